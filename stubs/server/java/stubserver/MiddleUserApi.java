// Part of the backend stand-in (see StubServer, MiddleApi): the middle app version's REST user calls under cmsapi/app/,
// on StubServer's user store (the one the current version's passport functions use; login issues the session token).
// Envelope {code: "1" | other, message, data}; code "2" = the session is gone (the app asks to log in again).
//   GET msg/get_user_msg.json?userGroup&index&pagesize&id=<uid>&token   data {totalCount, unread, markRead, userMsg[]}
//   GET msg/getSysMsg?userGroup&index&pagesize&id=<uid>&token           data {totalCount, unread, markRead, sysMsg[]}
//   GET msg/isRead?id=<message id>, msg/delUserMessage?id=<message id>   message
//   GET msg/getUserMessage.json?id=<uid>                                 data.userMsg = the unread messages, newest first
//   GET logout?uid&token                                                 message (the token is void afterwards)
//   GET changeName?uid&token&name, updateInvitateCode?uid&token&invitateCode, changeHeadPic?uid&token&pic
//   GET sendCode?phone&type (type meId: the new phone of an account, must be free) -> validationCode
//   GET changePhone?uid&token&phone                                      message
//   POST modifyPass uid,token,oldPassword,newPassword                     token (the new session token)
//   GET getMemberInfo.json?uid&token                                     data UserInformation
//   POST applySeed.json uid,token,name,idcard,birthday,county,street,address,dooraddress,education
//        the liaison application (user's "seedApplication"; usertype becomes "1")
//   POST resetPass phone,password         a forgotten password: allowed once an SMS code was sent to the phone (uses it up)
//   POST member/uploadIcon uid,idKey,token=md5(uid+idKey+"publisher.example"),icon (base64)   info = the new avatar URL
//   POST member/setLog                                                   the screens' page-view records (pageViews())
//   POST addAddress.json uid,token,type,latitude,longitude,location,addressName   a kept place of the user (its
//        "locations", one a type: home, work, other) -> lat, lng
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import static stubserver.StubServer.map;

final class MiddleUserApi {

    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    private final StubServer server;

    MiddleUserApi(StubServer server) {
        this.server = server;
    }

    /** The reply to a user call, or null when the path is not one of them. */
    Object handle(String path, Map<String, String> q) {
        synchronized (server) {
            switch (path) {
                case "msg/get_user_msg.json":
                    return inbox(q, "userMsg", "2");
                case "msg/getSysMsg":
                    return inbox(q, "sysMsg", "1");
                case "msg/isRead": {
                    Map<String, Object> m = server.liveMessage(str(q.get("id")));
                    if (m == null) {
                        return fail("0", "消息不存在");
                    }
                    m.put("status", "1");
                    return ok("已读", null);
                }
                case "msg/delUserMessage":
                    return server.removeMessage(str(q.get("id"))) ? ok("删除成功", null) : fail("0", "消息不存在");
                case "msg/getUserMessage.json": {
                    List<Object> unread = new ArrayList<Object>();
                    for (Map<String, Object> m : server.liveMessages(str(q.get("id")), "2")) {
                        if ("0".equals(m.get("status"))) {
                            unread.add(userMsg(m));
                        }
                    }
                    return ok("成功", map("userMsg", unread));
                }
                case "logout": {
                    Map<String, Object> u = server.sessionUser(q.get("uid"), q.get("token"));
                    if (u == null) {
                        return fail("2", "尚未登录");
                    }
                    u.remove("token");
                    return ok("退出成功", null);
                }
                case "changeName":
                    return change(q, "nickname", str(q.get("name")).trim(), 18, "昵称长度为1-18个字符");
                case "updateInvitateCode":
                    return change(q, "invitatePerson", str(q.get("invitateCode")).trim(), 20, "请输入邀请码");
                case "changeHeadPic":
                    return change(q, "photo", str(q.get("pic")).trim(), 1000, "请上传头像");
                case "sendCode": {
                    String phone = str(q.get("phone"));
                    if (!MOBILE.matcher(phone).matches()) {
                        return fail("0", "手机号码格式不正确");
                    }
                    if (server.liveUserByMobile(phone) != null) {
                        return fail("0", "该手机号已被注册");
                    }
                    return map("code", "1", "message", "验证码已发送", "validationCode", server.newSmsCode(phone));
                }
                case "changePhone": {
                    String phone = str(q.get("phone"));
                    if (!MOBILE.matcher(phone).matches()) {
                        return fail("0", "手机号码格式不正确");
                    }
                    if (server.liveUserByMobile(phone) != null) {
                        return fail("0", "该手机号已被注册");
                    }
                    return change(q, "mobile", phone, 11, "");
                }
                case "modifyPass": {
                    Map<String, Object> u = server.sessionUser(q.get("uid"), q.get("token"));
                    if (u == null) {
                        return fail("2", "请重新登录");
                    }
                    if (!str(u.get("password")).equals(str(q.get("oldPassword")))) {
                        return fail("0", "原密码错误");
                    }
                    String pw = str(q.get("newPassword"));
                    if (pw.length() < 6 || pw.length() > 18) {
                        return fail("0", "密码长度应为6-18位");
                    }
                    u.put("password", pw);
                    u.put("token", Long.toHexString(Double.doubleToLongBits(Math.random())) + u.get("uid"));
                    return map("code", "1", "message", "修改成功", "token", u.get("token"));
                }
                case "applySeed.json": {
                    Map<String, Object> u = server.sessionUser(q.get("uid"), q.get("token"));
                    if (u == null) {
                        return fail("2", "请重新登录");
                    }
                    for (String k : new String[] {"name", "idcard", "birthday", "address", "dooraddress", "education"}) {
                        if (str(q.get(k)).trim().isEmpty()) {
                            return fail("0", "请填写完整的申请信息");
                        }
                    }
                    if (!str(q.get("idcard")).matches("^\\d{17}[\\dXx]$")) {
                        return fail("0", "身份证号码无效");
                    }
                    Map<String, Object> a = new LinkedHashMap<String, Object>();
                    for (String k : new String[] {"name", "idcard", "birthday", "county", "street", "address",
                            "dooraddress", "education"}) {
                        a.put(k, str(q.get(k)).trim());
                    }
                    u.put("seedApplication", a);
                    u.put("usertype", "1");
                    return ok("提交成功", null);
                }
                case "resetPass": {
                    String phone = str(q.get("phone"));
                    Map<String, Object> u = server.liveUserByMobile(phone);
                    if (u == null) {
                        return fail("0", "用户不存在");
                    }
                    String pw = str(q.get("password"));
                    if (pw.length() < 6 || pw.length() > 18) {
                        return fail("0", "密码长度应为6-18位");
                    }
                    if (server.takeSmsCode(phone) == null) {
                        return fail("0", "请先获取验证码");
                    }
                    u.put("password", pw);
                    return ok("密码重置成功", null);
                }
                case "member/uploadIcon": {
                    String uid = str(q.get("uid"));
                    Map<String, Object> u = server.liveUserByUid(uid);
                    String idKey = str(q.get("idKey"));
                    if (u == null || !idKey.equals(StubServer.idKey(u))
                            || !str(q.get("token")).equals(StubServer.md5(uid + idKey + "publisher.example"))) {
                        return fail("0", "验证失败");
                    }
                    String icon = str(q.get("icon"));
                    if (icon.isEmpty()) {
                        return fail("0", "请上传头像");
                    }
                    u.put("photo", "upload/icon/" + uid + "_" + Integer.toHexString(icon.hashCode()) + ".jpg");
                    return map("code", "1", "message", "上传成功", "info", u.get("photo"));
                }
                case "addAddress.json": {
                    Map<String, Object> u = server.sessionUser(q.get("uid"), q.get("token"));
                    if (u == null) {
                        return fail("2", "请重新登录");
                    }
                    String type = str(q.get("type"));
                    String lat = str(q.get("latitude")), lng = str(q.get("longitude"));
                    if (type.isEmpty() || str(q.get("addressName")).isEmpty() || !lat.matches("-?\\d+(\\.\\d+)?")
                            || !lng.matches("-?\\d+(\\.\\d+)?")) {
                        return fail("0", "请选择地址");
                    }
                    @SuppressWarnings("unchecked")
                    List<Map<String, Object>> kept = (List<Map<String, Object>>) u.get("locations");
                    if (kept == null) {
                        kept = new ArrayList<Map<String, Object>>();
                        u.put("locations", kept);
                    }
                    kept.removeIf(place -> type.equals(place.get("type")));
                    kept.add(map("type", type, "address", q.get("addressName"), "location", str(q.get("location")),
                            "lat", Double.parseDouble(lat), "lng", Double.parseDouble(lng)));
                    return map("code", "1", "message", "保存成功", "lat", lat, "lng", lng);
                }
                case "member/setLog":
                    server.addPageView(q);
                    return ok("成功", "");
                case "getMemberInfo.json": {
                    Map<String, Object> u = server.sessionUser(q.get("uid"), q.get("token"));
                    if (u == null) {
                        return fail("2", "请重新登录");
                    }
                    return ok("成功", map("id", u.get("uid"), "name", u.get("nickname"), "loginName", u.get("mobile"),
                            "phone", u.get("mobile"), "photo", str(u.get("photo")), "favorite",
                            String.valueOf(server.bookmarks(str(u.get("uid"))).size())));
                }
                default:
                    return null;
            }
        }
    }

    private Object inbox(Map<String, String> q, String key, String type) {
        String uid = str(q.get("id"));
        if (server.sessionUser(uid, q.get("token")) == null) {
            return fail("2", "请重新登录");
        }
        List<Map<String, Object>> all = server.liveMessages(uid, type);
        int index = num(q.get("index"), 0);
        int size = num(q.get("pagesize"), 10);
        List<Object> page = new ArrayList<Object>();
        int unread = 0;
        for (int i = 0; i < all.size(); i++) {
            Map<String, Object> m = all.get(i);
            unread += "0".equals(m.get("status")) ? 1 : 0;
            if (i >= index && i < index + size) {
                page.add("1".equals(type) ? map("id", m.get("id"), "title", m.get("message"), "content", m.get("content"),
                        "createDate", date(m), "isRead", m.get("status")) : userMsg(m));
            }
        }
        return ok("成功", map("totalCount", all.size(), "unread", unread, "markRead", all.size() - unread, key, page));
    }

    /** A message as the middle version's UserMsg: a plain notice (no article, no comment to open). */
    private static Map<String, Object> userMsg(Map<String, Object> m) {
        return map("id", m.get("id"), "type", "notice", "title", m.get("message"), "mcontent", m.get("content"),
                "content", "", "primary_id", m.get("id"), "primary_type", "", "primary_title", "", "date", date(m),
                "isRead", m.get("status"));
    }

    private Object change(Map<String, String> q, String field, String value, int max, String refusal) {
        Map<String, Object> u = server.sessionUser(q.get("uid"), q.get("token"));
        if (u == null) {
            return fail("2", "请重新登录");
        }
        if (value.isEmpty() || value.length() > max) {
            return fail("0", refusal);
        }
        u.put(field, value);
        return ok("修改成功", null);
    }

    private static String date(Map<String, Object> m) {
        long secs = Long.parseLong(str(m.get("addtime")).isEmpty() ? "0" : str(m.get("addtime")));
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(secs * 1000));
    }

    private static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static Map<String, Object> ok(String message, Object data) {
        Map<String, Object> m = map("code", "1", "message", message);
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    private static Map<String, Object> fail(String code, String message) {
        return map("code", code, "message", message);
    }

    private static String str(Object v) {
        return v == null ? "" : String.valueOf(v);
    }
}
