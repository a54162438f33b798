package com.branotia.qg.jfc;

import com.branotia.qg.ptf.Stock;

import javax.swing.AbstractListModel;

import unnamed.Reading;

/**
 * The news headlines of one stock: its "news.title.<i>" values for i below its "news.length".
 */
public final class QGList$6 extends AbstractListModel {

    public final Stock stock;

    public QGList$6(Stock stock) {
        this.stock = stock;
    }

    public final int getSize() {
        Reading length = (Reading) stock.getValue("news.length");
        return length == null ? 0 : (int) length.getNumber();
    }

    public final Object getElementAt(int i) {
        return stock.getValue("news.title." + i);
    }
}
