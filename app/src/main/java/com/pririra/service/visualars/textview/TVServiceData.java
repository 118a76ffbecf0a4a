/*
 * Carries the viewer config and text view data together. Both setters ignore null, so once a value
 * is set it can be replaced but never cleared.
 */
package com.pririra.service.visualars.textview;

/**
 * MobileVisualAR - TVController -> Activity data object
 *
 */
public class TVServiceData {
    /*
     * init
     */
    private TVViewerConfig config = null;
    /**
     * Stays null until setData gets a non-null argument.
     */
    private TVData data = null;

    /*
     * get/set
     */
    public TVViewerConfig getConfig() {
        return config;
    }

    public void setConfig(TVViewerConfig config) {
        // A null argument leaves the current config in place rather than clearing it.
        if (config == null) {
            return;
        }
        this.config = config;
    }

    public void setData(TVData data) {
        if (data == null) {
            return;
        }
        this.data = data;
    }

    public TVData getData() {
        return data;
    }
}
