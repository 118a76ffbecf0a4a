package com.valreza.corelib.control.web;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valreza.corelib.control.CtlSlider;
import com.valreza.corelib.control.image.GifPlayer;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.util.DrawUtil;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;

/**
 * 글씨 크기 슬라이더 팝업.
 */
public class WebFontSizePopup extends PopupWindow
{
    // 글씨 크기 단계 상수
    // 최소 글씨 크기
    final int minFontSize          = 15;

    // 글씨 크기 슬라이더 단계별 증가량
    final int sizeStep             = 3;

    // 말풍선 색상
    final int arrowColor           = 0xff1c2836;

    // 팝업 가로 폭 (px)
    int popupWidth                 = Util.calcResize(460, 1);
    
    // 팝업 세로 높이 (px)
    int popupHeight                = Util.calcResize(120, 0);

    // 현재 적용된 글씨 크기
    int currentFontSize;

    // 글씨 크기가 변경되었을 때 호출되는 리스너.
    OnFontSizeSelectedListener fontSizeListener = null;

    // 폼 매니저 객체
    FormManager formManager;

    // 컨트롤 매니저 객체
    ControlManager controlManager;

    Context context;
    
    // 말풍선 화살표 뷰
    View arrowView;
    
    public WebFontSizePopup(Context context, FormManager formManager, ControlManager cmgr, int font_size)
    {
        super(context);
        this.context = context;
        this.formManager = formManager;
        controlManager = cmgr;
        currentFontSize = font_size;
        
        buildContent();
        
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
    }
    
    public void setFontSizeSelectedListner(OnFontSizeSelectedListener listener)
    {
        fontSizeListener = listener;
    }
    
    private void buildContent()
    {
        int dp1 = Util.calcResize(5, 1);

        // 말풍선 화살표 + 팝업 박스를 포함하는 루트 컨테이너
        FrameLayout rootLayout = new FrameLayout(context);

        // 말풍선 화살표 (삼각형, 슬라이더를 가리키도록)
        arrowView = new View(context);
        arrowView.setBackgroundDrawable(createArrowDrawable());
        FrameLayout.LayoutParams arrowParams = new FrameLayout.LayoutParams(
                Util.calcResize(25, 1), Util.calcResize(15, 0));
        arrowParams.leftMargin = popupWidth / 2;  // 화살표를 팝업 중앙에 배치

        // 실제 팝업 컨텐츠 (둥근 사각형 배경)
        LinearLayout popupLayout = new LinearLayout(context);
        popupLayout.setOrientation(LinearLayout.HORIZONTAL);
        popupLayout.setGravity(Gravity.CENTER);
        popupLayout.setPadding(dp1, dp1, dp1, dp1);
        popupLayout.setBackgroundDrawable(DrawUtil.getRoundRectBorder(5, 0xffffffff, arrowColor, 5));

        FrameLayout.LayoutParams popupParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        popupParams.topMargin = Util.calcResize(14, 0);

        // 작은 글씨 레이블
        TextView small = new TextView(context);
        small.setTypeface(ResourceManager.getFont());
        small.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(0));
        small.setTextColor(0xff333333);
        small.setPaintFlags(small.getPaint().getFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        small.setGravity(Gravity.CENTER);
        small.setText(GifPlayer.decodeString(""));

        // 크기 슬라이더
        CtlSlider slider = new CtlSlider(context, formManager, controlManager);
        slider.setLayoutHorz(WebLoadStateController.unscramble(""));
        slider.setData(GifPlayer.decodeString(""));
        slider.setSelectIndex(getFontSizeIndex(), 1);
        slider.setOnSliderChangedListener(new CtlSlider.OnSliderChangedListener() {
            @Override
            public void OnChanged(int idx, String tag) {
                // 인덱스를 실제 픽셀 크기로 변환 (인덱스 * sizeStep + minFontSize)
                int size = idx * sizeStep + minFontSize;
                if(fontSizeListener != null)
                    fontSizeListener.onFontSizeSelected(size);
            }
        });

        // 큰 글씨 레이블
        TextView large = new TextView(context);
        large.setTypeface(ResourceManager.getFont());
        large.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(15));
        large.setTextColor(0xff333333);
        large.setPaintFlags(small.getPaint().getFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        large.setGravity(Gravity.CENTER);
        large.setText(WebLoadStateController.unscramble(""));

        int labelWidth = Util.calcResize(40, 1);

        popupLayout.addView(small, new LinearLayout.LayoutParams(labelWidth, Util.calcResize(50, 0)));
        popupLayout.addView(slider, slider.getParams());
        popupLayout.addView(large, new LinearLayout.LayoutParams(labelWidth, Util.calcResize(50, 0)));

        rootLayout.addView(arrowView, arrowParams);
        rootLayout.addView(popupLayout, popupParams);

        setContentView(rootLayout);

        rootLayout.setClickable(true);
    }

    /** 글씨 크기가 선택되었을 때 호출되는 콜백 인터페이스 */
    public interface OnFontSizeSelectedListener
    {
        void onFontSizeSelected(int fontSize);
    }
    
    /**
     * 팝업을 지정 좌표 기준으로 표시합니다.
     * 화면 가장자리를 넘어가면 화살표 위치를 조정합니다.
     * @param x X 좌표
     * @param y Y 좌표
     */
    public void showPopup(int x, int y)
    {
        update(0, 0, popupWidth, popupHeight);
        
        int popupX = x - popupWidth / 2;

        // 화면 왼쪽을 벗어나면 화살표를 왼쪽으로 이동
        if (popupX < 0)
        {
            FrameLayout.LayoutParams arrowParams = (FrameLayout.LayoutParams) arrowView.getLayoutParams();
            arrowParams.leftMargin = arrowParams.leftMargin + popupX;
            arrowView.setLayoutParams(arrowParams);
        }
        else if (Util.GetHandsetWidth() < popupX + popupWidth)
        {
            int adj = popupX + popupWidth - Util.GetHandsetWidth();

            // 화면 오른쪽을 벗어나면 화살표를 오른쪽으로 이동
            FrameLayout.LayoutParams arrowParams = (FrameLayout.LayoutParams) arrowView.getLayoutParams();
            arrowParams.leftMargin = arrowParams.leftMargin + adj;
            arrowView.setLayoutParams(arrowParams);
        }

        showAtLocation(Util.getIMainView().getView(), Gravity.NO_GRAVITY, x - popupWidth / 2, y);
    }
    
    /**
     * 말풍선 화살표 모양의 Drawable을 생성합니다.
     * 삼각형 모양으로 슬라이더를 가리킵니다.
     * @return ShapeDrawable 객체
     */
    private ShapeDrawable createArrowDrawable()
    {
        Shape shape = new Shape()
        {
            // 삼각형 경로를 캔버스에 그립니다.
            @Override
            public void draw(Canvas canvas, Paint paint) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xff1c2836);
                paint.setStrokeWidth(1);

                Path path = new Path();
                path.moveTo(0, 14);          // 왼쪽 하단
                path.lineTo(16, 14);          // 오른쪽 하단
                path.lineTo(8, 0);    // 상단 중앙 (화살표 꼭짓점)
                path.close();

                canvas.drawPath(path, paint);
            }
        };

        return new ShapeDrawable(shape);
    }

    private int getFontSizeIndex()
    {
        if(currentFontSize <= 18)
            return 1;
        else if(currentFontSize <= 21)
            return 2;
        else if(currentFontSize <= 24)
            return 3;
        else if(currentFontSize <= 27)
            return 4;
        else if(currentFontSize <= 30)
            return 5;
        else if(currentFontSize <= 45)
            return 6;
        else if(currentFontSize <= 60)
            return 7;

        return 0;
    }
}
