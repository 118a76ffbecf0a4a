package com.ixlevia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.valreza.corelib.baseintrf.BaseActivity;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

/** The partner call-service SDK start: the overlay permission gate before the SDK starts. */
@RunWith(RobolectricTestRunner.class)
public class PartnerLauncherTest {

    private BaseActivity activity;

    @Before
    public void setUp() {
        ConfigUtil.initConfig(RuntimeEnvironment.getApplication());
        ConfigUtil.setString("", "0", false);
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Util.setMainActivity(activity);
    }

    @After
    public void tearDown() {
        PririraLauncherManager.getInstance().releaseInstance();
    }

    @Test
    public void withoutOverlayPermissionItIsAskedForAndARefusalStartsNothing() {
        ConfigUtil.setInt("", 1, false); // the overlay service is switched on
        ShadowSettings.setCanDrawOverlays(false);
        PririraLauncherManager launcher = PririraLauncherManager.getInstance();

        launcher.start(activity);

        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(launcher.pririRaOverlayRC, asked.requestCode);
        assertFalse(ConfigUtil.getBoolean("", false));

        launcher.onActivityResult(launcher.pririRaOverlayRC, Activity.RESULT_CANCELED, null);
        assertFalse(ConfigUtil.getBoolean("", false)); // no SDK start, no service agreement
    }

    @Test
    public void switchedOffTheServiceAsksNothing() {
        ConfigUtil.setInt("", 0, false);
        PririraLauncherManager.getInstance().start(activity);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
