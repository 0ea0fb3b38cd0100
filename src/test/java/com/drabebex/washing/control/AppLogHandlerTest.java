/*
 * Checks that an uncaught exception on a background thread is written to a file under
 * FilePaths.CRASH_PATH and posted to the server with the platform, the version name and the
 * exception text.
 */
package com.drabebex.washing.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drabebex.washing.AppTestCase;
import com.drabebex.washing.config.FilePaths;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

public class AppLogHandlerTest extends AppTestCase {

	@Test
	public void aCrashIsKeptUnderTheCrashPathAndSent() throws Exception {
		// Counting existing logs first lets the test read exactly the entry this crash adds.
		int sent = server.crashLogs.size();
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("洗衣机坏了");
		});
		worker.start();
		// join returns only after the thread has died, and the uncaught handler runs before that,
		// so the crash file can be read at once.
		worker.join();

		boolean kept = false;
		for (File f : new File(FilePaths.CRASH_PATH).listFiles()) {
			kept |= new String(Files.readAllBytes(f.toPath()), "UTF-8").contains("洗衣机坏了");
		}
		assertTrue(kept);
		waitFor(() -> server.crashLogs.size() > sent);
		Map<String, String> log = server.crashLogs.get(sent);
		assertEquals("android", log.get("platform"));
		assertEquals("1.0", log.get("versionName"));
		assertTrue(log.get("content").contains("洗衣机坏了"));
	}
}
