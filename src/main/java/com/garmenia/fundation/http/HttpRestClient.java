/*
 * Runs HTTP calls to the server on DefaultThreadPool. The three public senders differ only in
 * method: each builds the URL from HttpUrls.BaseUrl plus the action and passes the status and body
 * to the handler, or an IOException to its failure path. request does one synchronous exchange,
 * which AsyncHttpPost also calls directly.
 */
package com.garmenia.fundation.http;

import android.content.Context;

import com.garmenia.fundation.DefaultThreadPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls the server's actions in the background and hands the reply to a
 * {@link JsonHttpResponseHandler} on the main thread.
 */
public class HttpRestClient {

	private static final int TIMEOUT = 15 * 1000;

	public static void postHttpHuaShangha(Context context, String action, RequestParams params,
			JsonHttpResponseHandler handler) {
		send("POST", action, params, handler);
	}

	public static void getHttpHuaShangha(Context context, String action, RequestParams params,
			JsonHttpResponseHandler handler) {
		send("GET", action, params, handler);
	}

	/** The card (vcard) actions: asked for like the others, by GET. */
	public static void getHttpShortCard(Context context, String action, RequestParams params,
			JsonHttpResponseHandler handler) {
		send("GET", action, params, handler);
	}

	private static void send(final String method, final String action, final RequestParams params,
			final JsonHttpResponseHandler handler) {
		DefaultThreadPool.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					// The form text is params.toString() as it stands; for a GET it becomes the
					// query string.
					Reply reply = request(method, HttpUrls.BaseUrl + action, params.toString());
					handler.sendResponse(reply.status, reply.body);
				} catch (IOException e) {
					handler.sendFailure(e);
				}
			}
		});
	}

	/** One HTTP exchange; the form goes in the query of a GET and in the body of a POST. */
	public static Reply request(String method, String url, String form) throws IOException {
		boolean get = "GET".equals(method);
		// An empty form on a GET leaves the URL without a question mark; action a with form x=1
		// gives BaseUrl followed by a?x=1.
		HttpURLConnection conn = (HttpURLConnection) new URL(get && form.length() > 0 ? url + "?"
				+ form : url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod(method);
		try {
			if (!get) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream os = conn.getOutputStream();
				os.write(form.getBytes("UTF-8"));
				os.close();
			}
			Reply reply = new Reply();
			reply.status = conn.getResponseCode();
			// For status 400 and above the body comes from the error stream, since reading
			// getInputStream there would throw; a null error stream yields an empty body, and the
			// caller still gets the status.
			InputStream in = reply.status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) != -1;) {
					out.write(buf, 0, n);
				}
				in.close();
			}
			reply.body = out.toString("UTF-8");
			return reply;
		} finally {
			// disconnect runs even when writing or reading fails, and the IOException still
			// reaches the caller.
			conn.disconnect();
		}
	}

	public static class Reply {
		public int status;
		public String body;
	}
}
