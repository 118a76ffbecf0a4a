/*
 * Base for one step in a JobChain. The chain calls start2, which runs onPrepare then onStart, and
 * then execute, which marks status 2 and runs onExecute. The job ends by calling setResult,
 * succeed or fail, which write the outcome into its ServiceResult and call the listener's
 * onKeyPressed then onKeyReleased. notifyNext instead asks the listener to move on without
 * reporting an outcome. getContext works only after setManager has been called.
 */
package com.ixlevia.main;

import android.content.Context;

public abstract class Job2 {
    public JobChain manager;
    public ServiceResult state;
    public long startTime = 0L;
    public long endTime = 0L;
    public KeypadListener listener;
    public String name;

    public void setName(String name) {
        this.name = name;
    }

    public Job2() {
        this.state = new ServiceResult();
        // Back-reference so that whoever receives the ServiceResult in a callback can reach this
        // job.
        this.state.detail = this;
    }

    public void setProgress(int progress) {
        this.state.pageIndex = progress;
    }

    public int getProgress() {
        return this.state.pageIndex;
    }

    public void start2() {
        this.startTime = System.currentTimeMillis();
        // An exception from either hook is printed and swallowed, and onStart is skipped if
        // onPrepare throws.
        try {
            onPrepare();
            onStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        try {
            onStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void execute() {
        try {
            setStatus(2);
            // If onExecute throws, the exception is swallowed, the status stays 2 and no listener
            // callback is made.
            onExecute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setStatus(int status) {
        this.state.resultCode = status;
    }

    public void completeWith(int state) {
        setStatus(state);
        if (this.listener != null)
            this.listener.onKeyPressed(this.state);
    }

    /**
     * retryCount 1 is what JobChain.onKeyReleased reads as a failure that holds the chain; unlike
     * succeed, this path does not call onStop.
     */
    public void fail(int status) {
        this.state.retryCount = 1;
        this.state.code = status;
        completeWith(3);
        if (this.listener != null)
            this.listener.onKeyReleased(this.state);
    }

    /**
     * For example, succeed(0) leaves retryCount 0, totalCount 0 and status 1, calls onKeyPressed
     * then onKeyReleased, and finally runs onStop and so onRelease.
     */
    public void succeed(int arg) {
        this.state.retryCount = 0;
        this.state.totalCount = arg;
        completeWith(1);

        if (this.listener != null)
            this.listener.onKeyReleased(this.state);
        onStop();
    }

    /** 0: the job succeeded; any other code: it failed with that code. */
    public void setResult(int code) {
        if (code == 0)
            succeed(0);
        else
            fail(code);
    }

    public void notifyNext() {
        if (this.listener != null) {
            this.listener.onCancel();
        }
    }

    /** Jobs written against the init/release form start and stop through these. */
    public void onStart() {
        onInit();
    }

    public void onExecute() {
    }

    public void onStop() {
        onRelease();
    }

    public void onInit() {
    }

    public void onRelease() {
    }

    /** Called before onStart; a job names its transaction here. */
    public void onPrepare() {
    }

    public void setTrName(String trName) {
        setName(trName);
    }

    public void onProgress(int i, int step) {
    }

    public void setTag(String tag) {
        this.state.title = tag;
    }

    public String getTag() {
        return this.state.title;
    }

    public void setLabel(String message) {
        this.state.message = message;
    }

    public String getLabel() {
        return this.state.message;
    }

    public void setListener(KeypadListener listener) {
        this.listener = listener;
    }

    public void setManager(JobChain manager) {
        this.manager = manager;
    }

    public Context getContext() {
        return this.manager.getContext();
    }

    public ServiceResult getState() {
        return this.state;
    }

    /**
     * Walks from the last char to the first, XORing chars alternately with 0x4d and 0x1e counted
     * from the end; for a three-char input, indexes 2 and 0 use 0x4d and index 1 uses 0x1e.
     */
    public static String decodeText(Object obj) {
        String enc = (String) obj;
        char[] dec = new char[enc.length()];
        for (int i = dec.length - 1; i >= 0; i--) {
            dec[i] = (char) (enc.charAt(i) ^ 0x4d);
            i--;
            if (i < 0)
                break;
            dec[i] = (char) (enc.charAt(i) ^ 0x1e);
        }
        return new String(dec);
    }

    public JobChain getManager() {
        return this.manager;
    }
}
