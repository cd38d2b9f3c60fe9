/*
 * Tests run the applet against a page URL on the IPv6 loopback address, through testApplet's stub,
 * and check the values it reports and the lines it logs. Some tests open a local server socket so
 * that the page host accepts or refuses connections. Others run testApplet in a second JVM whose
 * name lookups come from a temporary hosts file. Output captures stdout and stderr, and Logger
 * gravity is set where log lines are compared.
 */
package it.zalderix.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeNoException;
import static org.junit.Assume.assumeTrue;

import it.zalderix.login.it.elco.base.Logger;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.File;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import test.Output;
import test.testApplet;
import test.testScreen;

public class appletLoginTest {

	static appletLogin page(String port) throws Exception {
		return testApplet.start(new URL("http://[::1]" + port + "/login.html"));
	}

	static String ipServedAt(int port) throws Exception {
		// The socket is bound to ::1 and stays open while the applet runs, so the page host
		// accepts the connection. Port 0 picks a free port, and try-with-resources closes the
		// socket afterwards.
		try (ServerSocket server = new ServerSocket(port, 1, InetAddress.getByName("::1"))) {
			return page(port == 80 ? "" : ":" + server.getLocalPort()).GetLocalIp();
		}
	}

	static String localIp() throws Exception {
		return InetAddress.getLocalHost().getHostAddress();
	}

	// the example host in another JVM, whose names resolve from the given hosts file
	static String runWithHosts(String hosts) throws Exception {
		File file = File.createTempFile("hosts", "");
		file.deleteOnExit();
		Files.write(file.toPath(), hosts.getBytes());
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("::1"))) {
			// The jdk.net.hosts.file property makes the child JVM resolve names only from the temp
			// file. The child gets the page URL of the open server socket.
			Process java = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djdk.net.hosts.file=" + file,
					"-cp", System.getProperty("java.class.path"), "test.testApplet", "http://[::1]:" + server.getLocalPort() + "/")
					.redirectErrorStream(true).start();
			// The whole output is read before waitFor, so the child can never block on a full
			// pipe. The \A delimiter returns the whole stream as one token.
			String out = new Scanner(java.getInputStream()).useDelimiter("\\A").next();
			assertEquals(out, 0, java.waitFor());
			return out;
		}
	}

	@Test
	public void initLogsItsBannerAndLaterInfoLines() throws Exception {
		// Gravity is lowered to error first, yet the test still expects INFO lines on stdout
		// (element 0) once the applet starts.
		Logger.setLogGravityError();
		String out = Output.of(() -> page("").GetUsername())[0];
		assertTrue(out, out.startsWith("INFO - Elco Login Applet version 1.6" + System.lineSeparator()));
		assertTrue(out, out.contains("INFO - appletLogin - GetUsername: " + System.getProperty("user.name")));
	}

	@Test
	public void usernameIsTheJvmUser() throws Exception {
		assertEquals(System.getProperty("user.name"), page("").GetUsername());
	}

	@Test
	public void hostnameIsUpperCase() throws Exception {
		assertEquals(InetAddress.getLocalHost().getHostName().toUpperCase(), page("").GetLocalHostname());
	}

	@Test
	public void hostnameThatDoesNotResolveIsEmpty() throws Exception {
		// With an empty hosts file the local name does not resolve, so the test expects the logged
		// hostname to be empty, with the line ending right after the colon and space.
		String out = runWithHosts("");
		assertTrue(out, out.contains("INFO - appletLogin - GetLocalHostname: " + System.lineSeparator()));
	}

	@Test
	public void localIpIsTheLocalEndOfTheConnectionToThePageHostOnItsPortElse80() throws Exception {
		// When the local host resolves to loopback, the test expects ::1 in its full form.
		// Otherwise it expects the host's own address.
		String expected = InetAddress.getLocalHost().isLoopbackAddress() ? "0:0:0:0:0:0:0:1" : localIp();
		assertEquals(expected, ipServedAt(0));
		try {
			// Binding port 80 may need privileges. A BindException turns into a failed assumption,
			// so this part is skipped rather than failed.
			assertEquals(expected, ipServedAt(80));
		} catch (BindException e) {
			assumeNoException(e);
		}
	}

	@Test
	public void localIpAsksThePageHostForAnyLoopbackAddress() throws Exception {
		String out = runWithHosts("127.0.1.1 " + InetAddress.getLocalHost().getHostName());
		assertTrue(out, out.contains(System.lineSeparator() + "0:0:0:0:0:0:0:1" + System.lineSeparator()));
	}

	@Test
	public void localIpKeepsLoopbackAndLogsWhenThePageHostRefuses() throws Exception {
		assumeTrue(InetAddress.getLocalHost().isLoopbackAddress());
		// The socket is bound and then closed, which gives a port with no listener, so the
		// connection from the applet is refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("::1"));
		closed.close();
		String[] printed = Output.of(() -> System.out.println(page(":" + closed.getLocalPort()).GetLocalIp()));
		// stdout is expected to end with the printed IP, which is the local host address, while
		// stderr gets the ERROR line.
		assertTrue(printed[0], printed[0].endsWith(localIp() + System.lineSeparator()));
		assertTrue(printed[1], printed[1].startsWith("ERROR - appletLogin - GetLocalIp2: "));
	}

	@Test
	public void screenResolutionHasOneEntryPerConfigurationWithTheDisplaySize() throws Exception {
		JSONArray list = new JSONArray(page("").getScreenResolution());
		int configurations = 0;
		for (GraphicsDevice device : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices())
			configurations += device.getConfigurations().length;
		assertEquals(configurations, list.length());
		JSONObject first = list.getJSONObject(0);
		// This checks that left plus top is 0 for the first entry.
		assertEquals(0, first.getInt("left") + first.getInt("top"));
		assertEquals(Toolkit.getDefaultToolkit().getScreenSize().width, first.getInt("width"));
		assertEquals(Toolkit.getDefaultToolkit().getScreenSize().height, first.getInt("height"));
	}

	@Test
	public void testScreenPrintsTheAppletsJson() throws Exception {
		Logger.setLogGravityError();
		// The JSON is fetched outside Output.of, so the applet's own log lines are not captured.
		// testScreen's stdout must equal exactly this JSON plus one line separator.
		String json = page("").getScreenResolution();
		assertEquals(json + System.lineSeparator(), Output.of(() -> testScreen.main(new String[0]))[0]);
	}
}
