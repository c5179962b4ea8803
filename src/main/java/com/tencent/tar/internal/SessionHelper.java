package com.tencent.tar.internal;

/**
 * Public controls of the running plugin, handed out by Session.getHelper(). Each plugin has its own
 * subclass.
 */
public abstract class SessionHelper {

  /**
   * The id of the plugin behind this helper (its pluginId()).
   */
  public abstract int appId();
}
