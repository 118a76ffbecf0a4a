/*
 * Wraps Handler message posting in null-checked overloads and builds MsgData payloads. Each
 * sendMessage variant obtains a pooled Message carrying what, plus optional arg1 and arg2 and an
 * optional obj, then queues it.
 */
package com.valreza.corelib.util.message;

import android.os.Handler;
import android.os.Message;

public class MsgUtil
{
  public static void sendMessage(Handler handler, int messageType)
  {
    // A null handler makes every overload return without sending, so callers get no error when the
    // receiver is gone.
    if (handler == null) return;
    handler.sendEmptyMessage(messageType);
  }

  public static void sendMessage(Handler handler, int messageType, int arg1, int arg2)
  {
    if (handler == null) return;
    Message msg = handler.obtainMessage(messageType, arg1, arg2);
    handler.sendMessage(msg);
  }

  public static void sendMessage(Handler handler, int messageType, Object object)
  {
    if (handler == null) return;
    Message msg = handler.obtainMessage(messageType, object);
    handler.sendMessage(msg);
  }

  public static void sendMessage(Handler handler, int messageType, int arg1, int arg2, Object object)
  {
    if (handler == null) return;
    Message msg = handler.obtainMessage(messageType, arg1, arg2, object);
    handler.sendMessage(msg);
  }

  /**
   * Fills a fresh MsgData; callers can pass it as the object argument so a receiver gets two
   * strings along with arg1, arg2 and obj.
   */
  public static MsgData makeMessageData(int arg1, int arg2, String strData1, String strData2, Object object)
  {
    MsgData m = new MsgData();
    m.arg1 = arg1;
    m.arg2 = arg2;
    m.strData1 = strData1;
    m.strData2 = strData2;
    m.obj = object;
    return m;
  }
}
