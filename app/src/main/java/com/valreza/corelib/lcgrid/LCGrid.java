/*
 * A script-driven grid control that builds a RecyclerView from an XML definition, fills its rows
 * from bulk and real-time data updates, and reports clicks and paging back to the form as events.
 * registerMetaExt reads JSON metadata once per class and fills the shared getter and setter maps,
 * which getProperty and setProperty then use to reach the accessors by reflection.
 * initWithXMLAttribute parses the cell, column and settings elements, builds the row store,
 * adapter, optional header and layout manager, and must run before initAfterCreate binds the body
 * cells to the data manager. updateOutputData and updateRealData write into RuleCache rows held by
 * the RowListManager, and every change ends in postRefreshUi, which hands the UI work to the
 * Activity's UI thread.
 */
package com.valreza.corelib.lcgrid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valreza.corelib.R;
import com.valreza.corelib.control.LAYOUT;
import com.valreza.corelib.control.TRInfo;
import com.valreza.corelib.control.web.WebLoadStateController;
import com.valreza.corelib.data.DataManager;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.util.LayoutUtil;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.form.ScriptObject;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.shared.data.UpdateDataInfo;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

public class LCGrid extends FixedLayout implements ICtlBase
{
    /**
     * Keyed by lower-cased property name, so script lookups ignore case. These maps are static, so
     * every grid instance shares them; registerMetaExt fills them and getProperty/setProperty read
     * them.
     */
    static Map<String, Method> getterMethods = new HashMap<String, Method>();
    static Map<String, Method> setterMethods = new HashMap<String, Method>();

    /**
     * Gates only the stack-trace printing in getProperty and setProperty.
     */
    private static final boolean DEBUG_ENABLED = true;

    // Registers the script-visible properties and methods described by the JSON metadata.
    public static void registerMetaExt(ScriptObject so, JSONObject jsonMeta)
    {
        // Any failure here is caught and printed at the bottom, such as a missing JSON key, no
        // loadable class, or an accessor method that is not found. Registration simply stops at
        // that point.
        try
        {
            int interfaceID = jsonMeta.getInt(WebLoadStateController.unscramble(""));
            String interfaceName = jsonMeta.getString("");
            Object targetRef = jsonMeta.get(LayoutUtil.decodeXorString(""));
            Class<?> setterTargetClass = null;
            // A JSONArray lists candidate class names that are tried in order, and the first that
            // loads wins. If none loads, setterTargetClass stays null and the later getMethod call
            // throws into the outer catch.
            if (targetRef instanceof JSONArray)
            {
                String packagePrefix = jsonMeta.getString(WebLoadStateController.unscramble(""));
                JSONArray classNameOption = (JSONArray) targetRef;
                for (int i = 0; i < classNameOption.length(); i++)
                {
                    String className = classNameOption.getString(i);
                    try
                    {
                        // The fully qualified name is the package prefix, then a separator, then
                        // the candidate name.
                        setterTargetClass = Class.forName(new StringBuilder().insert(0, packagePrefix).append(LayoutUtil.decodeXorString("")).append(className).toString());
                        break;
                    }
                    catch (Exception ex)
                    {
                        // try the next candidate class name
                    }
                }
            }
            else if (targetRef instanceof String)
            {
                String packagePrefix = jsonMeta.getString(WebLoadStateController.unscramble(""));
                String className = (String) targetRef;
                setterTargetClass = Class.forName(new StringBuilder().insert(0, packagePrefix).append(LayoutUtil.decodeXorString("")).append(className).toString());
            }
            else
            {
                // Any target that is neither an array nor a string is rejected here and ends up in
                // the outer catch.
                throw new IllegalArgumentException(WebLoadStateController.unscramble(""));
            }

            JSONArray jsPropList = jsonMeta.optJSONArray(LayoutUtil.decodeXorString(""));
            JSONArray jsMethodList = jsonMeta.optJSONArray(WebLoadStateController.unscramble(""));
            // The first pass only counts entries for beginRegMetaExtObject: one for each getter
            // flag, one for each setter flag, and one for each method. For example, two
            // getter-only properties, one property with both accessors and two methods give 2 + 2
            // + 2 = 6.
            int propertyCount = 0;
            if (jsPropList != null)
            {
                for (int i = 0; i < jsPropList.length(); i++)
                {
                    JSONObject jsPropInfo = jsPropList.getJSONObject(i);
                    boolean hasGetter = jsPropInfo.optBoolean(LayoutUtil.decodeXorString(""), false);
                    if (hasGetter)
                    {
                        propertyCount++;
                    }

                    boolean hasSetter = jsPropInfo.optBoolean(WebLoadStateController.unscramble(""), false);
                    if (hasSetter)
                    {
                        propertyCount++;
                    }
                }
            }

            if (jsMethodList != null)
            {
                propertyCount += jsMethodList.length();
            }

            // Opens the registration block for this interface id. The add calls below belong to
            // it, and endRegMetaExtObject closes it.
            so.beginRegMetaExtObject(interfaceID, interfaceName, propertyCount);
            if (jsPropList != null)
            {
                for (int i = 0; i < jsPropList.length(); i++)
                {
                    JSONObject jsPropInfo = jsPropList.getJSONObject(i);
                    String propName = jsPropInfo.getString(LayoutUtil.decodeXorString(""));
                    String readDescription = WebLoadStateController.unscramble("");
                    String writeDescription = LayoutUtil.decodeXorString("");
                    String getterName = null;
                    String setterName = null;
                    boolean hasGetter = jsPropInfo.optBoolean(WebLoadStateController.unscramble(""), false);
                    if (hasGetter)
                    {
                        // The accessor name is a prefix joined to propName exactly as written, and
                        // it must match a public no-argument method on the loaded class.
                        getterName = new StringBuilder().insert(0, LayoutUtil.decodeXorString("")).append(propName).toString();
                        // Stored under the lower-cased name so that getProperty("Width") and
                        // getProperty("width") resolve to the same Method.
                        getterMethods.put(propName.toLowerCase(), setterTargetClass.getMethod(getterName));
                        readDescription = "";
                    }

                    boolean hasSetter = jsPropInfo.optBoolean(WebLoadStateController.unscramble(""), false);
                    if (hasSetter)
                    {
                        setterName = new StringBuilder().insert(0, LayoutUtil.decodeXorString("")).append(propName).toString();
                        // Setters must take exactly one String parameter, because setProperty
                        // always passes the trimmed text value.
                        setterMethods.put(propName.toLowerCase(), setterTargetClass.getMethod(setterName, String.class));
                        writeDescription = "";
                    }

                    // One registration per property carries both accessor names. A missing
                    // accessor is passed as null, together with the default description chosen
                    // above.
                    so.addRegMetaExtObject(interfaceID, propName, setterTargetClass, getterName, setterName, readDescription, writeDescription, true);
                }
            }

            if (jsMethodList != null)
            {
                for (int i = 0; i < jsMethodList.length(); i++)
                {
                    JSONObject jsMethodInfo = jsMethodList.getJSONObject(i);
                    String propName = jsMethodInfo.getString(WebLoadStateController.unscramble(""));
                    String propType = jsMethodInfo.getString(LayoutUtil.decodeXorString(""));
                    String propDescription = jsMethodInfo.getString(WebLoadStateController.unscramble(""));
                    boolean hasDesignTimeFlag = jsMethodInfo.getBoolean(LayoutUtil.decodeXorString(""));
                    // Methods have no accessor names. Their type and description go into the slots
                    // that properties use for read and write descriptions, and the design-time
                    // flag is read from JSON instead of being fixed to true.
                    so.addRegMetaExtObject(interfaceID, propName, setterTargetClass, null, null, propType, propDescription, hasDesignTimeFlag);
                }
            }

            so.endRegMetaExtObject(interfaceID);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    protected RecyclerView gridView;
    protected RowAdapter gridAdapter;
    protected RowListManager rowStore;
    /**
     * Weak references, so the grid does not keep its form or control manager alive. get() may
     * return null once they are gone, which some event methods check for.
     */
    public WeakReference<FormManager> formManagerRef;
    public WeakReference<ControlManager> controlManagerRef;
    private String ctlName;
    private LAYOUT layoutInfo;
    private boolean initialized;
    private ViewGroup.MarginLayoutParams cachedParams;
    private ItemRegistry controlInfo;
    private ColumnList columnList;
    private TRInfo blockInfo;
    private GridCellSettings updateKeyInfo;
    private String keyCtlName;
    /**
     * Set once the next-page request has been sent. Nothing in this class clears it, so
     * fireDataRequest sends at most one request per instance.
     */
    private boolean nextRequested;
    /**
     * Maps a key cell's string value to its row index. updateOutputData rebuilds it and
     * lookupRowIndex reads it to route keyed real-time updates.
     */
    private Map<String, Integer> keyIndexMap;
    private GridSettings sortInfo;
    private PriceSettings priceSettings;
    /**
     * flushScrollMove does nothing while this is false, and the constructor starts it false.
     */
    boolean scrollEnabled;
    ScrollLockLayoutManager layoutManager;
    /**
     * The value -1 means no header has been built. Otherwise it holds the header height in pixels,
     * which is taken off the list height and used as the list's top margin.
     */
    private int headerOffset;
    protected GridViews.Header headerView;
    /**
     * Drives RefreshTask every 100 ms from construction until destroy cancels it.
     */
    private Timer refreshTimer;

    public LCGrid(Context c, FormManager fm, ControlManager cm)
    {
        super(c);
        formManagerRef = new WeakReference<>(fm);
        controlManagerRef = new WeakReference<>(cm);
        layoutInfo = new LAYOUT(formManagerRef.get());
        blockInfo = null;
        keyCtlName = null;
        keyIndexMap = new HashMap<>();
        initialized = false;
        nextRequested = false;
        // The timer starts here, before any XML has been parsed, with a first run after 100 ms and
        // then one every 100 ms.
        refreshTimer = new Timer();
        refreshTimer.schedule(new RefreshTask(this), 100L, 100L);
        scrollEnabled = false;
        headerOffset = -1;
    }

    public String getControlType()
    {
        return "";
    }

    public String getCtlName()
    {
        return ctlName;
    }

    public void setCtlName(String name)
    {
        ctlName = name;
    }


    public String getProperty(String key)
    {
        if (key != null)
        {
            try
            {
                // A null key, an unknown key or any reflective failure all fall through to the
                // empty-string return below.
                Method mtd = getterMethods.get(key.toLowerCase());
                if (mtd != null)
                {
                    Object v = mtd.invoke(this);
                    // Primitive results come back boxed and are converted with toString. A null
                    // result throws, which the catch absorbs, and the method then returns the
                    // default.
                    return v.toString();
                }
            }
            catch (Exception ex)
            {
                if (DEBUG_ENABLED)
                {
                    ex.printStackTrace();
                }
            }
        }

        return "";
    }

    public void setProperty(String key, String data)
    {
        if (key != null)
        {
            try
            {
                Method mtd = setterMethods.get(key.toLowerCase());
                if (mtd != null)
                {
                    // Values are trimmed and null becomes an empty string, so setters never
                    // receive null. Keys with no registered setter are silently ignored.
                    mtd.invoke(this, (data == null) ? "" : data.trim());
                }
            }
            catch (Exception ex)
            {
                if (DEBUG_ENABLED)
                {
                    ex.printStackTrace();
                }
            }
        }
    }

    public void initProperty(String key, String data)
    {
        if (key == null)
        {
            return;
        }

        setProperty(key, data);
    }

    public View getView()
    {
        return this;
    }

    public boolean updateInputData(UpdateDataInfo data)
    {
        return false;
    }

    public boolean updateOutputData(UpdateDataInfo data)
    {
        int startRow = 0;
        // nReqType 1 means append: writing starts at the current row count and every row gets a
        // fresh RuleCache. Any other type rewrites from row 0 and reuses rows that already exist.
        // For example, with 10 stored rows and nCount 5, an append fills rows 10 to 14, while a
        // replace overwrites rows 0 to 4.
        boolean appendToEnd = (data.nReqType == 1);
        int index = appendToEnd ? rowStore.getSize() : startRow;
        // The row store is adjusted for the incoming count before any row is written.
        rowStore.adjustRowsForScroll(startRow, appendToEnd, data.nCount);
        DataManager dm = formManagerRef.get().getDataManager();

        for (int r = 0; r < data.nCount; r++)
        {
            RuleCache rule = rowStore.peekCell(index);
            if (appendToEnd || rule == null)
            {
                rule = new RuleCache();
            }

            for (int c = 0; c < columnList.getColumnCount(); c++)
            {
                ColumnInfo col = columnList.getColumn(c);
                for (int bodyIndex = 0; bodyIndex < col.getBodyWidth(); bodyIndex++)
                {
                    CellInfo cell = col.getBodyCell(bodyIndex);
                    // Every body cell of every column pulls its value from record r. The false
                    // flag marks this as a bulk update rather than a real-time one.
                    rule.applyUpdate(data, dm, false, r, cell);
                }
            }

            rowStore.setCell(rule, index);
            index++;
        }

        // Rebuild the key value -> row index map used for real-time updates.
        if (blockInfo != null)
        {
            // A fresh map replaces the old one. If two rows share the same key value, the later
            // row wins because put overwrites.
            keyIndexMap = new HashMap<>();
            // The map is built only when setUpdateKeyCellInfo found a key cell with import info,
            // because blockInfo is non-null only in that case. It is read by keyCtlName, the name
            // of that cell.
            if (updateKeyInfo.getKeyCellId() != null)
            {
                for (int i = 0; i < rowStore.getSize(); i++)
                {
                    RuleCache rule = rowStore.peekCell(i);
                    if (rule != null)
                    {
                        CellValueHolder source = rule.getRule(keyCtlName);
                        if (source != null)
                        {
                            String key = source.getFieldData().strData;
                            keyIndexMap.put(key, i);
                        }
                    }
                }
            }
        }

        postRefreshUi();
        return false;
    }

    public void updateRealData(UpdateDataInfo data)
    {
        DataManager dm = formManagerRef.get().getDataManager();
        boolean handledSingleRow = false;
        for (int r = 0; r < data.nCount; r++)
        {
            RuleCache target = null;
            // The real-time type picks the target row for each record. Type 2 updates an existing
            // row, either a fixed one (updateType 1) or one found by key lookup. Types 0 and 1
            // pass Integer.MIN_VALUE or Integer.MAX_VALUE to acquireCell in place of a row index.
            // Any other type leaves the target null, so the record is skipped.
            int realTrType = updateKeyInfo.getRealTrType();
            if (realTrType == 2)
            {
                int rowIndex = -1;
                // With a fixed update row, every record would hit the same row, so only record 0
                // is applied. On record 1 the loop exits before anything is applied.
                if (updateKeyInfo.getUpdateType() == 1)
                {
                    rowIndex = updateKeyInfo.getUpdateRow();
                    handledSingleRow = true;
                }
                else
                {
                    rowIndex = lookupRowIndex(r, data.nTranIndex, data.nBlockIndex);
                }

                if (rowIndex >= 0)
                {
                    target = rowStore.acquireCell(rowIndex);
                }
            }
            else if (updateKeyInfo.getRealTrType() == 0)
            {
                // MIN_VALUE and MAX_VALUE are sentinel positions that RowListManager interprets,
                // not real row numbers.
                target = rowStore.acquireCell(Integer.MIN_VALUE);
            }
            else if (updateKeyInfo.getRealTrType() == 1)
            {
                target = rowStore.acquireCell(Integer.MAX_VALUE);
            }

            if (handledSingleRow && r > 0)
            {
                break;
            }

            if (target != null)
            {
                for (int c = 0; c < columnList.getColumnCount(); c++)
                {
                    ColumnInfo currentColumn = columnList.getColumn(c);
                    for (int bodyIndex = 0; bodyIndex < currentColumn.getBodyWidth(); bodyIndex++)
                    {
                        CellInfo source = currentColumn.getBodyCell(bodyIndex);
                        // The true flag marks a real-time update. The record index r selects which
                        // incoming record each cell reads.
                        target.applyUpdate(data, dm, true, r, source);
                    }
                }
            }
        }

        postRefreshUi();
    }

    public boolean initWithXMLAttribute(TBXML tbxml, TBXML.TBXMLElement data)
    {
        TBXML.TBXMLAttribute attributes = data.firstAttribute;

        // Attributes go through the same setter map that scripts use, so position, size and layout
        // values are in place before the child views are sized below.
        while (attributes != null)
        {
            setProperty(tbxml.attributeName(attributes), tbxml.attributeValue(attributes));
            attributes = attributes.next;
        }

        TBXML.TBXMLElement currentElement = data.firstChild;

        // The control definitions are needed before the columns are parsed.
        while (currentElement != null)
        {
            String tag = tbxml.elementName(currentElement);
            if (tag.equals(""))
            {
                controlInfo = new ItemRegistry();
                controlInfo.parseAttributes(tbxml, currentElement);
                controlInfo.parseChildren(tbxml, currentElement, null);
            }

            currentElement = currentElement.nextSibling;
        }

        // The second pass needs controlInfo from the first pass, because parsing the columns
        // resolves cells against it. The settings elements are optional in the parsing, but the
        // code below dereferences columnList, sortInfo and updateKeyInfo, so the XML must provide
        // them.
        currentElement = data.firstChild;
        while (currentElement != null)
        {
            String tag = tbxml.elementName(currentElement);
            if (tag.equals(""))
            {
                columnList = new ColumnList();
                columnList.parseAttributes(tbxml, currentElement);
                columnList.parseChildren(tbxml, currentElement, controlInfo);
            }
            else if (tag.equals(""))
            {
                sortInfo = new GridSettings();
                sortInfo.parseAttributes(tbxml, currentElement);
            }
            else if (tag.equals(""))
            {
                priceSettings = new PriceSettings();
                priceSettings.parseAttributes(tbxml, currentElement);
            }
            else if (tag.equals(""))
            {
                updateKeyInfo = new GridCellSettings();
                updateKeyInfo.parseAttributes(tbxml, currentElement);
            }

            currentElement = currentElement.nextSibling;
        }

        // The cells need their types and bound items, and the key cell must be resolved, before
        // the row store is built from the settings.
        setControlPropertiesToCell();
        setUpdateKeyCellInfo();
        rowStore = new RowListManager(priceSettings, updateKeyInfo, sortInfo);
        gridAdapter = new RowAdapter(rowStore);

        // The header is built before the list so that headerOffset is known when the list height
        // is computed.
        if (sortInfo.isUseTopHeader())
        {
            rebuildHeader();
        }

        gridView = (RecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.vertical_recycler_view, null);
        // For example, a layout height of 400 and a header height of 40 give a list 360 tall with
        // a top margin of 40, placed directly under the header.
        int recyclerHeight = layoutInfo.getPos(LAYOUT.HEIGHT);
        if (headerOffset > 0)
        {
            recyclerHeight -= headerOffset;
        }

        // A width of -1 is ViewGroup.LayoutParams.MATCH_PARENT.
        addView(gridView, -1, recyclerHeight);

        if (headerOffset > 0)
        {
            ViewGroup.MarginLayoutParams headerParams = (ViewGroup.MarginLayoutParams) gridView.getLayoutParams();
            // The margin is changed on the params object that addView installed, which pushes the
            // list below the header.
            headerParams.topMargin = headerOffset;
        }

        gridAdapter.setOwnerGrid(this);
        gridAdapter.attachRecyclerView(gridView);
        gridAdapter.setControlInfo(controlInfo);
        gridAdapter.setDefaultInfo(sortInfo);
        gridAdapter.setColInfo(columnList);
        gridView.setAdapter(gridAdapter);

        if (headerView != null)
        {
            gridAdapter.setHeader(headerView);
            headerView.setMoveScrollListener(gridAdapter);
        }

        // The layout manager is installed last and kept in a field so that scroll locking can be
        // reached later.
        ScrollLockLayoutManager scrollLockLayoutManager = new ScrollLockLayoutManager(getContext());
        scrollLockLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        gridView.setLayoutManager(scrollLockLayoutManager);
        layoutManager = scrollLockLayoutManager;
        return true;
    }

    protected void rebuildHeader()
    {
        // An existing header is taken out of its parent and unhooked from the adapter's scroll
        // callbacks before its replacement is created, so two headers never stay attached at once.
        if (headerView != null)
        {
            ViewGroup parent = (ViewGroup) headerView.getParent();
            parent.removeView(headerView);
            headerView.setMoveScrollListener(null);

            headerView = null;
            gridAdapter.setHeader((GridViews.Header) null);
        }
        headerView = new GridViews.Header(getContext());
        headerView.setOwnerControl(this);
        headerView.setDefaultInfo(sortInfo);
        headerView.setColInfo(columnList);
        headerView.setControlInfo(controlInfo);
        headerView.postHeaderLayout();
        headerView.setData(null, -1);

        // The header is as tall as its tallest column.
        float maxHeaderHeight = 0.0F;
        // The header height is the largest sum of scaled header-cell sizes over all columns. For
        // example, if one column's scaled cells are 20 and 20 and another column's is 30, the
        // result is 40. The value is truncated to an int below.
        for (int c = 0; c < columnList.getColumnCount(); c++)
        {
            ColumnInfo column = columnList.getColumn(c);
            WidthSpec widthInfo = column.getHeaderWidths();
            float columnHeight = 0.0F;
            for (int headerIndex = 0; headerIndex < column.getHeaderCellCount(); headerIndex++)
            {
                float cellHeight = widthInfo.getWidth(headerIndex);
                columnHeight += Util.calcFloatResize(cellHeight, 0);
            }

            if (maxHeaderHeight < columnHeight)
            {
                maxHeaderHeight = columnHeight;
            }
        }


        headerOffset = (int) maxHeaderHeight;
        // The header fills the width and takes the computed height. While the adapter exists, the
        // header is re-linked to it so that header and rows scroll together.
        addView(headerView, -1, headerOffset);
        if (gridAdapter != null)
        {
            gridAdapter.setHeader(headerView);
            headerView.setMoveScrollListener(gridAdapter);
        }
    }

    protected void setControlPropertiesToCell()
    {
        for (int c = 0; c < columnList.getColumnCount(); c++)
        {
            ColumnInfo group = columnList.getColumn(c);
            for (int r = 0; r < group.getBodyWidth(); r++)
            {
                CellInfo cell = group.getBodyCell(r);
                // A cell is selectable only when its column's hidden flag is 0. Every cell name
                // must exist in controlInfo, because the returned entry is used without a null
                // check.
                cell.setSelectable(columnList.getHiddenFlag(c) == 0);
                ElementInfo meta = controlInfo.getItem(cell.getName());
                cell.setType(meta.getId());
                cell.bindItem(meta);
            }

            for (int r = 0; r < group.getHeaderWidth(); r++)
            {
                CellInfo cell = group.getHeaderCell(r);
                cell.setSelectable(columnList.getHiddenFlag(c) == 0);
                ElementInfo meta = controlInfo.getItem(cell.getName());
                cell.setType(meta.getId());
                cell.bindItem(meta);
            }
        }
    }

    protected void setUpdateKeyCellInfo()
    {
        // A key cell is resolved only for keyed real-time updates, meaning type 2 with update type
        // 0.
        if (updateKeyInfo.getRealTrType() == 2 && updateKeyInfo.getUpdateType() == 0)
        {
            if (updateKeyInfo.getKeyCellId() != null)
            {
                keyCtlName = null;
                for (int c = 0; c < columnList.getColumnCount(); c++)
                {
                    ColumnInfo column = columnList.getColumn(c);
                    for (int r = 0; r < column.getBodyWidth(); r++)
                    {
                        CellInfo cell = column.getBodyCell(r);
                        // The search stops at the first body cell whose name matches the key id.
                        // keyCtlName is set only if that cell carries import info.
                        if (updateKeyInfo.getKeyCellId().equals(cell.getName()))
                        {
                            blockInfo = cell.getImportInfo();
                            if (blockInfo != null)
                            {
                                keyCtlName = cell.getName();
                            }
                            return;
                        }
                    }
                }
            }
        }

    }

    protected int lookupRowIndex(int idx, int trIdx, int blockIdx)
    {
        DataManager dm = formManagerRef.get().getDataManager();
        // The incoming record's key field is found through the key cell's import info. The method
        // returns -1 when this transaction or block is not part of it, or when the key value has
        // not been seen in the last bulk load.
        TRInfo.TRBlockField blockIndexInfo = blockInfo.findIndex(trIdx, blockIdx);
        if (blockIndexInfo == null)
        {
            return -1;
        }

        String cellData = dm.getFieldData(true, idx, blockIndexInfo.getTRIndex(), blockIndexInfo.getBlockIndex(), blockIndexInfo.getFieldIndex());
        Integer rowIndex = keyIndexMap.get(cellData);
        return (rowIndex != null) ? rowIndex : -1;
    }

    public void initAfterCreate()
    {
        // Needs columnList from initWithXMLAttribute. Once initialized is set, width, height and
        // layout changes also trigger changeLayoutMode.
        bindCellsToForm();
        initialized = true;
    }

    private void bindCellsToForm()
    {
        for (int c = 0; c < columnList.getColumnCount(); c++)
        {
            ColumnInfo column = columnList.getColumn(c);
            for (int r = 0; r < column.getBodyWidth(); r++)
            {
                CellInfo cell = column.getBodyCell(r);
                cell.connectData(formManagerRef.get().getDataManager(), (this));
            }
        }
    }

    public void reloaded()
    {
    }

    public void destroy()
    {
        layoutInfo = null;
        // After destroy, layoutInfo and the timer are gone, so the layout and position methods
        // must not be called again.
        refreshTimer.cancel();
        refreshTimer = null;
    }

    public ViewGroup.MarginLayoutParams getParams()
    {
        // Width and height are read only when the params object is first created. Each call
        // re-applies the left and top margins from layoutInfo.
        if (cachedParams == null)
        {
            cachedParams = new LayoutParams(layoutInfo.getPos(LAYOUT.WIDTH), layoutInfo.getPos(LAYOUT.HEIGHT));
        }

        cachedParams.setMargins(layoutInfo.getPos(LAYOUT.LEFT), layoutInfo.getPos(LAYOUT.TOP), 0, 0);
        return cachedParams;
    }

    public int getLeftPos()
    {
        return layoutInfo.getPos(LAYOUT.LEFT);
    }

    public void setLeftPos(String left)
    {
        layoutInfo.setPos(LAYOUT.LEFT, left);
        // Each position setter stores the value and then re-applies the layout for the current
        // screen type.
        setLayout(formManagerRef.get().getScreenType());
    }

    public int getTopPos()
    {
        return layoutInfo.getPos(LAYOUT.TOP);
    }

    public void setTopPos(String top)
    {
        layoutInfo.setPos(LAYOUT.TOP, top);
        setLayout(formManagerRef.get().getScreenType());
    }

    public int getWidthVal()
    {
        return layoutInfo.getPos(LAYOUT.WIDTH);
    }

    public void setWidthVal(String width)
    {
        layoutInfo.setPos(LAYOUT.WIDTH, width);
        setLayout(formManagerRef.get().getScreenType());
        // changeLayoutMode simply calls setLayout again for the current screen type.
        if (initialized)
        {
            changeLayoutMode(formManagerRef.get().getScreenType());
        }
    }

    public int getHeightVal()
    {
        return layoutInfo.getPos(LAYOUT.HEIGHT);
    }

    public void setHeightVal(String height)
    {
        layoutInfo.setPos(LAYOUT.HEIGHT, height);
        setLayout(formManagerRef.get().getScreenType());

        if (initialized)
        {
            changeLayoutMode(formManagerRef.get().getScreenType());
        }
    }

    public boolean isVisible()
    {
        return layoutInfo.isVisible();
    }

    public void setVisible(String isVisible)
    {
        layoutInfo.setVisible(isVisible);
        setLayout(formManagerRef.get().getScreenType());
    }

    public void setLayoutVert(String layout)
    {
        layoutInfo.setLayoutProps(layout, 0);
        // Index 0 holds the vertical layout properties. The view is hidden only when the current
        // screen type is 0, and nothing here makes it visible again.
        if (!layoutInfo.m_isVisible[0])
        {
            if (formManagerRef.get().getScreenType() == 0)
            {
                setVisibility(View.GONE);
            }
        }

        if (initialized)
        {
            setLayout(formManagerRef.get().getScreenType());
            changeLayoutMode(formManagerRef.get().getScreenType());
        }
    }

    public void setLayoutHorz(String layout)
    {
        layoutInfo.setLayoutProps(layout, 1);
        if (!layoutInfo.m_isVisible[1])
        {
            if (formManagerRef.get().getScreenType() == 1)
            {
                setVisibility(View.GONE);
            }
        }

        if (initialized)
        {
            setLayout(formManagerRef.get().getScreenType());
            changeLayoutMode(formManagerRef.get().getScreenType());
        }
    }

    public void setLayout(int layoutType)
    {
        layoutInfo.changeLayout(this, layoutType);
    }

    public void changeLayoutMode(int layoutType)
    {
        setLayout(layoutType);
    }

    public void changeLayoutProps(int layoutType)
    {
    }

    public String getCaption()
    {
        return "";
    }

    public void setCaption(String str)
    {
    }

    @Override
    public void offsetLayout(boolean c, boolean h, boolean p, int o)
    {

    }

    public void onThemeChanged()
    {
    }

    public int getControlID()
    {
        return 52;
    }


    public void onChangeParentSize(int nOldWidth, int nOldHeight, int nNewWidth, int nNewHeight)
    {
        // Parent size changes are ignored unless auto-resize is enabled.
        if (!layoutInfo.isAutoResize())
        {
            return;
        }

        // Falls back to screen type 0 when the form manager is missing or has been collected.
        layoutInfo.setAutoResizeRect(this, ((formManagerRef == null) || (formManagerRef.get() == null)) ? 0 : formManagerRef.get().getScreenType(), nNewWidth, nNewHeight);
        resizeHeader();
        // A no-argument Handler posts to the calling thread's Looper, so the layout request runs
        // after the new list height has been set.
        Handler h = new Handler();
        h.post(new GridLayoutRequest(this));
    }

    protected void resizeHeader()
    {
        int totalSize = getHeightVal();
        int rvHeight = totalSize;
        // The list height is the control height minus the header height when a header exists. For
        // example, 500 minus 40 gives 460.
        if (headerOffset >= 0)
        {
            rvHeight -= headerOffset;
        }

        ViewGroup.MarginLayoutParams recyclerHeaderParam = (ViewGroup.MarginLayoutParams) gridView.getLayoutParams();
        recyclerHeaderParam.height = rvHeight;
    }

    public String getDisplayCaption()
    {
        return null;
    }

    public boolean getLayoutInfo(Rect parent, Rect pos)
    {
        return false;
    }

    public void setShimmerVisible(boolean v)
    {
    }

    private void setAutoResize(String autoResize)
    {
        layoutInfo.setResizeProps(autoResize);
    }

    public void initDone()
    {

    }

    public void setCaptionUnused(String caption)
    {
    }


    public String procMessage(String message, String extra, Object param)
    {
        return null;
    }

    public void postRefreshUi()
    {
        // The context must be an Activity, because the cast would fail otherwise. Data updates may
        // arrive off the UI thread, so the refresh is posted to the UI thread.
        Activity owner = (Activity) getContext();
        owner.runOnUiThread(new ScrollFlagSetter(this));
    }

    public void flushScrollMove()
    {
        // Skipped entirely while scrollEnabled is false.
        if (!scrollEnabled)
        {
            return;
        }

        Activity owner = (Activity) getContext();
        owner.runOnUiThread(new NotifyChangeRunnable(this));
    }

    public void fireErrorEvent(int errCode, String errMessage)
    {
        if (formManagerRef.get() != null)
        {
            // Nothing is sent when the form manager has been collected. The code and message are
            // formatted into the event's data argument.
            formManagerRef.get().fireEvent(controlManagerRef.get().getFullEventCtlName(getCtlName()),
                    WebLoadStateController.unscramble(""),LayoutUtil.decodeXorString(""),String.format(WebLoadStateController.unscramble(""), errCode, errMessage));
        }
    }

    public void fireInfoEvent(int infoCode, String infoMessage)
    {
        if (formManagerRef.get() != null)
        {
            formManagerRef.get().fireEvent(controlManagerRef.get().getFullEventCtlName(getCtlName()),
                    LayoutUtil.decodeXorString(""), WebLoadStateController.unscramble(""), String.format(LayoutUtil.decodeXorString(""), infoCode, infoMessage));
        }
    }

    // Requests the next page of data once; later calls only fire the event.
    public void fireDataRequest()
    {
        fireNextDataEvent();
        if (nextRequested)
        {
            return;
        }

        // With no next-transaction name, nothing is requested and the flag stays false, so each
        // later call repeats this check.
        String nextName = sortInfo.getNextEventTr();
        if ((nextName == null) || (nextName.equals("")))
        {
            return;
        }

        formManagerRef.get().getDataManager().requestNextData(nextName);
        nextRequested = true;
    }

    // 셀/헤더 클릭을 스크립트에 알린다 (행 번호, 셀 값)
    void onCellClick(int row, Object value)
    {
        if (formManagerRef.get() != null)
        {
            // The row number is sent as text, and a null value is sent as an empty string.
            formManagerRef.get().fireEvent(controlManagerRef.get().getFullEventCtlName(getCtlName()),
                    WebLoadStateController.unscramble(""), String.valueOf(row), value == null ? "" : value.toString());
        }
    }

    void onHeaderClick(int row, Object value)
    {
        if (formManagerRef.get() != null)
        {
            formManagerRef.get().fireEvent(controlManagerRef.get().getFullEventCtlName(getCtlName()),
                    LayoutUtil.decodeXorString(""), String.valueOf(row), value == null ? "" : value.toString());
        }
    }

    public void fireNextDataEvent()
    {
        if (formManagerRef != null)
        {
            // The event carries no row and no value, only the control name and event id.
            formManagerRef.get().fireEvent(controlManagerRef.get().getFullEventCtlName(getCtlName()), WebLoadStateController.unscramble(""), "", "");
        }
    }

    public boolean isNextRequested()
    {
        return nextRequested;
    }

    public String getCtlNameValue()
    {
        return getCtlName();
    }


    public void setCtlNameValue(String value)
    {
        setCtlName(value);
    }

    public String getLeftValue()
    {
        // Left and top report the view's current position from View.getLeft and getTop. Width and
        // height report the stored layout values.
        return String.format(LayoutUtil.decodeXorString(""), getLeft());
    }

    public void setLeftValue(String value)
    {
        setLeftPos(value);

    }

    public String getTopValue()
    {
        return String.format(WebLoadStateController.unscramble(""), getTop());
    }

    public void setTopValue(String value)
    {
        setTopPos(value);

    }

    public String getWidthValue()
    {

        return String.format(LayoutUtil.decodeXorString(""), getWidthVal());
    }

    public void setWidthValue(String value)
    {

        setWidthVal(value);

    }

    public String getHeightValue()
    {

        return String.format(WebLoadStateController.unscramble(""), getHeightVal());

    }

    public void setHeightValue(String value)
    {

        setHeightVal(value);
    }

    public String getVisibleValue()
    {
        if (isVisible())
        {
            return "";
        }
        return "";
    }

    public void setVisibleValue(String value)
    {
        setVisible(value);
    }

    public void setLayoutVertValue(String value)
    {

        setLayoutVert(value);
    }

    public void setLayoutHorzValue(String value)
    {
        setLayoutHorz(value);
    }

    public void setAutoResizeValue(String value)
    {
        setAutoResize(value);
    }

    public String getCaptionValue()
    {
        return getCaption();
    }

    public void setCaptionValue(String value)
    {

        setCaption(value);
    }

    public int getRowCountValue()
    {
        return rowStore.getSize();
    }

    public void setRowCountValue(String data)
    {
        // Non-numeric text throws NumberFormatException. When called through setProperty, the
        // exception is caught and printed.
        int rows = Integer.parseInt(data);
        rowStore.ensureSize(rows);
    }

    // Returns the cell value of a row, creating it if the cell is defined but not yet stored.
    CellValueHolder findCellValue(String cellId, int row)
    {
        // Returns null when the row is absent, when the cell id is not a column cell, or when it
        // has no control definition. A holder created here is stored in the row, so later calls
        // return that same holder.
        RuleCache ruleCache = rowStore.peekCell(row);
        if (ruleCache == null)
        {
            return null;
        }
        CellValueHolder holder = ruleCache.getRule(cellId);
        if (holder == null)
        {
            CellInfo cellInfo = columnList.findCell(cellId);
            if (cellInfo == null)
            {
                return null;
            }
            ElementInfo meta = controlInfo.getItem(cellId);
            if (meta == null)
            {
                return null;
            }
            holder = ruleCache.createRule(cellInfo);
            ruleCache.putRule(cellInfo.getName(), holder);
        }

        return holder;
    }

    public void setClear()
    {
        rowStore.removeFrom(0);
        postRefreshUi();
    }

    public void refillCellsFromColumns()
    {
        // Builds one new row with a holder for each distinct body cell name, since duplicate names
        // share one holder through the getRule check. The row is then appended after the current
        // last row.
        RuleCache ruleCache = new RuleCache();
        for (int c = 0; c < columnList.getColumnCount(); c++)
        {
            ColumnInfo column = columnList.getColumn(c);
            for (int r = 0; r < column.getBodyWidth(); r++)
            {
                CellInfo cell = column.getBodyCell(r);
                CellValueHolder holder = ruleCache.getRule(cell.getName());
                if (holder == null)
                {
                    holder = ruleCache.createRule(cell);
                    ruleCache.putRule(cell.getName(), holder);
                }
            }
        }

        rowStore.setCell(ruleCache, rowStore.getSize());

        postRefreshUi();
    }

    public void setCellData(String colName, int row, String data)
    {
        RuleCache ruleCache = rowStore.peekCell(row);
        // Writes to rows that do not exist are silently ignored.
        if (ruleCache == null)
        {
            return;
        }
        ruleCache.setRuleValue(colName, data);
        postRefreshUi();
    }

    public String getCellText(String cellId, int row)
    {
        CellValueHolder holder = findCellValue(cellId, row);
        if (holder == null)
        {
            return "";
        }

        if (holder.getFieldData() == null)
        {
            return "";
        }

        if (holder.getFieldData().strData == null)
        {
            return "";
        }

        return holder.getFieldData().strData;
    }

    public void setVisibleCol(int index, boolean enabled)
    {
        // After the visibility change, the header is laid out again and the adapter's view type is
        // bumped, so existing rows rebind with the new column set.
        columnList.setVisible(index, enabled);
        headerView.postHeaderLayout();
        headerView.setData(null, -1);
        gridAdapter.bumpViewType(true);
        postRefreshUi();
    }

}
