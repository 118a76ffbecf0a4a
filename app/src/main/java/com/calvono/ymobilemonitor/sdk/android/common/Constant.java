package com.calvono.ymobilemonitor.sdk.android.common;

public class Constant {

  /**
   * This is public and not final, so any code can change it at runtime.
   */
  public static int CONNECT_TIMEOUT = 120;

}
