package bio.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Face template extraction and matching the way RecognizeManager.detectFace runs it. */
@RunWith(RobolectricTestRunner.class)
public class FaceDetectTest {

    @Test
    public void startExtractAndMatch() {
        Context ctx = RuntimeEnvironment.getApplication();
        FaceDetect fd = new FaceDetect();
        assertEquals(-1, fd.FA_QA_BMP(new byte[] {1}, 1, new int[2]));
        assertEquals(1, fd.FA_Start("", ctx, null));

        byte[] face = "jpeg bytes of one face".getBytes();
        byte[] other = "jpeg bytes of another face".getBytes();
        assertEquals(0, fd.FA_QA_BMP(face, face.length, new int[2]));
        byte[] t1 = new byte[4668];
        byte[] t2 = new byte[4668];
        byte[] t3 = new byte[4668];
        assertTrue(fd.FA_Detect_jpg_base64(face, face.length, t1) > 0);
        assertTrue(fd.FA_Detect_jpg_base64(face, face.length, t2) > 0);
        assertTrue(fd.FA_Detect_jpg_base64(other, other.length, t3) > 0);
        assertEquals(100, fd.FA_Matching_Base64(t1, t2));
        assertTrue(fd.FA_Matching_Base64(t1, t3) < 10);
        assertEquals(0, fd.FA_End());
    }
}
