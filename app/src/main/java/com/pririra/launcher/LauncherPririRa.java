package com.pririra.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pririra.launcher.data.LauncherAgreementData;
import com.pririra.launcher.data.LauncherLocalData;
import com.pririra.launcher.data.LauncherTemporaryData;
import com.pririra.network.LauncherNetworkInterface;
import com.pririra.service.PririRaServiceStart;
import com.pririra.service.callquest.CallQuestPayloadParser;
import com.pririra.service.visualars.webview.WVPayloadParser;
import com.pririra.util.CheckValidUtil;
import com.pririra.util.PririRaLog;
import com.pririra.util.PririraDebugListener;
import com.pririra.util.StringUtil;

import app.callflow.LauncherHolder;
import app.callflow.ResourceStrings;

/** The SDK's front: LauncherLinker forwards every call of the host here. */
public class LauncherPririRa {
    private Context context;
    private LauncherListener launcherListener;
    private LauncherServiceListener serviceListener;
    private PririraDebugListener debugListener;
    private boolean launcherRegistration = false;

    public static LauncherPririRa getInstance() {
        return LauncherHolder.getLauncher();
    }

    public void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public void init(Context context, LauncherListener listener) {
        init(context);
        this.launcherListener = listener;
    }

    /** Checks what the SDK needs of the phone, then downloads the config and registers. */
    public void initPririRaSDK(String serviceCode, String configUrl) {
        if (context == null) {
            return;
        }
        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + serviceCode);
        CheckValidUtil checkValidUtil = CheckValidUtil.getInstance();
        if (!checkValidUtil.checkValidAndroidVersion()) {
            sendResult(-101, ResourceStrings.decode(""));
            return;
        }
        new LauncherPririRaPreparation(context, configUrl).startPreparation();
    }

    /** Whether a push message is one of the SDK's (web viewer, text viewer or CallQuest payload). */
    public boolean isCloudMessageForPririRaService(Intent intent) {
        if (intent == null) {
            return false;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return false;
        }
        String dest = extras.getString(WVPayloadParser.WV_PAYLOAD_KEY_DEST);
        if (StringUtil.isBlank(dest)) {
            dest = extras.getString(CallQuestPayloadParser.PAYLOAD_KEY_DEST);
        }
        return !StringUtil.isBlank(dest);
    }

    public void runPririRaService(Intent intent) {
        PririRaServiceStart serviceStart = PririRaServiceStart.getInstance();
        serviceStart.init(intent, context);
        serviceStart.startPririRaService();
    }

    public boolean startService(Intent intent) {
        if (!isCloudMessageForPririRaService(intent)) {
            return false;
        }
        runPririRaService(intent);
        return true;
    }

    public void requestDeleteUser() {
        requestDeleteUser(null);
    }

    /** Sends DELETE_ONLY for the registered number; refused while the device is not registered. */
    public void requestDeleteUser(String serviceId) {
        if (context == null) {
            return;
        }
        if (!launcherRegistration) {
            sendResult(-102, ResourceStrings.decode(""));
            return;
        }
        LauncherLocalData localData = LauncherLocalData.getInstance();
        localData.init(context);
        LauncherTemporaryData temporaryData = LauncherTemporaryData.getInstance();
        temporaryData.init(context);
        temporaryData.setTempDeleteMdn(localData.getMdn());
        temporaryData.saveData();
        LauncherNetworkInterface networkInterface = LauncherNetworkInterface.getInstance();
        networkInterface.init(context, LauncherServiceType.DELETE_ONLY);
        networkInterface.startNetworkInterface();
    }

    /** Stores the user's consent; it is reported at once when the device is registered, else with the registration. */
    public void setServiceAgreement(String serviceId, String serviceName, boolean active) {
        if (context == null) {
            return;
        }
        LauncherAgreementData agreementData = LauncherAgreementData.getInstance();
        agreementData.init(context);
        agreementData.setLauncherID(serviceId);
        agreementData.setCustomerName(serviceName);
        agreementData.setAgreeState(active);
        agreementData.setChangedDate();
        agreementData.saveData();

        if (launcherRegistration) {
            LauncherNetworkInterface networkInterface = LauncherNetworkInterface.getInstance();
            networkInterface.init(context, LauncherServiceType.SVCAGREE);
            networkInterface.startNetworkInterface();
        }
    }

    public void setDebugListener(PririraDebugListener listener) {
        this.debugListener = listener;
    }

    public PririraDebugListener getDebugListener() {
        return debugListener;
    }

    public void setServiceListener(LauncherServiceListener listener) {
        this.serviceListener = listener;
    }

    public LauncherServiceListener getServiceListener() {
        return serviceListener;
    }

    public void setPririRaBoinenServer(String boinenServer) {
        if (context == null) {
            return;
        }
        LauncherTemporaryData temporaryData = LauncherTemporaryData.getInstance();
        temporaryData.init(context);
        temporaryData.setTempBoinenServer(boinenServer);
        temporaryData.saveData();
    }

    public void setProductionCapture(boolean productionCapture) {
        if (context == null) {
            return;
        }
        LauncherLocalData localData = LauncherLocalData.getInstance();
        localData.init(context);
        localData.setProductionCapture(productionCapture);
        localData.saveData();
    }

    public void setLauncherRegistration(boolean registration) {
        this.launcherRegistration = registration;
    }

    public boolean getLauncherRegistration() {
        return launcherRegistration;
    }

    public void sendResult(int resultCode, String resultData) {
        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + resultCode);
        if (launcherListener != null) {
            launcherListener.recvLauncherResult(resultCode, resultData);
        }
    }
}
