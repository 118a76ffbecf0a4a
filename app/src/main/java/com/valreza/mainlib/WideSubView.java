/*
 * FrameLayout that owns a MainScreenManager and passes work through a Handler. initHelper creates
 * the manager and its history, and release destroys it. sendText posts message 31, sendKeyValue
 * posts message 33 with a Bundle, and postMessage posts any code with its object.
 * updateOrientation enables the manager's frame only in landscape.
 */
package com.valreza.mainlib;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

import com.valreza.corelib.util.Util;
import com.valreza.mainlib.Scrap.ScrapState;
import com.ixlevia.main.FormState;

public class WideSubView extends FrameLayout {
    public WideSubView(Context context) {
        super(context);
    }
    public void initHelper(Context context){
        // Until this runs, helper is null, getHelper returns null and updateOrientation does
        // nothing.
        helper = new MainScreenManager(context, this);
        helper.initHistory();
    }
    public void release() {
        if(helper != null) {
            // Destroyed and cleared, so a second release call does nothing.
            helper.destroy();
            helper = null;
        }
    }
    public MainScreenManager getHelper() {return this.helper;}
    MainScreenManager helper = null;
    private final Handler messageHandler = new WideSubViewHandler(this);

    public void sendText(String strUuid){
        Message msg = messageHandler.obtainMessage(31, strUuid);
        messageHandler.sendMessage(msg);
    }
    public void sendKeyValue(String name, String value){
        // The name and value travel under two keys in one Bundle that is sent as message 33.
        Bundle data = new Bundle();
        data.putString(FormState.decode(""), name);
        data.putString(ScrapState.decodeString(""), value);

        Message msg = messageHandler.obtainMessage(33, data);
        messageHandler.sendMessage(msg);
    }
    public void postMessage(int what, Object obj){
        Message msg = messageHandler.obtainMessage(what, obj);
        messageHandler.sendMessage(msg);
    }
    public void updateOrientation(){
        if(helper != null){
            helper.setFrameEnabled(Util.isLandscape());
        }
    }

}
