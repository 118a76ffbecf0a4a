package com.valreza.corelib.lcgrid;

import android.view.View;
import android.view.ViewGroup;

import com.lanvatix.engine.data.FieldData;

/**
 * Generic cell view contract used by row rendering.
 */
public interface CellView {
    /**
     * Sets the underlying field data for the cell.
     *
     * @param fieldData field data to render
     */
    void setData(FieldData fieldData);

    /**
     * Sets the layout params for the cell.
     *
     * @param params layout params
     */
    void setLayoutParams(ViewGroup.LayoutParams params);

    /**
     * Sets the background color for the cell.
     *
     * @param color color value
     */
    void setBgColor(int color);

    /**
     * Sets the foreground text color for the cell.
     *
     * @param color color value
     */
    void setFgColor(int color);

    /**
     * @return current cell value string
     */
    String getValue();

    /**
     * @return underlying view instance
     */
    View getView();

    /**
     * Updates a cell property.
     *
     * @param key property key
     * @param value property value
     */
    void setProperty(String key, String value);
}
