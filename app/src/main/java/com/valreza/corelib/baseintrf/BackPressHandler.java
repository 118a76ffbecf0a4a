/*
 * Single-method callback for back presses; its implementer returns a boolean result.
 */
package com.valreza.corelib.baseintrf;

public interface BackPressHandler {
    public boolean onBackPressed();
}
