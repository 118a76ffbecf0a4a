package com.valreza.mainlib.recognize;

/* 스캐너 실패: 실패 결과로 카메라를 닫는다. */
class FailureTask implements Runnable {
    final CameraScannerListener listener;

    FailureTask(CameraScannerListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.handleDetection(null);
    }
}
