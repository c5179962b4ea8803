// Part of the backend stand-in (see StubServer): the calls of the oldest app version (com.belvaren.ui.*, whose
// addresses come from com.belvaren.utils.AppConstant), all under the path prefix newsportal/ so that its functions are
// told apart from the current version's functions of the same name. Channels, articles, comments and users are the
// store of StubServer; the ad slot, the activity notice, points rules and pages come from stubserver/oldest.json.
//   POST newsportal/api/index.php?...        PHPRPC (phprpc_func, phprpc_args): news service Content.AppJsonService
//        getNavigationBarByAndroid, getContentList, getActivityMsgNew, getVer, getCredits, addCredits; statistics
//        Content.AppCountService addAppDetails. Envelope {status:1|other, message:...}; getVer answers {ver, url}.
//   POST newsportal/passport/index.php?...   PHPRPC passport AppMemberService: sendRegCode, regForPhone, login.
//        Envelope {status:1|0, info:...}.
//   GET  newsportal/cms/cms_json/(xmwb|app)/common/type/News   channel file {code:200, data:[{tid, style, cnname}]}
//   GET  newsportal/m/..., newsportal/passport/index.php        web pages of the right menu (oldest.json "pages")
//        vote service Vote.AppJsonService getVoteList, vote (oldest.json "votes").
//   POST newsportal/api/api.php?s=/Votev2/getvoteinfo|getvotetys|getoptbyoptid|setvote   votes of a news item by
//        groups, one ballot per user (uid, else device id). Envelope {code:200|other, msg, data}.
//        Comment/setComment (uid, nid, content), showcomment (nid, Page, PageSize), Favorite/setFavorite (Uid, Fid, title, ...), Push/getPushList
//        (oldest.json "pushes").
//   GET  newsportal/cms/cms_json/xmwb/Subject/Content/<sid>, newsportal/cms/cms_json/Focus/list   topics (专题, 看点:
//        oldest.json "topics")
//   GET  newsportal/album/<id>.html          a photo album's page (getContentList channel "tuji": oldest.json "albums")
//   POST newsportal/epaper/Paper.asmx        e-paper SOAP service: getBcListXM, getPageDetailXM, getArticleListXM,
//        getDataWithKY (the seed paper named by oldest.json "epaper"); GET newsportal/epaper/resfile/<date>/<page>/<file>
//        its page and article pictures (redirect to img/)
package stubserver;

import static stubserver.StubServer.abs;
import static stubserver.StubServer.date;
import static stubserver.StubServer.map;
import static stubserver.StubServer.send;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

public final class OldApi {

    /** Path prefix of every address the oldest version builds from AppConstant.HOST. */
    public static final String PREFIX = "newsportal/";
    /** Channel of the ad slot in the news lists. */
    public static final String AD_CHANNEL = "guanggaowei";
    /** Channel of the photo albums (oldest.json "albums"). */
    public static final String ALBUM_CHANNEL = "tuji";

    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final String SOAP_NS = "http://tempuri.org/";

    private final StubServer server;
    private final List<Map<String, Object>> ads;
    private final Map<String, Object> activityMsg;
    private final Map<String, Object> creditRules;
    private final Map<String, Object> pages;
    private final List<Map<String, Object>> albums;
    /** Votes (oldest.json "votes"): counts change with the ballots. */
    private final List<Map<String, Object>> votes;
    private final List<Map<String, Object>> topics;
    private final List<Map<String, Object>> pushes;
    private final List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> favorites = new ArrayList<Map<String, Object>>();
    /** Who has voted (uid:… or device:…), per vote id (Votev2 setvote). */
    private final Map<String, java.util.Set<String>> voters = new HashMap<String, java.util.Set<String>>();
    /** The e-paper service's paper: {paperID, paper (tag of a seed paper)}. */
    private final Map<String, Object> epaper;

    private final List<String> calls = new ArrayList<String>();
    private final List<Map<String, Object>> appDetails = new ArrayList<Map<String, Object>>();
    private final Map<String, Integer> credits = new HashMap<String, Integer>();
    private final Map<String, String> regCodes = new HashMap<String, String>();

    @SuppressWarnings("unchecked")
    OldApi(StubServer server) {
        this.server = server;
        Map<String, Object> seed;
        try {
            InputStream in = OldApi.class.getResourceAsStream("oldest.json");
            seed = Json.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("stubserver/oldest.json not readable", e);
        }
        ads = (List<Map<String, Object>>) seed.get("ads");
        activityMsg = (Map<String, Object>) seed.get("activityMsg");
        creditRules = (Map<String, Object>) seed.get("credits");
        pages = (Map<String, Object>) seed.get("pages");
        epaper = (Map<String, Object>) seed.get("epaper");
        albums = (List<Map<String, Object>>) seed.get("albums");
        votes = (List<Map<String, Object>>) seed.get("votes");
        topics = (List<Map<String, Object>>) seed.get("topics");
        pushes = (List<Map<String, Object>>) seed.get("pushes");
        long now = System.currentTimeMillis() / 1000;
        for (Map<String, Object> a : albums) {
            a.put("unixtime", now - ((Number) a.get("minutesAgo")).longValue() * 60);
        }
    }

    // ------------------------------------------------------------------ accessors for tests

    /** Handled requests: "rpc:&lt;function&gt;" or "GET &lt;path&gt;", oldest first. */
    public synchronized List<String> calls() {
        return new ArrayList<String>(calls);
    }

    public synchronized List<Map<String, Object>> appDetails() {
        return new ArrayList<Map<String, Object>>(appDetails);
    }

    /** Points of a user (uid). */
    public synchronized int credits(String uid) {
        Integer c = credits.get(uid);
        return c == null ? 0 : c;
    }

    /** The channels as the oldest version gets them (barId, channel, name, style, url, orderId). */
    public synchronized List<Map<String, Object>> columns() {
        return columns("");
    }

    /** The photo albums (id, title, description, photos [{image, desc}]), newest first. */
    public synchronized List<Map<String, Object>> albums() {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : albums) {
            out.add(new LinkedHashMap<String, Object>(a));
        }
        Collections.sort(out, (x, y) -> Long.compare(((Number) y.get("unixtime")).longValue(),
                ((Number) x.get("unixtime")).longValue()));
        return out;
    }

    /** The last registration code sent to this mobile, or null. */
    public synchronized String regCode(String mobile) {
        return regCodes.get(mobile);
    }

    // ------------------------------------------------------------------ HTTP

    void handle(HttpExchange ex, String method, String rel, String base) throws IOException {
        String path = rel.substring(PREFIX.length());
        if ("POST".equals(method) && path.equals("epaper/Paper.asmx")) {
            paperService(ex, base);
            return;
        }
        if (path.equals("api/api.php")) {
            Map<String, String> form = parseForm(str(ex.getRequestURI().getRawQuery()));
            if ("POST".equals(method)) {
                form.putAll(parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            }
            String s = str(form.remove("s"));
            Object reply;
            synchronized (this) {
                calls.add("api:" + s);
                reply = api(s, form, base);
            }
            if (reply == null) {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        if ("POST".equals(method)) {
            Map<String, String> form = parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            String fn = form.get("phprpc_func");
            if (fn == null) {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, Object> a = Json.parseObject(form.get("phprpc_args"));
            Object reply;
            synchronized (this) {
                calls.add("rpc:" + fn);
                reply = path.startsWith("passport/") ? passport(fn, a) : news(fn, a, base);
            }
            send(ex, 200, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Object json = null;
        String html = null;
        synchronized (this) {
            calls.add(method + " /" + rel);
            if (path.matches("cms/cms_json/(xmwb|app)/common/type/News")) {
                List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> c : columns(base)) {
                    data.add(map("tid", String.valueOf(c.get("barId")), "style", String.valueOf(c.get("style")),
                            "cnname", c.get("name")));
                }
                json = map("code", 200, "msg", "ok", "data", data);
            } else if (path.startsWith("epaper/resfile/")) {
                String file = paperFile(path.substring("epaper/resfile/".length()));
                if (file != null) {
                    ex.getResponseHeaders().set("Location", base + "img/" + file);
                    send(ex, 302, "text/plain; charset=utf-8", new byte[0]);
                    return;
                }
            } else if (path.startsWith("cms/cms_json/xmwb/Subject/Content/")) {
                for (Map<String, Object> t : topics) {
                    if (path.equals("cms/cms_json/xmwb/Subject/Content/" + str(t.get("sid")))) {
                        json = map("code", 200, "msg", "ok", "data", topic(t, base));
                    }
                }
            } else if (path.equals("cms/cms_json/Focus/list")) {
                List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> t : topics) {
                    data.add(map("id", t.get("sid"), "title", t.get("title"), "outline", t.get("outline"),
                            "imgurl", abs(base, t.get("mainphoto")), "sort_order", t.get("sort"),
                            "json_url", base + PREFIX + "cms/cms_json/xmwb/Subject/Content/" + str(t.get("sid"))));
                }
                json = map("code", 200, "msg", "ok", "data", data);
            } else if (path.matches("album/[^/]+\\.html")) {
                html = albumPage(path.substring(6, path.length() - 5), base);
            } else {
                html = page(path);
            }
        }
        if (json != null) {
            send(ex, 200, "application/json; charset=utf-8", Json.write(json).getBytes(StandardCharsets.UTF_8));
        } else if (html != null) {
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    // ------------------------------------------------------------------ news and statistics services

    private Object news(String fn, Map<String, Object> a, String base) {
        switch (fn) {
            case "getNavigationBarByAndroid":
                return ok(columns(base));
            case "getContentList":
                return contentList(a, base);
            case "getActivityMsgNew": {
                @SuppressWarnings("unchecked")
                Map<String, Object> img = (Map<String, Object>) activityMsg.get("images");
                return ok(map("tips", activityMsg.get("tips"), "images", map("title", img.get("title"),
                        "imageLink", abs(base, img.get("imageLink")), "imageUrl", abs(base, img.get("imageUrl")))));
            }
            case "getVer":
                return map("ver", server.version(), "url", base + "download/index.html");
            case "getCredits": {
                String uid = str(a.get("uid"));
                if (uid.isEmpty()) {
                    return fail(0, "请先登录");
                }
                return ok(Collections.singletonList(map("uid", uid, "totalCredits", String.valueOf(credits(uid)))));
            }
            case "addCredits": {
                String uid = str(a.get("uid"));
                Object points = creditRules.get("type" + str(a.get("type")));
                if (uid.isEmpty() || points == null) {
                    return fail(0, "参数错误");
                }
                credits.put(uid, credits(uid) + ((Number) points).intValue());
                return ok("积分增加成功");
            }
            case "getVoteList": {
                int perPage = Math.max(1, intOf(a.get("perPageCount"), 10));
                int page = Math.max(1, intOf(a.get("currentPage"), 1));
                List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
                for (int k = (page - 1) * perPage; k < votes.size() && k < page * perPage; k++) {
                    out.add(voteItem(votes.get(k), base));
                }
                return out.isEmpty() ? fail(-1, "没有更多") : ok(out);
            }
            case "vote": {
                Map<String, Object> v = vote(str(a.get("voteId")));
                List<String> chosen = new ArrayList<String>();
                if (a.get("options") instanceof List) {
                    for (Object o : (List<?>) a.get("options")) {
                        chosen.add(str(o instanceof Number ? ((Number) o).longValue() : o));
                    }
                }
                String refused = v == null ? "投票不存在" : countVote(v, chosen);
                return refused != null ? fail(0, refused) : ok(voteItem(v, base));
            }
            case "addAppDetails": {
                Map<String, Object> r = new LinkedHashMap<String, Object>(a);
                r.put("time", System.currentTimeMillis());
                appDetails.add(r);
                return ok("提交成功");
            }
            default:
                return fail(0, "未知的接口：" + fn);
        }
    }

    /** Top-level channels of the store; barId and orderId follow the store's order. */
    private List<Map<String, Object>> columns(String base) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> channels = server.channels();
        for (int i = 0; i < channels.size(); i++) {
            Map<String, Object> c = channels.get(i);
            out.add(map("barId", i + 1, "channel", c.get("channel"), "name", c.get("name"),
                    "style", ((Number) c.get("style")).intValue(), "url", abs(base, c.get("url")), "orderId", i));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private Object contentList(Map<String, Object> a, String base) {
        String channel = str(a.get("channel"));
        int perPage = Math.max(1, intOf(a.get("perPageCount"), 10));
        int page = Math.max(1, intOf(a.get("currentPage"), 1));
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        if (ALBUM_CHANNEL.equals(channel)) {
            for (Map<String, Object> album : albums()) {
                found.add(albumItem(album, base));
            }
        } else if (AD_CHANNEL.equals(channel)) {
            for (Map<String, Object> ad : ads) {
                Map<String, Object> art = article(str(ad.get("article")));
                if (art != null) {
                    Map<String, Object> item = newsItem(art, channel, base);
                    item.put("nid", ad.get("id"));
                    item.put("title", ad.get("title"));
                    item.put("image", abs(base, ad.get("image")));
                    item.put("appType", "广告");
                    found.add(item);
                }
            }
        } else {
            Map<String, Object> column = null;
            for (Map<String, Object> c : server.channels()) {
                if (str(c.get("channel")).equals(channel)) {
                    column = c;
                }
            }
            List<String> codes = new ArrayList<String>();
            codes.add(channel);
            if (column != null && column.get("subchannel") instanceof List) {
                for (Map<String, Object> sub : (List<Map<String, Object>>) column.get("subchannel")) {
                    codes.add(str(sub.get("channel")));
                }
            }
            List<Map<String, Object>> arts = server.articles();
            Collections.sort(arts, (x, y) -> Long.compare(((Number) y.get("unixtime")).longValue(),
                    ((Number) x.get("unixtime")).longValue()));
            for (Map<String, Object> art : arts) {
                if (codes.contains(str(art.get("channel")))) {
                    found.add(newsItem(art, channel, base));
                }
            }
        }
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (int k = (page - 1) * perPage; k < found.size() && k < page * perPage; k++) {
            out.add(found.get(k));
        }
        return out.isEmpty() ? fail(-1, "没有更多") : ok(out);
    }

    /** NewsBean of the oldest version. */
    private Map<String, Object> newsItem(Map<String, Object> art, String listChannel, String base) {
        String id = str(art.get("id"));
        String own = str(art.get("channel"));
        String appType = "";
        if (!own.equals(listChannel)) {
            for (Map<String, Object> c : server.channels()) {
                appType = columnName(c, own, appType);
            }
        }
        int pictype = intOf(art.get("pictype"), 2);
        String image = abs(base, art.get("image"));
        List<String> images = new ArrayList<String>();
        if (!image.isEmpty()) {
            images.add(image);
        }
        return map("nid", id, "contentIndexId", str(art.get("indexId")), "sid", "", "tid", "", "type", String.valueOf(pictype),
                "title", art.get("title"), "description", art.get("description"), "image", image, "images", images,
                "link", base + "article/" + id + ".html",
                "date", date(((Number) art.get("unixtime")).longValue()),
                "commentnum", String.valueOf(server.comments(id).size()), "appType", appType,
                "appIcon", pictype >= 4 ? "1" : "", "editor", "", "journalist", "", "keyword", "", "source", "晨光新闻");
    }

    /** NewsBean of an album: its first photo as the picture, all photos in images, its page as the link. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> albumItem(Map<String, Object> album, String base) {
        List<String> images = new ArrayList<String>();
        for (Map<String, Object> photo : (List<Map<String, Object>>) album.get("photos")) {
            images.add(abs(base, photo.get("image")));
        }
        String id = str(album.get("id"));
        return map("nid", id, "contentIndexId", id, "sid", "", "tid", "", "type", "4", "title", album.get("title"),
                "description", album.get("description"), "image", images.isEmpty() ? "" : images.get(0),
                "images", images, "link", base + PREFIX + "album/" + id + ".html",
                "date", date(((Number) album.get("unixtime")).longValue()),
                "commentnum", String.valueOf(server.comments(id).size()), "appType", "", "appIcon", "1",
                "editor", "", "journalist", "", "keyword", "", "source", "晨光新闻");
    }

    /** An album's page: its photos with their captions. */
    @SuppressWarnings("unchecked")
    private String albumPage(String id, String base) {
        for (Map<String, Object> album : albums) {
            if (str(album.get("id")).equals(id)) {
                StringBuilder b = new StringBuilder("<p>").append(esc(str(album.get("description")))).append("</p>");
                List<Map<String, Object>> photos = (List<Map<String, Object>>) album.get("photos");
                for (int i = 0; i < photos.size(); i++) {
                    b.append("<figure><img src='").append(esc(abs(base, photos.get(i).get("image")))).append("'>")
                            .append("<figcaption>").append(i + 1).append('/').append(photos.size()).append(' ')
                            .append(esc(str(photos.get(i).get("desc")))).append("</figcaption></figure>");
                }
                return "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + esc(str(album.get("title")))
                        + "</title></head><body><h2>" + esc(str(album.get("title"))) + "</h2>" + b + "</body></html>";
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static String columnName(Map<String, Object> c, String code, String dflt) {
        if (str(c.get("channel")).equals(code)) {
            return str(c.get("name"));
        }
        if (c.get("subchannel") instanceof List) {
            for (Map<String, Object> sub : (List<Map<String, Object>>) c.get("subchannel")) {
                String n = columnName(sub, code, null);
                if (n != null) {
                    return n;
                }
            }
        }
        return dflt;
    }

    private Map<String, Object> article(String id) {
        for (Map<String, Object> a : server.articles()) {
            if (str(a.get("id")).equals(id)) {
                return a;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ votes

    /** A vote (oldest.json "votes") by id, or null. */
    private Map<String, Object> vote(String voteId) {
        for (Map<String, Object> v : votes) {
            if (str(v.get("voteId")).equals(voteId)) {
                return v;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> voteGroups(Map<String, Object> v) {
        return (List<Map<String, Object>>) v.get("groups");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> voteOptions(Map<String, Object> v) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> g : voteGroups(v)) {
            out.addAll((List<Map<String, Object>>) g.get("options"));
        }
        return out;
    }

    /** Counts one ballot: options of this vote, exactly one unless it is multiple choice. Null, or why refused. */
    private static String countVote(Map<String, Object> v, List<String> chosen) {
        java.util.Set<String> ids = new java.util.LinkedHashSet<String>(chosen);
        if (ids.isEmpty()) {
            return "请选择投票项";
        }
        if (!"1".equals(str(v.get("isMulti"))) && ids.size() > 1) {
            return "此投票只能选一项";
        }
        List<Map<String, Object>> picked = new ArrayList<Map<String, Object>>();
        for (String id : ids) {
            Map<String, Object> found = null;
            for (Map<String, Object> o : voteOptions(v)) {
                if (str(o.get("optionsId")).equals(id)) {
                    found = o;
                }
            }
            if (found == null) {
                return "投票项不存在";
            }
            picked.add(found);
        }
        for (Map<String, Object> o : picked) {
            o.put("count", intOf(o.get("count"), 0) + 1);
        }
        return null;
    }

    /** VoteItemBean: the vote with all its options, their counts and percentages of all ballots' choices. */
    private Map<String, Object> voteItem(Map<String, Object> v, String base) {
        int total = 0;
        for (Map<String, Object> o : voteOptions(v)) {
            total += intOf(o.get("count"), 0);
        }
        List<Map<String, Object>> options = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> o : voteOptions(v)) {
            int count = intOf(o.get("count"), 0);
            options.add(map("optionsId", o.get("optionsId"), "content", o.get("content"), "count", String.valueOf(count),
                    "percent", total == 0 ? 0 : Math.round(count * 100f / total)));
        }
        return map("voteId", v.get("voteId"), "topic", v.get("topic"), "subject", v.get("topic"),
                "description", v.get("description"), "imgurl", abs(base, v.get("imgurl")), "duration", v.get("duration"),
                "dateline", v.get("dateline"), "isMulti", v.get("isMulti"), "newsid", v.get("newsid"), "options", options);
    }

    /** Votes of one option (optionsId), for tests. */
    public synchronized int voteCount(String optionsId) {
        for (Map<String, Object> v : votes) {
            for (Map<String, Object> o : voteOptions(v)) {
                if (str(o.get("optionsId")).equals(optionsId)) {
                    return intOf(o.get("count"), 0);
                }
            }
        }
        return -1;
    }

    /** The votes as getVoteList lists them (VoteItemBean maps). */
    public synchronized List<Map<String, Object>> votes() {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> v : votes) {
            out.add(voteItem(v, ""));
        }
        return out;
    }

    // ------------------------------------------------------------------ api.php?s=/Module/action

    /** Calls of api.php (99cms style): envelope {code:200|other, msg, data}; null for an unknown path. */
    private Object api(String s, Map<String, String> form, String base) {
        switch (s) {
            case "/Votev2/getvoteinfo": {
                Map<String, Object> v = null;
                for (Map<String, Object> x : votes) {
                    if (str(x.get("newsid")).equals(str(form.get("nid")))) {
                        v = x;
                    }
                }
                if (v == null) {
                    return map("code", 404, "msg", "该新闻没有投票", "data", null);
                }
                String voter = voter(form);
                return map("code", 200, "msg", "ok", "data", map("subjectid", v.get("voteId"),
                        "imgurl", abs(base, v.get("imgurl")), "description", v.get("description"),
                        "type", "1".equals(str(v.get("isMulti"))) ? "1" : "0",
                        "substat", voter != null && voted(v).contains(voter) ? "1" : "0"));
            }
            case "/Votev2/getvotetys": {
                Map<String, Object> v = vote(str(form.get("subjectid")));
                if (v == null) {
                    return map("code", 404, "msg", "投票不存在", "data", null);
                }
                List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> g : voteGroups(v)) {
                    List<Map<String, Object>> options = new ArrayList<Map<String, Object>>();
                    for (Map<String, Object> o : voteOptions(map("groups", Collections.singletonList(g)))) {
                        options.add(voteOption(o, base, null));
                    }
                    groups.add(map("id", g.get("id"), "name", g.get("name"), "options", options));
                }
                return map("code", 200, "msg", "共" + groups.size() + "组投票项", "data", groups);
            }
            case "/Votev2/getoptbyoptid": {
                for (Map<String, Object> v : votes) {
                    for (Map<String, Object> o : voteOptions(v)) {
                        if (str(o.get("optionsId")).equals(str(form.get("optid")))) {
                            String voter = voter(form);
                            return map("code", 200, "msg", "ok", "data", map("subjectid", v.get("voteId"),
                                    "option", voteOption(o, base, voter != null && voted(v).contains(voter))));
                        }
                    }
                }
                return map("code", 404, "msg", "投票项不存在", "data", null);
            }
            case "/Votev2/setvote": {
                Map<String, Object> v = vote(str(form.get("subjectid")));
                String voter = voter(form);
                if (v == null) {
                    return map("code", 404, "msg", "投票不存在", "data", null);
                }
                if (voter == null) {
                    return map("code", 400, "msg", "缺少用户标识", "data", null);
                }
                if (voted(v).contains(voter)) {
                    return map("code", 400, "msg", "您已经投过票了", "data", null);
                }
                String refused = countVote(v, java.util.Arrays.asList(str(form.get("optionid")).split(",")));
                if (refused != null) {
                    return map("code", 400, "msg", refused, "data", null);
                }
                voted(v).add(voter);
                return map("code", 200, "msg", "ok", "data", "投票成功，感谢您的参与");
            }
            case "/Comment/setComment": {
                String content = str(form.get("content")).trim();
                if (userByUid(str(form.get("uid"))) == null) {
                    return map("code", 401, "msg", "请先登录", "data", null);
                }
                if (content.isEmpty() || str(form.get("nid")).trim().isEmpty()) {
                    return map("code", 400, "msg", "评论内容不能为空", "data", null);
                }
                comments.add(map("uid", form.get("uid"), "type", str(form.get("type")), "nid", form.get("nid").trim(),
                        "content", content, "time", date(System.currentTimeMillis() / 1000)));
                return map("code", 200, "msg", "评论成功", "data", null);
            }
            case "/Comment/showcomment": {
                // the item's comments, newest first, one page (Page from 1, PageSize)
                List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> c : comments) {
                    if (str(c.get("nid")).equals(str(form.get("nid")).trim())) {
                        Map<String, Object> u = userByUid(str(c.get("uid")));
                        all.add(0, map("uid", c.get("uid"), "nickname", u == null ? "" : u.get("nickname"),
                                "content", c.get("content"), "time", c.get("time")));
                    }
                }
                int size = Math.max(1, intOf(form.get("PageSize"), 15));
                int from = Math.min(all.size(), (Math.max(1, intOf(form.get("Page"), 1)) - 1) * size);
                return map("code", 200, "msg", "ok", "data", map("count", all.size(),
                        "list", all.subList(from, Math.min(all.size(), from + size))));
            }
            case "/Favorite/setFavorite": {
                String uid = str(form.get("Uid"));
                String fid = str(form.get("Fid")).trim();
                if (userByUid(uid) == null) {
                    return map("code", 401, "msg", "请先登录", "data", null);
                }
                if (fid.isEmpty()) {
                    return map("code", 400, "msg", "缺少收藏内容", "data", null);
                }
                for (Map<String, Object> f : favorites) {
                    if (uid.equals(f.get("uid")) && fid.equals(f.get("fid"))) {
                        return map("code", 400, "msg", "已经收藏过了", "data", null);
                    }
                }
                favorites.add(map("uid", uid, "type", str(form.get("Type")), "fid", fid, "title", str(form.get("title")),
                        "imgurl", str(form.get("imgurl")), "update_time", str(form.get("update_time")),
                        "json_url", str(form.get("json_url"))));
                return map("code", 200, "msg", "收藏成功", "data", null);
            }
            case "/Push/getPushList":
                return map("code", 200, "msg", "ok", "data", pushList(base));
            default:
                return null;
        }
    }

    private Map<String, Object> userByUid(String uid) {
        for (Map<String, Object> u : server.users()) {
            if (!uid.trim().isEmpty() && str(u.get("uid")).equals(uid.trim())) {
                return u;
            }
        }
        return null;
    }

    /** The pushed articles, newest first: PushListBean {time (day), articleid, atype, title, ...}. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> pushList(String base) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        long now = System.currentTimeMillis();
        List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(pushes);
        Collections.sort(sorted, (x, y) -> Long.compare(((Number) x.get("minutesAgo")).longValue(),
                ((Number) y.get("minutesAgo")).longValue()));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        day.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        for (Map<String, Object> p : sorted) {
            Map<String, Object> art = article(str(p.get("article")));
            if (art == null) {
                continue;
            }
            String id = str(art.get("id"));
            out.add(map("time", day.format(new Date(now - ((Number) p.get("minutesAgo")).longValue() * 60000)),
                    "articleid", id, "atype", "1", "type", "news", "sid", "0", "title", art.get("title"),
                    "comcount", String.valueOf(server.comments(id).size()),
                    "smallimgurl", abs(base, art.get("image"))));
        }
        return out;
    }

    /** A topic (专题) as cms_json Subject/Content gives it: the topic and its related news. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> topic(Map<String, Object> t, String base) {
        List<Map<String, Object>> news = new ArrayList<Map<String, Object>>();
        for (Object id : (List<Object>) t.get("articles")) {
            Map<String, Object> art = article(str(id));
            if (art != null) {
                news.add(map("nid", art.get("id"), "title", art.get("title"), "outline", art.get("description"),
                        "type", "news", "comcount", String.valueOf(server.comments(str(art.get("id"))).size()),
                        "smallimgurl", abs(base, art.get("image"))));
            }
        }
        return map("sid", t.get("sid"), "title", t.get("title"), "mainphoto", abs(base, t.get("mainphoto")),
                "outline", t.get("outline"), "relation_news", news);
    }

    /** Comments sent with Comment/setComment (uid, type, nid, content, time), for tests. */
    public synchronized List<Map<String, Object>> comments() {
        return new ArrayList<Map<String, Object>>(comments);
    }

    /** Who voted in a vote (uid:<uid> or device:<id>), for tests. */
    public synchronized java.util.Set<String> voters(String voteId) {
        return new java.util.HashSet<String>(voted(map("voteId", voteId)));
    }

    /** Favourites of a user (Favorite/setFavorite), for tests. */
    public synchronized List<Map<String, Object>> favorites(String uid) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> f : favorites) {
            if (uid.equals(f.get("uid"))) {
                out.add(new LinkedHashMap<String, Object>(f));
            }
        }
        return out;
    }

    /** The pushed articles as getPushList lists them, for tests. */
    public synchronized List<Map<String, Object>> pushes() {
        return pushList("");
    }

    /** The topics (oldest.json "topics") with their sort order, for tests. */
    public synchronized List<Map<String, Object>> topics() {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> t : topics) {
            Map<String, Object> m = topic(t, "");
            m.put("sort", t.get("sort"));
            out.add(m);
        }
        return out;
    }

    /** Who votes: the signed-in user's uid, else the device id; null with neither. */
    private static String voter(Map<String, String> form) {
        if (!str(form.get("uid")).trim().isEmpty()) {
            return "uid:" + form.get("uid").trim();
        }
        return str(form.get("device")).trim().isEmpty() ? null : "device:" + form.get("device").trim();
    }

    private java.util.Set<String> voted(Map<String, Object> v) {
        java.util.Set<String> set = voters.get(str(v.get("voteId")));
        if (set == null) {
            set = new java.util.HashSet<String>();
            voters.put(str(v.get("voteId")), set);
        }
        return set;
    }

    private static Map<String, Object> voteOption(Map<String, Object> o, String base, Boolean voted) {
        Map<String, Object> m = map("id", o.get("optionsId"), "name", o.get("content"),
                "description", o.get("description"), "imageurl", abs(base, o.get("imageurl")),
                "count", String.valueOf(intOf(o.get("count"), 0)));
        if (voted != null) {
            m.put("status", voted ? "1" : "0");
        }
        return m;
    }

    // ------------------------------------------------------------------ e-paper SOAP service

    /**
     * Paper.asmx: SOAP 1.1, .NET style (arguments as child elements of the method element, namespace
     * http://tempuri.org/, SOAPAction http://tempuri.org/&lt;method&gt;). The answer is
     * &lt;method&gt;Response/&lt;method&gt;Result holding an XML string of &lt;row&gt;s, empty when nothing matches.
     * The paper (oldest.json "epaper": its paperID and the seed paper it prints) has an edition on every day that has
     * begun in its time zone; the pages, their articles and the page pictures are the seed paper's.
     */
    private void paperService(HttpExchange ex, String base) throws IOException {
        String action = str(ex.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
        byte[] body = readAll(ex.getRequestBody());
        String reply;
        int code = 200;
        try {
            org.w3c.dom.Element call = soapCall(body);
            String fn = call.getLocalName();
            Map<String, String> a = new HashMap<String, String>();
            for (org.w3c.dom.Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof org.w3c.dom.Element) {
                    a.put(n.getLocalName(), n.getTextContent());
                }
            }
            if (!action.equals(SOAP_NS + fn) || !SOAP_NS.equals(call.getNamespaceURI())) {
                throw new IllegalArgumentException("SOAPAction " + action + " does not name " + fn);
            }
            String rows;
            synchronized (this) {
                calls.add("soap:" + fn);
                switch (fn) {
                    case "getBcListXM":
                        rows = paperEditions(a.get("paperIDStr"), a.get("inDate"), a.get("fields"));
                        break;
                    case "getPageDetailXM":
                        rows = paperPageDetail(a.get("paperID"), a.get("inDate"), a.get("inBC"));
                        break;
                    case "getArticleListXM":
                        rows = paperArticleList(a.get("paperIDStr"), a.get("inDate"));
                        break;
                    case "getDataWithKY":
                        rows = paperArticle(a.get("KYStr"), a.get("fields"));
                        break;
                    default:
                        throw new IllegalArgumentException("no method " + fn);
                }
            }
            reply = "<soap:Body><" + fn + "Response xmlns=\"" + SOAP_NS + "\"><" + fn + "Result>" + xml(rows)
                    + "</" + fn + "Result></" + fn + "Response></soap:Body>";
        } catch (Exception e) {
            code = 500;
            reply = "<soap:Body><soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + xml(String.valueOf(e))
                    + "</faultstring></soap:Fault></soap:Body>";
        }
        send(ex, code, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope"
                + " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" + reply + "</soap:Envelope>")
                .getBytes(StandardCharsets.UTF_8));
    }

    private static org.w3c.dom.Element soapCall(byte[] body) throws Exception {
        javax.xml.parsers.DocumentBuilderFactory f = javax.xml.parsers.DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setExpandEntityReferences(false);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        org.w3c.dom.Document doc = f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(body));
        org.w3c.dom.NodeList bodies = doc.getElementsByTagNameNS("*", "Body");
        if (bodies.getLength() == 0) {
            throw new IllegalArgumentException("no SOAP Body");
        }
        for (org.w3c.dom.Node n = bodies.item(0).getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof org.w3c.dom.Element) {
                return (org.w3c.dom.Element) n;
            }
        }
        throw new IllegalArgumentException("empty SOAP Body");
    }

    /** The seed paper the e-paper service prints, when the id is its paperID. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> paper(String paperId) {
        Map<String, Object> conf = (Map<String, Object>) epaper;
        if (!str(conf.get("paperID")).equals(str(paperId).trim())) {
            return null;
        }
        for (Map<String, Object> p : server.papers()) {
            if (str(p.get("tag")).equals(str(conf.get("paper")))) {
                return p;
            }
        }
        return null;
    }

    /** yyyyMMdd of a day with an edition (not after today in the paper's time zone), else null. */
    private static String editionDay(String day) {
        String d = str(day).trim().replace("-", "");
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        f.setLenient(false);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            if (!d.matches("\\d{8}") || f.parse(d).getTime() > System.currentTimeMillis()) {
                return null;
            }
        } catch (java.text.ParseException e) {
            return null;
        }
        return d;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> paperPages(Map<String, Object> paper) {
        return (List<Map<String, Object>>) paper.get("pages");
    }

    @SuppressWarnings("unchecked")
    private static List<String> pageArticles(Map<String, Object> page) {
        return (List<String>) page.get("articles");
    }

    private static String pagePicture(Map<String, Object> paper, Map<String, Object> page) {
        return "paper-" + str(paper.get("tag")) + "-" + str(page.get("no")) + "-600x900.png";
    }

    /** An article's key (KY): day_page_article. */
    private static String paperKey(String day, Map<String, Object> page, String article) {
        return day + "_" + str(page.get("no")) + "_" + article;
    }

    private String paperEditions(String paperId, String inDate, String fields) {
        Map<String, Object> paper = paper(paperId);
        String day = editionDay(inDate);
        if (paper == null || day == null) {
            return "";
        }
        StringBuilder b = new StringBuilder();
        for (Map<String, Object> page : paperPages(paper)) {
            b.append("<row>").append(cells(fields, "RQ", day, "BC", page.get("no"), "JP", pagePicture(paper, page),
                    "BM", page.get("name"))).append("</row>");
        }
        return "<rows>" + b + "</rows>";
    }

    /** The articles of one page with their hot spots: the page is split into one band per article. */
    private String paperPageDetail(String paperId, String inDate, String bc) {
        Map<String, Object> paper = paper(paperId);
        String day = editionDay(inDate);
        if (paper == null || day == null) {
            return "";
        }
        for (Map<String, Object> page : paperPages(paper)) {
            if (!str(page.get("no")).equals(str(bc).trim())) {
                continue;
            }
            List<String> ids = pageArticles(page);
            StringBuilder b = new StringBuilder("<row>").append(cells(null, "RQ", day, "BC", page.get("no"),
                    "JP", pagePicture(paper, page), "BM", page.get("name")));
            for (int i = 0; i < ids.size(); i++) {
                Map<String, Object> art = article(ids.get(i));
                int top = i * 100 / ids.size() + 1;
                int bottom = (i + 1) * 100 / ids.size() - 1;
                String zb = "<5%," + top + "%><95%," + top + "%><95%," + bottom + "%><5%," + bottom + "%>";
                b.append("<BT>").append(cells(null, "NAME", art == null ? "" : art.get("title"), "KID", ids.get(i),
                        "KY", paperKey(day, page, ids.get(i)), "ZB", zb)).append("</BT>");
            }
            return "<rows>" + b.append("</row>") + "</rows>";
        }
        return "";
    }

    private String paperArticleList(String paperId, String inDate) {
        Map<String, Object> paper = paper(paperId);
        String day = editionDay(inDate);
        if (paper == null || day == null) {
            return "";
        }
        StringBuilder b = new StringBuilder();
        for (Map<String, Object> page : paperPages(paper)) {
            b.append("<row>").append(cells(null, "RQ", day, "BC", page.get("no"), "BM", page.get("name")));
            for (String id : pageArticles(page)) {
                Map<String, Object> art = article(id);
                b.append("<BT>").append(cells(null, "NAME", art == null ? "" : art.get("title"), "KID", id,
                        "KY", paperKey(day, page, id))).append("</BT>");
            }
            b.append("</row>");
        }
        return "<rows>" + b + "</rows>";
    }

    /** One article by its key: title, text (one paragraph a line), subtitle, date, page, picture and caption. */
    private String paperArticle(String key, String fields) {
        String[] k = str(key).trim().split("_");
        Map<String, Object> paper = paper(str(epaper.get("paperID")));
        if (k.length != 3 || paper == null || editionDay(k[0]) == null) {
            return "";
        }
        for (Map<String, Object> page : paperPages(paper)) {
            if (str(page.get("no")).equals(k[1]) && pageArticles(page).contains(k[2]) && article(k[2]) != null) {
                Map<String, Object> art = article(k[2]);
                String text = str(art.get("body")).replaceAll("</p>\\s*", "\n").replaceAll("<[^>]*>", "")
                        .replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&").trim();
                String image = str(art.get("image"));
                return "<rows><row>" + cells(fields, "KID", k[2], "KY", key.trim(), "BT", art.get("title"), "TX", text,
                        "FB", art.get("description"), "ZZ", "", "RQ", k[0],
                        "CT", image.startsWith("img/") ? image.substring(4) : "",
                        "TS", image.startsWith("img/") ? art.get("title") : "", "BC", k[1]) + "</row></rows>";
            }
        }
        return "";
    }

    /** The picture file of resfile/&lt;yyyy-MM-dd&gt;/&lt;page&gt;/&lt;file&gt;: a page picture or an article's. */
    private String paperFile(String rest) {
        String[] p = rest.split("/");
        Map<String, Object> paper = paper(str(epaper.get("paperID")));
        if (p.length != 3 || paper == null || editionDay(p[0]) == null || !p[0].matches("\\d{4}-\\d{2}-\\d{2}")) {
            return null;
        }
        for (Map<String, Object> page : paperPages(paper)) {
            if (!str(page.get("no")).equals(p[1])) {
                continue;
            }
            if (pagePicture(paper, page).equals(p[2])) {
                return p[2];
            }
            for (String id : pageArticles(page)) {
                Map<String, Object> art = article(id);
                if (art != null && ("img/" + p[2]).equals(art.get("image"))) {
                    return p[2];
                }
            }
        }
        return null;
    }

    /** &lt;NAME&gt;value&lt;/NAME&gt;… of the pairs, only the named fields when fields is given. */
    private static String cells(String fields, Object... kv) {
        List<String> wanted = fields == null || fields.trim().isEmpty() ? null
                : java.util.Arrays.asList(fields.toUpperCase().replace(" ", "").split(","));
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            if (wanted == null || wanted.contains(kv[i])) {
                b.append('<').append(kv[i]).append('>').append(xml(str(kv[i + 1]))).append("</").append(kv[i]).append('>');
            }
        }
        return b.toString();
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ------------------------------------------------------------------ passport service

    private Object passport(String fn, Map<String, Object> a) {
        switch (fn) {
            case "sendRegCode": {
                String mobile = str(a.get("mobile"));
                if (!MOBILE.matcher(mobile).matches()) {
                    return info(0, "手机号码格式不正确");
                }
                if (server.user(mobile) != null) {
                    return info(0, "该手机号已注册");
                }
                String code = String.format("%06d", (mobile.hashCode() & 0x7fffffff) % 1000000);
                regCodes.put(mobile, code);
                return info(1, "验证码已发送");
            }
            case "regForPhone": {
                String mobile = str(a.get("mobile"));
                String nickname = str(a.get("nickname"));
                String password = str(a.get("password"));
                if (!MOBILE.matcher(mobile).matches()) {
                    return info(0, "手机号码格式不正确");
                }
                if (server.user(mobile) != null) {
                    return info(0, "该手机号已注册");
                }
                if (regCodes.get(mobile) == null || !regCodes.get(mobile).equals(str(a.get("yzm")))) {
                    return info(0, "验证码错误");
                }
                if (nickname.length() < 4 || nickname.length() > 20) {
                    return info(0, "昵称为4到20个字符");
                }
                if (password.length() < 6 || password.length() > 12) {
                    return info(0, "密码为6到12位");
                }
                if (!password.equals(str(a.get("repassword")))) {
                    return info(0, "两次输入的密码不一致");
                }
                String uid = server.addUser(mobile, password, nickname);
                regCodes.remove(mobile);
                credits.put(uid, credits(uid) + ((Number) creditRules.get("register")).intValue());
                return info(1, "注册成功");
            }
            case "login": {
                String name = str(a.get("username"));
                Map<String, Object> u = server.user(name);
                if (u == null) {
                    for (Map<String, Object> x : server.users()) {
                        if (str(x.get("nickname")).equals(name)) {
                            u = x;
                        }
                    }
                }
                if (u == null) {
                    return info(0, "用户不存在");
                }
                String pw = str(u.get("password"));
                if (pw.isEmpty() || !pw.equals(str(a.get("password")))) {
                    return info(0, "密码错误");
                }
                String uid = str(u.get("uid"));
                return info(1, map("uid", uid, "username", u.get("mobile"), "nickname", u.get("nickname"),
                        "email", "", "phone", u.get("mobile"), "idkey", md5(uid + ":" + pw),
                        "credits", String.valueOf(credits(uid)), "icon", ""));
            }
            default:
                return info(0, "未知的接口：" + fn);
        }
    }

    // ------------------------------------------------------------------ pages

    @SuppressWarnings("unchecked")
    private String page(String path) {
        Map<String, Object> p = (Map<String, Object>) pages.get(path);
        if (p == null) {
            return null;
        }
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + esc(str(p.get("title")))
                + "</title></head><body><h2>" + esc(str(p.get("title"))) + "</h2>" + str(p.get("body"))
                + "</body></html>";
    }

    // ------------------------------------------------------------------ helpers

    private static Map<String, Object> ok(Object message) {
        return map("status", 1, "message", message);
    }

    private static Map<String, Object> fail(int status, String message) {
        return map("status", status, "message", message);
    }

    static Map<String, Object> info(int status, Object info) {
        return map("status", status, "info", info);
    }

    static String str(Object v) {
        return v == null ? "" : String.valueOf(v);
    }

    static int intOf(Object v, int dflt) {
        try {
            return v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(str(v).trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String md5(String s) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

}
