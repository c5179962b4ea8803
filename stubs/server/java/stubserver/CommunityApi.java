// Part of the backend stand-in (see StubServer, MiddleApi): the community calls of the middle app version
// (endpoints.md §3.11), under MiddleApi.PREFIX. Replies use the community envelope {code, message, ...}; code "2"
// asks the app to sign in again.
//   POST activity/register.json  uid, token, name, phone, activityId -> count: sign-ups of that activity (once a user)
//   POST activity/ticket/get     uid, token, activityId              -> data "success" (one ticket a user and activity)
//   GET  cms/getWeather?&lat=&lng=&tt=                               -> data.weather: the weather kept (setWeather)
//   GET  area/{district|subdistrict|community}.json?pid=            -> data: [{value, label}] the areas kept under pid
//   POST member/communitorApply  name, gender, phone, district, subdistrict, community -> code (name and phone needed)
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CommunityApi {

    private final StubServer server;

    private final List<Map<String, String>> registrations = new ArrayList<Map<String, String>>();
    private final List<Map<String, String>> tickets = new ArrayList<Map<String, String>>();
    private final List<Map<String, String>> communitorApplications = new ArrayList<Map<String, String>>();
    private Map<String, Object> weather;
    private final Map<String, List<Map<String, Object>>> areas = new LinkedHashMap<String, List<Map<String, Object>>>();

    CommunityApi(StubServer server) {
        this.server = server;
    }

    /** Sign-ups for activities (uid, name, phone, activityId), oldest first. */
    public synchronized List<Map<String, String>> registrations() {
        return new ArrayList<Map<String, String>>(registrations);
    }

    /** Tickets taken (uid, activityId), oldest first. */
    public synchronized List<Map<String, String>> tickets() {
        return new ArrayList<Map<String, String>>(tickets);
    }

    /** Liaison (communitor) applications as sent, oldest first. */
    public synchronized List<Map<String, String>> communitorApplications() {
        return new ArrayList<Map<String, String>>(communitorApplications);
    }

    /** The weather cms/getWeather reports (WeatherEntity fields); null: none known. */
    public synchronized void setWeather(Map<String, Object> w) {
        weather = w == null ? null : new LinkedHashMap<String, Object>(w);
    }

    /** Keeps an area (value: its id, label: its name) of a level (district, subdistrict, community) under pid. */
    public synchronized void addArea(String level, String pid, String value, String label) {
        String key = level + "/" + pid;
        if (!areas.containsKey(key)) areas.put(key, new ArrayList<Map<String, Object>>());
        Map<String, Object> a = new LinkedHashMap<String, Object>();
        a.put("value", value);
        a.put("label", label);
        areas.get(key).add(a);
    }

    /** The reply to a community call, or null when the path is not one of them. */
    synchronized Map<String, Object> handle(String method, String path, Map<String, String> q) {
        if (path.equals("activity/register.json")) {
            if (!signedIn(q)) return relogin();
            String activity = str(q.get("activityId"));
            if (activity.isEmpty()) return fail("活动不存在");
            if (str(q.get("phone")).isEmpty()) return fail("请输入手机号码");
            if (find(registrations, q.get("uid"), activity) != null) return fail("您已报名该活动");
            registrations.add(pick(q, "uid", "name", "phone", "activityId"));
            int count = 0;
            for (Map<String, String> r : registrations) {
                if (activity.equals(r.get("activityId"))) count++;
            }
            Map<String, Object> m = ok();
            m.put("count", String.valueOf(count));
            return m;
        }
        if (path.equals("activity/ticket/get")) {
            if (!signedIn(q)) return relogin();
            String activity = str(q.get("activityId"));
            if (activity.isEmpty()) return fail("活动不存在");
            if (find(tickets, q.get("uid"), activity) != null) return fail("您已抢过票");
            tickets.add(pick(q, "uid", "activityId"));
            Map<String, Object> m = ok();
            m.put("data", "success");
            return m;
        }
        if (path.equals("cms/getWeather")) {
            if (weather == null) return fail("暂无天气");
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("weather", new LinkedHashMap<String, Object>(weather));
            Map<String, Object> m = ok();
            m.put("data", data);
            return m;
        }
        if (path.startsWith("area/") && path.endsWith(".json")) {
            String level = path.substring("area/".length(), path.length() - ".json".length());
            List<Map<String, Object>> list = areas.get(level + "/" + str(q.get("pid")));
            Map<String, Object> m = ok();
            m.put("data", list == null ? new ArrayList<Map<String, Object>>() : new ArrayList<Map<String, Object>>(list));
            return m;
        }
        if (path.equals("member/communitorApply")) {
            if (str(q.get("name")).isEmpty() || str(q.get("phone")).isEmpty()) return fail("请填写姓名和电话");
            communitorApplications.add(pick(q, "name", "gender", "phone", "district", "subdistrict", "community"));
            return ok();
        }
        return null;
    }

    /** The query's and the form body's parameters of a request. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> q = new LinkedHashMap<String, String>();
        parse(ex.getRequestURI().getRawQuery(), q);
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        parse(new String(out.toByteArray(), StandardCharsets.UTF_8), q);
        return q;
    }

    private static void parse(String s, Map<String, String> q) throws IOException {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** The uid and token sent are those of a session that login handed out. */
    private boolean signedIn(Map<String, String> q) {
        return server.sessionUser(q.get("uid"), q.get("token")) != null;
    }

    private static Map<String, String> find(List<Map<String, String>> list, String uid, String activity) {
        for (Map<String, String> r : list) {
            if (str(uid).equals(r.get("uid")) && activity.equals(r.get("activityId"))) return r;
        }
        return null;
    }

    private static Map<String, String> pick(Map<String, String> q, String... keys) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (String k : keys) m.put(k, str(q.get(k)));
        return m;
    }

    private static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("code", "1");
        m.put("message", "成功");
        return m;
    }

    private static Map<String, Object> fail(String message) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("code", "0");
        m.put("message", message);
        return m;
    }

    private static Map<String, Object> relogin() {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("code", "2");
        m.put("message", "请重新登录");
        return m;
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }
}
