/*
 * Shows a non-cancelable sign-in dialog that runs one fingerprint scan through FingerprintUiHelper
 * and closes itself when the helper reports success or error. The caller must supply the context,
 * the DeviceFingerPrint holder, the crypto object and the stage through the setters before the
 * view is created, because onCreateView and onResume read them. Scanning starts in onResume only
 * in the FINGERPRINT stage and stops in onPause.
 */
package com.zalravia.auth.authenticator;

import android.app.DialogFragment;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalravia.neootp.R;

public class FingerprintAuthenticationDialogFragment extends DialogFragment implements FingerprintUiHelper.Callback {
    /**
     * Only FINGERPRINT starts the sensor; the other stages show the dialog without scanning, and
     * NEW_FINGERPRINT_ENROLLED also reveals the enrolment notice and checkbox.
     */
    public enum Stage {
        FINGERPRINT,
        NEW_FINGERPRINT_ENROLLED,
        PASSWORD
    }

    private Context ctx;
    private Button mCancelButton;
    private CheckBox mUseFingerprintFutureCheckBox;
    private TextView mNewFingerprintEnrolledTextView;

    private Stage mStage = Stage.FINGERPRINT;

    private FingerprintUiHelper mFingerprintUiHelper;

    private InputMethodManager mInputMethodManager;
    private FingerprintManager.CryptoObject mCryptoObject;
    private DeviceFingerPrint deviceFingerPrint;

    /**
     * Must be set before onCreateView, which asks this context for the FingerprintManager; a null
     * here throws there.
     */
    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }
    public void setDeviceFingerPrint(DeviceFingerPrint fdeviceFingerPrint){ deviceFingerPrint = fdeviceFingerPrint; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this instance across configuration changes, so values passed in through the
        // setters survive when the activity is recreated.
        setRetainInstance(true);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().setTitle(getString(R.string.sign_in));
        View v = inflater.inflate(R.layout.auth_fido_dlg, container, false);

        mCancelButton = (Button) v.findViewById(R.id.fingerprint_cancel_button);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mUseFingerprintFutureCheckBox = (CheckBox) v.findViewById(R.id.use_fingerprint_in_future_check);
        mNewFingerprintEnrolledTextView = (TextView) v.findViewById(R.id.new_fingerprint_enrolled_description);

        mFingerprintUiHelper = new FingerprintUiHelper(
                deviceFingerPrint,
                ctx.getSystemService(FingerprintManager.class),
                (ImageView) v.findViewById(R.id.fingerprint_img),
                (TextView) v.findViewById(R.id.status_msg1),
                (TextView) v.findViewById(R.id.status_msg2),
                this);
        updateStage();

        // Back press and outside touches do not close the dialog; only the cancel button or a
        // helper callback dismisses it.
        setCancelable(false);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mStage == Stage.FINGERPRINT) {
            mFingerprintUiHelper.startListening(mCryptoObject);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The helper flags this cancel as self-made, so the resulting cancel error does not
        // dismiss the dialog, and the next onResume can start a fresh scan.
        mFingerprintUiHelper.stopListening();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mInputMethodManager = context.getSystemService(InputMethodManager.class);
    }

    public void setCryptoObject(FingerprintManager.CryptoObject cryptoObject) {
        mCryptoObject = cryptoObject;
    }

    private void updateStage() {
        switch (mStage) {
            case FINGERPRINT:
                mCancelButton.setText(R.string.cancel);
                break;
            case NEW_FINGERPRINT_ENROLLED:
            case PASSWORD:
                mCancelButton.setText(R.string.cancel);
                if (mStage == Stage.NEW_FINGERPRINT_ENROLLED) {
                    mNewFingerprintEnrolledTextView.setVisibility(View.VISIBLE);
                    mUseFingerprintFutureCheckBox.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Call before the view is created; updateStage runs only from onCreateView.
     */
    public void setStage(Stage stage) {
        mStage = stage;
    }

    @Override
    public void onAuthenticated() {
        // Reached SUCCESS_DELAY_MILLIS after a match, so the success text stays visible before the
        // dialog closes.
        dismiss();
    }

    @Override
    public void onError() {
        dismiss();
    }

}
