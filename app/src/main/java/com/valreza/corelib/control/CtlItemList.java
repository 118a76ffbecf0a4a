/*
 * Shows a scrollable list of item records and lets the form script filter, search, index and
 * select them. setFilterListData loads the master arrays for each market in the current set,
 * applies the filterSet rules and sorts the result into filteredItems and allItems.
 * setFilterSearch then either shows that list directly or starts a search over allItems; the
 * search result replaces filteredItems. Both paths end in setFilterList, which rebuilds
 * indexLabels, the adapter, the right index and the empty-list footer, in that order. Script
 * properties go through the static propGetters/propSetters maps that loadFunction fills by
 * reflection, so loadFunction must run before setProperty can reach anything. Markets related to
 * the world group use worldGroups and SearchListAdapterWorld instead of filteredItems.
 */
package com.valreza.corelib.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valreza.corelib.control.dragNdropList.OrderSettingItemList;
import com.valreza.corelib.control.grid.GridCell;
import com.valreza.corelib.control.grid.GridInfoStateComp;
import com.valreza.corelib.control.itemcode.PriorityAsyncTask;
import com.valreza.corelib.control.itemcode.SearchingCode;
import com.valreza.corelib.control.itemlist.OptionInfo;
import com.valreza.corelib.control.itemlist.RightIndexView;
import com.valreza.corelib.control.itemlist.SearchListAdapter;
import com.valreza.corelib.control.itemlist.SearchListAdapterWorld;
import com.valreza.corelib.data.DataManager;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.component.RowData;
import com.valreza.corelib.net.http.SubscriptionState;
import com.valreza.corelib.net.packet.AxisWindowManager;
import com.valreza.corelib.net.session.TesterSender;
import com.valreza.corelib.shared.Default;
import com.valreza.corelib.shared.InterestManager.IntrManager;
import com.valreza.corelib.shared.ItemMaster.ItemData;
import com.valreza.corelib.shared.ItemMaster.ItemMaster;
import com.valreza.corelib.shared.ItemMaster.Market;
import com.valreza.corelib.util.CtlStateDrawable;
import com.valreza.corelib.util.DrawUtil;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.form.ScriptObject;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.shared.data.UpdateDataInfo;

import java.lang.reflect.Method;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import net.meltelix.lib.__String;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As a FrameLayout, the control stacks its children: the list view, an optional header, a centered
 * index bubble and a right-edge index strip, each positioned by its own layout params. ICtlBase is
 * the contract the form engine uses to create, lay out, script and feed it.
 */
public class CtlItemList extends FrameLayout implements ICtlBase {

    /**
     * Type codes for isExistIntr in multi-select mode: DEFINE_MULTI_CHECK tests selectedCodes and
     * DEFINE_MULTI_STAR tests the values of tagIndexLabels.
     */
    public static final int DEFINE_MULTI_STAR = 1;
    public static final int DEFINE_MULTI_CHECK = 2;
    /**
     * Display styles stored in options.m_nDisplayType by setStyle. NORMAL loads the master and
     * applies search at init. HOME adds a header and reports a row count for the container height.
     * BLANK skips master loading; its rows are filled by addArrayData and shown by startList.
     */
    public static final int DEFINE_LIST_STYLE_NORMAL = 0;
    public static final int DEFINE_LIST_STYLE_HOME = 1;
    public static final int DEFINE_LIST_STYLE_BLANK = 2;
    private static final char latinExtra = '\u024c';
    /**
     * First precomposed Hangul syllable, U+AC00. (c - HANGUL_BASE) / (21 * 28) gives the leading
     * consonant index, because each initial covers 21 vowels times 28 finals, or 588 syllables.
     * For example, U+B098 minus U+AC00 is 1176, and 1176 / 588 = 2.
     */
    private static final char HANGUL_BASE = '\uAC00';
    /**
     * Ordered candidate section labels. setIndexMapByInitial scans them from the last matched
     * position and compares each one by its first character, upper-cased, with the first character
     * of an item name.
     */
    public static final String[] DIFENE_INDEX = {"", "", "", RowData.decodeText(""), ELEMENTS.decodeString(""), "", "",
            "", RowData.decodeText(""), ELEMENTS.decodeString(""), RowData.decodeText(""), ELEMENTS.decodeString(""),
            RowData.decodeText(""), ELEMENTS.decodeString(""), RowData.decodeText(""),
            ELEMENTS.decodeString(""), RowData.decodeText(""), ELEMENTS.decodeString(""),
            RowData.decodeText(""), ELEMENTS.decodeString(""), RowData.decodeText(""),
            ELEMENTS.decodeString(""), RowData.decodeText(""), ELEMENTS.decodeString(""), "",
            RowData.decodeText(""), "", "", ELEMENTS.decodeString(""), "", RowData.decodeText(""), "",
            ELEMENTS.decodeString(""), RowData.decodeText(""), "", "", "", "", ELEMENTS.decodeString(""),
            RowData.decodeText(""), ELEMENTS.decodeString(""), "", "", RowData.decodeText(""), "", ELEMENTS.decodeString(""),
            RowData.decodeText(""), ELEMENTS.decodeString(""), "", RowData.decodeText("")};
    /**
     * Indexed by the leading consonant index computed from HANGUL_BASE, then compared with the
     * first character of a DIFENE_INDEX label.
     */
    private static final char[] initialChars = {};
    /**
     * Static maps shared by every instance, keyed by script property name. loadFunction fills
     * them, and invokeSetter and invokeGetter look methods up here.
     */
    protected static Map<String, Method> propSetters = new HashMap();
    protected static Map<String, Method> propGetters = new HashMap();
    /**
     * Default event fired by the footer button when the config's button array has no second entry.
     */
    private final String reloadEventName = "masterReload";
    /**
     * Tags that let setFilterList find the footer message and button inside footerLayout with
     * findViewWithTag.
     */
    private String footerTextTag = "footerText";
    private String footerButtonTag = "footerButton";
    /**
     * Event triggered after an adapter is set, carrying the market and a row count, so the form
     * can size this control's container.
     */
    private final String containerHeightEvent = "setContainerHeight";
    private TopFramlayout headerLayout;

    private String ctlName;
    protected int cellHeight;
    /**
     * hadListIndex keeps the value of options.m_bShowListIndex that updateOutputData switches off;
     * searchResultData restores it for one market type.
     */
    private boolean enabled, visibleMarket, visibleSubMarket, hadListIndex;
    /**
     * Stays true until initWithXMLAttribute finishes. setMarketType uses it to skip reloading the
     * list during init, because init loads the list itself afterwards.
     */
    private boolean firstRun = true;
    private OptionInfo options;
    private Market market;

    /**
     * Sizes in design units, converted once to pixels in initDefaults; widths use axis 1 and
     * heights axis 0.
     */
    private int countWidth = 60, countHeight = 60, sectionHeight = 60, indexWidth = 30, lineSpacing = 3,
            emptyTextWidth = 150, searchBoxHeight = 32, listMargin = 20;
    /**
     * tagStartIndex comes from a search result map and is -1 when the result has none. searchCount
     * is handed to each SearchingCode and stays -1 unless setSearchInputWithCount sets it.
     */
    private int headerHeight = 45, listCount, maxRows = 1000, tagStartIndex = -1, searchCount = -1, selectIndexState;
    /**
     * sectionPrefix is the label that the partial-match and tag index modes place in indexLabels.
     * selectRowName is the name of the row last tapped in single-select mode.
     */
    private String sectionPrefix = "", sectionTitle = "", selectRowName = "";
    /**
     * searchKeyword is the text last requested by the script. searchInput, below, is the text last
     * sent to a search. A search result is applied only while the two are equal.
     */
    private String searchKeyword = "";
    private boolean useSearchEvent;
    private String searchInput = "";
    private FormManager formManager;
    private ControlManager controlManager;
    /**
     * filteredItems is what the adapter shows. allItems is the unfiltered set that searches run
     * over; both are replaced together when the master data is reloaded.
     */
    private ArrayList<ItemData> filteredItems, allItems;
    /**
     * indexLabels maps a row position in filteredItems to the section label shown at that row.
     * tagIndexLabels maps a position to a keyword from setStarData.
     */
    private HashMap<Integer, String> indexLabels, tagIndexLabels;
    /**
     * selectedCodes allows constant-time membership checks. selectedNames holds the same strings
     * in selection order and is what fireSelectEvent joins.
     */
    private HashSet<String> selectedCodes;
    private ArrayList<String> selectedNames, tagKeywords;
    private ListView listView;
    private TextView selectIndexLabel;
    private RightIndexView rightIndexView;
    private Context context;

    private LAYOUT layout;
    private MarginLayoutParams marginParams;

    /**
     * When worldMode is on and worldGroups exists, setFilterList and startList show the grouped
     * rows built by buildWorldGroups instead of filteredItems.
     */
    private boolean worldMode;
    private ArrayList<HashMap<String, Object>> worldGroups;

    protected boolean isaEnabled;
    /**
     * Keyed by market string; the per-market map is handed to SearchingCode along with each query.
     */
    private HashMap<String, HashMap<String, ArrayList<ItemData>>> searchCache = new HashMap();
    private String lastSearchQuery = "";
    private SearchingCode mSearchingCode;
    private Handler handler = null;
    private LinearLayout footerLayout;
    /**
     * Rules applied in setFilterListData. An entry containing the separator is a key/value test on
     * an item field; any other entry is a single-field test.
     */
    private HashSet<String> filterSet = new HashSet<String>();
    /**
     * Row and column separators used by buildCodeBaseString and buildCodeIssuerString.
     */
    String rowSeparator = "\r\n";
    String columnSeparator = "";
    /**
     * trInfo locates the field that supplies item codes and trInfoSecond the field that supplies
     * item names in updateOutputData. Both come from XML attributes, and both must be set for that
     * method to build any rows.
     */
    private TRInfo trInfo;
    private TRInfo trInfoSecond;

    /**
     * Registers one script object class from a JSON description. It resolves the class, counts the
     * property accessors and events to size the registration, then registers each one between
     * begin and end calls. Getter and setter Methods are also cached in the static maps that
     * invokeGetter and invokeSetter use. Any exception is printed and the remaining steps are
     * skipped.
     */
    public static void loadFunction(ScriptObject so, JSONObject funcTobe) {
        try {

            int objectId = funcTobe.getInt(ELEMENTS.decodeString(""));
            String objectName = funcTobe.getString("name"); //$NON-NLS-1$
            Object classType = funcTobe.get(RowData.decodeText(""));

            Class<?> clazz = null;
            // In the array form, candidate class names are tried in order and the first one that
            // loads wins. Load failures are swallowed, so clazz stays null if no candidate loads.
            if (classType instanceof JSONArray) {
                String packageName = funcTobe.getString(ELEMENTS.decodeString(""));

                JSONArray classNameArr = (JSONArray) classType;
                for (int i = 0; i < classNameArr.length(); i++) {
                    String className = classNameArr.getString(i);

                    try {
                        clazz = Class.forName(packageName + RowData.decodeText("") + className);
                        break;
                    } catch (Exception e) {
                    }
                }
            } else if (classType instanceof String) {
                String packageName = funcTobe.getString(ELEMENTS.decodeString(""));
                String className = (String) classType;
                clazz = Class.forName(packageName + RowData.decodeText("") + className);

            } else {
                throw new IllegalArgumentException(ELEMENTS.decodeString(""));
            }

            JSONArray funcProperties = funcTobe.optJSONArray(RowData.decodeText(""));
            JSONArray eventProperties = funcTobe.optJSONArray(ELEMENTS.decodeString(""));
            // The size starts with the number of events and adds one for each get flag and one for
            // each set flag. For example, two events plus one property with both flags give 4.
            int maxcount = (eventProperties != null) ? eventProperties.length() : 0;
            if (funcProperties != null) {
                for (int i = 0; i < funcProperties.length(); i++) {
                    JSONObject propertyTobe = funcProperties.getJSONObject(i);
                    boolean get = propertyTobe.optBoolean(RowData.decodeText(""), false);
                    boolean set = propertyTobe.optBoolean(ELEMENTS.decodeString(""), false);

                    if (get) {
                        maxcount++;
                    }
                    if (set) {
                        maxcount++;
                    }
                }
            }

            // begin has to come before every add call and is closed by the end call at the bottom,
            // all with the same objectId.
            so.beginRegMetaExtObject(objectId, objectName, maxcount);

            String getMethodName = null;
            String setMethodName = null;
            if (funcProperties != null) {
                for (int i = 0; i < funcProperties.length(); i++) {
                    JSONObject propertyTobe = funcProperties.getJSONObject(i);
                    String propertyName = propertyTobe.getString(RowData.decodeText(""));
                    boolean get = propertyTobe.optBoolean(ELEMENTS.decodeString(""), false);
                    boolean set = propertyTobe.optBoolean(RowData.decodeText(""), false);
                    String getAccessModifier = ELEMENTS.decodeString("");
                    String setAccessModifier = RowData.decodeText("");

                    // A getter is looked up by prefix plus property name with no parameters. A
                    // setter takes a single String, which matches invokeSetter passing the
                    // property value string.
                    if (get) {
                        getMethodName = ELEMENTS.decodeString("") + propertyName;
                        getAccessModifier = ""; //$NON-NLS-1$
                        CtlItemList.propGetters.put(propertyName, clazz.getMethod(getMethodName));
                    } else {
                        getMethodName = null;
                    }
                    if (set) {
                        setMethodName = RowData.decodeText("") + propertyName;
                        setAccessModifier = ""; //$NON-NLS-1$ 
                        CtlItemList.propSetters.put(propertyName,
                                clazz.getMethod(setMethodName, String.class));
                    } else {
                        setMethodName = null;
                    }
                    // Each property is registered even when it has no get or set flag; the missing
                    // accessor names are then null.
                    so.addRegMetaExtObject(objectId, propertyName, clazz, getMethodName, setMethodName,
                            getAccessModifier, setAccessModifier, true);
                }
            }
            // Events are registered with no accessor names; the pre and post event names take the
            // accessor-modifier slots.
            if (eventProperties != null) {
                for (int i = 0; i < eventProperties.length(); i++) {
                    JSONObject propertyTobe = eventProperties.getJSONObject(i);
                    String propertyName = propertyTobe.getString(ELEMENTS.decodeString(""));
                    String preEventName = propertyTobe.getString(RowData.decodeText(""));
                    String postEventName = propertyTobe.getString(ELEMENTS.decodeString(""));
                    boolean isNeedContext = propertyTobe.getBoolean(RowData.decodeText(""));

                    so.addRegMetaExtObject(objectId, propertyName, clazz, null, null, preEventName, postEventName,
                            isNeedContext);
                }
            }
            so.endRegMetaExtObject(objectId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The list view is not built here; setMarketType or startList creates it later, so methods
     * that touch listView check it for null.
     */
    public CtlItemList(Context context, FormManager formMgr, ControlManager controlMgr) {
        super(context);
        this.context = context;
        formManager = formMgr;
        controlManager = controlMgr;
        layout = new LAYOUT(formMgr);
        initDefaults();
    }

    /**
     * Only the HOME style shows a count, and headerLayout exists only after initWithXMLAttribute
     * has run with that style.
     */
    public void setListCount(int count, int cnt) {
        listCount = count;

        if(options.m_nDisplayType != DEFINE_LIST_STYLE_HOME) {
        } else {

            headerLayout.setCount(cnt +"");
        }
    }

    /**
     * Converts the design sizes to pixels, enables every default option, creates the empty
     * collections and binds handler to the constructing thread's looper. It runs once from the
     * constructor, before any property is set.
     */
    private void initDefaults() {
        countWidth = Util.calcMainResize(countWidth, 1);
        countHeight = Util.calcMainResize(countHeight, 0);
        sectionHeight = Util.calcMainResize(sectionHeight, 0);
        indexWidth = Util.calcMainResize(indexWidth, 0);
        lineSpacing = Util.calcMainResize(lineSpacing, 0);
        emptyTextWidth = Util.calcMainResize(emptyTextWidth, 1);
        searchBoxHeight = Util.calcMainResize(searchBoxHeight, 0);
        listMargin = Util.calcMainResize(listMargin, 0);
        options = new OptionInfo(true, true, true, true, false, false, false, false, false, false);
        indexLabels = new HashMap<Integer, String>();
        selectedCodes = new HashSet<String>();
        selectedNames = new ArrayList<String>();
        tagIndexLabels = new HashMap<Integer, String>();
        tagKeywords = new ArrayList<String>();
        market = new Market();
        worldMode = false;
        handler = new Handler();
        setBackgroundColor(ResourceManager.getColor(16));
    }

    /**
     * Clears the labels first, so an empty list or missing options leaves no labels. With no
     * search keyword it builds initial-letter labels, but only when the list index is shown. With
     * a keyword it builds partial-match labels, or tag labels if partial match is off.
     */
    private void updateIndexMap() {
        if (indexLabels != null) {
            indexLabels.clear();
        }
        if (filteredItems == null || filteredItems.size() == 0) {
            return;
        }
        if (options == null) {
            return;
        }

        if (Util.isEmptyString(searchKeyword)) {

            if (options.m_bShowListIndex) {
                setIndexMapByInitial();
            }
        } else {

            if (options.m_bSameSearch) {
                setIndexMapByPartialMatch();
            } else if (options.m_bTagSearch) {
                setIndexMapByTag();
            }
        }
    }

    /**
     * Puts each label on the first row it matches and uses each label at most once. prevIdx
     * resumes the scan at the last matched label, so the list is expected to be sorted by name.
     * Rows of world-stock markets are labelled by the second character of their code instead.
     */
    private void setIndexMapByInitial() {
        int prevIdx = 0;
        String prevInitial = ""; //$NON-NLS-1$
        for (int i = 0; i < filteredItems.size(); ++i) {
            ItemData data = filteredItems.get(i);

            if (!market.isRelatedTo(Market.stockWorld())) {

                char c = data.getName().charAt(0);
                // For a Hangul name, the row is skipped when its leading consonant already has a
                // label.
                if (c >= HANGUL_BASE && c <= '힣') {
                    int initialIndex = (c - HANGUL_BASE) / (21 * 28);

                    if (indexLabels.containsValue(String.valueOf(initialChars[initialIndex]))) {
                        continue;
                    }
                }
                for (int j = prevIdx; j < DIFENE_INDEX.length; ++j) {
                    String initial = DIFENE_INDEX[j];

                    // containsValue makes sure a label appears only once in the map.
                    if (!indexLabels.containsValue(initial)) {

                        if (initial.toUpperCase().charAt(0) == data.getName().charAt(0)) {

                            indexLabels.put(i, initial);
                            prevIdx = j;
                            break; // 일치하면 Break
                        } else {

                            // When there is no direct character match, the label is compared with
                            // the name's Hangul initial. A non-Hangul character gives a negative
                            // or out-of-range index, which the bounds check skips.
                            c = data.getName().charAt(0);
                            int initialIndex = (c - HANGUL_BASE) / (21 * 28);

                            if (initialChars.length > initialIndex && initialIndex >= 0) {
                                if (initial.toUpperCase().charAt(0) == (initialChars[initialIndex])) {

                                    indexLabels.put(i, initial);
                                    prevIdx = j;
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {

                // A new label starts each time the second code character changes. For example,
                // codes xAB, xAC, xBD put label A at row 0 and label B at row 2. Codes of one
                // character get no label.
                String code = data.getCode();
                if (code.length() > 1) {
                    String initial = code.substring(1, 2);
                    if (!prevInitial.equals(initial)) {
                        indexLabels.put(i, initial);
                        prevInitial = initial;
                    }
                }
            }
        }
    }

    /**
     * Moves rows whose name contains searchInput, ignoring case, to the front by swapping, then
     * places sectionPrefix at the first non-matching row. Example: [X, Ab, Y, ab] with "ab": at
     * i=1, swap 0 and 1 and key becomes 1; at i=3, swap 1 and 3 and key becomes 2. The result is
     * [Ab, ab, Y, X] with the label at 2. The swaps also reorder the non-matching rows.
     */
    private void setIndexMapByPartialMatch() {
        if (searchInput.isEmpty()) {
            return;
        }
        int key = 0;
        for (int i = 0; i < filteredItems.size(); i++) {
            ItemData data = filteredItems.get(i);

            if (data.getName().toLowerCase().indexOf(searchInput.toLowerCase()) != -1) {
                Collections.swap(filteredItems, key, i);
                key++;
            }
        }
        indexLabels.put(key, sectionPrefix);
    }

    /**
     * The label is sectionPrefix plus the search text with the first match of a pattern removed.
     * It goes at tagStartIndex from the last search result, which is -1 when that result carried
     * none.
     */
    private void setIndexMapByTag() {
        String indexLabel = sectionPrefix + searchInput.replaceFirst(RowData.decodeText("")
                , ""); //$NON-NLS-1$ //$NON-NLS-2$
        indexLabels.put(tagStartIndex, indexLabel);
    }

    /**
     * The header is 360 by headerHeight design units, converted with setFLayoutParams and placed
     * at the top-left of this control.
     */
    private void addHeaderLayout() {

        headerLayout = new TopFramlayout(context);
        headerLayout.setLayoutParams(setFLayoutParams(360, headerHeight, 0, 0));

        addView(headerLayout);
    }

    /**
     * Replaces any previous list view. The footer must be attached before the view is added and
     * before an adapter is set, and the list is added last.
     */
    private void createListView() {
        if (listView != null) {
            removeView(listView);
        }

        listView = new ListView(context);
        listView.setScrollContainer(false);
        listView.setScrollingCacheEnabled(false);

        listView.setDividerHeight(Util.getY(0));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A footer added with addFooterView(view) has null data, so a tap on the footer
                // returns here.
                Object obj = parent.getAdapter().getItem(position);
                if (obj == null) {
                    return;
                }
                ItemData data = (ItemData) obj;

                // Single select records the name and fires the control's event with the row's
                // market and code. Multi-select toggles the row's selection instead.
                if (formManager != null && !options.m_bMultiSelect) {
                    selectRowName = data.getName();
                    String marketText = data.m_market != null ? data.m_market.toString() : ""; //$NON-NLS-1$
                    formManager.fireEvent(controlManager.getFullEventCtlName(getCtlName()), CtlTableCell.decodeString(""), AxisWindowManager.decodeString(""), String
                            .format(CtlTableCell.decodeString(""),
                                    marketText, data.getCode()));
                } else if (formManager != null && options.m_bMultiSelect) {
                    SearchListAdapter adapter;
                    // With a footer attached, ListView wraps the adapter in a
                    // HeaderViewListAdapter, so it is unwrapped to reach the SearchListAdapter to
                    // redraw.
                    if (parent.getAdapter() instanceof HeaderViewListAdapter) {
                        adapter = (SearchListAdapter) ((HeaderViewListAdapter) parent
                                .getAdapter()).getWrappedAdapter();
                    } else {
                        adapter = (SearchListAdapter) parent.getAdapter();
                    }
                    // The selection key combines code and cdSect with the same format isExistIntr
                    // uses, so check marks drawn by the adapter agree with selectedCodes.
                    String selectedCode = String.format(AxisWindowManager.decodeString(""), data.getCode(), data.getCdSect());
                    if (selectedCodes.contains(selectedCode)) {
                        setSelectCode(position, selectedCode, false);
                    } else {
                        setSelectCode(position, selectedCode, true);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        if (options.m_bShowMarket) {

            createFooter();
        }
        addView(listView);
    }

    /**
     * Builds the empty-list footer from the mainInfo.itemListInfo config. If a nested message
     * object exists, the message and a button array come from it; otherwise the message and button
     * label are read directly from itemListInfo. The button array is read as label, event name,
     * text color, border color and background color, each a ResourceManager color index.
     */
    private void createFooter() {
        Default option = Default.getInstance(context);
        JSONObject config = (JSONObject) option.get("mainInfo"); //$NON-NLS-1$
        JSONObject itemListInfo = config.optJSONObject("itemListInfo"); //$NON-NLS-1$

        // 목록이 비어 있는 경우 메시지
        String defaultMessage = ELEMENTS.decodeString(""); //$NON-NLS-1$
        // At this point eventName holds the empty-list message text; it is reused for the button's
        // event name further down.
        String eventName = RowData.decodeText("");
        JSONArray buttonInfo = null;
        if (itemListInfo != null) {
            JSONObject emptyMsg = itemListInfo.optJSONObject(ELEMENTS.decodeString(""));
            if (emptyMsg != null) {
                eventName = emptyMsg.optString(RowData.decodeText(""));
                buttonInfo = emptyMsg.optJSONArray(ELEMENTS.decodeString(""));
            } else {

                eventName = itemListInfo.optString(RowData.decodeText(""));
                defaultMessage = itemListInfo.optString(ELEMENTS.decodeString(""));
            }
        }


        LinearLayout footer = new LinearLayout(context);
        footer.setOrientation(LinearLayout.VERTICAL);
        footer.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams param;


        param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        param.topMargin = Util.getY(60);

        TextView footerText = new TextView(context);
        footerText.setTag(footerTextTag);
        footerText.setTextColor(ResourceManager.getColor(8));
        footerText.setGravity(Gravity.CENTER);

        footerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(0));
        footerText.setTypeface(ResourceManager.getFont());
        footerText.setText(eventName);
        footerText.setLineSpacing(lineSpacing, 1);
        footerText.setCompoundDrawablesWithIntrinsicBounds(null, ResourceManager.getSingleImage("ctl_img_emplty_icon.png"), null, null);
        footerText.setCompoundDrawablePadding(Util.getY(12));
        footer.addView(footerText, param);


        // The defaults are the reload event with color indexes 6 for text, 16 for border and 19
        // for background; a longer button array overrides them entry by entry.
        eventName = reloadEventName;
        int borderColor = 16;
        int bgColor = 19;
        int txtColor = 6;

        if (buttonInfo != null) {

            if (buttonInfo.length() > 0) {
                defaultMessage = buttonInfo.optString(0);
            }
            if (buttonInfo.length() > 1) {
                eventName = buttonInfo.optString(1);
            }
            if (buttonInfo.length() > 2) {
                txtColor = buttonInfo.optInt(2);
            }
            if (buttonInfo.length() > 3) {
                borderColor = buttonInfo.optInt(3);
            }
            if (buttonInfo.length() > 4) {
                bgColor = buttonInfo.optInt(4);
            }
        }


        // The pressed look scales the border and fill colors to 80% with rateRGB and pairs that
        // with the normal drawable in the state drawable.
        Drawable borderNormal = DrawUtil.getRoundRectBorder(0, ResourceManager.getColor(borderColor), ResourceManager.getColor(bgColor), 1);

        Drawable borderPrs = DrawUtil.getRoundRectBorder(0, DrawUtil.rateRGB(ResourceManager.getColor(borderColor), 0.8f), DrawUtil.rateRGB(ResourceManager.getColor(bgColor), 0.8f), 1);


        CtlStateDrawable snapshotWarningSD = new CtlStateDrawable();
        snapshotWarningSD.setDrawable(borderPrs, borderNormal, borderPrs);


        param = new LinearLayout.LayoutParams(Util.getY(320), Util.getY(40));
        param.topMargin = Util.getY(20);
        param.bottomMargin = Util.getY(20);

        RelativeLayout footButton = new RelativeLayout(context);
        footButton.setTag(footerButtonTag);
        footButton.setClickable(true);
        footButton.setPadding(Util.getX(12), Util.getY(0), Util.getX(12), Util.getY(0));
        footButton.setBackgroundDrawable(snapshotWarningSD);
        footButton.setGravity(Gravity.CENTER);
        footer.addView(footButton, param);


        TextView buttonText = new TextView(context);
        buttonText.setText(defaultMessage);
        buttonText.setSingleLine(true);
        buttonText.setTypeface(ResourceManager.getFontMedium());
        buttonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(0));
        buttonText.setTextColor(ResourceManager.getColor(txtColor));
        buttonText.setGravity(Gravity.CENTER);


        buttonText.setCompoundDrawablesWithIntrinsicBounds(ResourceManager.getSingleImage("ctl_icons_16_stroke_refresh.png"), null, null, null);

        buttonText.setCompoundDrawablePadding(Util.getX(4));
        buttonText.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        footButton.addView(buttonText, textParam);

        // eventName is reassigned above, so it is not effectively final; the anonymous listener
        // needs this final copy to capture it.
        final String eventName2 = eventName;
        footButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (formManager != null) {
                    formManager.triggerEvent("", eventName2, ""); //$NON-NLS-1$
                }
            }
        });

        // footerLayout is kept so setFilterList can switch between the message and the button
        // width; footer dividers are turned off.
        footerLayout = footer;
        listView.setFooterDividersEnabled(false);
        listView.addFooterView(footerLayout);
    }

    private void addSelectedCode(Integer pos, String code) {
        selectedCodes.add(code);
        selectedNames.add(code);
    }

    /**
     * Every occurrence is removed from selectedNames, so the list never keeps a code that is no
     * longer in selectedCodes.
     */
    private void removeSelectedCode(Integer pos, String code) {
        if (selectedCodes.contains(code)) {
            selectedCodes.remove(code);
        }

        for (int i = selectedNames.size() - 1; i >= 0; i--) {
            if (selectedNames.get(i).equals(code)) {
                selectedNames.remove(i);
            }
        }
    }

    /**
     * Joins selectedNames with the separator, with none after the last entry; for example A and B
     * give A, separator, B. It fires the control's event with the toggled code and the joined
     * list.
     */
    private void fireSelectEvent(String selectCode) {
        StringBuffer compareCode = new StringBuffer();
        for (int index = 0; index < selectedNames.size(); index++) {
            compareCode.append(selectedNames.get(index));

            if (index != selectedNames.size() - 1) {
                compareCode.append(RowData.decodeText("")); //$NON-NLS-1$
            }
        }
        formManager.fireEvent(controlManager.getFullEventCtlName(getCtlName()), ELEMENTS.decodeString(""),
                RowData.decodeText(""), String.format(ELEMENTS
                        .decodeString(""), selectCode, compareCode.toString()));
    }

    /**
     * Adds or removes the code and then always fires the selection event, including when the
     * selection did not change.
     */
    public void setSelectCode(int pos, String code, boolean isSelect) {
        if (isSelect) {
            addSelectedCode(pos, code);
        } else {
            removeSelectedCode(pos, code);
        }
        fireSelectEvent(code);
    }

    /**
     * Fires the item-select event with market and code; formManager must be set.
     */
    public void onSelectItemCode(String markt, String code) {

        formManager.fireEvent(controlManager.getFullEventCtlName(getCtlName()), RowData.decodeText(""),
                ELEMENTS.decodeString(""), String
                        .format(RowData.decodeText(""), markt, code));
    }

    /**
     * Returns the field itself, so callers see, and can change, the list this control updates.
     */
    public ArrayList<String> getSelectedItems() {
        return selectedNames;
    }

    /**
     * Always drops the old index view first. A new one is built only when there is no search
     * keyword, the style is not HOME and the right index is enabled. Its left margin is the full
     * design width minus its own width, so it sits on the right edge; for example, a 720 px width
     * and a 60 px index give a margin of 660.
     */
    private void rebuildRightIndex() {
        if (rightIndexView != null) {
            rightIndexView.removeAllViews();
            if (rightIndexView.getParent() != null) {
                ((ViewGroup) rightIndexView.getParent()).removeView(rightIndexView);
            }
            rightIndexView = null;
        }
        if (!TextUtils.isEmpty(searchKeyword)) {
            return;
        }
        if (options.m_nDisplayType == DEFINE_LIST_STYLE_HOME) {
            return;
        }
        if (!options.m_bShowRightIndex) {
            return;
        }
        rightIndexView = new RightIndexView(context, filteredItems, indexLabels, listView, this);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(rightIndexView.getCalcWidth(), LayoutParams.MATCH_PARENT);
        int rightmargin = Util.calcMainResize(360, 1) - rightIndexView.getCalcWidth();
        param.leftMargin = rightmargin;
        addView(rightIndexView, param);
    }

    /**
     * A centered bubble, hidden until showSelectIndexIcon shows and fades it.
     */
    private void addSelectIndexLabel() {
        selectIndexLabel = new TextView(context);

        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(countWidth, countHeight, Gravity.CENTER);
        selectIndexLabel.setLayoutParams(param);
        selectIndexLabel.setPadding(0, 0, 0, 0);
        int color = ResourceManager.getColor(310);
        Drawable bg = DrawUtil.getRoundRectBorder(Util.getX(4), color, color, 0);
        selectIndexLabel.setBackgroundDrawable(bg);
        selectIndexLabel.setGravity(Gravity.CENTER);
        selectIndexLabel.setTextColor(ResourceManager.getColor(256));
        selectIndexLabel.setVisibility(View.GONE);

        selectIndexLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(6));
        selectIndexLabel.setTypeface(ResourceManager.getFontMedium());
        addView(selectIndexLabel);
    }

    /**
     * Builds a new adapter over the given list and labels, carrying the current cellHeight. Only
     * the HOME style then reports its row count, capped at 4: nine items give 4 and two items give
     * 2. The section title is appended when one is set.
     */
    private void setListAdapter(ArrayList<ItemData> data) {
        if (listView == null) {
            return;
        }
        if (data == null) {
            return;
        }
        SearchListAdapter adapter = new SearchListAdapter(context, data, indexLabels, options, this);
        adapter.setCellHeight(cellHeight);

        listView.setFocusable(false);
        listView.setAdapter(adapter);

        if (options.m_nDisplayType != DEFINE_LIST_STYLE_HOME) ;
        else {
            int count = data.size() < 4 ? data.size() : 4;
            String param =
                    String.format(ELEMENTS.decodeString(""), getMarketString(), count);

            if (!Util.isEmptyString(sectionTitle)) {
                param = String.format(RowData.decodeText(""), param, sectionTitle);
            }

            formManager.triggerEvent("", containerHeightEvent, param);
        }
    }

    /**
     * The world adapter always reports the market string followed by the group count, whatever the
     * display style.
     */
    private void setListAdapterWorld(ArrayList<HashMap<String, Object>> data) {
        if (listView == null) {
            return;
        }

        SearchListAdapterWorld adapter = new SearchListAdapterWorld(context, data, options, this);

        listView.setFocusable(false);
        listView.setAdapter(adapter);

        String param = getMarketString() + "" + data.size();
        formManager.triggerEvent("", containerHeightEvent, param);
    }

    /**
     * Position getters read LAYOUT directly. Each setter stores the new value and reapplies the
     * layout for the screen type formManager reports, so formManager must be set.
     */
    @Override
    public int getLeftPos() {
        return layout.getPos(LAYOUT.LEFT);
    }

    private String getLeftString() {
        return String.format(RowData.decodeText(""),
                (layout.getPosV(LAYOUT.LEFT)));
    }

    @Override
    public void setLeftPos(String s) {
        layout.setPos(LAYOUT.LEFT, s);
        setLayout(formManager.getScreenType());
    }

    @Override
    public int getTopPos() {
        return layout.getPos(LAYOUT.TOP);
    }

    private String getTopString() {
        return String.format(ELEMENTS.decodeString(""),
                (layout.getPosV(LAYOUT.TOP)));
    }

    @Override
    public void setTopPos(String s) {
        layout.setPos(LAYOUT.TOP, s);
        setLayout(formManager.getScreenType());
    }

    @Override
    public int getWidthVal() {
        return layout.getPos(LAYOUT.WIDTH);
    }

    private String getWidthString() {
        return String.format(RowData.decodeText(""),
                (layout.getPosV(LAYOUT.WIDTH)));
    }

    @Override
    public void setWidthVal(String s) {
        layout.setPos(LAYOUT.WIDTH, s);
        setLayout(formManager.getScreenType());
    }

    @Override
    public int getHeightVal() {
        return layout.getPos(LAYOUT.HEIGHT);
    }

    private String getHeightString() {
        return String.format(ELEMENTS.decodeString(""),
                (layout.getPosV(LAYOUT.HEIGHT)));
    }

    @Override
    public void setHeightVal(String s) {
        layout.setPos(LAYOUT.HEIGHT, s);
        setLayout(formManager.getScreenType());
    }

    @Override
    public boolean isVisible() {
        return layout.isVisible();
    }

    private String getVisibleString() {
        if (layout.isVisible()) {
            return ""; //$NON-NLS-1$
        } else {
            return ""; //$NON-NLS-1$
        }
    }

    @Override
    public void setVisible(String c) {
        layout.setVisible(c);
        layout.changeVisible(this, formManager.getScreenType());
    }

    /**
     * Index 0 is the vertical layout and index 1 the horizontal one. The view is hidden when it is
     * not visible for that orientation; these methods never make it visible again.
     */
    @Override
    public void setLayoutVert(String vert) {
        layout.setLayoutProps(vert, 0);
        if (!layout.m_isVisible[0]) {
            setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setLayoutHorz(String horz) {
        layout.setLayoutProps(horz, 1);
        if (!layout.m_isVisible[1]) {
            setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setLayout(int mode) {
        layout.changeLayout(this, mode);
    }

    /**
     * Only the exact value __String._1_ enables clicks; any other string disables them.
     */
    private void setEnable(String s) {
        enabled = s.equals(__String._1_);
        setClickable(enabled);
    }

    @Override
    public String getControlType() {
        return "ITEMLIST";
    }

    @Override
    public String getCtlName() {
        return ctlName;
    }

    @Override
    public void setCtlName(String name) {
        ctlName = name;
    }

    @Override
    public String getCaption() {
        return null;
    }

    @Override
    public void setCaption(String caption) {
    }

    @Override
    public String getDisplayCaption() {
        return null;
    }

    @Override
    public int getControlID() {
        return 41;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Goes through the reflected getter; an unknown name makes invokeGetter fail internally and
     * return the empty string.
     */
    @Override
    public String getProperty(String name) {
        return invokeGetter(name, (Object[]) null);
    }

    /**
     * Null names are ignored here, and names with no registered setter are ignored in
     * invokeSetter.
     */
    @Override
    public void setProperty(String name, String value) {
        if (name != null) {
            invokeSetter(name, value);
        }
    }

    @Override
    public void initProperty(String name, String value) {
        if (name != null) {
            setProperty(name, value);
        }
    }

    @Override
    public boolean updateInputData(UpdateDataInfo info) {
        return false;
    }

    @Override
    public void updateRealData(UpdateDataInfo data) {
    }

    /**
     * Rebuilds the list from a data response. It resets scroll and clears the current rows first,
     * then stops if there is no data manager, no row or a missing TRInfo. Otherwise row i becomes
     * an ItemData with the code and name read from the fields those TRInfo objects locate, tagged
     * with the current market. It returns false on every path.
     */
    @Override
    public boolean updateOutputData(UpdateDataInfo data) {
        if (listView != null) {
            listView.setSelectionFromTop(0, 0);
        }
        if (filteredItems != null) {
            filteredItems.clear();
        }
        DataManager dataMgr = formManager.getDataManager();
        if (dataMgr == null) {
            return false;
        }
        if (data == null || data.nCount < 1) {
            return false;
        }

        if (trInfo == null || trInfoSecond == null) {
            return false;
        }

        ItemData temp;

        ArrayList<ItemData> newFilteredItems = new ArrayList<ItemData>();

        for (int i = 0; i < data.nCount; i++) {
            String itemCode = "";
            String itemName = "";
            if (trInfo != null) {
                // When the response's tran and block do not match the TRInfo, findIndex gives null
                // and the code or name stays empty.
                TRInfo.TRBlockField field = trInfo.findIndex(data.nTranIndex, data.nBlockIndex);
                if (field != null) {
                    itemCode = dataMgr.getFieldData(false, i, field.trIndex, field.blockIndex,
                            field.fieldIndex);
                }
            }

            if (trInfoSecond != null) {
                TRInfo.TRBlockField field = trInfoSecond.findIndex(data.nTranIndex, data.nBlockIndex);
                if (field != null) {
                    itemName = dataMgr.getFieldData(false, i, field.trIndex, field.blockIndex,
                            field.fieldIndex);
                }
            }

            temp = new ItemData(market, itemCode, itemName);
            newFilteredItems.add(temp);
        }
        // Both lists get the response rows, so a later search runs over them too. The list index
        // is saved and switched off before the refresh.
        filteredItems = new ArrayList<ItemData>(newFilteredItems);
        allItems = new ArrayList<ItemData>(filteredItems);
        hadListIndex = options.m_bShowListIndex;
        options.m_bShowListIndex = false;
        setFilterList();
        return false;
    }

    /**
     * Requires m_market to be non-null; it is true when the market set contains any one of three
     * names.
     */
    public static boolean isUSMarket(ItemData item) {
        return item.m_market.m_set.contains(RowData.decodeText("")) || item.m_market
                .m_set.contains(ELEMENTS.decodeString("")) || item.m_market.m_set.contains(RowData.decodeText(""));
    }

    /**
     * Attributes are handled in XML order. Two name fragments create the TRInfo objects, and every
     * other attribute goes to a reflected setter, which is how style and market get set. The HOME
     * block reads listView's layout params, so setMarketType must already have created the list
     * view. firstRun is cleared last so that setMarketType calls during parsing do not reload.
     */
    @Override
    public boolean initWithXMLAttribute(TBXML tbxml, TBXML.TBXMLElement element) {
        for (TBXML.TBXMLAttribute attr = element.firstAttribute; attr != null; attr = attr.next) {
            String attrName = tbxml.attributeName(attr);
            String attrValue = tbxml.attributeValue(attr);
            if (attrName.contains(ELEMENTS.decodeString(""))) {

                trInfo = new TRInfo(attrValue, false);
            } else if (attrName.contains(RowData.decodeText(""))) {

                trInfoSecond = new TRInfo(attrValue, false);
            } else {
                initProperty(tbxml.attributeName(attr), tbxml.attributeValue(attr));
            }
        }
        for (TBXML.TBXMLElement childElm = element.firstChild; childElm != null; childElm = childElm.nextSibling) {
        }

        if (options.m_nDisplayType == DEFINE_LIST_STYLE_HOME) {
            addHeaderLayout();
            headerLayout.setTitle(market);

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) listView.getLayoutParams();
            // The list is shortened by the scaled header height and pushed down by the same amount
            // so the header sits above it.
            params.height = getHeightVal() - setRatioY(headerHeight);
            params.topMargin = setRatioY(headerHeight);
            listView.setLayoutParams(params);
        }

        // BLANK style starts with an empty list and waits for addArrayData; NORMAL also applies
        // the current search or shows the full list.
        if (options.m_nDisplayType != DEFINE_LIST_STYLE_BLANK) {
            setFilterListData();
            if (options.m_nDisplayType == 0) {
                setFilterSearch();
            }
        } else {
            filteredItems = new ArrayList<ItemData>();
        }
        firstRun = false;
        return true;
    }

    @Override
    public void initAfterCreate() {
        connectDataInfo();
    }

    /**
     * Registers this control as the receiver for both TRInfo objects, after creation, so
     * updateOutputData can be called with their data.
     */
    public void connectDataInfo() {
        if (formManager != null) {
            DataManager dataMgr = formManager.getDataManager();
            if (trInfo != null) {
                trInfo.connectDataInfo(dataMgr, this);
            }
            if (trInfoSecond != null) {
                trInfoSecond.connectDataInfo(dataMgr, this);
            }
        }
    }

    @Override
    public void initDone() {
    }

    @Override
    public void reloaded() {
    }

    /**
     * The params are created on the first call with the width and height of that moment. Later
     * calls only refresh the left and top margins.
     */
    @Override
    public ViewGroup.MarginLayoutParams getParams() {
        if (marginParams == null) {
            marginParams = new FixedLayout.LayoutParams(layout.getPos(LAYOUT.WIDTH), layout.getPos(LAYOUT.HEIGHT));
        }
        marginParams.setMargins(layout.getPos(LAYOUT.LEFT), layout.getPos(LAYOUT.TOP), 0, 0);
        return marginParams;
    }

    /**
     * Only runs when auto-resize is on, and uses formManager's screen type rather than the
     * screenType argument.
     */
    @Override
    public void onChangeParentSize(int screenType, int postureType, int parentWidth, int parentHeight) {
        if (layout.isAutoResize() == false) {
            return;
        }
        layout.setAutoResizeRect(this, formManager.getScreenType(), parentWidth, parentHeight);
    }

    @Override
    public void changeLayoutMode(int layoutType) {

        setLayout(layoutType);
    }

    @Override
    public void changeLayoutProps(int layoutType) {

        layout.changeLayoutProps(layoutType);
    }

    @Override
    public String procMessage(String eventNs, String eventName, Object userData) {
        return null;
    }

    @Override
    public void setShimmerVisible(boolean visible) {
    }

    @Override
    public void onThemeChanged() {
    }

    /**
     * Converts design units: ratioW and ratioH give the size, linearTot the top margin and
     * linearLeft the left margin.
     */
    public static FrameLayout.LayoutParams setFLayoutParams(int ratioW, int ratioH, int linearTot, int linearLeft) {
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(setRatioX(ratioW), setRatioY(ratioH));
        layoutParam.topMargin = setRatioY(linearTot);
        layoutParam.leftMargin = setRatioX(linearLeft);
        return layoutParam;
    }

    /**
     * Axis 1 is horizontal; setRatioY below uses axis 0 for vertical sizes.
     */
    public static int setRatioX(int i) {
        return Util.calcResize(i, 1);
    }

    /**
     * 높이를 계산합니다
     *
     * @return 숫자
     */
    public static int setRatioY(int i) {
        return Util.calcResize(i, 0);
    }

    public String getSearchData() {
        return searchKeyword;
    }

    public Market getMarket() {
        return market;
    }

    /**
     * Appends rather than replaces: the split values are added to tagKeywords and to the
     * selection. Every keyword is then put into tagIndexLabels by position, and the list is
     * refreshed.
     */
    public void setStarData(String datas) {
        tagKeywords.addAll(Util.split(datas, ELEMENTS.decodeString("")));
        selectedNames.addAll(Util.split(datas, RowData.decodeText(""))); //$NON-NLS-1$
        for (int i = 0; i < selectedNames.size(); i++) {
            selectedCodes.add(selectedNames.get(i));
        }
        for (int i = 0; i < tagKeywords.size(); i++) {
            tagIndexLabels.put(i, tagKeywords.get(i));
        }

        setFilterList();
    }

    public String getSelectRowName() {
        return selectRowName;
    }

    public String getElwCodeBase() {
        return buildCodeBaseString();
    }

    public String getElwCodeIssuer() {
        return buildCodeIssuerString();
    }

    /**
     * Replaces the whole selection from a joined string without firing the selection event.
     */
    public void setSelectCode(String data) {
        setSelectedCodes(data);
    }

    /**
     * loadFunction resolves accessors by name with getMethod, with setters taking one String.
     * Public methods like these must keep their exact name and signature for script properties to
     * reach them.
     */
    public String ctl_get_name() {
        return getCtlName();
    }

    public void ctl_set_name(String name) {
        setCtlName(name);
    }

    public String ctl_get_left() {
        return getLeftString();
    }

    public void ctl_set_left(String left) {
        setLeftPos(left);
    }

    public String ctl_get_top() {
        return getTopString();
    }

    public void ctl_set_top(String top) {
        setTopPos(top);
    }

    public String ctl_get_width() {
        return getWidthString();
    }

    public void ctl_set_width(String width) {
        setWidthVal(width);
    }

    public String ctl_get_height() {
        return getHeightString();
    }

    public void ctl_set_height(String height) {
        setHeightVal(height);
    }

    public String ctl_get_visible() {
        return getVisibleString();
    }

    public void ctl_set_visible(String visible) {
        setVisible(visible);
    }

    public void ctl_set_ly_vert(String vert) {
        setLayoutVert(vert);
    }

    public void ctl_set_ly_horz(String horz) {
        setLayoutHorz(horz);
    }

    public String ctl_get_market() {
        return getMarketString();
    }

    public void ctl_set_market(String marketType) {
        setMarketType(marketType);
    }

    public String ctl_get_style() {
        return getDisplayTypeString();
    }

    public void ctl_set_style(String style) {
        setStyle(style);
    }

    public void setSearchInput(String text) {
        setSearchText(text);
    }

    /**
     * searchCount is set before the search starts so the new SearchingCode picks it up.
     */
    public void setSearchInputWithCount(String text, int count) {
        searchCount = count;
        setSearchText(text);
    }

    public String getSearchInput() {
        return getSearchInputValue();
    }

    public void ctl_set_enable(String isEnable) {
        setEnable(isEnable);
    }

    public String ctl_get_showlistindex() {
        return getListIndexString();
    }

    public void ctl_set_showlistindex(String isVisible) {
        setListIndex(isVisible);
    }

    public String ctl_get_showrightindex() {
        return getRightIndexString();
    }

    public void ctl_set_showrightindex(String isVisible) {
        setRightIndex(isVisible);
    }

    public String ctl_get_multiselect() {
        return getMultiSelectString();
    }

    public void ctl_set_multiselect(String isMulti) {
        setMultiSelect(isMulti);
    }

    /**
     * A non-numeric value makes parseInt throw. Through invokeSetter that exception is caught and
     * printed, and cellHeight stays unchanged. The new height is used by future adapters and
     * applied to the current one.
     */
    public void ctl_set_cellheight(String height) {
        cellHeight = Integer.parseInt(height);
        if (listView != null) {
            ListAdapter listAdapter = listView.getAdapter();
            if (listAdapter == null) {
                return;
            }
            SearchListAdapter adapter = null;
            if (listAdapter instanceof HeaderViewListAdapter) {
                adapter = (SearchListAdapter) ((HeaderViewListAdapter) listAdapter)
                        .getWrappedAdapter();
            } else if (listAdapter instanceof SearchListAdapter) {
                adapter = (SearchListAdapter) listAdapter;
            }
            if (adapter != null) {
                adapter.setCellHeight(cellHeight);
                adapter.notifyDataSetChanged();
            }
        }
    }

    public String ctl_get_isisa() {
        if (isaEnabled) {
            return ""; //$NON-NLS-1$
        } else {
            return ""; //$NON-NLS-1$
        }
    }

    /**
     * Only changes the flag and one filterSet entry; the list keeps its rows until
     * setFilterListData runs again.
     */
    public void ctl_set_isisa(String isIsa) {
        isaEnabled = isIsa.equals("");
        if (isaEnabled) {
            filterSet.add(""); //$NON-NLS-1$
        } else {
            filterSet.remove(""); //$NON-NLS-1$
        }
    }

    /**
     * Replaces filterSet as a whole, so entries added by ctl_set_isisa or showForeignEtf are
     * dropped. A null split gives an empty set, which turns filtering off. The master is then
     * reloaded and the search reapplied.
     */
    public void ctl_set_filter(String filter) {
        ArrayList<String> filters = Util.split(filter, ""); //$NON-NLS-1$
        HashSet<String> newFilterSet = new HashSet<String>();
        if (filters != null) {
            for (String item : filters) {
                newFilterSet.add(item.trim());
            }
        }
        filterSet = newFilterSet;
        setFilterListData();
        setFilterSearch();
    }

    public void ctl_set_resize(String resize) {
        layout.setResizeProps(resize);
    }

    public void ctl_set_use_searchevent(String use) {
        useSearchEvent = "".equals(use);
    }

    /**
     * Empties both sources and refreshes, which makes setFilterList show the empty-list footer
     * message.
     */
    public void listClear() {
        if (worldGroups != null) {
            worldGroups.clear();
        }

        if (filteredItems != null) {
            filteredItems.clear();
        }
        setFilterList();
    }

    /**
     * BLANK style only. The first field is a section label placed at the current end of
     * filteredItems; the second is a list of entries, each split into name then code. For example,
     * with three rows already present and a label with two entries, indexLabels gets 3 and rows 3
     * and 4 are appended. Nothing is redrawn until startList.
     */
    public void addArrayData(String datas) {
        if (options.m_nDisplayType != DEFINE_LIST_STYLE_BLANK) {
            return;
        }
        ArrayList<String> items = Util.split(datas, ELEMENTS.decodeString(""));
        ItemData temp = null;

        indexLabels.put(filteredItems.size(), items.get(0));
        ArrayList<String> itemCompany = Util.split(items.get(1), RowData.decodeText(""));
        if (itemCompany == null) {
            return;
        }

        for (int i = 0; i < itemCompany.size(); i++) {
            ArrayList<String> company = Util.split(itemCompany.get(i), ""); //$NON-NLS-1$
            temp = new ItemData(null, company.get(1), company.get(0));
            filteredItems.add(temp);
        }
    }

    /**
     * Rebuilds the list view and sets the adapter without calling updateIndexMap, so the labels
     * added by addArrayData are kept.
     */
    public void startList() {
        if (options.m_nDisplayType != DEFINE_LIST_STYLE_BLANK) {
            return;
        }

        createListView();
        if (worldMode && worldGroups != null) {
            setListAdapterWorld(worldGroups);
        } else {
            setListAdapter(filteredItems);
        }
    }

    /**
     * Redraws the current adapter without reloading or refiltering any data.
     */
    public void reload() {
        if (listView != null) {
            ListAdapter listAdapter = listView.getAdapter();
            if (listAdapter == null) {
                return;
            }
            SearchListAdapter adapter = null;
            if (listAdapter instanceof HeaderViewListAdapter) {
                adapter = (SearchListAdapter) ((HeaderViewListAdapter) listAdapter)
                        .getWrappedAdapter();
            } else if (listAdapter instanceof SearchListAdapter) {
                adapter = (SearchListAdapter) listAdapter;
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Ignored when the text is empty or there is no HOME header. The stored title is also added to
     * the height event in setListAdapter.
     */
    public void setSectionTitle(String text) {
        if (Util.isEmptyString(text)) {
            return;
        }
        if (headerLayout == null) {
            return;
        }
        sectionTitle = text;
        headerLayout.setTitle(text);
    }

    public void setItemVisible(String item, boolean visible) {
        if (Util.isEmptyString(item)) {
            return;
        }
        if ("market".equalsIgnoreCase(item)) {
            visibleMarket = visible;
        } else if (ELEMENTS.decodeString("").equalsIgnoreCase(item)) {
            visibleSubMarket = visible;
        }
    }

    /**
     * In multi-select mode the answer comes from this control's own selection state, using the
     * same code-plus-cdSect key as row clicks; any other type code gives false. Otherwise it asks
     * IntrManager with the cdSect that ItemMaster gives for the market.
     */
    public boolean isExistIntr(String code, Market itemMarket, int type) {
        if (options.m_bMultiSelect) {
            String selectedCode = String.format(RowData.decodeText(""), code, itemMarket.getCdSect());
            if (type == DEFINE_MULTI_CHECK) {
                if (selectedCodes.contains(selectedCode)) {
                    return true;
                }
            } else if (type == DEFINE_MULTI_STAR && tagIndexLabels.containsValue(selectedCode)) {
                return true;
            }
            return false;
        }
        String cdSect = ItemMaster.getInstance(getContext()).getCdSect(itemMarket.toString());
        return IntrManager.getInstance().isExistIntr(code, cdSect);
    }

    /**
     * Starts an asynchronous search unless the keyword equals the last one sent and allUpdate is
     * false. Any running task is cancelled and replaced. The new task searches allItems with the
     * per-market cache, search count, world flag and tag mode. For one market type without
     * same-search, it searches the master instead and restores the list-index flag saved by
     * updateOutputData.
     */
    private void searchResultData(String keyword, boolean allUpdate) {
        if (keyword.equals(searchInput) && !allUpdate) {

            return;
        }
        searchInput = keyword;
        if (mSearchingCode != null) {
            if (mSearchingCode.getStatus() == PriorityAsyncTask.Status.RUNNING) {
                mSearchingCode.cancel(true);
            }
            mSearchingCode = null;
        }

        mSearchingCode = new SearchingCode();
        mSearchingCode.setSearchInMaster(false);
        mSearchingCode.setArray(allItems);
        mSearchingCode.setMarket(market);
        mSearchingCode.setSearchCount(searchCount);
        mSearchingCode.setIsWorld(market.isRelatedTo(Market.stockWorld()));

        // The per-market cache map keeps results for different markets apart; a market with no
        // entry gets a fresh map.
        HashMap<String, ArrayList<ItemData>> resultCache = searchCache.get(getMarketString());
        if (resultCache == null) {
            resultCache = new HashMap<String, ArrayList<ItemData>>();
        }
        if (options.m_bWorld) {

            mSearchingCode.setPriority(true);
        }
        lastSearchQuery = keyword;

        mSearchingCode.setSearchCodeData(keyword, resultCache, options.m_bTagSearch);

        if (market.isRelatedTo(new Market("")) && !options.m_bSameSearch) { //$NON-NLS-1$

            options.m_bShowListIndex = hadListIndex;

            mSearchingCode.setSearchInMaster(true);
        }

        mSearchingCode
                .setOnSearchResultListener(new SearchingCode.OnSearchResultListener() {
                    @Override
                    public void onSearch(Object result) {
                        // 이미 다른 검색어로 바뀐 결과는 버림
                        if (searchInput.equals(searchKeyword) == false) {

                            return;
                        }

                        ArrayList<ItemData> temp = new ArrayList<ItemData>();
                        if (result != null) {

                            // The task returns either a map holding the list and an optional tag
                            // start index, or a plain list. A null result or a missing list gives
                            // an empty list.
                            if (result instanceof HashMap) {
                                HashMap<String, Object> map = (HashMap<String, Object>) result;
                                temp = (ArrayList<ItemData>) map.get("searchResult");
                                if (map.containsKey("tagStartIndex")) {
                                    tagStartIndex = (Integer) map.get("tagStartIndex");
                                } else {
                                    tagStartIndex = -1;
                                }

                            } else {
                                temp = (ArrayList<ItemData>) result;
                            }
                            if (temp == null) {

                                temp = new ArrayList<ItemData>();
                            }
                        }
                        filteredItems = new ArrayList<ItemData>(temp);


                        setFilterList();


                        // When the search event is enabled, the event reports each result's code,
                        // name and market as a JSON array, together with the result count.
                        if (useSearchEvent && formManager != null) {
                            JSONArray itemDatas = new JSONArray();
                            try {

                                for (int i = 0, cnt = filteredItems.size(); i < cnt; i++) {

                                    ItemData data = filteredItems.get(i);
                                    JSONObject itemData = new JSONObject();
                                    itemData.put("code", data.getCode());
                                    itemData.put("name", data.getName());
                                    itemData.put("market", data.m_market.toString());
                                    itemDatas.put(itemData);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            int foundCount = itemDatas.length();
                            String itemArray = String.format(ATTR.decodeXor(""), itemDatas.toString());
                            String param =
                                    String.format(OrderSettingItemList.decryptString(""), foundCount, itemArray);
                            formManager.fireEvent(controlManager.getFullEventCtlName(getCtlName()),
                                    ATTR.decodeXor(""), OrderSettingItemList.decryptString(
                                            ""), param);
                        }
                    }
                });
        mSearchingCode.execute(keyword);
    }

    /**
     * Clears both selection collections and refills them from the joined string; an empty string
     * leaves nothing selected.
     */
    private void setSelectedCodes(String compareCode) {
        selectedNames.clear();
        selectedCodes.clear();

        if (!Util.isEmptyString(compareCode)) {
            selectedNames.addAll(Util.split(compareCode, RowData.decodeText("")));
            for (int i = 0; i < selectedNames.size(); i++) {

                selectedCodes.add(selectedNames.get(i));
            }
        }
    }

    /**
     * Sets the flag from the string, toggles its filterSet entry, then reloads from the master and
     * reapplies the search.
     */
    public void showForeignEtf(String sbool) {
        options.m_bForeignEtf = sbool.equals("");

        if (options.m_bForeignEtf) {
            filterSet.add(""); //$NON-NLS-1$
        } else {
            filterSet.remove(""); //$NON-NLS-1$
        }
        setFilterListData();
        setFilterSearch();
    }

    /**
     * Only one market type uses groups; for any other market this call does nothing.
     */
    public void setBaseType(String baseCode, String exchgCode) {
        if (market.isRelatedTo(new Market(""))) //$NON-NLS-1$
        {
            buildWorldGroups(baseCode, exchgCode);
        }
    }

    /**
     * Shows the text in the centered bubble, then fades it from full to zero alpha over 500 ms
     * after a 500 ms delay, and hides it when the fade ends. setFillAfter keeps it transparent
     * until the next call. Each call also vibrates briefly.
     */
    public void showSelectIndexIcon(String text) {
        if (selectIndexState > 0) {
            selectIndexState = 1;
        }
        selectIndexLabel.setText(text);
        selectIndexLabel.setVisibility(View.VISIBLE);

        AlphaAnimation anim = new AlphaAnimation(1, 0);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                selectIndexLabel.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        anim.setDuration(500);
        anim.setStartOffset(500);
        anim.setFillAfter(true);
        selectIndexLabel.startAnimation(anim);
        vibrateDevice();
    }

    /**
     * Null or empty values are ignored. The market is replaced and the list view and index bubble
     * are recreated. A world-related market only switches on worldMode; otherwise foreign-ETF mode
     * reloads through showForeignEtf, and the NORMAL style reloads only after init, because init
     * loads the list itself.
     */
    private void setMarketType(String marketType) {
        if (marketType == null) {
            return;
        }
        if (marketType.equals("") || marketType.length() == 0) {
            return;
        }
        market.clear();
        market.parseString(marketType);

        createListView();
        addSelectIndexLabel();

        if (market.isRelatedTo(new Market(""))) //$NON-NLS-1$
        {
            worldMode = true;

        } else {
            worldMode = false;
            if (options.m_bForeignEtf) {
                showForeignEtf("");
                return;
            } else if (options.m_nDisplayType == 0) {
                if (!firstRun) {
                    setFilterListData();
                    setFilterSearch();
                }
            }
        }
    }

    private void setSearchText(String text) {
        searchKeyword = text;
        searchResultData(text, false);
    }

    /**
     * Each option is on when the style string contains its token. For the display type the HOME
     * token is checked before the BLANK token, and NORMAL is the fallback. The same-search and
     * tag-search modes also set sectionPrefix, from the config when it provides a value.
     */
    private void setStyle(String style) {

        if (style.contains(RowData.decodeText(""))) { //$NON-NLS-1$
            options.m_nDisplayType = DEFINE_LIST_STYLE_HOME;
        } else if (style.contains(ELEMENTS.decodeString(""))) { //$NON-NLS-1$
            options.m_nDisplayType = DEFINE_LIST_STYLE_BLANK;
        } else {
            options.m_nDisplayType = DEFINE_LIST_STYLE_NORMAL;
        }

        options.m_bForeignEtf = style.contains(RowData.decodeText("")); //$NON-NLS-1$
        options.m_bMultiSelect = style.contains(ELEMENTS.decodeString("")); //$NON-NLS-1$
        options.m_bShowCode = style.contains("Code"); //$NON-NLS-1$
        options.m_bShowIntrestIcon = style.contains(RowData.decodeText("")); //$NON-NLS-1$
        options.m_bShowListIndex = style.contains(ELEMENTS.decodeString("")); //$NON-NLS-1$
        options.m_bShowRightIndex = style.contains(RowData.decodeText("")); //$NON-NLS-1$
        options.m_bShowKeyword = style.contains(ELEMENTS.decodeString("")); //$NON-NLS-1$
        options.m_bShowMarket = style.contains(RowData.decodeText("")); //$NON-NLS-1$
        options.m_bSameSearch = style.contains(ELEMENTS.decodeString("")); //$NON-NLS-1$
        options.m_bTagSearch = style.contains(RowData.decodeText("")); //$NON-NLS-1$
        options.m_bWorld = style.contains(ELEMENTS.decodeString("")); //$NON-NLS-1$
        options.m_bNxt = style.contains(RowData.decodeText("")); //$NON-NLS-1$


        if (options.m_bSameSearch || options.m_bTagSearch) {

            if (options.m_bTagSearch) {
                sectionPrefix = "[Smart 검색]        #"; //$NON-NLS-1$
            } else {
                sectionPrefix = ""; //$NON-NLS-1$
            }
            Default option = Default.getInstance(context);
            JSONObject config = (JSONObject) option.get("mainInfo"); //$NON-NLS-1$
            JSONObject itemListInfo = config.optJSONObject("itemListInfo"); //$NON-NLS-1$

            if (itemListInfo != null) {
                JSONObject emptyMsg = itemListInfo.optJSONObject(ELEMENTS.decodeString(""));

                if (emptyMsg != null) {
                    if (options.m_bTagSearch) {
                        sectionPrefix = emptyMsg.optString(RowData.decodeText(""));
                    } else {

                        sectionPrefix = emptyMsg.optString(ELEMENTS.decodeString(""));
                    }
                }
            }
        }
    }

    private String getDisplayTypeString() {
        return String.format(ELEMENTS.decodeString(""), options.m_nDisplayType);
    }

    private String getListIndexString() {
        if (options.m_bShowListIndex) {
            return ""; //$NON-NLS-1$
        } else {
            return ""; //$NON-NLS-1$ 
        }
    }

    private String getRightIndexString() {
        if (options.m_bShowRightIndex) {
            return "";
        } else {
            return "";
        }
    }

    private String getMultiSelectString() {
        if (options.m_bMultiSelect) {
            return ""; //$NON-NLS-1$
        } else {
            return ""; //$NON-NLS-1$
        }
    }

    private String getSearchInputValue() {
        return searchInput;
    }

    private String getMarketString() {
        return market.toString();
    }

    /**
     * Names with no registered setter are ignored; reflection errors are printed and swallowed.
     */
    private void invokeSetter(String name, Object... args) {
        try {
            if (CtlItemList.propSetters.containsKey(name)) {
                CtlItemList.propSetters.get(name).invoke(this, args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The result is converted with toString. An unknown name or a null result throws inside the
     * try, and the empty string is returned.
     */
    private String invokeGetter(String name, Object... args) {
        try {
            return CtlItemList.propGetters.get(name).invoke(this, args).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ""; //$NON-NLS-1$
    }

    /**
     * Builds one header row, then one row per master item: rowSeparator, code, columnSeparator,
     * name. For example, a single item c1/n1 gives the header followed by CRLF, c1, separator and
     * n1.
     */
    private String buildCodeBaseString() {
        StringBuffer sendData = new StringBuffer();
        sendData.append("000000");
        sendData.append(columnSeparator);
        sendData.append(""); //$NON-NLS-1$
        ItemMaster mst = ItemMaster.getInstance(getContext());
        Market market = new Market(""); //$NON-NLS-1$
        ArrayList<ItemData> itemCode = mst.getDataArray(market);
        for (int index = 0; index < itemCode.size(); index++) {

            ItemData data = itemCode.get(index);
            sendData.append(rowSeparator);
            sendData.append(data.getCode());
            sendData.append(columnSeparator);
            sendData.append(data.getName());
        }
        return sendData.toString();
    }

    private String buildCodeIssuerString() {
        StringBuffer sendData = new StringBuffer();
        sendData.append(ELEMENTS.decodeString(""));
        sendData.append(columnSeparator);
        sendData.append(""); //$NON-NLS-1$
        ItemMaster mst = ItemMaster.getInstance(getContext());
        Market market = new Market(""); //$NON-NLS-1$
        ArrayList<ItemData> itemCode = mst.getDataArray(market);
        for (int index = 0; index < itemCode.size(); index++) {

            ItemData data = itemCode.get(index);
            sendData.append(rowSeparator);
            sendData.append(data.getCode());
            sendData.append(columnSeparator);
            sendData.append(data.getName());
        }
        return sendData.toString();
    }

    public void setListIndex(String isVsible) {
    }

    public void setRightIndex(String isVsible) {
    }

    public void setMultiSelect(String isMulti) {
    }

    /**
     * Orders world groups by baseNm using String.compareTo, which compares UTF-16 code units and
     * is case-sensitive.
     */
    private class MyWorldComparator implements Comparator<HashMap<String, Object>> {
        @Override
        public int compare(HashMap<String, Object> o1, HashMap<String, Object> o2) {
            String object1 = (String) o1.get("baseNm");
            String object2 = (String) o2.get("baseNm");
            return object1.compareTo(object2);
        }
    }

    /**
     * Compares codes without their first character. When names are equal or the stripped codes
     * match, a US-market item comes before a non-US one; otherwise the stripped codes decide. For
     * example, AXYZ and BXYZ both become XYZ, so the US one sorts first.
     */
    public static class MyForeignComparator implements Comparator<ItemData> {
        @Override
        public int compare(ItemData object1, ItemData object2) {

            String parent1 = object1.getCode().substring(1);
            String parent2 = object2.getCode().substring(1);
            if (object1.getName().equals(object2.getName()) || parent1.equals(parent2)) {
                if (isUSMarket(object1) && !isUSMarket(object2)) {
                    return -1;
                } else if (isUSMarket(object2) && !isUSMarket(object1)) {
                    return 1;
                }
            }
            return parent1.compareTo(parent2);
        }
    }

    /**
     * Sorts by name with a Korean-locale Collator, so Hangul names follow dictionary order rather
     * than code-point order.
     */
    public static class MyComparator implements Comparator<ItemData> {
        private final Collator myCollator;

        public MyComparator() {
            myCollator = Collator.getInstance(Locale.KOREAN);

        }

        public int compare(ItemData object1, ItemData object2) {

            String parent1 = object1.getName();
            String parent2 = object2.getName();
            return myCollator.compare(parent1, parent2);
        }
    }

    /**
     * Groups one market's master items that pass the type, code and exchange filters; an empty
     * baseType or exchangeType accepts every item. Each code loses a suffix as long as its
     * expMonth value, and consecutive items with the same stripped code share a group. Grouping
     * therefore needs the master to keep these items together. The groups are sorted by baseNm and
     * shown.
     */
    private void buildWorldGroups(String baseType, String exchangeType) {
        ItemMaster mst = ItemMaster.getInstance(getContext());
        Market market = new Market(""); //$NON-NLS-1$
        ArrayList<ItemData> items = mst.getDataArray(market);

        if (worldGroups == null) {
            this.worldGroups = new ArrayList();
        } else {
            worldGroups.clear();
        }
        String prevBaseCode = ""; //$NON-NLS-1$
        HashMap<String, Object> group = null;
        ArrayList<ItemData> codes = null;

        for (int i = 0; i < items.size(); i++) {
            ItemData item = items.get(i);

            String itemCode = item.getCode();
            if (baseType.length() <= 0 || item.getItem("type").equals(baseType)) {
                if (!item.getCode().contains(ELEMENTS.decodeString(""))) {
                    if (Util.isEmptyString(exchangeType) || item.getItem("exchg").equals(exchangeType)) {
                        // 만기월을 떼어낸 코드로 묶음
                        String monthString = item.getItem("expMonth");
                        // For example, code ABC2412 with expMonth 2412 becomes ABC. A code no
                        // longer than its expMonth is kept as it is.
                        if (itemCode.length() > monthString.length()) {
                            itemCode = itemCode.substring(0, itemCode.length()
                                    - monthString.length());
                        }
                        if (!prevBaseCode.equals(itemCode)) {
                            if (group != null && codes != null) {
                                group.put(RowData.decodeText(""), codes);
                                worldGroups.add(group);
                            }

                            group = new HashMap<String, Object>();
                            codes = new ArrayList<ItemData>();
                            group.put("baseCd", itemCode); //$NON-NLS-1$
                            String name = item.getName();
                            // Names longer than 7 characters lose their last 7; a 12-character
                            // name keeps its first 5.
                            if (name.length() > 7) {
                                name = name.substring(0, name.length() - 7);
                            }
                            group.put("baseNm", name); //$NON-NLS-1$
                            group.put("exchg", item.getItem("exchg")); //$NON-NLS-1$ //$NON-NLS-2$
                            codes.add(item);
                            prevBaseCode = itemCode;
                        } else {
                            if (codes != null) {
                                codes.add(item);
                            }
                        }
                    }
                }
            }
        }

        // The last open group is added after the loop, because groups are only closed when a new
        // base code starts.
        if (group != null && codes != null) {
            group.put(ELEMENTS.decodeString(""), codes);
            worldGroups.add(group);
        }
        Collections.sort(worldGroups, new MyWorldComparator());
        setListAdapterWorld(worldGroups);
    }

    /**
     * Fills the vertical rect from index 0 and the horizontal rect from index 1 of LAYOUT as left,
     * top, left+width and top+height.
     */
    @Override
    public boolean getLayoutInfo(Rect layoutV, Rect layoutH) {
        if (layoutV == null || layoutH == null) {
            return false;
        }
        layoutV.set(layout.m_nLeft[0], layout.m_nTop[0],
                layout.m_nLeft[0] + layout.m_nWidth[0],
                layout.m_nTop[0] + layout.m_nHeight[0]);
        layoutH.set(layout.m_nLeft[1], layout.m_nTop[1],
                layout.m_nLeft[1] + layout.m_nWidth[1],
                layout.m_nTop[1] + layout.m_nHeight[1]);
        return true;
    }

    @Override
    public void offsetLayout(boolean offsetL, boolean offsetT, boolean offsetR, int offset) {
        if (layout == null) {
            return;
        }
        layout.offsetLayout(offsetL, offsetT, offsetR, offset);
    }

    public FormManager getFormMgr() {
        return formManager;
    }

    /**
     * Concatenates the master arrays of every market in the set and filters them by filterSet. An
     * item is kept when any rule matches, and the break after an add keeps it from being added
     * twice. World-stock markets use the foreign comparator, several listed markets keep master
     * order and the rest sort by Korean name. It replaces both lists without redrawing, so callers
     * follow it with setFilterSearch.
     */
    private void setFilterListData() {
        ArrayList<ItemData> allList = new ArrayList<ItemData>();
        Object[] arr = market.getArray();
        for (int i = 0; i < arr.length; i++) {
            Market mkt = new Market((String) arr[i]);
            ArrayList<ItemData> getData = ItemMaster.getInstance(getContext()).getDataArray(mkt);
            if (getData != null) {
                allList.addAll(getData);
            }
        }

        if (filterSet != null && filterSet.size() > 0) {
            ArrayList<ItemData> newList = new ArrayList<ItemData>();
            for (int i = 0; i < allList.size(); i++) {
                ItemData getData = allList.get(i);
                Iterator<String> it = filterSet.iterator();

                while (it.hasNext()) {
                    String item = it.next();

                    if (item.indexOf("") != -1) //$NON-NLS-1$
                    {
                        // A key/value rule with fewer than two parts is skipped; otherwise the
                        // item's field named by the key must equal the value.
                        ArrayList<String> temp = Util.split(item, ""); //$NON-NLS-1$
                        if (temp.size() < 2) {
                            continue;
                        }
                        String key = temp.get(0);
                        String value = temp.get(1);
                        String itemValue = getData.getItem(key);
                        if (!value.equals(itemValue)) {
                            continue;
                        } else {
                            newList.add(getData);
                        }
                    } else {
                        String code = getData.getItem(item);
                        if ("".equals(item) && isaEnabled) { //$NON-NLS-1$
                            if (Util.isEmptyString(code) || "".equals(code)) {
                                continue;
                            } else {
                                newList.add(getData);
                            }
                        } else if ("".equals(code)) { //$NON-NLS-1$
                            newList.add(getData);
                        } else {
                            continue;
                        }
                    }
                    break; // 한 조건에 맞으면 다음 종목으로
                }
            }
            allList = newList;
        }
        if (market.isRelatedTo(Market.stockWorld())) {

            Collections.sort(allList, new MyForeignComparator());
        } else if (!market.isRelatedTo(new Market("wlist_major")) && !market.isRelatedTo(new Market("")) && !market.isRelatedTo(new Market("")) && !market.isRelatedTo(new Market("")) && !market.isRelatedTo(new Market("wlist_world"))) {
            Collections.sort(allList, new MyComparator());
        }

        filteredItems = new ArrayList<ItemData>(allList);
        allItems = new ArrayList<ItemData>(filteredItems);
    }

    /**
     * Labels are rebuilt before the adapter and the right index because both are constructed from
     * indexLabels. The adapter count includes the footer row, so a count minus one of zero or less
     * means no items. In that case the message is shown and the button widened; for example, 0
     * items plus the footer give a count of 1, and 1 - 1 = 0.
     */
    private void setFilterList() {
        updateIndexMap();

        if (worldMode && worldGroups != null) {

            setListAdapterWorld(worldGroups);
        } else {
            setListAdapter(filteredItems);
        }

        rebuildRightIndex();

        if (options != null && options.m_bShowMarket && worldMode == false &&
                footerLayout != null) {
            View footerTextView = footerLayout.findViewWithTag(footerTextTag);
            View footerButtonView = footerLayout.findViewWithTag(footerButtonTag);
            if (footerButtonView != null && footerTextView != null) {
                footerButtonView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
                footerTextView.setVisibility(View.GONE);
                if (listView != null && listView.getAdapter() != null) {
                    int len = listView.getAdapter().getCount();
                    if (len - 1 <= 0) {
                        footerButtonView.getLayoutParams().width = Util.getX(320);
                        footerTextView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * With no keyword the reloaded list is shown directly; otherwise the search is forced to rerun
     * over the new allItems.
     */
    private void setFilterSearch() {
        if (Util.isEmptyString(searchKeyword)) {

            setFilterList();
        } else {

            searchResultData(searchKeyword, true);
        }
    }

    public boolean isVisibleMarket() {
        return visibleMarket;
    }

    public boolean isVisibleSubMarket() {
        return visibleSubMarket;
    }


    /**
     * The older branch uses the deprecated vibrate(long), which is why the warning is suppressed.
     * Both branches vibrate for 10 ms, the newer one through a one-shot VibrationEffect at default
     * amplitude.
     */
    @SuppressWarnings("deprecation")

    private void vibrateDevice() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 바이브레이션 생성 및 재생
            Vibrator vibrator = (Vibrator) getContext().getSystemService(RowData.decodeText(""));
            vibrator.vibrate(VibrationEffect.createOneShot(10, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            Vibrator vibrator = (Vibrator) getContext().getSystemService(ELEMENTS.decodeString(""));

            vibrator.vibrate(10);
        }

    }


    @Override
    public void destroy() {
    }

    /**
     * A horizontal header row. The title takes the remaining width through weight 1 with zero
     * width, and the count sits at the right with an arrow icon. Tapping the count fires the
     * control's event.
     */
    public class TopFramlayout extends LinearLayout {

        TextView titleView, countView;


        /**
         * The first market in the chain related to the given one chooses the title; an unmatched
         * market gets the last fallback.
         */
        public void setTitle(Market market) {
            if (market.isRelatedTo(new Market("")))
                titleView.setText("");
            else if (market.isRelatedTo(new Market("")))
                titleView.setText(TesterSender.xorDecode(""));
            else if (market.isRelatedTo(new Market("")))
                titleView.setText("");
            else if (market.isRelatedTo(new Market("")))
                titleView.setText(SubscriptionState.xorDecodeString(""));
            else if (market.isRelatedTo(new Market("")))
                titleView.setText(TesterSender.xorDecode(""));
            else if (market.isRelatedTo(new Market("")))
                titleView.setText(SubscriptionState.xorDecodeString(""));
            else
                titleView.setText("");
        }

        public void setTitle(String title) {
            titleView.setText(title);

        }

        /**
         * Shows the count between a fixed prefix and suffix.
         */
        public void setCount(String title) {
            countView.setText("" + title + TesterSender.xorDecode(""));
        }

        public TopFramlayout(Context context) {
            super(context);

            // 18-unit horizontal padding on both sides and color index 13 as the header
            // background.
            setPadding(Util.getX(18), 0, Util.getX(18), 0);
            setBackgroundColor(ResourceManager.getColor(13));

            titleView = new TextView(CtlItemList.this.context);
            titleView.setSingleLine(true);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-2));
            titleView.setTypeface(ResourceManager.getFontBold());
            titleView.setTextColor(ResourceManager.getColor(4));
            titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);


            countView = new TextView(CtlItemList.this.context);
            countView.setSingleLine(true);
            countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-4));
            countView.setTypeface(ResourceManager.getFontBold());
            countView.setTextColor(ResourceManager.getColor(4));
            countView.setGravity(Gravity.RIGHT | Gravity.CENTER);

            Drawable arrow = ResourceManager.getSingleImage("ctl_btn_header_depth_s_n.png");
            countView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
            countView.setCompoundDrawablePadding(Util.getX(4));

            countView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    String pureTitle = titleView.getText().toString();
                    String title = "";
                    if (Util.isEmptyString(pureTitle)) title = GridInfoStateComp.decodeString("") + pureTitle + GridCell.decodeXor("");

                    // The event uses the control's full event name and passes empty extra
                    // arguments.
                    formManager.fireEvent(controlManager.getFullEventCtlName(getCtlName()), GridInfoStateComp.decodeString(""), "", "");
                }
            });


            LinearLayout.LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.gravity = Gravity.LEFT;
            addView(titleView, params);

            params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            addView(countView, params);


        }
    }
}
