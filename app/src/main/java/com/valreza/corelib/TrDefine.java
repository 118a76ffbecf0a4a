package com.valreza.corelib;

import com.valreza.corelib.security.Fido.FidoAuth;
import com.valreza.corelib.shared.Default;
import com.valreza.corelib.util.Util;

import org.json.JSONObject;

/**
 * 서버 거래 정의
 */
public class TrDefine {
	// JWT 관련 (AccessToken)
	public static final String TR_ACCESS_TOKEN = "wap_jwt_getAccessTokenSSO";
	// JWT 관련 (Refresh Token)
	public static final String TR_REFRESH_TOKEN = "wap_jwt_getRefreshToken";

	// 암호화 관련(SecKey)
	public static final String TR_SECKEY = "AXISENCX";

	// 서버시간
	public static final String TR_SVR_TIME = "";

	// 티커
	public static final String TR_TICKER = "noop0097_ticker";

	// 계좌
	public static final String TR_ACCOUNT_LIST = "";

	// 증권회원코드 정보
	public static final String TR_COMMON_CODE = "";


	// 국내IP 체크
	public static final String TR_CHECK_DOMESTIC_IP = "pibokrip";

	// 서버 암호화
	public static final String TR_SVR_ENCR 	= "pinoencr";

	public static final String TR_RTSS = "pinortss";

	public static final String TR_GET_TOKEN = "pmtstokn";

	public static final String TR_GLOBAL_CONTRACT_INFO_DETAIL = "pdot0019";

	public static final String TR_WAS_PERSONAL = "wap_barista_mypopup";

	// 로그인관련 쿼리(로그인 인증서 조회)
	public static final String TR_LOGIN_CERTCHECK = "PDOTVERP";

	// 로그인 사용자 아이디 얻기
	public static final String TR_LOGIN_REQ_USERID = "";
	// MTS 로그인
	public static String TR_NAME_LOGIN = "mdotsign";
	// 팝업공지/이벤트
	public static final String TR_EVENT_NOTICE = "MTS_WAS_POPUP";

	// ARS 동의여부 조회
	public static final String TR_SOR_CHECK = "";

	// 유저 타입 체크
	public static final String TR_WAP_USERTYPE = "wap_social_usertype";
	// WAP BRIDGE
	public static final String TR_WAP_BRIDGE = "wap_social_bridge_ex";
	// GA Data
	public static final String TR_FDS_DATA = "";
	// FDS-STEP9
	public static final String TR_NOTIC001 = "notic001";
	// FDS-STEP10,11
	public static final String TR_NOTIC007 = "notic007";
	// 보유공시정보 목록(본인앱)
	public static final String TR_INTR_LIST = "notic024";
	// 보유공시정보 삭제
	public static final String TR_INTR_DELETE = "notic020";

	// 추가인증수단 사용여부 조회
	public static final String TR_MANAGE_OTP = "";
	//추가인증수단 OTP 발급
	public static final String TR_ISSUE_OTP = "";

	// 인증서 비밀번호 오류처리
	public static final String TR_CERT_PWDERROR = "";

	// TOAST 배너 처리
	public static final String TR_TOAST_BANNER = "MTS_WAS_TOAST_BANNER";

	// 스플래시 이미지 처리
	public static final String TR_REQUEST_SPLASH_IMAGE = "MTS_WAS_SPLASH";


	// OTP 암호화 모듈 관련
	public static final String RDP_X = "";
	public static final String RDP_U = "";
	public static final String RDP_J = "";
	public static final String RDP_V = "";

	/*FIDO-ID*******************************************************************************************************/
	// 로긴시 아이디 존재 여부 체크용
	public static final String TR_NAME_CHKFIDO  = "fido0001";
	// 로그인시 아이디로 대체한 고객번호 받기용
	public static final String TR_FIDO_REQ_USERID  = "pitocust";
	// FIDO 등록 확인
	public static final String TR_PCFIDO_CHECK = "pisocklg";
	// FIDO 등록 요청
	public static final String TR_FIDO_REG = "pisofd11";
	// FIDO 인증 요청
	public static final String TR_FIDO_AUTH = "fido0001";
	// FIDO 로그인 요청
	public static final String TR_FIDO_LOGIN = "pisofd00";
	/*************************************************************************************************************/


	/*모의투자***************************************************************************************************/
	// 모의투자 잔고/손익
	public static final String TR_PIQODISP = "piqodisp";
	/****************************************************************************************************/

	// 저장된 거래명 목록에서 거래명을 가져온다. 없으면 기본값 반환
	public static String getDynamicTrName(String key, String value) {
		JSONObject trUrlList = (JSONObject) Default.getInstance(Util.g_context).get(FidoAuth.decodeString(""));
		return trUrlList.optString(key, value);
	}

	public static void setLoginTrName(String name) {
		TR_NAME_LOGIN = name;
	}

}
