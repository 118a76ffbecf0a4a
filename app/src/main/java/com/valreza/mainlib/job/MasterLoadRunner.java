/*
 * Runnable that calls onLoadMasterCompleted on its job with the master name given at construction.
 */
package com.valreza.mainlib.job;

class MasterLoadRunner implements Runnable {
	MasterLoadRunner (ItemMasterLoadJob listener, String masterName) {
		this.listener = listener;
        this.masterName = masterName;
    }

    @Override
    public void run() {
        listener.onLoadMasterCompleted(this.masterName);
    }
    final ItemMasterLoadJob listener;
    final String masterName;
}
