/*
 * Collects every attribute passed to applyAttribute into a map, where a repeated key overwrites
 * the earlier value. The name and plusminuscolor entries are read back by lookup. The id is kept
 * separately and is set only through setId.
 */
package com.valreza.corelib.lcgrid;

import java.util.HashMap;
import java.util.Map;

public class ElementInfo extends BaseXmlHandler {

    private Map<String, String> attributes;
    private String id;

    public ElementInfo() {
        attributes=new HashMap<String, String>();
    }

    @Override
    public void applyAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return attributes.get("name");
    }

    public String getPlusMinusColor() {
        return attributes.get("plusminuscolor");
    }

    /**
     * Returns the map field itself, so changes made by callers show up in getName and
     * getPlusMinusColor.
     */
    public Map<String, String> getAttributes() {
        return attributes;
    }
}
