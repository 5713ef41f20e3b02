package com.daldetor.gongxiao.supplier;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;

/**
 * Test host only: Android's HTTP client sends Chinese text in a URL percent-encoded as UTF-8, the
 * desktop JDK sends the raw bytes, which the JDK's HTTP server (the shop-server stand-in) turns
 * away. This makes the host's http URLs reach the server the way a device sends them.
 */
public final class Utf8Urls {

	private Utf8Urls() {
	}

	public static synchronized void install() throws IOException {
		final URL base = new URL("http://localhost/");
		try {
			URL.setURLStreamHandlerFactory(protocol -> !"http".equals(protocol) ? null : new URLStreamHandler() {
				protected URLConnection openConnection(URL u) throws IOException {
					return new URL(base, encode(u.toString())).openConnection();
				}

				protected URLConnection openConnection(URL u, Proxy p) throws IOException {
					return new URL(base, encode(u.toString())).openConnection(p);
				}
			});
		} catch (Error alreadySet) {
			// another test class set it for this JVM
		}
	}

	static String encode(String url) {
		StringBuilder s = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			if (b < 0 || b == ' ') {
				s.append(String.format("%%%02X", b & 0xff));
			} else {
				s.append((char) b);
			}
		}
		return s.toString();
	}
}
