/*
 * Starts the program as an applet with a host stub set, offline, and checks that the main window
 * opens with its title and one list while no data folder is set, then that closing it leaves no
 * data folder under a temporary user.home.
 */
package com.branotia.qg.jfc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import host.AppletHost;

import org.junit.jupiter.api.Test;

import unnamed.AppUtils;
import unnamed.AppUtils2;

/**
 * The program as an applet in its host stand-in: the same main window, nothing on disk, no exit.
 */
public class AppletTest {

	@Test
	void appletOpensTheMainWindowAndQuitsWithoutWriting() throws Exception {
		File home = Files.createTempDirectory("qg").toFile();
		// With user.home pointing at an empty temporary folder, the last assertion can see that
		// nothing was created there.
		System.setProperty("user.home", home.getPath());
		AppUtils2.enabled = false;
		QGApplet applet = new QGApplet();
		applet.setStub(new AppletHost());
		applet.init();
		Dialogs.flush();
		assertTrue(AppUtils2.hasApplet());
		assertNull(AppUtils2.dataDir);
		assertTrue(Main.list.frame.isShowing());
		assertEquals(AppUtils.getVersionTitle() + ": Market Watch", Main.list.frame.getTitle());
		assertEquals(1, Main.list.tables.size());
		Main.list.closeWindow();
		assertFalse(Main.list.frame.isShowing());
		assertFalse(new File(home, ".QuoteGrabber2").exists());
	}
}
