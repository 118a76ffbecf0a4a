package com.alnolia.secure.anyotp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.alnolia.secure.anyotp.data.RequestData;
import com.alnolia.secure.anyotp.data.ShareOTPKey;
import com.alnolia.secure.anyotp.otp.OTP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;

/** OTP registration, generation and PIN change through SecureAnyOTP (native part: ShadowOTP). */
@RunWith(RobolectricTestRunner.class)
public class SecureAnyOTPTest {
    private static final byte[] KEY_A = "0123456789abcdef0123456789abcdef".getBytes();
    private static final byte[] KEY_B = "server-key-b".getBytes();
    private static final byte[] CHALLENGE = "20261216093000".getBytes();
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e2b3c4d5e6f70");
    }

    private int otp(String pin) throws Exception {
        RequestData auth = SecureAnyOTP.requestAuth(ctx, pin.toCharArray());
        return SecureAnyOTP.responseAuth(ctx, auth, KEY_B, CHALLENGE, null);
    }

    @Test
    public void registerGenerateAndChangePin() throws Exception {
        RequestData reg = SecureAnyOTP.requestReg(ctx, "1234".toCharArray());
        assertEquals("AI", reg.getDeviceCode());
        assertArrayEquals(OTP.getSHA256("5a1e2b3c4d5e6f70"), reg.getDeviceId());
        assertEquals(16, reg.getClientRandom().length);
        assertTrue(SecureAnyOTP.responseReg(ctx, reg, "SN-0001", KEY_A.clone()));
        assertEquals("SN-0001", SecureAnyOTP.getRegSerialNumber(ctx));

        int good = otp("1234");
        assertTrue(good >= 0 && good < 1000000);
        assertEquals(good, otp("1234"));
        assertNotEquals(good, otp("9999"));
        assertEquals(6, SecureAnyOTP.displayCharArrayOTP(good).length);

        RequestData change = SecureAnyOTP.requestChangePin(ctx, "1234".toCharArray(), "5678".toCharArray());
        assertTrue(SecureAnyOTP.responseChangePin(ctx, change));
        assertEquals(good, otp("5678"));
        assertNotEquals(good, otp("1234"));

        SecureAnyOTP.deleteOTPInfo(ctx);
        assertNull(SecureAnyOTP.getRegSerialNumber(ctx));
    }

    @Test
    public void generationNeedsRegistrationAndKeys() throws Exception {
        try {
            otp("1234");
            fail("no share key saved yet");
        } catch (FileNotFoundException expected) {
        }
        try {
            OTP.generateOTP(null, KEY_B, CHALLENGE);
            fail();
        } catch (NullPointerException e) {
            assertEquals("SecureAnyOTP : generateOTP - Encrypted Key A value is null", e.getMessage());
        }
        assertNull(SecureAnyOTP.displayByteArrayOTP(-1));
    }

    @Test
    public void pinChangeAfterAuthWithANewDeviceIdKeepsTheKey() throws Exception {
        RequestData reg = SecureAnyOTP.requestReg(ctx, "1234".toCharArray());
        assertTrue(SecureAnyOTP.responseReg(ctx, reg, "SN-0001", KEY_A.clone()));
        int good = otp("1234");

        // As requestAuth fills it in on Android 9 when the device id type changes.
        RequestData auth = SecureAnyOTP.requestAuth(ctx, "1234".toCharArray());
        auth.setNewDeviceId(OTP.getSHA256("new-device"));
        SecureAnyOTP.responseAuth(ctx, auth, KEY_B, CHALLENGE, null);

        RequestData change = SecureAnyOTP.requestChangePin(ctx, "1234".toCharArray(), "5678".toCharArray());
        assertTrue(SecureAnyOTP.responseChangePin(ctx, change));
        assertEquals(good, otp("5678"));
    }

    @Test
    public void unreadableSharedFileIsLeftAsItIs() throws Exception {
        File dir = new File(OTP.getOTPFilePath());
        dir.mkdirs();
        File file = new File(dir, "shares.dat");
        byte[] stored = {(byte) 0xAC, (byte) 0xED, 0, 5, 0x73, 0x72};
        Files.write(file.toPath(), stored);

        assertFalse(OTP.changeNewOTPFile(KEY_A.clone()));
        assertArrayEquals(stored, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void sharedFileIsReadOnlyWhenItHoldsAShareKey() throws Exception {
        File dir = new File(OTP.getOTPFilePath());
        dir.mkdirs();
        File file = new File(dir, "shares.dat");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(new ShareOTPKey(new byte[32], KEY_A.clone(), "SN-0001"));
        }
        assertEquals("SN-0001", OTP.readOTPInfo().getSerialNumber());

        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(new OtherShareOTPKey());
        }
        assertNull(OTP.readOTPInfo());
    }

    /** A class other than the share key, that the cast to ShareOTPKey would still take. */
    static class OtherShareOTPKey extends ShareOTPKey {
        OtherShareOTPKey() {
            super(new byte[32], KEY_A.clone(), "SN-0002");
        }
    }
}
