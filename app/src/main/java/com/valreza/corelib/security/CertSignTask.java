/*
 * Signs a batch of requests with the user's certificate on a background thread and posts one
 * result string back. It loads the certificate and the protected key data through CertManager,
 * parses jsonItems as a JSON array and turns each element into a SignRequest. Each element yields
 * two CMS signatures, and these are joined with separators into one string that starts with the
 * certificate's issuer organisation. That string, or an error message, goes to handler as message
 * 85 together with extra, and only after that does message 9002 go to the progress dialog's
 * handler.
 */
package com.valreza.corelib.security;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import com.valreza.corelib.control.dragNdropList.OrderSettingItemList;
import com.valreza.corelib.shared.swipe.SwipeHelper;
import com.valreza.corelib.util.SendMessageProgressDialog;
import com.valreza.corelib.util.message.MsgUtil;
import com.lumensoft.ks.KSCertificate;
import com.lumensoft.ks.KSException;
import com.lumensoft.ks.KSMyData;
import com.lumensoft.ks.KSSign;
import com.signkorea.securedata.ProtectedData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 인증서 서명 작업 백그라운드 처리용 Runnable.
 */
class CertSignTask implements Runnable {

    /**
     * All fields are set once in the constructor and only read by run.
     */
    private final Context context;
    private final SendMessageProgressDialog progressDialog;
    private final String jsonItems;
    private final String certName;
    private final String keyName;
    private final Object extra;
    private final Handler handler;

    CertSignTask(Context context,
                 String certName,
                 String keyName,
                 String jsonItems,
                 Object extra,
                 Handler handler,
                 SendMessageProgressDialog progressDialog) {
        this.context = context;
        this.certName = certName;
        this.keyName = keyName;
        this.jsonItems = jsonItems;
        this.extra = extra;
        this.handler = handler;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        ProtectedData pd;
        KSCertificate oKsUserCert;
        String userData = "";
        String sendMsg;

        // The certificate and key data are loaded once before the loop, so every item in the batch
        // is signed with the same key.
        oKsUserCert = CertManager.getUserCertificate(context, certName);
        pd = CertManager.decryptToProtectedData(context, keyName);

        try {
            // A malformed array, or a JSONException thrown while a SignRequest is built, lands in
            // the outer catch, so any entries already built in userData are dropped.
            JSONArray Items = new JSONArray(jsonItems);
            try {
                JSONObject reqEnc;
                for (int ii = 0; ii < Items.length(); ii++) {
                    reqEnc = (JSONObject) Items.get(ii);
                    SignRequest sRequest = new SignRequest(reqEnc);

                    // encodedData must be URL-safe Base64; its decoded bytes go into the request
                    // info alongside the five flags and the byte forms of userName and
                    // requestData.
                    byte[] base64Decode = Base64.decode(sRequest.encodedData, Base64.URL_SAFE);

                    byte[] sData = KSMyData.UCPIDRequestInfo(
                            sRequest.useSmsAuth,
                            sRequest.useOtp,
                            sRequest.useHp,
                            sRequest.useNice,
                            sRequest.usePin,
                            base64Decode,
                            sRequest.userName.getBytes(),
                            sRequest.requestData.getBytes());
                    // Each item is signed twice with the same certificate and key: first the built
                    // request info, then the raw JSON text of the document object.
                    byte[] encData = KSSign.cmsSignWithSigningTime(oKsUserCert, sData, pd, "".getBytes());
                    byte[] docData = KSSign.cmsSignWithSigningTime(oKsUserCert, sRequest.rawJson.getBytes(), pd, "".getBytes());

                    // NO_WRAP keeps line breaks out of the Base64 text, so each entry stays as
                    // userId, signature one and signature two joined by "^SEPARATOR2^".
                    String temp = sRequest.userId + "^SEPARATOR2^" + new String(Base64.encode(encData, Base64.NO_WRAP | Base64.URL_SAFE)) + "^SEPARATOR2^" + new String(Base64.encode(docData, Base64.NO_WRAP | Base64.URL_SAFE));

                    // Entries are chained in input order, so three items give
                    // e1^SEPARATOR^e2^SEPARATOR^e3; an empty array leaves userData empty.
                    if (ii != 0) {
                        temp = userData + "^SEPARATOR^" + temp;
                    }
                    userData = temp;
                }
                // The key data is cleared only after every item has signed without error.
                pd.clear();
                // With issuer org X and two items, the final value is X^SEPARATOR^e1^SEPARATOR^e2.
                userData = oKsUserCert.getIssuerOrg() + "^SEPARATOR^" + userData;

                // The string returned by decryptString is used as a format pattern, with userData
                // as its only argument.
                sendMsg = String.format(OrderSettingItemList.decryptString(""), userData);
            } catch (KSException ex) {
                // Error code -1001 picks the SwipeHelper message; any other signing error uses the
                // decryptString pattern with no argument.
                if (ex.errorCode == -1001)
                    sendMsg = String.format(SwipeHelper.getSwipeItems(""));
                else
                    sendMsg = String.format(OrderSettingItemList.decryptString(""));
            }
        } catch (JSONException ex) {
            // JSON errors get the same message as signing error -1001.
            sendMsg = String.format(SwipeHelper.getSwipeItems(""));
        }

        // The receiver of message 85 finds the result string at index 0 and the caller's extra at
        // index 1.
        ArrayList<Object> listItem = new ArrayList<>();
        listItem.add(sendMsg);
        listItem.add(extra);

        MsgUtil.sendMessage(handler, 85, listItem);
        MsgUtil.sendMessage(progressDialog.getHandler(), 9002);
    }
}
