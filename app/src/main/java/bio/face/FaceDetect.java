/*
 * Loads face-analysis model data from the app's assets into fixed-size byte arrays and hands them
 * to native code through one shared Faceprint object. FA_Start reads nine assets with
 * CreateMemBufFromFile, checks that each one read at least one byte, initializes the FA library,
 * and then initializes the KF3 library only when FA_Device_Check accepts the device. FA_End
 * releases the FA library. The other public methods pass their arguments unchanged to the matching
 * Faceprint call and return its result as is.
 */
package bio.face;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FaceDetect {

    /**
     * One instance is shared by every method, so FA_Start, FA_End and all the wrappers work
     * against the same native state.
     */
    Faceprint faceprint = new Faceprint();

    /**
     * Fills the caller's array from the start, so the array length caps how much of the asset is
     * copied. For example, a 70000-byte asset read into a 61440-byte array returns 61440. A
     * missing asset is caught here and returns 0. Any other IOException, including one from close,
     * reaches the caller.
     */
    public int CreateMemBufFromFile(String sFileName, byte[] nMemSize, Context context) throws IOException{

        int nFileSize = 0;
        InputStream inputStream = null;

        try{
            inputStream = context.getAssets().open(sFileName);

            // Reads until nMemSize.length bytes are filled or the asset ends. The count, or -1 for
            // an empty asset, is returned as the size.
            int nRead = inputStream.read(nMemSize);
            nFileSize = nRead;
            // A single read may return fewer bytes than asked. If the first read gives 40000 of
            // 61440, the next read starts at offset 40000 and asks for the remaining 21440. The
            // loop ends when the array is full or a read returns 0 or -1.
            while (nRead > 0 && nFileSize < nMemSize.length) {
                nRead = inputStream.read(nMemSize, nFileSize, nMemSize.length - nFileSize);
                // A -1 at end of stream is not added, so the count already gathered stays as the
                // result.
                if (nRead > 0) nFileSize += nRead;
            }
        }catch (FileNotFoundException e) {
            e.printStackTrace();
        }finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }

        Log.i( "CreateMemBufFromFile", "nFileSize="+nFileSize);

        return nFileSize;
    }

    /**
     * Returns false when the SDK level is below 28, or when it is exactly 28 on one of three
     * listed models. Otherwise it returns true.
     */
    public boolean FA_Device_Check() {
        boolean bReturn = true;

        String sPhoneModel ;
        String sphone_brand;
        int sSdkVersion ;
        String sOSVersion;

        sPhoneModel = android.os.Build.MODEL;
        sSdkVersion = Build.VERSION.SDK_INT;
        sphone_brand = android.os.Build.BRAND;
        sOSVersion = Build.VERSION.RELEASE;

        Log.i( "FA_Start", "phone_model "+sPhoneModel);
        Log.i( "FA_Start", "phone_brand "+sphone_brand);
        Log.i( "FA_Start", "sdk_version "+sSdkVersion);
        Log.i( "FA_Start", "os_version "+sOSVersion);

        // Every later check uses <= 28 but runs only after this one, so each of those model checks
        // matches SDK 28 only.
        if( sSdkVersion < 28 ) {  // pie 9
            return false;
        }

        if( sPhoneModel.equals("SM-N960N") && sSdkVersion <= 28 ) {
            return false;
        }

        if( sPhoneModel.equals("SM-G960N") && sSdkVersion <= 28 ) {
            return false;
        }

        if( sPhoneModel.equals("SM-G965N") && sSdkVersion <= 28 ) {
            return false;
        }

        return bReturn;
    }

    /*
       Returns 1 on success, 0 if the KF3 library failed to initialize,
       -3 if the model data could not be loaded, otherwise the FA library init result.
    */
    public int FA_Start(String licText, Context c, Activity activity) {

        Log.i( "FA_Start", "start");

        // The device check runs before anything is loaded. It only decides whether the KF3 step is
        // attempted; it never stops the FA step.
        boolean iskf3OK = FA_Device_Check();

        Log.i( "FA_Start", "iskf3OK "+iskf3OK);

        int nResult1 = 0 ;

        // These lengths are the most each asset can supply, because CreateMemBufFromFile never
        // grows the array.
        byte[] byteDetectionData = new byte[61440]; //61440
        byte[] byteMuscleTrainingData = new byte[15360]; //15360
        byte[] byteTemplateData = new byte[634880]; //634880
        byte[] byteSpadeTemplateData = new byte[6144]; //6144
        byte[] byteMatskData = new byte[11264]; //11264

        byte[] byteseveneye20_param1 = new byte[22191]; //22191
        byte[] byteseveneye20_bin1 = new byte[1735840]; //1735840
        byte[] byteseveneye30_param2 = new byte[20288]; //20288
        byte[] byteseveneye30_bin2 = new byte[4091592]; //4091592

        int KF3LibInit = -1;

        int nSIze1 = 0;
        int nSIze2 = 0;
        int nSIze3 = 0;
        int nSIze4 = 0;
        int nSIze5 = 0;

        int lSize1 = 0;
        int lSize2 = 0;
        int lSize3 = 0;
        int lSize4 = 0;

        try {
            nSIze1 = CreateMemBufFromFile("kii_Data/Classifier", byteDetectionData, c);
            nSIze2 = CreateMemBufFromFile("kii_Data/MT", byteMuscleTrainingData, c);
            nSIze3 = CreateMemBufFromFile("kii_Data/TFT", byteTemplateData, c);
            nSIze4 = CreateMemBufFromFile("kii_Data/TFT_SPADE", byteSpadeTemplateData, c);
            nSIze5 = CreateMemBufFromFile("kii_Data/Mask.raw", byteMatskData, c);

            lSize1 = CreateMemBufFromFile("kii_Data/seveneye_kf3d.param", byteseveneye20_param1, c);
            lSize2 = CreateMemBufFromFile("kii_Data/seveneye_kf3d.bin", byteseveneye20_bin1, c);
            lSize3 = CreateMemBufFromFile("kii_Data/seveneye_kf3r.param", byteseveneye30_param2, c);
            lSize4 = CreateMemBufFromFile("kii_Data/seveneye_kf3r.bin", byteseveneye30_bin2, c);

            Log.i( "FA_Start", "nSize1="+String.valueOf(nSIze1));
            Log.i( "FA_Start", "nSize2="+String.valueOf(nSIze2));
            Log.i( "FA_Start", "nSize3="+String.valueOf(nSIze3));
            Log.i( "FA_Start", "nSize4="+String.valueOf(nSIze4));
            Log.i( "FA_Start", "nSize5="+String.valueOf(nSIze5));

            Log.i( "FA_Start", "nkf3Size1="+String.valueOf(lSize1));
            Log.i( "FA_Start", "nkf3Size2="+String.valueOf(lSize2));
            Log.i( "FA_Start", "nkf3Size3="+String.valueOf(lSize3));
            Log.i( "FA_Start", "nkf3Size4="+String.valueOf(lSize4));

            // A size of 0 (missing asset) or -1 (empty asset) for any of the nine arrays ends
            // startup before either native init runs.
            if( nSIze1 < 1 ||  nSIze2 < 1 ||  nSIze3 < 1 ||  nSIze4 < 1 ||  nSIze5 < 1 ||  lSize1 < 1 ||  lSize2 < 1 ||  lSize3 < 1 ||  lSize4 < 1) {
                Log.i( "FA_Start", "end");
                return -3;
            }

            // The sizes are passed with the arrays, so native code sees only the bytes actually
            // read, not the full array lengths.
            nResult1 = faceprint.jniFALibInit(activity, licText, nSIze1, byteDetectionData, nSIze2, byteMuscleTrainingData, nSIze3,
                    byteTemplateData , nSIze4 , byteSpadeTemplateData , nSIze5 , byteMatskData);

            Log.i( "FA_Start", "nResult1 "+String.valueOf(nResult1));

            // Zero or negative FA results are returned unchanged. A zero here therefore gives the
            // same value as a KF3 failure below.
            if(nResult1 <= 0 ) return nResult1;

            // On a rejected device the KF3 arrays are loaded and size-checked but never passed on,
            // and startup still returns 1.
            if( iskf3OK == true ) {
                KF3LibInit = faceprint.jniKF3LibInit(lSize1, byteseveneye20_param1, lSize2, byteseveneye20_bin1, lSize3, byteseveneye30_param2, lSize4, byteseveneye30_bin2);

                Log.i( "FA_Start", "nResult2 "+String.valueOf(KF3LibInit));

                // Any nonzero KF3 result turns into 0, even though the FA init above already
                // succeeded.
                if(KF3LibInit != 0 ) {
                    Log.i( "FA_Start", "end");
                    return 0;
                }
            }
                Log.i( "FA_Start", "end");
                return 1;
        }  catch (IOException e) {
            // Only IOExceptions not handled inside CreateMemBufFromFile reach this point. They
            // fall through to the same -3 used for assets that are missing or empty.
            e.printStackTrace();
        }
        Log.i( "FA_Start", "end");
        return -3;
    }

    public int FA_End() {
        // Returns the native uninit result unchanged. This class keeps no Java-side state to
        // reset.
        return faceprint.jniFALibUnInit();
    }

    public int FA_Detect(byte[] imageData, int columns, int rows, int imageFormat, byte[] extractData) {
        // The raw-image variants take the pixel grid as columns and rows plus a format code. The
        // extracted result is written into the caller's extractData array.
        return faceprint.jniFAExtractDb(imageData, columns, rows, imageFormat, extractData);
    }

    public int FA_Detect_base64(byte[] imageData, int columns, int rows, int imageFormat, byte[] extractData) {
        return faceprint.jniFAExtractDbBase64(imageData, columns, rows, imageFormat, extractData);
    }

    public int FA_Detect_bmp(byte[] bmp_imageData, int imageLength, byte[] extractData) {
        // The BMP and JPG variants take encoded file bytes and their length instead of image
        // dimensions.
        return faceprint.jniFAExtractDbBmp(bmp_imageData, imageLength, extractData);
    }

    public int FA_Detect_bmp_base64(byte[] bmp_imageData, int imageLength, byte[] extractData) {
        return faceprint.jniFAExtractDbBmpBase64(bmp_imageData, imageLength, extractData);
    }

    public int FA_Detect_jpg(byte[] jpg_imageData, int imageLength, byte[] extractData) {
        return faceprint.jniFAExtractDbJpg(jpg_imageData, imageLength, extractData);
    }

    public int FA_Detect_jpg_base64(byte[] jpg_imageData, int imageLength, byte[] extractData) {
        return faceprint.jniFAExtractDbJpgBase64(jpg_imageData, imageLength, extractData);
    }

    public int FA_Matching(byte[] extractData1, byte[] extractData2) {
        // Both inputs are arrays filled by one of the extract methods. The int result comes
        // straight from native code.
        return faceprint.jniMatching(extractData1, extractData2);
    }

    public int FA_Matching_Base64(byte[] extractData1, byte[] extractData2) {
        return faceprint.jniMatchingBase64(extractData1, extractData2);
    }

    public String GetVersio () {
        return faceprint.jniGetVersion();
    }

    public int FA_QA_JPG(byte[] bmp_imageData, int imageLength, int[] QUALITY_CHECK_MIN) {
        // The quality checks pass the caller's int array through together with the image bytes and
        // length.
        return faceprint.QualityCheckJPG(bmp_imageData, imageLength, QUALITY_CHECK_MIN);
    }

    public int FA_QA_BMP(byte[] bmp_imageData, int imageLength, int[] QUALITY_CHECK_MIN) {
        return faceprint.QualityCheckBMP(bmp_imageData, imageLength, QUALITY_CHECK_MIN);
    }

    public byte[] FA_getDeFeatureBase64(byte[] extractData,int[] types) {
        // This is the only wrapper that returns a byte array rather than an int status.
        return faceprint.getDeFeatureBase64(extractData, types);
    }

    public int FA_Detect_Ex_bmp(byte[] bmp_imageData, int imageLength, byte[] extractData, int type) {
        // The Ex variants add a type argument, which is forwarded unchanged to the native call.
        return faceprint.jniFAExtractDbExBmp(bmp_imageData, imageLength, extractData, type);
    }

    public int FA_Detect_Ex_bmp_base64(byte[] bmp_imageData, int imageLength, byte[] extractData, int type) {
        return faceprint.jniFAExtractDbExBmpBase64(bmp_imageData, imageLength, extractData, type);
    }

    public int FA_Detect_Ex_jpg(byte[] jpg_imageData, int imageLength, byte[] extractData, int type) {
        return faceprint.jniFAExtractDbExJpg(jpg_imageData, imageLength, extractData, type);
    }

    public int FA_Detect_Ex_jpg_base64(byte[] jpg_imageData, int imageLength, byte[] extractData, int type) {
        return faceprint.jniFAExtractDbExJpgBase64(jpg_imageData, imageLength, extractData, type);
    }

}
