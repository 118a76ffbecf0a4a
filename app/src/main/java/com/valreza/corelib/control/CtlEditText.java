package com.valreza.corelib.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valreza.corelib.baseintrf.BaseActivity;
import com.valreza.corelib.control.common.FontStyle;
import com.valreza.corelib.control.common.StyleHelper;
import com.valreza.corelib.control.grid.GridDataCell;
import com.valreza.corelib.control.grid.GridInfoDefault;
import com.valreza.corelib.data.DataManager;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.component.LCCListCell;
import com.valreza.corelib.net.http.AsyncHttpResponseEvent;
import com.valreza.corelib.security.KeySecManager;
import com.valreza.corelib.security.SecDataListener;
import com.valreza.corelib.security.SecManager;
import com.valreza.corelib.shared.Default;
import com.valreza.corelib.shared.InterestManager.data.InterestFieldCategory;
import com.valreza.corelib.shared.LinkData;
import com.valreza.corelib.util.CtlCommon;
import com.valreza.corelib.util.CtlStateColor;
import com.valreza.corelib.util.CtlStateDrawable;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.baseintrf.ICtlGridDescription;
import com.lanvatix.engine.data.FieldData;
import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.form.ScriptObject;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.shared.data.UpdateDataInfo;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class CtlEditText extends EditText implements ICtlBase, ICtlGridDescription, SecDataListener {

	/**
	 * Values for certTitleType; hideKeypadNow passes false to hideTransKeyCtlView only when the
	 * type is DEFINE_TITLETYPE_INPUT, and true for the other two.
	 */
	public static final int DEFINE_TITLETYPE_NONE = 0;
	public static final int DEFINE_TITLETYPE_TITLE = 1;
	public static final int DEFINE_TITLETYPE_INPUT = 2;

	/**
	 * Shared by every instance and keyed by the bare script property name. loadFunction fills both
	 * maps once per class registration, and setPropMethod and invokePropGetter dispatch through
	 * them by reflection. A setter key with no entry is silently ignored, and a missing getter key
	 * ends in the catch of invokePropGetter with an empty result.
	 */
	static Map<String, Method> propSetters = new HashMap<String, Method>();
	static Map<String, Method> propGetters = new HashMap<String, Method>();

	/**
	 * Holds per-orientation position, size, margin and visibility; getParams, setLayout,
	 * getLayoutInfo and the position accessors all read or change it, with index 0 and 1 selecting
	 * the two screen types.
	 */
	private LAYOUT layout;

	private String ctlName = "";
	private int fontType = 0;
	private int fontSize = 0;
	private FontStyle fontStyle = new FontStyle();
	private boolean enabled = true;

	private String descPrefix = "";
	private String descSuffix = "";
	/** 입력키패드 타입 */
	private int MODE_NORMAL = 0, MODE_SECURE_1 = 1, MODE_SECURE_2 = 2, MODE_PASSWORD = 3;

	private int minLength = 0;
	private int maxLength = 50;
	/**
	 * One of the MODE_ values, set only by setPassword. MODE_SECURE_1 and MODE_SECURE_2 route the
	 * keypad to KeySecManager, make the text watcher skip its work and make exports prefer
	 * encData.
	 */
	private int inputMode = MODE_NORMAL;
	private boolean multiLine = false;
	/**
	 * Set by setIMEType: 0, 1 and 2 choose the system input type, 3 makes both touch handlers hide
	 * the keypad and stop, and in secure modes it picks the argument set passed to
	 * showTransKeyEditForm.
	 */
	private int imeType = 0;
	private int vertGravity = Gravity.CENTER_VERTICAL;
	private int horzGravity = Gravity.LEFT;
	private boolean clearButtonEnabled = true;
	/**
	 * Null means plain text. When m_isNumber is set, fieldData.strData holds the bare number and
	 * the view shows the masked form, so the watcher and setCaption strip and reapply the mask on
	 * every change.
	 */
	private MaskInfo maskInfo;
	private boolean saveCheckPwd = false;
	private boolean useEncInput = false;
	private boolean isMultiByte = false;
	/**
	 * Encrypted result from the secure keypad. setCaption clears it whenever the caption is empty,
	 * and updateInputData sends it instead of the plain value when it is non-empty in a secure
	 * mode.
	 */
	private String encData = "";
	private String certName = null;
	private String certDn;
	private int paddingLeft = Util.getX(16), paddingTop = 0, paddingRight = Util.getX(16), paddingBottom = 0;
	/**
	 * Snapshot of fieldData.strData taken when focus is gained; the commit branch of the watcher
	 * compares against it, and a null snapshot always counts as a change.
	 */
	private String originalText;

	// 넷플릭스 입력 안내용
	private boolean needLetter = false;
	private boolean needDigit = false;
	private boolean needSpecial = false;
	private boolean useNetflixIcon = false;
	private String guideText = "";
	private Drawable netflixIcon1;
	private Drawable netflixIcon2;
	private Drawable clearIcon;
	private Drawable voiceIcon;
	private Paint textPaint;

	/**
	 * setFgAlpha clamps any value outside 0..255 to 255, and setBackground uses half of it to dim
	 * the disabled-state fallback drawable.
	 */
	private int fgAlpha = 0xff; // 기본값 0xff : 투명도 제거

	private TRInfo importTr = null;
	private TRInfo exportTr = null;
	private TRInfo realTr = null;
	private FormManager formManager;
	private ControlManager controlManager;

	private FieldData fieldData = null;
	/**
	 * Raised by onFocusChanged just before it writes the stored value back into the view on focus
	 * loss, so the watcher treats that one text change as the commit of the edit rather than as
	 * typing.
	 */
	private boolean focusLostPending = false;
	/**
	 * Set only in initAfterCreate. Until then setBackground, setTextColor, onFocusChanged and the
	 * text watcher return without doing anything, which is why setupView's style calls have no
	 * visible effect by themselves.
	 */
	private boolean initialized = false;
	private boolean dataChanged = false;
	/**
	 * Raised around programmatic text updates; while it is set the watcher skips all work, which
	 * prevents the nested onTextChanged calls that setText would otherwise trigger from re-masking
	 * or firing events.
	 */
	private boolean settingText = false;
	private boolean autoFontSize = false;
	private BaseActivity activity = null;
	private String bgImage = "ctl_btn_textinput1_n.9.png";
	private String highlightImage = "";
	private String hintCaption = "";
	private boolean speech = false;

	private FrameLayout overlayLayout = null;
	private boolean preventClick = true;
	private String hash = null;
	private String accountCtl = "";
	private ICtlBase.OnChangeGridDataListener gridDataListener = null;
	private ViewGroup.MarginLayoutParams cachedParams;
	private boolean afterCreated = false;
	private boolean quickSetting = false;
	private byte[] secureKey = null;

	private boolean autoDone = false;
	private int certTitleType = DEFINE_TITLETYPE_NONE;

	private boolean useBgColor;

	private boolean keypadShown = false;

	private StyleHelper styleHelper = new StyleHelper();

	private int defaultTextColor = ResourceManager.getColor(6);
	private int focusTextColor = ResourceManager.getColor(6);
	private int disabledTextColor = ResourceManager.getColor(7);

	private int bgNormalColor = ResourceManager.getColor(16);
	private int bgFocusColor = ResourceManager.getColor(16);
	private int bgDisabledColor = ResourceManager.getColor(14);

	private int borderNormalColor = ResourceManager.getColor(16);
	private int borderFocusColor = ResourceManager.getColor(6);
	private int borderDisabledColor = ResourceManager.getColor(18);

	private int hintColor = ResourceManager.getColor(8);
	private int hintColorDisabled = ResourceManager.getColor(7);
	public String m_sCompletAction = "";
	/**
	 * Starts true; when found false the watcher drops exactly one change and resets it to true.
	 */
	private boolean ignoreTextChange = true;
	/**
	 * Total text height recorded on click and updated by the watcher, so a multi-line edit can
	 * report how much its text grew or shrank.
	 */
	private int lastLineHeight;
	private boolean useSelectAll = true;

	/**
	 * List cell hosting this editor, held weakly; the commit branch notifies it only while the
	 * reference still resolves.
	 */
	public WeakReference<LCCListCell> __templetCell;

	/**
	 * Only onTextChanged does work; the other two callbacks are required by the interface and are
	 * empty.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (!ignoreTextChange) {
				ignoreTextChange = true;
				return;
			}

			// Typing is handled only when the control belongs to a form, is initialized, is not
			// being updated programmatically and is not in a secure mode; secure input arrives
			// through onSecChangedData instead.
			if (formManager != null && initialized && !settingText && inputMode != MODE_SECURE_1 && inputMode != MODE_SECURE_2) {
				// speech 설정일 떄 음성 아이콘을 사용한다
				if (speech) {
					if (s.toString().trim().equals("")) {
						setIcon(voiceIcon);
					} else {
						if (useNetflixIcon) {
							setIcon(netflixIcon1);
						} else {
							setIcon(clearIcon);

						}
					}
				} else if (clearButtonEnabled && initialized && !settingText && !useNetflixIcon && isFocused()) {
					setIcon(clearIcon);
				} else {
					if (useNetflixIcon) {
						setIcon(netflixIcon1);
					} else {
						setIcon(null);

					}
				}

				// Two branches: ordinary typing updates fieldData and re-renders the mask, while
				// the branch below runs once for the write-back that onFocusChanged performs on
				// focus loss and acts as the commit.
				if (!focusLostPending) {
					// For a number mask the mask and spaces are stripped and the digits normalized
					// in display mode, which keeps a trailing dot so typing a decimal point is not
					// erased mid-entry; for example "0012." becomes "12.".
					if (maskInfo != null && maskInfo.m_isNumber) {
						String tmpStr = maskInfo.getRemoveMaskData(s.toString());
						tmpStr = tmpStr.replace(" ", "");

						fieldData.strData = getValidNumberData(tmpStr, true);
						// setText below re-enters this watcher, and settingText makes that nested
						// call return at the guard instead of masking again.
						settingText = true;
						try {
							// 포커스를 가지므로 Mask Without Fix 가 필요하다
							String strTmp = maskInfo.getNumberMaskDataWithoutFix(fieldData.strData);
							int leng = fieldData.strData.length();
							int numberLength = strTmp.length();
							// The re-masked text is written only while the digit count fits
							// maxLength; otherwise the view keeps its current text even though
							// fieldData already holds the new digits.
							if (maxLength >= leng) {
								setText(strTmp);
								setSelection(strTmp.length());
							}
						} catch (Exception e) {
							e.printStackTrace();
							setText(fieldData.strData);
							setSelection(fieldData.strData.length());
						}
						settingText = false;
					} else {
						// Without a number mask the text is cut to maxLength characters. This
						// setText is not guarded by settingText, so it re-enters the watcher,
						// which stores the shortened text and fires its own event before this call
						// reads it back.
						if (s.length() > maxLength) {
							setText(s.subSequence(0, maxLength));
							setSelection(getText().length());
							fieldData.strData = getText().toString();
						} else {
							fieldData.strData = s.toString();
						}
					}

					// The payload wraps the current value between two decoded fragments and is
					// sent with the control's full event name on every keystroke.
					String str = CtlTableCell.decodeString("") + fieldData.strData + InterestFieldCategory.unscrambleString("");

					if (controlManager != null) {
						formManager.fireEvent(controlManager.getFullEventCtlName(ctlName), CtlTableCell.decodeString(""), "", str);

						// Line height is converted with Util.getUY and multiplied by the line
						// count; when that total differs from lastLineHeight an event carries the
						// signed difference, for example 20 per line going from 1 to 3 lines gives
						// an offset of 40.
						if (multiLine) {

							int lineHeight = Util.getUY(getLineHeight());
							int lineCount = getLineCount();

							int currentHeight = lineHeight * lineCount;
							if (lastLineHeight != currentHeight) {
								int offset = currentHeight - lastLineHeight;
								lastLineHeight = currentHeight;

								formManager.fireEvent(controlManager.getFullEventCtlName(ctlName), InterestFieldCategory.unscrambleString(""), CtlTableCell.decodeString(""), String.format(InterestFieldCategory.unscrambleString(""), offset));
							}
						}
					}

				} else {
					// Commit path: setCaption re-renders the stored value in its masked form, and
					// a change is recognised when no snapshot exists or the value differs from the
					// snapshot taken at focus gain. hideKeypadNow sets dataChanged beforehand, so
					// a commit after it fires even when nothing changed.
					focusLostPending = false;
					setCaption(s.toString());
					if (originalText == null) {
						dataChanged = true;
					} else if (!fieldData.strData.equals(originalText)) {
						dataChanged = true;
					}
					if (dataChanged) {
						// The list cell is told first; then either the grid listener or a form
						// event receives the change, and the form event carries m_sCompletAction,
						// which is cleared afterwards so the next commit does not repeat it.
						if (__templetCell != null && __templetCell.get() != null) {
							LCCListCell LCCListcell = __templetCell.get();
							LCCListcell.editBoxInCellEditComplete(CtlEditText.this, m_sCompletAction);
						}

						if (gridDataListener != null) {
							gridDataListener.onChangeGridData(CtlEditText.this, "data", fieldData.strData, fieldData.bAttrValue);
						} else if (controlManager != null) {
							// update event
							formManager.fireEvent(controlManager.getFullEventCtlName(ctlName), CtlTableCell.decodeString(""), "", String.format(InterestFieldCategory.unscrambleString(""), m_sCompletAction));
							m_sCompletAction = "";
						}
						dataChanged = false;
					}
				}

				// onDraw rebuilds the guide text from the current caption, so a redraw is
				// requested after each change.
				if (useNetflixIcon) {
					invalidate();
				}
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The context must be a BaseActivity, since the cast here throws ClassCastException otherwise.
	 * setupView runs while initialized is still false, so its background and text color calls
	 * return early until initAfterCreate.
	 */
	public CtlEditText(Context context, FormManager formManager, ControlManager controlManager) {
		super(context);
		this.formManager = formManager;
		this.controlManager = controlManager;
		layout = new LAYOUT(formManager);
		fieldData = new FieldData();
		this.activity = (BaseActivity) context;

		setupView();
	}

	/**
	 * After the normal EditText drawing, the guide text is drawn in the red paint near the bottom
	 * edge; outside guide mode the text is empty and nothing visible is drawn.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = this.getWidth();
		int height = this.getHeight();

		Rect textbounds = new Rect();

		if (useNetflixIcon) {
			guideText = "";
			buildGuideText();
		} else {
			guideText = "";
		}

		textPaint.getTextBounds(guideText, 0, guideText.length(), textbounds);

		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(ResourceManager.getFontSize(fontSize - 5));

		int realWidth = textbounds.width();

		// Baseline example: height 100 gives y 96; with bounds 20 high, y_start is (96 + 20) / 2 -
		// 1 = 57, and the text is drawn at 57 * 1.6 = 91.2.
		int y = height - 4;

		float y_start = (float) (y + textbounds.height()) / (float) 2 - 1f;
		canvas.drawText(guideText, 10f, y_start * 1.6f, textPaint); // 최하단
	}

	/**
	 * Input filter that limits the resulting text by its encoded length in the given charset
	 * rather than by character count.
	 */
	class ByteLengthFilter implements InputFilter {

		protected int maxBytes;
		private String charsetName;

		public ByteLengthFilter(int maxBytes, String charsetName) {
			super();
			this.maxBytes = maxBytes;
			this.charsetName = charsetName;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

			// Builds the text as it would look after the edit: the part of dest before the
			// replaced range, the new source range, then the rest of dest.
			String srcString = new String();

			srcString += dest.subSequence(0, dstart).toString();
			srcString += source.subSequence(start, end).toString();
			srcString += dest.subSequence(dend, dest.length()).toString();

			// keep is the number of new characters that still fit. remainingBytes gives maxBytes
			// minus the extra bytes of multi-byte characters, and the characters of dest that
			// survive are subtracted. Example with maxBytes 5, dest "ab" and two inserted
			// characters of two bytes each: 6 bytes and 4 chars give 5 - 2 = 3, minus 2 surviving
			// chars leaves 1, so only the first inserted character is kept.
			int keep = remainingBytes(srcString) - (dest.length() - (dend - dstart));

			// Per the InputFilter contract an empty result rejects the insertion, null accepts the
			// source unchanged and a subsequence keeps only its first keep characters.
			if (keep <= 0) {
				return "";
			} else if (keep >= end - start) {
				return null; // keep original
			} else {
				return source.subSequence(start, start + keep);
			}
		}

		protected int remainingBytes(String targetStr) {
			int byteCount = byteLength(targetStr);
			// An empty target or an unsupported charset yields zero here, which makes keep zero or
			// negative and rejects the change; with an unsupported charset every insertion is
			// therefore refused.
			if (byteCount == 0) {
				return 0;
			}
			int oneByteCharCount = maxBytes - (byteCount - targetStr.length());
			return oneByteCharCount;
		}

		private int byteLength(String targetStr) {
			int byteCount = 0;
			try {
				byteCount = targetStr.getBytes(charsetName).length;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return 0;
			}
			return byteCount;
		}
	}

	/**
	 * Reads optional padding from the shared style JSON, then applies default styling, single-line
	 * input, the Done IME action and no-suggestion text input, and installs the watcher, the icons
	 * and all listeners.
	 */
	private void setupView() {
		String s;
		JSONObject styles = (JSONObject) Default.getInstance(getContext()).get("style");
		if (styles != null) {
			JSONObject temp = styles.optJSONObject(GridDataCell.decodeString(""));
			if (temp != null) {
				temp = temp.optJSONObject(ELEMENTS.decodeString(""));
				if (temp != null) {
					s = temp.optString("");
					if (!Util.isEmptyString(s)) {
						ArrayList<String> padArr = Util.split(s, "");
						// Each of up to four entries replaces its default only when it is all
						// digits; left and right pass 1 and top and bottom pass 0 to
						// Util.calcResize, the same pairing used by setPaddingInfo and
						// createOverlay.
						if (padArr.size() > 0 && Util.isDigit(padArr.get(0))) {
							paddingLeft = Util.calcResize(padArr.get(0), 1);
						}
						if (padArr.size() > 1 && Util.isDigit(padArr.get(1))) {
							paddingTop = Util.calcResize(padArr.get(1), 0);
						}
						if (padArr.size() > 2 && Util.isDigit(padArr.get(2))) {
							paddingRight = Util.calcResize(padArr.get(2), 1);
						}
						if (padArr.size() > 3 && Util.isDigit(padArr.get(3))) {
							paddingBottom = Util.calcResize(padArr.get(3), 0);
						}
					}
				}
			}
		}
		// 기본 스타일 적용하는 루틴
		applyStyle();
		setTypeface(ResourceManager.getFont());
		setSingleLine(true);
		setImeOptions(EditorInfo.IME_ACTION_DONE);
		setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT);
		// Touch alone does not focus the view; the ACTION_UP handler calls setShowKeypad, and
		// showKeypadNow enables touch focus and requests focus itself.
		setFocusableInTouchMode(false);
		setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		setBackground();
		setTextColor();
		setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(fontSize));
		addTextChangedListener(textWatcher);
		setHintTextColor(enabled ? hintColor : hintColorDisabled);
		setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		// setCompoundDrawables uses each drawable's existing bounds, unlike the intrinsic-bounds
		// variant, so every icon is given a square size from ICON_SIZE_1 here.
		int size = Util.getX(ICON_SIZE_1);
		clearIcon = ResourceManager.getSingleImage("ctl_btn_clear_dark_n.png", true);
		clearIcon.setBounds(0, 0, size, size);
		netflixIcon1 = ResourceManager.getSingleImage("ctl_netflix01.png", true);
		netflixIcon1.setBounds(0, 0, size, size);
		netflixIcon2 = ResourceManager.getSingleImage("ctl_netflix02.png", true);
		netflixIcon2.setBounds(0, 0, size, size);
		textPaint = new Paint();
		textPaint.setColor(Color.RED);

		voiceIcon = ResourceManager.getSingleImage("ctl_btn_title_voice_n.png", true);
		voiceIcon.setBounds(0, 0, size, size);
		// With quick setting enabled and an empty caption a long press fires a form event;
		// returning false lets the normal long-press handling continue.
		setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (quickSetting && getCaption().equals("") && controlManager != null) {
					formManager.fireEvent(controlManager.getFullEventCtlName(ctlName), GridInfoDefault.xorDecode(""), "", "");
				}
				return false;
			}
		});
		setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// For imeType 3 the keypad is hidden and the touch is passed on untouched.
				if (imeType == 3) {
					CtlCommon.hideKeypad();
					return false;
				}

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					CtlCommon.setEditActionUp(true);
					break;
				case MotionEvent.ACTION_UP:

					EditText et = (EditText) view;
					Drawable cancelIcon = null;
					// Index 2 of the compound drawables is the right-hand icon. A tap counts as an
					// icon tap when x lies within the scaled ICON_TOUCH_AREA just left of the
					// right padding, for example width 400, padding 16 and area 36 give the range
					// 348 to 384.
					if (getCompoundDrawables().length == 4) {
						cancelIcon = getCompoundDrawables()[2];
					}
					if (cancelIcon != null) {
						int width = Util.getX(ICON_TOUCH_AREA);
						int left = getWidth() - getPaddingRight() - width;
						if ((clearButtonEnabled || speech) && (event.getX() >= left && event.getX() <= (left + width))) {
							// The clear icon empties both the view and fieldData, since clearing
							// only the view would leave the old value in getCaption; the voice
							// icon instead sends message 64 with this view to the main activity.
							if (cancelIcon == clearIcon && !et.getText().toString().trim().equals("")) {
								et.setText("");
								fieldData.strData = ""; // 아이콘 지워졌는데 값이 남아서 널리 조회하면 남은 값 조회되므로
														// 정리 해준다.
								if (speech && !useNetflixIcon) {
									setIcon(voiceIcon);
								}
							} else if (cancelIcon == voiceIcon) {// speak
								Util.getMainActivity().sendMessage(64, 0, 0, view);
							}
						}
					}
					// Every ACTION_UP, including an icon tap, asks for the keypad; the request is
					// posted, so it runs after this touch has been handled.
					setShowKeypad(true);
					break;
				}
				// Returning false lets EditText still process the touch for cursor placement.
				return false;
			}

		});
		setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done records "ACTION_DONE" as the completion action before hiding the keypad;
				// the focus loss that follows runs the commit, which sends that action along with
				// the change.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					m_sCompletAction = "ACTION_DONE";
					setShowKeypad(false);
					return true;
				}
				return false;
			}
		});

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (formManager != null && controlManager != null && ctlName != null) {

					// A click records the current text height as the baseline for the multi-line
					// offset events in the watcher, then fires the click event.
					int lineHeight = Util.getUY(getLineHeight());
					int lineCount = getLineCount();
					lastLineHeight = lineHeight * lineCount;
					formManager.fireEvent(
							controlManager.getFullEventCtlName(ctlName),
							AsyncHttpResponseEvent.xorDecodeString(""), "", "");
				}
			}
		});
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// In normal and password modes a Back press while the keypad is up is consumed and goes
		// through hideKeypadNow, so focus is cleared and the edit is committed; in secure modes
		// Back reaches the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && (inputMode == MODE_NORMAL || inputMode == MODE_PASSWORD)) {

			setShowKeypad(false);

			return true;
		}

		return super.onKeyPreIme(keyCode, event);

	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// Focus changes before initAfterCreate, such as its own clearFocus call, are ignored.
		if (!initialized) {
			return;
		}
		if (focused) {
			// Focus gain hides the hint and snapshots the stored value for the later change check.
			setHint("");
			if (fieldData != null) {
				if (fieldData.strData != null) {
					originalText = fieldData.strData;
				}
			}

			// Only non-secure modes switch to the editable form: with a number mask the masked
			// text is written, otherwise non-empty data is written as is. These writes run with
			// settingText off, so the watcher treats them as typing and, for a number mask,
			// re-renders without fixed parts.
			if (inputMode == MODE_NORMAL || inputMode == MODE_PASSWORD) {

				if (fieldData != null) {
					if (fieldData.strData != null) {
						if (maskInfo != null && maskInfo.m_isNumber) {
							if (maskInfo.suffix == null && maskInfo.prefix == null) {
								setText(getMaskedText());
							} else if (maskInfo.prefix != null && maskInfo.suffix == null) {
								getMaskedText().replace(maskInfo.prefix, "");
								setText(getMaskedText());
							} else if (maskInfo.prefix == null && maskInfo.suffix != null) {
								getMaskedText().replace(maskInfo.suffix, "");
								setText(getMaskedText());
							} else {
								getMaskedText().replace(maskInfo.prefix, "");
								getMaskedText().replace(maskInfo.suffix, "");
								setText(getMaskedText());
							}
						} else {
							if (!fieldData.strData.equals("")) {
								setText(fieldData.strData);
							}
						}
					}
				}

				if (clearButtonEnabled && initialized) {
					if (!useNetflixIcon) {
						setIcon(clearIcon);
					} else {
						setIcon(netflixIcon1);

					}
				}

				// The real length filter is applied only while focused; settingText keeps the
				// watcher out of the filter change.
				if (fieldData != null) {
					if (fieldData.strData != null) {
						settingText = true;
						setMaxLength(true);
						settingText = false;
						if (getText().toString().equals("")) {
							setText("");
						}
						if (speech && fieldData.strData.equals("")) {
							setIcon(voiceIcon);
						}
					}
				}
			}
		} else if (!focused) // focus out
		{
			setHint(hintCaption);
			setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(fontSize));
			setFocusableInTouchMode(false);
			focusLostPending = true;
			setMaxLength(false);
			if (fieldData != null) {
				if (fieldData.strData != null) {
					setText(fieldData.strData);
				}
			}
			// The parent layout's focus is cleared too, so focus does not pass on to another
			// child.
			if (controlManager != null && controlManager.getViewLayout() != null) {
				controlManager.getViewLayout().clearFocus();
			}
			// After focus loss the voice icon shows only for an empty field with speech on, a
			// guide icon for non-empty text in guide mode, and no icon otherwise.
			if (speech) {
				Drawable voice = null;
				if (getText().toString().trim().equals("")) {
					voice = voiceIcon;
				} else {
					if (useNetflixIcon) {
						voice = netflixIcon1;
					}
				}
				setIcon(voice);
			} else {
				setIcon(null);
			}

		}
		// Reapplied on every focus change because the hint font and the text font differ, and
		// which one applies depends on focus.
		setTypeface();
	}

	@Override
	public boolean onFilterTouchEventForSecurity(MotionEvent event) {
		return super.onFilterTouchEventForSecurity(event);
	}

	// ///////////////////////////////////////////////////////
	// interface ICtlBase

	public static void loadFunction(ScriptObject scriptObject, JSONObject json) {
		// Registers a control class's script metadata: it resolves the class, counts its
		// properties, then calls begin, one add per method or property, and end on the
		// ScriptObject. Any exception is printed and the remaining steps are skipped.
		try {
			int formObjectid = json.getInt(GridDataCell.decodeString(""));
			String className = json.getString("name");
			Object objName = json.get(ELEMENTS.decodeString(""));
			Class classObj = null;
			// For a list of names each candidate is tried in order and the first that loads wins;
			// if none loads, classObj stays null and the first getMethod call below throws into
			// the outer catch.
			if (objName instanceof JSONArray) {
				String packageName = json.getString(GridDataCell.decodeString(""));
				JSONArray arr = (JSONArray) objName;
				for (int i = 0; i < arr.length(); i++) {
					String fullName = arr.getString(i);
					try {
						String findClassName = packageName + ELEMENTS.decodeString("") + fullName;
						classObj = Class.forName(findClassName);
						break;
					} catch (Exception e) {
					}
				}
			} else if (objName instanceof String) {
				String classUseName = json.getString(GridDataCell.decodeString(""));
				String fullname = (String) objName;
				String findClassName = classUseName + ELEMENTS.decodeString("") + fullname;
				classObj = Class.forName(findClassName);
			} else {
				throw new IllegalArgumentException(GridDataCell.decodeString(""));
			}
			JSONArray methodArr = json.optJSONArray(ELEMENTS.decodeString(""));
			JSONArray propArr = json.optJSONArray(GridDataCell.decodeString(""));

			// The count passed to begin counts a getter flag and a setter flag separately plus
			// every property entry; for example one method with both flags, one with a getter only
			// and three properties give 3 + 3 = 6.
			int propCount = 0;
			if (methodArr != null) {
				for (int i = 0; i < methodArr.length(); i++) {
					JSONObject methodObj = methodArr.getJSONObject(i);
					boolean getter = methodObj.optBoolean(GridDataCell.decodeString(""), false);
					boolean setter = methodObj.optBoolean(ELEMENTS.decodeString(""), false);
					if (getter) {
						propCount++;
					}
					if (setter) {
						propCount++;
					}
				}
			}
			if (propArr != null) {
				propCount += propArr.length();
			}

			scriptObject.beginRegMetaExtObject(formObjectid, className, propCount);

			if (methodArr != null) {
				for (int i = 0; i < methodArr.length(); i++) {
					JSONObject methodObj = methodArr.getJSONObject(i);
					String methodName = methodObj.getString(ELEMENTS.decodeString(""));
					boolean getter = methodObj.optBoolean(GridDataCell.decodeString(""), false);
					boolean setter = methodObj.optBoolean(ELEMENTS.decodeString(""), false);
					Method getMethod = null;
					String getName = null;
					Method setMethod = null;
					String setName = null;
					String getTypeString = GridDataCell.decodeString("");
					String setTypeString = ELEMENTS.decodeString("");
					// A getter must be a public no-argument method and a setter a public method
					// taking one String; both are stored in the static maps under the bare name,
					// so a later registration with the same name replaces the earlier one.
					if (getter) {
						getName = GridDataCell.decodeString("") + methodName;
						getMethod = classObj.getMethod(getName);
						propGetters.put(methodName, getMethod);
						getTypeString = "";
					}
					if (setter) {
						setName = ELEMENTS.decodeString("") + methodName;
						setMethod = classObj.getMethod(setName, String.class);
						propSetters.put(methodName, setMethod);
						setTypeString = "";
					}
					scriptObject.addRegMetaExtObject(formObjectid, methodName, classObj, getName, setName, getTypeString, setTypeString, true);
				}
			}
			// Plain properties are registered with explicit type strings and a takeArgs flag but
			// no getter or setter methods.
			if (propArr != null) {
				for (int i = 0; i < propArr.length(); i++) {
					JSONObject propObj = propArr.getJSONObject(i);
					String propName = propObj.getString(GridDataCell.decodeString(""));
					String getTypeString = propObj.getString(ELEMENTS.decodeString(""));
					String setTypeString = propObj.getString(GridDataCell.decodeString(""));
					boolean takeArgs = propObj.getBoolean(ELEMENTS.decodeString(""));
					scriptObject.addRegMetaExtObject(formObjectid, propName, classObj, null, null, getTypeString, setTypeString, takeArgs);
				}
			}

			scriptObject.endRegMetaExtObject(formObjectid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Script-facing accessors: each forwards to an internal method so reflection sees a uniform
	 * signature of no arguments returning a String, or one String argument.
	 */
	public String ctl_get_left() {
		return leftPosText();
	}

	public void ctl_set_left(String val) {
		setLeftPos(val);
	}

	public String ctl_get_top() {
		return topPosText();
	}

	public void ctl_set_top(String val) {
		setTopPos(val);
	}

	public String ctl_get_width() {
		return widthValText();
	}

	public void ctl_set_width(String val) {
		setWidthVal(val);
	}

	public String ctl_get_height() {
		return heightValText();
	}

	public void ctl_set_height(String val) {
		setHeightVal(val);
	}

	public String ctl_get_name() {
		return getCtlName();
	}

	public void ctl_set_name(String val) {
		setCtlName(val);
	}

	public String ctl_get_caption() {
		return getCaption();
	}

	public void ctl_set_caption(String val) {
		setCaption(val);
	}

	public String ctl_get_enable() {
		return getEnable();
	}

	public void ctl_set_enable(String val) {
		setEnable(val);
	}

	public String ctl_get_halign() {
		return "";
	}

	public void ctl_set_halign(String val) {
		setHorzAlign(val);
	}

	public String ctl_get_visible() {
		return visibleText();
	}

	public void ctl_set_visible(String val) {
		setVisible(val);
	}

	public void ctl_set_fgalpha(String val) {
		setFgAlpha(val);
	}

	public void ctl_set_fontsize(String val) {
		setFontSize(val);
	}

	public void ctl_set_ly_vert(String val) {
		setLayoutVert(val);
	}

	public void ctl_set_ly_horz(String val) {
		setLayoutHorz(val);
	}

	public void ctl_set_mask(String val) {
		setMaskFormat(val);
	}

	public void ctl_set_fontstyle(String val) {
		setFontStyle(val);
	}

	public void ctl_set_autofontsize(String val) {
		setAutoFontSize(val);
	}

	public void ctl_set_fonttype(String val) {
		setFontType(val);
	}

	public void ctl_set_multiline(String val) {
		setMultiLine(val);
	}

	public String ctl_get_paddinginfo() {
		return "";
	}

	public void ctl_set_paddinginfo(String val) {
		setPaddingInfo(val);
	}

	public String ctl_get_maxlength() {
		return maxLengthText();
	}

	public void ctl_set_maxlength(String val) {
		setMaxLength(val);
	}

	public String ctl_get_minlength() {
		return minLengthText();
	}

	public void ctl_set_minlength(String val) {
		setMinLength(val);
	}

	public void ctl_set_password(String val) {
		setPassword(val);
	}

	public void ctl_set_hintcaption(String val) {
		setHintCaption(val);
	}

	public void ctl_set_imetype(String val) {
		setIMEType(val);
	}

	public void ctl_set_imagefilepth(String val) {
		setBgImg(val);
	}

	/**
	 * Only stored; highlight applies it.
	 */
	public void ctl_set_imagehilight(String val) {
		highlightImage = val;
	}

	public String ctl_get_iscorrectpwd() {
		return orderPwdCheckText();
	}

	public void ctl_set_savecheckpwd(String val) {
		setSavePwdCheck(val);
	}

	public void ctl_set_clearall(String val) {
		setClearAll(val);
	}

	public String ctl_get_certname() {
		return certName;
	}

	public void ctl_set_certname(String val) {
		setCertName(val);
	}

	/**
	 * Values that are not all digits leave the title type unchanged.
	 */
	public void ctl_set_certtitletype(String val) {
		if (Util.isDigit(val)) {
			certTitleType = Integer.parseInt(val);
		}
	}

	public int getCertTitleType() {
		return certTitleType;
	}

	public String ctl_get_encdata() {
		return getEncData();
	}

	public void ctl_set_encdata(String val) {
		setEncData(val);
	}

	public String ctl_get_decdata() {
		return decryptedText();
	}

	public void ctl_set_useencinput(String val) {
		setUseEncInput(val);
	}

	public String ctl_get_des() {
		return getDescription();
	}

	public void ctl_set_des(String val) {
		initDescription(val);
	}

	public String ctl_get_ismultibyte() {
		return multiByteText();
	}

	public void ctl_set_ismultibyte(String val) {
		setIsMultiByte(val);
	}

	public void ctl_set_clear(String val) {
		setClear(val);
	}

	public void ctl_set_resize(String val) {
		setAutoResize(val);
	}

	public void ctl_set_speech(String val) {
		setSpeech(val);
	}

	public String ctl_get_dispcaption() {
		return getDescription();
	}

	public String ctl_get_hash() {
		return getHash();
	}

	public String ctl_get_lengthcaption() {
		// 입력값 길이를 리턴한다
		return lengthText();
	}

	public void ctl_set_dispmsg(String val) {

	}

	/**
	 * Only ever opens the keypad; no value passed here removes focus.
	 */
	public void ctl_set_focus(String val) {
		if ("".equals(val)) {
			setShowKeypad(true);
		}
	}

	public String ctl_get_focus() {
		return "";
	}

	public void ctl_set_accntctl(String val) {
		accountCtl = val;
	}

	public String ctl_get_accntctl() {
		return accountCtl;
	}

	public void ctl_set_itemlistctl(String val) {

	}

	private void setQuickSetting(String val) {
		quickSetting = "".equals(val);
	}

	public void ctl_set_quickSetting(String val) {
		setQuickSetting(val);
	}

	public void ctl_set_autodone(String val) {
		autoDone = "".equals(val);
	}

	public boolean isAutoDone() {
		return autoDone;
	}

	public String getHash() {
		return hash;
	}

	/**
	 * Chooses between the color and image forms in StyleHelper.getDrawable. This and every color,
	 * width and radius setter rebuild the background immediately, which has no effect before
	 * initialization.
	 */
	public void ctl_set_usebgcolor(String val) {
		useBgColor = "".equals(val);
		setBackground();
	}

	public void ctl_set_bgcolor(String val) {
		styleHelper.setSolid(StyleHelper.STATE.N, Util.makeColor(val));
		setBackground();
	}

	public void ctl_set_f_bgcolor(String val) {
		styleHelper.setSolid(StyleHelper.STATE.O, Util.makeColor(val));
		setBackground();
	}

	public void ctl_set_d_bgcolor(String val) {
		styleHelper.setSolid(StyleHelper.STATE.D, Util.makeColor(val));
		setBackground();
	}

	public void ctl_set_bdcolor(String val) {
		styleHelper.setStroke(StyleHelper.STATE.N, Util.makeColor(val));
		setBackground();
	}

	public void ctl_set_f_bdcolor(String val) {
		styleHelper.setStroke(StyleHelper.STATE.O, Util.makeColor(val));
		setBackground();
	}

	public void ctl_set_d_bdcolor(String val) {
		styleHelper.setStroke(StyleHelper.STATE.D, Util.makeColor(val));
		setBackground();
	}

	/**
	 * Width and radius are accepted only as digit strings and scaled with Util.getY.
	 */
	public void ctl_set_bdwidth(String val) {
		if (Util.isDigit(val)) {
			styleHelper.setWidth(Util.getY(Integer.parseInt(val)));
			setBackground();
		}
	}

	public void ctl_set_cnradius(String val) {
		if (Util.isDigit(val)) {
			styleHelper.setRadius(Util.getY(Integer.parseInt(val)));
			setBackground();
		}
	}

	public void ctl_set_bgalpha(String val) {

	}

	// ////////////////////////////
	public void ctl_set_f_fgcolor(String val) {
		styleHelper.setFgColor(StyleHelper.STATE.O, Util.makeColor(val));
		setTextColor();
	}

	public void ctl_set_d_fgcolor(String val) {
		styleHelper.setFgColor(StyleHelper.STATE.D, Util.makeColor(val));
		setTextColor();
	}

	public void ctl_set_fgcolor(String val) {
		setFgColor(val);
	}

	/**
	 * Font index used while the hint is visible; setTypeface switches to fontStyle.fontType once
	 * the field is focused or holds data.
	 */
	private int hintFont = 0;

	public void ctl_set_hintfont(String val) {
		if (Util.isDigit(val)) {
			hintFont = Integer.parseInt(val);
			setTypeface();
		}
	}

	/**
	 * The margin is stored in the layout and the layout reapplied for the current screen type, so
	 * getParams reflects it afterwards.
	 */
	public void ctl_set_margin(String val) {

		layout.setMargin(val);
		setLayout(formManager.getScreenType());

	}

	public void ctl_set_use_selectall(String val) {
		this.useSelectAll = "".equals(val);
	}

	/**
	 * The hint counts as shown when the field is unfocused and its stored value is empty,
	 * regardless of the displayed text.
	 */
	private boolean isHintShown() {
		return !isFocused() && Util.isEmptyString(getCaption());
	}

	private void setTypeface() {
		if (isHintShown()) {
			setTypeface(ResourceManager.getFont(hintFont));
		} else {
			setTypeface(ResourceManager.getFont(fontStyle.fontType));
		}
	}

	/**
	 * Flashes the highlight image as the background; applyBackgroundImage restores the styled
	 * background 200 ms later on the calling thread's looper.
	 */
	public void highlight() {
		if (highlightImage != null && !"".equals(highlightImage)) {
			applyBackgroundImage();
		}
	}

	/**
	 * Base64-decodes the key, throwing IllegalArgumentException on malformed input; an empty
	 * argument resets to null, and showSecureKeypad and decryptedText then fall back to
	 * SecManager's key.
	 */
	public void setSecureKey(String secureKeyString) {
		secureKey = null;
		if (!TextUtils.isEmpty(secureKeyString)) {
			secureKey = Base64.decode(secureKeyString, Base64.DEFAULT);
		}
	}

	public void setCertDn(String certDn) {
		this.certDn = certDn;
	}

	public String getCertDn() {
		return certDn;
	}

	public void setHintColor(String pNormalColor, String pDisableColor) {
		hintColor = Util.makeColor(pNormalColor);
		hintColorDisabled = Util.makeColor(pDisableColor);
		setHintTextColor(enabled ? hintColor : hintColorDisabled);
	}

	private void applyBackgroundImage() {
		setBackgroundDrawable(ResourceManager.getSingleImage(highlightImage));
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				setBackground();
			}
		}, 200);
	}

	/**
	 * Connects each present binding to the form's DataManager with this control as target. It runs
	 * once from initAfterCreate, so import, export and realrec must be set before then to be
	 * connected.
	 */
	private void connectTrInfo() {
		DataManager dataMgr = formManager.getDataManager();
		if (importTr != null) {
			importTr.connectDataInfo(dataMgr, this);
		}

		if (exportTr != null) {
			exportTr.connectDataInfo(dataMgr, this);
		}

		if (realTr != null) {
			realTr.connectDataInfo(dataMgr, this);
		}

	}

	/**
	 * Arguments go straight to Method.invoke; unknown keys are ignored and invocation failures are
	 * printed.
	 */
	private void setPropMethod(String key, Object... val) {
		try {
			if (propSetters.containsKey(key)) {
				propSetters.get(key).invoke(this, val);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A missing key makes get return null, and the resulting exception is caught, giving an empty
	 * result; getProperty passes a null argument array, which invoke treats as no arguments.
	 */
	private String invokePropGetter(String key, Object... args) {
		try {
			return propGetters.get(key).invoke(this, args).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public int getLeftPos() {
		return layout.getPos(LAYOUT.LEFT);
	}

	private String leftPosText() {
		return String.format(GridDataCell.decodeString(""), layout.getPosV(LAYOUT.LEFT));
	}

	/**
	 * Position and size setters update the layout and reapply it for the current screen type.
	 */
	@Override
	public void setLeftPos(String val) {
		layout.setPos(LAYOUT.LEFT, val);
		setLayout(formManager.getScreenType());
	}

	@Override
	public int getTopPos() {
		return layout.getPos(LAYOUT.TOP);
	}

	private String topPosText() {
		return String.format(ELEMENTS.decodeString(""), layout.getPosV(LAYOUT.TOP));
	}

	@Override
	public void setTopPos(String val) {
		layout.setPos(LAYOUT.TOP, val);
		setLayout(formManager.getScreenType());

		// The secure overlay was placed at the old top position in createOverlay, so it is removed
		// and rebuilt at its new place the next time the secure keypad opens.
		removeOverlay();
	}

	@Override
	public int getWidthVal() {
		return layout.getPos(LAYOUT.WIDTH);
	}

	private String widthValText() {
		return String.format(GridDataCell.decodeString(""), layout.getPosV(LAYOUT.WIDTH));
	}

	@Override
	public void setWidthVal(String val) {
		layout.setPos(LAYOUT.WIDTH, val);
		setLayout(formManager.getScreenType());
	}

	@Override
	public int getHeightVal() {
		return layout.getPos(LAYOUT.HEIGHT);
	}

	private String heightValText() {
		return String.format(ELEMENTS.decodeString(""), layout.getPosV(LAYOUT.HEIGHT));
	}

	@Override
	public void setHeightVal(String val) {
		layout.setPos(LAYOUT.HEIGHT, val);
		setLayout(formManager.getScreenType());
	}

	@Override
	public boolean isVisible() {
		return layout.isVisible();
	}

	private String visibleText() {
		return (layout.isVisible()) ? "" : "";
	}

	@Override
	public void setVisible(String val) {
		layout.setVisible(val);
		layout.changeVisible(this, formManager.getScreenType());
	}

	/**
	 * Only hides the view when the vertical layout marks it invisible and vertical is the current
	 * screen type; nothing here makes it visible again.
	 */
	@Override
	public void setLayoutVert(String val) {
		layout.setLayoutProps(val, 0);
		if (!layout.m_isVisible[0] && formManager.getScreenType() == 0) {
			this.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void setLayoutHorz(String val) {
		layout.setLayoutProps(val, 1);
		if (!layout.m_isVisible[1] && formManager.getScreenType() == 1) {
			this.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void setLayout(int screenType) {
		layout.changeLayout(this, screenType);

	}

	@Override
	public void changeLayoutMode(int screenType) {
		setLayout(screenType);
	}

	/**
	 * The assignment inside the call updates the field and the view together, and the hint color
	 * follows the new state.
	 */
	public void setEnable(String val) {
		setEnabled(enabled = ("".equals(val)));
		setHintTextColor(enabled ? hintColor : hintColorDisabled);

	}

	public String getEnable() {
		return (enabled ? "" : "");
	}

	/**
	 * 0, 1 and 2 map to top, center and bottom; other numbers keep the previous gravity and
	 * non-numeric text throws NumberFormatException. Multi-line fields stay top-aligned whatever
	 * is chosen.
	 */
	public void setVertAlign(String val) {
		switch (Integer.parseInt(val)) {
		case 0:
			vertGravity = Gravity.TOP;
			break;
		case 1:
			vertGravity = Gravity.CENTER_VERTICAL;
			break;
		case 2:
			vertGravity = Gravity.BOTTOM;
			break;
		}
		if (multiLine) {
			setLineSpacing(Util.calcMainResize(5, 0), 1.0f);
			setGravity(horzGravity | Gravity.TOP);
		} else {
			setGravity(vertGravity | horzGravity);
		}
	}

	private void setHorzAlign(String val) {
		switch (Integer.parseInt(val)) {
		case 0:
			horzGravity = Gravity.LEFT;
			break;
		case 1:
			horzGravity = Gravity.CENTER_HORIZONTAL;
			break;
		case 2:
			horzGravity = Gravity.RIGHT;
			break;
		}
		if (multiLine) {
			setLineSpacing(Util.calcMainResize(5, 0), 1.0f);
			setGravity(horzGravity | Gravity.TOP);
		} else {
			setGravity(vertGravity | horzGravity);
		}

	}

	private void setFontStyle(String val) {
		fontStyle.setFontStyle(val);
		setFontStyle();
	}

	private void setFontType(String val) {
		fontType = Integer.parseInt(val);
	}

	private void setFgAlpha(String alphaStr) {
		int alpha = Integer.parseInt(alphaStr);
		setFgAlpha(alpha);
	}

	private void setFgColor(String color) {
		styleHelper.setFgColor(StyleHelper.STATE.N, Util.makeColor(color));
		setTextColor();
	}

	private void setBgImg(String imgFilePath) {
		bgImage = imgFilePath;
		styleHelper.setImage(imgFilePath);
		setBackground();
	}

	/**
	 * Multi-line mode drops the Done action so Enter inserts a newline and aligns text to the top;
	 * leaving it restores Done and the stored vertical gravity.
	 */
	private void setMultiLine(String multiLineStr) {
		multiLine = "".equals(multiLineStr);
		setSingleLine(!(multiLine));
		if (multiLine) {
			setLineSpacing(Util.calcMainResize(5, 0), 1.0f);
			setGravity(horzGravity | Gravity.TOP);
			setImeOptions(EditorInfo.IME_ACTION_NONE);
		} else {
			setGravity(vertGravity | horzGravity);
			setImeOptions(EditorInfo.IME_ACTION_DONE);
		}
	}

	private void setHintCaption(String text) {
		if (text == null) {
			text = "";
		}

		hintCaption = text;
		setHint(text);
	}

	private void setFontSize(String fontSizeStr) {
		fontSize = Integer.parseInt(fontSizeStr);
		setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(fontSize));
	}

	/**
	 * Numeric values become inputMode, and any call, even for MODE_NORMAL, installs password
	 * masking.
	 */
	private void setPassword(String pwdStr) {
		if (Util.isNumber(pwdStr)) {
			inputMode = Integer.parseInt(pwdStr);
		}

		setTransformationMethod(new PasswordTransformationMethod());
		if (inputMode == MODE_PASSWORD) {
			setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		} else if (inputMode == MODE_SECURE_1 || inputMode == MODE_SECURE_2) {
			setInputType(0); // 보안키패드 사용시 자판 막음
		}
	}

	private void setClearAll(String val) {
		clearButtonEnabled = "".equals(val);
	}

	private void setSavePwdCheck(String isSavePwdCheck) {
		saveCheckPwd = "".equals(isSavePwdCheck);
	}

	private void setUseEncInput(String isEncInput) {
		useEncInput = "".equals(isEncInput);
	}

	private void setIsMultiByte(String isMultiByte) {
		this.isMultiByte = "".equals(isMultiByte);
	}

	private String multiByteText() {
		return (isMultiByte) ? "" : "";
	}

	private void setCertName(String certname) {
		this.certName = certname;
	}

	public String getCertName() {
		return this.certName;
	}

	/**
	 * The type is stored even in secure modes, because showSecureKeypad reads it, but the system
	 * input type is then left alone. For type 1 the keyboard depends on maskInfo, so the mask must
	 * be set before this property: minus with decimals selects the phone keyboard, minus alone the
	 * signed one and decimals alone the decimal one.
	 */
	private void setIMEType(String imeType) {
		this.imeType = Integer.parseInt(imeType);
		if (this.inputMode == MODE_SECURE_1 || this.inputMode == MODE_SECURE_2) {
			return;
		}
		switch (this.imeType) {
		case 0:
			if (multiLine) {
				setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_CLASS_TEXT);
			} else {
				setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT);
			}
			break;
		// This is just for number..
		case 1:
			int inputType;
			if (maskInfo != null && maskInfo.m_isShowMinus && maskInfo.m_nFixedPoint > 0) {
				inputType = InputType.TYPE_CLASS_PHONE;
			} else if (maskInfo != null && maskInfo.m_isShowMinus) {
				inputType = InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER;
			} else if (maskInfo != null && maskInfo.m_nFixedPoint > 0) {
				inputType = InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER;
			} else {
				inputType = InputType.TYPE_CLASS_NUMBER;
			}
			setInputType(inputType);
			break;
		case 2:
			setInputType(InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_CLASS_TEXT);
			break;
		}
	}

	/**
	 * A new mask replaces any earlier one and the stored value is re-rendered through it at once.
	 */
	private void setMaskFormat(String format) {
		maskInfo = new MaskInfo();
		maskInfo.setMaskInfo(format);
		setCaption(fieldData.strData);
	}

	private void setMaxLength(String maxLengthStr) {
		maxLength = Integer.parseInt(maxLengthStr);
		setMaxLength(true);
	}

	/**
	 * Applies a length filter sized for the masked display. Example with maxLength 7, two fixed
	 * decimals and commas: 7 + 1 for the dot = 8, plus (7 - 1) / 3 = 2 comma slots, giving 10.
	 * Text masks use the pattern length when it is longer; disabling uses 9999; a maxLength of 0
	 * or less leaves the filters as they are.
	 */
	private void setMaxLength(boolean enable) {
		if (maxLength > 0) {
			int tmp = maxLength;
			if (enable) {
				if (maskInfo != null) {
					if (maskInfo.m_isNumber) {
						tmp = maxLength;
						if (maskInfo.m_nFixedPoint > 0) {
							tmp += 1 /* for . */;
						}
						if (maskInfo.m_isComma) {
							tmp = tmp + (maxLength - 1) / 3;
						}
					} else {
						tmp = maxLength;
						if (maskInfo.pattern != null && maskInfo.pattern.length() > 0) {
							if (maskInfo.pattern.length() > maxLength) {
								tmp = maskInfo.pattern.length();
							}
						}
					}
				}
			} else {
				tmp = 9999;
			}

			if (isMultiByte) {
				// In multi-byte mode the same number becomes the byte budget of ByteLengthFilter.
				setFilters(new InputFilter[] { new ByteLengthFilter(tmp, GridDataCell.decodeString("")) });
			} else {
				setFilters(new InputFilter[] { new InputFilter.LengthFilter(tmp) });
			}
		}
	}

	/**
	 * Both branches clear the caption.
	 */
	private void setClear(String val) {
		if ("".equals(val)) {
			setCaption("");
		} else {
			setCaption("");
		}
	}

	/**
	 * Text that is not a number leaves the previous minimum in place.
	 */
	private void setMinLength(String minLengthStr) {
		try {
			minLength = Integer.parseInt(minLengthStr);
		} catch (Exception e) {

		}
	}

	/**
	 * Only secure mode 2 can yield true: the caption is hashed with the user id through
	 * SecManager.getHashText(3, ...) and compared with the hash stored in LinkData; the result is
	 * returned as the text of the boolean.
	 */
	private String orderPwdCheckText() {
		boolean isorderpwd = false;
		if (this.inputMode == MODE_SECURE_2) {
			String orderPwd = LinkData.getOrderPwd();
			if (!orderPwd.equals("")) {
				String caption = getCaption();
				String hashString = SecManager.getHashText(3, LinkData.getData("&USER_ID"), caption);
				if (orderPwd.equals(hashString)) {
					isorderpwd = true;
				}
			}
		}
		return "" + isorderpwd;
	}

	private void setAutoFontSize(String autoFontSizeStr) {
		autoFontSize = "".equals(autoFontSizeStr);
	}

	/**
	 * Expects at least four parts, since fewer throw ArrayIndexOutOfBoundsException; an empty part
	 * means zero padding.
	 */
	private void setPaddingInfo(String val) {
		String[] pad = val.split("");
		paddingLeft = pad[0].equals("") ? 0 : Util.calcResize(pad[0], 1);
		paddingTop = pad[1].equals("") ? 0 : Util.calcResize(pad[1], 0);
		paddingRight = pad[2].equals("") ? 0 : Util.calcResize(pad[2], 1);
		paddingBottom = pad[3].equals("") ? 0 : Util.calcResize(pad[3], 0);
		setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}

	private String maxLengthText() {
		return String.valueOf(maxLength);
	}

	private String minLengthText() {
		return String.valueOf(minLength);
	}

	/**
	 * Shadows the inherited method for String arguments inside this class; with autoFontSize on,
	 * it first picks a font size that fits the text into the layout width minus padding. Calls
	 * passing a CharSequence reach EditText directly and skip this step.
	 */
	private void setText(String text) {
		if (autoFontSize) {
			int textWidth = getWidthVal() - getPaddingLeft() - getPaddingRight();
			int usefontSize = (int) ResourceManager.getFontSize(text, textWidth, ResourceManager.getFontSize(fontSize), fontStyle.fontType);
			setTextSize(TypedValue.COMPLEX_UNIT_PX, usefontSize);
		}
		super.setText(text);
	}

	/**
	 * Rewraps the current text as underlined or plain and then refreshes the typeface.
	 */
	private void setFontStyle() {
		String text = String.valueOf(getText());
		if (fontStyle.isUnderline) {
			setText(ResourceManager.getUnderLineText(text));
		} else {
			setText(ResourceManager.getNormalText(text));
		}
		setTypeface();
	}

	/**
	 * Out-of-range values become fully opaque, so 300 and -1 both give 255.
	 */
	private void setFgAlpha(int val) {
		if (val > 255 || val < 0) {
			fgAlpha = 255;
		} else {
			fgAlpha = val;
		}
		setTextColor();
	}

	private String getMaskedText() {
		if (maskInfo == null) {
			return fieldData.strData;
		} else {
			return maskInfo.getMaskData(fieldData.strData);
		}
	}

	public void setSpeech(String speech1) {
		speech = "".equals(speech1);
	}

	/**
	 * Returns the stored value, which for number masks is the bare number; getDisplayCaption
	 * returns the masked text actually shown.
	 */
	@Override
	public String getCaption() {
		return fieldData.strData;
	}

	private String lengthText() {
		if (fieldData.strData != null) {
			return String.valueOf(fieldData.strData.length());
		}
		return "";
	}

	/**
	 * An empty or null caption first clears the encrypted data and hash, and null then stops. With
	 * a number mask the value is normalized in non-display mode, which drops a trailing dot.
	 * settingText keeps the watcher out, and the cursor ends at the end of the text.
	 */
	@Override
	public void setCaption(String data) {
		if (Util.isEmptyString(data)) {
			encData = "";
			hash = "";
		}
		if (data == null) {
			return;
		}
		settingText = true;

		setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(fontSize));

		if (maskInfo != null && maskInfo.m_isNumber) {
			String tmpStr = data.replace("", "");
			fieldData.strData = getValidNumberData(tmpStr, false);
		} else {
			fieldData.strData = data;
		}
		if (maskInfo == null) {
			setText(fieldData.strData);
		} else {
			setText(getMaskedText());
		}
		settingText = false;
		setSelection(getText().length());
		setTypeface();
	}

	@Override
	public String getCtlName() {
		return ctlName;
	}

	@Override
	public void setCtlName(String name) {
		this.ctlName = name;
	}

	/**
	 * Attributes are applied in document order, so ones that depend on others, such as imetype on
	 * the mask, must come after them.
	 */
	@Override
	public boolean initWithXMLAttribute(TBXML tbxml, TBXML.TBXMLElement root) {
		TBXML.TBXMLAttribute attr = root.firstAttribute;
		while (attr != null) {
			initProperty(tbxml, attr);
			attr = attr.next;
		}
		return true;
	}

	/**
	 * The three binding names are matched case-insensitively, and only the realrec binding is
	 * created with the real-time flag; everything else goes through setProperty.
	 */
	@Override
	public void initProperty(String attrName, String val) {
		if (attrName != null) {
			if (attrName.equalsIgnoreCase("import")) {
				if (val != null) {
					importTr = new TRInfo(val, false);
				}
			} else if (attrName.equalsIgnoreCase("export")) {
				if (val != null) {
					exportTr = new TRInfo(val, false);
				}
			} else if (attrName.equalsIgnoreCase("realrec")) {
				if (val != null) {
					realTr = new TRInfo(val, true);
				}
			} else {
				setProperty(attrName, val);
			}
		}
	}

	/**
	 * Parser variant: TR bindings read from the parser's character buffer, and other attributes go
	 * straight to setPropMethod, skipping setProperty's caption handling.
	 */
	public void initProperty(TBXML tbxml, TBXML.TBXMLAttribute attr) {
		if (tbxml.isAttributeName(attr, "import")) {
			importTr = new TRInfo(tbxml.chars, attr.value, false);
		} else if (tbxml.isAttributeName(attr, "export")) {
			exportTr = new TRInfo(tbxml.chars, attr.value, false);
		} else if (tbxml.isAttributeName(attr, "realrec")) {
			realTr = new TRInfo(tbxml.chars, attr.value, true);
		} else {
			setPropMethod(tbxml.attributeName(attr), tbxml.attributeValue(attr));
		}

	}

	/**
	 * When a caption arrives while this view is the input target, the keypad is hidden first with
	 * settingText raised, so the focus-loss write-back is skipped by the watcher and the old text
	 * is not committed just before the new caption replaces it.
	 */
	@Override
	public void setProperty(String key, String val) {
		if (key != null) {
			if (key.equalsIgnoreCase("caption") && isInputMethodTarget()) {
				settingText = true;
				setShowKeypad(false);
				settingText = false;
			}
			setPropMethod(key, val);
		}
	}

	@Override
	public String getProperty(String key) {
		return invokePropGetter(key, (Object[]) null);
	}

	@Override
	public ViewGroup.MarginLayoutParams getParams() {

		// One params object is created once and refreshed on each call. Margins shrink the size
		// and shift the origin: left 10, width 200 and side margins of 5 give width 190 and a left
		// margin of 15.
		if (cachedParams == null) {
			cachedParams = new FixedLayout.LayoutParams(layout.getPos(LAYOUT.WIDTH), layout.getPos(LAYOUT.HEIGHT));
		}

		cachedParams.width = layout.getPos(LAYOUT.WIDTH) - (layout.m_nMarginL + layout.m_nMarginR);
		cachedParams.height = layout.getPos(LAYOUT.HEIGHT) - (layout.m_nMarginT + layout.m_nMarginB);
		cachedParams.setMargins(layout.getPos(LAYOUT.LEFT) + layout.m_nMarginL, layout.getPos(LAYOUT.TOP) + layout.m_nMarginT, 0, 0);

		return cachedParams;
	}

	/**
	 * clearFocus runs while initialized is still false, so onFocusChanged ignores it. Then the
	 * bindings are connected, a saved order password is restored for secure mode 2, and the
	 * styling that setupView could not apply is applied.
	 */
	@Override
	public void initAfterCreate() {
		afterCreated = true;
		clearFocus();
		refreshTypeface();

		initialized = true;
		connectTrInfo();
		if (inputMode == MODE_SECURE_2 && LinkData.isOrderPwdCorrect() && saveCheckPwd) {
			setCaption(LinkData.getData("&ORDER_PWD_USER"));
			encData = LinkData.getData("");
		}
		setBackground();
		setTextColor();
		setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		if (speech) {
			setIcon(voiceIcon);
		}
	}

	/**
	 * Builds a frame inset by 2 scaled units on each side of the edit's rectangle and adds it to
	 * the parent view layout; it becomes the container for the secure keypad view.
	 */
	private void createOverlay() {
		overlayLayout = new FrameLayout(activity);
		overlayLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
		overlayLayout.setVisibility(View.VISIBLE);
		ViewGroup.MarginLayoutParams overlayParams = new FixedLayout.LayoutParams(layout.getPos(LAYOUT.WIDTH) - Util.calcResize(4, 1), layout.getPos(LAYOUT.HEIGHT) - Util.calcResize(4, 0));
		overlayParams.setMargins(layout.getPos(LAYOUT.LEFT) + Util.calcResize(2, 1), layout.getPos(LAYOUT.TOP) + Util.calcResize(2, 0), 0, 0);
		if (controlManager != null && controlManager.getViewLayout() != null) {
			controlManager.getViewLayout().addView(overlayLayout, overlayParams);
		}
	}

	/**
	 * Only removed in secure modes and when the parent layout exists; otherwise the overlay is
	 * kept.
	 */
	private void removeOverlay() {
		if ((inputMode == MODE_SECURE_1 || inputMode == MODE_SECURE_2) && overlayLayout != null) {
			if (controlManager != null && controlManager.getViewLayout() != null) {
				controlManager.getViewLayout().removeView(overlayLayout);
				overlayLayout = null;
			}
		}
	}

	private void refreshTypeface() {
		setTypeface();
	}

	/**
	 * Detaches the grid listener and hides any open keypad.
	 */
	@Override
	public void destroy() {
		clearHooks();
		gridDataListener = null;
		hideKeypadNow();
	}

	/**
	 * Requires exportTr to be set. The current value, or encData in a secure mode when it is
	 * non-empty, is written to the export field that matches the transaction and block indexes.
	 */
	@Override
	public boolean updateInputData(UpdateDataInfo updateData) {
		TRInfo.TRBlockField field = exportTr.findIndex(updateData.nTranIndex, updateData.nBlockIndex);
		if (field != null) {
			DataManager dataMgr = formManager.getDataManager();
			String data = fieldData.strData;
			if (inputMode == MODE_SECURE_1 || inputMode == MODE_SECURE_2) {
				if (encData.length() > 0) {
					data = encData;
				}
			}
			dataMgr.setFieldData(false, 0, field.trIndex, field.blockIndex, field.fieldIndex, data);
			return true;
		}
		return false;
	}

	/**
	 * Reads the import field into fieldData in place, colors the text from the field's attribute
	 * or the default color, then re-renders through setCaption. The single color passed here
	 * replaces the state color list that setTextColor builds.
	 */
	@Override
	public boolean updateOutputData(UpdateDataInfo updateData) {
		if (importTr == null) {
			return false;
		}
		int text_color = this.defaultTextColor;
		TRInfo.TRBlockField field = importTr.findIndex(updateData.nTranIndex, updateData.nBlockIndex);
		if (field != null) {
			if (fieldData == null) {
				fieldData = new FieldData();
			}
			DataManager dataMgr = formManager.getDataManager();

			boolean isSuccess = dataMgr.getFieldData(false, 0, field.trIndex, field.blockIndex, field.fieldIndex, fieldData);

			if (isSuccess) {
				boolean attrColor = CtlCommon.isAttrColor(fieldData.bAttrValue);
				if (attrColor) {
					text_color = CtlCommon.getAttrColor(fieldData.bAttrValue, this.defaultTextColor);
				}
				setTextColor(text_color);
				setCaption(fieldData.strData);
				invalidate();
				return true;
			}
		}
		return false;
	}

	/**
	 * Same as updateOutputData for real-time data, except that the attribute color falls back to
	 * black and the view is invalidated even when the read fails.
	 */
	@Override
	public void updateRealData(UpdateDataInfo updateData) {
		if (realTr == null) {
			return;
		}
		int text_color = this.defaultTextColor;
		TRInfo.TRBlockField field = realTr.findIndex(updateData.nTranIndex, updateData.nBlockIndex);
		if (field != null) {
			if (fieldData == null) {
				fieldData = new FieldData();
			}
			DataManager dataMgr = formManager.getDataManager();
			boolean isSuccess = dataMgr.getFieldData(true, 0, field.trIndex, field.blockIndex, field.fieldIndex, fieldData);
			if (isSuccess) {
				boolean attrColor = CtlCommon.isAttrColor(fieldData.bAttrValue);
				if (attrColor) {
					text_color = CtlCommon.getAttrColor(fieldData.bAttrValue, Color.BLACK);
				}
				setTextColor(text_color);
				setCaption(fieldData.strData);
			}
			invalidate();
		}
	}

	@Override
	public String getControlType() {
		return "EDIT";
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public String getDisplayCaption() {
		return getText().toString();
	}

	/**
	 * Normalizes number text and requires maskInfo to be set. Leading zeros are skipped after an
	 * optional minus, "0012.5" becomes "12.5", and an all-zero entry returns early.
	 */
	public String getValidNumberData(String stringData, boolean isDisplay) {
		stringData = stringData.trim();
		int length = stringData.length();
		if (length == 0) {
			return stringData;
		}

		// Make sure it is a valid number data
		int iBeginIndex = 0;
		boolean isMinus = false;
		if (stringData.charAt(iBeginIndex) == '-') {
			isMinus = true;
			iBeginIndex++;
		}
		// leading zero 를 건너뛴다
		while (iBeginIndex < length && stringData.charAt(iBeginIndex) == '0') {
			iBeginIndex++;
		}

		// 끝이면 모두 0
		if (iBeginIndex == length) {
			if (maskInfo.m_isShowMinus && isMinus) {
				return ELEMENTS.decodeString("");
			}
			return "";
		}

		// When the skipped zeros end right at a dot or apostrophe, one zero is kept, so "00.5"
		// becomes "0.5".
		String strReturn = stringData.substring((iBeginIndex != 0) && ((stringData.charAt(iBeginIndex) == '.') || (stringData.charAt(iBeginIndex) == '\'')) ? iBeginIndex - 1 : iBeginIndex);

		if (isMinus) {
			strReturn = GridDataCell.decodeString("") + strReturn;
		}

		if (!isDisplay && strReturn.charAt(strReturn.length() - 1) == '.') {
			// 입력형태의 . 은 지워준다
			strReturn = strReturn.substring(0, strReturn.length() - 1);
		}

		// With fixed decimals, extra digits are cut: two places turn "3.14159" into "3.14". In
		// display mode a dotless value at least maxLength long has its last m_nFixedPoint digits
		// split off with a decoded separator, for example maxLength 5 splits "12345" into "123"
		// and "45".
		int lastDot = -1;
		if (maskInfo.m_nFixedPoint > 0) {
			length = strReturn.length();
			for (int i = length - 1; i >= 0; i--) {
				if (strReturn.charAt(i) == '.') {
					lastDot = i;
					if (length - i - 1 > maskInfo.m_nFixedPoint) {
						// 소수점 자리수 이상이면 잘라낸다.
						strReturn = strReturn.substring(0, i + 1 + maskInfo.m_nFixedPoint);
					}
					break;
				}
			}
			if (isDisplay && lastDot < 0 && maxLength > 0 && length >= maxLength) {
				// 정수 부분이 소수점 이상이면 소숫점을 넣어준다
				strReturn = strReturn.substring(0, length - maskInfo.m_nFixedPoint) + ELEMENTS.decodeString("") + strReturn.substring(length - maskInfo.m_nFixedPoint, length);
			}

		} else if (maskInfo.m_nFixedPoint == 0) {
			if (strReturn.indexOf(GridDataCell.decodeString("")) > -1) {
				strReturn = strReturn.substring(0, strReturn.indexOf(ELEMENTS.decodeString("")));
			}
		}
		return strReturn;
	}

	/**
	 * The secure keypad delivered a value. setCaption runs before encData and hash are stored
	 * because it clears both for an empty caption. In mode 2 with saveCheckPwd, a value whose hash
	 * matches is cached in LinkData for initAfterCreate to restore. Then the change is reported,
	 * and focus and the current-edit tracking are cleared.
	 */
	@Override
	public void onSecChangedData(String strData, String encryptString, String hash) {
		if (overlayLayout != null) {
			overlayLayout.setVisibility(View.INVISIBLE);
		}
		setHint(hintCaption);
		setCaption(strData);
		this.encData = encryptString;
		this.hash = hash;

		if (inputMode == MODE_SECURE_2 && saveCheckPwd) {
			String orderPwd = LinkData.getOrderPwd();
			if (!orderPwd.equals("") && orderPwd.equals(SecManager.getHashText(3, LinkData.getData("&USER_ID"), strData))) {
				LinkData.setData("&ORDER_PWD_USER", strData);
				LinkData.setData("", encData);
			}
		}

		if (gridDataListener != null) {
			gridDataListener.onChangeGridData(this, "data", fieldData.strData, fieldData.bAttrValue);
		} else {
			if (controlManager != null) {
				formManager.fireEvent(controlManager.getFullEventCtlName(ctlName), GridDataCell.decodeString(""), "",
						String.format(ELEMENTS.decodeString(""), m_sCompletAction));
				m_sCompletAction = "";
			}
		}

		setFocusableInTouchMode(false);
		if (controlManager != null && controlManager.getViewLayout() != null) {
			controlManager.getViewLayout().clearFocus();
		}
		CtlCommon.setCurrentEdit(null);
		keypadShown = false;
	}

	/**
	 * Cancelling re-renders the existing value and clears focus without firing any change event.
	 */
	@Override
	public void onSecCancelData() {
		setHint(hintCaption);
		setCaption(fieldData.strData);
		if (overlayLayout != null) {
			overlayLayout.setVisibility(View.INVISIBLE);
		}
		setFocusableInTouchMode(false);
		if (controlManager != null && controlManager.getViewLayout() != null) {
			controlManager.getViewLayout().clearFocus();
		}
		CtlCommon.setCurrentEdit(null);
		keypadShown = false;
	}

	/**
	 * -1 means the stored value's length is reported; the length is wrapped in decoded fragments
	 * and sent as a form event.
	 */
	@Override
	public void onSecLength(int length) {
		if (controlManager == null || formManager == null) {
			return;
		}
		if (length == -1) {
			length = fieldData.strData.length();
		}
		String val = (GridDataCell.decodeString("") + length + ELEMENTS.decodeString(""));
		formManager.fireEvent(controlManager.getFullEventCtlName(ctlName), GridDataCell.decodeString(""), ELEMENTS.decodeString(""), val);
	}

	/**
	 * "data" replaces the caption, "enable" is applied only when it changes the state, and
	 * "visible" is always applied; the return value is null in every case.
	 */
	@Override
	public String procMessage(String msg, String event, Object data) {
		if (msg.equals("data") && data != null) {
			setCaption(((FieldData) data).strData);
		} else if (msg.equals("enable") && event != null) {
			boolean newEnable = "".equals(event);
			if (this.enabled != newEnable) {
				setEnable(event);
			}
		} else if (msg.equals("visible") && event != null) {
			setVisible(event);
		}
		return null;
	}

	// ICtlBase End
	// ///////////////////////////////////////////////////////

	private void showSecureKeypad() {
		String strDisplay = "";
		if (certName == null) {
			if (inputMode == MODE_SECURE_1) {
				strDisplay = GridDataCell.decodeString("");
			} else if (inputMode == MODE_SECURE_2) {
				if (hintCaption != null && !hintCaption.equals("")) {
					strDisplay = String.format(ELEMENTS.decodeString(""), hintCaption);
				} else {
					strDisplay = GridDataCell.decodeString("");
				}
			} else {
				strDisplay = ELEMENTS.decodeString("");
			}
		}

		// Secure mode 2 with no maximum uses 8. The width deduction shrinks as the font grows:
		// fontSize 5 gives 35 and fontSize 20 gives -10.
		int maxLen = (inputMode == MODE_SECURE_2 && maxLength == 0) ? 8 : maxLength;

		int widthSubtrackSpace = 50 - fontSize * 3;

		// overlay 생성
		if (overlayLayout == null) {
			createOverlay();
		} else {
			overlayLayout.setVisibility(View.VISIBLE);
		}

		// The control's own key takes precedence over SecManager's global key, the same choice
		// decryptedText makes.
		if (secureKey == null) {
			KeySecManager.getInstance(activity).setSecureKey(SecManager.getSecureKey());
		} else {
			KeySecManager.getInstance(activity).setSecureKey(secureKey);
		}

		if (imeType == 0) {
			KeySecManager.getInstance(activity).showTransKeyEditForm(this, 5, 2, getHint() != null ? getHint().toString() : "", maxLen, minLength, overlayLayout, this,
					widthSubtrackSpace);
		} else if (imeType == 1) {
			KeySecManager.getInstance(activity).showTransKeyEditForm(this, 4, 2, getHint() != null ? getHint().toString() : "", maxLen, minLength, overlayLayout, this,
					widthSubtrackSpace);
		} else {
			KeySecManager.getInstance(activity).showTransKeyEditForm(this, 5, 1, getHint() != null ? getHint().toString() : "", maxLen, minLength, overlayLayout, this,
					widthSubtrackSpace);
		}
	}

	public String getEncData() {
		return this.encData;
	}

	private void setEncData(String encData) {
		this.encData = encData;
	}

	private String decryptedText() {
		if ((inputMode != MODE_SECURE_1 && inputMode != MODE_SECURE_2) || encData.length() <= 0) {
			return fieldData.strData;
		}
		if (secureKey == null) {
			KeySecManager.getInstance(activity).setSecureKey(SecManager.getSecureKey());
		} else {
			KeySecManager.getInstance(activity).setSecureKey(secureKey);
		}
		return KeySecManager.getInstance(getContext()).decryptData(encData, encData.length());
	}

	/**
	 * Showing is posted to run after the current event, such as the touch that requested it, while
	 * hiding happens immediately.
	 */
	public void setShowKeypad(final boolean flag) {
		if (flag) {
			post(new Runnable() {
				@Override
				public void run() {
					showKeypadNow();
				}
			});
		} else {
			hideKeypadNow();
		}
	}

	/**
	 * Skipped for form states 3 and 4. Only one edit is tracked as current through CtlCommon, so
	 * another edit's open keypad is closed first. requestFocus drives onFocusChanged into the
	 * editable form, and the selection is adjusted only when the cursor sits at 0.
	 */
	private void showKeypadNow() {
		if (formManager.getFormState() == 3 || formManager.getFormState() == 4) {
			return;
		}

		if (CtlCommon.getCurrentEdit() != null && CtlCommon.getCurrentEdit() != this) {
			if (CtlCommon.getCurrentEdit().keypadShown) {
				CtlCommon.getCurrentEdit().hideKeypadNow();
			}
		}
		setFocusableInTouchMode(true);
		requestFocus();

		if (inputMode == MODE_SECURE_1 || inputMode == MODE_SECURE_2) {
			showSecureKeypad();
		} else {
			InputMethodManager keypad = (InputMethodManager) formManager.getActivity().getSystemService(GridDataCell.decodeString(""));
			keypad.showSoftInput(this, 0);

			if (getSelectionEnd() == 0) {
				if (useSelectAll) {
					selectAll();
				} else {
					setSelection(getText().length());
				}
			}
		}

		CtlCommon.setCurrentEdit(this);
		keypadShown = true;
	}

	/**
	 * In the system path dataChanged is forced true, so the commit triggered by clearFocus reports
	 * a change even when the text matches the snapshot. Current-edit tracking is released either
	 * way.
	 */
	private void hideKeypadNow() {
		if (inputMode == MODE_SECURE_1 || inputMode == MODE_SECURE_2) {
			KeySecManager.getInstance(getContext()).hideTransKeyCtlView((certTitleType == DEFINE_TITLETYPE_INPUT) ? false : true);
		} else {
			InputMethodManager hideKeypad = (InputMethodManager) formManager.getActivity().getSystemService(ELEMENTS.decodeString(""));
			if (hideKeypad != null) {
				dataChanged = true;
				hideKeypad.hideSoftInputFromWindow(getWindowToken(), 0);
			}
		}
		setFocusableInTouchMode(false);
		clearFocus();

		if (controlManager != null && controlManager.getViewLayout() != null) {
			controlManager.getViewLayout().clearFocus();
		}
		CtlCommon.setCurrentEdit(null);
		keypadShown = false;
	}

	/**
	 * Turns on guide mode and records which character classes the parts of the message require;
	 * the first guide icon is shown at once.
	 */
	public void setMsg(String guing) {
		if (guing != "") {
			useNetflixIcon = true;

			String[] msgs = guing.split("");
			for (int i = 0; i < msgs.length; i++) {
				if (msgs[i].equals("")) {
					needLetter = true;
				} else if (msgs[i].equals("")) {
					needDigit = true;
				} else if (msgs[i].equals("")) {
					needSpecial = true;
				}
			}
			setIcon(netflixIcon1);
		}
	}

	/**
	 * Rebuilt on every draw in guide mode: a fragment is added for each required class missing
	 * from the caption, and the special-character check uses Pattern.matches, which must match the
	 * whole caption.
	 */
	private void buildGuideText() {
		String caption = getCaption();
		guideText = "";
		if (caption.trim() != "" && caption.trim() != null) {

			if (needLetter == true) {
				Boolean isCheck = true;
				for (int i = 0; i < caption.length(); i++) {
					char chr = caption.charAt(i);
					if (('a' <= chr && chr <= 'z') || ('A' <= chr && chr <= 'Z')) {
						isCheck = false;
					}
				}
				if (isCheck == true) {
					guideText += GridDataCell.decodeString("");
				}
			}
			if (needDigit == true) {
				Boolean isCheck = true;
				for (int i = 0; i < caption.length(); i++) {
					char chr = caption.charAt(i);
					if ('0' <= chr && chr <= '9') {
						isCheck = false;
					}
				}
				if (isCheck == true) {
					guideText += ELEMENTS.decodeString("");
				}
			}
			if (needSpecial == true) {
				Boolean isCheck = true;
				isCheck = Pattern.matches(GridDataCell.decodeString(""), caption);

				if (isCheck == true) {
					guideText += ELEMENTS.decodeString("");
				}
			}
			// The final two characters of the collected text are dropped before a length clause is
			// added, which differs depending on whether the length lies within
			// minLength..maxLength; when nothing is missing, the second guide icon replaces the
			// first.
			if (guideText.length() != 0) {
				guideText = guideText.substring(0, guideText.length() - 2);
				if (caption.length() >= minLength && maxLength >= caption.length()) {
					guideText += ELEMENTS.decodeString("");
				} else {
					guideText += GridDataCell.decodeString("") + minLength + ELEMENTS.decodeString("") + maxLength + GridDataCell.decodeString("");
				}

			} else {

				setIcon(netflixIcon2);
			}

		} else {
			guideText = "";
		}
	}

	/**
	 * Opens the keypad only for secure modes; other modes ignore the call.
	 */
	public void setSecShowKeypad() {
		if (inputMode == MODE_SECURE_1 || inputMode == MODE_SECURE_2) {
			setShowKeypad(true);
		}
	}

	private void setAutoResize(String type) {
		layout.setResizeProps(type);
	}

	/**
	 * Only controls marked for auto-resize follow the parent's new right and bottom edges.
	 */
	@Override
	public void onChangeParentSize(int left, int top, int right, int bottom) {
		if (!layout.isAutoResize()) {
			return;
		}
		layout.setAutoResizeRect(this, formManager.getScreenType(), right, bottom);
	}

	/**
	 * Splits the description at a decoded marker into a prefix and suffix that wrap the caption in
	 * the content description; without the marker the whole text becomes the suffix and the
	 * previous prefix is kept.
	 */
	@Override
	public void initDescription(String description) {
		int index = description.indexOf(GridDataCell.decodeString(""));
		if (index != -1) {
			descPrefix = description.substring(0, index);
			descSuffix = description.substring(index + ELEMENTS.decodeString("").length());
		} else {
			descSuffix = description;
		}
		setContentDescription(descPrefix + getCaption() + descSuffix);
	}

	/**
	 * Returns the visible text, not the content description built by initDescription.
	 */
	@Override
	public String getDescription() {
		return getText().toString();
	}

	@Override
	public void setDescription(String val) {
		setContentDescription(descPrefix + val + descSuffix);
	}

	@Override
	public void reloaded() {
	}

	/**
	 * Shows the text unmasked while keeping line breaks hidden; setEditSecureTextApply masks it
	 * again.
	 */
	public void setEditSecureTextFree() {
		setTransformationMethod(HideReturnsTransformationMethod.getInstance());
	}

	public void setEditSecureTextApply() {
		setTransformationMethod(PasswordTransformationMethod.getInstance());
	}

	@Override
	public void onThemeChanged() {
		setBackground();
		setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(fontSize));
	}

	@Override
	public int getControlID() {
		return 2;
	}

	@Override
	public void initDone() {

	}

	@Override
	public void changeLayoutProps(int type) {
		layout.changeLayoutProps(type);
	}

	public void setTitle(String caption) {

	}

	public void setError(boolean enable) {

	}

	public void setErrMsg(String msg) {

	}

	public void setPreventClick(boolean value) {
		preventClick = value;
	}

	public void setOnChangedGridDataListener(OnChangeGridDataListener listener) {
		this.gridDataListener = listener;
	}

	/**
	 * Grid-hosted version of the touch listener, using coordinates supplied by the grid; it
	 * handles only the clear icon and does not open the keypad, which procGridShowKeypad does. The
	 * cast sends the empty text to EditText directly, skipping autoFontSize.
	 */
	public void procGridTouchEvent(int event, int x, int y) {
		if (imeType == 3) {
			CtlCommon.hideKeypad();
			return;
		}

		switch (event) {
		case MotionEvent.ACTION_DOWN:
			CtlCommon.setEditActionUp(true);
			break;
		case MotionEvent.ACTION_UP:

			Drawable cancelIcon = null;
			if (getCompoundDrawables().length == 4) {
				cancelIcon = getCompoundDrawables()[2];
			}
			if (cancelIcon != null) {
				int width = Util.getX(ICON_TOUCH_AREA);
				int left = getWidth() - getPaddingRight() - width;

				if (clearButtonEnabled && (x >= left && x <= (left + width))) {
					if (cancelIcon == clearIcon && !getText().toString().trim().equals("")) {
						setText((CharSequence) "");
						fieldData.strData = "";// 아이콘 지워졌는데 값이 남아서 널리 조회하면 남은 값 조회되므로 정리 해준다.
					}
				}
			}

			break;
		}
	}

	public void procGridShowKeypad() {
		if (imeType == 3) {
			return;
		}

		setShowKeypad(true);
	}

	/**
	 * Index 0 and index 1 of the layout arrays fill the two rectangles as left, top, right and
	 * bottom; both rectangles must be non-null, otherwise neither is filled.
	 */
	@Override
	public boolean getLayoutInfo(Rect rect_v, Rect rect_h) {
		boolean result = false;
		if (rect_v != null && rect_h != null) {
			rect_v.set(layout.m_nLeft[0], layout.m_nTop[0], layout.m_nLeft[0] + layout.m_nWidth[0],
					layout.m_nTop[0] + layout.m_nHeight[0]);

			rect_h.set(layout.m_nLeft[1], layout.m_nTop[1], layout.m_nLeft[1] + layout.m_nWidth[1],
					layout.m_nTop[1] + layout.m_nHeight[1]);

			result = true;
		}
		return result;
	}

	@Override
	public void offsetLayout(boolean isHorz, boolean isX, boolean isPlus, int offset) {
		if (layout == null) {
			return;
		}

		layout.offsetLayout(isHorz, isX, isPlus, offset);
	}

	@Override
	public void setShimmerVisible(boolean visible) {
	}

	/**
	 * Only the right-hand slot is used and null removes the icon; the drawables already carry
	 * bounds from setupView.
	 */
	private void setIcon(Drawable icon) {
		setCompoundDrawablePadding(Util.getX(ICON_SIZE_2));
		setCompoundDrawables(null, null, icon, null);
	}

	/**
	 * Loads the default colors and the background image into the three StyleHelper states, normal,
	 * focused and disabled.
	 */
	private void applyStyle() {
		styleHelper.setImage(bgImage);

		styleHelper.setStroke(StyleHelper.STATE.N, borderNormalColor);
		styleHelper.setStroke(StyleHelper.STATE.O, borderFocusColor);
		styleHelper.setStroke(StyleHelper.STATE.D, borderDisabledColor);
		styleHelper.setSolid(StyleHelper.STATE.N, bgNormalColor);
		styleHelper.setSolid(StyleHelper.STATE.O, bgFocusColor);
		styleHelper.setSolid(StyleHelper.STATE.D, bgDisabledColor);
		styleHelper.setFgColor(StyleHelper.STATE.N, defaultTextColor);
		styleHelper.setFgColor(StyleHelper.STATE.O, focusTextColor);
		styleHelper.setFgColor(StyleHelper.STATE.D, disabledTextColor);
	}

	/**
	 * No-op before initialization or without a normal drawable. A missing focused drawable reuses
	 * the normal one, and a missing disabled one reuses it at half fgAlpha, 127 for 255. Padding
	 * is reapplied because setting a background can replace it with the drawable's own padding.
	 */
	private void setBackground() {
		if (!initialized) {
			return;
		}
		Drawable n = styleHelper.getDrawable(useBgColor, StyleHelper.STATE.N);
		Drawable f = styleHelper.getDrawable(useBgColor, StyleHelper.STATE.O);
		Drawable d = styleHelper.getDrawable(useBgColor, StyleHelper.STATE.D);
		if (n == null) {
			return;
		}
		if (f == null) {
			f = n;
		}
		if (d == null) {
			n.setAlpha(fgAlpha / 2);
			d = n;
		}
		CtlStateDrawable bg = new CtlStateDrawable();
		bg.setDrawableNOD(n, f, d);
		setBackground(bg);
		setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}

	/**
	 * Builds a state color list from the three StyleHelper text colors; before initialization
	 * nothing is applied.
	 */
	private void setTextColor() {
		if (!initialized) {
			return;
		}

		int n = styleHelper.getFgColor(StyleHelper.STATE.N);
		int f = styleHelper.getFgColor(StyleHelper.STATE.O);
		int d = styleHelper.getFgColor(StyleHelper.STATE.D);
		setTextColor(new CtlStateColor().getColorNOD(n, f, d));
	}

	public FormManager getParentFormManager() {
		return formManager;
	}

	/**
	 * Unscaled sizes passed through Util.getX: the tap zone width for the right icon, the padding
	 * between text and icon, and the icon bounds.
	 */
	private static final int ICON_TOUCH_AREA = 36;
	private static final int ICON_SIZE_3 = 16;

	private static final int ICON_SIZE_2 = 16;

	private static final int ICON_SIZE_1 = 16;

	private void clearHooks() {
	}
}
