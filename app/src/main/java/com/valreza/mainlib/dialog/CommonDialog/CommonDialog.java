/*
 * Shows a form, loaded by name through FormFactory, inside a popup placed relative to a screen
 * point. The constructor splits the controls string into a form name and optional control names,
 * scales the position values in params, and picks a background and offset by mode: nine-patch mode
 * shifts down by the fourth position value, the other mode subtracts positions read from the
 * form's controls. If the content would run past the bottom of the screen, the popup moves above
 * the point. showDialog must be called to display it. Closing the form dismisses the popup, and
 * onDismiss reports to the owning FormManager once.
 */
package com.valreza.mainlib.dialog.CommonDialog;

import android.content.Context;
import android.graphics.RectF;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.valreza.corelib.form.FormFactory;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.valreza.mainlib.Scrap.ServiceCodes;
import com.valreza.mainlib.view.MainView;
import com.ixlevia.main.ConfigData;

/**
 * 폼을 팝업으로 화면 위에 띄우는 클래스.
 */
public class CommonDialog extends BlockingPopupWindow implements PopupWindow.OnDismissListener {
    /** 배경 popup 나인패치 이미지 지정 */
    public static final int MODE_NINE_PATCH = 0;
    /** 배경 popup 일반 이미지 지정 */
    public static final int MODE_PLAIN = 1;

    /** 화면 X 좌표 */
    private int offsetX = 0;
    /** 화면 Y 좌표 */
    private int offsetY = 0;
    /** 내용의 너비 */
    private int contentWidth = 0;
    /** 내용의 높이 */
    private int contentHeight = 0;
    /** 내용을 표시할 레이아웃 */
    private LinearLayout contentLayout;
    /** 화면 표시 위치 기준 */
    private int gravity;

    /**
     * 생성자
     *
     * @param context 컨텍스트
     * @param formManager 형식과 이벤트 처리를 총괄한 폼매니저(이 폼처리의 주인)
     * @param mode 표시 모드
     * @param params 표시 위치 값 목록
     * @param controls 폼 이름과 컨트롤 이름 목록
     */
    public CommonDialog(Context context, FormManager formManager, int mode, String params, String controls) {
        super(context);

        // context and form are inherited fields; form is read below for the screen type and is the
        // FormManager notified in onDismiss.
        this.context = context;
        this.form = formManager;

        contentLayout = new LinearLayout(this.context);
        contentLayout.setGravity(Gravity.CENTER);

        // These are default control names, replaced by any names given in the controls string.
        String ctlYPosition = ConfigData.decodeXor((Object) "");
        String ctlXPosition = ServiceCodes.decodeString("");
        String ctlYExtra = ConfigData.decodeXor((Object) "");
        String ctlYExtra2 = ServiceCodes.decodeString("");

        // The first piece of controls is the form name. An optional second piece is split again,
        // and up to four of its parts override the defaults in order.
        String[] playerValues = controls.split("");

        if (playerValues.length > 1) {
            String[] dimmingValues = playerValues[1].split("");

            if (dimmingValues.length > 0) ctlYPosition = dimmingValues[0];
            if (dimmingValues.length > 1) ctlXPosition = dimmingValues[1];
            if (dimmingValues.length > 2) ctlYExtra = dimmingValues[2];
            if (dimmingValues.length > 3) ctlYExtra2 = dimmingValues[3];
        }

        // The loaded form's layout becomes the popup content. Its close event dismisses this popup
        // through FormCloseListener.
        FormManager dialogFormManager = FormFactory.getFormManagerWithLoad(Util.getMainActivity(), null, null, playerValues[0], "" );
        dialogFormManager.setOnCloseFormListener(new FormCloseListener(this));
        contentLayout.addView(dialogFormManager.getLayout());

        // Each of the first four position values is rescaled with Util.calcResize, passing 1, 0,
        // 1, 0 in turn as the second argument.
        String[] positionValues = params.split("");
        if (positionValues.length > 0) positionValues[0] = String.valueOf(Util.calcResize(positionValues[0], 1));
        if (positionValues.length > 1) positionValues[1] = String.valueOf(Util.calcResize(positionValues[1], 0));
        if (positionValues.length > 2) positionValues[2] = String.valueOf(Util.calcResize(positionValues[2], 1));
        if (positionValues.length > 3) positionValues[3] = String.valueOf(Util.calcResize(positionValues[3], 0));

        // An empty value counts as 0. Otherwise the value is parsed as a float and truncated, so a
        // scaled 12.7 becomes 12.
        this.offsetX = positionValues[0].equals("") ? 0 : (int)Float.parseFloat(positionValues[0]);
        this.offsetY = positionValues[1].equals("") ? 0 : (int)Float.parseFloat(positionValues[1]);

        // In nine-patch mode the fourth value is added to the Y offset, so an offsetY of 100 and a
        // fourth value of 20 give 120.
        if (mode == MODE_NINE_PATCH) {
        	this.offsetY += (positionValues[3].equals("") ? 0 : (int)Float.parseFloat(positionValues[3]));

            gravity = Gravity.TOP | Gravity.LEFT;
            setBackgroundDrawable(ResourceManager.getSingleNineImage(ConfigData.decodeXor((Object) "")));
        }
        else {
            // In the other mode the X and Y properties of the named controls are subtracted from
            // the offsets, which puts that control's position at the given point; for example,
            // offsetX 200 minus posX 30 gives 170.
            String posX = dialogFormManager.getCtlProp(ctlXPosition, ServiceCodes.decodeString(""));
            String posY = dialogFormManager.getCtlProp(ctlYPosition, ConfigData.decodeXor((Object) ""));

            this.offsetX -= Integer.parseInt(posX);
            this.offsetY -= Integer.parseInt(posY);

            gravity = Gravity.TOP | Gravity.LEFT;

            dialogFormManager.setCtlProp(ctlYPosition, ServiceCodes.decodeString(""), "");
            dialogFormManager.setCtlProp(ctlYExtra2, ConfigData.decodeXor((Object) ""),"");
            setBackgroundDrawable(ResourceManager.getSingleImage(ServiceCodes.decodeString("")));
        }

        // Content size is read from the form's rect after the property changes above; showDialog
        // uses it as the popup size.
        RectF rectF = dialogFormManager.getFormRect();
        this.contentWidth = (int)rectF.width();
        this.contentHeight = (int)rectF.height();

        // 화면 아래로 넘치면 기준 위치 위쪽에 표시한다.
        int screenHeight = Util.GetHandsetHeight(form.getScreenType() != 0) - Util.getY(60);
        // Example: with a handset height of 1260 minus a 60 margin giving 1200, content 300 and
        // offsetY 1000, the sum is 1300 > 1200, so the popup is moved up.
        if (this.contentHeight + this.offsetY > screenHeight) {
            if (mode == MODE_NINE_PATCH) {
                // The flip first undoes the fourth-value shift and then moves up by the content
                // height: 1000 − 20 = 980, and 980 − 300 = 680, so the popup's bottom lands on the
                // original point.
                this.offsetY -= (positionValues[3].equals("") ? 0 : (int)Float.parseFloat(positionValues[3]));
                this.offsetY -= this.contentHeight;
                setBackgroundDrawable(ResourceManager.getSingleNineImage(ConfigData.decodeXor((Object) "")));
            }
            else {
                dialogFormManager.setCtlProp(ctlYPosition, ServiceCodes.decodeString(""), "");
                dialogFormManager.setCtlProp(ctlYExtra2, ConfigData.decodeXor((Object) ""), "");
            }
        }
        setContentView(contentLayout);

        // These settings let the popup take input focus and receive touches outside its area.
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void showDialog() {
        // The popup is given its size before it is shown, is anchored to MainView with the gravity
        // chosen in the constructor, and gets its dismiss listener after showing.
        update(0, 0, this.contentWidth, this.contentHeight);
        showAtLocation(MainView.getInstance(),gravity, offsetX, offsetY);
        setOnDismissListener(this);
    }

    @Override
    public void onDismiss() {
        // form is cleared after the first report, so a repeated dismiss callback does not report a
        // second time.
        if (form != null) {
            form.onCommonDialogReturn(ServiceCodes.decodeString(""), "", "");
            form = null;
        }
    }
}
