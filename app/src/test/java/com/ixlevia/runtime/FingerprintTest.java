package com.ixlevia.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.valreza.corelib.baseintrf.BaseActivity;
import com.valreza.corelib.security.FidoAuthManager;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The FIDO login's fingerprint step: the dialog FidoAuthManager.fingerprintAuth shows. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintTest {

    private BaseActivity activity;
    private ShadowFingerprintManager fingerprints;
    private final List<HashMap<String, Object>> results = new ArrayList<>();

    @Before
    public void setUp() {
        // the theme chosen in the app's settings (neither the device's nor the time-of-day theme)
        ConfigUtil.initConfig(RuntimeEnvironment.getApplication());
        ConfigUtil.setString("", "0", false);
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Util.setMainActivity(activity);
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        fingerprints = Shadow.extract(activity.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
    }

    private FingerprintDialogFragment showDialog() {
        // as FidoAuthManager.fingerprintAuth shows it
        FingerprintDialogFragment dialog = new FingerprintDialogFragment();
        dialog.setListener(new FidoAuthManager.FidoLoginEventListener() {
            @Override
            public void processFidoLoginResult(HashMap<String, Object> resultData) {
                results.add(resultData);
            }

            @Override
            public void processShowFidoProgress() {
            }
        });
        dialog.setCancelable(false);
        dialog.show(activity.getFragmentManager(), "");
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void recognizedFingerReportsALocalAuthWithoutError() {
        fingerprints.setDefaultFingerprints(1);
        FingerprintDialogFragment dialog = showDialog();
        assertTrue(dialog.isAdded());

        fingerprints.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));

        assertEquals(1, results.size());
        assertTrue(results.get(0).containsValue(""));
        assertTrue(!dialog.isAdded());
    }

    @Test
    public void lockoutErrorsMapToTheFidoLockoutCode() {
        fingerprints.setDefaultFingerprints(1);
        List<Integer> codes = new ArrayList<>();
        FingerprintResultCallback callback = new FingerprintResultCallback() {
            @Override
            public void onCancelled() {
            }

            @Override
            public void onErrorCode(int errorCode) {
                codes.add(errorCode);
            }
        };
        ImageView icon = new ImageView(activity);
        activity.setContentView(icon);
        FingerprintAuthHelper helper = new FingerprintAuthHelper(activity, icon,
                new TextView(activity), new TextView(activity), callback);
        helper.onAuthenticationError(7, "locked");
        helper.onAuthenticationError(9, "locked for good");
        helper.onAuthenticationError(5, "canceled");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));

        assertEquals(List.of(328207, 328207, 328199), codes);
    }
}
