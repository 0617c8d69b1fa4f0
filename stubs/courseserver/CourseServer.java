/*
 * Stands in for the course web servers the app talks to (every host in stubs/hosts, which the JVM maps to
 * 127.0.0.1): http on port 80 and, when the system property courseserver.keystore names the PKCS12 key
 * store (password "changeit"), https on port 443. No answer is written here; each one comes from the data
 * folder given to start():
 *
 *   <data>/<host>/<path>                  the reply body for http(s)://<host>/<path>, any method
 *   <data>/<host>/<path>@<name>=<value>   preferred when the request has that parameter; the query
 *                                         parameters, then the form parameters, are tried in order
 *   <reply file>.headers                  extra reply headers, one "Name: value" a line (Set-Cookie,
 *                                         Content-Type, ...)
 *
 * The Content-Type is the one the path's extension names (text types with charset=UTF-8), else
 * "text/html; charset=UTF-8", unless the .headers file sets it. No file: 404. "Range: bytes=N-" or
 * "bytes=N-M" gets 206 with that part of the file (416 past its end). Every request
 * (method, URL, query and form parameters, Cookie header) is kept in memory for requests() and
 * lastRequest(), and appended to the file named by the system property courseserver.log if it is set.
 */
package courseserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public final class CourseServer {

	/** One request as the server received it. */
	public static final class Request {
		public final String method;
		/** scheme://host/path?query as requested */
		public final String url;
		public final String host;
		public final String path;
		/** Query parameters, then form parameters, in the order sent. */
		public final Map<String, List<String>> params;
		/** The Cookie header (several joined with "; "), or null. */
		public final String cookie;

		Request(String method, String url, String host, String path, Map<String, List<String>> params,
				String cookie) {
			this.method = method;
			this.url = url;
			this.host = host;
			this.path = path;
			this.params = params;
			this.cookie = cookie;
		}

		/** The first value of the parameter, or null. */
		public String param(String name) {
			List<String> values = params.get(name);
			return values == null ? null : values.get(0);
		}

		@Override
		public String toString() {
			return method + " " + url + " " + params + " Cookie: " + cookie;
		}
	}

	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

	private static final List<Request> REQUESTS = new CopyOnWriteArrayList<Request>();
	private static volatile File sDataDir;
	private static HttpServer sHttp;
	private static HttpsServer sHttps;

	private CourseServer() {
	}

	/** Serves from dataDir from now on, with an empty request log; binds the ports on the first call. */
	public static synchronized void start(File dataDir) throws IOException {
		sDataDir = dataDir;
		REQUESTS.clear();
		if (sHttp != null) {
			return;
		}
		InetAddress local = InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 });
		sHttp = HttpServer.create(new InetSocketAddress(local, 80), 0);
		serve(sHttp);
		String keystore = System.getProperty("courseserver.keystore");
		if (keystore != null) {
			sHttps = HttpsServer.create(new InetSocketAddress(local, 443), 0);
			sHttps.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore)));
			serve(sHttps);
		}
	}

	public static synchronized void stop() {
		if (sHttp != null) {
			sHttp.stop(0);
			sHttp = null;
		}
		if (sHttps != null) {
			sHttps.stop(0);
			sHttps = null;
		}
	}

	/** Every request since start(), oldest first. */
	public static List<Request> requests() {
		return new ArrayList<Request>(REQUESTS);
	}

	/** The latest request whose URL contains urlPart, or null. */
	public static Request lastRequest(String urlPart) {
		List<Request> requests = requests();
		for (int i = requests.size() - 1; i >= 0; i--) {
			if (requests.get(i).url.contains(urlPart)) {
				return requests.get(i);
			}
		}
		return null;
	}

	private static SSLContext sslContext(String keystore) throws IOException {
		try {
			char[] password = "changeit".toCharArray();
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(keystore)) {
				ks.load(in, password);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, password);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), null, null);
			return context;
		} catch (Exception e) {
			throw new IOException("cannot use key store " + keystore, e);
		}
	}

	private static void serve(HttpServer server) {
		server.createContext("/", CourseServer::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread thread = new Thread(r, "CourseServer");
			thread.setDaemon(true);
			return thread;
		}));
		server.start();
	}

	private static void handle(HttpExchange exchange) throws IOException {
		try {
			String method = exchange.getRequestMethod();
			String host = exchange.getRequestHeaders().getFirst("Host");
			host = host == null ? "localhost" : host.replaceFirst(":\\d+$", "").toLowerCase();
			String path = exchange.getRequestURI().getPath();
			String rawQuery = exchange.getRequestURI().getRawQuery();
			Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
			List<String[]> pairs = new ArrayList<String[]>();
			parse(rawQuery, params, pairs);
			byte[] body = exchange.getRequestBody().readAllBytes();
			String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
				parse(new String(body, StandardCharsets.ISO_8859_1), params, pairs);
			}
			List<String> cookies = exchange.getRequestHeaders().get("Cookie");
			String scheme = exchange instanceof HttpsExchange ? "https" : "http";
			Request request = new Request(method, scheme + "://" + host + exchange.getRequestURI().getRawPath()
					+ (rawQuery == null ? "" : "?" + rawQuery), host, path, Collections.unmodifiableMap(params),
					cookies == null ? null : String.join("; ", cookies));
			log(request);
			reply(exchange, find(host, path, pairs), path);
		} finally {
			exchange.close();
		}
	}

	/** The reply file: <host><path>@<name>=<value> for the first parameter that has one, else <host><path>. */
	private static File find(String host, String path, List<String[]> pairs) {
		File plain = new File(sDataDir, host + path);
		for (String[] pair : pairs) {
			File specific = new File(plain.getPath() + "@" + pair[0] + "=" + pair[1]);
			if (!(pair[0] + pair[1]).contains("/") && specific.isFile()) {
				return specific;
			}
		}
		return plain;
	}

	private static void reply(HttpExchange exchange, File file, String path) throws IOException {
		boolean head = "HEAD".equals(exchange.getRequestMethod());
		if (!file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		byte[] content = Files.readAllBytes(file.toPath());
		String type = URLConnection.guessContentTypeFromName(path);
		exchange.getResponseHeaders().set("Content-Type", type == null ? "text/html; charset=UTF-8"
				: type.startsWith("text/") ? type + "; charset=UTF-8" : type);
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		File headers = new File(file.getPath() + ".headers");
		if (headers.isFile()) {
			for (String line : Files.readAllLines(headers.toPath(), StandardCharsets.UTF_8)) {
				int colon = line.indexOf(':');
				if (colon > 0) {
					String name = line.substring(0, colon).trim();
					String value = line.substring(colon + 1).trim();
					if (name.equalsIgnoreCase("Content-Type")) {
						exchange.getResponseHeaders().set(name, value);
					} else {
						exchange.getResponseHeaders().add(name, value);
					}
				}
			}
		}
		int status = 200;
		int from = 0;
		int to = content.length - 1;
		String range = exchange.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : RANGE.matcher(range.trim());
		if (m != null && m.matches()) {
			from = Integer.parseInt(m.group(1));
			if (m.group(2).length() > 0) {
				to = Math.min(to, Integer.parseInt(m.group(2)));
			}
			if (from > to) {
				exchange.getResponseHeaders().set("Content-Range", "bytes */" + content.length);
				exchange.sendResponseHeaders(416, -1);
				return;
			}
			status = 206;
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + content.length);
		}
		int length = to - from + 1;
		if (head) {
			exchange.sendResponseHeaders(status, -1);
			return;
		}
		exchange.sendResponseHeaders(status, length == 0 ? -1 : length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(content, from, length);
		}
	}

	private static void parse(String encoded, Map<String, List<String>> params, List<String[]> pairs) {
		if (encoded == null || encoded.isEmpty()) {
			return;
		}
		for (String part : encoded.split("&")) {
			int eq = part.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8);
			params.computeIfAbsent(name, k -> new ArrayList<String>()).add(value);
			pairs.add(new String[] { name, value });
		}
	}

	private static void log(Request request) throws IOException {
		REQUESTS.add(request);
		String logFile = System.getProperty("courseserver.log");
		if (logFile != null) {
			synchronized (CourseServer.class) {
				try (Writer out = new OutputStreamWriter(new FileOutputStream(logFile, true), StandardCharsets.UTF_8)) {
					out.write(request + "\n");
				}
			}
		}
	}
}
