// Part of the backend stand-in (see StubServer, MiddleApi): the middle app version's community content service —
// items (articles, activities, topics ...), specials (专题), comments, likes, PK votes, selections, favourites, reports
// and the H5 detail pages the app opens (AppConstant.HTML5_URL = cmsapi/zx-app/). State in memory; tests add
// their own items with addItem/addSpecial. Signed-in calls carry uid + token (UserUtil.getLoginUserParams); without
// the token that login issued them the reply is code "2" "请重新登录" (the app's HttpClient then signs out).
//   GET  cms/list.json?TopicType=<type>|type=compsearch|homesearch &index&pagesize [&title][&startDate=yyyy-MM-dd]
//        data [item]: newest first; title = key contained in title or description; startDate = items of that day;
//        categoryid / impressionType (topicType=cmsImpression lists) = items with that field (set with setField)
//        tags (activities) = items whose comma-separated "tags" has it
//   GET  activity/list.json?listtype=head&index&pagesize, article/topList.json  data [item]: the activities / articles
//        marked "top" (setField), newest first
//   GET  cms/get.json?type=cmsSpecial&id=<special>&index&pagesize  data {current_time,title,text,image,specialType,list}
//   POST comment/save.json   uid,token,content,entityType,entityId[,lv1..lv3,images]  data = comment count of entityId
//   GET  comment/list.json?type&id&index&pagesize                 data [comment] newest first
//   POST cms/assist.json     uid,token,id,type      one like per user; data = likes of id
//   POST cms/pkRecord.json   uid,token,id,type,val  val yes|1 / no|0; one vote per user; data {yes,no}
//   POST cms/voteRecord      uid,token,id,optionId  one selection per user and item; data {voteCount} of that option
//   POST member/getCmsThumbUp, member/cmsThumbUp  uid,token,id,type  footer thumb-ups {thumbUpNum, memberThumbUpNum}
//   POST member/isfavorite.json, member/favorite.json (oper add|remove), GET member/listFavorite.json
//   POST member/getDynamicRecord2 uid,token,pageIndex,pageSize   data {"yyyy-MM-dd": [record]}: favourites by the day added
//   GET  member/getDynamicRecord.json?uid&token&pageSize&pageIndex  data [record {type "收藏", recordTime}]: the same
//   GET  topic/list.json?index&pagesize&uid&token   data [item]: the items the user favourited, then commented on
//   POST cms/report          uid,token,primaryId,reportType,content           code "1"
//   POST member/content/favorite uid,token,contentIndexId,contentBodyId,title,link,image,date,oper check|add|remove
//        a xinmin article in the user's bookmarks (StubServer's, listed here as type "xinmin"); data "true"/"false" | "1"
//   GET  static?id&type      the share record of an item; data = the times it was shared
//   GET  search/api/search/hotKeywords?mode=     data [keyword]: the most searched keys first (at most 10)
//   GET  search/api/search/all|news?keyword&offset&count  data {list:[{id,type,articleTitle,description,titleImage,
//        newsDate,detaillink,staticlink}]}: items (news: articles only) whose title or description has the key
//   GET  zx-app/<site>?id=&type=   H5 detail page of an item with its comments (site zxdetail, activedetail, ...);
//        zx-app/commentDetail?id=&parentId=  a comment with its replies. Pages call the bridge window.android.*.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static stubserver.StubServer.map;

public final class MiddleCms {

    /** Path prefix of the search service (AppConstant.SEARCH_URL). */
    public static final String SEARCH = "search/api/search/";

    /** Path prefix of the H5 pages (AppConstant.HTML5_URL). */
    public static final String PAGES = "cmsapi/zx-app/";

    private final StubServer server;
    private final List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
    private final Map<String, Map<String, Object>> specials = new LinkedHashMap<String, Map<String, Object>>();
    private final List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
    private final Map<String, Set<String>> likes = new LinkedHashMap<String, Set<String>>();
    private final Map<String, Set<String>> thumbs = new LinkedHashMap<String, Set<String>>();
    private final Map<String, Map<String, String>> pk = new LinkedHashMap<String, Map<String, String>>();
    private final Map<String, Map<String, String>> selections = new LinkedHashMap<String, Map<String, String>>();
    private final Map<String, List<String>> favorites = new LinkedHashMap<String, List<String>>();
    /** When each favourite was added: "uid id" -> millis (the user centre's dated records). */
    private final Map<String, Long> favoriteTimes = new LinkedHashMap<String, Long>();
    private final List<Map<String, Object>> reports = new ArrayList<Map<String, Object>>();
    /** Share records (static?id&type): {id, type, time}. */
    private final List<Map<String, Object>> shares = new ArrayList<Map<String, Object>>();
    private final Map<String, Integer> searches = new LinkedHashMap<String, Integer>();
    private int nextId = 1;

    MiddleCms(StubServer server) {
        this.server = server;
    }

    // ------------------------------------------------------------------ store (for tests)

    /** Adds an item (type article, activity, topicPk, ...) published on date (yyyy-MM-dd); returns its id. */
    public synchronized String addItem(String type, String title, String description, String date) {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        String id = "cms" + (nextId++);
        item.put("id", id);
        item.put("type", type);
        item.put("title", title);
        item.put("description", description == null ? "" : description);
        item.put("titleimage", "");
        item.put("pubtime", date + " 08:00:00");
        item.put("startdate", date);
        item.put("detaillink", server.baseUrl() + PAGES + site(type) + "?id=" + id + "&type=" + type);
        item.put("staticlink", "");
        item.put("replys", "0");
        items.add(item);
        return id;
    }

    /** The H5 page of an item of that type (the sites UrlUtility.getDataInfoUrl names; "detail" for the others). */
    private static String site(String type) {
        switch (type) {
            case "article":
                return "zxdetail";
            case "rebellion":
                return "providedetail";
            case "topicPk":
                return "pkdetail";
            case "topicCommon":
                return "ptdetail";
            case "topicLive":
                return "livedetail";
            case "topicQa":
                return "qadetail";
            case "activity":
                return "activedetail";
            default:
                return "detail";
        }
    }

    /** Sets a field of an item (categoryid, impressionType, image1_rectangle, releasePeople ...); returns its id. */
    public synchronized String setField(String id, String field, Object value) {
        item(id).put(field, value);
        return id;
    }

    /** Adds a special (专题) listing the given items; specialType "0" article rows, "1" picture rows. */
    public synchronized String addSpecial(String title, String text, String specialType, String... itemIds) {
        String id = "zt" + (nextId++);
        Map<String, Object> s = new LinkedHashMap<String, Object>();
        s.put("title", title);
        s.put("text", text);
        s.put("image", "");
        s.put("specialType", specialType);
        List<String> ids = new ArrayList<String>();
        for (String i : itemIds) {
            ids.add(i);
        }
        s.put("items", ids);
        specials.put(id, s);
        return id;
    }

    /** Comments (and replies) on an item or comment id, oldest first. */
    public synchronized List<Map<String, Object>> comments(String entityId) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : comments) {
            if (entityId.equals(c.get("entityId"))) {
                out.add(new LinkedHashMap<String, Object>(c));
            }
        }
        return out;
    }

    /** Footer thumb-ups (点赞) of an item. */
    public synchronized int thumbUps(String id) {
        return thumbs.containsKey(id) ? thumbs.get(id).size() : 0;
    }

    public synchronized int likes(String id) {
        return likes.containsKey(id) ? likes.get(id).size() : 0;
    }

    /** PK votes of an item: {yes, no}. */
    public synchronized int[] pkVotes(String id) {
        int yes = 0;
        int no = 0;
        if (pk.containsKey(id)) {
            for (String v : pk.get(id).values()) {
                if ("yes".equals(v)) {
                    yes++;
                } else {
                    no++;
                }
            }
        }
        return new int[]{yes, no};
    }

    public synchronized int selections(String id, String optionId) {
        int n = 0;
        if (selections.containsKey(id)) {
            for (String o : selections.get(id).values()) {
                if (o.equals(optionId)) {
                    n++;
                }
            }
        }
        return n;
    }

    public synchronized List<String> favorites(String uid) {
        return favorites.containsKey(uid) ? new ArrayList<String>(favorites.get(uid)) : new ArrayList<String>();
    }

    /** One page (pageIndex = first record, pageSize) of the user's favourites as dynamic records, newest first. */
    private List<Map<String, Object>> favoriteRecords(Map<String, String> p) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        int from = num(p.get("pageIndex"), 0), size = num(p.get("pageSize"), 10), n = 0;
        for (String id : favorites(p.get("uid"))) {
            Map<String, Object> item = item(id);
            if (item == null || n++ < from || n > from + size) {
                continue;
            }
            Long at = favoriteTimes.get(p.get("uid") + " " + id);
            out.add(map("primaryType", item.get("type"), "primaryId", id, "title", item.get("title"),
                    "titleimage", item.get("titleimage"), "pubtime", item.get("pubtime"), "startdate",
                    item.get("startdate"), "enddate", str(item.get("enddate")), "address", str(item.get("address")),
                    "peoples", str(item.get("peoples")), "impression", str(item.get("impressionType")),
                    "detaillink", item.get("detaillink"), "staticlink", item.get("staticlink"),
                    "added", at == null ? 0L : at));
        }
        return out;
    }

    /** Adds an item to the user's favourites (as member/favorite.json oper=add does). */
    public synchronized void addFavorite(String uid, String id) {
        List<String> mine = favorites.get(uid);
        if (mine == null) {
            mine = new ArrayList<String>();
            favorites.put(uid, mine);
        }
        if (!mine.contains(id)) {
            mine.add(0, id);
            favoriteTimes.put(uid + " " + id, System.currentTimeMillis());
        }
    }

    /** How often an item was shared. */
    public synchronized int shares(String id) {
        int n = 0;
        for (Map<String, Object> r : shares) {
            n += id.equals(r.get("id")) ? 1 : 0;
        }
        return n;
    }

    public synchronized List<Map<String, Object>> reports() {
        return new ArrayList<Map<String, Object>>(reports);
    }

    // ------------------------------------------------------------------ REST (path after cmsapi/app/)

    /** The reply to a REST call of this service, or null when the path is not one of its. */
    @SuppressWarnings("unchecked")
    Object reply(String path, Map<String, String> p) {
        synchronized (this) {
            switch (path) {
                case "cms/list.json":
                    return ok(list(p));
                case "activity/list.json":// listtype=head: the activity carousel
                case "article/topList.json":// the headline carousel
                    return ok(page(sortNewest(tops(path.startsWith("activity") ? "activity" : "article")), p));
                case "cms/get.json":
                    return special(p);
                case "comment/list.json":
                    return ok(page(sortNewest(comments(str(p.get("id")))), p));
                case "member/listFavorite.json": {
                    if (!signedIn(p)) {
                        return relogin();
                    }
                    List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
                    for (String id : favorites(p.get("uid"))) {
                        Map<String, Object> item = item(id);
                        if (item != null) {
                            out.add(item);
                        }
                    }
                    // then the xinmin articles the user collected in the reader (the user's bookmarks), newest first
                    List<Map<String, Object>> marks = server.bookmarks(p.get("uid"));
                    for (int k = marks.size() - 1; k >= 0; k--) {
                        Map<String, Object> b = marks.get(k);
                        out.add(map("id", b.get("bodyid"), "type", "xinmin", "title", str(b.get("title")),
                                "xinminContent", Json.write(map("contentIndexId", str(b.get("contentIndexId")),
                                        "contentBodyId", b.get("bodyid"), "title", str(b.get("title")), "link",
                                        str(b.get("link")), "image", str(b.get("image")), "date", str(b.get("date"))))));
                    }
                    return ok(page(out, p));
                }
                case "static": { // the share record of an item (FootToolBarView): data = the shares of that item
                    if (str(p.get("id")).isEmpty()) {
                        return fail("分享对象不存在");
                    }
                    shares.add(map("id", p.get("id"), "type", str(p.get("type")), "time", System.currentTimeMillis()));
                    return ok(String.valueOf(shares(p.get("id"))));
                }
                case "topic/list.json": {
                    if (!signedIn(p)) {
                        return relogin();
                    }
                    // the user's action list: the items favourited (newest first), then those commented on
                    Set<String> ids = new LinkedHashSet<String>(favorites(p.get("uid")));
                    for (Map<String, Object> c : sortNewest(comments)) {
                        if (str(p.get("uid")).equals(c.get("uid"))) {
                            ids.add(str(c.get("entityId")));
                        }
                    }
                    List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
                    for (String id : ids) {
                        if (item(id) != null) {
                            out.add(item(id));
                        }
                    }
                    return ok(page(out, p));
                }
                case "member/getDynamicRecord2": {
                    if (!signedIn(p)) {
                        return relogin();
                    }
                    // the user's favourites, newest first, as records grouped by the day they were added
                    Map<String, Object> days = new LinkedHashMap<String, Object>();
                    SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    for (Map<String, Object> r : favoriteRecords(p)) {
                        String key = day.format(new Date((Long) r.remove("added")));
                        if (!days.containsKey(key)) {
                            days.put(key, new ArrayList<Object>());
                        }
                        ((List<Object>) days.get(key)).add(r);
                    }
                    return ok(days);
                }
                case "member/getDynamicRecord.json": {
                    if (!signedIn(p)) {
                        return relogin();
                    }
                    // the same records as a plain list: what was done (type) and when
                    SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                    List<Object> out = new ArrayList<Object>();
                    for (Map<String, Object> r : favoriteRecords(p)) {
                        out.add(map("primaryType", r.get("primaryType"), "primaryId", r.get("primaryId"), "type", "收藏",
                                "title", r.get("title"), "xinminContent", "", "detaillink", r.get("detaillink"),
                                "recordTime", time.format(new Date((Long) r.get("added")))));
                    }
                    return ok(out);
                }
                case "comment/save.json":
                case "cms/assist.json":
                case "cms/pkRecord.json":
                case "cms/voteRecord":
                case "member/isfavorite.json":
                case "member/favorite.json":
                case "member/content/favorite":
                case "cms/report":
                case "member/getCmsThumbUp":
                case "member/cmsThumbUp":
                    return signedIn(p) ? action(path, p) : relogin();
                default:
                    return null;
            }
        }
    }

    private Object action(String path, Map<String, String> p) {
        String uid = p.get("uid");
        String id = str(p.get("id"));
        switch (path) {
            case "comment/save.json": {
                String content = str(p.get("content")).trim();
                String entityId = str(p.get("entityId"));
                if (content.isEmpty()) {
                    return fail("评论内容不能为空");
                }
                if (entityId.isEmpty() || (item(entityId) == null && comment(entityId) == null)) {
                    return fail("评论对象不存在");
                }
                Map<String, Object> c = new LinkedHashMap<String, Object>();
                c.put("id", "c" + (nextId++));
                c.put("entityType", str(p.get("entityType")));
                c.put("entityId", entityId);
                c.put("uid", uid);
                c.put("nickname", nickname(uid));
                c.put("content", content);
                c.put("images", str(p.get("images")));
                c.put("lv1", str(p.get("lv1")));
                c.put("lv2", str(p.get("lv2")));
                c.put("lv3", str(p.get("lv3")));
                c.put("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
                comments.add(c);
                String count = String.valueOf(comments(entityId).size());
                Map<String, Object> target = item(entityId) != null ? item(entityId) : comment(entityId);
                target.put("replys", count);
                return ok(count);
            }
            case "cms/assist.json": {
                if (item(id) == null && comment(id) == null) {
                    return fail("点赞对象不存在");
                }
                Set<String> who = likes.get(id);
                if (who == null) {
                    who = new LinkedHashSet<String>();
                    likes.put(id, who);
                }
                if (!who.add(uid)) {
                    return fail("您已经点过赞了");
                }
                return ok(String.valueOf(who.size()));
            }
            case "cms/pkRecord.json": {
                String val = str(p.get("val"));
                String side = "yes".equals(val) || "1".equals(val) ? "yes" : "no".equals(val) || "0".equals(val) ? "no" : null;
                if (item(id) == null) {
                    return fail("投票对象不存在");
                }
                if (side == null) {
                    return fail("投票选项无效");
                }
                Map<String, String> votes = pk.get(id);
                if (votes == null) {
                    votes = new LinkedHashMap<String, String>();
                    pk.put(id, votes);
                }
                if (votes.containsKey(uid)) {
                    return fail("您已经投过票了");
                }
                votes.put(uid, side);
                int[] n = pkVotes(id);
                return ok(map("yes", String.valueOf(n[0]), "no", String.valueOf(n[1])));
            }
            case "cms/voteRecord": {
                String option = str(p.get("optionId"));
                if (item(id) == null || option.isEmpty()) {
                    return fail("投票对象不存在");
                }
                Map<String, String> chosen = selections.get(id);
                if (chosen == null) {
                    chosen = new LinkedHashMap<String, String>();
                    selections.put(id, chosen);
                }
                if (chosen.containsKey(uid)) {
                    return fail("您已经投过票了");
                }
                chosen.put(uid, option);
                return ok(map("voteCount", String.valueOf(selections(id, option))));
            }
            case "member/getCmsThumbUp": {
                Set<String> who = thumbs.containsKey(id) ? thumbs.get(id) : new LinkedHashSet<String>();
                return ok(map("thumbUpNum", String.valueOf(who.size()), "memberThumbUpNum", who.contains(uid) ? "1" : "0"));
            }
            case "member/cmsThumbUp": {
                if (item(id) == null) {
                    return fail("点赞对象不存在");
                }
                Set<String> who = thumbs.get(id);
                if (who == null) {
                    who = new LinkedHashSet<String>();
                    thumbs.put(id, who);
                }
                return who.add(uid) ? ok("点赞成功") : fail("您已点赞");
            }
            case "member/isfavorite.json":
                return ok(String.valueOf(favorites(uid).contains(id)));
            case "member/favorite.json": {
                List<String> mine = favorites.get(uid);
                if (mine == null) {
                    mine = new ArrayList<String>();
                    favorites.put(uid, mine);
                }
                if ("add".equals(p.get("oper"))) {
                    if (item(id) == null) {
                        return fail("收藏对象不存在");
                    }
                    addFavorite(uid, id);
                } else if ("remove".equals(p.get("oper"))) {
                    mine.remove(id);
                } else {
                    return fail("操作无效");
                }
                return ok("1");
            }
            case "member/content/favorite": { // the xinmin reader's collect: oper check | add | remove a bookmark
                String bodyid = str(p.get("contentBodyId"));
                if (bodyid.isEmpty()) {
                    return fail("收藏对象不存在");
                }
                if ("check".equals(p.get("oper"))) {
                    return ok(String.valueOf(server.bookmark(uid, bodyid) != null));
                }
                if ("add".equals(p.get("oper"))) {
                    server.addBookmark(uid, bodyid, str(p.get("title")), str(p.get("link")), str(p.get("image")),
                            str(p.get("contentIndexId")), str(p.get("date")));
                } else if ("remove".equals(p.get("oper"))) {
                    server.removeBookmark(uid, bodyid);
                } else {
                    return fail("操作无效");
                }
                return ok("1");
            }
            default: { // cms/report
                if (str(p.get("primaryId")).isEmpty() || str(p.get("reportType")).isEmpty()) {
                    return fail("举报内容不完整");
                }
                Map<String, Object> r = new LinkedHashMap<String, Object>();
                r.put("uid", uid);
                r.put("primaryId", p.get("primaryId"));
                r.put("reportType", p.get("reportType"));
                r.put("content", str(p.get("content")));
                reports.add(r);
                return map("code", "1", "message", "举报成功");
            }
        }
    }

    /** Items of that type marked top (setField(id, "top", "1")). */
    private List<Map<String, Object>> tops(String type) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> item : items) {
            if (type.equals(item.get("type")) && "1".equals(item.get("top"))) {
                out.add(new LinkedHashMap<String, Object>(item));
            }
        }
        return out;
    }

    private List<Map<String, Object>> list(Map<String, String> p) {
        String topicType = str(p.get("TopicType")).isEmpty() ? str(p.get("topicType")) : str(p.get("TopicType"));
        String key = str(p.get("title")).trim();
        String date = str(p.get("startDate")).trim();
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> item : items) {
            if (!topicType.isEmpty() && !topicType.equals(item.get("type"))) {
                continue;
            }
            if (!key.isEmpty() && !(str(item.get("title")).contains(key) || str(item.get("description")).contains(key))) {
                continue;
            }
            if (!date.isEmpty() && !date.equals(item.get("startdate"))) {
                continue;
            }
            if (!str(p.get("categoryid")).isEmpty() && !p.get("categoryid").equals(item.get("categoryid"))) {
                continue;
            }
            if (!str(p.get("tags")).isEmpty() && !java.util.Arrays.asList(str(item.get("tags")).split(",")).contains(p.get("tags"))) {
                continue;
            }
            if (!str(p.get("impressionType")).isEmpty() && !p.get("impressionType").equals(item.get("impressionType"))) {
                continue;
            }
            out.add(new LinkedHashMap<String, Object>(item));
        }
        return page(sortNewest(out), p);
    }

    private Object special(Map<String, String> p) {
        if (!"cmsSpecial".equals(p.get("type"))) {
            return fail("类型无效");
        }
        Map<String, Object> s = specials.get(str(p.get("id")));
        if (s == null) {
            return fail("专题不存在");
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Object id : (List<?>) s.get("items")) {
            Map<String, Object> item = item(String.valueOf(id));
            if (item != null) {
                rows.add(new LinkedHashMap<String, Object>(item));
            }
        }
        return ok(map("current_time", System.currentTimeMillis(), "title", s.get("title"), "text", s.get("text"),
                "image", s.get("image"), "specialType", s.get("specialType"), "list", page(rows, p)));
    }

    // ------------------------------------------------------------------ search service (path after SEARCH)

    void search(HttpExchange ex, String rel) throws IOException {
        Map<String, String> p = CommunityApi.params(ex);
        String path = rel.substring(SEARCH.length());
        Object reply;
        synchronized (this) {
            if (path.equals("hotKeywords")) {
                List<String> keys = new ArrayList<String>(searches.keySet());
                keys.sort((a, b) -> searches.get(b) - searches.get(a));
                reply = ok(keys.subList(0, Math.min(10, keys.size())));
            } else if (path.equals("news") || path.equals("all")) {
                String key = str(p.get("keyword")).trim();
                if (key.isEmpty()) {
                    reply = fail("请输入搜索内容");
                } else {
                    if (num(p.get("offset"), 0) == 0) {
                        searches.put(key, searches.containsKey(key) ? searches.get(key) + 1 : 1);
                    }
                    List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
                    for (Map<String, Object> item : items) {
                        boolean hit = str(item.get("title")).contains(key) || str(item.get("description")).contains(key);
                        if (hit && (path.equals("all") || "article".equals(item.get("type")))) {
                            found.add(map("id", item.get("id"), "type", item.get("type"), "articleTitle", item.get("title"),
                                    "description", item.get("description"), "titleImage", item.get("titleimage"),
                                    "newsDate", item.get("startdate"), "pubtime", item.get("pubtime"),
                                    "detaillink", item.get("detaillink"), "staticlink", item.get("staticlink")));
                        }
                    }
                    Map<String, String> paging = map2("index", p.get("offset"), "pagesize", p.get("count"));
                    reply = ok(map("list", page(sortNewest(found), paging)));
                }
            } else {
                reply = fail("not found: " + path);
            }
        }
        byte[] body = Json.write(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> map2(String k1, String v1, String k2, String v2) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        m.put(k1, v1);
        m.put(k2, v2);
        return m;
    }

    // ------------------------------------------------------------------ H5 pages

    void page(HttpExchange ex, String rel) throws IOException {
        Map<String, String> p = CommunityApi.params(ex);
        String site = rel.substring(PAGES.length());
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>");
        int status = 200;
        synchronized (this) {
            if (site.equals("commentDetail")) {
                Map<String, Object> c = comment(str(p.get("parentId")));
                if (c == null) {
                    status = 404;
                    html.append("评论不存在</title></head><body><p>评论不存在</p>");
                } else {
                    html.append("评论详情</title></head><body>");
                    commentHtml(html, c);
                    html.append("<h3>回复</h3>");
                    for (Map<String, Object> r : comments(str(c.get("id")))) {
                        commentHtml(html, r);
                    }
                }
            } else {
                Map<String, Object> item = item(str(p.get("id")));
                if (item == null) {
                    status = 404;
                    html.append("内容不存在</title></head><body><p>内容不存在</p>");
                } else {
                    String id = str(item.get("id"));
                    html.append(esc(item.get("title"))).append("</title></head><body>");
                    html.append("<h1>").append(esc(item.get("title"))).append("</h1><p class=\"time\">")
                            .append(esc(item.get("pubtime"))).append("</p><div class=\"content\">")
                            .append(esc(item.get("description"))).append("</div>");
                    if (item.get("type").toString().startsWith("topicPk")) {
                        int[] n = pkVotes(id);
                        html.append("<p class=\"pk\"><a onclick=\"android.InfoVote('").append(id).append("','yes')\">支持 ")
                                .append(n[0]).append("</a> <a onclick=\"android.InfoVote('").append(id)
                                .append("','no')\">反对 ").append(n[1]).append("</a></p>");
                    }
                    html.append("<h3>评论 ").append(comments(id).size()).append("</h3>");
                    for (Map<String, Object> c : comments(id)) {
                        commentHtml(html, c);
                    }
                }
            }
        }
        html.append("</body></html>");
        byte[] body = html.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private void commentHtml(StringBuilder html, Map<String, Object> c) {
        String cid = str(c.get("id"));
        html.append("<div class=\"comment\" id=\"").append(cid).append("\"><b>").append(esc(c.get("nickname")))
                .append("</b> <span>").append(esc(c.get("content"))).append("</span> <a onclick=\"android.InfoLike('")
                .append(cid).append("')\">赞 <i id=\"like-").append(cid).append("\">").append(likes(cid))
                .append("</i></a> <a onclick=\"android.InfoReply('").append(cid).append("')\">回复 ")
                .append(comments(cid).size()).append("</a></div>");
    }

    // ------------------------------------------------------------------ helpers

    private Map<String, Object> item(String id) {
        for (Map<String, Object> item : items) {
            if (item.get("id").equals(id)) {
                return item;
            }
        }
        return null;
    }

    private Map<String, Object> comment(String id) {
        for (Map<String, Object> c : comments) {
            if (c.get("id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    private String nickname(String uid) {
        for (Map<String, Object> u : server.users()) {
            if (uid.equals(str(u.get("uid")))) {
                String nick = str(u.get("nickname"));
                return nick.isEmpty() ? str(u.get("username")) : nick;
            }
        }
        return "网友" + uid;
    }

    /** The uid and token the app sends are those of a session that login handed out. */
    private boolean signedIn(Map<String, String> p) {
        return server.sessionUser(p.get("uid"), p.get("token")) != null;
    }

    private static List<Map<String, Object>> sortNewest(List<Map<String, Object>> list) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>(list);
        java.util.Collections.reverse(out); // stored oldest first
        out.sort((a, b) -> str(b.get("pubtime") != null ? b.get("pubtime") : b.get("createtime"))
                .compareTo(str(a.get("pubtime") != null ? a.get("pubtime") : a.get("createtime"))));
        return out;
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> list, Map<String, String> p) {
        int index = num(p.get("index"), 0);
        int size = num(p.get("pagesize"), 10);
        if (index >= list.size() || size <= 0) {
            return new ArrayList<Map<String, Object>>();
        }
        return new ArrayList<Map<String, Object>>(list.subList(index, Math.min(list.size(), index + size)));
    }

    private static int num(String s, int dflt) {
        try {
            return Integer.parseInt(str(s).trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static String esc(Object o) {
        return str(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static Map<String, Object> ok(Object data) {
        return map("code", "1", "message", "成功", "data", data);
    }

    private static Map<String, Object> fail(String message) {
        return map("code", "0", "message", message);
    }

    private static Map<String, Object> relogin() {
        return map("code", "2", "message", "请重新登录");
    }

}
