/*
 * Keeps one lazily created instance holding the signed-in user, generated device and user ids, the
 * user's location, map settings and an image-upload signature. getInstence copies the session user
 * from AppSession into user, userInfo and loginUser on every call. The static helpers read
 * userEntity and return "" or false when it is null. Map settings and the upload signature expire
 * after 30 and 10 minutes, measured with System.currentTimeMillis().
 */
package com.belvaren.xmwb.common.application;

import android.content.Context;

import com.belvaren.xmwb.app.base.AppSession;

import com.belvaren.xmwb.activity.user_login.UserUtil;
import com.belvaren.xmwb.common.entity.ComplaintBeen;
import com.belvaren.xmwb.common.entity.MapSetingEntity;
import com.belvaren.xmwb.common.entity.UserEntity;
import com.belvaren.xmwb.common.entity.UserLocationEntity;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.SPUtil;
import com.belvaren.xmwb.common.util.Util;

import java.util.ArrayList;

public class XmBellApp {
  public static String TAG = XmBellApp.class.getSimpleName();
  private static XmBellApp xmBellApp = null;
  private Context mContext;
  private String sign = "";
  /**
   * 30 * 60 * 1000 = 1,800,000 ms, the age after which getMapSetting discards the stored settings.
   */
  private static int Set_Time_Out = 30 * 60 * 1000;
  /**
   * 10 * 60 * 1000 = 600,000 ms, how long a signature passed to setImgUploadSign stays valid.
   */
  private static int Sing_Time_Out = 10 * 60 * 1000;
  /**
   * Starts at 0, so before any signature is set the elapsed time is far above 600,000 ms and
   * getImgUploadSign returns "".
   */
  private static long before_Sing_Time = 0;   //关于上一次的时间

  private XmBellApp() {
  }

  public static synchronized XmBellApp getInstence() {
    if (xmBellApp == null) {
      xmBellApp = new XmBellApp();
    }
    // The session's user (app.base.AppSession) under the names the middle version's screens read.
    xmBellApp.user = AppSession.getInstance().user;
    xmBellApp.userInfo = xmBellApp.user;
    xmBellApp.loginUser = xmBellApp.user;
    return xmBellApp;
  }
  /**************************用户信息*****************************************/
  public String xm_device_id = "";
  public String xm_user_id = "";
  public static boolean isOpen = false;
  public boolean isPush = true;
  public boolean isLogin;
  public static boolean isPuton = false;//帖子是否发送成功
  public static boolean ZX_isPuton = false;//投速是否发送成功
  public UserEntity userEntity;
  public MapSetingEntity mapsetting;
  public ComplaintBeen mComplaintBeen;
  public UserLocationEntity userLocation;
  public com.belvaren.xmwb.model.entity.UserEntity user;
  public com.belvaren.xmwb.model.entity.UserEntity userInfo;
  public com.belvaren.xmwb.model.entity.UserEntity loginUser;
  /** Push messages are also sent by tag (AppConstant.TUISONG_TAB) while the push switch is on. */
  public boolean pushByTag = true;

  /*******************************************************************/
  public static boolean isActivity = true;//判断app是否在前台
  public static boolean isWelcomeActivity = false;

  public void init(Context context) {
    this.mContext = context;
    // The push switch is read back from preferences and defaults to on when nothing is saved.
    isPush = SPUtil.getInstance().getBoolean("ispush", true);
    xm_device_id = Util.buindUUID();
    xm_user_id = Util.buindUUID();
  }

  public static String getDeviceId() {
    String uuid = XmBellApp.getInstence().xm_device_id;
    // The check is true while the id is still the initial "" literal; it then generates a new
    // device id and a separate new user id.
    if (uuid == "") {
      uuid = Util.buindUUID();
      XmBellApp.getInstence().xm_device_id = uuid;
      uuid = Util.buindUUID();
      XmBellApp.getInstence().xm_user_id = uuid;
    }
    return XmBellApp.getInstence().xm_device_id;
  }

  /***********************
   * user
   ******************************************************************/
  public static boolean isSeeder() {
    boolean result = false;
    try {
      // A null userEntity throws inside the try and ends as false; only a usertype of "1" gives
      // true.
      result = "1".equals(getInstence().userEntity.getUsertype());
    } catch (Exception e) {
      LogUtil.a(TAG, e.getMessage());
    }
    return result;
  }

  public static String getUserId() {
    return getInstence().userEntity == null ? "" : getInstence().userEntity.getUid();
  }

  public static String getUserToken() {
    return getInstence().userEntity == null ? "" : getInstence().userEntity.getToken();
  }

  public static UserEntity getUserEntity() {
    return getInstence().userEntity;
  }

  public static String getUserName() {
    return getInstence().userEntity == null ? "" : getInstence().userEntity.getUsername();
  }

  public static String getUserPhone() {
    return getInstence().userEntity == null ? "" : getInstence().userEntity.getPhone();
  }

  /***********************
   * location
   ******************************************************************/
  public static String getLng() {
    double db_lng = geUserLocation().getLng();
    String str_lng = "";
    // Only positive values are turned into text, so the default location of 0 gives "" and 121.47
    // gives "121.47"; getLat below works the same way.
    if (db_lng > 0) {
      str_lng = db_lng + "";
    }
    return str_lng;
  }

  public static String getLat() {
    double db_lat = geUserLocation().getLat();
    String str_lat = "";
    if (db_lat > 0) {
      str_lat = db_lat + "";
    }
    return str_lat;
  }


  public static boolean isUserLogin() {
    boolean result = false;
    try {
      // Both the isLogin flag and a non-null userEntity are required; either one alone yields
      // false.
      if (getInstence().isLogin && getInstence().userEntity != null) {
        result = true;
      }
    } catch (Exception e) {
      LogUtil.a(TAG, e.getMessage());
    }
    return result;
  }


  public static boolean isUserLocation() {
    boolean result = false;
    try {
      if (isUserLogin() && getInstence().userEntity.getLocations() != null) {
        result = true;
      }
    } catch (Exception e) {
      LogUtil.a(TAG, e.getMessage());
    }
    return result;
  }

  /**
   * Runs only for a logged-in user. An entry with the same type gets its coordinates and address
   * overwritten, while a type not yet present is appended. locations.getType() must be non-null,
   * since equals is called on it.
   */
  public static void setUserLocations(UserLocationEntity locations) {
    if (isUserLogin()) {
      boolean isUpdate = false;
      if (getInstence().userEntity.getLocations() == null) {
        getInstence().userEntity.setLocations(new ArrayList<UserLocationEntity>());
      }
      for (UserLocationEntity item : getInstence().userEntity.getLocations()) {
        if (locations.getType().equals(item.getType())) {
          item.setLat(locations.getLat());
          item.setLng(locations.getLng());
          item.setAddress(locations.getAddress());
          if (!"".equals(getInstence().userLocation.getType())) {
            UserUtil.setUserLocation(locations);
          }
          isUpdate = true;
          break;
        }
      }
      if (!isUpdate) {
        getInstence().userEntity.getLocations().add(locations);
      }
    }
  }

  public static UserLocationEntity geUserLocation() {
    SPUtil.getInstance();
    if (getInstence().userLocation == null) {
      // A default with an empty type and zero coordinates, so getLng and getLat return "" until a
      // real location replaces it.
      getInstence().userLocation = new UserLocationEntity("", 0);
      getInstence().userLocation.setAddress("上海");
    }
    return getInstence().userLocation;
  }

  //测试坐标点
  public static UserLocationEntity getTestLocation() {
    // Always returns null.
    return null;
  }

  public static String getLocation(){
    String location = geUserLocation().getAddress();
    // An empty saved address falls back to the same default city as geUserLocation.
    if("".equals(location)){
      location = "上海";
    }
    return location;
  }
  /**********************
   * 地图配置文件
   *********************************************************/
  public static MapSetingEntity getMapSetting() {
    XmBellApp xmBellApp = XmBellApp.getInstence();
    // A new setting with zoom 16 replaces the stored one when none exists, when its update time is
    // 0 or less, or when it is older than Set_Time_Out. For example, updated 31 minutes ago gives
    // 1,860,000 > 1,800,000, so it is reset.
    if (xmBellApp.mapsetting == null) {
      xmBellApp.mapsetting = new MapSetingEntity();
      xmBellApp.mapsetting.setfMapZoom(16);
    } else if (xmBellApp.mapsetting.getUpdatetime() <= 0) {
      xmBellApp.mapsetting = new MapSetingEntity();
      xmBellApp.mapsetting.setfMapZoom(16);
    } else {
      long time_out = System.currentTimeMillis() - xmBellApp.mapsetting.getUpdatetime();
      if (time_out > Set_Time_Out) {
        xmBellApp.mapsetting = new MapSetingEntity();
        xmBellApp.mapsetting.setfMapZoom(16);
      }
    }
    return xmBellApp.mapsetting;
  }

  public static String getImgUploadSign() {
    String result = "";
    long lastTime = System.currentTimeMillis();
    long time_out = lastTime - before_Sing_Time;
    // The signature is returned only inside the window; 9 minutes after setImgUploadSign gives
    // 540,000 < 600,000, while 11 minutes gives "".
    if (time_out < Sing_Time_Out) {
      result = getInstence().sign;
    }
    return result;
  }

  public static void setImgUploadSign(String sign) {
    getInstence().sign = sign;
    // The time is taken after storing the sign, so the 10-minute window starts from this call.
    before_Sing_Time = System.currentTimeMillis();
  }
}
