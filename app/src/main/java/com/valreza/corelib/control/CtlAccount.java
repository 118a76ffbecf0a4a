/*
 * An account-picker control for a script-driven form. It shows the chosen account in a one- or
 * two-line caption, and a tap opens either a bottom action sheet or a dropdown list of the
 * accounts it may show. Properties arrive as name/value strings from XML attributes or scripts,
 * and are routed through reflective setter and getter maps that the static loadFunction fills.
 * initAfterCreate builds the filtered list from AccntManager, picks a starting account from
 * history, saved session data or link data, and applies it; later picks by the user go through
 * selectAccount. Each selection updates shared LinkData keys and optional password and name
 * controls, and can fire a ChangeAccount event and request data transactions.
 */
package com.valreza.corelib.control;

import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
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
import com.valreza.corelib.data.DataManager;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.component.RowData;
import com.valreza.corelib.net.session.TesterReceiver;
import com.valreza.corelib.shared.AccntManager;
import com.valreza.corelib.shared.Default;
import com.valreza.corelib.shared.LinkData;
import com.valreza.corelib.shared.data.AccountInfo;
import com.valreza.corelib.shared.data.SessionInfo;
import com.valreza.corelib.util.ClickMotionAnimator;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.DrawUtil;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.StringUtil;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.form.ScriptObject;
import com.lanvatix.engine.lcmctl.HiddenToScript;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.shared.data.UpdateDataInfo;
import com.lanvatix.engine.util.MVUtil;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CtlAccount extends LinearLayout implements ICtlBase, View.OnClickListener, PopupWindow.OnDismissListener, DialogInterface.OnDismissListener {
    /**
     * Unscaled height of the synthetic all-accounts row in the action sheet. The sheet's height
     * calculation and the adapter's row sizing both use it, so the list panel fits its rows
     * exactly.
     */
    private static int allRowOffset = 48;
    private static final String allAccountKey = "ALL";
    private static final int altColorIndex = 7;
    private static final String CHANGE_ACCOUNT_EVENT = "ChangeAccount";
    private static final int defaultColorIndex = 6;
    private static final int defaultTextColor = ResourceManager.getColor(defaultColorIndex);
    private static final String emptyText = "";
    private static final int fourteenValue = 14;
    private static final int fourValue = 4;
    private static final int heightForty = 40;
    /**
     * Unscaled action-sheet row height. It is static, so an override read from the style defaults
     * in any constructor changes it for every instance and for every sheet opened afterwards.
     */
    private static int listRowHeightBase = 76;
    private static final Typeface mediumTypeface = ResourceManager.getFontMedium();
    private static final int oneValue = 1;
    private static final int padding20 = 20;
    private static final int paddingTen = 10;
    private static final int sevenValue = 7;
    private static final int sheetHeaderHeight = 92;
    private static final int sheetTopPadding = 44;
    private static final int sixteenValue = 16;
    private static final int styleFive = 5;
    private static final int threeValue = 3;
    private static final int twoValue = 2;
    private static final int zeroValue = 0;
    // script property setters and getters, filled by loadFunction
    static Map<String, Method> setterMethodMap = new HashMap<>();
    static Map<String, Method> getterMethodMap = new HashMap<>();
    /**
     * Job-section codes an account must carry to be listed. It is null until loadAccountTypes
     * runs; while it is null, isAccountAllowed rejects every account and setItemCodeType does
     * nothing.
     */
    private HashSet<String> allowedJobSections;
    private ArrayList<AccountInfo> accountList = null;
    private boolean accountListDirty = false;
    private ActionSheet actionSheet = null;
    private String pwdCtrlName = emptyText;
    private String nameCtrlName = emptyText;
    /**
     * Set by the second field of setEtcFunctions. When true, the last account chosen in this
     * control is stored per user, menu and control name, and on start-up that stored choice
     * replaces the one taken from history.
     */
    private boolean autoSelectRecent = false;
    private boolean filterWrappedFlag = false;
    private boolean showAllAccount = false;
    /**
     * LinkData keys such as &ACCOUNT are written on selection only while this is true;
     * setAccountLinkage turns it off for any value other than "1".
     */
    private boolean accountLinkage = true;
    private LinearLayout topRowLayout;
    private StyleHelper styleHelper = new StyleHelper();
    private int bgColorNormal = ResourceManager.getColor(16);
    private int bgColorOver = ResourceManager.getColor(16);
    private int bgColorDown = ResourceManager.getColor(14);
    private int fgColor = ResourceManager.getColor(defaultColorIndex);
    private int fgColorOver = ResourceManager.getColor(defaultColorIndex);
    private int fgColorDown = ResourceManager.getColor(altColorIndex);
    private int strokeNormal = ResourceManager.getColor(16);
    private int strokeOver = ResourceManager.getColor(defaultColorIndex);
    private int strokeDown = ResourceManager.getColor(18);
    /**
     * Passed to every styleHelper.getDrawable call in setBackground. Together with animateTap it
     * also makes the selected state reuse the normal drawable.
     */
    private boolean useBgColor = false;
    private String backgroundImage = "ctl_btn_account_n.9.png";
    private FontStyle fontStyle = new FontStyle();
    /**
     * Transaction names that are requested through DataManager after each applied or user-selected
     * account. It stays null until setEventTr runs, and then no requests are made.
     */
    private String[] eventTrNames;
    private TRInfo trInfo;
    private int fontType = 0;
    private int iconWidth = 0;
    private int iconSpacing = 0;
    private String iconName;
    /**
     * Mirrors the last setEnable value. List item clicks and the tap that opens a popup are
     * ignored while it is false.
     */
    private boolean enabledFlag;
    private boolean bankDisplay = false;
    private boolean filterAdvicedFlag = false;
    /**
     * Caption layout code used by setStyleCaption (0 to 7). Code 5 also shows the maximum-amount
     * line and changes text gravity.
     */
    private int styleCode = 3;
    /**
     * False until initAfterCreate. setBackground and setTextColor return early before then, so
     * style properties set while the XML is parsed only collect in styleHelper and are drawn once,
     * later.
     */
    private boolean bgReady = false;
    private int fontSizeIndex = 0;
    private int subColor = ResourceManager.getColor(defaultColorIndex);
    /**
     * Read by loadAccountTypes: a digit string indexes the accountInfo sections of the defaults,
     * and a negative index switches to the comma list in customData.
     */
    private String typeText = "0";
    private String customData = emptyText;
    private String maxAmountFormat;
    private String maxAmountPrefix;
    private String maxAmountLongPrefix;
    private String maxAmountUnit;
    /**
     * Last raw amount given to setMaxAmount. It is kept so that a change of title, unit or decimal
     * count can re-render the line with the same number.
     */
    private String maxAmountValue = emptyText;
    private String itemCodeType;
    private boolean animateTap = false;
    private FormManager formManager;
    private ControlManager controlManager;
    private ViewGroup.MarginLayoutParams cachedLayoutParams;
    private int accListFontSize = 0;
    private LAYOUT layout;
    /**
     * Maps a job section to a string of allowed job-gubun codes; null or empty means no
     * per-section restriction in isAccountAllowed.
     */
    private HashMap<String, String> accDetailTypeMap = null;
    private AccountListPopup listPopup = null;
    /**
     * 0 opens the ActionSheet and 1 the AccountListPopup. In mode 1 a tap on the control fires an
     * event instead, so only openDropdown shows that popup. Set by ctl_set_cbtype.
     */
    private int displayMode = 1;
    private String allAccountText = emptyText;
    private String popupTitle = emptyText;
    /**
     * Width in pixels of the dropdown list popup once set through ctl_set_acclistwidth; while it
     * is 0 or less, setDropDownList derives the width from the screen and the control's position.
     */
    private int popupOffsetX = 0;
    /**
     * Unscaled padding. The constructor may replace it from the style defaults, and
     * ctl_set_paddinginfo may replace it later; setAccountPadding scales it before use.
     */
    private int paddingLeft = 16;
    private int paddingTop = 0;
    private int paddingRight = 40;
    private int paddingBottom = 0;
    private TextView captionView = null;
    private TextView detailView = null;
    private TextView maxAmountView = null;
    private String ctlName;
    private final String typeName = "CtlAccount";
    private final int zeroPos = 0;
    private final int onePos = 1;
    private final int listRowHeightPhone = 42;
    /**
     * Becomes true once the list is changed by hand through add, remove or clear. After that, both
     * popups keep the edited list instead of rebuilding it from AccntManager when they open.
     */
    private Boolean accountListEdited;
    private int bgColor = -1;

    /**
     * One row of the dropdown list (displayMode 1). The formatted account number sits on the left
     * at its natural width, and the product and display name fill the rest of the row.
     */
    private class AccountCtrlRowItem extends LinearLayout {
        private AccountInfo rowInfo;
        private TextView leftTextView;
        private TextView rightTextView;

        public AccountCtrlRowItem(Context context) {
            super(context);
            this.leftTextView = createRowTextView();
            this.rightTextView = createRowTextView();
            addView(this.leftTextView, new LinearLayout.LayoutParams(-2, -1));
            addView(this.rightTextView, new LinearLayout.LayoutParams(0, -1, 1.0f));
        }

        /**
         * The adapter recycles rows, so each call first restores the plain background and only
         * then adds the rounded border for the selected row. The all-accounts entry shows only
         * allAccountText. A blank display name falls back to the account name.
         */
        public void setInfo(AccountInfo info, boolean isSelected) {
            this.rowInfo = info;
            setBackgroundColor(ResourceManager.getColor(16));
            if (isSelected) {
                Drawable drawable = DrawUtil.getRoundRectBorder(Util.getY(CtlAccount.paddingTen), ResourceManager.getColor(14), -1, -1);
                setBackgroundDrawable(drawable);
            }
            // setMinWidth with empty text measures zero, so this clears any minimum width the left
            // column had.
            CtlAccount.this.setMinWidth(this.leftTextView, emptyText);
            setPadding(Util.calcResize(CtlAccount.fourteenValue, 1), 0, Util.calcResize(CtlAccount.fourteenValue, 1), 0);
            if (info.m_strAccountNo.equals(CtlAccount.allAccountKey)) {
                this.leftTextView.setText(CtlAccount.this.allAccountText);
                this.rightTextView.setText(CtlAccount.emptyText);
                return;
            }
            String accountNo = info.getAccountNo();
            String aopn = info.getAopn();
            String showAccountStr = ConfigUtil.getformattedaccountno(accountNo, aopn);
            this.leftTextView.setText(showAccountStr);
            String productname = info.getProductName();
            String showname = info.m_strDisplayName;
            if (TextUtils.isEmpty(showname)) {
                showname = info.getAccountName();
            }
            this.rightTextView.setText(String.format(RowData.decodeText(""), productname, showname));
        }

        /**
         * Single-line, left-aligned and vertically centred (gravity 19 is CENTER_VERTICAL with
         * LEFT), with an ellipsis at the end. The size comes from accListFontSize when the row is
         * created, so ctl_set_acclistfontsize must run before a popup is built.
         */
        private TextView createRowTextView() {
            TextView tv = new TextView(getContext());
            tv.setTypeface(ResourceManager.getFont());
            tv.setTextSize(0, ResourceManager.getFontSize(CtlAccount.this.accListFontSize));
            tv.setTextColor(ResourceManager.getColor(5));
            tv.setSingleLine();
            tv.setGravity(19);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            return tv;
        }
    }

    /**
     * Two-line row for the action sheet. The top line holds the formatted number, the display name
     * and a check mark for the selected account; the second line holds the product name; a divider
     * inset from the left follows.
     */
    private class ActionSheetItem extends LinearLayout {
        private View dividerView;
        public ImageView ivCheck;
        LinearLayout rowLayout;
        private TextView subTitleView;
        private TextView titleView;
        private TextView trailingView;

        public ActionSheetItem(Context context) {
            super(context);
            setOrientation(1);
            this.rowLayout = new LinearLayout(getContext());
            this.rowLayout.setGravity(80);
            this.titleView = new TextView(getContext());
            this.titleView.setTypeface(ResourceManager.getFontMedium());
            this.titleView.setTextSize(0, ResourceManager.getFontSize(CtlAccount.this.fontSizeIndex));
            this.titleView.setTextColor(ResourceManager.getColor(CtlAccount.defaultColorIndex));
            this.titleView.setSingleLine();
            this.titleView.setGravity(19);
            this.titleView.setEllipsize(TextUtils.TruncateAt.END);
            this.subTitleView = new TextView(getContext());
            this.subTitleView.setTypeface(ResourceManager.getFontMedium());
            this.subTitleView.setTextSize(0, ResourceManager.getFontSize(CtlAccount.this.fontSizeIndex));
            this.subTitleView.setTextColor(ResourceManager.getColor(CtlAccount.defaultColorIndex));
            this.subTitleView.setSingleLine();
            this.subTitleView.setGravity(19);
            this.subTitleView.setEllipsize(TextUtils.TruncateAt.END);
            this.ivCheck = new ImageView(getContext());
            Drawable drawable = ResourceManager.getSingleImage("ctl_ic_list_check.png");
            this.ivCheck.setImageDrawable(drawable);
            this.ivCheck.setVisibility(8);
            this.trailingView = new TextView(getContext());
            this.trailingView.setTypeface(ResourceManager.getFont());
            this.trailingView.setTextSize(0, ResourceManager.getFontSize(CtlAccount.zeroValue));
            this.trailingView.setTextColor(ResourceManager.getColor(CtlAccount.defaultColorIndex));
            this.trailingView.setSingleLine();
            this.trailingView.setGravity(48);
            this.trailingView.setEllipsize(TextUtils.TruncateAt.END);
            this.dividerView = new View(getContext());
            this.dividerView.setBackgroundColor(ResourceManager.getColor(17));
            // The top line and the product line both take weight 1 with zero height, so they split
            // the row height evenly, while the divider keeps a fixed scaled height of 1.
            addView(this.rowLayout, new LinearLayout.LayoutParams(-1, CtlAccount.zeroValue, 1.0f));
            addView(this.trailingView, new LinearLayout.LayoutParams(-1, CtlAccount.zeroValue, 1.0f));
            ((LinearLayout.LayoutParams) this.trailingView.getLayoutParams()).topMargin = Util.getY(CtlAccount.fourValue + CtlAccount.oneValue);
            addView(this.dividerView, new LinearLayout.LayoutParams(-1, Util.getY(CtlAccount.oneValue)));
            ((LinearLayout.LayoutParams) this.dividerView.getLayoutParams()).leftMargin = Util.getX(20);
            this.rowLayout.addView(this.titleView, new LinearLayout.LayoutParams(-2, -2));
            this.rowLayout.addView(this.subTitleView, new LinearLayout.LayoutParams(0, -2, 1.0f));
            this.rowLayout.addView(this.ivCheck, new LinearLayout.LayoutParams(-2, -2));
            ((LinearLayout.LayoutParams) this.ivCheck.getLayoutParams()).leftMargin = Util.getX(8);
            this.rowLayout.setPadding(Util.getX(20), CtlAccount.zeroValue, Util.getX(20), CtlAccount.zeroValue);
            this.trailingView.setPadding(Util.getX(20), CtlAccount.zeroValue, Util.getX(20), CtlAccount.zeroValue);
            CtlAccount.this.setMinWidth(this.titleView, emptyText);
        }

        /**
         * The row is recycled, so the check mark, the product line, the top-line gravity and the
         * divider are reset on every call before this entry's values are applied.
         */
        public void setInfo(AccountInfo info, boolean isSelected, boolean isLast) {
            setBackgroundColor(ResourceManager.getColor(16));
            this.ivCheck.setVisibility(8);
            if (isSelected) {
                Drawable drawable = DrawUtil.getRoundRectBorder(Util.getY(CtlAccount.paddingTen), ResourceManager.getColor(14), -1, -1);
                setBackgroundDrawable(drawable);
                this.ivCheck.setVisibility(0);
            }
            this.trailingView.setVisibility(0);
            // Bottom gravity pushes the top line's text down so it sits right above the product
            // line.
            this.rowLayout.setGravity(80);
            // The all-accounts entry centres its only line vertically and hides the product line.
            // This matches the shorter allRowOffset height the adapter gives that row.
            if (info.m_strAccountNo.equals(CtlAccount.allAccountKey)) {
                this.rowLayout.setGravity(16);
                this.titleView.setText(CtlAccount.this.allAccountText);
                this.subTitleView.setText(CtlAccount.emptyText);
                this.trailingView.setText(CtlAccount.emptyText);
                this.trailingView.setVisibility(8);
            } else {
                String accnt = info.getAccountNo();
                String aopn = info.getAopn();
                String showAccountStr = ConfigUtil.getformattedaccountno(accnt, aopn);
                this.titleView.setText(showAccountStr);
                String name = info.getProductName();
                String desc = info.m_strDisplayName;
                if (TextUtils.isEmpty(desc)) {
                    desc = info.getAccountName();
                }
                this.subTitleView.setText(desc);
                this.trailingView.setText(name);
            }
            this.dividerView.setVisibility(0);
            // The last row drops its divider, so the sheet does not end with a line.
            if (isLast) {
                this.dividerView.setVisibility(8);
            }
        }
    }

    /**
     * Full-window popup. A transparent frame holds a dimmed full-size button, so a tap outside the
     * panel closes the sheet. A white panel aligned to the bottom holds an optional title header
     * with a close button, and the account list. The frame starts hidden, and a handler message
     * later reveals it and slides the panel up.
     */
    private class ActionSheet extends PopupWindow {
        CtlAccount owner = null;
        public FrameLayout mFrame;
        public FrameLayout fBtnLayout;
        /**
         * Unscaled panel height (header plus list). It is used both for the panel size and as the
         * start offset of the slide-in.
         */
        public int nHeight = CtlAccount.zeroValue;
        // slides the sheet in once it is shown
        public Handler mmHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message 10 is sent only by the constructor. The handler reads the outer
                // actionSheet field, which setDropDownList assigns only after the constructor
                // returns. Because the message is handled later from the queue, the field by then
                // points at this sheet. The panel then slides from its own scaled height below its
                // place up to 0 over 300 ms.
                switch (msg.what) {
                    case 10:
                        if (CtlAccount.this.actionSheet != null && CtlAccount.this.actionSheet.mFrame != null) {
                            CtlAccount.this.actionSheet.mFrame.setVisibility(0);
                            ActionSheet.this.animateSlide(ActionSheet.this.getOuter().actionSheet.fBtnLayout, CtlAccount.setRatioY(CtlAccount.this.actionSheet.nHeight), CtlAccount.setRatioY(CtlAccount.zeroValue), CtlAccount.zeroValue, 300, 0.0f);
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        };
        private ListView listView;

        final CtlAccount getOuter() {
            return CtlAccount.this;
        }

        public ActionSheet(Context context, CtlAccount owner) {
            super(context);
            this.owner = owner;
            // Without hand edits, the list is rebuilt from AccntManager each time a sheet opens,
            // so accounts added elsewhere appear.
            if (!CtlAccount.this.accountListEdited.booleanValue()) {
                CtlAccount.this.setAccountList();
            }
            String title = CtlAccount.this.popupTitle;
            boolean hasTitle = !TextUtils.isEmpty(title);
            int headerHeight = CtlAccount.zeroValue;
            if (hasTitle) {
                headerHeight = CtlAccount.sheetHeaderHeight;
            }
            // Each row also takes a one-unit divider. With the built-in base of 76, rowHeight is
            // 77; ten accounts cap the list at seven rows, 77 * 7 = 539, while three accounts give
            // 3 * 77 = 231.
            int rowHeight = CtlAccount.this.getListRowHeight() + CtlAccount.oneValue;
            int listHeight = rowHeight * CtlAccount.sevenValue;
            if (CtlAccount.sevenValue > CtlAccount.this.accountList.size()) {
                listHeight = CtlAccount.this.accountList.size() * rowHeight;
            }
            // The all-accounts row is shorter than the others: one full row is swapped for
            // allRowOffset + 1. For example, three entries including the all row give 231 - 77 +
            // 49 = 203. A title adds the 92-unit header, for 295 before scaling.
            if (CtlAccount.this.showAllAccount) {
                listHeight = (listHeight - rowHeight) + (CtlAccount.allRowOffset + CtlAccount.oneValue);
            }
            this.nHeight = headerHeight + listHeight;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, Util.calcResize(this.nHeight, 0));
            this.mFrame = new FrameLayout(context);
            this.mFrame.setBackgroundColor(0);
            this.mFrame.setVisibility(8);
            this.mFrame.setLayoutParams(params);
            int dimColor = ResourceManager.getDimColor();
            Button button = new Button(CtlAccount.this.getContext());
            button.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            button.setBackgroundColor(dimColor);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (CtlAccount.this.actionSheet != null) {
                        CtlAccount.this.actionSheet.dismiss();
                        CtlAccount.this.actionSheet = null;
                    }
                }
            });
            this.mFrame.addView(button);
            FrameLayout.LayoutParams paramsf = new FrameLayout.LayoutParams(-1, Util.calcResize(this.nHeight, 0));
            this.fBtnLayout = new FrameLayout(CtlAccount.this.getContext());
            paramsf.gravity = 80;
            this.fBtnLayout.setBackgroundColor(-1);
            this.fBtnLayout.setLayoutParams(paramsf);
            this.mFrame.addView(this.fBtnLayout);
            if (hasTitle) {
                // Eight radii in the usual Android corner order; the first four, the two top
                // corners, get the scaled 20 and the bottom corners stay square, so only the top
                // of the panel is rounded.
                float[] outerRadii = new float[CtlAccount.twoValue + CtlAccount.twoValue + CtlAccount.twoValue + CtlAccount.twoValue];
                float r = Util.calcResize(CtlAccount.padding20, 0);
                outerRadii[CtlAccount.zeroValue] = r;
                outerRadii[CtlAccount.oneValue] = r;
                outerRadii[CtlAccount.twoValue] = r;
                outerRadii[CtlAccount.threeValue] = r;
                outerRadii[CtlAccount.fourValue] = 0.0f;
                outerRadii[CtlAccount.fourValue + CtlAccount.oneValue] = 0.0f;
                outerRadii[CtlAccount.fourValue + CtlAccount.twoValue] = 0.0f;
                outerRadii[CtlAccount.fourValue + CtlAccount.threeValue] = 0.0f;
                int[] colors = new int[CtlAccount.twoValue];
                colors[CtlAccount.zeroValue] = ResourceManager.getColor(16);
                colors[CtlAccount.oneValue] = ResourceManager.getColor(16);
                Drawable drawable = DrawUtil.getGradientRoundRectBorder(outerRadii, colors, ResourceManager.getColor(16), CtlAccount.oneValue);
                this.fBtnLayout.setBackgroundDrawable(drawable);
                FrameLayout.LayoutParams paramsHead = new FrameLayout.LayoutParams(-1, Util.calcResize(headerHeight, 0));
                FrameLayout frameHead = new FrameLayout(CtlAccount.this.getContext());
                frameHead.setLayoutParams(paramsHead);
                this.fBtnLayout.addView(frameHead);
                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(-1, -1);
                TextView titleTextView = new TextView(context);
                titleTextView.setLayoutParams(params2);
                titleTextView.setGravity(48);
                titleTextView.setPadding(Util.getX(CtlAccount.padding20), Util.getY(CtlAccount.sheetTopPadding), Util.getX(CtlAccount.padding20), CtlAccount.zeroValue);
                titleTextView.setText(title);
                titleTextView.setTypeface(ResourceManager.getFontBold());
                titleTextView.setTextColor(ResourceManager.getColor(CtlAccount.defaultColorIndex));
                titleTextView.setTextSize(0, ResourceManager.getFontSize(CtlAccount.fourValue));
                frameHead.addView(titleTextView);
                FrameLayout.LayoutParams paramsBtn = new FrameLayout.LayoutParams(Util.getX(36), Util.getX(36));
                paramsBtn.gravity = 5;
                paramsBtn.topMargin = Util.getY(8);
                paramsBtn.rightMargin = Util.getX(8);
                ImageButton btn = new ImageButton(CtlAccount.this.getContext());
                btn.setLayoutParams(paramsBtn);
                btn.setBackgroundColor(0);
                Drawable closeBtnN = ResourceManager.getImage("ctl_btn_close_n");
                btn.setImageDrawable(closeBtnN);
                frameHead.addView(btn);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (CtlAccount.this.actionSheet != null) {
                            CtlAccount.this.actionSheet.dismiss();
                            CtlAccount.this.actionSheet = null;
                        }
                    }
                });
            }
            // The list sits under the header through a top margin equal to the scaled header
            // height. Its height is the capped listHeight, so at most seven rows show before it
            // scrolls.
            FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(-1, Util.calcResize(listHeight, 0));
            params3.topMargin = Util.calcResize(headerHeight, 0);
            this.listView = new ListView(context);
            this.listView.setLayoutParams(params3);
            this.listView.setScrollingCacheEnabled(false);
            this.listView.setVerticalFadingEdgeEnabled(false);
            // The adapter gets the same scaled row height that the panel height was measured with;
            // otherwise rows and panel would not line up.
            AccountListAdapter adapter = CtlAccount.this.new AccountListAdapter(this.listView, Util.calcResize(CtlAccount.this.getListRowHeight(), 0));
            this.listView.setAdapter(adapter);
            this.listView.setPadding(CtlAccount.zeroValue, CtlAccount.zeroValue, CtlAccount.zeroValue, CtlAccount.zeroValue);
            this.listView.setDivider(new ColorDrawable(ResourceManager.getColor(17)));
            this.listView.setDividerHeight(Util.getY(CtlAccount.zeroValue));
            this.listView.setSelector(new ColorDrawable(0));
            // While the control is enabled, a picked row goes through selectAccount, which fires
            // ChangeAccount, and then the sheet closes.
            this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                    if (CtlAccount.this.enabledFlag) {
                        AccountInfo info = CtlAccount.this.accountList.get(pos);
                        CtlAccount.this.selectAccount(info);
                        ActionSheet.this.dismiss();
                    }
                }
            });
            // Scrolls the list to the row whose number or name matches the current caption text.
            this.listView.setSelection(CtlAccount.this.indexOfAccount(CtlAccount.this.captionView.getText().toString()));
            this.fBtnLayout.addView(this.listView);
            setContentView(this.mFrame);
            setOutsideTouchable(true);
            setFocusable(true);
            CtlAccount.this.setClickable(true);
            setBackgroundDrawable(new ColorDrawable(0));
            // See the handler: the panel stays hidden until this queued message runs.
            this.mmHandler.sendEmptyMessage(10);
        }

        /**
         * The popup is stretched to the whole handset. Gravity 80 is BOTTOM and 83 is BOTTOM with
         * LEFT for wide screens; the offset arguments are not used. Marking the owner selected
         * switches its background and text to the selected state until dismiss.
         */
        public void showPopup(View parent, int xOffset, int yOffset) {
            update(CtlAccount.zeroValue, CtlAccount.zeroValue, Util.getHandsetWidth(), Util.getHandsetHeight());
            if (!Util.g_isWideScreen) {
                showAtLocation(parent, 80, CtlAccount.zeroValue, CtlAccount.zeroValue);
            } else {
                showAtLocation(parent, 83, CtlAccount.zeroValue, CtlAccount.zeroValue);
            }
            this.owner.setSelected(true);
        }

        /**
         * Clears the owner's selected state before the window goes away, on every path that closes
         * the sheet.
         */
        @Override
        public void dismiss() {
            this.owner.setSelected(false);
            super.dismiss();
        }

        /**
         * Vertical-only TranslateAnimation with deceleration. With fill-after off, the view
         * returns to its layout position at the end, which is the same place when toY is 0. The
         * view is made visible as the animation starts.
         */
        private void animateSlide(final View view, final int fromY, final int toY, int nDelay, int nDuration, float rotateDegree) {
            TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, fromY, toY);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.setDuration(nDuration);
            animation.setFillAfter(false);
            animation.setFillEnabled(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                    view.setVisibility(0);
                }

                @Override
                public void onAnimationRepeat(Animation animation2) {
                }

                @Override
                public void onAnimationEnd(Animation animation2) {
                }
            });
            view.startAnimation(animation);
        }
    }

    /**
     * Serves both popup types and reads the outer accountList live, so removals and additions show
     * on the next layout pass. displayMode decides which row class getView builds.
     */
    private class AccountListAdapter extends BaseAdapter {
        private ListView adapterListView;
        private int handleId;
        private int rowHeight;

        public AccountListAdapter(ListView lv, int rowHeight) {
            this.handleId = LAYOUT.decodeString("").hashCode();
            this.adapterListView = lv;
            this.rowHeight = rowHeight;
        }

        /**
         * Both counting and item lookup treat a missing list as empty.
         */
        @Override
        public int getCount() {
            if (CtlAccount.this.accountList == null) {
                return CtlAccount.zeroValue;
            }
            return CtlAccount.this.accountList.size();
        }

        @Override
        public Object getItem(int position) {
            if (CtlAccount.this.accountList == null) {
                return null;
            }
            return CtlAccount.this.accountList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * conView is cast to the row class that matches displayMode, so a popup's rows must all be
         * of one mode. A row is marked on when its position equals the index of the current
         * caption text.
         */
        @Override
        public View getView(final int position, View conView, ViewGroup parent) {
            boolean isOn = false;
            if (CtlAccount.this.displayMode == 0) {
                ActionSheetItem layout = (ActionSheetItem) conView;
                ActionSheetItem layout2 = layout;
                if (layout2 == null) {
                    layout2 = CtlAccount.this.new ActionSheetItem(CtlAccount.this.getContext());
                    layout2.setLayoutParams(new AbsListView.LayoutParams(-1, this.rowHeight));
                }
                final AccountInfo item = CtlAccount.this.accountList.get(position);
                if (item != null) {
                    // The all-accounts row gets the shorter scaled allRowOffset height; other rows
                    // get the height passed into the adapter.
                    if (item.m_strAccountNo.equals(CtlAccount.allAccountKey)) {
                        layout2.setLayoutParams(new AbsListView.LayoutParams(-1, Util.getY(CtlAccount.allRowOffset)));
                    } else {
                        layout2.setLayoutParams(new AbsListView.LayoutParams(-1, this.rowHeight));
                    }
                    // indexOfAccount also matches account names. The all-accounts entry carries
                    // allAccountText as its name and the caption shows that same text, so that row
                    // at index 0 is marked as selected.
                    if (CtlAccount.this.indexOfAccount(CtlAccount.this.captionView.getText().toString()) == position) {
                        isOn = true;
                    } else {
                        isOn = false;
                    }
                    boolean isLast = position == getCount() - 1;
                    layout2.setInfo(item, isOn, isLast);
                }
                conView = layout2;
            } else {
                AccountCtrlRowItem layout3 = (AccountCtrlRowItem) conView;
                AccountCtrlRowItem layout4 = layout3;
                if (layout4 == null) {
                    layout4 = CtlAccount.this.new AccountCtrlRowItem(CtlAccount.this.getContext());
                    layout4.setLayoutParams(new AbsListView.LayoutParams(-1, this.rowHeight));
                }
                final AccountInfo item2 = CtlAccount.this.accountList.get(position);
                if (item2 != null) {
                    if (CtlAccount.this.indexOfAccount(CtlAccount.this.captionView.getText().toString()) == position) {
                        isOn = true;
                    } else {
                        isOn = false;
                    }
                    layout4.setInfo(item2, isOn);
                }
                conView = layout4;
            }
            // With tap animation on, each row handles its own touches and clicks instead of using
            // the list's selector.
            if (CtlAccount.this.animateTap) {
                bindRowClick(position, conView, isOn);
            }
            return conView;
        }

        /**
         * A row with its own listeners takes the touches, so the ListView would no longer report
         * item clicks. The row click therefore forwards to the list's OnItemClickListener with the
         * same position and id, keeping a single selection path.
         */
        private void bindRowClick(final int position, final View row, final boolean isSelected) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AccountListAdapter.this.adapterListView != null && AccountListAdapter.this.adapterListView.getOnItemClickListener() != null) {
                        AccountListAdapter.this.adapterListView.getOnItemClickListener().onItemClick(AccountListAdapter.this.adapterListView, row, position, AccountListAdapter.this.getItemId(position));
                    }
                }
            });
            // The pressed background is the same rounded border the selected row uses.
            final Drawable bgSrc = DrawUtil.getRoundRectBorder(Util.getY(CtlAccount.paddingTen), ResourceManager.getColor(14), -1, -1);
            row.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 0 is ACTION_DOWN: the pressed look, the check mark in sheet mode, and a
                    // shrink to 96.5% over 60 ms. 1 (UP) and 3 (CANCEL) restore the look for the
                    // row's selected state and scale back over 180 ms.
                    switch (event.getAction()) {
                        case 0:
                            Util.getY(CtlAccount.paddingTen);
                            row.setBackgroundDrawable(bgSrc);
                            if (CtlAccount.this.displayMode == 0) {
                                ActionSheetItem sheetItem = (ActionSheetItem) row;
                                sheetItem.ivCheck.setVisibility(0);
                            }
                            ClickMotionAnimator.createObjectAnimator(row, 60, -1, PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 0.965f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 0.965f)).start();
                            break;
                        case 1:
                        case 3:
                            if (isSelected) {
                                row.setBackgroundDrawable(bgSrc);
                            } else {
                                row.setBackgroundColor(ResourceManager.getColor(16));
                            }
                            if (CtlAccount.this.displayMode == 0) {
                                ActionSheetItem sheetItem2 = (ActionSheetItem) row;
                                sheetItem2.ivCheck.setVisibility(isSelected ? 0 : 8);
                            }
                            ClickMotionAnimator.createObjectAnimator(row, 180, -1, PropertyValuesHolder.ofFloat(View.SCALE_X, 0.965f, 1.0f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.965f, 1.0f)).start();
                            break;
                    }
                    // Only UP performs the click, so a cancelled gesture restores the visuals
                    // without picking the account. Returning true on every event keeps the rest of
                    // the gesture coming to this row.
                    if (event.getAction() == 1) {
                        v.performClick();
                        return true;
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Dropdown shown under the control with a nine-patch background. The list inside is padded by
     * a scaled 4 on each side.
     */
    private class AccountListPopup extends PopupWindow {
        CtlAccount ownerControl = null;
        private ListView accountListView = null;
        private LinearLayout popupContainer = null;
        private int popupOffset;

        public AccountListPopup(Context context, CtlAccount owner) {
            super(context);
            if (!CtlAccount.this.accountListEdited.booleanValue()) {
                CtlAccount.this.setAccountList();
            }
            this.popupContainer = new LinearLayout(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
            this.popupContainer.setLayoutParams(params);
            this.accountListView = new ListView(context);
            this.accountListView.setScrollingCacheEnabled(false);
            this.accountListView.setVerticalFadingEdgeEnabled(false);
            AccountListAdapter adapter = CtlAccount.this.new AccountListAdapter(this.accountListView, Util.calcResize(CtlAccount.this.getListRowHeight(), 0));
            this.accountListView.setAdapter(adapter);
            this.accountListView.setPadding(Util.calcResize(CtlAccount.fourValue, 1), Util.calcResize(CtlAccount.fourValue, 0), Util.calcResize(CtlAccount.fourValue, 1), Util.calcResize(CtlAccount.fourValue, 0));
            this.accountListView.setDivider(new ColorDrawable(ResourceManager.getColor(17)));
            this.accountListView.setDividerHeight(CtlAccount.zeroValue);
            this.accountListView.setSelector(new ColorDrawable(0));
            // The click closes the popup through the outer field and through itself; both refer to
            // the same window when it was opened by setDropDownList.
            this.accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                    if (CtlAccount.this.enabledFlag) {
                        AccountInfo info = CtlAccount.this.accountList.get(pos);
                        CtlAccount.this.selectAccount(info);
                        if (CtlAccount.this.listPopup != null) {
                            CtlAccount.this.listPopup.dismiss();
                        }
                        AccountListPopup.this.dismiss();
                    }
                }
            });
            this.accountListView.setSelection(CtlAccount.this.indexOfAccount(CtlAccount.this.captionView.getText().toString()));
            this.popupContainer.addView(this.accountListView, -1, -1);
            setContentView(this.popupContainer);
            setOutsideTouchable(true);
            setFocusable(true);
            CtlAccount.this.setClickable(true);
            this.ownerControl = owner;
            setBackgroundDrawable(ResourceManager.getSingleNineImage("ctl_bg_dropdown.9.png"));
        }

        /**
         * height is a row count, not pixels. Zero or less becomes 4, and the count is capped at
         * the list size. For example, setDropDownList passes 4, so ten accounts show four rows and
         * two accounts show two.
         */
        public void showPopup(View parent, int width, int height) {
            if (height <= 0) {
                height = 4;
            }
            int height2 = height > CtlAccount.this.accountList.size() ? CtlAccount.this.accountList.size() : height;
            int offsetY = Util.calcResize(CtlAccount.threeValue, 0);
            // The divider height was set to 0 above, so the popup height is rows times the scaled
            // 42-unit row.
            update(CtlAccount.zeroValue, CtlAccount.zeroValue, width, (Util.calcResize(CtlAccount.this.getListRowHeight(), 0) + this.accountListView.getDividerHeight()) * height2);
            showAsDropDown(parent, CtlAccount.zeroValue, offsetY);
            this.ownerControl.setSelected(true);
        }

        @Override
        public void dismiss() {
            this.ownerControl.setSelected(false);
            super.dismiss();
        }
    }

    @Override
    public void initDone() {
    }

    @Override
    public int getControlID() {
        return 22;
    }

    @Override
    public void updateRealData(UpdateDataInfo update) {
    }

    @Override
    public boolean updateOutputData(UpdateDataInfo update) {
        return false;
    }

    /**
     * trInfo, built from the export attribute, maps the transaction and block indexes to a field.
     * The raw account number from getCaption (or the ALL key) is written there. The method returns
     * false when no field matches or there is no form manager.
     */
    @Override
    public boolean updateInputData(UpdateDataInfo update) {
        TRInfo.TRBlockField field = this.trInfo.findIndex(update.nTranIndex, update.nBlockIndex);
        FormManager formManager = this.formManager;
        if (formManager != null && field != null) {
            DataManager dataManager = formManager.getDataManager();
            String caption = getCaption();
            dataManager.setFieldData(false, 0, field.trIndex, field.blockIndex, field.fieldIndex, caption);
            return true;
        }
        return false;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Field defaults are set first, since the helpers called below read them. Then the views are
     * built, the style defaults are read, and the state colours are handed to styleHelper.
     */
    public CtlAccount(Context context, FormManager aFormManager, ControlManager aControlManager) {
        super(context);
        this.maxAmountPrefix = "";
        this.maxAmountLongPrefix = "";
        this.maxAmountFormat = "#,###";
        this.maxAmountUnit = "";
        this.allowedJobSections = null;
        this.itemCodeType = emptyText;
        this.enabledFlag = true;
        this.trInfo = null;
        this.accountListEdited = false;
        this.formManager = aFormManager;
        this.controlManager = aControlManager;
        this.layout = new LAYOUT(this.formManager);
        // Two stacked rows: caption plus detail on top, and the amount line below. Both have
        // weight 1 and zero height, so they share the height; the amount line is hidden except in
        // style 5, and then the top row fills the control.
        setOrientation(1);
        this.topRowLayout = new LinearLayout(context);
        this.topRowLayout.setOrientation(0);
        this.captionView = createStyledTextView();
        this.detailView = createStyledTextView();
        this.maxAmountView = createStyledTextView();
        this.maxAmountView.setPadding(Util.calcResize(-1, 1), Util.calcResize(twoValue, 0), zeroValue, zeroValue);
        setMinWidth(this.captionView, emptyText);
        this.topRowLayout.addView(this.captionView, new LinearLayout.LayoutParams(-2, -1));
        this.topRowLayout.addView(this.detailView, new LinearLayout.LayoutParams(0, -1, 1.0f));
        addView(this.topRowLayout, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        addView(this.maxAmountView, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        // Runs before any account is known. It sets the style-driven gravity and visibility and
        // stores "0" as the first maximum amount.
        setStyle(this.styleCode);
        setFontSize(String.format(TesterReceiver.xorDecode(""), Integer.valueOf(this.fontSizeIndex)));
        setOnClickListener(this);
        // The shared style defaults can override the padding as "left,top,right,bottom". Each part
        // applies only when present and all digits; the others keep their defaults.
        JSONObject root = (JSONObject) Default.getInstance(getContext()).get("style");
        if (root != null) {
            JSONObject accntInfo = root.optJSONObject(StringUtil.xorDecode(""));
            if (accntInfo != null) {
                JSONObject ctlProp = accntInfo.optJSONObject(TesterReceiver.xorDecode(""));
                if (ctlProp != null) {
                    String padding = ctlProp.optString("");
                    if (!Util.isEmptyString(padding)) {
                        ArrayList<String> args = Util.split(padding, ",");
                        if (args.size() > 0 && Util.isDigit(args.get(zeroValue))) {
                            this.paddingLeft = Integer.parseInt(args.get(zeroValue));
                        }
                        if (args.size() > oneValue && Util.isDigit(args.get(oneValue))) {
                            this.paddingTop = Integer.parseInt(args.get(oneValue));
                        }
                        if (args.size() > twoValue && Util.isDigit(args.get(twoValue))) {
                            this.paddingRight = Integer.parseInt(args.get(twoValue));
                        }
                        if (args.size() > threeValue && Util.isDigit(args.get(threeValue))) {
                            this.paddingBottom = Integer.parseInt(args.get(threeValue));
                        }
                    }
                }
                // A digit value here overrides the static action-sheet row height for every
                // instance.
                JSONObject accntInfo2 = root.optJSONObject(StringUtil.xorDecode(""));
                if (accntInfo2 != null) {
                    String atomicValue = accntInfo2.optString(TesterReceiver.xorDecode(""));
                    if (!Util.isEmptyString(atomicValue) && Util.isDigit(atomicValue)) {
                        listRowHeightBase = Integer.parseInt(atomicValue);
                    }
                }
            }
        }
        // Gives styleHelper the built-in image and colours for normal, over and down states;
        // nothing is drawn from them until setBackground runs after bgReady.
        applyStateColors();
    }

    /**
     * The right padding grows by the icon width plus spacing when an icon is named, so text stops
     * short of the icon that drawButtonImage paints. For example, 40 + 24 + 8 gives 72. The second
     * call to the superclass is the one that stays in effect.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        // leave room on the right for the icon
        right += TextUtils.isEmpty(this.iconName) ? 0 : this.iconWidth + this.iconSpacing;
        super.setPadding(left, top, right, bottom);
    }

    /**
     * Transparent, single-line and left-aligned, with the current fgColor and fontSizeIndex. Later
     * font and colour setters change these views directly.
     */
    private TextView createStyledTextView() {
        TextView tv = new TextView(getContext());
        tv.setGravity(19);
        tv.setBackgroundColor(0);
        tv.setTypeface(ResourceManager.getFont());
        tv.setTextSize(0, ResourceManager.getFontSize(this.fontSizeIndex));
        tv.setPadding(0, 0, 0, 0);
        tv.setTextColor(this.fgColor);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        return tv;
    }

    @Override
    public String getControlType() {
        return "ACCOUNT";
    }

    @Override
    public String getCtlName() {
        return this.ctlName;
    }

    @Override
    public void setCtlName(String ctlName) {
        this.ctlName = ctlName;
    }

    /**
     * Layout slots are 0 left, 1 top, 2 width and 3 height. The int getters return getPos, and the
     * text getters format getPosV.
     */
    @Override
    public int getLeftPos() {
        return this.layout.getPos(zeroValue);
    }

    private String getLeftPosText() {
        return String.format(StringUtil.xorDecode(""), Integer.valueOf(this.layout.getPosV(zeroValue)));
    }

    /**
     * The value is stored and setLayout re-runs for the current screen type, so the change shows
     * at once. Without a form manager it is only stored. The top, width, height and visible
     * setters below follow the same pattern.
     */
    @Override
    public void setLeftPos(String leftPos) {
        this.layout.setPos(zeroValue, leftPos);
        FormManager formManager = this.formManager;
        if (formManager != null) {
            int curScreenType = formManager.getScreenType();
            setLayout(curScreenType);
        }
    }

    @Override
    public int getTopPos() {
        return this.layout.getPos(oneValue);
    }

    private String getTopPosText() {
        return String.format(TesterReceiver.xorDecode(""), Integer.valueOf(this.layout.getPosV(oneValue)));
    }

    @Override
    public void setTopPos(String topPos) {
        this.layout.setPos(oneValue, topPos);
        FormManager formManager = this.formManager;
        if (formManager != null) {
            int curScreenType = formManager.getScreenType();
            setLayout(curScreenType);
        }
    }

    @Override
    public int getWidthVal() {
        return this.layout.getPos(twoValue);
    }

    private String getWidthText() {
        return String.format(StringUtil.xorDecode(""), Integer.valueOf(this.layout.getPosV(twoValue)));
    }

    @Override
    public void setWidthVal(String widthValue) {
        this.layout.setPos(twoValue, widthValue);
        FormManager formManager = this.formManager;
        if (formManager != null) {
            int curScreenType = formManager.getScreenType();
            setLayout(curScreenType);
        }
    }

    @Override
    public int getHeightVal() {
        return this.layout.getPos(threeValue);
    }

    private String getHeightText() {
        return String.format(TesterReceiver.xorDecode(""), Integer.valueOf(this.layout.getPosV(threeValue)));
    }

    @Override
    public void setHeightVal(String heightValue) {
        this.layout.setPos(threeValue, heightValue);
        FormManager formManager = this.formManager;
        if (formManager != null) {
            int curScreenType = formManager.getScreenType();
            setLayout(curScreenType);
        }
    }

    @Override
    public boolean isVisible() {
        return this.layout.isVisible();
    }

    private String getVisibleText() {
        if (!this.layout.isVisible()) {
            return "0";
        }
        return "1";
    }

    @Override
    public void setVisible(String visibleValue) {
        this.layout.setVisible(visibleValue);
        FormManager formManager = this.formManager;
        if (formManager != null) {
            int curScreenType = formManager.getScreenType();
            setLayout(curScreenType);
        }
    }

    /**
     * Slot 0 is the one getLayoutInfo reports as the landscape rectangle. If that slot is
     * invisible while screen type 0 is current, the control becomes INVISIBLE (4) and keeps its
     * space.
     */
    @Override
    public void setLayoutVert(String layoutPosition) {
        this.layout.setLayoutProps(layoutPosition, zeroValue);
        if (!this.layout.m_isVisible[zeroValue]) {
            FormManager formManager = this.formManager;
            if (formManager.getScreenType() == 0) {
                setVisibility(4);
            }
        }
    }

    /**
     * Same as setLayoutVert for slot 1, the portrait rectangle, and screen type 1.
     */
    @Override
    public void setLayoutHorz(String layoutPosition) {
        this.layout.setLayoutProps(layoutPosition, oneValue);
        if (!this.layout.m_isVisible[oneValue]) {
            FormManager formManager = this.formManager;
            if (formManager.getScreenType() == oneValue) {
                setVisibility(4);
            }
        }
    }

    @Override
    public void setLayout(int layoutType) {
        this.layout.changeLayout(this, layoutType);
    }

    /**
     * Open popups were placed for the old layout, so they are closed when the layout mode changes.
     */
    @Override
    public void changeLayoutMode(int layoutType) {
        setLayout(layoutType);
        dismissPopups();
    }

    /**
     * Maps the caption text back to its entry. In all-accounts mode, a caption such as "All
     * accounts" equal to allAccountText is looked up as the ALL key and returns that text; any
     * other entry returns its raw account number, and no match gives an empty string.
     */
    @Override
    public String getDisplayCaption() {
        if (this.captionView == null) {
            return emptyText;
        }
        String show_acc = this.captionView.getText().toString();
        AccountInfo info = findAccountByNo(this.showAllAccount && show_acc.equals(this.allAccountText) ? allAccountKey : show_acc);
        if (info == null) {
            return emptyText;
        }
        if (info.m_strAccountNo == null) {
            return emptyText;
        }
        if (this.showAllAccount && info.m_strAccountNo.equals(allAccountKey)) {
            return this.allAccountText;
        }
        return info.m_strAccountNo;
    }

    private String getStyleText() {
        return String.format(StringUtil.xorDecode(""), Integer.valueOf(this.styleCode));
    }

    /**
     * Besides gravity, a new style resets text colours and amount-line visibility, and re-renders
     * the amount as "0".
     */
    private void setStyle(int aStyle) {
        this.styleCode = aStyle;
        setStyleInfo(this.styleCode);
        this.captionView.setTextColor(this.fgColor);
        this.detailView.setTextColor(this.fgColor);
        this.maxAmountView.setVisibility(this.styleCode == styleFive ? zeroValue : 8);
        this.maxAmountView.setTextColor(this.subColor);
        setMaxAmount("0");
    }

    /**
     * Every style first gets gravity 19 (centred, left). Style 5 uses 83 (bottom-left) on the top
     * row and 51 (top-left) on the amount line, so the two lines meet in the middle.
     */
    private void setStyleInfo(int aStyle) {
        this.captionView.setGravity(19);
        this.detailView.setGravity(19);
        switch (aStyle) {
            case styleFive:
                this.captionView.setGravity(83);
                this.detailView.setGravity(83);
                this.maxAmountView.setGravity(51);
                return;
            default:
                return;
        }
    }

    /**
     * The all-accounts entry clears the detail and amount lines. Otherwise each style pairs the
     * formatted number with a different detail: codes 0 and 1 show the display name, 2 and 3 the
     * product, 4 and 5 nothing, and 6 and 7 both product and name. Other codes leave the previous
     * text in place.
     */
    private void setStyleCaption(AccountInfo aAccountInfo) {
        if (this.showAllAccount && aAccountInfo.m_strAccountNo.equals(allAccountKey)) {
            this.captionView.setText(this.allAccountText);
            this.detailView.setText(emptyText);
            this.maxAmountView.setText(emptyText);
            return;
        }
        String product_name = aAccountInfo.getProductName();
        String account_no = aAccountInfo.getAccountNo();
        String aopn = aAccountInfo.getAopn();
        String show_acc = ConfigUtil.getformattedaccountno(account_no, aopn);
        String display_name = aAccountInfo.m_strDisplayName;
        if (TextUtils.isEmpty(display_name)) {
            display_name = aAccountInfo.getAccountName();
        }
        switch (this.styleCode) {
            case zeroValue:
            case oneValue:
                this.captionView.setText(String.format(TesterReceiver.xorDecode(""), show_acc));
                this.detailView.setText(String.format(StringUtil.xorDecode(""), display_name));
                return;
            case twoValue:
            case threeValue:
                this.captionView.setText(String.format(TesterReceiver.xorDecode(""), show_acc));
                this.detailView.setText(String.format(StringUtil.xorDecode(""), product_name));
                return;
            case fourValue:
                this.captionView.setText(String.format(TesterReceiver.xorDecode(""), show_acc));
                this.detailView.setText(emptyText);
                return;
            case styleFive:
                this.captionView.setText(String.format(StringUtil.xorDecode(""), show_acc));
                this.detailView.setText(emptyText);
                return;
            case 6:
            case altColorIndex:
                this.captionView.setText(String.format(TesterReceiver.xorDecode(""), show_acc));
                this.detailView.setText(String.format(StringUtil.xorDecode(""), product_name, display_name));
                return;
            default:
                return;
        }
    }

    private void setBgColor(String color) {
        this.bgColor = Util.makeColor(color);
        if (this.captionView != null) {
            this.captionView.setBackgroundColor(this.bgColor);
        }
    }

    private void setFgColor(String color) {
        this.fgColor = Util.makeColor(color);
        if (this.captionView != null) {
            this.captionView.setTextColor(this.fgColor);
        }
        if (this.detailView != null) {
            this.detailView.setTextColor(this.fgColor);
        }
    }

    private void setFgSubColor(String color) {
        this.subColor = Util.makeColor(color);
        if (this.maxAmountView != null) {
            this.maxAmountView.setTextColor(this.subColor);
        }
    }

    /**
     * Text that does not parse keeps the previous index. The amount line uses one size index
     * smaller than the caption.
     */
    private void setFontSize(String strIndex) {
        try {
            this.fontSizeIndex = Integer.parseInt(strIndex);
        } catch (Exception e) {
        }
        if (this.captionView != null) {
            this.captionView.setTextSize(0, ResourceManager.getFontSize(this.fontSizeIndex));
            setMinWidth(this.captionView, emptyText);
        }
        if (this.detailView != null) {
            this.detailView.setTextSize(0, ResourceManager.getFontSize(this.fontSizeIndex));
        }
        if (this.maxAmountView != null) {
            this.maxAmountView.setTextSize(0, ResourceManager.getFontSize(this.fontSizeIndex - oneValue));
        }
    }

    /**
     * Flag 8 is Paint.UNDERLINE_TEXT_FLAG and is applied to the caption only; the typeface goes to
     * both caption and detail.
     */
    private void setFontStyle(String strStyle) {
        if (this.captionView != null) {
            this.fontStyle.setFontStyle(strStyle);
            if (this.fontStyle.isUnderline) {
                this.captionView.setPaintFlags(this.captionView.getPaintFlags() | 8);
            } else {
                this.captionView.setPaintFlags(this.captionView.getPaintFlags() & ~8);
            }
            this.captionView.setTypeface(ResourceManager.getFont(this.fontStyle.fontType));
            this.detailView.setTypeface(ResourceManager.getFont(this.fontStyle.fontType));
        }
    }

    private void setFontType(String strType) {
        this.fontType = Integer.parseInt(strType);
    }

    /**
     * Selects the account with this number. An unknown number falls back to the first entry, and
     * an empty list clears all three texts. Nothing happens before the list is built. The path
     * goes through selectAccount, so it fires ChangeAccount and updates history and links.
     */
    @Override
    public void setCaption(String caption) {
        if (this.captionView == null) {
            return;
        }
        if (this.accountList == null) {
            return;
        }
        AccountInfo info = findAccountByNo(caption);
        if (info == null) {
            info = this.accountList.size() > 0 ? this.accountList.get(zeroValue) : null;
            if (info == null) {
                if (this.captionView != null) {
                    this.captionView.setText(emptyText);
                }
                if (this.detailView != null) {
                    this.detailView.setText(emptyText);
                }
                if (this.maxAmountView != null) {
                    this.maxAmountView.setText(emptyText);
                    return;
                }
                return;
            }
        }
        if (containsAccount(info)) {
            selectAccount(info);
        }
    }

    /**
     * Unlike getDisplayCaption, this returns the ALL key itself for the all-accounts entry, which
     * is the value updateInputData writes to the data field.
     */
    @Override
    public String getCaption() {
        if (this.captionView == null) {
            return emptyText;
        }
        String show_name = this.captionView.getText().toString();
        AccountInfo info = findAccountByNo(this.showAllAccount && show_name.equals(this.allAccountText) ? allAccountKey : show_name);
        if (info == null) {
            return emptyText;
        }
        if (info.m_strAccountNo == null) {
            return emptyText;
        }
        return info.m_strAccountNo;
    }

    /**
     * Returns an empty string when the caption matches no entry or the entry has no number or
     * name.
     */
    private String getSelectedAccountName() {
        if (this.captionView == null) {
            return emptyText;
        }
        String show_name = this.captionView.getText().toString();
        AccountInfo info = findAccountByNo(this.showAllAccount && show_name.equals(this.allAccountText) ? allAccountKey : show_name);
        if (info == null) {
            return emptyText;
        }
        if (info.m_strAccountNo == null || info.m_strAccountName == null) {
            return emptyText;
        }
        return info.m_strAccountName;
    }

    private String getSelectedJobName() {
        if (this.captionView == null) {
            return emptyText;
        }
        String show_name = this.captionView.getText().toString();
        AccountInfo info = findAccountByNo(this.showAllAccount && show_name.equals(this.allAccountText) ? allAccountKey : show_name);
        if (info == null) {
            return emptyText;
        }
        if (info.m_strAccountNo == null || info.m_strAccountName == null) {
            return emptyText;
        }
        return info.m_strJobName;
    }

    private String getItemCodeTypeValue() {
        return this.itemCodeType;
    }

    /**
     * Any value other than "0" enables the control. The child views follow, so their disabled
     * colours in setTextColor apply.
     */
    private void setEnable(String enableValue) {
        boolean z = true;
        if (enableValue.equals("0")) {
            z = false;
        }
        this.enabledFlag = z;
        setEnabled(this.enabledFlag);
        if (this.captionView != null) {
            this.captionView.setEnabled(this.enabledFlag);
        }
        if (this.detailView != null) {
            this.detailView.setEnabled(this.enabledFlag);
        }
        if (this.maxAmountView != null) {
            this.maxAmountView.setEnabled(this.enabledFlag);
        }
    }

    private String getEnableText() {
        if (!this.enabledFlag) {
            return "0";
        }
        return "1";
    }

    /**
     * No trimming is done, so names must be listed without spaces around the commas.
     */
    private void setEventTr(String strTr) {
        this.eventTrNames = strTr.split(",");
    }

    private void setAccountLinkage(String sAccountLink) {
        this.accountLinkage = "1".equals(sAccountLink);
    }

    public boolean getAccountLinkage() {
        return this.accountLinkage;
    }

    /**
     * Replaces the allowed job sections, but only after loadAccountTypes has created the set; an
     * earlier call is ignored. The list is not rebuilt here, so the change shows at the next
     * setAccountList.
     */
    private void setItemCodeType(String type) {
        if (Util.isEmptyString(type) || this.allowedJobSections == null) {
            return;
        }
        this.allowedJobSections.clear();
        String[] types = type.split(",");
        for (String str : types) {
            this.allowedJobSections.add(str);
        }
    }

    /**
     * The format is "sect:codes" entries joined by commas, for example "01:AB,02:C". Each entry
     * needs a colon. Empty text keeps the current map, and any other value replaces it.
     */
    private void setAccDetailType(String type) {
        if (type.equals(emptyText)) {
            return;
        }
        if (this.accDetailTypeMap != null) {
            this.accDetailTypeMap = null;
        }
        this.accDetailTypeMap = new HashMap<>();
        for (String s : type.split(",")) {
            String[] account = s.split(":");
            this.accDetailTypeMap.put(account[zeroValue], account[oneValue]);
        }
    }

    public void setAccountAgreement(String agreement) {
        agreement.split(",");
    }

    /**
     * The first field is not read. For example, "x,1,0,1" turns on auto-recent and the adviced
     * filter and turns off the wrapped filter. A shorter list leaves the later flags unchanged,
     * and only "1" (case ignored) counts as on.
     */
    public void setEtcFunctions(String etc) {
        String[] functions = etc.split(",");
        if (functions.length >= twoValue) {
            this.autoSelectRecent = functions[oneValue].equalsIgnoreCase("1");
        }
        if (functions.length >= threeValue) {
            this.filterWrappedFlag = functions[twoValue].equalsIgnoreCase("1");
        }
        if (functions.length >= fourValue) {
            this.filterAdvicedFlag = functions[threeValue].equalsIgnoreCase("1");
        }
    }

    public void setBankDisplay(String display) {
        this.bankDisplay = "1".equals(display);
    }

    private void setPwdCtrlName(String name) {
        this.pwdCtrlName = name;
    }

    private void setNameCtrl(String name) {
        this.nameCtrlName = name;
    }

    /**
     * The count includes the synthetic all-accounts entry when it is shown.
     */
    private String getAccountCountTextValue() {
        if (this.accountList == null) {
            return "0";
        }
        return String.format(TesterReceiver.xorDecode(""), Integer.valueOf(this.accountList.size()));
    }

    /**
     * Six fields go through the xorDecode format. A blank display name falls back to the account
     * name, and a null job name becomes empty. An index outside the list gives an empty string.
     */
    public String getAccountByIndex(int index) {
        if (this.accountList == null) {
            return emptyText;
        }
        if (index >= 0 && index < this.accountList.size()) {
            AccountInfo info = this.accountList.get(index);
            String displayName = info.m_strDisplayName.isEmpty() ? info.m_strAccountName : info.m_strDisplayName;
            String ret = String.format(StringUtil.xorDecode(""), info.m_strAccountNo, displayName, info.m_strJobName != null ? info.m_strJobName : emptyText, info.m_strJobSect, info.m_strJobGubun, info.m_strAopn);
            return ret;
        }
        return emptyText;
    }

    private void removeAccountByNo(String accountNo) {
        removeAccountByKey(accountNo);
    }

    /**
     * The index counts the all-accounts entry at 0 when it is shown. Out-of-range values are
     * ignored and non-numeric text throws. applyAccount runs with notify false, so no
     * ChangeAccount event fires.
     */
    private void setCurrSel(String sIndex) {
        int index = Integer.valueOf(sIndex).intValue();
        if (index >= 0 && index < this.accountList.size()) {
            applyAccount(this.accountList.get(index), true, false);
        }
    }

    /**
     * Returns -1 when the caption matches neither a number nor a name in the list.
     */
    private String getCurrentIndexText() {
        TextView textView = this.captionView;
        if (textView != null) {
            int currIndex = indexOfAccount(textView.getText().toString());
            return String.valueOf(currIndex);
        }
        return "-1";
    }

    /**
     * Built once, from width, height, left and top in that order, and returned on each later call.
     */
    @Override
    public ViewGroup.MarginLayoutParams getParams() {
        if (this.cachedLayoutParams == null) {
            this.cachedLayoutParams = new FixedLayout.LayoutParams(this.layout.getPos(twoValue), this.layout.getPos(threeValue), this.layout.getPos(zeroValue), this.layout.getPos(oneValue));
        }
        return this.cachedLayoutParams;
    }

    /**
     * Walks the element's linked attribute list and passes each name/value pair to initProperty;
     * it returns true whatever the attributes hold.
     */
    @Override
    public boolean initWithXMLAttribute(TBXML tbXML, TBXML.TBXMLElement element) {
        TBXML.TBXMLAttribute attributes = element.firstAttribute;
        while (true) {
            TBXML.TBXMLAttribute attr = attributes;
            if (attr != null) {
                initProperty(tbXML.attributeName(attr), tbXML.attributeValue(attr));
                attributes = attr.next;
            } else {
                return true;
            }
        }
    }

    /**
     * Reads through the getter map; names without a registered getter give an empty string.
     */
    @Override
    public String getProperty(String propName) {
        if (propName == null) {
            return null;
        }
        return invokeProperty(propName, (Object[]) null);
    }

    @Override
    public void setProperty(String propName, String propValue) {
        if (propName != null) {
            setPropMethod(propName, propValue);
        }
    }

    private void connectTrInfo() {
        FormManager formManager = this.formManager;
        if (formManager != null) {
            DataManager dataManager = formManager.getDataManager();
            if (this.trInfo != null) {
                this.trInfo.connectDataInfo(dataManager, this);
            }
        }
    }

    /**
     * bgReady is set first so the following setBackground and setTextColor apply the style
     * collected while parsing. loadAccountTypes must come before setAccountList, because the
     * filter reads the set it builds.
     */
    @Override
    public void initAfterCreate() {
        this.bgReady = true;
        connectTrInfo();
        setBackground();
        setTextColor();
        if (this.captionView != null) {
            this.captionView.setBackgroundColor(0);
        }
        applyTypeface();
        loadAccountTypes();
        setAccountList();
        AccountInfo accInfo = null;
        // The first history entry that passes this control's filter and is in its list wins. It is
        // fetched from the list so later steps use this control's own entry.
        ArrayList<AccountInfo> accountSet = AccountInfo.getAccountHistory();
        if (accountSet != null) {
            for (int i = zeroValue; i < accountSet.size(); i += oneValue) {
                AccountInfo accInfo2 = accountSet.get(i);
                if (isAccountAllowed(accInfo2) && containsAccount(accInfo2)) {
                    accInfo = findAccountByNo(accInfo2.m_strAccountNo);
                    break;
                }
            }
        }
        // In auto-recent mode a stored value replaces the history choice even when it no longer
        // matches; a miss then falls through to the first entry below.
        if (this.autoSelectRecent) {
            String acc = accountSessionData(emptyText, true);
            if (!acc.equals(emptyText)) {
                accInfo = findAccountByNo(acc);
            }
        } else if (accInfo == null) {
            // The shared &ACCOUNT link value is used only when auto-recent is off and history gave
            // nothing.
            accInfo = findAccountByNo(LinkData.getData("&ACCOUNT"));
        }
        // Last fallback: the first list entry, which is the all-accounts entry when that is shown.
        if (accInfo == null && this.accountList.size() > 0) {
            accInfo = this.accountList.get(zeroValue);
        }
        applyAccount(accInfo, true, false);
    }

    // reads (isGet) or stores the last account of this control for the user and menu
    private String accountSessionData(String acc, Boolean isGet) {
        if (this.autoSelectRecent) {
            String psUserId = SessionInfo.getInstance().getUserID();
            String menuId = this.formManager.getMenuID();
            String controlId = getCtlName();
            // The key combines user id, menu id and control name, so each user keeps a separate
            // choice per menu and control.
            String key = String.format(TesterReceiver.xorDecode(""), psUserId, menuId, controlId);
            if (isGet.booleanValue()) {
                String sData = ConfigUtil.getEnvData(key, emptyText);
                return sData;
            }
            ConfigUtil.setString(key, acc, false);
        }
        return emptyText;
    }

    /**
     * Records the account as recent and in history only when it is in this control's filtered
     * list, and returns whether it was.
     */
    public boolean setRecentAccount(String sAccount) {
        AccntManager accntMgr = AccntManager.getInstance();
        AccountInfo accountInfo = accntMgr.getAccount(sAccount);
        if (containsAccount(accountInfo)) {
            AccountInfo.setRecentAccount(accountInfo);
            AccountInfo.addAccountHistory(accountInfo);
            return true;
        }
        return false;
    }

    private void applyTypeface() {
        this.captionView.setTypeface(ResourceManager.getFont(this.fontStyle.fontType));
        this.detailView.setTypeface(ResourceManager.getFont(this.fontStyle.fontType));
    }

    /**
     * The set is recreated on each call. A typeText that is not all digits leaves it empty, and
     * then isAccountAllowed rejects every account.
     */
    private void loadAccountTypes() {
        this.allowedJobSections = null;
        this.allowedJobSections = new HashSet<>();
        if (MVUtil.isDigit(this.typeText)) {
            int sectionIndex = Integer.parseInt(this.typeText);
            // A negative index switches to the comma list in customData instead of the shared
            // defaults.
            if (sectionIndex < 0) {
                if (this.customData != null) {
                    String[] types = this.customData.split(",");
                    for (String str : types) {
                        this.allowedJobSections.add(str);
                    }
                    return;
                }
                return;
            }
            // Each section in the defaults is an array whose element 1 is a comma list of job
            // sections. A missing section or a section with one element leaves the set empty.
            Default dfltObject = Default.getInstance(getContext());
            JSONArray sectionList = (JSONArray) dfltObject.get("accountInfo");
            if (sectionList != null && sectionList.length() > sectionIndex) {
                try {
                    JSONArray section = sectionList.getJSONArray(sectionIndex);
                    if (section.length() > oneValue) {
                        String[] types2 = section.optString(oneValue).split(",");
                        for (String str2 : types2) {
                            this.allowedJobSections.add(str2);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Re-applies the account named by the &ACCOUNT link; an unknown value falls back to the first
     * entry.
     */
    @Override
    public void reloaded() {
        AccountInfo info = findAccountByNo(LinkData.getData("&ACCOUNT"));
        applyAccount(info, true, false);
    }

    @Override
    public void destroy() {
        if (this.listPopup != null) {
            this.listPopup.dismiss();
            this.listPopup = null;
        }
        if (this.actionSheet != null) {
            this.actionSheet.dismiss();
            this.actionSheet = null;
        }
    }

    /**
     * "export" (case ignored) builds the TRInfo used by updateInputData and connectTrInfo. Every
     * other key goes through the setter map.
     */
    @Override
    public void initProperty(String key, String value) {
        if (key == null) {
            return;
        }
        if (key.equalsIgnoreCase("export")) {
            if (value != null) {
                this.trInfo = new TRInfo(value, false);
                return;
            }
            return;
        }
        setProperty(key, value);
    }

    /**
     * Script entry points for the reflective maps; each only forwards to the private setter or
     * getter above.
     */
    public void ctl_set_width(String value) {
        setWidthVal(value);
    }

    public void ctl_set_height(String value) {
        setHeightVal(value);
    }

    public void ctl_set_visible(String value) {
        setVisible(value);
    }

    public void ctl_set_left(String value) {
        setLeftPos(value);
    }

    public void ctl_set_top(String value) {
        setTopPos(value);
    }

    public void ctl_set_enable(String value) {
        setEnable(value);
    }

    public void ctl_set_name(String value) {
        setCtlName(value);
    }

    public String ctl_get_name() {
        return getCtlName();
    }

    public String ctl_get_left() {
        return getLeftPosText();
    }

    public String ctl_get_top() {
        return getTopPosText();
    }

    public String ctl_get_width() {
        return getWidthText();
    }

    public String ctl_get_height() {
        return getHeightText();
    }

    public String ctl_get_visible() {
        return getVisibleText();
    }

    public String ctl_get_enable() {
        return getEnableText();
    }

    public void ctl_set_ly_horz(String value) {
        setLayoutHorz(value);
    }

    public void ctl_set_ly_vert(String value) {
        setLayoutVert(value);
    }

    public void ctl_set_des(String value) {
    }

    public void ctl_set_fontstyle(String value) {
        setFontStyle(value);
    }

    public void ctl_set_fontsize(String value) {
        setFontSize(value);
    }

    /**
     * Unparsable text keeps the previous size. The value is read when popup rows are created.
     */
    public void ctl_set_acclistfontsize(String value) {
        try {
            this.accListFontSize = Integer.parseInt(value);
        } catch (Exception e) {
        }
    }

    public void ctl_set_fgsubcolor(String value) {
        setFgSubColor(value);
    }

    public String ctl_get_caption() {
        return getCaption();
    }

    public void ctl_set_caption(String value) {
        setCaption(value);
    }

    public void ctl_set_eventtr(String value) {
        setEventTr(value);
    }

    public String ctl_get_itemcodetype() {
        return getItemCodeTypeValue();
    }

    public void ctl_set_itemcodetype(String value) {
        setItemCodeType(value);
    }

    public void ctl_set_accntagd(String value) {
        setAccDetailType(value);
    }

    public void ctl_set_etcfunctions(String value) {
        setEtcFunctions(value);
    }

    public void ctl_set_accpwdctl(String value) {
        setPwdCtrlName(value);
    }

    public void ctl_set_accnamectl(String value) {
        setNameCtrl(value);
    }

    public void ctl_set_bankdisp(String value) {
        setBankDisplay(value);
    }

    public void ctl_set_deleteaccount(String value) {
        removeAccountByNo(value);
    }

    public String ctl_get_currentindex() {
        return getCurrentIndexText();
    }

    public void ctl_set_currentindex(String value) {
        setCurrSel(value);
    }

    public String ctl_get_accountname() {
        return getSelectedAccountName();
    }

    public String ctl_get_accountcount() {
        return getAccountCountTextValue();
    }

    public String ctl_get_linkage() {
        return emptyText;
    }

    public void ctl_set_linkage(String value) {
        setAccountLinkage(value);
    }

    public String ctl_get_accproductname() {
        return getSelectedJobName();
    }

    public String ctl_get_style() {
        return getStyleText();
    }

    public void ctl_set_style(String value) {
        if (MVUtil.isNumeric(value)) {
            setStyle(Integer.parseInt(value));
        }
    }

    public void ctl_set_fontType(String value) {
        setFontType(value);
    }

    /**
     * Returns an empty string when the caption matches no entry or that entry has no system
     * account number.
     */
    public String ctl_get_sysaccount() {
        if (this.captionView == null) {
            return emptyText;
        }
        AccountInfo info = findAccountByNo(this.captionView.getText().toString());
        if (info == null) {
            return emptyText;
        }
        if (info.m_strAccountNo == null || info.m_strSysAccoutNo == null) {
            return emptyText;
        }
        return info.m_strSysAccoutNo;
    }

    /**
     * Values of 0 or less keep the automatic width from setDropDownList; positive values are
     * scaled and become the list popup's width.
     */
    public void ctl_set_acclistwidth(String value) {
        int popupOffsetTemp = Util.getInt(value);
        if (popupOffsetTemp > 0) {
            this.popupOffsetX = Util.calcMainResize(popupOffsetTemp, 1);
        }
    }

    /**
     * Looks the caption text up in AccntManager directly rather than in this control's filtered
     * list.
     */
    public String ctl_get_itemjobgubun() {
        if (this.accountList == null) {
            return emptyText;
        }
        AccntManager accntMgr = AccntManager.getInstance();
        AccountInfo info = accntMgr.getAccount(this.captionView.getText().toString());
        if (info == null) {
            return emptyText;
        }
        if (info.m_strAccountNo == null || info.m_strJobGubun == null) {
            return emptyText;
        }
        return info.m_strJobGubun;
    }

    /**
     * Takes effect only at the next setAccountList, which adds or leaves out the synthetic entry.
     */
    public void ctl_set_showallaccount(String value) {
        this.showAllAccount = "1".equals(value);
    }

    /**
     * Empty or null text keeps the previous label.
     */
    public void ctl_set_allaccounttext(String value) {
        if (value == null || value.isEmpty()) {
            return;
        }
        this.allAccountText = value;
    }

    public void ctl_set_type(String value) {
        this.typeText = value;
    }

    public String ctl_get_type() {
        return this.typeText;
    }

    public void ctl_set_custom(String value) {
        this.customData = value;
    }

    public void ctl_set_image(String value) {
        setBgImg(value);
    }

    public String ctl_get_image() {
        return this.backgroundImage;
    }

    /**
     * Only digit strings are accepted; other text keeps the current mode.
     */
    public void ctl_set_cbtype(String value) {
        if (Util.isDigit(value)) {
            this.displayMode = Integer.parseInt(value);
        }
    }

    public void ctl_set_popuptitle(String value) {
        this.popupTitle = value;
    }

    /**
     * Empty parts become 0 and missing trailing parts are kept; for example, "16,,40" sets left
     * 16, top 0 and right 40 and leaves bottom alone. Non-numeric parts throw.
     */
    public void ctl_set_paddinginfo(String value) {
        String[] paddings = value.split(",");
        if (paddings.length > zeroValue) {
            this.paddingLeft = paddings[zeroValue].equals(emptyText) ? zeroValue : Integer.parseInt(paddings[zeroValue]);
        }
        if (paddings.length > oneValue) {
            this.paddingTop = paddings[oneValue].equals(emptyText) ? zeroValue : Integer.parseInt(paddings[oneValue]);
        }
        if (paddings.length > twoValue) {
            this.paddingRight = paddings[twoValue].equals(emptyText) ? zeroValue : Integer.parseInt(paddings[twoValue]);
        }
        if (paddings.length > threeValue) {
            this.paddingBottom = paddings[threeValue].equals(emptyText) ? zeroValue : Integer.parseInt(paddings[threeValue]);
        }
        setAccountPadding();
    }

    public void ctl_set_resize(String value) {
        this.layout.setResizeProps(value);
    }

    /**
     * This and the colour, border and radius setters below each call setBackground, which does
     * nothing until bgReady, so values set during parsing take effect together in initAfterCreate.
     */
    public void ctl_set_usebgcolor(String value) {
        this.useBgColor = "1".equals(value);
        setBackground();
    }

    public void ctl_set_bgcolor(String value) {
        this.styleHelper.setSolid(StyleHelper.STATE.N, Util.makeColor(value));
        setBackground();
    }

    public void ctl_set_f_bgcolor(String value) {
        this.styleHelper.setSolid(StyleHelper.STATE.O, Util.makeColor(value));
        setBackground();
    }

    public void ctl_set_d_bgcolor(String value) {
        this.styleHelper.setSolid(StyleHelper.STATE.D, Util.makeColor(value));
        setBackground();
    }

    public void ctl_set_bdcolor(String value) {
        this.styleHelper.setStroke(StyleHelper.STATE.N, Util.makeColor(value));
        setBackground();
    }

    public void ctl_set_f_bdcolor(String value) {
        this.styleHelper.setStroke(StyleHelper.STATE.O, Util.makeColor(value));
        setBackground();
    }

    public void ctl_set_d_bdcolor(String value) {
        this.styleHelper.setStroke(StyleHelper.STATE.D, Util.makeColor(value));
        setBackground();
    }

    /**
     * Digits only; the width is scaled with getY before it reaches styleHelper. Corner radius
     * below works the same way.
     */
    public void ctl_set_bdwidth(String value) {
        if (Util.isDigit(value)) {
            this.styleHelper.setWidth(Util.getY(Integer.parseInt(value)));
            setBackground();
        }
    }

    public void ctl_set_cnradius(String value) {
        if (Util.isDigit(value)) {
            this.styleHelper.setRadius(Util.getY(Integer.parseInt(value)));
            setBackground();
        }
    }

    /**
     * Text colour setters feed the selected, disabled and normal entries of the ColorStateList
     * built by setTextColor.
     */
    public void ctl_set_f_fgcolor(String value) {
        this.styleHelper.setFgColor(StyleHelper.STATE.O, Util.makeColor(value));
        setTextColor();
    }

    public void ctl_set_d_fgcolor(String value) {
        this.styleHelper.setFgColor(StyleHelper.STATE.D, Util.makeColor(value));
        setTextColor();
    }

    public void ctl_set_fgcolor(String value) {
        this.styleHelper.setFgColor(StyleHelper.STATE.N, Util.makeColor(value));
        setTextColor();
    }

    /**
     * Stores the icon's intrinsic width for the right padding; if the image is missing, the
     * previous width is kept. Re-padding runs at once.
     */
    public void ctl_set_icon(String value) {
        this.iconName = value;
        Drawable drawable = ResourceManager.getSingleImage(this.iconName);
        if (drawable != null) {
            this.iconWidth = drawable.getIntrinsicWidth();
        }
        setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, this.paddingBottom);
    }

    /**
     * Non-digit text keeps the previous spacing, but the padding is re-applied either way.
     */
    public void ctl_set_iconspace(String value) {
        if (Util.isDigit(value)) {
            this.iconSpacing = Util.getX(Integer.parseInt(value));
        }
        setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, this.paddingBottom);
    }

    /**
     * Turns on the per-row touch animation in bindRowClick and makes the selected background match
     * the normal one in setBackground.
     */
    public void ctl_set_animation(String value) {
        this.animateTap = "1".equals(value);
    }

    /**
     * Same start-up choice as initAfterCreate, without the styling and type loading, for when the
     * account set has changed.
     */
    public void reloadAccountList() {
        setAccountList();
        AccountInfo accInfo = null;
        ArrayList<AccountInfo> accountSet = AccountInfo.getAccountHistory();
        if (accountSet != null) {
            for (int i = zeroValue; i < accountSet.size(); i += oneValue) {
                AccountInfo accInfo2 = accountSet.get(i);
                if (isAccountAllowed(accInfo2) && containsAccount(accInfo2)) {
                    accInfo = findAccountByNo(accInfo2.m_strAccountNo);
                    break;
                }
            }
        }
        if (this.autoSelectRecent) {
            String acc = accountSessionData(emptyText, true);
            if (!acc.equals(emptyText)) {
                accInfo = findAccountByNo(acc);
            }
        } else if (accInfo == null) {
            accInfo = findAccountByNo(LinkData.getData("&ACCOUNT"));
        }
        if (accInfo == null && this.accountList.size() > 0) {
            accInfo = this.accountList.get(zeroValue);
        }
        applyAccount(accInfo, true, false);
    }

    /**
     * Names without a registered setter are ignored silently; exceptions from the setter are
     * printed and swallowed.
     */
    private void setPropMethod(String methodName, Object... args) {
        try {
            if (setterMethodMap.containsKey(methodName)) {
                setterMethodMap.get(methodName).invoke(this, args);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A getter that throws or returns null leaves ret at its initial empty value, since the
     * toString failure is caught too.
     */
    private String invokeProperty(String methodName, Object... args) {
        String ret = emptyText;
        try {
            Method method = getterMethodMap.get(methodName);
            if (method != null) {
                ret = method.invoke(this, args).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * In list mode a tap fires a script event and returns before the enabled check. Other modes
     * need the control enabled and at least one account before a popup opens.
     */
    @Override
    public void onClick(View view) {
        if (this.displayMode == oneValue) {
            this.formManager.fireEvent(this.controlManager.getFullEventCtlName(this.ctlName), StringUtil.xorDecode(""), emptyText, emptyText);
            return;
        }
        if (!this.enabledFlag) {
            return;
        }
        int acctSize = this.accountList.size();
        if (acctSize <= 0) {
            return;
        }
        setDropDownList(this);
    }

    /**
     * Only drops the references; the popup is already closing when this runs.
     */
    @Override
    public void onDismiss() {
        if (this.listPopup != null) {
            this.listPopup = null;
        }
        if (this.actionSheet != null) {
            this.actionSheet = null;
        }
    }

    /**
     * Builds a fresh list of AccountInfo entries made from each AccntManager account that passes
     * isAccountAllowed, in manager order.
     */
    private void setAccountList() {
        ArrayList<AccountInfo> arrayList = this.accountList;
        if (arrayList != null) {
            arrayList.clear();
            this.accountList = null;
        }
        this.accountList = new ArrayList<>();
        AccntManager accntMgr = AccntManager.getInstance();
        if (accntMgr == null) {
            return;
        }
        for (int i = zeroValue; i < accntMgr.getAccountCount(); i += oneValue) {
            AccountInfo accInfo = new AccountInfo(accntMgr.getAccount(i));
            if (isAccountAllowed(accInfo)) {
                this.accountList.add(accInfo);
            }
        }
        // The synthetic ALL entry goes to index 0, so every real account's index shifts up by one
        // while it is shown.
        if (this.showAllAccount) {
            AccountInfo info = new AccountInfo(allAccountKey);
            info.m_strAccountName = this.allAccountText;
            this.accountList.add(zeroValue, info);
        }
    }

    private void addAccountIfAllowed(AccountInfo accountInfo) {
        if (isAccountAllowed(accountInfo)) {
            this.accountList.add(accountInfo);
        }
    }

    /**
     * Membership is by account number equality, not object identity.
     */
    private boolean containsAccount(AccountInfo accountInfo) {
        if (this.accountList == null) {
            return false;
        }
        if (accountInfo == null) {
            return false;
        }
        for (int i = zeroValue; i < this.accountList.size(); i += oneValue) {
            AccountInfo item = this.accountList.get(i);
            if (item.m_strAccountNo.equals(accountInfo.m_strAccountNo)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Strips the xorDecode token from the argument, then returns the first entry whose number or
     * name equals it, or -1. Name matching lets the all-accounts caption resolve to its row.
     */
    private int indexOfAccount(String sargAccount) {
        if (this.accountList == null) {
            return -1;
        }
        if (sargAccount == null) {
            return -1;
        }
        String sargAccount2 = sargAccount.replace(TesterReceiver.xorDecode(""), emptyText);
        for (int i = zeroValue; i < this.accountList.size(); i += oneValue) {
            AccountInfo item = this.accountList.get(i);
            if (item.m_strAccountNo.equals(sargAccount2)) {
                return i;
            }
            if (item.m_strAccountName.equals(sargAccount2)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * History is recorded for the given account before the membership check. An account not in the
     * list is replaced by the first entry when selectFirst is set; otherwise nothing is shown.
     * Every call in this file passes notify false, so no ChangeAccount event fires from here.
     */
    private void applyAccount(AccountInfo info, boolean selectFirst, boolean notify) {
        AccountInfo.setRecentAccount(info);
        AccountInfo.addAccountHistory(info);
        if (!containsAccount(info)) {
            info = null;
            if (selectFirst && this.accountList.size() > 0) {
                info = this.accountList.get(zeroValue);
            }
        }
        if (info == null) {
            return;
        }
        setStyleCaption(info);
        setAccountPwd(info);
        setAccountNameCtl(info);
        // Unlike selectAccount, this path also sets &ACCOUNT_NAME and leaves &CTLACCOUNT and
        // AccntManager's current account unchanged.
        if (info != null && this.accountLinkage && (!this.showAllAccount || !info.m_strAccountNo.equals(allAccountKey))) {
            LinkData.setData("&ACCOUNT", info.m_strAccountNo);
            LinkData.setData("&ACCOUNT_PWD", info.m_strAccountPwd);
            LinkData.setData("&ACCOUNT_NAME", info.m_strAccountName);
        }
        // In auto-recent mode this stores the applied account as the user's latest choice for this
        // menu and control.
        accountSessionData(info.m_strAccountNo, false);
        if (this.formManager != null && notify) {
            FormManager formManager = this.formManager;
            ControlManager controlManager = this.controlManager;
            formManager.fireEvent(controlManager.getFullEventCtlName(this.ctlName), CHANGE_ACCOUNT_EVENT, emptyText, emptyText);
        }
        // Each listed transaction is requested in order after the account change.
        if (this.eventTrNames != null) {
            DataManager dataManager = this.formManager.getDataManager();
            int i = zeroValue;
            while (true) {
                String[] strArr = this.eventTrNames;
                if (i < strArr.length) {
                    dataManager.RequestData(strArr[i]);
                    i += oneValue;
                } else {
                    return;
                }
            }
        }
    }

    /**
     * The user's pick from a popup, or a setCaption call. The all-accounts entry updates the
     * caption but skips history, the current account and the link keys. ChangeAccount fires
     * whenever a form manager exists.
     */
    private void selectAccount(AccountInfo info) {
        setStyleCaption(info);
        if (!this.showAllAccount || !info.m_strAccountNo.equals(allAccountKey)) {
            AccountInfo.setRecentAccount(info);
            AccountInfo.addAccountHistory(info);
            AccntManager accntMgr = AccntManager.getInstance();
            accntMgr.setCurrAccountInfo(info);
            if (info != null && this.accountLinkage) {
                LinkData.setData("&ACCOUNT", info.m_strAccountNo);
                LinkData.setData("&ACCOUNT_PWD", info.m_strAccountPwd);
                LinkData.setData("&CTLACCOUNT", info.m_strAccountNo);
            }
        }
        setAccountPwd(info);
        setAccountNameCtl(info);
        if (this.formManager != null) {
            FormManager formManager = this.formManager;
            ControlManager controlManager = this.controlManager;
            formManager.fireEvent(controlManager.getFullEventCtlName(this.ctlName), CHANGE_ACCOUNT_EVENT, emptyText, emptyText);
            // &CTLACCOUNT is posted through the form manager only in all-accounts mode and only
            // for a real account.
            if (info != null && this.accountLinkage && this.showAllAccount && !info.m_strAccountNo.equals(allAccountKey)) {
                this.formManager.postLinkData("&CTLACCOUNT", info.m_strAccountNo);
            }
            accountSessionData(info.m_strAccountNo, false);
            if (info == null) {
                return;
            }
        }
        if (this.eventTrNames != null) {
            DataManager dataManager = this.formManager.getDataManager();
            int i = zeroValue;
            while (true) {
                String[] strArr = this.eventTrNames;
                if (i < strArr.length) {
                    dataManager.RequestData(strArr[i]);
                    i += oneValue;
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Adds the manager's account without the job-section filter and marks the list as edited, so
     * popups stop rebuilding it.
     */
    private void addAccountById(String accountNo) {
        AccntManager accntMgr = AccntManager.getInstance();
        if (accntMgr == null) {
            return;
        }
        AccountInfo info = accntMgr.getAccount(accountNo);
        if (info != null) {
            this.accountList.add(info);
            this.accountListEdited = true;
        }
    }

    /**
     * After removal the same index, now holding the next entry, is selected, or the previous one
     * if the last was removed. For example, removing index 2 of three leaves size 2, so index 1 is
     * applied.
     */
    private void removeAccountByKey(String accountKey) {
        if (this.accountList == null) {
            return;
        }
        AccountInfo argTarget = null;
        if (accountKey != null && !accountKey.equals(emptyText)) {
            int argPos = indexOfAccount(accountKey);
            if (argPos >= 0) {
                this.accountList.remove(argPos);
                if (argPos >= this.accountList.size()) {
                    argPos--;
                }
                if (argPos >= 0) {
                    argTarget = this.accountList.get(argPos);
                }
            }
        } else {
            // An empty or null key clears the whole list.
            this.accountList.clear();
        }
        this.accountListEdited = true;
        if (this.accountList.size() == 0) {
            setCaption(emptyText);
        }
        applyAccount(argTarget, true, false);
    }

    /**
     * Checks run in order: the job section must be allowed, the per-section gubun list, the
     * bank-display register types, then the wrapped and adviced flags; the first failing check
     * rejects the account.
     */
    private boolean isAccountAllowed(AccountInfo accountInfo) {
        if (accountInfo == null) {
            return false;
        }
        if (this.allowedJobSections == null) {
            return false;
        }
        String jobSect = accountInfo.m_strJobSect;
        if (!this.allowedJobSections.contains(jobSect)) {
            return false;
        }
        // The gubun test is a substring search. With "01:AB", an account in section 01 passes with
        // gubun "A" or "B" and fails with "C"; an empty code list rejects all of that section.
        if (this.accDetailTypeMap != null && this.accDetailTypeMap.size() > 0 && this.accDetailTypeMap.containsKey(jobSect)) {
            String types = this.accDetailTypeMap.get(jobSect);
            if (types.equals(emptyText)) {
                return false;
            }
            int pos = types.indexOf(accountInfo.m_strJobGubun);
            if (pos < 0) {
                return false;
            }
        }
        // In bank-display mode, register type "5" and the xorDecode type are left out.
        if (this.bankDisplay && (accountInfo.m_strRegisterType.equals(StringUtil.xorDecode("")) || accountInfo.m_strRegisterType.equals("5"))) {
            return false;
        }
        if (this.filterWrappedFlag && !accountInfo.m_strWrap.equals("1")) {
            return false;
        }
        if (this.filterAdvicedFlag && !accountInfo.m_strAdvice.equals("1")) {
            return false;
        }
        return true;
    }

    /**
     * Writes the account name, or an empty string for a null account, into the caption of the
     * control named by accnamectl; with no name set it does nothing.
     */
    private void setAccountNameCtl(AccountInfo accountInfo) {
        if (this.nameCtrlName == null) {
            return;
        }
        if (this.nameCtrlName.equals(emptyText)) {
            return;
        }
        if (this.controlManager == null) {
            return;
        }
        String sSetValue = emptyText;
        if (accountInfo != null) {
            sSetValue = accountInfo.m_strAccountName;
        }
        this.controlManager.setCtlProp(this.nameCtrlName, "caption", sSetValue);
    }

    /**
     * Copies the stored plain and encrypted passwords into the password control named by
     * accpwdctl, then fires an event on that control so it can react.
     */
    @HiddenToScript
    private void setAccountPwd(AccountInfo accountInfo) {
        if (accountInfo == null) {
            return;
        }
        if (this.pwdCtrlName == null) {
            return;
        }
        if (this.pwdCtrlName.equals(emptyText)) {
            return;
        }
        if (this.controlManager == null) {
            return;
        }
        String sSetValue = accountInfo.m_strAccountPwd;
        String sSetEnc = accountInfo.m_strAccountEncPwd;
        this.controlManager.setCtlProp(this.pwdCtrlName, "caption", sSetValue);
        this.controlManager.setCtlProp(this.pwdCtrlName, "encdata", sSetEnc);
        if (this.pwdCtrlName != null && this.formManager != null) {
            FormManager formManager = this.formManager;
            ControlManager controlManager = this.controlManager;
            formManager.fireEvent(controlManager.getFullEventCtlName(this.pwdCtrlName), TesterReceiver.xorDecode(""), emptyText, emptyText);
        }
    }

    /**
     * Does nothing when keep_pwd is off (on by default) or the all-accounts entry is shown.
     * Otherwise it updates the matching list entry and adds it to AccntManager again.
     */
    public void setAccountPwd(String pwdData, String passwdStr) {
        if (this.captionView == null) {
            return;
        }
        boolean allowPwd = ConfigUtil.getBoolean("common.keep_pwd", true);
        if (!allowPwd) {
            return;
        }
        String curAcct = this.captionView.getText().toString();
        if (this.showAllAccount && curAcct.equals(this.allAccountText)) {
            return;
        }
        AccountInfo infoItem = findAccountByNo(this.captionView.getText().toString());
        if (infoItem == null) {
            return;
        }
        if (this.accountList == null) {
            return;
        }
        AccntManager accntMgr = AccntManager.getInstance();
        for (int i = zeroValue; i < this.accountList.size(); i += oneValue) {
            AccountInfo item = this.accountList.get(i);
            if (item.m_strAccountNo.equals(infoItem.m_strAccountNo)) {
                item.m_strAccountPwd = pwdData;
                item.m_strAccountEncPwd = passwdStr;
                accntMgr.addAccount(item);
                return;
            }
        }
    }

    /**
     * With matchAll the list is rebuilt and an account chosen again, as at start-up.
     */
    public void removeAccountPwd(String accountData, boolean matchAll) {
        AccntManager accntMgr = AccntManager.getInstance();
        accntMgr.removePswdAccount(accountData);
        if (matchAll) {
            reloadAccountList();
        }
    }

    /**
     * Blanks the stored passwords on every account AccntManager holds.
     */
    public void clearPswdAllAccount() {
        AccntManager accntMgr = AccntManager.getInstance();
        int count = accntMgr.getAccountCount();
        for (int i = zeroValue; i < count; i += oneValue) {
            AccountInfo item = accntMgr.getAccount(i);
            item.m_strAccountPwd = emptyText;
            item.m_strAccountEncPwd = emptyText;
        }
    }

    /**
     * Returns -1 for no match or a register type that is not all digits.
     */
    public int getResister() {
        if (this.captionView == null) {
            return -1;
        }
        String no = this.captionView.getText().toString();
        AccountInfo info = findAccountByNo(no);
        if (info == null) {
            return -1;
        }
        if (!MVUtil.isDigit(info.m_strRegisterType)) {
            return -1;
        }
        int resister = Integer.parseInt(info.m_strRegisterType);
        return resister;
    }

    public void setBgImg(String sIndex) {
        this.styleHelper.setImage(sIndex);
        setBackground();
    }

    /**
     * Strips the xorDecode token from the argument, then returns the entry with exactly that
     * number. It matches numbers only, unlike indexOfAccount, which also matches names.
     */
    private AccountInfo findAccountByNo(String sargAccount) {
        if (this.accountList == null) {
            return null;
        }
        int argPos = zeroValue;
        while (true) {
            if (argPos < this.accountList.size()) {
                AccountInfo argTarget = this.accountList.get(argPos);
                String sAcct = sargAccount.replace(StringUtil.xorDecode(""), emptyText);
                if (!argTarget.m_strAccountNo.equals(sAcct)) {
                    argPos += oneValue;
                } else {
                    return this.accountList.get(argPos);
                }
            } else {
                return null;
            }
        }
    }

    /**
     * False when there is no caption or it matches no entry.
     */
    public boolean getIsDirect() {
        if (this.captionView == null) {
            return false;
        }
        String no = this.captionView.getText().toString();
        AccountInfo info = findAccountByNo(no);
        if (info == null) {
            return false;
        }
        return info.isDirectAccount();
    }

    /**
     * Empty text is ignored and keeps the previous amount. Other text must parse as a number
     * unless it equals the xorDecode value. For example, "1234567" with "#,###" shows prefix, a
     * space, "1,234,567" and the unit.
     */
    public void setMaxAmount(String amount) {
        if (this.maxAmountView == null) {
            return;
        }
        if (amount.length() == 0) {
            return;
        }
        this.maxAmountValue = amount;
        DecimalFormat df = new DecimalFormat(this.maxAmountFormat);
        String amount2 = amount;
        if (!amount.equals(TesterReceiver.xorDecode(""))) {
            amount2 = df.format(Double.parseDouble(amount));
        }
        // The threshold counts the raw string's characters, so "1234567890" (10 characters) uses
        // the long prefix.
        if (amount.length() >= 10) {
            this.maxAmountView.setText(this.maxAmountLongPrefix + " " + amount2 + this.maxAmountUnit);
        } else {
            this.maxAmountView.setText(this.maxAmountPrefix + " " + amount2 + this.maxAmountUnit);
        }
    }

    /**
     * Shows the bare title at once. Once an amount has been stored, setMaxAmount then redraws the
     * full line over it.
     */
    public void setMaxAmountTitle(String title) {
        if (this.maxAmountView == null) {
            return;
        }
        this.maxAmountPrefix = title;
        this.maxAmountView.setText(this.maxAmountPrefix);
        setMaxAmount(this.maxAmountValue);
    }

    public void setMaxAmountUnit(String unit) {
        this.maxAmountUnit = unit;
        setMaxAmount(this.maxAmountValue);
    }

    /**
     * The input must be an integer string. A count of 2 gives "#,###." followed by the xorDecode
     * digit pattern twice, and 0 or less goes back to "#,###".
     */
    public void setMaxAmountDecimalCount(String dpNum) {
        int dpCount = Integer.parseInt(dpNum);
        if (dpCount > 0) {
            this.maxAmountFormat = "#,###.";
            for (int i = zeroValue; i < dpCount; i += oneValue) {
                this.maxAmountFormat += StringUtil.xorDecode("");
            }
        } else {
            this.maxAmountFormat = "#,###";
        }
        setMaxAmount(this.maxAmountValue);
    }

    /**
     * The list is changed in place, so popups see the removal without a rebuild, and the first
     * remaining entry is applied.
     */
    public void removeDirectAccount() {
        this.accountListDirty = true;
        for (int i = zeroValue; i < this.accountList.size(); i += oneValue) {
            if (this.accountList.get(i).isDirectAccount()) {
                this.accountList.remove(i);
                // Stepping back re-checks the index that the next entry shifted into, so two
                // direct accounts in a row are both removed.
                i--;
            }
        }
        if (this.accountList.size() > 0) {
            applyAccount(this.accountList.get(zeroValue), true, false);
        }
    }

    /**
     * The first message returns the index of an exact account number, or "-1". The second returns
     * the number at a given index, or an empty string. Other names give null.
     */
    @Override
    public String procMessage(String msgName, String param, Object ptrObj) {
        if (msgName.equalsIgnoreCase(TesterReceiver.xorDecode(""))) {
            for (int i = zeroValue; i < this.accountList.size(); i += oneValue) {
                if (this.accountList.get(i).m_strAccountNo.equals(param)) {
                    return String.valueOf(i);
                }
            }
            return "-1";
        } else if (msgName.equalsIgnoreCase(StringUtil.xorDecode(""))) {
            if (param == null) {
                return emptyText;
            }
            int currIdx = Integer.parseInt(param);
            if (currIdx >= 0 && currIdx < this.accountList.size()) {
                String valueStr = this.accountList.get(currIdx).m_strAccountNo;
                return valueStr;
            }
            return emptyText;
        } else {
            return null;
        }
    }

    /**
     * Runs once per control class, from a JSON description. It resolves the class, registers its
     * script properties and events with scriptFrame, and fills the static maps that every instance
     * uses. Errors are printed and end registration.
     */
    public static void loadFunction(ScriptObject scriptFrame, JSONObject jsonItem) {
        try {
            int rebaseId = jsonItem.getInt(StringUtil.xorDecode(""));
            String ctlClass = jsonItem.getString("name");
            Object rebaseClass = jsonItem.get(TesterReceiver.xorDecode(""));
            String rebaseName = emptyText;
            Class<?> clsFunc = null;
            // Candidate class names are tried in order and the first that loads is used. If none
            // loads, clsFunc stays null and the first method lookup throws into the outer catch.
            if (rebaseClass instanceof JSONArray) {
                String rebasePath = jsonItem.getString(StringUtil.xorDecode(""));
                JSONArray pathList = (JSONArray) rebaseClass;
                int i = zeroValue;
                while (true) {
                    if (i < pathList.length()) {
                        rebaseName = pathList.getString(i);
                        try {
                            clsFunc = Class.forName(rebasePath + TesterReceiver.xorDecode("") + rebaseName);
                            break;
                        } catch (Exception e) {
                            i += oneValue;
                        }
                    } else {
                        break;
                    }
                }
            } else if (!(rebaseClass instanceof String)) {
                throw new IllegalArgumentException(StringUtil.xorDecode(""));
            } else {
                String rebasePath2 = jsonItem.getString(StringUtil.xorDecode(""));
                rebaseName = (String) rebaseClass;
                clsFunc = Class.forName(rebasePath2 + TesterReceiver.xorDecode("") + rebaseName);
            }
            JSONArray fnList = jsonItem.optJSONArray(TesterReceiver.xorDecode(""));
            JSONArray stEvts = jsonItem.optJSONArray(StringUtil.xorDecode(""));
            // First pass: the count given to beginRegMetaExtObject is one for each get flag, one
            // for each set flag, plus the number of events.
            int nMethodCount = zeroValue;
            if (fnList != null) {
                for (int i2 = zeroValue; i2 < fnList.length(); i2 += oneValue) {
                    JSONObject fnObj = fnList.getJSONObject(i2);
                    boolean hasGet = fnObj.optBoolean(TesterReceiver.xorDecode(""), false);
                    boolean hasSet = fnObj.optBoolean(StringUtil.xorDecode(""), false);
                    if (hasGet) {
                        nMethodCount += oneValue;
                    }
                    if (hasSet) {
                        nMethodCount += oneValue;
                    }
                }
            }
            int nEvtCount = stEvts != null ? nMethodCount + stEvts.length() : nMethodCount;
            scriptFrame.beginRegMetaExtObject(rebaseId, ctlClass, nEvtCount);
            if (fnList != null) {
                int i3 = zeroValue;
                while (i3 < fnList.length()) {
                    JSONObject fnObj2 = fnList.getJSONObject(i3);
                    String fnName = fnObj2.getString(TesterReceiver.xorDecode(""));
                    boolean hasGet2 = fnObj2.optBoolean(StringUtil.xorDecode(""), false);
                    boolean hasSet2 = fnObj2.optBoolean(TesterReceiver.xorDecode(""), false);
                    String sGetArgTypes = StringUtil.xorDecode("");
                    String sSetArgTypes = TesterReceiver.xorDecode("");
                    String getterName;
                    // The getter map is keyed by property name; the method takes no arguments. The
                    // setter takes one String. A later registration with the same name replaces
                    // the earlier one.
                    if (hasGet2) {
                        getterName = StringUtil.xorDecode("") + fnName;
                        getterMethodMap.put(fnName, clsFunc.getMethod(getterName, new Class[0]));
                        sGetArgTypes = emptyText;
                    } else {
                        getterName = null;
                    }
                    String setterName;
                    if (hasSet2) {
                        setterName = TesterReceiver.xorDecode("") + fnName;
                        setterMethodMap.put(fnName, clsFunc.getMethod(setterName, String.class));
                        sSetArgTypes = emptyText;
                    } else {
                        setterName = null;
                    }
                    i3 += oneValue;
                    scriptFrame.addRegMetaExtObject(rebaseId, fnName, clsFunc, getterName, setterName, sGetArgTypes, sSetArgTypes, true);
                }
            }
            // Events are registered with no getter or setter, with their argument types and flag
            // taken from the JSON.
            if (stEvts != null) {
                for (int i4 = zeroValue; i4 < stEvts.length(); i4 += oneValue) {
                    JSONObject evtObj = stEvts.getJSONObject(i4);
                    String evtName = evtObj.getString(StringUtil.xorDecode(""));
                    String sEvtGetArgTypes = evtObj.getString(TesterReceiver.xorDecode(""));
                    String sEvtSetArgTypes = evtObj.getString(StringUtil.xorDecode(""));
                    boolean bEvtEir = evtObj.getBoolean(TesterReceiver.xorDecode(""));
                    scriptFrame.addRegMetaExtObject(rebaseId, evtName, clsFunc, null, null, sEvtGetArgTypes, sEvtSetArgTypes, bEvtEir);
                }
            }
            scriptFrame.endRegMetaExtObject(rebaseId);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void onThemeChanged() {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (this.listPopup != null) {
            this.listPopup = null;
        }
        if (this.actionSheet != null) {
            this.actionSheet = null;
        }
    }

    @Override
    public void changeLayoutProps(int aMode) {
        this.layout.changeLayoutProps(aMode);
    }

    /**
     * Resizes only when the layout is set to auto-resize, using the new parent width and height
     * for the current screen type.
     */
    @Override
    public void onChangeParentSize(int oldW, int oldH, int w, int h) {
        if (!this.layout.isAutoResize()) {
            return;
        }
        this.layout.setAutoResizeRect(this, this.formManager.getScreenType(), w, h);
    }

    /**
     * Slot 0 fills the landscape rectangle and slot 1 the portrait one, as left, top, right and
     * bottom.
     */
    @Override
    public boolean getLayoutInfo(Rect rectLand, Rect rectPort) {
        if (rectLand == null || rectPort == null) {
            return false;
        }
        rectLand.set(this.layout.m_nLeft[zeroValue], this.layout.m_nTop[zeroValue], this.layout.m_nLeft[zeroValue] + this.layout.m_nWidth[zeroValue], this.layout.m_nTop[zeroValue] + this.layout.m_nHeight[zeroValue]);
        rectPort.set(this.layout.m_nLeft[oneValue], this.layout.m_nTop[oneValue], this.layout.m_nLeft[oneValue] + this.layout.m_nWidth[oneValue], this.layout.m_nTop[oneValue] + this.layout.m_nHeight[oneValue]);
        return true;
    }

    @Override
    public void setShimmerVisible(boolean bShow) {
    }

    @Override
    public void offsetLayout(boolean ori, boolean fix, boolean center, int offset) {
        if (this.layout == null) {
            return;
        }
        this.layout.offsetLayout(ori, fix, center, offset);
    }

    /**
     * Sums the per-character widths from the paint; the running total is truncated to an int at
     * each step. For example, two widths of 10.6 give 20 rather than 21. Empty or null text gives
     * 0.
     */
    private int measureTextWidth(TextView textView, String szBuffer) {
        if (szBuffer != null && szBuffer.length() > 0) {
            int nRet = zeroValue;
            int nChar = szBuffer.length();
            float[] aryChar = new float[nChar];
            textView.getPaint().getTextWidths(szBuffer, aryChar);
            for (float v : aryChar) {
                nRet = (int) (nRet + v);
            }
            return nRet;
        }
        return zeroValue;
    }

    /**
     * Any open popup of the same kind is closed first, so at most one of each exists. Modes other
     * than 0 and 1 open nothing.
     */
    public void setDropDownList(View anchor) {
        if (this.displayMode == 0) {
            if (this.actionSheet != null) {
                this.actionSheet.dismiss();
                this.actionSheet = null;
            }
            this.actionSheet = new ActionSheet(getContext(), this);
            this.actionSheet.showPopup(this, zeroValue, zeroValue);
        } else if (this.displayMode == oneValue) {
            if (this.listPopup != null) {
                this.listPopup.dismiss();
                this.listPopup = null;
            }
            this.listPopup = new AccountListPopup(getContext(), this);
            // The automatic width is the screen width minus twice the control's left edge, but
            // never less than the control's own width. For example, 1080 - 2 * 40 = 1000.
            int popupWidth = this.popupOffsetX;
            if (popupWidth <= 0) {
                int[] points = new int[twoValue];
                getLocationOnScreen(points);
                WindowManager wm = (WindowManager) getContext().getSystemService(TesterReceiver.xorDecode(""));
                popupWidth = Math.max(wm.getDefaultDisplay().getWidth() - (points[zeroValue] * twoValue), this.layout.getPos(twoValue));
            }
            this.listPopup.showPopup(this, popupWidth, fourValue);
        }
    }

    /**
     * Applies when any of the four values is 0 or more, scaling left and right with getX and top
     * and bottom with getY.
     */
    private void setAccountPadding() {
        if (this.paddingLeft >= 0 || this.paddingTop >= 0 || this.paddingRight >= 0 || this.paddingBottom >= 0) {
            int left = Util.getX(this.paddingLeft);
            int top = Util.getY(this.paddingTop);
            int right = Util.getX(this.paddingRight);
            int bottom = Util.getY(this.paddingBottom);
            setPadding(left, top, right, bottom);
        }
    }

    /**
     * The action sheet uses the configurable base height; the list popup uses a fixed 42, both
     * unscaled.
     */
    private int getListRowHeight() {
        if (this.displayMode == 0) {
            return listRowHeightBase;
        }
        return 42;
    }

    /**
     * Every account AccntManager holds, not filtered, joined as "number:jobName" with the
     * xorDecode separator after each.
     */
    public String getJobNameList() {
        AccntManager accntMgr = AccntManager.getInstance();
        String result = emptyText;
        if (accntMgr == null) {
            return emptyText;
        }
        int count = accntMgr.getAccountCount();
        for (int i = zeroValue; i < count; i += oneValue) {
            AccountInfo info = new AccountInfo(accntMgr.getAccount(i));
            result = result + info.m_strAccountNo + ":" + info.m_strJobName + StringUtil.xorDecode("");
        }
        return result;
    }

    public String getJobSect() {
        if (AccntManager.getInstance() == null) {
            return emptyText;
        }
        AccountInfo info = findAccountByNo(this.captionView.getText().toString());
        if (info == null) {
            return emptyText;
        }
        return info.m_strJobSect;
    }

    /**
     * The caption's account number formatted by ConfigUtil with its aopn value; an empty string
     * when nothing matches.
     */
    public String getCaptionWithHyphen() {
        if (AccntManager.getInstance() == null) {
            return emptyText;
        }
        AccountInfo info = findAccountByNo(this.captionView.getText().toString());
        if (info == null) {
            return emptyText;
        }
        return ConfigUtil.getformattedaccountno(info.m_strAccountNo, info.m_strAopn);
    }

    public void addAccount(String accountNo) {
        addAccountById(accountNo);
    }

    /**
     * Marks the list as edited so popups don't refill it; setCaption then finds no entries and
     * clears the three texts.
     */
    public void clear() {
        this.accountList.clear();
        this.accountListEdited = true;
        setCaption(emptyText);
    }

    /**
     * Opens the popup for the current mode without the enabled check or the list-mode event used
     * by onClick.
     */
    public void openDropdown() {
        if (this.accountList.size() <= 0) {
            return;
        }
        setDropDownList(this);
    }

    /**
     * The second calcResize argument selects the axis: 1 for horizontal sizes and 0 for vertical
     * ones, as used throughout this control.
     */
    public static int setRatioX(int value) {
        return Util.calcResize(value, 1);
    }

    public static int setRatioY(int value) {
        return Util.calcResize(value, 0);
    }

    /**
     * Nothing is drawn at zero size. The icon is painted after the superclass, above the
     * background.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        drawButtonImage(canvas);
    }

    /**
     * Picks the image for the current state. When disabled, a variant from Util.getImageName is
     * used, or the normal image at alpha 127 if none exists. When selected, the selected variant
     * is used if present.
     */
    private void drawButtonImage(Canvas canvas) {
        if (TextUtils.isEmpty(this.iconName)) {
            return;
        }
        Drawable buttonImage = ResourceManager.getSingleImage(this.iconName);
        if (!isEnabled()) {
            Drawable disabledImage = ResourceManager.getSingleImageTest(Util.getImageName(this.iconName, TesterReceiver.xorDecode("")), false);
            if (disabledImage == null && buttonImage != null) {
                buttonImage.setAlpha(127);
                disabledImage = buttonImage;
            }
            if (disabledImage != null) {
                buttonImage = disabledImage;
            }
        } else if (isSelected()) {
            Drawable selectedImage = ResourceManager.getSingleImage(Util.getImageName(this.iconName, ""));
            if (selectedImage != null) {
                buttonImage = selectedImage;
            }
        }
        if (buttonImage == null) {
            return;
        }
        canvas.save();
        // Shifting by the scroll offset keeps the icon fixed in the control while content scrolls.
        canvas.translate(getScrollX(), getScrollY());
        int orgWidth = buttonImage.getIntrinsicWidth();
        int orgHeight = buttonImage.getIntrinsicHeight();
        int definedWidth = orgWidth;
        int definedHeight = orgHeight;
        // Right-aligned inside the right padding and centred vertically between top and bottom
        // padding. For example, height 100, no padding and a 24-pixel image give y = (100 - 24) /
        // 2 = 38.
        int x = (getWidth() - definedWidth) - Util.getX(this.paddingRight);
        int y = (getHeight() - Util.getY(this.paddingTop)) - Util.getY(this.paddingBottom);
        int y2 = Util.getY(this.paddingTop) + ((y - definedHeight) / twoValue);
        buttonImage.setBounds(x, y2, x + definedWidth, y2 + definedHeight);
        buttonImage.draw(canvas);
        canvas.restore();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (this.captionView != null) {
            this.captionView.setSelected(this.enabledFlag);
        }
        if (this.detailView != null) {
            this.detailView.setSelected(this.enabledFlag);
        }
        if (this.maxAmountView != null) {
            this.maxAmountView.setSelected(this.enabledFlag);
        }
    }

    /**
     * Seeds styleHelper with the built-in image and the normal, over and down colours; later
     * ctl_set_* calls override single entries.
     */
    private void applyStateColors() {
        this.styleHelper.setImage(this.backgroundImage);
        this.styleHelper.setStroke(StyleHelper.STATE.N, this.strokeNormal);
        this.styleHelper.setStroke(StyleHelper.STATE.O, this.strokeOver);
        this.styleHelper.setStroke(StyleHelper.STATE.D, this.strokeDown);
        this.styleHelper.setSolid(StyleHelper.STATE.N, this.bgColorNormal);
        this.styleHelper.setSolid(StyleHelper.STATE.O, this.bgColorOver);
        this.styleHelper.setSolid(StyleHelper.STATE.D, this.bgColorDown);
        this.styleHelper.setFgColor(StyleHelper.STATE.N, this.fgColor);
        this.styleHelper.setFgColor(StyleHelper.STATE.O, this.fgColorOver);
        this.styleHelper.setFgColor(StyleHelper.STATE.D, this.fgColorDown);
    }

    /**
     * The first matching state wins in a StateListDrawable: selected uses the over drawable,
     * disabled the down drawable, and anything else normal. A missing over drawable falls back to
     * normal; a missing down drawable becomes the normal one at alpha 127.
     */
    private void setBackground() {
        if (!this.bgReady) {
            return;
        }
        Drawable nDraw = this.styleHelper.getDrawable(this.useBgColor, StyleHelper.STATE.N);
        Drawable oDraw = this.styleHelper.getDrawable(this.useBgColor, StyleHelper.STATE.O);
        Drawable dDraw = this.styleHelper.getDrawable(this.useBgColor, StyleHelper.STATE.D);
        // With tap animation and colour backgrounds on, the selected look is the normal one, so
        // only the scale animation shows the press.
        if (this.animateTap && this.useBgColor) {
            oDraw = nDraw;
        }
        if (nDraw == null) {
            return;
        }
        if (oDraw == null) {
            oDraw = nDraw;
        }
        if (dDraw == null) {
            nDraw.setAlpha(127);
            dDraw = nDraw;
        }
        // The order of states matters: a disabled control that is also selected still gets the
        // over drawable.
        StateListDrawable bgDraws = new StateListDrawable();
        bgDraws.addState(new int[]{android.R.attr.state_selected}, oDraw);
        bgDraws.addState(new int[]{-android.R.attr.state_enabled}, dDraw);
        bgDraws.addState(new int[0], nDraw);
        setBackgroundDrawable(bgDraws);
        setAccountPadding();
    }

    /**
     * Same state order as the background: selected uses the over colour, disabled the down colour,
     * otherwise normal.
     */
    private void setTextColor() {
        if (!this.bgReady) {
            return;
        }
        ColorStateList colorStates = new ColorStateList(new int[][]{new int[]{android.R.attr.state_selected}, new int[]{-android.R.attr.state_enabled}, new int[0]}, new int[]{this.styleHelper.getFgColor(StyleHelper.STATE.O), this.styleHelper.getFgColor(StyleHelper.STATE.D), this.styleHelper.getFgColor(StyleHelper.STATE.N)});
        if (this.captionView != null) {
            this.captionView.setTextColor(colorStates);
        }
        if (this.detailView != null) {
            this.detailView.setTextColor(colorStates);
        }
        if (this.maxAmountView != null) {
            this.maxAmountView.setSelected(this.enabledFlag);
        }
    }

    /**
     * Makes the view at least as wide as the given text measures.
     */
    private void setMinWidth(TextView textView, String value) {
        textView.setMinimumWidth(measureTextWidth(textView, value));
    }

    /**
     * Closes and forgets both popups; used when the layout mode changes.
     */
    private void dismissPopups() {
        if (this.listPopup != null) {
            this.listPopup.dismiss();
            this.listPopup = null;
        }
        if (this.actionSheet != null) {
            this.actionSheet.dismiss();
            this.actionSheet = null;
        }
    }
}
