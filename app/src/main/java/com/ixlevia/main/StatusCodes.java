package com.ixlevia.main;

public interface StatusCodes {
    final static int STATE_NONE = -1;     // 윈도우 없음
    final static int STATE_HIDDEN = 0;    // 윈도우 감춤
    final static int STATE_VISIBLE = 1;   // 윈도우 보임
    final static int STATE_SHOWN = 2;
    final static int STATE_PENDING = 3;   // 윈도우 생성중
}
