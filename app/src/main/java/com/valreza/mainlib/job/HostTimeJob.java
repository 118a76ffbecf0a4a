package com.valreza.mainlib.job;

import android.util.Base64;

import com.valreza.corelib.net.MainDataManager;
import com.valreza.corelib.security.MVEncData;
import com.valreza.corelib.security.SecManager;
import com.valreza.corelib.shared.Default;
import com.valreza.corelib.shared.LinkData;
import com.valreza.corelib.shared.data.SessionInfo;
import com.valreza.corelib.util.AppUtil;
import com.valreza.corelib.util.ConfigUtil;
import com.lumensoft.ks.KSBase64;
import com.ixlevia.main.Job2;
import com.ixlevia.main.ResultCallback;
import com.ixlevia.main.ServiceResult;
import com.ixlevia.main.XmlJsonConverter;

import org.json.JSONObject;

public class HostTimeJob extends Job2 implements ResultCallback
{
    @Override
    public void onDetailedResult(final int n, final String s1, final int n2, final String s, final String s2) {
        LinkData.setHostTime("");
        TranRequestManager.getInstance().getDataManager().removeTranInfo(ServiceResult.decodeString(""));
        this.completeWith(1);
    }
    
    @Override
    public void onExecute() {
        this.saveHttpsKey();
        this.requestHostTime();
        this.notifyNext();
    }
    
    @Override
    public void onResult(final int n, final String s) {
        final MainDataManager dataManager = TranRequestManager.getInstance().getDataManager();
        LinkData.setHostTime(dataManager.getDataValue(0, s, "", ServiceResult.decodeString(""), 0));
        dataManager.removeTranInfo(XmlJsonConverter.unscramble(""));
        this.completeWith(1);
    }
    
    @Override
    public void onStart() {
        this.setName(ServiceResult.decodeString(""));
        SecManager.setWasKey(null);
    }
    
    @Override
    public void onStop() {
        TranRequestManager.getInstance().getDataManager().removeTranInfo(XmlJsonConverter.unscramble(""));
    }
    
    private void requestHostTime() {
        final MainDataManager dataManager = TranRequestManager.getInstance().getDataManager();
        dataManager.setQueryFileLoad(XmlJsonConverter.unscramble(""));
        String s;
        if (AppUtil.getBuildType().equals(ServiceResult.decodeString(""))) {
            s = "";
        }
        else {
            s = "";
        }
        dataManager.setDataValue(0, XmlJsonConverter.unscramble(""), "", ServiceResult.decodeString(""), 0, s);
        if (dataManager.RequestDataWithParam(XmlJsonConverter.unscramble(""), this) < 0) {
            this.completeWith(1);
        }
    }
    
    private void saveHttpsKey() {
        final JSONObject optJSONObject = ((JSONObject)Default.getInstance(this.getContext()).get(ServiceResult.decodeString(""))).optJSONObject(XmlJsonConverter.unscramble(""));
        if (optJSONObject != null) {
            final String optString = optJSONObject.optString(ServiceResult.decodeString(""));
            if (optString != null && optString.length() > 0) {
                final MVEncData mvEncData = new MVEncData();
                SecManager.setWasKey(KSBase64.decode(optString));
                mvEncData.setEncData(KSBase64.decode(optString));
                ConfigUtil.setString(SessionInfo.getInstance().getHttpsSaveKey(), Base64.encodeToString(mvEncData.getData().getBytes(), 2), false);
            }
        }
    }
}
