/*
 * Stores engine options in one map keyed by number, and checks on every write that the key's type
 * byte matches the setter used. Getters do no type check; they fall back to off, 0 or null when a
 * key is unset or holds another type. Every accessor except the marker, cloud and markerless
 * shortcuts is synchronized on the instance, so one Config can be filled and read from different
 * threads.
 */
package com.tencent.tar;

import android.content.Context;

import com.tencent.tar.utils.AssetHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Engine options keyed by number. A key reads as 0xGGTTII: GG is the group (0 general, 1 marker,
 * 2 cloud, 3 markerless, 4 face), TT the value type (1 switch, 2 integer, 3 string, 9 string
 * array) and II the index. For example 257 (0x101) is the marker switch, 514 (0x202) the camera
 * frame width and 770 (0x302) a string. Setting a key with the wrong type throws
 * IllegalArgumentException.
 *
 * <p>Keys used by the engine: switches 257 marker, 258 cloud, 259 markerless, 260 face, 261 frame
 * dump, 263 external data source, 264 native logging, 266 camera input, 267 inertial sensors, 268
 * licence verification, 65795 marker cloud recognition; integers 513 portrait (1) or landscape
 * (0), 514/515 camera frame width/height, 516 camera API (1 or 2), 518 front camera (1), 519 RGBA
 * frames from the external source (1), 66049 maximum number of markers, 131585 minimum interval
 * between cloud requests in ms; strings 770/771 verification secret id/key, 66305 marker data
 * directory.
 */
public class Config {

  /**
   * The kind of result an ARRecognition carries.
   */
  public enum Recognitions {
    MARKER,
    MARKERLESS_CLOUD_RECOGNITION,
    FACE,
  }

  private static final int TYPE_SWITCH = 1;
  private static final int TYPE_INTEGER = 2;
  private static final int TYPE_STRING = 3;
  private static final int TYPE_STRING_ARRAY = 9;

  private static final int MARKER = 257;
  private static final int CLOUD = 258;
  private static final int MARKERLESS = 259;

  /**
   * Values are Boolean, Integer, String or String[]. The setter used decides which, and checkType
   * keeps that choice in line with the key.
   */
  private final Map<Integer, Object> mValues = new HashMap<>();

  /**
   * Starts with the defaults: camera and sensor input on, portrait, 640x480 frames from the back
   * camera through camera API 1, up to 10 markers, cloud requests at most every 2000 ms, and the
   * marker data in the "Data" folder that TAREngine copies out of the assets.
   */
  public Config(Context context) {
    // Both keys are switches: 266 = 0x10A and 267 = 0x10B both have type byte 1.
    enable(266);
    enable(267);
    setIntegerValue(513, 1);
    setIntegerValue(514, 640);
    setIntegerValue(515, 480);
    setIntegerValue(516, 1);
    // Stored explicitly as 0, although an unset integer also reads as 0.
    setIntegerValue(518, 0);
    setIntegerValue(519, 0);
    setIntegerValue(66049, 10);
    setIntegerValue(131585, 2000);
    if (context != null) {
      // Skipped when the context is null, which leaves the marker data directory unset, so it
      // reads as null.
      setStringValue(66305, AssetHelper.cachedFolder(context, "Data").getAbsolutePath());
    }
  }

  public void enableMarker() {
    enable(MARKER);
  }

  public void enableCloud() {
    enable(CLOUD);
  }

  public void enableMarkerless() {
    enable(MARKERLESS);
  }

  public synchronized void enable(int key) {
    checkType(key, TYPE_SWITCH);
    // Only ever stores TRUE; nothing here turns a switch off once it has been enabled.
    mValues.put(key, Boolean.TRUE);
  }

  /**
   * Switches that were never enabled are off.
   */
  public synchronized boolean isEnabled(int key) {
    Object value = mValues.get(key);
    // A value of any other type under the same key would read as off, although checkType prevents
    // that at write time.
    return value instanceof Boolean && (Boolean) value;
  }

  public synchronized void setIntegerValue(int key, int value) {
    checkType(key, TYPE_INTEGER);
    mValues.put(key, value);
  }

  /**
   * Unset integers read as 0.
   */
  public synchronized int getIntegerValue(int key) {
    Object value = mValues.get(key);
    return value instanceof Integer ? (Integer) value : 0;
  }

  public synchronized void setStringValue(int key, String value) {
    checkType(key, TYPE_STRING);
    mValues.put(key, value);
  }

  /**
   * Unset strings read as null.
   */
  public synchronized String getStringValue(int key) {
    Object value = mValues.get(key);
    return value instanceof String ? (String) value : null;
  }

  /**
   * Stores a copy of the array.
   */
  public synchronized void setValue(int key, String[] values) {
    checkType(key, TYPE_STRING_ARRAY);
    // A null array is stored as null. The clone is shallow, which is enough because Strings cannot
    // change.
    mValues.put(key, values == null ? null : values.clone());
  }

  private static void checkType(int key, int type) {
    // Takes the middle byte: 131585 = 0x20201 gives 0x02, an integer key, while 66305 = 0x10301
    // gives 0x03, a string key.
    if (((key >> 8) & 0xFF) != type) {
      throw new IllegalArgumentException("Config key " + key + " does not hold values of type " + type);
    }
  }
}
