/*
 * Checks DownloadTestUtil.completeTest against playlists written to a temporary folder. A gapless
 * numbered run of present .ts files yields its segment count, an absent file yields 0, and a
 * numbering gap, no .ts lines or unnumbered names yield -1. A failure must also show a toast and
 * post a report to a LogServer listening on the port of log_server_url, whose fields are read back
 * from its queue.
 */
package com.alletix.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alletix.logserver.LogServer;
import com.dalrobex.ke.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadTestUtilTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Writes a playlist of the given lines and creates the .ts files named in present. */
	private File playlist(String lines, String... present) throws IOException {
		// The playlist and the .ts files it names are created side by side in the folder root.
		File m3u8 = folder.newFile();
		Files.write(m3u8.toPath(), lines.getBytes(StandardCharsets.UTF_8));
		for (String ts : present) {
			new File(folder.getRoot(), ts).createNewFile();
		}
		return m3u8;
	}

	private static int check(File m3u8) {
		// Fixed ids c1 and l1 and the flag true; the report test shows this case is filed under
		// category vod-download.
		return DownloadTestUtil.completeTest(m3u8, "c1", "l1", "http://cdn/2.m3u8", "hd", true);
	}

	@Test
	public void wholePlaylistGivesItsSegmentCount() throws IOException {
		File m3u8 = playlist("#EXTM3U\n#EXTINF:10,\nseg-7.ts\n#EXTINF:10,\nseg-8.ts\n#EXTINF:10,\nseg-9.ts\n#EXT-X-ENDLIST",
				"seg-7.ts", "seg-8.ts", "seg-9.ts");
		// Numbers 7, 8 and 9 follow on without a break, so the count is 3; numbering need not
		// start at 1.
		assertEquals(3, check(m3u8));
	}

	@Test
	public void brokenPlaylistsFail() throws IOException {
		assertEquals("absent .ts", 0, check(playlist("seg-1.ts\nseg-2.ts\n#EXT-X-ENDLIST", "seg-2.ts")));
		assertEquals("absent last .ts", 0, check(playlist("seg-5.ts\nseg-6.ts\n#EXT-X-ENDLIST", "seg-5.ts")));
		// Both files exist, yet 1 then 3 is a break and gives -1 rather than 0.
		assertEquals("break in numbering", -1, check(playlist("seg-1.ts\nseg-3.ts\n#EXT-X-ENDLIST", "seg-1.ts", "seg-3.ts")));
		assertEquals("no .ts lines", -1, check(playlist("#EXTM3U\n#EXT-X-ENDLIST")));
		assertEquals("not numbered", -1, check(playlist("a.ts\nb.ts\n#EXT-X-ENDLIST", "a.ts", "b.ts")));
	}

	@Test
	public void failuresAreReportedToTheLogServer() throws Exception {
		String url = RuntimeEnvironment.getApplication().getString(R.string.log_server_url);
		LogServer server = new LogServer(URI.create(url).getPort());
		try {
			// Without #EXT-X-ENDLIST the result is -1, even though the one named .ts file exists.
			assertEquals(-1, check(playlist("#EXTM3U\nseg-1.ts\n", "seg-1.ts")));
			// The toast is posted to the main looper, so it must be run before ShadowToast can see
			// it.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("下载失败,系统内部错误", ShadowToast.getTextOfLatestToast());
			// The report is sent from LogReportUtil's worker thread, so poll waits for it; a
			// timeout leaves null and fails on the next line.
			Map<String, String> report = server.reports.poll(10, TimeUnit.SECONDS);
			assertEquals("vod-download", report.get("category"));
			assertEquals("Dl-Fail-2", report.get("errorCode"));
			assertEquals("c1", report.get("courseId"));

			File missing = new File(folder.getRoot(), "gone.m3u8");
			// With flag false the category becomes vod-offline-play, and the null course id
			// arrives as "" because null fields are sent empty.
			assertEquals(-1, DownloadTestUtil.completeTest(missing, null, null, "u", "hd", false));
			report = server.reports.poll(10, TimeUnit.SECONDS);
			assertEquals("vod-offline-play", report.get("category"));
			assertEquals("", report.get("courseId"));
		} finally {
			// Frees the port for later tests, even when an assertion failed.
			server.stop();
		}
	}
}
