/*
 * Starts the content server in a child JVM the first time a URL is asked for and reuses that URL
 * afterwards. It also lets tests wait for background work by pumping the Robolectric main looper.
 */
package tsou;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;

/**
 * Starts the content server's stand-in, stubs/ContentServer.java, once on a free port; runs the
 * main looper while background work ends.
 */
public class StubServer {
	private static String url;

	public static synchronized String url() throws IOException {
		if (url == null) {
			// Port 0 lets the server take any free port; its first output line must carry the URL,
			// which is read from "http" onward.
			Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
					"stubs/ContentServer.java", "0", "stubs").redirectErrorStream(true).start();
			// Destroys the child process when the test JVM ends, so the server does not outlive
			// the run.
			Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
			String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
			url = line.substring(line.indexOf("http"));
		}
		return url;
	}

	/**
	 * Runs the main looper until done holds, for 10 s at most.
	 */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// One last idle runs whatever was queued when the condition turned true or the 200 tries
		// of 50 ms ran out.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
