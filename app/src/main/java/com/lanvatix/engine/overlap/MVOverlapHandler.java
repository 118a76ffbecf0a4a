package com.lanvatix.engine.overlap;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;

import com.lanvatix.engine.form.FixedLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Slider of the stacked screens of the main frame. screenFormViewStack holds the overlap views
 * in containerView from the main screen (index 0) to the top one. A new screen rests at the
 * right edge of the frame (nFixedLeftPos); dragging it to the right closes it, and dragging the
 * main screen opens the left menu when there is one. Subclasses give the gesture steps
 * (onDownBegin, onMove, onUp); onTouchEvent feeds them.
 */
public class MVOverlapHandler {

	public interface OnCheckGestureValidPosListener {
		/** false when a drag may not start at screen position (x, y) of view */
		boolean checkGestureValidPos(MVOverlapView view, int x, int y);
	}

	protected Context context;
	public ViewGroup containerView;
	public ArrayList<MVOverlapView> screenFormViewStack = new ArrayList<MVOverlapView>();

	public boolean isUseGesture = true;
	public boolean isLeftMenu = false;
	public boolean isCashUse = false;
	/** false while screens are out of their resting positions */
	public boolean isViewSlideDone = true;

	public MVOverlapView mainFormView = null;
	public MVOverlapView touchedFormView = null;
	public MVOverlapView leftFormView = null;
	public MVOverlapView rightFormView = null;
	public View leftMenuView = null;

	public int nMainFrameWidth = 0;
	public int nMainFrameHeight = 0;
	public int nLeftMenuWidth = 0;

	/** -1 none, 0 left, 1 right */
	public int dragDirection = -1;
	public float displacementPosition = 0.0f;
	public float lastTouchPoint = -1.0f;
	public PointF downPoint = new PointF();

	public OnCheckGestureValidPosListener mOnCheckGestureValidPos = null;

	protected HashMap<String, MVOverlapView> m_mapCashedView = new HashMap<String, MVOverlapView>();

	private MotionEvent m_downEvent = null;
	private VelocityTracker m_velocityTracker = null;
	private boolean m_isTracking = false;

	public MVOverlapHandler(Context context, ViewGroup containerView) {
		this.context = context;
		this.containerView = containerView;
	}

	public void setFrameSize(int width, int height) {
		nMainFrameWidth = width;
		nMainFrameHeight = height;
	}

	public void setOnCheckGestureValidPosListener(OnCheckGestureValidPosListener listener) {
		mOnCheckGestureValidPos = listener;
	}

	public ArrayList<MVOverlapView> getStackObject() {
		return screenFormViewStack;
	}

	/** The kept screen of that name (when caching is used), or null. */
	public MVOverlapView getCashedView(String key) {
		if (!isCashUse || key == null)
			return null;
		return m_mapCashedView.get(key);
	}

	public void setMainMVOverlapView(MVOverlapView view) {
		setEmptyMainOverlapView();
		mainFormView = view;
		view.nFixedLeftPos = 0;
		attach(view, 0);
		screenFormViewStack.add(0, view);
	}

	public void setEmptyMainOverlapView() {
		if (mainFormView == null)
			return;
		screenFormViewStack.remove(mainFormView);
		containerView.removeView(mainFormView);
		mainFormView = null;
	}

	/** Puts a new screen on top of the stack, at the right edge of the frame. */
	public void addViewInSlider(MVOverlapView view) {
		if (view.getParent() instanceof ViewGroup)
			((ViewGroup) view.getParent()).removeView(view);
		view.nFixedLeftPos = Math.max(0, nMainFrameWidth - widthOf(view));
		attach(view, view.nFixedLeftPos);
		screenFormViewStack.add(view);
		if (isCashUse && view.cashKey != null)
			m_mapCashedView.put(view.cashKey, view);
		setLeftRightView();
		showStateForms();
	}

	/** The screen's width; a form width of 0 or less (fill parent) is the frame width. */
	protected int widthOf(MVOverlapView view) {
		return view.nFormWidth > 0 ? view.nFormWidth : nMainFrameWidth;
	}

	private void attach(MVOverlapView view, int x) {
		containerView.addView(view, new FixedLayout.LayoutParams(view.nFormWidth, view.screenHeight > 0 ? view.screenHeight : nMainFrameHeight, x, 0));
	}

	/** Takes the screen at index off the stack; a screen that is not kept in the cache is closed and destroyed. */
	public void removeFormAtIndex(int index) {
		if (index < 0 || index >= screenFormViewStack.size())
			return;
		MVOverlapView view = screenFormViewStack.remove(index);
		if (view == mainFormView)
			mainFormView = null;
		containerView.removeView(view);
		if (isCashUse && view.cashKey != null && m_mapCashedView.get(view.cashKey) == view)
			return;
		view.onClose();
		view.onDestroy();
	}

	public void removeAndRecalcLayout(int index) {
		removeFormAtIndex(index);
		recalcLayout();
	}

	/** Removes the screens from index up to the top (never the main screen). */
	public void deleteFormsFromIndex(int index) {
		for (int i = screenFormViewStack.size() - 1; i >= Math.max(1, index); i--)
			removeFormAtIndex(i);
		recalcLayout();
	}

	/** Removes every screen above the main screen. */
	public void removeAllOverlapView() {
		for (int i = screenFormViewStack.size() - 1; i >= 1; i--)
			removeFormAtIndex(i);
		recalcLayout();
	}

	/** Slides every screen back to its resting position. */
	public void moveOverlappedScreen() {
		for (MVOverlapView view : screenFormViewStack)
			view.setXPositionAnimation(view.nFixedLeftPos);
		if (mainFormView != null && leftMenuView != null)
			hideLeftMenu();
		isViewSlideDone = true;
	}

	private void recalcLayout() {
		for (MVOverlapView view : screenFormViewStack)
			view.setXPosition(view.nFixedLeftPos);
		isViewSlideDone = true;
		setLeftRightView();
		showStateForms();
	}

	/** Index of the topmost screen under x (y is not checked), or -1. */
	public int findTouchedFormViewIndex(int x, int y) {
		for (int i = screenFormViewStack.size() - 1; i >= 0; i--) {
			MVOverlapView view = screenFormViewStack.get(i);
			int left = view.getXPosition();
			if (x >= left && x < left + widthOf(view))
				return i;
		}
		return -1;
	}

	/** x limited to the range the main screen may take (0 .. left menu width). */
	public int getValidMainFormPosition(int x) {
		if (x < 0)
			return 0;
		return Math.min(x, nLeftMenuWidth);
	}

	public void showLeftMenu() {
		if (mainFormView != null)
			mainFormView.setXPositionAnimation(nLeftMenuWidth);
		moveLeftMenu(0);
		isViewSlideDone = false;
	}

	public void hideLeftMenu() {
		if (mainFormView != null)
			mainFormView.setXPositionAnimation(0);
		moveLeftMenu(-nLeftMenuWidth);
	}

	private void moveLeftMenu(int x) {
		if (leftMenuView == null || !(leftMenuView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams))
			return;
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) leftMenuView.getLayoutParams();
		lp.leftMargin = x;
		leftMenuView.setLayoutParams(lp);
	}

	/** rightFormView is the top screen above the main one, leftFormView the one under it. */
	public void setLeftRightView() {
		int n = screenFormViewStack.size();
		rightFormView = n > 1 ? screenFormViewStack.get(n - 1) : null;
		leftFormView = n > 2 ? screenFormViewStack.get(n - 2) : null;
	}

	public void recalcPositionAtTouchBegan() {
		for (MVOverlapView view : screenFormViewStack) {
			if (view.positionAtTouchBegan != null)
				view.positionAtTouchBegan.set(view.getXPosition(), 0);
		}
	}

	/** Dims every screen the next one covers; the top screen is shown plain. */
	public void showStateForms() {
		int n = screenFormViewStack.size();
		for (int i = 0; i < n; i++) {
			MVOverlapView view = screenFormViewStack.get(i);
			boolean isCovered = false;
			if (i + 1 < n) {
				MVOverlapView next = screenFormViewStack.get(i + 1);
				isCovered = next.getXPosition() < view.getXPosition() + widthOf(view);
			}
			view.setShowState(isCovered);
		}
	}

	/** A screen dragged right is closed when flung or moved past half its width. */
	public boolean isDeleteFormCondition(MVOverlapView view, boolean isRightDrag, int velocityX, int dx) {
		if (view == null || view == mainFormView || !isRightDrag || dx <= 0)
			return false;
		return velocityX > 500 || view.getXPosition() - view.nFixedLeftPos > widthOf(view) / 2;
	}

	public void onGestureEnd() {
		touchedFormView = null;
		dragDirection = -1;
		displacementPosition = 0.0f;
		lastTouchPoint = -1.0f;
		boolean isDone = true;
		for (MVOverlapView view : screenFormViewStack)
			if (view.nAnimationEndXPos != view.nFixedLeftPos && view.getXPosition() != view.nFixedLeftPos)
				isDone = false;
		isViewSlideDone = isDone;
		showStateForms();
	}

	public boolean onDownBegin(MotionEvent event) {
		return false;
	}

	public boolean onMove(MotionEvent downEvent, MotionEvent event) {
		return false;
	}

	public boolean onUp(MotionEvent event, int velocityX) {
		return false;
	}

	public boolean onBackPressed() {
		return false;
	}

	public int getAniDuration() {
		return 100;
	}

	/** Feeds the gesture steps; true while a drag started by onDownBegin is being handled. */
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (m_downEvent != null)
				m_downEvent.recycle();
			m_downEvent = MotionEvent.obtain(event);
			if (m_velocityTracker != null)
				m_velocityTracker.recycle();
			m_velocityTracker = VelocityTracker.obtain();
			m_velocityTracker.addMovement(event);
			m_isTracking = onDownBegin(event);
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!m_isTracking)
				return false;
			m_velocityTracker.addMovement(event);
			return onMove(m_downEvent, event);
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!m_isTracking)
				return false;
			m_isTracking = false;
			m_velocityTracker.addMovement(event);
			m_velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) m_velocityTracker.getXVelocity();
			return onUp(event, velocityX);
		default:
			return false;
		}
	}
}
