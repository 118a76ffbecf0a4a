/*
 * Runs a check within a job chain: it reads an enable flag from the Default store's JSON config,
 * an environment setting and the valid FIDO device type, and finishes at once with succeed(0) if
 * any check fails. Only for a SoftOTP or fingerprint device does it send a request carrying the
 * FIDO user key through the shared MainDataManager, with this object as callback. The answer
 * arrives in onResult or onDetailedResult; onResult may open the AUTH_LOGIN_PC screen with a
 * formatted message before both end the job with succeed(0). onRelease removes the transaction
 * info from the same data manager.
 */
package com.valreza.mainlib.job;

import com.valreza.corelib.ScreenDefine;
import com.valreza.corelib.net.MainDataManager;
import com.valreza.corelib.security.Fido.FidoEnum;
import com.valreza.corelib.security.FidoAuthManager;
import com.valreza.corelib.shared.Default;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.mainlib.Scrap.DeferredScrapTask;
import com.valreza.mainlib.view.MainView;
import com.ixlevia.main.ConfigData;
import com.ixlevia.main.Job2;
import com.ixlevia.main.ResultCallback;

import org.json.JSONObject;

public class FidoAuthJob extends Job2 implements ResultCallback {
    /**
     * Set in onExecute only; stays null when the job ends before the device check.
     */
    FidoEnum.FidoDevice fidoDevice = null;

    @Override
    public void onInit() {
        setName(ConfigData.decodeXor(""));
    }

    @Override
    public void onRelease() {
        TranRequestManager.getInstance().getDataManager().removeTranInfo(DeferredScrapTask.decodeText(""));
    }

    @Override
    public void onExecute() {
        JSONObject jsonWas = (JSONObject) Default.getInstance(getContext()).get(ConfigData.decodeXor(""));
        boolean isEnable = false;

        JSONObject jsonFidoAuth = jsonWas.optJSONObject(DeferredScrapTask.decodeText(""));
        if (jsonFidoAuth != null) {
            isEnable = jsonFidoAuth.optString("").equals(ConfigData.decodeXor(""));
        }

        // Disabled or missing config is not an error: the job succeeds and the chain carries on.
        if (!isEnable) {
            succeed(0);
            return;
        }

        // Proceeds only when the environment value is empty; any set value skips the request.
        if (!ConfigUtil.getEnvData(DeferredScrapTask.decodeText(""), "").equals("")) {
            succeed(0);
            return;
        }

        fidoDevice = FidoAuthManager.getInstance()._neoAuth.getValidDevice();
        // Devices other than these two end the job here with success.
        if (fidoDevice != FidoEnum.FidoDevice.FidoDeviceSoftOTP && fidoDevice != FidoEnum.FidoDevice.FidoDeviceFingerPrint) {
            succeed(0);
            return;
        }

        String userKey = FidoAuthManager.getInstance()._neoAuth.getUserkey();
        MainDataManager dataManager = TranRequestManager.getInstance().getDataManager();
        // Query files are loaded and the user key set before the request, since the request reads
        // them from the data manager.
        dataManager.setQueryFileLoad(ConfigData.decodeXor(""));
        dataManager.setQueryFileLoad(DeferredScrapTask.decodeText(""));
        dataManager.setDataValue(0, ConfigData.decodeXor(""), "", DeferredScrapTask.decodeText(""), 0, userKey);
        int result = dataManager.RequestDataWithParam(ConfigData.decodeXor(""), this);
        // A negative result means no callback will come, so the job must finish here; on success
        // it waits for onResult or onDetailedResult.
        if (result < 0) {
            succeed(0);
        }
    }

    @Override
    public void onResult(int tranID, String errorMessage) {
        // Only one transaction name leads to the screen; any other still reaches succeed below.
        if (errorMessage.equals(DeferredScrapTask.decodeText(""))) {
            MainDataManager dataManager = TranRequestManager.getInstance().getDataManager();
            String status = dataManager.getDataValue(0, errorMessage, "", ConfigData.decodeXor(""), 0);
            // The screen opens only when the first status value comes back empty; its text is
            // built from a second status and a user name.
            if (status.equals("")) {
                status = dataManager.getDataValue(0, errorMessage, "", DeferredScrapTask.decodeText(""), 0);
                String userNameKor = dataManager.getDataValue(0, errorMessage, "", ConfigData.decodeXor(""), 0);
                String message = String.format(DeferredScrapTask.decodeText(""), status, userNameKor);

                MainView.getInstance().getViewManager().openScreen(ScreenDefine.AUTH_LOGIN_PC, message, ConfigData.decodeXor(""));
            }
        }

        // Runs on every onResult path, so the chain advances whether or not the screen was opened.
        succeed(0);
    }

    @Override
    public void onDetailedResult(int resultCode, String errorMessage, int detailCode, String detailMessage, String errorContext) {
        // Detailed errors are ignored and treated as success.
        succeed(0);
    }
}
