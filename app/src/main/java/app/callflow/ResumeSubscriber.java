package app.callflow;

import android.os.Handler;
import android.os.Looper;

import com.pririra.service.tappay.data.SendEvent;
import com.pririra.service.tappay.view.TapPayActivity;
import com.pririra.service.tappay.view.TapPayStandAloneActivity;

import java.util.concurrent.Flow;

/** Bridge commands (API 33+) while a payment page is resumed, run on the main thread. */
public class ResumeSubscriber implements Flow.Subscriber<SendEvent> {
    private final TapPayActivity activity;
    private final TapPayStandAloneActivity standAlone;
    private final Handler main = new Handler(Looper.getMainLooper());
    private Flow.Subscription subscription;

    public ResumeSubscriber(TapPayActivity activity) {
        this.activity = activity;
        this.standAlone = null;
    }

    public ResumeSubscriber(TapPayStandAloneActivity activity) {
        this.activity = null;
        this.standAlone = activity;
    }

    @Override
    public void onSubscribe(Flow.Subscription subscription) {
        this.subscription = subscription;
        subscription.request(1L);
    }

    @Override
    public void onNext(SendEvent event) {
        main.post(() -> {
            if (activity != null) {
                TapPayActivity.accessDispatchCommand(activity, event.bundle);
            } else {
                TapPayStandAloneActivity.callHandleCommand(standAlone, event.bundle);
            }
        });
        subscription.request(1L);
    }

    @Override
    public void onError(Throwable throwable) {
        if (subscription != null) subscription.cancel();
    }

    @Override
    public void onComplete() {
        if (subscription != null) subscription.cancel();
    }
}
