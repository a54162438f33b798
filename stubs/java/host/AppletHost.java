/*
 * Stand-in for the web browser that hosts the program as an applet. It does the host's part only:
 * makes the applet, gives it a code base of http://127.0.0.1/ (so its feeds go to this machine's
 * port 12369), prints the pages the applet asks it to show, then calls init() and start().
 */
package host;

import com.branotia.qg.jfc.QGApplet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;

public class AppletHost implements AppletStub, AppletContext {

	public static void main(String[] args) throws Exception {
		QGApplet applet = new QGApplet();
		applet.setStub(new AppletHost());
		applet.getContentPane().add(new JLabel("applet running"));
		JFrame frame = new JFrame("Applet host");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(applet);
		frame.setSize(240, 80);
		frame.setVisible(true);
		applet.init();
		applet.start();
	}

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return getCodeBase();
	}

	public URL getCodeBase() {
		try {
			return new URL("http://127.0.0.1/");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public String getParameter(String name) {
		return null;
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
	}

	public AudioClip getAudioClip(URL url) {
		return null;
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name) {
		return null;
	}

	public Enumeration getApplets() {
		return new Vector().elements();
	}

	public void showDocument(URL url) {
		showDocument(url, "_self");
	}

	public void showDocument(URL url, String target) {
		System.out.println("showDocument " + url + " in frame " + target);
	}

	public void showStatus(String status) {
		System.out.println(status);
	}

	public void setStream(String key, InputStream stream) {
	}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator getStreamKeys() {
		return new Vector().iterator();
	}
}
