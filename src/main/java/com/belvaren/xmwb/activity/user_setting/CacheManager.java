package com.belvaren.xmwb.activity.user_setting;

/** The settings screens' cache size and clearing, under the name SettingActivity_new uses (DataCleanManager). */
public class CacheManager extends DataCleanManager {
}
