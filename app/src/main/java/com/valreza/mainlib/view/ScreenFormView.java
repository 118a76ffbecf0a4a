/*
 * Hosts one FormManager's form layout inside an overlap view and passes lifecycle events on to
 * that manager. Most behavior waits on setFormManager, which removes any previous form layout,
 * binds a new SwipeHelper to the manager and this view, and sizes the layout. In debug mode it
 * also overlays a line of server and version details. Touches go to the SwipeHelper before normal
 * dispatch. Swiping is switched off for any gesture that begins while an inner vertical scroll
 * view is scrolled. onClose clears the manager's work but keeps it, while onDestroy destroys the
 * manager and drops it.
 */
package com.valreza.mainlib.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valreza.corelib.control.CtlFormTab;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.net.session.TesterID;
import com.valreza.corelib.shared.data.SessionInfo;
import com.valreza.corelib.shared.swipe.SwipeHelper;
import com.valreza.corelib.util.API9;
import com.valreza.corelib.util.AppUtil;
import com.valreza.corelib.util.CtlCommon;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.SystemUtil;
import com.valreza.corelib.util.Util;
import com.valreza.corelib.view.common.LayoutVertScrollView;
import com.valreza.mainlib.MainScreenManager;
import com.valreza.mainlib.view.overlap.OverlapHandler;
import com.valreza.mainlib.view.overlap.OverlapView;
import com.ixlevia.main.ConfigData;

public class ScreenFormView extends OverlapView {

	/**
	 * Null until setFormManager is called. onDestroy sets it back to null.
	 */
	public FormManager formManager;

	// 현재버전 표시를 위한 뷰
	TextView infoView = null;

	OverlapHandler overlapListener;

	/**
	 * Null until setFormManager, so touch dispatch checks for null before using it.
	 */
	private SwipeHelper swipeHelper;

	MainFrameView mainFrame;

	public ScreenFormView(Context context, MainFrameView mainView) {
		super(context);

		this.mainFrame = mainView;
	}


	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	public void setChildLayout(int dir, int mode) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (formManager != null)
			formManager.destroy();
		// Cleared after destroy so that a second onDestroy, or a later onClose or onReloaded,
		// skips the manager.
		formManager = null;

		overlapListener = null;
	}

	// 창닫기
	@Override
	public void onClose() {
		super.onClose();
		CtlCommon.hideKeypad();
		// Clears pending requests and contents and closes child forms, but keeps the manager.
		if (formManager != null) {
			formManager.clearAllRequest();
			formManager.clearAllContents();
			formManager.onFormCloseWithChild();
		}
	}

	@Override
	public void onReloaded(String masterName){
		super.onReloaded(masterName);
		if( formManager != null)
			formManager.reloadForm(masterName);
	}

	@Override
	protected void recalcLayout() {
		recalcLeftBorderLayout();

		MarginLayoutParams p;
		// Assumes the form layout was given MarginLayoutParams by its parent.
		p = (MarginLayoutParams) view.getLayoutParams();
		p.leftMargin = 0;
		p.width = nFormWidth;
		p.height = screenHeight;
		view.setLayoutParams(p);

		recalcRightBorderLayout();
	}

	public void setOrientation(boolean landscape) {

	}


	public void setFormManager(FormManager formManager, OverlapHandler listener) {

		// Removes the old form's layout first, so two forms never sit in this view at once.
		if (this.formManager != null) {
			removeView(this.formManager.getLayout().getParentFormLayout()); // 예전
																			// 폼제거
		}

		overlapListener = listener;

		this.formManager = formManager;

		// A new helper is made on each call, so swipes act on the current manager.
		swipeHelper = new SwipeHelper(getContext());
		swipeHelper.setFormManager(formManager);
		swipeHelper.setTarget(this);
		swipeHelper.setFrom(ConfigData.decodeXor((Object) ""));

		view = this.formManager.getLayout().getParentFormLayout();
		setView(view, -1, -1);

		// Drops the old debug overlay so setupDebugInfo recreates it above the new form layout.
		if(infoView != null)
		{
			removeView(infoView);
			infoView = null;
		}

		// Mode-3 forms take the orientation path instead of recalcLayout.
		if (formManager.getLayoutMode() == 3) {
			setOrientation(Util.isLandscape());
		}
		else
		{
			recalcLayout();
		}

		if(AppUtil.isDebugMode())
			setupDebugInfo();

	}

	private void setupDebugInfo()
	{
		// The overlay is built only once per form. Later calls only refresh its text.
		if(infoView == null) {
			infoView = new TextView(getContext());

			// An alpha of 130/255 gives about 51% for the background. Combined with the view alpha
			// of 0.7, it shows at about 36%.
			int colorArgb = Color.argb(130, 10, 10, 10);

			infoView.setVisibility(VISIBLE);
			infoView.setBackgroundColor(colorArgb);
			infoView.setTextColor(Color.WHITE);
			// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is in raw pixels.
			infoView.setTextSize(0, ResourceManager.getFontSize(-4));
			API9.setAlpha(infoView, 0.7F);
			infoView.setGravity(Gravity.LEFT);
			infoView.setPadding(Util.calcMainResize(5, 1), 0, 0, 0);
			addView(infoView, Util.calcMainResize(240, 1), Util.calcMainResize(13, 0));

			MarginLayoutParams p;
			p = (MarginLayoutParams) infoView.getLayoutParams();
			p.topMargin = 0;
			p.leftMargin = Util.calcMainResize(20, 1);
			infoView.setLayoutParams(p);
			// Keeps the overlay drawn above the form layout that was added before it.
			bringChildToFront(infoView);
		}
		updateInfoText();
	}
	/**
	 * Role of this method = system and version information view 를 업데이트
	 * */
	public void updateInfoText() {
		// Does nothing when no overlay exists, so calling it outside debug mode is harmless.
		if(infoView == null)
			return;
		StringBuffer strBuffer = new StringBuffer();
		// The format arguments are, in order: server name, remote IP, tester ID and app version.
		strBuffer.append(String.format(
				MainScreenManager.xorDecode((Object) ""),
				SessionInfo.getInstance().getServerName(), SystemUtil.getRemoteIp(),
				(TesterID.getID(getContext())), SystemUtil.getAppVersionText2()));

		infoView.setText(strBuffer.toString());
	}

	public void setX(View task, int value)
	{
		task.setX(value);
	}

	public void setY(View task, int value)
	{
		task.setY(value);
	}

	public float getViewX(View task)
	{
		return task.getX();
	}

	// 하위 뷰 중 세로 스크롤뷰가 스크롤되어 있는지 검사
	public boolean hasScrolledDescendant(ViewGroup focusCalendar) {
		// Searches depth-first and skips CtlFormTab subtrees. The first LayoutVertScrollView
		// reached decides the result and its own children are not searched. Example: if the second
		// child is an unscrolled LayoutVertScrollView, the method returns false before it looks at
		// later siblings.
		for (int focusWidth = 0; focusWidth < focusCalendar.getChildCount(); focusWidth++) {
			if (focusCalendar.getChildAt(focusWidth) instanceof ViewGroup && !(focusCalendar.getChildAt(focusWidth) instanceof CtlFormTab)) {
				if(focusCalendar.getChildAt(focusWidth) instanceof LayoutVertScrollView)
					return focusCalendar.getChildAt(focusWidth).getScrollY() > 0;
				 if (true == hasScrolledDescendant((ViewGroup) focusCalendar.getChildAt(focusWidth)))
		                return true;
			}
		}
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The decision is made only on ACTION_DOWN and then holds for the whole gesture.
		if(ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			if(swipeHelper!=null)
			{
				boolean scrolled = hasScrolledDescendant(this);
				swipeHelper.setTouchEnable(!scrolled);
			}
		}
		// Each event goes to the helper when it is available, and then always to super, so child
		// views still get the touch.
		if(swipeHelper != null && swipeHelper.available())
			swipeHelper.touch(ev);
		return super.dispatchTouchEvent(ev);
	}
}
