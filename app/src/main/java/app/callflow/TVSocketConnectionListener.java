package app.callflow;

import com.pririra.service.visualars.socket.MultiSocketConnection;
import com.pririra.service.visualars.textview.TVServiceData;
import com.pririra.service.visualars.textview.TVSocketInterface;

/** Socket events of the text viewer (twin of WVSocketMultiListener). */
public class TVSocketConnectionListener implements MultiSocketConnection.OnSocketMultiListener {
    public final TVSocketInterface socketInterface;

    public TVSocketConnectionListener(TVSocketInterface socketInterface) {
        this.socketInterface = socketInterface;
    }

    @Override
    public void socketDisconnect() {
        TVSocketInterface.getListener(socketInterface).onFinishService();
    }

    @Override
    public void socketDisconnectTelephony() {
        TVSocketInterface.releaseFor(socketInterface);
    }

    @Override
    public void socketSendMsg(int operationCode, String message, Object serviceData) {
        TVServiceData data = serviceData != null ? (TVServiceData) serviceData : null;
        TVSocketInterface.dispatchEventFor(socketInterface, operationCode, message, new TVServiceData[]{data});
    }
}
