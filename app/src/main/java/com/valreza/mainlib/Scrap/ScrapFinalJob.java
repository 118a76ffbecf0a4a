/*
 * A scrap task that builds its request body during preparation and sends it through the SAS
 * manager under its state's index with request type 2. Its response counts as success only when
 * the parsed error code is exactly 00000000.
 */
package com.valreza.mainlib.Scrap;

import android.content.Context;

public class ScrapFinalJob extends ScrapTask {

    public ScrapFinalJob() {
        super();
    }

    @Override
    public void onPrepare(final Context context) {
        requestBody = buildRequestBody();
    }

    @Override
    public void execute() {
        try {
            this.setRequestType(2);
            sasManager.run(state.scrapIndex, requestBody);
        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String responseString) {
        String errorCode = parseResponse(responseString);
        // Any other code is reported as failure, and the finish hook does nothing.
        if (errorCode.equals("00000000")) {
            this.reportSuccess();
        } else {
            this.reportFailure();
        }
    }

    @Override
    public void onFinish() {

    }
}
