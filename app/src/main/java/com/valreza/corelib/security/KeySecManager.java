/*
 * Runs a secure on-screen keypad and hands what the user types to a registered SecDataListener. It
 * either launches a separate keypad activity with startActivityForResult, or embeds the keypad
 * inline over a form field through a TransKeyCtrl. On the inline path, showTransKeyEditForm calls
 * setupInlineKeypad, which builds the overlay views, shows the keypad and shifts the form upward.
 * The listeners then call handleResult or handleCancel, and setKeyClose removes the views,
 * restores the offset and clears FLAG_SECURE. The static secureKey goes into every keypad intent
 * and every cipher, so setSecureKey has to run before the keypad or the decrypt helpers are used.
 */
package com.valreza.corelib.security;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valreza.corelib.baseintrf.BaseActivity;
import com.valreza.corelib.control.CtlEditText;
import com.valreza.corelib.control.image.GifDecoder;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.component.TextHolder;
import com.valreza.corelib.util.API9;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.DrawUtil;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.TransUtil;
import com.valreza.corelib.util.Util;
import com.valreza.corelib.view.FormPopup;
import com.quarira.transkey.TransKeyActivity;
import com.quarira.transkey.TransKeyCipher;
import com.quarira.transkey.TransKeyCtrl;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

public class KeySecManager {
	public static final String LOG_TAG = "";
	
	/**
	 * setSecureKey always allocates exactly this many bytes: shorter keys are zero-padded and
	 * longer keys are truncated.
	 */
	public static final int SECURE_KEY_LENGTH = 16;
	
	public static final int REQUEST_TRANSKEY_ACTIVITY_USER_PASSWORD = 101;
	public static final int REQUEST_TRANSKEY_ACTIVITY_CERT_PASSWORD = 102;	
	public static final int REQUEST_TRANSKEY_ACTIVITY_CERT_JUMIN = 103;
	public static final int REQUEST_TRANSKEY_ACTITIVY_EDIT_FORM = 107;
	public static final int REQUEST_TRANSKEY_ACTIVITY_CERT_CHKPWD = 108;
	public static final int REQUEST_TRANSKEY_ACTIVITY_USER_ID = 109;
	public static final int REQUEST_TRANSKEY_ACTIVITY_CERT_SCRIPT = 109;
	public static final int REQUEST_TRANSKEY_ACTIVITY_ORDER_PWD = 110;
	
	/**
	 * Stored by showTransKeyEditForm and cleared once a final result or a cancel has been
	 * delivered, and also by setKeyClose.
	 */
	SecDataListener secDataListener = null;
	
	private CtlEditText currentEditText;
	
	TransKeyCtrl transKeyCtrl = null;
	/**
	 * Created lazily on the first getInstance call; the Context passed on any later call is
	 * ignored.
	 */
	private static KeySecManager instance;
		
	/**
	 * Y of the edit field's parent, recorded in moveKeypadIntoView; setKeyClose passes it to
	 * setMoveOffset and then resets it to 0.
	 */
	private float savedScrollY = 0;
	private FrameLayout overlayLayout = null;
	private ViewGroup moveParent = null;
	private Activity activity = null;
	private HorizontalScrollView scrollView = null;
	private FrameLayout keyPadFrame = null;
	private RelativeLayout relativeLayout = null;
	private LinearLayout titleContainer = null;
	
	/**
	 * Static and null until setSecureKey runs; the same array is put into keypad intents and given
	 * to each TransKeyCipher.
	 */
	private static byte[] secureKey = null;
	
	/**
	 * When true, handleResult blanks the edit field's m_sCompletAction; hideTransKeyCtlView sets
	 * it to false before finishing the keypad.
	 */
	boolean resetCompleteAction = true;
	
	/**
	 * Lets keyboardPostLinkData skip repeated posts of the same height.
	 */
	private int lastPostedHeight = 0;
	
	/**
	 * Passed as the minimum-length extra when the caller gives no positive minimum, and
	 * unconditionally under a second key.
	 */
	private static final int DEFAULT_LENGTH	= 30;
	
	private KeySecManager(Context context) {
		transKeyCtrl = new TransKeyCtrl(context);
	}
	
	public static KeySecManager getInstance(Context context) {
		if (instance == null) {
			instance = new KeySecManager(context);
		}
		
		return instance;
	}
	
	/**
	 * Full-screen path: the result returns to callerActivity with requestCode. callerActivity must
	 * be a BaseActivity, because message 451 is sent to it before launch.
	 */
	private void startTransKeyActivity(Activity callerActivity, int requestCode, int type, int keyIndex, String keyboardtype, int minLen, int maxLen) {
		System.gc();
		
		((BaseActivity)callerActivity).sendMessage(451, 0, 0);
		
		Intent intent = new Intent(callerActivity.getApplicationContext(), TransKeyActivity.class);
		intent.putExtra(TextHolder.decodeString(""), type);
		intent.putExtra(GifDecoder.decodeText(""), keyIndex);
		intent.putExtra(TextHolder.decodeString(""), keyboardtype);
		
		// A zero or negative minLen, as in showTransKeyCertPwd, sends DEFAULT_LENGTH (30) under a
		// different key instead.
		if (minLen > 0) {
			intent.putExtra(GifDecoder.decodeText(""), minLen);
		} else {
			intent.putExtra(TextHolder.decodeString(""), DEFAULT_LENGTH);
		}
		
		// A maximum and its formatted text are added only when maxLen is positive; every show*
		// launcher passes 0.
		if(maxLen > 0) {
			intent.putExtra(GifDecoder.decodeText(""), maxLen);
			intent.putExtra(TextHolder.decodeString(""), String.format(GifDecoder.decodeText("") ,maxLen));
		}
		
		intent.putExtra(TextHolder.decodeString(""), 1);
		intent.putExtra(GifDecoder.decodeText(""), secureKey);
		intent.putExtra(TextHolder.decodeString(""), DEFAULT_LENGTH);
		intent.putExtra(GifDecoder.decodeText(""), true);
		
		callerActivity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Builds the configuration intent for the inline keypad; it is never started but is passed to
	 * transKeyCtrl.init. setupInlineKeypad passes needClearBorder as fullMode.
	 */
	public Intent getIntentParam(Context context, int requestCode, int type, boolean fullMode,
			String keyboardtype, int keyIndex, int maxLen, int minLen) {
		Intent intent = new Intent(context, TransKeyActivity.class);
		
		intent.putExtra(TextHolder.decodeString(""),		requestCode);
		intent.putExtra(GifDecoder.decodeText(""), 			type);
		intent.putExtra(TextHolder.decodeString(""),			false);
		intent.putExtra(GifDecoder.decodeText(""), 				keyIndex);
		if(maxLen > 0) {
			intent.putExtra(TextHolder.decodeString(""),		maxLen);
			intent.putExtra(GifDecoder.decodeText(""),							
					String.format(TextHolder.decodeString("") ,maxLen));
		}
		intent.putExtra(GifDecoder.decodeText(""),					1);
		intent.putExtra(TextHolder.decodeString(""),			secureKey);
		intent.putExtra(GifDecoder.decodeText(""),					keyboardtype);
		intent.putExtra(TextHolder.decodeString(""),		17);			
		intent.putExtra(GifDecoder.decodeText(""),					true);
		intent.putExtra(TextHolder.decodeString(""),	minLen);
		intent.putExtra(GifDecoder.decodeText(""),					false);
		intent.putExtra(TextHolder.decodeString(""),
				GifDecoder.decodeText(""));
		intent.putExtra(TextHolder.decodeString(""),
				2);
		intent.putExtra(GifDecoder.decodeText(""), true);
		// The config value defaults to true when the setting is absent.
		boolean configFlag = ConfigUtil.getBoolean("", true);
		intent.putExtra(TextHolder.decodeString(""), configFlag);
		intent.putExtra(GifDecoder.decodeText(""), false);
		intent.putExtra(TextHolder.decodeString(""), 0);
		
		// Only fields with cert title type 2 reach this branch (fullMode false), which adds three
		// extra flags.
		if (!fullMode) {
			intent.putExtra(GifDecoder.decodeText(""), true);
			intent.putExtra(TextHolder.decodeString(""), false);
			intent.putExtra(GifDecoder.decodeText(""), false);
		}

		return intent;
	}
	
	/**
	 * The order of steps matters: the views are attached before init, showKeypad runs before
	 * moveKeypadIntoView so the keypad height can be read, and the listeners are attached last.
	 */
	private void setupInlineKeypad(Activity cActivity, int requestCode, int type, String keyboardtype, 
			int keyIndex, int maxLen, FrameLayout overlayLayout, EditText editText, int minLen) {

		// 키패드가 보이는 동안 화면 캡처를 막는다.
		cActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		
		((BaseActivity)cActivity).sendMessage(451, 0, 0);
		
		// Kept so setKeyClose can restore the layout offset and clear FLAG_SECURE; a non-null
		// activity marks an open inline session.
		this.activity = cActivity;
		
		// editText must be a CtlEditText; any other EditText throws ClassCastException here.
		currentEditText = (CtlEditText) editText;
		editText.requestFocus();
		
		this.overlayLayout = overlayLayout;
		
		FrameLayout.LayoutParams overlayParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		// The scroll view takes the field's own declared size, so the keypad's masked echo lies
		// over the field.
		LayoutParams deParam = new FrameLayout.LayoutParams(currentEditText.getWidthVal(), currentEditText.getHeightVal());
		
		HorizontalScrollView deScrollView = new HorizontalScrollView(cActivity);
		deScrollView.setLayoutParams(deParam);
		
		LinearLayout deEditContainer = new LinearLayout(cActivity);
		deEditContainer.setOrientation(LinearLayout.HORIZONTAL);
		deEditContainer.setGravity(Gravity.CENTER_VERTICAL);
		deScrollView.addView(deEditContainer, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		
		this.scrollView = deScrollView;
		
		if (currentEditText.getVisibility() == View.INVISIBLE) {
			deScrollView.setVisibility(View.INVISIBLE);
		}
		
		// With no top padding, 20% of the height is used above and below, e.g. a 100 px field gets
		// 20 px each way.
		if (editText.getPaddingTop() == 0) {
			int top = (int)(editText.getHeight() * 0.2d);
			deScrollView.setPadding(editText.getPaddingLeft(), top, editText.getPaddingRight(), top);
		} else {
			deScrollView.setPadding(editText.getPaddingLeft(), editText.getPaddingTop(), editText
					.getPaddingRight(), editText.getPaddingBottom());
		}
		
		overlayLayout.addView(deScrollView);
		
		FrameLayout.LayoutParams secKeyPadParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		RelativeLayout secKeyPadLayout = new RelativeLayout(cActivity);
		secKeyPadLayout.setLayoutParams(secKeyPadParam);
		// relativeLayout and keyPadFrame are kept in fields so setKeyClose can remove them later.
		relativeLayout = secKeyPadLayout;
		
		
		FrameLayout.LayoutParams realLayoutParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		realLayoutParam.gravity = Gravity.BOTTOM;
		FrameLayout realLayout = new FrameLayout(cActivity);
		realLayout.setLayoutParams(realLayoutParam);
		keyPadFrame = realLayout;
		realLayout.setBackgroundColor(Color.WHITE);

		// The keypad views go into the main activity's keypad host layout, not into overlayLayout;
		// only the echo scroll view goes there.
		FrameLayout realKeyPadLayout = Util.getMainActivity().getSecKeyPadLayout();
		
		int titleType = currentEditText.getCertTitleType();
		View titleView = null;
		// Title type 1 stacks a title above the keypad frame in a vertical container, and
		// setKeyClose then removes the container instead of the frame.
		if (titleType == 1) {
			String titleName = currentEditText.getCertName();
			LinearLayout.LayoutParams titleLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			titleContainer = new LinearLayout(cActivity);
			titleContainer.setOrientation(LinearLayout.VERTICAL);
			titleContainer.setLayoutParams(titleLayoutParam);
			
			titleView = createCertTitleView(titleName);
			titleView.setLayoutParams(titleLayoutParam);
			
			titleContainer.addView(titleView);
			titleContainer.addView(realLayout);
			realKeyPadLayout.addView(titleContainer);
		} else {
			realKeyPadLayout.addView(realLayout);
		}
		
		realKeyPadLayout.addView(secKeyPadLayout);
		
		// False only for title type 2; used both as the fullMode flag and by both listeners.
		boolean needClearBorder = titleType != 2;
		Util.getMainActivity().setSecKeyActive(true, needClearBorder);

		Intent transKeyIntent = getIntentParam(cActivity, requestCode, type, needClearBorder, keyboardtype, 
				keyIndex, maxLen, minLen);
		
		transKeyCtrl.init(transKeyIntent, realLayout, editText, deScrollView, deEditContainer, 
					null, secKeyPadLayout);
		
		transKeyCtrl.showKeypad(requestCode);
		
		moveKeypadIntoView(editText, titleView);
		
		transKeyCtrl.setTransKeyListenerEx(new TransKeyListener(this, editText, keyIndex, needClearBorder));
		
		transKeyCtrl.setTransKeyListener(new KeySecListener(this, needClearBorder));
	}
	
	/**
	 * pwNo is the entered length, used only to build the placeholder string. The listener receives
	 * that placeholder, the secure transport string and a digest of the decrypted input.
	 * finish=true drops the listener and closes the keypad; height 0 is posted in either case.
	 */
	void handleResult(Intent intent, boolean finish) {
		int pwNo = intent.getIntExtra(TextHolder.decodeString(""), 0);
		
		if(secDataListener != null) {
			if(resetCompleteAction) {
				currentEditText.m_sCompletAction = "";
			}
			
			secDataListener.onSecChangedData(makePassword(pwNo), getSecureTransData(intent), 
					digestDecryptedData(intent.getStringExtra(GifDecoder.decodeText(""))));
			
			if(finish) {
				secDataListener = null;
			}
		}

		if (finish) {
			setKeyClose();
		}

		keyboardPostLinkData(0);
	}
	
	/**
	 * The listener receives onSecLength(-1) before onSecCancelData and is then dropped; the keypad
	 * is always closed.
	 */
	void handleCancel(Intent intent) {
		// cancel
		SecDataListener tempListener = secDataListener;
		if(tempListener != null) {
			secDataListener.onSecLength(-1);
			secDataListener.onSecCancelData();
			secDataListener = null;
		}

		setKeyClose();
		
		keyboardPostLinkData(0);
	};
	
	// Cert Title View
	private View createCertTitleView(String titleName) {
		// The eight radii are x/y pairs for top-left, top-right, bottom-right and bottom-left, so
		// only the top two corners are rounded.
		float radius = Util.getY(20);
		float outerR[] = { radius, radius, radius, radius, 0, 0, 0, 0 };
		
		Drawable certTitleDrawable = DrawUtil.getGradientRoundRectBorder(outerR, 
				new int[] { ResourceManager.getColor(16), ResourceManager.getColor(16) }, // background color
				ResourceManager.getColor(18), // border color
				1);
		
		// Uses the activity field, so this must run after setupInlineKeypad has set it.
		FrameLayout titleContainer = new FrameLayout(activity);
		titleContainer.setBackgroundDrawable(certTitleDrawable);
		
		FrameLayout.LayoutParams titleViewParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, Util.getY(92));
		TextView titleView = new TextView(activity);
		titleView.setGravity(Gravity.TOP);
		titleView.setPadding(Util.getX(20), Util.getY(40), Util.getX(20), 0);
		titleView.setText(titleName);
		titleView.setTypeface(ResourceManager.getFontBold());
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(4));
		titleView.setTextColor(ResourceManager.getColor(6));
		titleView.setLayoutParams(titleViewParam);
		
		// A 36x36 scaled info button pinned at the top-right, 8 units in from the edges.
		FrameLayout.LayoutParams infoBtnParam = new FrameLayout.LayoutParams(Util.getX(36), Util.getX(36));
		infoBtnParam.gravity = Gravity.RIGHT;
		infoBtnParam.rightMargin = Util.getX(8);
		infoBtnParam.topMargin = Util.getY(8);
		
		ImageButton infoBtn = new ImageButton(activity);
		infoBtn.setBackgroundColor(Color.TRANSPARENT);
		infoBtn.setImageDrawable(ResourceManager.getImage(""));
		infoBtn.setLayoutParams(infoBtnParam);
		infoBtn.setOnClickListener(new TransKeyClickListener(this));
		
		titleContainer.addView(titleView);
		titleContainer.addView(infoBtn);
		
		return titleContainer;
	}
	
	/**
	 * Does nothing unless the keypad is showing; it clears resetCompleteAction first so the coming
	 * result keeps the field's completion action.
	 */
	public void hideTransKeyCtlView(boolean finish) {
		if(transKeyCtrl != null) {
			if(transKeyCtrl.isShown()) {
				resetCompleteAction = false;
				transKeyCtrl.finishTransKey(finish);
			}
		}
	}
	
	/**
	 * Example: a 10-byte key fills bytes 0 to 9 and leaves 10 to 15 as zero, while a 20-byte key
	 * keeps only its first 16. A null key throws inside the try, and the exception is printed.
	 */
	public void setSecureKey(byte[] key){
		secureKey = new byte[SECURE_KEY_LENGTH];
		
		try {
			for(int i = 0; i < SECURE_KEY_LENGTH; i++){
				secureKey[i] = 0;
			}
			System.arraycopy(key, 0, secureKey, 0, Math.min(SECURE_KEY_LENGTH, key.length));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the shared array itself, so writes by the caller change the key used everywhere.
	 */
	public byte[] getSecureKey(){
		return secureKey;
	}
	
	/**
	 * The show* launchers differ only in request code, keypad type (5 or 4), key index and minimum
	 * length, and none sets a maximum.
	 */
	public void showTransKeyUserId(Activity cActivity) {
		startTransKeyActivity(cActivity, REQUEST_TRANSKEY_ACTIVITY_USER_ID, 
				5, 0, TextHolder.decodeString(""), 8, 0);
	}
	
	public void showTransKeyUserPwd(Activity cActivity) {
		startTransKeyActivity(cActivity, REQUEST_TRANSKEY_ACTIVITY_USER_PASSWORD, 
				5, 2, GifDecoder.decodeText(""), 8, 0);
	}

	public void showTransKeyCertPwd(Activity cActivity) {
		startTransKeyActivity(cActivity, REQUEST_TRANSKEY_ACTIVITY_CERT_PASSWORD, 
				5, 2, TextHolder.decodeString(""), 0, 0);
	}
	
	public void showTransKeyCertJumin(Activity cActivity) {
		startTransKeyActivity(cActivity, REQUEST_TRANSKEY_ACTIVITY_CERT_JUMIN, 
				4, 2, GifDecoder.decodeText(""), 0, 0);
	}	
	
	public void showTransKeyCertPwdEx(Activity cActivity, int requestCode, String title) {
		startTransKeyActivity(cActivity, requestCode, 5
				, 2, title, 0, 0);
	}
	
	/**
	 * 110 equals REQUEST_TRANSKEY_ACTIVITY_ORDER_PWD.
	 */
	public void showTranKeyOrderPWD(Activity cActivity) {
		startTransKeyActivity(cActivity, 110, 5,
				2, TextHolder.decodeString(""), 8, 0);
	}
	
	public void showTransKeyCertScript(Activity cActivity, int certState, String title) {
		int nKeyboardType = 5;
		int nKeyboardIndex = 2;
		int nMinLen = 0;
		
		// certState 0 gives type 5, index 0, min 8; 1 gives type 5, index 2, min 8; 3 gives type
		// 4, index 2, no min; any other value gives type 5, index 2, no min.
		switch(certState){
		case 0:
			nKeyboardType = 5;
			nKeyboardIndex = 0;
			nMinLen = 8;
			break;
		case 1:
			nKeyboardType = 5;
			nKeyboardIndex = 2;
			nMinLen = 8;
			break;
		case 3:
			nKeyboardType = 4;
			nKeyboardIndex = 2;
			nMinLen = 0;
			break;
		default:
			nKeyboardType = 5;
			nKeyboardIndex = 2;
			nMinLen = 0;
		}
		
		startTransKeyActivity(cActivity, REQUEST_TRANSKEY_ACTIVITY_CERT_SCRIPT, nKeyboardType
					, nKeyboardIndex, title, nMinLen, 0);
	}
	
	/**
	 * Full-screen variant. procTransKeyEditForm and procTransKeyEditCancel hand the activity's
	 * result to the listener stored here.
	 */
	public void showTransKeyEditForm(SecDataListener listener, int type, int keyIndex, String keyboardtype, int minLen, int maxLen) {
		Activity cActivity = Util.getMainActivity();
		secDataListener = listener;
		
		startTransKeyActivity(cActivity, REQUEST_TRANSKEY_ACTITIVY_EDIT_FORM, type, keyIndex, keyboardtype, minLen, maxLen);
	}
	
	public void showTransKeyEditForm(SecDataListener listener, int requestCode, int type, 
			String keyboardtype, int keyIndex, int maxLen,
			FrameLayout overlayLayout, EditText editText, int minLen) {
		// Tapping the same title-type-2 field while its keypad is showing only clears and re-arms
		// it, and the previous listener stays in place.
		if (currentEditText == (CtlEditText) editText && currentEditText.getCertTitleType() == 2 
				&& this.transKeyCtrl != null && this.transKeyCtrl.isShown()) {
			transKeyCtrl.setOnTouchEnable(true);
			transKeyCtrl.ClearAllData();
			transKeyCtrl.resumeCursor();
			return;
		} 
		
		// 기존에 트랜스키 보안 팝업이 띄워져 있는 경우 출력해제 한다.
		setKeyClose();
		
		Activity cActivity = Util.getMainActivity();
		secDataListener = listener;
		
		setupInlineKeypad(cActivity, requestCode, type, keyboardtype, keyIndex, maxLen, overlayLayout,
				editText, minLen);
	}

	public boolean isShown() {
		return transKeyCtrl == null ? false : transKeyCtrl.isShown();
	}
	
	public void procTransKeyEditForm(Intent data) {
		// Delivers the same three values as handleResult but leaves the views alone and always
		// drops the listener.
		if(secDataListener == null || data == null) return;
		
		int length = data.getIntExtra(GifDecoder.decodeText(""), 0);
		
		secDataListener.onSecChangedData(makePassword(length), getSecureTransData(data),
					digestDecryptedData(data.getStringExtra(TextHolder.decodeString(""))));
		secDataListener = null;
	}
	
	public void procTransKeyEditCancel(){
		if(secDataListener == null)
			return;
		
		secDataListener.onSecCancelData();
		secDataListener = null;
	}
	
	/**
	 * Returns "" for null data, a non-positive entered length, or any exception; otherwise it
	 * decrypts through the static decryptSecureData.
	 */
	public String getPlainTransKey(Intent data) {
		if(data == null) return "";
		
		try {
			TransKeyCipher tkCipher = new TransKeyCipher(GifDecoder.decodeText(""));
			
			tkCipher.setSecureKey(secureKey);
			
			int nResult = data.getIntExtra(TextHolder.decodeString(""), 0);
			
			if(nResult <= 0)
				return "";
			
			return TransKeyCipher.decryptSecureData(data.getStringExtra(GifDecoder.decodeText("")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "";
	}
	
	/**
	 * Never returns null: a missing extra or an exception yields "".
	 */
	public String getSecureTransData(Intent data) {
		String secureTransData = null;
		
		try {
			secureTransData = data.getStringExtra(TextHolder.decodeString(""));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		
		if (secureTransData == null)
			return "";
		
		return secureTransData;
	}
	
	/**
	 * Repeats one decoded string length times, e.g. length 4 gives four copies; zero or negative
	 * yields "".
	 */
	public String makePassword(int length){
		String password = "";
		
		for(int i = 0; i < length; i ++){
			password = password + GifDecoder.decodeText("");
		}
		
		return password;
	}
	
	/**
	 * The buffer is zero-filled, so bytes the cipher does not write stay 0 before TransUtil
	 * converts them; any exception yields "".
	 */
	public String decryptData(String data, int length){
		try {
			TransKeyCipher cipher = new TransKeyCipher(TextHolder.decodeString(""));
			
			cipher.setSecureKey(secureKey);
			
			byte[] keyboardCipherData = new byte[length];
			Arrays.fill(keyboardCipherData, (byte)0x00);
			
			cipher.getDecryptCipherData(data, keyboardCipherData);
			
			return TransUtil.BytesToString(keyboardCipherData);
		} catch (Exception e){
			e.printStackTrace();
		}
		
		return "";
	}
	
	/**
	 * Unlike decryptData, exceptions propagate. The result is cut at the first zero byte, e.g. a
	 * 16-byte buffer holding 6 data bytes returns 6 bytes.
	 */
	public byte[] decryptDataEx(String data, int length) {
		TransKeyCipher cipher = new TransKeyCipher(GifDecoder.decodeText(""));

		cipher.setSecureKey(secureKey);

		byte[] keyboardCipherData = new byte[length];
		Arrays.fill(keyboardCipherData, (byte)0x00);

		cipher.getDecryptCipherData(data, keyboardCipherData);  
		
		int calculatedSize = 0;
		
		for (int i = 0; i < length; i++) {
			if (keyboardCipherData[i] == 0x00) {
				calculatedSize = i;
				break;
			}
		}
		
		// 실제 사용해야 할 data 만 extract 한다.
		byte[] secData = new byte[calculatedSize];
		
		System.arraycopy(keyboardCipherData, 0, secData, 0, secData.length);
		
		// 메모리에 복호화된 키보드 보안 데이터를 삭제 한다.
		Arrays.fill(keyboardCipherData, (byte)0x01);
		
		return secData; 
	}
	
	
	/**
	 * The whole buffer, sized to the ciphertext string's length and including any untouched zero
	 * bytes, is hashed, then Base64-encoded URL-safe without line breaks. Null, empty input or any
	 * exception yields "".
	 */
	final String digestDecryptedData(String encryptedData) {
		if(encryptedData == null || encryptedData.length() == 0) return "";
		
		try {
			TransKeyCipher cipher = new TransKeyCipher(TextHolder.decodeString(""));
			cipher.setSecureKey(secureKey);
			
			final int bufferSize = encryptedData.length();
			byte[] decryptedData = new byte[bufferSize];
			java.util.Arrays.fill(decryptedData, (byte)0x00);
			
			cipher.getDecryptCipherData(encryptedData, decryptedData);
				
			MessageDigest msgHash = MessageDigest.getInstance(GifDecoder.decodeText(""));
			msgHash.update(decryptedData, 0, bufferSize);
			String output = Base64.encodeToString(msgHash.digest(), Base64.URL_SAFE | Base64.NO_WRAP);
			// Wipes the decrypted bytes once the digest has been taken.
			java.util.Arrays.fill(decryptedData, (byte)0x00);

			return output;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Every step is null-checked, so it can run with no session open. currentEditText is kept, so
	 * keyboardPostLinkData still works after closing.
	 */
	public void setKeyClose() {
		if(scrollView != null && scrollView.getParent() != null) {
			((ViewGroup) scrollView.getParent()).removeView(scrollView);
		}

		// The title container holds keyPadFrame, so removing it removes both.
		if (titleContainer != null) {
			Util.getMainActivity().getSecKeyPadLayout().removeView((View)titleContainer);
		} else if (keyPadFrame != null) {
			Util.getMainActivity().getSecKeyPadLayout().removeView((View)keyPadFrame);
		}
		
		if(relativeLayout != null){
			Util.getMainActivity().getSecKeyPadLayout().removeView((View)relativeLayout);
		}
		
		secDataListener = null;

		if(activity != null) {
			// Runs before the fields are cleared, while currentEditText still decides which layout
			// setMoveOffset moves back.
			setMoveOffset((int) savedScrollY);
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		
		keyPadFrame = null;
		relativeLayout = null;
		titleContainer = null;
		overlayLayout = null;
		moveParent = null;
		activity = null;
		scrollView = null;
		savedScrollY = 0;
	}
	
	/**
	 * Example: opening with a 600 px keypad posts 600, closing posts 0, and a further call with 0
	 * posts nothing.
	 */
	public void keyboardPostLinkData(int keyboardHeight) {
		if(currentEditText == null) return;
		
		if (lastPostedHeight != keyboardHeight) {
			FormManager fManager = currentEditText.getParentFormManager();
			
			lastPostedHeight = keyboardHeight;
	
			currentEditText.post(new LinkDataPostRunnable(this, fManager, keyboardHeight));
		}
	}
	
	/**
	 * Reads the real keypad height, posts it to the form, and then shifts the layout so the field
	 * stays above the keypad.
	 */
	void moveKeypadIntoView(EditText editView, View titleView) {
		if(keyPadFrame == null) return;
		
		// 현재 보여주는 키패드 Height 는 항상 달라 질 수 있기 때문에 실제 키패드 Height 를 가져온다.
		int currentKeypadHeight = transKeyCtrl.getCurrentKeypadHeight();
		
		// 키패드 Height 가 아직 0 이면 layout 이후 다시 계산한다.
		if (currentKeypadHeight == 0) {
			keyPadFrame.post(new KeySecPositionRunnable(this, editView, titleView));
			return;
		}
		
		keyboardPostLinkData(currentKeypadHeight);
	
		Rect edtRect = new Rect();
		ViewGroup edtParent = (ViewGroup)editView.getParent();
		int titleType = ((CtlEditText)editView).getCertTitleType();
		// Title type 2 measures the field's parent rather than the field itself.
		if (titleType == 2) {
			edtParent.getGlobalVisibleRect(edtRect);
		} else {
			editView.getGlobalVisibleRect(edtRect);
		}
		
		if (edtParent != null) {
			moveParent = edtParent;
			// The parent's Y before moving, restored later by setKeyClose.
			savedScrollY = API9.getY(moveParent);
			
			int height = Util.GetHandsetHeight();
			// Field bottom in window coordinates, less the status bar.
			int lastY = edtRect.bottom - Util.getStatusBarHeight();

			// certi_title_type_01 일때 title view 높이를 키패드 높이에 더한다.
			if (titleView != null) {
				currentKeypadHeight += titleView.getMeasuredHeight();
			} 
			
			// CertTitleType 이 2 이상이면 키패드 높이 만큼 이동한다.
			if (titleType >= 2) {
				setMoveOffset(-currentKeypadHeight);
			} else {
				// Example: handset height 1920 and keypad 700 give a target of 1220; a field
				// bottom of 1400 with a 60 px status bar gives lastY 1340, so the layout moves by
				// -120. When lastY is at or below the target, nothing moves.
				int targetHeight = height - currentKeypadHeight;
				if (lastY > targetHeight) {
					setMoveOffset(-(lastY - targetHeight));
				}
			}
		}
	}
	
	/**
	 * Passes distance to API9.setY. For title type 2 or more with a form layout, only that layout
	 * moves; otherwise the main move view and every form popup move by the same amount, and
	 * nothing moves when the move view is null.
	 */
	private void setMoveOffset(int distance) {
		ViewGroup mainMoveLayoutView = Util.getMainActivity().getSecKeyMoveView();
		
		// CertTitleType 이 2 이상이면 form layout 을 이동 시킨다.
		if (currentEditText != null && 
				currentEditText.getCertTitleType() >= 2 &&
				currentEditText.getParentFormManager() != null && 
				currentEditText.getParentFormManager().getLayout() != null) {
			mainMoveLayoutView = currentEditText.getParentFormManager().getLayout();
			if (mainMoveLayoutView != null) {
				API9.setY(mainMoveLayoutView, distance);
				return;
			}
		}
		
		if (mainMoveLayoutView != null) {
			API9.setY(mainMoveLayoutView, distance);
			
			List<FormPopup> frmPopups = Util.getMainActivity().getFormPopups();
			if (frmPopups != null) {
				for (View frmPopup : frmPopups) {
					API9.setY(frmPopup, distance);
				}
			}
		}
	}
}
