package com.pririra.service.visualars.socket;

/** Operations of the viewer socket: WV* for the web viewer, the others for the text viewer, VDP* for the page. */
public enum SocketSendOperationCode {
    WVCONNECT, WVRECONNECT, WVDISCONNECT, WVKEEPALIVE, WVSEND, WVCALLEND, WVHIDE, WVSHOW,
    CONNECT, RECONNECT, DISCONNECT, KEEPALIVE, SEND, CALLEND,
    VDPINVOKE, VDPCLOSE, NONE
}
