/*
 * Plain holder of list display options with no logic of its own: the constructor passes each
 * argument to its setter, so every getter returns the value given at construction until a setter
 * is called again.
 */
package com.valreza.corelib.control.dragNdropList;

public class PropInfo {

    /**
     * Candidate values for interestType; setInterestType stores any int without checking it
     * against them.
     */
    public static int TYPE_BASIC = 0;
    public static int TYPE_INTEREST = 1;

    /**
     * The three flag fields are boxed Boolean and may hold null, so unboxing a getter's result
     * into boolean throws NullPointerException; isDeleteBtn is a primitive and defaults to false.
     */
    private Boolean isCheckBox; // 전체체크 사용
    private Boolean isDragBtn; // 드래그 버튼을 표시 할 것인가
    private Boolean isNotSetList;
    private boolean isDeleteBtn;
    private String strNotSetText;
    private int interestType; // 관심메뉴용, 기타 일반용도 사용 0:기본, 1:관심메뉴
    private int maxCount;
    private int rowHeight;


    /**
     * Arguments do not follow field order: isDeleteBtn comes after interestType, and rowHeight
     * comes before maxCount, so callers must match this order.
     */
    public PropInfo(Boolean isCheckBox, Boolean isDragBtn, Boolean isNotSetList,String strNotSetText,int interestType,boolean isDeleteBtn,int rowHeight, int maxCount) {

        setIsCheckBox(isCheckBox);
        setIsDragBtn(isDragBtn);
        setIsNotSetList(isNotSetList);
        setStrNotSetText(strNotSetText);
        setInterestType(interestType);
        setisDeleteBtn(isDeleteBtn);
        setRowheight(rowHeight);
        setMaxCount(maxCount);
    }

    public Boolean getIsCheckBox() {
        return isCheckBox;
    }
    public void setIsCheckBox(Boolean isCheckBox) {
        this.isCheckBox = isCheckBox;
    }
    public Boolean getIsDragBtn() {
        return isDragBtn;
    }
    public void setIsDragBtn(Boolean isDragBtn) {
        this.isDragBtn = isDragBtn;
    }
    public Boolean getIsNotSetList() {
        return isNotSetList;
    }
    public void setIsNotSetList(Boolean isNotSetList) {
        this.isNotSetList = isNotSetList;
    }
    public String getStrNotSetText() {
        return strNotSetText;
    }
    public void setStrNotSetText(String strNotSetText) {
        this.strNotSetText = strNotSetText;
    }
    public int getInterestType() {
        return interestType;
    }

    public void setInterestType(int interestType) {
        this.interestType = interestType;
    }

    public int getRowHeight() { return rowHeight; }
    public void setRowheight(int height) { this.rowHeight = height; }

    public boolean getIsDeleteBtn() { return isDeleteBtn; }
    public void setisDeleteBtn(boolean buttonAble) { this.isDeleteBtn = buttonAble; }

    public int getMaxCount() { return maxCount; }
    public void setMaxCount(int maxCount) { this.maxCount = maxCount; }

}
