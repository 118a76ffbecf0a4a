/*
 * Sign-in dialog that owns a FingerprintAuthHelper created in onCreateView. Scanning runs from
 * onResume to onPause. The helper reports outcomes through onErrorCode, and the cancel button
 * reports through onCancelButtonClicked. Each outcome is passed to the FidoLoginEventListener as a
 * three-entry map, and then the dialog cancels scanning and dismisses.
 */
package com.ixlevia.runtime;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.valreza.corelib.R;
import com.valreza.corelib.control.grid.GridCell;
import com.valreza.corelib.lcgrid.StringDecoder;
import com.valreza.corelib.security.Fido.FidoEnum;
import com.valreza.corelib.security.FidoAuthManager;
import com.valreza.corelib.util.Util;

import java.util.HashMap;

public class FingerprintDialogFragment extends DialogFragment implements FingerprintResultCallback {

    private Button cancelButton;
    private FingerprintManagerCompat.CryptoObject cryptoObject;
    private FingerprintAuthHelper authHelper;
    /**
     * While null, results are built but not delivered.
     */
    private FidoAuthManager.FidoLoginEventListener listener = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so cryptoObject, listener and
        // authHelper survive rotation.
        setRetainInstance(true);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(getString(R.string.sign_in));
        View view = inflater.inflate(R.layout.auth_fido_dlg, container, false);
        cancelButton = view.findViewById(R.id.fingerprint_cancel_button);
        cancelButton.setOnClickListener(new CancelClickListener(this));
        FingerprintAuthHelper helper = new FingerprintAuthHelper(
                Util.getMainActivity().getBaseContext(),
                view.findViewById(R.id.fingerprint_img),
                view.findViewById(R.id.status_msg1),
                view.findViewById(R.id.status_msg2),
                this);
        authHelper = helper;
        // Dismisses at once when there is no hardware or no enrolled fingerprint; this path sends
        // no result to the listener.
        if (!authHelper.isAvailable()) {
            dismissWithCancel();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (authHelper != null) {
            // authHelper is null until a view exists. Each resume restarts scanning with the
            // stored cryptoObject, which may be null.
            authHelper.authenticate(cryptoObject);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (authHelper != null) {
            // Releases the sensor on pause; the helper's cancelled flag keeps the resulting error
            // from being reported.
            authHelper.cancelAuthentication();
        }
    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
    }

    /**
     * Takes effect only if called before the next onResume.
     */
    public void setCryptoObject(FingerprintManagerCompat.CryptoObject object) {
        this.cryptoObject = object;
    }

    private void dismissWithCancel() {
        if (authHelper != null) {
            authHelper.cancelAuthentication();
        }
        dismiss();
    }

    public void setListener(Object listener) {
        // Null is accepted; any other object that is not a FidoLoginEventListener throws
        // ClassCastException.
        this.listener = (FidoAuthManager.FidoLoginEventListener) listener;
    }

    @Override
    public void onCancelled() {
        notifyResult("");
        dismissWithCancel();
    }

    @Override
    public void onErrorCode(int errorCode) {
        // The code is sent as its decimal string, e.g. 328207 becomes "328207".
        notifyResult(String.valueOf(errorCode));
        dismissWithCancel();
    }

    public void onCancelButtonClicked() {
        notifyResult(GridCell.decodeString(""));
        dismissWithCancel();
    }


    public void notifyResult(String errorMsg) {
        HashMap<String, Object> result = new HashMap<String, Object>();
        // The map holds the process kind, the device kind and the message. Two keys come from
        // decoders and one is a literal, so keys that compare equal would let a later put replace
        // an earlier value.
        result.put(StringDecoder.unscramble(""), FidoEnum.FidoProcess.FidoProcessLocalAuth);
        result.put("", FidoEnum.FidoDevice.FidoDeviceFingerPrint);
        result.put(GridCell.decodeString(""), errorMsg);
        if (listener != null) {
            listener.processFidoLoginResult(result);
        }

    }

}
