/*
 * Builds a full-screen page in code: a white root holding a title bar with a title label and a
 * back button, and below it a web view layout that loads a URL read from the launching intent.
 * onCreate assembles all views, applies the force-dark setting for the current theme, then loads
 * the URL; the back button routes through goBack. applyForceDark is static, so it can be used on
 * any WebView.
 */
package com.valreza.corelib.component;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.valreza.corelib.baseintrf.EdgeToEdgeActivity;
import com.valreza.corelib.form.anim.AniStepIn;
import com.valreza.corelib.util.NinePatchFactory;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.lanririo.dc;

public class NewWebViewActivity extends EdgeToEdgeActivity {
    public Button backButton;
    public FrameLayout titleBar;
    public TextView titleView;
    public LCCWebViewLayout webViewLayout;
    protected FrameLayout rootLayout2;
    public String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dc.ʏ̏ƌǌ(this);
        super.onCreate(savedInstanceState);

        // 화면 레이아웃 설정
        rootLayout2 = new FrameLayout(this);
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout2.setLayoutParams(rootParams);
        rootLayout2.setBackgroundColor(Color.WHITE);
        setContentView(rootLayout2);


        // The URL is kept in a public field and also passed to loadUrl at the end of onCreate.
        url = getIntent().getStringExtra(AniStepIn.decodeText(""));
        String titleStr = getIntent().getStringExtra("");
        // A null or empty title extra is replaced with a default title text.
        if(Util.isEmptyString(titleStr)){
            titleStr = NinePatchFactory.decodeText("");
        }

        // 타이틀 바 설정
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, LCCUtil.calcX(48));
        // The bar height is calcX(48); the web view's top margin below uses the same value so the
        // page starts exactly under the bar, so change both together.
        titleBar = new FrameLayout(this);
        titleBar.setLayoutParams(titleParams);
        titleBar.setBackgroundColor(ResourceManager.getColor(16));

        // 타이틀 텍스트 설정
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        textParams.leftMargin = LCCUtil.calcX(17);
        titleView = new TextView(this);
        titleView.setText(titleStr);
        titleView.setTypeface(ResourceManager.getFontBold());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(4));
        titleView.setTextColor(ResourceManager.getColor(5));
        titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        titleView.setLayoutParams(textParams);

        // 뒤로 가기 버튼 설정
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(LCCUtil.calcX(36), LCCUtil.calcX(36));
        // The 36 by 36 button sits at the right edge, vertically centred, inset by 17 to mirror
        // the title's left inset.
        buttonParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        buttonParams.rightMargin = LCCUtil.calcX(17);
        backButton = new Button(this);
        backButton.setLayoutParams(buttonParams);
        // The image is requested at size 36 to match the button's square.
        backButton.setBackground(new BitmapDrawable(getResources(), LCCUtil.getImage(this, AniStepIn.decodeText(""), 36)));
        backButton.setOnClickListener(new BackPressClickListener(this));

        // 웹 뷰 설정
        FrameLayout.LayoutParams webParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Without this margin the web layout would start at the top of the FrameLayout and cover
        // the title bar.
        webParams.topMargin = LCCUtil.calcX(48);
        webViewLayout = new LCCWebViewLayout(this);
        webViewLayout.setLayoutParams(webParams);

        // 다크 모드 지원을 위한 설정 추가
        String theme = ResourceManager.getTheme();
        // Applied before loadUrl so the WebView settings are set before the first page starts
        // loading.
        applyForceDark(webViewLayout.webView, theme);

        // 레이아웃 구성
        rootLayout2.addView(titleBar);
        titleBar.addView(titleView);
        titleBar.addView(backButton);
        rootLayout2.addView(webViewLayout);

        // URL 로드
        webViewLayout.loadUrl(url);
    }

    /**
     * Delegates to the inherited back-press handling, so a tap on the button behaves like the
     * system back key.
     */
    public void goBack() {
        super.onBackPressed();
    }


    /**
     * Each call explicitly sets either FORCE_DARK_ON or FORCE_DARK_OFF, so a later call also
     * undoes an earlier ON when the theme changes.
     */
    public static void applyForceDark(WebView webView, String currentTheme) {
        // webView가 null이거나 currentTheme이 비어 있으면 로직을 실행하지 않음
        if (webView == null) return;
        if (Util.isEmptyString(currentTheme)) return;

        boolean isDarkTheme = "".equals(currentTheme);

        // The force-dark setting is written only when the WebView feature checked here is
        // supported; otherwise the WebView's own setting is left unchanged.
        if (WebViewFeature.isFeatureSupported(NinePatchFactory.decodeText(""))) {
            if (isDarkTheme) {
                // 다크 테마일 경우
                WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
            } else {
                // 라이트 테마일 경우
                WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_OFF);
            }
        }
    }
}
