/*
 * Holds one banner's link, image name, save path and event indexes, filled by
 * BannerJob.registerBannerData.
 */
package com.valreza.mainlib.job;

import java.util.ArrayList;

public class DownloadTarget {
    public String linkUrl;
    public String imageName;
    public String filePath;
    public ArrayList<Integer> eventIndexes;

    final BannerJob owner;

    public DownloadTarget(BannerJob owner) {
        this.owner = owner;
    }
}
