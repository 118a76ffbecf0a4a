/*
 * Forwards progress messages posted through JobManager's handler to the running chain's current
 * job, calling onProgress(arg1, arg2) only when msg.what equals that job's progress.
 */
package com.valreza.mainlib.job;

import android.os.Handler;
import android.os.Message;

class JobHandler extends Handler {
    final JobManager jobManager;
    JobHandler(JobManager host){ jobManager = host; }

    @Override
    public void handleMessage(Message msg) {
        if (jobManager.currentJob == null)
            return;

        if (jobManager.currentJob.getCurrentJob() != null && jobManager.currentJob.getCurrentJob().getProgress() == msg.what)
            jobManager.currentJob.getCurrentJob().onProgress(msg.arg1, msg.arg2);
    }
}
