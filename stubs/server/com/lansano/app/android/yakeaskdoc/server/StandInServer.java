// Stand-in for the app's web server in tests: answers the app's requests from in-memory state seeded by stubs/server/seed.json.
package com.lansano.app.android.yakeaskdoc.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * Answers every request by the last path segment (the script name ssNN before ".sevtag2", see route()),
 * with parameters read by their neutral names (ak, pp1, pp43 ...) from the query, a form body or a multipart body.
 * All state is the table map {@link #rows(String)}: seed tables plus those the requests create.
 */
public class StandInServer {
	/**
	 * Each of these space-separated key lists is handed to pick(), so the order of the words is
	 * the order of the keys in the JSON answer, and every listed key appears even when the row
	 * lacks it (as ""). Adding a word here adds a key to every answer built from that list.
	 */
	static final String HOSP = "id addr distance hosplevel hospname lat lng zhiding smallpic tesezhuanke yewuleixing isvip keshiitem leixing tel shangwutongurl city province";
	static final String EXPERT = "id expertname hospname zhicheng zhichengtag keshi zhiliaojibing shanchang pageurl jianjie menzhenquyu guahaofei menzhenshijian";
	static final String NEWS = "id typeid typename title keywords shorttitle description money writer pubdate body click pinglun smallpic province city status";
	static final String RATING = "pingjiatime pingjianeirong fuwudengji zhuanjiadengji xiaofeijiagedengji";
	static final String COMMENT = "cid newsid typeid comments dingnums ctime city status";
	static final String DISEASE = "id jibingname pinyin keshi keshi2 keywords zhengzhuang buwei jiancha xiangguanjibing gaishu bingyin zhengzhuangmiaoshu zhiliao yufang zhenduanjianbie bingfazheng param1 param2";
	static final String USER_S = "userid qqlogin hasblack qqface qqnickname username rolename email sex province_name city_name path face signed hasfollow isdoctor isadmin onenotice onemessage groupname";
	static final String USER_I = "age count_score count_follow count_followed count_group count_topic count_comment count_favtopic count_notice count_message count_result1 count_result2";
	static final String TOPIC = "topicid groupid userid title count_comment count_view count_love istop isshow isclose color isposts haspic addtime uptime username face content referusername refercontent commentid referid photo rolename count_score city_name picaddr pic_bwidth pic_bheight pic_swidth pic_sheight groupname groupmname hasjoined adurl";
	static final String GROUP = "groupid paixu groupname groupmname groupdesc path groupicon isshow";

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	/**
	 * The seed text is kept so that reset() can parse a fresh copy; reusing the parsed maps would
	 * keep rows that earlier requests changed.
	 */
	private final String seed;
	/**
	 * Each table is a list of rows, and each row maps column names to string values. Tables
	 * missing from the seed are created empty the first time t() asks for them.
	 */
	private final Map<String, List<Map<String, String>>> db;
	/**
	 * Uploaded bytes by the name upload() gave them. That name is built from the map's size, so
	 * the map also works as the counter for new file names.
	 */
	private final Map<String, byte[]> files = new HashMap<>();
	private final List<String> log = new ArrayList<>();
	private final HttpServer http;
	/**
	 * Reported in updateinfo.xml. 3 is the starting value, and reset() restores it.
	 */
	private int updateVersion = 3;
	// the request being answered
	private Map<String, String> p;
	/**
	 * File parts of a multipart body, keyed "field|filename". This field and the others around it
	 * are set by read() for each request and are only valid while handle() holds the lock.
	 */
	private Map<String, byte[]> up;
	/**
	 * The response content type. read() sets it to plain text, and a handler or handle() changes
	 * it when the answer is JSON, HTML, XML, an image or the apk.
	 */
	private String host, path, query, type;

	public static StandInServer start() {
		try {
			// The path is relative, so the process must run with the project root as its working
			// directory. A read failure is rethrown unchecked so callers need no throws clause.
			return new StandInServer(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	StandInServer(String seed) throws IOException {
		this.seed = seed;
		db = gson.fromJson(seed, new TypeToken<Map<String, List<Map<String, String>>>>() {}.getType());
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		// Daemon threads keep the server's worker threads from holding the JVM open once the test
		// code finishes.
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in-server");
			t.setDaemon(true);
			return t;
		}));
		http.start();
	}

	public int port() { return http.getAddress().getPort(); }

	/** Version in updateinfo.xml (3 = the app's own, so the start goes home). */
	public synchronized void setUpdateVersion(int v) { updateVersion = v; }

	/** Back to the seed data, with no uploads, requests or settings left from earlier tests. */
	public synchronized void reset() {
		// The same map object is emptied and refilled because db is final and held by reference.
		db.clear();
		db.putAll(gson.fromJson(seed, new TypeToken<Map<String, List<Map<String, String>>>>() {}.getType()));
		files.clear();
		log.clear();
		updateVersion = 3;
	}

	/** Changes an app setting of ss105 (groupid, keshi, jumptag). */
	public synchronized void setSetting(String key, String value) { setting().put(key, value); }

	/** The live rows of a table: users, topics, replies, favs, follows, blacks, praises, reports, messages
	 * (type "0" notice / "1" letter), ratings, comments, votes, feedback, visits, chats, devices, hospitals ... */
	public synchronized List<Map<String, String>> rows(String table) { return t(table); }

	/** An uploaded file by the name the server gave it (the user's face, a topic's picaddr). */
	public synchronized byte[] file(String name) { return files.get(name); }

	/** Every request so far: "METHOD host/path?query". */
	public synchronized List<String> requests() { return new ArrayList<>(log); }

	private void handle(HttpExchange ex) throws IOException {
		byte[] out;
		int code = 200;
		// Reading, routing and building the answer all happen under this lock, so the per-request
		// fields and the tables are never touched by two requests at once. Only the sending
		// happens outside the lock.
		synchronized (this) {
			try {
				read(ex);
				Object r = route();
				// Only a Map answer is labelled JSON. A plain String such as "ok" or "e101" keeps
				// the type that read() or the handler set, and a byte[] is sent as it is.
				if (r instanceof Map) type = "application/json; charset=utf-8";
				out = r instanceof byte[] ? (byte[]) r : (r instanceof String ? (String) r : gson.toJson(r)).getBytes(StandardCharsets.UTF_8);
			} catch (Exception e) {
				// Any exception becomes a 500 answer whose body is the exception's toString, so a
				// client sees the error text rather than a dropped connection.
				e.printStackTrace();
				code = 500;
				type = "text/plain; charset=utf-8";
				out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			}
		}
		ex.getResponseHeaders().set("Content-Type", type);
		// For HttpServer, -1 means no body at all, while 0 would mean a chunked body. An empty
		// answer, such as thirdPartyCheck() without an openid, is therefore sent with no body.
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		if (out.length > 0) ex.getResponseBody().write(out);
		ex.close();
	}

	private void read(HttpExchange ex) throws IOException {
		// A missing Host header becomes the text "null", which then appears in the log and in
		// generated URLs.
		host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
		path = ex.getRequestURI().getRawPath();
		query = ex.getRequestURI().getRawQuery();
		type = "text/plain; charset=utf-8";
		// The request is logged before its parameters are parsed, so requests() also lists
		// requests that later fail.
		log.add(ex.getRequestMethod() + " " + host + path + (query == null ? "" : "?" + query));
		p = new HashMap<>();
		up = new HashMap<>();
		// The query is parsed first. Because form() only fills names that are still free, a query
		// parameter beats a same-named parameter in a urlencoded body. multipart() uses put, so a
		// multipart field replaces a query parameter of the same name.
		form(query);
		byte[] body = ex.getRequestBody().readAllBytes();
		String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (ct.startsWith("multipart/")) multipart(body, ct.substring(ct.indexOf("boundary=") + 9));
		else form(new String(body, StandardCharsets.UTF_8));
	}

	private void form(String s) {
		if (s == null || s.isEmpty()) return;
		// Pairs without "=" or with an empty name are dropped. For "a=1&a=2" only a=1 is kept.
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) p.putIfAbsent(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
		}
	}

	private static String dec(String s) {
		try {
			// This turns + into a space and decodes %xx as UTF-8. A malformed escape makes it
			// throw, and the raw text is then kept instead.
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private void multipart(byte[] body, String boundary) {
		// ISO-8859-1 maps each byte to exactly one char and back again, so binary file data
		// survives the string splitting. The bytes are recovered exactly by getBytes with the same
		// charset.
		String all = new String(body, StandardCharsets.ISO_8859_1);
		// Quotes around the boundary value are removed before it is used. The preamble before the
		// first delimiter and the closing "--" piece have no blank line, so the check on the next
		// line skips them.
		for (String part : all.split(Pattern.quote("--" + boundary.replace("\"", "")))) {
			int i = part.indexOf("\r\n\r\n");
			if (i < 0) continue;
			String head = part.substring(0, i), value = part.substring(i + 4);
			// The CRLF that comes before the next delimiter belongs to the framing, not to the
			// value, so it is removed.
			if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
			String name = attr(head, "name");
			if (name == null) continue;
			byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
			// A part with a filename is kept as bytes under "name|filename". Any other part is
			// decoded again as UTF-8 and becomes an ordinary parameter.
			if (attr(head, "filename") != null) up.put(name + "|" + attr(head, "filename"), bytes);
			else p.put(name, new String(bytes, StandardCharsets.UTF_8));
		}
	}

	private static String attr(String head, String key) {
		// Searching for a leading space plus key=" keeps key "name" from matching inside
		// filename=". For `form-data; name="pp60"; filename="a.png"`, name gives pp60 and filename
		// gives a.png. The +3 skips the space, the = and the opening quote.
		int i = head.indexOf(" " + key + "=\"");
		return i < 0 ? null : head.substring(i + key.length() + 3, head.indexOf('"', i + key.length() + 3));
	}

	/** Dispatch table: script name (last path segment before ".") -> answer. */
	private Object route() throws IOException {
		// Fixed URLs are recognised by their path endings before any script lookup, so they answer
		// no matter which folder they sit under.
		if (path.endsWith("/updateinfo.xml")) return updateInfo();
		if (path.endsWith(".apk")) return apk();
		if (path.endsWith("/users/show.json")) return weiboUser();
		if (path.endsWith("/user/get_user_info")) return qqUser();
		String seg = path.substring(path.lastIndexOf('/') + 1);
		// These five scripts are refused with e101 before dispatch unless signedIn() accepts the
		// acting user.
		if (seg.matches("ss(75|83|90|93|95)\\..*") && !signedIn()) return "e101"; // member calls that carry the acting user's password
		// Everything from the first dot onward is dropped, so "ss57.sevtag2" dispatches as "ss57".
		switch (seg.replaceAll("\\..*", "")) {
		// family A: appu/appename/u1/ssNN.sevtag2
		case "ss1": device(); return "ok";                                        // start ping
		case "ss105": device(); return pick(setting(), "groupid keshi jumptag");  // app settings
		case "ss4": return consultPage();                                          // consult chat page (html)
		// The chat is stored with no check that the hospital exists.
		case "ss27": add("chats", "ak", ak(), "hospid", p("pp13"), "html", p("pp28"), "addtime", now()); return "ok";
		case "ss5": return hospitals(h -> hasKeshi(h, p("pp8")));                  // hospital list
		case "ss45": return hospitals(h -> like(h, p("pp92"), "hospname addr tesezhuanke keshi")); // search
		case "ss106": return redirect();                                           // auto-redirect hospital
		case "ss10": return visit();                                               // consult/visit log
		case "ss21": return rows(find("hospitals", "id", p("pp10")), h -> pick(h, "id jiaotongzhinan weburl keshi shifouyibao hospdescription adurl lng lat"));
		case "ss7": return ratings(3);                                             // ratings summary
		case "ss13": return ratings(Integer.MAX_VALUE);                            // ratings list
		case "ss41": return rows(where("experts", "hospid", p("pp10")), this::expert); // experts of hospital
		case "ss43": return hospitalNews();                                        // news of hospital
		case "ss11": return rate();                                                // submit rating
		case "ss15": return rows(find("hospitals", "id", p("pp10")), this::hosp);  // hospital by id
		case "ss44": return rows(expertHospital(), this::hosp);                    // hospital of expert
		case "ss28": return departments();                                         // departments of hospital
		case "ss29": return experts();                                             // experts list
		case "ss30": return rows(find("experts", "id", p("pp10")), this::expert);  // expert detail
		case "ss36": return newsDetail();                                          // news detail
		// Comments of news pp36, newest first, paged by pp3 (page) and pp4 (size).
		case "ss37": return rows(page(sorted(where("comments", "newsid", p("pp36")), "ctime"), "pp3", "pp4"), c -> pick(c, COMMENT));
		case "ss38": return vote();                                                // vote comment
		case "ss39": return comment();                                             // news comment
		case "ss12": add("feedback", "ak", ak(), "contact", p("pp11"), "content", p("pp12"), "addtime", now()); return "ok";
		case "ss46": return diseases();                                            // disease list/search
		case "ss51": return rows(find("diseases", "id", p("pp10")), d -> pick(d, DISEASE)); // disease detail
		case "ss23": return nearbyHospitals();                                     // nearby hospitals
		case "ss24": return nearbyDrugstores();                                    // nearby drugstores
		// family B: myburl + murl + ssNN.sevtag2
		case "ss99": return unread(p("pp43"), null) > 0 ? "1" : "0";               // unread flag
		case "ss91": return markRead();                                            // mark read
		case "ss76": return user(p("pp43")) == null ? "e101" : userJson(user(p("pp43")), p("pp43"), ""); // own profile
		// Same profile as ss76, but pp50 limits the topic and reply counts to one group.
		case "ss103": return user(p("pp43")) == null ? "e101" : userJson(user(p("pp43")), p("pp43"), p("pp50")); // counters
		case "ss57": return login();                                               // login
		case "ss101": return thirdPartyCheck();                                    // 3rd-party login check
		case "ss55": return register(false);                                       // register
		case "ss100": return register(true);                                       // 3rd-party register + avatar
		case "ss77": return updateProfile();                                       // update profile
		case "ss78": return avatar();                                              // avatar upload
		case "ss79": return changePassword();                                      // change password
		case "ss59": return groupTopics();                                         // group topics
		case "ss102": return rows(find("groups", "groupid", p("pp50")), this::groupJson); // group info
		// ss63 and ss64 share one handler. A picture is attached only when the multipart body has
		// a file part named pp60.
		case "ss63": case "ss64": return publish();                                // topic (+photo)
		case "ss66": case "ss67": return reply();                                  // reply (+photo)
		case "ss75": return praise();                                              // praise reply
		case "ss81": return favourite(true);                                       // favourite topic
		case "ss97": return favourite(false);                                      // unfavourite topic
		case "ss82": return rows(page(favTopics(p("pp43")), "pp52", "pp53"), this::topicJson); // my favourites
		// The user's own topics, kept only if the search word pp63 appears in the title or
		// content, newest first.
		case "ss87": return rows(page(sorted(filter(where("topics", "userid", p("pp43")), x -> like(x, p("pp63"), "title content")), "addtime"), "pp52", "pp53"), this::topicJson);
		case "ss88": return rows(page(sorted(where("replies", "userid", p("pp43")), "addtime"), "pp52", "pp53"), this::replyJson);
		// Messages received by pp43 whose type equals pp84, where "0" is a notice and "1" a
		// letter, newest first.
		case "ss90": return rows(page(sorted(filter(where("messages", "touserid", p("pp43")), m -> m.get("type").equals(p("pp84"))), "addtime"), "pp52", "pp53"), m -> messageJson(m, false));
		// Letters (type "1") sent by pp43, shown from the receiver's side by messageJson(m, true).
		case "ss95": return rows(page(sorted(filter(where("messages", "userid", p("pp43")), m -> m.get("type").equals("1")), "addtime"), "pp52", "pp53"), m -> messageJson(m, true));
		case "ss84": return friends();                                             // following / fans
		case "ss104": return userSpace();                                          // user space
		case "ss83": return toggle("follows", "guanzhuok", "qxguanzhuok");         // follow / unfollow
		case "ss93": return toggle("blacks", "blackok", "qxblackok");              // blacklist
		case "ss89": return letter();                                              // send letter
		// TopicDetailActivity (family B)
		case "ss68": return topicDetail();                                         // topic by pp55
		case "ss69": return replyPage(where("replies", "topicid", p("pp55")));     // replies of topic pp55, paged
		// Same as ss69, but only the replies whose author is pp43.
		case "ss70": return replyPage(filter(where("replies", "topicid", p("pp55")), r -> r.get("userid").equals(p("pp43")))); // only the author pp43
		case "ss94": add("reports", "userid", p("pp43"), "reporter", p("pp77"), "content", p("pp58"), "addtime", now()); return "reportok";
		default:
			// Only names shaped like ssNN with an extension fail as an unknown script. Any other
			// segment falls through to the file, image and HTML answers below.
			if (seg.matches("ss\\d+\\..*")) throw new IllegalArgumentException("no such script: " + seg);
		}
		// A name given by upload() is served from memory. Its type is PNG only when the name ends
		// in .png, and JPEG otherwise.
		if (files.containsKey(seg)) {
			type = seg.endsWith(".png") ? "image/png" : "image/jpeg";
			return files.get(seg);
		}
		// Any other image name, with its extension matched in any case, gets a picture drawn from
		// the name by image().
		if (seg.matches("(?i).+\\.(png|jpe?g|gif)")) return image(seg);
		type = "text/html; charset=utf-8";
		// Anything else gets a small HTML page that echoes the host and path.
		return "<html><head><title>" + host + "</title></head><body><h1>" + host + "</h1><p>" + path + "</p></body></html>";
	}

	// ---------- family A ----------

	private void device() {
		// Each non-empty ak is recorded once, on the first start ping or settings call that
		// carries it. An empty ak is not recorded.
		if (!ak().isEmpty() && find("devices", "ak", ak()) == null) add("devices", "ak", ak(), "addtime", now());
	}

	private String consultPage() {
		// Everything after "pp9=" in the raw query is taken, so the value is still percent-encoded
		// and includes any parameters that follow. It matches a hospital only when pp9 comes last
		// and the stored shangwutongurl has exactly that encoded form.
		String url = query != null && query.contains("pp9=") ? query.substring(query.indexOf("pp9=") + 4) : "";
		Map<String, String> h = find("hospitals", "shangwutongurl", url);
		type = "text/html; charset=utf-8";
		return "<html><body><h3>" + (h == null ? url : h.get("hospname")) + "</h3><div id=\"scroller\">"
				+ (h == null ? "" : h.get("tel")) + "</div><iframe id=\"chatwordsFrame\"></iframe></body></html>";
	}

	private Object hospitals(Predicate<Map<String, String>> test) {
		// The region filter of pp49/pp85 is applied first, then the caller's test (department for
		// ss5, search word for ss45).
		List<Map<String, String>> l = filter(filter(t("hospitals"), this::inRegion), test);
		// reversed() turns the whole comparator around, so the sort is descending on both keys. A
		// zhiding of "1" comes before "0", and where zhiding is equal, 12 hits come before 3. hits
		// is compared as a number, zhiding as a string.
		l.sort(Comparator.comparing((Map<String, String> h) -> h.get("zhiding")).thenComparing(h -> num(h.get("hits"))).reversed());
		return rows(page(l, "pp52", "pp53"), this::hosp);
	}

	private boolean inRegion(Map<String, String> h) {
		String prov = p("pp49"), city = p("pp85");
		// An empty province matches every province. An empty city, or the literal value 不限城市,
		// matches every city.
		return (prov.isEmpty() || prov.equals(h.get("province"))) && (city.isEmpty() || city.equals("不限城市") || city.equals(h.get("city")));
	}

	private static boolean hasKeshi(Map<String, String> h, String keshi) {
		// keshiitem is a comma list, and the match is by prefix: keshi "ab" matches the item "abc"
		// but not "cab". An empty keshi matches every hospital.
		return keshi.isEmpty() || Arrays.stream(h.get("keshiitem").split(",")).anyMatch(i -> i.startsWith(keshi));
	}

	private Object redirect() {
		// The first hospital in table order that passes all four checks wins. When none does, the
		// answer still has all three keys, each "".
		for (Map<String, String> h : t("hospitals"))
			if (inRegion(h) && hasKeshi(h, p("pp8")) && "1".equals(h.get("isvip")) && !h.get("shangwutongurl").isEmpty())
				return pick(Map.of("hospid", h.get("id"), "shangwutongurl", h.get("shangwutongurl"), "hospname", h.get("hospname")), "hospid shangwutongurl hospname");
		return pick(Map.of(), "hospid shangwutongurl hospname");
	}

	private String visit() {
		// The hospital id is read from pp13, or pp5 when pp13 is empty, and the category from
		// pp14, or pp31. Raising hits here moves the hospital up in the order used by hospitals().
		String id = p("pp13").isEmpty() ? p("pp5") : p("pp13");
		add("visits", "ak", ak(), "hospid", id, "district", p("pp7"), "category", p("pp14").isEmpty() ? p("pp31") : p("pp14"), "keshi", p("pp8"), "addtime", now());
		Map<String, String> h = find("hospitals", "id", id);
		if (h != null) h.put("hits", String.valueOf(num(h.get("hits")) + 1));
		return "ok";
	}

	private Map<String, Object> hosp(Map<String, String> h) {
		Map<String, Object> m = pick(h, HOSP);
		m.put("hits", num(h.get("hits")));
		List<Map<String, String>> r = where("ratings", "hospid", h.get("id"));
		double sum = 0;
		// Each rating adds the mean of its three scores, and a score that is not a number counts
		// as 0.
		for (Map<String, String> x : r) sum += (dbl(x.get("fuwudengji")) + dbl(x.get("zhuanjiadengji")) + dbl(x.get("xiaofeijiagedengji"))) / 3;
		// The mean over all ratings is rounded to one decimal. For ratings of 5,4,3 (mean 4.0) and
		// 5,5,4 (mean 4.667), the average is 4.333; times 10 that rounds to 43, giving 4.3. With
		// no ratings the value is 0.0.
		m.put("pingjia", r.isEmpty() ? 0.0 : Math.round(sum / r.size() * 10) / 10.0);
		return m;
	}

	private Object ratings(int max) {
		// Newest first. The count is the total number of ratings while the rows are cut to max, so
		// ss7 reports every rating but shows 3 of them.
		List<Map<String, String>> r = sorted(where("ratings", "hospid", p("pp10")), "pingjiatime");
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("pingjiaCount", String.valueOf(r.size()));
		m.put("rows", r.stream().limit(max).map(x -> pick(x, RATING)).collect(Collectors.toList()));
		return m;
	}

	private String rate() {
		// A rating for an unknown hospital is refused. The scores are stored as sent, without any
		// range check.
		if (find("hospitals", "id", p("pp13")) == null) return "e101";
		add("ratings", "id", newId("ratings", "id"), "hospid", p("pp13"), "fuwudengji", p("pp15"), "zhuanjiadengji", p("pp16"),
				"xiaofeijiagedengji", p("pp17"), "pingjianeirong", p("pp18"), "pingjiatime", now(), "ak", ak());
		return "ok";
	}

	private Map<String, Object> expert(Map<String, String> e) {
		Map<String, Object> m = pick(e, EXPERT);
		Map<String, String> h = find("hospitals", "id", e.get("hospid"));
		// The hospital name is always taken from the hospital row, replacing any name stored on
		// the expert, and is "" when the hospital is missing.
		m.put("hospname", h == null ? "" : h.get("hospname"));
		return m;
	}

	private Map<String, String> expertHospital() {
		Map<String, String> e = find("experts", "id", p("pp10"));
		// null when either the expert or its hospital is missing, which rows() turns into an empty
		// list.
		return e == null ? null : find("hospitals", "id", e.get("hospid"));
	}

	private Map<String, Object> news(Map<String, String> n) {
		Map<String, Object> m = pick(n, NEWS);
		// pinglun is always counted from the comments table, not read from the stored row.
		m.put("pinglun", String.valueOf(where("comments", "newsid", n.get("id")).size()));
		return m;
	}

	private Object hospitalNews() {
		List<Map<String, String>> l = sorted(where("news", "hospid", p("pp10")), "pubdate");
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("totalCount", String.valueOf(l.size()));
		// All news of the hospital, unpaged, with body removed from each row. Unlike the paged
		// lists, totalCount here is a string.
		m.put("rows", l.stream().map(n -> { Map<String, Object> x = news(n); x.remove("body"); return x; }).collect(Collectors.toList()));
		return m;
	}

	private Object newsDetail() {
		Map<String, String> n = find("news", "id", p("pp10"));
		// The click count is raised before the row is rendered, so the answer already shows the
		// new count.
		if (n != null) n.put("click", String.valueOf(num(n.get("click")) + 1));
		return rows(n, this::news);
	}

	private Object departments() {
		Map<String, String> h = find("hospitals", "id", p("pp13"));
		List<Map<String, String>> l = new ArrayList<>();
		// Each comma-separated department becomes a one-key row, so page() can slice them like
		// table rows. An unknown hospital gives an empty list.
		if (h != null) for (String k : h.get("keshi").split(",")) l.add(Map.of("keshi", k));
		return rows(page(l, "pp3", "pp4"), k -> pick(k, "keshi"));
	}

	private Object experts() {
		// Both filters use like(), so an empty pp7 or pp29 lets every expert through.
		List<Map<String, String>> l = filter(where("experts", "hospid", p("pp13")), e -> like(e, p("pp7"), "keshi") && like(e, p("pp29"), "expertname"));
		return rows(page(l, "pp3", "pp4"), this::expert);
	}

	private String vote() {
		Map<String, String> c = find("comments", "cid", p("pp37"));
		if (c == null) return "e101";
		// Each ak may vote once per comment. A second vote answers e102 and changes nothing.
		for (Map<String, String> v : where("votes", "cid", c.get("cid"))) if (v.get("ak").equals(ak())) return "e102";
		add("votes", "cid", c.get("cid"), "ak", ak());
		c.put("dingnums", String.valueOf(num(c.get("dingnums")) + 1));
		return "dingok";
	}

	private String comment() {
		if (find("news", "id", p("pp36")) == null) return "e101";
		// Checked after the news lookup, so an unknown news id answers e101 even when the text is
		// also too short.
		if (p("pp39").length() < 2) return "short";
		add("comments", "cid", newId("comments", "cid"), "newsid", p("pp36"), "typeid", p("pp35"), "comments", p("pp39"),
				"dingnums", "0", "ctime", now(), "city", p("pp6"), "status", "1");
		return "ok";
	}

	private Object diseases() {
		List<Map<String, String>> l = filter(t("diseases"), d -> like(d, p("pp93"), "jibingname pinyin"));
		// Sorted by pinyin in ascending order and not paged.
		l.sort(Comparator.comparing(d -> d.get("pinyin")));
		return rows(l, d -> pick(d, "id jibingname pinyin"));
	}

	private Object nearbyHospitals() {
		// No region filter here: every hospital is sorted by distance from pp19/pp20.
		List<Map<String, String>> l = byDistance(t("hospitals"));
		return rows(page(l, "pp52", "pp53"), h -> {
			Map<String, Object> m = hosp(h);
			// The computed distance replaces whatever distance value the hospital row had.
			m.put("distance", distance(h));
			return m;
		});
	}

	private Object nearbyDrugstores() {
		Map<String, Object> m = new LinkedHashMap<>();
		// Every drugstore is returned, nearest first, with no paging.
		m.put("results", byDistance(t("drugstores")).stream().map(d -> {
			Map<String, Object> x = pick(d, "uid name address lat lng distance detail_url");
			x.put("distance", distance(d));
			return x;
		}).collect(Collectors.toList()));
		return m;
	}

	private List<Map<String, String>> byDistance(List<Map<String, String>> l) {
		// The list is sorted as a copy, so the table's own order stays unchanged. distance()
		// returns text, which is parsed back into a number for comparing.
		List<Map<String, String>> r = new ArrayList<>(l);
		r.sort(Comparator.comparingLong(x -> Long.parseLong(distance(x))));
		return r;
	}

	/** Metres from the request's pp19/pp20 (lat/lng) to the row's lat/lng. */
	private String distance(Map<String, String> x) {
		// This is the haversine formula with an earth radius of 6371000 m, rounded to whole
		// metres. Points one degree of latitude apart on the same meridian come out as 111195. A
		// missing pp19 or pp20 is read as 0.
		double la1 = Math.toRadians(dbl(p("pp19"))), la2 = Math.toRadians(dbl(x.get("lat")));
		double dla = la2 - la1, dln = Math.toRadians(dbl(x.get("lng")) - dbl(p("pp20")));
		double a = Math.pow(Math.sin(dla / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dln / 2), 2);
		return String.valueOf(Math.round(2 * 6371000 * Math.asin(Math.sqrt(a))));
	}

	// ---------- family B: users ----------

	private Map<String, String> user(String id) { return find("users", "userid", id); }

	/** The acting user (pp77 where the call names another user in pp43) sent its own password in pp45; a third-party account signs in by its token. */
	private boolean signedIn() {
		// The account is accepted when pp45 equals its stored password, or whenever it has a
		// non-empty openid, in which case pp45 is not checked.
		Map<String, String> u = user(p("pp77").isEmpty() ? p("pp43") : p("pp77"));
		return u != null && (u.get("pwd").equals(p("pp45")) || !u.getOrDefault("openid", "").isEmpty());
	}

	private Map<String, Object> userJson(Map<String, String> u, String viewer, String group) {
		Map<String, Object> m = pick(u, USER_S);
		String id = u.get("userid");
		// Topic and reply counts honour the group filter, but the set of groups below is built
		// from every topic and reply of the user.
		List<Map<String, String>> topics = filter(where("topics", "userid", id), x -> group.isEmpty() || group.equals(x.get("groupid")));
		List<Map<String, String>> replies = filter(where("replies", "userid", id), x -> group.isEmpty() || group.equals(groupOf(x)));
		Set<String> groups = new LinkedHashSet<>();
		for (Map<String, String> x : where("topics", "userid", id)) groups.add(x.get("groupid"));
		for (Map<String, String> x : where("replies", "userid", id)) groups.add(groupOf(x));
		m.put("qqlogin", u.getOrDefault("openid", "").isEmpty() ? "0" : "1");
		m.put("rolename", role(u));
		// hasfollow and hasblack describe the viewer's relation to this user, so login passes the
		// user itself and friends() passes pp43.
		m.put("hasfollow", has("follows", viewer, id) ? "1" : "0");
		m.put("hasblack", has("blacks", viewer, id) ? "1" : "0");
		m.put("onenotice", latestUnread(id, "0"));
		m.put("onemessage", latestUnread(id, "1"));
		m.put("groupname", groups.stream().map(g -> find("groups", "groupid", g)).filter(g -> g != null).map(g -> g.get("groupname")).collect(Collectors.joining(",")));
		// Every numeric key first gets its stored value (0 when missing). The lines below then
		// overwrite all but count_result1 and count_result2 with live counts.
		for (String k : USER_I.split(" ")) m.put(k, num(u.get(k)));
		m.put("count_score", score(id));
		m.put("count_follow", where("follows", "userid", id).size());
		m.put("count_followed", where("follows", "touserid", id).size());
		m.put("count_group", groups.size());
		m.put("count_topic", topics.size());
		m.put("count_comment", replies.size());
		m.put("count_favtopic", where("favs", "userid", id).size());
		m.put("count_notice", unread(id, "0"));
		m.put("count_message", unread(id, "1"));
		return m;
	}

	/**
	 * Five points per topic and two per reply: 2 topics and 3 replies give 16.
	 */
	private int score(String id) { return 5 * where("topics", "userid", id).size() + 2 * where("replies", "userid", id).size(); }

	private String role(Map<String, String> u) {
		int s = score(u.get("userid"));
		// A stored rolename wins. Otherwise a score of at least 50 gives the first name, at least
		// 10 the second, and anything lower the third, so a score of 16 gives the middle one.
		return !u.getOrDefault("rolename", "").isEmpty() ? u.get("rolename") : s >= 50 ? "健康达人" : s >= 10 ? "热心会员" : "新手上路";
	}

	private boolean has(String table, String from, String to) {
		// True when any row goes from the first user to the second. The direction matters: a
		// follow by A of B is not one by B of A.
		for (Map<String, String> x : where(table, "userid", from)) if (x.get("touserid").equals(to)) return true;
		return false;
	}

	private int unread(String id, String kind) {
		// Only messages whose isread is exactly "0" count.
		return filter(where("messages", "touserid", id), m -> "0".equals(m.get("isread")) && (kind == null || kind.equals(m.get("type")))).size();
	}

	private String latestUnread(String id, String kind) {
		// The newest unread message comes first, so its content becomes onenotice or onemessage.
		// With none the value is "".
		List<Map<String, String>> l = sorted(filter(where("messages", "touserid", id), m -> "0".equals(m.get("isread")) && kind.equals(m.get("type"))), "addtime");
		return l.isEmpty() ? "" : l.get(0).get("content");
	}

	private String markRead() {
		// Every message of type pp84 sent to pp43 is marked read, whatever its current state.
		for (Map<String, String> m : where("messages", "touserid", p("pp43"))) if (m.get("type").equals(p("pp84"))) m.put("isread", "1");
		return "ok";
	}

	private Object login() {
		// The checks run in order, and the first failure gives the answer: no ak e104, no name
		// e103, unknown name and email e101, wrong password e102.
		if (ak().isEmpty()) return "e104";
		String name = p("pp44");
		if (name.isEmpty()) return "e103";
		Map<String, String> u = find("users", "username", name);
		if (u == null) u = find("users", "email", name);
		if (u == null) return "e101";
		// An account with an empty stored password, as a third-party account may have, can never
		// log in this way.
		if (u.get("pwd").isEmpty() || !u.get("pwd").equals(p("pp45"))) return "e102";
		return userJson(u, u.get("userid"), "");
	}

	private Object thirdPartyCheck() {
		// Without an openid the answer is empty, so handle() sends no body.
		if (p("pp86").isEmpty()) return "";
		// Both the openid and the login type pp89 must match. A match also stores the new token
		// pp88.
		for (Map<String, String> u : where("users", "openid", p("pp86")))
			if (u.get("logintype").equals(p("pp89"))) {
				u.put("token", p("pp88"));
				return userJson(u, u.get("userid"), "");
			}
		// An unknown third-party account gets the full profile shape with every text key "",
		// qqlogin "0" and every counter 0.
		Map<String, Object> m = pick(Map.of("qqlogin", "0"), USER_S);
		for (String k : USER_I.split(" ")) m.put(k, 0);
		return m;
	}

	private String register(boolean thirdParty) {
		if (ak().isEmpty()) return "e104";
		String name = p("pp44"), email = p("pp46");
		// Usernames must be unique. An email is checked for uniqueness only when one is given.
		if (name.isEmpty()) return "e103";
		if (find("users", "username", name) != null) return "e101";
		if (!email.isEmpty() && find("users", "email", email) != null) return "e102";
		Map<String, String> u = add("users", "userid", newId("users", "userid"), "username", name, "pwd", p("pp45"), "email", email,
				"devtype", p("pp47"), "sex", p("pp48"), "age", "0", "province_name", p("pp49"), "city_name", p("pp85"), "regcity", p("pp62"),
				"face", thirdParty ? upload("f") : "", "signed", "", "isdoctor", "0", "isadmin", "0", "addtime", now());
		if (thirdParty) { u.put("openid", p("pp86")); u.put("token", p("pp88")); u.put("logintype", p("pp89")); }
		// The answer is the new userid itself, counted as one more than the highest existing id.
		return u.get("userid");
	}

	private String updateProfile() {
		Map<String, String> u = user(p("pp43"));
		if (u == null) return "e103";
		Map<String, String> o = find("users", "username", p("pp44"));
		// The owner is compared by object identity, so a user who keeps the same name or email
		// passes, while any other user holding it gets e101 or e102.
		if (o != null && o != u) return "e101";
		o = find("users", "email", p("pp46"));
		if (!p("pp46").isEmpty() && o != null && o != u) return "e102";
		u.put("username", p("pp44"));
		u.put("sex", p("pp48"));
		// An empty age is stored as "0".
		u.put("age", p("pp72").isEmpty() ? "0" : p("pp72"));
		u.put("email", p("pp46"));
		u.put("province_name", p("pp73"));
		u.put("city_name", p("pp74"));
		return "upuserok";
	}

	private String avatar() {
		Map<String, String> u = user(p("pp43"));
		// The upload runs before the user check, so the file is kept under its new name even when
		// the answer is e101.
		String name = upload("f");
		if (u == null || name.isEmpty()) return "e101";
		u.put("face", name);
		return "uppicok";
	}

	private String changePassword() {
		Map<String, String> u = user(p("pp43"));
		if (u == null) return "e101";
		// The old password pp75 must match exactly before pp76 replaces it.
		if (!u.get("pwd").equals(p("pp75"))) return "u102";
		u.put("pwd", p("pp76"));
		return "chgpwdok";
	}

	private Object friends() {
		// When pp81 is "1", the list shows the fans of pp43, the users of rows pointing to it.
		// Otherwise it shows the users pp43 follows. Each entry is rendered as seen by pp43.
		boolean fans = "1".equals(p("pp81"));
		List<Map<String, String>> l = sorted(where("follows", fans ? "touserid" : "userid", p("pp43")), "addtime");
		return rows(page(l, "pp52", "pp53"), f -> userJson(user(f.get(fans ? "userid" : "touserid")), p("pp43"), ""));
	}

	private Object userSpace() {
		Map<String, String> u = user(p("pp43"));
		// The profile is seen from pp77. For an unknown user only the count and result keys below
		// are returned.
		Map<String, Object> m = u == null ? new LinkedHashMap<>() : userJson(u, p("pp77"), "");
		// Topics honour the group filter pp50, but replies do not.
		List<Map<String, String>> topics = sorted(filter(where("topics", "userid", p("pp43")), x -> p("pp50").isEmpty() || p("pp50").equals(x.get("groupid"))), "addtime");
		List<Map<String, String>> replies = sorted(where("replies", "userid", p("pp43")), "addtime");
		m.put("count_result1", topics.size());
		m.put("count_result2", replies.size());
		// Counts cover all matches, while the lists show at most the newest five of each.
		m.put("result1", topics.stream().limit(5).map(this::topicJson).collect(Collectors.toList()));
		m.put("result2", replies.stream().limit(5).map(this::replyJson).collect(Collectors.toList()));
		return m;
	}

	/** follows / blacks: pp77 (viewer) acts on pp43 (target); pp80 "0" adds, "1" removes. */
	private String toggle(String table, String addOk, String removeOk) {
		// Both users must exist. Adding twice answers e103. Any pp80 other than "0" removes, and
		// removing a missing link answers e104.
		if (user(p("pp43")) == null || user(p("pp77")) == null) return "e101";
		boolean there = has(table, p("pp77"), p("pp43"));
		if ("0".equals(p("pp80"))) {
			if (there) return "e103";
			add(table, "userid", p("pp77"), "touserid", p("pp43"), "addtime", now());
			return addOk;
		}
		if (!there) return "e104";
		// removeIf clears every matching row, so duplicate links would go together.
		t(table).removeIf(x -> x.get("userid").equals(p("pp77")) && x.get("touserid").equals(p("pp43")));
		return removeOk;
	}

	private String letter() {
		if (user(p("pp43")) == null || user(p("pp83")) == null) return "e101";
		// The checks run in order: unknown users, then the blacklist, then empty text.
		if (has("blacks", p("pp43"), p("pp83"))) return "e105"; // the sender has blacklisted the receiver (the app's text)
		if (p("pp58").isEmpty()) return "e103";
		add("messages", "messageid", newId("messages", "messageid"), "type", "1", "userid", p("pp43"), "touserid", p("pp83"),
				"content", p("pp58"), "topicid", "0", "addtime", now(), "isread", "0");
		return "sendok";
	}

	private Map<String, Object> messageJson(Map<String, String> m, boolean sent) {
		Map<String, Object> x = pick(m, "messageid addtime isread username userid touserid face content topicid hasjoined");
		Map<String, String> other = user(m.get(sent ? "touserid" : "userid"));
		// For a sent letter, userid, username and face describe the receiver. For a received
		// message they describe the sender.
		x.put("userid", m.get(sent ? "touserid" : "userid"));
		x.put("username", other == null ? "" : other.get("username"));
		x.put("face", other == null ? "" : other.get("face"));
		x.put("hasjoined", "1");
		return x;
	}

	// ---------- family B: community ----------

	private String groupOf(Map<String, String> reply) {
		Map<String, String> t = find("topics", "topicid", reply.get("topicid"));
		// A reply whose topic is gone belongs to no group and gives "".
		return t == null ? "" : t.get("groupid");
	}

	private Map<String, Object> groupJson(Map<String, String> g) {
		Map<String, Object> m = pick(g, GROUP);
		List<Map<String, String>> topics = where("topics", "groupid", g.get("groupid"));
		Set<String> users = new LinkedHashSet<>();
		for (Map<String, String> x : topics) users.add(x.get("userid"));
		// count_user counts each distinct author of a topic in the group or of a reply to one.
		for (Map<String, String> x : t("replies")) if (g.get("groupid").equals(groupOf(x))) users.add(x.get("userid"));
		m.put("count_topic", String.valueOf(topics.size()));
		// Today is matched by the first 10 characters of now(), the yyyy-MM-dd part, against the
		// start of addtime.
		m.put("count_today", String.valueOf(filter(topics, x -> x.get("addtime").startsWith(now().substring(0, 10))).size()));
		m.put("count_user", String.valueOf(users.size()));
		// The three topics with the newest uptime, and a new reply moves a topic's uptime forward.
		m.put("topics", sorted(topics, "uptime").stream().limit(3).map(this::topicJson).collect(Collectors.toList()));
		return m;
	}

	private Map<String, Object> topicJson(Map<String, String> t) {
		Map<String, Object> m = pick(t, TOPIC);
		Map<String, String> g = find("groups", "groupid", t.get("groupid"));
		author(m, t.get("userid"));
		m.put("groupname", g == null ? "" : g.get("groupname"));
		m.put("groupmname", g == null ? "" : g.get("groupmname"));
		// The comment count is always taken from the replies table.
		m.put("count_comment", String.valueOf(where("replies", "topicid", t.get("topicid")).size()));
		m.put("count_love", String.valueOf(num(t.get("count_love"))));
		m.put("count_view", String.valueOf(num(t.get("count_view"))));
		// Missing flags get the same defaults every time: not on top, not marked, shown, not
		// closed.
		m.put("istop", t.getOrDefault("istop", "0"));
		m.put("isposts", t.getOrDefault("isposts", "0"));
		m.put("isshow", t.getOrDefault("isshow", "1"));
		m.put("isclose", t.getOrDefault("isclose", "0"));
		m.put("haspic", t.getOrDefault("picaddr", "").isEmpty() ? "0" : "1");
		m.put("photo", t.getOrDefault("picaddr", ""));
		// The small size is simply the stored picture size.
		m.put("pic_swidth", t.getOrDefault("pic_bwidth", ""));
		m.put("pic_sheight", t.getOrDefault("pic_bheight", ""));
		m.put("hasjoined", "1");
		return m;
	}

	private void author(Map<String, Object> m, String userid) {
		// Author fields are always read from the live user row, so a renamed user shows the new
		// name on old topics and replies.
		Map<String, String> u = user(userid);
		m.put("userid", userid);
		m.put("username", u == null ? "" : u.get("username"));
		m.put("face", u == null ? "" : u.get("face"));
		m.put("rolename", u == null ? "" : role(u));
		m.put("city_name", u == null ? "" : u.get("city_name"));
		m.put("count_score", String.valueOf(score(userid)));
	}

	/** A reply as a Topic row (plus "site", its floor in the topic): referid/commentid = its own id, refer* = the reply it quotes. */
	private Map<String, Object> replyJson(Map<String, String> r) {
		Map<String, String> t = find("topics", "topicid", r.get("topicid"));
		Map<String, Object> m = topicJson(t == null ? Map.of("topicid", r.get("topicid"), "userid", r.get("userid")) : t);
		// reply() stores quote "0" when nothing is quoted. newId starts at 1, so "0" matches no
		// reply it created.
		Map<String, String> q = find("replies", "replyid", r.get("quote"));
		author(m, r.get("userid"));
		m.put("content", r.get("content"));
		m.put("addtime", r.get("addtime"));
		m.put("uptime", r.get("addtime"));
		m.put("commentid", r.get("replyid"));
		m.put("referid", r.get("replyid"));
		m.put("refercontent", q == null ? "" : q.get("content"));
		Map<String, String> qu = q == null ? null : user(q.get("userid"));
		m.put("referusername", qu == null ? "" : qu.get("username"));
		m.put("count_love", String.valueOf(num(r.get("count_love"))));
		for (String k : "picaddr pic_bwidth pic_bheight".split(" ")) m.put(k, r.getOrDefault(k, ""));
		m.put("photo", r.getOrDefault("picaddr", ""));
		m.put("haspic", r.getOrDefault("picaddr", "").isEmpty() ? "0" : "1");
		// site is the reply's 1-based position among its topic's replies in table order, so the
		// third reply to a topic gets "3".
		m.put("site", String.valueOf(where("replies", "topicid", r.get("topicid")).indexOf(r) + 1));
		return m;
	}

	private Object topicDetail() {
		Map<String, String> t = find("topics", "topicid", p("pp55"));
		// The view count is raised before rendering, so the answer includes this view.
		if (t != null) t.put("count_view", String.valueOf(num(t.get("count_view")) + 1));
		return rows(t, this::topicJson);
	}

	/** Oldest first (floor order): {"totalCount":n,"rows":[reply]}. */
	private Object replyPage(List<Map<String, String>> l) {
		Map<String, Object> m = new LinkedHashMap<>();
		// The rows stay in table order, that is insertion order. totalCount here is a number,
		// unlike the string in hospitalNews().
		m.put("totalCount", l.size());
		m.put("rows", page(l, "pp52", "pp53").stream().map(this::replyJson).collect(Collectors.toList()));
		return m;
	}

	private Object groupTopics() {
		String sort = p("pp54");
		// A pp54 of "2" keeps only topics whose isposts is "1", and "3" only those whose istop is
		// "1". Any other value keeps all topics.
		List<Map<String, String>> l = filter(where("topics", "groupid", p("pp50")), t -> like(t, p("pp63"), "title content")
				&& (!"2".equals(sort) || "1".equals(t.get("isposts"))) && (!"3".equals(sort) || "1".equals(t.get("istop"))));
		// A pp54 of "1" sorts by creation time and anything else by last reply time, both newest
		// first.
		l = sorted(l, "1".equals(sort) ? "addtime" : "uptime");
		// List.sort is stable, so moving istop "1" topics to the front keeps the newest-first
		// order inside each part.
		l.sort(Comparator.comparing(t -> "1".equals(t.get("istop")) ? 0 : 1));
		return rows(page(l, "pp52", "pp53"), this::topicJson);
	}

	private boolean bad(String text) {
		// badwords is a comma list in the settings row. Empty entries are skipped, and a plain
		// substring match is enough.
		for (String w : setting().getOrDefault("badwords", "").split(",")) if (!w.isEmpty() && text.contains(w)) return true;
		return false;
	}

	private String publish() throws IOException {
		if (user(p("pp43")) == null) return "e101";
		// Title and content are checked together, and the bad-word answer ew01 comes before the
		// checks for an empty title or an unknown group.
		if (bad(p("pp57") + p("pp58"))) return "ew01";
		if (p("pp57").isEmpty() || find("groups", "groupid", p("pp50")) == null) return "e103";
		Map<String, String> t = add("topics", "topicid", newId("topics", "topicid"), "groupid", p("pp50"), "userid", p("pp43"), "title", p("pp57"),
				"content", p("pp58"), "anonymous", p("pp59"), "addtime", now(), "uptime", now(), "istop", "0", "isposts", "0", "count_view", "0");
		// The row is stored first, and then picture() adds the picture fields to it when there is
		// an upload.
		picture(t);
		return "pubok";
	}

	private String reply() throws IOException {
		Map<String, String> u = user(p("pp43")), t = find("topics", "topicid", p("pp55"));
		if (u == null) return "e101";
		if (t == null) return "e102";
		if (bad(p("pp58"))) return "ew01";
		// Replies that quote nothing store "0".
		String quote = p("pp61").isEmpty() ? "0" : p("pp61");
		Map<String, String> r = add("replies", "replyid", newId("replies", "replyid"), "topicid", t.get("topicid"), "userid", u.get("userid"),
				"content", p("pp58"), "quote", quote, "addtime", now(), "count_love", "0");
		picture(r);
		// Moving uptime forward raises the topic in the default order of groupTopics() and
		// groupJson().
		t.put("uptime", now());
		notice(t.get("userid"), u, u.get("username") + "回复了你的话题：" + t.get("title"), t.get("topicid"));
		Map<String, String> q = find("replies", "replyid", quote);
		// The quoted author gets a notice only when different from the topic author, so no one
		// gets two notices for one reply. notice() also skips replying to oneself.
		if (q != null && !q.get("userid").equals(t.get("userid"))) notice(q.get("userid"), u, u.get("username") + "引用了你的回复：" + t.get("title"), t.get("topicid"));
		return "commentok";
	}

	private void notice(String to, Map<String, String> from, String text, String topicid) {
		// No notice is created when the recipient is the actor.
		if (to.equals(from.get("userid"))) return;
		add("messages", "messageid", newId("messages", "messageid"), "type", "0", "userid", from.get("userid"), "touserid", to,
				"content", text, "topicid", topicid, "addtime", now(), "isread", "0");
	}

	private String praise() {
		Map<String, String> r = find("replies", "replyid", p("pp71"));
		if (r == null) return "e101";
		// Each user may praise a reply once.
		for (Map<String, String> x : where("praises", "replyid", r.get("replyid"))) if (x.get("userid").equals(p("pp43"))) return "e102";
		add("praises", "replyid", r.get("replyid"), "userid", p("pp43"));
		r.put("count_love", String.valueOf(num(r.get("count_love")) + 1));
		// The answer carries the new count: a reply at 2 gives "loveok,3".
		return "loveok," + r.get("count_love");
	}

	/** The topic is pp79 (TopicDetailActivity sends topicid there for both, groupid in pp78). */
	private String favourite(boolean add) {
		String tid = p("pp79");
		if (find("topics", "topicid", tid) == null || user(p("pp43")) == null) return "e101";
		// Both adding a topic already in the favourites and removing one that is not answer e102.
		boolean there = filter(where("favs", "userid", p("pp43")), f -> f.get("topicid").equals(tid)).size() > 0;
		if (add) {
			if (there) return "e102";
			add("favs", "userid", p("pp43"), "topicid", tid, "addtime", now());
			return "favok";
		}
		if (!there) return "e102";
		t("favs").removeIf(f -> f.get("userid").equals(p("pp43")) && f.get("topicid").equals(tid));
		return "delfavok";
	}

	private List<Map<String, String>> favTopics(String userid) {
		List<Map<String, String>> l = new ArrayList<>();
		// Favourites are taken newest first, and those whose topic no longer exists are skipped.
		for (Map<String, String> f : sorted(where("favs", "userid", userid), "addtime")) {
			Map<String, String> t = find("topics", "topicid", f.get("topicid"));
			if (t != null) l.add(t);
		}
		return l;
	}

	/** Stores the multipart file (field pp60) under a new name and sets the row's picaddr and size. */
	private void picture(Map<String, String> row) throws IOException {
		String name = upload("p");
		if (name.isEmpty()) return;
		// ImageIO.read gives null for data it cannot decode, and the size is then recorded as 100
		// by 100.
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(files.get(name)));
		row.put("picaddr", name);
		row.put("pic_bwidth", String.valueOf(img == null ? 100 : img.getWidth()));
		row.put("pic_bheight", String.valueOf(img == null ? 100 : img.getHeight()));
	}

	private String upload(String prefix) {
		for (Map.Entry<String, byte[]> e : up.entrySet()) {
			// Only the file field pp60 counts, and the first such entry in HashMap order is used,
			// so with several pp60 files which one is taken is not fixed.
			if (!e.getKey().startsWith("pp60|")) continue;
			String ext = e.getKey().toLowerCase().endsWith(".png") ? ".png" : ".jpg";
			// Names share one counter across prefixes: with two files already stored, the next
			// picture is "p3.jpg" or "p3.png". Files leave only on reset(), so names are never
			// reused.
			String name = prefix + (files.size() + 1) + ext;
			files.put(name, e.getValue());
			return name;
		}
		return "";
	}

	// ---------- fixed URLs ----------

	private String updateInfo() {
		type = "text/xml; charset=utf-8";
		String url = "http://" + host + path.substring(0, path.lastIndexOf('/') + 1) + "yakeaskdoc.apk";
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<info><version>" + updateVersion + "</version><url>" + url
				+ "</url><description>版本" + updateVersion + "</description></info>";
	}

	private byte[] apk() {
		type = "application/vnd.android.package-archive";
		// The text line is repeated until it reaches at least 4096 characters, and it includes the
		// version, so the body changes with setUpdateVersion().
		StringBuilder b = new StringBuilder();
		while (b.length() < 4096) b.append("stand-in apk, version ").append(updateVersion).append('\n');
		return b.toString().getBytes(StandardCharsets.UTF_8);
	}

	private Object weiboUser() {
		String uid = p("uid");
		if (uid.isEmpty()) return Map.of("error", "uid missing", "error_code", 21321);
		// gender is chosen from the hashCode's parity. A negative odd hash gives -1, not 0, and
		// also yields "f". The avatar URL ends in .png, so route() answers it with image().
		return Map.of("id", uid, "idstr", uid, "name", "微博用户" + uid, "screen_name", "微博用户" + uid,
				"gender", uid.hashCode() % 2 == 0 ? "m" : "f", "avatar_large", "http://" + host + "/avatar/w" + uid + ".png");
	}

	private Object qqUser() {
		String openid = p("pp86");
		if (openid.isEmpty()) return Map.of("ret", 1002, "msg", "openid missing");
		// The nickname takes at most the first six characters of the openid, so shorter ids are
		// used whole.
		return Map.of("ret", 0, "msg", "", "nickname", "QQ用户" + openid.substring(0, Math.min(6, openid.length())),
				"gender", openid.hashCode() % 2 == 0 ? "男" : "女", "figureurl_qq_2", "http://" + host + "/avatar/q" + openid + ".png");
	}

	/** A 64x64 PNG coloured from the file name (seed pictures, third-party avatars). */
	private byte[] image(String name) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		// Only the low 24 bits of the name's hash are kept as the RGB colour, so the same name
		// always gives the same picture.
		int c = new Color(name.hashCode() & 0xffffff).getRGB();
		// The 16-pixel squares alternate between that colour and white in a checkerboard.
		for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, (x / 16 + y / 16) % 2 == 0 ? c : 0xffffff);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		type = "image/png";
		return out.toByteArray();
	}

	// ---------- small helpers ----------

	private String p(String name) {
		String v = p.get(name);
		// Both a missing parameter and the literal text "null" read as "", so handlers only need
		// to check for empty.
		return v == null || v.equals("null") ? "" : v;
	}

	/**
	 * The device key is sent as ak by some calls and as pp1 by others.
	 */
	private String ak() { return p("ak").isEmpty() ? p("pp1") : p("ak"); }

	/**
	 * The settings table must hold at least one row. Only its first row is ever read or changed.
	 */
	private Map<String, String> setting() { return t("settings").get(0); }

	/**
	 * A table that is asked for and missing is created and stored empty, so even a read adds it to
	 * db.
	 */
	private List<Map<String, String>> t(String name) { return db.computeIfAbsent(name, k -> new ArrayList<>()); }

	private Map<String, String> find(String table, String key, String value) {
		// The first row in table order wins, and a null value never matches.
		for (Map<String, String> r : t(table)) if (value != null && value.equals(r.get(key))) return r;
		return null;
	}

	private List<Map<String, String>> where(String table, String key, String value) {
		// The returned list is new, but its rows are the live maps, so put() on them changes the
		// table while removing from the list does not.
		return filter(t(table), r -> value != null && value.equals(r.get(key)));
	}

	private static List<Map<String, String>> filter(List<Map<String, String>> l, Predicate<Map<String, String>> test) {
		return l.stream().filter(test).collect(Collectors.toList());
	}

	/** Newest first by a "yyyy-MM-dd HH:mm:ss" key, then by insertion. */
	private static List<Map<String, String>> sorted(List<Map<String, String>> l, String key) {
		List<Map<String, String>> r = new ArrayList<>(l);
		// Reversing first and then sorting stably places rows with the same key newest inserted
		// first. If A and then B were added in the same second, B comes before A. A missing key
		// counts as "" and sorts last.
		Collections.reverse(r);
		r.sort(Comparator.comparing((Map<String, String> x) -> x.getOrDefault(key, "")).reversed());
		return r;
	}

	/** Empty word, or the word in one of the keys (case-insensitive). */
	private static boolean like(Map<String, String> row, String word, String keys) {
		if (word.isEmpty()) return true;
		// Both the word and each field are lowercased before the substring test.
		for (String k : keys.split(" ")) if (row.getOrDefault(k, "").toLowerCase().contains(word.toLowerCase())) return true;
		return false;
	}

	private <T> List<T> page(List<T> l, String pageName, String sizeName) {
		// The default page size is 10. A missing page number reads as 0 and is clamped to offset
		// 0, so pages 0 and 1 both give the first page. Page 3 of size 10 covers items 20 to 29.
		int size = p(sizeName).isEmpty() ? 10 : num(p(sizeName)), from = Math.max(0, (num(p(pageName)) - 1) * size);
		// A page past the end is empty. Otherwise the result is a view of the given list, not a
		// copy.
		return from >= l.size() ? Collections.emptyList() : l.subList(from, Math.min(l.size(), from + size));
	}

	private static Map<String, Object> rows(List<Map<String, String>> l, Function<Map<String, String>, Map<String, Object>> f) {
		// Every list answer has the shape {"rows":[...]}.
		return Map.of("rows", l.stream().map(f).collect(Collectors.toList()));
	}

	private static Map<String, Object> rows(Map<String, String> one, Function<Map<String, String>, Map<String, Object>> f) {
		// A missing single row gives an empty rows list, not an error.
		return rows(one == null ? List.of() : List.of(one), f);
	}

	/** The keys in order, each present ("" when the row lacks it). */
	private static Map<String, Object> pick(Map<String, String> row, String keys) {
		Map<String, Object> m = new LinkedHashMap<>();
		// Values are typed as Object so callers can later put numbers or nested lists into the
		// same map.
		for (String k : keys.split(" ")) m.put(k, row.getOrDefault(k, ""));
		return m;
	}

	private Map<String, String> add(String table, String... kv) {
		Map<String, String> r = new LinkedHashMap<>();
		// Arguments come in name/value pairs, and the LinkedHashMap keeps the columns in the order
		// given. The stored row is returned so callers can add more fields to it.
		for (int i = 0; i < kv.length; i += 2) r.put(kv[i], kv[i + 1]);
		t(table).add(r);
		return r;
	}

	private String newId(String table, String key) {
		int max = 0;
		// Ids that are not numbers count as 0, so an empty table gives "1".
		for (Map<String, String> r : t(table)) max = Math.max(max, num(r.get(key)));
		return String.valueOf(max + 1);
	}

	private static int num(String s) {
		try {
			// The value is parsed as a double and truncated, so "3.9" gives 3, while null or text
			// that is not a number gives 0.
			return (int) Double.parseDouble(s);
		} catch (Exception e) {
			return 0;
		}
	}

	private static double dbl(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * In this fixed-width local-time format, string order equals time order, which lets sorted()
	 * compare times as plain strings.
	 */
	private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }
}
