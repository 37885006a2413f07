/*
 * Stand-in for the MeChef app's backend, which cannot be had here.
 * An HTTP server on 127.0.0.1 that speaks the app framework's wire format (MispBaseReqJson/MispBaseRspJson):
 * POST <root>/index.php/<Controller>/<Action> with a JSON request envelope, answered with
 * {"success","errorCode","obj"}; multipart image upload to MispFile/ImgUpload; GET <root>/<path>
 * serves stored files. Its tables live in memory and start from seed.json on every start(); each
 * image the seed names is served as a plain placeholder of one solid colour by kind.
 */
package cn.weltavex.stubserver;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class StubServer {

	private static final ObjectMapper JSON = new ObjectMapper();
	private static final String SEED = "/seed.json";
	/** An image path the seed names, with the kind its file name starts with. */
	private static final Pattern SEED_IMAGE = Pattern.compile("seed/([a-z]+)\\w*\\.jpg");
	/** The colour of each kind's placeholder image; any other kind is grey. */
	private static final Map<String, Integer> KIND_COLOURS = Map.of("head", 0x3F7FBF, "cook", 0x3F7FBF,
			"blog", 0x4CAF50, "shop", 0xF39C12, "product", 0xF39C12, "work", 0xF39C12, "menu", 0x8E44AD,
			"activity", 0xD9534F, "vote", 0xD9534F);

	private final Store store = new Store();
	private final Endpoints endpoints;
	private final Path files;
	private final AtomicInteger uploads = new AtomicInteger();
	private final HttpServer http;
	private final ExecutorService workers;

	private StubServer(int port) throws IOException {
		byte[] seed;
		try (InputStream in = StubServer.class.getResourceAsStream(SEED)) {
			if (in == null) {
				throw new IOException(SEED + " is not on the class path");
			}
			seed = in.readAllBytes();
			store.seed(JSON.readValue(seed, new TypeReference<Map<String, Object>>() {
			}));
		}
		endpoints = new Endpoints(store);
		files = Files.createTempDirectory("mechef-stub-files");
		for (Map<String, Object> v : store.rows("client_version")) { // a small file stands for each package
			Path p = file(String.valueOf(v.get("package_url")));
			if (p != null) {
				Files.createDirectories(p.getParent());
				Files.writeString(p, "MeChef " + v.get("version_name") + " package (stand-in)\n");
			}
		}
		Matcher image = SEED_IMAGE.matcher(new String(seed, StandardCharsets.UTF_8));
		while (image.find()) { // a small image of one solid colour by kind stands for each seed image
			BufferedImage placeholder = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
			Graphics g = placeholder.getGraphics();
			g.setColor(new Color(KIND_COLOURS.getOrDefault(image.group(1), 0x9E9E9E)));
			g.fillRect(0, 0, 60, 60);
			Path p = file(image.group());
			Files.createDirectories(p.getParent());
			ImageIO.write(placeholder, "jpg", p.toFile());
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		workers = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(workers);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts a fresh server with the seed data on 127.0.0.1; port 0 takes any free port. */
	public static StubServer start(int port) {
		try {
			return new StubServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** "http://127.0.0.1:<port>", what the app's MemoryCache.getWebContextUrl() must give. */
	public String getRootUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	/** Folder of the uploaded and served files (deleted by stop()). */
	public Path getFilesDir() {
		return files;
	}

	public void stop() {
		http.stop(0);
		workers.shutdownNow();
		try (Stream<Path> all = Files.walk(files)) {
			all.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		} catch (IOException e) {
			// a temp folder left behind does no harm
		}
	}

	// ---- the store, for tests ----

	/** Copies of a table's rows, in the order Load lists them. */
	public List<Map<String, Object>> table(String name) {
		synchronized (store) {
			return store.rows(name).stream().map(LinkedHashMap::new).collect(Collectors.toList());
		}
	}

	/** A copy of the row with this id, or null. */
	public Map<String, Object> row(String table, int id) {
		synchronized (store) {
			Map<String, Object> r = store.find(table, id);
			return r == null ? null : new LinkedHashMap<>(r);
		}
	}

	/** Updates the row named by the row's id field with its fields, or inserts it (a missing or 0 id gets the next one). */
	public Map<String, Object> put(String table, Map<String, Object> row) {
		synchronized (store) {
			Map<String, Object> r = store.update(table, row.get(store.idField(table)), row);
			return new LinkedHashMap<>(r != null ? r : store.insert(table, row));
		}
	}

	/** Sets one field of a stored row, for a state no app screen reaches (e.g. an order's order_status 3). */
	public void set(String table, int id, String field, Object value) {
		synchronized (store) {
			Map<String, Object> r = store.find(table, id);
			if (r == null) {
				throw new IllegalArgumentException("no " + table + " " + id);
			}
			r.put(field, value);
		}
	}

	/** The last verify code "sent" to this phone, or null: what the SMS would have said. */
	public String verifyCode(String phone) {
		List<Map<String, Object>> sent = table("verify_code").stream()
				.filter(v -> phone.equals(v.get("phone"))).collect(Collectors.toList());
		return sent.isEmpty() ? null : String.valueOf(sent.get(sent.size() - 1).get("code"));
	}

	// ---- HTTP ----

	/** "/index.php/CookEval/Load", "/index.phpSellerProductMenu/Load" ... → "CookEval/Load", "SellerProductMenu/Load". */
	static String action(URI uri) {
		String p = uri.getPath();
		if (p.startsWith("/index.php")) {
			p = p.substring("/index.php".length());
		}
		while (p.startsWith("/")) {
			p = p.substring(1);
		}
		return p;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			if (ex.getRequestMethod().equals("GET")) {
				Path f = file(ex.getRequestURI().getPath());
				if (f == null || !Files.isRegularFile(f)) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, contentType(f), Files.readAllBytes(f));
				}
				return;
			}
			String action = action(ex.getRequestURI());
			byte[] body = ex.getRequestBody().readAllBytes();
			byte[] reply;
			try {
				if (action.equals("MispFile/ImgUpload")) {
					reply = JSON.writeValueAsBytes(upload(body, ex.getRequestHeaders().getFirst("Content-Type")).json);
				} else {
					Map<String, Object> req = body.length == 0 ? new LinkedHashMap<>()
							: JSON.readValue(body, new TypeReference<LinkedHashMap<String, Object>>() {
							});
					synchronized (store) {
						Endpoints.Reply r = action.equals("MispFile/ImgDelete") ? deleteImage(req.get("obj")) : endpoints.handle(action, req);
						reply = JSON.writeValueAsBytes(r.json);
					}
				}
			} catch (Endpoints.Refusal r) {
				reply = JSON.writeValueAsBytes(Endpoints.fail(r.code).json);
			} catch (Exception e) {
				System.err.println("stub server: " + action + " failed: " + e);
				reply = JSON.writeValueAsBytes(Endpoints.fail(Endpoints.SERVER_ERROR).json);
			}
			send(ex, 200, "application/json; charset=UTF-8", reply);
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
	}

	// ---- files ----

	/** The stored file for a relative path, or null if the path leaves the files folder. */
	private Path file(String relative) {
		Path p = files.resolve(relative.replaceFirst("^/+", "")).normalize();
		return p.startsWith(files) && !p.equals(files) ? p : null;
	}

	/** "a/b.jpg" → "a/b_small.jpg", as the app names the small copy. */
	private static String small(String path) {
		int dot = path.lastIndexOf('.');
		return dot < 0 ? null : path.substring(0, dot) + "_small" + path.substring(dot);
	}

	private static String contentType(Path f) {
		String n = f.getFileName().toString().toLowerCase();
		return n.endsWith(".png") ? "image/png" : n.endsWith(".gif") ? "image/gif"
				: n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
				: n.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
	}

	/** Multipart with the file in part "upload": stored as upload/<n>.<ext> plus its _small copy. */
	private Endpoints.Reply upload(byte[] body, String contentType) throws IOException {
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
		if (!b.find()) {
			return Endpoints.fail(Endpoints.BAD_DATA);
		}
		byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		for (int at = indexOf(body, delimiter, 0); at >= 0;) {
			int head = at + delimiter.length;
			int data = indexOf(body, headEnd, head);
			int next = data < 0 ? -1 : indexOf(body, delimiter, data);
			if (next < 0) {
				break;
			}
			String headers = new String(body, head, data - head, StandardCharsets.UTF_8);
			if (headers.matches("(?s).*[\\s;]name=\"upload\".*")) {
				Matcher name = Pattern.compile("filename=\"[^\"]*\\.([A-Za-z0-9]{1,5})\"").matcher(headers);
				String rel = "upload/" + uploads.incrementAndGet() + "." + (name.find() ? name.group(1).toLowerCase() : "jpg");
				byte[] content = Arrays.copyOfRange(body, data + 4, Math.max(data + 4, next - 2)); // CRLF before the delimiter
				Files.createDirectories(file(rel).getParent());
				Files.write(file(rel), content);
				Files.write(file(small(rel)), content);
				return Endpoints.ok(rel);
			}
			at = next;
		}
		return Endpoints.fail(Endpoints.BAD_DATA);
	}

	private Endpoints.Reply deleteImage(Object obj) throws IOException {
		if (Store.blank(obj)) {
			return Endpoints.fail(Endpoints.BAD_DATA);
		}
		List<String> paths = new ArrayList<>(List.of(obj.toString()));
		if (small(obj.toString()) != null) {
			paths.add(small(obj.toString()));
		}
		for (String rel : paths) {
			Path f = file(rel);
			if (f != null) {
				Files.deleteIfExists(f);
			}
		}
		return Endpoints.ok(null);
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** Runs the server alone: port from the first argument (default 8080); prints its root URL. */
	public static void main(String[] args) {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		System.out.println(server.getRootUrl());
	}
}
