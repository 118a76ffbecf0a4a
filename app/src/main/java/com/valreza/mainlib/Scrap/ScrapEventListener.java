/*
 * Callbacks a scrap task uses to report its state or ask for a retry.
 */
package com.valreza.mainlib.Scrap;

public interface ScrapEventListener {
    void onJobEvent(ScrapState state);
    void onJobSkipped(ScrapState state);

    void onRetry();
}
