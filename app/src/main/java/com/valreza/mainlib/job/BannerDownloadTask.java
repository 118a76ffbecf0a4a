package com.valreza.mainlib.job;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valreza.corelib.net.http.AsyncHttpClient;
import com.valreza.corelib.util.ConfigUtil;
import com.ixlevia.main.XmlJsonConverter;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;

/** Fetches one banner (its board entry, then its image) for BannerJob and registers it as link data. */
class BannerDownloadTask implements Runnable {
    final BannerJob job;
    final String jobName;

    BannerDownloadTask(BannerJob job, String jobName) {
        this.job = job;
        this.jobName = jobName;
    }

    @Override
    public void run() {
        String host = ConfigUtil.getHttpUrlInfo(XmlJsonConverter.unscramble(""));
        String result = AsyncHttpClient.getHttpUrlData(host + "/" + job.bbsHtmlPath + "/" + jobName);
        if (result == null || result.length() == 0) {
            return;
        }

        try {
            JSONObject json = new JSONObject(result);
            String imageName = json.optString(XmlJsonConverter.unscramble(""));
            String linkUrl = json.optString(XmlJsonConverter.unscramble(""));
            if (imageName.length() == 0) {
                return;
            }

            Bitmap bitmap;
            try (InputStream in = new URL(host + "/" + job.bbsFilesPath + "/" + imageName).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap == null) {
                return;
            }

            String filePath = job.bannerDir + imageName;
            job.saveBitmap(bitmap, filePath);
            job.registerBannerData(jobName, filePath, linkUrl, imageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
