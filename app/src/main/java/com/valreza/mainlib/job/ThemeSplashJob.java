/*
 * Fetches light and dark splash backgrounds for the theme and refreshes the copies stored on the
 * device. onExecute may send a data request and then moves the job chain on without waiting for
 * it. onResult compares the server's update dates and the app version with stored values, and
 * starts a download thread for each image that needs refreshing. markThemeDone stores the new date
 * and marks that theme done. finishOnce sets the final status once, whichever path ends the job
 * first.
 */
package com.valreza.mainlib.job;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.valreza.corelib.net.MainDataManager;
import com.valreza.corelib.shared.Default;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.FileIOUtil;
import com.valreza.corelib.util.SystemUtil;
import com.valreza.mainlib.dialog.CommonDialog.CertDialogHandler;
import com.ixlevia.main.Job2;
import com.ixlevia.main.ResultCallback;
import com.ixlevia.main.ServiceResult;

import java.io.OutputStream;

import org.json.JSONObject;

public class ThemeSplashJob extends Job2 implements ResultCallback {
    final String lightThemeDir = "res/theme/light/";
    final String darkThemeDir = "res/theme/dark/";
    String splashFileName = "bg_splash.png";
    /**
     * These two flags are set from onResult and markThemeDone; onResult only finishes the job when
     * both are true.
     */
    boolean lightThemeDone = false;
    boolean darkThemeDone = false;

    public ThemeSplashJob(){}

    @Override
    public void onStart() {
    }

    @Override
    public void onExecute() {
        // If the config has no use-info object, enable stays true. If the object exists but has no
        // "enable" key, optBoolean returns false and no request is made.
        JSONObject defaultDat = (JSONObject) Default.getInstance(getContext()).get(ServiceResult.decodeString(""));
        JSONObject useInfo = defaultDat.optJSONObject(CertDialogHandler.decodeString(""));
        boolean enable = true;
        if(useInfo != null){
            enable = useInfo.optBoolean("enable",false);
        }

        if(enable) {
            requestThemeData();
        }

        // This is called whether or not a request was sent, so later jobs do not wait for the
        // theme download.
        notifyNext();
    }

    @Override
    public void onStop() {
        // Removes this job's transaction info from the shared data manager when the job stops.
        TranRequestManager.getInstance().getDataManager().removeTranInfo(ServiceResult.decodeString(""));
    }

    @Override
    public void onResult(int trId, String tranId) {
        MainDataManager dm = TranRequestManager.getInstance().getDataManager();
        // Results for any other transaction id are ignored here.
        if (CertDialogHandler.decodeString("").contentEquals(tranId)) {
            String lightUpdateDate = dm.getDataValue(0, tranId, "OutBlock1", ServiceResult.decodeString(""), 0);
            String lightUrl = dm.getDataValue(0, tranId, "OutBlock1", CertDialogHandler.decodeString(""), 0);
            String darkUpdateDate = dm.getDataValue(0, tranId, "OutBlock1", ServiceResult.decodeString(""), 0);
            String darkUrl = dm.getDataValue(0, tranId, "OutBlock1", CertDialogHandler.decodeString(""), 0);
            String splashName = dm.getDataValue(0, tranId, "OutBlock1", ServiceResult.decodeString(""), 0);
            // A new splash name from the server replaces the default before the destination paths
            // below are built, so both themes save under the same name.
            if (!this.splashFileName.contentEquals(splashName)) {
                if (isImageFile(splashName)) {
                    this.splashFileName = splashName;
                } else {
                    // if splash name is invalid, stop querying with incorrect name.
                    finishOnce();
                    return;
                }
            }

            // If application version changed, download new image
            boolean isVersionChanged = !SystemUtil.getAppVersion().contentEquals(ConfigUtil.getString(CertDialogHandler.decodeString(""), ""));
            // Request Light
            if (!TextUtils.isEmpty(lightUrl)) {
                if (isImageFile(lightUrl)) {
                    String destPath = "res/theme/light/" + splashFileName;
                    boolean dataChanged = false;
                    boolean doRequest = true;
                    if(FileIOUtil.getInstance().exists(false, destPath)){
                        String prevUpdate = ConfigUtil.getString(ServiceResult.decodeString(""), "");
                        // String compareTo is lexicographic, so the server date and the stored
                        // date must share a format in which string order matches time order.
                        if (lightUpdateDate.compareTo(prevUpdate) > 0) {
                            dataChanged = true;
                        }
                    }else {
                        // if previous data doesn't exist in device, request it.
                        dataChanged = true;
                    }
                    // A new app version forces a new download even when the stored date is
                    // current.
                    if(dataChanged || isVersionChanged){
                        downloadThemeImage(lightUrl, lightUpdateDate, true);
                        doRequest = false;
                    }
                    // When a download was started, the flag stays false until markThemeDone is
                    // called for this theme.
                    if(doRequest)lightThemeDone = true;
                } else {
                    // if light url is invalid, do not wait for retrieving it.
                    lightThemeDone = true;
                }
            }else {
                lightThemeDone = true;
            }

            // Request dark
            if(!TextUtils.isEmpty(darkUrl)) {
                // The dark branch follows the light branch, but with its own stored date key and
                // directory.
                if (isImageFile(darkUrl)) {
                    String destPath = "res/theme/dark/" + splashFileName;
                    boolean dataChanged = false;
                    boolean doRequest = true;
                    if(FileIOUtil.getInstance().exists(false, destPath)){
                        String prevUpdate = ConfigUtil.getString(CertDialogHandler.decodeString(""), "");
                        if (darkUpdateDate.compareTo(prevUpdate) > 0) {
                            dataChanged = true;
                        }
                    }else{
                        // if previous data doesn't exist in device, request it.
                        dataChanged = true;
                    }
                    if(dataChanged || isVersionChanged){
                        downloadThemeImage(darkUrl, darkUpdateDate, false);
                        doRequest = false;
                    }
                    if(doRequest) darkThemeDone = true;
                } else {
                    // if dark url is invalid, do not wait for retrieving it.
                    darkThemeDone = true;
                }
            }else {
                darkThemeDone = true;
            }

            // If a download is still pending, this method leaves the job unfinished.
            if (lightThemeDone && darkThemeDone) {
                finishOnce();
            }
        }
    }

    @Override
    public void onDetailedResult(int trId, String tranId, int returnCode, String returnBody, String errorMessage) {
        // Any detailed result ends the job, whatever its return code.
        finishOnce();
    }

    private void requestThemeData() {
        MainDataManager dm = TranRequestManager.getInstance().getDataManager();
        dm.setQueryFileLoad(ServiceResult.decodeString(""));
        // A negative result means the request was not sent, so the job finishes instead of waiting
        // for onResult.
        int res = dm.RequestDataWithParam(CertDialogHandler.decodeString(""), this);
        if (res < 0) {
            finishOnce();
        }
    }

    /**
     * Download theme background image from specified url.
     * @param urlStr imageUrl
     * @param date update date of the image
     * */

    private void downloadThemeImage(String urlStr, String date, boolean isLightTheme) {
        // Each image gets its own thread, so up to two downloads can run while the job chain goes
        // on.
        new Thread(new ThemeDownloader(this, urlStr, isLightTheme, date)).start();
    }

    /**
     * Set done status for light and dark theme
     * @param date update date to store
     * */
    final void markThemeDone(String date, boolean isLight) {
        // Each theme keeps its own stored date, which is what onResult compares against on the
        // next run.
        if (isLight) {
            ConfigUtil.setString(ServiceResult.decodeString(""), date, true);
            lightThemeDone = true;
        } else {
            ConfigUtil.setString(CertDialogHandler.decodeString(""), date, true);
            darkThemeDone = true;
        }

        // set application version to check and change for new background image
        ConfigUtil.setString(ServiceResult.decodeString(""), SystemUtil.getAppVersion(),
                true);

    }

    /**
     *
     * @param bitmap image
     * @param destPath destination path to save
     * */
    final void saveBitmapToSd(Bitmap bitmap, String destPath) {
        // If no stream is returned, nothing is written and no error is reported.
        OutputStream output = FileIOUtil.getInstance().getOutputStreamFromSD(destPath);
        if(output != null) {
            // The image is written as JPEG at quality 100, whatever the file extension in
            // destPath.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);

        }
    }

    private boolean isImageFile(String imageUrl) {
        String imageName = imageUrl;
        if(imageUrl.contains("")){
            imageName = imageUrl.substring(imageUrl.lastIndexOf("")+1);
        }
        // Names without the required marker are rejected before the extension is taken, so
        // substring never works on a name that lacks it.
        if(!imageName.contains(CertDialogHandler.decodeString(""))) return false;
        int pos = imageName.lastIndexOf(ServiceResult.decodeString(""));
        // The format is the text after the last separator, and only two decoded formats are
        // accepted.
        String format = imageName.substring(pos+1);
        if(format.contentEquals(CertDialogHandler.decodeString(""))){
            return true;
        }else if(format.contentEquals(ServiceResult.decodeString(""))){
            return true;
        }

        return false;
    }

    /**
     * This is synchronized so that the callback thread and the download threads cannot both pass
     * the check. Status 1 is set only once, however many paths reach here.
     */
    final synchronized void finishOnce() {
        if (!this.finished) {
            finished = true;
            setStatus(1);
        }
    }

    private boolean finished = false;
}
