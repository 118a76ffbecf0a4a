/*
 * A scrap task that builds its request body when prepared and sends it through the SAS manager
 * with request type 2. Only error code 00000000 is reported as success.
 */
package com.valreza.mainlib.Scrap;

import android.content.Context;

public class ScrapRequestJob extends ScrapTask {
    public ScrapRequestJob() {
        super();
    }

    @Override
    public void onPrepare(final Context context) {
        requestBody = buildRequestBody();
    }

    @Override
    public void execute() {
        // The request type is set before the try, so it is already in place even if run throws.
        this.setRequestType(2);
        try {
            sasManager.run(state.scrapIndex, requestBody);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String responseString) {

        String errorCode = parseResponse(responseString);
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
