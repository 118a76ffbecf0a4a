/*
 * Integer message codes. Only 0 and 1 trigger actions in DelayedMessageHandler; 2 is ignored
 * there.
 */
package com.ixlevia.main;

public interface MessageCodes {
    int MSG_START = 0;
    int MSG_FINISH = 1;
    int MSG_IDLE = 2;
}
