package com.pririra.service.callquest.visualLink;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.pririra.launcher.LauncherPririRa;
import com.pririra.service.callquest.CallQuestPayloadData;

import app.callflow.VLWebChromeClient;
import app.callflow.VisualLinkWebClient;

/**
 * In-app browser of an after-call link: a WebView (VisualLinkWebClient blocks masked URLs) under a progress
 * bar. While a service listener is set, the first finished page reports the test result.
 */
public class VLWebView extends Activity {
    private WebView webView;
    private ProgressBar progressBar;
    private boolean testRunning = false;
    private String testResult;
    private CallQuestPayloadData testDetail;
    private int testMessage = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new VisualLinkWebClient(this));
        webView.setWebChromeClient(new VLWebChromeClient(this));
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        root.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        Intent intent = getIntent();
        testResult = intent.getStringExtra(VLView.KEY_SERVICE_CLASS);
        testMessage = intent.getIntExtra(VLView.KEY_ETC_ORDER, -1);
        if (Build.VERSION.SDK_INT >= 33) {
            testDetail = intent.getParcelableExtra(VLView.KEY_PAYLOAD_DATA, CallQuestPayloadData.class);
        } else {
            testDetail = intent.getParcelableExtra(VLView.KEY_PAYLOAD_DATA);
        }
        testRunning = LauncherPririRa.getInstance().getServiceListener() != null;
        String url = intent.getStringExtra(VLView.KEY_SERVICE_URL);
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    public static void setProgressVisible(VLWebView view, boolean visible) {
        view.progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void setProgress(VLWebView view, int progress) {
        view.progressBar.setProgress(progress);
    }

    public static boolean isTestRunning(VLWebView view) {
        return view.testRunning;
    }

    public static void setTestRunning(VLWebView view, boolean running) {
        view.testRunning = running;
    }

    public static String getTestResult(VLWebView view) {
        return view.testResult;
    }

    public static CallQuestPayloadData getTestDetail(VLWebView view) {
        return view.testDetail;
    }

    public static int getTestMessage(VLWebView view) {
        return view.testMessage;
    }
}
