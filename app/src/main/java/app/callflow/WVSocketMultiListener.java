/*
 * Forwards multi-socket events to the web-view socket interface. A plain disconnect finishes the
 * service through the interface's listener, and a telephony disconnect stops the connection. Each
 * message is passed on with its data wrapped in a one-element array.
 */
package app.callflow;

import com.pririra.service.visualars.socket.MultiSocketConnection;
import com.pririra.service.visualars.webview.WVServiceData;
import com.pririra.service.visualars.webview.WVSocketInterface;

public class WVSocketMultiListener implements MultiSocketConnection.OnSocketMultiListener {

    public final WVSocketInterface socketInterface;

    public WVSocketMultiListener(WVSocketInterface socketInterface) {
        this.socketInterface = socketInterface;
    }

    @Override
    public void socketDisconnect() {
        WVSocketInterface.getListener(socketInterface).onFinishService();
    }

    @Override
    public void socketDisconnectTelephony() {
        WVSocketInterface.stopConnectionFor(socketInterface);
    }

    @Override
    public void socketSendMsg(int operationCode, String callerNumber, Object serviceData) {
        WVServiceData data = null;
        // A null serviceData still yields a one-element array holding null, while a non-null value
        // that is not a WVServiceData throws ClassCastException.
        if (serviceData != null) {
            data = (WVServiceData) serviceData;
        }
        WVSocketInterface.dispatchResultFor(socketInterface, operationCode, callerNumber, new WVServiceData[]{data});
    }
}
