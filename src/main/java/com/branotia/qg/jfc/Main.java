/*
 * Starts the application, either on its own or inside an applet, and saves its state on exit.
 * initialize creates the data and cache directories under the user's home and loads config.rc into
 * the shared config. It then builds the main QGList window and restores DbItem registry entries
 * and currency items from global.dat. save writes the registry to global.dat and the config to
 * config.rc. In applet mode, file loading and save are both skipped.
 */
package com.branotia.qg.jfc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JApplet;
import javax.swing.JOptionPane;

import unnamed.AppUtils2;
import unnamed.DbItem;
import unnamed.AppUtils;
import unnamed.QuoteConstants;

public class Main implements QuoteConstants, ActionListener {
	
    public static QGList list;

    public static void save(String fileName) {
		if (AppUtils2.hasApplet()) {
			return;
		}
		// save global persistent data
		StringBuffer dbItems = new StringBuffer();
		// Each item writes its values under the URL-encoded registry key plus "|", the same prefix
		// initialize passes to load.
		for (Enumeration iter = DbItem.registry.keys(); iter.hasMoreElements();) {
			String key = (String)iter.nextElement();
			((DbItem)DbItem.registry.remove(key)).writeTo(dbItems, URLEncoder.encode(key) + "|");
		}
		try {
			FileOutputStream fos = new FileOutputStream(new File(AppUtils2.dataDir, "global.dat"));
			try {
				// ISO-8859-1 matches the encoding Properties.load uses to read global.dat back.
				fos.write(dbItems.toString().getBytes("ISO-8859-1"));
			} finally {
				fos.close();
			}
		} catch (Exception x) { x.printStackTrace(); }
		// prune logins that are not to be saved
		for (Enumeration iter = AppUtils2.config.keys(); iter.hasMoreElements();) {
			String persistKey = (String)iter.nextElement();
			// Boolean.valueOf is true only for "true" in any letter case, so any other value drops
			// the login. Example: "broker.save=false" removes broker.password, broker.login and
			// broker.save. The prefix runs to the first dot only, so "a.b.save" gives "a".
			if (persistKey.endsWith(".save") && !Boolean.valueOf(AppUtils2.config.getProperty(persistKey)).booleanValue()) {
				String prefix = persistKey.substring(0, persistKey.indexOf('.'));
				AppUtils2.config.remove(prefix + ".password");
				AppUtils2.config.remove(prefix + ".login");
				AppUtils2.config.remove(prefix + ".save");
			}
		}
		// save configuration file
		try {
			FileOutputStream fos = new FileOutputStream(new File(AppUtils2.dataDir, "config.rc"));
			// The version title is written as the header comment of the properties file.
			AppUtils2.config.save(fos, AppUtils.getVersionTitle());
			fos.close();
		} catch (Exception x) { x.printStackTrace(); }
    }
    
	public static void saveDefault() {
		save(null);
	}
		
    public static final void exit() {
    	try {
    		// Disposes windows from the last registered to the first, then saves. In a standalone
    		// run, System.exit runs from the finally block even if disposing or saving throws.
    		for (int i = BaseWindow.windows.size() - 1; i >= 0; i--) {
    			((java.awt.Window)BaseWindow.windows.elementAt(i)).dispose();
    		} 
    		saveDefault();
    	} catch (Exception x) {
    		x.printStackTrace();
    	} finally {
	    	if (!AppUtils2.hasApplet()) {
		    	System.exit(0);
	    	}
    	}
    }

    /**
     * A standalone run passes no applet, so files under the user's home are used.
     */
    public static void main(String args[]) {  
		try {
			new Main(null);
		} catch (Exception x) {x.printStackTrace();}
	}

	public Main(JApplet applet) throws Exception {
		// The applet is stored first, because hasApplet controls every branch in initialize and
		// save.
		AppUtils2.applet = applet;
	    initialize();
	}
	
	public final void initialize() throws Exception {
		if (AppUtils2.hasApplet()) {
			System.out.println("I am an Applet!");
		} else {
			AppUtils2.dataDir = new File(System.getProperty("user.home"), ".QuoteGrabber2");
			if (!AppUtils2.dataDir.exists()) {
				AppUtils2.dataDir.mkdirs();
			}
			AppUtils2.cacheDir = new File(AppUtils2.dataDir, "cache");
			if (!AppUtils2.cacheDir.exists()) {
				AppUtils2.cacheDir.mkdirs();
			}
			File configFile = new File(AppUtils2.dataDir, "config.rc");
			if (configFile.exists() && configFile.canRead()) {
				FileInputStream fis = new FileInputStream(configFile);
				AppUtils2.config.load(fis);
				fis.close();
			}
			AppUtils2.isRegistered();
		}
		// The main list window is built before global data is restored, and its frame is the
		// parent of the registration notice.
		list = new QGList(this);
		if (!AppUtils2.hasApplet()) {
		// restore persistent global data
			File globalFile = new File(AppUtils2.dataDir, "global.dat");
			if (globalFile.exists() && globalFile.canRead()) {
				Properties config = new Properties();
				FileInputStream fis = new FileInputStream(globalFile);
				try {
					config.load(fis);
				} finally {
					fis.close();
				}
				for (Enumeration iter = DbItem.registry.keys(); iter.hasMoreElements();) {
					String key = (String)iter.nextElement();
					((DbItem)DbItem.registry.get(key)).load(config, URLEncoder.encode(key) + "|");
				}
				for (int i = 0; i < CURRENCY_NAMES.length; i++) {
					// Example: a currency name "usd" gives the item id "USD.fx" and the load
					// prefix "USD.fx|".
					String fxId = CURRENCY_NAMES[i].toUpperCase() + ".fx";
					DbItem fxi= new DbItem(fxId, 12);
					fxi.load(config, URLEncoder.encode(CURRENCY_NAMES[i].toUpperCase()) + ".fx|");
				}
			}
			if (!AppUtils2.registered) {
				JOptionPane.showMessageDialog(list.frame, "You are using a shareware version of the QuoteGrabber\n"
							+ "which can only save one portfolio between sessions\n"
							+ "To upgrade to a fully-functional version please visit\n"
							+ "http://www.vendor.example/quote/registration.html\n"
							+ "to purchase a personal license.",
							"Unregistered Shareware Version",
							JOptionPane.INFORMATION_MESSAGE);
			}
			// Proxy settings are applied after config.rc has been loaded.
			AppUtils2.applyProxySettings();
		}
	}

    public final void actionPerformed(final ActionEvent e) {
    	if ("Quit".equals(e.getActionCommand())) {
    		exit();
    	} else if ("timeout".equals(e.getActionCommand())) {
    		((Thread)e.getSource()).interrupt();
    	}
    }
    
}
