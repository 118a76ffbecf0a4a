/*
 * Connects form-driven screens to the SecureAnyOTP mobile OTP library and to the transaction layer
 * behind MainDataManager. otpCommand routes a text command either to a direct library call or to a
 * handler. Most handlers build a server request, store an OtpRequestHolder under the returned
 * request key, and wait for onReceivedData or onReceivedError. Some handler modes instead rebuild
 * a RequestData from values passed in and go straight to response handling. Both paths finish in
 * handleRegResponse or handleAuthResponse, which report to the form through fireFormEvent. A
 * separate path encrypts a single value with a device-identifier key and stores it in a file under
 * the OTP file path.
 */
package com.valreza.corelib.security;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.valreza.corelib.control.ELEMENTS;
import com.valreza.corelib.control.common.SectionControlInfo;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.net.MainDataManager;
import com.valreza.corelib.net.MainTranProc;
import com.valreza.corelib.net.ReceiveCallback;
import com.valreza.corelib.shared.LinkData;
import com.valreza.corelib.shared.data.SessionInfo;
import com.valreza.corelib.util.Util;
import com.alnolia.secure.anyotp.SecureAnyOTP;
import com.alnolia.secure.anyotp.code.RespCode;
import com.alnolia.secure.anyotp.data.RequestData;
import com.alnolia.secure.anyotp.exception.OTPFileErrorException;
import com.alnolia.secure.anyotp.otp.OTP;
import com.alnolia.secure.anyotp.util.HexConvert;
import com.alnolia.secure.anyotp.util.SecureOTPUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements ReceiveCallback so that every RequestDataWithParam call can pass this object, and
 * replies come back to onReceivedData or onReceivedError.
 */
public class MobileOtpManager implements ReceiveCallback {
    /**
     * Holds the shared instance that initialize replaces. release clears the instance's fields but
     * leaves this reference set, so getInstance still returns it afterwards.
     */
    static MobileOtpManager instance = null;
    Context context;
    MainDataManager dataManager = null;
    /**
     * Maps each request key returned by RequestDataWithParam to the holder that remembers the form
     * and RequestData for that call. An entry is added only after a send succeeds, and it is
     * removed when the reply or an errorCode 1 failure is handled.
     */
    HashMap<Integer, OtpRequestHolder> pendingRequests = null;
    /**
     * Each of these key fields is initialized from EMPTY. This is legal even though EMPTY is
     * declared below, because EMPTY is static and these are instance fields.
     */
    final String tranCode = EMPTY;
    final String eventKey = EMPTY;
    final String sectionKey = EMPTY;
    final String headerKey = EMPTY;
    final String ctrlKey = EMPTY;
    final String dataKey = EMPTY;
    final String fieldKey = EMPTY;
    final String valueKey = EMPTY;
    final String formKey = EMPTY;
    final String pinKey = EMPTY;
    final String serialKey = EMPTY;
    final String extraKey = EMPTY;
    final String tailKey = EMPTY;
    final String userKey = EMPTY;

    boolean ready = false;

    private String cachedText = EMPTY;

    /**
     * Used throughout as the separator, command name, screen identifier and key argument in calls
     * to the data manager and helpers.
     */
    private static final String EMPTY = "";

    /**
     * Takes the data manager from the MainTranProc singleton and registers query files on it
     * before any request is built. It then creates the map that tracks pending requests.
     */
    public MobileOtpManager(Context context) {
        this.context = context;
        dataManager = MainTranProc.getInstance().getDataManager();
        dataManager.setQueryFileLoad(EMPTY);
        dataManager.setQueryFileLoad(EMPTY);

        pendingRequests = new HashMap<Integer, OtpRequestHolder>();
    }

    /**
     * Releases any earlier instance first, so its transaction info is removed and its pending
     * requests are dropped. Replies that still reach the old object then find a null map and are
     * ignored by the callbacks.
     */
    public static void initialize(Context context) {
        if(instance != null) {
            release();
        }
        instance = new MobileOtpManager(context);
    }

    /**
     * Returns null until initialize has run once.
     */
    public static MobileOtpManager getInstance() {
        return instance;
    }

    /**
     * Tears down shared state in a fixed order: transaction info is removed while dataManager is
     * still set, and only then are the references cleared.
     */
    public static void release() {
        if(instance == null) return;

        if(instance.dataManager != null ) {
            instance.dataManager.removeTranInfo(EMPTY);
            instance.dataManager.removeTranInfo(EMPTY);
        }
        instance.dataManager = null;
        // Clears the map before dropping it. Any reply that arrives later for this instance fails
        // the null check in onReceivedData and onReceivedError and is ignored.
        if(instance.pendingRequests != null) {
            instance.pendingRequests.clear();
        }
        instance.pendingRequests = null;
        // Once context is null, any command that reaches the OTP library or the file helpers
        // through this instance can no longer use it, so initialize must run again first.
        instance.context = null;
    }

    /**
     * Compares the command case-insensitively against each branch in turn, and the first match
     * runs. Commands that produce no value return EMPTY. The handler commands cast obj to
     * FormManager, so any other object type throws ClassCastException there.
     */
    public String otpCommand(String cmd, String type, String value, Object obj) {
        String retValue = EMPTY;

        // 신규등록 여부 체크
        if (cmd.equalsIgnoreCase(EMPTY)) {
            // A null registration serial means the device has no stored OTP registration. In that
            // case the result also depends on whether the platform is at API level 30 or higher.
            if (SecureAnyOTP.getRegSerialNumber(context) == null) {
                if (Build.VERSION.SDK_INT >= 30) retValue = ELEMENTS.decodeString("");
                else retValue = EMPTY;
            } else {
                retValue = EMPTY;
            }
        }

        // 등록정보 삭제
        else if (cmd.equalsIgnoreCase(EMPTY)) {
            // Deletes the stored registration through the library and returns EMPTY.
            SecureAnyOTP.deleteOTPInfo(context);
        }

        // SHA256 해시
        else if (cmd.equalsIgnoreCase(EMPTY)) {
            // Hashes value with SHA-256 through the library and returns the digest as hex text.
            retValue = HexConvert.asHex(OTP.getSHA256(value));
        }

        // OTP 요청 데이터 생성
        else if (cmd.equalsIgnoreCase(EMPTY)) {
            // A non-numeric type falls back to "0". requestOtp has no case for 0, so the command
            // then returns EMPTY. For example, type "3" selects the PIN-change request.
            int signType = Integer.valueOf(Util.isNumber(type) ? type : "0").intValue();
            // The first element is used as the main text, and the second, if present, is the extra
            // text. With only one element, the extra text is EMPTY, and only request type 3 uses
            // it.
            ArrayList<String> arStr = Util.split(value, EMPTY);
            String tx = arStr.get(0);
            String ex = arStr.size() > 1 ? arStr.get(1) : EMPTY;
            retValue = requestOtp(signType, tx, ex);
        }

        // 등록 처리
        else if (cmd.equalsIgnoreCase(EMPTY)) handleRegCommand(type, value, (FormManager)obj);

        // 인증 처리
        else if (cmd.equalsIgnoreCase(EMPTY)) handleAuthCommand(type, value, (FormManager)obj);

        // 핀 인증
        else if (cmd.equalsIgnoreCase(EMPTY)) handleAuthPinCommand(type, value, (FormManager)obj);

        // PIN 변경
        else if (cmd.equalsIgnoreCase(EMPTY)) handleChangePinCommand(type, value, (FormManager)obj);

        // 저장값 존재 여부 조회
        else if (cmd.equalsIgnoreCase(EMPTY)) retValue = getStoredState();

        // 값 암호화 저장
        else if(cmd.equalsIgnoreCase(EMPTY)) saveSecret(value);

        // 저장값 조회
        else if(cmd.equalsIgnoreCase(EMPTY)) retValue = loadSecret();

        // 저장값 삭제
        else if(cmd.equalsIgnoreCase(EMPTY)) clearSecret();

        // Holds EMPTY unless one of the value-producing branches assigned it.
        return retValue;
    }

    /**
     * Builds a library request of the given kind and formats its device code, hex device id and
     * hex client random into one string for the caller to send. An unknown type gives a null
     * request and an EMPTY result.
     */
    private String requestOtp(int type, String txt1, String txt2) {
        String retValue = EMPTY;
        RequestData requestData = null;

        // Types 1 to 5 map to registration, authentication, PIN change, transaction inquiry and
        // registration check.
        switch (type) {
            case 1: // 신규등록 요청
                requestData = SecureAnyOTP.requestReg(context, txt1.toCharArray());
                break;
            case 2: // 인증 요청
                requestData = SecureAnyOTP.requestAuth(context, txt1.toCharArray());
                break;
            case 3: // PIN 번호 변경 요청
                requestData = SecureAnyOTP.requestChangePin(context, txt1.toCharArray(), txt2.toCharArray());
                break;
            case 4: // 거래내역 조회 요청
                requestData = SecureAnyOTP.requestInquiryTran(context, txt1.toCharArray());
                break;
            case 5: // 등록 확인 요청 (API 30 이상)
                // The registration check exists only from API level 30. Below that, requestData
                // stays null and the method returns EMPTY.
                if (Build.VERSION.SDK_INT >= 30) {
                    requestData = SecureAnyOTP.requestCheckReg(context);
                }
                break;
            default:
                requestData = null;
                break;
        }

        // Only a request the library actually created is formatted. The inner switch reuses the
        // same type to choose how many fields are included.
        if(requestData != null) {
            String serial = "";
            switch (type) {
                case 2: // 인증요청
                    // When the library reports a new device code, the longer format also appends
                    // the new device id in hex and the new device code.
                    if (requestData.getNewDeviceCode() != null) { // 기기변경감지
                        retValue = String.format(ELEMENTS.decodeString(""),
                                requestData.getDeviceCode(),
                                EMPTY,
                                HexConvert.asHex(requestData.getDeviceId()),
                                EMPTY,
                                HexConvert.asHex(requestData.getClientRandom()),
                                EMPTY,
                                HexConvert.asHex(requestData.getNewDeviceId()),
                                EMPTY,
                                requestData.getNewDeviceCode());
                    } else {
                        retValue = String.format(SectionControlInfo.decodeXorLabel(""),
                                requestData.getDeviceCode(),
                                EMPTY,
                                HexConvert.asHex(requestData.getDeviceId()),
                                EMPTY,
                                HexConvert.asHex(requestData.getClientRandom()));
                    }
                    break;
                case 4: // 거래내역 조회 - 등록 시리얼 포함
                    // The transaction inquiry appends the stored registration serial, or an empty
                    // string if the device has none.
                    serial = SecureAnyOTP.getRegSerialNumber(context);
                    retValue = String.format(SectionControlInfo.decodeXorLabel(""),
                            requestData.getDeviceCode(),
                            EMPTY,
                            HexConvert.asHex(requestData.getDeviceId()),
                            EMPTY,
                            HexConvert.asHex(requestData.getClientRandom()),
                            EMPTY,
                            serial != null ? serial : "");
                    break;
                default: // 등록요청, PIN 변경, 등록 확인
                    // Registration, PIN change and registration check all share this three-field
                    // format.
                    retValue = String.format(ELEMENTS.decodeString(""),
                            requestData.getDeviceCode(),
                            EMPTY,
                            HexConvert.asHex(requestData.getDeviceId()),
                            EMPTY,
                            HexConvert.asHex(requestData.getClientRandom()));
                    break;
            }
        }
        return retValue;
    }

    /**
     * Picks one of three modes by the type string. The first two modes fill input fields and send
     * a registration request. The third mode sends nothing and completes a registration from
     * values the caller already holds.
     */
    private void handleRegCommand(String cmd, String value, FormManager form) {
        if (cmd.equalsIgnoreCase(SectionControlInfo.decodeXorLabel(""))) {
            ArrayList<String> arStr = Util.split(value, EMPTY);
            // With fewer than five fields, an error event goes to the form and nothing is sent or
            // stored.
            if(arStr.size() < 5) {
                fireFormEvent(form, EMPTY, ELEMENTS.decodeString(""),
                        SectionControlInfo.decodeXorLabel(""),
                        EMPTY);
                return;
            }
            String receiverCode = arStr.get(0);
            String bankCode = arStr.get(1);
            String custNo = arStr.get(2);
            String password = arStr.get(3);
            String wallPaper = arStr.get(4);

            // Creates the registration request, which supplies the device id, device code and
            // client random. The same RequestData object is kept in the holder so that
            // handleRegResponse can complete the registration with it.
            RequestData requestData = SecureAnyOTP.requestReg(context, receiverCode.toCharArray());
            // Clears earlier input before setting fields, so values from a previous request are
            // not sent with this one.
            dataManager.clearInputData(0, EMPTY);

            dataManager.setDataValue(0, EMPTY, ELEMENTS.decodeString(""), SectionControlInfo.decodeXorLabel(""), 0, receiverCode);

            // deviceId
            dataManager.setDataValue(0, EMPTY, ELEMENTS.decodeString(""), SectionControlInfo.decodeXorLabel(""), 0, HexConvert.asHex(requestData.getDeviceId()));

            // deviceCode
            dataManager.setDataValue(0, EMPTY, ELEMENTS.decodeString(""), SectionControlInfo.decodeXorLabel(""), 0, requestData.getDeviceCode());

            // clientRandom
            dataManager.setDataValue(0, EMPTY, ELEMENTS.decodeString(""), SectionControlInfo.decodeXorLabel(""), 0, HexConvert.asHex(requestData.getClientRandom()));

            dataManager.setDataValue(0, EMPTY, ELEMENTS.decodeString(""), SectionControlInfo.decodeXorLabel(""), 0, bankCode);

            dataManager.setDataValue(0, EMPTY, ELEMENTS.decodeString(""), SectionControlInfo.decodeXorLabel(""), 0, custNo);

            dataManager.setDataValue(0, EMPTY, ELEMENTS.decodeString(""), SectionControlInfo.decodeXorLabel(""), 0, password);

            // 연결 데이터가 있을 때만 전송
            String mcData = LinkData.getData(EMPTY);
            // Link data is added as a field only when it is non-empty.
            if(mcData.length() > 0)
                dataManager.setDataValue(0, EMPTY, ELEMENTS.decodeString(""), SectionControlInfo.decodeXorLabel(""), 0, mcData);

            // The fifth split field is passed as the value of the request header.
            dataManager.SetRequestHeader(EMPTY, EMPTY, wallPaper);

            // A negative key means the request could not be sent. The form is told, and no holder
            // is stored, so no reply will be routed for it.
            int reqKey = dataManager.RequestDataWithParam(EMPTY, this);
            if (reqKey < 0) {
                fireFormEvent(form, EMPTY, ELEMENTS.decodeString(""),
                        SectionControlInfo.decodeXorLabel(""),
                        EMPTY);
                return;
            }
            // Stores the form and RequestData under the request key, so onReceivedData can finish
            // this registration when the reply arrives.
            OtpRequestHolder holder = new OtpRequestHolder(this, EMPTY, form, requestData, EMPTY);
            pendingRequests.put(reqKey, holder);
        } else if (cmd.equalsIgnoreCase(ELEMENTS.decodeString(""))) {
            // The second registration mode needs at least eight fields. The ninth field is
            // optional.
            ArrayList<String> arStr = Util.split(value, EMPTY);
            if(arStr.size() < 8) {
                fireFormEvent(form, EMPTY, SectionControlInfo.decodeXorLabel(""),
                        ELEMENTS.decodeString(""),
                        EMPTY);
                return;
            }
            String deviceCode = arStr.get(0);
            String clientRandom = arStr.get(1);
            String custNo = arStr.get(2);
            String password = arStr.get(3);
            String receiverCode = arStr.get(4);
            String errorCode = arStr.get(5);
            String errorMessage = arStr.get(6);
            String tranCode = arStr.get(7);

            // Uses the ninth field when it exists and is non-null; otherwise it uses EMPTY.
            String hphoneNum = arStr.size() < 9 ? EMPTY : (arStr.get(8) != null ? arStr.get(8): EMPTY);
            // bankCode takes the fourth field when that field is non-empty, and otherwise falls
            // back to the stored link data.
            String bankCode = (password != null && password.length() > 0) ? password : LinkData.getData(EMPTY);

            // The receiver code is the fifth field here, unlike the first mode, where it is the
            // first field.
            RequestData requestData = SecureAnyOTP.requestReg(context, receiverCode.toCharArray());
            dataManager.clearInputData(0, EMPTY);

            dataManager.setDataValue(0, EMPTY, SectionControlInfo.decodeXorLabel(""), ELEMENTS.decodeString(""), 0, receiverCode);

            // deviceId
            dataManager.setDataValue(0, EMPTY, SectionControlInfo.decodeXorLabel(""), ELEMENTS.decodeString(""), 0, HexConvert.asHex(requestData.getDeviceId()));

            // deviceCode
            dataManager.setDataValue(0, EMPTY, SectionControlInfo.decodeXorLabel(""), ELEMENTS.decodeString(""), 0, requestData.getDeviceCode());

            // clientRandom
            dataManager.setDataValue(0, EMPTY, SectionControlInfo.decodeXorLabel(""), ELEMENTS.decodeString(""), 0, HexConvert.asHex(requestData.getClientRandom()));

            // The caller-supplied clientRandom is sent as well, in addition to the one the library
            // just generated.
            dataManager.setDataValue(0, EMPTY, SectionControlInfo.decodeXorLabel(""), ELEMENTS.decodeString(""), 0, clientRandom);

            dataManager.setDataValue(0, EMPTY, SectionControlInfo.decodeXorLabel(""), ELEMENTS.decodeString(""), 0, custNo);

            dataManager.setDataValue(0, EMPTY, SectionControlInfo.decodeXorLabel(""), ELEMENTS.decodeString(""), 0, deviceCode);

            dataManager.setDataValue(0, EMPTY, SectionControlInfo.decodeXorLabel(""), ELEMENTS.decodeString(""), 0, bankCode);

            dataManager.setDataValue(0, EMPTY, SectionControlInfo.decodeXorLabel(""), ELEMENTS.decodeString(""), 0, errorCode);

            dataManager.setDataValue(0, EMPTY, SectionControlInfo.decodeXorLabel(""), ELEMENTS.decodeString(""), 0, errorMessage);

            dataManager.setDataValue(0, EMPTY, SectionControlInfo.decodeXorLabel(""), ELEMENTS.decodeString(""), 0, tranCode);

            // The optional phone number from the ninth field is used as the request header value.
            dataManager.SetRequestHeader(EMPTY, EMPTY, hphoneNum);

            int reqKey = dataManager.RequestDataWithParam(EMPTY, this);
            if (reqKey < 0) {
                fireFormEvent(form, EMPTY, SectionControlInfo.decodeXorLabel(""),
                        ELEMENTS.decodeString(""),
                        EMPTY);
                return;
            }
            // Same bookkeeping as the first mode: the holder is stored only after the send
            // succeeds.
            OtpRequestHolder holder = new OtpRequestHolder(this, EMPTY, form, requestData, EMPTY);
            pendingRequests.put(reqKey, holder);
        } else {
            // The direct mode needs at least six fields. It sends nothing and rebuilds the
            // RequestData so that response handling sees the caller's values.
            ArrayList<String> arStr = Util.split(value, EMPTY);
            if(arStr.size() < 6) {
                fireFormEvent(form, EMPTY, SectionControlInfo.decodeXorLabel(""),
                        ELEMENTS.decodeString(""),
                        EMPTY);
                return;
            }
            String friendsId = arStr.get(0);
            String deviceId = arStr.get(1);
            String rpCode = arStr.get(2);
            String ci = arStr.get(3);
            String coreAc = arStr.get(4);
            String errorCode = arStr.get(5);

            // The first field acts as the receiver code. The library's generated device code,
            // device id and client random are then overwritten with the third, second and fourth
            // fields, the last two parsed from hex.
            RequestData requestData = SecureAnyOTP.requestReg(context, friendsId.toCharArray());
            requestData.setDeviceCode(rpCode);
            requestData.setDeviceId(HexConvert.asByte(deviceId));
            requestData.setClientRandom(HexConvert.asByte(ci));

            // Passes the literal "0000" as the status, so the registration completes only if that
            // equals RespCode.OK's return code. The fifth field becomes the device code argument,
            // and the sixth becomes the hex key that handleRegResponse parses.
            handleRegResponse(form, EMPTY, "0000", requestData, coreAc, errorCode);
        }
    }

    /**
     * 인증 명령 처리
     *
     * @param cmd
     * @param value
     * @param form
     */
    private void handleAuthCommand(String cmd, String value, FormManager form) {
        // Sends an authentication request in the first mode. In the other mode, it rebuilds a
        // RequestData from caller fields and goes straight to handleAuthResponse.
        RequestData requestData = null;
        if (cmd.equalsIgnoreCase(SectionControlInfo.decodeXorLabel(""))) {
            ArrayList<String> arStr = Util.split(value, EMPTY);
            // At least three fields are required. The fourth field, coreAcKey2, is optional and
            // defaults to EMPTY.
            if(arStr.size() < 3) {
                fireFormEvent(form, EMPTY, ELEMENTS.decodeString(""),
                        SectionControlInfo.decodeXorLabel(""),
                        EMPTY);
                return;
            }

            String receiverCode = arStr.get(0);
            String custNo = arStr.get(1);
            String password = arStr.get(2);
            String coreAcKey2 = arStr.size() < 4 ? EMPTY : arStr.get(3);

            // Creates the authentication request. The resulting RequestData later goes to
            // responseAuth or responseAuthWithReg through the holder.
            requestData = SecureAnyOTP.requestAuth(context, receiverCode.toCharArray());

            dataManager.clearInputData(0, EMPTY);

            dataManager.setDataValue(0, EMPTY, ELEMENTS.decodeString(""), SectionControlInfo.decodeXorLabel(""), 0, password);

            dataManager.setDataValue(0, EMPTY, ELEMENTS.decodeString(""), SectionControlInfo.decodeXorLabel(""), 0, custNo);

            dataManager.setDataValue(0, EMPTY, ELEMENTS.decodeString(""), SectionControlInfo.decodeXorLabel(""), 0, receiverCode);

            // deviceId
            dataManager.setDataValue(0, EMPTY, ELEMENTS.decodeString(""), SectionControlInfo.decodeXorLabel(""), 0, HexConvert.asHex(requestData.getDeviceId()));

            // deviceCode
            dataManager.setDataValue(0, EMPTY, ELEMENTS.decodeString(""), SectionControlInfo.decodeXorLabel(""), 0, requestData.getDeviceCode());

            // clientRandom
            dataManager.setDataValue(0, EMPTY, ELEMENTS.decodeString(""), SectionControlInfo.decodeXorLabel(""), 0, HexConvert.asHex(requestData.getClientRandom()));

            // When custNo is blank after trimming, the registration serial is sent instead. If the
            // device has no serial, coreAcKey2 is sent.
            if (custNo.trim().length() == 0) {
                // 등록 시리얼
                String serial = SecureAnyOTP.getRegSerialNumber(context);
                dataManager.setDataValue(0, EMPTY, ELEMENTS.decodeString(""), SectionControlInfo.decodeXorLabel(""), 0, serial != null ? serial : coreAcKey2);
            }

            // After a device change is detected, the new device id and device code are sent as
            // extra fields.
            if (requestData.getNewDeviceCode() != null) { // 기기변경 감지
                // 감지기기 deviceId
                dataManager.setDataValue(0, EMPTY, ELEMENTS.decodeString(""), SectionControlInfo.decodeXorLabel(""), 0, HexConvert.asHex(requestData.getNewDeviceId())
                );

                // 감지기기 deviceCode
                dataManager.setDataValue(0, EMPTY, ELEMENTS.decodeString(""), SectionControlInfo.decodeXorLabel(""), 0, requestData.getNewDeviceCode()
                );
            }

            // Customer types below 3 send the secured id as a header. Other types clear the
            // header, so a value left by an earlier request is not reused.
            if(SessionInfo.getInstance().getCustType() < 3) {
                dataManager.SetRequestHeader(EMPTY, EMPTY, SessionInfo.SECURED_ID);
            }
            else {
                dataManager.clearRequestHeader(EMPTY);
            }

            // On a failed send, the form is told and nothing is stored, matching the registration
            // handler.
            int reqKey = dataManager.RequestDataWithParam(EMPTY, this);
            if (reqKey < 0) {
                fireFormEvent(form, EMPTY, ELEMENTS.decodeString(""),
                        SectionControlInfo.decodeXorLabel(""),
                        EMPTY);
                return;
            }
            // This holder also receives coreAcKey2 as an extra constructor argument.
            OtpRequestHolder holder = new OtpRequestHolder(this, EMPTY, form, requestData, EMPTY, coreAcKey2);
            pendingRequests.put(reqKey, holder);
        } else {
            // The direct mode needs six fields: device code, device id, core key, client random
            // and two values that become response data.
            ArrayList<String> arStr = Util.split(value, EMPTY);
            if(arStr.size() < 6) {
                fireFormEvent(form, EMPTY, ELEMENTS.decodeString(""),
                        SectionControlInfo.decodeXorLabel(""),
                        EMPTY);
                return;
            }
            String deviceCode = arStr.get(0);
            String deviceId = arStr.get(1);
            String coreAckey = arStr.get(2);
            String clientRandom = arStr.get(3);

            String errorCode = arStr.get(4);
            String errorMessage = arStr.get(5);

            // The first field acts as the receiver code. The generated device code, device id and
            // client random are then replaced with the third field and the hex-parsed second and
            // fourth fields.
            requestData = SecureAnyOTP.requestAuth(context, deviceCode.toCharArray());
            requestData.setDeviceCode(coreAckey);
            requestData.setDeviceId(HexConvert.asByte(deviceId));
            requestData.setClientRandom(HexConvert.asByte(clientRandom));

            // In handleAuthResponse's parameter order, the fifth field becomes content and the
            // sixth becomes replyKey, which are the two hex inputs for the OTP computation.
            // coreAckey, tranCode and extra are passed as EMPTY.
            handleAuthResponse(form, EMPTY, "0000", requestData, EMPTY, errorCode, errorMessage, EMPTY, EMPTY, EMPTY);
        }
    }

    /**
     * Works like handleAuthCommand, except the first mode requires four fields and takes an
     * optional fifth field as the fallback serial.
     */
    private void handleAuthPinCommand(String cmd, String value, FormManager form) {
        RequestData requestData = null;
        if (cmd.equalsIgnoreCase(ELEMENTS.decodeString(""))) {
            ArrayList<String> arStr = Util.split(value, EMPTY);
            // With fewer than four fields, only an error event is sent.
            if(arStr.size() < 4) {
                fireFormEvent(form, EMPTY, SectionControlInfo.decodeXorLabel(""),
                        ELEMENTS.decodeString(""),
                        EMPTY);
                return;
            }

            String receiverCode = arStr.get(0);
            String custNo = arStr.get(1);
            String password = arStr.get(2);
            String coreAcKey2 = arStr.get(3);
            // The optional fifth field is sent in place of the registration serial when the device
            // has none.
            String defaultSerial = arStr.size() < 5 ? EMPTY : arStr.get(4);

            requestData = SecureAnyOTP.requestAuth(context, receiverCode.toCharArray());

            dataManager.clearInputData(0, EMPTY);

            dataManager.setDataValue(0, EMPTY, SectionControlInfo.decodeXorLabel(""), ELEMENTS.decodeString(""), 0, password);

            dataManager.setDataValue(0, EMPTY, SectionControlInfo.decodeXorLabel(""), ELEMENTS.decodeString(""), 0, custNo);

            dataManager.setDataValue(0, EMPTY, SectionControlInfo.decodeXorLabel(""), ELEMENTS.decodeString(""), 0, receiverCode);

            // deviceId
            dataManager.setDataValue(0, EMPTY, SectionControlInfo.decodeXorLabel(""), ELEMENTS.decodeString(""), 0, HexConvert.asHex(requestData.getDeviceId()));

            // deviceCode
            dataManager.setDataValue(0, EMPTY, SectionControlInfo.decodeXorLabel(""), ELEMENTS.decodeString(""), 0, requestData.getDeviceCode());

            // clientRandom
            dataManager.setDataValue(0, EMPTY, SectionControlInfo.decodeXorLabel(""), ELEMENTS.decodeString(""), 0, HexConvert.asHex(requestData.getClientRandom()));

            // Same blank-custNo rule as in handleAuthCommand, but the fallback is defaultSerial
            // rather than coreAcKey2.
            if (custNo.trim().length() == 0) {
                // 등록 시리얼
                String serial = SecureAnyOTP.getRegSerialNumber(context);
                dataManager.setDataValue(0, EMPTY, SectionControlInfo.decodeXorLabel(""), ELEMENTS.decodeString(""), 0, serial != null ? serial : defaultSerial);
            }

            if (requestData.getNewDeviceCode() != null) { // 기기변경 감지
                // 감지기기 deviceId
                dataManager.setDataValue(0, EMPTY, SectionControlInfo.decodeXorLabel(""), ELEMENTS.decodeString(""), 0, HexConvert.asHex(requestData.getNewDeviceId())
                );

                // 감지기기 deviceCode
                dataManager.setDataValue(0, EMPTY, SectionControlInfo.decodeXorLabel(""), ELEMENTS.decodeString(""), 0, requestData.getNewDeviceCode()
                );
            }

            if(SessionInfo.getInstance().getCustType() < 3) {
                dataManager.SetRequestHeader(EMPTY, EMPTY, SessionInfo.SECURED_ID);
            }
            else {
                dataManager.clearRequestHeader(EMPTY);
            }

            int reqKey = dataManager.RequestDataWithParam(EMPTY, this);
            if (reqKey < 0) {
                fireFormEvent(form, EMPTY, SectionControlInfo.decodeXorLabel(""),
                        ELEMENTS.decodeString(""),
                        EMPTY);
                return;
            }
            // Unlike the plain authentication holder, this one receives both coreAcKey2 and
            // defaultSerial.
            OtpRequestHolder holder = new OtpRequestHolder(this, EMPTY, form, requestData, coreAcKey2, defaultSerial);
            pendingRequests.put(reqKey, holder);
        } else {
            // The direct mode needs seven fields. The seventh reaches handleAuthResponse as
            // coreAckey.
            ArrayList<String> arStr = Util.split(value, EMPTY);
            if(arStr.size() < 7) {
                fireFormEvent(form, EMPTY, SectionControlInfo.decodeXorLabel(""),
                        ELEMENTS.decodeString(""),
                        EMPTY);
                return;
            }
            String deviceCode = arStr.get(0);
            String deviceId = arStr.get(1);
            String coreAcKey2 = arStr.get(2);
            String clientRandom = arStr.get(3);
            String errorCode2 = arStr.get(4);
            String errorMessage = arStr.get(5);
            String receiverCode = arStr.get(6);

            // Rebuilds the authentication request from caller values, in the same way as
            // handleAuthCommand's direct mode.
            requestData = SecureAnyOTP.requestAuth(context, deviceCode.toCharArray());
            requestData.setDeviceCode(coreAcKey2);
            requestData.setDeviceId(HexConvert.asByte(deviceId));
            requestData.setClientRandom(HexConvert.asByte(clientRandom));

            // The fifth and sixth fields become content and replyKey. The seventh, passed as
            // coreAckey, is the value that handleAuthResponse's second branch parses as a hex
            // device id.
            handleAuthResponse(form, EMPTY, "0000", requestData, EMPTY, errorCode2, errorMessage, receiverCode, EMPTY, EMPTY);
        }
    }

    /**
     * In the first mode, this builds a PIN change request from the receiver code and the new PIN
     * in the fourth field and sends it. In the other mode, it rebuilds the request and completes
     * it directly.
     */
    private void handleChangePinCommand(String cmd, String value, FormManager form) {
        RequestData requestData = null;
        if (cmd.equalsIgnoreCase(SectionControlInfo.decodeXorLabel(""))) {
            ArrayList<String> arStr = Util.split(value, EMPTY);
            // At least four fields are required: receiver code, customer number, core key and PIN.
            if(arStr.size() < 4) {
                fireFormEvent(form, EMPTY, ELEMENTS.decodeString(""),
                        SectionControlInfo.decodeXorLabel(""),
                        EMPTY);
                return;
            }
            String receiverCode = arStr.get(0);
            String custNo = arStr.get(1);
            String coreAcKey2 = arStr.get(2);
            String password = arStr.get(3);

            // The library receives both the receiver code and the PIN as char arrays, and the same
            // RequestData is later passed to responseChangePin.
            requestData = SecureAnyOTP.requestChangePin(context, receiverCode.toCharArray(), password.toCharArray());

            dataManager.clearInputData(0, EMPTY);

            dataManager.setDataValue(0, EMPTY, ELEMENTS.decodeString(""), SectionControlInfo.decodeXorLabel(""), 0, coreAcKey2);

            dataManager.setDataValue(0, EMPTY, ELEMENTS.decodeString(""), SectionControlInfo.decodeXorLabel(""), 0, custNo);

            dataManager.setDataValue(0, EMPTY, ELEMENTS.decodeString(""), SectionControlInfo.decodeXorLabel(""), 0, receiverCode);

            //  PIN
            dataManager.setDataValue(0, EMPTY, ELEMENTS.decodeString(""), SectionControlInfo.decodeXorLabel(""), 0, password);

            // deviceId
            dataManager.setDataValue(0, EMPTY, ELEMENTS.decodeString(""), SectionControlInfo.decodeXorLabel(""), 0, HexConvert.asHex(requestData.getDeviceId()));

            // deviceCode
            dataManager.setDataValue(0, EMPTY, ELEMENTS.decodeString(""), SectionControlInfo.decodeXorLabel(""), 0, requestData.getDeviceCode());

            // clientRandom
            dataManager.setDataValue(0, EMPTY, ELEMENTS.decodeString(""), SectionControlInfo.decodeXorLabel(""), 0, HexConvert.asHex(requestData.getClientRandom()));

            // Uses the same customer-type header rule as the authentication handlers.
            if (SessionInfo.getInstance().getCustType() < 3) {
                dataManager.SetRequestHeader(EMPTY, EMPTY, SessionInfo.SECURED_ID);
            } else {
                dataManager.clearRequestHeader(EMPTY);
            }

            // On a failed send, only an error event is raised, and no holder is stored.
            int reqKey = dataManager.RequestDataWithParam(EMPTY, this);
            if (reqKey < 0) {
                fireFormEvent(form, EMPTY, ELEMENTS.decodeString(""),
                        SectionControlInfo.decodeXorLabel(""),
                        EMPTY);
                return;
            }
            OtpRequestHolder holder = new OtpRequestHolder(this, EMPTY, form, requestData, EMPTY);
            pendingRequests.put(reqKey, holder);
        } else {
            // The direct mode needs five fields. The fifth field is used as the second char array
            // for requestChangePin.
            ArrayList<String> arStr = Util.split(value, EMPTY);
            if(arStr.size() < 5) {
                fireFormEvent(form, EMPTY, ELEMENTS.decodeString(""),
                        SectionControlInfo.decodeXorLabel(""),
                        EMPTY);
                return;
            }

            String deviceCode = arStr.get(0);
            String deviceId = arStr.get(1);
            String coreAcKey2 = arStr.get(2);
            String clientRandom = arStr.get(3);
            String errorCode = arStr.get(4);

            // The generated device code, device id and client random are overwritten with caller
            // values before completion.
            requestData = SecureAnyOTP.requestChangePin(context, deviceCode.toCharArray(), errorCode.toCharArray());
            requestData.setDeviceCode(coreAcKey2);
            requestData.setDeviceId(HexConvert.asByte(deviceId));
            requestData.setClientRandom(HexConvert.asByte(clientRandom));

            // Completes with "0000" as the status and all other text arguments EMPTY.
            // handleAuthResponse's PIN-change branch uses only the status and the RequestData.
            handleAuthResponse(form, EMPTY, "0000", requestData, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY);
        }
    }

    /**
     * 저장된 값의 존재 여부에 따른 상태값 반환
     */
    private String getStoredState() {
        // Chooses its result by whether loadSecret returns empty text. Calling it can delete a
        // stored file that no longer decrypts.
        return TextUtils.isEmpty(loadSecret()) ? "" : "";
    }

    private void saveSecret(String value) {
        // Saving empty or null text removes the stored value instead of writing an empty file.
        if(TextUtils.isEmpty(value)) {
            clearSecret();
            return;
        }

        String did = getDeviceIdString();
        // Encrypts the value with AES, using the device identifier string as the key material, so
        // the stored text can be read back only with the same identifier.
        String aes = Util.getAESEncodeText(did, value);

        // Writes the ciphertext through writeFile, which replaces any earlier file under the same
        // key.
        writeFile(EMPTY, aes);
    }

    private String loadSecret() {
        // readFile returns EMPTY when the directory or file is missing or reading fails, and this
        // method then also returns EMPTY.
        String cache = readFile(EMPTY);
        if(TextUtils.isEmpty(cache)) {
            return EMPTY;
        }
        String did = getDeviceIdString();
        // Decrypts with the same device-identifier key that saveSecret used.
        String dec = Util.getAESDecodeText(did, cache);

        // If decryption yields nothing, the file is deleted, so a value that cannot be decrypted
        // on this device is dropped instead of being retried on each read.
        if(TextUtils.isEmpty(dec)) {
            clearSecret();
            return EMPTY;
        }
        return dec;
    }

    private void clearSecret() {
        // Removes the file for the stored value. A missing file is ignored.
        deleteFile(EMPTY);

    }

    /**
     * 기기에 저장할 비밀키를 생성하기 위한 토대가 되는 문자열
     * OTP에서 제공되는 DeviceID 정보 활용한다.
     */
    private String getDeviceIdString() {
        // Builds the key string from the identifier's device id bytes, using the platform default
        // charset.
        String did = new String(OTP.getDeviceIdentifier(context).getDeviceId());
        return did;
    }

    /**
     * 등록요청 응답 처리
     *
     * @param form
     * @param friendsId
     * @param errorCode2
     * @param requestData
     * @param deviceCode
     * @param tranCode
     */
    private void handleRegResponse(FormManager form, String friendsId, String errorCode2, RequestData requestData, String deviceCode, String tranCode) {
        // Finishes a registration from a server reply or from the direct mode. Success or failure
        // is reported to the form.
        boolean result = false;
        // Only an OK status completes the registration. Any other status is reported using the
        // code and message read from the response headers.
        if (RespCode.OK.getReturnCode().equals(errorCode2)) {
            try {
                // The tranCode argument carries hex text and is converted to the key bytes the
                // library expects.
                byte[] coreCLKey = HexConvert.asByte(tranCode);

                // From API level 30, responseReg also takes an array of three receive-key labels.
                if (Build.VERSION.SDK_INT >= 30) {
                    // API 30 이상
                    String[] otpRecvKey = {ELEMENTS.decodeString(""),
                            SectionControlInfo.decodeXorLabel(""),
                            ELEMENTS.decodeString("")};
                    result = SecureAnyOTP.responseReg(context, requestData, deviceCode, coreCLKey, otpRecvKey);
                } else {
                    result = SecureAnyOTP.responseReg(context, requestData, deviceCode, coreCLKey);
                }

                // The library's boolean result chooses between the success and failure events.
                if (result) {
                    fireFormEvent(form, friendsId, SectionControlInfo.decodeXorLabel(""),
                            ELEMENTS.decodeString(""),
                            EMPTY);
                }
                else {
                    fireFormEvent(form, friendsId, SectionControlInfo.decodeXorLabel(""),
                            ELEMENTS.decodeString(""),
                            EMPTY);
                }
            } catch (OTPFileErrorException e) {
                // Only OTPFileErrorException is caught and reported with its message. Other
                // exceptions, such as one from hex parsing, propagate to the caller.
                fireFormEvent(form, friendsId, SectionControlInfo.decodeXorLabel(""),
                        e.getMessage(),
                        EMPTY);
            }
        } else {
            // On a non-OK status, the code and message come from the response headers, not from
            // errorCode2.
            String code = dataManager.getResponseHeader(EMPTY, ELEMENTS.decodeString(""));
            String message = dataManager.getResponseHeader(EMPTY, SectionControlInfo.decodeXorLabel(""));
            fireFormEvent(form, friendsId, code,
                    message,
                    EMPTY);
        }
    }

    /**
     * 인증요청 및 PIN 변경 응답 처리
     *
     * @param form
     * @param friendsId
     * @param errorCode
     * @param requestData
     * @param title
     * @param content
     * @param replyKey
     * @param coreAckey
     * @param tranCode
     * @param extra
     */
    private void handleAuthResponse(FormManager form, String friendsId, String errorCode, RequestData requestData, String title, String content, String replyKey, String coreAckey, String tranCode, String extra) {

        // The request id chooses one of three flows: plain authentication, authentication with a
        // device id taken from coreAckey, or PIN change completion.
        if(friendsId.equalsIgnoreCase(EMPTY)) {
            if (RespCode.OK.getReturnCode().equals(errorCode)) {
                try {
                    byte[] authData  = HexConvert.asByte(content);
                    byte[] recvData  = HexConvert.asByte(replyKey);

                    int rst = 0;
                    // Uses responseAuthWithReg only from API level 30, and only when both extra
                    // and tranCode are non-empty, with tranCode parsed as a hex device id.
                    // Otherwise it uses responseAuth, passing null as the last argument.
                    if(Build.VERSION.SDK_INT >= 30 && extra != null && extra.length() > 0 && tranCode != null && tranCode.length() > 0) {
                        byte[] deviceId = HexConvert.asByte(tranCode);
                        rst = SecureAnyOTP.responseAuthWithReg(context, requestData, extra, deviceId, authData, recvData, null);
                    } else {
                        rst = SecureAnyOTP.responseAuth(context, requestData, authData, recvData, null);
                    }
                    // Converts the computed OTP number into display bytes. The bytes are sent to
                    // the form as text and then wiped with resetByteArray.
                    byte[] dispData = SecureAnyOTP.displayByteArrayOTP(rst);

                    fireFormEvent(form, friendsId, ELEMENTS.decodeString(""),
                            new String(dispData),
                            title);

                    // 표시용 OTP 데이터 초기화
                    SecureOTPUtil.resetByteArray(new byte[][]{dispData});

                } catch (Exception e) {
                    // Any exception, including a hex-parsing failure, is reported with its message
                    // together with the title value.
                    fireFormEvent(form, friendsId, SectionControlInfo.decodeXorLabel(""),
                            e.getMessage(),
                            title);
                }
            } else {
                // On a non-OK status, the server's header code and message are passed to the form.
                String code = dataManager.getResponseHeader(EMPTY, ELEMENTS.decodeString(""));
                String message = dataManager.getResponseHeader(EMPTY, SectionControlInfo.decodeXorLabel(""));
                fireFormEvent(form, friendsId, code,
                        message,
                        title);
            }
        }
        else if(friendsId.equalsIgnoreCase(EMPTY)) {
            if (RespCode.OK.getReturnCode().equals(errorCode)) {
                try {
                    byte[] authData   = HexConvert.asByte(content);
                    byte[] recvData   = HexConvert.asByte(replyKey);
                    // This branch differs from the first by parsing coreAckey as a hex device id
                    // and passing it as the last library argument.
                    byte[] deviceId   = HexConvert.asByte(coreAckey);

                    int result = 0;
                    // Applies the same API 30 rule as the first branch. The device id from
                    // tranCode is passed separately from the one taken from coreAckey.
                    if(Build.VERSION.SDK_INT >= 30 && extra != null && extra.length() > 0 && tranCode != null && tranCode.length() > 0) {
                        byte[] deviceId2   = HexConvert.asByte(tranCode);
                        result = SecureAnyOTP.responseAuthWithReg(context, requestData, extra, deviceId2, authData, recvData, deviceId);
                    } else {
                        result = SecureAnyOTP.responseAuth(context, requestData, authData, recvData, deviceId);
                    }
                    byte[] dispData = SecureAnyOTP.displayByteArrayOTP(result);

                    fireFormEvent(form, friendsId, ELEMENTS.decodeString(""),
                            new String(dispData),
                            title);

                    // 표시용 OTP 데이터 초기화
                    SecureOTPUtil.resetByteArray(new byte[][]{dispData});

                } catch (Exception e) {
                    fireFormEvent(form, friendsId, SectionControlInfo.decodeXorLabel(""),
                            e.getMessage(),
                            title);
                }
            } else {
                String code = dataManager.getResponseHeader(EMPTY, ELEMENTS.decodeString(""));
                String message = dataManager.getResponseHeader(EMPTY, SectionControlInfo.decodeXorLabel(""));
                fireFormEvent(form, friendsId, code,
                        message,
                        title);
            }
        }
        else if(friendsId.equalsIgnoreCase(EMPTY)) {
            if (RespCode.OK.getReturnCode().equals(errorCode)) {
                try {
                    // The boolean returned by responseChangePin chooses which event the form
                    // receives.
                    if (SecureAnyOTP.responseChangePin(context, requestData)) {
                        fireFormEvent(form, friendsId, ELEMENTS.decodeString(""),
                                SectionControlInfo.decodeXorLabel(""),
                                title);
                    } else {
                        fireFormEvent(form, friendsId, ELEMENTS.decodeString(""),
                                SectionControlInfo.decodeXorLabel(""),
                                title);
                    }
                } catch (Exception e) {
                    fireFormEvent(form, friendsId, ELEMENTS.decodeString(""), e.getMessage(), title);
                }
            } else {
                // Reads the response header keys in the opposite order from the other two branches
                // before reporting the server's code and message.
                String code = dataManager.getResponseHeader(EMPTY, SectionControlInfo.decodeXorLabel(""));
                String message = dataManager.getResponseHeader(EMPTY, ELEMENTS.decodeString(""));
                fireFormEvent(form, friendsId, code,
                        message,
                        title);
            }
        }
    }

    /**
     * 처리 결과를 폼에 이벤트로 전달
     *
     * @param form
     * @param friendsId
     * @param resultCode
     * @param resultMessage
     * @param replyKey
     */
    public void fireFormEvent(FormManager form, String friendsId, String resultCode, String resultMessage, String replyKey) {
        // Events for a null form are dropped without notice.
        if (form != null) {
            // Packs the request id, result code, message and reply key into one formatted string
            // and fires it as a single form event.
            form.fireEvent(SectionControlInfo.decodeXorLabel(""), ELEMENTS.decodeString(""), SectionControlInfo.decodeXorLabel(""),
                    String.format(ELEMENTS.decodeString(""), friendsId, resultCode, resultMessage, replyKey));
        }
    }

    /**
     * Routes a server reply to its holder. Keys that are not tracked, including every key after
     * release, are ignored.
     */
    @Override
    public void onReceivedData(int reqKey, String scrnId) {
        if (pendingRequests != null && pendingRequests.containsKey(reqKey)) {
            OtpRequestHolder holder = pendingRequests.get(reqKey);
            // Removes the holder before handling it, so a repeated delivery for the same key does
            // nothing.
            pendingRequests.remove(reqKey);
            // A holder marked cancelled by onReceivedError is not completed. Instead, the data
            // manager's message code and text are reported.
            if (!holder.isCancelled) {
                // The screen id decides whether the reply is parsed as a registration or as an
                // authentication or PIN-change reply.
                if (scrnId.equals(EMPTY)) {
                    String respCode = dataManager.getDataValue(0, scrnId, SectionControlInfo.decodeXorLabel(""), ELEMENTS.decodeString(""), 0);
                    String respDeviceCode = dataManager.getDataValue(0, scrnId, SectionControlInfo.decodeXorLabel(""), ELEMENTS.decodeString(""), 0);
                    String respClientRandom = dataManager.getDataValue(0, scrnId, SectionControlInfo.decodeXorLabel(""), ELEMENTS.decodeString(""), 0);

                    // Reply values map by position: the first is the status, the second is the
                    // device code argument, and the third is the hex key argument.
                    handleRegResponse(holder.formManager, holder.requestId, respCode, holder.requestData, respDeviceCode, respClientRandom);
                } else {
                    String respCode = dataManager.getDataValue(0, scrnId, SectionControlInfo.decodeXorLabel(""), ELEMENTS.decodeString(""), 0);
                    String respDeviceCode = dataManager.getDataValue(0, scrnId, SectionControlInfo.decodeXorLabel(""), ELEMENTS.decodeString(""), 0);
                    String respClientRandom = dataManager.getDataValue(0, scrnId, SectionControlInfo.decodeXorLabel(""), ELEMENTS.decodeString(""), 0);
                    String respServiceCode = dataManager.getDataValue(0, scrnId, SectionControlInfo.decodeXorLabel(""), ELEMENTS.decodeString(""), 0);
                    String respOtpSerial = dataManager.getDataValue(0, scrnId, SectionControlInfo.decodeXorLabel(""), ELEMENTS.decodeString(""), 0);

                    // The three reply values fill the status, title and content parameters. The
                    // service code becomes replyKey, the holder's title becomes coreAckey, the
                    // serial becomes tranCode and the holder's extraInfo becomes extra.
                    handleAuthResponse(holder.formManager, holder.requestId, respCode, holder.requestData, respDeviceCode, respClientRandom, respServiceCode, holder.title, respOtpSerial, holder.extraInfo);
                }
            } else {
                // For cancelled requests, the reported code and text come from the data manager's
                // message fields for this screen.
                String errorCode = dataManager.getDataMsgCode(scrnId);
                String errorMessage = dataManager.getDataMsgText(scrnId);
                // A serial is read only for the matching screen id; otherwise EMPTY is reported.
                String otpSerial = scrnId.equals(EMPTY) ? dataManager.getDataValue(0, scrnId, SectionControlInfo.decodeXorLabel(""), ELEMENTS.decodeString(""), 0) : EMPTY;

                fireFormEvent(holder.formManager, holder.requestId,
                        errorCode, String.format(SectionControlInfo.decodeXorLabel(""), errorMessage), otpSerial);
            }
        }
    }

    /**
     * Marks the tracked holder as cancelled. Only errorCode 1 removes it and reports at once. For
     * other codes, the holder stays, and a later onReceivedData reports the message.
     */
    @Override
    public void onReceivedError(int reqKey, String scrnId, int errorCode, String errorMessage, String errorData) {
        if (pendingRequests != null && pendingRequests.containsKey(reqKey)) {
            OtpRequestHolder holder = pendingRequests.get(reqKey);
            holder.isCancelled = true;

            // Only this code ends the request here. The second lookup returns the same holder that
            // was just marked.
            if (errorCode == 1) {
                holder = pendingRequests.get(reqKey);
                pendingRequests.remove(reqKey);
                // The error message is passed in the result-code position, followed by a decoded
                // label as the message.
                fireFormEvent(holder.formManager, holder.requestId, errorMessage, ELEMENTS.decodeString(""), EMPTY);
            }
        }
    }

    /**
     * Stores text as a file named by key under the OTP file path. Errors are printed and
     * swallowed, so callers cannot detect a failed write.
     */
    private void writeFile(String key, String value) {
        String filePath = OTP.getOTPFilePath();

        File pdFile = new File(filePath);
        // mkdir creates only the last directory level. If its parent is missing, the directory is
        // not created and the write below fails inside the try.
        if (!pdFile.exists()) {
            pdFile.mkdir();
        }

        File file = new File(filePath + SectionControlInfo.decodeXorLabel("") + key);
        // An existing file is removed first, so the new content fully replaces it.
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream writer = null;
        BufferedOutputStream writerBuf = null;

        try {
            // The file is opened by absolute path and written through a buffered stream.
            writer = new FileOutputStream(file.getAbsolutePath());
            writerBuf = new BufferedOutputStream(writer);

            // Encodes the text with the platform default charset, which readFile also uses when
            // decoding.
            writerBuf.write(value.getBytes());
            writerBuf.flush();
            writerBuf.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes both streams if an exception skipped the close in the try
            // block.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (writerBuf != null) {
                try {
                    writerBuf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the stored text for key, or EMPTY when the directory or file is missing or reading
     * throws.
     */
    private String readFile(String key) {
        String filePath = OTP.getOTPFilePath();

        File dir = new File(filePath);
        // A missing OTP directory means nothing was ever stored.
        if (!dir.exists()) {
            return EMPTY;
        }

        File file = new File(filePath + ELEMENTS.decodeString("") + key);
        // A missing file returns EMPTY without opening anything.
        if (!file.exists()) {
            return EMPTY;
        }

        FileInputStream reader = null;
        BufferedInputStream readerBuf = null;
        String storedData = EMPTY;
        int allSize;

        try {
            reader = new FileInputStream(file.getAbsolutePath());
            readerBuf = new BufferedInputStream(reader);
            // The buffer size comes from available(), which is taken as the file length, and a
            // single read fills it.
            allSize = readerBuf.available();

            byte[] tempBuf = new byte[allSize];
            readerBuf.read(tempBuf);
            readerBuf.close();

            // Decodes using the platform default charset, matching writeFile's getBytes call.
            storedData = new String(tempBuf, 0, allSize);

        } catch (Exception e) {
            // Any read failure prints the stack trace and returns EMPTY, which loadSecret treats
            // as no stored value.
            e.printStackTrace();
            storedData = EMPTY;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (readerBuf != null) {
                try {
                    readerBuf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return storedData;
    }

    /**
     * Deletes the file for key under the OTP file path if it exists. The result of delete is not
     * checked.
     */
    private void deleteFile(String key) {
        String filePath = OTP.getOTPFilePath();
        File dir = new File(filePath + SectionControlInfo.decodeXorLabel("") + key);
        if (dir.exists()) {
            dir.delete();
        }
    }
}
