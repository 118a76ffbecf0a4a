/*
 * Draws app content behind the system bars on API 35 and above, and puts it back inside the bars
 * with margins. The wrapped setContentView places the screen inside a new FrameLayout whose first
 * child is a coloured view standing in for the status bar. An insets listener then sizes that view
 * and sets the screen's margins from the system-bar and keyboard insets, and it publishes the
 * latest insets to Util.g_insets. Theme-based methods colour the navigation bar, the root backdrop
 * and the bar icons. The mainActivity, introView, byPassContentView and topMarginApply flags are
 * read during setContentView or during inset dispatch, so they must be set before the call they
 * should affect.
 */
package com.valreza.corelib.baseintrf;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.valreza.corelib.control.image.GifDecoder;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.Util;
import com.lanririo.dc;

public class EdgeToEdgeActivity extends Activity {
    /**
     * Opaque ARGB colours. STATUSBAR_COLOR is the status-bar backdrop for non-main screens; the
     * light and dark values are used for the navigation bar and the root backdrop.
     */
    public static final int STATUSBAR_COLOR = 0xff636363;
    public static final int NAVIGATIONBAR_LIGHT_COLOR = 0xffededf0;
    public static final int NAVIGATIONBAR_DARK_COLOR = 0xff000000;

    public static final int TRANSPARENT_COLOR = 0x0;
    /**
     * Values of the system navigation-mode setting. Only NAVIGATION_MODE_GESTURAL is compared
     * against, in isGestureNavigationEnabled.
     */
    public static final int NAVIGATION_MODE_THREE_BUTTON = 0;
    public static final int NAVIGATION_MODE_TWO_BUTTON = 1;
    public static final int NAVIGATION_MODE_GESTURAL = 2;


    /**
     * Both exist only after the wrapped setContentView on API 35+. Before that, or when bypassed
     * or below API 35, they stay null.
     */
    private View statusBarView;
    private FrameLayout rootLayout;

    private boolean mainActivity = false;
    private boolean byPassContentView = false;
    /**
     * When true, the insets listener pushes the content down by the top inset, sizes
     * statusBarView, and always applies the bottom system-bar margin.
     */
    private boolean topMarginApply;
    private boolean introView = false;
    /**
     * Captured once in onCreate from the window's soft-input mode. Later changes to that mode are
     * not seen.
     */
    private boolean adjustResize = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dc.ʏ̏ƌǌ(this);
        super.onCreate(savedInstanceState);

        // edgeToEdge 대응
        if(Build.VERSION.SDK_INT > 23) {
            // Passes false only on API 35+. There the app draws behind the bars and this class
            // supplies the padding itself; on lower levels the system keeps fitting the window.
            WindowCompat.setDecorFitsSystemWindows(getWindow(), Build.VERSION.SDK_INT < 35);
            // Masks out the adjust bits. For example, stateHidden|adjustResize = 0x02|0x10 = 0x12,
            // and 0x12 & 0x10 = 0x10, so the flag becomes true.
            if ((getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE) == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE) {
                this.adjustResize = true;
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        if(Build.VERSION.SDK_INT >= 35) { // android API 35 대응
            if(!byPassContentView) {
                // Inflated with no parent and then routed through setContentView(View) so it gets
                // wrapped. The XML root's own layout params are dropped and replaced by
                // MATCH_PARENT in addView.
                View returnValue = getLayoutInflater().inflate(layoutResID, null, false);
                this.setContentView(returnValue);
            } else {
                super.setContentView(layoutResID);
            }
        } else {
            super.setContentView(layoutResID);
        }
    }

    @Override
    public void setContentView(View view) {
        if(Build.VERSION.SDK_INT >= 35) { // android API 35 대응
            if(!byPassContentView) {
                // statusBar및 navigationBar의 색상 정보를 가지고 있는 주인공
                rootLayout = new FrameLayout(this);
                statusBarView = new View(this);
                // Starts at height 0. The insets listener later sets it to the real top inset.
                rootLayout.addView(statusBarView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                // Added after statusBarView, so in the FrameLayout it is drawn on top of it. Only
                // the top margin set by the insets listener reveals the coloured view.
                rootLayout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Calls Activity.setContentView, so subclass overrides of setContentView(View) are
                // not re-entered with rootLayout.
                super.setContentView(rootLayout);
                // Must come after rootLayout is created, because setSystemNavigationBarIconColor()
                // sets the rootLayout background without a null check.
                setSystemNavigationBarIconColor();
                setStatusBarViewBackgroundColor(false);
                setOnApplyWindowInsets(view);
            } else {
                super.setContentView(view);
            }
            // Reset after every setContentView on API 35+. setIntroView must therefore be called
            // again before each setContentView that should use intro colours.
            introView = false;
        } else {
            super.setContentView(view);
        }
    }
    // view container화면(FormPopup, FrameContainer 등)을 rendering 시킨 후에 호출하도록 해야 함.
    public void setOnApplyWindowInsets(View contentView) {
        // Forced back to true each time this is called. A setTopMarginApply(false) made before
        // this call is lost; it must come after. The listener reads the field at every inset
        // dispatch, so a later change takes effect on the next dispatch.
        topMarginApply = true;
        // 화면 네비게이션바, statusBar 높이 등 만큼 마진을 적용한다.
        ViewCompat.setOnApplyWindowInsetsListener(contentView, (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            // The cast needs the content view's parent to supply MarginLayoutParams, which
            // rootLayout, a FrameLayout, does.
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
            if(topMarginApply) {
                mlp.topMargin = insets.top;
                // statusBarView must be non-null here. That holds when this listener was installed
                // by the wrapped setContentView.
                ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
                params.height = insets.top;
            }
            mlp.leftMargin = insets.left;
            Insets imeInsets = windowInsets.getInsets(WindowInsetsCompat.Type.ime());
            // The keyboard inset takes priority over the navigation-bar inset. For example, with
            // adjustResize set, a keyboard inset of 900 px and a navigation-bar inset of 126 px
            // give bottomMargin 900. When the keyboard closes, the keyboard inset is 0 and
            // bottomMargin returns to 126.
            if(adjustResize && imeInsets.bottom > 0) {
                mlp.bottomMargin = imeInsets.bottom;
            } else {
                // With topMarginApply false and gesture navigation on, bottomMargin is left as it
                // was, so the content can extend under the gesture bar.
                if(topMarginApply || !isGestureNavigationEnabled(EdgeToEdgeActivity.this)) {
                    mlp.bottomMargin = insets.bottom;
                }
            }
            mlp.rightMargin = insets.right;
            contentView.setLayoutParams(mlp);
            // Stores a new Insets holding the latest system-bar values, for code that reads
            // Util.g_insets.
            Util.g_insets = Insets.of(insets.left, insets.top, insets.right, insets.bottom);
            // Consumed, so child views of contentView receive no insets of their own.
            return WindowInsetsCompat.CONSUMED;
        });
    }

    // light, dark mode에 따라 statusBar 색상 자동 변경
    public void setStatusBarViewBackgroundColor(boolean isTransparent) {
        // Transparent wins over everything. Otherwise a main screen gets the colour Util.makeColor
        // builds from the string "16", and any other screen gets STATUSBAR_COLOR.
        if(isTransparent) {
            setStatusBarViewBackgroundColor(TRANSPARENT_COLOR);
        } else {
            if(mainActivity) {
                setStatusBarViewBackgroundColor(Util.makeColor(String.valueOf(0x10)));
            } else {
                setStatusBarViewBackgroundColor(STATUSBAR_COLOR);
            }
        }
    }

    // statusBar 색상변경 시 호출
    public void setStatusBarViewBackgroundColor(int color) {
        // Does nothing before the wrapped setContentView has created statusBarView.
        if(statusBarView != null) statusBarView.setBackgroundColor(color);
    }

    // top margin 적용여부 결정
    public void setTopMarginApply(boolean isTopMarginApply) {
        // Plain field writes: these setters take effect only when setContentView, the colour
        // methods or the next inset dispatch read them.
        topMarginApply = isTopMarginApply;
    }

    // Main Activity 여부 설정
    public void setMainActivity(boolean isMainActivity) {
        mainActivity = isMainActivity;
    }

    // intro 화면 여부 설정 (intro 화면은 light mode 색상 적용)
    public void setIntroView(boolean isIntroView) {
        introView = isIntroView;
    }

    // edgeToEdge는 활성화하되, 화면등의 자식이 이미 제공하는 edgetoedge를 활성화할 경우 호출 (ViewPager 기타 등등)
    public void setByPassContentView(boolean isByPassContentView) {
        byPassContentView = isByPassContentView;
    }

    // light, dark mode에 따라 systemNavigationBar의 색상을 변경한다.
    public void setSystemNavigationBarIconColor() {
        boolean isLightMode = true;
        // An intro screen always counts as light, whatever the current theme is.
        if (ConfigUtil.getCurrentTheme().equals("light") || introView) {
            isLightMode = true;
        } else {
            isLightMode = false;
        }
        if(isLightMode) {
            setSystemNavigationBarIconColor(getWindow(), true, mainActivity);
            // Below API 35, intro screens get a transparent navigation bar. All other light cases
            // get NAVIGATIONBAR_LIGHT_COLOR.
            if(introView && Build.VERSION.SDK_INT < 35) {
                getWindow().setNavigationBarColor(EdgeToEdgeActivity.TRANSPARENT_COLOR);
            } else {
                getWindow().setNavigationBarColor(EdgeToEdgeActivity.NAVIGATIONBAR_LIGHT_COLOR);
            }

            // rootLayout is used unchecked, so this overload requires the wrapped setContentView
            // to have run first.
            rootLayout.setBackgroundColor(EdgeToEdgeActivity.NAVIGATIONBAR_LIGHT_COLOR);
            // rootLayout배경색상 정보도 light mode에 맞게 변경되어져야 한다.(keyboard가 올라 올 때 내부의 빈 공간을 채우기 위한 색상으로 나타남.)
        } else {
            this.setSystemNavigationBarIconColor(getWindow(), false, mainActivity);
            getWindow().setNavigationBarColor(EdgeToEdgeActivity.NAVIGATIONBAR_DARK_COLOR);
            rootLayout.setBackgroundColor(EdgeToEdgeActivity.NAVIGATIONBAR_DARK_COLOR);
        }
    }


    // light, dark에 따라 navigationBar(및 Main인 경우 statusBar) 아이콘 색상을 변경한다.
    public static void setSystemNavigationBarIconColor(Window window, boolean isLight, boolean isMainActivity) {
        // The current flags are read first so that only the light-bar bits change. Other system UI
        // flags are written back untouched.
        View view = window.getDecorView();
        int flags = view.getSystemUiVisibility();

        if(isLight) {
            if (Build.VERSION.SDK_INT >= 30) {
                if(window.getInsetsController() != null) {
                    // setSystemBarsAppearance(value, mask) changes only the bits in mask. Passing
                    // the flag as both arguments turns on dark icons on a light bar. The status
                    // bar is changed only for the main activity.
                    window.getInsetsController().setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
                    if(isMainActivity) window.getInsetsController().setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
                }
            } else if (Build.VERSION.SDK_INT >= 26) {
                // Pre-30 equivalent of the call above, using the legacy visibility bits. Below API
                // 26 neither branch runs and the flags are written back unchanged.
                flags = flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                if(isMainActivity) flags = flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        } else {
            if (Build.VERSION.SDK_INT >= 30) {
                if(window.getInsetsController() != null) {
                    // A value of 0 with the same mask clears the light-appearance bit, which gives
                    // light icons for the dark theme.
                    window.getInsetsController().setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
                    if(isMainActivity) window.getInsetsController().setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
                }
            } else if (Build.VERSION.SDK_INT >= 26) {
                flags = flags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                if(isMainActivity) flags = flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        // Runs on every API level, including 30+, where the unchanged flags are simply written
        // back.
        view.setSystemUiVisibility(flags);
    }

    // 안드로이드 gestural navigation 적용여부 확인
    public static boolean isGestureNavigationEnabled(Context context) {
        // Below API 29 this always reports false, so callers treat the device as using button
        // navigation.
        if(Build.VERSION.SDK_INT < 29) return false;
        try {
            // The setting name comes from GifDecoder.decodeString. A missing setting defaults to
            // 0, which is three-button mode, and only the value 2 counts as gestural.
            return Settings.Secure.getInt(context.getContentResolver(), GifDecoder.decodeString(""), 0) == NAVIGATION_MODE_GESTURAL;
        } catch (Exception ignored) {
            // Any failure reading the setting is treated as "not gestural".
            return false;
        }
    }

}
