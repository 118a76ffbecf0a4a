/*
 * A list row view that builds controls from a CompositeNode's LayoutItems, fills them from a
 * RowData, and passes row and in-cell interactions to its owning LCCBaseListView. setData binds a
 * row: it stores the list view weakly, links the RowData to this cell, switches or creates the
 * control set for the row's template, then pushes properties and field data into the controls and
 * applies border and highlight styling. Control sets are cached per template text, so a recycled
 * cell that changes template can reuse a set it built earlier. A transparent InvisibleButton
 * covers the template area to catch whole-row taps, stepping aside over buttons, check buttons,
 * edit texts and clickable labels. The event and touch handlers dereference __weakBaseListView, so
 * setData must have run before them.
 */
package com.valreza.corelib.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valreza.corelib.control.CtlButton;
import com.valreza.corelib.control.CtlChange;
import com.valreza.corelib.control.CtlChkButton;
import com.valreza.corelib.control.CtlEditText;
import com.valreza.corelib.control.CtlImage;
import com.valreza.corelib.control.CtlLabel;
import com.valreza.corelib.control.chart.StockEventData;
import com.valreza.corelib.control.grid.GridCell;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.lcmctl.LCCBase;
import com.valreza.corelib.lcmctl.LCCBaseListView;
import com.valreza.corelib.util.CtlCommon;
import com.valreza.corelib.util.CtlStateDrawable;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.data.FieldData;
import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.form.ScriptObject;
import com.lanvatix.engine.lcmctl.LCCReflect;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LCCListCell extends FixedLayout {
    /**
     * Template whose controls are currently in use; stays null until a row with a template is
     * bound.
     */
    protected CompositeNode currentTemplate = null;
    /**
     * Control sets keyed by CompositeNode.text; sets are kept when the cell switches template, so
     * switching back reuses them instead of rebuilding.
     */
    protected Map<String, List<ICtlBase>> templateControls = new HashMap<String, List<ICtlBase>>();
    public RowData __data;

    /**
     * Fallback view created lazily for rows without a template, sized calcX(100) square, and set
     * to GONE when a templated row is bound.
     */
    protected TextView defaultText;
    /**
     * Full-size transparent button that receives row taps; createCellControls later resizes it to
     * the template's item size.
     */
    protected InvisibleButton cellButton;
    /**
     * Weak so that this cell does not keep the list view from being collected.
     */
    public WeakReference<LCCBaseListView> __weakBaseListView;

    /**
     * Row highlight background whose drawables are assigned once, from the first list view this
     * cell is bound to.
     */
    protected CtlStateDrawable highlightDrawable;

    public LCCListCell(Context context) {
        super(context);

        LayoutParams param = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cellButton = new InvisibleButton(context);
        cellButton.setLayoutParams(param);
        cellButton.setBackgroundColor(Color.TRANSPARENT);
        addView(cellButton);

        highlightDrawable = new CtlStateDrawable();

        // The parent link must exist before any touch arrives, because
        // InvisibleButton.dispatchTouchEvent walks the parent's children.
        cellButton.setParentCell(this);
        cellButton.setOnClickListener(new CellClickListener(this));
    }

    /**
     * Builds a map of each bound control's string data keyed by control name, skipping controls
     * without data, and adds the row index. It fires one row event with the map as the only
     * argument, then logs an analytics event if __gaData is set.
     */
    public void onCellClick(View v) {
        Map<String, Object> keyvaluemap = new HashMap<String, Object>();

        for (String key : __data.__controls.keySet()) {
            ControlItem item = __data.__controls.get(key);
            if (item.data == null) {
                continue;
            }
            keyvaluemap.put(key, item.data.strData);
        }
        keyvaluemap.put(GridCell.decodeXor(""), __weakBaseListView.get().getItemIndex(__data));
        __weakBaseListView.get().fireEvent(StockEventData.decodeString(""), Arrays.asList(new Object[]{keyvaluemap}));
        if (__weakBaseListView.get().__gaData != null && !__weakBaseListView.get().__gaData.equals(""))
        {
            StringBuffer ltext = new StringBuffer();
            // __gaData holds a separator-joined list of column names; each name is lowercased
            // before the control lookup, and names with no control are skipped.
            String[] cols = __weakBaseListView.get().__gaData.split(GridCell.decodeXor(""));

            for (String col : cols) {
                ControlItem item = __data.__controls.get(col.toLowerCase());
                if (item == null)
                    continue;
                // When grid binding info exists and the control has string data, that data is
                // appended; otherwise the control's caption property is used. A separator goes
                // only between pieces, so columns "a" and "b" give a, separator, b.
                if (__weakBaseListView.get().__bindGridInfo != null && item.data != null && item.data.strData != null) {
                    if (ltext.length() > 0) {
                        ltext.append(StockEventData.decodeString("")).append(item.data.strData);
                    } else {
                        ltext.append(item.data.strData);
                    }
                } else if (item.properties != null) {
                    if (ltext.length() > 0) {
                        ltext.append(GridCell.decodeXor("")).append(item.properties.get("caption"));
                    } else {
                        ltext.append(item.properties.get("caption"));
                    }
                }
            }
            // An empty __category falls back to a fixed default, and an empty __galabel falls back
            // to the list control's name.
            String category = __weakBaseListView.get().__category.length() > 0 ? __weakBaseListView.get().__category : StockEventData.decodeString("");
            String galabel = __weakBaseListView.get().__galabel.length() > 0 ? __weakBaseListView.get().__galabel : __weakBaseListView.get().__controlName;
            CtlCommon.ctlGAEvent(__weakBaseListView.get().__baseForm.get().getScreenName(), category, ltext.toString(), galabel);

        }
    }

    public RowData getData() {
        return __data;
    }

    /**
     * Binds a row, possibly recycling this cell from another row; the list view's border and
     * highlight flags are read again on every call.
     */
    public void setData(RowData newData, LCCBaseListView listView, ControlManager formManager) {

        // Only the first binding sets the highlight drawables; later rebinds keep them.
        if (this.__weakBaseListView == null) {
            highlightDrawable.setDrawable(listView.__drawableOn, null, listView.__drawableOn);
        }
        this.__weakBaseListView = new WeakReference<LCCBaseListView>(listView);

        // Unlinks the previous row so its RowData no longer refers to this recycled cell.
        if (this.__data != null) {
            this.__data.__weakCell = null;
        }
        this.__data = newData;
        this.__data.setListCell(this);

        CompositeNode newTemplate = __data.__cellTemplate;
        // With no template, the row falls back to defaultText, which is created and added only
        // once.
        if (newTemplate == null) {
            if (defaultText == null) {
                LayoutParams param = new LayoutParams(LCCUtil.calcX(100), LCCUtil.calcX(100));
                defaultText = new TextView(getContext());
                defaultText.setLayoutParams(param);
                defaultText.setSingleLine(false);
                defaultText.setGravity(Gravity.CENTER);
                defaultText.setTextColor(Color.BLACK);
                addView(defaultText);
            }
        } else {
            if (defaultText != null)
                defaultText.setVisibility(View.GONE);
        }

        // isCreate means a new control set must be built; isCreateOrChange means the visible set
        // changed and layout must be redone. Rebinding a row with the same template sets neither,
        // so only data is refreshed.
        boolean isCreate = false;
        boolean isCreateOrChange = false;
        if (currentTemplate == null) { // 최초일때만
            currentTemplate = newTemplate;
            isCreate = true;
            isCreateOrChange = true;
        } else if (!currentTemplate.equals(newTemplate)) { // 타입이 변경된 경우에 기존은 default 변경은 새로운 것으로 변경
            // Each control of the outgoing set and of the cached incoming set is passed to
            // setVisible; an incoming template with no cached set is built instead. If both
            // templates are null, the first-bind branch runs again on every bind, and
            // createCellControls returns at once.
            List<ICtlBase> list = templateControls.get(currentTemplate.text);
            if (list != null) {
                for (ICtlBase base : list) {
                    base.setVisible("");
                }
            }
            list = newTemplate != null ? templateControls.get(newTemplate.text) : null;
            if (list != null) {
                for (ICtlBase base : list) {
                    base.setVisible("");
                }
            } else {
                isCreate = true;
            }
            currentTemplate = newTemplate;
            isCreateOrChange = true;
        }

        if (isCreate) {
            createCellControls(newTemplate, formManager);
        }
        if (isCreateOrChange) {
            requestLayout();
        }

        // Runs on every bind so that recycled controls always show the new row's values.
        setDataToCellControls();

        // A 1-unit padding on each side leaves room for the 1-unit border drawn by the background.
        if (__weakBaseListView.get().__isCellBorder) {
            setPadding(LCCUtil.calcX(1), LCCUtil.calcX(1), LCCUtil.calcX(1), LCCUtil.calcX(1));
            LCCUtil.setBackground(this, Color.TRANSPARENT, __weakBaseListView.get().__cellBorderColor, LCCUtil.calcX(1), 0);
        } else {
            setPadding(0, 0, 0, 0);
            LCCUtil.setBackground(this, Color.TRANSPARENT, Color.TRANSPARENT);
        }

        if (__weakBaseListView.get().__isCellHighlight) {
            cellButton.setBackground(highlightDrawable);
        } else {
            cellButton.setBackground(null);
            cellButton.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Turns each LayoutItem of the template into a control and registers the set under the
     * template text; a null template registers nothing.
     */
    public void createCellControls(CompositeNode compositeNode, ControlManager formManager) {
        if (compositeNode == null) {
            return;
        }

        List<ICtlBase> thisAllControls = new ArrayList<ICtlBase>();

        List<LayoutItem> allItems = compositeNode.children;
        for (int i = 0; i < allItems.size(); i++) {
            LayoutItem item = allItems.get(i);

            ICtlBase target = createBaseOne(item, formManager);
            if (target == null) {
                continue;
            }

            // LCCBase wrappers apply their own layout; other controls take the form's screen type
            // and get listeners that route to this cell's handlers.
            if (target instanceof LCCBase) {
                LCCBase lccbase = (LCCBase) target;
                lccbase.applyLayout();
            } else {
                target.setLayout(formManager.getFormManager().getScreenType());
                if (target instanceof CtlButton) {
                    ((CtlButton) target).__isOnListViewCell = true;

                    ((CtlButton) target).setOnClickListener(new CellButtonClickListener(this));
                } else if (target instanceof CtlChkButton) {
                    ((CtlChkButton) target).setOnCheckedChangeListener(new CellCheckListener(this));
                } else if (target instanceof CtlEditText) {
                    ((CtlEditText) target).__templetCell = new WeakReference<LCCListCell>(this);

                } else if (target instanceof CtlLabel) {
                    CtlLabel label = (CtlLabel) target;
                    if (label.isClickable()) {
                        label.setOnClickListener(new CellLabelClickListener(this));
                    }
                }
            }

            thisAllControls.add(target);
        }

        // The tap catcher is sized to the template's item size and raised above the controls, so
        // it is offered each touch first and passes it on over interactive controls.
        cellButton.getLayoutParams().width = LCCUtil.calcX(compositeNode.itemWidth);
        cellButton.getLayoutParams().height = LCCUtil.calcY(compositeNode.itemHeight);
        bringChildToFront(cellButton);

        // An existing set under the same text is replaced in the map.
        templateControls.put(compositeNode.text, thisAllControls);
    }

    /**
     * Creates one control by item name, applies every attribute, adds its view to this cell, then
     * calls initAfterCreate; that order gives initialization the final properties. Returns null
     * when the factory knows no such name.
     */
    public ICtlBase createBaseOne(LayoutItem item, ControlManager formmanager) {
        ICtlBase target = formmanager.createICtlBase(item.name);
        if (target == null) {
            return null;
        }

        for (String key : item.attributes.keySet()) {
            target.setProperty(key, item.attributes.get(key));
        }

        if (target instanceof LCCBase) {
            LCCBase cbase = (LCCBase) target;
            // An LCCBase adds its wrapped view, if any, instead of itself.
            if (cbase.getView() != null) {
                addView(cbase.getView());
            }
            target.initAfterCreate();
            return target;
        } else {

            if (target instanceof View) {
                addView((View) target);
            }
            target.initAfterCreate();
            return target;
        }
    }

    /**
     * Refreshes every control of the current set from __data in three steps: template styling,
     * bound properties, then field data.
     */
    public void setDataToCellControls() {
        if (currentTemplate == null) {
            return;
        }

        List<ICtlBase> thiBases = templateControls.get(currentTemplate.text);
        for (int i = 0; i < thiBases.size(); i++) {
            ICtlBase base = thiBases.get(i);
            // 스타일을 설정한다.
            for (int index = 0; index < __data.__cellTemplate.children.size(); index++) {
                LayoutItem item = __data.__cellTemplate.children.get(index);
                // Item names are compared with the lowercased control name, and only btnimage for
                // buttons and caption for labels are reapplied.
                if (item.getName().equals(base.getCtlName().toLowerCase())) {
                    if (base instanceof CtlButton) {
                        LCCReflect.setProperty(base, "btnimage", item.attributes.get("btnimage"));
                    } else if (base instanceof CtlLabel) {
                        LCCReflect.setProperty(base, "caption", item.attributes.get("caption"));
                    }
                }
            }

            boolean isImage = false;
            // Image controls are always set to aspect fill.
            if (base instanceof CtlImage) {
                isImage = true;
                CtlImage ctlimage = (CtlImage) base;
                ctlimage.setScaleAspectFill(true);
                if ("".equals(ctlimage.ctl_get_isurl())) {
                    ctlimage.ctl_set_cnradius("");
                }
            }
            // 그리드에 bind 되어있는 값을 설정한다.
            Map<String, String> controlProp = __data.getControlProperties(base.getCtlName());
            for (String key : controlProp.keySet()) {
                // An image path is applied only when it differs from the current one, and a
                // non-empty old path is cleared with setImagePath first. An identical path is not
                // set again.
                if (isImage && key.equals("imgpath") && controlProp.get(key) != null) {
                    CtlImage ctlimage = (CtlImage) base;
                    String oldimgpath = ctlimage.getImagePath();
                    if (!controlProp.get(key).equals(oldimgpath)) {
                        if (oldimgpath != null && oldimgpath.length() > 0) {
                            ctlimage.setImagePath("");
                        }
                        base.setProperty(key, controlProp.get(key));
                    }

                } else {
                    base.setProperty(key, controlProp.get(key));
                }
            }
            // CtlChange controls also get the signed field data; labels and images get only the
            // plain data, and other control kinds get none.
            FieldData data = __data.getData(base.getCtlName());
            if (base instanceof CtlChange) {
                FieldData data2 = __data.getDataSign(base.getCtlName());
                ((CtlChange) base).updateFieldData(data, data2);
            } else if (base instanceof CtlLabel) {
                ((CtlLabel) base).updateFieldData(data);
            } else if (isImage) {
                ((CtlImage) base).updateFieldData(data);
            }
        }
    }

    /**
     * Sets one property on every control of the current set whose name matches without regard to
     * case, then invalidates it so it redraws. It does nothing if no template is bound.
     */
    public void setProperty(String name, String propName, String value) {
        // The property name is lowercased here under isNoCompareCase because LCCReflect receives
        // it as is; the control name match already ignores case.
        if (ScriptObject.isNoCompareCase()) {
            name = name.toLowerCase();
            propName = propName.toLowerCase();
        }

        if (currentTemplate == null) {
            return;
        }

        List<ICtlBase> bases = templateControls.get(currentTemplate.text);
        for (int i = 0; i < bases.size(); i++) {
            ICtlBase base = bases.get(i);
            if (name.equalsIgnoreCase(base.getCtlName())) {
                LCCReflect.setProperty(base, propName, value);
                // For an LCCBase the wrapped view is invalidated, since the control itself is not
                // the view.
                if (base instanceof LCCBase) {
                    ((LCCBase) base).getView().invalidate();
                } else {
                    ((View) base).invalidate();
                }
            }
        }
    }

    public void onItemSelected() {
        // 0x22000000 is black at alpha 0x22, about 13 percent, laid over the row.
        cellButton.setBackgroundColor(0x22000000);
    }

    /**
     * Restores the same background that setData applies, undoing onItemSelected.
     */
    public void onItemClear() {
        if (__weakBaseListView.get().__isCellHighlight) {
            cellButton.setBackground(highlightDrawable);
        } else {
            cellButton.setBackground(null);
            cellButton.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Only observes the touch and always passes it on to super. On ACTION_DOWN it records in the
     * list view the name of the control under the finger.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        Rect rect = new Rect();

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Cleared first, so a press outside every control, or with no template, leaves it
                // null.
                __weakBaseListView.get().__dndTouchControl = null;

                if (currentTemplate == null) {
                    break;
                }

                List<ICtlBase> current = templateControls.get(currentTemplate.text);
                for (int i = 0; i < current.size(); i++) {
                    ICtlBase base = current.get(i);
                    rect.set(base.getLeftPos(), base.getTopPos(), base.getLeftPos() + base.getWidthVal(), base.getTopPos() + base.getHeightVal());

                    // The test uses each control's left, top, width and height. Later matches
                    // overwrite earlier ones, so with overlapping controls the last one in the set
                    // wins.
                    if (rect.contains((int) (ev.getX()), (int) (ev.getY()))) {
                        __weakBaseListView.get().__dndTouchControl = base.getProperty("name");
                    }
                }

                if (ScriptObject.isNoCompareCase()) {
                    if (__weakBaseListView.get().__dndTouchControl != null) {
                        __weakBaseListView.get().__dndTouchControl = __weakBaseListView.get().__dndTouchControl.toLowerCase();
                    }

                }

                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Row tap catcher that declines touches landing on interactive child controls of its parent
     * cell.
     */
    public class InvisibleButton extends Button {
        protected WeakReference<LCCListCell> parentCell;

        public InvisibleButton(Context context) {
            super(context);
        }

        public void setParentCell(LCCListCell cell) {
            parentCell = new WeakReference<LCCListCell>(cell);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // Touches on interactive child controls are left to those controls
            Rect rt = new Rect();
            for (int i = 0; i < parentCell.get().getChildCount(); i++) {
                if (parentCell.get().getChildAt(i) instanceof CtlButton
                        || parentCell.get().getChildAt(i) instanceof CtlChkButton
                        || parentCell.get().getChildAt(i) instanceof CtlEditText) {
                    View child = parentCell.get().getChildAt(i);
                    rt.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                    if (rt.contains((int) ev.getX(), (int) ev.getY())) {
                        // Returning false tells the parent that this button did not handle the
                        // touch, so the parent can deliver it to the control under the finger.
                        return false;
                    }
                } else if (parentCell.get().getChildAt(i) instanceof CtlLabel) {
                    View child = parentCell.get().getChildAt(i);
                    if (child.isClickable()) {
                        rt.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                        if (rt.contains((int) ev.getX(), (int) ev.getY())) {
                            return false;
                        }
                    }
                }
            }

            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Fires an event naming the tapped control and the row's position in the adapter items;
     * List.indexOf gives -1 if the row is no longer there.
     */
    public void buttonInCellClick(View v) {
        if (v instanceof ICtlBase) {
            __weakBaseListView.get().fireEvent(GridCell.decodeXor(""), StockEventData.decodeString(""),
                    String.format(GridCell.decodeXor(""), __weakBaseListView.get().__dataAdapter.__items.indexOf(__data), ((ICtlBase) v).getCtlName()));
        }
    }

    public void labelInCellClick(View v) {
        if (v instanceof ICtlBase) {
            __weakBaseListView.get().fireEvent(StockEventData.decodeString(""), GridCell.decodeXor(""),
                    String.format(StockEventData.decodeString(""), __weakBaseListView.get().__dataAdapter.__items.indexOf(__data), ((ICtlBase) v).getCtlName()));
        }
    }

    /**
     * Stores the new checked state on the control and writes it into the list view's checkstate
     * property for this row. It then fires an event with the position, the control name and 1 or
     * 0, and calls changeProperty last.
     */
    public void chkButtonInCellTouchUp(CompoundButton button, boolean isChecked) {

        CtlChkButton chkBtn = (CtlChkButton) button;
        chkBtn.m_isChecked = isChecked;
        int position = __weakBaseListView.get().__dataAdapter.__items.indexOf(__data);
        __weakBaseListView.get().setControlProperty(chkBtn.getCtlName(), "checkstate", chkBtn.m_isChecked ? "" : "", String.valueOf(position), false);
        __weakBaseListView.get().fireEvent(GridCell.decodeXor(""), StockEventData.decodeString(""),
                String.format(GridCell.decodeXor(""), position, chkBtn.getCtlName(), chkBtn.m_isChecked ? 1 : 0));
        chkBtn.changeProperty();
    }

    /**
     * Copies the control's caption into the list view's data for this row, then fires an event
     * carrying the position, the control name and the entered text.
     */
    public void editBoxInCellEditComplete(CtlEditText editText, String text) {
        int position = __weakBaseListView.get().__dataAdapter.__items.indexOf(__data);
        __weakBaseListView.get().setControlProperty(editText.getCtlName(), "caption", editText.getCaption(), String.valueOf(position), false);
        __weakBaseListView.get().fireEvent(StockEventData.decodeString(""), GridCell.decodeXor(""),
                String.format(StockEventData.decodeString(""), position, editText.getCtlName(), text));
    }
}
