// Stand-in for the app's backend (news, passport, comment and statistics services, e-paper faces, appeal form and the
// web pages the app opens), which cannot be had. Plain JDK (com.sun.net.httpserver), state kept in memory, seeded from
// stubserver/seed.json on the class path.
//
// Every address the app builds from com.belvaren.xmwb.api.ApiUrls.HOST / HelpUrls is answered:
//   POST <any path>  form phprpc_func=<fn>&phprpc_args=<JSON string>   PHPRPC calls (wire form of stubs/java/org/phprpc/
//                    PHPRPC_Client), dispatched on the function name only; reply {"status":1|other,"message":...}
//   GET  epaper/ipadPage.json                  {code:"1", data:{xmwb,xmzk,sports,home,xmwbzone,campus}}
//   POST user/appeal                           form mobile,smsCode,username,card,unbind,tel,appealpic -> {status,message}
//   GET  article/<bodyid>.html                 article page (an article's link), with its stored comments
//   GET  paper/<tag>/h5                        e-paper edition page (a face's h5 / ipad_h5); its article links go
//                                              through the app's page bridge xinminUserInterface.goPage(url)
//   GET  help/usehelp.html, help/instructions.html, goods/detail.html, user/appeal/letter.html, special/*.html,
//        download/index.html                   pages from the seed
//   GET  img/<name>[-WxH].png                  generated placeholder picture; media/<file> from the class path if present
//   POST tar/cloud/search, GET tar/target/<tid>.png   AR cloud recognition (see ArCloud)
//   POST/GET newsportal/...                     the oldest app version's calls (see OldUserApi, then OldApi)
//   GET  cmsapi/app/...                         the middle app version's REST calls (see MiddleApi)
//   GET  cmsapi/zx-app/<page>?id=&type=         its H5 detail pages with their comments (see MiddleCms)
//   GET  search/api/search/...                  its hot search (see MiddleCms)
//   GET/POST residences/2.0/villages/...         its residence service (see ResidenceApi)
// Start: java stubserver.StubServer [port]   (default 8086), then run the app with -Dxmwb.host=http://<host>:<port>/
// In tests: StubServer s = StubServer.start(0); ApiUrls.setHost(s.baseUrl()); ... s.stop();
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class StubServer {

    /** Salt of the SNS token the app sends: md5(openid + SNS_SALT). */
    private static final String SNS_SALT = "newsapp.example";
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern SIZE = Pattern.compile("-(\\d+)x(\\d+)$");

    private HttpServer http;
    private ExecutorService executor;
    private final long startedAt = System.currentTimeMillis();
    private final Random random = new Random();
    private final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();

    // Seeded content
    private final List<Map<String, Object>> channels;
    private final List<Map<String, Object>> articles = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> papers;
    private final List<Map<String, Object>> noticeTemplates;
    private final List<Map<String, Object>> startAds;
    private final Map<String, Object> pages;
    private String version;
    private String versionNote;
    private String arFlag;
    private final ArCloud arCloud;
    /** The oldest app version's calls (paths under newsportal/). */
    public final OldApi oldApi = new OldApi(this);
    /** The middle app version's REST calls (paths under cmsapi/app/). */
    public final MiddleApi middleApi = new MiddleApi(this);
    public final OldUserApi oldUserApi = new OldUserApi(this);
    /** The residence service of the middle version's 我的小区 screens (paths under residences/2.0/villages/). */
    public final ResidenceApi residence = new ResidenceApi();

    // State
    private final List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final List<Map<String, Object>> snsBindings = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> bookmarks = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> feedback = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> appeals = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> viewLogs = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> appDetails = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> vrClicks = new ArrayList<Map<String, Object>>();
    private final Map<String, Integer> upvotes = new HashMap<String, Integer>();
    private final List<String> calls = new ArrayList<String>();
    private int nextUid = 10001;
    private int nextId = 1;

    @SuppressWarnings("unchecked")
    private StubServer(Map<String, Object> seed) {
        channels = (List<Map<String, Object>>) seed.get("channels");
        for (String key : new String[]{"articles", "videos"}) {
            for (Map<String, Object> a : (List<Map<String, Object>>) seed.get(key)) {
                long minutes = ((Number) a.get("minutesAgo")).longValue();
                a.put("unixtime", startedAt / 1000 - minutes * 60);
                articles.add(a);
            }
        }
        papers = (List<Map<String, Object>>) seed.get("papers");
        noticeTemplates = (List<Map<String, Object>>) seed.get("notices");
        startAds = (List<Map<String, Object>>) seed.get("startAds");
        pages = (Map<String, Object>) seed.get("pages");
        version = str(seed.get("version") == null ? null : ((Map<String, Object>) seed.get("version")).get("ver"));
        versionNote = str(seed.get("version") == null ? null : ((Map<String, Object>) seed.get("version")).get("note"));
        arFlag = str(seed.get("arFlag"));
        arCloud = new ArCloud((List<Map<String, Object>>) seed.get("arTargets"));
        for (Map<String, Object> u : (List<Map<String, Object>>) seed.get("users")) {
            addUser(str(u.get("mobile")), str(u.get("password")), str(u.get("nickname")));
        }
    }

    // ------------------------------------------------------------------ life cycle

    /** Starts a server on the port (0 = any free port) with the seed from the class path. */
    public static StubServer start(int port) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("seed.json");
        if (in == null) {
            throw new IOException("stubserver/seed.json not on the class path");
        }
        StubServer s = new StubServer(Json.parseObject(new String(readAll(in), StandardCharsets.UTF_8)));
        s.http = HttpServer.create(new InetSocketAddress(port), 0);
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.executor);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://localhost:&lt;port&gt;/ — the value for ApiUrls.setHost / -Dxmwb.host when the app runs on this machine. */
    public String baseUrl() {
        return "http://localhost:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8086;
        StubServer s = start(port);
        System.out.println("App backend stand-in listening on port " + s.port() + " (" + s.baseUrl() + ").");
        System.out.println("Point the app at it with -Dxmwb.host=http://<this machine>:" + s.port()
                + "/ or ApiUrls.setHost(...). Seed user: 13800138000 / 123456. Ctrl-C stops it.");
    }

    // ------------------------------------------------------------------ accessors for tests

    public synchronized List<Map<String, Object>> users() {
        return copy(users);
    }

    /** The user with this mobile, or null. */
    public synchronized Map<String, Object> user(String mobile) {
        Map<String, Object> u = userByMobile(mobile);
        return u == null ? null : new LinkedHashMap<String, Object>(u);
    }

    /** Creates (or returns) a user; returns its uid. */
    public synchronized String addUser(String mobile, String password, String nickname) {
        Map<String, Object> u = userByMobile(mobile);
        if (u == null) {
            u = createUser(mobile, password, nickname);
        }
        return str(u.get("uid"));
    }

    /** Sets a user's account status: ustatus "1" normal / "-1" banned; commentstatus "1" may comment; forbidetime. */
    public synchronized void setUserStatus(String uid, String ustatus, String commentstatus, String forbidetime) {
        Map<String, Object> u = userByUid(uid);
        if (u != null) {
            u.put("ustatus", ustatus);
            u.put("commentstatus", commentstatus);
            u.put("forbidetime", forbidetime == null ? "" : forbidetime);
        }
    }

    /** Sets a user's password (the oldest version's passport updatePassword). */
    public synchronized void setPassword(String uid, String password) {
        Map<String, Object> u = userByUid(uid);
        if (u != null) {
            u.put("password", password);
        }
    }

    /** Sets a user's nickname (the oldest version's updateInfo). */
    public synchronized void setNickname(String uid, String nickname) {
        Map<String, Object> u = userByUid(uid);
        if (u != null) {
            u.put("nickname", nickname);
        }
    }

    // ------------------------------------------------------------------ the store for MiddleUserApi (under this lock)

    /** The live record of the user signed in with this uid and token (login issues the token), or null. */
    synchronized Map<String, Object> sessionUser(String uid, String token) {
        Map<String, Object> u = userByUid(uid);
        return u == null || str(token).isEmpty() || !str(token).equals(str(u.get("token"))) ? null : u;
    }

    synchronized Map<String, Object> liveUserByMobile(String mobile) {
        return userByMobile(mobile);
    }

    synchronized Map<String, Object> liveUserByUid(String uid) {
        return userByUid(uid);
    }

    /** Uses up the SMS code last sent to the mobile; null when none was sent. */
    synchronized String takeSmsCode(String mobile) {
        return smsCodes.remove(mobile);
    }

    /** The live inbox messages of a user of these types, newest first. */
    synchronized List<Map<String, Object>> liveMessages(String uid, String... types) {
        return messagesOf(uid, Arrays.asList(types));
    }

    synchronized Map<String, Object> liveMessage(String id) {
        return message(id);
    }

    synchronized boolean removeMessage(String id) {
        return messages.remove(message(id));
    }

    private final List<Map<String, Object>> pageViews = new ArrayList<Map<String, Object>>();

    /** The middle version's page-view records (member/setLog: actionpPrimaryType, actionType, topic_*, user_Id ...). */
    public synchronized List<Map<String, Object>> pageViews() {
        return copy(pageViews);
    }

    synchronized void addPageView(Map<String, String> form) {
        pageViews.add(record(form));
    }

    /** Texts a new code to the mobile (as pushCode does) and returns it. */
    synchronized String newSmsCode(String mobile) {
        smsCodes.put(mobile, String.valueOf(100000 + random.nextInt(900000)));
        return smsCodes.get(mobile);
    }

    /** The last SMS code sent to this mobile (pushCode), or null. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public synchronized List<Map<String, Object>> comments() {
        return copy(comments);
    }

    public synchronized List<Map<String, Object>> comments(String bodyId) {
        return copy(commentsOf(bodyId));
    }

    public synchronized List<Map<String, Object>> bookmarks(String uid) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> b : bookmarks) {
            if (str(b.get("uid")).equals(uid)) {
                out.add(b);
            }
        }
        return copy(out);
    }

    /** Bookmarks an article for a user (what collectContent stores). */
    public synchronized void addBookmark(String uid, String bodyid, String title) {
        if (bookmark(uid, bodyid) == null) {
            bookmarks.add(record(map("uid", uid, "bodyid", bodyid, "title", title, "link", "", "image", "",
                    "unixtime", String.valueOf(System.currentTimeMillis() / 1000))));
        }
    }

    /** Bookmarks an article with the fields the middle reader sends (member/content/favorite). */
    synchronized void addBookmark(String uid, String bodyid, String title, String link, String image, String indexId,
                                  String date) {
        if (bookmark(uid, bodyid) == null) {
            bookmarks.add(record(map("uid", uid, "bodyid", bodyid, "title", title, "link", link, "image", image,
                    "contentIndexId", indexId, "date", date, "unixtime", String.valueOf(System.currentTimeMillis() / 1000))));
        }
    }

    synchronized void removeBookmark(String uid, String bodyid) {
        bookmarks.remove(bookmark(uid, bodyid));
    }

    public synchronized List<Map<String, Object>> feedback() {
        return copy(feedback);
    }

    public synchronized List<Map<String, Object>> appeals() {
        return copy(appeals);
    }

    /** Inbox messages of a user (id, type, status "0" unread / "1" read, message, content, addtime in unix seconds). */
    public synchronized List<Map<String, Object>> messages(String uid) {
        return copy(messagesOf(uid, Arrays.asList("1", "2")));
    }

    public synchronized List<Map<String, Object>> snsBindings() {
        return copy(snsBindings);
    }

    public synchronized List<Map<String, Object>> viewLogs() {
        return copy(viewLogs);
    }

    public synchronized List<Map<String, Object>> appDetails() {
        return copy(appDetails);
    }

    /** The AR cloud recognition service: its targets and the searches made. */
    public ArCloud arCloud() {
        return arCloud;
    }

    public synchronized List<Map<String, Object>> vrClicks() {
        return copy(vrClicks);
    }

    /** Current upvote count of an article (seed count plus upvote calls). */
    public synchronized int upvotes(String bodyId) {
        Map<String, Object> a = article(bodyId);
        int seeded = a == null ? 0 : ((Number) a.get("upvotes")).intValue();
        Integer added = upvotes.get(bodyId);
        return seeded + (added == null ? 0 : added);
    }

    /** Seeded articles and videos (id, indexId, channel, title, description, image, pictype, body / video ...). */
    public synchronized List<Map<String, Object>> articles() {
        return copy(articles);
    }

    public synchronized List<Map<String, Object>> channels() {
        return copy(channels);
    }

    /** Seeded e-paper editions (tag, id, name, pages [{no, name, articles [article id]}]). */
    public synchronized List<Map<String, Object>> papers() {
        return copy(papers);
    }

    /** Log of handled requests: "rpc:&lt;function&gt;" or "&lt;METHOD&gt; &lt;path&gt;", oldest first. */
    public synchronized List<String> calls() {
        return new ArrayList<String>(calls);
    }

    public synchronized String version() {
        return version;
    }

    /** The version getVer reports. */
    public synchronized void setVersion(String ver) {
        version = ver;
    }

    /** Stores a new article in a channel, published now; returns its id. */
    public synchronized String addArticle(String channel, String title, int pictype) {
        String id = String.valueOf(5000 + nextId++);
        articles.add(map("id", id, "indexId", "9" + id, "channel", channel, "pictype", pictype, "upvotes", 0,
                "title", title, "description", title, "image", pictype == 3 ? "" : "img/a" + id + "-320x240.png",
                "body", "<p>" + esc(title) + "</p>", "unixtime", System.currentTimeMillis() / 1000));
        return id;
    }

    /** The start-page ads getStartPageAd serves (seed form: relative addresses). */
    public synchronized List<Map<String, Object>> startAds() {
        return copy(startAds);
    }

    public synchronized void setStartAds(List<Map<String, Object>> ads) {
        startAds.clear();
        startAds.addAll(copy(ads));
    }

    /** The flag startVrByAndroid reports ("1" shows the AR entry). */
    public synchronized void setArFlag(String flag) {
        arFlag = flag;
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        // one request a connection: a client never reuses a connection that the server may have closed meanwhile
        ex.getResponseHeaders().set("Connection", "close");
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            String base = "http://" + (ex.getRequestHeaders().getFirst("Host") != null
                    ? ex.getRequestHeaders().getFirst("Host") : "localhost:" + port()) + "/";
            String rel = path.startsWith("/") ? path.substring(1) : path;
            if (rel.startsWith(OldApi.PREFIX)) { if (!oldUserApi.handle(ex, method, rel, base)) oldApi.handle(ex, method, rel, base); return; }
            if (middleApi.hotline.handleRaw(ex, method, rel, base)) return;
            if (residence.handle(ex, rel)) return;
            if (rel.startsWith(MiddleApi.PREFIX)) { middleApi.handle(ex, method, rel, base); return; }
            if (rel.startsWith(MiddleCms.PAGES)) { middleApi.cms.page(ex, rel); return; }
            if (rel.startsWith(MiddleCms.SEARCH)) { middleApi.cms.search(ex, rel); return; }
            if ("POST".equals(method)) {
                Map<String, String> form = parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
                if (form.containsKey("phprpc_func")) {
                    String fn = form.get("phprpc_func");
                    Map<String, Object> reply;
                    synchronized (this) {
                        calls.add("rpc:" + fn);
                        reply = rpc(fn, Json.parseObject(form.get("phprpc_args")), base);
                    }
                    sendJson(ex, reply);
                    return;
                }
                synchronized (this) {
                    calls.add("POST " + path);
                }
                if (rel.equals("tar/cloud/search")) {
                    sendJson(ex, arCloud.search(form, base));
                } else if (rel.equals("user/appeal")) {
                    Map<String, Object> reply;
                    synchronized (this) {
                        reply = appeal(form);
                    }
                    sendJson(ex, reply);
                } else {
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            synchronized (this) {
                calls.add(method + " " + path);
            }
            if (rel.startsWith("tar/target/") && rel.endsWith(".png")) {
                byte[] png = arCloud.targetPng(rel.substring(11, rel.length() - 4));
                if (png != null) {
                    send(ex, 200, "image/png", png);
                } else {
                    send(ex, 404, "text/plain; charset=utf-8", "no such target".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            if (rel.startsWith("img/") && rel.endsWith(".png")) {
                String name = rel.substring(4, rel.length() - 4);
                byte[] png = images.get(name);
                if (png == null) {
                    png = png(name);
                    images.put(name, png);
                }
                send(ex, 200, "image/png", png);
                return;
            }
            if (rel.startsWith("media/")) {
                InputStream in = StubServer.class.getResourceAsStream(rel);
                if (in != null) {
                    send(ex, 200, rel.endsWith(".mp4") ? "video/mp4" : "application/octet-stream", readAll(in));
                } else {
                    send(ex, 404, "text/plain; charset=utf-8", "no media file".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            String html;
            Object reply = null;
            synchronized (this) {
                if (rel.equals("epaper/ipadPage.json")) {
                    reply = ipadPage(base);
                    html = null;
                } else {
                    html = page(rel, base);
                }
            }
            if (reply != null) {
                sendJson(ex, reply);
            } else if (html != null) {
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/html; charset=utf-8",
                        htmlPage("页面不存在", "", "<p>请求的页面不存在。</p>").getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void sendJson(HttpExchange ex, Object reply) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            form.put(k, v);
        }
        return form;
    }

    // ------------------------------------------------------------------ PHPRPC functions

    private Map<String, Object> rpc(String fn, Map<String, Object> a, String base) {
        switch (fn) {
            // news service (ApiUrls.jsonServiceUrl)
            case "getNavigationBarByAndroid":
                return ok(columnsOut(channels, base));
            case "getContentList":
                return contentList(a, base);
            case "getVer":
                return ok(map("ver", version, "url", base + "download/index.html", "note", versionNote));
            case "getStartPageAd": {
                List<Map<String, Object>> ads = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> ad : startAds) {
                    Map<String, Object> o = new LinkedHashMap<String, Object>(ad);
                    o.put("adImage", abs(base, ad.get("adImage")));
                    o.put("adLink", abs(base, ad.get("adLink")));
                    o.put("livePic", abs(base, ad.get("livePic")));
                    Map<String, Object> target = article(str(ad.get("adBodyid")));
                    o.put("adUnixtime", target == null ? "" : str(target.get("unixtime")));
                    ads.add(o);
                }
                return ok(ads);
            }
            case "startVrByAndroid":
                return ok(map("flag", arFlag));
            case "VRClick":
                vrClicks.add(record(a));
                return ok("记录成功");
            case "addAppDetails":
                appDetails.add(record(a));
                return ok("提交成功");
            case "addViewLog":
                viewLogs.add(record(a));
                return ok("记录成功");
            case "isCollect":
                return bookmark(str(a.get("uid")), str(a.get("bodyid"))) != null ? ok("已收藏") : fail(-1, "未收藏");
            case "collectContent": {
                String uid = str(a.get("uid"));
                String bodyid = str(a.get("bodyid"));
                if (userByUid(uid) == null) {
                    return fail(0, "请先登录");
                }
                if (bodyid.isEmpty()) {
                    return fail(0, "参数错误");
                }
                if (bookmark(uid, bodyid) == null) {
                    Map<String, Object> b = record(a);
                    b.put("uid", uid);
                    b.put("bodyid", bodyid);
                    bookmarks.add(b);
                }
                return ok("收藏成功");
            }
            case "delCollect": {
                Map<String, Object> b = bookmark(str(a.get("uid")), str(a.get("bodyid")));
                bookmarks.remove(b);
                return ok("取消收藏成功");
            }
            case "getCollectList": {
                List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
                String uid = str(a.get("uid"));
                for (Map<String, Object> b : bookmarks) {
                    if (str(b.get("uid")).equals(uid)) {
                        String unixtime = str(b.get("unixtime"));
                        out.add(0, map("bodyid", b.get("bodyid"), "contentBodyId", b.get("bodyid"),
                                "title", str(b.get("title")), "link", str(b.get("link")), "image", str(b.get("image")),
                                "unixtime", unixtime, "date", date(unixtime.matches("\\d+") ? Long.parseLong(unixtime)
                                        : ((Number) b.get("time")).longValue() / 1000)));
                        // no appType: no list reads it, and the two versions' beans type it differently
                    }
                }
                return out.isEmpty() ? fail(-1, "暂无收藏") : ok(out);
            }
            case "upvote": {
                String bodyid = str(a.get("bodyid"));
                if (bodyid.isEmpty()) {
                    return fail(0, "参数错误");
                }
                Integer n = upvotes.get(bodyid);
                upvotes.put(bodyid, n == null ? 1 : n + 1);
                return ok("点赞成功");
            }
            case "feedback":
                if (str(a.get("content")).trim().isEmpty()) {
                    return fail(0, "反馈内容不能为空");
                }
                feedback.add(record(a));
                return ok("感谢您的反馈，我们会尽快处理");

            // passport service (ApiUrls.regServiceUrl)
            case "login": {
                Map<String, Object> u = userByMobile(str(a.get("mobile")));
                if (u == null) {
                    return fail(0, "用户不存在");
                }
                String pw = str(u.get("password"));
                if (pw.isEmpty() || !pw.equals(str(a.get("password")))) {
                    return fail(0, "密码错误");
                }
                if ("-1".equals(u.get("ustatus"))) {
                    return fail(0, "该账号已被禁止登录");
                }
                u.put("token", md5(u.get("uid") + ":" + random.nextLong()));
                return ok(userEntity(u, "1"));
            }
            case "loginOut":
                return ok("退出成功");
            case "checkUser": {
                String mobile = str(a.get("mobile"));
                if (!MOBILE.matcher(mobile).matches()) {
                    return fail(0, "手机号码格式不正确");
                }
                return userByMobile(mobile) != null ? fail(0, "用户已经存在") : ok("此用户可使用");
            }
            case "pushCode":
                return pushCode(str(a.get("mobile")), str(a.get("type")));
            case "checkCode":
                return codeOk(a) ? ok("验证成功") : fail(0, "验证码错误");
            case "register": {
                String mobile = str(a.get("mobile"));
                if (!MOBILE.matcher(mobile).matches()) {
                    return fail(0, "手机号码格式不正确");
                }
                if (userByMobile(mobile) != null) {
                    return fail(0, "用户已经存在");
                }
                if (!codeOk(a)) {
                    return fail(0, "验证码错误");
                }
                Map<String, Object> bad = checkPasswords(a);
                if (bad != null) {
                    return bad;
                }
                createUser(mobile, str(a.get("password")), null);
                smsCodes.remove(mobile);
                return ok("注册成功");
            }
            case "FindPassword": {
                Map<String, Object> u = userByMobile(str(a.get("mobile")));
                if (u == null) {
                    return fail(0, "用户不存在");
                }
                if (!codeOk(a)) {
                    return fail(0, "验证码错误");
                }
                Map<String, Object> bad = checkPasswords(a);
                if (bad != null) {
                    return bad;
                }
                u.put("password", str(a.get("password")));
                smsCodes.remove(str(a.get("mobile")));
                return ok("密码重置成功，请重新登录");
            }
            case "updatePassword": {
                Map<String, Object> u = userByUid(str(a.get("XMWBApp_Uid")));
                if (u == null) {
                    return fail(0, "用户不存在");
                }
                if (!str(u.get("mobile")).equals(str(a.get("mobile")))) {
                    return fail(0, "手机号与当前账号不符");
                }
                if (!codeOk(a)) {
                    return fail(0, "验证码错误");
                }
                Map<String, Object> bad = checkPasswords(a);
                if (bad != null) {
                    return bad;
                }
                u.put("password", str(a.get("password")));
                smsCodes.remove(str(a.get("mobile")));
                return ok("密码修改成功");
            }
            case "updateNickName": {
                Map<String, Object> u = userByUid(str(a.get("XMWBApp_Uid")));
                if (u == null) {
                    return fail(0, "用户不存在");
                }
                String name = str(a.get("newnickname")).trim();
                if (name.isEmpty() || name.length() > 18) {
                    return fail(0, "昵称长度为1-18个字符");
                }
                u.put("nickname", name);
                return ok("昵称修改成功");
            }
            case "checkForSNS": {
                String openid = str(a.get("openid"));
                String platform = str(a.get("platform"));
                if (openid.isEmpty() || !snsTokenOk(a)) {
                    return fail(0, "参数错误");
                }
                Map<String, Object> bind = binding(platform, openid);
                Map<String, Object> u = bind == null ? null : userByUid(str(bind.get("uid")));
                String accessToken = str(a.get("accesstoken"));
                if (u == null) {
                    // WeChat: the app sends the auth code and reads the token pair back to bind with it.
                    return "4".equals(platform)
                            ? fail(-1, Json.write(map("access_token", accessToken.isEmpty() ? "wx-" + openid : accessToken,
                            "openid", openid)))
                            : fail(-1, "该账号尚未绑定手机号");
                }
                if ("-1".equals(u.get("ustatus"))) {
                    return fail(0, "该账号已被禁止登录");
                }
                Map<String, Object> entity = userEntity(u, platform);
                if ("4".equals(platform)) {
                    entity.put("access_token", accessToken);
                    entity.put("openid", openid);
                }
                return ok(entity);
            }
            case "regForSNS": {
                String mobile = str(a.get("mobile"));
                String openid = str(a.get("openid"));
                String platform = str(a.get("platform"));
                if (!MOBILE.matcher(mobile).matches()) {
                    return fail(0, "手机号码格式不正确");
                }
                if (openid.isEmpty() || !snsTokenOk(a)) {
                    return fail(0, "参数错误");
                }
                if (!codeOk(a)) {
                    return fail(0, "验证码错误");
                }
                Map<String, Object> u = userByMobile(mobile);
                Map<String, Object> bind = binding(platform, openid);
                if (bind != null && (u == null || !str(bind.get("uid")).equals(str(u.get("uid"))))) {
                    return fail(0, "该第三方账号已绑定别的手机号");
                }
                if (u == null) {
                    u = createUser(mobile, "", null);
                }
                bind(str(u.get("uid")), platform, openid);
                smsCodes.remove(mobile);
                return ok(userEntity(u, platform));
            }
            case "regForSNSAfterLogin": {
                Map<String, Object> u = userByMobile(str(a.get("mobile")));
                String openid = str(a.get("openid"));
                String platform = str(a.get("platform"));
                if (u == null) {
                    return fail(0, "用户不存在");
                }
                if (openid.isEmpty() || !snsTokenOk(a)) {
                    return fail(0, "参数错误");
                }
                Map<String, Object> bind = binding(platform, openid);
                if (bind != null && !str(bind.get("uid")).equals(str(u.get("uid")))) {
                    return fail(0, "该第三方账号已绑定别的手机号");
                }
                bind(str(u.get("uid")), platform, openid);
                return ok("绑定成功");
            }
            case "getSNSList": {
                Map<String, Object> u = userByUid(str(a.get("XMWBApp_Uid")));
                if (u == null) {
                    return fail(0, "用户不存在");
                }
                List<Map<String, Object>> sns = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> b : snsBindings) {
                    if (str(b.get("uid")).equals(str(u.get("uid")))) {
                        sns.add(map("platform", b.get("platform")));
                    }
                }
                return ok(map("mobile", map("platform", u.get("mobile")), "sns", sns));
            }
            case "unbindSNS": {
                String uid = str(a.get("XMWBApp_Uid"));
                String platform = str(a.get("platform"));
                for (Iterator<Map<String, Object>> it = snsBindings.iterator(); it.hasNext(); ) {
                    Map<String, Object> b = it.next();
                    if (str(b.get("uid")).equals(uid) && str(b.get("platform")).equals(platform)) {
                        it.remove();
                        return ok("解绑成功");
                    }
                }
                return fail(0, "尚未绑定该账号");
            }
            case "bindMobile": {
                Map<String, Object> u = userByUid(str(a.get("XMWBApp_Uid")));
                String mobile = str(a.get("mobile"));
                if (u == null) {
                    return fail(0, "用户不存在");
                }
                if (!MOBILE.matcher(mobile).matches()) {
                    return fail(0, "手机号码格式不正确");
                }
                Map<String, Object> other = userByMobile(mobile);
                if (other != null && other != u) {
                    return fail(0, "该手机号已被其他账号使用");
                }
                if (!codeOk(a)) {
                    return fail(0, "验证码错误");
                }
                u.put("mobile", mobile);
                smsCodes.remove(mobile);
                return ok("手机号绑定成功，请重新登录");
            }
            case "getForbiddenTime": {
                Map<String, Object> u = userByUid(str(a.get("XMWBApp_Uid")));
                return u == null ? fail(0, "用户不存在") : ok(Json.write(accountStatus(u)));
            }
            case "checkUserStatus": {
                if (!codeOk(a)) {
                    return fail(0, "验证码错误");
                }
                Map<String, Object> u = userByMobile(str(a.get("mobile")));
                return u == null ? fail(0, "用户不存在") : ok(Json.write(accountStatus(u)));
            }
            case "messageBox": {
                List<Map<String, Object>> list = messagesOf(str(a.get("XMWBApp_Uid")),
                        Arrays.asList(str(a.get("type")).split(",")));
                List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> m : list) {
                    Map<String, Object> o = new LinkedHashMap<String, Object>(m);
                    o.remove("uid");
                    out.add(o);
                }
                return out.isEmpty() ? fail(0, "暂无信息") : ok(out);
            }
            case "readMessageBox": {
                Map<String, Object> m = message(str(a.get("id")));
                if (m == null) {
                    return fail(0, "消息不存在");
                }
                m.put("status", "1");
                return ok("已读");
            }
            case "delMessageBox": {
                Map<String, Object> m = message(str(a.get("id")));
                if (m == null) {
                    return fail(0, "消息不存在");
                }
                messages.remove(m);
                return ok("删除成功");
            }
            case "comment": {
                // the middle version's reader (xm_old.XMWriteCommentActivity) names the user by username (what its
                // login reply gave as username: the nickname) and sends contentBodyId
                Map<String, Object> u = a.containsKey("uid") ? userByUid(str(a.get("uid"))) : signedInByName(str(a.get("username")));
                String content = str(a.get("content")).trim();
                String bodyid = a.containsKey("contentBodyId") ? str(a.get("contentBodyId")) : str(a.get("contentbodyid"));
                if (u == null) {
                    return fail(0, "请先登录");
                }
                if (content.isEmpty() || bodyid.isEmpty()) {
                    return fail(0, "评论内容不能为空");
                }
                if ("-1".equals(u.get("ustatus")) || !"1".equals(u.get("commentstatus"))) {
                    return fail(0, "您已被禁言，暂时不能评论");
                }
                Map<String, Object> c = record(a);
                c.put("id", String.valueOf(nextId++));
                c.put("uid", u.get("uid"));
                c.put("contentbodyid", bodyid);
                c.put("content", content);
                String nick = str(a.get("nickname"));
                c.put("nickname", nick.isEmpty() ? str(u.get("nickname")) : nick);
                c.put("addtime", date(System.currentTimeMillis() / 1000));
                comments.add(c);
                return ok("评论成功");
            }
            default:
                return fail(0, "未知的接口：" + fn);
        }
    }

    private Map<String, Object> contentList(Map<String, Object> a, String base) {
        String channel = str(a.get("channel"));
        int perPage = Math.max(1, intOf(a.get("perPageCount"), 10));
        int page = Math.max(1, intOf(a.get("currentPage"), 1));
        Map<String, Object> column = column(channels, channel);
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> art : articles) {
            String c = str(art.get("channel"));
            if (c.equals(channel) || (column != null && column(subchannels(column), c) != null)) {
                found.add(art);
            }
        }
        Collections.sort(found, (x, y) -> Long.compare(((Number) y.get("unixtime")).longValue(),
                ((Number) x.get("unixtime")).longValue()));
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (int k = (page - 1) * perPage; k < found.size() && k < page * perPage; k++) {
            out.add(newsItem(found.get(k), channel, base));
        }
        return out.isEmpty() ? fail(-1, "暂无更多数据") : ok(out);
    }

    /** NewsBeanOld as the list and the article toolbar read it. */
    private Map<String, Object> newsItem(Map<String, Object> art, String listChannel, String base) {
        String id = str(art.get("id"));
        long unixtime = ((Number) art.get("unixtime")).longValue();
        Map<String, Object> appType = map("channel", "", "name", "", "style", "");
        String c = str(art.get("channel"));
        Map<String, Object> own = column(channels, c);
        if (!c.equals(listChannel) && own != null) {
            appType = map("channel", c, "name", own.get("name"), "style", str(own.get("style")));
        }
        return map("contentIndexId", str(art.get("indexId")), "contentBodyId", id, "bodyid", id,
                "title", art.get("title"), "link", base + "article/" + id + ".html",
                "image", abs(base, art.get("image")), "thumbnail", abs(base, art.get("image")),
                "description", art.get("description"), "date", date(unixtime), "unixtime", String.valueOf(unixtime),
                "pictype", art.get("pictype"), "upvotenum", String.valueOf(upvotes(id)),
                "video", abs(base, art.get("video")), "isLiveFlag", str(art.get("isLiveFlag")).isEmpty() ? "0" : art.get("isLiveFlag"),
                "liveUrl", abs(base, art.get("liveUrl")), "appType", appType);
    }

    private List<Map<String, Object>> columnsOut(List<Map<String, Object>> list, String base) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : list) {
            out.add(map("channel", c.get("channel"), "name", c.get("name"), "style", c.get("style"),
                    "url", abs(base, c.get("url")), "icon", abs(base, c.get("icon")),
                    "subchannel", columnsOut(subchannels(c), base)));
        }
        return out;
    }

    private Map<String, Object> pushCode(String mobile, String type) {
        if (!MOBILE.matcher(mobile).matches()) {
            return fail(0, "手机号码格式不正确");
        }
        boolean exists = userByMobile(mobile) != null;
        // 1 register, 7 new phone for the account: must be free; 2 forgot / 3 change password / 5 appeal: must exist
        // (the middle version names them: "register" = 1, "findpasswd" = 2)
        type = "register".equals(type) ? "1" : "findpasswd".equals(type) ? "2" : type;
        if (("1".equals(type) || "7".equals(type)) && exists) {
            return fail(0, "用户已经存在");
        }
        if (("2".equals(type) || "3".equals(type) || "5".equals(type)) && !exists) {
            return fail(0, "用户不存在");
        }
        // No leading zero: some screens send the code back as an int.
        smsCodes.put(mobile, String.valueOf(100000 + random.nextInt(900000)));
        return ok("验证码已发送，请注意查收");
    }

    private boolean codeOk(Map<String, ?> a) {
        String code = str(a.get("smsCode"));
        return !code.isEmpty() && code.equals(smsCodes.get(str(a.get("mobile"))));
    }

    private static Map<String, Object> checkPasswords(Map<String, Object> a) {
        String pw = str(a.get("password"));
        if (pw.length() < 6 || pw.length() > 18) {
            return fail(0, "密码长度应为6-18位");
        }
        // the middle version checks the repeated password itself and sends none
        return !a.containsKey("repassword") || pw.equals(str(a.get("repassword"))) ? null
                : fail(0, "两次输入的密码不一致");
    }

    private static boolean snsTokenOk(Map<String, Object> a) {
        String token = str(a.get("token"));
        return !token.isEmpty() && token.equalsIgnoreCase(md5(str(a.get("openid")) + SNS_SALT));
    }

    private Map<String, Object> appeal(Map<String, String> form) {
        for (String k : new String[]{"mobile", "smsCode", "username", "card", "unbind"}) {
            if (str(form.get(k)).trim().isEmpty()) {
                return fail(0, "请完整填写申诉信息");
            }
        }
        if (!codeOk(form)) {
            return fail(0, "验证码错误");
        }
        Map<String, Object> r = new LinkedHashMap<String, Object>(form);
        r.remove("appealpic");
        r.put("appealpicLength", str(form.get("appealpic")).length());
        r.put("time", System.currentTimeMillis());
        appeals.add(r);
        return ok("申诉已提交，我们会在三个工作日内处理");
    }

    private Map<String, Object> ipadPage(String base) {
        String today = day(System.currentTimeMillis());
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        for (Map<String, Object> p : papers) {
            String tag = str(p.get("tag"));
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> ps = (List<Map<String, Object>>) p.get("pages");
            String file = "paper-" + tag + "-" + str(ps.get(0).get("no")) + "-600x900.png";
            data.put(tag, map("datePath", today, "h5", base + "paper/" + tag + "/h5", "id", str(p.get("id")),
                    "ipad_h5", base + "paper/" + tag + "/h5?ipad=1", "name", p.get("name"),
                    "pagePicFile", file, "pagePicPrefix", base + "img/", "pagePicUrl", base + "img/" + file, "tag", tag));
        }
        return map("code", "1", "message", "success", "data", data);
    }

    // ------------------------------------------------------------------ store helpers

    private Map<String, Object> createUser(String mobile, String password, String nickname) {
        String uid = String.valueOf(nextUid++);
        Map<String, Object> u = map("uid", uid, "mobile", mobile, "password", password == null ? "" : password,
                "nickname", nickname == null || nickname.isEmpty()
                        ? "晨光用户" + mobile.substring(Math.max(0, mobile.length() - 4)) : nickname,
                "ustatus", "1", "commentstatus", "1", "forbidetime", "", "created", System.currentTimeMillis());
        users.add(u);
        for (Map<String, Object> n : noticeTemplates) {
            messages.add(map("id", String.valueOf(nextId++), "uid", uid, "type", str(n.get("type")), "status", "0",
                    "message", n.get("message"), "content", n.get("content"),
                    "addtime", String.valueOf(System.currentTimeMillis() / 1000)));
        }
        return u;
    }

    private static Map<String, Object> userEntity(Map<String, Object> u, String platform) {
        return map("XMWBApp_Uid", u.get("uid"), "XMWBApp_Uname", u.get("mobile"), "XMWBApp_UnickName", u.get("nickname"),
                "XMWBApp_Uplatform", platform, "XMWBApp_Ucommentstatus", u.get("commentstatus"),
                "XMWBApp_Uforbidetime", u.get("forbidetime"), "invitatePerson", str(u.get("invitatePerson")),
                // the middle version's names (common.entity.UserEntity); token = its REST calls' session
                "uid", u.get("uid"), "username", u.get("nickname"), "phone", u.get("mobile"),
                "token", str(u.get("token")), "photo", str(u.get("photo")), "usertype", str(u.get("usertype")),
                // SettingActivity_new's names: phone, avatar, and the key its avatar upload is signed with
                "XMWBApp_Umobile", u.get("mobile"), "XMWBApp_Uicon", str(u.get("photo")), "XMWBApp_Upasswd", idKey(u));
    }

    /** The key the middle version signs its avatar upload with (member/uploadIcon): md5(uid:password). */
    static String idKey(Map<String, Object> u) {
        return md5(u.get("uid") + ":" + u.get("password"));
    }

    private static Map<String, Object> accountStatus(Map<String, Object> u) {
        return map("XMWBApp_Ustatus", u.get("ustatus"), "XMWBApp_Ucommentstatus", u.get("commentstatus"),
                "XMWBApp_Uforbidetime", u.get("forbidetime"));
    }

    private Map<String, Object> userByMobile(String mobile) {
        for (Map<String, Object> u : users) {
            if (str(u.get("mobile")).equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    /** The signed-in user (one holding a login's token) whose nickname is the name, or null. */
    private Map<String, Object> signedInByName(String name) {
        for (Map<String, Object> u : users) {
            if (!str(u.get("token")).isEmpty() && str(u.get("nickname")).equals(name)) {
                return u;
            }
        }
        return null;
    }

    private Map<String, Object> userByUid(String uid) {
        for (Map<String, Object> u : users) {
            if (str(u.get("uid")).equals(uid)) {
                return u;
            }
        }
        return null;
    }

    private Map<String, Object> binding(String platform, String openid) {
        for (Map<String, Object> b : snsBindings) {
            if (str(b.get("platform")).equals(platform) && str(b.get("openid")).equals(openid)) {
                return b;
            }
        }
        return null;
    }

    /** One binding per user and platform: a new openid replaces the old one. */
    private void bind(String uid, String platform, String openid) {
        for (Iterator<Map<String, Object>> it = snsBindings.iterator(); it.hasNext(); ) {
            Map<String, Object> b = it.next();
            if (str(b.get("uid")).equals(uid) && str(b.get("platform")).equals(platform)) {
                it.remove();
            }
        }
        snsBindings.add(map("uid", uid, "platform", platform, "openid", openid, "time", System.currentTimeMillis()));
    }

    synchronized Map<String, Object> bookmark(String uid, String bodyid) {
        for (Map<String, Object> b : bookmarks) {
            if (str(b.get("uid")).equals(uid) && str(b.get("bodyid")).equals(bodyid)) {
                return b;
            }
        }
        return null;
    }

    private List<Map<String, Object>> messagesOf(String uid, List<String> types) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : messages) {
            if (str(m.get("uid")).equals(uid) && types.contains(str(m.get("type")))) {
                out.add(0, m);
            }
        }
        return out;
    }

    private Map<String, Object> message(String id) {
        for (Map<String, Object> m : messages) {
            if (str(m.get("id")).equals(id)) {
                return m;
            }
        }
        return null;
    }

    private List<Map<String, Object>> commentsOf(String bodyId) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : comments) {
            if (str(c.get("contentbodyid")).equals(bodyId)) {
                out.add(c);
            }
        }
        return out;
    }

    private Map<String, Object> article(String id) {
        for (Map<String, Object> a : articles) {
            if (str(a.get("id")).equals(id)) {
                return a;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> subchannels(Map<String, Object> c) {
        Object s = c.get("subchannel");
        return s instanceof List ? (List<Map<String, Object>>) s : new ArrayList<Map<String, Object>>();
    }

    /** Finds a column by channel code anywhere in the tree. */
    private static Map<String, Object> column(List<Map<String, Object>> list, String channel) {
        for (Map<String, Object> c : list) {
            if (str(c.get("channel")).equals(channel)) {
                return c;
            }
            Map<String, Object> sub = column(subchannels(c), channel);
            if (sub != null) {
                return sub;
            }
        }
        return null;
    }

    private static Map<String, Object> record(Map<String, ?> a) {
        Map<String, Object> r = new LinkedHashMap<String, Object>(a);
        r.put("time", System.currentTimeMillis());
        return r;
    }

    // ------------------------------------------------------------------ pages

    private String page(String rel, String base) {
        if (rel.isEmpty() || rel.equals("index.html")) {
            StringBuilder b = new StringBuilder("<ul>");
            for (Map<String, Object> a : articles) {
                b.append("<li><a href='/article/").append(esc(str(a.get("id")))).append(".html'>")
                        .append(esc(str(a.get("title")))).append("</a></li>");
            }
            return htmlPage("晨光新闻", "服务端替身：文章列表", b.append("</ul>").toString());
        }
        Matcher m = Pattern.compile("^article/(\\w+)\\.html$").matcher(rel);
        if (m.matches()) {
            Map<String, Object> a = article(m.group(1));
            return a == null ? null : articlePage(a, base);
        }
        m = Pattern.compile("^paper/(\\w+)/h5$").matcher(rel);
        if (m.matches()) {
            for (Map<String, Object> p : papers) {
                if (str(p.get("tag")).equals(m.group(1))) {
                    return paperPage(p);
                }
            }
            return null;
        }
        Object p = pages.get(rel);
        if (p instanceof Map) {
            Map<?, ?> pm = (Map<?, ?>) p;
            return htmlPage(str(pm.get("title")), "", str(pm.get("body")));
        }
        return null;
    }

    private String articlePage(Map<String, Object> a, String base) {
        String id = str(a.get("id"));
        Map<String, Object> col = column(channels, str(a.get("channel")));
        StringBuilder b = new StringBuilder();
        b.append("<div class='meta'>").append(col == null ? "" : esc(str(col.get("name")))).append(" · ")
                .append(date(((Number) a.get("unixtime")).longValue())).append(" · 赞 ").append(upvotes(id))
                .append("</div>");
        String image = abs(base, a.get("image"));
        String video = abs(base, a.get("video"));
        if (!video.isEmpty()) {
            b.append("<video controls src='").append(esc(video)).append("' poster='").append(esc(image))
                    .append("'></video>");
        } else if (!image.isEmpty()) {
            b.append("<img src='").append(esc(image)).append("'>");
        }
        b.append(a.get("body") != null ? str(a.get("body")) : "<p>" + esc(str(a.get("description"))) + "</p>");
        List<Map<String, Object>> cs = commentsOf(id);
        b.append("<h3 id='comments'>网友评论（").append(cs.size()).append("）</h3>");
        if (cs.isEmpty()) {
            b.append("<p class='meta'>暂无评论</p>");
        }
        for (Map<String, Object> c : cs) {
            b.append("<div class='comment'><b>").append(esc(str(c.get("nickname")))).append("</b> <span class='meta'>")
                    .append(esc(str(c.get("addtime")))).append("</span><p>").append(esc(str(c.get("content"))))
                    .append("</p></div>");
        }
        return htmlPage(str(a.get("title")), str(a.get("description")), b.toString());
    }

    @SuppressWarnings("unchecked")
    private String paperPage(Map<String, Object> p) {
        String tag = str(p.get("tag"));
        StringBuilder b = new StringBuilder();
        for (Map<String, Object> pg : (List<Map<String, Object>>) p.get("pages")) {
            String no = str(pg.get("no"));
            b.append("<h3>第").append(esc(no)).append("版：").append(esc(str(pg.get("name")))).append("</h3>")
                    .append("<img src='/img/paper-").append(esc(tag)).append('-').append(esc(no)).append("-600x900.png'><ul>");
            for (Object id : (List<Object>) pg.get("articles")) {
                Map<String, Object> a = article(str(id));
                if (a != null) {
                    b.append("<li><a href='/article/").append(esc(str(id))).append(".html' onclick='")
                            .append(esc("if(window.xinminUserInterface){xinminUserInterface.goPage(this.href);return false;}"))
                            .append("'>").append(esc(str(a.get("title")))).append("</a></li>");
                }
            }
            b.append("</ul>");
        }
        return htmlPage(str(p.get("name")), day(System.currentTimeMillis()) + " 数字报", b.toString());
    }

    /** Pages carry #main-title / #sub-title, which the app reads for share texts. */
    private static String htmlPage(String title, String subTitle, String body) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'>"
                + "<meta name='viewport' content='width=device-width,initial-scale=1'><title>" + esc(title) + "</title>"
                + "<style>body{font-family:sans-serif;margin:16px;line-height:1.7;color:#222}img,video{width:100%}"
                + ".meta{color:#888;font-size:13px}.comment{border-top:1px solid #eee;padding:6px 0}</style></head><body>"
                + "<h1 id='main-title'>" + esc(title) + "</h1><p id='sub-title' class='meta'>" + esc(subTitle) + "</p>"
                + body + "</body></html>";
    }

    // ------------------------------------------------------------------ placeholder pictures

    /** A PNG of the size named by a trailing "-WxH" (default 320x240): a gradient in a colour picked from the name. */
    private static byte[] png(String name) throws IOException {
        int w = 320;
        int h = 240;
        Matcher m = SIZE.matcher(name);
        if (m.find()) {
            w = Math.max(8, Math.min(1600, Integer.parseInt(m.group(1))));
            h = Math.max(8, Math.min(1600, Integer.parseInt(m.group(2))));
        }
        float hue = (name.hashCode() & 0xffff) / 65536f;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(raw);
        byte[] row = new byte[1 + w * 3];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                boolean band = ((x + y) / Math.max(4, Math.min(w, h) / 6)) % 2 == 0;
                int rgb = hsv(hue, 0.45f, 0.55f + 0.4f * y / h + (band ? 0.05f : 0f));
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            z.write(row);
        }
        z.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] ihdr = new byte[13];
        putInt(ihdr, 0, w);
        putInt(ihdr, 4, h);
        ihdr[8] = 8; // bit depth
        ihdr[9] = 2; // RGB
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] len = new byte[4];
        putInt(len, 0, data.length);
        out.write(len);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        byte[] c = new byte[4];
        putInt(c, 0, (int) crc.getValue());
        out.write(c);
    }

    static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
    }

    private static int hsv(float h, float s, float v) {
        v = Math.min(1f, v);
        int i = (int) (h * 6) % 6;
        float f = h * 6 - (int) (h * 6);
        float p = v * (1 - s), q = v * (1 - f * s), t = v * (1 - (1 - f) * s);
        float[][] rgb = {{v, t, p}, {q, v, p}, {p, v, t}, {p, q, v}, {t, p, v}, {v, p, q}};
        return ((int) (rgb[i][0] * 255) << 16) | ((int) (rgb[i][1] * 255) << 8) | (int) (rgb[i][2] * 255);
    }

    // ------------------------------------------------------------------ small utilities

    private static Map<String, Object> ok(Object message) {
        return map("status", 1, "message", message);
    }

    private static Map<String, Object> fail(int status, String message) {
        return map("status", status, "message", message);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int k = 0; k < kv.length; k += 2) {
            m.put((String) kv[k], kv[k + 1]);
        }
        return m;
    }

    /** Text of a JSON value; whole numbers without ".0" (Gson may send 3 or 3.0), null as "". */
    private static String str(Object v) {
        if (v == null) {
            return "";
        }
        if (v instanceof Double && (Double) v == Math.rint((Double) v) && !Double.isInfinite((Double) v)) {
            return String.valueOf(((Double) v).longValue());
        }
        return String.valueOf(v);
    }

    private static int intOf(Object v, int dflt) {
        try {
            return (int) Double.parseDouble(str(v));
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** Seed addresses are relative to the server; replies carry absolute ones. */
    static String abs(String base, Object address) {
        String s = str(address);
        if (s.isEmpty() || s.startsWith("http://") || s.startsWith("https://")) {
            return s;
        }
        return base + (s.startsWith("/") ? s.substring(1) : s);
    }

    static String date(long unixSeconds) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date(unixSeconds * 1000));
    }

    private static String day(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date(millis));
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;")
                .replace("\"", "&quot;");
    }

    /** Same digest as the app's Md5Utils: each char cut to its low byte, lower-case hex. */
    static String md5(String s) {
        try {
            byte[] in = new byte[s.length()];
            for (int k = 0; k < in.length; k++) {
                in[k] = (byte) s.charAt(k);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(in)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> copy(List<Map<String, Object>> list) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : list) {
            out.add((Map<String, Object>) deepCopy(m));
        }
        return out;
    }

    private static Object deepCopy(Object v) {
        if (v instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                m.put(String.valueOf(e.getKey()), deepCopy(e.getValue()));
            }
            return m;
        }
        if (v instanceof List) {
            List<Object> l = new ArrayList<Object>();
            for (Object o : (List<?>) v) {
                l.add(deepCopy(o));
            }
            return l;
        }
        return v;
    }
}
