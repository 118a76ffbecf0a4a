/*
 * Subscribes a TapPayActivity to a Flow publisher of SendEvent, pulling events one at a time. When
 * an event with one particular name arrives, it cancels the subscription and finishes the
 * activity.
 */
package app.callflow;

import com.pririra.service.tappay.data.SendEvent;
import com.pririra.service.tappay.view.TapPayActivity;
import com.pririra.util.PririRaLog;

import java.util.concurrent.Flow;

public class TapPayEventSubscriber implements Flow.Subscriber<SendEvent> {
    public final TapPayActivity activity;
    private Flow.Subscription subscription;

    public TapPayEventSubscriber(TapPayActivity activity) {
        this.activity = activity;
    }

    public void onSubscribe(Flow.Subscription subscription) {
        PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));
        this.subscription = subscription;
        // Demand stays at one item. onNext requests the next event only when it does not finish,
        // so nothing more is delivered after the matching event.
        subscription.request(1L);
    }

    public void onNext(SendEvent event) {
        if (event.eventName.equals(ResourceStrings.get(""))) {
            PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get("") + event.eventName);
            this.subscription.cancel();
            this.activity.finish();
        } else {
            this.subscription.request(1L);
        }

    }

    /**
     * Cancels the subscription stored in onSubscribe. onComplete, by contrast, does nothing.
     */
    public void onError(Throwable e) {
        this.subscription.cancel();
    }

    public void onComplete() {
    }
}
