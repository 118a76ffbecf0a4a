package com.pririra.service.visualars.socket;

/** State of the viewer socket client. */
public enum SocketClientStatus {
    READY, CONNECTED, RECONNECT, PREDISCONNECT, DISCONNECTED, CONNECTIONERROR
}
