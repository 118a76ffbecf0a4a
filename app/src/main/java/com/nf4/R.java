package com.nf4;

public final class R {
  private R() {}

  public static final class id {
    public static final int webView = 2131297978;

    private id() {}
  }

  public static final class layout {
    public static final int webview_netfunnel = 2131493132;

    private layout() {}
  }
}
