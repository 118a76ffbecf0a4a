/*
 * Runs a certificate-based login as a job. onExecute loads the stored login preference, then
 * either checks the certificate password (cloud PIN check or local signing) or, when the inherited
 * certVerified is set, goes straight to proceedLogin. A verified password is saved in SessionInfo,
 * and sendLoginData sends the login request with this job as callback. Responses come back through
 * onRequestData, onResult and onDetailedResult, which share the requestFailed flag. onResult
 * routes by request name to dynamic-request handling, login-list parsing with optional auto-login,
 * or an error message taken from Default configuration; failures go to reportError with code 105.
 */
package com.valreza.mainlib.job;

import com.valreza.corelib.TrDefine;
import com.valreza.corelib.security.CertManagerCloud;
import com.valreza.corelib.shared.Default;
import com.valreza.corelib.shared.data.SessionInfo;
import com.valreza.corelib.util.AppUtil;
import com.valreza.corelib.util.AxisUtil;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.Util;
import com.ixlevia.main.AccountInfo2;
import com.ixlevia.main.DataStore;
import com.ixlevia.main.ResultCallback;
import com.ixlevia.main.XmlJsonConverter;
import com.lanvatix.engine.net.data.RequestTranData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class LoginJob2 extends BaseJob implements ResultCallback {
   /**
    * When true, readLoginList stops at the row matching savedLoginId and stores its token, and
    * handleResult calls autoLogin instead of publishing the list.
    */
   private boolean rememberLogin = false;
   private String savedLoginId = null;

   @Override
   public void onStart() {
      super.onStart();
      setName(XmlJsonConverter.unscramble((Object) ""));
   }

   @Override
   public void onExecute() {
      super.onExecute();
      // rememberLogin and savedLoginId must be set before startLogin, because readLoginList reads
      // them when the login list arrives.
      String imi = (String)DataStore.getInstance().get(AccountInfo2.decodeString((Object) ""));
      if (imi != null && imi.equals("")) {
         rememberLogin = true;
         savedLoginId = (String)DataStore.getInstance().get(XmlJsonConverter.unscramble((Object) ""));
      }

      startLogin();
   }

   private void startLogin() {
      // When certVerified is unset, the password is checked first and login continues from
      // handleCertResult.
      if (!certVerified) {
         checkCertPin();
      } else {
         proceedLogin(JobLoginType.CERT);
      }
   }

   @Override
   public void onStop() {
      super.onStop();
   }

   @Override
   public void onRequestData(RequestTranData data) {
      int iSubID = data.getRqID();
      byte[] CommData = data.getData();
      int DataLen = data.getDataLength();
      // Only the response whose ID matches the inherited loginRequestId is handled; any other
      // response is ignored.
      if (loginRequestId == iSubID) {
         String RetVal = data.getResponseHeader(AccountInfo2.decodeString((Object) ""));
         String retCode = data.getResponseHeader(XmlJsonConverter.unscramble((Object) ""));
         String retMsg = data.getResponseHeader(AccountInfo2.decodeString((Object) ""));
         // A non-empty RetVal header or an unexpected return code marks the session as not logged
         // in and reports the code and message; the body is parsed only after both checks pass.
         if (!RetVal.equals("") || !retCode.equals(XmlJsonConverter.unscramble((Object) ""))) {
            SessionInfo.getInstance().setLoginResult(false);
            reportError(105, 2, AccountInfo2.decodeString((Object) "") + retCode + "" + retMsg, loginType);
            return;
         }

         // setLoginResult(true) and onLoginSucceeded run only when parseLoginResponse accepts the
         // body.
         if (parseLoginResponse(CommData, DataLen)) {
            SessionInfo.getInstance().setLoginResult(true);
            onLoginSucceeded(JobLoginType.CERT);
         }
      }

   }

   @Override
   public void onResult(int tranId, String trName) {
      handleResult(tranId, trName);
   }

   private void handleResult(int tranId, String trName) {
      // Once onDetailedResult has set requestFailed, even a login-named result goes through the
      // name dispatch below instead of processLoginResult.
      if (requestFailed || !trName.equals(TrDefine.TR_NAME_LOGIN)) {
         if (trName.equals(TrDefine.getDynamicTrName(AccountInfo2.decodeString((Object) ""), XmlJsonConverter.unscramble((Object) "")))) {
            handleDynamicTr();
         } else if (trName.equals(AccountInfo2.decodeString((Object) ""))) {
            // The header login ID is cleared whenever this result arrives, before its result code
            // is checked.
            SessionInfo.getInstance().setHeaderLoginID("");
            String resultCode = tranManager.getDataValue(0, trName, "", XmlJsonConverter.unscramble((Object) ""), 0);
            // Either of these two result codes posts the event without reading the list, so
            // loginInfo.loginList is left unchanged.
            if (resultCode.equals(AccountInfo2.decodeString((Object) "")) || resultCode.equals(XmlJsonConverter.unscramble((Object) ""))) {
               postEvent(4, 102, 0);
               return;
            }

            ArrayList<HashMap> listLogin = readLoginList(trName);
            // A null or empty list is an error that carries the server's message code and text.
            if (listLogin == null || listLogin.size() <= 0) {
               reportError(105, 2, String.format(AccountInfo2.decodeString((Object) ""), tranManager.getDataMsgCode(trName), tranManager.getDataMsgText(trName)), JobLoginType.CERT);
               return;
            }

            // With a remembered login, readLoginList has already stored the matching token, so
            // autoLogin runs and the list is not posted.
            if (rememberLogin) {
               autoLogin(JobLoginType.CERT);
               return;
            }

            loginInfo.loginList = listLogin;
            postEvent(4, 102, 0);
         } else if (trName.equals(XmlJsonConverter.unscramble((Object) ""))) {
            String resultCode = tranManager.getDataValue(0, trName, "", AccountInfo2.decodeString((Object) ""), 0);
            if (resultCode.equalsIgnoreCase(XmlJsonConverter.unscramble((Object) ""))) {
               reportError(105, 2, AccountInfo2.decodeString((Object) ""), JobLoginType.CERT);
               return;
            }

            if (resultCode.equalsIgnoreCase(XmlJsonConverter.unscramble((Object) ""))) {
               reportError(105, 2, AccountInfo2.decodeString((Object) ""), JobLoginType.CERT);
               return;
            }

            // A template is used only when the sub-entry exists, has non-empty text and the result
            // code is numeric; for example, code "42" is passed as Integer 42 to String.format.
            // Otherwise the generic format below gets the raw code.
            Default defaultError = Default.getInstance(getJobContext());
            JSONObject jsonError = (JSONObject)defaultError.get(XmlJsonConverter.unscramble((Object) ""));
            JSONObject jsonSub = jsonError.optJSONObject(AccountInfo2.decodeString((Object) ""));
            if (jsonSub != null) {
               String message = jsonSub.optString(XmlJsonConverter.unscramble((Object) ""));
               if (message != null && message.length() > 0 && Util.isNumeric(resultCode)) {
                  reportError(105, 2, String.format(message, Integer.valueOf(resultCode)), JobLoginType.CERT);
                  return;
               }
            }

            reportError(105, 2, String.format(AccountInfo2.decodeString((Object) ""), resultCode), JobLoginType.CERT);
         }

      } else {
         // A login-named result is processed only when tranId equals the inherited successCode;
         // results with other IDs are dropped.
         if (successCode == tranId) {
            processLoginResult(trName, JobLoginType.CERT);
         }

      }
   }

   @Override
   public void onDetailedResult(int requestCode, String requestName, int errorType, String resultCode, String resultMsg) {
      if (requestName.equals(TrDefine.getDynamicTrName(XmlJsonConverter.unscramble((Object) ""), AccountInfo2.decodeString((Object) "")))) {
         handleDynamicTr();
      } else {
         // Only error types 1 and 2 set requestFailed and report an error; any other type is
         // ignored here.
         switch(errorType) {
         case 1:
            requestFailed = true;
            reportError(105, 1, XmlJsonConverter.unscramble((Object) ""), JobLoginType.CERT);
            break;
         case 2:
            requestFailed = true;
            // An empty server message is replaced with a fixed text.
            String resultMsgText = resultMsg.equals("") ? AccountInfo2.decodeString((Object) "") : resultMsg;
            reportError(105, 1, resultMsgText, JobLoginType.CERT);
         }

      }
   }

   /**
    * Reads the certificate password from DataStore. A missing or empty value is reported without
    * any check; otherwise the cloud or local path produces a code for handleCertResult.
    */
   private void checkCertPin() {
      Object onjPassword = DataStore.getInstance().get(AccountInfo2.decodeString((Object) ""));
      if (onjPassword == null) {
         reportError(105, 2, XmlJsonConverter.unscramble((Object) ""), loginType);
      } else {
         String imi = (String)onjPassword;
         if (imi.equals("")) {
            reportError(105, 2, AccountInfo2.decodeString((Object) ""), loginType);
         } else {
            if (SessionInfo.getInstance().isCertCloud()) {
               CertManagerCloud.getInstance(AppUtil.getAppContext()).checkPin(SessionInfo.getInstance().getCertDN(), imi, (code, result) -> {
                  String errorMsg = "";
                  int rtn = 0;
                  // Any code other than the success code becomes -5 with the server result as its
                  // message, which handleCertResult then reports.
                  if (!XmlJsonConverter.unscramble((Object) "").equals(code)) {
                     errorMsg = (String)result;
                     rtn = -5;
                  }

                  this.handleCertResult(rtn, imi, errorMsg);
               });
            } else {
               // The local path signs the user ID with the certificate and password; its return
               // value is the status code, and the signed bytes in the 8192-byte buffer are not
               // used further here.
               byte[] signValue = new byte[8192];
               int rtn = AxisUtil.getFullSignedData(AppUtil.getAppContext(), SessionInfo.getInstance().getUserID().getBytes(), signValue, SessionInfo.getInstance().getCertDN(), imi, false);
               this.handleCertResult(rtn, imi, "");
            }

         }
      }
   }

   // Non-negative results mean the certificate password was accepted
   private void handleCertResult(int rtn, String imi, String errorMsg) {
      // -1 leads to requestCertInfo, -3 and -4 to fixed messages, -5 to the cloud error text or a
      // default, and any other negative value to a generic message, all with code 105 and subtype
      // 6.
      if (rtn >= 0) {
         SessionInfo.getInstance().setCertPwd(imi);
         sendLoginData();
      } else if (rtn == -1) {
         requestCertInfo();
      } else if (rtn == -3) {
         reportError(105, 6, XmlJsonConverter.unscramble((Object) ""), JobLoginType.CERT);
      } else if (rtn == -4) {
         reportError(105, 6, AccountInfo2.decodeString((Object) ""), JobLoginType.CERT);
      } else if (rtn == -5) {
         errorMsg = Util.isEmptyString(errorMsg) ? XmlJsonConverter.unscramble((Object) "") : errorMsg;
         reportError(105, 6, errorMsg, JobLoginType.CERT);
      } else {
         reportError(105, 6, AccountInfo2.decodeString((Object) ""), JobLoginType.CERT);
      }

   }

   /**
    * Puts the certificate DN into the request and sends it with this job as callback; a negative
    * return means sending failed.
    */
   private void requestCertInfo() {
      tranManager.setDataValue(0, XmlJsonConverter.unscramble((Object) ""), "", AccountInfo2.decodeString((Object) ""), 0, SessionInfo.getInstance().getCertDN());
      if (tranManager.RequestDataWithParam(XmlJsonConverter.unscramble((Object) ""), this) < 0) {
         reportError(105, 6, AccountInfo2.decodeString((Object) ""), JobLoginType.CERT);
      }

   }

   /**
    * Device UUID, certificate DN, serial number and the EnCode value are set on one request name,
    * then sent with this job as callback, so results arrive in onResult or onDetailedResult.
    */
   private void sendLoginData() {
      String deviceKey = ConfigUtil.getUUID();
      String certDN = SessionInfo.getInstance().getCertDN();
      String certSN = SessionInfo.getInstance().getCertSN();
      String encode = SessionInfo.getInstance().getEnCode();
      String imi = XmlJsonConverter.unscramble((Object) "");
      tranManager.setDataValue(0, imi, "", AccountInfo2.decodeString((Object) ""), 0, deviceKey);
      tranManager.setDataValue(0, imi, "", XmlJsonConverter.unscramble((Object) ""), 0, certDN);
      tranManager.setDataValue(0, imi, "", AccountInfo2.decodeString((Object) ""), 0, certSN);
      tranManager.setDataValue(0, imi, "", XmlJsonConverter.unscramble((Object) ""), 0, encode);
      if (tranManager.RequestDataWithParam(imi, this) < 0) {
         reportError(105, 1, AccountInfo2.decodeString((Object) ""), JobLoginType.CERT);
      }

   }

   /**
    * Builds one map of four fields per row. With rememberLogin, the loop stops after the row whose
    * email equals the trimmed savedLoginId and stores that row's token; for example, count 3 with
    * a match at row 1 gives a list of two maps.
    */
   private ArrayList<HashMap> readLoginList(String requestName) {
      ArrayList<HashMap> list = new ArrayList();
      int count = tranManager.getDataCount(0, requestName, "");

      for(int i = 0; i < count; ++i) {
         String emailId = tranManager.getDataValue(0, requestName, "", XmlJsonConverter.unscramble((Object) ""), i);
         String servicName = tranManager.getDataValue(0, requestName, "", AccountInfo2.decodeString((Object) ""), i);
         String loginId = tranManager.getDataValue(0, requestName, "", XmlJsonConverter.unscramble((Object) ""), i);
         String onJToken = tranManager.getDataValue(0, requestName, "", AccountInfo2.decodeString((Object) ""), i);
         HashMap map = new HashMap();
         map.put(XmlJsonConverter.unscramble((Object) ""), emailId);
         map.put(AccountInfo2.decodeString((Object) ""), servicName);
         map.put(XmlJsonConverter.unscramble((Object) ""), loginId);
         map.put(AccountInfo2.decodeString((Object) ""), onJToken);
         list.add(map);
         if (rememberLogin && savedLoginId != null && savedLoginId.trim().equals(emailId)) {
            DataStore.getInstance().put(XmlJsonConverter.unscramble((Object) ""), onJToken);
            break;
         }
      }

      return list;
   }
}
