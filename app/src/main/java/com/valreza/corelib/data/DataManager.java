/*
 * Connects form scripts to the transaction engine and ties each instance to an X window index
 * taken from AxisWindowManager. Processors made here are the JSON type for transactions and the
 * WebSocket type for real-time data, and each one carries this window's X index and a fresh Y
 * index. RequestTranData stops transactions whose flag has bit 0x02 or 0x10 set, records their
 * name in pendingTranName, and starts FIDO or certificate signing. When signing succeeds,
 * setSignedData attaches the signature and sends that pending transaction. onReceiveTranData
 * checks replies to flagged transactions for FIDO errors, and close releases requests, the window
 * index and the notification observer.
 */
package com.valreza.corelib.data;

import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.net.packet.AxisWindowManager;
import com.valreza.corelib.net.session.lite.SessionLiteReceiver;
import com.valreza.corelib.net.session.mirae.NetSessionAXIS;
import com.valreza.corelib.security.Fido.FidoEnum;
import com.valreza.corelib.security.FidoAuthManager;
import com.valreza.corelib.shared.Default;
import com.valreza.corelib.shared.LinkData;
import com.valreza.corelib.shared.data.SessionInfo;
import com.valreza.corelib.shared.notice.NotificationCenter;
import com.valreza.corelib.util.AxisUtil;
import com.valreza.corelib.util.Util;
import com.valreza.corelib.util.XmlDownloader;
import com.lanvatix.engine.data.FieldData;
import com.lanvatix.engine.data.MVDataManager;
import com.lanvatix.engine.data.MVRealDataProc;
import com.lanvatix.engine.data.MVTranDataProc;
import com.lanvatix.engine.form.ScriptObject;
import com.lanvatix.engine.net.data.RequestTranInfo;
import com.lanvatix.engine.parser.TBXML;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also registers itself in the constructor as the base class's tran-data listener, so every
 * received transaction reaches onReceiveTranData.
 */
public class DataManager extends MVDataManager implements MVDataManager.OnReceiveTranDataListener
{
    /**
     * X window index returned by AxisWindowManager; it tags every transaction processor and
     * selects which requests and window slot close releases.
     */
    public int m_nIndex = 0;

    /**
     * Kept in a field so that close can pass removeObserver the same instance that the constructor
     * registered.
     */
    private NotificationCenter.Callback notificationCallback = new RealDataNoticeListener(this);
    /**
     * Name of the transaction waiting for a signature. The sign methods set it and setSignedData
     * clears it after sending, so a second signing request made before the first completes
     * replaces it.
     */
    private String pendingTranName = null;

    public DataManager(FormManager formMan)
    {
        // Passes the index AxisWindowManager offers next to the main constructor.
        this(formMan, AxisWindowManager.getInstance().getNextX());
    }

    public DataManager(FormManager formMan, int nIndex)
    {
        super(formMan);

        // The stored index is whatever getNextX returns for nIndex, so it may differ from the
        // argument.
        m_nIndex = AxisWindowManager.getInstance().getNextX(nIndex);

        setOnReceiveTranDataListener(this);
        NotificationCenter.getInstance().addObserver("", notificationCallback);
    }

    /**
     * Order matters: outstanding requests for this window are released, then the window slot is
     * freed, then the observer is removed, then the base class closes.
     */
    @Override
    public void close()
    {
        NetSessionAXIS.releaseRequestAll(m_nIndex);
        AxisWindowManager.getInstance().remove(m_nIndex);
        NotificationCenter.getInstance().removeObserver("", notificationCallback);

        super.close();
    }

    /**
     * Releases this window's requests but keeps the window index and the observer, so the manager
     * stays usable afterwards.
     */
    public void releaseRequestAll()
    {
        NetSessionAXIS.releaseRequestAll(m_nIndex);
    }

    @Override
    public MVRealDataProc createRealDataProc()
    {
        MVRealDataProc pRealDataProc = new WebSocketRealDataProc(this);

        return pRealDataProc;
    }

    /**
     * Each new processor gets this manager's X index and its own Y index from getNextY. Both are
     * copied into the request info so that requests and replies can be matched to the (X, Y) pair.
     */
    @Override
    public MVTranDataProc createTranDataProc()
    {
        MVTranDataProc pTranDataProc = new JsonTranDataProc(this);
        pTranDataProc.m_nXWin = m_nIndex;
        pTranDataProc.m_nYWin = AxisWindowManager.getInstance().getNextY(m_nIndex);
        pTranDataProc.getTranInfoReq().setXWin(m_nIndex);
        pTranDataProc.getTranInfoReq().setYWin(pTranDataProc.m_nYWin);

        return pTranDataProc;
    }

    @Override
    public void setXmlInfo(TBXML tbxml, TBXML.TBXMLElement rootXMLElement) {
        super.setXmlInfo(tbxml, rootXMLElement);
    }

    @Override
    public String getFieldData(boolean isInput, int nArea, int nBlock, int nRow, int nCol) {
        return super.getFieldData(isInput, nArea, nBlock, nRow, nCol);
    }

    @Override
    public void setFieldData(boolean isInput, int nArea, int nBlock, int nRow, int nCol, String data) {
        super.setFieldData(isInput, nArea, nBlock, nRow, nCol, data);
    }

    @Override
    public boolean getFieldData(boolean isInput, int nArea, int nBlock, int nRow, int nCol, FieldData fieldData) {
        return super.getFieldData(isInput, nArea, nBlock, nRow, nCol, fieldData);
    }

    /**
     * Returns 0 when signing was started instead of sending; the real send then happens later in
     * setSignedData. Worked mask: flag 0x10 & 0x12 = 0x10, so the transaction is signed; flag 0x01
     * & 0x12 = 0, so it is sent straight away. Signing is skipped in FIDO failover state and for
     * names with no processor.
     */
    public int RequestTranData(String strTrName)
    {
        MVTranDataProc pTranDataProc = m_oTranDPMap.get(strTrName);

        // transactions flagged 0x12 must be signed before they are sent
        if (pTranDataProc != null && (pTranDataProc.getTranInfoReq().getTrFlag() & 0x12) != 0
                && !SessionInfo.getInstance().getIsFidoFailoverStatus()) {
            // FIDO is checked before the certificate, so a device logged in for FIDO with an empty
            // LinkData value always signs by FIDO, even when a certificate login also exists.
            if (FidoAuthManager.getInstance()._neoAuth.isLoggedinDevice() && LinkData.getData("").equals("")) {
                // Clears any signature left over from an earlier request, so it is not sent again
                // with new input.
                if ( pTranDataProc.getTranInfoReq().getSignedData() != null ) {
                    pTranDataProc.getTranInfoReq().clearSignedData();
                }
                fidoSignInputData(strTrName, pTranDataProc.getUserParam());
                return 0;
            }
            if (SessionInfo.getInstance().isLoginedCert()) {
                if ( pTranDataProc.getTranInfoReq().getSignedData() != null ) {
                    pTranDataProc.getTranInfoReq().clearSignedData();
                }
                certSignInputData(strTrName, pTranDataProc.getUserParam());
                return 0;
            }
        }

        // Used when neither login applies or the transaction needs no signing.
        return super.RequestData(strTrName);
    }

    /**
     * Sets the Y window on the request before going through the normal signing check. For an
     * unknown name the Y index is left unchanged and the call still falls through.
     */
    public int RequestTranData(String strTrName, int nYWin)
    {
        MVTranDataProc pTranDataProc = m_oTranDPMap.get(strTrName);

        if (pTranDataProc != null) {
            pTranDataProc.getTranInfoReq().setYWin(nYWin);
        }

        return RequestTranData(strTrName);
    }

    public int RequestNextData(String strTrName)
    {
        return super.requestNextData(strTrName);
    }

    public void RequestRealData(String strTrName)
    {
        super.requestRealData(strTrName);
    }

    public void CancelRealData(String strTrName)
    {
        super.cancelRealData(strTrName);
    }

    /**
     * Builds a script extension object from module JSON: an id, a source and a class name, or an
     * array of candidate class names. Then it registers each function entry on the script object.
     * Any exception is printed and swallowed, so callers get no failure signal.
     */
    static public void loadFunction(ScriptObject mt, JSONObject moduleInfo) {
        try {
            int objectId = moduleInfo.getInt(XmlDownloader.xorDecode(""));
            String objectSrc = moduleInfo.getString("");
            Object objectName = moduleInfo.get(SessionLiteReceiver.decryptString(""));
            Class objectClass = null;

            if (objectName instanceof JSONArray) {
                String prefix = moduleInfo.getString(XmlDownloader.xorDecode(""));
                JSONArray arr = (JSONArray) objectName;
                String cname;

                // Candidates are tried in order, and the first one Class.forName resolves wins; a
                // failed lookup resets the class and moves on.
                for (int i = 0; i < arr.length(); i++) {
                    cname = arr.getString(i);
                    try {
                        objectClass = Class.forName(prefix + SessionLiteReceiver.decryptString("") + cname);
                        break;
                    } catch (Exception e) {
                        objectClass = null;
                    }
                }
            } else if (objectName instanceof String) {
                String prefix = moduleInfo.getString(XmlDownloader.xorDecode(""));
                String cname = (String) objectName;
                objectClass = Class.forName(prefix + SessionLiteReceiver.decryptString("") + cname);
            } else {
                // A name that is neither an array nor a string is rejected, and the outer catch
                // logs it.
                throw new IllegalArgumentException(XmlDownloader.xorDecode(""));
            }

            JSONArray funcs = moduleInfo.optJSONArray(SessionLiteReceiver.decryptString(""));

            // begin, add and end must be called in this order for the same objectId. The declared
            // count is the number of function entries, or 0 when the array is absent.
            mt.beginRegMetaExtObject(objectId, objectSrc, (funcs == null) ? 0 : funcs.length());
            if (funcs != null) {
                for (int i = 0; i < funcs.length(); i++) {
                    JSONObject func = funcs.getJSONObject(i);
                    mt.addRegMetaExtObject(objectId,
                            func.getString(XmlDownloader.xorDecode("")),
                            objectClass,
                            null, null,
                            func.getString(SessionLiteReceiver.decryptString("")),
                            func.getString(XmlDownloader.xorDecode("")),
                            func.getBoolean(SessionLiteReceiver.decryptString(""))
                    );
                }
            }
            mt.endRegMetaExtObject(objectId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The lowercase overrides forward to the capitalized methods, which call the base class.
     * Changing a capitalized method therefore changes both entry points.
     */
    @Override
    public String getDataValue(int nArea, String strTrName, String strBlock, String strField, int nRecord){
        return GetDataValue(nArea, strTrName, strBlock, strField, nRecord);
    }

    @Override
    public int getDataAttr (int nArea, String strTrName, String strBlock, String strField, int nRecord){
        return GetDataAttr(nArea, strTrName, strBlock, strField, nRecord);
    }

    @Override
    public int getDataCount(int nArea, String strTrName, String strBlock){
        return GetDataCount(nArea, strTrName, strBlock);
    }

    @Override
    public String getDataMsgText(String strTrName){
        return GetDataMsgText(strTrName);
    }

    @Override
    public String getDataMsgCode(String strTrName){
        return GetDataMsgCode(strTrName);
    }

    /**
     * Because this goes through SetDataValue, script writes also get the account-info capture done
     * there.
     */
    @Override
    public void setDataValue(int nArea, String strTrName, String strBlock, String strField, int nRecord, String strValue){
        SetDataValue(nArea, strTrName, strBlock, strField, nRecord, strValue);
    }

    @Override
    public void setDataAttr(int nArea, String strTrName, String strBlock, String strField, int nRecord, int nAttr){
        SetDataAttr(nArea, strTrName, strBlock, strField, nRecord, nAttr);
    }

    @Override
    public void setDataReject(String strTrName){
        SetDataReject(strTrName);
    }

    @Override
    public void clearInputData(int nArea, String strTrName){
        ClearInputData(nArea, strTrName);
    }

    @Override
    public void clearOutputData(int nArea, String strTrName){
        ClearOutputData(nArea, strTrName);
    }

    @Override
    public boolean isMoreNextData(String strTrName){
        return IsMoreNextData(strTrName);
    }

    /**
     * Lowercase request calls go through RequestTranData, so they keep the signing check.
     */
    public int requestTranData(String strTrName)
    {
        return RequestTranData(strTrName);
    }

    public int requestTranMultiData(String strTrName, int nYWin)
    {
        return RequestTranData(strTrName, nYWin);
    }

    /**
     * Despite its name, this releases every request of this window, exactly like
     * releaseRequestAll.
     */
    public void releaseRealAll()
    {
        releaseRequestAll();
    }

    @Override
    public int requestNextData(String strTrName)
    {
        return RequestNextData(strTrName);
    }

    @Override
    public void requestRealData(String strTrName)
    {
        RequestRealData(strTrName);
    }

    @Override
    public void cancelRealData(String strTrName)
    {
        CancelRealData(strTrName);
    }

    public String getErrMsg(String nErrCode)
    {
        return GetErrMsg(nErrCode);
    }

    @Override
    public String getDataAddMsgText(String strTrName){
        return GetDataAddMsgText(strTrName);
    }

    @Override
    public String getDataAddMsgCode(String strTrName){
        return GetDataAddMsgCode(strTrName);
    }

    @Override
    public String getDataEnable(int nArea, String strTrName, String strBlock, String strField, int nRecord){ return GetDataEnable(nArea, strTrName, strBlock, strField, nRecord); }

    public void setDataKeyValue(int nArea, String strTrName, String strBlock, String strField, int nRecord, String strKey, String strValue)
    {
        SetDataKeyValue(nArea, strTrName, strBlock, strField, nRecord, strKey, strValue);
    }

    @Override
    public void setPwdVrfcSect(String strTrName, String strArg){
        SetPwdVrfcSect(strTrName, strArg);
    }

    public void clearRequestHeader(String strKey){
        CleaerRequestHeader(strKey);
    }

    @Override
    public void setRequestHeader(String strTrName, String strKey, String strValue){
        SetRequestHeader(strTrName, strKey, strValue);
    }

    public String getRespondHeader(String strTrName, String strKey){
        return GetRespondHeader(strTrName, strKey);
    }

    public String getReturnCode(String strTrName){
        return GetReturnCode(strTrName);
    }

    /**
     * Matches the whole string, as String.matches does, against a decoded pattern. An invalid
     * pattern returns false after printing the trace, but a null value throws because only
     * PatternSyntaxException is caught.
     */
    public boolean isHangulCheck(String value){
        boolean result = false;
        try{
            result = value.matches(XmlDownloader.xorDecode(""));
        }catch(PatternSyntaxException e){
            e.printStackTrace();
        }
        return result;
    }

    public void SetSymbolHeader(String strTrName, String strBlock, String strField, String strVal) {
        super.setSymbolHeader(strTrName, strBlock, strField, strVal);
    }

    public String GetSymbolHeader(String strTrName, String strBlock, String strField) {
        return super.getSymbolHeader(strTrName, strBlock, strField);
    }

    public String GetDataValueWithNull(int nArea, String strTrName, String strBlock, String strField, int nRecord) {
        return super.getDataValueWithNull(nArea, strTrName, strBlock, strField, nRecord);
    }

    public String GetDataValue(int nArea, String strTrName, String strBlock, String strField, int nRecord) {
        return super.getDataValue(nArea, strTrName, strBlock, strField, nRecord);
    }

    public int GetDataAttr(int nArea, String strTrName, String strBlock, String strField, int nRecord){
        return super.getDataAttr(nArea, strTrName, strBlock, strField, nRecord);
    }

    public int GetDataCount(int nArea, String strTrName, String strBlock)
    {
        return super.getDataCount(nArea, strTrName, strBlock);
    }

    /**
     * Stores the value first. Then, only for writes to area 0 on transactions with AP position 84,
     * 85 or 86 or with the business-header flag, it also saves the value as account info if the
     * field appears in the account field list.
     */
    public void SetDataValue(int nArea, String strTrName, String strBlock, String strField, int nRecord, String strValue)
    {
        super.setDataValue(nArea, strTrName, strBlock, strField, nRecord, strValue);
        if(nArea == 0){

            RequestTranInfo pReqTranInfo = getRequestTranInfo(strTrName);
            // AP positions 84-86 and business-header transactions carry account info
            if((pReqTranInfo != null) &&
                    (pReqTranInfo.getApPos() == 84 || pReqTranInfo.getApPos() == 85
                            || pReqTranInfo.getApPos() == 86 || pReqTranInfo.getBizhdruse())){
                // The field list is read from Default on every qualifying write, so changes to
                // that list apply at once.
                ArrayList<String> strAccArr = (ArrayList<String>)Default.getInstance(Util.g_context).get("");
                if(strAccArr.contains(strField)){
                    super.setAccountInfo(strTrName, strValue);
                }
            }
        }
    }

    /**
     * Appends a formatted key/value pair to the field's current value instead of replacing it, so
     * repeated calls keep adding to the value. Writing through super skips the account-info check
     * in SetDataValue.
     */
    public void SetDataKeyValue(int nArea, String strTrName, String strBlock, String strField, int nRecord, String strKey, String strValue)
    {
        String strSrc = GetDataValue(nArea, strTrName, strBlock, strField, nRecord);
        String strTarget = String.format(SessionLiteReceiver.decryptString(""), strKey, strValue);
        strSrc += strTarget;

        super.setDataValue(nArea, strTrName, strBlock, strField, nRecord, strSrc);
    }

    public void SetDataAttr(int nArea, String strTrName, String strBlock, String strField, int nRecord, int nAttr){
        super.setDataAttr(nArea, strTrName, strBlock, strField, nRecord, nAttr);
    }

    public void SetDataReject(String strTrName) {
        super.setDataReject(strTrName);
    }

    public void ClearInputData(int nArea, String strTrName) {
        super.clearInputData(nArea, strTrName);
    }

    public void ClearOutputData(int nArea, String strTrName) {
        super.clearOutputData(nArea, strTrName);
    }

    public String GetDataMsgText(String strTrName)
    {
        return super.getDataMsgText(strTrName);
    }

    public String GetDataMsgCode(String strTrName)
    {
        return super.getDataMsgCode(strTrName);
    }

    public String GetDataAddMsgText(String strTrName){
        return super.getDataAddMsgText(strTrName);
    }

    public String GetDataAddMsgCode(String strTrName){
        return super.getDataAddMsgCode(strTrName);
    }

    public boolean IsMoreNextData(String strTrName){
        return super.isMoreNextData(strTrName);
    }

    public String GetDataEnable(int nArea, String strTrName, String strBlock, String strField, int nRecord) {
        return super.getDataEnable(nArea, strTrName, strBlock, strField, nRecord);
    }

    /**
     * Resolves the message through Util with the main activity rather than through the base data
     * manager.
     */
    public String GetErrMsg(String nErrCode){
        return Util.getErrMessage(Util.getMainActivity(), nErrCode);
    }

    @Override
    public String getDataValueAllIdx(int nArea, String strTrName, String strBlock, String strField){
        return super.getDataValueAllIdx(nArea, strTrName, strBlock, strField);
    }

    @Override
    public void setNoAckMsgSect (String strTrName, String strArg) {
        super.setNoAckMsgSect(strTrName, strArg);
    }

    public void setAccInfo(String trCode, String strUserData) {
        super.setAccountInfo(trCode, strUserData);
    }

    /**
     * Looks up the processor with getTranProc(false, ...) and does nothing if there is none; the
     * cast relies on createTranDataProc producing JsonTranDataProc.
     */
    public void clearTranConnectedCtrl(String strTrName){
        JsonTranDataProc pTranDataProc = (JsonTranDataProc)getTranProc(false, strTrName);

        if (pTranDataProc == null)
            return;

        pTranDataProc.clearConnectedCtl();
    }

    @Override
    public void setProcAttr(String strTrName, String strArg) {
        super.setProcAttr(strTrName, strArg);
    }

    @Override
    public void setHostUserData(String strHostName, String strArg) {
        super.setHostUserData(strHostName, strArg);
    }

    public void SetPwdVrfcSect(String strTrName, String strArg){
        super.setPwdVrfcSect(strTrName, strArg);
    }

    public void SetRequestHeader(String strTrName, String strKey, String strValue){
        super.setRequestHeader(strTrName, strKey, strValue);
    }

    public void CleaerRequestHeader(String strKey){
        super.cleaerRequestHeader(strKey);
    }

    public String GetRespondHeader(String strTrName, String strKey){
        return super.getResponseHeader(strTrName, strKey);
    }

    /**
     * Reads the return code from one response header of the transaction.
     */
    public String GetReturnCode(String strTrName){
        String strRet = GetRespondHeader(strTrName, XmlDownloader.xorDecode(""));

        return strRet;
    }

    /**
     * Stores the user parameter and marks the transaction as pending, then asks FidoAuthManager to
     * sign the processor's sign source with this manager and the form manager. If the sign source
     * is null, no signing starts, but the pending name stays set.
     */
    public void fidoSignInputData(String strTrName, Object userParam) {
        MVTranDataProc pTranDataProc = m_oTranDPMap.get(strTrName);

        if (pTranDataProc != null) {
            pTranDataProc.getTranInfoReq().setUserParam(userParam);

            pendingTranName = strTrName;

            byte[] signSource = pTranDataProc.getSignSource();
            if (signSource != null) {
                FidoAuthManager fidoAuthManager = FidoAuthManager.getInstance();
                if (fidoAuthManager != null) {
                    // This manager is passed as the receiver of the signing result, together with
                    // the form manager.
                    fidoAuthManager.fidoSignData(signSource, this, (FormManager) m_oFormMngr, FidoEnum.FidoProcess.FidoProcessSignData);
                }
            }
        }
    }

    /**
     * Certificate counterpart of fidoSignInputData, using the session's certificate DN, password
     * and cloud flag. Unlike the FIDO path, the sign source is passed on without a null check.
     */
    public void certSignInputData(String strTrName, Object userParam) {
        MVTranDataProc pTranDataProc = m_oTranDPMap.get(strTrName);

        if (pTranDataProc != null) {
            pTranDataProc.getTranInfoReq().setUserParam(userParam);
            pendingTranName = strTrName;

            byte[] signSource = pTranDataProc.getSignSource();

            // The callback acts only on the expected notification name. A result code above 0
            // hands the signed bytes to setSignedData; any other code leaves the transaction
            // pending and unsent.
            AxisUtil.getFullSignedData(Util.g_context, signSource, SessionInfo.getInstance().getCertDN(), SessionInfo.getInstance().getCertPwd(), SessionInfo.getInstance().isCertCloud(),(strNotiName,objData)->{
                if(SessionLiteReceiver.decryptString("").equals(strNotiName))
                {
                    HashMap mapData = (HashMap) objData;
                    int intResultCode = (int) mapData.get(XmlDownloader.xorDecode(""));

                    byte[] signedData = (byte[]) mapData.get("");
                    if (intResultCode>0){
                        setSignedData(signedData);
                    }
                }
            });
        }
    }

    /**
     * Same flow as fidoSignInputData, but it calls fidoAuthData without the form manager. Nothing
     * in this class calls it.
     */
    public void fidoAuthInputData(String strTrName, Object userParam) {
        MVTranDataProc pTranDataProc = m_oTranDPMap.get(strTrName);

        if (pTranDataProc != null) {
            pTranDataProc.getTranInfoReq().setUserParam(userParam);

            pendingTranName = strTrName;

            byte[] signSource = pTranDataProc.getSignSource();
            if (signSource != null) {
                FidoAuthManager fidoAuthManager = FidoAuthManager.getInstance();
                if (fidoAuthManager != null) {
                    fidoAuthManager.fidoAuthData(signSource, this, FidoEnum.FidoProcess.FidoProcessAuthData);
                }
            }
        }
    }

    /**
     * Sends the pending transaction through super.RequestData rather than RequestTranData, because
     * the flag check there would start signing again. A null or empty signature, or a missing
     * processor, leaves pendingTranName in place so a later call can still complete it.
     */
    public void setSignedData(byte[] signedData) {
        MVTranDataProc pTranDataProc  = null;

        if (pendingTranName != null && m_oTranDPMap != null && (pTranDataProc = m_oTranDPMap.get(pendingTranName)) != null) {
            if (signedData != null && signedData.length > 0) {
                pTranDataProc.setSignedData(signedData);

                super.RequestData(pendingTranName);
                pendingTranName = null;
            }
        }
    }

    @Override
    public String getDataFieldNames(int nArea, String strTrName, String strBlock)
    {
        return super.getDataFieldNames(nArea, strTrName, strBlock);
    }

    /**
     * Forwards bUse to setNoDispMsg on the request; a null or unknown code does nothing.
     */
    public void SetUseToastMessage(String trCode, boolean bUse) {
        MVTranDataProc pTranDataProc = null;

        if (trCode != null)
            pTranDataProc = (JsonTranDataProc) getTranDataProc(trCode);

        if (pTranDataProc != null)
            pTranDataProc.getTranInfoReq().setNoDispMsg(bUse);
    }

    public void setDataValueFromJson(String strTrName, String jsonStr) {
        setDataValueFromJson(strTrName, jsonStr, null);
    }

    /**
     * With a non-empty block name, the JSON fills only that input block; with a null or empty name
     * it fills the whole input. Unknown transaction names are ignored.
     */
    public void setDataValueFromJson(String strTrName, String jsonStr, String block) {
        JsonTranDataProc pTranDataProc = (JsonTranDataProc) m_oTranDPMap.get(strTrName);
        if (pTranDataProc != null) {
            if (block != null && block.equals("") == false) {
                pTranDataProc.parseJsonInputBlock(jsonStr, block);
            } else {
                pTranDataProc.parseJsonInput(jsonStr);
            }
        }
    }

    /**
     * Acts only when the device is logged in for FIDO and the reply belongs to a flagged
     * transaction. If the additional message text is non-empty and the message code matches the
     * expected code, the text becomes FIDO error data, is handled, and the transaction's data is
     * then rejected.
     */
    @Override
    public void onReceiveTranData(String trCode, int nRqId)
    {
        if (FidoAuthManager.getInstance()._neoAuth.isLoggedinDevice() && isAuthTran(trCode)) {
            String msgCode = getDataMsgCode(trCode);
            String msgText = getDataAddMsgText(trCode);

            if (Util.isEmptyString(msgText) == false && SessionLiteReceiver.decryptString("").equals(msgCode)) {
                Object data = FidoAuthManager.getInstance().getNeoAuthError(msgText);

                handleFidoResult(trCode, data);
                setDataReject(trCode);
            }
        }
    }

    /**
     * Uses the same 0x12 mask as RequestTranData, so changes to one must be made in both.
     */
    private boolean isAuthTran(String trCode) {
        JsonTranDataProc pTranDataProc = (JsonTranDataProc) m_oTranDPMap.get(trCode);
        if (pTranDataProc != null) {
            int trFlag = pTranDataProc.getTranInfoReq().getTrFlag();
            if ((trFlag & 0x12) != 0)
                return true;
        }

        return false;
    }

    /**
     * Expects a list of at least three items: a Boolean disconnect flag, a message and a command;
     * anything else is ignored. On disconnect it shows the message, deregisters either the
     * fingerprint device or all devices depending on the command, and logs out to the home screen.
     */
    private void handleFidoResult(String trCode, final Object data) {
        if (data instanceof List) {
            List<Object> dataList = (List<Object>) data;
            if (dataList.size() >= 3) {
                boolean disConnection = (Boolean) dataList.get(0);
                String message = dataList.get(1).toString();
                String command = dataList.get(2).toString();

                if (disConnection == true) {
                    FidoAuthManager.getInstance().showErrorMessage(XmlDownloader.xorDecode(""), message);
                    // 여기부터 fido setting 있음 그 설정 없애잘
                    if (command.equals("")) {
                        FidoAuthManager.getInstance()._neoAuth.deRegDevice(FidoEnum.FidoDevice.FidoDeviceFingerPrint);
                    } else {
                        FidoAuthManager.getInstance()._neoAuth.deregisterDeviceAll();
                    }

                    FidoAuthManager.getInstance().goHomeScreenAfterLogout();
                } else {
                    // Without a disconnect, one command saves the message as open data and sends
                    // the transaction again, and another command writes the LinkData entry
                    // instead.
                    if(command.equals(SessionLiteReceiver.decryptString(""))) {
                        FidoAuthManager.getInstance().setOpenData(message);
                        // Sending again through RequestTranData runs the flag check, so the
                        // transaction is signed afresh.
                        RequestTranData(trCode);
                    } else if (command.equals(XmlDownloader.xorDecode(""))) {
                        LinkData.setData("", "");
                    }
                }
            }
        }
    }

    /**
     * Returns -1 for an unknown transaction, otherwise the processor's current request id.
     */
    public int getCurrentRqId(String strTrCode){
        JsonTranDataProc pTranDataProc = (JsonTranDataProc) m_oTranDPMap.get(strTrCode);
        if(pTranDataProc == null){
            return -1;
        }
        pTranDataProc.getTranInfoReq();
        return pTranDataProc.getCurrentRqId();
    }

}
