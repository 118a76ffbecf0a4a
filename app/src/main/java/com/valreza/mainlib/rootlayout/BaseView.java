/*
 * Root frame that stacks the app's screen layers in z-order: main content container, slide-in
 * menu, quick-menu trash area, an optional bottom quick-menu bar, and the security keypad layer on
 * top, plus a PDF viewer and progress indicator added on demand. initViews must run before most
 * other methods, because they use the layer fields it creates; releaseViews sets them back to
 * null. QuickMenuManager receives the menu, trash and quick-menu views and tracks the popup stack
 * that showPopup, dismissPopup and getPopups work through. dismissPopup acts as a back-key handler
 * that closes the topmost layer and reports whether the press was consumed.
 */
package com.valreza.mainlib.rootlayout;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valreza.corelib.baseintrf.PopupInterface;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.security.KeySecManager;
import com.valreza.corelib.shared.data.MainMenuItem;
import com.valreza.corelib.util.API9;
import com.valreza.corelib.util.SystemUtil;
import com.valreza.corelib.util.Util;
import com.valreza.corelib.view.FormPopup;
import com.valreza.mainlib.DWSmartBaseActivity;
import com.valreza.mainlib.view.MainView;
import com.ixlevia.main.FormState;
import com.ixlevia.main.XorTextDecoderAlt;

import java.util.List;

public class BaseView extends FrameLayout {
	public static final int	MENU_LIMIT			= 18;
	private FrameLayout	mainContainer;
	private MenuView	menuView;
	private QuickMenuView				quickMenuView;
	private QuickMenuTrashView			quickMenuTrashView;
	private SecurityKeyView				securityKeyView;
	private QuickMenuManager			quickMenuManager;

	private android.widget.ProgressBar indicator;
	private boolean wideMode	= false;

	/**
	 * When false, dismissPopup still consumes the back press while the keypad is shown but leaves
	 * the keypad open.
	 */
	private boolean secKeyActive	= true;
	/**
	 * Records whether the quick-menu bar was already visible when showMenu ran, so hideMenu hides
	 * the bar again only if showMenu had to show it.
	 */
	private boolean quickMenuVisible	= false;
	private SizeChangeListener	sizeChangeListener;

	public BaseView(Context context) {
		super(context);

		// A Context that implements SizeChangeListener, such as the hosting activity, is
		// registered automatically; setSizeChangeCallBack can replace it later.
		if(context instanceof SizeChangeListener) {
			sizeChangeListener = (SizeChangeListener)context;
		}
	}

	private PDFViewer pdfViewer;

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(sizeChangeListener != null) {
			sizeChangeListener.onSizeChangeCallback(w, h);
		}
	}

	public void initViews() {
		// -1 is MATCH_PARENT, so the root and every full-screen layer fill the parent.
		setLayoutParams(new LayoutParams(-1, -1));
		setBackgroundColor(Color.WHITE);

		// 메인화면용 배경뷰
		mainContainer = new FrameLayout(getContext());
		// Children added later draw on top, so this add order sets the initial stacking: main
		// content at the bottom, the security keypad layer at the top.
		addView(mainContainer, new LayoutParams(-1, -1));

		// 메뉴 배경뷰
		menuView = new MenuView(getContext());
		addView(menuView, new LayoutParams(-1, -1));

		quickMenuTrashView = new QuickMenuTrashView(getContext());
		addView(quickMenuTrashView, new LayoutParams(-1, -1));

		// 퀵메뉴 배경뷰
		if(SystemUtil.isQuick()) {
			quickMenuView = new QuickMenuView(getContext());
			// The bar is anchored to the bottom with a height from Util.getY(60); resizeQuickMenu
			// recomputes the same value.
			addView(quickMenuView, new LayoutParams(-1, Util.getY(60), Gravity.BOTTOM));
		}

		// 보안키를 위한 배경뷰
		securityKeyView = new SecurityKeyView(getContext());
		addView(securityKeyView, new LayoutParams(-1, -1));
		// 퀵메뉴매니저 초기화를 한다.
		quickMenuManager = new QuickMenuManager(getContext(), this);
		quickMenuManager.setMenuView(menuView);
		quickMenuManager.setTrashMenuView(quickMenuTrashView);
		quickMenuManager.setQuickMenuView(quickMenuView);
	}

	public void releaseViews() {
		// Detaches every layer from this frame first, then each layer clears its own children
		// before its field is nulled.
		removeAllViews();
		if(mainContainer != null) {
			mainContainer.removeAllViews();
			mainContainer = null;
		}
		if(menuView != null) {
			menuView.removeAllViews();
			menuView = null;
		}
		if(quickMenuTrashView != null) {
			quickMenuTrashView.removeAllViews();
			quickMenuTrashView = null;
		}
		if(quickMenuView != null) {
			quickMenuView.removeAllViews();
			quickMenuView = null;
		}
		if(securityKeyView != null) {
			securityKeyView.removeAllViews();
			securityKeyView = null;
		}
		if(pdfViewer != null) {
			pdfViewer.removeAllViews();
			pdfViewer = null;
		}
		// After this, getMenuItems and getPopups return null.
		quickMenuManager = null;
	}

	/**
	 * Checks run in priority order, and the first match decides: PDF viewer, security keypad,
	 * menu, top popup, then extra main-container children.
	 */
	public boolean dismissPopup(boolean isPopupDraging) {
		if(pdfViewer != null && pdfViewer.canProceed()) {
			return true;
		}

		// While the keypad container has children, the result depends only on the keypad, and the
		// menu and popups are not checked. For example, if the container is filled but the keypad
		// is not shown, the method returns false.
		if(securityKeyView.getKeyPadContainer().getChildCount() != 0) {
			// 보안키 컨테이너 하위 뷰가 있을경우
			// 현재 출력된 키패드를 닫아야하기 때문에 true를 반환 해준다.
			if(KeySecManager.getInstance(getContext()).isShown()) {

				if(secKeyActive) {
					KeySecManager.getInstance(getContext()).hideTransKeyCtlView(false);
				}
				return true;
			}

			return false;
		}

		// The menu closes only when no FormPopup is drawn above it (see hasMenuOnTop).
		if(menuView.isShowing() && hasMenuOnTop()) {
			hideMenu();
			return true;
		}

		if(quickMenuManager.getPopupCount() > 0) {
			FormPopup pop = quickMenuManager.getTopPopup();
			if(pop instanceof PopupInterface) {
				PopupInterface poi = (PopupInterface)pop;
				// The popup may handle back itself; if it doesn't, or a drag is in progress, it is
				// dismissed. The press is consumed either way. A top popup that isn't a
				// PopupInterface falls through to the next check.
				if(!isPopupDraging && poi.onBackPressed()) {
					return true;
				} else {
					poi.dismiss();
					return true;
				}
			}
		}

		// 현재 팝업이 없고 메뉴뷰도 뜨지 않은 상태
		if(mainContainer.getChildCount() > 1) {
			// 키패드 등이 출력되지 않았고, 팝업이 없을 시 현재 출력된
			// 화면의 화면 상세가 본 화면 이외로 출력된 경우
			return true;
		}

		//위의 조건 아닌경우 더 이상 처리할것이 없으므로 결국
		//false를 반환
		return false;
	}

	/**
	 * Removes every child, including any wide sub view, and then puts the new main view at index
	 * 0. A null mainView leaves the container empty.
	 */
	public void setMainView(MainView mainView) {
		if(mainContainer != null) {
			while(mainContainer.getChildCount() > 0) {
				mainContainer.removeViewAt(0);
			}
			//메인뷰에 메뉴 뷰를 넘김
			if(mainView != null) {
				mainContainer.addView(mainView, 0, new LayoutParams(-1, -1, Gravity.LEFT | Gravity.TOP));
				mainView.getViewManager().setMenuView(menuView);
			}
		}
	}

	public void setWideSubView(ViewGroup wideSubView) {
		if(mainContainer != null && wideSubView != null) {
			// Index 0 places the sub view below the children already in the container.
			// dismissPopup treats a container with more than one child as needing a back press.
			mainContainer.addView(wideSubView, 0, new LayoutParams(-1, -1, Gravity.LEFT | Gravity.TOP));
		}
	}

	public void removeWideSubView(ViewGroup wideSubView) {
		if(mainContainer != null && wideSubView != null) {
			mainContainer.removeView(wideSubView);
		}
	}

	public void showPopup(View view, MainMenuItem menu, String qhide, Integer popMode) {
		// 팝업에서 퀵메뉴를 표시할지 정한다.
		if(view instanceof FormPopup) {
			// 메뉴보기 옵션이고 메뉴정보가 메뉴 포함 정보일경우 true;
			boolean showMenu = (popMode & FormManager.POPUPHISTORYMODE_CHECKMENU) == FormManager.POPUPHISTORYMODE_CHECKMENU && (menu != null && menu.isWithMenu());

			// qhide is upper-cased before matching. The second check runs last, so when both
			// markers appear, the menu stays hidden.
			if(qhide != null) {
				if(qhide.toUpperCase().contains(XorTextDecoderAlt.decode(""))) {
					showMenu = true;
				}

				if(qhide.toUpperCase().contains(FormState.decode(""))) {
					showMenu = false;
				}
			}

			((FormPopup)view).setIsShowQuickMenu(showMenu);
		}

		quickMenuManager.addPopup((FormPopup)view, menu);

	}

	/**
	 * Removes the view from the quick-menu manager's popup tracking; views that are not a
	 * FormPopup are ignored.
	 */
	public void registerPopup(View view) {
		if(view instanceof FormPopup) {
			quickMenuManager.removePopup((FormPopup)view);
		}

	}

	public void setSecKeyActive(boolean autoDown, boolean active) {

		secKeyActive = active;
		if(autoDown) {
			// Raises the keypad layer above children added after initViews, such as popups or the
			// PDF viewer.
			securityKeyView.bringToFront();
		}
	}

	public void bringSecurityKeyToFront() {
		if(securityKeyView != null) {
			securityKeyView.bringToFront();
		}
	}

	public FrameLayout getSecurityKeyContainer() {
		return securityKeyView.getKeyPadContainer();
	}

	public FrameLayout getMainContainer() {
		return mainContainer;
	}

	public void onConfigurationChanged(Activity mainActivity, Configuration newConfig) {
		updateMenuState();
	}

	public void setSizeChangeCallBack(SizeChangeListener listener) {
		sizeChangeListener = listener;
	}

	//현재의 메뉴뷰 상태 재정비요함(로그인 상태 등)
	public void resetMenu()
	{
		menuView.updateLoginState();
	}

	//메뉴 토글기능
	public boolean toggleMenu()
	{
		// Returns the new state: true when the menu was just opened.
		boolean isMenuShow = isMenuShowing();
		if(isMenuShow){
			hideMenu();
		}else{
			showMenu();
		}

		return !isMenuShow;
	}

	public boolean isMenuShowing()
	{
		return menuView.isShowing();
	}

	//실제메뉴 화면 출력
	private void openMenu(String menuKey)
	{
		// Forwards the menu key as the form parameter through openForm.
		openForm(XorTextDecoderAlt.decode(""), menuKey, null);
	}

	//바로 메인뷰에 바이패스시킨다.
	public void openForm(String formKey, String parameter, FormManager form) {
		// Relies on the activity singleton already holding a main view.
		MainView mainView = (DWSmartBaseActivity.getInstance()).getMainView();
		mainView.getViewManager().openForm(formKey, parameter, form);
	}

	public void showMenu() {
		if(!menuView.isShowing()) {
			// Remembers the bar's prior visibility and makes sure the bar is visible while the
			// menu is open.
			quickMenuVisible = (quickMenuView.getVisibility() == View.VISIBLE);
			if(!quickMenuVisible) {
				showQuickMenu();
			}

			menuView.initMenuForm();
			//표시 애니메이션 실행 함
			API9.startViewAnimation(menuView, XorTextDecoderAlt.decode(""), 0, 350, new MenuShowAnimationEnd(this));
			menuView.setIsShowing(true);
		}
		// Closes the secure keypad even when the menu was already showing.
		KeySecManager.getInstance(DWSmartBaseActivity.m_oContext).setKeyClose();
	}

	public void hideMenu() {
		if(menuView.isShowing()) {
			if(!quickMenuVisible) {
				hideQuickMenu();
			}

			API9.startViewAnimation(menuView, XorTextDecoderAlt.decode(""), -menuView.getWidth(), 350, new MenuHideAnimationEnd(this));
			menuView.setIsShowing(false);
			// After the menu hides, the bar highlights the main view's current menu and clears the
			// menu-button selection.
			quickMenuView.setCurrentMenu(MainView.getInstance().getViewManager().getCurrentMenu());
			quickMenuView.setSelectMenuButton(false);
		}
	}

	//메뉴 폼을 정리하고 메뉴 버튼 선택을 해제
	public void updateMenuState() {
		// Lets calls made before initViews or after releaseViews return without effect.
		if(menuView == null) {
			return;
		}

		menuView.removeMenuForm();

		quickMenuView.setSelectMenuButton(false);
	}

	//완전 초기화
	public void resetToDefault() {
		// Does nothing when the menu is not showing, but the menu form is cleared and the theme
		// refreshed in all cases.
		hideMenu();

		menuView.removeMenuForm();
		quickMenuView.refreshTheme();
	}

	public void refreshQuickMenu() {
		if(quickMenuView != null) {
			quickMenuView.setQuickMenu();
			quickMenuView.setCurrentMenu(MainView.getInstance().getViewManager().getQuickMenuItem());
		}
	}

	//휴지통 처리
	public void setQuickMenuTrashVisibility(boolean isBringToFront, boolean visible) {
		quickMenuTrashView.setVisibility(isBringToFront, visible);
	}

	public void setCurrentQuickMenu(MainMenuItem menu) {
		quickMenuView.setCurrentMenu(menu);
	}

	public QuickMenuView getQuickMenuView() {
		return quickMenuView;
	}

	public MenuView getMenuView() {
		return menuView;
	}

	//메뉴아이템 및 팝업정보 반환 메소드
	public List<MainMenuItem> getMenuItems() {
		if(quickMenuManager == null) {
			return null;
		}
		return quickMenuManager.getMenuItems();
	}

	public List<FormPopup> getPopups() {
		if(quickMenuManager == null) {
			return null;
		}
		return quickMenuManager.getPopups();
	}

	public void showQuickMenu() {
		if(quickMenuView != null) {
			quickMenuView.setVisibility(View.VISIBLE);
		}
	}

	public void hideQuickMenu() {
		if(quickMenuView != null) {
			quickMenuView.setVisibility(View.GONE);
		}
	}

	public void setQuickMenuEnabled(boolean enabled){
		if(quickMenuView != null) {
			quickMenuView.setMenuEnabled(enabled);
		}
	}

	public boolean containsPopup(View view) {
		// True only when the view is the manager's top popup.
		return quickMenuManager.isTopPopup(view);
	}

	public void resizeQuickMenu(boolean force) {
		if(quickMenuView != null){
			LayoutParams params = (LayoutParams)quickMenuView.getLayoutParams();

			params.height = Util.getY(60);
			quickMenuView.setLayoutParams(params);
		}
	}

	//화면 회전 정보처리를 위한 부분
	public void onLayoutRefresh() {
		updateQuickMenuVisibility();
	}

	//가로/세로 전환시 트리거별 퀵메뉴 처리
	public void updateQuickMenuVisibility() {
		MainMenuItem menu = (DWSmartBaseActivity.getInstance()).getMainView().getViewManager().getCurrentMenu();
		// Landscape always hides the bar, whatever the current menu says.
		boolean isHide = Util.isLandscape() || (menu != null && "".equals(menu.m_strQuickHide));

		//퀵메뉴 표시 상태 갱신
		if(quickMenuView != null) {
			quickMenuView.setVisibility(isHide ? View.GONE : View.VISIBLE);
		}
	}

	public boolean hasMenuOnTop() {

		if(isMenuShowing()) {
			// Walks the children from topmost to bottom; the first MenuView or FormPopup found
			// decides. For example, a popup added after the menu returns false.
			for(int i = getChildCount() - 1; i >= 0; i--) {
				View child = getChildAt(i);
				if(child instanceof MenuView) {
					return true;
				} else if(child instanceof FormPopup) {
					return false;
				}
			}
		}

		return false;
	}

	public void showPdf(int type, String host, String path, FormManager callForm) {
		// Any earlier viewer is removed first, so at most one PDF viewer is attached at a time.
		removePdfViewer();
		pdfViewer = new PDFViewer(getContext());
		addView(pdfViewer, new LayoutParams(-1, -1));
		// A type of 0 maps to 0 and every other type to 1; for example, type 2 gives realType 1.
		int realType = 1;
		if(type == 0) {
			realType = 0;
		}
		pdfViewer.open(type, realType, host, path, callForm);
		pdfViewer.bringToFront();
	}

	public void removePdfViewer() {
		if(pdfViewer != null) {
			// removeView runs only while the viewer is still attached, since releaseViews may
			// already have detached it.
			if(indexOfChild(pdfViewer) != -1) {
				removeView(pdfViewer);
			}
			pdfViewer.removeAllViews();
			pdfViewer = null;
		}
	}

	public void openMenu() {
		showMenu();
	}

	public void closeMenu() {
		hideMenu();
	}

	public void reloadMenu() {
		menuView.removeMenuForm();
		refreshQuickMenu();
	}

	public void setLoginMode(boolean login) {
		resetMenu();
		refreshQuickMenu();
	}

	//팝업 이력의 메뉴 목록
	public List<MainMenuItem> getMenuStack() {
		return getMenuItems();
	}

	public void refreshView() {
		refreshQuickMenu();
		updateQuickMenuVisibility();
	}

	/**
	 * Resets the bar height, then its visibility, and finally requests a new layout pass.
	 */
	public void refreshLayout() {
		resizeQuickMenu(true);
		onLayoutRefresh();
		requestLayout();
	}

	public void refreshFrameLayout() {
		if(mainContainer != null) {
			mainContainer.requestLayout();
		}
	}

	public void refreshScreen() {
		MainView mainView = MainView.getInstance();
		if(mainView != null && mainView.getViewManager() != null) {
			mainView.getViewManager().refreshScreen(true);
		}
	}

	public void setWideMode(boolean wide) {
		wideMode = wide;
		refreshLayout();
	}

	public void onMainFrameLayoutChanged() {
		updateQuickMenuVisibility();
	}

	public void updateLayout() {
		bringSecurityKeyToFront();
	}

	public void onPdfFileRemoved() {
		removePdfViewer();
	}

	public void showIndicator() {
		// Created once, centered at wrap-content size (-2). Each show brings it to the front so it
		// stays above layers added since.
		if(indicator == null) {
			indicator = new android.widget.ProgressBar(getContext());
			addView(indicator, new LayoutParams(-2, -2, Gravity.CENTER));
		}
		indicator.bringToFront();
		indicator.setVisibility(View.VISIBLE);
	}

	public void hideIndicator() {
		// Hiding keeps the view attached so later shows can reuse it.
		if(indicator != null) {
			indicator.setVisibility(View.GONE);
		}
	}
}
