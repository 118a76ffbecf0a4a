/*
 * Checks on a background thread whether a password passes the library's strength test, and posts a
 * result string plus the callback data to the handler as message 85. The password is first turned
 * into ProtectedData through CertManager. A weak password sets code -1001, and a KSException
 * supplies its own error code.
 */
package com.valreza.corelib.security;

import android.content.Context;
import android.os.Handler;

import com.valreza.corelib.control.common.StyleHelper;
import com.valreza.corelib.net.session.lite.SessionLiteSender;
import com.valreza.corelib.util.message.MsgUtil;
import com.lumensoft.ks.KSException;
import com.lumensoft.ks.KSUtil;
import com.signkorea.securedata.ProtectedData;

import java.util.ArrayList;

class StrongPasswordCheckRunnable implements Runnable
{
    final String password;
    final Context context;
    final Handler handler;
    final Object callbackData;

    StrongPasswordCheckRunnable(Context context, String password, Object callbackData, Handler handler)
    {
        this.context        = context;
        this.password       = password;
        this.callbackData   = callbackData;
        this.handler        = handler;
    }

    @Override
    public void run()
    {
        try
        {
            int rc  = 0;
            try{
                ProtectedData pwd  = CertManager.decryptToProtectedData(context, password);
                if( KSUtil.isStrongPassword(pwd) == false ){ // 강한 암호인지 확인
                    rc  = -1001;
                }
            } catch (KSException e) {
                rc = e.errorCode;
            }
            //결과값을 메인스레드로 전달
            String result   = "";
            // Code -1505 gets a fixed message, and 0 puts the password as received into the
            // success text. Every other code, including -1001, uses the message of a KSException
            // built from that code.
            switch(rc){
                case -1505:
                    result = String.format(SessionLiteSender.decodeString(""), StyleHelper.decodeString("")); break;
                case 0:
                    result = String.format(StyleHelper.decodeString(""), password); break;
                default:
                    result = String.format(SessionLiteSender.decodeString(""), new KSException(rc).getMessage()); break;
            }
            ArrayList<Object> arrData = new ArrayList<>();
            arrData.add(result);
            arrData.add(callbackData);
            MsgUtil.sendMessage(handler, 85, arrData);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
