/*
 * Runs the import1 step of a KSICRProtocol on a background thread and posts the outcome to a
 * handler as message 85. The protocol object and the step counter are static fields of
 * CertManager, so they are shared across runs. A return code, a message and a value stored in cert
 * are read from the response table. The return code decides which one is formatted into the
 * result. If an exception occurs, message 85 is still sent with a fixed text.
 */
package com.valreza.corelib.security;

import android.os.Handler;

import com.valreza.corelib.net.session.lite.SessionLiteSender;
import com.valreza.corelib.util.SendMessageProgressDialog;
import com.valreza.corelib.util.message.MsgData;
import com.valreza.corelib.util.message.MsgUtil;
import com.lumensoft.icrp.KSICRProtocol;

import java.util.ArrayList;
import java.util.Hashtable;

class CertNumberRunnable implements Runnable
{
    final Handler handler;
    final Object callbackData;
    final SendMessageProgressDialog progressDialog;

    CertNumberRunnable(SendMessageProgressDialog progressDialog, Object callbackData, Handler handler)
    {
        this.progressDialog = progressDialog;
        this.callbackData   = callbackData;
        this.handler        = handler;
    }

    @Override
    public void run()
    {
        //로딩 화면 추가
        MsgUtil.sendMessage(progressDialog.getHandler(), 9001);

        Hashtable<String, String> hash  = new Hashtable<String, String>();
        try
        {
            // The protocol object is created only while the step is 0. A later run with step 1 or
            // 2 reuses the existing object.
            if( CertManager.m_nNewCertStep == 0 ){
                CertManager.m_ICRP = new KSICRProtocol("", 10500);
                CertManager.m_nNewCertStep = 1;
            }

            hash = CertManager.m_ICRP.import1();
            CertManager.m_nNewCertStep = 2;

            String rc   = hash.get(SessionLiteSender.decodeString(""));
            String msg  = hash.get(MsgData.decodeString(""));
            String cert = hash.get(SessionLiteSender.decodeString(""));

            String result   = "";
            // If the table has no return-code entry, rc is null and equals throws, so the catch
            // block sends the fixed failure text.
            if( rc.equals(MsgData.decodeString("")) ) {
                result  = String.format(SessionLiteSender.decodeString(""), cert);
            } else {
                result  = String.format( MsgData.decodeString(""), msg);
            }

            ArrayList<Object> arrData = new ArrayList<>();
            arrData.add(result);
            arrData.add(callbackData);
            MsgUtil.sendMessage(handler, 85, arrData);

            //로딩 화면 제거
            MsgUtil.sendMessage(progressDialog.getHandler(), 9002);
        }
        catch(Exception e )
        {
            e.printStackTrace();

            String result   = String.format(SessionLiteSender.decodeString(""));
            ArrayList<Object> arrData = new ArrayList<>();
            arrData.add(result);
            arrData.add(callbackData);
            MsgUtil.sendMessage(handler, 85, arrData);

            //로딩 화면 제거
            MsgUtil.sendMessage(progressDialog.getHandler(), 9002);
        }
        //로딩 화면 제거
        MsgUtil.sendMessage(progressDialog.getHandler(), 9002);
    }
}
