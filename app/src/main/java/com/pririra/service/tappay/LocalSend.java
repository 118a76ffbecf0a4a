/*
 * Wraps one lazily created SubmissionPublisher that broadcasts SendEvent objects to Flow
 * subscribers. setSubscriber must run before submit, because events submitted while no publisher
 * exists are dropped. close discards the publisher, so the next setSubscriber starts a new one.
 */
package com.pririra.service.tappay;

import com.pririra.service.tappay.data.SendEvent;
import com.pririra.util.PririRaLog;

import java.util.concurrent.Flow;
import java.util.concurrent.SubmissionPublisher;

import app.callflow.LocalSendHolder;

public class LocalSend {

    public void close() {
        if (publisher == null) {
            return;
        }
        publisher.close();
        publisher = null;
    }

    public static LocalSend getInstance() {
        return LocalSendHolder.getInstance();
    }

    private SubmissionPublisher<SendEvent> publisher = null;

    public void setSubscriber(Flow.Subscriber<? super SendEvent> s) {
        if (null == publisher) {
            publisher = new SubmissionPublisher<>();
        }
        publisher.subscribe(s);
    }

    public void submit(SendEvent e) {
        try {
            if (publisher == null) {
                return;
            }
            // SubmissionPublisher.submit blocks while a subscriber's buffer is full; any exception
            // here is logged and not passed to the caller.
            publisher.submit(e);
        } catch (Exception exp) {
            PririRaLog.printStackTrace(exp);
        }
    }
}
