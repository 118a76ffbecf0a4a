/*
 * Owner callbacks for a session's start, per-job results and end, plus retry limits.
 */
package com.valreza.mainlib.Scrap;

public interface ScrapSessionListener {
    void onSessionReady(ScrapSession session);
    void onJobResult(ScrapState result);
    void onSessionEnd(ScrapSession session);

    int getRetryLimit(ScrapState result);
}
