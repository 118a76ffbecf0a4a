package com.valreza.mainlib.sns.pdf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/*
 * PdfViewActivity 의 핸들러: 로딩 시작(10), PdfDownloadTask 의 결과
 * (11 내려받은 바이트, 12 실패, 13 진행률)를 Activity 에 전달합니다.
 */
class PdfViewMessageReceiver extends Handler {
    final PdfViewActivity owner;

    PdfViewMessageReceiver(PdfViewActivity owner) {
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case PdfViewActivity.MSG_LOAD_PDF:
                owner.startLoadTask();
                break;
            case 11:
                owner.onBytesLoaded((byte[]) msg.obj);
                break;
            case 12:
                owner.onLoadFailed();
                break;
            case 13:
                owner.updateProgress((Integer) msg.obj);
                break;
            default:
                break;
        }
    }
}
