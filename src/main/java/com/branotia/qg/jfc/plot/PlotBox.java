package com.branotia.qg.jfc.plot;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;

import unnamed.PlotMouseListener;
import unnamed.PlotMouseMotionListener;

/**
 * A plot area on which the mouse drags a rubber-band rectangle from the press point.
 */
public class PlotBox extends JComponent {

	public int dragStartX, dragStartY;

	/** The rectangle being dragged, or null when no drag is under way. */
	public Rectangle dragBox;

	public PlotBox() {
		addMouseListener(new PlotMouseListener(this));
		addMouseMotionListener(new PlotMouseMotionListener(this));
	}

	public void startDrag(int x, int y) {
		dragStartX = x;
		dragStartY = y;
		dragBox = new Rectangle(x, y, 0, 0);
		repaint();
	}

	public void dragTo(int x, int y) {
		if (dragBox != null) {
			dragBox = new Rectangle(Math.min(x, dragStartX), Math.min(y, dragStartY), Math.abs(x - dragStartX), Math.abs(y - dragStartY));
			repaint();
		}
	}

	public void endDrag(int x, int y) {
		dragBox = null;
		repaint();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (dragBox != null) {
			g.setColor(getForeground());
			g.drawRect(dragBox.x, dragBox.y, dragBox.width, dragBox.height);
		}
	}
}
