package com.valreza.mainlib.sns.pdf;

import android.content.Context;
import android.os.Handler;

/*
 * 파일 내려받기 한 건의 상태: 주소, 취소 여부, 결과를 받을 핸들러와 내려받은 파일의 종류.
 * PdfResponseListener 가 받은 주소는 activity(PdfMessageHandler)를 거쳐 DownloadTask 로 넘어갑니다.
 */
class DownloadRequest {
    enum MimeType { HTML, PDF }

    final Context context;
    final Handler handler;
    final Handler activity = new PdfMessageHandler(this);
    String url;
    volatile boolean cancelled;
    MimeType mimeType;

    DownloadRequest(Context context, Handler handler, String url) {
        this.context = context;
        this.handler = handler;
        this.url = url;
    }
}
