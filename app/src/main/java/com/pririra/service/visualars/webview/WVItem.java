/*
 * Holds a single mutable URL, null until setUrl is called.
 */
package com.pririra.service.visualars.webview;

public class WVItem {

    private String url = null;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
