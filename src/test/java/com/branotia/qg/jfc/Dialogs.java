package com.branotia.qg.jfc;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Test helper: finds and answers the modal dialogs and windows the program opens.
 */
public class Dialogs {

	/**
	 * Waits up to ten seconds for a showing dialog with the given title, then for the event it posts
	 * as it appears: an option pane shown off the event thread resets its answer on that event.
	 */
	public static JDialog waitFor(String title) throws Exception {
		for (int i = 0; i < 200; i++) {
			Window[] windows = Window.getWindows();
			for (int j = 0; j < windows.length; j++) {
				if (windows[j] instanceof JDialog && windows[j].isShowing() && title.equals(((JDialog) windows[j]).getTitle())) {
					Thread.sleep(100);
					flush();
					return (JDialog) windows[j];
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog " + title);
	}

	/** The n-th component of the given type in the container, depth first. */
	public static Component find(Container container, Class type, int n) {
		Component[] found = new Component[1];
		int[] count = { n };
		search(container, type, count, found);
		return found[0];
	}

	private static void search(Container container, Class type, int[] count, Component[] found) {
		Component[] children = container.getComponents();
		for (int i = 0; i < children.length && found[0] == null; i++) {
			if (type.isInstance(children[i]) && count[0]-- == 0) {
				found[0] = children[i];
			} else if (children[i] instanceof Container) {
				search((Container) children[i], type, count, found);
			}
		}
	}

	/** Clicks the button with the given text on the event thread and waits for the dialog to go. */
	public static void press(JDialog dialog, String text) throws Exception {
		for (int i = 0; find(dialog, AbstractButton.class, i) != null; i++) {
			final AbstractButton button = (AbstractButton) find(dialog, AbstractButton.class, i);
			if (text.equals(button.getText())) {
				click(button);
				for (int k = 0; k < 200 && dialog.isShowing(); k++) {
					Thread.sleep(50);
				}
				flush();
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	public static void click(final AbstractButton button) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	/** Runs the task on the event thread and returns at once, so it may open a modal dialog. */
	public static void later(Runnable task) {
		SwingUtilities.invokeLater(task);
	}

	/** Waits until the event thread has done what was queued before. */
	public static void flush() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	/** Disposes every window the program still has open but the given one, which may be null. */
	public static void closeAll(final Window keep) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (int i = BaseWindow.windows.size() - 1; i >= 0; i--) {
					if (BaseWindow.windows.elementAt(i) != keep) {
						((Window) BaseWindow.windows.elementAt(i)).dispose();
					}
				}
			}
		});
	}
}
