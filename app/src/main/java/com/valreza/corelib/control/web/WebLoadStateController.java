/*
 * Drives a skeleton placeholder that covers a WebView while a page loads. onPageStarted hides the
 * WebView, shows the skeleton and posts a timeout. Commit-visible or 80% progress shows the
 * WebView under the skeleton; visual/content ready or the timeout removes it. onError removes the
 * skeleton at once. The loadFailed and skeletonRevealed flags are shared by these callbacks and
 * the timeout, and every entry point returns early when the owner has skeletons off or is
 * destroyed.
 */
package com.valreza.corelib.control.web;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

/**
 * WebViewClient 상태 관리
 */
public class WebLoadStateController
{

    /**
     * 웹 로딩 이벤트를 제어하기 위해 화면 표시 권한을 가진 객체가 구현해야 하는 인터페이스
     */
    public interface Owner
    {

        /** 스켈레톤 UI 사용 여부 */
        boolean isUseSkeleton();

        /** 객체가 파기되었는지 여부 */
        boolean isDestroyed();

        void showSkeleton();

        void hideSkeleton();

        void hideSkeletonImmediately();

        /** 스켈레톤은 유지한 채 WebView만 노출하는 단계 */
        void revealWebViewOnly();

        /** 스켈레톤 제거와 동시에 WebView 노출 */
        void revealAndHideSkeleton();

        void setWebViewAlpha(float alpha);

    }

    /**
     * 웹 로딩 이벤트 콜백 인터페이스
     */
    public interface WebLoadEvents {

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageCommitVisible(WebView view, String url);

        void onProgressChanged(WebView view, int newProgress);

        void onPageFinished(WebView view, String url);

        void onMainFrameError(WebView view, WebResourceRequest request, WebResourceError error);

    }

    /** 스켈레톤/웹뷰 노출을 제어하는 객체 */
    private final Owner owner;

    // 스켈레톤을 강제로 걷어내기까지의 타임아웃 (ms)
    private long timeoutMs = 1800L;

    /**
     * Bound to the main looper, so the timeout runnable runs on the UI thread whichever thread
     * posted it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * True only while timeoutRunnable is posted, which lets cancelTimeout skip removeCallbacks
     * when nothing is queued.
     */
    private boolean timeoutPending;

    /**
     * Set by onError; it blocks every later reveal callback until onPageStarted or clear resets
     * it.
     */
    private boolean loadFailed;
    /**
     * Once true, a pending timeout does nothing, so revealAndHideSkeleton is not called a second
     * time.
     */
    private boolean skeletonRevealed;

    private final Runnable timeoutRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Cleared first because the runnable has already left the queue, so a later
            // cancelTimeout needs no removeCallbacks.
            timeoutPending = false;
            // 이미 파괴되었거나 실패, 이미 정상 노출된 상태면 돌아갑니다.
            if(owner.isDestroyed() || loadFailed || skeletonRevealed)
                return;
            //Timeout 시간이 지나면 스켈레톤을 강제 제거하고 WebView를 노출
            owner.revealAndHideSkeleton();
            skeletonRevealed = true;

        }
    };

    public WebLoadStateController(Owner owner)
    {
        this.owner = owner;
    }

    /**
     * Affects only timeouts scheduled afterwards; one already posted keeps its old delay.
     */
    public void setTimeoutMs(long timeoutMs)
    {
        this.timeoutMs = timeoutMs;
    }

    public void onPageStarted()
    {
        if(owner.isUseSkeleton() == false || owner.isDestroyed())
            return;

        // Drops a timeout left over from the previous load before the flags are reset, so it
        // cannot reveal the new page early.
        cancelTimeout();

        loadFailed = false;
        skeletonRevealed = false;

        // The WebView stays invisible until a reveal method brings it back.
        owner.setWebViewAlpha(0f);
        owner.showSkeleton();

        scheduleTimeout();
    }

    public void onPageCommitVisible()
    {
        if(owner.isUseSkeleton() == false || owner.isDestroyed() || loadFailed)
            return;

        owner.revealWebViewOnly();
    }

    public void onProgressChanged(int newProgress)
    {
        if(owner.isUseSkeleton() == false || owner.isDestroyed() || loadFailed)
            return;

        // 로딩 진행률 80 이상이면 웹뷰만 노출
        if (newProgress >= 80)
        {
            owner.revealWebViewOnly();
        }
    }

    public void onVisualReady()
    {
        if(owner.isUseSkeleton() == false || owner.isDestroyed() || loadFailed)
            return;

        // The timeout is no longer needed once the content is shown.
        cancelTimeout();
        owner.revealAndHideSkeleton();
        skeletonRevealed = true;
    }

    public void onContentReady()
    {
        if(owner.isUseSkeleton() == false || owner.isDestroyed() || loadFailed)
            return;

        cancelTimeout();
        owner.revealAndHideSkeleton();
        skeletonRevealed = true;
    }

    public void onError()
    {
        if(owner.isUseSkeleton() == false || owner.isDestroyed())
            return;

        cancelTimeout();
        loadFailed = true;
        // Also set so that a timeout firing later is ignored.
        skeletonRevealed = true;

        owner.hideSkeletonImmediately();
        owner.revealWebViewOnly();
    }

    private void scheduleTimeout()
    {
        cancelTimeout();
        timeoutPending = true;
        // With the default, the skeleton is forced away 1800 ms after onPageStarted unless
        // something reveals it first.
        mainHandler.postDelayed(timeoutRunnable, timeoutMs);
    }

    private void cancelTimeout()
    {
        if (timeoutPending == false)
            return;

        mainHandler.removeCallbacks(timeoutRunnable);
        timeoutPending = false;
    }

    // 타임아웃을 취소하고 로딩 상태를 초기화
    public void clear()
    {
        cancelTimeout();
        loadFailed = false;
        skeletonRevealed = false;
    }

    // 뒤에서부터 두 글자씩, 홀수 위치는 0x74, 짝수 위치는 0x14로 XOR 복원
    public static String unscramble(Object arg){
    	
        // A null or non-String argument throws here.
        String org = (String)arg;
        int length = org.length();
        char[] target = new char[length];
    
        // Pairs are counted from the end: for length 3, index 2 uses 0x74, index 1 uses 0x14, then
        // index 0 uses 0x74 and the loop breaks.
        for(int i = length - 1; i >= 0; i -= 2){
            target[i] = (char) (org.charAt(i) ^ 0x74);
        
            if(i - 1 < 0){
                break;
            }
            target[i - 1] = (char) (org.charAt(i - 1) ^ 0x14);
        }
    
        return new String(target);
    
    }

}
