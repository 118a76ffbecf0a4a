/*
 * Holds one cell's FieldData: loadField picks the rule's real or import TR mapping and fills a
 * fresh FieldData from the DataManager, setStrData creates one on demand, and clearData blanks its
 * text and attribute values in place.
 */
package com.valreza.corelib.lcgrid;

import com.valreza.corelib.control.TRInfo;
import com.valreza.corelib.data.DataManager;
import com.lanvatix.engine.data.FieldData;
import com.lanvatix.engine.shared.data.UpdateDataInfo;

/**
 * Container for field data associated with a cell index.
 */
public class CellValueHolder {
    private FieldData fieldData = null;

    /**
     * Get field data.
     */
    public FieldData getFieldData() {
        return this.fieldData;
    }

    /** Clear field data contents. */
    public void clearData() {
        // Before any load or setStrData there is nothing to clear.
        if (this.fieldData == null) {
            return;
        }

        this.fieldData.strData = "";
        this.fieldData.bAttrValue = 0;
        this.fieldData.bAttrBgValue = 0;
        this.fieldData.bAttrErrValue = 0;
        this.fieldData.bAttrAbleValue = 0;
        this.fieldData.bAttrBeforeValue = 0;
    }

    /**
     * Load field data for the cell rule.
     */
    public boolean loadField(UpdateDataInfo updateInfo, DataManager dataManager, boolean real, int blockIndex, CellInfo cellInfo) {
        TRInfo trInfo;
        if (real) {
            trInfo = cellInfo.getRealRecInfo();
        } else {
            trInfo = cellInfo.getImportInfo();
        }

        if (trInfo == null) {
            return false;
        }

        // A missing mapping or field index -1 means this update does not feed the cell, so the
        // current data is kept.
        TRInfo.TRBlockField blockField = trInfo.findIndex(updateInfo.nTranIndex, updateInfo.nBlockIndex);
        if (blockField == null || blockField.getFieldIndex() == -1) {
            return false;
        }

        // The old instance is replaced before the fill, so a failed getFieldData still drops the
        // previous data.
        this.fieldData = new FieldData();
        return dataManager.getFieldData(real, blockIndex, blockField.getTRIndex(), blockField.getBlockIndex(), blockField.getFieldIndex(), getFieldData());
    }

    /** Sets raw string data for the field. */
    public void setStrData(String data) {
        if (this.fieldData == null) {
            this.fieldData = new FieldData();
        }
        this.fieldData.strData = data;
    }
}
