/*
 * Runs a repeating java.util.Timer every period milliseconds and moves each tick onto the Handler
 * of the thread that called startTimer, where the listener receives the tick count and the tag. A
 * non-null handler marks the timer as running. stopTimer clears the handler, timer and task so the
 * timer can be started again.
 */
package com.valreza.corelib.util;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class CustomTimer
{
    private Timer timer;
    private Handler handler;
    private OnTimerListener listener;
    private Object tag;
    private int  period;
    private long count;

    private TimerTask timerTask;

    public CustomTimer(int p)
    {
        period = p;
    }

    public void setOnTimerListener(OnTimerListener listener)
    {
        this.listener = listener;
    }
    
    public void setTag(Object tag)
    {
        this.tag = tag;
    }

    public void startTimer()
    {
        // A second start while running is ignored. new Handler() binds to the caller's Looper, so
        // the calling thread must have one.
        if (handler != null)
            return;
        
        handler = new Handler();
        count = 0;
		timerTask = new TimerTask()
		{
			public void run()
			{
				Runnable r = new Runnable()
				{
					public void run()
					{
						// The listener sees the count before it is incremented, so the first tick
						// reports 0; count changes only on the handler thread.
						if (listener != null)
							listener.runTimer(count, tag);
						count++;
					}
				};
				try {
					handler.post(r);
				} catch (Exception e) {
					// If posting throws, the whole timer is stopped.
					stopTimer();
				}
			}
		};

        if (timer == null)
        {
            timer = new Timer();
            try {
                // A delay of 0 fires the first tick at once, then again every period milliseconds.
                timer.schedule(timerTask, 0, period);
            } catch (Exception e) {
                stopTimer();
            }
        }
    }

    public long getCount()
    {
        return count;
    }
    
    public boolean isRunTimer()
    {
        return handler != null;
    }

    public void stopTimer()
    {
		// 강제 종료 처리
        if (timer != null)
            timer.cancel();
        timer = null;

        if (timerTask != null)
            timerTask.cancel();
        timerTask = null;

        handler = null;
    }

    public static String decryptString(Object encrypted)
    {
        // XOR 암호화된 문자열
        String encryptedString = (String) encrypted;
        
        // XOR 복호화
        char[] decryptedChars = new char[encryptedString.length()];
        // Characters are taken in pairs from the end. The last character, and every second one
        // before it, are XORed with 0x76; the ones in between are XORed with 0x20. For a
        // 3-character string, indices 2 and 0 take 0x76 and index 1 takes 0x20.
        for (int i = encryptedString.length() - 1; i >= 0; i -= 2)
        {
            // 이전 XOR 연산 취소 (두 번 적용하면 원래 값으로 복원 - XOR의 특성)
            decryptedChars[i] = (char) (encryptedString.charAt(i) ^ 0x76);
            if ((i - 1) < 0)
                break;
            decryptedChars[i - 1] = (char) (encryptedString.charAt(i - 1) ^ 0x20);
        }
        // 복호화된 문자열 얻기
        String decryptedString = new String(decryptedChars);
        return decryptedString;
    }

	public interface OnTimerListener
	{
		public void runTimer(long count, Object tag);
	}

	public static String decodeString(Object s) {
		return (String) s;
	}
}
