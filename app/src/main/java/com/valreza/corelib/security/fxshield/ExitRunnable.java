/*
 * Runnable that ends the app by calling FxShieldUtil.exitApp when run.
 */
package com.valreza.corelib.security.fxshield;

class ExitRunnable implements Runnable {

    @Override
    public void run() {
        FxShieldUtil.exitApp();
    }
}
