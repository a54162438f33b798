/*
 * Applet entry point that starts the application through Main, with itself as the applet, so Main
 * skips all local file handling; start, stop and action events do nothing.
 */
package com.branotia.qg.jfc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JApplet;

public class QGApplet extends JApplet implements ActionListener {

	public QGApplet() {
	}
	
	public void init() {
		super.init();
		try {
			new Main(this);
		} catch (Exception x) {
			x.printStackTrace();
		}
	}

	public void start() {
	}

	public void stop() {
	}
	
	public final void actionPerformed(ActionEvent e) {
	}

}
