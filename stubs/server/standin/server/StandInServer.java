/*
 * Stand-in for the app's server (SfTaxService): not the real service. A small HTTP server on
 * loopback that checks each request's wirelesscode the way the stand-in signing library makes it and
 * answers the app's messages with XML shaped for XmlParserManager. Lists come from the data folder
 * (System property solvivo.server.data, default stubs/data); taxes are computed by TaxRules.
 *
 * Start: java -cp <classes> [-Dsolvivo.server.port=18080] standin.server.StandInServer
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class StandInServer {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final String SIGN_PREFIX = "SolviVoSec stand-in|";
	private static final String CODE_PARAM = "&wirelesscode=";
	private static final String UPDATE_FILE = "update.placeholder";

	private static volatile String newestVersion = System.getProperty("solvivo.server.newversion", "1.0");
	private static final AtomicInteger huoyueCount = new AtomicInteger();
	private static volatile String lastHuoyueJkname;
	private static volatile String lastHuoyueCity;

	private final HttpServer server;
	private final ExecutorService executor;
	private final File dataDir;

	private StandInServer(HttpServer server, ExecutorService executor, File dataDir) {
		this.server = server;
		this.executor = executor;
		this.dataDir = dataDir;
	}

	/** Starts on 127.0.0.1; port 0 takes a free port. */
	public static StandInServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		ExecutorService executor = Executors.newCachedThreadPool();
		final StandInServer s = new StandInServer(http, executor,
				new File(System.getProperty("solvivo.server.data", "stubs/data")));
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				try {
					s.route(ex);
				} catch (Exception e) {
					e.printStackTrace();
					s.send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF8));
				} finally {
					ex.close();
				}
			}
		});
		http.setExecutor(executor);
		http.start();
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** Newest version the update check offers; null goes back to the System property (default "1.0"). */
	public static void setNewestVersion(String version) {
		newestVersion = version != null ? version : System.getProperty("solvivo.server.newversion", "1.0");
	}

	public static String newestVersion() {
		return newestVersion;
	}

	/** Number of tongjicalculate_huoyue requests received since the last reset. */
	public static int huoyueCount() {
		return huoyueCount.get();
	}

	public static String lastHuoyueJkname() {
		return lastHuoyueJkname;
	}

	public static String lastHuoyueCity() {
		return lastHuoyueCity;
	}

	public static void resetHuoyue() {
		huoyueCount.set(0);
		lastHuoyueJkname = null;
		lastHuoyueCity = null;
	}

	public static void main(String[] a) throws Exception {
		StandInServer s = start(Integer.parseInt(System.getProperty("solvivo.server.port", "18080")));
		System.out.println("Stand-in server for SfTaxService on http://127.0.0.1:" + s.port() + "/ (data: "
				+ s.dataDir.getAbsolutePath() + ")");
		Thread.currentThread().join();
	}

	/** Signature of the stand-in library: FNV-1a 64-bit over the UTF-8 bytes of prefix + text. */
	static String sign(String text) {
		long h = 0xcbf29ce484222325L;
		for (byte b : (SIGN_PREFIX + text).getBytes(UTF8)) {
			h ^= (b & 0xff);
			h *= 0x100000001b3L;
		}
		return String.format("%016x", h);
	}

	private void route(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if ("/SfTaxService".equals(path)) {
			service(ex);
		} else if (path.startsWith("/wap/")) {
			wapPage(ex, path.substring("/wap/".length()));
		} else if (path.startsWith("/img/") && path.substring(5).matches("[A-Za-z0-9_-]+\\.png")
				&& new File(dataDir, path.substring(5)).isFile()) {
			send(ex, 200, "image/png", Files.readAllBytes(new File(dataDir, path.substring(5)).toPath()));
		} else if ("/download/Calculator.apk".equals(path)) {
			send(ex, 200, "application/vnd.android.package-archive",
					Files.readAllBytes(new File(dataDir, UPDATE_FILE).toPath()));
		} else {
			send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(UTF8));
		}
	}

	private void service(HttpExchange ex) throws IOException {
		String raw = ex.getRequestURI().getRawQuery();
		int at = raw == null ? -1 : raw.indexOf(CODE_PARAM);
		if (at < 0 || !sign(raw.substring(0, at)).equals(raw.substring(at + CODE_PARAM.length()))) {
			send(ex, 403, "text/plain; charset=utf-8", "wrong wirelesscode".getBytes(UTF8));
			return;
		}
		Map<String, String> p = new LinkedHashMap<String, String>();
		for (String pair : raw.substring(0, at).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String name = String.valueOf(p.get("messagename"));
		String base = "http://" + host(ex);
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<root>");
		if ("getLoanRate".equals(name)) {
			for (Map<String, String> row : table("loan_rates.tsv")) {
				element(x, "item", row);
			}
		} else if ("loanrate".equals(name)) {
			fields(x, TaxRules.rates());
		} else if ("getWapUrl".equals(name)) {
			String range = "?city=" + enc(p.get("city")) + "&min=" + enc(p.get("min")) + "&max=" + enc(p.get("max"));
			tag(x, "newhouseurl", base + "/wap/xf" + range);
			tag(x, "esfurl", base + "/wap/esf" + range);
		} else if ("ShuiFeiSFCal".equals(name)) {
			element(x, "Data", TaxRules.newHome(num(p.get("area")), num(p.get("PricePer")),
					TaxRules.YES.equals(p.get("IsFirstHouse"))));
		} else if ("getTxJiSuanQi".equals(name)) {
			element(x, "Data", TaxRules.secondHand(num(p.get("Area")), num(p.get("Price")), num(p.get("Price2")),
					p.get("CaculateType"), p.get("HouseType"), TaxRules.YES.equals(p.get("IsFirstHouse")),
					TaxRules.YES.equals(p.get("IsOnlyHouse")), p.get("YearType")));
		} else if ("buyHousePage".equals(name)) {
			buyHousePage(x, base, p.get("city"));
		} else if ("tongjicalculate_huoyue".equals(name)) {
			lastHuoyueCity = p.get("city");
			lastHuoyueJkname = p.get("jkname");
			tag(x, "result", "100");
			tag(x, "message", "ok");
			tag(x, "count", String.valueOf(huoyueCount.incrementAndGet()));
		} else if ("checkupdate".equals(name)) {
			checkUpdate(x, base, ex.getRequestHeaders().getFirst("version"));
		} else {
			send(ex, 404, "text/plain; charset=utf-8", ("unknown messagename " + name).getBytes(UTF8));
			return;
		}
		x.append("</root>\n");
		send(ex, 200, "text/xml; charset=utf-8", x.toString().getBytes(UTF8));
	}

	private void buyHousePage(StringBuilder x, String base, String city) throws IOException {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		List<Map<String, String>> fallback = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : table("buyhouse.tsv")) {
			if (row.get("city").equals(city)) {
				rows.add(row);
			} else if ("*".equals(row.get("city"))) {
				fallback.add(row);
			}
		}
		if (rows.isEmpty()) {
			rows = fallback;
		}
		String c = "?city=" + enc(city);
		tag(x, "state", "100");
		tag(x, "message", "success");
		tag(x, "total", String.valueOf(rows.size()));
		tag(x, "newhouse", base + "/wap/xf" + c);
		tag(x, "esf", base + "/wap/esf" + c);
		tag(x, "fangjia", base + "/wap/fangjia" + c);
		tag(x, "more", base + "/wap/news" + c);
		for (Map<String, String> row : rows) {
			Map<String, String> item = new LinkedHashMap<String, String>(row);
			item.remove("city");
			item.put("imagepath", base + "/img/" + item.remove("image"));
			item.put("newsurl", base + "/wap/news" + c + "&id=" + enc(row.get("newsid")));
			element(x, "news", item);
		}
	}

	private void checkUpdate(StringBuilder x, String base, String clientVersion) throws IOException {
		String client = clientVersion == null ? null : URLDecoder.decode(clientVersion, "UTF-8");
		boolean newer = client != null && !client.isEmpty() && compareVersions(newestVersion, client) > 0;
		tag(x, "code", "100");
		tag(x, "newversion", newer ? newestVersion : "");
		tag(x, "isupdate", newer ? "1" : "0");
		tag(x, "describe", newer ? "新版本 " + newestVersion : "");
		tag(x, "url", newer ? base + "/download/Calculator.apk" : "");
		tag(x, "size", newer ? String.valueOf(new File(dataDir, UPDATE_FILE).length()) : "");
	}

	/** Dotted versions compared part by part as numbers; a part that is not a number counts as 0. */
	static int compareVersions(String a, String b) {
		String[] pa = a.trim().split("\\.");
		String[] pb = b.trim().split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int d = Long.compare(part(pa, i), part(pb, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static long part(String[] parts, int i) {
		try {
			return i < parts.length ? Long.parseLong(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The pages the returned links open: a plain HTML page naming the list and its filters. */
	private void wapPage(HttpExchange ex, String kind) throws IOException {
		Map<String, String> titles = new LinkedHashMap<String, String>();
		titles.put("xf", "新房列表");
		titles.put("esf", "二手房列表");
		titles.put("fangjia", "查房价");
		titles.put("news", "购房资讯");
		if (!titles.containsKey(kind)) {
			send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(UTF8));
			return;
		}
		StringBuilder h = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>")
				.append(titles.get(kind)).append("</title></head><body>\n<!-- stand-in page of the app's server -->\n<h1>")
				.append(titles.get(kind)).append("</h1>\n<ul>\n");
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					h.append("<li>").append(esc(URLDecoder.decode(pair.substring(0, eq), "UTF-8"))).append(": ")
							.append(esc(URLDecoder.decode(pair.substring(eq + 1), "UTF-8"))).append("</li>\n");
				}
			}
		}
		h.append("</ul>\n</body></html>\n");
		send(ex, 200, "text/html; charset=utf-8", h.toString().getBytes(UTF8));
	}

	/** A tab-separated data file: '#' lines are comments, the first other line names the columns. */
	private List<Map<String, String>> table(String file) throws IOException {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		String[] head = null;
		for (String line : Files.readAllLines(new File(dataDir, file).toPath(), UTF8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] cells = line.split("\t", -1);
			if (head == null) {
				head = cells;
				continue;
			}
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (int i = 0; i < head.length; i++) {
				row.put(head[i], i < cells.length ? cells[i] : "");
			}
			rows.add(row);
		}
		return rows;
	}

	private String host(HttpExchange ex) {
		String h = ex.getRequestHeaders().getFirst("Host");
		return h != null && !h.isEmpty() ? h : "127.0.0.1:" + port();
	}

	private void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void element(StringBuilder x, String name, Map<String, String> fields) {
		x.append('<').append(name).append('>');
		fields(x, fields);
		x.append("</").append(name).append('>');
	}

	private static void fields(StringBuilder x, Map<String, String> fields) {
		for (Map.Entry<String, String> f : fields.entrySet()) {
			tag(x, f.getKey(), f.getValue());
		}
	}

	private static void tag(StringBuilder x, String name, String value) {
		x.append('<').append(name).append('>').append(esc(value)).append("</").append(name).append('>');
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String enc(String s) throws UnsupportedEncodingException {
		return s == null ? "" : URLEncoder.encode(s, "UTF-8");
	}

	private static double num(String s) {
		try {
			return s == null ? 0 : Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
