package com.zaldedor.selphi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import android.os.Looper;

import app.widget.state.ExtractionState;

import com.zaldedor.fphiwidgetcore.FPhiWidgetGraph;
import com.zaldedor.fphiwidgetcore.WidgetConfiguration;
import com.zaldedor.fphiwidgetcore.WidgetExceptionType;
import com.zaldedor.fphiwidgetcore.WidgetLivenessMode;
import com.zaldedor.fphiwidgetcore.WidgetResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Face-capture widget started the way SelphiShooting starts it: configuration checks and the result. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private static Intent intent(WidgetConfiguration configuration) {
        return new Intent(RuntimeEnvironment.getApplication(), Widget.class)
                .putExtra("configuration", (Parcelable) configuration);
    }

    @Test
    public void missingResourcesEndWithCancelledResult() {
        WidgetConfiguration configuration = new WidgetConfiguration();
        configuration.setResourcesPath("");
        configuration.setLivenessMode(WidgetLivenessMode.LIVENESS_PASSIVE);
        Activity activity = Robolectric.buildActivity(Widget.class, intent(configuration)).create().get();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        WidgetResult result = shadowOf(activity).getResultIntent().getParcelableExtra("result");
        assertEquals(WidgetExceptionType.HardwareError, result.getException().getExceptionType());
    }

    @Test
    public void stateGraphMovesOnMessages() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        String[] current = new String[1];
        Object[] state = new Object[1];
        FPhiWidgetGraph graph = new FPhiWidgetGraph(activity, new Widget().getGraphResourceId(activity),
                (s, name) -> { current[0] = name; state[0] = s; });
        graph.start("UCNothing");
        assertEquals("UCNothing", current[0]);
        graph.postMessage("SetMode//1,0,0,0");
        graph.postMessage("Bogus");
        graph.postMessage("Start");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("UCExtracting", current[0]);
        assertTrue(state[0] instanceof ExtractionState);
        assertTrue(graph.hasTransition("Timeout//late", false));
        graph.postMessage("AuthenticationFinished");
        graph.postMessage("Continue");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("UCShowResults", current[0]);
    }

    @Test
    public void setParamTakesOnlyTrueOrFalse() {
        WidgetConfiguration configuration = new WidgetConfiguration();
        configuration.setParam("UseSDKCustomization", "yes");
        try {
            Robolectric.buildActivity(Widget.class, intent(configuration)).create();
            fail("SetParam value yes");
        } catch (AssertionError expected) {
            assertTrue(expected.getMessage().contains("UseSDKCustomization"));
        }
    }
}
