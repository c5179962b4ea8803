// Part of the backend stand-in (see StubServer, MiddleApi): the middle app version's community home head
// (fragment_home_new.FragmentHomeNew), put together from the community content (MiddleCms items) and the weather
// (CommunityApi) at each call.
//   GET index/new.json?tt=&lat=&lng=  data {current_time, activity, article, topic, impression, complainSelect,
//       weather, notice}: activity / article / topic (type topic*) / impression (type cmsImpression) are each
//       {recommend: up to 5 items whose field "recommend" is "1", ordinary: up to 2 others}, newest first;
//       complainSelect {recommend_1, recommend_2, recommend_3}: the three newest items of type complain_select;
//       weather: the weather kept (none: absent); notice: the newest item of type notice (none: absent)
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HomeApi {

    private HomeApi() {
    }

    /** The reply to path (after MiddleApi.PREFIX), or null when it isn't this service's. */
    @SuppressWarnings("unchecked")
    static Object reply(String path, MiddleCms cms, CommunityApi community) {
        if (!path.equals("index/new.json")) {
            return null;
        }
        Map<String, String> all = new LinkedHashMap<String, String>();
        all.put("index", "0");
        all.put("pagesize", String.valueOf(Integer.MAX_VALUE));
        List<Map<String, Object>> items = (List<Map<String, Object>>) ((Map<String, Object>) cms.reply("cms/list.json", all)).get("data");

        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("current_time", System.currentTimeMillis());
        data.put("activity", section(items, "activity"));
        data.put("article", section(items, "article"));
        data.put("topic", section(items, "topic"));
        data.put("impression", section(items, "cmsImpression"));
        List<Map<String, Object>> picks = ofType(items, "complain_select");
        Map<String, Object> complain = new LinkedHashMap<String, Object>();
        for (int i = 0; i < 3 && i < picks.size(); i++) {
            complain.put("recommend_" + (i + 1), picks.get(i));
        }
        data.put("complainSelect", complain);
        Map<String, Object> weather = (Map<String, Object>) community.handle("GET", "cms/getWeather", new LinkedHashMap<String, String>());
        if ("1".equals(weather.get("code"))) {
            data.put("weather", ((Map<String, Object>) weather.get("data")).get("weather"));
        }
        List<Map<String, Object>> notices = ofType(items, "notice");
        if (!notices.isEmpty()) {
            data.put("notice", notices.get(0));
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("code", "1");
        m.put("message", "成功");
        m.put("data", data);
        return m;
    }

    /** The items (newest first) of a type; "topic" takes every topic* type. */
    private static List<Map<String, Object>> ofType(List<Map<String, Object>> items, String type) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> item : items) {
            String t = String.valueOf(item.get("type"));
            if (type.equals("topic") ? t.startsWith("topic") : t.equals(type)) {
                out.add(item);
            }
        }
        return out;
    }

    private static Map<String, Object> section(List<Map<String, Object>> items, String type) {
        List<Map<String, Object>> recommend = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> ordinary = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> item : ofType(items, type)) {
            if ("1".equals(String.valueOf(item.get("recommend")))) {
                if (recommend.size() < 5) recommend.add(item);
            } else if (ordinary.size() < 2) {
                ordinary.add(item);
            }
        }
        Map<String, Object> s = new LinkedHashMap<String, Object>();
        s.put("recommend", recommend);
        s.put("ordinary", ordinary);
        return s;
    }
}
