package com.valreza.mainlib.job;

import com.valreza.corelib.shared.Default;
import com.valreza.corelib.util.Util;
import com.valreza.mainlib.MainScreenManager;
import com.valreza.mainlib.Scrap.ScrapState;
import com.ixlevia.main.Job2;

import org.json.JSONObject;

public class MainMessageJob extends Job2
{
    @Override
    public void onExecute() {
        final JSONObject optJSONObject = ((JSONObject)Default.getInstance(this.getContext()).get(ScrapState.decodeString(""))).optJSONObject(MainScreenManager.xorDecode(""));
        if (optJSONObject != null && optJSONObject.optString("").equals(ScrapState.decodeString(""))) {
            Util.getMainActivity().sendMessage(605, 0, 0);
        }
        this.notifyNext();
    }
    
    @Override
    public void onStart() {
        this.setName(MainScreenManager.xorDecode(""));
    }
    
    @Override
    public void onStop() {
    }
}
