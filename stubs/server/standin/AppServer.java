package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the app's HTTP server (the real one can't be had): listens on 127.0.0.1:80, where
 * stubs/hosts sends the app's host names, and answers every endpoint the app calls from the data
 * and rules in Api. It also serves uploaded files, the seed images and a placeholder APK.
 * Tests and the app's start run it in-process through start().
 */
public final class AppServer {

	private static final String ROOT = "stubs/server/";
	private static final String MOBILE = "/yicity_interface/mobile/";
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final Pattern NAME = Pattern.compile("[A-Za-z0-9._-]+");
	private static HttpServer server;
	private static volatile boolean unreachable;

	private AppServer() {
	}

	/** Starts the server once per JVM, with the data of stubs/server/seed.json. */
	public static synchronized void start() {
		if (server != null)
			return;
		try {
			Api.load(new String(Files.readAllBytes(Paths.get(ROOT + "seed.json")), UTF_8));
			HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 50);
			s.createContext("/", AppServer::handle);
			s.setExecutor(Executors.newFixedThreadPool(4, r -> {
				Thread t = new Thread(r, "standin-server");
				t.setDaemon(true);
				return t;
			}));
			// Started from a daemon thread, so its dispatcher thread is one too and never holds
			// the JVM open.
			Thread starter = new Thread(s::start);
			starter.setDaemon(true);
			starter.start();
			starter.join();
			server = s;
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException("stand-in server failed to start", e);
		}
	}

	/** The SMS code last "sent" to phone, or null. */
	public static String smsCode(String phone) {
		synchronized (Api.class) {
			Object[] sent = Api.sms.get(phone);
			return sent == null ? null : (String) sent[0];
		}
	}

	/** The feedback records saved so far (user_id, user_nick, text_content, create_time…). */
	public static List<Map<String, Object>> feedbacks() {
		synchronized (Api.class) {
			List<Map<String, Object>> r = new ArrayList<>();
			for (Map<String, Object> f : Api.feedbacks)
				r.add(new LinkedHashMap<>(f));
			return r;
		}
	}

	/** The bytes of an uploaded file, by its URL or the URL's last segment; null if none. */
	public static byte[] upload(String url) {
		synchronized (Api.class) {
			return Api.files.get(url.substring(url.lastIndexOf('/') + 1));
		}
	}

	/**
	 * The administrator's audit of a merchant user waiting for a shop (bindBusiness or a
	 * discovery): pass binds it (business_user_status 2), else it is rejected (-2).
	 */
	public static void audit(int userId, boolean pass) {
		synchronized (Api.class) {
			Api.audit(userId, pass);
		}
	}

	/** While set, every request is dropped unanswered, as by a server that cannot be reached. */
	public static void unreachable(boolean on) {
		unreachable = on;
	}

	private static void handle(HttpExchange ex) throws IOException {
		if (unreachable) {
			ex.close();
			return;
		}
		try {
			String path = ex.getRequestURI().getPath(), type = "application/json; charset=UTF-8";
			byte[] body = ex.getRequestBody().readAllBytes(), out;
			if (path.startsWith(MOBILE) && path.endsWith(".action")) {
				Map<String, String> p = new LinkedHashMap<>();
				Map<String, Api.Part> files = new HashMap<>();
				form(ex.getRequestURI().getRawQuery(), p);
				String ct = ex.getRequestHeaders().getFirst("Content-Type");
				if (ct != null && ct.toLowerCase().startsWith("multipart/"))
					multipart(body, ct, p, files);
				else
					form(new String(body, UTF_8), p);
				Map<String, Object> r;
				synchronized (Api.class) {
					r = Api.call(path.substring(MOBILE.length(), path.length() - ".action".length()), p, files);
				}
				out = r == null ? null : GSON.toJson(r).getBytes(UTF_8);
			} else {
				out = file(path);
				type = path.endsWith(".png") ? "image/png" : path.matches(".*\\.jpe?g") ? "image/jpeg"
						: path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
			}
			if (out == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
			ex.getResponseBody().write(out);
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	/** Uploaded files, seed images and the APK; null for anything else. */
	private static byte[] file(String path) throws IOException {
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (path.startsWith("/yicity_interface/upload/"))
			synchronized (Api.class) {
				return Api.files.get(name);
			}
		Path f = path.startsWith("/yicity_interface/images/") ? Paths.get(ROOT + "images", name)
				: path.equals("/yicity_interface/download/yicheng.apk") ? Paths.get(ROOT + "yicheng.apk") : null;
		return f != null && NAME.matcher(name).matches() && Files.isRegularFile(f) ? Files.readAllBytes(f) : null;
	}

	/** Adds the pairs of an urlencoded string (a query or a form body). */
	private static void form(String text, Map<String, String> p) {
		if (text == null || text.isEmpty())
			return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				p.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
		}
	}

	/** Text parts become parameters, parts with a filename become files. */
	private static void multipart(byte[] body, String contentType, Map<String, String> p, Map<String, Api.Part> files) {
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
		if (!m.find())
			return;
		String boundary = m.group(1);
		byte[] delimiter = ("\r\n--" + boundary).getBytes(UTF_8);
		// Each part starts after a delimiter line; the first delimiter has no CRLF before it.
		int at = indexOf(body, "--" + boundary, 0);
		while (at >= 0) {
			at += delimiter.length - 2;
			int headEnd = indexOf(body, "\r\n\r\n", at);
			if (body.length < at + 2 || body[at] == '-' && body[at + 1] == '-' || headEnd < 0)
				return;
			int end = indexOf(body, delimiter, headEnd + 4);
			if (end < 0)
				return;
			String head = new String(body, at, headEnd - at, UTF_8);
			Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(head);
			Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			byte[] data = Arrays.copyOfRange(body, headEnd + 4, end);
			if (name.find()) {
				if (filename.find())
					files.put(name.group(1), new Api.Part(filename.group(1), data));
				else
					p.put(name.group(1), new String(data, UTF_8));
			}
			at = end + 2;
		}
	}

	private static int indexOf(byte[] a, String s, int from) {
		return indexOf(a, s.getBytes(UTF_8), from);
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}
}
