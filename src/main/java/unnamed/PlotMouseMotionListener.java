/*
 * Forwards each mouse drag position to the PlotBox's dragTo, between PlotMouseListener's startDrag
 * and endDrag calls. Plain moves are ignored.
 */
package unnamed;

import com.branotia.qg.jfc.plot.PlotBox;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

public class PlotMouseMotionListener implements MouseMotionListener {
    
    public final PlotBox plotBox;
    
    public PlotMouseMotionListener(PlotBox plotBox) {
        this.plotBox = plotBox;
    }
    
    public final void mouseDragged(MouseEvent mouseevent) {
        plotBox.dragTo(mouseevent.getX(), mouseevent.getY());
    }
    
    public final void mouseMoved(MouseEvent mouseevent) {
    }
}
