/*
 * Lets the user take a photo or pick an image through another activity, and returns it to a
 * Callback as JPEG bytes. open stores the type and callback and starts either the camera flow or
 * the picker flow. Both flows register this object as the activity result listener under
 * REQUEST_CODE. onActivityResult loads the bitmap, scales it to Options.maxLength, recompresses it
 * until it fits under Options.fileMaxLength, unregisters itself and notifies the callback.
 * setOptions must be called before a result is handled, because loadImageBytes reads the options
 * fields directly.
 */
package com.valreza.corelib.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.valreza.corelib.baseintrf.BaseActivity;
import com.valreza.corelib.control.grid.GridDataComparator;
import com.valreza.corelib.control.grid.InfoLayout;
import com.valreza.corelib.net.packet.AxisWindowManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileChooserHelper implements BaseActivity.ActivityResultListener {

    private static final String EMPTY_TEXT = "";
    public static final int TYPE_CAMERA = 0;
    public static final int TYPE_PICK = 1;
    /**
     * Byte cap of 4,000,000 that setOptions applies when the caller passes a fileMaxLength of zero
     * or less.
     */
    private static final int DEFAULT_FILE_MAX_LENGTH       = (4 * 1000 * 1000);
    /**
     * One code is shared by the permission request and both activity launches, and both result
     * handlers filter on it.
     */
    private static final int REQUEST_CODE = 1221;
    /**
     * Kept after open so that loadImageBytes knows whether to clear the camera output folder.
     */
    private int type = TYPE_CAMERA;
    private BaseActivity activity;
    private Callback callback;
    /**
     * Set only by launchCamera; onActivityResult uses it in place of the returned Intent's data
     * Uri when that is missing.
     */
    private Uri outputUri;
    private Options options;

    public interface Callback {
        void onFileChooserResult(boolean isSuccess, byte[] value);
    }

    public static class Options {
        /**
         * Upper bound in bytes for the JPEG output; setOptions replaces values of zero or less
         * with the default.
         */
        public int fileMaxLength;
        /**
         * Target length in pixels for the longer side of the image; zero or less skips scaling.
         */
        public int maxLength;
    }

    public FileChooserHelper(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    public void open(int type, Callback callback) {
        this.type = type;
        this.callback = callback;

        if (activity == null) notifyResult(false, null);

        if (this.type == TYPE_CAMERA) {
            launchCamera();
        } else {
            launchPicker();
        }
    }

    /**
     * Changes the passed Options object in place, so the caller's instance also receives the
     * default fileMaxLength.
     */
    public void setOptions(Options options) {
        this.options = options;
        if (this.options.fileMaxLength <= 0) {
            this.options.fileMaxLength = DEFAULT_FILE_MAX_LENGTH;
        }
    }

    /**
     * Returns true at once when the permission is already granted. Otherwise it requests the
     * permission, installs a one-shot listener and returns false. On grant, the listener calls
     * launchCamera again. On denial it shows a toast. With empty result arrays it shows no toast
     * and relaunches nothing. In every case other than a grant it clears itself and reports
     * failure.
     */
    private boolean checkPermission() {
        String permission = AxisWindowManager.decodeString("");
        String[] permissionList = {permission};

        if (AppUtil.isGrantedPermission(activity, permissionList)){
            return true;
        }
        AppUtil.requestPermission(activity, permissionList, REQUEST_CODE);
        activity.setPermissionResultListener(new BaseActivity.PermissionResultListener() {
            @Override
            public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                if(requestCode == REQUEST_CODE){
                    boolean checkResult = false;
                    if(permissions.length > 0 && grantResults.length > 0){
                        if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                            checkResult = true;
                            launchCamera();
                        }
                        else{
                            String failMsg = GridDataComparator.decodeString("");
                            activity.toastMessage(failMsg, Toast.LENGTH_SHORT);
                        }
                    }
                    activity.setPermissionResultListener(null);
                    if(!checkResult){
                        notifyResult(false, null);
                    }
                }
            }
        });
        return false;
    }

    private void launchCamera() {
        // When permission is still pending this does nothing, and the permission listener
        // re-enters this method after a grant.
        if (checkPermission()) {
            activity.setActivityResultListener(this);

            String fileSuffix = InfoLayout.xorDecode(EMPTY_TEXT);
            @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat(AxisWindowManager.decodeString(""), Locale.KOREA).format(new Date());
            // The path is the app-specific external Downloads directory plus a suffix; the file is
            // named from the current timestamp, and Util.getSharedUri turns the full path into the
            // Uri that the camera writes to.
            String dirPath = new StringBuilder().insert(0, activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()).append(InfoLayout.xorDecode("")).toString();
            String fileName = String.format(AxisWindowManager.decodeString(""), timeStamp, fileSuffix);
            outputUri = Util.getSharedUri(activity, String.format(InfoLayout.xorDecode(""), dirPath, fileName));

            Intent cameraIntent = new Intent(AxisWindowManager.decodeString(""));
            cameraIntent.putExtra(InfoLayout.xorDecode(""), outputUri);
            activity.startActivityForResult(cameraIntent, REQUEST_CODE);
        }
    }

    private void launchPicker() {
        activity.setActivityResultListener(this);
        Intent pickIntent = new Intent(AxisWindowManager.decodeString(""));
        pickIntent.setType(InfoLayout.xorDecode(EMPTY_TEXT));
        activity.startActivityForResult(pickIntent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            byte[] bytes = null;
            if (resultCode == Activity.RESULT_OK) {
                // A camera that writes to the output Uri can return a null Intent or one with no
                // data, so outputUri is used as the source; for the picker, the returned data Uri
                // is the chosen item.
                if (data == null) {
                    data = new Intent();
                }

                if (data.getData() == null) {
                    data.setData(outputUri);
                }

                bytes = loadImageBytes(data.getData());
            }

            // Unregistering before notifying lets the callback call open again from inside
            // onFileChooserResult.
            activity.setActivityResultListener(null);
            notifyResult(bytes != null, bytes);
        }
    }

    private byte[] loadImageBytes(Uri uri) {
        byte[] bytes = null;
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri);
            // Scaling keeps the aspect ratio and can enlarge the image. For example, 4000x3000
            // with maxLength 1000 gives a ratio of 0.25 and 1000x750; 500x400 gives a ratio of 2
            // and 1000x800.
            if (options.maxLength > 0) {
                float ratio;
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int maxLength = Math.max(width, height);

                ratio = (float) options.maxLength / maxLength;
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) (width * ratio), (int) (height * ratio), true);
            }

            // Quality starts at 100 and drops by 10 per pass while the output is still larger than
            // fileMaxLength.
            int quality = 100;
            bytes = compressBitmap(bitmap, quality);
            while (options.fileMaxLength < bytes.length) {
                quality -= 10;
                bytes = compressBitmap(bitmap, quality);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Runs after both successful and failed loads, and only for the camera flow.
        if(type == TYPE_CAMERA) FileIOUtil.getInstance().removeFolderOnSD(EMPTY_TEXT);

        return bytes;
    }

    private byte[] compressBitmap(Bitmap bitmap, int quality) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        return stream.toByteArray();
    }

    private void notifyResult(boolean isSuccess, byte[] value) {
        // Results are dropped silently when no callback was given.
        if (callback != null) callback.onFileChooserResult(isSuccess, value);
    }
}
