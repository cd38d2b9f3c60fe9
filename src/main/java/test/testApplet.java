package test;

import it.zalderix.login.appletLogin;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;

// Stand-in for the browser's Java plug-in, the applet's host: it hands the applet
// a stub with the page's URL as document base, starts it, then calls what the page's script calls.
public class testApplet {

	public static appletLogin start(final URL page) {
		appletLogin applet = new appletLogin();
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return page; }
			public URL getCodeBase() { return page; }
			public String getParameter(String name) { return null; }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) { }
		});
		applet.init();
		applet.start();
		return applet;
	}

	public static void main(String[] args) throws Exception {
		appletLogin applet = start(new URL(args[0]));
		System.out.println(applet.GetUsername());
		System.out.println(applet.GetLocalHostname());
		System.out.println(applet.GetLocalIp());
		System.out.println(applet.getScreenResolution());
	}

}
