/*
 * On message code 0 it takes msg.obj as the URL string, writes it into the shared DownloadRequest
 * and starts a new DownloadTask on that request; every other code is ignored, and msg.obj must be
 * a String or the cast throws.
 */
package com.valreza.mainlib.sns.pdf;

import android.os.Handler;
import android.os.Message;

/**
 * 메시지 0 으로 전달된 문자열을 저장하고 DownloadTask 를 실행하는 핸들러입니다.
 */
class PdfMessageHandler extends Handler {
    private final DownloadRequest holder;

    PdfMessageHandler(DownloadRequest holder) {
        this.holder = holder;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0x00) {
            holder.url = (String) msg.obj;
            new DownloadTask(holder).execute();
        }
    }
}
