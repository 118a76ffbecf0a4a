// Stand-in for the face-recognition vendor's JNI wrapper bio.face.Faceprint (its native library
// and model data can't be had). Plain work derived from the input: the libraries count as loaded
// once every model buffer is non-empty; a template is the SHA-256 chain of the image bytes
// (TEMPLATE_SIZE bytes, or its Base64 text for the *Base64 forms); matching scores the share of
// equal template bytes (0..100); the quality check accepts any non-empty image.
package bio.face;

import android.app.Activity;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

public class Faceprint {
    public static final int TEMPLATE_SIZE = 3501;

    private boolean faInit;
    private boolean kf3Init;

    public int jniFALibInit(Activity activity, String licText, int size1, byte[] data1, int size2, byte[] data2,
                            int size3, byte[] data3, int size4, byte[] data4, int size5, byte[] data5) {
        faInit = size1 > 0 && size2 > 0 && size3 > 0 && size4 > 0 && size5 > 0;
        return faInit ? 1 : -1;
    }

    public int jniKF3LibInit(int size1, byte[] data1, int size2, byte[] data2, int size3, byte[] data3,
                             int size4, byte[] data4) {
        kf3Init = size1 > 0 && size2 > 0 && size3 > 0 && size4 > 0;
        return kf3Init ? 0 : -1;
    }

    public int jniFALibUnInit() {
        faInit = false;
        kf3Init = false;
        return 0;
    }

    public String jniGetVersion() {
        return "stand-in";
    }

    public int jniFAExtractDb(byte[] image, int columns, int rows, int format, byte[] extract) {
        return extract(image, columns * rows, extract, false);
    }

    public int jniFAExtractDbBase64(byte[] image, int columns, int rows, int format, byte[] extract) {
        return extract(image, columns * rows, extract, true);
    }

    public int jniFAExtractDbBmp(byte[] image, int length, byte[] extract) {
        return extract(image, length, extract, false);
    }

    public int jniFAExtractDbBmpBase64(byte[] image, int length, byte[] extract) {
        return extract(image, length, extract, true);
    }

    public int jniFAExtractDbJpg(byte[] image, int length, byte[] extract) {
        return extract(image, length, extract, false);
    }

    public int jniFAExtractDbJpgBase64(byte[] image, int length, byte[] extract) {
        return extract(image, length, extract, true);
    }

    public int jniFAExtractDbExBmp(byte[] image, int length, byte[] extract, int type) {
        return extract(image, length, extract, false);
    }

    public int jniFAExtractDbExBmpBase64(byte[] image, int length, byte[] extract, int type) {
        return extract(image, length, extract, true);
    }

    public int jniFAExtractDbExJpg(byte[] image, int length, byte[] extract, int type) {
        return extract(image, length, extract, false);
    }

    public int jniFAExtractDbExJpgBase64(byte[] image, int length, byte[] extract, int type) {
        return extract(image, length, extract, true);
    }

    public int jniMatching(byte[] template1, byte[] template2) {
        if (!faInit || template1 == null || template2 == null) return -1;
        int n = Math.min(template1.length, template2.length);
        if (n == 0) return 0;
        int same = 0;
        for (int i = 0; i < n; i++) {
            if (template1[i] == template2[i]) same++;
        }
        return same * 100 / n;
    }

    public int jniMatchingBase64(byte[] template1, byte[] template2) {
        if (template1 == null || template2 == null) return -1;
        return jniMatching(Base64.decode(template1, Base64.NO_WRAP), Base64.decode(template2, Base64.NO_WRAP));
    }

    public int QualityCheckJPG(byte[] image, int length, int[] result) {
        return qualityCheck(image, length, result);
    }

    public int QualityCheckBMP(byte[] image, int length, int[] result) {
        return qualityCheck(image, length, result);
    }

    public byte[] getDeFeatureBase64(byte[] extract, int[] types) {
        return Base64.encode(extract, Base64.NO_WRAP);
    }

    // 0 when the image can be used; -1 before init or with no image. result gets the byte count
    // looked at and the template's first byte.
    private int qualityCheck(byte[] image, int length, int[] result) {
        if (!faInit || image == null || length <= 0) return -1;
        byte[] t = template(image, Math.min(length, image.length));
        if (result != null && result.length >= 2) {
            result[0] = Math.min(length, image.length);
            result[1] = t[0] & 0xff;
        }
        return 0;
    }

    // Writes the template and returns a score (1..100) taken from it; -1 before init or with no
    // image or too small a buffer.
    private int extract(byte[] image, int length, byte[] extract, boolean base64) {
        if (!faInit || image == null || length <= 0 || extract == null) return -1;
        byte[] t = template(image, Math.min(length, image.length));
        byte[] out = base64 ? Base64.encode(t, Base64.NO_WRAP) : t;
        if (extract.length < out.length) return -1;
        System.arraycopy(out, 0, extract, 0, out.length);
        return 1 + (t[0] & 0xff) % 100;
    }

    private static byte[] template(byte[] image, int length) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] t = new byte[TEMPLATE_SIZE];
            md.update(image, 0, length);
            byte[] block = md.digest();
            for (int pos = 0; pos < TEMPLATE_SIZE; pos += block.length) {
                System.arraycopy(block, 0, t, pos, Math.min(block.length, TEMPLATE_SIZE - pos));
                block = md.digest(block);
            }
            return t;
        } catch (Exception e) {
            return Arrays.copyOf(image, TEMPLATE_SIZE);
        }
    }
}
