/*
 * Parses JSON array text into two parallel string tables, one name and one value per array entry,
 * and returns them by index. The constructor first sets everything empty. It parses only when the
 * text is not blank and a context is given. If the text is not a valid array, items is null and
 * count stays 0. An entry that cannot be read keeps null in both tables.
 */
package app.callflow;

import android.content.Context;

import com.pririra.util.PririRaLog;
import com.pririra.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonItemList {

    private static final String keyName =
            LayoutInfo.decode("");

    private static final String keyLabel =
            LayoutInfo.decode("");

    private JSONArray items;

    private int count;
    private String[] names;
    private String[] values;
    private Context context;

    // Reads two fields of every array entry into the name and value tables.
    private void parseItems() {
        // With no array, count and both tables keep the empty values the constructor set.
        if (items == null) return;
        count = items.length();

        names = new String[count];
        values = new String[count];

        for (int i = 0; i < count; i++) {
            try {
                JSONObject obj = items.getJSONObject(i);
                // Both fields are read by decoded key names; a missing key gives null in that
                // slot.
                names[i] = readField(obj, LayoutInfo.decode(""));
                values[i] = readField(obj, LayoutInfo.decode(""));
            } catch (Exception e) {
                PririRaLog.printStackTrace(e);
            }
        }
    }

    public JsonItemList(Context context, String str) {
        items = null;
        count = 0;
        names = null;
        values = null;
        this.context = null;

        if (StringUtil.isBlank(str)) return;
        if (context == null) return;
        this.context = context;
        try {
            items = new JSONArray(str);
            parseItems();
        } catch (Exception e) {
            e.printStackTrace();
            items = null;
        }
    }

    /**
     * Returns null for a null object, a missing key or a lookup that throws, so callers get null
     * instead of an exception.
     */
    private String readField(JSONObject obj, String key) {
        if (obj == null) {
            return null;
        }

        if (!obj.has(key)) {
            return null;
        }
        String result = null;
        try {
            result = obj.getString(key);
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
        }
        return result;
    }

    public int getCount() {
        return count;
    }

    public String getNameAt(int index) {
        // An index past the last entry returns null. When count is 0, every non-negative index
        // does, because count - 1 is -1.
        if (index > count - 1) {
            return null;
        }
        if (names == null) {
            return null;
        }
        return names[index];
    }

    public String getValueAt(int index) {
        if (index > count - 1) {
            return null;
        }
        if (values == null) {
            return null;
        }
        return values[index];
    }
}
