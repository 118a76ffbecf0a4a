/*
 * Runnable that, when run, calls dismissIfShown on the owner of its TimeoutTask.
 */
package com.ixlevia.main;

public class DelayedRunner implements Runnable{
	
	public final TimeoutTask owner;

	public DelayedRunner(TimeoutTask task) {
		this.owner = task;
	}
	
	@Override
	public void run(){
		owner.owner.dismissIfShown();
	}
}
