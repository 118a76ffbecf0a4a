/*
 * Computes OTP codes in a native library from two encrypted key byte arrays and a challenge, with
 * an optional transaction value. It also persists a natively built ShareOTPKey record. saveOTPInfo
 * writes it with Java serialization, to the app's private files directory on Android 11 and later
 * or to a folder on external storage before that. The read, change and delete helpers each work on
 * one of these two locations, so callers must pick the one matching the device's SDK level. Device
 * identifiers are SHA-256 hashes of the SSAID, IMEI or Wi-Fi MAC, tagged with a DeviceTypes code
 * naming the source.
 */
package com.alnolia.secure.anyotp.otp;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.alnolia.secure.anyotp.data.DeviceIdentifier;
import com.alnolia.secure.anyotp.data.DeviceTypes;
import com.alnolia.secure.anyotp.data.ShareOTPKey;
import com.alnolia.secure.anyotp.exception.OTPFileErrorException;
import com.alnolia.secure.anyotp.exception.OTPKeyErrorException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

public class OTP {
    /**
     * Folder created directly under the external storage root; used only by the pre-Android 11
     * storage path.
     */
    private static final String OTP_DIR_NAME = "IxleViaOTP";
    /**
     * The same file name is used in both the external folder and the app's private files
     * directory.
     */
    private static final String OTP_FILE_NAME = "shares.dat";

    static {
        // Runs once when the class is initialised, so the library is loaded before any native
        // method below can be called.
        System.loadLibrary("mirae-secure-anyotp");
    }

    public static int generateOTP(byte[] cipher_data1, byte[] cipher_data2, byte[] msg) throws NullPointerException,
            OTPKeyErrorException {
        // Each null argument is rejected with its own message before reaching native code, so the
        // caller can tell which of the three inputs was missing.
        if (cipher_data1 == null)
            throw new NullPointerException("SecureAnyOTP : generateOTP - Encrypted Key A value is null");
        else if (cipher_data2 == null)
            throw new NullPointerException("SecureAnyOTP : generateOTP - Encrypted Key B value is null");
        else if (msg == null)
            throw new NullPointerException("SecureAnyOTP : generateOTP - Encrypted OTP Message(Challenge) value is null");

        // The int result comes straight from native code; this method does no further processing
        // on it.
        return nativeGenerateOTP(cipher_data1, cipher_data2, msg);
    }

    /**
     * Same as the three-argument form, but the transaction bytes also go to the native routine.
     */
    public static int generateOTP(byte[] cipher_data1, byte[] cipher_data2, byte[] msg, byte[] tran) throws NullPointerException,
            OTPKeyErrorException {
        if (cipher_data1 == null)
            throw new NullPointerException("SecureAnyOTP : generateOTP - Encrypted Key A value is null");
        else if (cipher_data2 == null)
            throw new NullPointerException("SecureAnyOTP : generateOTP - Encrypted Key B value is null");
        else if (msg == null)
            throw new NullPointerException("SecureAnyOTP : generateOTP - Encrypted OTP Message(Challenge) value is null");
        else if (tran == null)
            throw new NullPointerException("SecureAnyOTP : generateOTP - Transaction is null");

        // Uses a separate native entry point from the plain challenge overload.
        return nativeGenerateTranOTP(cipher_data1, cipher_data2, msg, tran);
    }

    public static boolean saveOTPInfo(Context context, String srvPubkey, byte[] encOtpKeyA, boolean isChangePin) throws OTPFileErrorException {
        ShareOTPKey shareOTPKey;
        try {
            // Any exception thrown while building the record natively is wrapped, so callers only
            // see OTPFileErrorException.
            shareOTPKey = nativeCreateShareOTPKey(srvPubkey, encOtpKeyA, isChangePin);
        } catch (Exception e) {
            throw new OTPFileErrorException("SecureAnyOTP : saveOTPInfo - fail to create otp data");
        }

        if (shareOTPKey == null) {
            throw new OTPFileErrorException("SecureAnyOTP : saveOTPInfo - ShareOTPKey is null");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Android 10 and later the new key A field starts as a copy of the current
            // encrypted key A.
            shareOTPKey.setNewEncOtpKeyA(shareOTPKey.getEncOtpKeyA());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11+ writes to app-private storage, which readInternalOTPInfo reads back;
            // older versions use the external folder read by readOTPInfo.
            return createInternalOTPFile(context, shareOTPKey);
        } else { // version < Android 11 (R:30)
            return createOTPFile(shareOTPKey);
        }
    }

    /**
     * Reads from the external folder only. A missing file raises FileNotFoundException from the
     * stream constructor. A bad class, corrupt data or wrong type is logged, and the method
     * returns null.
     */
    public static ShareOTPKey readOTPInfo() throws FileNotFoundException {
        File file = new File(getOTPFilePath() + "/" + OTP_FILE_NAME);
        FileInputStream fileInputStream = new FileInputStream(file.getAbsolutePath());
        ObjectInputStream objectInputStream = null;
        ShareOTPKey shareOTPKey = null;

        try {
            // Other apps can write the shared folder: only the classes a share key file holds are read.
            objectInputStream = new ObjectInputStream(fileInputStream) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // "[B" is the JVM name for byte[], so the record and its byte array fields are
                    // the only classes accepted.
                    if (!desc.getName().equals(ShareOTPKey.class.getName()) && !desc.getName().equals("[B"))
                        throw new InvalidClassException(desc.getName(), "not in a share key file");
                    return super.resolveClass(desc);
                }
            };
            shareOTPKey = (ShareOTPKey) objectInputStream.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return shareOTPKey;
    }

    /**
     * Mirrors readOTPInfo for the app-private file written by createInternalOTPFile. This read
     * does not restrict which classes may be deserialised. Failures other than a missing file give
     * null.
     */
    public static ShareOTPKey readInternalOTPInfo(Context context) throws FileNotFoundException {
        File file = new File(context.getFilesDir() + "/" + OTP_FILE_NAME);
        FileInputStream fileInputStream = new FileInputStream(file.getAbsolutePath());
        ObjectInputStream objectInputStream = null;
        ShareOTPKey shareOTPKey = null;

        try {
            objectInputStream = new ObjectInputStream(fileInputStream);
            shareOTPKey = (ShareOTPKey) objectInputStream.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return shareOTPKey;
    }

    public static DeviceIdentifier getAndroidId(Context context) {
        String ssaid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The SSAID string is hashed as is and tagged with the SSAID type code.
        return new DeviceIdentifier(getSHA(ssaid, "SHA-256"), DeviceTypes.ANDROID_SSAID.getCode());
    }

    public static DeviceIdentifier getDeviceIdentifier(Context context) {
        String deviceId = getDeviceId(context);

        // When no device ID is returned, or it is empty, the Wi-Fi MAC is hashed instead and
        // tagged as a Wi-Fi identifier. The type code tells the receiver which source the hash
        // came from.
        if (deviceId == null || deviceId.isEmpty()) {
            String macAddr = getMacAddress();
            return new DeviceIdentifier(getSHA(macAddr, "SHA-256"), DeviceTypes.ANDROID_WIFI.getCode());
        } else {
            return new DeviceIdentifier(getSHA(deviceId, "SHA-256"), DeviceTypes.ANDROID_IMEI.getCode());
        }
    }

    /**
     * Deletes path and everything below it. Children go first because File.delete fails on a
     * non-empty directory. Every delete result is ignored, so the method reports nothing.
     */
    public static void deleteOTPInfo(String path) {
        File dir = new File(path);
        File[] childFileList = dir.listFiles();

        if (childFileList != null) {
            for (File childFile : childFileList) {
                // 하위 디렉토리가 있다면 재귀 호출
                if (childFile.isDirectory()) {
                    deleteOTPInfo(childFile.getAbsolutePath());
                } else if (childFile.exists()) {
                    // delete file
                    childFile.delete();
                }
            }
        }

        if (dir.exists()) {
            // delete file or dir
            dir.delete();
        }
    }

    /**
     * Removes only the share file in the given folder and leaves the folder and any other files in
     * place.
     */
    public static void deleteOTPFile(String path) {
        File file = new File(path + "/" + OTP_FILE_NAME);
        if (file.exists()) {
            // delete file
            file.delete();
        }
    }

    /**
     * Returns false both when no file exists and when deletion fails.
     */
    public static boolean deleteInternalOTPFile(Context context) {
        File file = new File(context.getFilesDir() + "/" + OTP_FILE_NAME);
        if (file.exists()) {
            return file.delete();
        } else {
            return false;
        }
    }

    /**
     * Asks each other listed package to delete its copy through a content provider whose authority
     * is built from that package name. The calling app's own package is skipped. A null array does
     * nothing.
     */
    public static void deleteInternalOtherOTPFile(Context context, String[] otpArr) {
        String packageName = "";
        String packageUriStr = "";

        if (otpArr != null) {
            for (String pkgNm : otpArr) {
                packageName = pkgNm;

                if (!context.getPackageName().equals(packageName)) {
                    packageUriStr = "content://" + packageName + ".mirae.otp.contentprovider";

                    try {
                        Uri packageUri = Uri.parse(packageUriStr);
                        context.getContentResolver().delete(packageUri, null, null);
                    } catch (Exception e) {
                        // Failures are caught per package, so one missing or refusing provider
                        // does not stop the rest of the loop.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static String getOTPFilePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + OTP_DIR_NAME;
    }

    /**
     * Null-safe public wrapper: a null input gives null instead of reaching the digest.
     */
    public static byte[] getSHA256(String input) {
        return input != null ? getSHA(input, "SHA-256") : null;
    }

    private static boolean createOTPFile(ShareOTPKey otpData) throws OTPFileErrorException {
        String path = getOTPFilePath();
        File dir = new File(path);
        // mkdir creates only the last path level; the external storage root above it is expected
        // to exist.
        if (!dir.exists())
            dir.mkdir();

        File file = new File(path + "/" + OTP_FILE_NAME);
        if (file.exists()) {
            // Any previous file is removed before writing, so a successful write leaves only the
            // new record.
            file.delete();
        }

        FileOutputStream fileOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file.getAbsolutePath());
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(otpData);
            objectOutputStream.flush();
            objectOutputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any write failure is logged and rethrown as OTPFileErrorException; true is returned
            // only after the object is written and flushed.
            throw new OTPFileErrorException("[SecureAnyOTP] Fail to create file.");
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static boolean createInternalOTPFile(Context context, ShareOTPKey otpData) throws OTPFileErrorException {
        File file = new File(context.getFilesDir() + "/" + OTP_FILE_NAME);
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream fileOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            // openFileOutput with MODE_PRIVATE writes into getFilesDir(), the same location
            // checked above and read by readInternalOTPInfo.
            fileOutputStream = context.openFileOutput(OTP_FILE_NAME, Context.MODE_PRIVATE);
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(otpData);
            objectOutputStream.flush();
            objectOutputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            throw new OTPFileErrorException("[SecureAnyOTP] Fail to create internal file.");
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Works only on the external-folder file: reads it, stores the new key A, sets the change flag
     * to "Y" and rewrites it. A missing file, an unreadable record or a write failure gives false.
     */
    public static boolean changeNewOTPFile(byte[] newEncOtpKeyA) {
        ShareOTPKey shareOTPKey = null;
        try {
            shareOTPKey = readOTPInfo();
            if (shareOTPKey != null) {
                shareOTPKey.setNewEncOtpKeyA(newEncOtpKeyA);
                shareOTPKey.setIsPieChangeKeyA("Y");
            }
            return shareOTPKey != null && createOTPFile(shareOTPKey);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (OTPFileErrorException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static String getDeviceId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns null when there is no telephony service, which makes getDeviceIdentifier fall
        // back to the MAC address.
        return telephonyManager != null ? telephonyManager.getDeviceId() : null;
    }

    private static String getMacAddress() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0, in any letter case, is used.
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    // An empty string is returned as soon as wlan0 has no hardware address; the
                    // loop does not go on to later interfaces.
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte is masked to 0–255 and printed as unpadded lower-case hex, so
                    // bytes {0x0A, 0x1B} become "a:1b".
                    res1.append(Integer.toHexString(b & 0xFF) + ":");
                }

                if (res1.length() > 0) {
                    // Drops the trailing colon left by the loop.
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Returned when no wlan0 interface exists or enumeration throws.
        return "02:00:00:00:00:00";
    }

    private static byte[] getSHA(String input, String encryptType) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance(encryptType);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        md.reset();
        // Hashes the string's bytes in the platform default charset.
        return md.digest(input.getBytes());
    }

    /**
     * Builds the record to persist from the server public key, encrypted key A and the PIN change
     * flag.
     */
    private static native ShareOTPKey nativeCreateShareOTPKey(String srvPubkey, byte[] encOtpKeyA, boolean isChangePin);

    private static native int nativeGenerateOTP(byte[] pieChangeKeyA, byte[] pieDeviceKeyB, byte[] clockChallenge);

    /**
     * Variant that also takes the transaction bytes; called only from the four-argument
     * generateOTP.
     */
    private static native int nativeGenerateTranOTP(byte[] pieKeyA, byte[] pieKeyB, byte[] clockChallenge, byte[] tran);
}
