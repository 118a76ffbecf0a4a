/*
 * Mutable holder for a form's session key, user id, manager reference, id and message, plus a
 * string decoder. The constructor turns a null userId or message into an empty string, and clear()
 * nulls the session key, user id and manager.
 */
package com.ixlevia.main;

import com.lanvatix.engine.baseintrf.IFormManager;

public class FormState {
  public int index;
  public int state;
  public String sessionKey;
  public String userId;
  public int code;
  public boolean flag;
  public String message = "";

  public IFormManager formManager;
  public int formId;
  public static final String KEY_LOGIN_RESULT = "LOGIN_RESULT";
  public static final String KEY_LOGIN_RETURN_FLAG = "LOGIN_RETURN_FLAG";
  public static final String KEY_SCREEN_INFO = "SCREEN_INFO";

  public FormState(
      String sessionKey, String userId, IFormManager formManager, int formId, String message) {

    this.sessionKey = sessionKey;
    this.userId = (userId == null) ? "" : userId;
    this.formManager = formManager;
    this.formId = formId;
    this.index = 0;

    this.message = message;
    if (this.message == null) this.message = "";
  }

  public void clear() {
    this.sessionKey = null;
    this.userId = null;
    this.formManager = null;
  }

  public static String decode(Object object) {
    char[] ca = ((String)object).toCharArray();
    // Walks backward from the last char, XORing with 108 and 87 in turn: for length 3, index 2
    // uses 108, index 1 uses 87 and index 0 uses 108. Because XOR undoes itself, decoding the
    // output again restores the input.
    for (int i = ca.length - 1; i >= 0; --i) {
      ca[i] = (char) (ca[i--] ^ 108);
      if (i < 0) {
        break;
      }
      ca[i] = (char) (ca[i] ^ 87);
    }
    return new String(ca);
  }
}
