/*
 * Mutable flags for a plot, starting visible and enabled, not dirty, with mode 0.
 */
package unnamed;

import com.branotia.qg.jfc.plot.Plot;

public class PlotState {

	public PlotState(Plot plot) {
	}
	public boolean visible;
	public int mode;
	public boolean dirty;
	public boolean enabled;

	{
		visible = true;
		enabled = true;
	}
}
