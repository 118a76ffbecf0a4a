package com.valreza.mainlib.dialog.CommonDialog;

import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * 인증서 항목 FrameLayout용 LayoutParams.
 */
public class CellLayoutParams extends FrameLayout.LayoutParams {

	/** CertListView의 this 포인터를 가리킨다. */
	final CertListView owner;
	
    /**
     * 생성자
     * 
     * @param owner 목록을 소유한 CertListView
     * @param left 뷰의 왼쪽 위치
     * @param top 뷰 상단의 위치
     * @param width 뷰의 너비
     * @param height 뷰의 높이
     */
    public CellLayoutParams(CertListView owner, int left, int top, int width, int height) {
        super(CertListView.scaleHeight(width), CertListView.scaleWidth(height), Gravity.LEFT | Gravity.TOP);

		this.owner = owner;
		
        setMargins(CertListView.scaleHeight(left), CertListView.scaleWidth(top), 0, 0);
    }
}
