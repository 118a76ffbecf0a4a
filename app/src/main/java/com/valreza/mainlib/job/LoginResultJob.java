/*
 * After login, reads a login-type JSON object from the Default store and looks up a nested object
 * in it. If a field of that nested object matches a decoded value, it sends message 616 to the
 * main activity. notifyNext runs in every case that gets past the lookups, so the job chain
 * continues whether or not the message was sent.
 */
package com.valreza.mainlib.job;

import com.valreza.corelib.shared.Default;
import com.valreza.corelib.util.Util;
import com.valreza.mainlib.recognize.RecognizeManager;
import com.ixlevia.main.DataStore;
import com.ixlevia.main.Job2;

import org.json.JSONObject;

public class LoginResultJob extends Job2 {

    @Override
    public void onStart() {
        String jobName = DataStore.transformChars("");
        setName(jobName);
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onExecute() {
        JSONObject jsonLoginType = (JSONObject)Default.getInstance(getContext()).get(RecognizeManager.getStorageDirectory(""));

        JSONObject loginTypeJSONObject = jsonLoginType.optJSONObject(DataStore.transformChars(""));

        // optJSONObject returns null for a missing key, hence the check; optString yields an empty
        // string for an absent field, so a missing field simply fails the comparison.
        if (loginTypeJSONObject != null && loginTypeJSONObject.optString("").equals(RecognizeManager.getStorageDirectory(""))) {
            Util.getMainActivity().sendMessage(616, 0, 0);
        }

        notifyNext();
    }
}
