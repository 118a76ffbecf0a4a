package com.valreza.mainlib.rootlayout;

import android.os.Handler;
import android.os.Message;

// PDF 뷰어 메시지: 10 내려받기 시작, 11 받은 문서 보이기, 12 받지 못함, 13 진행률
class MessageHandler extends Handler {
	final PDFViewer viewer;

	MessageHandler(PDFViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case PDFViewer.MSG_LOAD:
				viewer.startDownload();
				break;
			case 11:
				viewer.showPdf((byte[]) msg.obj);
				break;
			case PDFViewer.MSG_SHOW:
				viewer.reload();
				break;
			case 13:
				viewer.setProgress((Integer) msg.obj);
				break;
		}
	}
}
