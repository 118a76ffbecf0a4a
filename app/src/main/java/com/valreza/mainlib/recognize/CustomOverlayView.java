package com.valreza.mainlib.recognize;

import android.content.Context;
import android.util.AttributeSet;

import com.quram.mi.ocr.OcrConfig;
import com.quram.mi.ocr.OverlayView;

/* 카메라 미리보기 위의 신분증 가이드. 가이드 높이는 카드 비율(540/850)을 따른다. */
class CustomOverlayView extends OverlayView {
    static final float CARD_HEIGHT_RATIO = 540f / 850f;

    CustomOverlayView(Context context, AttributeSet attrs, OcrConfig config) {
        super(context, attrs, config);
    }
}
