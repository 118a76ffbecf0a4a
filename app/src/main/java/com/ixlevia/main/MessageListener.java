/*
 * Receives pushed command messages and raw byte data, each tagged with a service code.
 */
package com.ixlevia.main;

public interface MessageListener {
    void onPush(int serviceCode, int controlId, String cmd, String msg);
    void onData(int serviceCode, byte[] data, int size);
}
