// Part of the backend stand-in (see StubServer, MiddleApi): what the middle version's older community home
// (fragment_home.FragmentHome, AdapterHomeHead) reads besides HomeApi's head, computed from the community content
// (MiddleCms items and comments) at each call.
//   GET index/new.json  HomeApi's head plus: activitylist (up to 5 newest activities), articlelist (up to 2 newest
//       articles), heattopic [the newest topic (type topic*) with commentlist: its first BARRAGE_PAGE comments]
//   GET comment/barrage?type=&id=&index=&pagesize=  data [comment {id, head_logo (the writer's photo), content}]:
//       the comments on item id, oldest first, from offset index
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HomeHeadApi {

    /** Comments a hot topic carries in the head: one page of the app's barrage (AppConstant.barView_perPageCount). */
    static final int BARRAGE_PAGE = 25;

    private HomeHeadApi() {
    }

    /** HomeApi's reply to index/new.json with the older home's lists added; any other reply as it is. */
    @SuppressWarnings("unchecked")
    static Object withListHead(Object reply, String path, MiddleCms cms, StubServer server) {
        if (!path.equals("index/new.json") || !(reply instanceof Map)
                || !(((Map<String, Object>) reply).get("data") instanceof Map)) {
            return reply;
        }
        Map<String, Object> data = (Map<String, Object>) ((Map<String, Object>) reply).get("data");
        data.put("activitylist", newest(cms, "activity", 5));
        data.put("articlelist", newest(cms, "article", 2));
        List<Map<String, Object>> topics = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> item : newest(cms, null, Integer.MAX_VALUE)) {
            if (String.valueOf(item.get("type")).startsWith("topic")) {
                item.put("commentlist", comments(cms, server, String.valueOf(item.get("id")), 0, BARRAGE_PAGE));
                topics.add(item);
                break;
            }
        }
        data.put("heattopic", topics);
        return reply;
    }

    /** The reply to comment/barrage, or null when path is another one. */
    static Object barrage(String path, Map<String, String> p, MiddleCms cms, StubServer server) {
        if (!path.equals("comment/barrage")) {
            return null;
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("code", "1");
        m.put("message", "成功");
        m.put("data", comments(cms, server, str(p.get("id")), num(p.get("index"), 0), num(p.get("pagesize"), BARRAGE_PAGE)));
        return m;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> newest(MiddleCms cms, String type, int count) {
        Map<String, String> q = new LinkedHashMap<String, String>();
        if (type != null) {
            q.put("TopicType", type);
        }
        q.put("index", "0");
        q.put("pagesize", String.valueOf(count));
        return (List<Map<String, Object>>) ((Map<String, Object>) cms.reply("cms/list.json", q)).get("data");
    }

    private static List<Map<String, Object>> comments(MiddleCms cms, StubServer server, String id, int index, int size) {
        List<Map<String, Object>> all = cms.comments(id);
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (int i = Math.max(index, 0); i < all.size() && out.size() < size; i++) {
            Map<String, Object> c = all.get(i);
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("id", c.get("id"));
            row.put("head_logo", photo(server, str(c.get("uid"))));
            row.put("content", c.get("content"));
            out.add(row);
        }
        return out;
    }

    private static String photo(StubServer server, String uid) {
        for (Map<String, Object> u : server.users()) {
            if (uid.equals(str(u.get("uid")))) {
                return str(u.get("photo"));
            }
        }
        return "";
    }

    private static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }
}
