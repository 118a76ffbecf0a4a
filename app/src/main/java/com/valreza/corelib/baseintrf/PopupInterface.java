package com.valreza.corelib.baseintrf;

public interface PopupInterface {

    /**
     *  - 닫히면서 처리. 변수 정리
     * */
    public void dismiss();

    boolean onBackPressed();
}
