/*
 * Builds the fixed-height header strip for the chat-type viewer. The constructor sizes the strip
 * to the display width, inflates a FrameLayout child, finds an image, a seek bar and a help button
 * inside it, and hands each listener a reference to this layout. Those listeners report back
 * through the static sendMessage methods, which post a Message to the Handler given by setHandler;
 * until a handler is set, messages are dropped. showUI and showUIForVDP toggle the child views and
 * swap the help-button image, and they do nothing once remove() has nulled the references.
 */
package com.pririra.service.visualars.textview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.pririra.util.ResourceUtil;

import app.callflow.ResourceStrings;
import app.callflow.TVHelpClickListener;
import app.callflow.SeekBarListener;

/**
 * Chat Type에서 사용되는 header + title 영역
 */
public class TVTopLayout extends LinearLayout {

	/**
	 * Kept after construction so showUI and showUIForVDP can resolve image resource ids later;
	 * cleared by remove().
	 */
	private Context context = null;
	private FrameLayout frameLayout = null;
	private ImageView imageView = null;
	private SeekBar seekBar = null;
	private ImageButton helpButton = null;
	/**
	 * Receiver for all messages from this strip; stays null until setHandler is called.
	 */
	private Handler handler = null;
	
	/**
	 * Passed straight to LayoutParams, so this is a raw pixel height with no density scaling.
	 */
	private static final int LARGE_LAYOUT_HEIGHT = 84;
	
	/**
	 * "what" codes for messages posted to the handler; 40001–40003 sit apart from the 1000–3001
	 * range in WVConstants.
	 */
	public static final int MESSAGE_TOPLAYOUT_BUTTON_CLICKED = 40001;
	public static final int MESSAGE_TOPLAYOUT_SEEKBAR_VALUE_CHANGED = 40002;
	public static final int MESSAGE_TOPLAYOUT_HELP_BUTTON_CLICKED = 40003;
	
	/**
	 * TVTopLayout 생성자 
	 * 
	 * @param context
	 */
	public TVTopLayout(Context context) {
		super(context);
		
		this.context = context;
		
		// The width is read from the default display once, so the strip keeps the width it had at
		// construction.
		WindowManager windowManager = (WindowManager)context.getSystemService(ResourceStrings.decode(""));
		Display display = windowManager.getDefaultDisplay();
		int width = display.getWidth();
		setLayoutParams(new LayoutParams(width, LARGE_LAYOUT_HEIGHT));
		
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// attachToRoot is false, so inflate returns the FrameLayout itself, sized with this
		// layout's params, and addView below attaches it.
		this.frameLayout = (FrameLayout)layoutInflater.inflate(ResourceUtil.getIdentifier(context, ResourceStrings.decode(""), ResourceStrings.decode("")), this, false);
		
		this.addView(frameLayout);
		
		// findViewById on this searches the subtree that was just added, so these lookups must
		// come after addView.
		this.imageView = (ImageView)this.findViewById(ResourceUtil.getIdentifier(context, ResourceStrings.decode(""), ResourceStrings.decode("")));
		this.imageView.setVisibility(View.VISIBLE);
		
		this.seekBar = (SeekBar)this.findViewById(ResourceUtil.getIdentifier(context, ResourceStrings.decode(""), ResourceStrings.decode("")));
		this.seekBar.setVisibility(View.VISIBLE);
		// Disables the gap the track would otherwise leave around the thumb.
		this.seekBar.setSplitTrack(false);
		this.seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
		
		this.helpButton = (ImageButton)this.findViewById(ResourceUtil.getIdentifier(context, ResourceStrings.decode(""), ResourceStrings.decode("")));
		this.helpButton.setImageResource(ResourceUtil.getIdentifier(context, ResourceStrings.decode(""), ResourceStrings.decode("")));
		this.helpButton.setOnClickListener(new TVHelpClickListener(this));
	}
	
	/**
	 * 수신인 이름, 기업 이미지, 진행바 등의 보임/안보임 설정
	 * 
	 * @param isShow
	 */
	public void showUI(boolean isShow) {
		
		// Guards against calls after remove(), which nulls these fields.
		if (imageView != null && seekBar != null && helpButton != null) {
			final int visibility;
			final int button_source;
			
			if (isShow) {
				visibility = View.VISIBLE;
				button_source = ResourceUtil.getIdentifier(context, ResourceStrings.decode(""), ResourceStrings.decode(""));
			} else {
				visibility = View.INVISIBLE;
				button_source = ResourceUtil.getIdentifier(context, ResourceStrings.decode(""), ResourceStrings.decode(""));
			}
			
			imageView.setVisibility(visibility);
			seekBar.setVisibility(visibility);
			helpButton.setImageResource(button_source);
		}
	}
	
	/**
	 * ChatType Viewer에서 VisualDP 화면으로 이동할 때 UI 처리
	 * 
	 * @param isShow
	 */
	public void showUIForVDP(boolean isShow) {
		
		if (imageView != null && seekBar != null && helpButton != null) {
			final int visibility;
			final int button_source;
			
			if (isShow) {
				visibility = View.VISIBLE;
				button_source = ResourceUtil.getIdentifier(context, ResourceStrings.decode(""), ResourceStrings.decode(""));
			} else {
				visibility = View.INVISIBLE;
				button_source = ResourceUtil.getIdentifier(context, ResourceStrings.decode(""), ResourceStrings.decode(""));
			}
			
			imageView.setVisibility(visibility);
			seekBar.setVisibility(visibility);
			helpButton.setImageResource(button_source);
			// Unlike showUI, this variant also hides the help button itself, not just its image.
			helpButton.setVisibility(visibility);
		}
	}
	
	/**
	 * 하위에서 상위 레이아웃으로 메세지 날리기 
	 * 
	 * @param message
	 */
	private void sendMessage(int message) {
		// Forwards with no payload object.
		this.sendMessage(message, null);
	}
	
	/**
	 *  소멸자
	 */
	public void remove() {
		
		// Dropping the handler first makes later sendMessage calls silently do nothing.
		handler = null;
		context = null;
		imageView = null;
		seekBar = null;
		helpButton = null;
		frameLayout = null;
	}
	
	/**
	 * 하위에서 상위 레이아웃으로 메세지 날리기
	 * 
	 * @param message
	 * @param obj
	 */
	private void sendMessage(int message, Object obj) {
		
		if (handler != null) {
			// obtain reuses a pooled Message and sets its target, what and obj; sendMessage queues
			// it on the handler's looper.
			Message msg = Message.obtain(handler, message, obj);
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * 헨들러 설정 
	 * 
	 * @param handler
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	/** 
	 * 하위 레이아웃에서 메세지 날리기
	 * 
	 * @param layout
	 * @param message
	 */
	public static void sendMessage(TVTopLayout layout, int message) {
		// Static entry point that lets listener classes in another package reach the private
		// sendMessage.
		layout.sendMessage(message);
	}
	
	/**
	 * 하위 레이아웃에서 메세지 날리기
	 * 
	 * @param layout
	 * @param message
	 * @param obj
	 */
	public static void sendMessage(TVTopLayout layout, int message, Object obj) {
		layout.sendMessage(message, obj);
	}
	
	/** 
	 * 광고창 투명도 변경
	 * 
	 * @param opacity
	 */
	public void changeAlpha(float opacity) {
		// Maps a 0.0–1.0 opacity to a 0–100 progress value, truncating (0.5 gives 50); the SeekBar
		// clamps anything outside its range.
		int progress = (int)(opacity * 100);
		seekBar.setProgress(progress);
	}
}
