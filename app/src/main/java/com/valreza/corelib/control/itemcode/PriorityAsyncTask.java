package com.valreza.corelib.control.itemcode;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 검색 작업용 AsyncTask: 낮은 우선순위의 작업 스레드에서 doInBackground를 돌리고
 * 결과(onPostExecute) 또는 취소(onCancelled)를 메인 스레드에 알린다.
 */
public abstract class PriorityAsyncTask<Params, Progress, Result> {

	public enum Status { PENDING, RUNNING, FINISHED }

	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(() -> {
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			r.run();
		}, "PriorityAsyncTask");
		t.setDaemon(true);
		return t;
	});
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private volatile Status status = Status.PENDING;
	private volatile boolean cancelled = false;

	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onCancelled() {
	}

	public final Status getStatus() {
		return status;
	}

	public final boolean isCancelled() {
		return cancelled;
	}

	@SafeVarargs
	public final PriorityAsyncTask<Params, Progress, Result> execute(final Params... params) {
		if (status != Status.PENDING) {
			throw new IllegalStateException("task already " + status);
		}
		status = Status.RUNNING;
		onPreExecute();
		EXECUTOR.execute(() -> {
			Result result = null;
			if (!cancelled) {
				result = doInBackground(params);
			}
			final Result r = result;
			MAIN.post(() -> {
				status = Status.FINISHED;
				if (cancelled) {
					onCancelled();
				} else {
					onPostExecute(r);
				}
			});
		});
		return this;
	}

	/** 작업을 취소한다: 결과 대신 onCancelled가 메인 스레드에 알려진다. */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		if (status == Status.FINISHED || cancelled) {
			return false;
		}
		cancelled = true;
		return true;
	}
}
