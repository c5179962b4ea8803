/*
 * Thin wrappers over android.util.Log that write only when the static isdebug flag is true; the
 * flag starts false and nothing in this class reassigns it. The two-argument methods put
 * pre_exec_str before the message under the caller's tag, the one-argument ones log under TAG plus
 * "-->", and the named aliases at the end only forward to them. show is the exception: it ignores
 * isdebug and prints long text in 4000-character chunks at ASSERT level.
 */
package com.belvaren.xmwb.common.util;

import android.util.Log;

public class LogUtil {
  private static boolean isdebug = false;
  private static String pre_exec_str = "日志：";
  private static String TAG = "TAG";

  public static void v(String tag,String msg){
    if (isdebug) {
      Log.v(tag,pre_exec_str + msg);
    }
  }
  public static void d(String tag,String msg){
    if (isdebug) {
      Log.d(tag,pre_exec_str + msg);
    }
  }
  public static void i(String tag,String msg){
    if (isdebug) {
      Log.i(tag,pre_exec_str + msg);
    }
  }
  public static void w(String tag,String msg){
    if (isdebug) {
      Log.w(tag,pre_exec_str + msg);
    }
  }
  public static void e(String tag,String msg){
    if (isdebug) {
      Log.e(tag, pre_exec_str + msg);
    }
  }
  /**
   * Null messages are skipped, since concatenation would otherwise log the text "null"; HttpClient
   * logs its errors at this level.
   */
  public static void a(String tag,String msg){
    if (isdebug && msg!=null) {
      Log.println(Log.ASSERT,tag,pre_exec_str + msg);
    }
  }
  public static void v(String msg){
    if (isdebug) {
      Log.v(TAG + "-->",msg);
    }
  }
  public static void d(String msg){
    if (isdebug) {
      Log.d(TAG + "-->",msg);
    }
  }
  public static void i(String msg){
    if (isdebug) {
      Log.i(TAG + "-->",msg);
    }
  }
  public static void w(String msg){
    if (isdebug) {
      Log.w(TAG + "-->",msg);
    }
  }
  public static void e(String msg){
    if (isdebug) {
      Log.e(TAG + "-->",msg);
    }
  }
  public static void a(String msg){
    if (isdebug && msg!=null) {
      Log.println(Log.ASSERT,"-->",msg);
    }
  }
  
  // 分段输出，避免单条日志过长被截断
  public static void show(String str) {
	  
	// Trims first, so the chunks follow the trimmed length; a null str throws NullPointerException
	// here. Example: 9000 characters print as chunks 0–3999, 4000–7999 and 8000–8999, and each
	// chunk is trimmed again.
	String s = str.trim();
		
	int index = 0;  
    int maxLength = 4000;  
    String sub;  
    
    while(index < s.length()) {  
        if(s.length() <= index + maxLength) {  
            sub = s.substring(index);  
        } else {  
            sub = s.substring(index, index + maxLength);  
        }  
        index += maxLength;  
        Log.println(Log.ASSERT,"-->",sub.trim());  
    }
  }

  /** Debug output under the default tag. */
  public static void debug(String msg) {
    d(msg);
  }

  public static void debug(String tag, String msg) {
    d(tag, msg);
  }

  public static void debugWithTag(String tag, String msg) {
    d(tag, msg);
  }

  public static void log(String msg) {
    i(msg);
  }

  public static void log(String tag, String msg) {
    i(tag, msg);
  }

  public static void logWithTag(String tag, String msg) {
    i(tag, msg);
  }

  public static void logAssert(String msg) {
    a(msg);
  }

  public static void error(String tag, String msg) {
    e(tag, msg);
  }

  public static void error(String msg) {
    e(msg);
  }

  public static void print(String msg) {
    show(msg);
  }
}
