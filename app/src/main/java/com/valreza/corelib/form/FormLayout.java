/*
 * Loads one form control from a form manager into this layout and wraps it in whatever containers
 * its size needs: a horizontal scroll view, a vertical scroll view, both nested, a pull-to-refresh
 * view, or none. The setFormView, setFormPopup and setFormControl entry points build or reuse the
 * form. The layout-change methods and setHeight then funnel into resetScrollState.
 * resetScrollState compares the form's own size with the available size, rebuilds the container
 * chain and records layoutSize. Vertical scroll callbacks then fire the form's scroll events, play
 * appear animations for registered controls and toggle a scroll-to-top button, using layoutSize as
 * the threshold. releaseLayout, removeForm and clearInstance each tear down this shared state to a
 * different depth.
 */
package com.valreza.corelib.form;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.valreza.corelib.control.CtlForm;
import com.valreza.corelib.control.common.AnimControlInfo;
import com.valreza.corelib.control.common.SectionControlInfo;
import com.valreza.corelib.component.LCCPullToRefreshScrollView;
import com.valreza.corelib.net.session.NetSocketGlb;
import com.valreza.corelib.security.Fido.FidoError;
import com.valreza.corelib.shared.data.OpenScreenInfo;
import com.valreza.corelib.util.AppDefineLoader;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.valreza.corelib.view.FormPopup;
import com.valreza.corelib.view.common.LayoutHorzScrollView;
import com.valreza.corelib.view.common.LayoutVertScrollView;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.baseintrf.IFormManager;
import com.lanvatix.engine.form.FixedLayout;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps the loaded form in m_viewForm and the available size in layoutSize. Only setFormControl
 * sets layoutSizeFixed, and while it is set resetScrollState stops overwriting layoutSize.
 * fillParent makes a form that does not scroll stretch to the available size. vertScrollView
 * exists only while the form is more than FIXED_SPACING pixels taller than that size.
 * topButtonShown mirrors the top button's visibility so the show and hide checks do not toggle it
 * twice.
 */
public class FormLayout extends FixedLayout implements
		LayoutVertScrollView.OnVertScrollChangedListener,
		View.OnClickListener, View.OnTouchListener {
	/** 애니메이션 재생 시간 (ms) */
	private static final int ANIMATION_DURATION = 300;

	/** 빈 문자열 */
	private static final String EMPTY_STR = "";

    /** 뷰와 컨테이너와의 차이가 2픽셀이 넘을때에만 처리 */
    private static final int FIXED_SPACING = 2;

	/** 상단의 버튼 너비 */
	private static final int TOPBUTTON_WIDTH = Util.calcMainResize(62, 1);

	/** 상단의 버튼 높이 */
	private static final int TOPBUTTON_HEIGHT = TOPBUTTON_WIDTH;

	/** 상단의 버튼 우측 마진 */
	private static final int TOPBUTTON_MARGIN_RIGHT = Util.calcMainResize(20, 1);

	/** 상단의 버튼 하단 마진 */
	private static final int TOPBUTTON_MARGIN_BOTTOM = Util.calcMainResize(20, 0);

	/** 애니메이션 시작 위치 오프셋 */
	private static final int animTriggerOffset = Util.calcMainResize(50, 0);

	/** 전체 차지 여부 */
	private boolean fillParent;
	
	/** 마지막 선택된 섹션 인덱스 */
	private int lastSectionIndex;

	/** 마지막 선택된 섹션 오프셋 */
	private int lastSectionOffset;

	/** 마지막 섹션 애니메이션 오프셋 */
	private int sectionAnimOffset;

	/** 마지막으로 처리한 수직 스크롤 위치 */
	private int pendingScrollY;

	/** 터치 활성 여부 */
	private boolean touchActive;

	/** 당겨서 새로고침 스크롤 뷰 */
	LCCPullToRefreshScrollView refreshScrollView;

	/** 수직 스크롤 레이아웃 */
	private LayoutVertScrollView vertScrollView;

	/** 수평 스크롤 레이아웃 */
	private LayoutHorzScrollView horzScrollView;

	/** 폼의 기본 컨트롤 */
	protected CtlForm m_viewForm;

	/** 섹션 이미지 뷰 */
	private ImageView sectionImageView;

	/** 섹션 비트맵 */
	private Bitmap sectionBitmap;

	/** 상단 버튼 표시 플래그 */
	private boolean topButtonShown;

	/** 상단 버튼 */
	private ImageView topButton;

	/** 터치 다운 시 스크롤 위치 */
	int touchDownScrollY;

	/** 핸드셋 높이를 사용 여부 */
	private boolean useHandsetHeight;

	/** 레이아웃 사이즈 고정 여부 */
	private boolean layoutSizeFixed;

	/** Point to store width and height of layout */
	private Point layoutSize;

	/**
	 * Constructor
	 *
	 * @param context Context of View
	 */
	public FormLayout(Context context) {
		// FixedLayout is set up first, then every field gets a known start value before any form
		// is loaded.
		super(context);

		fillParent = false;
		lastSectionIndex = -1;
		lastSectionOffset = 0;
		sectionAnimOffset = 0;
		// -1 can never equal a real scroll offset of zero or more, so the first position check in
		// onVertScrollChanged always counts as a change.
		pendingScrollY = -1;
		touchActive = false;
		vertScrollView = null;
		horzScrollView = null;
		m_viewForm = null;
		useHandsetHeight = false;
		layoutSizeFixed = false;
		// A zero size means "not yet known"; recalcLayout(boolean) replaces a zero with the
		// handset size when the size is not fixed.
		layoutSize = new Point(0, 0);
	}

	/**
	 * 가시성 변경 시 호출
	 *
	 * @param view View
	 * @param visibility Visibility
	 */
	@Override
	protected void onVisibilityChanged(View view, int visibility) {
		// Only a loaded form hears about visibility; VISIBLE maps to true and both INVISIBLE and
		// GONE map to false.
		if (m_viewForm != null) {
			m_viewForm.getFormManager().onVisibilityChanged(visibility == VISIBLE);
		}
		super.onVisibilityChanged(view, visibility);
	}

	/**
	 * 레이아웃 해제
	 */
	public void releaseLayout() {
		// Listeners are cleared first so the scroll view cannot call back into this layout after
		// its references are gone; the containers themselves stay attached as children.
		if (vertScrollView != null) {
			vertScrollView.setVertScrollChangedListener(null);
			vertScrollView.setOnTouchListener(null);

			vertScrollView = null;
		}

		horzScrollView = null;

		// The form manager is destroyed at once here, unlike removeForm, which defers the call.
		if (m_viewForm != null) {
			m_viewForm.getFormManager().destroy();

			m_viewForm = null;
		}

        if (sectionImageView != null) {
            // The image view drops the bitmap before it is recycled, because drawing a recycled
            // bitmap throws.
            sectionImageView.setImageBitmap(null);

            sectionImageView = null;
        }

        if (sectionBitmap != null) {
            sectionBitmap.recycle();

            sectionBitmap = null;
        }

        if (topButton != null) {
            removeView(topButton);

            topButton.setImageDrawable(null);

            topButton = null;
        }

        topButtonShown = false;
	}

	/**
	 * 폼 제거
	 */
	protected void removeForm() {
		// Unlike releaseLayout, this drops every container reference and then removes all children
		// at the end.
		if (refreshScrollView != null) {
			refreshScrollView = null;
		}

		if (vertScrollView != null) {
			vertScrollView.setVertScrollChangedListener(null);
			vertScrollView.setOnTouchListener(null);

			vertScrollView = null;
		}

		if (horzScrollView != null) {
			horzScrollView = null;
		}

		if (m_viewForm != null) {
			final FormManager formManager = m_viewForm.getFormManager();

			// The manager is captured in a final local because m_viewForm is cleared below, before
			// the posted runnable runs. destroy therefore happens after removeAllViews, on a later
			// pass of the message queue.
			post(new Runnable() {
				@Override
				public void run() {
					formManager.destroy();
				}
			});

			m_viewForm = null;
		}

		removeAllViews();
	}

	/**
	 * 오픈 정보로부터 폼 생성
	 *
	 * @param openScreenInfo Open screen information
	 * @param bIsError Error flag
	 * @param topFormManager Top form manager
	 * @param formManager Form manager
	 * @return Created form
	 */
	private CtlForm createFormFromInfo(OpenScreenInfo openScreenInfo, boolean bIsError,
		IFormManager topFormManager, IFormManager formManager) {
		// The two manager arguments are cast to FormManager, so callers must pass FormManager
		// instances or null; any other IFormManager type throws ClassCastException here.
		FormManager curFormManager = FormFactory.getFormManager(
			Util.getMainActivity(),
			(FormManager)topFormManager,
			(FormManager)formManager,
			openScreenInfo.m_strScreenFile);

		if (curFormManager == null) {
			// When bIsError is false the failure is silent; in both cases the caller only sees
			// null.
			if (bIsError) {
				Util.showAlert(Util.getMainActivity(), NetSocketGlb.connect(""),
						EMPTY_STR + openScreenInfo.m_strScreenFile + FidoError.decode(""));
			}

			return null;
		}

		// Open type 1 marks the manager as a popup before its form is loaded.
		if (openScreenInfo.m_nOpenType == 1) {
			curFormManager.setPopup(true);
		}

        // The flag picks how a requested history mode is applied: as given when it is 1, otherwise
        // OR-combined with POPUPHISTORYMODE_NESTED. A request of POPUPHISTORYMODE_NONE leaves the
        // manager's mode untouched either way.
        if (FormManager.OPENPOPUPHISTORY_OPENSCREEN == 1) {
            if (openScreenInfo.m_popupHistoryMode != FormManager.POPUPHISTORYMODE_NONE) {
                curFormManager.setPopupHistoryMode(openScreenInfo.m_popupHistoryMode);
            }
        } else {
            if (openScreenInfo.m_popupHistoryMode != FormManager.POPUPHISTORYMODE_NONE) {
                curFormManager.setPopupHistoryMode( FormManager.POPUPHISTORYMODE_NESTED | openScreenInfo.m_popupHistoryMode );
            }
        }

        // The main screen number is set before loadForm so it is already in place while the form
        // data loads.
        curFormManager.setMainScreenNo(openScreenInfo.m_strScreenNo);
		curFormManager.loadForm(openScreenInfo.m_strOpenData);

		// A loaded form may carry its own screen number. If it has none (null, empty or "0000"),
		// the requested one is used. For example, request "1234" with form "0000" gives "1234",
		// and form "5678" stays "5678".
		String strScreenNo = curFormManager.getScreenNo();
		if (strScreenNo == null || strScreenNo.equals(EMPTY_STR) || strScreenNo.equals("0000")) {
			curFormManager.setScreenNo(openScreenInfo.m_strScreenNo);
		}

		CtlForm viewForm = curFormManager.getLayout();

		// A manager that produced no layout is destroyed here, so a failed load leaves no live
		// manager behind.
		if (viewForm == null) {
			curFormManager.destroy();

			if (bIsError) {
				Util.showAlert(Util.getMainActivity(), NetSocketGlb.connect(""),
						EMPTY_STR + openScreenInfo.m_strScreenFile + FidoError.decode(""));
			}

			return null;
		}

		// The caller's OpenScreenInfo is written to: an empty screen name is filled from the
		// loaded form.
		if (openScreenInfo.m_strScreenName.equals(EMPTY_STR)) {
            if (curFormManager != null) {
			    openScreenInfo.m_strScreenName = curFormManager.getScreenName();
            }
		}

		// The layout is made non-focusable on every successful creation.
		setFocusable(false);

		return viewForm;
	}

	/**
	 * 폼 생성
	 *
	 * @param formFile Form file name
	 * @param bIsError Error flag
	 * @param topFormManager Top form manager
	 * @param formManager Form manager
	 * @param formName Form name
	 * @return Created form
	 */
	private CtlForm createForm(String formFile, boolean bIsError,
		IFormManager topFormManager, IFormManager formManager,
		String formName) {
		// Same lookup as createFormFromInfo, but for an embedded form. It sets a form name, loads
		// with no open data and does not touch the popup flag, history mode or screen number.
		FormManager curFormManager = FormFactory.getFormManager(
			Util.getMainActivity(),
			(FormManager)topFormManager,
			(FormManager)formManager,
			formFile);

		if (curFormManager == null) {
			if (bIsError) {
				Util.showAlert(Util.getMainActivity(), NetSocketGlb.connect(""),
						EMPTY_STR + formFile + FidoError.decode(""));
			}

			return null;
		}

		curFormManager.setFormName(formName);
		curFormManager.loadForm(EMPTY_STR);

		CtlForm viewForm = curFormManager.getLayout();

		if (viewForm == null) {
			curFormManager.destroy();

			if (bIsError) {
				Util.showAlert(Util.getMainActivity(), NetSocketGlb.connect(""),
						EMPTY_STR + formFile + FidoError.decode(""));
			}

			return null;
		}

		setFocusable(false);

		return viewForm;
	}

	/**
	 * 부모 컨테이너로부터 뷰 제거
	 *
	 * @param view View to remove from container
	 */
	private void removeFromParent(View view) {
		// A null or detached view is a no-op; an attached one is assumed to sit in a ViewGroup.
		if (view == null) {
			return;
		}

		if (view.getParent() == null) {
			return;
		}

		((ViewGroup)view.getParent()).removeView(view);
	}

	/**
	 * 기존 폼 재사용 처리
	 *
	 * @param openScreenInfo Open screen information
	 * @return Reuse flag
	 */
	private boolean reuseExistingForm(OpenScreenInfo openScreenInfo) {
		// Reuse happens only when a form is loaded, no forced refresh is asked for, and the loaded
		// screen number is non-empty and equals the requested one. For example, loaded "A" with
		// request "A" reloads in place through onActiveReload with the new open data and returns
		// true. A request for "B", or a forced refresh, destroys and detaches the old form and
		// returns false, so the caller builds a new one.
		if (m_viewForm != null && !openScreenInfo.m_isForceRefresh) {
			FormManager curFormManager = m_viewForm.getFormManager();

			if (curFormManager != null) {
				String strScreenNo = curFormManager.getScreenNo();

				if (strScreenNo != null && !strScreenNo.isEmpty() && strScreenNo.equals(openScreenInfo.m_strScreenNo)) {
					curFormManager.onActiveReload(openScreenInfo.m_strOpenData);

					return true;
				}

				curFormManager.destroy();
			}

			// The form is detached even when it has no manager. Scroll containers stay, and
			// resetScrollState later empties and reuses them.
			removeFromParent(m_viewForm);

			m_viewForm = null;
		}

		return false;
	}

	/**
	 * 부모 팝업 찾기
	 *
	 * @return Popup
	 */
	private FormPopup findParentPopup() {
		ViewParent viewParent = getParent();

		while (viewParent != null) {
			if (Util.getIMainView() == viewParent) {
				break;
			}

			if (viewParent instanceof FormPopup) {
				return (FormPopup)viewParent;
			}

			viewParent = viewParent.getParent();
		}

		return null;
	}
    
	/**
	 * 폼 뷰 설정
	 *
	 * @param openFormInfo Information for form to open
	 * @param bIsError Error message flag
	 * @return Set form view
	 */
	public CtlForm setFormView(OpenScreenInfo openFormInfo, boolean bIsError) {
		// The device orientation is read before any form work; it is only used below if the base
		// view has no size yet.
		boolean bLandScape = Util.isLandscape();

		if (reuseExistingForm(openFormInfo)) {
			return m_viewForm;
		}

		// Both manager arguments are null, so the new form has no parent or top manager.
		m_viewForm = createFormFromInfo(openFormInfo, bIsError, null, null);

		if (m_viewForm == null) {
			return null;
		}

		FormManager curFormManager = m_viewForm.getFormManager();

		if (curFormManager == null) {
			return null;
		}
		
		// The form's screen type overrides the device orientation. Type 0 forces portrait, type 1
		// forces landscape, and any other type keeps the current orientation. For example,
		// landscape with type 2 stays landscape, and portrait with type 2 stays portrait.
		if (bLandScape) {
			bLandScape = curFormManager.getScreenType() != 0;
		}
		else { 
			bLandScape = curFormManager.getScreenType() == 1;
		}
		
		// A main-screen form always fills the available area, so a form that does not scroll is
		// stretched to it in resetScrollState.
		fillParent = true;
		
		MarginLayoutParams marginLayoutParams = m_viewForm.getParams();
		int viewWidth = marginLayoutParams.width;
		int viewHeight = marginLayoutParams.height;

		// The available size comes from the main activity's base view once it has a non-zero width
		// and height. Before that it is estimated: from display metrics on API 35 and above,
		// otherwise from the normal form size for the orientation chosen above.
		if (Util.getMainActivity() != null
				&& Util.getMainActivity().getBaseView() != null
				&& Util.getMainActivity().getBaseView().getWidth() > 0
				&& Util.getMainActivity().getBaseView().getHeight() >0) {
			// 스크롤 초기화
			resetScrollState(viewWidth, viewHeight,
					Util.getMainActivity().getBaseView().getWidth(),
					Util.getMainActivity().getBaseView().getHeight());
		} else {
			Point layoutSize;

			if (Build.VERSION.SDK_INT >= 35) {
				layoutSize = Util.getFormSizeFromDisplayMetrics(getContext());
			} else {
				layoutSize = Util.getNormalFormSize(bLandScape);
			}

			// 스크롤 초기화
			resetScrollState(viewWidth, viewHeight, layoutSize.x, layoutSize.y);
		}

		// A top button is added only when resetScrollState created a vertical scroll container,
		// that is, when the form is taller than the available height.
		if (vertScrollView != null) {
			addTopButton(getContext());
		}

		return m_viewForm;
	}

	/**
	 * 팝업 폼 설정
	 *
	 * @param openFormInfo Information for form to open
	 * @param bIsError Error message flag
	 * @param topFormManager Top form manager
	 * @return Set form view
	 */
	public CtlForm setFormPopup(OpenScreenInfo openFormInfo, boolean bIsError, IFormManager topFormManager) {
		boolean bLandScape = Util.isLandscape();

		if (reuseExistingForm(openFormInfo)) {
			return m_viewForm;
		}

		// The given manager goes into createFormFromInfo's formManager argument, and its
		// topFormManager is left null.
		m_viewForm = createFormFromInfo(openFormInfo, bIsError, null, topFormManager);

		if (m_viewForm == null) {
			return null;
		}

		FormManager curFormManager = m_viewForm.getFormManager();

		if (curFormManager == null) {
			return null;
		}
		
		if (bLandScape) {
			bLandScape = curFormManager.getScreenType() != 0;
		}
		else { 
			bLandScape = curFormManager.getScreenType() == 1;
		}
		
		MarginLayoutParams marginLayoutParams = m_viewForm.getParams();
		int viewWidth = marginLayoutParams.width;
		int viewHeight = marginLayoutParams.height;
		
		// A popup always measures against the normal form size for the chosen orientation, never
		// against the base view.
		Point layoutSize = Util.getNormalFormSize(bLandScape);
	    Util.getX(AppDefineLoader.getFormSize()[0]);
	    // The popup fills its parent only when its own height reaches the normal form height or
	    // the app-defined form height scaled by Util.getY. For example, with a normal height of
	    // 1800, a scaled height of 1600 and a form height of 1700, the second test passes and
	    // fillParent becomes true.
	    int screenHeight = Util.getY(AppDefineLoader.getFormSize()[1]);
		if (viewHeight >= layoutSize.y || viewHeight >= screenHeight) {
			fillParent = true;
		}
		else {
			fillParent = false;
		}

		// 스크롤 초기화
		resetScrollState(viewWidth, viewHeight, layoutSize.x, layoutSize.y);

		if (vertScrollView != null) {
			addTopButton(getContext());
		}
		
		return m_viewForm;
	}	

	/**
	 * 폼 컨트롤 설정
	 *
	 * @param formFile Form file name
	 * @param bIsError Error message flag
	 * @param formManager Form manager
	 * @param formWidth Form width
	 * @param formHeight Form Height
	 * @param formName Form name
	 * @return Form control
	 */
	public CtlForm setFormControl(String formFile, boolean bIsError,
		IFormManager formManager,
		int formWidth, int formHeight,
		String formName) {
		// The flags and size are set before the form is created, so the first resetScrollState
		// already sees a fixed size and leaves layoutSize at formWidth x formHeight.
		fillParent = true;
		layoutSizeFixed = true;
		layoutSize.set(formWidth, formHeight);

		// Here the given manager fills createForm's topFormManager argument, and the formManager
		// argument is null.
		m_viewForm = createForm(formFile, bIsError, formManager, null,
				formName);

		if (m_viewForm == null) {
			return null;
		}

		FormManager curFormManager = m_viewForm.getFormManager();

		if (curFormManager == null) {
			return null;
		}

		MarginLayoutParams marginLayoutParams = m_viewForm.getParams();
		int viewWidth = marginLayoutParams.width;
		int viewHeight = marginLayoutParams.height;

		// 스크롤 초기화
		resetScrollState(viewWidth, viewHeight, formWidth, formHeight);

		return m_viewForm;
	}

	/**
	 * 폼 뷰
	 *
	 * @return Form view
	 */
	public CtlForm getFormView() {
		return m_viewForm;
	}

	/**
	 * Loaded 값
	 *
	 * @return loaded 값
	 */
	public boolean isLoaded() {
		return m_viewForm != null;
	}

	/**
	 * Layout 의 너비
	 *
	 * @return Layout 의 너비
	 */
	public int getLayoutWidth() {
		// Returns the last recorded size: the fixed size for setFormControl forms, otherwise what
		// resetScrollState derived last.
		return layoutSize.x;
	}

	/**
	 * Layout 의 높이
	 *
	 * @return Layout 의 높이
	 */
	public int getLayoutHeight() {
		return layoutSize.y;
	}

	/**
	 * 인스턴스 정리
	 */
	public void clearInstance() {
		// The form is detached before its manager is destroyed. layoutSize, fillParent and
		// layoutSizeFixed keep their values for the next setForm call.
		if (m_viewForm != null) {
            removeFromParent(m_viewForm);
			FormManager curFormManager = m_viewForm.getFormManager();

			if (curFormManager != null) {
				curFormManager.destroy();
			}

			m_viewForm = null;
		}

		if (vertScrollView != null) {
			vertScrollView.setVertScrollChangedListener(null);
			vertScrollView.setOnTouchListener(null);

			// Each scroll container is taken out of its parent and emptied, so the form and any
			// nested container are released from it.
			removeFromParent(vertScrollView);
			vertScrollView.removeAllViews();
			vertScrollView = null;
		}

		if (horzScrollView != null) {
			removeFromParent(horzScrollView);
			horzScrollView.removeAllViews();
			horzScrollView = null;
		}

        if (sectionImageView != null) {
            // Unlike releaseLayout, the section image view is also removed from the layout here,
            // not just cleared.
            removeView(sectionImageView);

            sectionImageView.setImageBitmap(null);

            sectionImageView = null;
        }

        if (sectionBitmap != null) {
            sectionBitmap.recycle();

            sectionBitmap = null;
        }

        if (topButton != null) {
            removeView(topButton);

            topButton.setImageDrawable(null);

            topButton = null;
        }

        topButtonShown = false;
	}

	/**
	 * Layout 모드 설정
	 *
	 * @param isLandscape Landscape 여부
	 * @param layoutWidth 해상도 너비
	 * @param lyaoutHeight 해상도 높이
	 */
	public void setLayoutMode(boolean isLandscape, int layoutWidth, int lyaoutHeight) {
		CtlForm viewForm = getFormView();

		if (viewForm == null) {
			return;
		}

		FormManager curFormManager = viewForm.getFormManager();

		if (curFormManager == null) {
			return;
		}

		// Layout mode 3 always switches. Mode 1 switches only when the device is in portrait, and
		// mode 2 only when it is in landscape. For example, mode 1 with isLandscape false calls
		// changeLayout(0) and fires an event carrying 0.
		boolean needChange = false;

		if (curFormManager.getLayoutMode() == 3) {
			needChange = true;
		}

		if (curFormManager.getLayoutMode() == 1 && !isLandscape) {
			needChange = true;
		}

		if (curFormManager.getLayoutMode() == 2 && isLandscape) {
			needChange = true;
		}

		if (needChange) {
			curFormManager.changeLayout(isLandscape ? 1 : 0);
			curFormManager.fireEvent(NetSocketGlb.connect(""), FidoError.decode(""), NetSocketGlb.connect(""),
					String.format(FidoError.decode(""), isLandscape ? 1 : 0));
		}

		// The containers are rebuilt against the given size whether or not the layout changed.
		MarginLayoutParams marginLayoutParams = m_viewForm.getParams();
		int viewWidth = marginLayoutParams.width;
		int viewHeight = marginLayoutParams.height;

		// 스크롤 초기화
		resetScrollState(viewWidth, viewHeight, layoutWidth, lyaoutHeight);
	}

	/**
	 * Layout 모드 설정
	 *
	 * @param layoutMode Layout 모드
	 * @param layoutWidth 해상도 너비
	 * @param lyaoutHeight 해상도 높이
	 */
	public void setLayoutMode(int layoutMode, int layoutWidth, int lyaoutHeight) {
		CtlForm viewForm = getFormView();

		if (viewForm == null) {
			return;
		}

		FormManager curFormManager = viewForm.getFormManager();

		if (curFormManager == null) {
			return;
		}

		// Only a form in layout mode 3 accepts a new mode; other forms keep theirs.
		if (curFormManager.getLayoutMode() == 3) {
			curFormManager.changeLayoutMode(layoutMode);
		}

		MarginLayoutParams marginLayoutParams = m_viewForm.getParams();
		int viewWidth = marginLayoutParams.width;
		int viewHeight = marginLayoutParams.height;

		// The size is stored directly, even when layoutSizeFixed is set, and no containers are
		// rebuilt; the next layout pass uses it.
		layoutSize.set(layoutWidth, lyaoutHeight);
	}

	/**
	 * Layout 변경
	 *
	 * @param layoutWidth 해상도 너비
	 * @param lyaoutHeight 해상도 높이
	 */
	public void changeLayout(int layoutWidth, int lyaoutHeight) {
		CtlForm viewForm = getFormView();

		if (viewForm == null) {
			return;
		}

		FormManager curFormManager = viewForm.getFormManager();

		if (curFormManager == null) {
			return;
		}

		// The form's first size is reset before recalculating, so the new layout starts from it
		// and not from a previous stretched size.
		viewForm.initFirstSize();

		// Fill-parent forms take the given size. Other forms measure against this layout's own
		// size, treating screen type 1 as landscape.
		if (isFillParent()) {
			// 핸드셋 레이아웃 재계산
			recalcLayout(layoutWidth, lyaoutHeight);
		}
		else {
			// 레이아웃 재계산
			recalcLayout(curFormManager.getScreenType() == 1);
		}
	}

	/**
	 * 레이아웃 재계산
	 *
	 * @param isLandscale Landscape 여부
	 */
	public void recalcLayout(boolean isLandscale) {
		CtlForm viewForm = getFormView();

		if (viewForm == null) {
			return;
		}

		FormManager curFormManager = viewForm.getFormManager();

		if (curFormManager == null) {
			return;
		}

		MarginLayoutParams marginLayoutParams = m_viewForm.getParams();
		int viewWidth = marginLayoutParams.width;
		int viewHeight = marginLayoutParams.height;

		Point layoutSize;

		// The available size is the fixed size when one is set, otherwise this layout's current
		// measured size. A copy is used so the field is not changed here.
		if (layoutSizeFixed) {
			layoutSize = new Point(this.layoutSize.x, this.layoutSize.y);
		}
		else {
			layoutSize = new Point(getWidth(), getHeight());
		}

		// Before the first measure the width or height is 0, so the handset size stands in. For
		// example, getWidth() 0 gives Util.getHandsetWidth() x Util.getHandsetHeight().
		if (!layoutSizeFixed && (layoutSize.x == 0 || layoutSize.y == 0)) {
			layoutSize.set(Util.getHandsetWidth(), Util.getHandsetHeight());
		}

		if (useHandsetHeight) {
			layoutSize.y = Util.getHandsetHeight(isLandscale);
		}

		// 스크롤 초기화
		resetScrollState(viewWidth, viewHeight, layoutSize.x, layoutSize.y);

		// A new measure is requested for the form after its containers change.
		viewForm.forceLayout();

		// The section image is drawn above the containers that resetScrollState just inserted at
		// index 0.
		if (sectionImageView != null) {
			sectionImageView.bringToFront();
		}
	}

	/**
	 * 레이아웃 재계산
	 *
	 * @param layoutWidth 해상도 너비
	 * @param lyaoutHeight 해상도 높이
	 */
	public void recalcLayout(int layoutWidth, int lyaoutHeight) {
		CtlForm viewForm = getFormView();

		if (viewForm == null) {
			return;
		}

		FormManager curFormManager = viewForm.getFormManager();

		if (curFormManager == null) {
			return;
		}

		MarginLayoutParams marginLayoutParams = m_viewForm.getParams();
		int viewWidth = marginLayoutParams.width;
		int viewHeight = marginLayoutParams.height;

		// When the size is not fixed, resetScrollState overwrites this right after. When it is
		// fixed, this sets the new fixed size.
		layoutSize.set(layoutWidth, lyaoutHeight);

		// 스크롤 초기화
		resetScrollState(viewWidth, viewHeight, layoutWidth, lyaoutHeight);
	}

	/**
	 * 세션 복구
	 */
	public void refreshSession() {
		CtlForm viewForm = getFormView();

		if (viewForm == null) {
			return;
		}

		FormManager curFormManager = viewForm.getFormManager();

		if (curFormManager == null) {
			return;
		}

        // The wait cursor is hidden and pending requests are dropped before onRefresh, so the
        // refresh does not compete with stale requests.
        curFormManager.hideWaitCursor();
		curFormManager.clearAllRequest();

		curFormManager.onRefresh();
	}

	/**
	 * 모든 요청 제거
	 */
	public void clearAllRequest() {
		CtlForm viewForm = getFormView();

		if (viewForm == null) {
			return;
		}

		FormManager curFormManager = viewForm.getFormManager();

		if (curFormManager == null) {
			return;
		}

        // This form's requests are cleared. The top manager, if there is one, only has its wait
        // cursor hidden; its requests are left alone.
        curFormManager.hideWaitCursor();
		curFormManager.clearAllRequest();
		curFormManager = curFormManager.getTopFormManager();

		if (curFormManager == null) {
			return;
		}

        curFormManager.hideWaitCursor();
	}

	/**
	 * 폼 다시 로드
	 *
	 * @param message Refresh 메시지
	 */
	public void reloadForm(String message) {
		CtlForm viewForm = getFormView();

		if (viewForm == null) {
			return;
        }

        FormManager curFormManager = viewForm.getFormManager();

        if (curFormManager == null) {
            return;
        }

        curFormManager.reloadForm(message);
	}

	/**
	 * 이벤트 호출
	 *
	 * @param strCtlName Control 이름
	 * @param strEvent 이벤트
	 * @param strMessage 메시지
	 */
	public void fireEvent(String strCtlName, String strEvent, String strMessage) {
		CtlForm viewForm = getFormView();

		if (viewForm == null) {
			return;
		}

		FormManager curFormManager = viewForm.getFormManager();

		if (curFormManager == null) {
			return;
		}

		// Forwards to the manager's triggerEvent; nothing happens while no form is loaded.
		curFormManager.triggerEvent(strCtlName, strEvent, strMessage);
	}

	/**
	 * 폼 관리자
	 *
	 * @return 폼 관리자
	 */
	public FormManager getFormManager() {
		CtlForm viewForm = getFormView();

		if (viewForm == null) {
			return null;
		}

		// Null whenever no form is loaded, so callers must check before use.
		return viewForm.getFormManager();
	}

	/**
	 * 상단 버튼 재설정
	 *
	 * @param showButton 버튼 표시 여부
	 */
	public void resetTopButton(boolean showButton) {
		// A new button is created hidden and placed at the bottom-right of layoutSize. For
		// example, with a width of 1080, a button width of 62 and a right margin of 20, leftMargin
		// is 998. An existing button is left as it is, and showTopButton must still make it
		// visible.
		if (showButton) {
			if (topButton == null) {
				addTopButton(getContext());

				LayoutParams topButtonLayoutParams = (LayoutParams)topButton.getLayoutParams();

				topButtonLayoutParams.leftMargin = layoutSize.x - TOPBUTTON_WIDTH - TOPBUTTON_MARGIN_RIGHT;
				topButtonLayoutParams.topMargin = layoutSize.y - TOPBUTTON_HEIGHT - TOPBUTTON_MARGIN_BOTTOM;

				topButton.setLayoutParams(topButtonLayoutParams);
			}
		}
		else {
			if (topButton != null) {
				// Hiding removes the button entirely and clears the shown flag, so a later
				// showTopButton call does nothing until resetTopButton(true) runs again.
				removeView(topButton);

				topButton.setImageDrawable(null);

				topButton = null;

				topButtonShown = false;
			}
		}
	}

	/**
	 * 높이 설정
	 *
	 * @param formHeight Control 조절된 높이
	 */
	public void setHeight(int formHeight) {
		if (m_viewForm == null) {
			return;
		}

		MarginLayoutParams marginLayoutParams = m_viewForm.getParams();
		int viewWidth = marginLayoutParams.width;
		int viewHeight = marginLayoutParams.height;

		// The width comes from the normal form size for the current orientation; only the height
		// comes from the argument.
		Point layoutSize = Util.getNormalFormSize(Util.isLandscape());

		// 스크롤 초기화
		resetScrollState(viewWidth, viewHeight, layoutSize.x, formHeight);
	}

	/**
	 * 스크롤 위치 설정
	 *
	 * @param scrollX X 축 스크롤 위치
	 * @param scrollY Y 축 스크롤 위치
	 * @param isSmooth true 이면 즉시 이동, false 이면 부드럽게 이동
	 */
	public void setScrollPos(final int scrollX, final int scrollY, final boolean isSmooth) {
		// The scroll is posted so it runs after any pending layout pass and lands on the final
		// container sizes. When isSmooth is true it jumps with scrollTo; when false it animates
		// with smoothScrollTo. The horizontal container takes only X and the vertical one only Y.
		post(new Runnable() {
			@Override
			public void run() {
		        if (isSmooth) {
		            if (horzScrollView != null) {
		            	horzScrollView.scrollTo(scrollX, 0);
		            }

		            if (vertScrollView != null) {
		            	vertScrollView.scrollTo(0, scrollY);
		            }
		        }
		        else {
		            if (horzScrollView != null) {
		            	horzScrollView.smoothScrollTo(scrollX, 0);
		            }

		            if (vertScrollView != null) {
		            	vertScrollView.smoothScrollTo(0, scrollY);
		            }
		        }
			}
		});
 	}

	/**
	 * 컨트롤 의 스크롤 하단 이동 - 키보드 포커스 이동 시 해당 컨트롤이 숨겨지지 않도록 하단으로 스크롤 이동 처리
	 *
	 * @param control Control
	 * @return 스크롤 처리 여부
	 */
	public boolean scrollDownByControl(ICtlBase control) {
		// Without a vertical scroll container the form cannot scroll, so false is returned and
		// nothing moves.
		View view = control.getView();

		if(vertScrollView == null) {
		    return false;
		}

		int[] nBasePos = new int[2];

		getLocationOnScreen(nBasePos);

		int nBaseTopY = nBasePos[1];
		view.getLocationOnScreen(nBasePos);
		int nCtrlTopY = nBasePos[1];
		// The distance is the control's screen top minus this layout's screen top. For example, a
		// layout top of 200 and a control top of 950 scroll down by 750, bringing the control to
		// the layout's top edge. A control above the top edge gives zero or less, and the call
		// still returns true.
		int nScrollVal = nCtrlTopY - nBaseTopY;

		if(nScrollVal > 0) {
			vertScrollView.smoothScrollBy(0, nScrollVal);
		}

		return true;
	}

	/**
	 * 상단 버튼 표시 처리
	 *
	 * @param show 표시 여부
	 */
	public void showTopButton(boolean show) {
		// Without a button nothing changes, and the shown flag keeps its old value.
		if (topButton == null) {
			return;
		}

		topButton.setVisibility(show ? View.VISIBLE : View.GONE);

		topButtonShown = show;
	}

	/**
	 * 상단 버튼 표시 여부
	 *
	 * @return 상단 버튼 표시 여부
	 */
	public boolean isShowTopButton() {
		return topButtonShown;
	}

	/**
	 * Refresh 완료
	 */
	public void refreshComplete() {
		// Only pull-to-refresh forms have this view; the call is ignored otherwise.
		if (refreshScrollView != null) {
			refreshScrollView.animateHide();
		}
	}

	/**
	 * 스크롤 상태 초기화 (Layout 두번 변경 방지를 위해)
	 *
	 * @param viewWidth 폼 너비
	 * @param viewHeight 폼 높이
	 * @param formWidth Control 조절된 너비
	 * @param formHeight Control 조절된 높이
	 */
	public synchronized void resetScrollState(int viewWidth, int viewHeight, int formWidth, int formHeight) {
		// 2 픽셀을 초과하는 차이가 발생하면 스크롤 처리
		boolean useScrollHorz = (viewWidth - formWidth > FIXED_SPACING);
		// Each difference is signed, so a form smaller than the available size never scrolls. For
		// example, a 1080x2400 form in a 1080x1800 area gives no horizontal scroll (0) and
		// vertical scroll (600 > 2); a height of 1802 would not scroll. The method is synchronized
		// on this layout, so concurrent calls run one after another.
		boolean useScrollVert = (viewHeight - formHeight > FIXED_SPACING);

        // Runs after the scroll flags are computed. A filling form that does not scroll is
        // stretched or shrunk to the available size, so every later branch sizes it as the
        // available area.
        if (fillParent) {
            if (!m_viewForm.getUseScroll()) {
                viewWidth = formWidth;
                viewHeight = formHeight;
            }
        }

		Context curContext = getContext();

		// Scroll containers are considered only when the form allows scrolling; otherwise the form
		// sits directly in this layout or in the refresh view.
		if (m_viewForm.getUseScroll()) {
			if (useScrollVert) {
				// An existing container is detached and emptied so it can be placed again in the
				// chain below. Its listeners are registered again on every call.
				if (vertScrollView == null) {
					vertScrollView = new LayoutVertScrollView(curContext);
				}
				else {
					removeFromParent(vertScrollView);
                    
					vertScrollView.removeAllViews();
				}

				vertScrollView.setVertScrollChangedListener(this);
				vertScrollView.setOnTouchListener(this);
			}
			else {
				// When no vertical scroll is needed, listeners are cleared and the container is
				// dropped. onVertScrollChanged then stops firing and the top-button logic goes
				// quiet.
				if (vertScrollView != null) {
					vertScrollView.setVertScrollChangedListener(null);
					vertScrollView.setOnTouchListener(null);

					removeFromParent(vertScrollView);
					vertScrollView.removeAllViews();
				}

				vertScrollView = null;
			}

			if (useScrollHorz) {
				if (horzScrollView == null) {
					horzScrollView = new LayoutHorzScrollView(curContext);
				}
				else {
					removeFromParent(horzScrollView);
					horzScrollView.removeAllViews();
				}
			}
			else {
				if (horzScrollView != null) {
					removeFromParent(horzScrollView);
					horzScrollView.removeAllViews();
				}

				horzScrollView = null;
			}
            
			// Both directions: the horizontal container fills the available area at index 0,
			// behind the top button and section image. It holds a vertical container as wide as
			// the form and as tall as the area, which holds the form at full size. layoutSize
			// becomes the available size.
			if (useScrollHorz && useScrollVert) {
				addView(horzScrollView, 0, new LayoutParams(formWidth, formHeight));
				horzScrollView.addView(vertScrollView, new ViewGroup.LayoutParams(viewWidth, formHeight));

				if (vertScrollView.indexOfChild(m_viewForm) < 0) {
					removeFromParent(m_viewForm);
					vertScrollView.addView(m_viewForm, new ViewGroup.LayoutParams(viewWidth, viewHeight));
				}
				else {
					vertScrollView.updateViewLayout(m_viewForm, new ViewGroup.LayoutParams(viewWidth, viewHeight));
				}

				// Both containers are told their scroll was initialised after the rebuild.
				horzScrollView.setScrollInit(true);
				vertScrollView.setScrollInit(true);

				if (!layoutSizeFixed) {
					layoutSize.x = formWidth;
					layoutSize.y = formHeight;
				}
			}
			else if (useScrollHorz) {
				// Horizontal only: the container is as wide as the area and as tall as the form.
				// layoutSize becomes the available width by the form height.
				addView(horzScrollView, 0, new LayoutParams(formWidth, viewHeight));

				if (horzScrollView.indexOfChild(m_viewForm) < 0) {
					removeFromParent(m_viewForm);
					horzScrollView.addView(m_viewForm, new ViewGroup.LayoutParams(viewWidth, viewHeight));
				}
				else {
					horzScrollView.updateViewLayout(m_viewForm, new ViewGroup.LayoutParams(viewWidth, viewHeight));
				}

				horzScrollView.setScrollInit(true);

				if (!layoutSizeFixed) {
					layoutSize.x = formWidth;
					layoutSize.y = viewHeight;
				}
			}
			else if (useScrollVert) {
				// Vertical only: the emptied container takes the form. A refresh-enabled form puts
				// the container inside a pull-to-refresh view as wide as the form and as tall as
				// the area. That view is created once, later only resized, and rewired to the
				// manager and control name on every pass. Otherwise any old refresh view is hidden
				// and removed, and the container is added directly.
				if (vertScrollView.indexOfChild(m_viewForm) < 0) {
					removeFromParent(m_viewForm);
					vertScrollView.addView(m_viewForm, new ViewGroup.LayoutParams(viewWidth, viewHeight));

					if (m_viewForm.isRefreshEnabled()) {
						if (refreshScrollView == null) {
							refreshScrollView = new LCCPullToRefreshScrollView(curContext);
							addView(refreshScrollView, 0, new LayoutParams(viewWidth, formHeight));
						}
						else {
							refreshScrollView.getLayoutParams().height = formHeight;
						}
						refreshScrollView.setFormManager(getFormManager());
						refreshScrollView.setControlManager(getFormManager().getControlManager());
						refreshScrollView.setControlName(m_viewForm.getCtlName());
						refreshScrollView.setContentView(vertScrollView);
					}
					else {
						if (refreshScrollView != null) {
							refreshScrollView.animateHide();
							removeView(refreshScrollView);
							refreshScrollView = null;
						}
						addView(vertScrollView, 0, new LayoutParams(viewWidth, formHeight));
					}
				}
				else {
					vertScrollView.updateViewLayout(m_viewForm, new ViewGroup.LayoutParams(viewWidth, viewHeight));
				}

				vertScrollView.setScrollInit(true);

				// layoutSize becomes the form width by the available height.
				if (!layoutSizeFixed) {
					layoutSize.x = viewWidth;
					layoutSize.y = formHeight;
				}
			}
			else {
				// No scroll needed: a form not yet in this layout is added directly, or through
				// the pull-to-refresh view when refresh is enabled. A form already here is only
				// resized, through the refresh view when there is one.
				if (indexOfChild(m_viewForm) < 0) {
					removeFromParent(m_viewForm);

					if (m_viewForm.isRefreshEnabled()) {
						if (refreshScrollView == null) {
							refreshScrollView = new LCCPullToRefreshScrollView(curContext);
							addView(refreshScrollView, 0, new LayoutParams(viewWidth, formHeight));
						}
						else {
							refreshScrollView.getLayoutParams().height = formHeight;
						}
						refreshScrollView.setFormManager(getFormManager());
						refreshScrollView.setControlManager(getFormManager().getControlManager());
						refreshScrollView.setControlName(m_viewForm.getCtlName());
						refreshScrollView.setContentView(m_viewForm);
					}
					else {
						if (refreshScrollView != null) {
							removeView(refreshScrollView);
							refreshScrollView = null;
						}
						addView(m_viewForm, 0, new LayoutParams(viewWidth, viewHeight));
					}
				}
				else {
					if (m_viewForm.isRefreshEnabled() && refreshScrollView != null) {
						updateViewLayout(refreshScrollView, new LayoutParams(viewWidth, viewHeight));
					}
					else {
						updateViewLayout(m_viewForm, new LayoutParams(viewWidth, viewHeight));
					}
				}

				// layoutSize becomes the form's own size, which is the available size when the
				// form was stretched above.
				if (!layoutSizeFixed) {
					layoutSize.x = viewWidth;
					layoutSize.y = viewHeight;
				}
			}
		}
		else {
			// A form that does not allow scrolling follows the same direct or refresh placement as
			// the no-scroll case above.
			if (indexOfChild(m_viewForm) < 0) {
				removeFromParent(m_viewForm);

				if (m_viewForm.isRefreshEnabled()) {
					if (refreshScrollView == null) {
						refreshScrollView = new LCCPullToRefreshScrollView(curContext);
						addView(refreshScrollView, 0, new LayoutParams(viewWidth, formHeight));
					}
					else {
						refreshScrollView.getLayoutParams().height = formHeight;
					}
					refreshScrollView.setFormManager(getFormManager());
					refreshScrollView.setControlManager(getFormManager().getControlManager());
					refreshScrollView.setControlName(m_viewForm.getCtlName());
					refreshScrollView.setContentView(m_viewForm);
				}
				else {
					if (refreshScrollView != null) {
						removeView(refreshScrollView);
						refreshScrollView = null;
					}
					addView(m_viewForm, 0, new LayoutParams(viewWidth, viewHeight));
				}
			}
			else {
				if (m_viewForm.isRefreshEnabled() && refreshScrollView != null) {
					updateViewLayout(refreshScrollView, new LayoutParams(viewWidth, viewHeight));
				}
				else {
					updateViewLayout(m_viewForm, new LayoutParams(viewWidth, viewHeight));
				}
			}

			// Update layout
			if (!layoutSizeFixed) {
				layoutSize.x = viewWidth;
				layoutSize.y = viewHeight;
			}
		}

		// In form states 3 and 4 the containers are still rebuilt, but the form is neither resized
		// nor told that its layout changed.
		int formState = m_viewForm.getFormManager().getFormState();

		if (formState == 3 || formState == 4) {
			return;
		}

		// The form gets its final size, which is the stretched size for a filling form that does
		// not scroll, and the manager is notified afterwards.
		m_viewForm.changeFormSize(viewWidth, viewHeight);
		m_viewForm.getFormManager().onFormLayoutChanged();
	}

	/**
	 * 부모에 뷰가 없으면 추가하고 있으면 레이아웃 갱신
	 *
	 * @param parent Parent view group
	 * @param view View
	 * @param layoutParams Layout 설정값
	 */
    private void addOrUpdateView(ViewGroup parent, View view, android.view.ViewGroup.LayoutParams layoutParams) {
    	if (parent.indexOfChild(view) < 0) {
    		parent.addView(view, layoutParams);
    	}
    	else {
    		parent.updateViewLayout(view, layoutParams);
    	}
    }

	/**
	 * 애니메이션 컨트롤 업데이트
	 *
	 * @param yPos Y 축 위치
	 */
	private void updateAnimControls(int yPos) {
		// yPos is the bottom edge of the visible area in content coordinates, since callers pass
		// scrollY plus this layout's height.
		ArrayList<AnimControlInfo> animControlList = m_viewForm.getFormManager().getAnimControlList();

		if (animControlList == null || animControlList.size() <= 0) {
			return;
		}

		for (AnimControlInfo animControlInfo : animControlList) {
			Rect ctlRect = animControlInfo.m_rectCtrl;

			// A control animates once the visible bottom passes its top plus animTriggerOffset.
			// For example, a height of 1920 and scrollY 500 give yPos 2420; a control with top
			// 2300 and an offset of 50 needs 2350, so it animates.
			if (yPos >= ctlRect.top + animTriggerOffset) {
				animControlInfo.m_isDone = true;

				final ICtlBase control = animControlInfo.m_infoCtrl;
				AnimationSet animationSet = createTopButtonAnimation(ctlRect);

				// setVisible is called and the animation cleared only at the end, so the control's
				// visible state changes after the entrance finishes.
				animationSet.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						control.setVisible("");
						control.getView().clearAnimation();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});

				control.getView().startAnimation(animationSet);
			}
		}

		// Finished entries are removed after the for-each loop, because removing during it would
		// throw ConcurrentModificationException. Walking backwards keeps the remaining indices
		// valid, and each control animates only once.
		for(int index = animControlList.size() - 1; index >= 0; index--) {
			if (animControlList.get(index).m_isDone) {
				animControlList.remove(index);
			}
		}
	}

	/**
	 * 섹션 컨트롤 업데이트 처리
	 *
	 * @param yPos Y 축 위치
	 */
	private void updateSectionControls(int yPos) {
		ArrayList<SectionControlInfo> sectionControlList = m_viewForm.getFormManager().getSectionControlList();

		if (sectionControlList == null || sectionControlList.size() <= 0) {
			return;
		}

		int ptIndex = -1;
		int ptOffset = 0;
		int ptHeight = 0;
		int ptTarIndex = -1;
		int nScrolTo = 0;

		for (int i = 0; i < sectionControlList.size(); i++) {
			nScrolTo = sectionControlList.get(i).m_rectCtrl.top;

			if (yPos < nScrolTo) { break; }

			ptOffset = yPos - nScrolTo;
			ptHeight = sectionControlList.get(i).m_rectCtrl.height();
			ptIndex = i;
		}

		if (ptIndex < 0) {
			if (lastSectionIndex < 0) { return; }

			lastSectionIndex = -1;
			lastSectionOffset = 0;
			sectionAnimOffset = 0;

			setSectionImage(false, false, 0, null);
		}
		else {
			ptTarIndex = ptIndex + 1;

			int ptTarOffset = 0;

			if (ptTarIndex < sectionControlList.size()) {
				nScrolTo = sectionControlList.get(ptTarIndex).m_rectCtrl.top;
				ptTarOffset = nScrolTo - yPos;
			}
			else {
				ptTarIndex = -1;
			}

			if (lastSectionIndex == ptIndex) {
				if (lastSectionOffset != ptOffset) {
					if (ptOffset == 0) {
						sectionAnimOffset = 0;

						setSectionImage(false, false, 0, null);
					}
					else if (lastSectionOffset == 0) {
						sectionAnimOffset = 0;

						setSectionImage(true, true, 0, sectionControlList.get(ptIndex));
					}
					else if (ptTarIndex > 0 && ptTarOffset < ptHeight) {
						sectionAnimOffset = ptHeight - ptTarOffset;
						sectionAnimOffset = -sectionAnimOffset;

						setSectionImage(true, false, sectionAnimOffset, sectionControlList.get(ptIndex));
					}
					else if (sectionAnimOffset != 0) {
						sectionAnimOffset = 0;

						setSectionImage(true, false, sectionAnimOffset, sectionControlList.get(ptIndex));
					}
				}
			}
			else {
				if (ptOffset == 0) {
					sectionAnimOffset = 0;

					setSectionImage(false, false, 0, null);
				}
				else if (ptTarIndex > 0 && ptTarOffset < ptHeight) {
					sectionAnimOffset = ptHeight - ptTarOffset;
					sectionAnimOffset = -sectionAnimOffset;

					setSectionImage(true, true, sectionAnimOffset, sectionControlList.get(ptIndex));
				}
				else {
					sectionAnimOffset = 0;

					setSectionImage(true, true, sectionAnimOffset, sectionControlList.get(ptIndex));
				}
			}

			lastSectionIndex = ptIndex;
			lastSectionOffset = ptOffset;
		}

	}

	/**
	 * 섹션 이미지 세팅
	 *
	 * @param visible 가시성 여부
	 * @param createNewCtrl 새로운 컨트롤 생성 여부
	 * @param yPos Y 축 위치
	 * @param sectionControlInfo Control 정보
	 */
	private void setSectionImage(boolean visible, boolean createNewCtrl, int yPos, SectionControlInfo sectionControlInfo) {
		if (visible) {
			boolean createNew = false;

			if (sectionImageView == null) {
				sectionImageView = new ImageView(getContext());

				LayoutParams layoutParams = new LayoutParams(sectionControlInfo.m_rectCtrl.width(), sectionControlInfo.m_rectCtrl.height(), sectionControlInfo.m_rectCtrl.left, yPos);

				addView(sectionImageView, layoutParams);

				createNew = true;
			}

			if (createNewCtrl) {
				// Image 뷰 초기화
				sectionImageView.setImageBitmap(null);

				if (sectionBitmap != null) {
					sectionBitmap.recycle();
				}

				sectionBitmap = sectionControlInfo.getDrawaingCache();

				sectionImageView.setImageBitmap(sectionBitmap);
			}

			if (!createNew) {
				LayoutParams layoutParams = new LayoutParams(sectionControlInfo.m_rectCtrl.width(), sectionControlInfo.m_rectCtrl.height(), sectionControlInfo.m_rectCtrl.left, yPos);

				sectionImageView.setLayoutParams(layoutParams);
				sectionImageView.setVisibility(View.VISIBLE);
			}
		}
		else {
			if (sectionImageView != null) {
				sectionImageView.setVisibility(View.GONE);
			}

			if (sectionBitmap != null) {
				sectionBitmap.recycle();

				sectionBitmap = null;
			}
		}
	}

	/**
	 * Waitting 팝업 찾기
	 *
	 * @return Waitting 팝업
	 */
	private WaittingPopup findWaittingPopup() {
		int viewCount = 0;

		while (viewCount < getChildCount()) {
			if (getChildAt(viewCount) instanceof WaittingPopup) {
				return (WaittingPopup)getChildAt(viewCount);
			}

			viewCount = viewCount + 1;
 		}

		return null;
	}

	/**
	 * 이미지 버튼 추가
	 *
	 * @param context Context default view
	 */
	private void addTopButton(Context context) {
		// The button starts hidden and its clicks go to onClick. Its margins are set later by
		// onLayout or resetTopButton, so each call adds a new button to this layout.
		topButton = new ImageView(context);

		topButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		topButton.setBackgroundDrawable(ResourceManager.getSingleImage(""));
		topButton.setOnClickListener(this);
		topButton.setVisibility(View.GONE);

		LayoutParams	imageButtonLayoutParams = new LayoutParams(TOPBUTTON_WIDTH, TOPBUTTON_HEIGHT);

		addView(topButton, imageButtonLayoutParams);
	}

	/**
	 * 컨트롤 등장 애니메이션 생성
	 *
	 * @param controlRect 컨트롤 Rect
	 * @return Animation set
	 */
	private AnimationSet createTopButtonAnimation(Rect controlRect) {
		// A 300 ms entrance for a control. It slides in from the left by 14% of the control's
		// width and from 180 px below, fades from 0 to 1, and scales from 1.15 to 1 about the
		// top-left corner. For example, a width of 500 starts 70 px to the left. Passing true
		// shares one accelerate interpolator across all three parts.
		AnimationSet animationSet = new AnimationSet(true);

		float fromXDelta = -(float)(controlRect.width() * 0.14);
		float toXDelta = 0;
		float fromYDelta = 180.0f;
		float toYDelta = 0;
		float fromAlpha = 0.0f;
		float toAlpha = 1.0f;
		float scaleFactor = 1.15f;
		float normalFactor = 1.0f;

		TranslateAnimation translateAnimation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
		translateAnimation.setDuration(ANIMATION_DURATION);

		AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
		alphaAnimation.setDuration(ANIMATION_DURATION);

		ScaleAnimation scaleAnimation = new ScaleAnimation(scaleFactor, normalFactor, scaleFactor, normalFactor);
		scaleAnimation.setDuration(ANIMATION_DURATION);

		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(alphaAnimation);
		animationSet.addAnimation(scaleAnimation);
		animationSet.setInterpolator(new AccelerateInterpolator());

		return animationSet;
	}

	/**
	 * Layout 적용
	 *
	 * @param changed 변경 여부
	 * @param left X 축 기준점
	 * @param top Y 축 기준점
	 * @param right 최대 X 축 기준점
	 * @param bottom 최대 Y 축 기준점
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The button is moved only when this layout's bounds changed. It is placed at the
		// bottom-right: leftMargin is the layout width minus the button width and right margin,
		// and topMargin is the height minus the button height and bottom margin.
		super.onLayout(changed, left, top, right, bottom);

		if (!changed) {
			return;
		}

		if (topButton != null) {
			LayoutParams topButtonLayoutParams = (LayoutParams)topButton.getLayoutParams();

			topButtonLayoutParams.leftMargin = right - left - TOPBUTTON_WIDTH - TOPBUTTON_MARGIN_RIGHT;
			topButtonLayoutParams.topMargin = bottom - top - TOPBUTTON_HEIGHT - TOPBUTTON_MARGIN_BOTTOM;

			topButton.setLayoutParams(topButtonLayoutParams);
		}
	}

	/**
	 * Reset scroll UI
	 */
	public void resetScrollProc() {
		// Checks the appear animations again at the current visible bottom without any scroll
		// event, for controls already in view.
		if (vertScrollView != null) {
			updateAnimControls(vertScrollView.getScrollY() + getHeight());
		}
	}

	/**
	 * Layout 설정
	 *
	 * @param layoutParams Layout 설정값
	 */
	@Override
	public void setLayoutParams(android.view.ViewGroup.LayoutParams layoutParams) {
		super.setLayoutParams(layoutParams);
	}	

	/**
	 * Procedure inner control scroll
	 *
	 * @param scrollVal 현재 스크롤 값
	 * @param curScrollVal 처리될 스크롤 값
	 */
	public void procInnerControlScroll(int scrollVal, int curScrollVal) {
		// An inner control's scroll adds to the outer scroll. Moving down shows the button once
		// the sum exceeds layoutSize.y, and moving up hides it once the sum drops below. For
		// example, with layoutSize.y 1800, outer scroll 1000 and inner 900, the sum is 1900 and
		// the button shows. A sum of exactly 1800 changes nothing.
		if (topButton == null) {
			return;
		}

		int scrollY = 0;

		if (vertScrollView != null) {
			scrollY = vertScrollView.getScrollY();
		}

		if (scrollVal > curScrollVal) {
			if (!topButtonShown && (scrollY + scrollVal) > layoutSize.y) {
				showTopButton(true);
			}
		}
		else if (scrollVal < curScrollVal) {
			if (topButtonShown && (scrollY + scrollVal) < layoutSize.y) {
				showTopButton(false);
			}
		}
	}
	
	/**
	 * 수직 스크롤 이벤트 변화 감지 Callback - 이벤트 전달 처리
	 *
	 * @param scrollY 스크롤 값
	 * @param nOldY 이전 스크롤 값
	 */
	@Override
	public void onVertScrollChanged(int scrollY, int nOldY) {
    	if (m_viewForm == null) {
    		return;
    	}

    	FormManager curFormManager = m_viewForm.getFormManager();
    	
    	if (curFormManager == null) {
    		return;
    	}

    	// Each scroll-info entry gets a progress value from Util; entries that return null are
    	// skipped. The value is formatted with Locale.US, so its number format does not depend on
    	// the device locale.
    	if (m_viewForm.isUseScrollChangeEvent() && m_viewForm.getScrollInfo() != null) {
            String ctlName;
            Float progress;
            String value;
            String eventName;
            
            for (Map<String,Object> scrollInfo : m_viewForm.getScrollInfo()) {
                progress = Util.getScrollChangeProgress(scrollY, scrollInfo);
                if (progress == null) {
                	continue;
                }

                ctlName = String.valueOf(scrollInfo.get(NetSocketGlb.connect("")));
                value = String.format(Locale.US, FidoError.decode(""), progress);
                eventName = NetSocketGlb.connect("");
            	// A control name containing a particular marker string is sent to the parent form
            	// manager with that marker removed; any other name is sent to this form's manager.
            	if (ctlName.contains(FidoError.decode(""))) {
            		FormManager parentFormManager = curFormManager.getParentFormManager();
            		parentFormManager.fireEvent(parentFormManager.getControlManager().getFullEventCtlName(ctlName.replace(NetSocketGlb.connect(""), "")), eventName, "", value);
            	}
            	else {
            		curFormManager.fireEvent(curFormManager.getControlManager().getFullEventCtlName(ctlName), eventName, "", value);
            	}
            }
        }

		// Only scrolling down can reveal new controls, so the appear animations are checked only
		// then.
		if (scrollY > nOldY) {
			updateAnimControls(getHeight() + scrollY);
		}

		// Same threshold rule as procInnerControlScroll, with the manager's inner control scroll
		// added to the outer scroll.
		if (topButton != null) {
			if (scrollY > nOldY) {
				if (!topButtonShown && (curFormManager.getInnerControlScrollY() + scrollY) > layoutSize.y) {
					showTopButton(true);
				}
			}
			else if (scrollY < nOldY) {
				if (topButtonShown && (curFormManager.getInnerControlScrollY() + scrollY) < layoutSize.y) {
					showTopButton(false);
				}
			}
		}

		// posType starts as a default value. It becomes a top value when scrollY is 0 or less, or
		// a bottom value once the viewport height plus scrollY reaches the content height. For
		// example, a viewport of 1800, content of 3000 and scrollY 1200 reach the bottom.
		if (m_viewForm.isNotiScroll()) {
			View childView = vertScrollView.getChildAt(0);
			int topHeight = vertScrollView.getHeight();
			int bottomHeight = childView.getHeight();

			String posType = FidoError.decode("");

			if (scrollY <= 0) {
				posType = NetSocketGlb.connect("");
			}
			else if (bottomHeight <= (topHeight + scrollY)) {
				posType = FidoError.decode("");
			}

			// In touch mode an event fires only while no finger is down and posType matches one
			// given value. It carries the direction and scrollY converted by Util.calcUnResize.
			if (m_viewForm.isNotiScrollWithTouch()) {
				if (!touchActive && NetSocketGlb.connect("").equals(posType)) {
					curFormManager.fireEvent(FidoError.decode(""), NetSocketGlb.connect(""), FidoError.decode(""),
							String.format(NetSocketGlb.connect(""),
									(scrollY > nOldY ? FidoError.decode("") : NetSocketGlb.connect("")),
									Util.calcUnResize(scrollY, 0)));
				}
			}
			else {
				// Without touch mode, an event fires when posType matches a given value and the
				// move exceeds FIXED_SPACING. For example, 500 to 503 fires, and 500 to 502 does
				// not.
				if (FidoError.decode("").equals(posType) && (Math.abs(Math.abs(scrollY) - Math.abs(nOldY)) > FIXED_SPACING)) {
					curFormManager.fireEvent(NetSocketGlb.connect(""), FidoError.decode(""), NetSocketGlb.connect(""),
							String.format(FidoError.decode(""),
									(scrollY > nOldY ? NetSocketGlb.connect("") : FidoError.decode("")),
									Util.calcUnResize(scrollY, 0)));
				}
			}

			// Comparing with pendingScrollY stops a repeated call at the same offset from sending
			// the position event twice, such as the replay from onTouch.
			if (!NetSocketGlb.connect("").equals(posType) && pendingScrollY != scrollY) {
				curFormManager.fireEvent(FidoError.decode(""), NetSocketGlb.connect(""), "",
						String.format(FidoError.decode(""), posType));
			}

			pendingScrollY = scrollY;
		}
	}

	/**
	 * 클릭 이벤트 처리
	 *
	 * @param view View for click event
	 */
	@Override
	public void onClick(View view) {
    	if (m_viewForm == null) {
    		return;
    	}

    	FormManager curFormManager = m_viewForm.getFormManager();

    	if (curFormManager == null) {
    		return;
    	}

    	// The inner control and the outer container both return to the top. The button then hides
    	// through onVertScrollChanged as the scroll drops below layoutSize.y.
    	if (view == topButton) {
    		curFormManager.scrollInnerControlY(0);

    		if (vertScrollView != null) {
    			vertScrollView.smoothScrollTo(0, 0);
    		}
    	}
	}

	/**
	 * Touch 이벤트 처리
	 *
	 * @param ev Motion event
	 * @return 이벤트 종료 여부
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The scroll offset is recorded at finger-down, before children see the event, so onTouch
		// can report the direction of the whole gesture.
		if (vertScrollView != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			touchDownScrollY = vertScrollView.getScrollY();
		}

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Touch 이벤트 처리
	 *
	 * @param view View for Touch event
	 * @param motionEvent Motion event
	 * @return 이벤트 종료 여부
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Any event from the vertical container marks a touch as active; touches on other views do
		// nothing.
		if (view == vertScrollView) {
			touchActive = true;

			int action = (motionEvent.getAction() & MotionEvent.ACTION_MASK);
			// The flag is cleared before the replay, so the touch-mode event in
			// onVertScrollChanged can fire, compared against the finger-down offset.
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				touchActive = false;

				if (m_viewForm.isNotiScrollWithTouch()) {
					onVertScrollChanged(vertScrollView.getScrollY(), touchDownScrollY);
				}
			}
		}

		// Returning false leaves the event to the scroll view, so scrolling works as usual.
		return false;
	}

	/**
	 * Fill 부모 여부
	 *
	 * @return Fill 부모 값
	 */
	public boolean isFillParent() {
		// Tells changeLayout to use the given size (true) or this layout's own measured size
		// (false).
		return fillParent;
	}
}
