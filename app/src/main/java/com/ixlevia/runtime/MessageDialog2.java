/*
 * Builds a dialog with a title bar over a content area. The constructor lays out a vertical root
 * holding a frame with centered message text and a close button at its right edge, then the
 * content area below it. Callers fill the content area through the overridden setContentView
 * methods, so the title bar stays in place. setMessage sets the title text and setButtonVisible
 * shows or removes the close button. The layout fields are filled during construction, so every
 * later call relies on the constructor having finished.
 */
package com.ixlevia.runtime;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valreza.corelib.R;
import com.valreza.corelib.control.grid.GridDataComparator;
import com.valreza.corelib.net.session.TesterReceiver;
import com.valreza.corelib.util.DrawUtil;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;

public class MessageDialog2 extends Dialog
{
	//==================================================
	// Layout
	//--------------------------------------------------
	private LinearLayout rootLayout;
	/**
	 * Content area that receives the caller's view; each setContentView override clears and
	 * refills it.
	 */
	private LinearLayout backgroundLayout;
	
	/**
	 * Static, so it is computed once when the class loads and shared by every dialog. It fixes the
	 * content area's width, which the wrap-content root and the title bar follow.
	 */
	public static int dialogWidth = Util.calcMainResize(278, 1);
	
	/**
	 * Used as the height of the message text in the title bar, not of the button, so it sets the
	 * title bar's height.
	 */
	public int buttonHeight = Util.calcMainResize(34, 0);
	/**
	 * Width and height of the square close button.
	 */
	public int buttonSize = Util.calcMainResize(24, 0);
	
	// title이 붙는 경우 title 높이
	public int titleHeight = Util.calcMainResize(40, 0);
	
	// border 외곽선 둥근 곡선 반지름
	public int cornerRadius = 4;
	
	//==================================================
	// Components
	//--------------------------------------------------
	public Button confirmButton;
	/**
	 * Text shown centered in the title bar, set through setMessage.
	 */
	public TextView messageView;
	
	//==================================================
	// etc
	//--------------------------------------------------
	public Context context;
	
	//==================================================
	// Constructor
	//--------------------------------------------------
	public MessageDialog2(Context context)
	{
		// The dialog is themed with a custom style resource, and the context is also kept in the
		// public context field.
		super(context, R.style.Theme_CustomMessageDialog);
		this.context = context;
		
		// Must run here because setContentView, setMessage and setButtonVisible all use views
		// created in this call.
		buildDefaultLayout();
	}
	
	/**
	 * 색상 그라디언트를 쓰지 않고 이미지로 생성
	 */
	private void buildDefaultLayout()
	{
		// Used as left, right and bottom padding of the content area and as the close button's
		// right margin. Top padding stays zero, so content starts right under the title bar.
		int margin = Util.calcMainResize(6, 1);
		
		rootLayout = new LinearLayout(getContext());
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		// Wrap-content width lets the root take the content area's fixed dialogWidth.
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		//　custom contents가 bind되는 layout
		{
			backgroundLayout = new LinearLayout(getContext());
			backgroundLayout.setBackgroundDrawable(ResourceManager.getSingleNineImage(TesterReceiver.xorDecode("")));
			// Centers whatever view the caller puts in the content area.
			backgroundLayout.setGravity(Gravity.CENTER);
			backgroundLayout.setPadding(margin, 0, margin, margin);
			backgroundLayout.setLayoutParams(new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		
		// title
		FrameLayout titleLayout = new FrameLayout(getContext());
		titleLayout.setBackgroundDrawable(ResourceManager.getSingleNineImage(GridDataComparator.decodeString("")));
	
		{
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, buttonHeight);
            // The message view gets buttonHeight as its height inside the frame, so the frame's
            // wrap-content height equals buttonHeight.
            params.gravity = Gravity.CENTER;
			
			messageView = new TextView(getContext());
			messageView.setTypeface(ResourceManager.getFont());
			// The size is taken as raw pixels, so the value from getFontSize is not scaled again
			// by the system font setting.
			messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(3));
			messageView.setGravity(Gravity.CENTER);
			messageView.setTextColor(Color.WHITE);
			
			FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(buttonSize, buttonSize);
			// The button sits at the right, vertically centered and inset by margin. Frame
			// children overlap, and the button, added later, is drawn over a wide message.
			buttonParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			buttonParams.setMargins(0, 0, margin, 0);
			confirmButton = new Button(getContext());
			confirmButton.setBackgroundDrawable(ResourceManager.getImage(TesterReceiver.xorDecode("")));
			// Clicking the close button dismisses this dialog.
			confirmButton.setOnClickListener(new DialogCloseListener(this));
			
			titleLayout.addView(messageView, params);
			titleLayout.addView(confirmButton, buttonParams);
		}

		// The title is added without params, so the vertical LinearLayout gives it match-parent
		// width and wrap-content height. It is added before the content area, so it appears on
		// top.
		rootLayout.addView(titleLayout);
		rootLayout.addView(backgroundLayout);
		
		// Calls the base Dialog method on purpose, because the override below would try to put the
		// root inside its own child content area.
		super.setContentView(rootLayout);
	}
	
	private void buildGradientLayout()
	{
		int margin = Util.calcMainResize(9, 1);
		
		rootLayout = new LinearLayout(getContext());
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		rootLayout.setBackgroundDrawable(DrawUtil.getRoundRectFill(5, Util.makeColor("")));
		rootLayout.setPadding(margin, margin, margin, margin);
		
		//　custom contents가 bind되는 layout
		{
			backgroundLayout = new LinearLayout(getContext());
			backgroundLayout.setBackgroundDrawable(DrawUtil.getGradientRoundRectBorder(5, 118, 118, Color.GRAY, 1));
			backgroundLayout.setGravity(Gravity.CENTER);
			backgroundLayout.setPadding(margin, 0, margin, margin);
			backgroundLayout.setLayoutParams(new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
			
		// title
		FrameLayout titleLayout = new FrameLayout(getContext());
		titleLayout.setBackgroundDrawable(DrawUtil.getRoundRectFill(0, Color.TRANSPARENT));
	
		{
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, buttonHeight);
            params.gravity = Gravity.CENTER;
			
			messageView = new TextView(getContext());
			messageView.setTypeface(ResourceManager.getFont());
			messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(3));
			messageView.setGravity(Gravity.CENTER);
			messageView.setTextColor(Color.WHITE);
			
			FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(buttonSize, buttonSize);
			buttonParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			buttonParams.setMargins(0, 0, margin, 0);
			confirmButton = new Button(getContext());
			confirmButton.setBackgroundDrawable(ResourceManager.getSingleImage(GridDataComparator.decodeString("")));
			confirmButton.setOnClickListener(new DialogCancelListener(this));
			
			titleLayout.addView(messageView, params);
			titleLayout.addView(confirmButton, buttonParams);
		}

		rootLayout.addView(titleLayout);
		rootLayout.addView(backgroundLayout);
		
		super.setContentView(rootLayout);
	}
	
	//==================================================
	// Methods
	//--------------------------------------------------
	public void setButtonVisible(boolean value)
	{
		if(value)
		{
			confirmButton.setVisibility(View.VISIBLE);
		}
		else
		{
			// GONE removes the button from layout instead of leaving empty space. In the frame,
			// the message stays centered either way.
			confirmButton.setVisibility(View.GONE);
		}
	}
	
	public void setMessage(String aMessage)
	{
		// Changes only the title text; the content area is untouched.
		messageView.setText(aMessage);
	}
	
	@Override
	public void setContentView(View view)
	{
		// Clears first, so repeated calls replace the previous content instead of stacking views.
		backgroundLayout.removeAllViews();
		backgroundLayout.addView(view);
	}
	
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params)
	{
		backgroundLayout.removeAllViews();
		// The params go to the content area's LinearLayout, so LinearLayout.LayoutParams fields
		// such as weight apply there.
		backgroundLayout.addView(view, params);
	}
}
