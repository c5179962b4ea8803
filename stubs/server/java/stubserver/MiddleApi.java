// Part of the backend stand-in (see StubServer): the REST calls of the middle app version (com.belvaren.xmwb.activity.*,
// fragment.*, common.*), whose addresses come from com.belvaren.xmwb.common.application.AppConstant.HOST_URL, all under
// the path prefix cmsapi/app/. Its PHPRPC calls (AppConstant.XM_NEWS, XM_USER, ...) go to the same service paths as the
// current version's and are answered by StubServer. Replies use the community service's envelope
// {code: "1" | other, message, data}.
//   GET cmsapi/app/getLastVersion.json?appType=&phoneType=&versionName=&channel=
//       data.common = {versionCode, link, updateContent, isForce}: the version StubServer reports (setVersion)
//   user centre, inbox, profile and page-view calls: see MiddleUserApi
//   the community home head (index/new.json): see HomeApi; the older home's head lists and comment barrage: HomeHeadApi
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.map;

public final class MiddleApi {

    /** Path prefix of every address the middle version builds from AppConstant.HOST_URL. */
    public static final String PREFIX = "cmsapi/app/";

    private final StubServer server;
    private final String updateContent;
    private final List<String> calls = new ArrayList<String>();
    /** The community calls: activities, tickets, weather, liaison applications. */
    public final CommunityApi community;
    /** The hotline complaints, tip-offs, photo store and place search (HotlineApi). */
    public final HotlineApi hotline;
    /** The community content: items, specials, comments, likes, votes, favourites and the H5 detail pages. */
    public final MiddleCms cms;

    @SuppressWarnings("unchecked")
    MiddleApi(StubServer server) {
        this.server = server;
        this.community = new CommunityApi(server);
        this.hotline = new HotlineApi(server);
        this.cms = new MiddleCms(server);
        String note = "";
        try {
            InputStream in = MiddleApi.class.getResourceAsStream("seed.json");
            Map<String, Object> version = (Map<String, Object>) Json.parseObject(
                    new String(readAll(in), StandardCharsets.UTF_8)).get("version");
            note = version == null || version.get("note") == null ? "" : String.valueOf(version.get("note"));
        } catch (Exception e) {
            note = "";
        }
        updateContent = note;
    }

    /** Handled requests: "&lt;METHOD&gt; &lt;path after the prefix&gt;", oldest first. */
    public synchronized List<String> calls() {
        return new ArrayList<String>(calls);
    }

    void handle(HttpExchange ex, String method, String rel, String base) throws IOException {
        String path = rel.substring(PREFIX.length());
        Object reply;
        Map<String, String> params;
        synchronized (this) {
            calls.add(method + " " + path);
            if (path.equals("getLastVersion.json")) {
                reply = ok(map("common", map("versionCode", server.version(), "link", base + "download/index.html",
                        "updateContent", updateContent, "isForce", "false")));
            } else if ((reply = community.handle(method, path, params = CommunityApi.params(ex))) == null
                    && (reply = HomeHeadApi.withListHead(HomeApi.reply(path, cms, community), path, cms, server)) == null
                    && (reply = HomeHeadApi.barrage(path, params, cms, server)) == null
                    && (reply = cms.reply(path, params)) == null
                    && (reply = hotline.handle(method, path, params)) == null
                    && (reply = new MiddleUserApi(server).handle(path, params)) == null) {
                reply = map("code", "0", "message", "not found: " + path);
            }
        }
        byte[] body = Json.write(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, Object> ok(Object data) {
        return map("code", "1", "message", "成功", "data", data);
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
