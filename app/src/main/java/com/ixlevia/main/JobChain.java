/*
 * Runs a list of Job2 steps one after another. Each job is created lazily through LazyKeyHandler
 * when its turn comes, and the chain registers itself as that job's listener. restart rewinds to
 * the start and calls startNextJob. A job's completion comes back through onKeyPressed, which
 * counts successes, and onKeyReleased, which lets the KeyboardListener hold the chain and
 * otherwise starts the next job. When the list runs out, notifyFinished tells the listener;
 * cancelAll stops in-flight jobs and blocks further starts.
 */
package com.ixlevia.main;

import android.content.Context;
import android.os.Handler;

import com.valreza.mainlib.job.JobManager;

import java.util.ArrayList;

public class JobChain implements KeypadListener {
    private static final int RESULT_NONE = 0;
    private static final int RESULT_SUCCESS = 1;
    private ArrayList<LazyKeyHandler> jobs;
    /**
     * -1 means no job has been taken yet; nextJob pre-increments, so the first call reads index 0.
     */
    private int currentIndex = -1;
    private int finishedCount = 0;
    private Job2 currentJob;
    public JobManager host;
    private KeyboardListener listener;
    /**
     * Set by cancelAll and cleared nowhere here, so neither restart nor reset can run jobs again
     * afterwards.
     */
    private boolean stopped = false;
    final Handler handler = new DelayedMessageHandler(this);

    public JobChain(KeyboardListener listener) {
        this.ensureJobList();
        this.listener = listener;
    }

    public void ensureJobList() {
        if (this.jobs == null)
            this.jobs = new ArrayList<>();
    }

    /**
     * Leaves jobs null, so ensureJobList must run before addJob or insertJob is used again;
     * stopped is left unchanged.
     */
    public void reset() {
        this.jobs = null;
        this.finishedCount = 0;
        this.currentIndex = -1;
        this.currentJob = null;
        this.listener = null;
    }

    public void setHost(JobManager host) {
        this.host = host;
    }

    public JobManager getHost() {
        return this.host;
    }

    public Context getContext() {
        return this.host.getContext();
    }

    public Job2 getCurrentJob() {
        return this.currentJob;
    }

    public void addJob(Class implType, int keyType) {
        LazyKeyHandler handler = new LazyKeyHandler(implType, keyType);

        this.jobs.add(handler);
    }

    public void insertJob(int index, Class implType, int keyType) {
        LazyKeyHandler handler = new LazyKeyHandler(implType, keyType);

        this.jobs.add(index, handler);
    }

    public void removeJob(Class implType) {
        if (this.jobs == null)
            return;
        for (LazyKeyHandler handler : this.jobs) {
            if (handler.getImplType() == implType) {
                this.jobs.remove(handler);
                // Stopping at the first match also avoids the ConcurrentModificationException that
                // continuing the for-each after remove would raise.
                break;
            }
        }
    }

    public void notifyStarted() {
        if (this.listener != null)
            this.listener.applyKeypadLayout(this);
    }

    public void notifyFinished() {
        if (this.listener != null)
            this.listener.showKeypad(this);
    }

    public void restart() {
        this.finishedCount = 0;
        this.currentIndex = -1;
        notifyStarted();
        startNextJob();
    }

    public void startNextJob() {
        try {
            if (this.stopped)
                return;
            Job2 job = nextJob();
            if (job != null) {
                this.currentJob = job;
                job.execute();
                return;
            }
            notifyFinished();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Job2 nextJob() {
        this.currentIndex++;
        if (this.jobs == null || this.currentIndex >= this.jobs.size())
            return null;
        LazyKeyHandler lazyHandler = this.jobs.get(this.currentIndex);
        Job2 job = lazyHandler.getInstance();
        job.setManager(this);
        // The listener is set after start2, so a result reported from onPrepare or onStart reaches
        // no chain callback.
        job.start2();
        job.setListener(this);
        return job;
    }

    public void cancelAll() {
        if (this.jobs == null)
            return;
        this.stopped = true;
        for (LazyKeyHandler handler : this.jobs) {
            Job2 job = handler.instance;
            // Skips jobs never created and jobs with status 1 or 0; any other status, such as 2
            // while running or 3 after failing, gets stop.
            if (job != null && job.getState().resultCode != 1 && job.getState().resultCode != 0) {
                job.stop();
            }
        }
    }

    @Override
    public void onKeyReleased(ServiceResult state) {
        if (this.listener != null) {
            int keypadResult = this.listener.resolveKeyCode(state);
            // -1 from the listener holds the chain here, and a failed job with retryCount 1 also
            // holds it; with no listener, the chain moves on even after a failure.
            if (keypadResult == -1)
                return;
            if (state.retryCount == 1) {
                return;
            }
        }

        startNextJob();
    }

    @Override
    public void onCancel() {
        startNextJob();
    }

    @Override
    public void onKeyPressed(ServiceResult state) {
        if (this.listener != null)
            this.listener.handleKeyVariant(state);
        if (state.resultCode == 1) {
            this.finishedCount++;
            // With three jobs, the third success makes finishedCount 3 and sends message 0 to the
            // handler.
            if (this.jobs != null && this.finishedCount == this.jobs.size())
                this.handler.sendEmptyMessage(0);
        }
    }
}
