// Part of the backend stand-in (see StubServer, MiddleApi): hotline complaints and tip-offs of the middle app version
// (endpoints.md §3.10), the photo store that stands in for Tencent's cloud upload (§2.5, U-1) and the place search
// that stands in for Baidu's reverse geocoding (§3.11). Places and appeal types come from seed.json ("pois",
// "appealTypes"). Replies under MiddleApi.PREFIX use the community envelope {code: "1" | other, message, ...}.
//   GET  getAppealType.json                       -> bare array [{value, label}]
//   GET  label/list.json?labelType=               -> data: the labels of that type (seed "labels"; none: [])
//   GET  getCurrentLocationInfo.json?lng&lat      -> data {lat, lng, address, subdistrict}: the point with the
//        address and district of the nearest place (none within 3 km: refused)
//   GET  Complain/addComplain.json?uid&token&appealType&title&incidentDate&location&content&isPublic&imageList
//        &name&phone&... -> message; stored with id, status "1" (待受理), bjStatus "0" (uid, token, appealType, content,
//        location, phone needed; an appeal type, when sent, must be one of appealTypes (the property complaint form has
//        none); imageList a JSON array of {fileurl, fileid})
//   GET  Complain/getSelfComplain.json?uid&token&pageSize&pageIndex -> list: the user's complaints, newest first
//   GET  getSelfComplain.json?uid&token&id        -> data: that complaint of the user
//   GET  getComplainList.json?pageSize&pageIndex  -> list: public complaints (isPublic "1"), newest first, pageSize
//        of them from row pageIndex on
//   GET  map/search.json?keyword                  -> data: [{type, address, subdistrict, lat, lng}]: the places whose
//        name or address holds the keyword (address = the place's name, subdistrict = its district)
//   GET  Complain/getComplainInte.json?complainId&pageSize&pageIndex -> list: replies of the complaint, oldest first
//   GET  Complain/addComplainInte.json?uid&token&complainId&inteContent&title -> a reply by the complaint's owner
//   POST sourceMaterial/contribute  uid, token, title, sourceMaterialData.content, tags, newsDate, location, pointx,
//        pointy, images, ... -> code "1" (title and content needed, signed in)
// Outside the prefix (StubServer hands these over first):
//   GET  cmsapi/getsign.jsp                       -> {sign}: a new upload sign, kept as issued
//   POST cos/upload?appid&bucket&sign&name  body = file bytes -> {code: 0, data: {url, fileId}} (an issued sign
//        needed, a non-empty file); GET cos/files/<fileId> gives the bytes back
//   GET  baidumap/reverse_geocoding?lat&lng      -> {status: 0, pois: [...]}: the places within 3 km, nearest first
//   GET  baidumap/geocoding?address&city         -> {status: 0, result: {lat, lng, address}}: the first place of that
//        city whose name or address holds the address (less the city's name); status 1 when none does
//   GET  baidumap/suggestion?query&region        -> {status: 0, result: [{name, city, district, lat, lng}]}: the
//        places of that city whose name or address holds the keyword
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static stubserver.StubServer.map;

public final class HotlineApi {

    private final List<Map<String, Object>> pois = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> appealTypes = new ArrayList<Map<String, Object>>();
    private final Map<String, Object> labels = new LinkedHashMap<String, Object>();
    private final List<Map<String, Object>> complaints = new ArrayList<Map<String, Object>>();
    private final List<Map<String, String>> contributions = new ArrayList<Map<String, String>>();
    private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    private final Set<String> signs = new HashSet<String>();
    private int nextComplaint = 1000;
    private final StubServer server;

    @SuppressWarnings("unchecked")
    HotlineApi(StubServer server) {
        this.server = server;
        try {
            Map<String, Object> seed = Json.parseObject(new String(readAll(
                    HotlineApi.class.getResourceAsStream("seed.json")), StandardCharsets.UTF_8));
            if (seed.get("pois") != null) pois.addAll((List<Map<String, Object>>) seed.get("pois"));
            if (seed.get("appealTypes") != null) appealTypes.addAll((List<Map<String, Object>>) seed.get("appealTypes"));
            if (seed.get("labels") != null) labels.putAll((Map<String, Object>) seed.get("labels"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Complaints filed (with id, status, bjStatus, imageList as a list, replies), oldest first. */
    public synchronized List<Map<String, Object>> complaints() {
        return new ArrayList<Map<String, Object>>(complaints);
    }

    /** Tip-offs / contributions as sent, oldest first. */
    public synchronized List<Map<String, String>> contributions() {
        return new ArrayList<Map<String, String>>(contributions);
    }

    /** The stored upload with this file id, or null. */
    public synchronized byte[] file(String fileId) {
        return files.get(fileId);
    }

    /** Changes a complaint's state as the hotline office would (status "1" 待受理, "2" 已受理, other: done). */
    public synchronized void setStatus(String id, String status, String bjStatus, String bjName) {
        Map<String, Object> c = complaint(id);
        c.put("status", status);
        c.put("state", status);
        c.put("bjStatus", bjStatus);
        c.put("bjName", bjName);
    }

    /** Handles the calls outside MiddleApi.PREFIX; false when the path is not one of them. */
    boolean handleRaw(HttpExchange ex, String method, String rel, String base) throws IOException {
        if (!rel.equals("cmsapi/getsign.jsp") && !rel.startsWith("cos/") && !rel.startsWith("baidumap/")) {
            return false;
        }
        Map<String, String> q = new LinkedHashMap<String, String>();
        parse(ex.getRequestURI().getRawQuery(), q);
        byte[] body = readAll(ex.getRequestBody());
        Object reply;
        synchronized (this) {
            if (rel.equals("cmsapi/getsign.jsp")) {
                String sign = UUID.randomUUID().toString().replace("-", "");
                signs.add(sign);
                reply = map("sign", sign);
            } else if (rel.equals("cos/upload") && "POST".equals(method)) {
                if (!signs.contains(str(q.get("sign")))) {
                    reply = map("code", -96, "message", "sign check failed");
                } else if (body.length == 0) {
                    reply = map("code", -1, "message", "empty file");
                } else {
                    String id = str(q.get("bucket")) + "-" + (files.size() + 1) + "-" + str(q.get("name"));
                    files.put(id, body);
                    reply = map("code", 0, "data", map("url", base + "cos/files/" + id, "fileId", id));
                }
            } else if (rel.startsWith("cos/files/") && files.containsKey(rel.substring("cos/files/".length()))) {
                byte[] bytes = files.get(rel.substring("cos/files/".length()));
                ex.getResponseHeaders().set("Content-Type", "image/jpeg");
                ex.sendResponseHeaders(200, bytes.length);
                OutputStream out = ex.getResponseBody();
                out.write(bytes);
                out.close();
                return true;
            } else if (rel.equals("baidumap/suggestion")) {
                reply = map("status", 0, "result", named(str(q.get("query")), str(q.get("region"))));
            } else if (rel.equals("baidumap/geocoding")) { // the place of that address (or name) in the city
                String city = str(q.get("city")), address = str(q.get("address"));
                List<Map<String, Object>> found = named(address.startsWith(city) ? address.substring(city.length()) : address, city);
                reply = found.isEmpty() ? map("status", 1, "message", "无结果") : map("status", 0, "result",
                        map("lat", found.get(0).get("lat"), "lng", found.get(0).get("lng"), "address", address));
            } else if (rel.equals("baidumap/reverse_geocoding")) {
                reply = map("status", 0, "pois", near(num(q.get("lat")), num(q.get("lng"))));
            } else {
                reply = map("status", 404, "message", "not found: " + rel);
            }
        }
        byte[] out = Json.write(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        OutputStream o = ex.getResponseBody();
        o.write(out);
        o.close();
        return true;
    }

    /** The reply to a hotline / tip-off call under MiddleApi.PREFIX, or null when the path is not one of them. */
    synchronized Object handle(String method, String path, Map<String, String> q) {
        if (path.equals("getAppealType.json")) {
            return new ArrayList<Map<String, Object>>(appealTypes);
        }
        if (path.equals("getCurrentLocationInfo.json")) {
            double lat = num(q.get("lat")), lng = num(q.get("lng"));
            List<Map<String, Object>> around = near(lat, lng);
            if (around.isEmpty()) return fail("该位置不在服务范围内");
            String address = str(around.get(0).get("address"));
            int cut = address.indexOf('区');
            return map("code", "1", "message", "", "data", map("lat", lat, "lng", lng, "address", address,
                    "subdistrict", cut < 0 ? "" : address.substring(0, cut + 1)));
        }
        if (path.equals("label/list.json")) {
            Object of = labels.get(str(q.get("labelType")));
            return map("code", "1", "message", "", "data", of == null ? new ArrayList<Object>() : of);
        }
        if (path.equals("sourceMaterial/contribute")) {
            if (!signedIn(q)) return relogin();
            if (str(q.get("title")).isEmpty() || str(q.get("sourceMaterialData.content")).isEmpty()) {
                return fail("请输入爆料标题和内容");
            }
            contributions.add(new LinkedHashMap<String, String>(q));
            return map("code", "1", "message", "投稿成功");
        }
        if (path.equals("Complain/addComplain.json")) {
            if (!signedIn(q)) return relogin();
            String type = str(q.get("appealType"));
            if (!type.isEmpty() && !"null".equals(type) && !isAppealType(type)) return fail("请选择诉求类型");
            if (str(q.get("content")).isEmpty()) return fail("请填写诉求内容");
            if (str(q.get("location")).isEmpty()) return fail("请选择事发地点");
            if (str(q.get("phone")).isEmpty()) return fail("请填写联系方式");
            Object images;
            try {
                images = str(q.get("imageList")).isEmpty() ? new ArrayList<Object>() : Json.parse(q.get("imageList"));
            } catch (RuntimeException e) {
                return fail("图片列表有误");
            }
            if (!(images instanceof List)) return fail("图片列表有误");
            Map<String, Object> c = new LinkedHashMap<String, Object>();
            c.put("id", String.valueOf(++nextComplaint));
            for (String k : new String[]{"uid", "title", "content", "complainType", "appealType", "incidentDate",
                    "location", "isAnonymous", "isReply", "isPublic", "name", "sex", "phone", "address"}) {
                c.put(k, str(q.get(k)));
            }
            // kept as the lists read it (yyyy-MM-dd HH:mm:ss); the form gives it to the minute
            if (str(c.get("incidentDate")).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}")) {
                c.put("incidentDate", c.get("incidentDate") + ":00");
            }
            c.put("imageList", images);
            c.put("status", "1");
            c.put("state", "1");
            c.put("bjStatus", "0");
            c.put("bjName", "");
            c.put("yjComm", "");
            c.put("reContent", "");
            c.put("isCompInte", "0");
            c.put("updateDate", str(q.get("incidentDate")));
            c.put("replies", new ArrayList<Map<String, Object>>());
            complaints.add(c);
            return map("code", "1", "message", "提交成功");
        }
        if (path.equals("Complain/getSelfComplain.json") || path.equals("getSelfComplain.json")) {
            if (!signedIn(q)) return relogin();
            List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> c : complaints) {
                if (str(q.get("uid")).equals(c.get("uid"))) mine.add(view(c));
            }
            Collections.reverse(mine);
            if (q.containsKey("id")) {
                for (Map<String, Object> c : mine) {
                    if (str(q.get("id")).equals(c.get("id"))) return map("code", "1", "message", "", "data", c);
                }
                return fail("投诉不存在");
            }
            return map("code", "1", "message", "", "list", page(mine, q));
        }
        if (path.equals("map/search.json")) {
            List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> p : named(str(q.get("keyword")), "")) {
                found.add(map("type", "", "address", p.get("name"), "subdistrict", p.get("district"),
                        "lat", p.get("lat"), "lng", p.get("lng")));
            }
            return map("code", "1", "message", "", "data", found);
        }
        if (path.equals("getComplainList.json")) {
            List<Map<String, Object>> open = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> c : complaints) {
                if ("1".equals(c.get("isPublic"))) open.add(view(c));
            }
            Collections.reverse(open);
            // pageIndex counts rows here: the case lists ask from row 0, or from the rows they already hold
            int size = (int) num(q.get("pageSize")), from = Math.min(Math.max((int) num(q.get("pageIndex")), 0), open.size());
            return map("code", "1", "message", "", "list",
                    new ArrayList<Map<String, Object>>(open.subList(from, size <= 0 ? open.size() : Math.min(from + size, open.size()))));
        }
        if (path.equals("Complain/getComplainInte.json")) {
            Map<String, Object> c = complaint(str(q.get("complainId")));
            if (c == null) return fail("投诉不存在");
            return map("code", "1", "message", "", "list", page(replies(c), q));
        }
        if (path.equals("Complain/addComplainInte.json")) {
            if (!signedIn(q)) return relogin();
            Map<String, Object> c = complaint(str(q.get("complainId")));
            if (c == null || !str(q.get("uid")).equals(c.get("uid"))) return fail("投诉不存在");
            if (str(q.get("inteContent")).trim().isEmpty()) return fail("请输入内容");
            List<Map<String, Object>> replies = replies(c);
            replies.add(map("id", c.get("id") + "-" + (replies.size() + 1), "complainId", c.get("id"),
                    "inteTime", str(q.get("inteTime")), "inteContent", q.get("inteContent"),
                    "username", c.get("name"), "inteRole", "1", "title", str(q.get("title"))));
            c.put("isCompInte", "1");
            return map("code", "1", "message", "提交成功");
        }
        return null;
    }

    private boolean isAppealType(String value) {
        for (Map<String, Object> t : appealTypes) {
            if (value.equals(t.get("value"))) return true;
        }
        return false;
    }

    private Map<String, Object> complaint(String id) {
        for (Map<String, Object> c : complaints) {
            if (id.equals(c.get("id"))) return c;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> replies(Map<String, Object> c) {
        return (List<Map<String, Object>>) c.get("replies");
    }

    /** A complaint as the list / detail calls send it (without its replies). */
    private static Map<String, Object> view(Map<String, Object> c) {
        Map<String, Object> v = new LinkedHashMap<String, Object>(c);
        v.remove("replies");
        return v;
    }

    /** The places of the city whose name or address holds the keyword, with the district from the address. */
    private List<Map<String, Object>> named(String keyword, String city) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> p : pois) {
            if (keyword.isEmpty() || !city.isEmpty() && !city.equals(p.get("city"))) continue;
            String address = str(p.get("address"));
            if (str(p.get("name")).contains(keyword) || address.contains(keyword)) {
                int cut = address.indexOf('区');
                out.add(map("name", p.get("name"), "city", p.get("city"),
                        "district", cut < 0 ? "" : address.substring(0, cut + 1), "lat", p.get("lat"), "lng", p.get("lng")));
            }
        }
        return out;
    }

    private List<Map<String, Object>> near(double lat, double lng) {
        List<Object[]> found = new ArrayList<Object[]>();
        for (Map<String, Object> p : pois) {
            double d = distance(lat, lng, ((Number) p.get("lat")).doubleValue(), ((Number) p.get("lng")).doubleValue());
            if (d <= 3000) found.add(new Object[]{d, p});
        }
        found.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Object[] f : found) {
            @SuppressWarnings("unchecked")
            Map<String, Object> p = (Map<String, Object>) f[1];
            out.add(p);
        }
        return out;
    }

    /** Metres between two points (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> all, Map<String, String> q) {
        int size = (int) num(q.get("pageSize"));
        int index = (int) num(q.get("pageIndex"));
        if (size <= 0) return all;
        int from = Math.max(index - 1, 0) * size;
        return from >= all.size() ? new ArrayList<Map<String, Object>>()
                : new ArrayList<Map<String, Object>>(all.subList(from, Math.min(from + size, all.size())));
    }

    private static void parse(String s, Map<String, String> q) throws IOException {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            q.put(java.net.URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** The uid and token sent are those of a session that login handed out. */
    private boolean signedIn(Map<String, String> q) {
        return server.sessionUser(q.get("uid"), q.get("token")) != null;
    }

    private static Map<String, Object> relogin() {
        return map("code", "2", "message", "请重新登录");
    }

    private static Map<String, Object> fail(String message) {
        return map("code", "0", "message", message);
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(str(s).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
