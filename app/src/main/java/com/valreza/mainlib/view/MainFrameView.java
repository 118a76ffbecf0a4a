/*
 * Hosts a stack of ScreenFormView overlap views, each wrapping a FormManager, and routes back
 * presses, touches, broadcasts and size changes to them. setupFrame must run before most other
 * methods: it creates the OverlapHandler, keeps that handler's stack list as screenViews, and
 * registers the main screen with it. Most notify and trigger methods walk that shared list from
 * index 0 upward and forward the call to each view's form manager. openForm either reuses a form
 * already stacked above the caller, or trims the stack above the caller's top form and pushes a
 * cached or newly built view.
 */
package com.valreza.mainlib.view;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valreza.corelib.form.FormFactory;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.component.LCCacheForm;
import com.valreza.corelib.util.API9;
import com.valreza.corelib.util.AppUtil;
import com.valreza.corelib.util.Util;
import com.valreza.mainlib.DWSmartBaseActivity;
import com.valreza.mainlib.Scrap.StringDecoder;
import com.valreza.mainlib.dialog.CommonDialog.CertDialogHandler;
import com.valreza.mainlib.view.overlap.OverlapHandler;
import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.overlap.MVOverlapView;
import com.lanvatix.engine.util.InspectDuplicationString;

import java.util.List;

public class MainFrameView extends FixedLayout {

	/**
	 * Passed as the start offset and duration of the view animation started in
	 * resizeForOrientation.
	 */
	public static final int ANIM_START_OFFSET = 0;
	public static final int ANIM_DURATION = 350;

	Context context;
	/**
	 * Set in setupFrame; both resize methods overwrite these only in their landscape branch.
	 */
	public int frameWidth;
	public int frameHeight;


	ScreenFormView mainScreen;

	FrameLayout contentLayout;
	private static final String EMPTY_STRING = "";

	OverlapHandler overlapManager;
	/**
	 * The list returned by the overlap handler, so views it adds or removes show up here; every
	 * loop casts its entries to ScreenFormView.
	 */
	List<MVOverlapView> screenViews;

	public MainFrameView(Context context) {
		super(context);
		this.context = context;
	}


	public void setupFrame(Context context, int width, int height) {
		this.frameWidth = width;
		this.frameHeight = height;

		// Depends on DWSmartBaseActivity.getInstance() already returning the running activity.
		overlapManager = new OverlapHandler(DWSmartBaseActivity.getInstance(), this);
		overlapManager.setFrameSize(this.frameWidth, this.frameHeight);
		overlapManager.isCashUse = true;
		overlapManager.setOnCheckGestureValidPosListener(new GestureValidPosListener(this));

		screenViews = overlapManager.getStackObject();

		// Built with the context stored by the constructor, not the method's context parameter.
		mainScreen = new ScreenFormView(this.context, this);
		mainScreen.nFormWidth = this.frameWidth;
		mainScreen.screenHeight = this.frameHeight;
		overlapManager.setMainOverlapView(mainScreen);

		contentLayout = new FrameLayout(getContext());
		addView(contentLayout, this.frameWidth, this.frameHeight);
	}


	/**
	 * Expects at least one view in the stack. The top view's wait cursor is hidden first, then its
	 * form's own back handling is tried, and only then is the view popped; false is returned only
	 * when a single view remains and neither check consumed the press, leaving it to the caller.
	 */
	public boolean handleBackPressed() {
		int nSize = screenViews.size();
		ScreenFormView mvOverlapView = (ScreenFormView) screenViews.get(nSize - 1);

		if ((mvOverlapView.formManager != null) && (mvOverlapView.formManager.hideWaitCursor())) {
			return true;
		}
		if ((mvOverlapView.formManager != null) && (mvOverlapView.formManager.onBackPressed(true))) {
			return true;
		}
		// With three views and neither check consuming the press, index 2 is removed and two views
		// remain.
		if (nSize > 1) {
			overlapManager.removeAndRecalcLayout(nSize - 1);
			return true;
		}
		return false;
	}

	/**
	 * Null views and views without a form manager are skipped; in debug mode the view at index 0
	 * also refreshes its info text.
	 */
	public void refreshAll() {
		for (int i = 0, nCount = screenViews.size(); i < nCount; i++) {
			ScreenFormView screenView = (ScreenFormView) screenViews.get(i);
			if ((screenView != null) && (screenView.formManager != null)) {
				screenView.formManager.onRefresh();
			}
		}
		if (AppUtil.isDebugMode()) {
			ScreenFormView mainScreen = (ScreenFormView) screenViews.get(0);
			mainScreen.updateInfoText();
		}
	}

	public void notifyScrapComplete() {
		for (int i = 0, nCount = screenViews.size(); i < nCount; i++) {
			ScreenFormView screenView = (ScreenFormView) screenViews.get(i);
			if ((screenView != null) && (screenView.formManager != null)) {
				screenView.formManager.onCompletScrap();
			}
		}
	}

	public void notifyMyData(String mydata) {
		for (int i = 0, nCount = screenViews.size(); i < nCount; i++) {
			ScreenFormView screenView = (ScreenFormView) screenViews.get(i);
			if ((screenView != null) && (screenView.formManager != null)) {
				screenView.formManager.onCompletMyData(mydata);
			}
		}

	}

	/**
	 * Reaches only the main screen's form manager, not the overlapped ones.
	 */
	public void reloadActive(String screen) {
		mainScreen.formManager.onActiveReload(screen);
	}

	public void clearAllRequests() {
		for (int i = 0, nCount = screenViews.size(); i < nCount; i++) {
			ScreenFormView screenView = (ScreenFormView) screenViews.get(i);
			if ((screenView != null) && (screenView.formManager != null)) {
				screenView.formManager.clearAllRequest();
			}
		}
	}

	public void notifyEnvChanged(boolean changeStatusBar) {
		for (MVOverlapView screenView : screenViews) {
			((ScreenFormView) screenView).formManager.onEnvChanged();
		}
	}


	public void linkData(String screen, String column, FormManager formManager) {
		for (int i = 0, nCount = screenViews.size(); i < nCount; i++) {
			ScreenFormView screenView = (ScreenFormView) screenViews.get(i);
			if (screenView.formManager != null) {
				screenView.formManager.onLinkData(screen, column, formManager);
			}
		}
	}

	public void triggerEvent(String callbackEvent, String arg1, String arg2) {
		for (int i = 0, nCount = screenViews.size(); i < nCount; i++) {
			ScreenFormView screenView = (ScreenFormView) screenViews.get(i);
			if (screenView.formManager != null) {
				screenView.formManager.triggerEvent(callbackEvent, arg1, arg2);
			}
		}
	}

	public void changeItemCode(String screenFile, FormManager formManager) {
		for (MVOverlapView screenView : screenViews) {
			((ScreenFormView) screenView).formManager.changeItemCodeInForms(screenFile, formManager);
		}
	}

	public void workTriggerEvent(String callbackEvent, String arg1, String arg2) {
		for (int i = 0, nCount = screenViews.size(); i < nCount; i++) {
			ScreenFormView screenView = (ScreenFormView) screenViews.get(i);
			if (screenView.formManager != null) {
				screenView.formManager.workTriggerEvent(callbackEvent, arg1, arg2);
			}
		}
	}

	public void placeholderEvent(String event, String arg1, String arg2) {
	}
	public void removeAllOverlapViews() {
		if (overlapManager != null) {
			overlapManager.removeAllOverlapView();
		}
	}

	/**
	 * Overlapped views are cleared before the swap, and the old manager is destroyed only if it
	 * was actually replaced and is not held by LCCacheForm, so a cached form survives for reuse.
	 */
	public void setMainFormScreen(FormManager newManager) {
		FormManager oldManager = mainScreen.formManager;

		overlapManager.removeAllOverlapView();

		mainScreen.setFormManager(newManager, overlapManager);

		if (oldManager != mainScreen.formManager) {
			destroyIfNotCached(oldManager);
		}
	}

	private void destroyIfNotCached(FormManager formManager) {
		if (formManager == null) {
			return;
		}
		if (!LCCacheForm.isCachedForm(formManager)) {
			formManager.destroy();
		}
	}

	/**
	 * Returns the reused manager, the newly built one, or null both when building fails and when a
	 * cached view is reused, since newManager stays null on that path.
	 */
	public FormManager openForm(String newScreen, String openIndex, FormManager currentManager, int ownerWidth, int attrWidth) {
		FormManager topUserForm = currentManager.getTopFormManager();
		// Only views above the caller's top form can match; if that form is not stacked, the whole
		// stack is searched.
		FormManager foundManager = findFormAfter(newScreen, topUserForm);
		if (foundManager != null) {
			if (!overlapManager.isViewSlideDone) {     // slide back if child overlap views are shown over the main page
				overlapManager.moveOverlappedScreen();
			}
			foundManager.onActiveReload(openIndex);

			return foundManager;
		}
		// The owner width is stored on the view holding the caller's top form, not on the view
		// about to be pushed.
		int topIndex = indexOfView(topUserForm);
		if (topIndex >= 0) {
			ScreenFormView nextScreen = (ScreenFormView) screenViews.get(topIndex);
			nextScreen.nOwnerWidth = ownerWidth;
		}

		if ((screenViews.size() > 1) && (topUserForm != null)) {
			// Walks downward so each index still exists when removed: with four views and the top
			// form at index 1, indices 3 then 2 are removed, leaving 0 and 1.
			for (int j = screenViews.size() - 1, nStartIndex = indexOfView(topUserForm) + 1; j >= nStartIndex; j--) {
				overlapManager.removeFormAtIndex(j);
			}
		}

		FormManager newManager = null;
		// The cache is keyed by screen name, matching the cashKey assigned to each new view below.
		ScreenFormView screenView = (ScreenFormView) overlapManager.getCashedView(newScreen);
		if (screenView == null) {
			// Flushed on both the failure and success paths.
			InspectDuplicationString inspectDup = new InspectDuplicationString();
			newManager = FormFactory.getFormManager((Activity) this.context, null, currentManager, newScreen, inspectDup);
			if (newManager == null) {
				inspectDup.flush();
				// The alert text includes the requested screen name; the stack is left as it was.
				Util.showAlert(this.context, StringDecoder.decode((Object) ""), CertDialogHandler.decodeString("") + newScreen + StringDecoder.decode((Object) ""));
				return null;
			}

			// Reads the main screen's form manager, so the main form must be set before any child
			// form opens.
			newManager.setMainScreenNo(mainScreen.formManager.getMainScreenNo());
			newManager.loadForm(openIndex);

			if (attrWidth > 0) {
				newManager.setFormSize(attrWidth, -1);
			}

			screenView = new ScreenFormView(this.context, this);
			screenView.screenHeight = frameHeight;
			screenView.setFormManager(newManager, this.overlapManager);
			screenView.setDrawingCacheEnabled(true);
			screenView.cashKey = newScreen;

			inspectDup.flush();
		} else {
			screenView.onReloaded(openIndex);
		}
		// Applied to the view whether it was built here or taken from the cache.
		if (attrWidth > 0) {
			screenView.nFormWidth = attrWidth;
		}
		overlapManager.addViewInSlider(screenView);
		return newManager;
	}

	/**
	 * Compares managers by reference and searches from the top, so the highest matching view wins;
	 * returns -1 when no view matches.
	 */
	private int indexOfView(FormManager from) {
		for (int i = screenViews.size() - 1; i >= 0; i--) {
			ScreenFormView view = (ScreenFormView) screenViews.get(i);
			if (view.formManager == from) {
				return i;
			}
		}
		return -1;
	}

	private FormManager findFormAfter(String screen, FormManager current) {
		int index = indexOfView(current);
		// Not found starts the search at index 0; otherwise it starts just above the found view.
		if ((index < 0) || (index >= screenViews.size())) {
			return matchFormFrom(screen, 0);
		}
		return matchFormFrom(screen, index + 1);
	}

	private FormManager matchFormFrom(String screen, int start) {
		for (int j = start, nCount = screenViews.size(); j < nCount; j++) {
			ScreenFormView matched = (ScreenFormView) screenViews.get(j);
			// The name is cut at the marker when the marker sits after position 0, so for a name
			// of the form "A<marker>B" only "A" is compared, case-insensitively, with each view's
			// screen file.
			int markerPos = screen.indexOf(CertDialogHandler.decodeString(""));
			if (markerPos > 0) {
				screen = screen.substring(0, markerPos);
			}
			if (screen.equalsIgnoreCase(matched.formManager.getScreenFile())) {
				return matched.formManager;
			}
		}
		return null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The base view is told only when the frame's bounds actually changed.
		if (changed) {
			DWSmartBaseActivity.getInstance().getBaseView().onMainFrameLayoutChanged();
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Before setupFrame there is no overlap handler, so events pass straight to the children.
		if (overlapManager == null) {
			return super.dispatchTouchEvent(ev);
		}
		// Action 1 is MotionEvent.ACTION_UP.
		boolean isUp = (ev.getAction() == 1);
		// The overlap handler sees every event first; onUp runs only for an up event it did not
		// handle, and the event always reaches the children afterwards.
		boolean isHandled = overlapManager.onTouchEvent(ev);
		if (isHandled) {
			return super.dispatchTouchEvent(ev);
		}

		if (isUp) {
			overlapManager.onUp(ev, 0);
		}
		return super.dispatchTouchEvent(ev);
	}


	/**
	 * Returns false without changing anything when the main screen or its form is missing;
	 * otherwise it returns true on every path.
	 */
	public boolean resizeForOrientation(boolean isPortrait) {
		if (this.mainScreen != null && this.mainScreen.formManager != null) {

			API9.startViewAnimation(this.mainScreen, StringDecoder.decode((Object) ""), ANIM_START_OFFSET, ANIM_DURATION);

			int currentWidth = Util.GetHandsetWidth(isPortrait);
			int currentHeight = Util.GetHandsetHeight(isPortrait);

			ViewGroup.MarginLayoutParams frameParams = (MarginLayoutParams) getLayoutParams();
			// In portrait the stored frame size stays unchanged, though the layout params below
			// are still resized.
			if (!isPortrait) {
				this.frameWidth = currentWidth;
				this.frameHeight = currentHeight;
			}
			if (frameParams != null) {
				frameParams.width = currentWidth;
				frameParams.height = currentHeight;
				setLayoutParams(frameParams);
			}
			// Overlapped views are dropped before the main screen is resized and recalculated.
			removeAllOverlapViews();


			ViewGroup.MarginLayoutParams mainScreenParams = (MarginLayoutParams) this.mainScreen.getLayoutParams();
			if (mainScreenParams != null) {
				mainScreenParams.width = currentWidth;
				mainScreenParams.height = currentHeight;
				this.mainScreen.setLayoutParams(mainScreenParams);
			}
			this.mainScreen.nFormWidth = currentWidth;
			this.mainScreen.screenHeight = currentHeight;
			this.mainScreen.recalcLayout();
			mainScreen.onChangedSize();
			// layout modes: 1 = portrait only, 2 = landscape only, 3 = resizes with orientation
			if (mainScreen.formManager.getLayoutMode() != 3) {
				// Tracing the nested tests: mode 1 while portrait and mode 2 while landscape
				// return early without calling setLayoutMode; every other combination, mode 3
				// included, reaches it.
				if (mainScreen.formManager.getLayoutMode() != 1 || !isPortrait) {
					if (mainScreen.formManager.getLayoutMode() != 2 || isPortrait) {
					} else {
						return true;
					}
				} else {
					return true;
				}
			}
			this.mainScreen.formManager.getLayout().getParentFormLayout().setLayoutMode(isPortrait, currentWidth, currentHeight);
			this.mainScreen.setOrientation(isPortrait);
			return true;
		}
		return false;
	}

	/**
	 * Like resizeForOrientation but without the animation or layout-mode check; it also passes the
	 * new size to the overlap handler and ends with changeLayout instead of setLayoutMode.
	 */
	public void resizeFrame(boolean isPortrait) {
		if (this.mainScreen != null && this.mainScreen.formManager != null) {

			int currentWidth = Util.GetHandsetWidth(isPortrait);
			int currentHeight = Util.GetHandsetHeight(isPortrait);

			ViewGroup.MarginLayoutParams frameParams = (MarginLayoutParams) getLayoutParams();
			if (!isPortrait) {
				this.frameWidth = currentWidth;
				this.frameHeight = currentHeight;
			}
			if (frameParams != null) {
				frameParams.width = currentWidth;
				frameParams.height = currentHeight;
				setLayoutParams(frameParams);
			}
			overlapManager.setFrameSize(currentWidth, currentHeight);

			this.mainScreen.nFormWidth = currentWidth;
			this.mainScreen.screenHeight = currentHeight;

			removeAllOverlapViews();

			ViewGroup.MarginLayoutParams mainScreenParams = (MarginLayoutParams) this.mainScreen.getLayoutParams();
			if (mainScreenParams != null) {
				mainScreenParams.width = currentWidth;
				mainScreenParams.height = currentHeight;
				this.mainScreen.setLayoutParams(mainScreenParams);
			}
			this.mainScreen.recalcLayout();
			mainScreen.onChangedSize();
			this.mainScreen.formManager.getLayout().getParentFormLayout().changeLayout(currentWidth, currentHeight);
		}
	}
	/**
	 * Views without a form manager are skipped; null views are not.
	 */
	public void notifyFormCloseWithChild() {
		for (int i = 0, nCount = screenViews.size(); i < nCount; i++) {
			ScreenFormView screenView = (ScreenFormView) screenViews.get(i);
			if (screenView.formManager != null) {
				screenView.formManager.onFormCloseWithChild();
			}
		}
	}


	/**
	 * mainScreen is cleared only when it had a form; afterwards both resize methods find it null
	 * and do nothing.
	 */
	public void destroyForm() {

		if (mainScreen.formManager != null) {
			mainScreen.formManager.destroy();
			mainScreen = null;
		}
	}

	public void doNothing() {
	}

	public void setX(View view, int nX) {
		API9.setX(view, nX);
		// postInvalidate schedules the redraw and, unlike invalidate, may be called from a non-UI
		// thread.
		postInvalidate();
	}

	/**
	 * android API 9 지원을 위해 처리
	 */
	public float getViewX(View view) {

		return API9.getX(view);
	}

	/**
	 * Null until setupFrame has created the layout.
	 */
	public FrameLayout getContentLayout() {
		return this.contentLayout;
	}


}
