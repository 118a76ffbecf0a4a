/*
 * Supplies two device identifiers kept in app storage. id writes a random UUID to an INSTALLATION
 * file on first use, then serves its text, held in memory for the process. changeId returns that
 * file's text when present and non-empty; otherwise it falls back to a UUID kept in
 * SharedPreferences, creating and saving a new one when none is stored. Both public methods
 * synchronize on the class.
 */
package com.calvono.ymobilemonitor.sdk.android.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;
import java.util.UUID;

public class ChangableIdentify {
    private static final String INSTALLATION_FILE_NAME = "INSTALLATION";

    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // Reads the whole file into one buffer sized from its length and decodes it with the
        // platform default charset.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static String readChangableUuid(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "YMM_UUID", Context.MODE_PRIVATE);

        return sharedPrefs.getString("changable_uuid", "");
    }

    private static void saveChangableUuid(Context context, String uuid) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "YMM_UUID", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("changable_uuid", uuid);
        editor.commit();
    }

    /**
     * Set only by id, so changeId neither reads nor refreshes it.
     */
    private static String cachedId = null;

    public synchronized static String changeId(Context context) {
        String rtn = "";
        File installation = new File(context.getFilesDir(), INSTALLATION_FILE_NAME);
        try {
            if (installation.exists())
                rtn = readInstallationFile(installation);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Once id has created the file, changeId returns the file content and never the
        // preferences value.
        if (!"".equals(rtn)) { return rtn; }

        String uuid = readChangableUuid(context);
        if (uuid != null && !uuid.equals("")) {
            return uuid;
        }

        String salt = String.format(Locale.ROOT, "%d", System.currentTimeMillis());
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXZY0123456789";

        StringBuilder sb = new StringBuilder();

        // Builds 32 characters picked from the chars string with Math.random.
        for (int i = 0; i < 32; i++) {
            char c = chars.charAt((int) Math.floor(Math.random() * chars.length()));
            sb.append(String.format("%c", c));
        }

        StringBuilder uuidBySalt = new StringBuilder();

        for (int i = 0; i < sb.length(); i++) {
            char c = sb.charAt(i);

            // Hyphens before indexes 8, 12, 16 and 20 give the 8-4-4-4-12 layout, 36 characters in
            // all.
            if (i == 8 || i == 12 || i == 16 || i == 20) uuidBySalt.append("-");

            uuidBySalt.append(c);
        }

        // The formatted text is lowercased and hashed into a name-based UUID, so the stored id is
        // the hash, not the random text.
        UUID changableUuid = UUID.nameUUIDFromBytes(uuidBySalt.toString().toLowerCase().getBytes());
        saveChangableUuid(context, changableUuid.toString());

        // Returns the value as read back from preferences after the synchronous commit.
        return readChangableUuid(context);
    }

    public synchronized static String id(Context context) {
        if (cachedId != null) return cachedId;
        File installation = new File(context.getFilesDir(), INSTALLATION_FILE_NAME);
        try {
            if (!installation.exists())
                writeRandomInstallationId(installation);
            cachedId = readInstallationFile(installation);
        } catch (Exception e) {
            // Any read or write failure becomes an unchecked RuntimeException, and cachedId stays
            // null so the next call tries again.
            throw new RuntimeException(e);
        }
        return cachedId;
    }

    private static void writeRandomInstallationId(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        try {
            String id = UUID.randomUUID().toString();
            out.write(id.getBytes());
        } finally {
            out.close();
        }
    }
}
