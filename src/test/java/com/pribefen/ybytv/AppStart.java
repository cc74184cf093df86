package com.pribefen.ybytv;

import org.junit.Test;

/**
 * The start of the program on this machine (README: mvn -q test -Dtest=AppStart). Robolectric is the
 * Android host: it creates MyApplication, and AppHost does the rest of the host's part.
 */
public class AppStart extends AppHost {

	@Test
	public void start() throws Exception {
		launch();
		print();
		// The splash loads the server's menu and opens the home screen; the home screen starts the
		// background service, which logs the TV in and syncs the content.
		run(300, MainActivity3.class);
		run(100, null);
		print();
	}
}
