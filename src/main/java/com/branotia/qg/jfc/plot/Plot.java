package com.branotia.qg.jfc.plot;

/**
 * A plot box; PlotState keeps the state of one.
 */
public class Plot extends PlotBox {
}
