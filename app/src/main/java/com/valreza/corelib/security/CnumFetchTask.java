/*
 * Gets a value from getCnum over a network connection in the background while a cancelable spinner
 * is shown, then posts that value to the handler as message 9100. onPreExecute builds the dialog
 * on the UI thread, doInBackground makes the network calls, and onPostExecute dismisses the dialog
 * and sends the result.
 */
package com.valreza.corelib.security;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.valreza.corelib.util.NinePatchFactory;
import com.valreza.corelib.util.message.MsgUtil;
import com.lumensoft.ks.KSException;
import com.lumensoft.ks.KSHsaNet;

class CnumFetchTask extends AsyncTask {
    private ProgressDialog progressDialog = null;
    final Handler handler;
    final String host;
    final Context context;

    CnumFetchTask(Context context, String host, Handler handler) {
        this.context = context;
        this.host = host;
        this.handler = handler;
    }

    protected Object doInBackground(Object... params) {
        KSHsaNet ksHsaNet = new KSHsaNet(host, "", 9500, "", 9500, context);
        Object obj = null;
        {
            try {
                obj = ksHsaNet.getCnum();
                // Runs CertManager's import step on the same connection with the handler. If
                // getCnum throws, this step is skipped and null is posted.
                CertManager.getCertImportCertificate(ksHsaNet, handler);
            } catch (KSException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    protected void onPostExecute(Object result) {
        if (progressDialog != null)
            progressDialog.dismiss();
        MsgUtil.sendMessage(handler, 9100, result);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(NinePatchFactory.decodeXorString(""));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }
}
