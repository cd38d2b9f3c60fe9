/*
 * Checks which Logger levels reach which stream. Error lines go to stderr at every gravity, and
 * info and debug lines go to stdout only at or below the chosen gravity.
 */
package it.zalderix.login.it.elco.base;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import test.Output;

public class LoggerTest {

	/**
	 * Writes one message at each level and returns the captured stdout and stderr.
	 */
	private String[] writeAll() throws Exception {
		return Output.of(() -> {
			Logger.writeError("e");
			Logger.writeInfo("i");
			Logger.writeDebug("d");
		});
	}

	@Test
	public void eachGravityPrintsItsOwnAndLowerLevels() throws Exception {
		String n = System.lineSeparator();
		Logger.setLogGravityError();
		String[] error = writeAll();
		Logger.setLogGravityInfo();
		String[] info = writeAll();
		Logger.setLogGravityDebug();
		String[] debug = writeAll();
		// At error gravity nothing reaches stdout.
		assertEquals("", error[0]);
		assertEquals("INFO - i" + n, info[0]);
		assertEquals("INFO - i" + n + "DEBUG - d" + n, debug[0]);
		for (String[] printed : new String[][] { error, info, debug })
			assertEquals("ERROR - e" + n, printed[1]);
	}
}
