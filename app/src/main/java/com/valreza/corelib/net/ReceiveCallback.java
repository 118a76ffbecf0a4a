/*
 * Callback that receives either data or an error, each tagged with an index.
 */
package com.valreza.corelib.net;

public interface ReceiveCallback {
    public void onReceivedData(int index, String data);
    public void onReceivedError(int index, String tranCode, int errCode, String errTitle, String errMsg);
}
