/*
 * Callback interface whose one method, onDone, takes no arguments.
 */
package com.valreza.mainlib.view;

public interface SimpleCallback
{

    void onDone();
}
