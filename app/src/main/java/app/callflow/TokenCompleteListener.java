package app.callflow;

import android.os.Handler;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.pririra.launcher.PushTokenThread;
import com.pririra.util.PririRaLog;

/** Hands the FCM token to the preparation handler (message 1000). */
public class TokenCompleteListener implements OnCompleteListener<String> {
    public final PushTokenThread thread;

    public TokenCompleteListener(PushTokenThread thread) {
        this.thread = thread;
    }

    @Override
    public void onComplete(Task<String> task) {
        if (!task.isSuccessful()) {
            PririRaLog.printStackTrace(task.getException());
            return;
        }
        Handler handler = PushTokenThread.getHandler(thread);
        if (handler != null) {
            handler.obtainMessage(1000, task.getResult()).sendToTarget();
        }
    }
}
