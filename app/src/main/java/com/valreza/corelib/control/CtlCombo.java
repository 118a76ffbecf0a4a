/*
 * Turns a Button into a combo-box form control whose list holds code/name pairs (items), the
 * selected position (selectedIndex) and the selected code (keyData), and shows the selected name
 * as its caption. A tap fires a click event and then builds one of two popups, chosen by cbType: a
 * bottom action sheet (0) or a drop-down list (1). Both popups use ComboAdapter, and a row pick
 * goes through changedListener, which fires a change event, requests the event-trigger data and
 * logs analytics. Properties reach the ctl_get_/ctl_set_ methods by reflection, through static
 * maps that loadFunction fills. XML attributes are applied first, and initAfterCreate must run
 * afterwards, because it enables the styling that the setters only record.
 */
package com.valreza.corelib.control;

import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valreza.corelib.control.common.FontStyle;
import com.valreza.corelib.control.common.StyleHelper;
import com.valreza.corelib.control.grid.GridCell;
import com.valreza.corelib.control.grid.GridDataCell;
import com.valreza.corelib.control.web.SharedJsBridge;
import com.valreza.corelib.data.DataManager;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.component.CellValidator;
import com.valreza.corelib.net.MainDataManager;
import com.valreza.corelib.net.session.lite.SessionLiteSender;
import com.valreza.corelib.net.util.ZipInt;
import com.valreza.corelib.security.Fido.FidoAuth;
import com.valreza.corelib.shared.Default;
import com.valreza.corelib.shared.InterestManager.data.InterestFieldCategory;
import com.valreza.corelib.shared.ItemMaster.ItemData;
import com.valreza.corelib.shared.ItemMaster.ItemMaster;
import com.valreza.corelib.shared.ItemMaster.Market;
import com.valreza.corelib.shared.data.OpenScreenInfo;
import com.valreza.corelib.shared.data.SessionInfo;
import com.valreza.corelib.util.ClickMotionAnimator;
import com.valreza.corelib.util.CtlCommon;
import com.valreza.corelib.util.DrawUtil;
import com.valreza.corelib.util.FileIOUtil;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.valreza.corelib.util.XmlDownloader;
import com.valreza.corelib.view.dialog.ListItem;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.data.MVDataManager;
import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.form.ScriptObject;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.shared.data.UpdateDataInfo;
import com.lanvatix.engine.util.MVUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

// ============================================================
// CtlCombo - 콤보박스 컨트롤
// ============================================================
public class CtlCombo extends Button implements ICtlBase {

    /**
     * Message code that the ActionSheet constructor posts to mmHandler. The handler shows the
     * sheet's container and starts its slide-in on a later pass of the message loop.
     */
    private static final int MSG_SHOW_SHEET = 10;
    /**
     * Caps the number of rows the action sheet sizes itself for. Any further items scroll inside
     * the list.
     */
    private static final int MAX_SHEET_ITEMS = 12;

    /**
     * Font-size index given to ResourceManager.getFontSize for the action-sheet title.
     */
    private static final int TEXT_SIZE_SMALL = 4;
    private static final int ITEM_PADDING_SMALL = 14;
    private static final int DEFAULT_TEXT_PADDING = 20;
    /**
     * When inputType equals this value, both setMapDataText overloads ignore their input and
     * initAfterCreate loads the items through a server transaction.
     */
    private static final int INPUT_TYPE_SERVER = 2;
    /**
     * Initial right padding in design units. It is converted to pixels by Util.getX in
     * setComboPadding.
     */
    private static final int DEFAULT_TITLE_PADDING = 40;
    private static final int DEFAULT_ITEM_PADDING = 16;
    /**
     * Design-unit height reserved for the title row of the action sheet. It is replaced by zero
     * when the popup title is empty.
     */
    private static final int SHEET_TITLE_HEIGHT = 92;
    private static final int TITLE_PADDING_TOP = 44;
    private static final int INDICATOR_SIZE = 18;

    /**
     * While setInFieldSelect is extracting a section from the data file, a line that begins with
     * this character ends the section.
     */
    private static final char SECTION_START = '[';

    /**
     * Separates item lines in setMapDataText(String) and joins them again in getDataList.
     */
    private static final String LINE_BREAK = "\r\n";
    private static final String EMPTY = "";

    /**
     * Loaded once when the class is initialised and shared by every instance. ComboAdapter uses it
     * for the rows of action-sheet combos (cbType 0).
     */
    private static final Typeface listFont = ResourceManager.getFont();

    /**
     * Holds position and size per screen orientation. Index 0 is used with screen type 0
     * (vertical) and index 1 with screen type 1 (horizontal), as setLayoutVert, setLayoutHorz and
     * getLayoutInfo show.
     */
    LAYOUT layout;

    /**
     * Called by both popup types after the user picks a row, once the selection and caption are
     * already updated. The constructor installs a default implementation.
     */
    public interface OnChangedComboListener {
        public void OnListSelChanged(int selIndex);
    }

    /** 콤보박스 드롭다운 리스트 */
    private class ComboListPopup extends PopupWindow {

        private CtlCombo ownerCombo;

        /**
         * Only its top and bottom are read, and they are added to the popup height in showPopup.
         */
        private Rect padding = new Rect();
        private ListView popupList;
        private View contentView;
        private View anchorView;

        /**
         * Builds a FrameLayout that wraps a ListView bound to a new ComboAdapter. The wrapper is
         * stored in the outer popupContainer field, which ActionSheet also writes, so that field
         * always refers to the popup built most recently.
         */
        public ComboListPopup(Context context, CtlCombo parent) {
            super(context);

            popupContainer = new FrameLayout(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            popupContainer.setLayoutParams(params);

            popupList = new ListView(context);
            popupList.setSelector(new ColorDrawable(Color.TRANSPARENT));
            popupList.setCacheColorHint(Color.TRANSPARENT);
            popupList.setScrollingCacheEnabled(false);
            popupList.setVerticalFadingEdgeEnabled(false);

            ComboAdapter adapter = new ComboAdapter(popupList);
            popupList.setAdapter(adapter);
            // Scrolls the list so that the current selection is in view when the popup opens.
            popupList.setSelection(selectedIndex);

            popupList.setDivider(new ColorDrawable(ResourceManager.getColor(17)));
            popupList.setDividerHeight(Util.getY(1));
            popupList.setVerticalScrollBarEnabled(false);
            popupList.setPadding(
                    Util.calcResize(4, 1),
                    Util.calcResize(4, 0),
                    Util.calcResize(4, 1),
                    Util.calcResize(4, 0));

            // Applies the pick in a fixed order: index, code, caption, listener, dismiss. The
            // caption is set before the listener runs because the default listener reads
            // getCaption() for its analytics call.
            popupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                    selectedIndex = position;
                    keyData = items.get(selectedIndex).getCode();
                    setCaption(items.get(selectedIndex).getName());
                    changedListener.OnListSelChanged(selectedIndex);
                    ComboListPopup.this.dismiss();
                }
            });

            popupContainer.addView(popupList);

            // The focusable, outside-touchable popup with a background drawable lets a touch
            // outside the list close it.
            setContentView(popupContainer);
            setOutsideTouchable(true);
            setFocusable(true);
            CtlCombo.this.setClickable(true);
            setBackgroundDrawable(ResourceManager.getSingleNineImage(EMPTY));

            ownerCombo = parent;
        }

        /**
         * Computes the popup height from the row count. A count of zero or less becomes 8, and a
         * count above the number of items is cut to that number. For example, listCount 8 with 3
         * items gives 3 rows: 3 × (scaled item height + divider height) plus the vertical padding.
         * Callers in this class only open it when at least one item exists.
         */
        public void showPopup(View anchorView, int width, int visibleCount) {
            if (visibleCount <= 0) {
                visibleCount = 8;
            }
            if (visibleCount > items.size()) {
                visibleCount = items.size();
            }
            final int dividerHeight = Util.calcResize(3, 0);
            final int itemHeight = Util.calcMainResize(getItemHeightValue(), 0);
            int popupHeight = (itemHeight + popupList.getDividerHeight()) * visibleCount
                    + (padding.top + padding.bottom);

            // Sizes the window before it is shown, then anchors it below the combo with a small
            // scaled gap.
            this.update(0, 0, width, popupHeight);
            showAsDropDown(anchorView, 0, dividerHeight);
        }

        /**
         * Clears the combo's selected state as well, so the state-list background, the text colour
         * and the selected indicator image revert when the list closes.
         */
        @Override
        public void dismiss() {
            CtlCombo.this.setSelected(false);
            super.dismiss();
        }

    }

    /** 콤보박스 하단 액션시트 */
    private class ActionSheet extends PopupWindow {

        private CtlCombo ownerCombo;

        private Rect sheetPadding = new Rect();
        private ListView sheetList;
        private View listContainer;
        private View titleView;

        /**
         * Sizes the sheet before building it. maxVisible is min(12, listCount), and the item area
         * is cut to the real item count when there are fewer items. For example, listCount 8, 3
         * items, cell height 48 and a non-empty title give itemAreaHeight 144 and sheetHeight 92 +
         * 144 = 236 design units, which calcResize scales to pixels.
         */
        public ActionSheet(Context context, CtlCombo parent) {
            super(context);

            final int maxVisible = Math.min(MAX_SHEET_ITEMS, listCount);
            final String title = getPopupTitle();
            final boolean hasTitle = !TextUtils.isEmpty(title);
            final int titleHeight = hasTitle ? SHEET_TITLE_HEIGHT : 0;
            int itemAreaHeight = getItemHeightValue() * maxVisible;
            if (maxVisible > items.size()) {
                itemAreaHeight = items.size() * getItemHeightValue();
            }
            sheetHeight = titleHeight + itemAreaHeight;
            FrameLayout.LayoutParams popParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    Util.calcResize(sheetHeight, 0));
            popupContainer = new FrameLayout(context);
            popupContainer.setBackgroundColor(Color.TRANSPARENT);
            // Kept GONE until mmHandler handles MSG_SHOW_SHEET. This hides the sheet until the
            // window is shown and the slide animation starts.
            popupContainer.setVisibility(GONE);
            popupContainer.setLayoutParams(popParams);

            final int dimColor = ResourceManager.getDimColor();
            // A full-screen dim layer behind the sheet. Tapping it dismisses the sheet and clears
            // the actionSheet field, so the next open builds a new one.
            Button dimButton = new Button(getContext());
            FrameLayout.LayoutParams dimButtonParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            dimButton.setLayoutParams(dimButtonParams);
            dimButton.setBackgroundColor(dimColor);
            dimButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionSheet != null) {
                        actionSheet.dismiss();
                        actionSheet = null;
                    }
                }
            });

            popupContainer.addView(dimButton);

            FrameLayout.LayoutParams actionslayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    Util.calcResize(sheetHeight, 0));
            // The visible sheet body. It is pinned to the bottom with the scaled sheetHeight and
            // holds the title area and the list, and mmHandler slides it in.
            actionSheetLayout = new FrameLayout(getContext());
            actionslayoutParams.gravity = Gravity.BOTTOM;
            actionSheetLayout.setBackgroundColor(ResourceManager.getColor(16));
            actionSheetLayout.setLayoutParams(actionslayoutParams);
            popupContainer.addView(actionSheetLayout);

            // The title row, its rounded background and its close button are only built when a
            // popup title is set.
            if (hasTitle) {
                float radius = Util.calcResize(20, 0);
                float[] radii = new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
                Drawable drawable = DrawUtil.getGradientRoundRectBorder(radii, new int[]{ResourceManager.getColor(16), ResourceManager.getColor(16)},
                        ResourceManager.getColor(16), 1);
                actionSheetLayout.setBackgroundDrawable(drawable);

                FrameLayout.LayoutParams titleAreaParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        Util.calcResize(titleHeight, 0));
                FrameLayout titleArea = new FrameLayout(getContext());
                titleArea.setLayoutParams(titleAreaParams);
                actionSheetLayout.addView(titleArea);

                FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                TextView titleText = new TextView(context);
                titleText.setLayoutParams(textParams);
                titleText.setGravity(Gravity.TOP);
                titleText.setPadding(Util.getX(20), Util.getY(TITLE_PADDING_TOP), Util.getX(20), 0);
                titleText.setText(title);
                titleText.setTypeface(ResourceManager.getFontBold());
                titleText.setTextColor(ResourceManager.getColor(6));
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(TEXT_SIZE_SMALL));
                titleArea.addView(titleText);

                // A 36-unit close button in the top-right corner of the title area. It closes the
                // sheet the same way the dim layer does.
                FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(Util.getX(36), Util.getX(36));
                closeParams.gravity = Gravity.RIGHT;
                closeParams.topMargin = Util.getY(8);
                closeParams.rightMargin = Util.getX(8);
                ImageButton closeButton = new ImageButton(getContext());
                closeButton.setLayoutParams(closeParams);
                closeButton.setBackgroundColor(Color.TRANSPARENT);
                closeButton.setImageDrawable(ResourceManager.getImage(EMPTY));
                titleArea.addView(closeButton);
                closeButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (actionSheet != null) {
                            actionSheet.dismiss();
                            actionSheet = null;
                        }
                    }
                });
            }

            // The list sits below the title by a top margin equal to the scaled title height.
            // Without a title the margin is zero and the list fills the sheet.
            FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    Util.calcResize(itemAreaHeight, 0));
            final int contentOffset = Util.calcResize(titleHeight, 0);
            listParams.topMargin = contentOffset;

            sheetList = new ListView(context);
            sheetList.setSelector(new ColorDrawable(Color.TRANSPARENT));
            sheetList.setLayoutParams(listParams);
            sheetList.setScrollingCacheEnabled(false);
            sheetList.setVerticalFadingEdgeEnabled(false);

            ComboAdapter adapter = new ComboAdapter(sheetList);
            sheetList.setAdapter(adapter);
            sheetList.setSelection(selectedIndex);

            sheetList.setDivider(new ColorDrawable(ResourceManager.getColor(17)));
            // A zero divider height makes the sheet rows touch, whereas the drop-down list uses a
            // one-unit divider.
            sheetList.setDividerHeight(Util.getY(0));
            sheetList.setVerticalScrollBarEnabled(false);

            // Uses the same selection sequence as the drop-down: index, code, caption, listener,
            // dismiss.
            sheetList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                    selectedIndex = position;
                    keyData = items.get(selectedIndex).getCode();
                    setCaption(items.get(selectedIndex).getName());
                    changedListener.OnListSelChanged(selectedIndex);
                    ActionSheet.this.dismiss();
                }
            });

            actionSheetLayout.addView(sheetList);

            setContentView(popupContainer);
            setOutsideTouchable(true);
            setFocusable(true);
            CtlCombo.this.setClickable(true);
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // The message is queued rather than handled here, so it is processed after
            // setDropDownList has called showPopup in the same main-thread pass, by which time the
            // window is on screen.
            mmHandler.sendEmptyMessage(MSG_SHOW_SHEET);

            ownerCombo = parent;
        }

        @Override
        public void dismiss() {
            CtlCombo.this.setSelected(false);
            super.dismiss();
        }

        /**
         * Ignores width and visibleCount. The window covers the whole handset size and is placed
         * at the bottom, and also at the left on wide screens. The sheet's own height comes from
         * its constructor.
         */
        public void showPopup(View anchorView, int width, int visibleCount) {
            update(0, 0,
                    Util.getHandsetWidth(),
                    Util.getHandsetHeight());

            final int gravity;
            if (Util.g_isWideScreen) {
                gravity = Gravity.BOTTOM | Gravity.LEFT;
            } else {
                gravity = Gravity.BOTTOM;
            }
            showAtLocation(anchorView, gravity, 0, 0);
        }
    }

    /**
     * Serves both popup types and reads the outer items, selectedIndex, cbType, keyDisplayOff and
     * multiLine directly. Changing these while a popup is open affects the rows that are bound
     * next.
     */
    private class ComboAdapter extends BaseAdapter {

        /** Base view ID for list items */
        private int baseViewId = InterestFieldCategory.unscrambleString("").hashCode();
        private ListView adapterListView;

        public ComboAdapter(ListView listView) {
            adapterListView = listView;
        }

        @Override
        public int getCount() {
            // A null item list counts as empty, so the list shows no rows instead of failing.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a row only when no recycled view is passed in, then rebinds text, colours and
         * selection on every call. Action-sheet rows (cbType 0) use listFont, font-size index 2
         * and 20-unit side padding. Drop-down rows use the default font, index 0 and 14-unit
         * padding.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LinearLayout itemLayout = (LinearLayout) convertView;
            final int fgColor = listFgColor;
            Typeface font = ResourceManager.getFont();
            final int lineHeight = getItemHeightValue();
            int textSize = 0;
            int paddingHorz = ITEM_PADDING_SMALL;

            if (cbType == 0) {
                font = listFont;
                textSize = 2;
                paddingHorz = DEFAULT_TEXT_PADDING;
            }

            if (itemLayout == null) {
                itemLayout = new LinearLayout(parent.getContext());
                final int defaultPad = Util.getX(paddingHorz);
                itemLayout.setPadding(defaultPad, 0, defaultPad, 0);

                // The key column takes 30% of listWidth, or of the control's width when listWidth
                // is 0. For example, a 300-pixel width gives a 90-pixel key column, and the name
                // text takes the remainder through its weight.
                final int widthValue = (listWidth == 0) ? layout.getPos(LAYOUT.WIDTH) : listWidth;

                // The key (code) column is added only when keyDisplayOff is true. Otherwise a row
                // shows just the name.
                if (keyDisplayOff) {
                    // 코드 표시 사용
                    LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams((int) (widthValue * 0.3),
                            Util.calcMainResize(lineHeight, 0));
                    TextView keyText = new TextView(parent.getContext());
                    keyText.setId(baseViewId);
                    keyText.setTypeface(font);
                    keyText.setSingleLine(!multiLine);
                    keyText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    keyText.setTextColor(fgColor);
                    keyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(textSize));
                    itemLayout.addView(keyText, 0, keyParams);
                }

                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, Util.calcMainResize(lineHeight, 0), 1.0f);
                TextView nameText = new TextView(parent.getContext());
                nameText.setId(baseViewId + 1);
                nameText.setTypeface(font);
                nameText.setSingleLine(!multiLine);
                nameText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                nameText.setTextColor(fgColor);
                nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(textSize));
                nameText.setEllipsize(TextUtils.TruncateAt.END);
                itemLayout.addView(nameText, textParams);

                // Only action-sheet rows get the check-mark image. It starts visible at creation
                // and is hidden or shown on each bind below.
                if (cbType == 0) {
                    LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(Util.getX(INDICATOR_SIZE),
                            Util.getY(INDICATOR_SIZE));
                    checkParams.gravity = Gravity.CENTER_VERTICAL;
                    ImageView checkmark = new ImageView(parent.getContext());
                    checkmark.setId(baseViewId + 2);
                    checkmark.setImageDrawable(ResourceManager.getSingleImage(checkImage));
                    itemLayout.addView(checkmark, checkParams);
                }
            }

            // Each child is looked up by ID because the key column and the check mark exist only
            // for some configurations. The name text is created in every case, so it is used
            // without a null check.
            View keyView = itemLayout.findViewById(baseViewId);
            TextView keyText = keyView != null ? (TextView) itemLayout.findViewById(baseViewId) : null;
            TextView nameText = itemLayout.findViewById(baseViewId + 1) != null
                    ? (TextView) itemLayout.findViewById(baseViewId + 1)
                    : null;
            ImageView checkmark = itemLayout.findViewById(baseViewId + 2) != null
                    ? (ImageView) itemLayout.findViewById(baseViewId + 2)
                    : null;

            // The plain background is reset on every bind because a recycled row may still carry
            // the rounded selected shape from another position.
            itemLayout.setBackgroundColor(ResourceManager.getColor(16));

            if (keyText != null) {
                keyText.setText(items.get(position).getCode());
                keyText.setTextColor(fgColor);
                keyText.setTypeface(font);
            }

            nameText.setText(items.get(position).getName());
            nameText.setTextColor(fgColor);
            nameText.setTypeface(font);

            if (checkmark != null) {
                checkmark.setVisibility(View.GONE);
            }

            // The selected row gets a rounded highlight, a medium typeface and its check mark. All
            // other rows keep the plain background and hidden check mark set just above.
            if (position == selectedIndex) {
                itemLayout.setBackgroundDrawable(DrawUtil.getRoundRectBorder(Util.getY(10), ResourceManager.getColor(14), Color.WHITE, -1));

                if (keyText != null) {
                    keyText.setTypeface(ResourceManager.getFontMedium());
                }

                nameText.setTypeface(ResourceManager.getFontMedium());

                if (checkmark != null) {
                    checkmark.setVisibility(View.VISIBLE);
                }
            }
            // When animationOff is true, each row gets its own click and press listeners from
            // setupItemListeners, replacing the list's default item handling with the scale
            // animation.
            if (animationOff) {
                setupItemListeners(position, itemLayout);
            }

            return itemLayout;
        }

        /**
         * The row click is forwarded to the ListView's OnItemClickListener, so a tap follows the
         * same selection path as a normal list item. The touch listener shows the pressed shape
         * and scales the row to 0.965 over 60 ms on DOWN. On UP or CANCEL it restores the
         * background and check mark according to the selection and scales back over 180 ms.
         */
        private void setupItemListeners(int position, View itemLayout) {
            // 아이템 전체 클릭
            itemLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (adapterListView != null && adapterListView.getOnItemClickListener() != null) {
                        adapterListView.getOnItemClickListener().onItemClick(adapterListView, itemLayout, position, getItemId(position));
                    }
                }
            });

            // 아이템 PRESSED
            Drawable shape = DrawUtil.getRoundRectBorder(Util.getY(10), ResourceManager.getColor(14), Color.WHITE, -1);
            final Drawable pressShape = shape;
            itemLayout.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            itemLayout.setBackgroundDrawable(pressShape);

                            if (itemLayout.findViewById(baseViewId + 2) != null) {
                                itemLayout.findViewById(baseViewId + 2).setVisibility(View.VISIBLE);
                            }

                            PropertyValuesHolder scaleDownX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0.965f);
                            PropertyValuesHolder scaleDownY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.965f);
                            ClickMotionAnimator.createObjectAnimator(itemLayout, 60, -1, scaleDownX, scaleDownY).start();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:

                            if (position == selectedIndex) {
                                itemLayout.setBackgroundDrawable(pressShape);
                            } else {
                                itemLayout.setBackgroundColor(ResourceManager.getColor(16));
                            }

                            if (itemLayout.findViewById(baseViewId + 2) != null) {
                                itemLayout.findViewById(baseViewId + 2).setVisibility(position == selectedIndex ? View.VISIBLE : View.GONE);
                            }

                            PropertyValuesHolder scaleUpX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.965f, 1f);
                            PropertyValuesHolder scaleUpY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.965f, 1f);
                            ClickMotionAnimator.createObjectAnimator(itemLayout, 180, -1, scaleUpX, scaleUpY).start();
                            break;
                    }

                    // onTouch returns true and so consumes every event, which means the view's own
                    // click detection never sees the UP. Calling performClick on UP is what fires
                    // the click listener above, while CANCEL deliberately triggers no click.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        view.performClick();
                    }
                    return true;
                }
            });
        }
    }

    /**
     * The last text given to setCaption. getCaption returns this field rather than reading
     * getText().
     */
    String caption = EMPTY;
    float captionSize = 16.0f;

    FormManager formManager;
    ControlManager controlManager;
    /**
     * Created lazily by initDataManager and used only to load server items. It is separate from
     * the form's DataManager that handles event triggers and input data.
     */
    private MainDataManager dataManager;
    boolean enabled = true;
    int fontSizeUnit = 0;
    /**
     * Passed to styleHelper.getDrawable when the state backgrounds are built. Together with
     * animationOff it also removes the pressed look.
     */
    private boolean useBgColor;
    String backgroundImage = EMPTY;

    /**
     * Sets up font, single-line text, ellipsis and left/centre gravity. It then installs the
     * default change listener and reads caption padding and cell height from the Default
     * configuration JSON. Styles are only seeded here: setBackground and setTextColor stay no-ops
     * until initAfterCreate sets styleReady.
     */
    public CtlCombo(Context context, FormManager formManager, ControlManager controlManager) {
        super(context);
        this.formManager = formManager;
        this.controlManager = controlManager;
        layout = new LAYOUT(formManager);
        setTypeface(ResourceManager.getFont());
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(0));
        setSingleLine();
        setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        setEllipsize(TextUtils.TruncateAt.END);

        // Default reaction to a user pick. It fires a form change event with the index embedded in
        // its argument, then asks the form's DataManager for each event trigger, then sends
        // analytics when gaData is set. setCurrentIndex does not call this listener, so triggers
        // and analytics run only for picks made in a popup.
        setOnChangedComboListener(new OnChangedComboListener() {
            @Override
            public void OnListSelChanged(int selIndex) {
                selectedIndex = selIndex;

                if (formManager != null) {
                    String secondArg = CellValidator.decodeString("") + selectedIndex + OpenScreenInfo.decodeString("");
                    formManager.fireEvent(controlManager.getFullEventCtlName(ctlName), CellValidator.decodeString(""),
                            OpenScreenInfo.decodeString(""), secondArg);
                }

                if (eventTriggers != null) {
                    int count = eventTriggers.length;
                    DataManager dataManager = formManager.getDataManager();
                    for (int i = 0; i < count; ++i) {
                        dataManager.RequestData(eventTriggers[i]);
                    }
                }

                // When gaData contains both markers it is parsed into a dictionary whose entries
                // become the analytics values. Otherwise a fixed label, the caption and the
                // control name are sent.
                if (gaData.length() > 0) {
                    if (gaData.contains(CellValidator.decodeString(""))
                            && gaData.contains(OpenScreenInfo.decodeString(""))) {
                        Map<String, String> gaDict = CtlCommon.ctlGADictianary(false, null, gaData, null, null);
                        CtlCommon.ctlGAEvent(formManager.getScreenName(), gaDict.get(""),
                                gaDict.get(CellValidator.decodeString("")), getCaption());
                    } else {
                        CtlCommon.ctlGAEvent(formManager.getScreenName(), OpenScreenInfo.decodeString(""),
                                getCaption(), ctlName);
                    }
                }
            }
        });

        // Each padding part is applied only when it is all digits, and parts that are missing or
        // not numeric keep their defaults. For example, a split result of two entries with only
        // the first numeric changes only paddingLeft.
        JSONObject capJson = (JSONObject) Default.getInstance(getContext()).get("");
        if (capJson != null) {
            JSONObject capPad = capJson.optJSONObject(FidoAuth.decodeString(""));
            if (capPad != null) {
                JSONObject capPadText = capPad.optJSONObject(GridCell.decodeString(""));
                if (capPadText != null) {
                    String padString = capPadText.optString("");
                    if (!Util.isEmptyString(padString)) {
                        ArrayList<String> capPadList = Util.split(padString, "");

                        if (capPadList.size() > 0 && Util.isDigit(capPadList.get(0))) {
                            paddingLeft = Integer.parseInt(capPadList.get(0));
                        }
                        if (capPadList.size() > 1 && Util.isDigit(capPadList.get(1))) {
                            paddingTop = Integer.parseInt(capPadList.get(1));
                        }
                        if (capPadList.size() > 2 && Util.isDigit(capPadList.get(2))) {
                            paddingRight = Integer.parseInt(capPadList.get(2));
                        }
                        if (capPadList.size() > 3 && Util.isDigit(capPadList.get(3))) {
                            paddingBottom = Integer.parseInt(capPadList.get(3));
                        }
                    }
                }
            }
            // Writes the static defaultCellHeight, so a configured value changes the sheet row
            // height for every CtlCombo instance, not only this one.
            JSONObject capSize = capJson.optJSONObject(FidoAuth.decodeString(""));
            if (capSize != null) {
                String capSizeText = capSize.optString(GridCell.decodeString(""));
                if (!Util.isEmptyString(capSizeText) && Util.isDigit(capSizeText)) {
                    defaultCellHeight = Integer.parseInt(capSizeText);
                }
            }
        }

        // Seeds styleHelper with the default palette for the normal, selected and disabled states.
        // Later ctl_set_ colour setters overwrite single entries of it.
        applyStyleColors();
        setComboPadding();
    }

    /** 콤보박스 클릭 이벤트 */
    @Override
    public boolean performClick() {
        // The click event is fired before any popup opens. A list is opened only when items exist,
        // and super.performClick still runs the normal click handling and accessibility events.
        if (formManager != null) {
            formManager.fireEvent(controlManager.getFullEventCtlName(ctlName), FidoAuth.decodeString(""), EMPTY, EMPTY);
        }

        if (items != null && items.size() > 0) {
            setDropDownList(this);
        }

        return super.performClick();
    }

    /**
     * Registers a script metadata object and fills the shared static getterMethods and
     * setterMethods maps by reflection. The class comes either from a list of candidate names
     * tried in order until Class.forName succeeds, or from a single name. The size passed to
     * beginRegMetaExtObject counts each getter flag, each setter flag and each event entry. Any
     * exception is caught and printed, so a failure stops registration part way and
     * endRegMetaExtObject is not called.
     */
    public static void loadFunction(ScriptObject so, JSONObject jobj) {
        try {
            Class<?> cls = null;
            int index = jobj.getInt(GridCell.decodeString(""));
            String name = jobj.getString("");
            Object value = jobj.get(FidoAuth.decodeString(""));
            if (value instanceof JSONArray) {
                String packageName = jobj.getString(GridCell.decodeString(""));
                JSONArray jarray = (JSONArray) value;
                for (int i = 0; i < jarray.length(); ++i) {
                    String cname = jarray.getString(i);
                    try {
                        // A name that does not resolve is skipped and the next candidate is tried.
                        // If none resolves, cls stays null and the later getMethod calls throw
                        // into the outer catch.
                        cls = Class.forName(packageName + FidoAuth.decodeString("") + cname);
                        break;
                    } catch (Exception e) {
                        // 다음 클래스 이름으로 재시도
                    }
                }
            } else if (value instanceof String) {
                String namestr = (String) value;
                String packageName = jobj.getString(GridCell.decodeString(""));
                cls = Class.forName(packageName + FidoAuth.decodeString("") + namestr);
            } else {
                throw new IllegalArgumentException(GridCell.decodeString(""));
            }

            JSONArray jMethods = jobj.optJSONArray(FidoAuth.decodeString(""));
            JSONArray jEvents = jobj.optJSONArray(GridCell.decodeString(""));

            int eventMethodLen = 0;
            if (jMethods != null) {
                for (int i = 0; i < jMethods.length(); ++i) {
                    JSONObject jEvents2 = jMethods.getJSONObject(i);
                    boolean hasGet = jEvents2.optBoolean(FidoAuth.decodeString(""), false);
                    boolean hasSet = jEvents2.optBoolean(GridCell.decodeString(""), false);
                    if (hasGet) {
                        ++eventMethodLen;
                    }
                    if (hasSet) {
                        ++eventMethodLen;
                    }
                }
            }
            int len = (jEvents != null) ? eventMethodLen + jEvents.length() : eventMethodLen;

            so.beginRegMetaExtObject(index, name, len);
            if (jMethods != null) {
                for (int i = 0; i < jMethods.length(); ++i) {
                    JSONObject jEvents2 = jMethods.getJSONObject(i);
                    String prop = jEvents2.getString(FidoAuth.decodeString(""));
                    boolean hasGet = jEvents2.optBoolean(GridCell.decodeString(""), false);
                    boolean hasSet = jEvents2.optBoolean(FidoAuth.decodeString(""), false);
                    String getter = null, setter = null;
                    String jsGetter = GridCell.decodeString("");
                    String jsSetter = FidoAuth.decodeString("");
                    if (hasGet) {
                        getter = GridCell.decodeString("") + prop;
                        // Getters are looked up with no parameters and setters with one String
                        // parameter. The maps are keyed by property name only, so a later call
                        // with the same property name replaces the earlier Method for every
                        // instance.
                        getterMethods.put(prop, cls.getMethod(getter));
                        jsGetter = "";
                    }
                    if (hasSet) {
                        setter = FidoAuth.decodeString("") + prop;
                        setterMethods.put(prop, cls.getMethod(setter, String.class));
                        jsSetter = "";
                    }
                    so.addRegMetaExtObject(index, prop, cls, getter, setter, jsGetter, jsSetter, true);
                }
            }
            // Event entries register script-side names only, with no reflected Java method, and
            // they carry their own cache flag.
            if (jEvents != null) {
                for (int i = 0; i < jEvents.length(); ++i) {
                    JSONObject jEvents2 = jEvents.getJSONObject(i);
                    String prop = jEvents2.getString(GridCell.decodeString(""));
                    String getter = jEvents2.getString(FidoAuth.decodeString(""));
                    String jsGetter = jEvents2.getString(GridCell.decodeString(""));
                    boolean noCacheGetter = jEvents2.getBoolean(FidoAuth.decodeString(""));
                    so.addRegMetaExtObject(index, prop, cls, null, null, getter, jsGetter, noCacheGetter);
                }
            }
            so.endRegMetaExtObject(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The ctl_get_ and ctl_set_ methods below have the signatures that loadFunction resolves:
     * getters take no argument and return a String, setters take one String. Most of them delegate
     * to the layout and the data helpers further down.
     */
    public String ctl_get_name() {
        return getCtlName();
    }

    public void ctl_set_name(String value) {
        setCtlName(value);
    }

    public String ctl_get_caption() {
        return getCaption();
    }

    public void ctl_set_caption(String value) {
        setCaption(value);
    }

    public String ctl_get_left() {
        return getLeftPosText();
    }

    public void ctl_set_left(String value) {
        setLeftPos(value);
    }

    public String ctl_get_top() {
        return getTopPosText();
    }

    public void ctl_set_top(String value) {
        setTopPos(value);
    }

    public String ctl_get_width() {
        return getWidthText();
    }

    public void ctl_set_width(String value) {
        setWidthVal(value);
    }

    public String ctl_get_height() {
        return getHeightText();
    }

    public void ctl_set_height(String value) {
        setHeightVal(value);
    }

    public String ctl_get_visible() {
        return getVisibleText();
    }

    public void ctl_set_visible(String value) {
        setVisible(value);
    }

    /**
     * Returns EMPTY whatever the vertical layout is, so reading this property through getProperty
     * never reflects the stored layout.
     */
    public String ctl_get_ly_vert() {
        return EMPTY;
    }

    public void ctl_set_ly_vert(String value) {
        setLayoutVert(value);
    }

    public String ctl_get_ly_horz() {
        return EMPTY;
    }

    public void ctl_set_ly_horz(String value) {
        setLayoutHorz(value);
    }

    public String ctl_get_enable() {
        return EMPTY;
    }

    public void ctl_set_enable(String value) {
        setEnable(value);
    }

    public void ctl_set_eventtr(String value) {
        setEventTr(value);
    }

    public void ctl_set_fontsize(String value) {
        setFontSize(value);
    }

    public void ctl_set_fontstyle(String value) {
        setFontStyle(value);
    }

    public void ctl_set_initkeyindex(String value) {
        setInitKeyIndex(value);
    }

    public void ctl_set_cbinputdatatext(String value) {
        setInDataText(value);
    }

    public void ctl_set_cbinputdatafile(String value) {
        setInDataFile(value);
    }

    public void ctl_set_cbinputfieldselect(String value) {
        setInFieldSelect(value);
    }

    public void ctl_set_cbadddatatext(String value) {
        addInDataText(value);
    }

    public String ctl_get_currentindex() {
        return getCurrentIndexText();
    }

    public void ctl_set_currentindex(String value) {
        setCurrentIndex(value);
    }

    public String ctl_get_cbkeydata() {
        return getKeyData();
    }

    public void ctl_set_cbkeydata(String value) {
        setKeyData(value);
    }

    public void ctl_set_loadmaster(String value) {
        loadMasterData(value);
    }

    public void ctl_set_cbtype(String value) {
        setCbType(value);
    }

    public void ctl_set_cblistwidth(String value) {
        setListWidth(value);
    }

    public void ctl_set_cblistcount(String value) {
        setCbListCount(value);
    }

    public String ctl_get_popuptitle() {
        return getPopupTitle();
    }

    public void ctl_set_popuptitle(String value) {
        setPopupTitle(value);
    }

    public void ctl_set_cbkeydisplay(String value) {
        setCbKeyDisplay(value);
    }

    /**
     * Stores the image in styleHelper and rebuilds the background. Before initAfterCreate,
     * setBackground returns at once and only the stored value remains.
     */
    public void ctl_set_btnimage(String value) {
        styleHelper.setImage(value);
        setBackground();
    }

    public void ctl_set_clear(String value) {
        setClear(value);
    }

    public String ctl_get_rowcount() {
        return getRowCountText();
    }

    public void ctl_set_fonttype(String value) {
        setFontType(value);
    }

    public void ctl_set_resize(String value) {
        setAutoResize(value);
    }

    /**
     * A value that is not numeric makes parseInt throw. When this runs through setPropMethod, the
     * reflective call wraps the exception and it is only printed.
     */
    public void ctl_set_inputtype(String value) {
        inputType = Integer.parseInt(value);
    }

    /**
     * Same as setting currentindex, but with the silent flag, so no change event is fired.
     */
    public void ctl_set_silenceindex(String value) {
        setCurrentIndex(value, true);
    }

    public void ctl_set_cbinputcomcd(String value) {
        this.defaultComCode = value;
    }

    /**
     * Non-digit values are ignored and zero becomes 1. A count above 1 turns on multiLine, which
     * also lets the popup rows wrap. For example, "3" gives three lines, multi-line text and
     * wrapping rows.
     */
    public void ctl_set_linecnt(String value) {
        if (MVUtil.isDigit(value)) {
            lineCount = Integer.parseInt(value);
            if (lineCount <= 0) {
                lineCount = 1;
            }
            multiLine = lineCount > 1;
            setSingleLine(!multiLine);
            setLines(lineCount);
        }
    }

    /**
     * A positive value overrides the type-based default in getItemHeightValue for both popup
     * kinds.
     */
    public void ctl_set_cellHeight(String value) {
        if (MVUtil.isDigit(value)) {
            cellHeight = Integer.parseInt(value);
        }
    }

    /**
     * The indicator width is taken from the image's intrinsic width when the image loads,
     * otherwise the previous width is kept. Padding is reapplied so the setPadding override
     * reserves that width on the right.
     */
    public void ctl_set_indicator(String value) {
        indicatorImage = value;
        Drawable indicatorDrawable = ResourceManager.getSingleImage(indicatorImage);
        if (indicatorDrawable != null) {
            indicatorWidth = indicatorDrawable.getIntrinsicWidth();
        }
        setComboPadding();
    }

    /**
     * autoIndicator places the arrow right after the text, following the gravity. When it is false
     * the arrow sits flush against the right padding, as drawIndicator shows.
     */
    public void ctl_set_autoindicator(String value) {
        autoIndicator = "".equals(value);
        setComboPadding();
    }

    /**
     * 0 selects left, 1 centre and 2 right, and any other number falls back to left. The text
     * stays vertically centred in every case.
     */
    public void ctl_set_halign(String value) {
        int align = Integer.parseInt(value);
        int horizontalGravity = Gravity.LEFT;
        switch (align) {
            case 0:
                horizontalGravity = Gravity.LEFT;
                break;
            case 1:
                horizontalGravity = Gravity.CENTER_HORIZONTAL;
                break;
            case 2:
                horizontalGravity = Gravity.RIGHT;
                break;
        }
        setGravity(horizontalGravity | Gravity.CENTER_VERTICAL);
    }

    /**
     * Splits the value into up to four parts (left, top, right, bottom) in design units. An empty
     * part counts as 0, and parts beyond the count given keep their current values. A part that is
     * not numeric throws from parseInt.
     */
    public void ctl_set_paddinginfo(String value) {
        String[] paddings = value.split("");

        if (paddings.length > 0) {
            paddingLeft = paddings[0].equals("") ? 0 : Integer.parseInt(paddings[0]);
        }
        if (paddings.length > 1) {
            paddingTop = paddings[1].equals("") ? 0 : Integer.parseInt(paddings[1]);
        }
        if (paddings.length > 2) {
            paddingRight = paddings[2].equals("") ? 0 : Integer.parseInt(paddings[2]);
        }
        if (paddings.length > 3) {
            paddingBottom = paddings[3].equals("") ? 0 : Integer.parseInt(paddings[3]);
        }
        setComboPadding();
    }

    /**
     * The result decides whether styleHelper builds the state drawables with colour and whether
     * the pressed state is suppressed when animationOff is on.
     */
    public void ctl_set_usebgcolor(String value) {
        useBgColor = "".equals(value);
        setBackground();
    }

    /**
     * Style states map to view states in setBackground: N is the normal state, O the pressed and
     * selected states, D the disabled state. Every colour setter below rebuilds the background or
     * the text colours right away once styling is ready.
     */
    public void ctl_set_bgcolor(String value) {
        styleHelper.setSolid(StyleHelper.STATE.N, Util.makeColor(value));
        setBackground();
    }

    public void ctl_set_f_bgcolor(String value) {
        styleHelper.setSolid(StyleHelper.STATE.O, Util.makeColor(value));
        setBackground();
    }

    public void ctl_set_d_bgcolor(String value) {
        styleHelper.setSolid(StyleHelper.STATE.D, Util.makeColor(value));
        setBackground();
    }

    public void ctl_set_bdcolor(String value) {
        styleHelper.setStroke(StyleHelper.STATE.N, Util.makeColor(value));
        setBackground();
    }

    public void ctl_set_f_bdcolor(String value) {
        styleHelper.setStroke(StyleHelper.STATE.O, Util.makeColor(value));
        setBackground();
    }

    public void ctl_set_d_bdcolor(String value) {
        styleHelper.setStroke(StyleHelper.STATE.D, Util.makeColor(value));
        setBackground();
    }

    /**
     * Border width and corner radius accept digits only and are scaled along the Y axis. Any other
     * value is ignored.
     */
    public void ctl_set_bdwidth(String value) {
        if (Util.isDigit(value)) {
            styleHelper.setWidth(Util.getY(Integer.parseInt(value)));
            setBackground();
        }
    }

    public void ctl_set_cnradius(String value) {
        if (Util.isDigit(value)) {
            styleHelper.setRadius(Util.getY(Integer.parseInt(value)));
            setBackground();
        }
    }

    /**
     * Foreground colours follow setTextColor: O is used while the combo is selected (its popup is
     * open), D while it is disabled, N otherwise.
     */
    public void ctl_set_f_fgcolor(String value) {
        styleHelper.setFgColor(StyleHelper.STATE.O, Util.makeColor(value));
        setTextColor();
    }

    public void ctl_set_d_fgcolor(String value) {
        styleHelper.setFgColor(StyleHelper.STATE.D, Util.makeColor(value));
        setTextColor();
    }

    public void ctl_set_fgcolor(String value) {
        styleHelper.setFgColor(StyleHelper.STATE.N, Util.makeColor(value));
        setTextColor();
    }

    public void ctl_set_gadata(String value) {
        gaData = value;
    }

    public void ctl_set_animation(String value) {
        animationOff = "".equals(value);
    }

    /**
     * Opens the list the way a tap does, but without firing the click event and without the Button
     * click handling.
     */
    public void openDropdown() {
        if (items != null && items.size() > 0) {
            setDropDownList(this);
        }
    }

    /**
     * Sets only the left text padding, in design units. Empty input is ignored and non-numeric
     * input throws from parseInt.
     */
    public void setTextPadding(String padding) {
        if (!padding.equals("") && padding.length() != 0) {
            paddingLeft = Integer.parseInt(padding);
            setComboPadding();
        }
    }

    public void setTextPaddingLeft(String paddingLeft) {
        setTextPadding(paddingLeft);
    }

    public void setTextPaddingRight(String paddingRight) {
        if (!paddingRight.equals("") && paddingRight.length() != 0) {
            this.paddingRight = Integer.parseInt(paddingRight);
            setComboPadding();
        }
    }

    /**
     * setOnChangedComboListener replaces this field, and with it the default listener from the
     * constructor, so a replacement also drops the form event, the trigger requests and the
     * analytics.
     */
    private OnChangedComboListener changedListener;
    /**
     * Null until the first data load. The popups and the adapter read this list live rather than
     * keeping a copy.
     */
    ArrayList<ListItem> items;
    /**
     * Holds at most one open popup of each kind. setDropDownList dismisses the previous popup of
     * the same kind before it builds a new one.
     */
    ComboListPopup listPopup;
    ActionSheet actionSheet;
    ViewGroup.MarginLayoutParams layoutParams;
    private FrameLayout actionSheetLayout;
    /**
     * Overwritten by each popup constructor. mmHandler makes whichever container was built last
     * visible.
     */
    private FrameLayout popupContainer;

    /**
     * Built from two XML attributes in initProperty and connected to the form's DataManager in
     * initAfterCreate. Only secondaryTrInfo is used by updateInputData to send keyData.
     */
    TRInfo primaryTrInfo = null;
    TRInfo secondaryTrInfo = null;
    /**
     * Each entry is requested through the form's DataManager after a user picks a row.
     */
    String[] eventTriggers;

    String ctlName;

    /**
     * May be set before any items exist (for example by initkeyindex). The load methods then set
     * the caption and code of the item at this position once enough items arrive.
     */
    int selectedIndex = 0;
    /**
     * Code of the selected item. It can stay empty after a load, and getKeyData fills it lazily
     * from the item at selectedIndex.
     */
    String keyData = EMPTY;
    /**
     * Continuation value read from a server response. When it is not empty, loadDataFromServer
     * sends it back to fetch the next part.
     */
    String outputValue = EMPTY;

    String defaultComCode = EMPTY;
    String inDataFile = EMPTY;
    String fieldSelect = EMPTY;
    String popupTitle = EMPTY;
    String checkImage = EMPTY;

    /**
     * 0 opens the bottom action sheet and 1 the drop-down list. Any other value opens nothing but
     * still marks the combo selected.
     */
    int cbType = 0;
    /**
     * Scaled pixel width for the list. 0 means the control's own width, and the width passed to
     * the action sheet is ignored by its showPopup.
     */
    int listWidth = 0;
    int listCount = 8;
    int inputType = 0;
    boolean keyDisplayOff = false;
    private boolean animationOff = false;

    /**
     * Text padding in design units. setComboPadding converts it with Util.getX and Util.getY each
     * time it is applied.
     */
    private int paddingLeft = DEFAULT_ITEM_PADDING;
    private int paddingTop = 0;
    private int paddingBottom = 0;
    private int paddingRight = DEFAULT_TITLE_PADDING;
    /**
     * Computed in the ActionSheet constructor in design units. mmHandler scales it to pixels as
     * the starting offset of the slide.
     */
    private int sheetHeight;
    private int lineCount = 1;
    private boolean multiLine = false;
    private int cellHeight = 0;
    private String gaData = EMPTY;

    private FontStyle fontStyle = new FontStyle();
    private String indicatorImage;
    private boolean autoIndicator = true;
    /**
     * Pixel width of the indicator, measured from the image when one is set. With indicatorSpacing
     * it is added to the right padding by the setPadding override.
     */
    private int indicatorWidth = Util.calcResize(INDICATOR_SIZE, 1);
    private int indicatorSpacing = Util.calcResize(4, 1);

    private boolean hasStyle = false;
    private StyleHelper styleHelper = new StyleHelper();
    private int normalFgColor = ResourceManager.getColor(6);
    private int selectedFgColor = ResourceManager.getColor(6);
    private int disabledFgColor = ResourceManager.getColor(7);
    private int normalBgColor = ResourceManager.getColor(16);
    private int selectedBgColor = ResourceManager.getColor(16);
    private int disabledBgColor = ResourceManager.getColor(14);
    private int normalBorderColor = ResourceManager.getColor(16);
    private int selectedBorderColor = ResourceManager.getColor(6);
    private int disabledBorderColor = ResourceManager.getColor(18);
    int listFgColor = ResourceManager.getColor(6);
    /**
     * False until initAfterCreate. It makes setBackground and setTextColor return early, so the
     * style setters called during XML parsing only record values, and the drawables are built once
     * at the end.
     */
    private boolean styleReady = false;

    /**
     * Static and shared by every instance, filled by loadFunction and keyed by property name.
     * setProperty, getProperty and the XML attributes all resolve through them.
     */
    static Map<String, Method> setterMethods = new HashMap<String, Method>();
    static Map<String, Method> getterMethods = new HashMap<String, Method>();

    /**
     * On MSG_SHOW_SHEET, makes the latest popup container visible and slides actionSheetLayout up
     * from a scaled sheetHeight offset to 0 over 300 ms. The Handler is bound to the looper of the
     * thread that creates the control.
     */
    public Handler mmHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_SHEET:
                    popupContainer.setVisibility(View.VISIBLE);
                    slideView(actionSheetLayout, setRatioY(sheetHeight), setRatioY(0), 0, 300, 0.0f);
                    break;
            }
        }
    };

    /**
     * Needs formManager to be set, because both TR infos attach to the form's DataManager with
     * this control as their target.
     */
    private void connectTrInfos() {
        DataManager dataManager = formManager.getDataManager();

        if (primaryTrInfo != null) {
            primaryTrInfo.connectDataInfo(dataManager, this);
        }

        if (secondaryTrInfo != null) {
            secondaryTrInfo.connectDataInfo(dataManager, this);
        }
    }

    /**
     * Unknown properties are ignored without any message. An exception from the setter, such as a
     * failed number parse inside a ctl_set_ method, is caught here and printed.
     */
    private void setPropMethod(String prop, Object... values) {
        try {
            if (setterMethods.containsKey(prop)) {
                Method m = setterMethods.get(prop);
                if (m != null) {
                    m.invoke(this, values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns EMPTY for an unknown property. A getter that throws, or returns null, also ends in
     * the catch and yields EMPTY.
     */
    private String invokeGetter(String prop, Object... values) {
        try {
            Method m = getterMethods.get(prop);
            if (m != null) {
                Object ret = m.invoke(this, values);
                return ret.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return EMPTY;
    }

    @Override
    public int getLeftPos() {
        return layout.getPos(LAYOUT.LEFT);
    }

    private String getLeftPosText() {
        return String.format(GridCell.decodeString(""), layout.getPosV(LAYOUT.LEFT));
    }

    /**
     * Each position or size setter updates the stored ratio and then reapplies the layout for the
     * current screen type, so the change shows at once.
     */
    @Override
    public void setLeftPos(String ratio) {
        layout.setPos(LAYOUT.LEFT, ratio);
        setLayout(formManager.getScreenType());
    }

    @Override
    public int getTopPos() {
        return layout.getPos(LAYOUT.TOP);
    }

    private String getTopPosText() {
        return String.format(FidoAuth.decodeString(""), layout.getPosV(LAYOUT.TOP));
    }

    @Override
    public void setTopPos(String ratio) {
        layout.setPos(LAYOUT.TOP, ratio);
        setLayout(formManager.getScreenType());
    }

    @Override
    public int getWidthVal() {
        return layout.getPos(LAYOUT.WIDTH);
    }

    private String getWidthText() {
        return String.format(GridCell.decodeString(""), layout.getPosV(LAYOUT.WIDTH));
    }

    @Override
    public void setWidthVal(String ratio) {
        layout.setPos(LAYOUT.WIDTH, ratio);
        setLayout(formManager.getScreenType());
    }

    @Override
    public int getHeightVal() {
        return layout.getPos(LAYOUT.HEIGHT);
    }

    private String getHeightText() {
        return String.format(FidoAuth.decodeString(""), layout.getPosV(LAYOUT.HEIGHT));
    }

    @Override
    public void setHeightVal(String ratio) {
        layout.setPos(LAYOUT.HEIGHT, ratio);
        setLayout(formManager.getScreenType());
    }

    @Override
    public boolean isVisible() {
        return layout.isVisible();
    }

    private String getVisibleText() {
        return layout.isVisible() ? EMPTY : EMPTY;
    }

    @Override
    public void setVisible(String visible) {
        layout.setVisible(visible);
        layout.changeVisible(this, formManager.getScreenType());
    }

    /**
     * Hides the control only when the vertical layout is marked invisible and the current screen
     * type is 0. It never makes the control visible again; setVisible handles that.
     */
    @Override
    public void setLayoutVert(String layoutVert) {
        layout.setLayoutProps(layoutVert, 0);
        if (!layout.m_isVisible[0]) {
            if (formManager.getScreenType() == 0) {
                setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Mirror of setLayoutVert for the horizontal entry (index 1) and screen type 1.
     */
    @Override
    public void setLayoutHorz(String layoutHorz) {
        layout.setLayoutProps(layoutHorz, 1);
        if (!layout.m_isVisible[1]) {
            if (formManager.getScreenType() == 1) {
                setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void setLayout(int type) {
        layout.changeLayout(this, type);
    }

    /**
     * Open popups are dismissed because their size and anchor were computed for the previous
     * layout.
     */
    @Override
    public void changeLayoutMode(int type) {
        setLayout(type);
        dismissPopups();
    }

    private void dismissPopups() {
        if (listPopup != null) {
            listPopup.dismiss();
            listPopup = null;
        }
        if (actionSheet != null) {
            actionSheet.dismiss();
            actionSheet = null;
        }
    }

    /** 텍스트 설정 */
    @Override
    public void setCaption(String caption) {
        this.caption = caption;
        setText(caption);
    }

    /** 텍스트 가져오기 */
    @Override
    public String getCaption() {
        return this.caption;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    /**
     * Enables the control only when the value equals the literal it is compared with. Any other
     * value, including null, disables it, which also switches the disabled background, text colour
     * and indicator.
     */
    public void setEnable(String enable) {
        if ("".equals(enable)) {
            this.enabled = true;
        } else {
            this.enabled = false;
        }

        setEnabled(enabled);
    }

    /**
     * The resulting names are what the default change listener requests after each pick.
     */
    private void setEventTr(String value) {
        eventTriggers = value.split("");
    }

    private void setInDataType(String value) {
    }

    /**
     * Stores the index without a range check. Whether it shows depends on a later load that
     * reaches this position.
     */
    private void setInitKeyIndex(String value) {
        this.selectedIndex = Integer.parseInt(value);
    }

    private int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * An index outside the list is still stored, but the text and code then stay as they were.
     */
    private void setSelection(int index) {
        this.selectedIndex = index;
        if (items != null && items.size() > selectedIndex) {
            ListItem item = items.get(selectedIndex);
            keyData = item.getCode();
            setText(item.getName());
        }
    }

    private void setFontSize(String value) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(value));
    }

    /**
     * Fills keyData from the item at selectedIndex only when it is empty and that index exists.
     * Otherwise the stored code is returned unchanged, which may be empty.
     */
    public String getKeyData() {
        if (Util.isEmptyString(keyData) && items != null && items.size() > selectedIndex) {
            keyData = items.get(selectedIndex).getCode();
        }
        return keyData;
    }

    /**
     * Matches codes exactly, with case, and the first match wins. An unknown code leaves the
     * selection unchanged, and no event is fired in either case.
     */
    private void setKeyData(String keyData) {
        if (items != null) {
            int count = items.size();
            for (int i = 0; i < count; ++i) {
                ListItem item = items.get(i);
                if (item.getCode().equals(keyData)) {
                    this.keyData = keyData;
                    selectedIndex = i;
                    setCaption(item.getName());
                    break;
                }
            }
        }
    }

    private String getCurrentIndexText() {
        return String.valueOf(selectedIndex);
    }

    private void setCurrentIndex(String value) {
        setCurrentIndex(value, false);
    }

    /**
     * Empty input does nothing, an index outside the items is ignored, and non-numeric input
     * throws from parseInt. A valid index updates the code and caption and, unless silent, fires
     * the form change event. It never calls changedListener, so the event triggers and analytics
     * do not run.
     */
    private void setCurrentIndex(String value, boolean silent) {
        if (value == null || value.length() == 0) {
            return;
        }

        int index = Integer.parseInt(value);
        if (items != null && index >= 0 && index < items.size()) {
            selectedIndex = index;
            ListItem listItem = items.get(index);
            if (listItem != null) {
                keyData = listItem.getCode();
                setCaption(listItem.getName());
            }
            if (!silent && formManager != null) {
                String secondArg = GridCell.decodeString("") + selectedIndex + FidoAuth.decodeString("");
                formManager.fireEvent(controlManager.getFullEventCtlName(ctlName), GridCell.decodeString(""),
                        FidoAuth.decodeString(""), secondArg);
            }
        }
    }

    private void setFontStyle(String fontStyleStr) {
        fontStyle.setFontStyle(fontStyleStr);
        setFontStyle();
    }

    /**
     * Adds or removes the underline paint flag according to the parsed style, then applies the
     * typeface for its font type.
     */
    private void setFontStyle() {
        String.valueOf(getText());

        setPaintFlags(fontStyle.isUnderline
                ? getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG
                : getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
        setTypeface(ResourceManager.getFont(fontStyle.fontType));
    }

    private void setFontType(String value) {
        this.fontSizeUnit = Integer.parseInt(value);
    }

    private void setListFgColor(String color) {
        listFgColor = Util.makeColor(color);
    }

    private void setListBgImage(String image) {
    }

    private void setCbListCount(String count) {
        this.listCount = Integer.parseInt(count);
    }

    private void setCbType(String value) {
        cbType = Integer.parseInt(value);
    }

    private void setOpened(boolean opened) {
    }

    private void setListWidth(String value) {
        listWidth = Util.calcResize(value, 1, 0);
    }

    private void setInDataText(String value) {
        setMapDataText(value);
    }

    /**
     * Appends one item. Data containing the separator is split into code and name, and a single
     * part gives an empty name; data without it uses the same text for code and name. The caption
     * is refreshed from selectedIndex, but keyData is left as it was.
     */
    public void addInDataText(String data) {
        if (items == null) {
            items = new ArrayList<ListItem>();
        }

        ListItem listItem = null;
        if (data.indexOf("") != -1) {
            String[] listItemData = data.split("");
            if (listItemData.length >= 2) {
                listItem = new ListItem(listItemData[0], listItemData[1]);
            } else {
                listItem = new ListItem(listItemData[0], "");
            }
        } else {
            listItem = new ListItem(data, data);
        }

        items.add(listItem);
        if (items.size() > selectedIndex) {
            setCaption(items.get(selectedIndex).getName());
        }
    }

    /**
     * Inserts at index, which must lie between 0 and the current size or the list throws.
     * selectedIndex is not shifted. For example, with selectedIndex 2, inserting at 0 makes the
     * caption show the item that used to be at position 1.
     */
    public void insertToPos(String data, int index) {
        if (items == null) {
            items = new ArrayList<ListItem>();
        }

        ListItem listItem = null;
        if (data.indexOf("") != -1) {
            String[] listItemData = data.split("");
            listItem = new ListItem(listItemData[0], listItemData[1]);
        } else {
            listItem = new ListItem(data, data);
        }

        items.add(index, listItem);
        if (items.size() > selectedIndex) {
            setCaption(items.get(selectedIndex).getName());
        }
    }

    /**
     * Returns an empty string when the list is null or empty, when the index is past the end, and
     * when the index is 0 or below.
     */
    public String getDataAtIndex(int index) {
        if (items == null || items.size() <= 0 || index >= items.size() || index <= 0) {
            return "";
        }

        return items.get(index).getName();
    }

    /**
     * Removes the first item whose code matches while ignoring case, then reselects. For example,
     * with items A, B, C, D and C selected (index 2), deleting A moves the selection to index 1,
     * still C, while deleting C resets it to index 0 (A). An empty list clears the caption. A code
     * that is not found simply reselects the current index.
     */
    public void deleteKeyData(String keyData) {
        if (items == null) {
            return;
        }

        int newIndex = selectedIndex;
        int count = items.size();
        for (int i = 0; i < count; ++i) {
            if (items.get(i).getCode().compareToIgnoreCase(keyData) == 0) {
                if (newIndex > i) {
                    newIndex--;
                } else if (newIndex == i) {
                    newIndex = 0;
                }
                items.remove(i);
                break;
            }
        }

        if (items != null && items.size() > newIndex) {
            setKeyData(items.get(newIndex).getCode());
            return;
        }
        setCaption("");
    }

    /**
     * The separator is added only after the first entry, so the result has no leading line break.
     * Each entry is rendered with the format string, the code and the name.
     */
    public String getDataList() {
        int count = items.size();
        String dataList = "";
        for (int i = 0; i < count; ++i) {
            ListItem listItem = items.get(i);
            String code = listItem.getCode();
            String name = listItem.getName();
            String format = GridCell.decodeString("");
            String separator = !Util.isEmptyString(dataList) ? LINE_BREAK : EMPTY;
            dataList = String.format(format, dataList, separator, code, "", name);
        }
        return dataList;
    }

    /**
     * Replaces all items with one item per CRLF-separated line. It is ignored for the server input
     * type. keyData takes the trimmed code of the line at selectedIndex only when that line
     * contains the separator. The caption is updated only when selectedIndex is inside the new
     * list, so an out-of-range index keeps the old caption.
     */
    private void setMapDataText(String value) {
        if (inputType == INPUT_TYPE_SERVER) {
            return;
        }

        if (items != null) {
            items.clear();
        } else {
            items = new ArrayList<ListItem>();
        }

        ListItem listItem = null;

        String[] lineItems = value.split(LINE_BREAK);

        for (int i = 0; i < lineItems.length; ++i) {
            if (lineItems[i].indexOf("") != -1) {
                String[] listData = lineItems[i].split("");

                if (selectedIndex == i) {
                    keyData = listData[0].trim();
                }

                if (listData.length > 1) {
                    listItem = new ListItem(listData[0], listData[1]);
                } else {
                    listItem = new ListItem(listData[0], "");
                }
            } else {
                listItem = new ListItem(lineItems[i], lineItems[i]);
            }
            items.add(listItem);
        }
        if (items.size() > selectedIndex) {
            setCaption(items.get(selectedIndex).getName());
        }
    }

    /**
     * Builds items from plain names, with each code derived from the item's position. The code at
     * selectedIndex becomes keyData.
     */
    private void setMapDataText(ArrayList<String> value) {
        ListItem listItem = null;
        if (inputType == INPUT_TYPE_SERVER) {
            return;
        }

        if (items != null) {
            items.clear();
        } else {
            items = new ArrayList<ListItem>();
        }

        for (int i = 0; i < value.size(); ++i) {
            String data = null;
            if (i < 10) {
                data = EMPTY + i;
            } else {
                data = String.valueOf(i);
            }

            if (selectedIndex == i) {
                keyData = data;
            }

            listItem = new ListItem(data, value.get(i));
            items.add(listItem);
        }
        if (items.size() > selectedIndex) {
            setCaption(items.get(selectedIndex).getName());
        }
    }

    private void setInDataFile(String data) {
        inDataFile = data;
    }

    /**
     * Reads inDataFile from external storage, falling back to assets, so ctl_set_cbinputdatafile
     * has to come before this property. Lines after the first one containing fieldSelect are
     * collected until a '[' line or an empty line. One-character lines are skipped, a token is
     * removed from each line, and every space is stripped from the result before it goes to
     * setMapDataText.
     */
    private void setInFieldSelect(String selectString) {
        fieldSelect = selectString.trim();
        FileIOUtil fileIOUtil = FileIOUtil.getInstance(getContext());
        if (fileIOUtil == null) {
            return;
        }

        InputStream inStream = fileIOUtil.getInputStreamFromSD(EMPTY + inDataFile);
        if (inStream == null) {
            inStream = fileIOUtil.getInputStreamFromAsset(EMPTY + inDataFile);
        }
        if (inStream == null) {
            return;
        }

        try {
            InputStreamReader inStreamReader = new InputStreamReader(inStream, EMPTY);
            BufferedReader bufReader = new BufferedReader(inStreamReader);
            String strLine = null;
            String extractData = EMPTY;

            boolean extract = false;
            while ((strLine = bufReader.readLine()) != null) {
                if (strLine.indexOf(EMPTY + fieldSelect) != -1) {
                    extract = true;
                } else if (extract && strLine.length() > 0 && strLine.charAt(0) == SECTION_START) {
                    break;
                } else if (extract && strLine.length() > 1) {
                    strLine = strLine.replace(GridCell.decodeString(""), EMPTY);
                    extractData += strLine + LINE_BREAK;
                } else if (extract && strLine.length() == 0) {
                    break;
                }
            }
            extractData = extractData.replace(" ", EMPTY);
            setMapDataText(extractData);
            inStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The argument is ignored, and the call always empties the list and resets index, code and
     * caption.
     */
    private void setClear(String clearText) {
        if (items != null) {
            items.clear();
        }
        selectedIndex = 0;
        keyData = EMPTY;
        setCaption(EMPTY);
    }

    private String getRowCountText() {
        return items == null ? EMPTY : String.format(FidoAuth.decodeString(""), items.size());
    }

    private void setPopupTitle(String title) {
        popupTitle = title;
    }

    private void setCbKeyDisplay(String keyDisplay) {
        keyDisplayOff = "".equals(keyDisplay);
    }

    private String getPopupTitle() {
        return popupTitle;
    }

    /** 콤보박스 리스너 등록 */
    public void setOnChangedComboListener(OnChangedComboListener listener) {
        changedListener = listener;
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
    public String getProperty(String prop) {
        return invokeGetter(prop, (Object[]) null);
    }

    @Override
    public void setProperty(String prop, String value) {
        if (prop != null) {
            setPropMethod(prop, value);
        }
    }

    /**
     * The two TR attributes build TRInfo objects; every other attribute goes to setPropMethod by
     * its name. loadFunction must therefore have filled setterMethods beforehand, or the
     * attributes are silently ignored.
     */
    public void initProperty(final TBXML xml, final TBXML.TBXMLAttribute attribute) {
        if (xml.isAttributeName(attribute, "")) {
            primaryTrInfo = new TRInfo(xml.chars, attribute.value, false);
        } else if (xml.isAttributeName(attribute, "")) {
            secondaryTrInfo = new TRInfo(xml.chars, attribute.value, false);
        } else {
            setPropMethod(xml.attributeName(attribute), xml.attributeValue(attribute));
        }
    }

    @Override
    public void initProperty(String prop, String value) {
    }

    /**
     * Finds the field that maps to the transaction and block being updated in the secondary TR
     * info and writes keyData there as input. It returns true only when such a field exists.
     */
    @Override
    public boolean updateInputData(UpdateDataInfo updateInfo) {
        if (secondaryTrInfo == null) {
            return false;
        }

        TRInfo.TRBlockField trField = secondaryTrInfo.findIndex(updateInfo.nTranIndex, updateInfo.nBlockIndex);
        if (trField != null) {
            DataManager dataManager = formManager.getDataManager();
            dataManager.setFieldData(false, 0,
                    trField.trIndex, trField.blockIndex, trField.fieldIndex, keyData);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean updateOutputData(UpdateDataInfo updateInfo) {
        return false;
    }

    @Override
    public void updateRealData(UpdateDataInfo updateInfo) {
    }

    @Override
    public String procMessage(String strMsg, String strValue, Object data) {
        return null;
    }

    /**
     * Applies the attributes in document order, which matters for pairs such as the data file
     * before the field selection. Child elements are walked but not used.
     */
    @Override
    public boolean initWithXMLAttribute(final TBXML xml, final TBXML.TBXMLElement element) {
        TBXML.TBXMLAttribute currentAttribute = element.firstAttribute;

        while (currentAttribute != null) {
            initProperty(xml, currentAttribute);
            currentAttribute = currentAttribute.next;
        }

        TBXML.TBXMLElement currentElement = element.firstChild;
        while (currentElement != null) {
            currentElement = currentElement.nextSibling;
        }
        return true;
    }

    /**
     * styleReady is set first, so the background and text colours built here use every style value
     * collected from the XML. Server loading starts last, once the TR infos are connected.
     */
    @Override
    public void initAfterCreate() {
        styleReady = true;
        connectTrInfos();
        applyTypeface();
        setFontStyle();
        setBackground();
        setTextColor();
        if (inputType == INPUT_TYPE_SERVER) {
            loadDataFromServer();
        }
    }

    @Override
    public void initDone() {
    }

    @Override
    public void reloaded() {
    }

    private void applyTypeface() {
        setTypeface(ResourceManager.getFont(fontStyle.fontType));
    }

    @Override
    public int getControlID() {
        return 16;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void destroy() {
        if (listPopup != null) {
            listPopup.dismiss();
            listPopup = null;
        }
        if (actionSheet != null) {
            actionSheet.dismiss();
            actionSheet = null;
        }
    }

    /** 콤보박스 레이아웃 설정 */
    @Override
    public ViewGroup.MarginLayoutParams getParams() {
        if (layoutParams == null) {
            layoutParams = new FixedLayout.LayoutParams(layout.getPos(LAYOUT.WIDTH),
                    layout.getPos(LAYOUT.HEIGHT));
        }
        layoutParams.setMargins(layout.getPos(LAYOUT.LEFT),
                layout.getPos(LAYOUT.TOP), 0, 0);
        return layoutParams;
    }

    @Override
    public String getDisplayCaption() {
        return null;
    }

    @Override
    public void onThemeChanged() {
    }

    @Override
    public String getControlType() {
        return "";
    }

    /**
     * Loads the item master data for the market given by value. A null result keeps the current
     * items. The code and caption are set only when selectedIndex is inside the new list.
     */
    private void loadMasterData(String value) {
        ItemMaster itemMaster = ItemMaster.getInstance(getContext());
        Market market = new Market(value);
        ArrayList<ItemData> itemDataArray = itemMaster.getDataArray(market);
        if (itemDataArray == null) {
            return;
        }

        if (items != null) {
            items.clear();
        } else {
            items = new ArrayList<ListItem>();
        }

        ListItem listItem = null;

        int count = itemDataArray.size();

        for (int i = 0; i < count; ++i) {
            ItemData itemData = itemDataArray.get(i);
            listItem = new ListItem(itemData.getCode(), itemData.getName());
            items.add(listItem);

            if (selectedIndex == i) {
                keyData = listItem.getCode();
                setCaption(listItem.getName());
            }
        }
    }

    /**
     * Reacts to a parent resize only when auto-resize is enabled for this control.
     */
    @Override
    public void onChangeParentSize(int x, int y, int width, int height) {
        if (!layout.isAutoResize()) {
            return;
        }
        layout.setAutoResizeRect(this, formManager.getScreenType(), width, height);
    }

    private void setAutoResize(String enable) {
        layout.setResizeProps(enable);
    }

    /**
     * A new popup is built on each open, so the adapter and the height reflect the current items.
     * The combo is then marked selected, which switches the background, text colour and indicator
     * to their selected variants until the popup's dismiss clears it.
     */
    public void setDropDownList(final View anchorView) {
        if (cbType == 0) {
            if (actionSheet != null) {
                actionSheet.dismiss();
                actionSheet = null;
            }
            actionSheet = new ActionSheet(getContext(), this);
            int width = listWidth;
            if (listWidth == 0) {
                // The width passed to the action sheet (control width plus 15) is ignored by
                // ActionSheet.showPopup, which always fills the screen.
                width = layout.getPos(LAYOUT.WIDTH) + 15;
            }
            actionSheet.showPopup(this, width, listCount);
        } else if (cbType == 1) {
            if (listPopup != null) {
                listPopup.dismiss();
                listPopup = null;
            }
            listPopup = new ComboListPopup(getContext(), this);
            int width = listWidth;
            if (listWidth == 0) {
                width = layout.getPos(LAYOUT.WIDTH);
            }
            listPopup.showPopup(this, width, listCount);
        }
        setSelected(true);
    }

    private void setComboPadding() {
        // Applies padding unless all four values are negative, converting design units to pixels.
        // The setPadding override adds the indicator space on top.
        if (paddingLeft >= 0 || paddingTop >= 0 || paddingRight >= 0 || paddingBottom >= 0) {
            setPadding(
                    Util.getX(paddingLeft),
                    Util.getY(paddingTop),
                    Util.getX(paddingRight),
                    Util.getY(paddingBottom));
        }
    }

    /**
     * Every padding call, including the one made after a background change, gets the indicator
     * width plus spacing added to the right while an indicator image is set. This keeps the text
     * from running under the arrow.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        if (!TextUtils.isEmpty(indicatorImage)) {
            right += (indicatorWidth + indicatorSpacing);
        }
        super.setPadding(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn before the view has a size, because the centring arithmetic needs a
        // real width and height.
        if (getWidth() == 0) return;
        if (getHeight() == 0) return;

        drawIndicator(canvas);
    }

    /**
     * Chooses the disabled variant (a named image, or else the normal image at alpha 127), the
     * selected variant while the popup is open, or the normal image. It then draws it vertically
     * centred in the space between the top and bottom padding. The canvas is shifted by the scroll
     * offset so the arrow stays fixed while the text scrolls.
     */
    private void drawIndicator(Canvas canvas) {
        if (TextUtils.isEmpty(indicatorImage)) {
            return;
        }

        Drawable indicatorDrawable = ResourceManager.getSingleImage(indicatorImage);
        if (!isEnabled()) {
            Drawable disabledDrawable = ResourceManager.getSingleImageTest(
                    Util.getImageName(indicatorImage, FidoAuth.decodeString("")), false);
            if (disabledDrawable == null && indicatorDrawable != null) {
                indicatorDrawable.setAlpha(127);
                disabledDrawable = indicatorDrawable;
            }
            if (disabledDrawable != null) {
                indicatorDrawable = disabledDrawable;
            }
        } else if (isSelected()) {
            Drawable selectedDrawable = ResourceManager.getSingleImage(Util.getImageName(indicatorImage, ""));
            if (selectedDrawable != null) {
                indicatorDrawable = selectedDrawable;
            }
        }
        if (indicatorDrawable == null) {
            return;
        }

        canvas.save();
        canvas.translate(getScrollX(), getScrollY());

        Rect textBounds = new Rect();
        getPaint().getTextBounds(getText().toString(), 0, getText().length(), textBounds);
        // The measured text width is capped at the content width, so a long ellipsized caption
        // cannot push the arrow past the right padding.
        int textWidth = Math.min(textBounds.width(), getWidth() - getPaddingLeft() - getPaddingRight());

        int iconWidth = indicatorDrawable.getIntrinsicWidth();
        int iconHeight = indicatorDrawable.getIntrinsicHeight();
        int viewHeight = getHeight() - Util.getY(paddingTop) - Util.getY(paddingBottom);
        int iconTop = Util.getY(paddingTop) + (viewHeight - iconHeight) / 2;
        int iconLeft = 0;

        if (autoIndicator) {
            // Only the horizontal gravity bits are kept and compared.
            int verticalGravity = getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;

            if (verticalGravity == Gravity.LEFT) {
                iconLeft = getPaddingLeft();
            } else if (verticalGravity == Gravity.CENTER_HORIZONTAL) {
                // Centred text starts at (width − textWidth − paddingRight + paddingLeft) / 2. For
                // example, a width of 300, text of 100, paddingLeft 16 and paddingRight 60 give
                // 78, and the arrow then goes at 78 + 100 + spacing.
                iconLeft = (getWidth() - textWidth - getPaddingRight() + getPaddingLeft()) / 2;
            } else if (verticalGravity == Gravity.RIGHT) {
                iconLeft = getWidth() - getPaddingRight() - textWidth;
            }

            iconLeft += (textWidth + indicatorSpacing);
        } else {
            // Without autoIndicator, the arrow's right edge sits at the raw paddingRight, inside
            // the extra space reserved by setPadding.
            iconLeft = getWidth() - iconWidth - Util.getX(paddingRight);
        }

        indicatorDrawable.setBounds(iconLeft, iconTop, iconLeft + iconWidth, iconTop + iconHeight);
        indicatorDrawable.draw(canvas);

        canvas.restore();
    }

    private static final int DEFAULT_ITEM_HEIGHT = 42;

    private static final int MIN_ROW_HEIGHT = 0;
    private static final int DEFAULT_LINE_COUNT = 1;
    /**
     * Static, so the configuration read in any constructor sets the action-sheet row height for
     * every instance created after it.
     */
    private static int defaultCellHeight = 48;

    /**
     * cellHeight wins when positive. Otherwise action-sheet combos use defaultCellHeight (48
     * unless configured) and drop-downs use 42. The result is in design units and is scaled by its
     * callers.
     */
    private int getItemHeightValue() {
        if (cellHeight > 0) {
            return cellHeight;
        }

        return (cbType == 0) ? defaultCellHeight : DEFAULT_ITEM_HEIGHT;
    }

    private void applyStyleColors() {
        styleHelper.setImage(backgroundImage);
        styleHelper.setStroke(StyleHelper.STATE.N, normalBorderColor);
        styleHelper.setStroke(StyleHelper.STATE.O, selectedBorderColor);
        styleHelper.setStroke(StyleHelper.STATE.D, disabledBorderColor);
        styleHelper.setSolid(StyleHelper.STATE.N, normalBgColor);
        styleHelper.setSolid(StyleHelper.STATE.O, selectedBgColor);
        styleHelper.setSolid(StyleHelper.STATE.D, disabledBgColor);
        styleHelper.setFgColor(StyleHelper.STATE.N, normalFgColor);
        styleHelper.setFgColor(StyleHelper.STATE.O, selectedFgColor);
        styleHelper.setFgColor(StyleHelper.STATE.D, disabledFgColor);
    }

    /**
     * Builds a state list in which pressed and selected use style O, disabled uses D and
     * everything else uses N. The order matters because StateListDrawable takes the first entry
     * that matches. Without an N drawable the current background is left in place. Without a D
     * drawable the normal drawable is reused at alpha 127. Padding is reapplied because setting a
     * background drawable can replace the view's padding with the drawable's own.
     */
    private void setBackground() {
        if (!styleReady) {
            return;
        }

        boolean hasColor = useBgColor;  // 배경색 지정 체크 속성
        Drawable normalDrawable = styleHelper.getDrawable(hasColor, StyleHelper.STATE.N);
        Drawable pressDrawable = styleHelper.getDrawable(hasColor, StyleHelper.STATE.O);
        Drawable selectDrawable = styleHelper.getDrawable(hasColor, StyleHelper.STATE.D);

        // With animationOff and useBgColor both on, the pressed and selected states reuse the
        // normal drawable, so pressing gives no colour change.
        if (animationOff && useBgColor) {
            pressDrawable = normalDrawable;
        }

        if (normalDrawable == null) {
            return;
        }

        if (pressDrawable == null) {
            pressDrawable = normalDrawable;
        }

        if (selectDrawable == null) {
            normalDrawable.setAlpha(127);
            selectDrawable = normalDrawable;
        }

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, pressDrawable);
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, selectDrawable);
        stateListDrawable.addState(new int[]{}, normalDrawable);
        setBackgroundDrawable(stateListDrawable);
        setComboPadding();

    }

    /**
     * Selected text uses style O, disabled text uses D and all other states use N. Pressed is not
     * listed, so a touch alone does not change the text colour.
     */
    private void setTextColor() {
        if (!styleReady) {
            return;
        }

        int defaultColor = styleHelper.getFgColor(StyleHelper.STATE.N);
        ColorStateList colorList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_selected},
                        new int[]{-android.R.attr.state_enabled},
                        new int[]{}
                },
                new int[]{
                        styleHelper.getFgColor(StyleHelper.STATE.O),
                        styleHelper.getFgColor(StyleHelper.STATE.D),
                        defaultColor
                });
        setTextColor(colorList);
    }

    /**
     * Creates the manager on first use, clears the previous input, fills in the company code and
     * the continuation value, then sets or clears the request header depending on the session's
     * customer type. It then sends the transaction, and the result arrives in the listeners set up
     * by initDataManager.
     */
    private void loadDataFromServer() {
        initDataManager();
        FidoAuth.decodeString("");
        GridCell.decodeString("");
        FidoAuth.decodeString("");
        GridCell.decodeString("");
        final String trCode = "";
        dataManager.ClearInputData(0, "");
        dataManager.SetDataValue(0, EMPTY, FidoAuth.decodeString(""), GridCell.decodeString(""), 0, defaultComCode);
        dataManager.SetDataValue(0, EMPTY, FidoAuth.decodeString(""), GridCell.decodeString(""), 0, outputValue);
        if (SessionInfo.getInstance().getCustType() < 3) {
            dataManager.SetRequestHeader("", "", SessionInfo.SECURED_ID);
        } else {
            dataManager.clearRequestHeader("");
        }
        dataManager.RequestTranData(trCode);
    }

    /**
     * Runs its setup only once per control. Errors and timeouts each fire a form event. The
     * completion listener appends rows to items without clearing them, so repeated responses add
     * up. When the continuation value is not empty it requests the next part. For example, 20 rows
     * with a continuation followed by 5 rows without one leave 25 items, set the caption and fire
     * the completion event carrying 25.
     */
    private void initDataManager() {
        if (dataManager != null) {
            return;
        }
        dataManager = new MainDataManager(getContext());
        dataManager.setQueryFileLoad(EMPTY);
        dataManager.setOnReceiveTranErrorListener(new MVDataManager.OnReceiveTranErrorListener() {
            @Override
            public void onReceiveTranError(String trCode, int errorCd) {
                String firstArg = GridDataCell.decodeString("");
                String secondArg = EMPTY;
                String thirdArg = SharedJsBridge.decodeString("");
                formManager.fireEvent(controlManager.getFullEventCtlName(ctlName), firstArg, secondArg, thirdArg);
            }
        });
        dataManager.setOnRequestTimeOutListener(new MVDataManager.OnRequestTimeOutListener() {
            @Override
            public void onRequestTimeOut(String trCode, int errorCd) {
                String firstArg = XmlDownloader.xorDecode("");
                String secondArg = EMPTY;
                String thirdArg = CellValidator.decodeString("");

                formManager.fireEvent(controlManager.getFullEventCtlName(ctlName), firstArg, secondArg, thirdArg);
            }
        });
        dataManager.setOnReceiveTranCompleteListener(new MVDataManager.OnReceiveTranCompleteListener() {
            @Override
            public void onReceiveTranComplete(String tranCode, int errorCode) {
                if (tranCode.equals("")) {
                    if (items == null) {
                        items = new ArrayList<ListItem>();
                    }
                    outputValue = dataManager.getDataValue(0, tranCode,
                            ZipInt.decodeString(""), SessionLiteSender.decryptString(""), 0);
                    final int count = dataManager.getDataCount(0, tranCode, ZipInt.decodeString(""));
                    for (int i = 0; i < count; ++i) {
                        String code = dataManager.getDataValue(0, tranCode,
                                SessionLiteSender.decryptString(""), ZipInt.decodeString(""), i);
                        String text = dataManager.getDataValue(0, tranCode,
                                SessionLiteSender.decryptString(""), ZipInt.decodeString(""), i);
                        ListItem listItem = new ListItem(code, text);
                        items.add(listItem);
                    }

                    // An empty continuation means the last part has arrived, so the selection is
                    // applied only now and the completion event reports the total item count.
                    if (outputValue.length() <= 0) {
                        if (items.size() > selectedIndex) {
                            ListItem listItem = items.get(selectedIndex);
                            if (listItem != null) {
                                keyData = listItem.getCode();
                                setCaption(listItem.getName());
                            }
                        }
                        String secondArg = SessionLiteSender.decryptString("") + items.size() + ZipInt.decodeString("");
                        formManager.fireEvent(controlManager.getFullEventCtlName(ctlName),
                                SessionLiteSender.decryptString(""), EMPTY, secondArg);
                    } else {
                        loadDataFromServer();
                    }
                }
            }
        });
    }

    /**
     * Scale a design-unit value to pixels along X (axis 1) or Y (axis 0) through Util.calcResize.
     */
    public static int setRatioX(int v) {
        return Util.calcResize(v, 1);
    }

    public static int setRatioY(int v) {
        return Util.calcResize(v, 0);
    }

    /**
     * Animates the view vertically from startY to endY with deceleration. Fill-after is off, so
     * the view ends at its layout position, which is where an endY of 0 leaves it. The view is
     * made visible as the animation starts.
     */
    private void slideView(View view, int startY, int endY, int startX, int duration, float delay) {
        TranslateAnimation anim = new TranslateAnimation(0, 0, startY, endY);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(duration);
        anim.setFillAfter(false);
        anim.setFillEnabled(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation anim) {
            }

            @Override
            public void onAnimationRepeat(Animation anim) {
            }

            @Override
            public void onAnimationStart(Animation anim) {
                view.setVisibility(View.VISIBLE);
            }
        });
        view.startAnimation(anim);
    }

    @Override
    public void setShimmerVisible(boolean visible) {
    }

    @Override
    public void changeLayoutProps(int mode) {
        layout.changeLayoutProps(mode);
    }

    /**
     * Copies the stored vertical (index 0) and horizontal (index 1) rectangles as left, top,
     * right, bottom, with right and bottom computed from the widths and heights. It returns false
     * without filling anything when either rectangle is null.
     */
    @Override
    public boolean getLayoutInfo(Rect rcVert, Rect rcHorz) {
        if (rcVert == null || rcHorz == null) {
            return false;
        }
        rcVert.set(layout.m_nLeft[0], layout.m_nTop[0],
                layout.m_nLeft[0] + layout.m_nWidth[0],
                layout.m_nTop[0] + layout.m_nHeight[0]);
        rcHorz.set(layout.m_nLeft[1], layout.m_nTop[1],
                layout.m_nLeft[1] + layout.m_nWidth[1],
                layout.m_nTop[1] + layout.m_nHeight[1]);
        return true;
    }

    @Override
    public void offsetLayout(boolean offsetX, boolean horzLayout, boolean positionCorrection, int offsetValue) {
        if (layout == null) {
            return;
        }
        layout.offsetLayout(offsetX, horzLayout, positionCorrection, offsetValue);
    }

}
