/*
 * Builds a table from SocketSendOperationCode ordinals to the numbers 1 through 14, used as case
 * labels when switching over that enum. The array is sized to the enum when the class initializes,
 * so every slot starts at 0. Only the fourteen constants listed get a non-zero value. Each
 * assignment sits in its own try, so a constant missing from the enum at run time raises
 * NoSuchFieldError, leaves that slot at 0 and does not stop the others.
 */
package app.callflow;

import com.pririra.service.visualars.socket.SocketSendOperationCode;

// maps each SocketSendOperationCode to its case number in switch statements
public class SocketSendOperationCodeMap {
	/**
	 * The index is ordinal(); e.g. if WVSEND had ordinal 4, slot 4 would hold 5. A value of 0
	 * means the constant has no case.
	 */
	public static final int[] $SwitchMap$com$pririra$service$visualars$socket$SocketSendOperationCode = new int[SocketSendOperationCode.values().length];

	static {
		try {
			// Constants with the WV prefix get 1 to 8, and the plain ones get 9 to 14.
			$SwitchMap$com$pririra$service$visualars$socket$SocketSendOperationCode[SocketSendOperationCode.WVCONNECT.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$pririra$service$visualars$socket$SocketSendOperationCode[SocketSendOperationCode.WVRECONNECT.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$pririra$service$visualars$socket$SocketSendOperationCode[SocketSendOperationCode.WVDISCONNECT.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$pririra$service$visualars$socket$SocketSendOperationCode[SocketSendOperationCode.WVKEEPALIVE.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$pririra$service$visualars$socket$SocketSendOperationCode[SocketSendOperationCode.WVSEND.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$pririra$service$visualars$socket$SocketSendOperationCode[SocketSendOperationCode.WVCALLEND.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$pririra$service$visualars$socket$SocketSendOperationCode[SocketSendOperationCode.WVHIDE.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$pririra$service$visualars$socket$SocketSendOperationCode[SocketSendOperationCode.WVSHOW.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$pririra$service$visualars$socket$SocketSendOperationCode[SocketSendOperationCode.CONNECT.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$pririra$service$visualars$socket$SocketSendOperationCode[SocketSendOperationCode.RECONNECT.ordinal()] = 10;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$pririra$service$visualars$socket$SocketSendOperationCode[SocketSendOperationCode.DISCONNECT.ordinal()] = 11;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$pririra$service$visualars$socket$SocketSendOperationCode[SocketSendOperationCode.KEEPALIVE.ordinal()] = 12;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$pririra$service$visualars$socket$SocketSendOperationCode[SocketSendOperationCode.SEND.ordinal()] = 13;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$pririra$service$visualars$socket$SocketSendOperationCode[SocketSendOperationCode.CALLEND.ordinal()] = 14;
		} catch (NoSuchFieldError e) {}
	}
}
