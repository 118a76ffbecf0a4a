/*
 * Keeps the launcher's per-device settings in one private SharedPreferences file and fills,
 * refreshes or wipes them as a unit. init() opens the file and either resets it, when the six
 * values that exists() checks are not all present, or refreshes the stored number and versions.
 * Every setter only queues its change on the one shared Editor, and nothing reaches the file until
 * saveData(), an initData variant or deleteData() calls apply(). The initData variants and
 * deleteData() copy customer name, agreement state and changed date from LauncherAgreementData.
 * Every getter returns null, false or -1 until init() has received a non-null Context.
 */
package com.pririra.launcher.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.pririra.util.AES256Cipher;
import com.pririra.util.DeviceUtil;
import com.pririra.util.StringUtil;

import java.util.Hashtable;

import app.callflow.ResourceStrings;
import app.callflow.LauncherLocalDataHolder;

/**
 * SharedPreferences 에 런처의 각종 환경변수를 저장하는 화일이다.
 */
public class LauncherLocalData
{
    /** 환경설정 화일이름에 붙이는 값 */
    private static final String PREFS_NAME_SUFFIX = ResourceStrings.decode("");
    /**
     * Each value has its own preference key. Every read, write and clear in this class goes
     * through these constants, so renaming one leaves values saved under the old key unreachable.
     */
    private static final String KEY_MNG_NUMBER = ResourceStrings.decode("");
    private static final String KEY_CHANGED_DATE = ResourceStrings.decode("");
    private static final String KEY_INVOKE_METHOD = ResourceStrings.decode("");
    private static final String KEY_CLIENT_ID = ResourceStrings.decode("");
    private static final String KEY_MDN_OLD = ResourceStrings.decode("");
    private static final String KEY_LAUNCHER_VER = ResourceStrings.decode("");
    private static final String KEY_PLATFORM_VER = ResourceStrings.decode("");
    private static final String KEY_OLD_PLATFORM_TYPE = ResourceStrings.decode("");
    private static final String KEY_PAYLOAD_VER = ResourceStrings.decode("");
    private static final String KEY_PRODUCTION_CAPTURE = ResourceStrings.decode("");
    private static final String KEY_LAUNCHER_ID = ResourceStrings.decode("");
    private static final String KEY_NETWORK_OP = ResourceStrings.decode("");
    private static final String KEY_MDN = ResourceStrings.decode("");
    private static final String KEY_PNS_TOKEN = ResourceStrings.decode("");
    private static final String KEY_MODEL_NAME = ResourceStrings.decode("");
    private static final String KEY_CAN_DRAW_OVERLAYS = ResourceStrings.decode("");
    private static final String KEY_ICON_ID = ResourceStrings.decode("");
    private static final String KEY_AGREE_STATE = ResourceStrings.decode("");
    private static final String KEY_PLATFORM_TYPE = ResourceStrings.decode("");
    private static final String KEY_CUSTOMER_NAME = ResourceStrings.decode("");
    /** 환경설정 값을 저장하는 SharedPreferences */
    private SharedPreferences prefs;
    /**
     * The single Editor taken in init(). Every setter and every apply() share it, so changes
     * queued by different setters are written together by the next apply().
     */
    private SharedPreferences.Editor editor;
    /**
     * Needed by the device lookups, the overlay check, LauncherAgreementData and
     * LauncherServiceConfigData; it is only set by init().
     */
    private Context context;
    private Hashtable<String,String> allData=null;

    /**
     * Must be called before any other method. With a null Context it returns before the fields are
     * set, so every setter then does nothing and every getter returns its empty value.
     */
    public void init(Context oContext)
    {
        if(oContext==null){
            return;
        }else{
            context = oContext;
            // The file name is the application package name, a fixed separator and
            // PREFS_NAME_SUFFIX. MODE_PRIVATE limits the file to this app.
            prefs = context.getSharedPreferences(context.getApplicationContext().getPackageName() + ResourceStrings.decode("") + PREFS_NAME_SUFFIX, Context.MODE_PRIVATE);
            editor = prefs.edit();
        }

        // If any of the six required values is missing, everything is reset. Otherwise the stored
        // number and versions are refreshed, and saveData() then writes what
        // checkLauncherVersion() queued.
        if(false==exists()) {
            initData();
        }else {
            checkLauncherVersion();
            saveData();
        }
    }

    /**
     * Returns true only when MDN, platform type, platform version, payload version, launcher
     * version and network operator are all non-blank. It reads the file rather than the Editor, so
     * values that are set but not yet applied are not counted.
     */
    public boolean exists(){
        if(null!=editor && null!=prefs) {
            if(!StringUtil.isBlank(prefs.getString(KEY_MDN, null))
                && !StringUtil.isBlank(prefs.getString(KEY_PLATFORM_TYPE, null))
                && !StringUtil.isBlank(prefs.getString(KEY_PLATFORM_VER, null))
                && !StringUtil.isBlank(prefs.getString(KEY_PAYLOAD_VER, null))
                && !StringUtil.isBlank(prefs.getString(KEY_LAUNCHER_VER, null))
                && !StringUtil.isBlank(prefs.getString(KEY_NETWORK_OP, null)) )
            {
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }

    /**
     * Stores the value exactly as given. checkLauncherVersion() passes an encrypted number here,
     * which getMdn() decrypts.
     */
    public void setMdn(String mdn){
        if(null!=editor && null!=prefs) {
            editor.putString(KEY_MDN, mdn);
        }
    }

    public void setPlatformVer(String platformVer){
        if(null!=editor && null!=prefs) {
            editor.putString(KEY_PLATFORM_VER, platformVer);
        }
    }

    public void setAllData(Hashtable<String,String> oAllData){
        if(allData != null)
            allData = oAllData;
    }

    /**
     * Hands back whatever instance LauncherLocalDataHolder keeps. Callers still have to call
     * init() on it before using it.
     */
    public static LauncherLocalData getInstance() { return LauncherLocalDataHolder.getLocalData(); }

    /**
     * Passes the number to initData(String), which stores it as the management number and reads
     * the MDN itself from the device.
     */
    public boolean setInitInfo(String mdn) { return initData(mdn); }
    public void setCustomerName(String customerName){
        if(null!=editor && null!=prefs) {
            editor.putString(KEY_CUSTOMER_NAME, customerName);
        }
    }

    /**
     * An empty string is treated the same as a missing value. The fallback from the old key may
     * itself be null.
     */
    public String getPlatformType()
    {
        // 저장된 값이 없으면 이전 키의 값을 돌려준다.
        String ret = null;
        if(null!=editor && null!=prefs) {
            ret = prefs.getString(KEY_PLATFORM_TYPE, null);
            if(ret!=null && ret.length()!=0) {
                return ret;
            }else{
                ret = prefs.getString(KEY_OLD_PLATFORM_TYPE, null);
            }
        }
        return ret;
    }

    /**
     * Reads the running SDK level instead of the stored value. On an API 33 device it returns
     * "33", even if the file still holds an older level from an earlier initData(String).
     */
    public String getPlatformVer() { return Integer.toString(Build.VERSION.SDK_INT); }

    public void setAgreeState(String agreeState)
    {
        if(null!=editor && null!=prefs) {
            editor.putString(KEY_AGREE_STATE, agreeState);
        }
    }

    public void setInvokeMethod(String invokeMethod){
        if(null!=editor && null!=prefs) {
            editor.putString(KEY_INVOKE_METHOD, invokeMethod);
        }
    }

    public void setClientID(String clientID){
        if(null!=editor && null!=prefs) {
            editor.putString(KEY_CLIENT_ID, clientID);
        }
    }

    /**
     * The getters all follow this pattern: read straight from the file, with null as the default
     * for an absent key.
     */
    public String getPayloadVer(){
        if(null!=editor && null!=prefs) {
            return prefs.getString(KEY_PAYLOAD_VER, null);
        }else{
            return null;
        }
    }

    public void setMngNumber(String mngNumber){
        if(null!=editor && null!=prefs) {
            editor.putString(KEY_MNG_NUMBER, mngNumber);
        }
    }

    public void setLauncherID(String launcherID){
        if(null!=editor && null!=prefs) {
            editor.putString(KEY_LAUNCHER_ID, launcherID);
        }
    }

    public void setPNSToken(String pnsToken){
        if(null!=editor && null!=prefs) {
            editor.putString(KEY_PNS_TOKEN, pnsToken);
        }
    }

    public void setModelName(String modelName){
        if(null!=editor && null!=prefs) {
            editor.putString(KEY_MODEL_NAME, modelName);
        }
    }

    public String getInvokeMethod(){
        if(null!=editor && null!=prefs) {
            return prefs.getString(KEY_INVOKE_METHOD, null);
        }else{
            return null;
        }
    }

    public String getLauncherVer(){
        if(null!=editor && null!=prefs) {
            return prefs.getString(KEY_LAUNCHER_VER, null);
        }else{
            return null;
        }
    }

    public void setIconID(String iconID){
        if(null!=editor && null!=prefs) {
            editor.putString(KEY_ICON_ID, iconID);
        }
    }

    /**
     * A blank value, or one that starts with a fixed prefix, is returned as stored. Any other
     * value is treated as AES ciphertext and decrypted with fixed key parameters, matching the
     * encoding in initData(String) and checkLauncherVersion().
     */
    public String getMdn(){
        if(null!=editor && null!=prefs) {
            String enc_mdn = prefs.getString(KEY_MDN, null);
            if(StringUtil.isBlank(enc_mdn) || enc_mdn.startsWith(ResourceStrings.decode("")) ){
                return prefs.getString(KEY_MDN, null);
            }else{
                return AES256Cipher.AES_Decode(enc_mdn
                        , ResourceStrings.decode(""), ResourceStrings.decode(""), ResourceStrings.decode(""));
            }
        }else{
            return null;
        }
    }

    /**
     * This is private because only getCanDrawOverlays() writes this key, after it has checked the
     * system permission.
     */
    private void setCanDrawOverlays(String canDrawOverlays)
    {
        if(null!=editor && null!=prefs) {
            editor.putString(KEY_CAN_DRAW_OVERLAYS, canDrawOverlays);
        }
    }

    public void setChangedDate(String changedDate)
    {
        if(null!=editor && null!=prefs) {
            editor.putString(KEY_CHANGED_DATE, changedDate);
        }
    }

    /**
     * Old mdn 값을 읽어오는 메소드이다.
     *
     * @return string Old mdn
     */
    public String getMdn_Old()
    {
        if(null!=editor && null!=prefs) {
            return prefs.getString(KEY_MDN_OLD, null);
        }else{
            return null;
        }
    }

    /**
     * This is the only boolean key. It is written as false by both initData variants.
     */
    public void setProductionCapture(boolean productionCapture){
        if(null!=editor && null!=prefs) {
            editor.putBoolean(KEY_PRODUCTION_CAPTURE, productionCapture);
        }
    }

    public String getLauncherID(){
        if(null!=editor && null!=prefs) {
            return prefs.getString(KEY_LAUNCHER_ID, null);
        }else{
            return null;
        }
    }

    public void setNetworkOP(String networkOP){
        if(null!=editor && null!=prefs) {
            editor.putString(KEY_NETWORK_OP, networkOP);
        }
    }

    public String getPNSToken(){
        if(null!=editor && null!=prefs) {
            return prefs.getString(KEY_PNS_TOKEN, null);
        }else{
            return null;
        }
    }

    public void setLauncherVer(String launcherVer){
        if(null!=editor && null!=prefs) {
            editor.putString(KEY_LAUNCHER_VER, launcherVer);
        }
    }

    public void setPayloadVer(String payloadVer){
        if(null!=editor && null!=prefs) {
            editor.putString(KEY_PAYLOAD_VER, payloadVer);
        }
    }

    /**
     * 저장된 값들을 모두 비우고 동의 정보가 있으면 다시 넣어주는 메소드이다.
     *
     * @return boolean	초기화가 정상적으로 처리되었는지 여부
     */
    public boolean initData()
    {
        // Returns false without touching anything if init() has not opened the file.
        if(null==prefs || null==editor) return false;

        // 모두 초기화 한다.
        editor.putString(KEY_MNG_NUMBER, null);
        // Passing null to an Editor removes the key. After the apply() at the end, exists()
        // reports false, so the next init() lands here again until initData(String) fills the
        // values. The customer name, agreement state, overlay flag and old MDN are not removed
        // here.
        editor.putString(KEY_INVOKE_METHOD, null);
        editor.putString(KEY_PAYLOAD_VER, null);
        editor.putString(KEY_PLATFORM_VER, null);
        editor.putString(KEY_CLIENT_ID, null);
        editor.putString(KEY_CHANGED_DATE, null);
        editor.putString(KEY_LAUNCHER_VER, null);
        editor.putString(KEY_NETWORK_OP, null);
        editor.putString(KEY_MDN, null);
        editor.putString(KEY_ICON_ID, null);
        editor.putString(KEY_MODEL_NAME, null);
        editor.putString(KEY_PNS_TOKEN, null);
        editor.putString(KEY_LAUNCHER_ID, null);
        editor.putString(KEY_PLATFORM_TYPE, null);
        editor.putBoolean(KEY_PRODUCTION_CAPTURE, false);
        //aapp agreement 데이터를 불러와서 해당 값들을 넣어줌
        LauncherAgreementData launcherAgreementData = LauncherAgreementData.getInstance();
        // LauncherAgreementData is initialised with the same Context before exists() is asked. If
        // its data exists, its values replace the changed date removed above.
        launcherAgreementData.init(context);
        if(launcherAgreementData.exists()){
            editor.putString(KEY_CUSTOMER_NAME, launcherAgreementData.getCustomerName());    //고객명
            editor.putString(KEY_AGREE_STATE, launcherAgreementData.getAgreeState());    //동의 상태
            editor.putString(KEY_CHANGED_DATE, launcherAgreementData.getChangedDate());    //변경 날짜
        }

        // All removals and agreement values above are written in one apply().
        saveData();
        return true;
    }

    /**
     * Returns false without writing anything if the argument is blank, the device number or
     * operator is blank, the device number fails isValidMdn, or init() has not run. On success it
     * rewrites every key with fresh device and configuration values, so a repeated call overwrites
     * the earlier data.
     */
    public boolean initData(String clientPhoneNumber) {
        // 값이 없다면 에러처리
        if(StringUtil.isBlank(clientPhoneNumber))
        {
            return false;
        }

        // The stored MDN comes from the device. The argument is used only as the management
        // number.
        String mdn = DeviceUtil.getDevicePhoneNumber(context);
        // operator 정보를 읽어온다.
        String operator = DeviceUtil.getNetworkOperator(context);
        // operator 정보와 mdn 값 중 하나라도 공백이면 에러처리
        if(StringUtil.isBlank(mdn) || StringUtil.isBlank(operator)){ return false; }
        if(!DeviceUtil.isValidMdn(mdn))
        {
            return false;
        }

        // This check runs after the device lookups, so those lookups are made with the Context
        // even when it is null.
        if(null==prefs || null==editor || null==context) return false;

        // If encryption returns blank, the MDN key is left as it was and not replaced by an empty
        // value.
        String encryptMDN = AES256Cipher.AES_Encode(mdn
                , ResourceStrings.decode(""), ResourceStrings.decode(""), ResourceStrings.decode(""), false );
        if(!StringUtil.isBlank(encryptMDN))
        {
            editor.putString(KEY_MDN, encryptMDN);
        }

        editor.putString(KEY_PLATFORM_TYPE, ResourceStrings.decode(""));
        // The SDK level is stored as a decimal string, which is the same form getPlatformVer()
        // returns.
        editor.putString(KEY_PLATFORM_VER, Integer.toString(Build.VERSION.SDK_INT));
        editor.putString(KEY_INVOKE_METHOD, ResourceStrings.decode(""));	//초기값
        editor.putString(KEY_MNG_NUMBER, clientPhoneNumber);//확정적인값으로 들어가야함
        editor.putString(KEY_PAYLOAD_VER, resolvePayloadVer());	//초기값
        editor.putString(KEY_LAUNCHER_VER, resolveLauncherVer());
        editor.putString(KEY_NETWORK_OP, operator);
        editor.putString(KEY_ICON_ID, null);
        editor.putString(KEY_AGREE_STATE, null);
        editor.putString(KEY_MODEL_NAME, DeviceUtil.getDeviceModelName());
        editor.putString(KEY_CHANGED_DATE, null);
        editor.putString(KEY_CUSTOMER_NAME, null);
        // A default value is written first and then replaced when the overlay permission is
        // granted, so the key always holds one of the two fixed values.
        editor.putString(KEY_CAN_DRAW_OVERLAYS, ResourceStrings.decode(""));
        if(Settings.canDrawOverlays(context)){
            editor.putString(KEY_CAN_DRAW_OVERLAYS, ResourceStrings.decode(""));
        }
        editor.putBoolean(KEY_PRODUCTION_CAPTURE, false);

        //aapp agreement 데이터를 불러와서 해당 값들을 넣어줌
        LauncherAgreementData launcherAgreementData = LauncherAgreementData.getInstance();
        launcherAgreementData.init(context);
        // When agreement data exists, it replaces the nulls just written for customer name,
        // agreement state and changed date.
        if(launcherAgreementData.exists()){
            editor.putString(KEY_CUSTOMER_NAME, launcherAgreementData.getCustomerName());    //고객명
            editor.putString(KEY_AGREE_STATE, launcherAgreementData.getAgreeState());    //동의 상태
            editor.putString(KEY_CHANGED_DATE, launcherAgreementData.getChangedDate());    //변경 날짜
        }

        saveData();

        return true;
    }

    /***
     * 두개의 값 중에서 작은 것을 돌려줌, 첫번째 값이 없으면 두번째 값을 돌려줌
     * @param launcherConfig 설정에서 읽은 버전값
     * @param launcherLocal 기본 버전값
     * @return 두개의 값 중에서 작은 것
     */
    private String pickLowerVersion(String launcherConfig, String launcherLocal)
    {
        // Compares with String.compareTo, character by character. For example, a config value of
        // "1.1" and a local value of "1.3" give a negative result, so "1.1" is returned. A blank
        // config value always yields the local value.
        String ret = launcherLocal;
        if(StringUtil.isBlank(launcherConfig))
        {
            ret = launcherLocal;
        }else if(launcherConfig.compareTo( launcherLocal ) > 0)
        {
            ret = launcherLocal;
        }else
        {
            ret = launcherConfig;
        }
        return ret;
    }

    /**
     * 저장된 mdn 이 사용할 수 없는 값이면 단말 전화번호로 복구하고, payload 버전과 런처 버전을 갱신하는 메소드이다.
     */
    public void checkLauncherVersion()
    {
        // Runs only when getServicePossiblePhoneNumber finds the stored number unusable. The
        // device number is then read again and stored encrypted. Nothing is written when that
        // number is null or equals the fixed value tested below.
        if(StringUtil.isBlank(DeviceUtil.getServicePossiblePhoneNumber( context, getMdn() )))
        {
            // sim 정보를 다시 읽어와 상태를 정상화 시킨다.
            String dpn = DeviceUtil.getDevicePhoneNumber(context);
            if(null!=dpn && !ResourceStrings.decode("").equals(dpn))
            {
                String encryptMDN = AES256Cipher.AES_Encode(dpn
                        , ResourceStrings.decode(""), ResourceStrings.decode(""), ResourceStrings.decode(""), false );
                setMdn(encryptMDN);
            }
        }

        // The versions are refreshed on every call. They are only queued here, and init() writes
        // them with saveData().
        setPayloadVer(resolvePayloadVer());
        setLauncherVer(resolveLauncherVer());
    }

    /**
     * 런처 버전 값을 돌려주는 메소드이다.
     */
    private String resolveLauncherVer()
    {
        // Both branches return fixed strings. The Context is only tested, not read.
        if(null==context) return ResourceStrings.decode("");
        return ResourceStrings.decode("");
    }

    /**
     * Payload Version 을 설정값과 기본값 중에서 작은쪽으로 돌려주는 메소드이다.
     */
    private String resolvePayloadVer()
    {
        // Launcher 에서 읽으 값
        if(null==context) return "";
        // Reads the payload version from the launcher's service configuration, which needs the
        // same Context. The result is compared with the value built into the app, and the lower
        // one is kept.
        LauncherServiceConfigData launcherServiceConfigData = LauncherServiceConfigData.getInstance();
        launcherServiceConfigData.init( context );
        String payloadVerConfig_Launcher = launcherServiceConfigData.getRegistrationFCMPayloadVersion();
        // .apk 에 저장된 값중에
        String payloadVerConfig_BuildConstant = ResourceStrings.decode("");

        // 두개의 값 중에서 작은 것을 돌려줌
        String ret = pickLowerVersion(payloadVerConfig_Launcher, payloadVerConfig_BuildConstant);
        return ret;
    }

    public String getNetworkOP(){
        if(null!=editor && null!=prefs) {
            return prefs.getString(KEY_NETWORK_OP, null);
        }else{
            return null;
        }
    }

    /**
     * Returns -1 when no icon id is stored or init() has not run. Otherwise it parses the stored
     * string.
     */
    public int getIconID(){
        if(null!=editor && null!=prefs) {
            String iconID = prefs.getString(KEY_ICON_ID, null);
            return (null != iconID)? StringUtil.getParseIntValue(iconID) : -1;
        }else{
            return -1;
        }
    }

    /**
     * 관리번호 값을 읽어오는 메소드이다.
     *
     * @return string 관리번호
     */
    public String getMngNumber()
    {
        if(null!=editor && null!=prefs) {
            return prefs.getString(KEY_MNG_NUMBER, null);
        }else{
            return null;
        }
    }

    /**
     * 저장된 모든 값을 삭제하고 고객명, 동의 상태, 변경 날짜만 다시 저장하는 메소드이다.
     */
    public void deleteData()
    {
        // Does nothing until init() has run with a Context.
        if(null==editor || null==prefs || null==context) return;

        //읽었던 값들을 보관해 두기 위해 있는값들을 미리 읽는다.
        String cName = prefs.getString(KEY_CUSTOMER_NAME, null);
        String aStat = prefs.getString(KEY_AGREE_STATE, null);
        String cDate = prefs.getString(KEY_CHANGED_DATE, null);

        // Falls back to LauncherAgreementData only when all three stored values are blank. If any
        // one of them is present, the three stored values are kept as they are.
        if(StringUtil.isBlank(cName)&& StringUtil.isBlank(aStat)&& StringUtil.isBlank(cDate)){
            //aapp agreement 데이터를 불러와서 해당 값들을 넣어줌
            LauncherAgreementData launcherAgreementData = LauncherAgreementData.getInstance();
            launcherAgreementData.init(context);
            if(launcherAgreementData.exists()){
                cName = launcherAgreementData.getCustomerName();	//고객명
                aStat = launcherAgreementData.getAgreeState();	//동의 상태
                cDate = launcherAgreementData.getChangedDate();	//변경 날짜
            }
        }

        // An Editor applies clear() before its other changes, so the three values put afterwards
        // survive. Every other key, including those queued but not yet applied, is removed.
        editor.clear();
        editor.putString(KEY_CUSTOMER_NAME, cName);	//고객명
        editor.putString(KEY_AGREE_STATE, aStat);	//동의 상태
        editor.putString(KEY_CHANGED_DATE, cDate);	//변경 날짜

        // After this, exists() is false, so the next init() resets the file through initData().
        editor.apply();
    }	//deleteData()

    /**
     * 변경된 설정값을 저장하는 메소드이다.
     */
    public void saveData()
    {
        // apply() writes asynchronously, but the in-memory preferences reflect the change
        // immediately, so the getters read the new values right away.
        if(null!=editor && null!=prefs) {
            editor.apply();
        }
    }

    /**
     * This checks the live system permission instead of the stored key. When the permission is
     * granted it also rewrites and saves the key. When it is not granted it returns a fixed value
     * and leaves the key unchanged.
     */
    public String getCanDrawOverlays(){
        if(null==context) return ResourceStrings.decode("");

        if(Settings.canDrawOverlays(context)){
            setCanDrawOverlays(ResourceStrings.decode(""));
            saveData();
            return ResourceStrings.decode("");
        }else{
            return ResourceStrings.decode("");
        }
    }

    public String getCustomerName(){
        if(null!=editor && null!=prefs) {
            return prefs.getString(KEY_CUSTOMER_NAME, null);
        }else{
            return null;
        }
    }

    public String getChangedDate(){
        if(null!=editor && null!=prefs) {
            return prefs.getString(KEY_CHANGED_DATE, null);
        }else{
            return null;
        }
    }

    public String getAgreeState(){
        if(null!=editor && null!=prefs) {
            return prefs.getString(KEY_AGREE_STATE, null);
        }else{
            return null;
        }
    }

    public String getClientID(){
        if(null!=editor && null!=prefs) {
            return prefs.getString(KEY_CLIENT_ID, null);
        }else{
            return null;
        }
    }

    /**
     * Returns false both when the flag is unset and when init() has not run.
     */
    public boolean getProductionCapture(){
        if(null!=editor && null!=prefs) {
            return prefs.getBoolean(KEY_PRODUCTION_CAPTURE, false);
        }else{
            return false;
        }
    }

    @Override
    public String toString() {

        StringBuilder sb;
        // Builds one string with a label before each value. Absent values appear as "null", and
        // the icon id appears as -1.
        sb= new StringBuilder(ResourceStrings.decode("")+getPlatformType());
        sb.append(ResourceStrings.decode("") + ResourceStrings.decode(""));
        sb.append(ResourceStrings.decode(""));
        sb.append(getPlatformVer());
        sb.append(ResourceStrings.decode("") + ResourceStrings.decode(""));
        sb.append(ResourceStrings.decode(""));
        sb.append(getInvokeMethod());
        sb.append(ResourceStrings.decode("") + ResourceStrings.decode(""));
        sb.append(ResourceStrings.decode(""));
        sb.append(getPNSToken());
        sb.append(ResourceStrings.decode("") + ResourceStrings.decode(""));
        sb.append(ResourceStrings.decode(""));
        sb.append(getLauncherID());
        sb.append(ResourceStrings.decode("") + ResourceStrings.decode(""));
        sb.append(ResourceStrings.decode(""));
        sb.append(getPayloadVer());
        sb.append(ResourceStrings.decode("") + ResourceStrings.decode(""));
        sb.append(ResourceStrings.decode(""));
        sb.append(getLauncherVer());
        sb.append(ResourceStrings.decode("") + ResourceStrings.decode(""));
        sb.append(ResourceStrings.decode(""));
        sb.append(getNetworkOP());
        sb.append(ResourceStrings.decode("") + ResourceStrings.decode(""));
        sb.append(ResourceStrings.decode(""));
        sb.append(getMngNumber());
        sb.append(ResourceStrings.decode("") + ResourceStrings.decode(""));
        sb.append(ResourceStrings.decode(""));
        sb.append(getClientID());
        sb.append(ResourceStrings.decode("") + ResourceStrings.decode(""));
        sb.append(ResourceStrings.decode(""));
        sb.append(getModelName());
        sb.append(ResourceStrings.decode("") + ResourceStrings.decode(""));
        sb.append(ResourceStrings.decode(""));
        sb.append(getIconID());
        sb.append(ResourceStrings.decode("") + ResourceStrings.decode(""));
        sb.append(ResourceStrings.decode(""));
        // Calling toString can write to the file, because getCanDrawOverlays() saves when the
        // permission is granted.
        sb.append(getCanDrawOverlays());
        sb.append(ResourceStrings.decode("") + ResourceStrings.decode(""));
        sb.append(ResourceStrings.decode(""));
        sb.append(getCustomerName());
        sb.append(ResourceStrings.decode("") + ResourceStrings.decode(""));
        sb.append(ResourceStrings.decode(""));
        sb.append(getAgreeState());
        sb.append(ResourceStrings.decode("") + ResourceStrings.decode(""));
        sb.append(ResourceStrings.decode(""));
        sb.append(getChangedDate());

        return sb.toString();
    }

    /**
     * Returns the model name that initData(String) recorded from DeviceUtil, or one set through
     * setModelName.
     */
    public String getModelName(){
        if(null!=editor && null!=prefs) {
            return prefs.getString(KEY_MODEL_NAME, null);
        }else{
            return null;
        }
    }
}	//LauncherLocalData
