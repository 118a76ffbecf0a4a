/*
 * The same edge-to-edge wrapping as EdgeToEdgeActivity, built on AppCompatActivity. It reuses that
 * class's colour constants, its static icon method and its gesture check. The differences are
 * these. The decor-fits setting and the adjustResize check run on every API level. The status-bar
 * view starts at Util.getNormalStatusBarSize instead of 0. Setting the status-bar colour also
 * repaints rootLayout. There is no intro mode, no window navigation-bar colour and no publishing
 * to Util.g_insets. Flags must be set before setContentView or before the next inset dispatch to
 * take effect.
 */
package com.valreza.corelib.baseintrf;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.Util;
import com.lanririo.dc;

public class EdgeToEdgeCompatActivity extends AppCompatActivity {
    private View statusBarView;
    private FrameLayout rootLayout;

    /**
     * Read only when setContentView, the colour methods or the insets listener run. Their setters
     * do not reapply anything.
     */
    private boolean mainActivity = false;
    private boolean byPassContentView = false;
    private boolean topMarginApply;
    private boolean adjustResize = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dc.ʏ̏ƌǌ(this);
        super.onCreate(savedInstanceState);

        // edgeToEdge 대응
        WindowCompat.setDecorFitsSystemWindows(getWindow(), Build.VERSION.SDK_INT < 35);
        // Here the mask check runs on every API level, unlike the API>23 guard in
        // EdgeToEdgeActivity. For example, 0x12 & 0x10 = 0x10, so the flag is set.
        if((getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE) == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE) {
            this.adjustResize = true;
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        if(Build.VERSION.SDK_INT >= 35) { // android API 35 대응
            if(!byPassContentView) {
                // Inflated without a parent and then wrapped by setContentView(View). The XML
                // root's layout params are replaced by MATCH_PARENT.
                View returnValue = getLayoutInflater().inflate(layoutResID, null, false);
                this.setContentView(returnValue);
            }else {
                super.setContentView(layoutResID);
            }
        } else {
            super.setContentView(layoutResID);
        }
    }

    @Override
    public void setContentView(View view) {
        if(Build.VERSION.SDK_INT >= 35) { // android API 35 대응
            if (!byPassContentView) {
                // statusBar및 navigationBar의 색상 정보를 가지고 있는 주인공
                rootLayout = new FrameLayout(this);
                statusBarView = new View(this);
                // Starts at the normal status-bar height, so the bar area is coloured before the
                // first insets arrive. The listener then overwrites it with the real top inset.
                rootLayout.addView(statusBarView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.getNormalStatusBarSize(this)));
                rootLayout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                super.setContentView(rootLayout);
                // Order matters. This call paints rootLayout with the status-bar colour, and the
                // next call repaints rootLayout with the theme's navigation colour. Swapping them
                // would leave the status-bar colour behind the whole screen.
                setStatusBarViewBackgroundColor(false);
                setSystemNavigationBarIconColor();
                // Installed last, after the view has a MarginLayoutParams from rootLayout, which
                // the listener casts to.
                setOnApplyWindowInsets(view);
            } else {
                super.setContentView(view);
            }
        } else {
            super.setContentView(view);
        }
    }

    // view container화면(FormPopup, FrameContainer 등)을 rendering 시킨 후에 호출하도록 해야 함.
    public void setOnApplyWindowInsets(View contentView) {
        // Forced back to true on every call, so setTopMarginApply(false) must follow this call to
        // take effect.
        topMarginApply = true;
        // 화면 네비게이션바, statusBar 높이 등 만큼 마진을 적용한다.
        ViewCompat.setOnApplyWindowInsetsListener(contentView, (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
            if(topMarginApply) {
                mlp.topMargin = insets.top;
                ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
                // Relies on statusBarView existing, which the wrapped setContentView guarantees.
                params.height = insets.top;
            }
            mlp.leftMargin = insets.left;
            Insets imeInsets = windowInsets.getInsets(WindowInsetsCompat.Type.ime());
            // The keyboard inset overrides the bar inset when adjustResize is on and the keyboard
            // is showing. Otherwise the bar inset is used unless topMarginApply is false and
            // gesture navigation is on.
            if(adjustResize && imeInsets.bottom > 0) {
                mlp.bottomMargin = imeInsets.bottom;
            } else {
                if(topMarginApply || !EdgeToEdgeActivity.isGestureNavigationEnabled(EdgeToEdgeCompatActivity.this)) {
                    mlp.bottomMargin = insets.bottom;
                }
            }
            mlp.rightMargin = insets.right;

            contentView.setLayoutParams(mlp);
            // Consumed here as well. Unlike EdgeToEdgeActivity, Util.g_insets is not updated.
            return WindowInsetsCompat.CONSUMED;
        });
    }

    // light, dark mode에 따라 statusBar 색상 자동 변경
    public void setStatusBarViewBackgroundColor(boolean isTransparent) {
        if(isTransparent) {
            setStatusBarViewBackgroundColor(EdgeToEdgeActivity.TRANSPARENT_COLOR);
        } else {
            if(mainActivity) {
                // Same choice as in EdgeToEdgeActivity: transparent, then the main-screen colour
                // from Util.makeColor, otherwise STATUSBAR_COLOR.
                setStatusBarViewBackgroundColor(Util.makeColor(String.valueOf(0x10)));
            } else {
                setStatusBarViewBackgroundColor(EdgeToEdgeActivity.STATUSBAR_COLOR);
            }
        }
    }

    // statusBar 색상변경 시 호출
    public void setStatusBarViewBackgroundColor(int color) {
        // Also repaints rootLayout, so a later call replaces the navigation colour set by
        // setSystemNavigationBarIconColor() until that method runs again.
        if(this.rootLayout != null) this.rootLayout.setBackgroundColor(color);
        if(this.statusBarView != null) statusBarView.setBackgroundColor(color);
    }

    // top margin 적용여부 결정
    public void setTopMarginApply(boolean isTopMarginApply) {
        topMarginApply = isTopMarginApply;
    }

    // Main Activity 여부 설정
    public void setMainActivity(boolean isMainActivity) {
        mainActivity = isMainActivity;
    }

    // edgeToEdge는 활성화하되, 화면등의 자식이 이미 제공하는 edgetoedge를 활성화할 경우 호출 (ViewPager 기타 등등)
    public void setByPassContentView(boolean isByPassContentView) {
        byPassContentView = isByPassContentView;
    }


    // light, dark mode에 따라 systemNavigationBar의 색상을 변경한다.
    public void setSystemNavigationBarIconColor() {
        boolean isLightMode = true;
        // Only the theme decides; this class has no intro override.
        if (ConfigUtil.getCurrentTheme().equals("light")) {
            isLightMode = true;
        } else {
            isLightMode = false;
        }

        // light mode일 경우
        if(isLightMode) {
            // Null-checked, so unlike EdgeToEdgeActivity this can be called before the wrapped
            // setContentView, and then only the bar icons change.
            if(rootLayout != null) rootLayout.setBackgroundColor(EdgeToEdgeActivity.NAVIGATIONBAR_LIGHT_COLOR);
            EdgeToEdgeActivity.setSystemNavigationBarIconColor(getWindow(), true, mainActivity);
        } else {
            if(rootLayout != null) rootLayout.setBackgroundColor(EdgeToEdgeActivity.NAVIGATIONBAR_DARK_COLOR);
            EdgeToEdgeActivity.setSystemNavigationBarIconColor(getWindow(), false, mainActivity);
        }
    }
}
