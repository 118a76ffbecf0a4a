/*
 * Broadcast receiver tied to one DWSmartBaseActivity that it finishes on certain push messages.
 * After PushUtils validates the intent, it parses a JSON extra to get an order-type field. It then
 * compares the action-name extra with two values. The first branch also requires the push-type
 * extra to equal the type in the push library's config. In both branches a matching order type
 * finishes the activity.
 */
package com.valreza.mainlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valreza.mainlib.rootlayout.QuickMenuManager;
import com.ixlevia.main.ServiceResult;

import m.client.push.library.PushHandler;
import m.client.push.library.common.Logger;
import m.client.push.library.utils.PushUtils;

import org.json.JSONException;
import org.json.JSONObject;

class PushReceiver extends BroadcastReceiver {
    final DWSmartBaseActivity activity;
    PushReceiver(DWSmartBaseActivity act){
        super();
        activity = act;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents that PushUtils rejects are dropped before any extra is read.
        if (PushUtils.checkValidationOfCompleted(intent, context) == false) {
            return;
        }
        // Initialised outside the try, so a parse failure still leaves a value and the action
        // checks below still run.
        String ordType = "";
        try {
            JSONObject json = new JSONObject(intent.getExtras().getString(QuickMenuManager.decodeString("")));
            ordType = json.getString(ServiceResult.decodeString(""));
            // The result is discarded; a missing key here throws a JSONException, which is caught
            // after ordType has already been set.
            json.getString(QuickMenuManager.decodeString(""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String actionName = intent.getStringExtra(ServiceResult.decodeString(""));
        if(actionName.equals(QuickMenuManager.decodeString(""))) {
            Logger.e(ordType);

            if(intent.getExtras().getString(ServiceResult.decodeString("")).equals(PushHandler.getInstance().getPushConfigInfo(activity.getApplicationContext()).getPushType())) {
                if(ordType.equals(QuickMenuManager.decodeString(""))) {
                    activity.finish();
                }
            }
        }else if(actionName.equals(ServiceResult.decodeString("")))
        {
            if(ordType.equals(QuickMenuManager.decodeString("")))
                activity.finish();
        }
    }
}
