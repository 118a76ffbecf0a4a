/*
 * Destroys the form manager of the form held by the given MenuFormRunnable, as the UI-thread half
 * of that runnable's work.
 */
package com.valreza.mainlib.rootlayout;

class FormDestroyRunnable implements Runnable {
    final MenuFormRunnable owner;

    FormDestroyRunnable(MenuFormRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.form.getFormManager().destroy();
    }
}
