/*
 * Wraps one session status code in a final field that callers compare through getCode; toString
 * prints the code for logging.
 */
package com.tencent.tar;

/**
 * A status change reported by the session, identified by its code (for example -10003 after a
 * reset has completed).
 */
public class RuntimeStatus {
  private final int code;

  public RuntimeStatus(int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }

  @Override
  public String toString() {
    return "RuntimeStatus(" + code + ")";
  }
}
