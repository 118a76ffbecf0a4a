/*
 * Implements a form control that resolves an item code through the ItemMaster singleton for its
 * configured market set and shows the matching name in a caption row with an action button. A code
 * set through script, search dialog, list tap, linked data or a form message passes through
 * setViewText. That method updates storedCode and selectedItem, hands the name to setText, and,
 * when asked, fires a form event and requests the configured data sets. Script properties reach
 * the control reflectively, through the static getter and setter maps that loadFunction fills. The
 * form is expected to call initWithXMLAttribute first, which applies attributes and then builds
 * the views in recalcWidth. It then calls initAfterCreate, which connects the data definitions,
 * marks fonts ready and loads the shared linked code. setText and uiHandler hand pending caption
 * text to each other through the displayText and subText fields.
 */
package com.valreza.corelib.control;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valreza.corelib.control.common.FontStyle;
import com.valreza.corelib.control.dragNdropList.OrderSettingItemList;
import com.valreza.corelib.control.grid.GridInfoCell;
import com.valreza.corelib.control.itemcode.PriorityAsyncTask;
import com.valreza.corelib.control.itemcode.SearchingCode;
import com.valreza.corelib.control.itemcode.StockSearchDialog;
import com.valreza.corelib.control.web.WebLoadStateController;
import com.valreza.corelib.data.DataManager;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.net.session.NetSocketGlb;
import com.valreza.corelib.net.session.TesterReceiver;
import com.valreza.corelib.shared.ItemMaster.ItemData;
import com.valreza.corelib.shared.ItemMaster.ItemMaster;
import com.valreza.corelib.shared.ItemMaster.Market;
import com.valreza.corelib.shared.LinkData;
import com.valreza.corelib.shared.swipe.SwipeHelper;
import com.valreza.corelib.util.API9;
import com.valreza.corelib.util.DrawUtil;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.StringUtil;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.form.ScriptObject;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.shared.data.UpdateDataInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ICtlBase so the form engine can create, position, feed data to and query this
 * control. Most state lives in the fields below and is shared by UI callbacks, script setters and
 * data updates.
 */
public class CtlItemCode extends LinearLayout implements ICtlBase {
    public final int CODE_LEN = 6;
    FormManager formManager;
    ControlManager controlManager;
    public final int LIST_HEIGHT = Util.calcResize(SwipeHelper.getSwipeItems(""), 0, 0);
    /**
     * Width reserved beside the code field: recalcWidth subtracts it from the control width to get
     * rectWidth, and the search button is sized to it.
     */
    public final int HIS_WIDTH = Util.calcResize(DrawUtil.decodeXorString(""), 1, 0);
    /**
     * Scaled row height used for the search list header and for every list row built by
     * ExtendAdapter.
     */
    public final int DEFAULT_HEIGHT = Util.calcResize(33, 0);
    /**
     * Message codes handled by uiHandler; the SET_TEXT_VIEW case runs on into SET_SUB_TEXT_VIEW,
     * so sending 0 updates both captions.
     */
    public final int SET_TEXT_VIEW = 0;
    public final int SET_SUB_TEXT_VIEW = 1;
    /**
     * Static, so every instance shares one map per property name. loadFunction fills them, and
     * setPropMethod and invokeGetter look names up here, so a property not registered there is
     * silently ignored.
     */
    static Map<String, Method> propSetters  = new HashMap<String, Method>();
    static Map<String, Method> propGetters  = new HashMap<String, Method>();
    Typeface typeface = ResourceManager.getFont();
    private EditText codeEditText;

    private Button searchButton;
    private ListView resultList;
    private Button themeButton;
    private View spacerView;
    private LinearLayout titleRow;
    private TextView captionView, subCaptionView;
    private Button actionButton;
    ViewGroup.MarginLayoutParams layoutParams;
    StockSearchDialog searchDialog;
    String ctlName;
    /**
     * Code most recently accepted by setViewText. It is kept even when the item master has no
     * entry for it yet, and is used when selectedItem is null, for market key lookup and for input
     * data.
     */
    String storedCode = "";
    /**
     * Holds positions and visibility per layout index (0 is used for the vertical layout, 1 for
     * the horizontal one, see setLayoutVert and setLayoutHorz).
     */
    LAYOUT positionLayout;
    // click handler shared by the code field and captions; does nothing by itself
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };
    /**
     * Control width minus HIS_WIDTH, set in recalcWidth; it stays 0 until then. It gives the
     * search dialog anchor width and the width that setText fits the font into.
     */
    int rectWidth = 0;
    /**
     * Set of markets this control accepts; setMarketCodeList clears it and merges every listed
     * market, and code lookups and linked-code reads use it.
     */
    Market market = new Market("");
    int fontSizeIndex = 0;
    /**
     * False until initAfterCreate. Until then setFontSize only stores the size, and setCodeItem
     * passes false as clearSearch, so codes set during loading fire no events.
     */
    boolean fontReady = false;
    boolean enabled = true;
    boolean initialized = true;
    boolean defaultFlag = true;
    /**
     * Controls whether setCodeItem publishes an accepted code to LinkData; setCodeLinkage and an
     * empty display type in initAfterCreate turn it off.
     */
    boolean linkageEnabled = true;
    boolean flagB = false;
    /**
     * Data set names requested from the DataManager, in order, each time setViewText accepts a
     * code with clearSearch true.
     */
    String[] eventTrs;
    /**
     * Output definition: updateOutputData reads a field through it and resolves selectedItem.
     * Input definition: updateInputData writes the code into a field through it.
     */
    TRInfo outputTrInfo = null;
    TRInfo inputTrInfo  = null;

    private int fontSize;
    private FontStyle fontStyle = new FontStyle();
    /**
     * Pending sub caption text. setText either shows it at once or leaves it for uiHandler, and
     * both reset it to empty once used.
     */
    private String subText = "";
    boolean isDispTypeEmpty = false;
    /**
     * Background search started by the text watcher; each text change replaces it.
     */
    private SearchingCode searchTask;
    private ExtendAdapter listAdapter = null;
    private View arrowView = null;
    /**
     * Pending caption text handed from setText to uiHandler when the text is too wide to show at
     * once; it is cleared after display so a later message does nothing.
     */
    private String displayText = "";
    /**
     * Last text the watcher acted on, so setting the same text again does not restart a search.
     */
    private String lastSearchText = "";
    private Rect anchorRect;
    /**
     * Item resolved for the current code. When null, getCode2 and getMarketString fall back to
     * storedCode.
     */
    private ItemData selectedItem = null;
    /**
     * Maps a market string to its key, filled by setMarketCodeList and read by getTransMarketKey.
     */
    private HashMap<String, String> marketKeyMap = null;


    /**
     * Only stores the managers and creates the layout holder. No child views exist until
     * recalcWidth runs, so methods that touch captionView, actionButton or codeEditText need
     * initWithXMLAttribute first.
     */
    public CtlItemCode(Context context, FormManager aFormManager, ControlManager aControlManager) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);

        formManager = aFormManager;
        controlManager = aControlManager;
        positionLayout = new LAYOUT(aFormManager);
        marketCodeList = null;
        marketKeyMap = new HashMap<String, String>();
    }

    private void recalcWidth() {
        // For example, a layout width of 300 px with HIS_WIDTH at 40 gives a rectWidth of 260. The
        // width must already be set by attributes, which is why initWithXMLAttribute calls this
        // last.
        rectWidth = positionLayout.getPos(LAYOUT.WIDTH) - HIS_WIDTH;

        buildViews();
    }

    /**
     * Creates the code edit field, the hidden sub caption and the title row with the caption and
     * action button. Only the sub caption and the title row are added to this layout, in that
     * order, so the sub caption sits above the title.
     */
    private void buildViews() {
        //CODE
        LinearLayout codeAreaLayout = new LinearLayout(this.getContext());
        codeAreaLayout.setOrientation(LinearLayout.HORIZONTAL);
        codeAreaLayout.setBackgroundDrawable(ResourceManager.getImage(null));
        LinearLayout.LayoutParams his = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f);
        codeEditText = new EditText(this.getContext());
        codeEditText.setBackgroundDrawable(null);
        codeEditText.setPadding(Util.calcResize(5, 1), 0, 0, 0);
        codeEditText.setTypeface(ResourceManager.getFont());
        codeEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(0));
        codeEditText.setOnClickListener(clickListener);
        codeEditText.setSingleLine();
        // Not focusable, so the field's text comes from setText and uiHandler rather than from
        // typing.
        codeEditText.setFocusable(false);
        codeEditText.setTextColor(ResourceManager.getColor(5));
        codeAreaLayout.addView(codeEditText, his);
        // Must follow codeEditText's creation; applyFontStyle returns early while the field is
        // null.
        applyFontStyle();

        LinearLayout.LayoutParams his2 = new LinearLayout.LayoutParams(HIS_WIDTH, positionLayout.getPos(LAYOUT.HEIGHT));

        searchButton = new Button(this.getContext());
        searchButton.setFocusable(true);
        searchButton.setOnClickListener(clickListener);
        searchButton.setBackgroundDrawable(null);
        searchButton.setPadding(0, 0, 0, 0);
        searchButton.setEnabled(enabled);
        searchButton.setContentDescription((CharSequence)SwipeHelper.getSwipeItems(""));


        this.setBackgroundColor(Color.TRANSPARENT);
        this.setOrientation(VERTICAL);
        subCaptionView = new TextView(this.getContext());
        subCaptionView.setPadding(0, 0, 0, 0);
        subCaptionView.setTypeface(ResourceManager.getFontBold());
        subCaptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-6));
        subCaptionView.setOnClickListener(clickListener);
        subCaptionView.setSingleLine();
        subCaptionView.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        subCaptionView.setTextColor(ResourceManager.getColor(5));
        // Hidden until setTitleStr makes it visible for items whose sub caption carries the code.
        subCaptionView.setVisibility(View.GONE);
        this.addView(subCaptionView, positionLayout.getPos(LAYOUT.WIDTH), setRatioX(15));
        LinearLayout.LayoutParams hisLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        titleRow = new LinearLayout(this.getContext());
        titleRow.setLayoutParams(hisLp);
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
        titleRow.setBackgroundColor(Color.TRANSPARENT);
        titleRow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        captionView = new TextView(this.getContext());
        captionView.setPadding(0, 0, 0, 0);
        captionView.setTypeface(ResourceManager.getFontBold());
        captionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(4));
        captionView.setOnClickListener(clickListener);
        captionView.setSingleLine();
        captionView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        captionView.setTextColor(ResourceManager.getColor(6));
        // Replaces the shared no-op listener. A caption tap fires the control's event, and on
        // screen type 1 it also opens the search dialog anchored at this control.
        captionView.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View view) {
                formManager.fireEvent(controlManager.getFullEventCtlName(ctlName), API9.decodeXorString(""), "", "");
                if(formManager.getScreenType() == 1) {
                    openSearchDialog(view);
                }
            }

        });
        // Caption width leaves setRatioX(30) for the action button; setText uses the same margin
        // when deciding whether to scroll the text.
        titleRow.addView(captionView, positionLayout.getPos(LAYOUT.WIDTH) - setRatioX(30), ViewGroup.LayoutParams.WRAP_CONTENT);

        //Button
        actionButton = new Button(this.getContext());
        actionButton.setBackgroundColor(Color.TRANSPARENT);
        actionButton.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View view) {
                // Shares clickCount with the counter button that setTitle creates.
                clickCount++;
                if(formManager != null) {
                    formManager.fireEvent(controlManager.getFullEventCtlName(ctlName), StringUtil.xorDecode(""), "", "");
                    if(formManager.getScreenType() == 1) {
                        openSearchDialog(view);
                    }
                }
            }

        });

        // A tap on the control's own area fires a form event but opens no dialog.
        this.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View view) {
                if(formManager != null)
                {
                    formManager.fireEvent(controlManager.getFullEventCtlName(ctlName), TesterReceiver.xorDecode(""), "", "");
                }
            }

        });
        actionButton.setGravity(Gravity.CENTER_VERTICAL);

        titleRow.addView(actionButton, setRatioX(24), setRatioY(24));
        this.addView(titleRow);
    }

    private void openSearchDialog(View view) {
        // Clears the shown name first, so a dialog closed without a choice leaves the caption
        // blank; empty text also skips font refitting.
        setText("");

        int[] xy = new int[2];
        getLocationInWindow(xy);
        // Anchor rectangle in window coordinates, rectWidth wide and one control height tall. For
        // example, a location of (10, 200), a rectWidth of 260 and a height of 33 give left 10,
        // top 200, right 270, bottom 233.
        Rect ar = new Rect();
        ar.left = xy[0];
        ar.top = xy[1];
        ar.right = xy[0] + rectWidth;
        ar.bottom = ar.top + getHeightVal();
        // Dismisses any earlier dialog so a single one is held in searchDialog.
        if (searchDialog != null) {
            searchDialog.dismiss();
            searchDialog = null;
        }
        searchDialog = new StockSearchDialog(view.getContext(), 1, ar);
        searchDialog.setMarket(market);
        searchDialog.setOnSearchDlgResultListener(new StockSearchDialog.OnSearchDlgResultListener(){

            @Override
            public void onResult(String code, Market market) {
                // Resolves the item before setCodeItem, so the linkage check in setCodeItem can
                // compare the selected item's code with the chosen code.
                selectedItem = ItemMaster.getInstance(getContext()).getItemData(code, market);
                setCodeItem(code);
            }

        });

        searchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                // Nothing was chosen, so the caption stays as cleared at the start.
                if(selectedItem == null) {
                    return;
                }
                setText(selectedItem.getName());
            }
        });
        searchDialog.show();

        // Watches form events while the dialog may be open and dismisses it for one specific
        // control and event pair; it reads the searchDialog field, so it closes whichever dialog
        // is current.
        formManager.setOnFormFireEventListener(new FormManager.OnFormFireEventListener() {

            @Override
            public void OnFormFireEvent(ArrayList<String> eventInfo) {
                String ctlName = eventInfo.get(0);
                String event = eventInfo.get(1);
                if(ctlName.equals(OrderSettingItemList.decryptString("")) && event.equals(WebLoadStateController.unscramble(""))) {
                    searchDialog.dismiss();
                }
            }

        });

    }


    /**
     * Catches PatternSyntaxException and returns false, so an invalid pattern rejects the text
     * instead of throwing.
     */
    private boolean matchesPattern(String text) {
        try {
            return text.matches(DrawUtil.decodeXorString(""));
        } catch (PatternSyntaxException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Builds a header, a result list and an arrow below the existing views, fills the list with
     * all items for a market, and hooks the code field to background searches. It needs
     * codeEditText from buildViews.
     */
    private void buildSearchList() {
        LinearLayout searchLayout = new LinearLayout(getContext());
        searchLayout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(getContext());
        text.setPadding(Util.calcResize(5, 1), 0, 0, 0);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(1));
        text.setText(SwipeHelper.getSwipeItems(""));
        text.setBackgroundColor(ResourceManager.getColor(219));
        text.setTextColor(Color.DKGRAY);

        resultList = new ListView(getContext());
        resultList.setCacheColorHint(ResourceManager.getColor(69));
        resultList.setScrollingCacheEnabled(false);
        resultList.setVerticalFadingEdgeEnabled(false);
        resultList.setDivider(new ColorDrawable(ResourceManager.getColor(51)));
        resultList.setDividerHeight(1);
        resultList.setPadding(Util.calcResize(4, 1), Util.calcResize(4, 0), Util.calcResize(4, 1),Util.calcResize(4, 0));
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tapped row goes through setCodeItem, the same path the search dialog uses.
                ItemData item =  (ItemData)listAdapter.getItem(position);
                String itemCode = item.getCode();
                setCodeItem(itemCode);
            }
        });

        //화살표 box
        LinearLayout imgArrow = new LinearLayout(this.getContext());
        imgArrow.setGravity(Gravity.CENTER);
        arrowView = new View(getContext());
        // The arrow under the list is shown or hidden by ExtendAdapter.getView depending on
        // whether the last row was just built.
        arrowView.setBackgroundDrawable(ResourceManager.getSingleImage(""));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(setRatioX(14), setRatioY(8));
        lp.gravity = Gravity.CENTER;
        imgArrow.addView(arrowView, lp);

        searchLayout.addView(text, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, DEFAULT_HEIGHT));
        // Zero height with weight 1 makes the list take whatever height the header and arrow
        // leave.
        searchLayout.addView(resultList, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,0, 1.0f));
        searchLayout.addView(imgArrow,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,setRatioY(30)));

        LinearLayout.LayoutParams llp =  new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,0, 1.0f);
        llp.topMargin = setRatioY(15);
        addView(searchLayout, llp);

        // Copies the master's array so the adapter works on its own list.
        ArrayList<ItemData> list = new ArrayList<ItemData>(ItemMaster.getInstance(getContext()).getDataArray(new Market("")));
        setListAdapter(list);

        // codeEditText에 텍스트가 변할때 리스너를 적용
        codeEditText.addTextChangedListener(new TextWatcher() {
            // Runs after every edit, including edits made in code. Empty text restores the full
            // list directly; other text starts a SearchingCode task whose result replaces the
            // adapter.
            public void afterTextChanged(Editable edit) {
                String currentText = edit.toString();
                if (currentText.equals(lastSearchText))
                    return;
                lastSearchText = currentText;
                // Trace: focus clears the field to "", lastSearchText becomes "", and the full
                // item list is reloaded without a background task.
                if (lastSearchText.equals("")) {
                    ArrayList<ItemData> list = new ArrayList<ItemData>(ItemMaster.getInstance(getContext()).getDataArray(new Market("")));
                    setListAdapter(list);
                } else {

                    // A still-running previous search is cancelled before the new one is created
                    // and started.
                    if (searchTask != null) {
                        if (searchTask.getStatus() == PriorityAsyncTask.Status.RUNNING) {
                            searchTask.cancel(true);
                        }
                        searchTask = null;
                    }
                    searchTask = new SearchingCode();
                    searchTask.setOnSearchResultListener(new SearchingCode.OnSearchResultListener() {

                        @Override
                        public void onSearch(Object result) {
                            ArrayList<ItemData> items = null;
                            // A result may be a map of lists or a plain list; for a map one entry
                            // is taken. setListAdapter ignores null, so a missing entry leaves the
                            // current list in place.
                            if (result instanceof HashMap) {
                                HashMap<String, ArrayList<ItemData>> values = (HashMap<String, ArrayList<ItemData>>)result;
                                items = values.get("");
                            } else {
                                items = (ArrayList<ItemData>)result;
                            }
                            setListAdapter(items);                        }
                    });
                    searchTask.execute(currentText);
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });

        // clear the field on focus, hide the soft keyboard when focus leaves
        codeEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus clears the field, which through the watcher restores the full
                // list.
                if(hasFocus) {
                    codeEditText.setText("");
                    setMarketImgShowHide(false);
                } else {
                    if (!hasFocus) {
                        // Losing focus hides the soft keyboard for this field's window.
                        InputMethodManager Inputmath = (InputMethodManager) formManager.getActivity().getSystemService(NetSocketGlb.connect(""));
                        Inputmath.hideSoftInputFromWindow(codeEditText.getWindowToken(), 0);
                    }
                }
            }
        });
    }
    /**
     * Central path for applying a code. Null or empty input and calls before the views exist do
     * nothing. A known item in an accepted market becomes selectedItem and its name is shown, and
     * the code is stored. With clearSearch true the control also fires its event and requests each
     * data set in eventTrs. If the market set is not valid, nothing changes.
     */
    private void setViewText(String text, boolean clearSearch) {
        if(text == null || text.equals("")) {
            return;
        }
        if(codeEditText == null) {
            return;
        }

        if (text.equals(DrawUtil.decodeXorString(""))) {
            setText("");
            return;
        }

        if(text.equals("")) {
            setText("");//종목코드 리셋.
            return;
        }

        if (ItemMaster.getInstance(getContext()).isValidMarket(market)) {
            ItemData itemData = ItemMaster.getInstance(getContext()).getItemData(text, market);
            // Once the master is fully loaded, an unknown code is rejected outright. While it is
            // still loading, an unknown code passes through and is stored without a name.
            if(ItemMaster.getInstance(getContext()).isLoadMasterDone() && itemData == null) {
                return;
            }
            if(itemData != null) {
                // Items outside this control's market set are ignored, leaving the previous code
                // and name in place.
                if (!this.isRelatedToMarket(itemData.m_market)) {
                    return;
                }
                selectedItem = itemData;
                setText(itemData.getName());
            }

            // Stored even when itemData is null, so getCode2 can still return the code before the
            // master loads.
            storedCode = text;
            // Callers passing false, such as setCaption and setCodeItem before initAfterCreate,
            // stop here with no event and no data requests.
            if (!clearSearch) {
                return;
            }

            if(formManager != null) {
                String t = SwipeHelper.getSwipeItems("") + text + DrawUtil.decodeXorString("");
                formManager.fireEvent(controlManager.getFullEventCtlName(ctlName), SwipeHelper.getSwipeItems(""), "", t);
            }

            // Each configured data set is requested in array order, and only when the form has a
            // data manager.
            if (this.eventTrs != null) {
                int len = eventTrs.length;
                DataManager dm = formManager.getDataManager();
                if(dm != null) {
                    for(int i = 0; i < len; i++) {
                        dm.RequestData(eventTrs[i]);
                    }
                }
            }
            return;
        }
    }

    private  boolean showMarketPrefix = false;
    private  void setStyle(String styles) {

        // Only records whether the style string contains one marker; setText reads the flag when
        // it builds the prefix.
        this.showMarketPrefix = styles.contains(DrawUtil.decodeXorString(""));
    }

    private boolean isRelatedToMarket(Market m) {
        return this.market.isRelatedTo(m);
    }

    /**
     * Registers a script class description with the engine. The class comes from a prefix joined
     * to one postfix, or to the first loadable postfix of an array. Each property's getter (no
     * arguments) and setter (one String) are resolved into the static maps, and events are
     * registered without accessors. Any exception is printed and the rest of the registration is
     * skipped.
     */
    public static void loadFunction(ScriptObject aScript, JSONObject aJsonObject) {
        try {
            int nTag = aJsonObject.getInt(SwipeHelper.getSwipeItems(""));
            String name = aJsonObject.getString("");
            Class clazz = null;
            Object postfix = aJsonObject.get(DrawUtil.decodeXorString(""));
            // With an array, each postfix is tried until Class.forName succeeds. If none loads,
            // clazz stays null and the getMethod call below throws, which the outer catch prints.
            if ((postfix instanceof JSONArray)) {
                String prefix = aJsonObject.getString(SwipeHelper.getSwipeItems(""));
                JSONArray postfixArray = (JSONArray)postfix;
                for (int i = 0; i < postfixArray.length(); i++) {
                    String eachPostfix = postfixArray.getString(i);
                    try {
                        clazz = Class.forName(prefix + DrawUtil.decodeXorString("") + eachPostfix);
                        break;
                    } catch (Exception ex) {
                        clazz = null;
                    }
                }
            } else if ((postfix instanceof String)) {
                String prefix = aJsonObject.getString(SwipeHelper.getSwipeItems(""));
                String str = (String)postfix;
                clazz = Class.forName(prefix + DrawUtil.decodeXorString("") + str);
            }
            else {
                throw new IllegalArgumentException(SwipeHelper.getSwipeItems(""));
            }

            JSONArray property = aJsonObject.optJSONArray(DrawUtil.decodeXorString(""));
            JSONArray eventProperty = aJsonObject.optJSONArray(SwipeHelper.getSwipeItems(""));
            // Counts one slot per getter, one per setter and one per event so the engine can size
            // the registration. For example, one property with both accessors, one with a getter
            // only and one event give 4.
            int mCount = 0;
            String delegate;
            if (property != null) {
                for (int i = 0; i < property.length(); i++) {
                    JSONObject o = property.getJSONObject(i);
                    boolean isGetter = o.optBoolean(DrawUtil.decodeXorString(""), false);
                    boolean isSetter = o.optBoolean(SwipeHelper.getSwipeItems(""), false);
                    if (isGetter) {
                        mCount++;
                    }
                    if (isSetter) {
                        mCount++;
                    }
                }
            }
            if (eventProperty != null) {
                mCount += eventProperty.length();
            }
            aScript.beginRegMetaExtObject(nTag, name, mCount);

            if (property != null) {
                for (int i = 0; i < property.length(); i++) {
                    JSONObject o = property.getJSONObject(i);
                    String propertyName = o.getString(DrawUtil.decodeXorString(""));
                    boolean isGetter = o.optBoolean(SwipeHelper.getSwipeItems(""), false);
                    boolean isSetter = o.optBoolean(DrawUtil.decodeXorString(""), false);
                    String getterInfo = SwipeHelper.getSwipeItems("");
                    String setterInfo = DrawUtil.decodeXorString("");
                    String getterName = null;
                    String setterName = null;
                    if (isGetter) {
                        getterName = SwipeHelper.getSwipeItems("") + propertyName;
                        // Looked up with no parameter types, so a getter must take no arguments;
                        // invokeGetter later calls it with none.
                        propGetters.put(propertyName, clazz.getMethod(getterName,  (Class[])null));
                        getterInfo = "";
                    }
                    if (isSetter) {
                        setterName = DrawUtil.decodeXorString("") + propertyName;
                        // Setters must take exactly one String, which is what setPropMethod
                        // passes.
                        propSetters.put(propertyName, clazz.getMethod(setterName, String.class));
                        setterInfo = "";
                    }
                    // Every property is registered, even one with neither accessor, in which case
                    // both names are null.
                    aScript.addRegMetaExtObject(nTag, propertyName, clazz, getterName, setterName, getterInfo, setterInfo, true);
                }
            }
            if (eventProperty != null) {
                for (int i = 0; i < eventProperty.length(); i++) {
                    JSONObject o = eventProperty.getJSONObject(i);
                    String eventName = o.getString(SwipeHelper.getSwipeItems(""));
                    delegate = o.getString(DrawUtil.decodeXorString(""));
                    String parameter = o.getString(SwipeHelper.getSwipeItems(""));
                    boolean isForm = o.getBoolean(DrawUtil.decodeXorString(""));
                    // Events carry no accessors; the delegate and parameter strings go into the
                    // two info slots, together with the form flag.
                    aScript.addRegMetaExtObject(nTag, eventName, clazz, null, null, delegate, parameter, isForm);
                }
            }
            aScript.endRegMetaExtObject(nTag);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * String-in and String-out wrappers for scripted property access, each forwarding to a helper
     * below.
     */
    public String ctl_get_name() { return getCtlName(); }
    public void ctl_set_name(String ctlName) { setCtlName(ctlName);    }
    public String ctl_get_left() { return formatLeft();    }
    public void ctl_set_left(String left) { setLeftPos(left); }
    public String ctl_get_top() { return formatTop(); }
    public void ctl_set_top(String top) { setTopPos(top); }
    public String ctl_get_width() { return formatWidth();    }
    public void ctl_set_width(String width) { setWidthVal(width); }
    public String ctl_get_height() {    return formatHeight(); }
    public void ctl_set_height(String height) { setHeightVal(height); }
    public String ctl_get_visible() { return getVisibleText();    }
    public void ctl_set_visible(String vis) { setVisible(vis); }
    public void ctl_set_bgcolor(String bgColor) {setBgColor(bgColor);}
    public void ctl_set_eventtr(String eventTr) {setEventTr(eventTr);}
    public void ctl_set_ly_vert(String value) { setLayoutVert(value); }
    public void ctl_set_ly_horz(String value) { setLayoutHorz(value); }
    public String ctl_get_enable() { return ""; };
    public void ctl_set_enable(String value) { setEnable(value); }
    public void ctl_set_fontsize(String fontSize) {this.setFontSize(fontSize);}
    public void ctl_set_fontstyle(String style) { this.setFontStyle(style); }
    public String ctl_get_code() { return this.getCode2(); }
    public void ctl_set_code(String code) {this.setCodeItem(code); }

    public String ctl_get_caption() { return this.getCaption(); }
    public void ctl_set_caption(String code) {this.setCaption(code); }

    public String ctl_get_itemtype() {return getMarketName();}
    public void ctl_set_itemtype(String itemType) {setItemType(itemType);}

    public String ctl_get_market() { return getMarketString(); }
    public void ctl_set_linkage(String value) { setCodeLinkage(value); }

    public String ctl_get_ownerdraw() { return ""; }
    public void ctl_set_ownerdraw(String onOff) {}

    public String ctl_get_marketcodelist() { return this.getMarketCodeList(); }
    public void ctl_set_marketcodelist(String marketCodeList) { this.setMarketCodeList(marketCodeList); }

    public void ctl_set_disptype(String dispType) { setDispType(dispType); }
    public void ctl_set_style(String style) {this.setStyle(style);}
    /**
     * For the market values checked here, a code of at least five characters is cut to its first
     * five, so "123456" yields "12345". Otherwise the full code is returned.
     */
    public String ctl_get_order_cd() {
        if(getMarketString().equals("")||getMarketString().equals("")) {
            String code = getCode2();
            if(code.length() >= 5)
                return code.substring(0,5);
        }
        return this.getCode2();
    }
    public void ctl_set_usehistory(String value) {}
    public String getMarketGubunKey() { return "";}

    public void ctl_set_resize(String value) { positionLayout.setResizeProps(value); }

    /**
     * A blank value keeps the previous size, and a non-numeric value throws from parseInt. The
     * size reaches the caption only after initAfterCreate sets fontReady, and initAfterCreate
     * itself applies the stored size.
     */
    private void setFontSize(String value) {
        if (value != null && value.trim().length() > 0) {
            this.fontSize = Integer.parseInt(value);
        }
        if(this.fontReady) {
            captionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(this.fontSize));
        }
    }

    public void setSearchButtonBgImage(String imgName) {
        // Needs actionButton, so it works only after buildViews.
        actionButton.setBackgroundDrawable(ResourceManager.getSingleImage(imgName));
    }

    public void setTitleFgColor(String hex) {
        int color = Util.makeColor(hex);
        // Keeps the red, green and blue of the parsed color and forces full opacity, so 0x80FF0000
        // becomes 0xFFFF0000 on both captions.
        int alpha = Color.argb(0xff, Color.red(color), Color.green(color), Color.blue(color));
        captionView.setTextColor(alpha);
        subCaptionView.setTextColor(alpha);
    }

    public void setTitleCaption(String caption) {
        setText(caption);
    }
    /**
     * Shared by the action button and the setTitle counter, so both add to the same total.
     */
    int clickCount= 0;

    /**
     * Shows a name. It fits the edit field font to rectWidth, builds displayText from the optional
     * prefix, the item's market-specific text or the sub caption, and then either writes the
     * captions at once or defers to uiHandler so too-wide text can scroll.
     */
    private void setText(String text) {
        if(!text.equals("")) {
            // The font is sized so the text fits rectWidth minus the field's left padding; empty
            // text skips this and keeps the current size.
            float size = ResourceManager.getFontSize(text, rectWidth - codeEditText.getPaddingLeft(), ResourceManager.getFontSize(0), fontStyle.fontType);
            codeEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        // showMarketPrefix가 on 일때만 종목명 앞에 prefix(마켓)를 붙임.
        String prefix = "";
        // A prefix is added only when showMarketPrefix is on and the selected item belongs to one
        // of three markets; otherwise it stays empty.
        if(showMarketPrefix && selectedItem != null && selectedItem.m_market != null) {
            if(selectedItem.isRelatedTo(new Market("")) || selectedItem.isRelatedTo(new Market("")) || selectedItem.isRelatedTo(new Market(""))) {
                prefix = SwipeHelper.getSwipeItems("");
            } else {
                prefix = "";
            }
        }

        if (selectedItem != null && selectedItem.m_market != null  && selectedItem.isRelatedTo(Market.stockWorld())) {							// stockWorld (해외주식)
            subCaptionView.setVisibility(GONE);
            // For these items an empty text leaves displayText as it was instead of loading the
            // item's text.
            if (!Util.isEmptyString(text)) {
                displayText = selectedItem.getItem("");
            }
        } else if (selectedItem != null && selectedItem.m_market != null  && selectedItem.isRelatedTo(new Market(""))) {
            // These two market groups show the code in the visible sub caption and a
            // market-specific name in the main caption.
            setTitleStr();
        } else if (selectedItem != null && selectedItem.m_market != null  && selectedItem.isRelatedTo(new Market(""))) {
            setTitleStr();
        } else {
            subCaptionView.setVisibility(GONE);
            displayText = prefix + text;
        }
        // A visible sub caption wider than the control is deferred 150 ms to uiHandler, which
        // turns on its marquee. Otherwise it is set at once and the pending text is cleared.
        if (subCaptionView.getPaint().measureText(subText) > positionLayout.getPos(LAYOUT.WIDTH) && subCaptionView.getVisibility() == VISIBLE) {
            uiHandler.sendEmptyMessageDelayed(SET_SUB_TEXT_VIEW, 150);
        } else {
            subCaptionView.setText(subText);
            subText = "";
        }

        float strLen = captionView.getPaint().measureText(displayText);
        // text wider than the caption area: cap the width and let the handler start a marquee
        if(strLen > positionLayout.getPos(LAYOUT.WIDTH) - setRatioX(30)) {
            // For example, with a width of 300 and setRatioX(30) at 30 the limit is 270. Text
            // measuring 320 px gets a caption 270 wide and is shown by uiHandler after 150 ms;
            // text measuring 200 px gets a caption 200 plus 5 scaled px wide and is shown at once.
            LinearLayout.LayoutParams hNewLp = (LinearLayout.LayoutParams)captionView.getLayoutParams();
            hNewLp.width = positionLayout.getPos(LAYOUT.WIDTH) - setRatioX(30);
            captionView.setLayoutParams(hNewLp);
            uiHandler.sendEmptyMessageDelayed(0, 150);
        } else {
            LinearLayout.LayoutParams hNewLp = (LinearLayout.LayoutParams) captionView.getLayoutParams();
            hNewLp.width = (int)strLen + Util.calcResize(5, 1);
            captionView.setLayoutParams(hNewLp);
            codeEditText.setText(displayText);
            captionView.setText(displayText);
            displayText = "";
        }
    }
    /**
     * Callers check selectedItem first; the code goes to subText, which setText shows next.
     */
    private void setTitleStr() {
        subCaptionView.setVisibility(VISIBLE);
        displayText = selectedItem.getItem("");
        subText = selectedItem.getCode();
    }
    /**
     * A no-argument Handler binds to the Looper of the thread that builds the control, so the
     * delayed messages from setText run there.
     */
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch ( msg.what ) {
                // Sets both the field and the caption, then starts a marquee, which needs
                // single-line text and the selected state to scroll. An empty displayText means
                // the text was already shown or cleared.
                case SET_TEXT_VIEW:
                    if(!displayText.equals("")){
                        codeEditText.setText(displayText);
                        captionView.setText(displayText);
                        captionView.setSingleLine();
                        captionView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        captionView.setMarqueeRepeatLimit(-1);
                        captionView.setSelected(true);
                    }
                    displayText = "";
                    // falls through to update the sub caption as well
                case SET_SUB_TEXT_VIEW:
                    if(!subText.equals("")) {
                        subCaptionView.setText(subText);
                        subCaptionView.setSingleLine();
                        subCaptionView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        subCaptionView.setMarqueeRepeatLimit(-1);
                        subCaptionView.setSelected(true);
                    }
                    subText = "";
            }
        }
    };

    /**
     * Returns the key mapped to the stored code's market. It returns empty when no code is stored,
     * the master knows no market for it, or setMarketCodeList gave that market no key.
     */
    public String getTransMarketKey() {
        if(storedCode.length() == 0)
            return "";
        Market market = ItemMaster.getInstance(getContext()).getMarket(storedCode);
        if(market == null) {
            return "";
        }
        if(marketKeyMap.containsKey(market.toString())) {
            return marketKeyMap.get(market.toString());
        } else {
            return "";
        }
    }

    /**
     * Removes every child, including those from buildViews, and shows a title, a counter and a
     * button instead. Each button tap raises clickCount, shows it and fires the control's event.
     */
    public void setTitle(String title) {
        {
            removeAllViews();
            setBackgroundColor(Color.DKGRAY);
            setOrientation(LinearLayout.HORIZONTAL);
            TextView text = new TextView(getContext());
            text.setText(title);
            text.setGravity(Gravity.CENTER);
            addView(text, LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
            final TextView countView = new TextView(getContext());
            countView.setText(DrawUtil.decodeXorString(""));
            countView.setGravity(Gravity.CENTER);
            addView(countView, LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
            Button button = new Button(getContext());
            button.setBackgroundDrawable(ResourceManager.getSingleImage(""));
            button.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    clickCount++;
                    countView.setText(GridInfoCell.decodeString("") + clickCount);
                    if(formManager != null)
                    {
                        formManager.fireEvent(controlManager.getFullEventCtlName(ctlName), DrawUtil.decodeXorString(""), "", "");
                    }
                }

            });
            button.setGravity(Gravity.CENTER);
            addView(button, setRatioX(30), setRatioY(30));
        }
    }

    public String getTransMarketFullCode() {
        // Joins the market key and storedCode through a format string; updateInputData sends the
        // result when a market code list is set.
        String fullCode = String.format(SwipeHelper.getSwipeItems(""), getTransMarketKey(), storedCode);
        return fullCode;
    }

    String marketCodeList;

    public String getMarketGubun() {
        return market.toString();
    }

    private String getMarketCodeList() {
        return marketCodeList;
    }

    /**
     * Blank input is ignored and the previous list is kept. Otherwise the key map and market set
     * are rebuilt from entries that split into exactly two fields, a market and its key; entries
     * of any other size are skipped.
     */
    private void setMarketCodeList(String aMarketCodeList) {
        if(aMarketCodeList.trim().length() > 0){
            marketCodeList = aMarketCodeList;
            marketKeyMap.clear();
            // Cleared before merging, so afterwards the control accepts only the markets listed in
            // this call.
            market.clear();
            ArrayList<String> dataArray = parseString(marketCodeList, "");
            for(int i = 0 ; i < dataArray.size() ; i++) {
                String fieldStr = dataArray.get(i);
                ArrayList<String> fieldArray = parseString(fieldStr, "");
                if(fieldArray.size() != 2) {
                    continue;
                }
                String marketStr = fieldArray.get(0);
                String keyStr = fieldArray.get(1);
                marketKeyMap.put(marketStr, keyStr);
                market.merge(new Market(marketStr));
            }			//for문 end
        }
    }

    private void setDispType(String value) {
        // True only for one exact value; initAfterCreate then turns linkage off and applies a
        // fixed code without firing events.
        isDispTypeEmpty = "".equals(value);
    }

    /**
     * Connects whichever of the output and input definitions exist to the form's data manager,
     * passing this control.
     */
    private void connectTrInfo() {
        DataManager dataManager = formManager.getDataManager();
        if (this.outputTrInfo != null) {
            this.outputTrInfo.connectDataInfo(dataManager, this);
        }
        if (this.inputTrInfo != null) {
            this.inputTrInfo.connectDataInfo(dataManager, this);
        }
    }

    /**
     * Names missing from propSetters are dropped silently. Exceptions from reflection or from the
     * setter itself are printed, not thrown, so a bad attribute does not stop form loading.
     */
    private  void setPropMethod(String propName, Object... args) {
        try {
            if (propSetters.containsKey(propName)) {
                if (args != null) {
                    propSetters.get(propName).invoke(this, args);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Returns empty for an unknown name or any failure. A getter that returns null makes toString
     * throw, which is caught and printed, so that case also yields empty.
     */
    private  String invokeGetter(String propName, Object... args) {
        try {
            Method method = propGetters.get(propName);
            if (method != null) {
                Object ret = method.invoke(this, args);
                return ret.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * A disabled control has its backgrounds dimmed to alpha 155 out of 255, an enabled one gets
     * full 255. Only views that exist and have a background are touched, so calling this before
     * buildViews changes only the flag and this view.
     */
    private void setEnableProc(boolean cond) {
        enabled = cond;
        if (this.searchButton != null) {
            this.searchButton.setEnabled(enabled);
        }
        int alpha = 255;
        if (!enabled) {
            alpha = 155;
        }
        if (this.getBackground() != null) {
            this.getBackground().setAlpha(alpha);
        }
        if ((this.codeEditText != null) && (this.codeEditText.getBackground() != null)) {
            this.codeEditText.getBackground().setAlpha(alpha);
        }
        if ((this.searchButton != null) && (this.searchButton.getBackground() != null)) {
            this.searchButton.getBackground().setAlpha(alpha);
        }
        this.setEnabled(enabled);
    }

    private void setEnable(String value) {
        // Only one exact value enables the control; any other string disables it.
        this.setEnableProc(value.equals(""));
    }

    private void setEventTr(String text) {
        eventTrs = text.split("");
    }

    private String getMarketName() {
        return market.toString();
    }

    /**
     * Reads the code shared through LinkData for this market set and applies it with events and
     * data requests; a null or empty stored code changes nothing.
     */
    public void refresh() {
        String code = LinkData.getCodeData(getContext(), market);
        if (code == null || code.length() == 0) {
            return;
        }
        setViewText(code, true);
    }

    /**
     * Two attribute names create the output and input data definitions; every other attribute goes
     * through the reflective setter map.
     */
    public void initProperty(TBXML aParser, TBXML.TBXMLAttribute aAttr) {
        if (aParser.isAttributeName(aAttr, "")) {
            this.outputTrInfo = new TRInfo(aParser.chars, aAttr.value, false);
        }else if (aParser.isAttributeName(aAttr, "")) {
            this.inputTrInfo = new TRInfo(aParser.chars, aAttr.value, false);
        } else {
            String propName = aParser.attributeName(aAttr);
            String propValue = aParser.attributeValue(aAttr);

            this.setPropMethod(propName, propValue);
        }
    }

    /**
     * Prefers the resolved item's code and falls back to storedCode when nothing is resolved.
     */
    private String getCode2() {
        if (selectedItem == null) {
            return storedCode;
        } else {
            return selectedItem.getCode();
        }
    }

    /**
     * Passing fontReady means codes set before initAfterCreate fire no events. The code is
     * published to LinkData only when linkage is on and the code resolved to an item with exactly
     * that code, so rejected or unknown codes are not shared.
     */
    public void setCodeItem(String code) {
        setViewText(code, fontReady);
        if(linkageEnabled && this.selectedItem != null && this.selectedItem.getCode().equals(code))
        {
            LinkData.setCodeData(getContext(), selectedItem.m_market, code);
        }
    }

    private void setCodeLinkage(String value) {
        linkageEnabled = "".equals(value);
    }

    /**
     * Uses the selected item's market, else looks the stored code up in the master, else returns
     * empty.
     */
    private String getMarketString() {
        if(this.selectedItem != null)
            return selectedItem.m_market.toString();
        ItemData itemData = ItemMaster.getInstance(getContext()).getItemData(storedCode, market);
        if(itemData != null)
            return itemData.m_market.toString();
        return  "";
    }

    /**
     * Empty when nothing is selected; otherwise the market's link key for the item found by the
     * stored code.
     */
    private String getLinkedMarketKey() {
        if(this.selectedItem == null)
            return "";
        ItemData itemData = ItemMaster.getInstance(this.getContext()).getItemData(storedCode, market);
        return market.getLinkKey( itemData.m_market);
    }

    private void setFontStyle(String style) {
        // Parses the style string first, then applies underline and typeface to the edit field.
        fontStyle.setFontStyle(style);
        applyFontStyle();
    }
    /**
     * Does nothing before buildViews. The underline bit is set or cleared in the paint flags so
     * other flags stay as they are.
     */
    private void applyFontStyle() {
        if (this.codeEditText == null) {
            return;
        }
        if (fontStyle.isUnderline) {
            this.codeEditText.setPaintFlags(this.codeEditText.getPaintFlags()	| Paint.UNDERLINE_TEXT_FLAG);
        } else {
            this.codeEditText.setPaintFlags(this.codeEditText.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        }
        this.codeEditText.setTypeface(ResourceManager.getFont(fontStyle.fontType));
    }

    public void changeLayoutMode(int mode) {
        setLayout(mode);
    }

    /**
     * Closes an open search dialog so it does not outlive the control.
     */
    public void destroy() {
        if (searchDialog != null) {
            searchDialog.dismiss();
        }
    }

    private void setBgColor(String hex) {
    }

    private void setItemType(String typesStr) {

    }

    public String getCaption() {
        if(selectedItem == null)
            return "";
        return this.selectedItem.getName();
    }

    public String getControlType() {
        return "";
    }

    public String getCtlName() {
        return ctlName;
    }

    /**
     * Returns what the edit field shows, which setText or uiHandler write, possibly including the
     * market prefix.
     */
    public String getDisplayCaption() {
        String caption = codeEditText.getText().toString();
        return caption;
    }

    public int getHeightVal() {
        return positionLayout.getPos(LAYOUT.HEIGHT);
    }

    private String formatHeight() {
        return String.format(DrawUtil.decodeXorString(""), positionLayout.getPosV(LAYOUT.HEIGHT));
    }

    public int getLeftPos() {
        return positionLayout.getPos(LAYOUT.LEFT);
    }

    private String formatLeft() {
        return String.format(SwipeHelper.getSwipeItems(""), positionLayout.getPosV(LAYOUT.LEFT));
    }

    /**
     * The params object is created once from the current width and height and then reused; each
     * call refreshes only the left and top margins.
     */
    public ViewGroup.MarginLayoutParams getParams() {
        if(layoutParams == null) {
            layoutParams = new FixedLayout.LayoutParams(positionLayout.getPos(LAYOUT.WIDTH), positionLayout.getPos(LAYOUT.HEIGHT));
        }
        layoutParams.setMargins(positionLayout.getPos(LAYOUT.LEFT), positionLayout.getPos(LAYOUT.TOP), 0, 0);
        return layoutParams;
    }

    public String getProperty(String propName) {
        // Method.invoke treats a null argument array as no arguments, which suits the no-argument
        // getters registered by loadFunction.
        return invokeGetter(propName, null);
    }

    public int getTopPos() {
        return positionLayout.getPos(LAYOUT.TOP);
    }

    private String formatTop() {
        return String.format(DrawUtil.decodeXorString(""), positionLayout.getPosV(LAYOUT.TOP));
    }

    public int getWidthVal() {
        return positionLayout.getPos(LAYOUT.WIDTH);
    }

    private String formatWidth(){
        return String.format(SwipeHelper.getSwipeItems(""), positionLayout.getPosV(LAYOUT.WIDTH));
    }

    /**
     * Order matters. The data definitions are connected, the enabled state is reapplied now that
     * the child views exist, and fontReady is set so the stored font size applies. Then either a
     * fixed code is applied without linkage or events, or the linked code for this market is
     * applied with events.
     */
    @Override
    public void initAfterCreate() {
        connectTrInfo();
        setEnableProc(enabled);
        fontReady = true;
        captionView.setTextSize(TypedValue.COMPLEX_UNIT_PX,  ResourceManager.getFontSize(fontSize));
        if (isDispTypeEmpty) {
            linkageEnabled = false;
            setViewText(DrawUtil.decodeXorString(""), false);
        }  else {
            String code = LinkData.getCodeData(getContext(), market);
            if (code == null || code.length() == 0) {
                return;
            }
            setViewText(code, true);
        }
    }

    /**
     * Names are compared case-insensitively and a null name is ignored. Data definitions are built
     * only from non-null values, and other attributes go through setProperty.
     */
    public void initProperty(String attributeName, String attributeValue) {
        if (attributeName == null) return;
        if (attributeName.equalsIgnoreCase("")) {
            if (attributeValue != null) this.outputTrInfo = new TRInfo(attributeValue, false);
        } else if (attributeName.equalsIgnoreCase("")) {
            if (attributeValue != null) this.inputTrInfo = new TRInfo(attributeValue, false);
        } else {
            this.setProperty(attributeName, attributeValue);
        }
    }

    public boolean initWithXMLAttribute(TBXML parser, TBXML.TBXMLElement element) {
        // Applies every attribute in document order, then recalcWidth builds the views from the
        // final width and height.
        for (TBXML.TBXMLAttribute attribute = element.firstAttribute; attribute != null; attribute = attribute.next) {
            this.initProperty(parser, attribute);
        }
        this.recalcWidth();
        return true;
    }

    public boolean isVisible() {
        return positionLayout.isVisible();
    }

    private String getVisibleText() {
        if (positionLayout.isVisible()) {
            return "";
        }
        return "";
    }

    public void onChangeParentSize(int pLeft, int pTop, int pWidth, int pHeight) {
        // Does nothing unless auto-resize was configured; otherwise the position is recomputed
        // from the parent's new width and height for the current screen type.
        if (!positionLayout.isAutoResize()) {
            return;
        }
        positionLayout.setAutoResizeRect(this, formManager.getScreenType(), pWidth, pHeight);
    }

    public String procMessage(String cmdMessage, String cmdUserMessage, Object cmdObject) {
        // One command applies the user message as a code with events; every command returns null.
        if (cmdMessage.equals("")) {
            setViewText(cmdUserMessage, true);
        }
        return null;
    }

    public void reloaded() {
        // Same as refresh: reapplies the linked code for this market with events and data
        // requests.
        String code = LinkData.getCodeData(getContext(), market);
        if (code == null || code.length() == 0) {
            return;
        }
        setViewText(code, true);
    }

    public void setCaption(String caption) {
        // Treats the caption as a code and applies it without firing events or data requests.
        setViewText(caption, false);
    }

    public void setCtlName(String ctlName) {
        this.ctlName = ctlName;
    }

    public void setHeightVal(String value) {
        // Each position setter stores its value and then relayouts for the current screen type.
        positionLayout.setPos(LAYOUT.HEIGHT, value);
        setLayout(formManager.getScreenType());
    }

    public void setLayout(int layoutType) {
        positionLayout.changeLayout(this, layoutType);
    }

    public void setLayoutHorz(String value) {
        // The horizontal layout uses index 1. If that layout is marked hidden and the screen is
        // currently type 1, the view is made invisible; nothing here makes it visible again.
        positionLayout.setLayoutProps(value, 1);
        if (!positionLayout.m_isVisible[1] && formManager.getScreenType() == 1) {
            setVisibility(View.INVISIBLE);
        }
    }

    public void setLayoutVert(String value) {
        // The vertical layout uses index 0, matching screen type 0.
        positionLayout.setLayoutProps(value, 0);
        if (!positionLayout.m_isVisible[0] && formManager.getScreenType() == 0) {
            setVisibility(View.INVISIBLE);
        }
    }

    public void setLeftPos(String value) {
        positionLayout.setPos(LAYOUT.LEFT, value);
        setLayout(formManager.getScreenType());
    }

    public void setProperty(String attributeName, String attributeValue) {
        if (attributeName != null) this.setPropMethod(attributeName, attributeValue);
    }

    public void setTopPos(String value) {
        positionLayout.setPos(LAYOUT.TOP, value);
        setLayout(formManager.getScreenType());
    }

    public void setVisible(String value) {
        positionLayout.setVisible(value);
        positionLayout.changeVisible(this, formManager.getScreenType());
    }

    public void setWidthVal(String value) {
        positionLayout.setPos(LAYOUT.WIDTH, value);
        setLayout(formManager.getScreenType());
    }

    /**
     * Writes the current code into the matching input field. With a non-empty market code list and
     * a non-empty full code, it sends the key-prefixed code with flag 1. With an empty list or no
     * list it sends storedCode with flag 0. Returns false when no field matches.
     */
    public boolean updateInputData(UpdateDataInfo info) {
        if (this.inputTrInfo == null) return false;

        TRInfo.TRBlockField blockField = this.inputTrInfo.findIndex(info.nTranIndex, info.nBlockIndex);
        if (blockField != null) {
            DataManager dm = formManager.getDataManager();
            String nCode = storedCode;
            if(this.getMarketCodeList() != null) {
                if(this.getMarketCodeList().length() > 0) {
                    nCode = this.getTransMarketFullCode();
                    if(!nCode.equals(""))
                        dm.setFieldDataFlagInfo(false, 0, blockField.trIndex, blockField.blockIndex, blockField.fieldIndex, 1);
                    else {
                        nCode = storedCode;
                    }
                } else {
                    dm.setFieldDataFlagInfo(false, 0, blockField.trIndex, blockField.blockIndex, blockField.fieldIndex, 0);
                }
            } else {
                dm.setFieldDataFlagInfo(false, 0, blockField.trIndex, blockField.blockIndex, blockField.fieldIndex, 0);
            }
            dm.setFieldData(false, 0, blockField.trIndex, blockField.blockIndex, blockField.fieldIndex, nCode);
            return true;
        }
        return false;
    }

    /**
     * Reads the matching output field and resolves it against this control's market set. An
     * unknown value sets selectedItem to null, and the captions are not redrawn here.
     */
    public boolean updateOutputData(UpdateDataInfo info)
    {
        if (this.outputTrInfo == null) return false;

        TRInfo.TRBlockField blockField = this.outputTrInfo.findIndex(info.nTranIndex, info.nBlockIndex);
        if (blockField != null) {
            DataManager dm = formManager.getDataManager();
            String value = dm.getFieldData(false, 0, blockField.trIndex, blockField.blockIndex, blockField.fieldIndex);
            selectedItem = ItemMaster.getInstance(getContext()).getItemData(value, market);
            return true;
        }
        return false;
    }

    @Override
    public void updateRealData(UpdateDataInfo info) {

    }

    @Override
    public void onThemeChanged() {
        // Updates the theme button image only when a theme button exists.
        if (themeButton != null) {
            themeButton.setBackgroundDrawable(ResourceManager.getSingleImage(""));
        }
    }

    @Override
    public int getControlID() {
        // Fixed type identifier that the engine reads through ICtlBase.
        return 11;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void initDone() {
    }

    @Override
    public void changeLayoutProps(int index) {
        this.positionLayout.changeLayoutProps(index);
    }

    @Override
    public void setShimmerVisible(boolean visible) {
    }

    /**
     * Builds rows of name (70% of the width) and code (30%) for the search list. A recycled row is
     * reused, keeping its two text views as children 0 and 1.
     */
    private class ExtendAdapter extends BaseAdapter {
        private ArrayList<ItemData> items;

        public ExtendAdapter(ArrayList<ItemData> stock) {
            super();
            this.items = stock;
        }

        public int getCount() {
            // A null list reports zero rows instead of failing.
            if(items==null)
            {
                return 0;
            }
            return items.size();
        }

        public Object getItem(int arg0) {
            return items.get(arg0);
        }

        public long getItemId(int arg0) {
            return arg0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout layout = (LinearLayout)convertView;

            if (layout == null) {
                layout = new LinearLayout(parent.getContext());
                layout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, DEFAULT_HEIGHT));

                TextView name = new TextView(parent.getContext());
                name.setTypeface(ResourceManager.getFont());
                name.setSingleLine();
                name.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                name.setTextColor(ResourceManager.getColor(152));
                name.setPadding(Util.calcMainResize(4, 1), 0, 0, 0);
                layout.addView(name, new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, 0.7f));

                TextView code = new TextView(parent.getContext());
                code.setTypeface(ResourceManager.getFont());
                code.setSingleLine();
                code.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                code.setTextColor(ResourceManager.getColor(152));
                code.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(1));
                code.setPadding(0, 0, Util.calcMainResize(4,1), 0);
                layout.addView(code, new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, 0.3f));
            }

            TextView name = (TextView)layout.getChildAt(0);
            name.setText(items.get(position).getName());
            name.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(1));
            TextView code = (TextView)layout.getChildAt(1);
            String listItemCode = items.get(position).getCode();
            code.setText(listItemCode);
            // The arrow follows the row just built. For 20 items, building row 19 hides it, and
            // scrolling back so that row 5 is built shows it again.
            if(items.size() - 1 == position){ //마지막 아이템일 경우.
                arrowView.setVisibility(View.GONE);
            } else if(items.size() - 1 > position) {
                arrowView.setVisibility(View.VISIBLE);
            }
            return layout;
        }

    }
    /**
     * Null leaves the current adapter in place. Otherwise a new adapter replaces the old one;
     * resultList must already exist from buildSearchList.
     */
    public void setListAdapter(ArrayList<ItemData> items) {
        if (items == null) {
            return;
        }
        if (this.listAdapter != null) {
            this.listAdapter = null;
        }
        this.listAdapter = new ExtendAdapter(items);
        resultList.setAdapter(this.listAdapter);
    }
    /*************************** Common Methods ***************************/
    public static FrameLayout.LayoutParams setFLayoutParams(int width, int height, int top, int left){
        // Width and left margin are scaled on the horizontal axis, height and top margin on the
        // vertical axis.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(setRatioX(width), setRatioY(height));
        lp.topMargin = setRatioY(top);
        lp.leftMargin = setRatioX(left);
        return lp;
    }
    /**
     * Scales a horizontal design value with axis flag 1; setRatioY uses flag 0 for vertical
     * values.
     */
    public static int setRatioX(int value){
        return Util.calcResize(value, 1);
    }
    public static int setRatioY(int value){
        return Util.calcResize(value, 0);
    }
    public ArrayList<String> parseString(final String text, final String delimiters) {
        // Returns trimmed tokens split on any of the delimiter characters, or null rather than an
        // empty list when the text has no tokens.
        final StringTokenizer tokens = new StringTokenizer(text, delimiters);
        ArrayList<String> list = null;
        if (tokens.countTokens() >= 1) {
            list = new ArrayList<String>();
            while (tokens.hasMoreTokens()) {
                list.add(tokens.nextToken().trim());
            }
        }
        return list;
    }

    public boolean getLayoutInfo(Rect left, Rect right) {
        if(left == null || right == null) {
            return false;
        }
        // Fills both rectangles from the two layout indexes as left, top, right and bottom. For
        // example, left 10, top 20, width 100 and height 33 give (10, 20, 110, 53). Null
        // rectangles return false and nothing is filled.
        left.set(positionLayout.m_nLeft[0], positionLayout.m_nTop[0],
                positionLayout.m_nLeft[0] + positionLayout.m_nWidth[0], positionLayout.m_nTop[0] + positionLayout.m_nHeight[0]);
        right.set(positionLayout.m_nLeft[1], positionLayout.m_nTop[1],
                positionLayout.m_nLeft[1] + positionLayout.m_nWidth[1], positionLayout.m_nTop[1] + positionLayout.m_nHeight[1]);
        return true;
    }
    public void offsetLayout(boolean horizonal, boolean orizon, boolean isInGroup, int width) {
        // Returns without change when the layout holder is missing; otherwise shifting is
        // delegated to it.
        if (positionLayout == null) {
            return;
        }
        this.positionLayout.offsetLayout(horizonal, orizon, isInGroup, width);
    }

    private void setMarketImgShowHide(boolean show) {

    }
}
