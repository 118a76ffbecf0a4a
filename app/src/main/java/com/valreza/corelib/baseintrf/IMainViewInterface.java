/*
 * Contract for the main view host: several sendMessage overloads keyed by string or int codes,
 * access to secure-keypad layouts and the main FormManager, and posting link data and trigger
 * events. It also covers reporting the current menu item, opening screens from an OpenScriptInfo,
 * giving menu-bar and caption-bar heights, setting a view's layer type, and the last touch
 * position. No implementation appears alongside it, so behaviour beyond these signatures belongs
 * to the implementing class.
 */
package com.valreza.corelib.baseintrf;

import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.shared.data.MainMenuItem;
import com.valreza.corelib.shared.data.OpenScriptInfo;

public interface IMainViewInterface {
    View getView();
    void sendMessage(String type, String targetScreen, String targetId);
    public void sendMessage(int what, Object object);
    public void sendMessage(int type, int what, int arg1, Object object);
    public void sendMessage(String type, String targetScreen, String targetId, Object object);
    void sendMessage(int what, int arg1, int arg2);
    public void sendMessageDelayed(int type, int what, Object object);
    FrameLayout getSecKeyPadLayout();
    public FormManager getMainFormManger();
    public  void postLinkData(String dataCode, String param1, FormManager formManager);
    public  void triggerEvent(String contGroupCode, String eventCode,String logVoiceGuide);
    public  void workTriggerEvent(String eventCode, String contCode,String logVoiceGuide);
    public RelativeLayout getSecKeyhelpBallonLayout();
    public MainMenuItem getCurrentMenuItem();
    public boolean openScreenByScript(OpenScriptInfo openScriptInfo);
    public int getMenuBarHeight();
    public int getCaptionBarHeight();
    void setViewLayerType(View view, int layerType);
    public Point getLastTouchPos();
}
