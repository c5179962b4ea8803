// Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework), which no registry serves: only the members
// this app calls. It holds the account a platform's (stand-in) authorisation produced.
package cn.sharesdk.framework;

public class PlatformDb {

    private String token;
    private String userId;
    private String userName;
    private String userIcon;
    private long expiresAt;

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    void setAccount(String userId, String userName, String userIcon, String token, long expiresAt) {
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
        this.token = token;
        this.expiresAt = expiresAt;
    }

    void removeAccount() {
        setAccount(null, null, null, null, 0);
    }

    boolean isValid() {
        return token != null && System.currentTimeMillis() < expiresAt;
    }
}
