package com.valreza.mainlib.rootlayout;

import android.content.DialogInterface;

// 확인 창의 확인 버튼: 내려받은 파일을 지우고 뷰어를 닫는다
class ConfirmClickListener implements DialogInterface.OnClickListener {
	final PDFViewer viewer;

	ConfirmClickListener(PDFViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (dialog != null) {
			dialog.dismiss();
		}
		viewer.deleteTempFile();
	}
}
