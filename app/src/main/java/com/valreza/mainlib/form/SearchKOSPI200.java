/*
 * Turns lists of option items into a pick-from-chain screen whose every click ends in a code
 * search event. refreshAfterSearch drives setup in a fixed order: loadControls reads the layout
 * mode, the call and put lists and the keyed item groups from label captions. updateCaptions then
 * labels the upper and lower button rows and fills the overflow combos, and buildOptionGroups
 * turns selectedItems into per-group strike maps. Finally selectPanel draws the grid for the
 * current radio tab. Button presses, combo edits and highlighted grid cells are resolved through
 * the shared maps upperCodes, lowerCodes and cellCodes, and the result goes to notifySearch.
 * filterByKey later swaps selectedItems for one keyed group and repeats the grid steps.
 */
package com.valreza.mainlib.form;

import android.app.Activity;
import android.text.TextUtils;

import com.valreza.corelib.control.CtlButton;
import com.valreza.corelib.control.CtlCombo;
import com.valreza.corelib.control.CtlContainer;
import com.valreza.corelib.control.CtlForm;
import com.valreza.corelib.control.CtlGrid;
import com.valreza.corelib.control.CtlLabel;
import com.valreza.corelib.control.CtlRadioGroup;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.shared.ItemMaster.ItemData;
import com.valreza.corelib.shared.ItemMaster.ItemMaster;
import com.valreza.corelib.shared.ItemMaster.Market;
import com.valreza.corelib.util.Util;
import com.valreza.mainlib.view.MessagePopup;
import com.ixlevia.main.SecurePrefs;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.util.MVUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * Form manager that handles its own control events in fireEvent and passes every event on to the
 * base class afterwards.
 */
public class SearchKOSPI200 extends FormManager
{
    private final String SEARCH_TARGET = "CodeSearch";
    private final String lastSearchCode = "";
    private final String lastMarketCode = "";

    /**
     * Ids built from this prefix also contain "oFuture", which is why fireEvent tests this prefix
     * first inside the oFuture branch.
     */
    private static String FUTURE_SP_ID_PREFIX = "oFutureSP"; //선물
    private static final String FUTURE_ID_PREFIX   ="oFuture";

    /**
     * Grid control ids; loadControls adds them to grids in a layout-specific order so that a
     * grid's list position equals the radio tab index.
     */
    private static String GRID_ONE_ID = "oGrid1";
    private static String GRID_TWO_ID = "oGrid2";
    private static String GRID_THREE_ID = "oGrid3";
    private static String GRID_FOUR_ID = "oGrid4";
    private static String GRID_ZERO_ID = "oGrid0";

    private static String PUT_MARKET_PREFIX = "";
    private static String CALL_MARKET_PREFIX = "";

    /**
     * Used by strikeOf: a value taken from the last three code digits that is not a multiple of
     * 2.5 gets 0.5 added, e.g. 257 gives 257.5 while 255 stays 255.
     */
    private static double STRIKE_STEP = 2.5;

    private static String TAB_CALL_PUT_ID = "TabCallPut";
    private static String COMBO_ID_PREFIX = "Combo";
    private static final String TOP_CELL_PREFIX = "th_cell";
    private static final String BODY_CELL_PREFIX = "bd_cell";

    private static final int REDUCED_LAYOUT_SLOTS = 3;
    private static final int FULL_LAYOUT_SLOTS = 4;
    private static final int PAIR_LAYOUT_SLOTS = 2;

    /**
     * Holds upperSlotCount + 1 buttons; the last one, at index upperSlotCount, opens combo 0
     * instead of searching.
     */
    private ArrayList<CtlButton> futureButtons = new ArrayList<CtlButton>();
    /**
     * Holds lowerSlotCount + 1 buttons; the last one, at index lowerSlotCount, opens combo 1
     * instead of searching.
     */
    private ArrayList<CtlButton> gridButtons = new ArrayList<CtlButton>();
    /**
     * Exactly two combos: index 0 lists call items beyond the upper slots, index 1 lists put items
     * beyond the lower slots.
     */
    private ArrayList<CtlCombo> combos = new ArrayList<CtlCombo>();

    /**
     * Position in this list is the tab index used by selectPanel and scrollToStrike.
     */
    private ArrayList<CtlGrid> grids = new ArrayList<CtlGrid>();

    /**
     * callItems feed the upper button row and putItems the lower one; selectedItems is the only
     * source for the grids, through buildOptionGroups.
     */
    private ArrayList<ItemData> callItems = new ArrayList<ItemData>();
    private ArrayList<ItemData> putItems = new ArrayList<ItemData>();
    private ArrayList<ItemData> selectedItems = new ArrayList<ItemData>();

    /**
     * One list per group key, appended in the TreeMap's ascending key order; every list holds at
     * least one item because a list is created only when an item is added to it.
     */
    private ArrayList<ArrayList<OptionItem>> upperOptionGroups = new ArrayList<ArrayList<OptionItem>>();
    private ArrayList<ArrayList<OptionItem>> lowerOptionGroups = new ArrayList<ArrayList<OptionItem>>();

    /**
     * Maps an item's position in callItems or putItems to its code. Positions at or past the slot
     * count belong to combo rows, so combo row n is looked up at n + slot count.
     */
    private HashMap<Integer, String> upperCodes = new HashMap<Integer, String>();
    private HashMap<Integer, String> lowerCodes = new HashMap<Integer, String>();
    /**
     * Filled only for highlighted cells and cleared by each fill method, so only cells of the
     * panel drawn last resolve to a code.
     */
    private HashMap<String, String> cellCodes = new HashMap<String, String>();
    private HashMap<String, Integer> codeIndexes = new HashMap<String, Integer>();

    /**
     * 0 uses five grids with 4 upper and 3 lower slots, 1 uses three grids with 3 and 2 slots, and
     * 2 uses three grids with no slots. The value is replaced only when the layout label caption
     * is all digits.
     */
    private int layoutMode = 0;
    private int upperSlotCount = FULL_LAYOUT_SLOTS;
    private int lowerSlotCount = REDUCED_LAYOUT_SLOTS;

    private CtlRadioGroup radioGroup = null;

    private final String noticeText = "";

    /**
     * Seven labels; formatHeader picks one with the order digit minus one.
     */
    private ArrayList<String> tabLabels;
    /**
     * When it has at least four entries, entries 0 to 3 replace the built-in formats for the upper
     * button, upper combo, lower button and lower combo.
     */
    private ArrayList<String> captionChars = new ArrayList<String>();

    /**
     * Items bucketed by the value of a configured field; filterByKey copies one bucket into
     * selectedItems.
     */
    private HashMap<String, List> itemsByKey = new HashMap<String, List>();


    /**
     * Distinct strikes over all selected items, sorted descending; each fill method draws one grid
     * row per entry in this order.
     */
    private ArrayList<Double> strikePrices = new ArrayList<Double>();
    private static final int SINGLE_LAYOUT_SLOT = 1;
    private static final int PAIR_SLOT_COUNT = 2;
    private static final int NO_LAYOUT = 0;
    private static final int TRIPLE_LAYOUT_SLOTS = 3;


    public SearchKOSPI200(Activity m_oActivity, FormManager oFormManager, TBXML oMain)
    {
        super(m_oActivity, oFormManager, oMain);
    }

    /**
     * Dispatches on the target id with equals or contains checks, in order, so the first matching
     * branch wins. super.fireEvent runs for every event, handled or not.
     */
    @Override
    public void fireEvent(String pTarObj, String pEventId, String a_sParam1, String a_sParam2)
    {
        // 기본 초기화 이벤트
        if (pTarObj.equals(MessagePopup.decryptString(""))) {

            // For the initialization target, the event id decides between a full refresh and an
            // update driven by the second parameter.
            if (!pEventId.equals(SecurePrefs.decode((Object) ""))) {
                if (pEventId.equals(MessagePopup.decryptString(""))) {
                    refreshAfterSearch(a_sParam1, a_sParam2);
                }
                else if (pEventId.equals(SecurePrefs.decode((Object) ""))) {

                    // One marker in the second parameter re-renders the current tab (only once the
                    // radio group is loaded); another marks a key that is stripped of its markers
                    // and handed to filterByKey.
                    if (a_sParam2.contains(MessagePopup.decryptString(""))) {
                        if (radioGroup != null)
                            selectPanel(Integer.parseInt(radioGroup.getCurrentIndex()));
                    }
                    else if (a_sParam2.contains(SecurePrefs.decode((Object) ""))) {
                        String key = a_sParam2.replace(MessagePopup.decryptString(""), "").replace(SecurePrefs.decode((Object) ""), "").replace(MessagePopup.decryptString(""), "");
                        filterByKey(key);
                    }
                }
            }
        }
        // 탭 클릭
        else if (pTarObj.equals(TAB_CALL_PUT_ID)) {
            // A tab click carries the new tab index as text in the second parameter.
            if (pEventId.equals("OnClick")) {
                onCodeEntered(a_sParam1, a_sParam2);
            }
        }
        // 선물 버튼 클릭
        else if (pTarObj.contains("oFuture")) {
            if (pEventId.equals("OnClick")) {

                // The SP check must come first, since "oFutureSP2" also matches the plain
                // "oFuture" test.
                if (pTarObj.contains(FUTURE_SP_ID_PREFIX)) {
                    onGridClick(pTarObj, a_sParam1, a_sParam2);
                }
                else {
                    onFutureClick(pTarObj, a_sParam1, a_sParam2);
                }
            }
        }
        // 콤보박스 에디트
        else if (pTarObj.contains(COMBO_ID_PREFIX)) {
            // Only a finished edit triggers a search; the selected row index arrives in the third
            // parameter.
            if (pEventId.equals("OnEditComplete")) {
                onComboEdit(pTarObj, a_sParam1, a_sParam2);
            }
        }
        // 그리드 클릭
        else if (
            pTarObj.contains(GRID_ONE_ID) ||
            pTarObj.contains(GRID_ZERO_ID) ||
            pTarObj.contains(GRID_TWO_ID) ||
            pTarObj.contains(GRID_THREE_ID) ||
            pTarObj.contains(GRID_FOUR_ID))
        {
            // Any target containing one of the five grid ids lands here; the cell event passes a
            // column id and a row string.
            if (pEventId.equals(SecurePrefs.decode((Object) "")))
            {
                selectCell(a_sParam1, a_sParam2);
            }
        }

        super.fireEvent(pTarObj, pEventId, a_sParam1, a_sParam2);
    }

    /***
     * 초기 파라미터 설정
     */
    private void refreshAfterSearch(String a_sParam1, String a_sParam2)
    {
        loadControls();
        updateCaptions();

        if (radioGroup != null && grids.size()>0)
        {
            buildOptionGroups();
            int initialIndex = Integer.parseInt(radioGroup.getCurrentIndex());
            selectPanel(initialIndex);
            scheduleScroll();
        }
    }

    /**
     * The group argument is not read. The code is stripped of two markers, and only all-digit text
     * switches the panel, e.g. "2" calls selectPanel(2). The scroll is scheduled either way.
     */
    private void onCodeEntered(String group, String code)
    {
		if (TextUtils.isEmpty(code)) {
			return;
		}

        code = code.replace(MessagePopup.decryptString(""), "").replace(SecurePrefs.decode((Object) ""), "");

        if (TextUtils.isDigitsOnly(code)) {
            int tabIndex = Integer.parseInt(code);
            selectPanel(tabIndex);
        }

        scheduleScroll();
    }

    private void onFutureClick(String group, String content, String value) {
        // "oFuture3" gives index 3. In layout 0 (4 upper slots) "oFuture4" is the overflow button
        // and opens combo 0; otherwise the code stored for that slot is searched.
        int index = Integer.parseInt(group.replace("oFuture", ""));

        if (index == upperSlotCount) {
            combos.get(0).openDropdown();
            return;
        }

        // A slot with no call item has no entry, so the null code is dropped by notifySearch.
        String code = upperCodes.get(index);
        notifySearch(code);
    }

    private void onGridClick(String group, String content, String value)
    {
        // Same as onFutureClick for the lower row: in layout 1 (2 lower slots) "oFutureSP2" opens
        // combo 1, and lower indexes search the stored put code.
        int index = Integer.parseInt(group.replace(FUTURE_SP_ID_PREFIX, ""));

        if (index == lowerSlotCount) {
            combos.get(1).openDropdown();
            return;
        }

        String code = lowerCodes.get(index);
        notifySearch(code);
    }

    private void onComboEdit(String group, String action, String selectedItem) {
        // Integer.parseInt throws NumberFormatException if the stripped text is not an integer.
        int selected = Integer.parseInt(
            selectedItem.replace(MessagePopup.decryptString(""), "")
                        .replace(SecurePrefs.decode((Object) ""), "")
        );

        String code;

        // "Combo0" maps into upperCodes; any other combo id maps into lowerCodes. In layout 0,
        // upper combo row 0 resolves to upperCodes.get(4), the fifth call item.
        if (group.equals(COMBO_ID_PREFIX + 0)) {
            code = upperCodes.get(selected + upperSlotCount);
        }
        else {
            code = lowerCodes.get(selected + lowerSlotCount);
        }

        notifySearch(code);
    }

    private void selectCell(String columnId, String rowIndexStr) {
        // The row string must split into at least two parts, row number first and column second,
        // or parts[1] throws ArrayIndexOutOfBoundsException. The columnId argument is not used.
        String[] parts = rowIndexStr.replace(MessagePopup.decryptString(""), "").split(SecurePrefs.decode((Object) ""));
        int row = Integer.parseInt(parts[0]);
        String col = parts[1];

        // The key is built with the same column/row format the fill methods use when they store
        // codes, so only highlighted cells yield a code.
        String key = String.format(MessagePopup.decryptString(""), col, row);
        String code = cellCodes.get(key);
        notifySearch(code);
    }

    private void notifySearch(String code)
    {
        // Null or empty codes are dropped. Otherwise the same "CodeSearch" event goes out twice,
        // once to a configured target and once with an empty target.
        if (!TextUtils.isEmpty(code))
        {
            triggerEvent(SecurePrefs.decode((Object) ""), "CodeSearch", code);
            triggerEvent("", "CodeSearch", code);
        }
    }

    /***
     * 컨트롤을 멤버변수에 할당
     */
    private void loadControls()
    {
        // Order matters: formatHeader maps order digit 1 to the first entry and 7 to the last.
        tabLabels = new ArrayList<>(Arrays.asList(
            MessagePopup.decryptString(""),
            SecurePrefs.decode((Object) ""),
            MessagePopup.decryptString(""),
            SecurePrefs.decode((Object) ""),
            MessagePopup.decryptString(""),
            SecurePrefs.decode((Object) ""),
            MessagePopup.decryptString("")
        ));

        // 레이아웃 조정
        CtlLabel oLabel = (CtlLabel) getControlObject(SecurePrefs.decode((Object) ""));
        // The caption must be all digits to change the mode; otherwise layoutMode keeps its
        // previous value, 0 at first.
        if (MVUtil.isDigit(oLabel.getCaption()))
        {
            layoutMode = Integer.parseInt(oLabel.getCaption());
        }

        // 레이아웃 모드
        if (layoutMode == NO_LAYOUT)
        {
            upperSlotCount = FULL_LAYOUT_SLOTS;
            lowerSlotCount = REDUCED_LAYOUT_SLOTS;

            // Layout 0 adds grids 0 to 4, so tabs 0 to 4 map to them in order.
            grids.add((CtlGrid) getControlObject(GRID_ZERO_ID));
            grids.add((CtlGrid) getControlObject(GRID_ONE_ID));
            grids.add((CtlGrid) getControlObject(GRID_TWO_ID));
            grids.add((CtlGrid) getControlObject(GRID_THREE_ID));
            grids.add((CtlGrid) getControlObject(GRID_FOUR_ID));
        }
        else if (layoutMode == SINGLE_LAYOUT_SLOT)
        {
            upperSlotCount = REDUCED_LAYOUT_SLOTS;
            lowerSlotCount = PAIR_SLOT_COUNT;

            // Layouts 1 and 2 skip grid 0, so tab 0 maps to grid 1 and tab 2 maps to grid 3.
            grids.add((CtlGrid) getControlObject(GRID_ONE_ID));
            grids.add((CtlGrid) getControlObject(GRID_TWO_ID));
            grids.add((CtlGrid) getControlObject(GRID_THREE_ID));

        }
        else if (PAIR_LAYOUT_SLOTS == layoutMode)
        {
            // With both slot counts at 0, only button index 0 exists in each row, it opens a
            // combo, and every item goes into the combos.
            upperSlotCount = NO_LAYOUT;
            lowerSlotCount = NO_LAYOUT;

            grids.add((CtlGrid) getControlObject(GRID_ONE_ID));
            grids.add((CtlGrid) getControlObject(GRID_TWO_ID));
            grids.add((CtlGrid) getControlObject(GRID_THREE_ID));
        }

        // 콜
        oLabel = (CtlLabel) getControlObject(MessagePopup.decryptString(""));
        if (oLabel != null)
        {
            // The label caption names the market whose items fill the upper row; a missing label
            // or an empty market leaves callItems empty.
            Market m = new Market(oLabel.getCaption());
            ArrayList<ItemData> items = ItemMaster.getInstance(m_oActivity).getDataArray(m);
            if (items != null && items.size() > 0)
            {
                callItems.addAll(items);
            }
        }

        // 풋
        oLabel = (CtlLabel) getControlObject(SecurePrefs.decode((Object) ""));
        if (oLabel != null)
        {
            Market m = new Market(oLabel.getCaption());
            ArrayList<ItemData> items = ItemMaster.getInstance(m_oActivity).getDataArray(m);
            if (items != null && items.size() > 0)
            {
                putItems.addAll(items);
            }
        }

        // 필드값별 종목 묶음
        oLabel = (CtlLabel) getControlObject(MessagePopup.decryptString(""));
        // If a grouping field label exists, items are bucketed by that field (items with an empty
        // value are skipped) and selectedItems stays empty until filterByKey. Without that label
        // every item goes straight into selectedItems.
        if (oLabel != null)
        {
            Market m = new Market(oLabel.getCaption());
            ArrayList<ItemData> items = ItemMaster.getInstance(m_oActivity).getDataArray(m);
            if (items != null && items.size() > 0)
            {
                oLabel = (CtlLabel) getControlObject(SecurePrefs.decode((Object) ""));
                if (oLabel != null)
                {
                    String field = oLabel.getCaption();
                    for (ItemData item : items)
                    {
                        String key = item.getItem(field);
                        if (Util.isEmptyString(key)) continue;

                        if(!itemsByKey.containsKey(key))
                        {
                            List<ItemData> list = new ArrayList<ItemData>();
                            itemsByKey.put(key, list);
                        }

                        itemsByKey.get(key).add(item);
                    }
                }
                else
                {
                    selectedItems.addAll(items);
                }
            }
        }

        // 선택 종목 유무에 따라 컨테이너 표시
        CtlContainer container = (CtlContainer) getControlObject(MessagePopup.decryptString(""));
        // Visibility follows whether selectedItems is empty; filterByKey repeats this after
        // changing the selection.
        if(container != null)
        {
            container.ctl_set_visible(selectedItems.size() <= 0 ? "" : "");
        }


        // Slot count + 1 buttons are loaded, e.g. oFuture0 to oFuture4 in layout 0, so the extra
        // last button exists for the overflow check in onFutureClick.
        for (int i = 0; i < upperSlotCount + 1; i++)
        {
            futureButtons.add((CtlButton) getControlObject(FUTURE_ID_PREFIX + i));
        }

        for (int i = 0; i < lowerSlotCount + 1; i++)
        {
            gridButtons.add((CtlButton) getControlObject(FUTURE_SP_ID_PREFIX + i));
        }

        for (int i = 0; i < 2; i++)
        {
            combos.add((CtlCombo) getControlObject(COMBO_ID_PREFIX + i));
        }

        radioGroup = (CtlRadioGroup) getControlObject(TAB_CALL_PUT_ID);
        // The pieces of this caption become captionChars; updateCaptions uses them as formats only
        // when there are at least four.
        oLabel = (CtlLabel) getControlObject(SecurePrefs.decode((Object) ""));
        if(oLabel != null)
        {
            String caption = oLabel.getCaption();
            if(TextUtils.isEmpty(caption))  // 비어있음
            {
                caption = "";
            }
            String[] arCaption = caption.split("");

            for(String str : arCaption)
            {
                captionChars.add(str);
            }
        }
    }


    /***
     * 버튼 캡션과 콤보 항목 설정
     */
    private void updateCaptions() {
        // Only the code maps are cleared here; buttons and combos are written again on top of
        // their current content.
        upperCodes.clear();
        lowerCodes.clear();

        for (int i = 0; i < callItems.size(); i++) {
            ItemData data = callItems.get(i);

            // The field must start with four digits: the first two and the next two are parsed as
            // separate ints, e.g. "0312" gives 3 and 12. Shorter or non-numeric text throws.
            String strike = data.getItem(MessagePopup.decryptString(""));
            int expiryMonth = Integer.parseInt(strike.substring(0, 2));
            int strikeValue = Integer.parseInt(strike.substring(2, 4));

            // 윗단
            if (i < upperSlotCount) {

                CtlButton button = futureButtons.get(i);

                // Entry 0 of captionChars overrides the built-in button format; without overrides
                // the format depends on whether layoutMode is 0.
                if(captionChars != null && captionChars.size() >= 4)
                {
                    button.setCaption(String.format(captionChars.get(0), strikeValue));
                }
                else
                {
                    if(layoutMode == NO_LAYOUT)
                    {
                        button.setCaption(String.format(SecurePrefs.decode((Object) ""), strikeValue));
                    }
                    else
                    {
                        button.setCaption(String.format(MessagePopup.decryptString(""), strikeValue));
                    }

                }
            }
            // 콤보박스
            else {

                CtlCombo combo = (CtlCombo) getControlObject(COMBO_ID_PREFIX + "");
                if (combo != null)
                {
                    if(captionChars != null && captionChars.size() >= 4)
                    {
                        combo.addInDataText(String.format(captionChars.get(1), expiryMonth, strikeValue));
                    }
                    else
                    {
                        if(layoutMode == NO_LAYOUT)
                        {
                            combo.addInDataText(String.format(SecurePrefs.decode((Object) ""), expiryMonth, strikeValue));
                        }
                        else
                        {
                            combo.addInDataText(String.format(MessagePopup.decryptString(""), expiryMonth, strikeValue));
                        }
                    }


                }
            }

            // Every item's code is stored under its list position, whether it went to a button or
            // a combo row, which is what the slot-count offset in onComboEdit relies on.
            upperCodes.put(i, data.getCode());
        }

        // 아랫단
        if (putItems != null) {
            for (int i = 0; i < putItems.size(); i++) {
                ItemData data = putItems.get(i);

				// Same four-digit parse as for calls; put items use captionChars entries 2 and 3.
				String strike = data.getItem(SecurePrefs.decode((Object) ""));
                int expiryMonth = Integer.parseInt(strike.substring(0, 2));
                int strikeValue = Integer.parseInt(strike.substring(2, 4));

                // 버튼
                if (i < lowerSlotCount) {

                    CtlButton button = gridButtons.get(i);

					if(captionChars != null && captionChars.size() >= 4)
					{
						button.setCaption(String.format(captionChars.get(2), strikeValue));
					}
                    else
						{
						if(layoutMode == NO_LAYOUT)
						{
                            button.setCaption(String.format(MessagePopup.decryptString(""), strikeValue));
                        }
                        else
						{
                            button.setCaption(String.format(SecurePrefs.decode((Object) ""), strikeValue));
                        }
                    }
				}
                // 콤보박스
				else
				{

					CtlCombo combo = (CtlCombo) getControlObject(COMBO_ID_PREFIX + "");
                    if (combo != null)
					{
						if(captionChars != null && captionChars.size() >= 4)
						{
                            combo.addInDataText(String.format(captionChars.get(3), expiryMonth, strikeValue));
                        }
                        else
                        {
                            if(layoutMode == NO_LAYOUT)
                            {
                                combo.addInDataText(String.format(MessagePopup.decryptString(""), expiryMonth, strikeValue));
                            }
                            else
                            {
                                combo.addInDataText(String.format(SecurePrefs.decode((Object) ""), expiryMonth, strikeValue));
                            }
                        }
                    }
				}

                // The code for put position i is stored for both button clicks and combo rows
                // (offset by lowerSlotCount).
                lowerCodes.put(i, data.getCode());
			}
        }
    }

    /***
     * 옵션버튼 선택 시 하단 옵션 종목 그리드에 표시할 데이터 구조 생성
     */
    private void buildOptionGroups() {
        // Grouping rebuilds all three lists from scratch, so it can be called again after
        // filterByKey changes selectedItems.
        if (upperOptionGroups != null) upperOptionGroups.clear();
        if (lowerOptionGroups != null) lowerOptionGroups.clear();
        if (strikePrices != null) strikePrices.clear();

        TreeMap<String, ArrayList<OptionItem>> callGroups = new TreeMap<>();
        TreeMap<String, ArrayList<OptionItem>> putGroups = new TreeMap<>();

        HashMap<String, TreeMap<String, ArrayList<OptionItem>>> marketMap = new HashMap<>();
        marketMap.put(CALL_MARKET_PREFIX, callGroups);
        marketMap.put(PUT_MARKET_PREFIX, putGroups);

        CtlLabel oStandardLabel = (CtlLabel) getControlObject(MessagePopup.decryptString(""));
        String sStandardField = (oStandardLabel != null) ? oStandardLabel.getCaption() : "";

        for (ItemData data : selectedItems) {
            String code = data.getCode();
            // Empty codes are skipped before substring(0, 1), which would throw on an empty
            // string.
            if (TextUtils.isEmpty(code)) continue;
            String sCode = code.substring(0, 1);

            if (sCode.equals(""))
            {
                sCode = CALL_MARKET_PREFIX;
            }
            else if (sCode.equals(""))
            {
                sCode = PUT_MARKET_PREFIX;
            }

            // The group key decides which column an item lands in; TreeMap keeps the keys in
            // ascending string order.
            String groupKey = data.getItem(SecurePrefs.decode((Object) ""));
            TreeMap<String, ArrayList<OptionItem>> targetMap = marketMap.get(sCode);

            // Items whose first code character selects no map are left out of the grids.
            if (targetMap != null)
            {
                ArrayList<OptionItem> list = targetMap.get(groupKey);
                if (list == null)
                {
                    list = new ArrayList<>();
                    targetMap.put(groupKey, list);
                }

                // K200 전용 행사가 계산
                Double sp = strikeOf(sStandardField, data);

                // contains uses Double.equals, so each strike value is kept once.
                if(!strikePrices.contains(sp))
                {
                    strikePrices.add(sp);
                }

                OptionItem item = new OptionItem();
                item.strike = sp;
                item.item = data;
                list.add(item);
            }
        }

        // 내림차순 정렬
        Collections.sort(strikePrices, Collections.reverseOrder());

        for (String key : callGroups.keySet()) {
            upperOptionGroups.add(callGroups.get(key));
        }

        for (String key : putGroups.keySet())
        {
            lowerOptionGroups.add(putGroups.get(key));
        }
    }

    /***
     * 탭별 옵션 그리드 데이터 설정
     */
    private void selectPanel(int index) {
        if (layoutMode == NO_LAYOUT)
        {
            if (index == 0)
            {
                fillCallGrid(index, 10);
            }
            else if (index == 1)
            {
                fillCallGrid(index, 4);
            }
            else if (index == 2)
            {
                fillCombinedGrid(index);
            }
            else if (index == 3)
            {
                fillPutGrid(index, 0);
            }
            else if (index == 4)
            {
                fillPutGrid(index, 5);
            }
        }
        else
        {
            if (index == 0)
            {
                fillCallGrid(index, 5);
            }
            else if (index == 1)
            {
                fillCombinedGrid(index);
            }
            else if (index == 2)
            {
                fillPutGrid(index, 0);
            }
        }
    }

    /**
     * Draws a call grid: each column c shows the group at start - c, so columns run backwards, and
     * the last column holds the strike. With start 4 and 6 columns, columns 0 to 4 show groups 4,
     * 3, 2, 1 and 0.
     */
    private void fillCallGrid(int idx, int start)
    {
        cellCodes.clear();
        CtlGrid grid = grids.get(idx);
        // cellCodes was already cleared, so an earlier panel's codes stay gone even if this grid
        // is missing.
        if (grid == null) return;

        grid.m_oFormMgr = this;
        grid.setClear();

        // 실제 컬럼 수 (화면)
        int maxCol = Integer.parseInt(grid.getColumnCount());

        HashMap<Integer, HashMap<Double, OptionItem>> colMap = new HashMap<Integer, HashMap<Double, OptionItem>>();
        for (int c = 0; c < maxCol - 1; c++)
        {
            int groupIdx = start - c;
            // Groups past the end of the list leave the column empty; it gets no header and no
            // body cells.
            if (upperOptionGroups.size() <= groupIdx) continue;

            ArrayList<OptionItem> list = upperOptionGroups.get(groupIdx);
            // The header comes from the group's first item, which always exists because groups are
            // created only when an item is added.
            ItemData data = list.get(0).item;
            String column = TOP_CELL_PREFIX + (c);

            HashMap<Double, OptionItem> rowMap = new HashMap<Double, OptionItem>();

            // key : 행사가, value : 옵션종목
            for (OptionItem si : list)
            {
                rowMap.put(si.strike, si);
            }

            colMap.put(c, rowMap);

            String sSPField = (layoutMode == PAIR_LAYOUT_SLOTS) ? MessagePopup.decryptString(""): SecurePrefs.decode((Object)"");
            grid.setCellTopCaption(column, formatHeader(data.getItem(MessagePopup.decryptString("")), sSPField));
        }

        // 행사가별 행 생성
        for (int r = 0; r < strikePrices.size(); r++)
        {
            grid.insertRow(String.format(SecurePrefs.decode((Object)""), r));
            Double sp = strikePrices.get(r);

            // 옵션종목 개수만큼
            for (int c = 0; c < maxCol - 1; c++)
            {
                HashMap<Double, OptionItem> rowMap = colMap.get(c);
                String column = BODY_CELL_PREFIX + (c);

                if(rowMap != null)
                {
                    if(rowMap.containsKey(sp))
                    {
                        OptionItem selectedItem= rowMap.get(sp);
                        setCellHighlight(grid, column, r,true);
                        String cellKey = String.format(MessagePopup.decryptString(""), column, r);
                        cellCodes.put(cellKey, selectedItem.item.getCode());
                    }
                    else
                    {
                        setCellHighlight(grid, column, r, false);
                    }
                }
            }

            // The rightmost column gets the formatted strike; scrollToStrike later reads it back
            // from this column.
            grid.setCellData(BODY_CELL_PREFIX + (maxCol - 1), r, String.format(SecurePrefs.decode((Object)""), sp));
        }

    }

    /**
     * Puts at most two call groups (the first two by key) into columns 1 and 0, the first group in
     * column 1, and at most two put groups into columns 3 and 4. scrollToStrike reads this grid's
     * strike from bd_cell2.
     */
    private void fillCombinedGrid(int panelIndex)
    {
        cellCodes.clear();
        CtlGrid grid = grids.get(panelIndex);
        if (grid == null) return;

        grid.m_oFormMgr = this;
        grid.setClear();

        HashMap<Integer, HashMap<Double, OptionItem>> typeMap = new HashMap<Integer, HashMap<Double, OptionItem>>();

        // 콜 저장
        int callCount = Math.min(2, upperOptionGroups.size());
        for (int i = 0; i < callCount; i++)
        {
            ArrayList<OptionItem> list = upperOptionGroups.get(i);
            ItemData data = list.get(0).item;
            String column = TOP_CELL_PREFIX + (1 - i);
            String sSPField = (layoutMode == PAIR_LAYOUT_SLOTS) ? MessagePopup.decryptString(""): SecurePrefs.decode((Object)"");
            grid.setCellTopCaption(column, formatHeader(data.getItem(MessagePopup.decryptString("")), sSPField));

            HashMap<Double, OptionItem> rowMap = new HashMap<Double, OptionItem>();
            for (OptionItem si : list)
            {
                rowMap.put(si.strike, si);
            }

            typeMap.put(i, rowMap);
        }

        // 풋 저장
        int putCount = Math.min(2, lowerOptionGroups.size());
        for (int i = 0; i < putCount; i++)
        {
            ArrayList<OptionItem> list = lowerOptionGroups.get(i);
            ItemData data = list.get(0).item;
            String column = TOP_CELL_PREFIX + (3 + i);

            String sSPField = (layoutMode == PAIR_LAYOUT_SLOTS) ? SecurePrefs.decode((Object)""): MessagePopup.decryptString("");
            grid.setCellTopCaption(column, formatHeader(data.getItem(SecurePrefs.decode((Object)"")), sSPField));

            HashMap<Double, OptionItem> rowMap = new HashMap<Double, OptionItem>();
            for (OptionItem si : list)
            {
                rowMap.put(si.strike, si);
            }

            typeMap.put(callCount + i, rowMap);
        }

        // Rows follow strikePrices; each call and put column is highlighted where its group has
        // that strike, and the strike text goes into one fixed column.
        for (int r = 0; r < strikePrices.size(); r++)
        {
            grid.insertRow(String.format(MessagePopup.decryptString(""), r));
            Double sp = strikePrices.get(r);

            for (int i = 0; i < callCount; i++)
            {
                HashMap<Double, OptionItem> map = typeMap.get(i);
                String column = BODY_CELL_PREFIX + (1 - i);

                if(map != null)
                {
                    if(map.containsKey(sp))
                    {
                        OptionItem selectedItem= map.get(sp);

                        setCellHighlight(grid, column, r, true);
                        String cellKey = String.format(SecurePrefs.decode((Object)""), column, r);
                        cellCodes.put(cellKey, selectedItem.item.getCode());
                    }
                    else
                    {
                        setCellHighlight(grid, column, r, false);
                    }
                }
            }

            for (int i = 0; i < putCount; i++)
            {
                HashMap<Double, OptionItem> map = typeMap.get(callCount + i);
                String column = BODY_CELL_PREFIX + (3 + i);

                if(map != null)
                {
                    if(map.containsKey(sp))
                    {
                        OptionItem selectedItem= map.get(sp);

                        setCellHighlight(grid, column, r, true);
                        String cellKey = String.format(MessagePopup.decryptString(""), column, r);
                        cellCodes.put(cellKey, selectedItem.item.getCode());
                    }
                    else
                    {
                        setCellHighlight(grid, column, r, false);
                    }
                }
            }

            grid.setCellData(SecurePrefs.decode((Object)""), r, String.format(MessagePopup.decryptString(""), sp));
        }
    }

    /**
     * Draws a put grid: column c + 1 shows the group at start + c, running forwards, which leaves
     * column 0 for the strike. With start 5 and 6 columns, columns 1 to 5 show groups 5 to 9.
     */
    private void fillPutGrid(int idx, int start) {
        cellCodes.clear();
        CtlGrid grid = grids.get(idx);
        if (grid == null) return;

        grid.m_oFormMgr = this;
        grid.setClear();

        int maxCol = Integer.parseInt(grid.getColumnCount());


        HashMap<Integer, HashMap<Double, OptionItem>> colMap = new HashMap<Integer, HashMap<Double, OptionItem>>();

        for (int c = 0; c < maxCol - 1; c++) {
            int groupIndex = start + c;
            // Groups past the end leave the column with no header and no body cells.
            if (lowerOptionGroups.size() <= groupIndex) continue;

            ArrayList<OptionItem> list = lowerOptionGroups.get(groupIndex);
            ItemData data = list.get(0).item;
            String column = TOP_CELL_PREFIX + (c + 1);

            HashMap<Double, OptionItem> rowMap = new HashMap<Double, OptionItem>();
            for (OptionItem si : list)
            {
                rowMap.put(si.strike, si);
            }

            colMap.put(c, rowMap);


            String sSPField = (layoutMode == PAIR_LAYOUT_SLOTS) ? SecurePrefs.decode((Object)""): MessagePopup.decryptString("");
            grid.setCellTopCaption(column, formatHeader(data.getItem(SecurePrefs.decode((Object)"")), sSPField));
        }

        // Same row building as the call grid; scrollToStrike reads the strike of put tabs from
        // bd_cell0.
        for (int r = 0; r < strikePrices.size(); r++)
        {
            grid.insertRow(String.format(MessagePopup.decryptString(""), r));
            Double sp = strikePrices.get(r);
            for (int c = 0; c < maxCol - 1; c++) {
                HashMap<Double, OptionItem> rowMap = colMap.get(c);

                String column = BODY_CELL_PREFIX + (c + 1);
                if(rowMap != null)
                {
                    if(rowMap.containsKey(sp))
                    {
                        OptionItem selectedItem = rowMap.get(sp);

                        setCellHighlight(grid, column, r, true);
                        String cellKey = String.format(SecurePrefs.decode((Object)""), column, r);
                        cellCodes.put(cellKey, selectedItem.item.getCode());
                    }
                    else
                    {
                        setCellHighlight(grid, column, r, false);
                    }
                }
            }

            grid.setCellData(MessagePopup.decryptString(""), r, String.format(SecurePrefs.decode((Object)""), sp));
        }
    }

    /**
     * Writes one of two fixed cell values, so every column that has a group gets an explicit on or
     * off value in each row.
     */
    private void setCellHighlight(CtlGrid grid, String column, int rowIndex, boolean sel)
    {
        if (sel)
        {
            grid.setCellData(column, rowIndex, MessagePopup.decryptString(""));
        }
        else
        {
            grid.setCellData(column, rowIndex, SecurePrefs.decode((Object)""));
        }
    }

    /***
     * 중단값 찾기 / 하이라이트
     */
    private void scrollToStrike(double target)
    {
        int tab = Integer.parseInt(radioGroup.getCurrentIndex());
        CtlGrid grid = grids.get(tab);
        int colCount = Integer.parseInt(grid.getRowCount());

        for (int i = 0; i < colCount; i++)
        {
            int dataIndex = 0;
            if (layoutMode == NO_LAYOUT)
            {
                if (tab == 0)
                {
                    dataIndex = 6;
                }
                else if (tab == 1)
                {
                    dataIndex = 5;
                }
                else if (tab == 2)
                {
                    dataIndex = 2;
                }
            }
            else
            {
                if (tab == 0)
                {
                    dataIndex = 6;
                }
                else if (tab == 1)
                {
                    dataIndex = 2;
                }
            }

            Double val = Double.parseDouble(grid.getCellData(BODY_CELL_PREFIX + dataIndex, i));
            // Double is unboxed here, so the test compares values rather than object identity.
            if (val == target)
            {
                String color = "6";
                int size = Util.getX(2);
                grid.setCellBorderColor(BODY_CELL_PREFIX + dataIndex, i, color, size);

                int first = grid.m_oBodyList.getFirstVisiblePosition();
                int last = grid.m_oBodyList.getLastVisiblePosition();
                // Centres the row, e.g. match row 20 with rows 0 to 9 visible gives 20 - 4 = 16;
                // the result is clamped to 0 through row count - 1.
                int center = i - ((last - first) / 2);

                int totalRow = Integer.parseInt(grid.getRowCount());
                if (center < 0)
                {
                    center = Math.max(center, 0);
                }
                else if (center > totalRow - 1)
                {
                    center = Math.min(center, totalRow - 1);
                }

                grid.setScrollToRow(String.format(MessagePopup.decryptString(""), center), 0);
                // Only the first matching row is marked and scrolled to.
                return;
            }
        }
    }

    /**
     * A target of 0 (no matching item found) schedules nothing. Posting to the form defers the
     * scroll until the rows inserted by selectPanel have been handled by the view.
     */
    private void scheduleScroll()
    {
        CtlForm form = (CtlForm) getFormLayout();
        final Double target = findAtmStrike();
        if (target > 0)
        {
            form.post(
                new Runnable() {
                    @Override
                    public void run()
                    {
                        // The runnable checks the form state again before scrolling, since it runs
                        // later and the form may have changed by then.
                        if(m_nFormState == 4) return;

                        scrollToStrike(target);
                    }
                });
        }
    }

    /**
     * Returns the strike of the first selected item whose field passes the comparison, worked out
     * by strikeOf; otherwise 0.0, which scheduleScroll treats as nothing to scroll to.
     */
    private Double findAtmStrike()
    {
        Double ret = 0.0;

        CtlLabel oStandardLabel = (CtlLabel) getControlObject(SecurePrefs.decode((Object)""));
        String sStandardField = (oStandardLabel != null) ? oStandardLabel.getCaption() : "";

        for (ItemData data : selectedItems)
        {
            String field = data.getItem(MessagePopup.decryptString(""));
            if ("".equals(field))
            {
                ret = strikeOf(sStandardField, data);
                break;
            }
        }

        return ret;
    }

    /**
     * An empty key gives "". Outside layout 2 the first two and next two characters are parsed as
     * ints and formatted, e.g. "0312" gives 3 and 12.
     */
    private String formatHeader(String key, String sFormat)
    {
        if(TextUtils.isEmpty(key)) return "";

        String sOrder = "";
        String sMaturity = "";

        String exerciseDay = "";

        if(layoutMode != PAIR_LAYOUT_SLOTS)
        {
            int maturity = Integer.parseInt(key.substring(0, 2));
            int exerciseDate = Integer.parseInt(key.substring(2, 4));

            return String.format(sFormat, maturity, exerciseDate);
        }
        else
        {
            // Layout 2 needs at least six characters. Characters 2 and 3 are used as one value,
            // and characters 5 and 4 are passed in that swapped order.
            if(key.length() < 6) return "";

            exerciseDay = key.substring(2,4);

            String sExerciseDate = String.format(SecurePrefs.decode((Object)""), key.substring(5,6), key.substring(4,5));

            // 순번
            if(key.length() > 6)
            {
                sOrder = key.substring(6 , 7);
                if (Util.isDigit(sOrder))
                {
                    int idx = Integer.parseInt(sOrder) - 1;

                    sMaturity = tabLabels.get(idx);
                }
            }

            // A fixed prefix is added to the format, which is then filled with three values:
            // label, combined date part and the value from characters 2 and 3.
            sFormat = MessagePopup.decryptString("") + sFormat;
            return String.format(sFormat, sMaturity, sExerciseDate, exerciseDay);
        }
    }

    /***
     * 종목코드 끝 세 자리로 행사가 계산
     */
    private double strikeFromCode(String code)
    {
        double val = Double.parseDouble(code.trim().substring(code.trim().length() - 3));
        return val % 2.5 > 0.0 ? val + 0.5 : val;
    }

    /***
     * 기준 필드에 따라 종목의 행사가 계산
     */
    private double strikeOf(String field, ItemData data)
    {
        double nRet = 0.0;
        if (SecurePrefs.decode((Object)"").equals(field))
        {
            String code = data.getItem(field).replace("", "").trim();
            if (Util.isDigit(code))
            {
                nRet = Double.parseDouble(code);
            }
        }
        else if (MessagePopup.decryptString("").equals(field) || SecurePrefs.decode((Object)"").equals(field))
        {
            String sField = data.getItem(field);
            if (!Util.isEmptyString(sField))
            {
                int nSP = sField.indexOf(MessagePopup.decryptString(""));
                if (nSP != -1)
                {
                    sField = sField.substring(0, nSP);
                }

                // The last piece after splitting is taken, so a value with several separated parts
                // yields its final number.
                String[] asObj = sField.split(SecurePrefs.decode((Object)""));
                if (asObj.length > 0)
                {
                    String code = asObj[asObj.length - 1].replace("", "").trim();
                    if (Util.isDigit(code))
                    {
                        nRet = Double.parseDouble(code);
                    }
                }
            }
        }
        else
        {
            String code = data.getCode();
            // The trimmed code needs at least three trailing digits, e.g. a code ending in "257"
            // gives 257.5 and one ending in "255" gives 255.0.
            double val = Double.parseDouble(code.trim().substring(code.trim().length() - 3));

            if (val % STRIKE_STEP > 0)
            {
                nRet = val + 0.5;
            }
            else
            {
                nRet = val;
            }
        }

        return nRet;
    }

    /**
     * Replaces the selection with the bucket for this key; an unknown key leaves the selection
     * empty and the grids show no rows. radioGroup must already be loaded by loadControls, or
     * getCurrentIndex throws.
     */
    private void filterByKey(String key)
    {
        selectedItems.clear();

        if(itemsByKey.containsKey(key))
        {
            List<ItemData> foundItems = itemsByKey.get(key);
            selectedItems.addAll(foundItems);
        }

        // Grouping must be rebuilt before selectPanel, which reads only the group lists and
        // strikePrices.
        buildOptionGroups();
        int tabIndex = Integer.parseInt(radioGroup.getCurrentIndex());
        selectPanel(tabIndex);
        scheduleScroll();

        // 선택 종목 유무에 따라 컨테이너 표시
        CtlContainer container = (CtlContainer) getControlObject(MessagePopup.decryptString(""));
        if(container != null)
        {
            container.ctl_set_visible(selectedItems.size() <= 0? "" : "");
        }
    }

    /**
     * Pairs an item with its strike from strikeOf; the fill methods use this Double as the map key
     * matched against strikePrices.
     */
    class OptionItem
    {
        ItemData item;
        Double strike;
    }
}
