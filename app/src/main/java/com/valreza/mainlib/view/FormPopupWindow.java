package com.valreza.mainlib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valreza.corelib.baseintrf.BaseActivity;
import com.valreza.corelib.control.CtlButton;
import com.valreza.corelib.control.CtlForm;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.shared.data.OpenScreenInfo;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.ixlevia.main.ConfigData;
import com.ixlevia.main.DWForm;
import com.lanvatix.engine.baseintrf.ICtlBase;

/**
 * 팝업폼을 띄우는 윈도 클래스.
 *
 *
 */
public class FormPopupWindow extends PopupWindow implements
		PopupWindow.OnDismissListener {

	// 지정된 업무폼매니저의 지역변수
	protected FormManager formManager = null;

	// 화살표 이미지와 폼 배경캔바스를 포함하는 container view
	private FrameLayout contentFrame = null;
	protected static FormPopupWindow sharedInstance;

	protected BaseActivity activity;

	// 사용자정의 dismiss 리스너객체
	protected SimpleCallback dismissListener = null;

	private Rect bounds = new Rect(0, 0, 0, 0);

	public FormPopupWindow(Context context) {
		super(context);
		sharedInstance = this;
		activity = Util.getMainActivity();
	}

	public static FormPopupWindow getInstance() {
		return sharedInstance;
	}

	// 폼팝업 윈도에 새 업무폼을 띄운다
	public void showForm(Context context, OpenScreenInfo pInfo, CtlForm pCtl) {
		// 컨텐츠뷰 설정
		contentFrame = new FrameLayout(context);
		contentFrame.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		formManager = pCtl.getFormManager();

		setOutsideTouchable(true);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0));
		pCtl.setVisibility(View.VISIBLE);
		pCtl.setPadding(0, 0, 0, 0);

		LinearLayout socialPopupMain = new LinearLayout(context);
		LinearLayout.LayoutParams socialPopupMainParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		socialPopupMain.setLayoutParams(socialPopupMainParams);
		socialPopupMain.setOrientation(LinearLayout.VERTICAL);
		socialPopupMain.setBackgroundDrawable(ResourceManager.getSingleNineImage(DWForm.decodeString((Object) "")));

		LinearLayout.LayoutParams txtNameParams;

		// 타이틀텍스트
		TextView txtName = new TextView(context);

		txtName.setGravity(Gravity.CENTER_VERTICAL);
		txtName.setTypeface(ResourceManager.getFont());
		txtName.setTextColor(Color.parseColor(ConfigData.decodeXor((Object) "")));
		txtName.setTextSize(ResourceManager.getFontSize(1));
		txtName.setText(formManager.getScreenName());
		txtName.setClickable(false);

		// 닫기버튼
		ImageButton btnClose = new ImageButton(context);
		btnClose.setBackgroundColor(0);
		btnClose.setImageDrawable(ResourceManager.getSingleImage(DWForm.decodeString((Object) "")));
		btnClose.setPadding(0, 0, 0, 0);
		btnClose.setOnClickListener(new DismissClickListener(this));

		// 바를 포함하는 가로행의 높이
		int nBarHeight = Util.calcResize(28, 0);

		// 텍스트와 닫기버튼을 포함하는 가로행 레이아웃
		LinearLayout socialPopopTop = new LinearLayout(context);

		{
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, nBarHeight);
			socialPopopTop.setLayoutParams(lp);
		}
		socialPopopTop.setOrientation(LinearLayout.HORIZONTAL);
		txtNameParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		txtNameParams.weight = 1;
		socialPopopTop.addView(txtName, txtNameParams);
		socialPopopTop.addView(btnClose, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		socialPopupMain.addView(socialPopopTop);

		// 실제업무폼을 세로행에 배치
		socialPopupMain.addView(pCtl);

		// 위 행들을 컨텐츠 프리임에 배치
		contentFrame.addView(socialPopupMain, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// 화살표 이미지를 컨텐츠 프레임에 배치
		ImageView imgArrow = new ImageView(context);
		{
			Drawable imgDW = ResourceManager
					.getSingleImage(ConfigData.decodeXor((Object) ""));

			imgArrow.setImageDrawable(imgDW);
			contentFrame.addView(imgArrow, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		// 폼크기에 따라 컨텐츠크기가 맞게 창크기 설정
		RectF frmSize = formManager.getFormRect();

		int nWidth = socialPopupMain.getPaddingLeft() + (int) frmSize.width()
				+ socialPopupMain.getPaddingRight();
		int nHeight = socialPopupMain.getPaddingTop() + nBarHeight
				+ (int) frmSize.height() + socialPopupMain.getPaddingBottom();

		setOnDismissListener(this);

		// 화살표이미지가 기준컨트롤을 가리키게 하기 위하여 절대위치를 계산
		FormManager parentForm = (FormManager) pInfo.m_formParent;
		String baseCtrlName = pInfo.m_strBaseCtrlName;

		bounds.set(0, 0, nWidth, nHeight);

		PointF refPos = new PointF(0, MainView.CAPTION_LAYOUT_HEIGHT); // 기준자리
		Rect rcBase = new Rect(0, 0, 0, 0);

		if (parentForm != null && baseCtrlName != null
				&& baseCtrlName.length() > 0) {
			ICtlBase base = parentForm.getControlObject(baseCtrlName);
			if (base != null && base instanceof CtlButton) {
				((CtlButton) base).getGlobalVisibleRect(rcBase);
			}
		}

		refPos.x = rcBase.left;
		refPos.y = rcBase.bottom;

		// 화살표의 위치 조정
		imgArrow.setPadding(
				( rcBase.width() / 2 ) - ( (int)imgArrow.getDrawable().getIntrinsicWidth() / 2 )
				,
				0, 0, 0);

		bounds.offset((int) refPos.x, (int) refPos.y);
	}

	public void clearBounds() {
			bounds = null;
	}

	
	public boolean hideWaitCursorIfShown() {
		if (formManager != null)
			return formManager.hideWaitCursor();
		else return false;
	}
	

	public void showAt(View v) {
		setContentView(contentFrame);
		update(0, 0, bounds.width(), bounds.height());
		showAtLocation(v, Gravity.LEFT | Gravity.TOP, bounds.left, bounds.top);
	}

	// 업무폼매니저가 지정된 경우 그것의 레이아웃모드를 돌려준다. 없으면 3을 돌려준다
	public int getLayoutMode() {
		if (formManager == null)
			return 3;
		else
			return formManager.getLayoutMode();
	}

	// 업무폼매니저를 돌려준다
	public FormManager getFormManager() {
		return formManager;
	}

	// 가로로 놓는지 세로로 놓는지를 결정한다.
	public void changeOrientation(boolean landscape) {
		// 업무폼이 없으면
		if (formManager == null)
			return;

		// 레이아웃모드가 3인 업무폼인 경우만
		if (formManager.getLayoutMode() != 3)
			return;

		// 전환한 레이아웃의 방향 설정
		formManager.changeLayoutMode(landscape ? 1
				: 0);
	}

	// 창을 닫을때 취해지는 리스너를 등록한다
	public void setDismissListener(SimpleCallback listener) {
		dismissListener = listener;
	}

	// 팝업창이 닫길때 현재 유지하고 있는 업무폼의 비유효화 처리 등 여러가지를 진행한다.
	@Override
	public void onDismiss() {

		// 업무폼매니저를 비유효화한다.(현재 유지하는 창들을 닫게 한다.)
		if (formManager != null) {
			formManager.destroy();
			formManager = null;
		}

		// 리스너콜
		if (dismissListener != null)
			dismissListener.onDone();
		dismissListener = null;

		clearBounds();

		// 정적멤버 초기화
		sharedInstance = null;
	}

	/**
	 * String 형태의 숫자를 int 형태로 바꿔주고, 변환할 수 없으면 기본 값을 돌려준다.
	 *
	 * @param str
	 *            : 숫자인데, string 형태로 되어 있다.
	 * @param defaultValue
	 *            : 변환할 수 없을 때 대체될 기본값.
	 * @return 변환된 값 또는 기본값
	 */
	private int parseIntOrDefault(String str, int defaultValue) {
		int result;

		try {
			result = Integer.parseInt(str);
		} catch (NumberFormatException e) {
			result = defaultValue;
		}

		return result;
	}
}
