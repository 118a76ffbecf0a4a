/*
 * Loads images as Bitmap or Drawable objects from four sources: SD card, assets, local storage and
 * raw resources. Each reader opens an InputStream through a shared FileIOUtil and decodes it. Each
 * one-argument reader forwards to a two-argument overload with the stored storageMode, and those
 * overloads return null instead of throwing when the stream is missing, empty or fails. The single
 * instance records at construction whether external storage was readable, and only the SD-card
 * wrappers consult that flag. The state-drawable builders derive two sibling paths from one image
 * path and read both.
 */
package com.valreza.corelib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.valreza.corelib.control.dragNdropList.OrderSettingItem;
import com.valreza.corelib.control.grid.GridDataComparator;

import java.io.InputStream;

public class ImageManager {
    /**
     * Set by the constructor and returned by every later getInstance call, so the Context passed
     * on the first call is the one kept.
     */
    private static ImageManager instance;

    private Context context;
    private FileIOUtil fileIOUtil;

    private String storageState;
    /**
     * Reflect external storage as seen when the instance was built; nothing here updates them, so
     * a card mounted or removed later is not reflected.
     */
    private boolean sdWritable;
    private boolean sdReadable;

    private int storageMode = 0;

    public final static int NONE = -1;
    public final static int TX = 1;
    public final static int MUG = 0;

    private ImageManager(Context context) {
        this.context = context;
        fileIOUtil = FileIOUtil.getInstance(context);
        storageMode = MUG;
        sdReadable = false;
        sdWritable = false;

        // The state is compared once: the first matching string grants read and write, the second
        // grants read only, and any other state leaves both flags false.
        storageState = Environment.getExternalStorageState();
        if (storageState.equals(GridDataComparator.decodeString(""))) {
            sdReadable = true;
            sdWritable = true;
        } else if (storageState.equals(OrderSettingItem.decodeString(""))) {
            sdReadable = true;
            sdWritable = false;
        } else {
            sdReadable = false;
            sdWritable = false;
        }

        instance = this;
    }

    public static ImageManager getInstance(Context context) {
        if (instance == null) {
            instance = new ImageManager(context);
        }
        return instance;
    }

    public Bitmap readBitmapFromSD(String path) {
        // 1. SD卡可读?
        if (!sdReadable) {
            return null;
        }
        // 2.读取
        return readBitmapFromSD(storageMode, path);
    }

    public Bitmap readBitmapFromAsset(String path) {
        return readBitmapFromAsset(storageMode, path);
    }

    public Bitmap readBitmapFromLocal(String path) {
        return readBitmapFromLocal(storageMode, path);
    }

    public Bitmap readBitmapFromRaw(String path) {
        return readBitmapFromRaw(storageMode, path);
    }

    public Drawable readDrawableFromSD(String path) {
        // 1. SD卡可读?
        if (!sdReadable) {
            return null;
        }
        // 2.读取
        return readDrawableFromSD(storageMode, path);
    }

    public Drawable readDrawableFromAsset(String path) {
        return readDrawableFromAsset(storageMode, path);
    }

    public Drawable readDrawableFromLocal(String path) {
        return readDrawableFromLocal(storageMode, path);
    }

    public Drawable readDrawableFromRaw(String path) {
        return readDrawableFromRaw(storageMode, path);
    }

    public Bitmap readBitmapFromSD(int mode, String path) {
        // A bitmap is returned only when the stream exists and reports available bytes. A null
        // stream, zero available bytes or any exception gives null, with the exception printed.
        // BitmapFactory.decodeStream itself returns null for data it cannot decode.
        try {
            InputStream is = fileIOUtil.getInputStreamFromSD(path);
            if (is != null && is.available() > 0) {
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                is.close();
                return bitmap;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Bitmap readBitmapFromAsset(int mode, String path) {
        try {
            InputStream is = fileIOUtil.getInputStreamFromAsset(path);
            if (is != null && is.available() > 0) {
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                is.close();
                return bitmap;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Bitmap readBitmapFromLocal(int mode, String path) {
        try {
            InputStream is = fileIOUtil.getInputStreamFromLocal(path);
            if (is != null && is.available() > 0) {
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                is.close();
                return bitmap;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Bitmap readBitmapFromRaw(int mode, String path) {
        try {
            InputStream is = fileIOUtil.getInputStreamFromRaw(path);
            // A null stream throws NullPointerException at available(), which the catch turns into
            // null, so callers still see null as in the other readers.
            if (is.available() > 0) {
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                is.close();
                return bitmap;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public Drawable readDrawableFromSD(int mode, String path) {
        try {
            InputStream is = fileIOUtil.getInputStreamFromSD(path);
            if (is != null && is.available() > 0) {
                // BitmapDrawable decodes the stream inside its constructor, so the stream can be
                // closed right after.
                BitmapDrawable drawable = new BitmapDrawable(is);
                is.close();
                return drawable;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Drawable readDrawableFromAsset(int mode, String path) {
        try {
            InputStream is = fileIOUtil.getInputStreamFromAsset(path);
            if (is != null && is.available() > 0) {
                BitmapDrawable drawable = new BitmapDrawable(is);
                is.close();
                return drawable;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Drawable readDrawableFromLocal(int mode, String path) {
        try {
            InputStream is = fileIOUtil.getInputStreamFromLocal(path);
            if (is != null && is.available() > 0) {
                BitmapDrawable drawable = new BitmapDrawable(is);
                is.close();
                return drawable;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Drawable readDrawableFromRaw(int mode, String path) {
        try {
            InputStream is = fileIOUtil.getInputStreamFromRaw(path);
            if (is != null && is.available() > 0) {
                BitmapDrawable drawable = new BitmapDrawable(is);
                is.close();
                return drawable;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public CtlStateDrawable getStateDrawableFromSD(String path) {
        // Drops the last four characters, a file extension such as .png, then appends two suffixes
        // to form the two state paths; for example, icons/ok.png gives the base icons/ok. A path
        // shorter than four characters makes substring throw.
        int extLen = 4;
        String base = path.substring(0, path.length() - extLen);
        String normalId = base + GridDataComparator.decodeString("");
        String pressedId = base + OrderSettingItem.decodeString("");
        // -- 构造
        CtlStateDrawable stateDrawable = new CtlStateDrawable();
        // Each state is read on its own, so a missing or unreadable file passes null for that
        // state while the other still loads; the third argument is always null.
        stateDrawable.setDrawable(
                readDrawableFromSD(normalId),
                readDrawableFromSD(pressedId),
                null
        );
        return stateDrawable;
    }

    public CtlStateDrawable getStateDrawableFromAsset(String path) {
        // Same derivation as the SD version, but both images come from assets and no
        // storage-readable check applies.
        int extLen = 4;
        String base = path.substring(0, path.length() - extLen);
        String normalId = base + GridDataComparator.decodeString("");
        String pressedId = base + OrderSettingItem.decodeString("");
        // -- 构造
        CtlStateDrawable stateDrawable = new CtlStateDrawable();
        stateDrawable.setDrawable(
                readDrawableFromAsset(normalId),
                readDrawableFromAsset(pressedId),
                null
        );
        return stateDrawable;
    }
}
