/*
 * Turns a mouse press and release on a plot into the start and end of a drag on the PlotBox,
 * passing the pointer coordinates. PlotMouseMotionListener supplies the positions in between, and
 * clicks, entries and exits are ignored.
 */
package unnamed;

import com.branotia.qg.jfc.plot.PlotBox;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class PlotMouseListener implements MouseListener {
    
    public final PlotBox plotBox;
    
    public PlotMouseListener(PlotBox plotBox) {
        this.plotBox = plotBox;
    }
    
    public final void mouseClicked(MouseEvent mouseevent) {
    }
    
    public final void mouseEntered(MouseEvent mouseevent) {
    }
    
    public final void mouseExited(MouseEvent mouseevent) {
    }
    
    public final void mousePressed(MouseEvent mouseevent) {
        plotBox.startDrag(mouseevent.getX(), mouseevent.getY());
    }
    
    public final void mouseReleased(MouseEvent mouseevent) {
        plotBox.endDrag(mouseevent.getX(), mouseevent.getY());
    }
}
