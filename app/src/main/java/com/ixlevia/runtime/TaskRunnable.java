/*
 * Runnable that, when run, reports cancellation through the held FingerprintAuthHelper's callback
 * onCancelled.
 */
package com.ixlevia.runtime;

public class TaskRunnable implements Runnable
{
    public final FingerprintAuthHelper job;

    public TaskRunnable(FingerprintAuthHelper baseloginjob)
    {
        job = baseloginjob;
    }

    @Override
    public void run()
    {
        job.callback.onCancelled();
    }
}
