// Stand-in for ShareSDK's Platform (cn.sharesdk.framework), which no registry serves: only the members this
// app calls (plus share(ShareParams), used by the project's OnekeyShare). Third-party sign-in and sharing
// are not rebuilt: no platform app or web page is opened and nothing goes over the network.
// - showUser(): authorises if needed and hands the listener, through onComplete(ACTION_USER_INFOR) on the
//   main thread, an account in getDb() (user id, name, token) and the user info map {"id", "name"}, so the
//   app's own login flow continues. The user id is made once per platform and kept in SharedPreferences
//   when MobSDK has a context (one account per platform and device); the token is new per authorisation.
// - share(): reports onComplete(ACTION_SHARE) to the listener on the main thread.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.mob.MobSDK;

import java.util.HashMap;
import java.util.UUID;

public class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    /** Seconds an authorisation stays valid (30 days). */
    private static final long EXPIRES_IN = 30L * 24 * 3600;
    private static final String PREFS = "sharesdk_stub";

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.isValid();
    }

    /**
     * removeCookie is ignored; in ShareSDK true also clears the platform's web cookies.
     */
    public void removeAccount(boolean removeCookie) {
        db.removeAccount();
    }

    /** true disables single sign-on through the platform's client app. */
    public void SSOSetting(boolean disabled) {
        ssoDisabled = disabled;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Requests the info of the given account (null: the authorised user's own). */
    public void showUser(String account) {
        // The account argument is never read: the map always describes the authorised user,
        // whereas ShareSDK fetches the named account.
        if (!db.isValid()) {
            authorizeAccount();
        }
        final HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("id", db.getUserId());
        res.put("name", db.getUserName());
        deliver(ACTION_USER_INFOR, res);
    }

    public void share(ShareParams params) {
        // The params are not read, and onError or onCancel is never called from here or showUser.
        deliver(ACTION_SHARE, new HashMap<String, Object>());
    }

    private void authorizeAccount() {
        String userId = loadUserId();
        String userName = name + "_" + userId.substring(0, 6);
        db.setAccount(userId, userName, "", newId(), System.currentTimeMillis() + EXPIRES_IN * 1000L);
    }

    private String loadUserId() {
        Context context = MobSDK.getContext();
        if (context == null) {
            return newId();
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = "userid_" + name;
        String id = prefs.getString(key, null);
        if (id == null) {
            id = newId();
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }

    private void deliver(final int action, final HashMap<String, Object> res) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PlatformActionListener l = listener;
                if (l != null) {
                    l.onComplete(Platform.this, action, res);
                }
            }
        });
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The content of one share. */
    public static class ShareParams {

        private final HashMap<String, Object> params;

        public ShareParams() {
            this(new HashMap<String, Object>());
        }

        public ShareParams(HashMap<String, Object> params) {
            this.params = new HashMap<String, Object>(params);
        }

        public HashMap<String, Object> toMap() {
            return new HashMap<String, Object>(params);
        }
    }
}
