package com.branotia.qg.jfc;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import unnamed.AppUtils;
import unnamed.AppUtils2;
import unnamed.HelpWindow;
import unnamed.MenuItemBinder;

/**
 * A frame with an optional toolbar, status bar and menu bar around a central panel. Subclasses set
 * windowSize and windowId, then call buildLayout.
 */
public class BaseWindow implements WindowListener, MouseListener, ActionListener, Observer {

	/** The frames of all windows from their creation until they are disposed. */
	public static Vector windows = new Vector();

	public final JFrame frame;
	public final Dimension windowSize = new Dimension(400, 300);
	/** Prefix of this window's keys in the configuration, such as "<windowId>.bounds". */
	public String windowId = "window";
	public final JToolBar toolBar = new JToolBar();
	public final JPanel contentPanel = new JPanel(new BorderLayout());
	public final JLabel statusBar = new JLabel(" ");
	public Action[] baseActions = new Action[0];
	/** The menu items by name, without the "+" of check box items. */
	public final Hashtable menuItems = new Hashtable();

	public BaseWindow() {
		frame = new JFrame() {
			/**
			 * Closes the window at once, so that what it stores on closing is there for Main.exit.
			 */
			public void dispose() {
				if (windows.removeElement(this)) {
					removeWindowListener(BaseWindow.this);
					windowClosed(new WindowEvent(this, WindowEvent.WINDOW_CLOSED));
				}
				super.dispose();
			}
		};
		windows.addElement(frame);
	}

	/**
	 * Flags: 1 toolbar, 4 status bar, 8 menu bar from getMenuData. Places the frame at its stored
	 * bounds, else centres it at windowSize.
	 */
	public void buildLayout(int flags) {
		frame.getContentPane().add(contentPanel, BorderLayout.CENTER);
		if ((flags & 1) != 0) {
			frame.getContentPane().add(toolBar, BorderLayout.NORTH);
		}
		if ((flags & 4) != 0) {
			frame.getContentPane().add(statusBar, BorderLayout.SOUTH);
		}
		if ((flags & 8) != 0) {
			frame.setJMenuBar(createMenuBar());
		}
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(this);
		int[] bounds = AppUtils2.parseInts(AppUtils2.config.getProperty(windowId + ".bounds", ""), ',');
		if (bounds.length == 4) {
			frame.setBounds(bounds[0], bounds[1], bounds[2], bounds[3]);
		} else {
			frame.setSize(windowSize);
			AppUtils2.centerWindow(frame);
		}
	}

	/**
	 * Key/value rows: "menubar" names the menus, "<menu>Menu" its items ("-" a separator, "+name"
	 * a check box), and "<name>Label", "Mnemonic", "Accelerator", "Image", "Tooltip", "Action",
	 * "Object" describe each. The base window has none.
	 */
	public Object[][] getMenuData() {
		return null;
	}

	public Action[] getToolbarActions() {
		return baseActions;
	}

	/**
	 * An item whose action names one of getToolbarActions fires that Action; any other sends its
	 * action, else its name, to actionPerformed.
	 */
	public JMenuBar createMenuBar() {
		Hashtable table = new Hashtable();
		Object[][] data = getMenuData();
		for (int i = 0; i < data.length; i++) {
			table.put(data[i][0], data[i][1]);
		}
		Hashtable actions = new Hashtable();
		Action[] toolbarActions = getToolbarActions();
		for (int i = 0; i < toolbarActions.length; i++) {
			actions.put(toolbarActions[i].getValue(Action.NAME), toolbarActions[i]);
		}
		JMenuBar menuBar = new JMenuBar();
		String[] menuNames = (String[]) table.get("menubar");
		for (int m = 0; m < menuNames.length; m++) {
			JMenu menu = new JMenu();
			setItemKeys(menu, menuNames[m], table);
			String[] itemNames = (String[]) table.get(menuNames[m] + "Menu");
			for (int i = 0; i < itemNames.length; i++) {
				String name = itemNames[i];
				if (name.equals("-")) {
					menu.addSeparator();
					continue;
				}
				JMenuItem item = name.startsWith("+") ? new JCheckBoxMenuItem("", true) : new JMenuItem();
				name = name.startsWith("+") ? name.substring(1) : name;
				setItemKeys(item, name, table);
				if (table.containsKey(name + "Accelerator")) {
					item.setAccelerator(KeyStroke.getKeyStroke("ctrl " + table.get(name + "Accelerator").toString().toUpperCase()));
				}
				String command = table.containsKey(name + "Action") ? table.get(name + "Action").toString() : name;
				Action action = (Action) actions.get(command);
				if (action != null) {
					item.addActionListener(action);
					item.setEnabled(action.isEnabled());
					action.addPropertyChangeListener(new MenuItemBinder(this, item));
				} else {
					item.setActionCommand(command);
					item.addActionListener(this);
				}
				menuItems.put(name, item);
				menu.add(item);
			}
			menuBar.add(menu);
		}
		return menuBar;
	}

	private final void setItemKeys(JMenuItem item, String name, Hashtable table) {
		item.setText(table.containsKey(name + "Label") ? table.get(name + "Label").toString() : name);
		if (table.containsKey(name + "Mnemonic")) {
			item.setMnemonic(Character.toUpperCase(table.get(name + "Mnemonic").toString().charAt(0)));
		}
		URL image = table.containsKey(name + "Image") ? BaseWindow.class.getResource(table.get(name + "Image").toString()) : null;
		if (image != null) {
			item.setIcon(new ImageIcon(image));
		}
		if (table.containsKey(name + "Tooltip")) {
			item.setToolTipText(table.get(name + "Tooltip").toString());
		}
		item.putClientProperty("Object", table.get(name + "Object"));
	}

	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if ("exit".equals(command)) {
			closeWindow();
		} else if ("toolbar-toggle".equals(command)) {
			toolBar.setVisible(((AbstractButton) e.getSource()).isSelected());
		} else if ("status-toggle".equals(command)) {
			statusBar.setVisible(((AbstractButton) e.getSource()).isSelected());
		} else if ("about-message".equals(command)) {
			AppUtils.showAboutDialog(frame);
		} else if ("view-help".equals(command)) {
			Object topic = ((JComponent) e.getSource()).getClientProperty("Object");
			new HelpWindow(topic != null ? topic.toString() : frame.getTitle());
		}
	}

	public void setWindowTitle(String title) {
		frame.setTitle(title);
	}

	public void setStatusText(String text) {
		statusBar.setText(text.length() > 0 ? text : " ");
	}

	/**
	 * Shows a String argument, such as a feed's progress, in the status bar.
	 */
	public void update(Observable observable, Object arg) {
		if (arg instanceof String) {
			setStatusText((String) arg);
		}
	}

	public void closeWindow() {
		frame.dispose();
	}

	public void windowClosing(WindowEvent e) {
		closeWindow();
	}

	/**
	 * Stores the bounds; runs once, as the frame is disposed.
	 */
	public void windowClosed(WindowEvent e) {
		Rectangle r = frame.getBounds();
		AppUtils2.config.put(windowId + ".bounds", AppUtils2.joinInts(new int[] { r.x, r.y, r.width, r.height }, ','));
	}

	public void windowOpened(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowActivated(WindowEvent e) {
	}

	public void windowDeactivated(WindowEvent e) {
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}
}
