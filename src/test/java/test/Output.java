/*
 * Runs a block of code while stdout and stderr are redirected to byte buffers, and returns the
 * captured text.
 */
package test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

// Test helper: what the code prints to stdout and to stderr.
public class Output {

	public interface Code {
		void run() throws Exception;
	}

	/**
	 * The original streams are restored in finally, even when the code throws. The exception then
	 * propagates and the captured text is dropped. Element 0 is stdout and element 1 is stderr,
	 * both decoded with the default charset.
	 */
	public static String[] of(Code code) throws Exception {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
		System.setOut(new PrintStream(o, true));
		System.setErr(new PrintStream(e, true));
		try {
			code.run();
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return new String[] { o.toString(), e.toString() };
	}

}
