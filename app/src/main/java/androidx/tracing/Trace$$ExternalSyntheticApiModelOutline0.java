/*
 * Static helpers that each perform exactly one Android platform call: a constructor, a field write
 * or a view method. Receivers and arguments arrive as parameters and are passed through unchanged.
 * The methods share no state and need no call order.
 */
package androidx.tracing;

import android.app.job.JobInfo;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Binder;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;
import android.webkit.TracingConfig;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.Map;

public final /* synthetic */ class Trace$$ExternalSyntheticApiModelOutline0 {
    /**
     * The map goes straight to the constructor, which builds touch delegate info from it.
     */
    public static AccessibilityNodeInfo.TouchDelegateInfo m(Map map) {
        return new AccessibilityNodeInfo.TouchDelegateInfo(map);
    }

    /**
     * The int is the flags value, forwarded unchanged with the content URI.
     */
    public static JobInfo.TriggerContentUri m(Uri uri, int i) {
        return new JobInfo.TriggerContentUri(uri, i);
    }

    /**
     * The string becomes the new Binder's descriptor.
     */
    public static Binder m(String str) {
        return new Binder(str);
    }

    public static TracingConfig.Builder m() {
        return new TracingConfig.Builder();
    }

    public static void m(EditorInfo editorInfo, String[] strArr) {
        // Assigns the array reference itself to the editor's accepted MIME types; no copy is made
        // here.
        editorInfo.contentMimeTypes = strArr;
    }

    /**
     * The empty body means calling this has no effect.
     */
    public static void doNothing() {
    }

    /**
     * All six arguments are forwarded in order; the two ints are the default style attribute and
     * the default style resource.
     */
    public static void m(RecyclerView recyclerView, Context context, int[] iArr, AttributeSet attributeSet, TypedArray typedArray, int i, int i2) {
        recyclerView.saveAttributeDataForStyleable(context, iArr, attributeSet, typedArray, i, i2);
    }

    /**
     * Same forwarding as the RecyclerView overload, applied to a ViewPager2.
     */
    public static void m(ViewPager2 viewPager2, Context context, int[] iArr, AttributeSet attributeSet, TypedArray typedArray, int i, int i2) {
        viewPager2.saveAttributeDataForStyleable(context, iArr, attributeSet, typedArray, i, i2);
    }
}
