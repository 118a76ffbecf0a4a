/*
 * Holds the process-wide login session for the app: who is signed in and how (ID/password,
 * certificate, FIDO, quote-only or auto login), the connected server and some cached per-session
 * data. One shared instance is reached through getInstance, created lazily, and discarded by
 * releaseSession. The login flow calls one of the set…LoginSuccess methods, setLoginFailed or
 * setLogoutUser, and each of these rewrites a fixed set of flags. They also mirror login state
 * into LinkData keys and clear the JwtToken store. Passwords, the user ID and the entered resident
 * number are kept only in SecManager-encoded form and are decoded on each read.
 */
package com.valreza.corelib.shared.data;

import com.valreza.corelib.control.image.GifPlayer;
import com.valreza.corelib.control.intr.InterestRequestItem;
import com.valreza.corelib.control.web.JwtToken;
import com.valreza.corelib.security.Fido.FidoEnum;
import com.valreza.corelib.security.FidoAuthManager;
import com.valreza.corelib.security.MVEncData;
import com.valreza.corelib.security.SecManager;
import com.valreza.corelib.shared.LinkData;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.StringUtil;
import com.valreza.corelib.util.SystemUtil;
import com.valreza.corelib.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import net.meltelix.lib.__Math;

/**
 * Mutable session holder with no locking, so every field is read and written in place on the
 * shared instance.
 */
public class SessionInfo {
    // 서비스 접속에 필요한 정보
    public static String FORM_SERVER = StringUtil.getDecrpytResourcesString(GifPlayer.openStream(""));

    /**
     * Like FORM_SERVER, this is computed once at class load by passing a decoded resource string
     * through StringUtil.getDecrpytResourcesString, so it cannot change while the process runs.
     */
    public static String SECURED_ID = StringUtil.getDecrpytResourcesString(InterestRequestItem.decodeString(""));

    /**
     * The singleton slot. It is null until getInstance or initSession runs, and null again after
     * releaseSession.
     */
    static SessionInfo instance;

    /**
     * AXIS_PORT is the initial value of serverPort. The other port and timeout constants are only
     * declared here and are not read in this class.
     */
    public static final int AXIS_PORT = 8961;
    public static final int AXIS_WIDGET_PORT = 8951;
    public static final int FORM_SERVER_PORT = 9010;
    public static final int CONNECT_TIMEOUT = 5000;

    public static final int AXIS_GLB_PORT = 1101;

    boolean loggedIn;                               //-  로그인한 사용자 Flag
    String encodedUserId;                           //- 사용자 아이디
    String headerLoginId;                           //- 평문으로 저장된 로그인 아이디
    boolean autoLogin;                              //-  자동로그인 처리
    String encodedUserPwd;                          //- 사용자 비밀번호
    String userName;                                //- 사용자 성명
    String certDn;                                  //- 사용자 인증서 DN
    String certSn;                                  //- 사용자 인증서 시리얼 번호
    boolean certCloud;                              //- 사용자가 온라인 인증서 사용 했는지 유무.
    String encodedCertPwd;                          //- 사용자 인증서 비밀번호
    boolean certLoggedIn;                           //- 인증서 로그인
    boolean certSkipped;                            //-  인증서 생략으로 로그인 처리
    String rrno;                                    //- 주민등록번호
    boolean siseLoginOnly;                          //- 시세 로그인 플래그

    String custType;

    // Login Process State
    FidoEnum.FidoDevice fidoLoggedinDevice;         //- FIDO 로그인 장치 정보 (FidoDeviceNone이 아니면 로그인된 상태)
    /**
     * -1 means no recorded login type. The constructor sets it, and setLoginFailed and
     * setLogoutUser reset it; initUserInfo leaves it unchanged.
     */
    int lastJobLoginType;                           //- 최근 성공한 로그인 타입 : 로그아웃시 초기화
    
	String account;									//- 계좌번호
	String encodedAccPass;							//- 계좌 비밀번호
	String encodedInputRrno;
	
    boolean loginResult;                            //- 로그인 결과
    String worldStockContract;                      //- 해외주식종목목록
    String worldStockRealtime;
    boolean softGlb;                                //- Soft GLB 지원여부
    int glbTimeOut;                                 //- GLB 유지시간
    String serverName;
    String recentLoginDate;
    String recentLoginMediaType;
    String dnsName;
    private String serverIp;

    /**
     * Starts at AXIS_PORT until setServerPort replaces it, and no reset method touches it.
     */
    private int serverPort = AXIS_PORT;

    private String eyeCatch;
    String connectedServerAddress;
    String encCode;
    
    boolean serverFailoverStatus;   //- 서버 장애조치 상태
    boolean clientFailoverLogin;	//- 클라이언트 장애조치 로그인 방법인지, 아닌지
    boolean fidoFailoverStatus;     //- Fido 장애조치 상태
    String multiCon;                //- 클라이언트 장애조치 로그인 성공 후 multiCon 정보.
    String frnYn;                   //- 클라이언트 장애조치 로그인 성공 후 frnYn 정보.
    String tmaxcd;
    private String sysSeq;

    String token;                  //- jwt 토큰
    /**
     * True while no session is active. Only the auto, quote-only and certificate success methods
     * set it to false, and every reset path sets it back to true.
     */
    boolean signOff;                // 로그아웃 여부
    
    /**
     * Every String field starts as "" rather than null, so the equals("") and length() checks in
     * resolveUserId, currentMenuLevel and getServerName can run on a fresh instance without null
     * checks. glbTimeOut starts at 3000 until setGlbTimeOut changes it.
     */
    public SessionInfo() {
        loggedIn = false;
        encodedUserId="";
        headerLoginId="";
        autoLogin = false;
        encodedUserPwd="";
        userName="";
        certDn="";
        certSn="";
        certCloud=false;
        encodedCertPwd="";
        certLoggedIn = false;
        certSkipped = false;
        rrno="";
        custType="";
        account="";
        encodedAccPass="";
        encodedInputRrno="";
        siseLoginOnly = false;
        serverName="";
        loginResult = false;
        fidoLoggedinDevice = FidoEnum.FidoDevice.FidoDeviceNone;
        encCode = "";
        lastJobLoginType = -1;
        serverFailoverStatus = false;
        clientFailoverLogin = false;
        fidoFailoverStatus = false;
        token = "";
        signOff = true;
        worldStockContract = "";
        worldStockRealtime = "";
        glbTimeOut = 3000;
        recentLoginDate = "";
        recentLoginMediaType = "";
        dnsName = "";
        serverIp = "";
        eyeCatch = "";
        connectedServerAddress = "";
        multiCon = "";
        frnYn = "";
        tmaxcd = "";
        sysSeq = "";
    }

    /**
     * Lazy creation without synchronization. The first caller creates the instance, and every
     * later caller gets that same object until releaseSession clears it.
     */
    public static SessionInfo getInstance() {
        if(instance==null) {
            instance = new SessionInfo();
        }
        return instance;
    }

    /**
     * Same lazy creation as getInstance without returning the instance. Calling it on an existing
     * session does nothing, so it never clears state.
     */
    public static void initSession() {
        if(instance==null) instance = new SessionInfo();
    }

    /**
     * Drops the shared instance. The next getInstance builds a new one with constructor defaults,
     * which also throws away the cached encCode and server settings.
     */
    public static void releaseSession() {
        instance = null;
    }

    /**
     * Full user reset. Besides the in-memory user fields it blanks the two persisted world-stock
     * config entries and clears JwtToken. It leaves server address, port, failover flags and
     * lastJobLoginType as they are.
     */
    public void initUserInfo() {
        loggedIn = false;
        encodedUserId="";
        headerLoginId="";
        autoLogin = false;
        encodedUserPwd="";
        userName="";
        certDn="";
        certSn="";
        certCloud=false;
        encodedCertPwd="";
        certLoggedIn = false;
        certSkipped = false;
        rrno="";
        custType="";
        account="";
        encodedAccPass="";
        encodedInputRrno="";
        siseLoginOnly = false;
        loginResult = false;
        fidoLoggedinDevice = FidoEnum.FidoDevice.FidoDeviceNone;
        multiCon = "";
        frnYn = "";			// 클라이언트 장애조치 로그인 플래그 초기화.
        token = "";
        signOff = true;
        ConfigUtil.setString("session.worldstockcontract", "", false);
        ConfigUtil.setString("session.worldstockrealtime", "", false);
        // JWT 토큰 초기화.
        JwtToken.clear();
    }

    /**
     * 로그인 실패의 경우 사용자 정보 초기화
     */
    public void setLoginFailed() {
        // Clears credentials, certificate data and login flags after a failed attempt. It keeps
        // encodedUserId, userName, rrno, custType, autoLogin and loginResult, so the user ID typed
        // for the attempt is still available afterwards.
        loggedIn = false;
        certLoggedIn = false;
        certSkipped = false;
        fidoLoggedinDevice = FidoEnum.FidoDevice.FidoDeviceNone;

        headerLoginId="";
        encodedUserPwd="";
        account="";
        encodedAccPass="";
        encodedInputRrno="";
        certDn="";
        certSn="";
        certCloud=false;
        encodedCertPwd="";
        lastJobLoginType = -1;
        token = "";
        signOff = true;

        // JWT 토큰 초기화.
        JwtToken.clear();
    }

    /**
     * 로그아웃 처리
     */
    public void setLogoutUser() {

        // The FIDO check has to run before fidoLoggedinDevice is reset further down, since that
        // reset would make this test always false and skip the FIDO logout.
        if (fidoLoggedinDevice != FidoEnum.FidoDevice.FidoDeviceNone) { // FIDO 로그인된 상태라면 서버에서 로그아웃 처리함.
            FidoAuthManager.getInstance().fidoLogout();
        }
        // userName, rrno and multiCon are not cleared by logout, unlike encodedUserId and the
        // passwords.
        encodedUserId="";
        encodedUserPwd="";
        account="";
        encodedAccPass="";
        encodedInputRrno="";
        certDn="";
        certSn="";
        certCloud=false;
        encodedCertPwd="";

        loginResult = false;
        loggedIn = false;
        autoLogin = false;
        certLoggedIn = false;
        certSkipped = false;

        // Logout also clears all three failover flags, which setLoginFailed and initUserInfo do
        // not do.
        serverFailoverStatus = false;
        clientFailoverLogin = false;
        fidoFailoverStatus = false;

        siseLoginOnly = false;
        custType="";
        headerLoginId="";
        frnYn = "";			// 클라이언트 장애조치 로그인시 frnYn 데이터 초기화.
        fidoLoggedinDevice = FidoEnum.FidoDevice.FidoDeviceNone;
        lastJobLoginType = -1;
        token = "";
        signOff = true;
        // Blanks the login-related LinkData entries so other screens reading them no longer see a
        // logged-in state.
        LinkData.setData("&LOGIN_TYPE", "");
        LinkData.setData("&CUST_TYPE", "");
        LinkData.setData("&LOGIN_FIDO", "");
        LinkData.setData("&LOGIN_CLOUD", "");

        // JWT 토큰 초기화.
        JwtToken.clear();
    }

    /**
     * 자동로그인 성공
     *
     */
    public void setAutoLoginSuccess() {
        // Auto login only clears certificate and quote-only state and marks the session as not
        // signed off. loggedIn stays false here, so isLoginUser still reports false until a later
        // step sets it.
        loggedIn = false;
        certLoggedIn = false;
        certSkipped = false;
        certDn="";
        certSn="";
        certCloud=false;
        encodedCertPwd="";
        siseLoginOnly = false;
        headerLoginId = "";

        signOff = false;
        fidoLoggedinDevice = FidoEnum.FidoDevice.FidoDeviceNone;
        LinkData.setData("&LOGIN_FIDO", "");
        LinkData.setData("&LOGIN_CLOUD", "");
    }

    /**
     * 시세 로그인 성공
     *
     */
    public void setSiseLoginSuccess() {
        // Quote-only login: loggedIn and siseLoginOnly are both true, and all certificate and FIDO
        // state is cleared.
        loggedIn = true;
        certLoggedIn = false;
        certSkipped = false;
        certDn="";
        certSn="";
        certCloud=false;
        encodedCertPwd="";
        siseLoginOnly = true;
        headerLoginId = "";

        signOff = false;
        fidoLoggedinDevice = FidoEnum.FidoDevice.FidoDeviceNone;
        LinkData.setData("&LOGIN_FIDO", "");
        LinkData.setData("&LOGIN_CLOUD", "");
    }

    /**
     * 인증서 로그인
     *
     */
    public void setCertLoginSuccess() {

        // Certificate success keeps certDn, certSn and certCloud as they were set before the call.
        // certLoggedIn becomes true only when no FIDO device is recorded, so setFidoLoggedinDevice
        // must be called before this method for a FIDO login.
        loggedIn = true;
        certSkipped = false;
        siseLoginOnly = false;
        headerLoginId = "";

        signOff = false;

        // FIDO 로그인이면 인증서 로그인으로 표시하지 않는다.
        if (getFidoLoggedinDevice() != FidoEnum.FidoDevice.FidoDeviceNone) {
            certLoggedIn = false;
            LinkData.setData("&LOGIN_FIDO", "");
        } else {
            LinkData.setData("&LOGIN_FIDO", "");
            certLoggedIn = true;
        }
        // Sets the cloud-login LinkData entry in both cases, keyed on the certCloud flag set
        // earlier through setCertCloud.
        if(this.isCertCloud()) {
            LinkData.setData("&LOGIN_CLOUD", "");

        } else {
            LinkData.setData("&LOGIN_CLOUD", "");

        }
    }

    /**
     * Public entry point for a server reply map. Keys that are absent leave the matching field
     * unchanged, so a partial map only updates what it carries.
     */
    public void setUsrInfo(HashMap<String, String> msg) {
        applyUserInfo(msg);
    }

    private void applyUserInfo(HashMap<String, String> msg) {
        // Each field is applied only when its key is present. The ID and password go through the
        // encoding setters, while the name, resident number and token are stored as given.
        if (msg.containsKey(InterestRequestItem.decodeString(""))) {
            setEncodedUserId(msg.get(GifPlayer.openStream("")));
        }
        if (msg.containsKey(InterestRequestItem.decodeString(""))) {
            setEncodedUserPwd(msg.get(GifPlayer.openStream("")));
        }
        if (msg.containsKey(InterestRequestItem.decodeString(""))) {
            setUserName(msg.get(GifPlayer.openStream("")));
        }
        if (msg.containsKey(InterestRequestItem.decodeString(""))) {
            // setRrno also publishes the value to LinkData, so this step has an effect outside the
            // session object.
            setRrno(msg.get(GifPlayer.openStream("")));
        }
        if (msg.containsKey(InterestRequestItem.decodeString(""))) {
            setToken(msg.get(GifPlayer.openStream("")));
        }

    }

    public int getMenuLevel() {
        return (this.currentMenuLevel());
    }

    /**
     * An empty custType maps to customer number 0. Otherwise custType is parsed as an int, so "3"
     * gives 3, and CustomerType.getMenuLevel turns that into the menu level. Any other non-numeric
     * custType makes parseInt throw NumberFormatException.
     */
    private int currentMenuLevel() {
        int custNo = 0;

        if(this.custType.equals(""))
        {
            custNo = 0;
        }
        else
        {
            custNo = Integer.parseInt(this.custType);
        }

        return (CustomerType.getMenuLevel(custNo));
    }

    /**
     * Builds the code once: a number from __Math.Random(24) is passed through MVEncData and its
     * getData result is cached in encCode. Nothing in this class resets encCode, so later calls
     * return the same value until the instance is released.
     */
    public String getEnCode() {
        if(encCode==null || encCode.length()==0) {
            MVEncData mvEncData = new MVEncData();
            int code = __Math.Random(24);
            mvEncData.setData(String.valueOf(code));
            encCode = mvEncData.getData();
        }
        return encCode;
    }

    public boolean isLoginUser() {
        return loggedIn;
    }

    public void setHeaderLoginID(String loginId){
          this.headerLoginId = loginId;
      }
    /**
     * The ID is kept only in SecManager-encoded form, and each read decodes it again.
     */
    private void setEncodedUserId(String userId) {
        this.encodedUserId = SecManager.getEncodeText(userId);
    }

    private String resolveUserId() {
        // headerLoginId takes priority whenever it is non-empty. Every login success method and
        // every reset blanks it, so it only applies after setHeaderLoginID is called following a
        // login.
        if(!headerLoginId.equals("")) return headerLoginId;
        return SecManager.getDecodeText(encodedUserId);
    }

    public String getUserID() {
        // headerLoginId가 있으면 encodedUserId 대신 그 값을 리턴함.
        return resolveUserId();
    }

    private void setEncodedUserPwd(String userPwd) {
        this.encodedUserPwd = SecManager.getEncodeText(userPwd);
    }

    /**
     * Decodes on every call, so the plain password exists only in the returned String.
     */
    public String getUserPwd() {
        return SecManager.getDecodeText(encodedUserPwd);
    }

    private void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return this.userName;
    }

    private void setToken(String token) { this.token = token; }

    public String getToken(){return this.token;}
    /**
     * Besides the field, the value is written as given to the "&JUMIN_NUM" LinkData entry.
     */
    private void setRrno(String rrno) {
        this.rrno = rrno;

        LinkData.setData("&JUMIN_NUM", rrno);
    }

    public String getRrno() {
        return this.rrno;
    }

    /**
     * Unlike getMenuLevel, there is no guard for the empty default here. custType must hold a
     * decimal integer or parseInt throws NumberFormatException.
     */
    public int getCustType() {
        return Integer.parseInt(this.custType);
    }


    /**
     * Also mirrors the value into "&CUST_TYPE" in LinkData, which setLogoutUser blanks again.
     */
    public void setCustType(String custType) {
        this.custType = custType;
        LinkData.setData("&CUST_TYPE", custType);
    }



    public String getCertDN() {
        return this.certDn;
    }

    public void setCertDN(String certDN) {
        this.certDn = certDN;
    }

    public String getCertSN() {
        return this.certSn;
    }

    public void setCertSN(String certSN) {
        this.certSn = certSN;
    }

    /**
     * Stored through setCertPwd in encoded form and decoded here on each call.
     */
    public String getCertPwd() {
        return SecManager.getDecodeText(encodedCertPwd);
    }

    public void setCertPwd(String certPwd) {
        this.encodedCertPwd = SecManager.getEncodeText(certPwd);
    }

    public boolean isCertCloud() {
        return certCloud;
    }

    public void setCertCloud(boolean certCloud) {
        this.certCloud = certCloud;
    }

    /**
     * A FIDO login counts as a certificate login here even though setCertLoginSuccess leaves
     * certLoggedIn false in that case.
     */
    public boolean isLoginedCert() {
        return this.certLoggedIn || getFidoLoggedinDevice() != FidoEnum.FidoDevice.FidoDeviceNone;
    }

    public boolean isCertSkipped() {
        return this.certSkipped;
    }

    public void setCertSkipped(boolean skipped) {
        this.certSkipped = skipped;
    }

    public boolean isLoginedSiseOnly() {
        return this.siseLoginOnly;
    }

    public boolean isLoginResult() {
        return loginResult;
    }

    public void setLoginResult(boolean loginResult) { this.loginResult = loginResult; }

    public String getServerName(){
        // Uses the address of the current connection when one is set and falls back to serverIp
        // otherwise. The serverName field is not read here.
        String serverAddress = "";
        if(connectedServerAddress.length() > 0){
            serverAddress = connectedServerAddress;
        }else{
            serverAddress = serverIp;
        }
        // A configured name for that address wins. The split-based fallback below runs only when
        // the config lookup returns an empty string.
        String connectedServerName = ConfigUtil.getConnectServerInfo(serverAddress, "name");
        if(connectedServerName.length() == 0) {
            // The address is split on a separator and only the first and last pieces are kept. For
            // pieces [a, b, c, d] the result is a, the separator from GifPlayer.openStream, then
            // d. A single piece passes the n == 0 test only once, so it is not repeated.
            ArrayList<String> ipSplit = Util.split(serverAddress, InterestRequestItem.decodeString(""));
            connectedServerName = "";
            if(ipSplit != null)
                for(int n = 0; n < ipSplit.size(); n++){
                    String splitedIP = ipSplit.get(n);
                    if(n == 0 || n == ipSplit.size()-1) {
                        if (!Util.isEmptyString(connectedServerName))
                            splitedIP = GifPlayer.openStream("") + splitedIP;
                        connectedServerName = connectedServerName + splitedIP;
                    }
                }
            // If splitting produced nothing, a fixed fallback label is returned, so the result is
            // never empty.
            if(connectedServerName.length() == 0)
                connectedServerName = InterestRequestItem.decodeString("");
        }
        return connectedServerName;
    }

    public void setServerName(String serverName){
        this.serverName = serverName;
    }

    public String getRecentLoginDate() {
        return recentLoginDate;
    }

    public void setRecentLoginDate(String recentLoginDate) {
        this.recentLoginDate = recentLoginDate;
    }

    public String getRecentLoginMediaType() {
        return Util.getLastMediaTypeText(this.recentLoginMediaType);
    }

    public void setRecentLoginMediaType(String recentLoginMediaType) {
        this.recentLoginMediaType = recentLoginMediaType;
    }

    @Override
    public String toString() {
        // Builds a labelled dump of selected fields. The ID and password appear in their stored
        // encoded form, while userName and rrno appear as stored.
        String desc = GifPlayer.openStream("");
        desc += InterestRequestItem.decodeString("") + serverName + GifPlayer.openStream("");
        desc += InterestRequestItem.decodeString("") + recentLoginDate + GifPlayer.openStream("");
        desc += InterestRequestItem.decodeString("") + encodedUserId + GifPlayer.openStream("");
        desc += InterestRequestItem.decodeString("") + encodedUserPwd + GifPlayer.openStream("");
        desc += InterestRequestItem.decodeString("") + userName + GifPlayer.openStream("");
        desc += InterestRequestItem.decodeString("") + certDn + GifPlayer.openStream("");
        desc += InterestRequestItem.decodeString("") + certSn + GifPlayer.openStream("");
        desc += InterestRequestItem.decodeString("") + (certLoggedIn?"":"") + GifPlayer.openStream("");
        desc += InterestRequestItem.decodeString("") + rrno + GifPlayer.openStream("");
        return desc;
    }

    public String getServerIp() {
        return serverIp;
    }

    /**
     * Setting the IP also refreshes eyeCatch from the server config entry for that IP. setEyeCatch
     * is private, so this is the only way eyeCatch changes after construction.
     */
    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    
        setEyeCatch(ConfigUtil.getConnectServerInfo(serverIp, InterestRequestItem.decodeString("")));

    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public String getDnsName() {
        return dnsName;
    }

    public void setDnsName(String dnsName) {
        this.dnsName = dnsName;
    }

    public String getEyeCatch() {
        return this.eyeCatch;
    }

    private void setEyeCatch(String eyeCatch) {
        this.eyeCatch = eyeCatch;
    }

    public boolean isSoftGlb() {
        return softGlb;
    }

    public void setSoftGlb(boolean softGlb) {
        this.softGlb = softGlb;
    }

    public int getGlbTimeOut() {
        return glbTimeOut;
    }

    public void setGlbTimeOut(int glbTimeOut) {
        this.glbTimeOut = glbTimeOut;
    }

    public String getConnectedServerAddress() {
        return this.connectedServerAddress;
    }

    public void setConnectedServerAddress(String connectedServerAddress) {
        this.connectedServerAddress = connectedServerAddress;
    }

    /**
     * Formats today's date from the default-timezone Calendar into a String built from year, month
     * and day with a format string from GifPlayer.openStream.
     */
    private String currentDateText() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        String syear = String.valueOf(year);
        // Calendar.MONTH is zero-based, so January comes back as 0 and is turned into "1" here.
        String smonth = String.valueOf(month+1);
        String sday = String.valueOf(day);

        if(smonth.length()==1) smonth = ""+smonth;
        if(sday.length()==1) sday = ""+sday;

        return String.format(GifPlayer.openStream(""), syear, smonth, sday);
    }

    public String getWorldStockContract() {
        return worldStockContract;
    }

    /**
     * Persists the contract list and records the save date from currentDateText, so a stored list
     * can be matched to the day it was saved. initUserInfo blanks the persisted list but not the
     * date.
     */
    public void setWorldStockContract(String worldStockContract) {
        this.worldStockContract = worldStockContract;
        ConfigUtil.setString("session.worldstockcontract", worldStockContract, false);
        ConfigUtil.setString("session.worldstocksavedate", currentDateText(), false);
    }

    public String getWorldStockRealtime() {
        return worldStockRealtime;
    }

    /**
     * Persists only the value. No save date is written for the realtime data.
     */
    public void setWorldStockRealtime(String worldStockRealtime) {
        this.worldStockRealtime = worldStockRealtime;
        ConfigUtil.setString("session.worldstockrealtime", worldStockRealtime, false);
    }

    public void setClientFailoverLogin(boolean bClientFailoverLogin) {
	       this.clientFailoverLogin = bClientFailoverLogin;
	}

    public boolean  getIsClientFailoverLogin() {
        return this.clientFailoverLogin;
    }

    public String getMultiCon() {
        return multiCon;
    }

    public void setMultiCon(String multiCon) {
        this.multiCon = multiCon;
    }

    public String getFrnYn() {
        return frnYn;
    }

    public void setFrnYn(String frnYn) {
        this.frnYn = frnYn;
    }

    public String getTmaxcd() {
        return this.tmaxcd;
    }

    public void setTmaxcd(String tmaxcd) {
        this.tmaxcd = tmaxcd;
    }

    /**
     * Uses the server's config name, looked up by serverIp, or a fixed default when the lookup is
     * null or empty. It combines that name with the device ID from SystemUtil, so the key differs
     * per server and per device.
     */
    public String getHttpsSaveKey() {

        String serverName = ConfigUtil.getConnectServerInfo(serverIp, InterestRequestItem.decodeString(""));
        if(serverName == null || serverName.length() == 0) {
            serverName = GifPlayer.openStream("");
        }


        String saveKey = String.format(InterestRequestItem.decodeString(""), serverName, SystemUtil.getDeviceIdForHttpEncKey());

        return  saveKey;
    }

    public FidoEnum.FidoDevice getFidoLoggedinDevice() {
        return fidoLoggedinDevice;
    }

    public void setFidoLoggedinDevice(FidoEnum.FidoDevice fidoLoggedinDevice) {
        this.fidoLoggedinDevice = fidoLoggedinDevice;
    }
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccPass() {
        return SecManager.getDecodeText(encodedAccPass);
    }

    /**
     * Encoded on write and decoded by getAccPass, the same scheme used for the user and
     * certificate passwords.
     */
    public void setAccPass(String accPass) {
    	this.encodedAccPass = SecManager.getEncodeText(accPass);
    }
    
    public String getInputRrno(){
    	return SecManager.getDecodeText(encodedInputRrno);
    }
    
    /**
     * Kept apart from rrno: this is the encoded value the user typed in. Unlike rrno, it is not
     * published to LinkData and is cleared on failed login and on logout.
     */
    public void setInputRrno(String rrno) {	
		this.encodedInputRrno = SecManager.getEncodeText(rrno);
	}

    public void setServerFailoverStatus(boolean serverFailoverStatus) {
        this.serverFailoverStatus = serverFailoverStatus;
    }
    
    public boolean getIsServerFailoverStatus() {
        return this.serverFailoverStatus;
    }


    public void setFidoFailoverStatus(boolean fidoFailoverStatus) {
        this.fidoFailoverStatus = fidoFailoverStatus;
    }

    public boolean getIsFidoFailoverStatus() {
        return this.fidoFailoverStatus;
    }

    public int getLastJobLoginType() {
        return this.lastJobLoginType;
    }

    /**
     * Callers set this after a successful login, and the failure and logout paths reset it to -1.
     */
    public void setLastJobLoginType(int loginType) {
        this.lastJobLoginType = loginType;
    }

    public String getSysSeq() {

        return this.sysSeq;
    }

    public void setSysSeq(String sSysSeq) {
        if(Util.isEmptyString(sSysSeq)) {
            this.sysSeq = "";
        }

        this.sysSeq = sSysSeq;
    }

    public boolean getIsSignOff() {
        return signOff;
    }

    /**
     * Direct override of the flag that the login and reset methods otherwise manage themselves.
     */
    public void setSignOff(boolean signOff) {
        this.signOff = signOff;
    }
}
