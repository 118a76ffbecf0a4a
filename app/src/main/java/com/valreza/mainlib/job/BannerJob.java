/*
 * Reads a banner section from a JSON config held in the Default store and takes from it an enable
 * flag, a popup link, an optional end key, two paths and optional extra per-key data. When the
 * flag matches, onExecute starts one BannerDownloadTask thread per entry of bannerKeys; otherwise
 * it sets status 1. Either way notifyNext is reached right after, without waiting for any thread.
 * registerBannerData packs a link, path and image name, plus the index list found in extraData for
 * the job name, into a DownloadTarget stored in LinkData under that name.
 */
package com.valreza.mainlib.job;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.valreza.corelib.shared.Default;
import com.valreza.corelib.shared.LinkData;
import com.valreza.corelib.util.FileIOUtil;
import com.valreza.corelib.util.JSONUtil;
import com.valreza.mainlib.view.ticker.TickerSelection;
import com.ixlevia.main.Job2;
import com.ixlevia.main.XmlJsonConverter;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class BannerJob extends Job2 {
    private HashMap<String, Object> extraData;
    /**
     * Static, so a key read from config in onExecute replaces the default for every later
     * BannerJob too, not just this one.
     */
    public static String bannerEndKey = "banner_end_mts";

    String bbsFilesPath = "bbs4/files";
    String bbsHtmlPath = "public/bbs/bbs-html";

    final String bannerDir = "banner/";

    /**
     * One download thread is started per entry; slot 0 is kept equal to bannerEndKey whenever the
     * config supplies a new key.
     */
    String[] bannerKeys = new String[]{ bannerEndKey };
    int resultCode = 0;

    String popupLink = "";

    @Override
    public void onInit() {
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onExecute() {
        // Cleared on every run so a value from an earlier execution does not leak into this one.
        resultCode = 0;

        JSONObject jsonWas = (JSONObject) Default.getInstance(getContext()).get(XmlJsonConverter.unscramble(""));
        JSONObject jsonBanner = jsonWas.optJSONObject(TickerSelection.decodeString(""));
        boolean isEnable = false;
        if (jsonBanner != null) {
            String enable = jsonBanner.optString("enable");
            // An exact, case-sensitive string comparison decides whether any download starts.
            isEnable = enable.equals(XmlJsonConverter.unscramble(""));

            JSONObject jsonPopup =  jsonBanner.optJSONObject(TickerSelection.decodeString(""));
            if (jsonPopup != null) {
                popupLink = jsonPopup.optString(XmlJsonConverter.unscramble(""));
            }

            // The end key is only replaced when the config gives a non-empty value; otherwise the
            // static default stays.
            if (!TextUtils.isEmpty(jsonBanner.optString((TickerSelection.decodeString(""))))) {
                bannerEndKey = jsonBanner.optString(XmlJsonConverter.unscramble(""));
                bannerKeys[0] = bannerEndKey;
            }

            // Overwritten whenever a banner section exists, so a missing field leaves an empty
            // string from optString, not the defaults above.
            bbsHtmlPath = jsonBanner.optString((TickerSelection.decodeString("")));
            bbsFilesPath = jsonBanner.optString(XmlJsonConverter.unscramble(""));

            JSONObject jsonExtra =  jsonBanner.optJSONObject(TickerSelection.decodeString(""));
            if (jsonExtra != null) {
                // Only set when the section has this object; otherwise extraData keeps whatever an
                // earlier run left, or null.
                extraData = JSONUtil.convertJSONtoHash(jsonExtra);
            }
        }

        if (isEnable) {
            for (String key : bannerKeys) {
                downloadBanner(key);
            }
        } else {
            setStatus(1);
        }

        // Reached on both branches and without joining the download threads, so the chain moves on
        // while banners may still be loading.
        notifyNext();
    }
    private void downloadBanner(String jobName) {
        // A bare thread per key, never joined or tracked; the task gets this job so it can reach
        // its members.
        new Thread(new BannerDownloadTask(this, jobName)).start();
    }

    final void registerBannerData(String jobName, String filePath, String linkUrl, String imageName) {
        DownloadTarget downloadTarget = new DownloadTarget(this);
        downloadTarget.linkUrl = linkUrl;
        downloadTarget.filePath = filePath;
        downloadTarget.imageName = imageName;
        // Gets a fresh list, so later changes to extraData do not alter the stored target.
        downloadTarget.eventIndexes = getIndexList(jobName);
        LinkData.setObjData(jobName, downloadTarget);
    }

    final void saveBitmap(Bitmap bitmap, String filePath) {
        OutputStream out = FileIOUtil.getInstance().getOutputStreamFromSD(filePath);
        // With no stream nothing is written and no error is raised; otherwise the bitmap is
        // written as JPEG at quality 100.
        if (out != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    /**
     * Always returns a new list: empty when extraData is null, lacks the key, or holds a
     * non-ArrayList value. The cast is unchecked, so elements are whatever convertJSONtoHash
     * placed there.
     */
    private ArrayList<Integer> getIndexList(String jobName) {
        ArrayList<Integer> indexList = new ArrayList<Integer>();
        if (extraData == null) {
            return indexList;
        }

        if (!extraData.containsKey(jobName)) {
            return indexList;
        }

        Object object = extraData.get(jobName);
        if (!(object instanceof ArrayList)) {
            return indexList;
        }

        indexList.addAll((ArrayList<Integer>) object);

        return indexList;
    }
}
