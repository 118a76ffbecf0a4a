package com.ixlevia.runtime;

public class TaskRunnable implements Runnable
{
    public final BaseLoginJob job;

    public TaskRunnable(BaseLoginJob baseloginjob)
    {
        job = baseloginjob;
    }

    @Override
    public void run()
    {
        job.callback.onCancelled();
    }
}
