/*
 * Callback interface whose one method, onToggle, receives two boolean flags together.
 */
package com.valreza.mainlib.view;

public interface TwoFlagCallback
{

    void onToggle(boolean flag, boolean flag1);
}
