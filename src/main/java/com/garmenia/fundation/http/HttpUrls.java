package com.garmenia.fundation.http;

/**
 * Where the app's server is. One setting names it, the system property "fangzhou.server"
 * ("host:port"), which defaults to this machine; the HTTP API lives at its root and the XMPP
 * service on the same host.
 */
public class HttpUrls {

	public static final String SERVER = System.getProperty("fangzhou.server", "127.0.0.1:8093");

	public static final String HOST = SERVER.split(":")[0];

	public static String BaseUrl = "http://" + SERVER + "/";
}
