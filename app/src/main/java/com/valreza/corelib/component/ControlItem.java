/*
 * Holds one control's field data, an optional sign field and free-form string properties, tied to
 * the row that created it; both data fields start null.
 */
package com.valreza.corelib.component;

import com.lanvatix.engine.data.FieldData;

import java.util.HashMap;
import java.util.Map;

public class ControlItem {
    public FieldData data;
    public FieldData dataSign;
    public Map<String, String> properties;
    final RowData owner;

    public ControlItem(RowData v) {
        owner = v;
        data = null;
        dataSign = null;
        properties = new HashMap<String, String>();
    }
}
