// Part of the backend stand-in (see StubServer): the residence service of the middle app version's 我的小区 screens
// (activity.live.*; endpoints.md H2-1..3), whose addresses come from AppConstant.RESIDENCE_*_URL, which the xmwb.host
// start points at this server. Replies {code: "1" | other, message, result}.
//   GET  residences/2.0/villages/search?lng&lat   -> result: the communities kept (addVillage) within 3 km, nearest first
//   POST residences/2.0/villages/light  uid, name, address, buildtime, propertycom, developer, propertyfee, greenrate,
//        plotratio -> a community a user lights up, kept for review (lights()); uid, name and address needed
//   POST residences/2.0/villages/save   id, uid + the changed fields -> a correction of that community, kept for review
//        (corrections()); the community must be known
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.map;

public final class ResidenceApi {

    static final String PREFIX = "residences/2.0/villages/";

    private final List<Map<String, Object>> villages = new ArrayList<Map<String, Object>>();
    private final List<Map<String, String>> lights = new ArrayList<Map<String, String>>();
    private final List<Map<String, String>> corrections = new ArrayList<Map<String, String>>();

    /** Keeps a community (LiveNewBean fields, with lat and lng); returns its id. */
    public synchronized String addVillage(Map<String, Object> village) {
        Map<String, Object> v = new LinkedHashMap<String, Object>(village);
        v.put("id", "v" + (villages.size() + 1));
        villages.add(v);
        return (String) v.get("id");
    }

    /** Communities lit up, as sent, oldest first. */
    public synchronized List<Map<String, String>> lights() {
        return new ArrayList<Map<String, String>>(lights);
    }

    /** Corrections, as sent, oldest first. */
    public synchronized List<Map<String, String>> corrections() {
        return new ArrayList<Map<String, String>>(corrections);
    }

    /** Answers a call under PREFIX; false when the path is not one. */
    boolean handle(HttpExchange ex, String rel) throws IOException {
        if (!rel.startsWith(PREFIX)) {
            return false;
        }
        Map<String, String> q = CommunityApi.params(ex);
        Object reply;
        synchronized (this) {
            reply = reply(rel.substring(PREFIX.length()), q);
        }
        StubServer.send(ex, 200, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
        return true;
    }

    private Object reply(String path, Map<String, String> q) {
        if (path.equals("search")) {
            double lat = num(q.get("lat")), lng = num(q.get("lng"));
            List<Object[]> near = new ArrayList<Object[]>();
            for (Map<String, Object> v : villages) {
                double d = HotlineApi.distance(lat, lng, num(str(v.get("lat"))), num(str(v.get("lng"))));
                if (d <= 3000) near.add(new Object[]{d, v});
            }
            near.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
            List<Object> result = new ArrayList<Object>();
            for (Object[] n : near) result.add(n[1]);
            return map("code", "1", "message", "", "result", result);
        }
        if (str(q.get("uid")).isEmpty()) return map("code", "0", "message", "请先登录");
        if (path.equals("light")) {
            if (str(q.get("name")).isEmpty() || str(q.get("address")).isEmpty()) {
                return map("code", "0", "message", "请输入小区名称和地址");
            }
            lights.add(new LinkedHashMap<String, String>(q));
            return map("code", "1", "message", "提交成功", "result", String.valueOf(lights.size()));
        }
        if (path.equals("save")) {
            boolean known = false;
            for (Map<String, Object> v : villages) known |= str(q.get("id")).equals(v.get("id"));
            if (!known) return map("code", "0", "message", "小区不存在");
            corrections.add(new LinkedHashMap<String, String>(q));
            return map("code", "1", "message", "提交成功", "result", String.valueOf(corrections.size()));
        }
        return map("code", "0", "message", "not found: " + path);
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(str(s).trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }
}
