/*
 * Keeps one CellValueHolder per cell name and routes updates to it. applyUpdate looks up the
 * holder, or creates one through createRule, and then either clears it or lets it load the field.
 * setRuleValue writes text into an existing holder, and refreshAll clears every cached holder. A
 * cell keeps the holder type chosen at its first update.
 */
package com.valreza.corelib.lcgrid;

import com.valreza.corelib.data.DataManager;
import com.lanvatix.engine.shared.data.UpdateDataInfo;

import java.util.HashMap;

public class RuleCache {
    //--- Members Variable ---------------------------
    private HashMap<String, CellValueHolder> rules;

    //--- Constructor --------------------------------
    public RuleCache() {
        rules = new HashMap<>();
    }

    //--- public Methods -----------------------------
    public void reset() {
    }

    public CellValueHolder getRule(String ruleName) {
        return rules.get(ruleName);
    }

    public void putRule(String name, CellValueHolder value) {
        // Null holders are not stored, so getRule keeps returning null for that name.
        if (value == null) return;
        rules.put(name, value);
    }

    public void refreshAll() {
        // Iterates over a copied key array rather than the live key set.
        String[] keys = rules.keySet().toArray(new String[0]);
        for (String key : keys) {
            CellValueHolder iRule = rules.get(key);
            iRule.clearData();
        }
    }

    public boolean applyUpdate(UpdateDataInfo udInfo, DataManager tpl, boolean all, int iUpdateMod, CellInfo cell) {
        CellValueHolder cellValue = getRule(cell.getName());
        if (cellValue == null) {
            cellValue = createRule(cell);
            putRule(cell.getName(), cellValue);
        }
        // A clear request without the all flag empties the holder and reports success without
        // loading. When all is set, the request loads instead.
        if (udInfo.bClear && !all) {
            cellValue.clearData();
            return true;
        }

        boolean result;
        result = cellValue.loadField(udInfo, tpl, all, iUpdateMod, cell);

        return result;
    }

    public void setRuleValue(String ruleName, String value) {
        // Unknown names and null names are ignored without error.
        if (ruleName == null) return;
        CellValueHolder cellValue = rules.get(ruleName);
        if (cellValue == null) return;

        if(cellValue instanceof SignFormatter)
        {
            // SignFormatter values must look like "text|data", so "A|100" sets text A and data
            // 100. Input without exactly one separator, such as "100", leaves that holder
            // unchanged.
            String[] strings = value.split("\\|");

            if (strings.length == 2) {
                ((SignFormatter)cellValue).setText(strings[0]);
                cellValue.setStrData(strings[1]);
                return;
            }
        }
        else {
            cellValue.setStrData(value);
        }
    }

    // Chooses the value holder by the cell's type code.
    public CellValueHolder createRule(CellInfo cell)
    {
        CellValueHolder rule = null;

        // Any type code other than 3 or 25 gets a plain CellValueHolder. ColorRule only loads when
        // the cell is a SignedCellRule.
        switch(cell.getType())
        {
            case 3:
                rule = new ColorRule();
                break;
            case 25:
                rule = new SignFormatter();
                break;
            default:
                rule = new CellValueHolder();
        }

        return rule;
    }
}
