package com.valreza.mainlib.dialog.CommonDialog;

/**
 * 선택이나 취소될 때 이벤트를 처리할 인터페이스
 */
public interface SelectionListener {
    /**
     * 선택된 후 이벤트를 처리한다. 결과 문자열을 전달받는다.
     *
     * @param result 결과 데이터(문자열)
     */
    public void onSelect(String result);
    /**
     * 사용자가 취소한 경우 이벤트를 처리한다.
     */
    public void onCancel();
}
