package com.valreza.corelib.shared.data;

/**
 * 메뉴 item과 flag를 함께 보관한다.
 */
public class MenuSelection {

    /**
     * 선택 된 메뉴인지 flag로 구분
     */
    public boolean    selected;

    public MainMenuItem menuItem;

    public MenuSelection(boolean flag, MainMenuItem item) {
        selected = flag;
        menuItem = item;
    }


    /**
     * menu item 참조를 해제한다.
     */
    public void clearMenuItem()
    {
        menuItem = null;
    }

}
