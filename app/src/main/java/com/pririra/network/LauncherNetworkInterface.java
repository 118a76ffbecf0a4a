/*
 * Drives one launcher server exchange per call. `init` records a `Context` and a
 * `LauncherServiceType`. `startNetworkInterface` then migrates a stored MDN, snapshots device and
 * agreement state, and dispatches on the type to a registration, acknowledgement, service,
 * deletion or agreement request. Each request reads `LauncherLocalData`, `LauncherAgreementData`
 * and `LauncherTemporaryData`, packs the snapshot into a JSON body and hands it to a
 * `MultiUrlConnection` or `SingleUrlConnection` with a listener built around this instance. Those
 * listeners come back through the public static `process*` methods, which run the private
 * `handle*` methods to check the result code, update and save the local store, and install service
 * data.
 */
package com.pririra.network;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.pririra.launcher.LauncherPririRa;
import com.pririra.launcher.LauncherPririRaPreparation;
import com.pririra.launcher.LauncherServiceType;
import com.pririra.launcher.data.LauncherAgreementData;
import com.pririra.launcher.data.LauncherApiData;
import com.pririra.launcher.data.LauncherErrorCode;
import com.pririra.launcher.data.LauncherLocalData;
import com.pririra.launcher.data.LauncherServiceConfigData;
import com.pririra.launcher.data.LauncherTemporaryData;
import com.pririra.network.dto.DataBuildPririRaServiceJsonData;
import com.pririra.network.dto.DataBuildDeleteUserJsonData;
import com.pririra.network.dto.DataBuildRegistrationJsonData;
import com.pririra.network.dto.DataBuildSendAckJsonData;
import com.pririra.network.dto.DataBuildServiceAgreementJsonData;
import com.pririra.network.dto.DataBuildValidDataJsonData;
import com.pririra.network.dto.ResponseModelData;
import com.pririra.service.callquest.CallQuestClientManager;
import com.pririra.service.callquest.CallQuestPayloadData;
import com.pririra.service.callquest.CallQuestService;
import com.pririra.service.callquest.CallQuestServiceData;
import com.pririra.service.callquest.CallQuestServiceDataComparator;
import com.pririra.service.callquest.infopush.IPPServiceListener;
import com.pririra.service.callquest.infopush.InfoPushViewData;
import com.pririra.util.AES256Cipher;
import com.pririra.util.PririRaLog;
import com.pririra.util.PririraDebugListener;
import com.pririra.util.CheckValidUtil;
import com.pririra.util.DeviceUtil;
import com.pririra.util.FeedbackUtil;
import com.pririra.util.MultiExecutor;
import com.pririra.util.ResourceUtil;
import com.pririra.util.SimCheckUtil;
import com.pririra.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.callflow.AckResultListener;
import app.callflow.AgreementResultListener;
import app.callflow.LauncherSyncListener;
import app.callflow.LauncherNetworkHolder;
import app.callflow.LauncherMultiUrlListener;
import app.callflow.LauncherConnectionListener;
import app.callflow.ValidDataResultListener;
import app.callflow.v;

import org.json.JSONObject;

public class LauncherNetworkInterface {

    /**
     * Request payload taken from `CallQuestClientManager` in `init`. `requestService` and
     * `sendValidData` need it non-null, and its user MDN keys the `CallQuestService` that a
     * registration result fills.
     */
    private CallQuestPayloadData payloadData = null;

    /**
     * Set by `init`. `startNetworkInterface` refuses to run without it, and every store, resource
     * and system-service lookup here goes through it.
     */
    private Context context = null;

    /**
     * Chooses the branch in `startNetworkInterface` and, through `resolveApiUrl`, which API path
     * the request is sent to.
     */
    private LauncherServiceType serviceType = null;

    /**
     * Local store assigned in `loadDeviceState`, so the request and `handle` methods expect
     * `startNetworkInterface` to have run first on this instance.
     */
    private LauncherLocalData localData = null;

    /**
     * Pending agreement store, also assigned in `loadDeviceState`. The registration, resume and
     * agreement handlers copy it into `localData` and then delete it.
     */
    private LauncherAgreementData agreementData = null;

    /**
     * Agreement state captured once in `loadDeviceState` and sent in the registration, ACK and
     * service bodies.
     */
    private String agreeState = null;

    // Device state
    private boolean backgroundRestricted = false;
    /**
     * Set to true only when `DeviceUtil` reports data saver on; `loadDeviceState` never sets it
     * back to false.
     */
    private boolean dataSaverEnabled = false;
    /**
     * This flag and the next three are reassigned from `DeviceUtil` on every `loadDeviceState`.
     * All six device flags go into the registration, ACK, service and valid-data JSON bodies.
     */
    private boolean networkUnknown = false;
    private boolean notificationEnabled = false;
    private boolean nfcAvailable = false;
    private boolean powerSaveMode = false;

    /**
     * Handed to `CallQuestService` when service data is installed. `stopServiceListener` calls
     * `onStopService` on it and drops it for most error codes.
     */
    private IPPServiceListener ippServiceListener = null;

    private String advTitle = null;

    public LauncherServiceType getServiceType() {
        return serviceType;
    }

    private final static String STATIC_TEXT = v.h("");

    /**
     * Notifies and releases the IPP listener for every code except the one tested here. Nulling
     * the field afterwards means a second error does not call `onStopService` again.
     */
    private void stopServiceListener(String sResultCode) {

        if (!v.h("").equals(sResultCode)) {
            if (this.ippServiceListener != null) {
                this.ippServiceListener.onStopService();
                this.ippServiceListener = null;
            }
        }
    }

    /**
     * Returns false without sending when the context is missing, when the type needs a temporary
     * value that is blank, or when the type has no branch. True only means a request path was
     * entered; later failures are reported through `showError` or feedback, not through this
     * return value.
     */
    public boolean startNetworkInterface() {
        if (context == null) {
            return false;
        }

        // Runs before `loadDeviceState`, so the local data bound there already reflects any MDN
        // this step rewrote and saved.
        migrateOldMdn();
        loadDeviceState();
        // Cleared on every start and set back to true only by the `ACK_ONLY` branch below.
        LauncherPririRa.getInstance().setLauncherRegistration(false);
        PririRaLog.clearDebugMessage();
        PririRaLog.setDebugMessage(v.h("") + serviceType.name() + v.h(""));

        LauncherTemporaryData temporaryData = LauncherTemporaryData.getInstance();
        temporaryData.init(context);

        switch (serviceType) {

            case REGISTRATION:
                PririRaLog.d( v.h(""), v.h("") );

                // Only the `REGISTRATION` and ACK branches, the two that send through
                // `MultiUrlConnection`, set up `MultiExecutor`.
                initMultiExecutor();

                // `registerDevice` reads this token again and would report an error if it were
                // blank; checking here lets the caller see false instead.
                String sTempPNSToken = temporaryData.getTempPNSToken();
                if (StringUtil.isBlank(sTempPNSToken)) {
                    return false;
                }

                registerDevice();
                break;

            case ACK:
            case ACK_ONLY:
                PririRaLog.d( v.h(""), v.h("") );

                initMultiExecutor();

                // ACK paths need a temporary launcher ID, which `updateDeviceInfo` later copies
                // into the store when it differs from the stored one.
                String sTempLauncherID = temporaryData.getTempLauncherID();
                if (StringUtil.isBlank(sTempLauncherID)) {
                    return false;
                }

                // The time is stored before `sendAck`, so it is recorded even when `sendAck` stops
                // early on a missing number or SIM operator.
                recordAckTime();

                // ACK passes `isEvent` false, so an unregistered device restarts push-token
                // preparation. `ACK_ONLY` passes true, which wipes local data and reports an error
                // instead. The registration flag is raised as soon as `sendAck` returns, without
                // waiting for the server reply.
                if ( serviceType == LauncherServiceType.ACK ) {
                    sendAck( false );
                } else {
                    sendAck( true );
                    LauncherPririRa.getInstance().setLauncherRegistration( true );
                }
                break;

            case SERVICE:
                PririRaLog.d( v.h(""), v.h("") );
                requestService();
                break;

            case DELETE:
            case DELETE_ONLY:
                PririRaLog.d( v.h(""), v.h("") );

                // Both delete types need a stored delete MDN. `DELETE` hands
                // `LauncherSyncListener` a true continuation flag and `DELETE_ONLY` hands it
                // false.
                String sDeleteMdn = temporaryData.getTempDeleteMdn();
                if (StringUtil.isBlank(sDeleteMdn)) {
                    return false;
                }

                if ( serviceType == LauncherServiceType.DELETE ) {
                    deleteUser(sDeleteMdn, true );
                } else {
                    deleteUser(sDeleteMdn, false);
                }
                break;

            case SVCAGREE:
                PririRaLog.d( v.h(""), v.h("") );
                requestServiceAgreement();
                break;

            default:
                return false;
        }

        return true;
    }

    /**
     * Must be called before `startNetworkInterface`. The payload reference is read from
     * `CallQuestClientManager` here, once, and not refreshed by later calls.
     */
    public void init(Context context, LauncherServiceType serviceType) {
        this.context = context;
        this.payloadData = CallQuestClientManager.getInstance().getPayloadData();
        this.serviceType = serviceType;
    }

    /**
     * Returns the instance kept by `LauncherNetworkHolder`.
     */
    public static LauncherNetworkInterface getInstance() {
        return LauncherNetworkHolder.getNetworkInterface();
    }

    /**
     * These static accessors take the instance explicitly. They give callers outside the class,
     * such as the listeners constructed below with `this`, access to its private state and result
     * handlers.
     */
    public static Context getContext(LauncherNetworkInterface networkInterface) {
        return networkInterface.context;
    }

    public static LauncherLocalData getLocalData(LauncherNetworkInterface networkInterface) {
        return networkInterface.localData;
    }

    public static CallQuestPayloadData getPayloadData(LauncherNetworkInterface networkInterface) {
        return networkInterface.payloadData;
    }

    public static String processAckResult(LauncherNetworkInterface networkInterface, ResponseModelData responseModelData, String sResultCode) {
        return networkInterface.handleAckResult(responseModelData, sResultCode);
    }

    /**
     * The PNS token passed back here is the one `registerDevice` read, and it is stored only when
     * registration succeeds.
     */
    public static String processRegistrationResult(LauncherNetworkInterface networkInterface, ResponseModelData responseModelData, String sResultCode, String sPnsToken) {
        return networkInterface.handleRegistrationResult(responseModelData, sResultCode, sPnsToken);
    }

    public static String processServiceResult(LauncherNetworkInterface networkInterface, CallQuestService service, ResponseModelData responseModelData, String sResultCode) {
        return networkInterface.handleServiceResult(service, responseModelData, sResultCode);
    }

    /**
     * Wipes local data and restarts push-token preparation while keeping the launcher ID in
     * temporary data.
     */
    public static void requestRestartRegistration(LauncherNetworkInterface networkInterface) {
        networkInterface.restartRegistration();
    }

    /**
     * Runs the full `showError` path for an outside caller, including the listener stop and the
     * result sent to `LauncherPririRa`.
     */
    public static void reportError(LauncherNetworkInterface networkInterface, String errorCode) {
        networkInterface.showError(errorCode);
    }

    public static String processAgreementResult(LauncherNetworkInterface networkInterface, ResponseModelData responseModelData, String sResultCode) {
        return networkInterface.handleAgreementResult(responseModelData, sResultCode);
    }

    public static String processResumeResult(LauncherNetworkInterface networkInterface, ResponseModelData responseModelData, String sResultCode) {
        return networkInterface.handleResumeResult(responseModelData, sResultCode);
    }

    public static String processDeleteResult(LauncherNetworkInterface networkInterface, ResponseModelData responseModelData, String resultCode) {
        return networkInterface.handleDeleteResult(responseModelData, resultCode);
    }

    public static void setAdvTitle(LauncherNetworkInterface networkInterface, String advTitle) {
        networkInterface.advTitle = advTitle;
    }

    /**
     * The listener reaches `CallQuestService` only if it is set before service data is installed
     * in `applyServiceDatas`.
     */
    public void setIPPServiceListener(IPPServiceListener serviceListener) {
        this.ippServiceListener = serviceListener;
    }


    /**
     * Binds the local and agreement stores to the context and refreshes the device flags used in
     * request bodies. If a debug listener is set, it forwards the accumulated debug log to it.
     */
    private void loadDeviceState() {
        localData = LauncherLocalData.getInstance();
        localData.init(context);
        agreementData = LauncherAgreementData.getInstance();
        agreementData.init(context);

        PririraDebugListener debugListener = LauncherPririRa.getInstance().getDebugListener();

        // Snapshot of the agreement state. Later changes to `agreementData` are not reflected in
        // this field until the next start.
        agreeState = agreementData.getAgreeState();

        // Load data saver state
        if (DeviceUtil.isDataSavorEnabled(context)) {
            dataSaverEnabled = true;
        }

        PririRaLog.d( v.h(""), v.h("") + dataSaverEnabled );

        // Load power/background state
        powerSaveMode = DeviceUtil.isPowerSaveMode(context);
        backgroundRestricted = DeviceUtil.isBackgroundRestricted(context);
        PririRaLog.d( v.h(""), v.h("") + backgroundRestricted );

        // Load network state
        networkUnknown = DeviceUtil.isNetworkUnknown(context);
        PririRaLog.d( v.h(""), v.h("") + networkUnknown );

        // Load notification/NFC state
        notificationEnabled = DeviceUtil.isNotificationEnabled(context);
        nfcAvailable = DeviceUtil.isNFCAvailable(context);

        if (debugListener != null) {
            debugListener.onDebugMessage(PririRaLog.getDebugMessage());
        }
    }

    /**
     * Checks run in order: unsupported device, blank PNS token, blank temporary launcher ID, then
     * a failed `localData.setInitInfo`. Each ends in its own `showError` code before any network
     * call. On success the registration body is posted to the resolved API URL, and
     * `LauncherMultiUrlListener` carries the token so `handleRegistrationResult` can store it.
     */
    private void registerDevice() {
        PririRaLog.d(v.h(""), v.h("") );

        if (context == null) {
            return;
        }

        LauncherTemporaryData temporaryData = LauncherTemporaryData.getInstance();
        temporaryData.init(context);

        String sPnsToken = temporaryData.getTempPNSToken();

        if (DeviceUtil.checkUnSupportDevice() ) {
            showError(v.h(""));
            return;
        }

        if (StringUtil.isBlank(sPnsToken)) {
            showError(v.h(""));
            return;
        }

        String launcherID = temporaryData.getTempLauncherID();

        if (StringUtil.isBlank(launcherID)) {
            showError(v.h(""));
            return;
        }

        // Seeds the local store with the launcher ID; a false return ends registration with an
        // error.
        if (!localData.setInitInfo(launcherID)) {
            showError(v.h(""));
            return;
        }

        PririRaLog.d( v.h(""), v.h("") + localData.toString());

        try {
            LauncherNetworkHandler.ContentType contentType = getContentType();

            // The false argument selects the registration variant of the `buildTimestamp` suffix.
            String sJsonData = DataBuildRegistrationJsonData.getRegistrationData(
                    contentType, localData, agreementData,
                    sPnsToken, launcherID, dataSaverEnabled, powerSaveMode, backgroundRestricted, networkUnknown, notificationEnabled, nfcAvailable, canUseFullScreenIntent(), getPayloadVer(),agreeState, buildTimestamp(false), getAppVersionName(context), buildLocaleJson()
            );

            String url = resolveApiUrl();

            MultiUrlConnection multiUrlConnection = new MultiUrlConnection();
            // Exceptions while building or sending are only logged, so no `showError` result is
            // issued for them.
            multiUrlConnection.setOnHttpConnectionListener( new LauncherMultiUrlListener(this, sPnsToken) , url, sJsonData, contentType, v.h(""));
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
        }
    }

    private void initMultiExecutor() {
        MultiExecutor.getInstance().init();
    }

    /**
     * Rewrites a stored old-format MDN. Only a non-blank value with the expected prefix is
     * AES-encoded and saved as the current MDN, and a blank encoding result leaves the store
     * untouched. The old value itself is not cleared by this method.
     */
    private void migrateOldMdn() {
        LauncherLocalData localData = LauncherLocalData.getInstance();
        localData.init(context);

        String sOldMdn = localData.getMdn_Old();

        PririRaLog.d(v.h(""), v.h("") + sOldMdn);

        if (StringUtil.isBlank(sOldMdn)) {
            return;
        }

        if (!sOldMdn.startsWith(v.h(""))) {
            return;
        }

        String sNewMdn = AES256Cipher.AES_Encode(sOldMdn, v.h(""),
                v.h(""), v.h(""),
                false);

        PririRaLog.d(v.h(""), v.h("") + sNewMdn);

        if (StringUtil.isBlank(sNewMdn)) {
            return;
        }

        localData.setMdn(sNewMdn);
        localData.saveData();
    }

    /**
     * Sends the acknowledgement only while the device number and stored MDN agree and a SIM
     * operator is readable. A blank device number is an error. A blank stored MDN, or a device
     * number that differs from it ignoring case, is treated as unregistered. A device number equal
     * to the value tested below skips the comparison, so it never counts as a mismatch.
     */
    private void sendAck(boolean isEvent) {

        PririRaLog.d(v.h(""), v.h("") );

        String deviceMdn = DeviceUtil.getDevicePhoneNumber(context);
        String loginMdn = localData.getMdn();

        if (StringUtil.isBlank(deviceMdn)) {
            PririRaLog.d(v.h(""), v.h(""));
            showError(v.h(""));
            return;
        }

        if (StringUtil.isBlank(loginMdn)) {
            handleUnregistered( isEvent );
            return;
        }

        if (!StringUtil.isBlank(deviceMdn) && !v.h("").equals(deviceMdn)) {

            if (!loginMdn.equalsIgnoreCase(deviceMdn)) {

                handleUnregistered( isEvent );
                return;
            }
        }

        // A false result means `updateDeviceInfo` has already reported the missing SIM operator,
        // so nothing more is done here.
        Boolean result = updateDeviceInfo();
        if (!result) {
            return;
        }

        try {
            LauncherNetworkHandler.ContentType contentType = getContentType();

            // The true argument makes `buildTimestamp` append its ACK-specific piece.
            String sJsonData = DataBuildSendAckJsonData.getSendACKData(
                    contentType, localData, agreementData, getPayloadVer(), dataSaverEnabled, powerSaveMode, backgroundRestricted, networkUnknown, notificationEnabled, nfcAvailable, canUseFullScreenIntent(), agreeState, buildTimestamp(true), getAppVersionName(context), buildLocaleJson()
            );

            String url = resolveApiUrl();

            MultiUrlConnection multiUrlConnection = new MultiUrlConnection();
            multiUrlConnection.setOnHttpConnectionListener( new AckResultListener(this) , url, sJsonData, contentType, v.h(""));
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
        }
    }

    /**
     * Stores the current time in a private preferences file named from the package name plus two
     * fixed parts. `apply()` updates the in-memory preferences at once and writes to disk in the
     * background.
     */
    private void recordAckTime() {

        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getApplicationContext().getPackageName() + v.h("") + v.h(""), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if (editor != null) {
            PririRaLog.i(v.h(""), v.h("") + System.currentTimeMillis());
            editor.putLong(v.h(""), System.currentTimeMillis());
            editor.apply();
        }
    }

    /**
     * Validates the stored registration against the device before asking for service. A missing
     * local record, or one with no stored operator or model, restarts registration; a blank
     * current SIM operator is an error. Changed operator or model values are saved. The payload's
     * protocol, dest and ver then decide whether to send valid data, delete a mismatched user, or
     * post the service request. Most early exits also send feedback carrying the payload.
     */
    private void requestService() {
        PririRaLog.d(v.h(""), v.h("") );

        if (payloadData == null) {
            showError(v.h(""));
            FeedbackUtil.sendFeedback(
                    context,
                    v.h(""),
                    v.h(""), v.h("")
            );
            return;
        }

        if (!localData.exists()) {
            restartRegistration();
            return;
        }

        String loginNetworkOP = localData.getNetworkOP();
        String networkOP = getSimOperator();
        // A local record with no operator is treated as incomplete and re-registered rather than
        // patched.
        if (StringUtil.isBlank(loginNetworkOP)) {
            FeedbackUtil.sendFeedback(
                    context,
                    v.h(""),
                    v.h(""), payloadData
            );

            restartRegistration();
            return;
        }

        // Without a current operator there is nothing to compare the stored one against, so the
        // request ends with an error.
        if (StringUtil.isBlank(networkOP)) {
            FeedbackUtil.sendFeedback(
                    context,
                    v.h(""),
                    v.h(""), payloadData
            );

            showError(v.h(""));
            return;
        }

        // Example: stored operator X and SIM operator Y, so Y is saved and the request continues
        // with the updated record.
        if (!StringUtil.isBlank(networkOP) && !loginNetworkOP.equals(networkOP)) {
            localData.setNetworkOP(networkOP);
            localData.saveData();
        }

        String loginModelName = localData.getModelName();
        String modelName = DeviceUtil.getDeviceModelName();

        // A record without a model name is re-registered, the same as one without an operator.
        if (StringUtil.isBlank(loginModelName)) {
            FeedbackUtil.sendFeedback(
                    context,
                    v.h(""),
                    v.h(""), payloadData
            );

            restartRegistration();
            return;
        }

        if (!StringUtil.isBlank(modelName) && !loginModelName.equals(modelName)) {
            localData.setModelName(modelName);
            localData.saveData();
        }

        PririRaLog.d(v.h(""), v.h("") + payloadData.toString());
        PririRaLog.setDebugMessage(v.h("") + payloadData.toString());

        try {

            String sLauncherMdn = localData.getMdn();
            String sTargetServiceID = payloadData.getUserMdn();

            // The number the device can serve for the target user is preferred. The plain device
            // number is the fallback when that is blank.
            String sServicePossiblePhoneNumber = DeviceUtil.getServicePossiblePhoneNumber(context, sTargetServiceID);
            String sDevicePhoneNumber = sServicePossiblePhoneNumber;

            if (StringUtil.isBlank(sDevicePhoneNumber)) {

                sDevicePhoneNumber = DeviceUtil.getDevicePhoneNumber(context);
            }

            String protocol = payloadData.getProtocol();
            String dest = payloadData.getDest();
            String sVer = payloadData.getVer();
            // Payloads whose protocol or dest equals a tested value take the valid-data route. On
            // that route, a device number that differs from the stored MDN deletes the stored
            // MDN's user instead, unless ver or the device number equals its excluded value.
            if ((!StringUtil.isBlank(protocol) && v.h("").equals(protocol)) ||
                    (!StringUtil.isBlank(dest) && v.h("").equals(dest))) {

                if (!StringUtil.isBlank(sVer) && !sVer.equals(v.h("")) &&
                        !StringUtil.isBlank(sDevicePhoneNumber) && !v.h("").equals(sDevicePhoneNumber)) {

                    if (!StringUtil.isBlank(sDevicePhoneNumber) && !StringUtil.isBlank(sLauncherMdn) && !sLauncherMdn.equals(sDevicePhoneNumber)) {

                        FeedbackUtil.sendFeedback(
                                context,
                                v.h(""),
                                v.h(""), payloadData
                        );

                        // Deletion replaces the service request; true is the continuation flag
                        // given to `LauncherSyncListener`.
                        deleteUser(sLauncherMdn, true);
                        return;

                    }
                }

                sendValidData(payloadData);
                return;
            }

            // Other payloads are checked only when ver is present and not the excluded value. If
            // the device number equals the tested marker, only the stored MDN and the target are
            // compared. Otherwise any pairwise mismatch among stored MDN, device number and target
            // deletes the target user. Example: stored A, device A, target B fails the first test,
            // so user B is deleted.
            if ((sVer != null) && !sVer.equals(v.h(""))) {
                if (!StringUtil.isBlank(sDevicePhoneNumber) && v.h("").equals(sDevicePhoneNumber)) {
                    if (!StringUtil.isBlank(sLauncherMdn) && !StringUtil.isBlank(sTargetServiceID) && !sLauncherMdn.equals(sTargetServiceID)) {

                        FeedbackUtil.sendFeedback(
                                context,
                                v.h(""),
                                v.h(""), payloadData
                        );

                        deleteUser(sTargetServiceID, true);
                        return;
                    }
                } else {
                    if ((!StringUtil.isBlank(sLauncherMdn) && !sLauncherMdn.equals(sTargetServiceID)) ||
                            (!StringUtil.isBlank(sDevicePhoneNumber) && !sDevicePhoneNumber.equals(sLauncherMdn)) ||
                            (!StringUtil.isBlank(sTargetServiceID) && !sTargetServiceID.equals(sDevicePhoneNumber))) {

                        FeedbackUtil.sendFeedback(
                                context,
                                v.h(""),
                                v.h(""), payloadData
                        );

                        deleteUser(sTargetServiceID, true);
                        return;
                    }
                }
            }

            LauncherNetworkHandler.ContentType contentType = getContentType();

            String sJsonData = DataBuildPririRaServiceJsonData.getServiceData(
                    contentType, localData, payloadData, getPayloadVer(), dataSaverEnabled, powerSaveMode, backgroundRestricted, networkUnknown, notificationEnabled, nfcAvailable, canUseFullScreenIntent(), agreeState, getAppVersionName(context)
            );

            // The service request goes to the URL carried in the payload, not to `resolveApiUrl`.
            String url = payloadData.getConnUrl();

            SingleUrlConnection singleUrlConnection = new SingleUrlConnection();
            singleUrlConnection.setOnHttpConnectionListener( new LauncherConnectionListener(this) , url, sJsonData, contentType, v.h(""));
        } catch (Exception e) {
            // Any exception is logged and also reported as feedback with its message and the
            // payload.
            PririRaLog.printStackTrace(e);

            FeedbackUtil.sendFeedback(
                    context,
                    v.h(""),
                    v.h("") + e.getMessage(), payloadData
            );
        }
    }

    /**
     * Needs both a pending agreement and a local record, each missing case with its own error
     * code, then posts the agreement body. `AgreementResultListener` leads back to
     * `handleAgreementResult`.
     */
    private void requestServiceAgreement() {
        PririRaLog.d(v.h(""), v.h("") );

        if (!agreementData.exists()) {
            showError(v.h(""));
            return;
        }

        if (!localData.exists()) {
            showError(v.h(""));
            return;
        }

        try {
            LauncherNetworkHandler.ContentType contentType = getContentType();

            String sJsonData = DataBuildServiceAgreementJsonData.getServiceAgreementData(
                    contentType, localData, agreementData, getAppVersionName(context)
            );

            String url = resolveApiUrl();

            SingleUrlConnection singleUrlConnection = new SingleUrlConnection();
            singleUrlConnection.setOnHttpConnectionListener( new AgreementResultListener(this) , url, sJsonData, contentType, v.h(""));
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
        }
    }

    /**
     * Only a null MDN is rejected here; a blank one goes on to the request body.
     */
    private void deleteUser(String mdn, boolean continuation) {
        PririRaLog.d(v.h(""), v.h("") );

        if (mdn == null) {
            showError(v.h(""));
            return;
        }

        try {
            LauncherNetworkHandler.ContentType contentType = getContentType();

            String sJsonData = DataBuildDeleteUserJsonData.getDeleteData(
                    contentType, localData, mdn, getAppVersionName(context)
            );

            String url = resolveApiUrl();

            SingleUrlConnection singleUrlConnection = new SingleUrlConnection();
            singleUrlConnection.setOnHttpConnectionListener( new LauncherSyncListener(this, continuation) , url, sJsonData, contentType, v.h(""));
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
        }
    }

    /**
     * Posts the valid-data body to the payload's connection URL. A null URL is an error, while a
     * blank one is not checked here.
     */
    private void sendValidData(CallQuestPayloadData payloadData) {
        String url = payloadData.getConnUrl();

        if (url == null) {
            showError(v.h(""));
            return;
        }

        try {
            LauncherNetworkHandler.ContentType contentType = getContentType();

            String sJsonData = DataBuildValidDataJsonData.getValidData(
                    contentType, localData, payloadData, dataSaverEnabled, powerSaveMode, backgroundRestricted, networkUnknown, notificationEnabled, nfcAvailable, canUseFullScreenIntent(), getAppVersionName(context)
            );

            SingleUrlConnection singleUrlConnection = new SingleUrlConnection();
            singleUrlConnection.setOnHttpConnectionListener( new ValidDataResultListener(this), url, sJsonData, contentType, v.h("") );
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
        }
    }

    /**
     * Every rejection wipes local data: missing response or code, failed signing-key check, three
     * specific codes, or any code `LauncherErrorCode` does not accept as success. On success it
     * stores the temporary launcher ID, the PNS token and the server's management number and
     * client ID, then moves pending agreement data in and saves. After the save, one particular
     * code also installs the returned service data.
     */
    private String handleRegistrationResult(ResponseModelData responseModelData, String sResultCode, String sPnsToken) {
        if (responseModelData == null || StringUtil.isBlank(sResultCode)) {
            localData.deleteData();
            return v.h("");
        }

        PririRaLog.d(v.h(""), v.h("") + sResultCode);

        // The signing-key check is skipped when no context is set.
        if (context != null) {
            CheckValidUtil checkValidUtil = CheckValidUtil.getInstance();
            if (! checkValidUtil.checkValidSigningKey(context, responseModelData.getSigningKey())) {
                localData.deleteData();
                return v.h("");
            }
        }

        if (v.h("").equals(sResultCode)) {
            localData.deleteData();
            return v.h("");
        }

        if (v.h("").equals(sResultCode)) {
            localData.deleteData();
            return v.h("");
        }

        if (v.h("").equals(sResultCode)) {
            localData.deleteData();
            return v.h("");
        }

        if (!LauncherErrorCode.successServiceRegistration( sResultCode )) {
            localData.deleteData();
            return v.h("");
        }

        LauncherTemporaryData temporaryData = LauncherTemporaryData.getInstance();
        temporaryData.init(context);

        String sLauncherID = temporaryData.getTempLauncherID();
        localData.setLauncherID(sLauncherID);
        localData.setPNSToken(sPnsToken);
        localData.setMngNumber(responseModelData.getMngNumber());
        localData.setClientID( responseModelData.getClientID());

        localData.checkLauncherVersion();

        // Pending agreement values are copied into `localData` and the agreement store is removed;
        // the `saveData` below persists the copied values.
        if (agreementData.exists()) {
            localData.setCustomerName(agreementData.getCustomerName());
            localData.setAgreeState(agreementData.getAgreeState());
            localData.setChangedDate(agreementData.getChangedDate());

            agreementData.deleteData();
        }

        localData.saveData();

        if (v.h("").equals(sResultCode)) {

            List<CallQuestServiceData> list = responseModelData.getServiceData();

            // The service is keyed by the payload's user MDN, so this branch relies on `init`
            // having captured a payload.
            CallQuestService service = new CallQuestService(context, payloadData.getUserMdn());

            String sError = applyServiceDatas(service, list);
            return sError;
        }

        return v.h("");
    }

    /**
     * Checks run in order: missing response or code, signing key, blocking codes, then any code
     * other than success. Each failure sends feedback and returns its own code. On success, a
     * non-blank client ID and management number replace the stored values with a single save, and
     * the returned service data is applied to the given service.
     */
    private String handleServiceResult(CallQuestService service, ResponseModelData responseModelData, String sResultCode) {

        if (responseModelData == null || StringUtil.isBlank(sResultCode)) {
            PririRaLog.d(v.h(""), v.h(""));
            FeedbackUtil.sendFeedback(
                    context,
                    v.h(""),
                    v.h(""), payloadData
            );

            return v.h("");
        }

        if (context != null) {
            CheckValidUtil checkValidUtil = CheckValidUtil.getInstance();
            if (! checkValidUtil.checkValidSigningKey(context, responseModelData.getSigningKey())) {
                FeedbackUtil.sendFeedback(
                        context,
                        v.h(""),
                        v.h(""), payloadData
                );

                return v.h("");
            }
        }

        if (isBlockingResult(sResultCode)) {
            PririRaLog.d(v.h(""), v.h(""));
            FeedbackUtil.sendFeedback(
                    context,
                    v.h(""),
                    v.h(""), payloadData
            );

            return v.h("");
        }

        if (!v.h("").equals(sResultCode)) {
            PririRaLog.d(v.h(""), v.h(""));
            FeedbackUtil.sendFeedback(
                    context,
                    v.h(""),
                    v.h(""), payloadData
            );

            return v.h("");
        }

        PririRaLog.d(v.h(""), v.h(""));

        boolean isChanged = false;

        if (!StringUtil.isBlank(responseModelData.getClientID())) {
            localData.setClientID(responseModelData.getClientID());
            isChanged = true;
        }

        if (!StringUtil.isBlank(responseModelData.getMngNumber())) {
            localData.setMngNumber(responseModelData.getMngNumber());
            isChanged = true;
        }

        if (isChanged) {
            localData.saveData();
        }

        // apply to service

        List<CallQuestServiceData> list = responseModelData.getServiceData();
        String sError = applyServiceDatas(service, list);
        return sError;
    }

    /**
     * Unlike the registration and service handlers, there is no signing-key check here. Only the
     * success code updates the client ID and management number, and the store is saved once if
     * either was non-blank.
     */
    private String handleAckResult(ResponseModelData responseModelData, String sResultCode) {
        if (responseModelData == null || StringUtil.isBlank(sResultCode)) {
            return  v.h("");
        }

        PririRaLog.d(v.h(""), v.h("") + sResultCode);

        if (!v.h("").equals(sResultCode)) {
            return  v.h("");
        }

        boolean isChanged = false;

        if (!StringUtil.isBlank(responseModelData.getClientID())) {
            localData.setClientID(responseModelData.getClientID());
            isChanged = true;
        }

        if (!StringUtil.isBlank(responseModelData.getMngNumber())) {
            localData.setMngNumber(responseModelData.getMngNumber());
            isChanged = true;
        }

        if (isChanged) {
            localData.saveData();
        }

        return v.h("");
    }

    /**
     * A null or empty list returns early without resetting `InfoPushViewData` or the service.
     * Otherwise both are reset and the list is sorted in place by
     * `CallQuestServiceDataComparator`. The service class of the element that sorts first decides
     * whether the whole list is installed; when it matches either tested value, the service is
     * left in its reset state.
     */
    private String applyServiceDatas(CallQuestService service, List<CallQuestServiceData> list) {
        if (list == null || list.isEmpty()) {
            return v.h("");
        }

        InfoPushViewData.init();

        service.init();
        Collections.sort(list, new CallQuestServiceDataComparator());

        if (!v.h("").equals(list.get(0).getServiceClass()) &&
                !v.h("").equals(list.get(0).getServiceClass())) {

            for (int i = 0; i < list.size(); i++) {
                CallQuestServiceData callQuestServiceData = list.get(i);
                PririRaLog.d(v.h(""), v.h("") + i + v.h("") + callQuestServiceData.toString() );
            }

            service.setCallQuestServiceDatas(list);

            // The IPP listener is attached only when one was set, and only together with newly
            // installed service data.
            if (ippServiceListener != null) {
                service.setIPPServiceListener(ippServiceListener);
            }
        }

        return v.h("");
    }

    /**
     * Works like the service handler but sends no feedback. After the signing-key, excluded-code
     * and blocking-code checks, only the success code proceeds. Pending agreement data counts as a
     * change, so it is moved into `localData` and saved even when the server sent no client ID or
     * management number.
     */
    private String handleResumeResult(ResponseModelData responseModelData, String sResultCode) {
        if (responseModelData == null || StringUtil.isBlank(sResultCode)) {
            return v.h("");
        }

        PririRaLog.d(v.h(""), v.h("") + sResultCode);

        if (context != null) {
            CheckValidUtil checkValidUtil = CheckValidUtil.getInstance();
            if (! checkValidUtil.checkValidSigningKey(context, responseModelData.getSigningKey())) {
                return v.h("");
            }
        }

        if (v.h("").equals(sResultCode)) {
            return v.h("");
        }

        if (isBlockingResult(sResultCode)) {
            return v.h("");
        }

        if (!v.h("").equals(sResultCode)) {
            return v.h("");
        }

        boolean isChanged = false;

        if (!StringUtil.isBlank(responseModelData.getClientID())) {
            localData.setClientID(responseModelData.getClientID());
            isChanged = true;
        }

        if (!StringUtil.isBlank(responseModelData.getMngNumber())) {
            localData.setMngNumber(responseModelData.getMngNumber());
            isChanged = true;
        }

        if (agreementData.exists()) {
            localData.setCustomerName(agreementData.getCustomerName());
            localData.setAgreeState(agreementData.getAgreeState());
            localData.setChangedDate(agreementData.getChangedDate());

            agreementData.deleteData();
            isChanged = true;
        }

        if (isChanged) {
            localData.saveData();
        }

        return v.h("");
    }

    /**
     * On the success code, the pending agreement fields are copied into `localData` and saved
     * before the agreement store is deleted, so they are persisted in `localData` first. No
     * signing-key check is made here.
     */
    private String handleAgreementResult(ResponseModelData responseModelData, String sResultCode) {
        if (responseModelData == null || StringUtil.isBlank(sResultCode)) {
            return  v.h("");
        }

        PririRaLog.d(v.h(""), v.h("") + sResultCode);

        if (!v.h("").equals(sResultCode)) {
            return  v.h("");
        }

        localData.setCustomerName(agreementData.getCustomerName());
        localData.setAgreeState(agreementData.getAgreeState());
        localData.setChangedDate(agreementData.getChangedDate());
        localData.saveData();
        agreementData.deleteData();
        return v.h("");
    }

    /**
     * A blank code is never blocking; exactly three codes are.
     */
    private boolean isBlockingResult(String sResultCode) {

        if (StringUtil.isBlank(sResultCode)) {
            return false;
        }

        if (v.h("").equals(sResultCode)) {
            return true;
        }

        if (v.h("").equals(sResultCode)) {
            return true;
        }

        return v.h("").equals(sResultCode);
    }

    /**
     * Starts a fresh push-token download with no callback argument. `restartRegistration` and the
     * non-event unregistered path both use it.
     */
    private void startPushTokenPreparation() {
        new LauncherPririRaPreparation(context, null).startPushTokenDownload();
    }

    /**
     * Only checks the response and code; unlike the other handlers it changes no stored data.
     */
    private String handleDeleteResult(ResponseModelData responseModelData, String resultCode) {
        if (responseModelData == null || StringUtil.isBlank(resultCode)) {
            return v.h("");
        }

        PririRaLog.d(v.h(""), v.h("") + resultCode);

        if (!v.h("").equals(resultCode)) {
            return v.h("");
        }

        return v.h("");
    }

    /**
     * Falls back to an empty string if the package cannot be found, so callers get a string rather
     * than an exception.
     */
    private String getAppVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Formats the current time with a pattern in `Locale.KOREA`, then appends three fixed pieces,
     * one piece chosen by `isAck`, and a final piece. A new `SimpleDateFormat` per call avoids
     * sharing that non-thread-safe class.
     */
    private String buildTimestamp(boolean isAck) {
        Date date = new Date();
        SimpleDateFormat formatDate = new SimpleDateFormat(v.h(""), Locale.KOREA);
        String sDate = formatDate.format(date);
        StringBuilder sb = new StringBuilder(sDate);
        sb.append(v.h(""));
        sb.append(v.h(""));
        sb.append(v.h(""));

        if (isAck) {
            sb.append(v.h(""));
        } else {
            sb.append(v.h(""));
        }

        return sb.append(v.h("")).toString();
    }

    /**
     * With stored API configuration, the path comes from `LauncherApiData` for the current type;
     * without it, a built-in path is picked per type. `SERVICE` has no built-in case, so its path
     * stays null and only the server URL is returned, as for any blank path. Otherwise the result
     * is the server URL, a separator, then the path.
     */
    private String resolveApiUrl() {

        PririRaLog.d(v.h(""), v.h(""));

        LauncherServiceConfigData serviceConfigData = LauncherServiceConfigData.getInstance();
        serviceConfigData.init(context);

        String jsonData = serviceConfigData.getCallQuestAPIData();

        // `resolveServerUrl` returns its built-in fallback whenever `jsonData` is blank, so the
        // else branch below pairs built-in paths with a built-in server.
        String serverUrl = resolveServerUrl(jsonData);
        String apiUrl = null;

        if (!StringUtil.isBlank(jsonData)) {

            LauncherApiData apiData = LauncherApiData.getInstance();
            apiData.init(context, jsonData);
            apiUrl = apiData.getCallQuestAPIUrl(serviceType);

        } else {

            switch (serviceType) {
                case REGISTRATION:
                    apiUrl = v.h("");
                    break;

                case ACK:
                case ACK_ONLY:
                    apiUrl = v.h("");
                    break;

                case DELETE:
                case DELETE_ONLY:
                    apiUrl = v.h("");
                    break;

                case SVCAGREE:
                    apiUrl = v.h("");
                    break;

                case FEEDBACK:
                    apiUrl = v.h("");
                    break;
            }
        }

        if (StringUtil.isBlank(apiUrl)) {
            return serverUrl;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(serverUrl);
        sb.append(v.h(""));
        sb.append(apiUrl);
        String url = sb.toString();

        PririRaLog.i(v.h(""), v.h("") + url + v.h("") + serviceType.toString());
        return url;
    }

    /**
     * The launcher ID is read before `localData` is wiped and kept in temporary data, with the
     * delete MDN cleared. A later `registerDevice` therefore reads the same launcher ID.
     */
    private void restartRegistration() {

        String launcherID = localData.getLauncherID();

        LauncherTemporaryData temporaryData = LauncherTemporaryData.getInstance();
        temporaryData.init(context);

        temporaryData.setTempLauncherID(launcherID);
        temporaryData.setTempDeleteMdn("");
        temporaryData.saveData();

        localData.deleteData();
        startPushTokenPreparation();
    }

    /**
     * Stops the IPP listener first. It then maps the code to a message resource and a numeric
     * result for `LauncherPririRa.sendResult`, and finally forwards the debug log.
     */
    private void showError(String errorCode) {
        PririraDebugListener debugListener = LauncherPririRa.getInstance().getDebugListener();
        PririRaLog.i(v.h(""), v.h("") + errorCode);

        stopServiceListener(errorCode);

        // Map the result code to a message index
        int errorIndex;
        // The hash picks a case and `equals` confirms it, so a different code with a colliding
        // hash gets index -1 and the default message.
        switch (errorCode.hashCode()) {
            case 1477632:
                errorIndex = errorCode.equals(v.h("")) ? 11 : -1;
                break;
            case 1596797:
                errorIndex = errorCode.equals(v.h("")) ? 0 : -1;
                break;
            case 1596805:
                errorIndex = errorCode.equals(v.h("")) ? 13 : -1;
                break;
            case 1596928:
                errorIndex = errorCode.equals(v.h("")) ? 2 : -1;
                break;
            case 1597084:
                errorIndex = errorCode.equals(v.h("")) ? 14 : -1;
                break;
            case 1597757:
                errorIndex = errorCode.equals(v.h("")) ? 17 : -1;
                break;
            case 1597758:
                errorIndex = errorCode.equals(v.h("")) ? 18 : -1;
                break;
            case 1745752:
                errorIndex = errorCode.equals(v.h("")) ? 6 : -1;
                break;
            case 1745753:
                errorIndex = errorCode.equals(v.h("")) ? 7 : -1;
                break;
            case 1745754:
                errorIndex = errorCode.equals(v.h("")) ? 8 : -1;
                break;
            case 1745783:
                errorIndex = errorCode.equals(v.h("")) ? 10 : -1;
                break;
            case 1745786:
                errorIndex = errorCode.equals(v.h("")) ? 9 : -1;
                break;
            case 1745788:
                errorIndex = errorCode.equals(v.h("")) ? 1 : -1;
                break;
            case 1745789:
                errorIndex = errorCode.equals(v.h("")) ? 4 : -1;
                break;
            case 1745814:
                errorIndex = errorCode.equals(v.h("")) ? 3 : -1;
                break;
            case 1745816:
                errorIndex = errorCode.equals(v.h("")) ? 5 : -1;
                break;
            case 1745818:
                errorIndex = errorCode.equals(v.h("")) ? 15 : -1;
                break;
            case 1745845:
                errorIndex = errorCode.equals(v.h("")) ? 12 : -1;
                break;
            case 1745847:
                errorIndex = errorCode.equals(v.h("")) ? 16 : -1;
                break;
            default:
                errorIndex = -1;
                break;
        }

        String message;
        int pririraErrorCode = 0;

        // Indexes 9 and 10 share -101, and index 11 keeps the initial 0. Indexes 17 and 18 return
        // without sending a result or forwarding the debug log. Anything unmapped sends -220 with
        // the default message. Example: a code landing on index 3 sends -213 with its own message.
        switch (errorIndex) {
            case 0:
                message = context.getResources().getString(ResourceUtil.getIdentifier(context, v.h(""), v.h("")));
                pririraErrorCode = -104;
                break;

            case 1:
                message = context.getResources().getString(ResourceUtil.getIdentifier(context, v.h(""), v.h("")));
                pririraErrorCode = -201;
                break;

            case 2:
                message = context.getResources().getString(ResourceUtil.getIdentifier(context, v.h(""), v.h("")));
                pririraErrorCode = -206;
                break;

            case 3:
                message = context.getResources().getString(ResourceUtil.getIdentifier(context, v.h(""), v.h("")));
                pririraErrorCode = -213;
                break;

            case 4:
                message = context.getResources().getString(ResourceUtil.getIdentifier(context, v.h(""), v.h("")));
                pririraErrorCode = -214;
                break;

            case 5:
                message = context.getResources().getString(ResourceUtil.getIdentifier(context, v.h(""), v.h("")));
                pririraErrorCode = -215;
                break;

            case 6:
                message = context.getResources().getString(ResourceUtil.getIdentifier(context, v.h(""), v.h("")));
                pririraErrorCode = -216;
                break;

            case 7:
                message = context.getResources().getString(ResourceUtil.getIdentifier(context, v.h(""), v.h("")));
                pririraErrorCode = -217;
                break;

            case 8:
                message = context.getResources().getString(ResourceUtil.getIdentifier(context, v.h(""), v.h("")));
                pririraErrorCode = -212;
                break;

            case 9:
                message = context.getResources().getString(ResourceUtil.getIdentifier(context, v.h(""), v.h("")));
                pririraErrorCode = -101;
                break;

            case 10:
                message = context.getResources().getString(ResourceUtil.getIdentifier(context, v.h(""), v.h("")));
                pririraErrorCode = -101;
                break;

            case 11:
                message = context.getResources().getString(ResourceUtil.getIdentifier(context, v.h(""), v.h("")));
                break;

            case 12:
                message = context.getResources().getString(ResourceUtil.getIdentifier(context, v.h(""), v.h("")));
                pririraErrorCode = -230;
                break;

            case 13:
                message = context.getResources().getString(ResourceUtil.getIdentifier(context, v.h(""), v.h("")));
                pririraErrorCode = -231;
                break;

            case 14:
                message = context.getResources().getString(ResourceUtil.getIdentifier(context, v.h(""), v.h("")));
                pririraErrorCode = -240;
                break;

            case 15:
                message = context.getResources().getString(ResourceUtil.getIdentifier(context, v.h(""), v.h("")));
                pririraErrorCode = -241;
                break;

            case 16:
                message = context.getResources().getString(ResourceUtil.getIdentifier(context, v.h(""), v.h("")));
                pririraErrorCode = -246;
                break;

            case 17:
            case 18:
                return;

            default:
                message = context.getResources().getString(ResourceUtil.getIdentifier(context, v.h(""), v.h("")));
                pririraErrorCode = -220;
                break;

        }

        LauncherPririRa pririRa = LauncherPririRa.getInstance();
        pririRa.sendResult(pririraErrorCode, message);

        if (debugListener != null) {
            debugListener.onDebugMessage(PririRaLog.getDebugMessage());
        }
    }


    /**
     * Builds language, country and display name from the current locale. Any exception yields
     * null, which is passed on to the body builders as is.
     */
    private JSONObject buildLocaleJson() {
        try {
            Locale locale = getLocale(context);

            String language = locale.getLanguage();
            String country = locale.getCountry();
            String displayName = locale.getDisplayName();

            JSONObject sdk_locale = new JSONObject();
            sdk_locale.put( v.h(""), language );
            sdk_locale.put( v.h(""), country );
            sdk_locale.put( v.h(""), displayName );

            return sdk_locale;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns false only when the SIM operator is blank, after reporting the error. A differing
     * temporary launcher ID, operator or model replaces the stored one only when the stored value
     * is non-blank, and each change is saved at once.
     */
    private Boolean updateDeviceInfo() {
        String launcherID = localData.getLauncherID();

        LauncherTemporaryData temporaryData = LauncherTemporaryData.getInstance();
        temporaryData.init(context);
        String tempLauncherID = temporaryData.getTempLauncherID();

        if (!StringUtil.isBlank(tempLauncherID) && !StringUtil.isBlank(launcherID) &&
                !tempLauncherID.equals(launcherID)) {

            localData.setLauncherID(tempLauncherID);
            localData.saveData();
        }

        String loginNetworkOP = localData.getNetworkOP();
        String networkOP = getSimOperator();
        if (StringUtil.isBlank(networkOP)) {
            showError(v.h(""));
            return false;
        }

        if (!StringUtil.isBlank(networkOP) && !StringUtil.isBlank(loginNetworkOP) && !loginNetworkOP.equals(networkOP)) {
            localData.setNetworkOP(networkOP);
            localData.saveData();
        }

        String loginModelName = localData.getModelName();
        String modelName = DeviceUtil.getDeviceModelName();

        if (!StringUtil.isBlank(modelName) && !StringUtil.isBlank(loginModelName) && !loginModelName.equals(modelName)) {
            localData.setModelName(modelName);
            localData.saveData();
        }

        return true;
    }

    /**
     * Returns null when there is no context or `TelephonyManager`, when `SimCheckUtil` reports the
     * SIM unavailable, when both checked permissions are denied, or when the tested system feature
     * is missing. One granted permission is enough.
     */
    private String getSimOperator() {
        Context context = this.context;

        if (context == null) {
            return null;
        }

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(v.h(""));

        if (telephonyManager == null) {
            return null;
        }

        if (SimCheckUtil.checkSimEnable(this.context)) {

            if (this.context.checkSelfPermission(v.h("")) == PackageManager.PERMISSION_DENIED &&
                    this.context.checkSelfPermission(v.h("")) == PackageManager.PERMISSION_DENIED) {

                return null;
            }

            if (!this.context.getPackageManager().hasSystemFeature(v.h(""))) {
                return null;
            }

            return telephonyManager.getSimOperator();
        } else {
            return null;
        }
    }

    /**
     * Every request built here uses JSON.
     */
    private LauncherNetworkHandler.ContentType getContentType() {
        return LauncherNetworkHandler.ContentType.JSON;
    }

    /**
     * Returns a built-in fallback when the configuration is blank or yields a blank server URL.
     */
    private String resolveServerUrl(String jsonData) {
        PririRaLog.d(v.h(""), v.h(""));

        if (StringUtil.isBlank(jsonData)) {
            return v.h("");
        }

        LauncherApiData apiData = LauncherApiData.getInstance();
        apiData.init(context, jsonData);
        String url = apiData.getCallQuestServerUrl(serviceType);

        if (StringUtil.isBlank(url)) {
            return v.h("");
        }

        return url;
    }

    /**
     * Below Android 14 (API 34) full-screen intents need no runtime check, so true is returned.
     * From API 34, `NotificationManager.canUseFullScreenIntent` decides.
     */
    private boolean canUseFullScreenIntent() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return true;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(v.h(""));
        return notificationManager.canUseFullScreenIntent();
    }

    private String getPayloadVer() {
        return localData.getPayloadVer();
    }

    /**
     * Both paths wipe `localData`. An event ACK then reports an error, while a plain ACK restarts
     * push-token preparation for a new registration.
     */
    private void handleUnregistered( boolean isEvent ) {
        if (isEvent) {
            localData.deleteData();
            showError(v.h(""));
        } else {
            localData.deleteData();
            startPushTokenPreparation();
        }
    }

    /**
     * From API 24 the first entry of the configured locale list is used; older versions read the
     * deprecated single locale field.
     */
    private Locale getLocale( Context context ) {
        Locale locale = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else{
            locale = context.getResources().getConfiguration().locale;
        }

        return locale;
    }

}
