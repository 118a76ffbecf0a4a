/*
 * Shows a single shared popup with one or two lines of text in a strip under the status bar,
 * closing it about six seconds after the last message. showMessage and showMessages inflate and
 * place the window only when it is not already shown, then set the text and stamp lastShownAt.
 * initView starts a Timer that runs PopupDismissTask every 500 ms after a 6000 ms delay, and that
 * task compares the current uptime with lastShownAt. onDismiss clears the shown flag and calls
 * release, which stops the timer and clears the singleton, so getInstance builds a fresh popup
 * next time.
 */
package com.ixlevia.main;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.valreza.mainlib.R;

import java.util.Timer;
import java.util.TimerTask;

public class MessagePopup
  extends PopupWindow
  implements View.OnClickListener, PopupWindow.OnDismissListener
{
  public static final long DISMISS_DELAY_MS = 6000L;
  public static final String EMPTY_TEXT = "";
  public static final long UPDATE_PERIOD_MS = 500L;
  /**
   * Singleton, set by getInstance and cleared by release.
   */
  private static MessagePopup instance;
  private TimerTask dismissTask;
  private int height;
  /**
   * Uptime in milliseconds of the last message; package-private so PopupDismissTask can read it.
   */
  long lastShownAt;
  private boolean landscape = false;
  private FrameLayout layoutMessagePopup = null;
  private int primaryColor;
  private int secondaryColor;
  private boolean shown = false;
  private Timer timer = null;
  
  private MessagePopup(Context paramContext)
  {
    super(paramContext);
    // Placeholder; initView replaces it with the scaled height before bounds are computed.
    this.height = 31;
    this.lastShownAt = 0L;
    this.primaryColor = ResourceManager.getColor(4);
    this.secondaryColor = ResourceManager.getColor(5);
    // The task keeps a reference to this popup so it can read lastShownAt.
    this.dismissTask = new PopupDismissTask(this);
  }
  
  /**
   * With paramBoolean true, no popup is created, so this returns null when none exists.
   */
  public static MessagePopup getInstance(Context paramContext, boolean paramBoolean)
  {
    if (paramBoolean) {
      return instance;
    }
    if (instance == null) {
      instance = new MessagePopup(paramContext);
    }
    return instance;
  }
  
  /**
   * The orientation flag is not read. Left is 0, top is the status bar height and bottom adds
   * this.height, so a 24 px status bar and a 31 px height give top 24 and bottom 55.
   */
  private Rect computeBounds(boolean paramBoolean)
  {
    Rect localRect = new Rect(0, 0, 0, 0);
    localRect.top = Util.g_nStatusBarHeight;
    localRect.right = (Util.calcMainResize(183, 1) + localRect.left);
    localRect.bottom = (localRect.top + this.height);
    return localRect;
  }
  
  public void hide()
  {
    if (this.shown) {
      dismiss();
    }
  }
  
  public void initView(Context paramContext)
  {
    this.layoutMessagePopup = ((FrameLayout)((LayoutInflater)paramContext.getSystemService(DataStore.transformChars(""))).inflate(R.layout.popup_main_message, null));
    // Recomputed here so that computeBounds, called after initView, uses the scaled height.
    this.height = Util.calcMainResize(31, 0);
    // Not focusable, so the popup does not take key focus from the window underneath.
    setFocusable(false);
    setBackgroundDrawable(ResourceManager.getSingleNineImage(Job2.decodeText("")));
    setContentView(this.layoutMessagePopup);
    setAnimationStyle(R.style.Animation_AlarmPopup);
    setOnDismissListener(this);
    this.layoutMessagePopup.setVisibility(View.VISIBLE);
    this.landscape = Util.isLandscape();
    TextView localTextView1 = (TextView)this.layoutMessagePopup.findViewById(R.id.popup_main_message_content1);
    if (localTextView1 != null)
    {
      localTextView1.setTypeface(ResourceManager.getFont());
      // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is in raw pixels.
      localTextView1.setTextSize(0, ResourceManager.getFontSize(-4));
      localTextView1.setTextColor(this.primaryColor);
    }
    TextView localTextView2 = (TextView)this.layoutMessagePopup.findViewById(R.id.popup_main_message_content2);
    if (localTextView2 != null)
    {
      localTextView2.setTypeface(ResourceManager.getFont());
      localTextView2.setTextSize(0, ResourceManager.getFontSize(-4));
      localTextView2.setTextColor(this.secondaryColor);
    }
    this.timer = new Timer();
    // The first check runs after 6000 ms, then every 500 ms. At the 6000 ms check the elapsed time
    // is about 6000, which is not greater, so the popup goes at about 6500 ms unless a newer
    // message moved lastShownAt.
    this.timer.schedule(this.dismissTask, 6000L, 500L);
  }
  
  public void onClick(View paramView)
  {
    hide();
  }
  
  public void onDismiss()
  {
    // Clearing shown makes the next showMessage call run initView and position the window again.
    this.shown = false;
    release();
  }
  
  public void release()
  {
    if (this.layoutMessagePopup != null) {
      this.layoutMessagePopup = null;
    }
    if (this.timer != null)
    {
      this.timer.cancel();
      this.timer = null;
    }
    this.dismissTask = null;
    // After this, getInstance(context, true) returns null and getInstance(context, false) builds a
    // new popup.
    instance = null;
  }
  
  public void showMessage(View paramView, String paramString)
  {
    // Only the first show inflates and positions the window; calls made while it is shown just
    // replace the text.
    if (!this.shown)
    {
      initView(paramView.getContext());
      Rect localRect = computeBounds(Util.isLandscape());
      setWindowLayoutMode(localRect.width(), localRect.height());
      update(localRect.left, localRect.top, localRect.width(), localRect.height());
      // Gravity 49 is Gravity.TOP | Gravity.CENTER_HORIZONTAL (48 | 1).
      showAtLocation(paramView, 49, localRect.left, localRect.top);
    }
    TextView localTextView1 = (TextView)this.layoutMessagePopup.findViewById(R.id.popup_main_message_content1);
    if (localTextView1 != null) {
      // One-line mode hides the first line and puts the message in the second.
      localTextView1.setVisibility(View.GONE);
    }
    TextView localTextView2 = (TextView)this.layoutMessagePopup.findViewById(R.id.popup_main_message_content2);
    if (localTextView2 != null) {
      localTextView2.setText(paramString);
    }
    // Restamping postpones the automatic dismissal to six seconds after this message.
    this.lastShownAt = SystemClock.uptimeMillis();
    this.shown = true;
  }
  
  public void showMessages(View paramView, String paramString1, String paramString2)
  {
    if (!this.shown)
    {
      initView(paramView.getContext());
      Rect localRect = computeBounds(Util.isLandscape());
      setWindowLayoutMode(localRect.width(), localRect.height());
      update(localRect.left, localRect.top, localRect.width(), localRect.height());
      showAtLocation(paramView, 49, localRect.left, localRect.top);
    }
    TextView localTextView1 = (TextView)this.layoutMessagePopup.findViewById(R.id.popup_main_message_content1);
    if (localTextView1 != null) {
      // Made visible again because an earlier showMessage call may have hidden it.
      localTextView1.setVisibility(View.VISIBLE);
      localTextView1.setText(paramString1);
    }
    TextView localTextView2 = (TextView)this.layoutMessagePopup.findViewById(R.id.popup_main_message_content2);
    if (localTextView2 != null) {
      localTextView2.setText(paramString2);
    }
    this.lastShownAt = SystemClock.uptimeMillis();
    this.shown = true;
  }
  
  public void updateLayoutMode(int paramInt)
  {
    // The landscape flag makes repeated calls with the same orientation no-ops; only a change
    // recomputes the bounds and updates the window.
    if (paramInt == Configuration.ORIENTATION_LANDSCAPE)
    {
      if (this.landscape) {
        return;
      }
      Rect localRect = computeBounds(true);
      setWindowLayoutMode(localRect.width(), localRect.height());
      update(localRect.left, localRect.top, localRect.width(), localRect.height());
      this.landscape = true;
      return;
    }
    if (!this.landscape) {
      return;
    }
    Rect localRect = computeBounds(false);
    setWindowLayoutMode(localRect.width(), localRect.height());
    update(localRect.left, localRect.top, localRect.width(), localRect.height());
    this.landscape = false;
  }
}
