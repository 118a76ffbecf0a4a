package com.valreza.corelib;

/**
 * 특수 화면 정의
 */
public class ScreenDefine {
	// 환영안내 화면
	public static String ONBOARD = "about/about_starting";

	// 예외 오류 처리
	public static String EMG_POPUP = "common/common_emsg";

	// 본인확인 화면
	public static String PERSONAL_POPUP = "common/common_personal";

	// 이용동의 화면
	public static String ARS_AGREE = "common/common_ars_agree";

	// 이벤트, 공지팝업
	public static String EVENT_NOTICE_POPUP 	= "common/common_evt_mgr";

	// 메뉴 검색
	public static String MENU_SEARCH 	= "common/common_menu_search";

	// 푸시알림 변경 화면
	public static String PUSH_CHANGE = "setting/alert/setting_alert_push_change";
	public static String PUSH_REG    = "setting/alert/setting_alert_push_reg";


	// PC 로그인 시작 화면
	public static String AUTH_LOGIN_PC = "auth/login/auth_login_pc_start";

	// 인증센터 메뉴
	public static String CERT_CENTER		 = "auth/cert/auth_cert";
	// 인증서 통합 안내
	public static String CERT_MERGE		 = "auth/login/auth_login_mergecert_noti";
	// 인증서 기기 선택 및 인증
	public static String CERT_SELECT	 	 = "auth/login/auth_login_select_cert";
	// 인증서 기간 초과 또는 비밀번호 오류
	public static String CERT_EXPIRE     = "auth/cert/auth_cert_expire";
	// FIDO 기간 초과
	public static String FIDO_EXPIRE     = "auth/fido/auth_fido_cert_expire";
	// 아이디 병합 필요
	public static String ID_MERGE      = "auth/login/auth_login_alert_case1";
	// 비밀번호 변경 필요1
	public static String PWD_CHANGE1      = "auth/login/auth_login_alert_case2";
	// 비밀번호 변경 필요2
	public static String PWD_CHANGE2      = "auth/login/auth_login_alert_case3";
	// 비밀번호 변경 필요3
	public static String PWD_CHANGE3      = "auth/login/auth_login_alert_case4";


    public static String WORLD_QUICK_INFO   = "setting/setting_gs_quickmenu_p0";
}
