/*
 * Checks that DownloadTools fetches a URL over HTTP once and answers a second request for the same
 * URL from its cache. A local HttpServer counts its hits and serves a fixed 5000-byte body, and a
 * Recorder listener collects every callback for the assertions.
 */
package com.garmenia.fundation.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class DownloadToolsTest {

	static class Recorder implements onDownloadListener {
		/**
		 * Starts at -2 so that a missing initDownload call shows up as a mismatch with the body
		 * length.
		 */
		int total = -2;
		final List<Integer> progress = new ArrayList<Integer>();
		File done;
		/**
		 * Lets the test wait up to ten seconds for onDownloadDone.
		 */
		final CountDownLatch finished = new CountDownLatch(1);

		public void initDownload(int totalBytes) {
			total = totalBytes;
		}

		public void onDownloadProcess(int currentBytes) {
			progress.add(currentBytes);
		}

		public void onDownloadDone(int state, File file) {
			done = file;
			finished.countDown();
		}

		public void onDownloadCancer() {
		}
	}

	@Test
	public void downloadsOnceThenAnswersFromTheCache() throws Exception {
		final byte[] body = new byte[5000];
		for (int i = 0; i < body.length; i++) {
			// The cast wraps around, so index 300 holds 44.
			body[i] = (byte) i;
		}
		final AtomicInteger hits = new AtomicInteger();
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/app.apk", ex -> {
			hits.incrementAndGet();
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
			Recorder first = new Recorder();
			DownloadTools.getInstance().downloadFile(url, first);
			assertTrue(first.finished.await(10, TimeUnit.SECONDS));
			assertEquals(body.length, first.total);
			assertEquals(Integer.valueOf(body.length), first.progress.get(first.progress.size() - 1));
			// More than one report shows that progress came in several steps, not only at the end.
			assertTrue(first.progress.size() > 1);
			assertArrayEquals(body, Files.readAllBytes(first.done.toPath()));

			Recorder second = new Recorder();
			DownloadTools.getInstance().downloadFile(url, second);
			// The second recorder is checked without waiting, so the cached answer must arrive
			// during downloadFile itself.
			assertEquals(first.done, second.done);
			assertTrue(second.progress.isEmpty());
			// A single hit proves that the second request never reached the server.
			assertEquals(1, hits.get());
		} finally {
			server.stop(0);
		}
	}
}
