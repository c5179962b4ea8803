/*
 * Wraps one engine error code in a final field; toString includes the code, so an error can be
 * logged directly.
 */
package com.tencent.tar;

/**
 * An error reported by the tracking engine, identified by its engine code.
 */
public class RuntimeError {
  private final int code;

  public RuntimeError(int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }

  @Override
  public String toString() {
    return "RuntimeError(" + code + ")";
  }
}
