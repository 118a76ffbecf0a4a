/*
 * Turns calls made from a WebView's JavaScript into messages posted inside the app, each tagged
 * with an NfcType constant such as check, tagP, startTTS, startOCR or requestVib. Every method
 * follows one pattern. On Android 13 (TIRAMISU) and later it fills a SendEvent's bundle and
 * submits it to LocalSend.getInstance(). On older versions it puts the same values into an Intent
 * and sends it through LocalBroadcastManager. Apart from the type, the values are the caller's
 * strings, ints and arrays, forwarded without parsing or checks. The only state is the Context,
 * which only the pre-13 branch reads.
 */
package com.pririra.service.tappay.jsp;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.webkit.JavascriptInterface;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pririra.service.tappay.LocalSend;
import com.pririra.service.tappay.TapPayConstants;
import com.pririra.service.tappay.data.SendEvent;

import app.callflow.ResourceStrings;

public class JSCallFun_NFC {
    /**
     * Read only by LocalBroadcastManager.getInstance on pre-13 devices, which takes the
     * application context from it; the Android 13+ branch never touches it.
     */
    private final  Context mContext;

    public JSCallFun_NFC(Context context){
        this.mContext=context;
    }
    /**
     * Sends only the check type and bcollFun; nothing is read from the NFC hardware here, and the
     * result of the check is left entirely to whoever receives the message.
     */
    @JavascriptInterface
    public void checkNFC(String bcollFun) {
        // The API level alone picks the transport, so both branches must carry the same keys and
        // values; a change made in one branch of any method here has to be copied to the other, or
        // devices on the other side of version 13 get a different message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            SendEvent sendEvent = new SendEvent();
            sendEvent.eventName = ResourceStrings.get("");
            // The type travels as the enum's ordinal int, so the receiver has to map it back with
            // the same NfcType; inserting or reordering constants there changes the number every
            // method in this class sends.
            sendEvent.bundle.putInt(ResourceStrings.get(""), TapPayConstants.NfcType.check.ordinal());
            sendEvent.bundle.putString(ResourceStrings.get(""), bcollFun);
            LocalSend.getInstance().submit(sendEvent);
        } else {
            Intent iCheckNFC = new Intent(ResourceStrings.get(""));
            iCheckNFC.putExtra(ResourceStrings.get(""), TapPayConstants.NfcType.check.ordinal());
            iCheckNFC.putExtra(ResourceStrings.get(""), bcollFun);
            // LocalBroadcastManager queues the Intent and delivers it on the main thread to
            // receivers registered in this process for the same action, so this call returns
            // before any receiver runs.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(iCheckNFC);
        }
    }

    @JavascriptInterface
    public void requestPaymentOnly(String srtMoney, String bcollFun, String strDiv) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            SendEvent sendEvent = new SendEvent();
            sendEvent.eventName = ResourceStrings.get("");
            sendEvent.bundle.putInt(ResourceStrings.get(""), TapPayConstants.NfcType.tagP.ordinal());
            sendEvent.bundle.putString(ResourceStrings.get(""), srtMoney);//금액
            sendEvent.bundle.putString(ResourceStrings.get(""), bcollFun);
            sendEvent.bundle.putString(ResourceStrings.get(""), strDiv);//DIV
            LocalSend.getInstance().submit(sendEvent);
        } else {
            Intent iNFC = new Intent(ResourceStrings.get(""));
            // The extras go in a different order than the bundle entries above; that is harmless
            // because both are keyed maps, and only the key paired with each value has to match.
            iNFC.putExtra(ResourceStrings.get(""), srtMoney);//금액
            iNFC.putExtra(ResourceStrings.get(""), TapPayConstants.NfcType.tagP.ordinal());
            iNFC.putExtra(ResourceStrings.get(""), bcollFun);
            iNFC.putExtra(ResourceStrings.get(""), strDiv);//div

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(iNFC);
        }
    }

    @JavascriptInterface
    public void requestNFCTagOnly(String srtMoney, String type, String strDiv, String bcollFun) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            SendEvent sendEvent = new SendEvent();
            sendEvent.eventName = ResourceStrings.get("");
            sendEvent.bundle.putInt(ResourceStrings.get(""), TapPayConstants.NfcType.tagN.ordinal());
            sendEvent.bundle.putString(ResourceStrings.get(""), srtMoney);//금액
            sendEvent.bundle.putString(ResourceStrings.get(""), type);//type
            sendEvent.bundle.putString(ResourceStrings.get(""), strDiv);//DIV
            sendEvent.bundle.putString(ResourceStrings.get(""), bcollFun);
            LocalSend.getInstance().submit(sendEvent);
        } else {
            Intent iNFC = new Intent(ResourceStrings.get(""));
            iNFC.putExtra(ResourceStrings.get(""), srtMoney);//금액
            iNFC.putExtra(ResourceStrings.get(""), TapPayConstants.NfcType.tagN.ordinal());
            iNFC.putExtra(ResourceStrings.get(""), type);//type
            iNFC.putExtra(ResourceStrings.get(""), strDiv);//div
            iNFC.putExtra(ResourceStrings.get(""), bcollFun);

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(iNFC);
        }
    }

    @JavascriptInterface
    public void requestNFCTagPayment(String srtMoney, String strDiv, String bcollFun) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            SendEvent sendEvent = new SendEvent();
            sendEvent.eventName = ResourceStrings.get("");
            sendEvent.bundle.putInt(ResourceStrings.get(""), TapPayConstants.NfcType.tagNP.ordinal());
            sendEvent.bundle.putString(ResourceStrings.get(""), srtMoney);//금액
            sendEvent.bundle.putString(ResourceStrings.get(""), strDiv);//div
            sendEvent.bundle.putString(ResourceStrings.get(""), bcollFun);
            LocalSend.getInstance().submit(sendEvent);
        } else {
            Intent iNFC = new Intent(ResourceStrings.get(""));
            iNFC.putExtra(ResourceStrings.get(""), srtMoney);//금액
            iNFC.putExtra(ResourceStrings.get(""), TapPayConstants.NfcType.tagNP.ordinal());
            iNFC.putExtra(ResourceStrings.get(""), strDiv);//div
            iNFC.putExtra(ResourceStrings.get(""), bcollFun);

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(iNFC);
        }

    }

    @JavascriptInterface
    public void requestNFCTag(String money, String fun) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            SendEvent sendEvent = new SendEvent();
            sendEvent.eventName = ResourceStrings.get("");
            sendEvent.bundle.putInt(ResourceStrings.get(""), TapPayConstants.NfcType.tag.ordinal());
            sendEvent.bundle.putString(ResourceStrings.get(""), money);
            sendEvent.bundle.putString(ResourceStrings.get(""), fun);
            LocalSend.getInstance().submit(sendEvent);
        } else {
            Intent iNFC = new Intent(ResourceStrings.get(""));
            iNFC.putExtra(ResourceStrings.get(""), TapPayConstants.NfcType.tag.ordinal());
            iNFC.putExtra(ResourceStrings.get(""), money);
            iNFC.putExtra(ResourceStrings.get(""), fun);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(iNFC);
        }

    }


    @JavascriptInterface
    public void requestNFCSetting(String bcollFun) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            SendEvent sendEvent = new SendEvent();
            sendEvent.eventName = ResourceStrings.get("");
            sendEvent.bundle.putInt(ResourceStrings.get(""), TapPayConstants.NfcType.setting.ordinal());
            sendEvent.bundle.putString(ResourceStrings.get(""), bcollFun);
            LocalSend.getInstance().submit(sendEvent);
        } else {
            Intent iNFC = new Intent(ResourceStrings.get(""));
            iNFC.putExtra(ResourceStrings.get(""), TapPayConstants.NfcType.setting.ordinal());
            iNFC.putExtra(ResourceStrings.get(""), bcollFun);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(iNFC);
        }
    }

    @JavascriptInterface
    public void notifySuccess(String bcollFun) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            SendEvent sendEvent = new SendEvent();
            sendEvent.eventName = ResourceStrings.get("");
            sendEvent.bundle.putInt(ResourceStrings.get(""), TapPayConstants.NfcType.success.ordinal());
            sendEvent.bundle.putString(ResourceStrings.get(""), bcollFun);
            LocalSend.getInstance().submit(sendEvent);
        } else {
            Intent iNFC = new Intent(ResourceStrings.get(""));
            iNFC.putExtra(ResourceStrings.get(""), TapPayConstants.NfcType.success.ordinal());
            iNFC.putExtra(ResourceStrings.get(""), bcollFun);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(iNFC);
        }
    }

    @JavascriptInterface
    public void notifyFailure(String errorMsg, String bcollFun) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            SendEvent sendEvent = new SendEvent();
            sendEvent.eventName = ResourceStrings.get("");
            sendEvent.bundle.putInt(ResourceStrings.get(""), TapPayConstants.NfcType.failure.ordinal());
            sendEvent.bundle.putString(ResourceStrings.get(""), errorMsg);
            sendEvent.bundle.putString(ResourceStrings.get(""), bcollFun);
            LocalSend.getInstance().submit(sendEvent);
        } else {
            Intent iNfcFailure = new Intent(ResourceStrings.get(""));
            iNfcFailure.putExtra(ResourceStrings.get(""), TapPayConstants.NfcType.failure.ordinal());
            iNfcFailure.putExtra(ResourceStrings.get(""), errorMsg);
            iNfcFailure.putExtra(ResourceStrings.get(""), bcollFun);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(iNfcFailure);
        }
    }

    @JavascriptInterface
    public void stopTTS() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            SendEvent sendEvent = new SendEvent();
            sendEvent.eventName = ResourceStrings.get("");
            sendEvent.bundle.putInt(ResourceStrings.get(""), TapPayConstants.NfcType.stopTTS.ordinal());
            LocalSend.getInstance().submit(sendEvent);
        } else {
            Intent iNfcFailure = new Intent(ResourceStrings.get(""));
            iNfcFailure.putExtra(ResourceStrings.get(""), TapPayConstants.NfcType.stopTTS.ordinal());
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(iNfcFailure);
        }
    }

    @JavascriptInterface
    public void startTTS(String tts) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            SendEvent sendEvent = new SendEvent();
            sendEvent.eventName = ResourceStrings.get("");
            sendEvent.bundle.putInt(ResourceStrings.get(""), TapPayConstants.NfcType.startTTS.ordinal());
            sendEvent.bundle.putString(ResourceStrings.get(""), tts);
            LocalSend.getInstance().submit(sendEvent);
        } else {
            Intent iTTS = new Intent(ResourceStrings.get(""));
            iTTS.putExtra(ResourceStrings.get(""), TapPayConstants.NfcType.startTTS.ordinal());
            iTTS.putExtra(ResourceStrings.get(""), tts);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(iTTS);
        }
    }

    @JavascriptInterface
    public void startOCR(String jsonOCRData) {   //OCR 결제 - 실행
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            SendEvent sendEvent = new SendEvent();
            sendEvent.eventName = ResourceStrings.get("");
            sendEvent.bundle.putInt(ResourceStrings.get(""), TapPayConstants.NfcType.startOCR.ordinal());
            sendEvent.bundle.putString(ResourceStrings.get(""), jsonOCRData);
            LocalSend.getInstance().submit(sendEvent);
        } else {
            Intent iGoOCR = new Intent(ResourceStrings.get(""));
            iGoOCR.putExtra(ResourceStrings.get(""), TapPayConstants.NfcType.startOCR.ordinal());
            iGoOCR.putExtra(ResourceStrings.get(""), jsonOCRData);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(iGoOCR);
        }
    }

    @JavascriptInterface
    public void checkOCR(String bcollFun) {     //OCR 결제 - 체크
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            SendEvent sendEvent = new SendEvent();
            sendEvent.eventName = ResourceStrings.get("");
            sendEvent.bundle.putInt(ResourceStrings.get(""), TapPayConstants.NfcType.checkOCR.ordinal());
            sendEvent.bundle.putString(ResourceStrings.get(""), bcollFun);
            LocalSend.getInstance().submit(sendEvent);
        } else {
            Intent iCheckOCR = new Intent(ResourceStrings.get(""));
            iCheckOCR.putExtra(ResourceStrings.get(""), TapPayConstants.NfcType.checkOCR.ordinal());
            iCheckOCR.putExtra(ResourceStrings.get(""), bcollFun);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(iCheckOCR);

        }
    }

    @JavascriptInterface
    public void requestVibrator(int bUse, long[] pattern, int[] amplitudes, int repeat) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            SendEvent sendEvent = new SendEvent();
            sendEvent.eventName = ResourceStrings.get("");
            sendEvent.bundle.putInt(ResourceStrings.get(""), TapPayConstants.NfcType.requestVib.ordinal());
            sendEvent.bundle.putInt(ResourceStrings.get(""), bUse);
            sendEvent.bundle.putLongArray(ResourceStrings.get(""), pattern);
            sendEvent.bundle.putIntArray(ResourceStrings.get(""), amplitudes);
            sendEvent.bundle.putInt(ResourceStrings.get(""), repeat);
            LocalSend.getInstance().submit(sendEvent);

        } else {
            Intent iVib = new Intent(ResourceStrings.get(""));
            iVib.putExtra(ResourceStrings.get(""), TapPayConstants.NfcType.requestVib.ordinal());
            iVib.putExtra(ResourceStrings.get(""), bUse);
            iVib.putExtra(ResourceStrings.get(""), pattern);
            iVib.putExtra(ResourceStrings.get(""), amplitudes);
            iVib.putExtra(ResourceStrings.get(""), repeat);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(iVib);
        }
    }

    @JavascriptInterface
    public void endVibrator() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            SendEvent sendEvent = new SendEvent();
            sendEvent.eventName = ResourceStrings.get("");
            sendEvent.bundle.putInt(ResourceStrings.get(""), TapPayConstants.NfcType.endVib.ordinal());
            LocalSend.getInstance().submit(sendEvent);
        } else {
            Intent iVib = new Intent(ResourceStrings.get(""));
            iVib.putExtra(ResourceStrings.get(""), TapPayConstants.NfcType.endVib.ordinal());
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(iVib);
        }
    }

    @JavascriptInterface
    public void startNFCTagEMV(String srtMoney, String type, String strDiv, String bcollFun) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            SendEvent sendEvent = new SendEvent();
            sendEvent.eventName = ResourceStrings.get("");
            sendEvent.bundle.putInt(ResourceStrings.get(""), TapPayConstants.NfcType.tagEMV.ordinal());
            sendEvent.bundle.putString(ResourceStrings.get(""), srtMoney);//金額
            sendEvent.bundle.putString(ResourceStrings.get(""), type);//type
            sendEvent.bundle.putString(ResourceStrings.get(""), strDiv);//div
            sendEvent.bundle.putString(ResourceStrings.get(""), bcollFun);
            LocalSend.getInstance().submit(sendEvent);

        } else {
            Intent iNFC = new Intent(ResourceStrings.get(""));
            iNFC.putExtra(ResourceStrings.get(""), TapPayConstants.NfcType.tagEMV.ordinal());
            iNFC.putExtra(ResourceStrings.get(""), srtMoney); //금액
            iNFC.putExtra(ResourceStrings.get(""), type);//type
            iNFC.putExtra(ResourceStrings.get(""), strDiv);//div
            iNFC.putExtra(ResourceStrings.get(""), bcollFun);

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(iNFC);
        }
    }

    @JavascriptInterface
    public void backStartNFCTagEMV(String hmcResponse, String hmcOAuthResponse, String srtMoney, String bcollFun) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            SendEvent sendEvent = new SendEvent();
            sendEvent.eventName = ResourceStrings.get("");
            sendEvent.bundle.putInt(ResourceStrings.get(""), TapPayConstants.NfcType.backTagEMV.ordinal());
            sendEvent.bundle.putString(ResourceStrings.get(""), hmcResponse);
            sendEvent.bundle.putString(ResourceStrings.get(""), hmcOAuthResponse);
            sendEvent.bundle.putString(ResourceStrings.get(""), srtMoney); //요청 금액
            sendEvent.bundle.putString(ResourceStrings.get(""), bcollFun);
            LocalSend.getInstance().submit(sendEvent);

        } else {
            Intent iNFC = new Intent(ResourceStrings.get(""));
            iNFC.putExtra(ResourceStrings.get(""), TapPayConstants.NfcType.backTagEMV.ordinal());
            iNFC.putExtra(ResourceStrings.get(""), hmcResponse);
            iNFC.putExtra(ResourceStrings.get(""), hmcOAuthResponse);
            iNFC.putExtra(ResourceStrings.get(""), srtMoney); //요청 금액
            iNFC.putExtra(ResourceStrings.get(""), bcollFun);

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(iNFC);
        }

    }

}
