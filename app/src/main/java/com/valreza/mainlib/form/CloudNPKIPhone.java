/*
 * Form that follows a cloud phone-number proof transaction taken from the cloud certificate
 * manager. An init event finds the time label and complete button and starts a timer that polls
 * the transaction status every 500 ms. Each poll updates the screen on the UI thread and stops the
 * timer for any status other than InProgress, showing a message dialog on mismatch, timeout or
 * invalidation. Confirming a mismatch resumes the transaction and polls again; any other confirm
 * or cancel cancels the transaction and fires an event. Pressing the complete button commits the
 * transaction and closes the form.
 */
package com.valreza.mainlib.form;

import android.app.Activity;
import android.content.DialogInterface;

import com.valreza.corelib.control.CtlButton;
import com.valreza.corelib.control.CtlLabel;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.security.CertManagerCloud;
import com.valreza.corelib.view.dialog.MessageDialog;
import com.ixlevia.main.FormState;
import com.ixlevia.main.KeyEventCodes;
import com.lanvatix.engine.parser.TBXML;
import com.yettiesoft.cloud.PhoneNumberProofTransaction;

import java.util.Timer;
import java.util.TimerTask;

public class CloudNPKIPhone extends FormManager {
    /**
     * Dialog ids: only DIALOG_MISMATCH changes what the confirm button does, and the others
     * cancel.
     */
    private static final int DIALOG_TIMEOUT = 300001;
    private static final int DIALOG_MISMATCH = 300002;
    private static final int DIALOG_INVALIDATED = 300003;

    // controls
    private static final String LABEL_TIME_ID = "lblCloudTime";
    private static final String BTN_COMPLETE_ID = "btnComplete";

    private CtlLabel timeLabel;
    private CtlButton completeButton;

    // business logics
    private PhoneNumberProofTransaction transaction;
    /**
     * Only one timer runs at a time, because startPolling stops any earlier one before it
     * schedules a new one.
     */
    private Timer timer;

    public CloudNPKIPhone(Activity activity, FormManager parentForm, TBXML tbxml) {
        super(activity, parentForm, tbxml);
    }

    @Override
    public void fireEvent(final String formId, final String componentId, String functionName, String param) {
        super.fireEvent(formId, componentId, functionName, param);

        if(KeyEventCodes.decode("").equals(formId)) {
            if (FormState.decode((Object) "").equals(componentId)) {
                initControls();
            }
        } else if(BTN_COMPLETE_ID.equals(formId)) {
            if ("OnClick".equals(componentId)) {
                // transaction is set only in initControls, so the init event must come first or
                // this throws NullPointerException.
                transaction.commit();
                closeForm();
            }
        }
    }

    private void initControls() {
        CertManagerCloud cloud = CertManagerCloud.getInstance(getActivity());
        transaction = cloud.phoneTransaction;

        timeLabel = (CtlLabel)getControlObject(LABEL_TIME_ID);
        completeButton = (CtlButton)getControlObject(BTN_COMPLETE_ID);

        startPolling();
    }

    private void showDialog(final int id, boolean withCancel, String title, String message) {
        MessageDialog dlg = new MessageDialog(getActivity());
        dlg.setTitle(title);
        dlg.setMessage(message);
        dlg.setPositiveButton(KeyEventCodes.decode(""), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // Only a mismatch can be retried: the transaction resumes and polling restarts
                // with a fresh timer.
                if(id == DIALOG_MISMATCH) {
                    transaction.resume();
                    startPolling();
                } else {
                    transaction.cancel();
                    triggerCancel();
                }
            }
        });

        if(withCancel) {
            dlg.setNegativeButton(FormState.decode((Object) ""), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    transaction.cancel();
                    triggerCancel();
                }
            });
        }

        dlg.show();
    }

    private void updateStatus(PhoneNumberProofTransaction.Status status) {
        switch(status) {
            case AuthCodeDoesNotMatch:
            case InProgress:
                // Remaining time is clamped at zero and split into minutes and seconds, so 125400
                // ms left gives 125 s, formatted as 2 and 5.
                long d = transaction.getTimeout().getTime() - System.currentTimeMillis();
                long ms = Math.max(d, 0);

                ms = ms / 1000;

                String caption = String.format(KeyEventCodes.decode(""), ms / 60, ms % 60);
                timeLabel.setCaption(caption);
                break;

            case Complete:
                completeButton.setEnable("");
                break;
        }
    }

    /**
     * Returns true only for InProgress, which keeps the timer running; Complete and every other
     * status return false, and a dialog appears only for the three cases shown.
     */
    private boolean showStatusDialog(PhoneNumberProofTransaction.Status status, int mismatchCount) {
        switch(status) {
            case AuthCodeDoesNotMatch:
                String message = String.format(FormState.decode((Object) ""), mismatchCount);
                showDialog(DIALOG_MISMATCH, true, KeyEventCodes.decode(""), message);
                return false;

            case InProgress:
                return true;

            case Timeout:
                showDialog(DIALOG_TIMEOUT, false, FormState.decode((Object) ""), KeyEventCodes.decode(""));
                break;

            case AuthCodeInvalidated:
                showDialog(DIALOG_INVALIDATED, false, FormState.decode((Object) ""), KeyEventCodes.decode(""));
                break;
        }

        return false;
    }

    private void startPolling() {
        completeButton.setEnable("");
        // The earlier timer is stopped before the status is read and shown once right away.
        stopTimer2();

        final PhoneNumberProofTransaction.Status status = transaction.getStatus();
        updateStatus(status);

        // Only a mismatch or in-progress status starts polling; any other status is shown once and
        // left alone.
        switch(status) {
            case AuthCodeDoesNotMatch:
            case InProgress:
                timer = new Timer();
                // First poll after 500 ms, then every 500 ms on the timer's own thread.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        final PhoneNumberProofTransaction.Status actualStatus = transaction.getStatus();
                        final int mismatchCount = transaction.getAuthCodeMismatchCount();

                        // With no activity the poll skips the UI work, but the timer keeps
                        // running.
                        final Activity activity = getActivity();
                        if(activity != null) {
                            // Status and count are read on the timer thread; screen updates,
                            // dialogs and stopping the timer happen on the main thread.
                            activity.runOnUiThread(() -> {
                                updateStatus(actualStatus);

                                if(!showStatusDialog(actualStatus, mismatchCount)) {
                                    stopTimer2();
                                }
                            });
                        }
                    }
                }, 500, 500);
                break;
        }
    }

    private void stopTimer2() {
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Sends the cancellation to the form through triggerEvent after the transaction has been
     * cancelled.
     */
    private void triggerCancel() {
        triggerEvent("", FormState.decode((Object) ""), "");
    }
}
