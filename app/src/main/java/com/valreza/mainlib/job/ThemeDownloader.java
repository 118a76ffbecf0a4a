package com.valreza.mainlib.job;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

/** Downloads one theme splash image (light or dark) for ThemeSplashJob and stores it under res/theme. */
class ThemeDownloader implements Runnable {
    final ThemeSplashJob job;
    final String url;
    final boolean isLight;
    final String date;

    ThemeDownloader(ThemeSplashJob job, String url, boolean isLight, String date) {
        this.job = job;
        this.url = url;
        this.isLight = isLight;
        this.date = date;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        try (InputStream in = new URL(url).openStream()) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bitmap != null) {
            job.saveBitmapToSd(bitmap, (isLight ? job.lightThemeDir : job.darkThemeDir) + job.splashFileName);
            job.markThemeDone(date, isLight);
        } else if (isLight) {
            // the old image stays; the job need not wait for this one
            job.lightThemeDone = true;
        } else {
            job.darkThemeDone = true;
        }

        if (job.lightThemeDone && job.darkThemeDone) {
            job.finishOnce();
        }
    }
}
