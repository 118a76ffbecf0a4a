/*
 * Holds two ints, two strings and an object as one message payload, and offers a static decoder
 * that XORs each character of a string with one of two fixed keys.
 */
package com.valreza.corelib.util.message;

public class MsgData
{
  public int arg1;
  public int arg2;
  public String strData1;
  public String strData2;
  public Object obj;

  /**
   * Only the reference fields are reset; arg1 and arg2 keep their old values.
   */
  public void clearData()
  {
    this.strData1 = null;
    this.strData2 = null;
    this.obj = null;
  }

  /**
   * Walks backward in pairs from the last index: for length 3, indexes 2 and 0 are XORed with 0x6D
   * and index 1 with 0x60; a non-String argument throws ClassCastException.
   */
  public static String decodeString(Object object) {
    String encoded = (String) object;
    char[] decoded = new char[encoded.length()];
    for (int i = encoded.length() - 1; i >= 0; --i) {
      decoded[i] = ((char)(encoded.charAt(i) ^ 0x6D));
      if (--i >= 0) {
        decoded[i] = ((char)(encoded.charAt(i) ^ 0x60));
      }
    }
    return new String(decoded);
  }
}
