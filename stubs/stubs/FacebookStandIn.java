/*
 * Stand-in for Facebook's Graph API, REST API and login page, and for bit.ly's shorten API: a small working
 * server for the tests and the start, since the real ones can't be reached here. The client keeps its fixed
 * URLs; stubs/hosts (-Djdk.net.hosts.file) maps graph/api/m.facebook.com and api-ssl.bitly.com to 127.0.0.1,
 * where this answers HTTPS on port 443 (key and certificate in stubs/standin.p12, which is also the JVM's trust
 * store) and HTTP on port 80 (avatars). Its state lives in memory, seeded from stubs/facebook.json.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The Facebook and bit.ly stand-in. One server runs per JVM: {@link #start()} is idempotent, {@link #reset()}
 * reloads the seed, and the static accessors read and change the state. The state is kept in JDK types under a
 * system property, so every Robolectric sandbox that loads this class sees the same server and state.
 * Objects (users, albums, photos, comments, notifications) are maps with a "type", an "id" and their seed fields;
 * "likes" holds user ids, an album's owner is "from", a photo's album "album", a comment's object "parent".
 */
public final class FacebookStandIn implements HttpHandler {

	private static final String KEY = "stubs.FacebookStandIn";

	private static final String DIR = System.getProperty("stubs.dir", "stubs");

	private static final char[] PASS = "standin".toCharArray();

	private static final String GRAPH = "https://graph.facebook.com";

	private static final List<String> PRIVACY = Arrays.asList("EVERYONE", "ALL_FRIENDS", "FRIENDS_OF_FRIENDS",
			"SELF", "CUSTOM");

	/**
	 * Starts the HTTPS (443) and HTTP (80) listeners once per JVM; later calls do nothing.
	 */
	public static void start() {
		Map<String, Object> w = world();
		synchronized (w) {
			if (w.containsKey("servers")) {
				return;
			}
			try {
				System.setProperty("java.awt.headless", "true");
				KeyStore ks = KeyStore.getInstance("PKCS12");
				try (InputStream in = new FileInputStream(Paths.get(DIR, "standin.p12").toFile())) {
					ks.load(in, PASS);
				}
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(ks, PASS);
				SSLContext ssl = SSLContext.getInstance("TLS");
				ssl.init(kmf.getKeyManagers(), null, null);
				HttpsServer https = HttpsServer.create();
				https.setHttpsConfigurator(new HttpsConfigurator(ssl));
				HttpServer http = HttpServer.create();
				for (HttpServer s : Arrays.asList(https, http)) {
					s.createContext("/", new FacebookStandIn());
					s.setExecutor(Executors.newCachedThreadPool(r -> {
						Thread t = new Thread(r, "FacebookStandIn");
						t.setDaemon(true);
						return t;
					}));
					bind(s, s == https ? 443 : 80);
					s.start();
				}
				w.put("servers", Arrays.asList(https, http));
			} catch (Exception e) {
				throw new IllegalStateException("Facebook stand-in could not start", e);
			}
		}
	}

	/**
	 * Reloads the seed data and forgets tokens, short links, the request log and the delay.
	 */
	public static void reset() {
		Map<String, Object> w = world();
		synchronized (w) {
			seed(w);
		}
	}

	/**
	 * @return the id of the user who logs in
	 */
	public static String me() {
		return s(world().get("me"));
	}

	/**
	 * @return a new token for the user who logs in, as the login page issues it
	 */
	public static String token() {
		return token(me());
	}

	/**
	 * @param userId a seeded user
	 * @return a new token for that user
	 */
	public static String token(String userId) {
		Map<String, Object> w = world();
		synchronized (w) {
			return issue(w, userId);
		}
	}

	/**
	 * @return true while the token is valid (issued and not ended by auth.expireSession)
	 */
	public static boolean isTokenLive(String token) {
		Map<String, Object> w = world();
		synchronized (w) {
			return m(w.get("tokens")).containsKey(token);
		}
	}

	/**
	 * @return the live object with that id, or null
	 */
	public static Map<String, Object> object(String id) {
		Map<String, Object> w = world();
		synchronized (w) {
			return obj(w, id);
		}
	}

	/**
	 * @return the live objects of a type whose field equals the value, in creation order, e.g.
	 *         find("photo", "album", albumId) or find("comment", "parent", photoId)
	 */
	public static List<Map<String, Object>> find(String type, String field, String value) {
		Map<String, Object> w = world();
		synchronized (w) {
			return children(w, type, field, value);
		}
	}

	/**
	 * @return the requests received so far, as "METHOD host/path?query"
	 */
	public static List<String> requests() {
		Map<String, Object> w = world();
		synchronized (w) {
			List<String> r = new ArrayList<>();
			for (Object o : l(w.get("requests"))) {
				r.add(s(o));
			}
			return r;
		}
	}

	/**
	 * Makes every answer wait, to play a slow server.
	 */
	public static void setDelay(long millis) {
		Map<String, Object> w = world();
		synchronized (w) {
			w.put("delay", millis);
		}
	}

	/**
	 * @return the bit.ly short URL given for the long URL, or null
	 */
	public static String shortUrl(String longUrl) {
		Map<String, Object> w = world();
		synchronized (w) {
			Object hash = m(w.get("links")).get(longUrl);
			return hash == null ? null : "http://bit.ly/" + hash;
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> world() {
		synchronized (KEY) {
			Map<String, Object> w = (Map<String, Object>) System.getProperties().get(KEY);
			if (w == null) {
				w = new HashMap<>();
				seed(w);
				System.getProperties().put(KEY, w);
			}
			return w;
		}
	}

	private static void seed(Map<String, Object> w) {
		Map<String, Object> d;
		try {
			d = m(parse(new String(Files.readAllBytes(Paths.get(DIR, "facebook.json")), StandardCharsets.UTF_8),
					new int[1]));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		Map<String, Object> objects = new LinkedHashMap<>();
		for (String type : new String[] {"user", "album", "photo", "comment", "notification"}) {
			for (Object o : l(d.get(type + "s"))) {
				m(o).put("type", type);
				m(o).putIfAbsent(type.equals("user") ? "friends" : "likes", new ArrayList<>());
				objects.put(s(m(o).get("id")), o);
			}
		}
		for (Map<String, Object> u : children(objects, "user")) {
			for (Object f : l(u.get("friends"))) {
				List<Object> back = l(m(objects.get(f)).get("friends"));
				if (!back.contains(u.get("id"))) {
					back.add(u.get("id"));
				}
			}
		}
		w.put("objects", objects);
		w.put("me", d.get("me"));
		w.put("tokens", new HashMap<String, Object>());
		w.put("links", new HashMap<String, Object>());
		w.put("images", new HashMap<String, Object>());
		w.put("requests", new ArrayList<Object>());
		w.put("delay", 0L);
		w.put("seq", 900000L);
	}

	private static void bind(HttpServer s, int port) throws Exception {
		for (int i = 0;; i++) {
			try {
				s.bind(new InetSocketAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), port), 50);
				return;
			} catch (BindException e) {
				// another JVM on this machine may hold the port for a while
				if (i == 240) {
					throw e;
				}
				Thread.sleep(500);
			}
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Map<String, Object> w = world();
		Reply r;
		long delay;
		synchronized (w) {
			delay = (Long) w.get("delay");
		}
		try {
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
			String path = ex.getRequestURI().getPath(), raw = ex.getRequestURI().getRawQuery();
			Map<String, String> q = params(raw);
			if (ct != null && ct.startsWith("multipart/")) {
				multipart(body, ct, q);
			} else {
				q.putAll(params(body));
			}
			synchronized (w) {
				l(w.get("requests")).add(ex.getRequestMethod() + " " + host + path + (raw == null ? "" : "?" + raw));
				r = answer(w, ex.getRequestMethod(), host, path, q);
			}
		} catch (Reply e) {
			r = e;
		} catch (RuntimeException e) {
			// malformed parameters, such as a privacy that is not JSON
			r = fail(400, 100, "(#100) " + e);
		}
		try {
			Thread.sleep(delay);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (r.location != null) {
			ex.getResponseHeaders().set("Location", r.location);
		}
		if (r.code != 200) {
			// the client leaves such bodies unread: a kept-alive connection would have to drain them
			ex.getResponseHeaders().set("Connection", "close");
		}
		ex.getResponseHeaders().set("Content-Type", r.type);
		ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
		ex.getResponseBody().write(r.body);
		ex.close();
	}

	private static Reply answer(Map<String, Object> w, String method, String host, String path,
			Map<String, String> q) {
		if (host.equals("api-ssl.bitly.com")) {
			return bitly(w, path, q);
		}
		// Unlike Facebook's login dialog, no page is shown here. The client id and redirect target
		// are only checked for being present, and the request is redirected at once with a new
		// token for the seeded user.
		if (path.equals("/dialog/oauth")) {
			if (q.get("redirect_uri") == null || q.get("client_id") == null) {
				throw fail(400, 191, "Missing redirect_uri or client_id");
			}
			return new Reply(302, "text/html", new byte[0],
					q.get("redirect_uri") + "#access_token=" + issue(w, me()) + "&expires_in=0");
		}
		if (path.startsWith("/images/")) {
			Matcher f = Pattern.compile("/images/\\d+_(\\d+)_([ons])\\.jpg").matcher(path);
			Map<String, Object> p = f.matches() ? obj(w, f.group(1)) : null;
			if (p == null) {
				throw fail(404, 100, "No such image");
			}
			int div = f.group(2).equals("o") ? 1 : f.group(2).equals("n") ? 2 : 5;
			return jpeg(w, path, num(p.get("width"), 480) / div, num(p.get("height"), 360) / div, f.group(1));
		}
		String[] seg = path.substring(1).split("/");
		if (seg.length == 2 && seg[1].equals("picture")) {
			return picture(w, seg[0], q);
		}
		String me = user(w, q.get("access_token"));
		if (path.equals("/restserver.php") || path.startsWith("/method/")) {
			return rest(w, me, path.startsWith("/method/") ? path.substring(8) : q.get("method"), q);
		}
		if (seg.length > 2) {
			throw fail(400, 100, "Unknown path components");
		}
		return graph(w, me, q.containsKey("method") ? q.get("method").toUpperCase() : method, path, seg, q);
	}

	private static Reply graph(Map<String, Object> w, String me, String verb, String path, String[] seg,
			Map<String, String> q) {
		if (seg[0].equals("search")) {
			if (!"user".equals(q.get("type"))) {
				throw fail(400, 100, "Unsupported type");
			}
			List<Object> found = new ArrayList<>();
			for (Map<String, Object> u : children(m(w.get("objects")), "user")) {
				if (s(u.get("name")).toLowerCase().contains(String.valueOf(q.get("q")).toLowerCase())) {
					found.add(who(w, u.get("id")));
				}
			}
			return page(found, q, path);
		}
		Map<String, Object> o = visible(w, seg[0].equals("me") ? me : seg[0], me);
		String id = s(o.get("id")), type = s(o.get("type")), edge = seg.length > 1 ? seg[1] : "";
		List<Object> list = new ArrayList<>();
		if (edge.isEmpty() && verb.equals("GET")) {
			return json(render(w, o, me));
		} else if (edge.isEmpty() && verb.equals("DELETE")) {
			// the author, or the owner of the commented object
			Map<String, Object> parent = obj(w, o.get("parent"));
			if (!me.equals(o.get("from")) && (parent == null || !me.equals(parent.get("from")))) {
				throw fail(403, 200, "Permissions error");
			}
			remove(w, id);
			return text("true");
		} else if (edge.isEmpty() && type.equals("album")) {
			owner(o, me);
			o.put("name", required(q, "name"));
			o.put("updated_time", now());
			return json(map("id", id));
		} else if (edge.equals("friends") && type.equals("user")) {
			for (Object f : l(o.get("friends"))) {
				list.add(who(w, f));
			}
		} else if (edge.equals("albums") && type.equals("user") && verb.equals("POST")) {
			owner(map("from", id), me);
			Map<String, Object> privacy = m(q.containsKey("privacy") ? parse(q.get("privacy"), new int[1])
					: map("value", "EVERYONE"));
			if (!PRIVACY.contains(privacy.get("value")) || "CUSTOM".equals(privacy.get("value")) && !Arrays
					.asList("ALL_FRIENDS", "FRIENDS_OF_FRIENDS", "SOME_FRIENDS").contains(privacy.get("friends"))) {
				throw fail(400, 100, "Invalid privacy setting");
			}
			return json(map("id", add(w, map("type", "album", "from", me, "name", required(q, "name"),
					"description", q.get("message"), "privacy", privacy, "created_time", now(), "updated_time",
					now()))));
		} else if (edge.equals("albums") && type.equals("user")) {
			for (Map<String, Object> a : children(w, "album", "from", id)) {
				if (sees(w, a, me)) {
					list.add(render(w, a, me));
				}
			}
		} else if (edge.equals("photos") && type.equals("album") && verb.equals("POST")) {
			owner(o, me);
			String src = required(q, "source");
			byte[] bytes = src.getBytes(StandardCharsets.ISO_8859_1);
			BufferedImage img = null;
			try {
				img = ImageIO.read(new ByteArrayInputStream(bytes));
			} catch (IOException e) {
				// not an image: it keeps the default size
			}
			String pid = add(w, map("type", "photo", "album", id, "from", me, "name", q.get("message"),
					"created_time", now(), "updated_time", now(), "width", img == null ? null : img.getWidth(),
					"height", img == null ? null : img.getHeight()));
			m(w.get("images")).put("/images/" + id + "_" + pid + "_o.jpg", bytes);
			// under the photo id: the bytes that its smaller sizes are drawn from
			m(w.get("images")).put(pid, bytes);
			o.put("updated_time", now());
			return json(map("id", pid));
		} else if (edge.equals("photos")) {
			list.addAll(type.equals("album") ? children(w, "photo", "album", id) : children(w, "photo", "from", id));
			list.replaceAll(p -> render(w, m(p), me));
		} else if (edge.equals("comments") && verb.equals("POST")) {
			return json(map("id", add(w, map("type", "comment", "parent", id, "from", me, "message",
					required(q, "message"), "created_time", now()))));
		} else if (edge.equals("comments")) {
			for (Map<String, Object> c : children(w, "comment", "parent", id)) {
				list.add(render(w, c, me));
			}
		} else if (edge.equals("likes") && !verb.equals("GET")) {
			l(o.get("likes")).remove(me);
			if (verb.equals("POST")) {
				l(o.get("likes")).add(me);
			}
			return text("true");
		} else if (edge.equals("likes")) {
			for (Object u : l(o.get("likes"))) {
				list.add(who(w, u));
			}
		} else {
			throw fail(400, 100, "Unsupported " + verb + " request");
		}
		return page(list, q, path);
	}

	/**
	 * Only three REST methods are answered here, always as JSON or a bare true, whatever the
	 * format parameter asks for. Facebook's REST API had many more methods and answered in XML
	 * unless format=json was given.
	 */
	private static Reply rest(Map<String, Object> w, String me, String method, Map<String, String> q) {
		if ("notifications.getList".equals(method)) {
			List<Object> list = new ArrayList<>();
			for (Map<String, Object> n : children(w, "notification", "recipient_id", me)) {
				String oid = s(n.get("object_id"));
				if (Boolean.TRUE.equals(n.get("is_unread"))) {
					list.add(map("notification_id", n.get("id"), "sender_id", n.get("sender_id"), "recipient_id", me,
							"created_time", n.get("created_time"), "updated_time", n.get("updated_time"),
							"title_text", n.get("title_text"), "body_text", n.get("body_text"), "href",
							"https://www.facebook.com/" + n.get("object_type") + ".php?fbid=" + oid + "&id=" + me,
							"is_unread", 1, "is_hidden", 0, "object_id", oid, "object_type", n.get("object_type"),
							"icon_url", GRAPH + "/" + n.get("sender_id") + "/picture"));
				}
			}
			return json(map("notifications", list));
		} else if ("notifications.markRead".equals(method)) {
			List<Map<String, Object>> marked = new ArrayList<>();
			for (String id : String.valueOf(q.get("notification_ids")).split(",")) {
				Map<String, Object> n = obj(w, id);
				if (n == null || !me.equals(n.get("recipient_id"))) {
					throw fail(400, 100, "Invalid notification id " + id);
				}
				marked.add(n);
			}
			marked.forEach(n -> n.put("is_unread", false));
			return text("true");
		} else if ("auth.expireSession".equals(method)) {
			m(w.get("tokens")).remove(q.get("access_token"));
			return text("true");
		}
		throw fail(400, 3, "Unknown method");
	}

	private static Reply bitly(Map<String, Object> w, String path, Map<String, String> q) {
		String url = q.get("longUrl");
		// Any non-blank login and apiKey pass here, unlike bit.ly, which rejects an unknown login
		// or API key.
		String err = !path.equals("/v3/shorten") ? "NOT_FOUND" : blank(q.get("login")) ? "MISSING_ARG_LOGIN"
				: blank(q.get("apiKey")) ? "MISSING_ARG_APIKEY" : blank(url) ? "MISSING_ARG_URI"
						: !url.matches("(?i)https?://\\S+") ? "INVALID_URI" : null;
		if (err != null) {
			return json(map("status_code", err.equals("NOT_FOUND") ? 404 : 500, "status_txt", err, "data",
					new ArrayList<>()));
		}
		Map<String, Object> links = m(w.get("links"));
		boolean fresh = !links.containsKey(url);
		if (fresh) {
			links.put(url, Long.toString(next(w), 36));
		}
		Object hash = links.get(url);
		return json(map("status_code", 200, "status_txt", "OK", "data", map("url", "http://bit.ly/" + hash, "hash",
				hash, "global_hash", hash, "long_url", url, "new_hash", fresh ? 1 : 0)));
	}

	/** An avatar for a user (no token needed), else the cover of an album or a photo's small image. */
	private static Reply picture(Map<String, Object> w, String id, Map<String, String> q) {
		Map<String, Object> o = obj(w, id);
		if (o != null && o.get("type").equals("user")) {
			return jpeg(w, "avatar " + id, 100, 100, id);
		}
		o = visible(w, id, user(w, q.get("access_token")));
		if (o.get("type").equals("album")) {
			List<Map<String, Object>> photos = children(w, "photo", "album", id);
			o = photos.isEmpty() ? o : photos.get(0);
		}
		return jpeg(w, "picture " + o.get("id"), 96, 72, s(o.get("id")));
	}

	private static Reply jpeg(Map<String, Object> w, String key, int width, int height, String id) {
		Map<String, Object> cache = m(w.get("images"));
		if (!cache.containsKey(key)) {
			BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			try {
				BufferedImage up = cache.containsKey(id) ? ImageIO.read(new ByteArrayInputStream((byte[]) cache
						.get(id))) : null;
				if (up != null) {
					g.drawImage(up, 0, 0, width, height, null);
				} else {
					// A photo with no uploaded bytes, such as a seeded one, is drawn as a coloured
					// field with a white oval rather than served as a stored picture.
					g.setColor(new Color(Color.HSBtoRGB((id.hashCode() & 0xff) / 255f, 0.5f, 0.9f)));
					g.fillRect(0, 0, width, height);
					g.setColor(Color.WHITE);
					g.fillOval(width / 4, height / 4, width / 2, height / 2);
				}
				g.dispose();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(img, "jpg", out);
				cache.put(key, out.toByteArray());
			} catch (IOException e) {
				throw fail(500, 1, e.toString());
			}
		}
		return new Reply(200, "image/jpeg", (byte[]) cache.get(key), null);
	}

	private static Map<String, Object> render(Map<String, Object> w, Map<String, Object> o, String me) {
		String id = s(o.get("id")), type = s(o.get("type"));
		List<Object> comments = new ArrayList<>(), likes = new ArrayList<>();
		for (Map<String, Object> c : children(w, "comment", "parent", id)) {
			// inline, the first 25 only, as Graph pages them; the rest through /{id}/comments
			if (comments.size() < 25) {
				comments.add(render(w, c, me));
			}
		}
		for (Object u : l(o.get("likes"))) {
			likes.add(who(w, u));
		}
		if (type.equals("album")) {
			List<Map<String, Object>> photos = children(w, "photo", "album", id);
			Map<String, Object> p = m(o.get("privacy"));
			String v = s(p.get("value"));
			return map("id", id, "from", who(w, o.get("from")), "name", o.get("name"), "description",
					o.get("description"), "location", o.get("location"), "link",
					"https://www.facebook.com/album.php?fbid=" + id, "cover_photo",
					photos.isEmpty() ? null : photos.get(0).get("id"), "privacy", v.equals("ALL_FRIENDS") ? "friends"
							: v.toLowerCase().replace('_', '-'), "count", photos.size(), "created_time",
					o.get("created_time"), "updated_time", o.get("updated_time"), "comments", map("data", comments),
					"likes", map("data", likes));
		} else if (type.equals("photo")) {
			String album = s(o.get("album"));
			int wd = num(o.get("width"), 480), ht = num(o.get("height"), 360);
			List<Object> images = new ArrayList<>(), tags = new ArrayList<>();
			for (String size : new String[] {"o", "n", "s"}) {
				int div = size.equals("o") ? 1 : size.equals("n") ? 2 : 5;
				images.add(map("height", ht / div, "width", wd / div, "source",
						GRAPH + "/images/" + album + "_" + id + "_" + size + ".jpg"));
			}
			for (Object t : l(o.get("tags"))) {
				Map<String, Object> tag = new LinkedHashMap<>(who(w, m(t).get("id")));
				tag.putAll(m(t));
				tags.add(tag);
			}
			return map("id", id, "from", who(w, o.get("from")), "name", o.get("name"), "position",
					children(w, "photo", "album", album).indexOf(o) + 1, "created_time", o.get("created_time"),
					"updated_time", o.get("updated_time"), "link", "https://www.facebook.com/photo.php?fbid=" + id,
					"images", images, "comments", map("data", comments), "likes", map("data", likes), "tags",
					tags.isEmpty() ? null : map("data", tags));
		} else if (type.equals("comment")) {
			return map("id", id, "from", who(w, o.get("from")), "message", o.get("message"), "created_time",
					o.get("created_time"), "likes", likes.size(), "user_likes", l(o.get("likes")).contains(me));
		}
		return who(w, id);
	}

	private static Reply page(List<Object> all, Map<String, String> q, String path) {
		int size = all.size(), limit = num(q.get("limit"), 0), off = Math.min(num(q.get("offset"), 0), size);
		int end = limit <= 0 ? size : Math.min(size, off + limit);
		Map<String, Object> paging = new LinkedHashMap<>();
		if (off > 0) {
			paging.put("previous", link(q, path, Math.max(0, off - Math.max(limit, 0))));
		}
		if (end < size) {
			paging.put("next", link(q, path, end));
		}
		return json(map("data", all.subList(off, end), "paging", paging.isEmpty() ? null : paging));
	}

	private static String link(Map<String, String> q, String path, int offset) {
		StringBuilder b = new StringBuilder(GRAPH + path + "?");
		Map<String, String> p = new LinkedHashMap<>(q);
		p.put("offset", String.valueOf(offset));
		p.forEach((k, v) -> b.append(URLEncoder.encode(k, StandardCharsets.UTF_8)).append('=')
				.append(URLEncoder.encode(v, StandardCharsets.UTF_8)).append('&'));
		return b.substring(0, b.length() - 1);
	}

	private static boolean sees(Map<String, Object> w, Map<String, Object> o, String me) {
		String type = s(o.get("type"));
		if (!type.equals("album")) {
			Object up = type.equals("photo") ? o.get("album") : o.get("parent");
			return type.equals("notification") ? me.equals(o.get("recipient_id"))
					: up == null || obj(w, up) != null && sees(w, obj(w, up), me);
		}
		String owner = s(o.get("from"));
		if (me.equals(owner)) {
			return true;
		}
		Map<String, Object> p = m(o.get("privacy"));
		String v = s(p.get("value")), f = s(p.get("friends"));
		boolean friend = l(obj(w, owner).get("friends")).contains(me), fof = friend;
		for (Object x : l(obj(w, owner).get("friends"))) {
			fof |= l(obj(w, x).get("friends")).contains(me);
		}
		boolean ok = v.equals("EVERYONE") || v.equals("ALL_FRIENDS") && friend || v.equals("FRIENDS_OF_FRIENDS")
				&& fof || v.equals("CUSTOM") && ("FRIENDS_OF_FRIENDS".equals(f) ? fof : p.get("allow") != null
						? Arrays.asList(s(p.get("allow")).split(",")).contains(me) : friend);
		return ok && !Arrays.asList(String.valueOf(p.get("deny")).split(",")).contains(me);
	}

	private static Map<String, Object> visible(Map<String, Object> w, String id, String me) {
		Map<String, Object> o = obj(w, id);
		if (o == null || !sees(w, o, me)) {
			throw fail(404, 803, "(#803) Some of the aliases you requested do not exist: " + id);
		}
		return o;
	}

	private static void owner(Map<String, Object> o, String me) {
		if (!me.equals(o.get("from"))) {
			throw fail(403, 200, "Permissions error");
		}
	}

	private static void remove(Map<String, Object> w, String id) {
		m(w.get("objects")).remove(id);
		for (Object o : new ArrayList<>(m(w.get("objects")).values())) {
			if (id.equals(m(o).get("album")) || id.equals(m(o).get("parent"))) {
				remove(w, s(m(o).get("id")));
			}
		}
	}

	private static String add(Map<String, Object> w, Map<String, Object> o) {
		String id = String.valueOf(next(w));
		o.put("id", id);
		o.put("likes", new ArrayList<>());
		m(w.get("objects")).put(id, o);
		return id;
	}

	private static long next(Map<String, Object> w) {
		long n = (Long) w.get("seq") + 1;
		w.put("seq", n);
		return n;
	}

	private static String issue(Map<String, Object> w, String userId) {
		String t = "AAAB" + Long.toString(next(w), 36) + Long.toHexString(Double.doubleToLongBits(Math.random()));
		m(w.get("tokens")).put(t, userId);
		return t;
	}

	private static String user(Map<String, Object> w, String token) {
		Object u = token == null ? null : m(w.get("tokens")).get(token);
		if (u == null) {
			throw fail(400, 190, "Invalid OAuth access token.");
		}
		return s(u);
	}

	private static Map<String, Object> who(Map<String, Object> w, Object id) {
		return map("id", id, "name", obj(w, id) == null ? null : obj(w, id).get("name"));
	}

	private static Map<String, Object> obj(Map<String, Object> w, Object id) {
		return m(m(w.get("objects")).get(id));
	}

	private static List<Map<String, Object>> children(Map<String, Object> w, String type, String field,
			String value) {
		List<Map<String, Object>> r = new ArrayList<>();
		for (Map<String, Object> o : children(m(w.get("objects")), type)) {
			if (value.equals(o.get(field))) {
				r.add(o);
			}
		}
		return r;
	}

	private static List<Map<String, Object>> children(Map<String, Object> objects, String type) {
		List<Map<String, Object>> r = new ArrayList<>();
		for (Object o : objects.values()) {
			if (type.equals(m(o).get("type"))) {
				r.add(m(o));
			}
		}
		return r;
	}

	private static String required(Map<String, String> q, String name) {
		if (blank(q.get(name))) {
			throw fail(400, 100, "(#100) Missing parameter " + name);
		}
		return q.get(name);
	}

	private static Map<String, String> params(String raw) {
		Map<String, String> q = new LinkedHashMap<>();
		for (String kv : raw == null ? new String[0] : raw.split("&")) {
			int e = kv.indexOf('=');
			if (e > 0) {
				q.put(URLDecoder.decode(kv.substring(0, e), StandardCharsets.UTF_8),
						URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	/** Form fields of a multipart body (read as ISO-8859-1); a file part keeps its bytes as chars. */
	private static void multipart(String body, String ct, Map<String, String> q) {
		String bound = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		for (String part : body.split(Pattern.quote(bound))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
			if (name.find()) {
				String v = part.substring(h + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
				q.put(name.group(1), part.substring(0, h).contains("filename=") ? v
						: new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static String now() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date());
	}

	private static boolean blank(String v) {
		return v == null || v.trim().isEmpty();
	}

	private static int num(Object v, int otherwise) {
		try {
			return Integer.parseInt(String.valueOf(v));
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static String s(Object o) {
		return o == null ? null : o.toString();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> m(Object o) {
		return (Map<String, Object>) o;
	}

	@SuppressWarnings("unchecked")
	private static List<Object> l(Object o) {
		return o == null ? new ArrayList<>() : (List<Object>) o;
	}

	/** A map of the pairs given, leaving out null values. */
	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] != null) {
				r.put((String) kv[i], kv[i + 1]);
			}
		}
		return r;
	}

	/** Reads one JSON value at i[0] into maps, lists, strings, longs, doubles and booleans. */
	private static Object parse(String s, int[] i) {
		while (Character.isWhitespace(s.charAt(i[0]))) {
			i[0]++;
		}
		char c = s.charAt(i[0]);
		if (c == '{' || c == '[') {
			Map<String, Object> map = new LinkedHashMap<>();
			List<Object> list = new ArrayList<>();
			i[0]++;
			while (true) {
				while (Character.isWhitespace(s.charAt(i[0])) || s.charAt(i[0]) == ',') {
					i[0]++;
				}
				if (s.charAt(i[0]) == '}' || s.charAt(i[0]) == ']') {
					i[0]++;
					return c == '{' ? map : list;
				}
				Object v = parse(s, i);
				if (c == '{') {
					while (s.charAt(i[0]++) != ':') {
						// up to the colon
					}
					map.put((String) v, parse(s, i));
				} else {
					list.add(v);
				}
			}
		}
		StringBuilder b = new StringBuilder();
		if (c == '"') {
			while ((c = s.charAt(++i[0])) != '"') {
				if (c == '\\') {
					c = s.charAt(++i[0]);
					if (c == 'u') {
						c = (char) Integer.parseInt(s.substring(i[0] + 1, i[0] + 5), 16);
						i[0] += 4;
					} else {
						c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c;
					}
				}
				b.append(c);
			}
			i[0]++;
			return b.toString();
		}
		while (i[0] < s.length() && ",}] \t\r\n".indexOf(s.charAt(i[0])) < 0) {
			b.append(s.charAt(i[0]++));
		}
		String t = b.toString();
		return t.equals("null") ? null : t.equals("true") || t.equals("false") ? Boolean.valueOf(t)
				: t.matches("-?\\d+") ? (Object) Long.valueOf(t) : Double.valueOf(t);
	}

	/** Writes a value as JSON in ASCII, escaping every other character. */
	private static void write(StringBuilder b, Object o) {
		if (o instanceof Map || o instanceof List) {
			boolean isMap = o instanceof Map;
			b.append(isMap ? '{' : '[');
			for (Object e : isMap ? m(o).entrySet() : l(o)) {
				if (isMap) {
					write(b, ((Map.Entry<?, ?>) e).getKey());
					b.append(':');
					e = ((Map.Entry<?, ?>) e).getValue();
				}
				write(b, e);
				b.append(',');
			}
			b.setLength(b.charAt(b.length() - 1) == ',' ? b.length() - 1 : b.length());
			b.append(isMap ? '}' : ']');
		} else if (o instanceof String) {
			b.append('"');
			for (char c : ((String) o).toCharArray()) {
				b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 || c > 0x7e ? String.format("\\u%04x",
						(int) c) : String.valueOf(c));
			}
			b.append('"');
		} else {
			b.append(o);
		}
	}

	private static Reply json(Object o) {
		StringBuilder b = new StringBuilder();
		write(b, o);
		return new Reply(200, "application/json", b.toString().getBytes(StandardCharsets.US_ASCII), null);
	}

	private static Reply text(String body) {
		return new Reply(200, "text/javascript", body.getBytes(StandardCharsets.US_ASCII), null);
	}

	private static Reply fail(int code, int err, String message) {
		Reply r = json(map("error", map("message", message, "type", "OAuthException", "code", err)));
		return new Reply(code, r.type, r.body, null);
	}

	/** One answer: status, content type, body and, for a redirect, its target. Thrown to answer at once. */
	private static final class Reply extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;
		final String type;
		final String location;
		final byte[] body;

		Reply(int code, String type, byte[] body, String location) {
			super(null, null, false, false);
			this.code = code;
			this.type = type;
			this.body = body;
			this.location = location;
		}
	}
}
