/*
 * Runs as a Tag Manager custom tag: execute hands the parameters to FunctionCallDataSend, which
 * builds one Firebase Analytics event from them. When a UID or personalized mapping key is
 * present, it also sends a second map through CmsAnalytics. Any exception is caught and only
 * traced, so execute never throws to its caller.
 */
package com.ixlevia.trade;

import android.os.Bundle;

import com.valreza.corelib.shared.LinkData;
import com.valreza.corelib.util.GoogleTagManager;
import com.valreza.corelib.util.TRACE;
import com.google.android.gms.tagmanager.CustomTagProvider;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixlevia.cmsanalytics.CmsAnalytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class FunctionCall implements CustomTagProvider {
    /**
     * Never assigned, so it stays null and every comparison against it is a null check.
     */
    private Object undefined;

    @Override
    public void execute(final Map<String, Object> parameters) {
        FunctionCallDataSend(parameters);
    }

    private void FunctionCallDataSend(final Map<String, Object> parameters) {
        try {
            Bundle bundle = new Bundle();
            for(String key: parameters.keySet()){
                // Null values and values whose string form is empty are dropped. For example,
                // "user_age"="30" only sets a user property, while "user_UID"="42" sets the user
                // id and is also put in the bundle.
                if(parameters.get(key) != null && parameters.get(key).toString().length() > 0) {
                    if (key.contains("user_") && !key.contains("user_UID")) {
                        GoogleTagManager.getInstance().getFirebaseAnalytics().setUserProperty(key, parameters.get(key).toString());
                        continue;
                    } else if (key.contains("user_UID")) {
                        GoogleTagManager.getInstance().getFirebaseAnalytics().setUserId(parameters.get(key).toString());
                    }
                    bundle.putString(key, parameters.get(key).toString());
                }
            }
            GoogleTagManager.getInstance().getFirebaseAnalytics().setUserProperty("", GoogleTagManager.getInstance().getsGA4_CID());

            // An empty "category" value still counts as present here and yields click_event, even
            // though the loop left it out of the bundle.
            if(parameters.get("category") == undefined)
                GoogleTagManager.getInstance().getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            else
                GoogleTagManager.getInstance().getFirebaseAnalytics().logEvent("click_event", bundle);

            TRACE.d("",String.valueOf(bundle));

            if(parameters.get("user_UID") != undefined || parameters.get("user_PersonalizedMappingInfo") != undefined){
                Map<String, Object> streamData = new HashMap<>();
                if(parameters.get("user_UID") != undefined){
                    // The stored UID comes from getCNO, not from the parameter. If the CMS item
                    // list also names user_UID, the loop below overwrites it with the parameter
                    // value.
                    streamData.put("user_UID", GoogleTagManager.getInstance().getCNO());
                }

                streamData.put("trans_time", LinkData.getHostDateTimeUsingFormat(""));

                JSONArray jsonArray = GoogleTagManager.getInstance().getCmsItems();
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String key = jsonArray.optString(i);
                        if(parameters.get(key) != undefined) {
                            streamData.put(key, parameters.get(key).toString());
                        }
                    }
                }

                CmsAnalytics.sendDataThread(streamData,2000, 3000);
            }
        } catch (Exception e) {
            TRACE.d("", e.getMessage());
        }
    }
}
