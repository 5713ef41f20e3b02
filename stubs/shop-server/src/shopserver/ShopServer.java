/*
 * Stand-in for the shop server, which can't be had: a small working replacement written from the
 * app's own requests and parsing code. It keeps its data in an in-memory Store seeded from the
 * JSON files in stubs/shop-server/data, answers the app's index.php?c=..&a=.. requests for every
 * host the app names (the app reaches it through the JVM's http.proxyHost/http.proxyPort), and
 * draws plain one-colour placeholder images. Each area of the app registers its endpoints in its
 * own *Area class.
 *
 * Run: mvn -q test-compile exec:java   (port: -Dshop.port=8089)
 */
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopServer {

	/** One request: host, path, the index.php controller and action, and all parameters. */
	public static class Req {
		public String method, host, path, c, a;
		public final Map<String, String> params = new HashMap<>();
		public byte[] body;
		public JSONObject json;

		public String p(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}
	}

	/** An endpoint: answers a request with a JSON object (or null for 404). */
	public interface Handler {
		Object handle(Req req) throws Exception;
	}

	public final Store store;
	/** Every request received, as "METHOD host path?query", for tests to read. */
	public final List<String> log = new CopyOnWriteArrayList<>();
	private final Map<String, Handler> routes = new HashMap<>();
	private HttpServer http;

	public ShopServer(File dataDir) throws IOException, JSONException {
		store = new Store(dataDir);
		for (Area area : Area.ALL) {
			area.register(this, store);
		}
	}

	/** Registers an endpoint for index.php?c=controller&a=action, on any host. */
	public void on(String controller, String action, Handler h) {
		onPath(controller + "/" + action, h);
	}

	/** Registers an endpoint for a plain path ("/api", "/mobile/goods.php", ...). */
	public void onPath(String path, Handler h) {
		if (routes.put(path, h) != null) {
			throw new IllegalStateException("two areas serve " + path);
		}
	}

	public int start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::serve);
		http.start();
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			Req r = new Req();
			r.method = ex.getRequestMethod();
			URI uri = ex.getRequestURI();
			r.host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":.*", "");
			r.path = uri.getRawPath();
			parseForm(uri.getRawQuery(), r.params);
			r.body = readAll(ex.getRequestBody());
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			String text = new String(r.body, StandardCharsets.UTF_8).trim();
			if (text.startsWith("{")) {
				r.json = new JSONObject(text);
				for (Iterator<String> it = r.json.keys(); it.hasNext();) {
					String k = it.next();
					r.params.put(k, r.json.optString(k));
				}
			} else if (type.contains("form-urlencoded")) {
				parseForm(text, r.params);
			}
			r.c = r.params.get("c");
			r.a = r.params.get("a");
			log.add(r.method + " " + r.host + r.path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
			if (r.path.matches(".*\\.(png|jpg|jpeg|gif)$")) {
				send(ex, 200, "image/png", png(r.path));
				return;
			}
			Handler h = routes.get(r.c != null ? r.c + "/" + r.a : r.path);
			Object out = h == null ? null : h.handle(r);
			if (out == null) {
				System.err.println("shop-server: no endpoint for " + log.get(log.size() - 1));
				send(ex, 404, "application/json", Store.error("no such action").toString().getBytes(StandardCharsets.UTF_8));
			} else if (out instanceof byte[]) {
				send(ex, 200, "text/html; charset=utf-8", (byte[]) out);
			} else {
				send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			ex.close();// the app gave up on the request
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	static void parseForm(String q, Map<String, String> into) {
		if (q == null || q.isEmpty()) {
			return;
		}
		for (String pair : q.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v.replace("+", "%2B"), StandardCharsets.UTF_8));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** A 32x32 PNG of one colour, taken from the image's path. */
	static byte[] png(String path) throws IOException {
		int rgb = path.hashCode() & 0x7f7f7f | 0x404040;
		byte[] raw = new byte[32 * (1 + 32 * 3)];
		for (int y = 0, i = 0; y < 32; y++) {
			raw[i++] = 0;
			for (int x = 0; x < 32; x++) {
				raw[i++] = (byte) (rgb >> 16);
				raw[i++] = (byte) (rgb >> 8);
				raw[i++] = (byte) rgb;
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		byte[] z = new byte[raw.length + 64];
		int zl = d.deflate(z);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, 0, 32, 0, 0, 0, 32, 8, 2, 0, 0, 0 }, 13);
		chunk(out, "IDAT", z, zl);
		chunk(out, "IEND", new byte[0], 0);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data, int len) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(len >>> 24); out.write(len >>> 16); out.write(len >>> 8); out.write(len);
		out.write(t, 0, 4);
		out.write(data, 0, len);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data, 0, len);
		long c = crc.getValue();
		out.write((int) (c >>> 24)); out.write((int) (c >>> 16)); out.write((int) (c >>> 8)); out.write((int) c);
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.getInteger("shop.port", 8089);
		ShopServer s = new ShopServer(new File(System.getProperty("shop.data", "stubs/shop-server/data")));
		s.start(port);
		System.out.println("shop-server on http://127.0.0.1:" + port + " (use it as the HTTP proxy)");
	}
}
