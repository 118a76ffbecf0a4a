package com.valreza.mainlib.rootlayout;

import android.view.View;

// 닫기 버튼: 안내·확인 창을 보이거나 내려받은 파일을 지우고 뷰어를 닫는다
class CloseClickListener implements View.OnClickListener {
	final PDFViewer viewer;

	CloseClickListener(PDFViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public void onClick(View view) {
		viewer.shouldProceed();
	}
}
