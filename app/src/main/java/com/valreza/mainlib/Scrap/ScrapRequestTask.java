/*
 * Runs one scrape request. onPrepare builds the request body from the task descriptor and config.
 * execute passes the body to SASManager with the task's index and then tells the listener the task
 * finished. onResponse turns the reply's error code into either reportSuccess or reportFailure.
 */
package com.valreza.mainlib.Scrap;

import android.content.Context;

import com.valreza.corelib.util.TRACE;
import com.valreza.mainlib.job.XorStringUtil;
import com.valreza.mainlib.recognize.RecognizeFragment;

public class ScrapRequestTask extends ScrapTask {
    @Override
    public void onPrepare(Context context) {
        this.requestBody = buildRequestBody();
    }

    @Override
    public void execute() {
        // Logs the full request body at error level before sending it.
        TRACE.e(ScrapRequestTask.class, RecognizeFragment.decodeText("") + this.requestBody);
        try {
            this.sasManager.run(this.state.scrapIndex, this.requestBody);
        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
        // Outside the try block, so the listener's onRetry fires even when run throws.
        notifyTaskFinished();
    }

    @Override
    public void onResponse(String str) {
        // parseResponse returns an empty string for unparsable JSON, which sends that case to
        // reportFailure.
        if (parseResponse(str).equals("00000000")) {
            TRACE.d(ScrapRequestTask.class, XorStringUtil.decodeText("") + str);
            reportSuccess();
            return;
        }
        reportFailure();
    }

    @Override
    public void onFinish() {
    }
}
