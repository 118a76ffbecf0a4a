package com.valreza.corelib.control;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import com.valreza.corelib.control.grid.GridCell;
import com.valreza.corelib.control.grid.GridDataCell;
import com.valreza.corelib.control.grid.GridDataManager;
import com.valreza.corelib.control.grid.GridDataRow;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.lcmctl.LCCBase;
import com.valreza.corelib.net.packet.AxisWindowManager;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.form.ScriptObject;
import com.lanvatix.engine.shared.data.UpdateDataInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CtlGrid extends FixedLayout implements ICtlBase {
    public CtlMoveListView m_oBodyList;

    public FormManager m_oFormMgr;

    protected GridDataManager dataManager2;

    private boolean freezeHeader = true;

    List<FixedCell> fixedCells = null;
    int fixedPreCount = 0;
    int fixedPostCount = 0;

    public class FixedCell {
        public View cellView;
        public int height;
        public int position;
    }

    public void addFixedCell(int position, String controlName, int height) {
        if (fixedCells == null) {
            fixedCells = new ArrayList<>();
        }

        ICtlBase ctl = getControlObject(controlName);
        if (ctl == null) return;

        // replace an existing cell at the same position
        for (int i = 0;i < fixedCells.size();i++) {
            if (fixedCells.get(i).position == position) {
                fixedCells.remove(i);
                break;
            }
        }

        FixedCell cell = new FixedCell();
        cell.position = position;
        cell.height = (int)Util.calcFloatResize(height, 0);

        View v;
        if (ctl instanceof LCCBase) {
            v = ((LCCBase)ctl).getView();
        } else {
            v = (View)ctl;
        }
        if (v.getParent() != null) {
            ViewGroup vg = (ViewGroup)v.getParent();
            vg.removeView(v);
        }
        cell.cellView = v;

        fixedCells.add(cell);

        fixedPreCount = fixedPostCount = 0;

        for (int i = 0;i < fixedCells.size();i++) {
            FixedCell fc = fixedCells.get(i);
            if (fc.position >= 0)
                fixedPreCount ++;
            else
                fixedPostCount ++;
        }

        thinNotifyBodyList();
    }

    public void moveScrollY(final int y) {
        if (m_oBodyList == null) return;

        m_oBodyList.post(new Runnable() {
            @Override
            public void run() {
                if (m_oBodyList != null){
                    scrollToTargetY(m_oBodyList, Util.getY(y));
                }
            }
        });
    }

    public void scrollToTargetY(AbsListView listView, int targetY) {
        int currentY = getScrollOffset(listView);
        if (currentY == targetY) {
            return;
        }
        listView.scrollListBy(targetY - currentY);
    }

    public ICtlBase getControlObject(String id) {
        if (ScriptObject.isNoCompareCase()) id = id.toLowerCase();

        Map controlList = m_oFormMgr.getControlManager().getControlMap();

        Set keys = controlList.keySet();
        Iterator iterator =  keys.iterator();
        while (iterator.hasNext()) {
            String key = (String)iterator.next();
            if (ScriptObject.isNoCompareCase()) {
                if (id.equals(key.toLowerCase())) return (ICtlBase)controlList.get(key);
            } else {
                if (id.equals(key)) return (ICtlBase)controlList.get(key);
            }
        }

        return null;
    }

    public int getFixedCellCount() {
        if (fixedCells != null)
            return fixedCells.size();
        else
            return 0;
    }

    public int getFixedCellPreCount() {
        return fixedPreCount;
    }

    public int getFixedCellPostCount() {
        return fixedPostCount;
    }

    public ViewGroup getFixedCellView(int pos) {
        if (fixedCells != null) {
            for (int i = 0;i < fixedCells.size();i++) {
                FixedCell cell = fixedCells.get(i);
                if (cell.position == pos) {
                    FixedLayout fl;
                    if (cell.cellView.getParent() != null) {
                        FixedLayout parent = (FixedLayout)cell.cellView.getParent();
                        parent.removeView(cell.cellView);
                    }
                    fl = new FixedLayout(this.getContext());
                    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cell.height);
                    fl.setLayoutParams(layoutParams);

                    fl.setBackgroundColor(Util.makeColor(AxisWindowManager.decodeString("")));
                    fl.addView(cell.cellView);
                    FixedLayout.LayoutParams lp = new FixedLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cell.height);
                    cell.cellView.setLayoutParams(lp);
                    cell.cellView.requestLayout();

                    return fl;
                }
            }
        }

        return null;
    }

    public int getFixedCellHeight(int pos) {
        if (fixedCells != null) {
            for (int i = 0;i < fixedCells.size();i++) {
                FixedCell cell = fixedCells.get(i);
                if (cell.position == pos) {
                    return cell.height;
                }
            }
        }

        return 0;
    }

    Map<String, Map<String, String>> defaultProperties;

    public Map<String, String> getDefaultProperties(String name) {
        if (defaultProperties == null) return null;
        return defaultProperties.get(name);
    }

    public void setDefaultProperties(String name, String key, String val) {
        if (defaultProperties == null) defaultProperties = new HashMap<>();

        Map<String, String> prop = defaultProperties.get(name);
        if (prop == null) {
            prop = new HashMap<>();
            defaultProperties.put(name, prop);
        }

        prop.put(key, val);
    }

    class SubRowData {
        int cellY;
        int offset;
        int height;
    }

    public class ShadowCellData {
        public boolean shadow;
        public int width;
        public int color;
    }

    public interface OnClickLayoutListener {
        void onClickCompleted(Rect rect);
    }

    public void setUpdateRealData(GridDataRow data) {
    }

    public void setUpdateOutputData(GridDataRow data, int index) {
    }

    public void thinNotifyDataSetInval() {
    }

    @Override
    public boolean updateInputData(UpdateDataInfo data) {
        return false;
    }

    @Override
    public void setCaption(String str) {

    }

    public void ctl_set_alpha(String val) {
    }

    public void ctl_set_bodyalpha(String val) {
    }

    public void ctl_set_bouncesEnable(String val) {
    }

    public void ctl_set_dragdelete(String val) {
    }

    public String getCellCaptionSign(String cellID, int row) {
        GridCell cell = getBodyCellFromID(cellID);
        if (cell == null) return null;

        GridDataRow dr = dataManager2.getData(row);
        if (dr == null) return null;

        GridDataCell col = dr.getDataCell(cell);
        if (col == null) return null;

        return col.getSign();
    }

    private GridCell getDefaultCell() {
        return null;
    }

    ////////////////////////////////////////////////////////////
    // ICtlBase Interface
    @Override
    public int getControlID() {
        return 7;
    }

    @Override
    public String procMessage(String msg, String cellName, Object objData) {
        return null;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void reloaded() {
    }

    @Override
    public void initDone() {
    }

    public boolean isMemoUse() {
        return false;
    }

    // vertical scroll offset of the list, counting fixed cells by their own heights
    private int getScrollOffset(AbsListView listView) {
        View v = listView.getChildAt(0);
        if (v == null) {
            return 0;
        }

        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int top = v.getTop();

        int totalcellheight = 0;
        if (fixedCells != null && !fixedCells.isEmpty()) {
            int count = Math.min(firstVisiblePosition, fixedCells.size());
            for (int i = 0; i < count; i++) {
                FixedCell fixedCell = fixedCells.get(i);
                totalcellheight += fixedCell.height;
            }
        }

        int position = listView.getFirstVisiblePosition() - (fixedCells != null ? fixedCells.size() : 0);

        int positionOffset = position < 0 ? 0 : position;
        return Math.max(totalcellheight + (positionOffset * v.getHeight()) + (-1 * top), 0);
    }

    public boolean isFreezeHeader() {
        return freezeHeader;
    }
}
