/*
 * Watches a stream of send events for an activity and finishes that activity when an event with
 * the decoded name arrives. It pulls one item at a time: onSubscribe asks for the first item, and
 * onNext asks for the next one only when it does not finish.
 */
package app.callflow;

import com.pririra.service.tappay.data.SendEvent;
import com.pririra.service.tappay.view.TapPayStandAloneActivity;

import java.util.concurrent.Flow;

public class CommandSubscriber implements Flow.Subscriber {
    public final TapPayStandAloneActivity activity;
    private Flow.Subscription subscription;

    public CommandSubscriber(TapPayStandAloneActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onSubscribe(Flow.Subscription subscription) {
        this.subscription = subscription;
        this.subscription.request(1L);
    }


    // Finishes the activity on the matching event, otherwise asks for the next one.
    @Override
    public void onNext(Object data) {
        // Items must be SendEvent objects, or this cast fails.
        SendEvent event = (SendEvent) data;
        if (event.eventName.equals(LayoutInfo.decode(""))) {
            // Cancel before finishing so no more items reach an activity that is closing.
            this.subscription.cancel();
            this.activity.finish();
            return;
        }
        this.subscription.request(1L);
    }


    @Override
    public void onError(Throwable throwable) {
        this.subscription.cancel();
    }


    @Override
    public void onComplete() {
    }
}
