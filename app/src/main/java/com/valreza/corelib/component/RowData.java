/*
 * Per-row store for a list. Each control id maps to a ControlItem holding data, dataSign and a
 * string property map, and the item is created on first access. Ids, and keys in the property
 * setter and getter, are lowercased when ScriptObject reports case-insensitive comparison. A
 * weakly held LCCListCell, set by setListCell, is sent each property change.
 */
package com.valreza.corelib.component;

import com.lanvatix.engine.data.FieldData;
import com.lanvatix.engine.form.ScriptObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class RowData {
	/**
	 * Casts its argument to String and returns it unchanged; a non-String argument throws
	 * ClassCastException.
	 */
	public static String decode(Object s) {
		return (String) s;
	}

    public Integer __width;
    public Integer __height;
    public String __rtsCode;
    public WeakReference<LCCListCell> __weakCell = null;
    public CompositeNode __cellTemplate = null;
    public Map<String, ControlItem> __controls = new HashMap<String, ControlItem>();

    /**
     * Never returns null: a missing id gets a new ControlItem built with this row, so even the
     * getters add map entries.
     */
    public ControlItem getItemControl(String id) {
        if (ScriptObject.isNoCompareCase()) {
            id = id.toLowerCase();
        }

        ControlItem item = __controls.get(id);
        if (item == null) {
            item = new ControlItem(this);
            __controls.put(id, item);
        }

        return item;
    }

    public void setListCell(LCCListCell cell) {
        __weakCell = new WeakReference<LCCListCell>(cell);
    }

    public void setData(FieldData data, String id) {
        getItemControl(id).data = data;
    }

    public FieldData getData(String id) {
        return getItemControl(id).data;
    }

    public void setDataSign(FieldData data, String id) {
        getItemControl(id).dataSign = data;
    }

    public FieldData getDataSign(String id) {
        return getItemControl(id).dataSign;
    }

    public void setControlProperty(String id, String key, String value) {
        if (ScriptObject.isNoCompareCase()) {
            // getItemControl lowercases the id again, which leaves it unchanged.
            id = id.toLowerCase();
            key = key.toLowerCase();
        }

        ControlItem item = getItemControl(id);
        if (item == null)
            return;

        item.properties.put(key, value);

        // When the cell was never set or has been collected, the property is only kept in the map.
        if (__weakCell != null && __weakCell.get() != null) {
            // A null value is stored but not sent to the cell, since instanceof is false for null.
            if (value instanceof String) {
                __weakCell.get().setProperty(id, key, value);
            }
        }
    }

    public String getControlProperty(String id, String v) {
        String key;
        if (ScriptObject.isNoCompareCase()) {
            key = v.toLowerCase();
        } else {
            key = v;
        }

        ControlItem item = getItemControl(id);
        return item.properties.get(key);
    }

    /**
     * Returns the live map, so edits made through it skip the cell update done in
     * setControlProperty.
     */
    public Map<String, String> getControlProperties(String id) {
        return getItemControl(id).properties;
    }

    /**
     * For an odd length the first character gets 0x65; a non-String argument throws
     * ClassCastException.
     */
    public static String decodeText(Object value) {
        String text = (String) value;
        char[] nc = new char[text.length()];
        // 끝에서부터 두 글자씩 0x65, 0x64로 XOR 하여 복원
        for (int i = text.length() - 1; i >= 0; ) {
            nc[i] = (char) (text.charAt(i) ^ 0x65);
            i--;
            if (i < 0)
                break;
            nc[i] = (char) (text.charAt(i) ^ 0x64);
            i--;
        }
        return new String(nc);
    }
}
