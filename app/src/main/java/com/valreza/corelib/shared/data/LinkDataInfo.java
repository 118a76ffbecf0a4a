package com.valreza.corelib.shared.data;

public class LinkDataInfo {

	// 내부 변수 정의

	public static final String	DEVICE_MODEL			= "&DEVICE_MODEL";			//기기모델명
	public static final String DEVICE_INFO			 	= "&DEVICE_INFO";			//기기 정보
	public static final String	DEVICE_FONT_SIZE		= "&DEVICE_FONT_SIZE";		//디스플레이 폰트 크기
		
	public static final String	OS_TYPE					= "&OS_TYPE";				//OS종류
	public static final String	OS_VERSION				= "&OS_VERSION";			//OS버전
	
	public static final String TEST_MODE             = "&TEST_MODE"; 				//테스트 모드
	
	public static final String	DEBUG					= "&DEBUG";					//디버깅 여부
	public static final String CERT_SKIP			 	= "&CERT_SKIP";//보안설정 로그인 여부
	public static final String FORM_BACK			 	= "&BACK_MOVE";//화면 뒤로가기 여부

	public static final String	CONN_SERVER				= "&CONN_SERVER";			//접속 정보
	public static final String CONN_STATE			 	= "&CONN_STATE";			//접속상태
	public static final String CONN_SEVRER_IP		 	= "&CONN_SERVER_IP";		//서버IP
	public static final String	MEDIA_CODE_CONN			= "&MEDIA_CODE_CONN";		//매체구분
	
	public static final String	EMERGENCY_MODE_BP		= "&EMERGENCY_MODE_BP";		//모바일뱅킹 비상계좌모드
	
	public static final String	APP_VERSION				= "&APP_VERSION";			//앱 버전
	public static final String	APP_NAME				= "&APP_NAME";			//제품명
	public static final String	APP_SERVER_VERSION		= "&APP_SERVER_VERSION";		//서버 버전
	public static final String CLIENT_IP				= "&CLIENT_IP";				//단말IP
	public static final String PHONE_NUMBER			 	= "&PHONE_NUMBER";		//폰번호
	public static final String DEVICE_ID_NEW		 	= "&DEVICE_ID_NEW";	//폰의 고유한 값
	public static final String CORP_USER			 	= "&CORP_USER";			//법인 사용자
	public static final String PCFIDO_SOURCE		 	= "&PCFIDO_SOURCE";	//PC FIDO 용
	public static final String PCFIDO_ISQR		 		= "&PCFIDO_ISQR";		//PC FIDO 용
	public static final String PCFIDO_ISBANK			= "&PCFIDO_ISBANK";	//PC FIDO 용
	public static final String PCFIDO_AUTHCODE			= "&PCFIDO_AUTHCODE";	//PC FIDO 용
	public static final String PCFIDO_ISFORGROUND		= "&PCFIDO_ISFORGROUND";	//PC FIDO 용
	public static final String FIDO_FINGER_REREG		= "&FIDO_FINGER_REREG";//지문 재등록 여부
	public static final String FIDO_FALLBACK		= "&FIDO_FALLBACK";	//비번으로 로그인했는지 여부
	
	public static final String LOGIN_FIDO			 	= "&LOGIN_FIDO";	//fido 등록 여부
	public static final String LOGIN_CLOUD			 	= "&LOGIN_CLOUD";	//cloud 등록 여부
	public static final String PCFIDO_BISANG			= "&PCFIDO_BISANG";	//PC FIDO 용

	public static final String SSO_USER_ID				= ""; //SSO 사용자 아이디
	
	public static final String	ACCOUNT_NO				= "&ACCOUNT";				//로그인 시 입력한 계좌번호
	public static final String	ACCOUNT_PWD				= "&ACCOUNT_PWD";			//로그인 시 입력한 계좌비밀번호
	
	public static final String	USER_ID					= "&USER_ID";				//로그인 시 입력한 아이디
	public static final String	USER_PWD				= "";						//로그인 시 입력한 사용자비밀번호
	
	public static final String	JUMIN_NO				= "&JUMIN_NUM";				//주민번호
	public static final String ACCOUNT_CTL 				= "&CTLACCOUNT";			//제한계좌
	
	public static final String	BACKKEY_PROCESS_RESULT		= "BACKKEY_PROCESS";	//Back Key 처리 완료 여부
	public static final String	BACKKEY_REQUEST				= "BACKKEY_REQUEST";	//Back Key 처리요청 여부
	public static final String	CHANGETAB_PROCESS_RESULT	= "CHANGETAB_PROCESS";	//TAB 변경 처리 완료 여부
	
	public static final String AUTH_CONTEXT				= ""; // 로그인 성공 AuthContext(인증토큰)값
	
	public static final String USER_NAME 				= "&USER_NAME"; //사용자 이름
	public static final String ACCOUNT_NAME 			= "&ACCOUNT_NAME";
	public static final String STOCK_ITEMCODE 			= "&ITEM_CODE";
	public static final String DEVICE_ID 				= "&DEVICE_ID";			//등록단말기
	public static final String LOGIN_TYPE				= "&LOGIN_TYPE";		//로그인 요청 종류
	public static final String CUST_TYPE				= "&CUST_TYPE";			//고객등급
	public static final String GWANSIM_GROUP			= "&GWANSIM_GROUP";		//관심그룹
	public static final String GWANSIM_IMPORTED			= "GWANSIM_IMPORTED";	//관심그룹 가져오기
	
	public static final String LAST_SCREEN_NO			= "&SCREEN_NO";			//현재 스크린 No
	public static final String LEAF_SCREEN_NO			= "&LEAF_SCREEN_NO";	//현재 스크린 No가 담긴당시 마지막 트랜정보
	public static final String PREV_SCREEN_NO			= "&PREV_SCREEN_NO";	//이전 스크린 No
	
    public static final String EVENT_MEDIA 				= "&EVENT_MEDIA"; // 이벤트 응모 매체코드
    public static final String HOST_DATE 				= "&HOST_DATE"; // 호스트 날짜
    public static final String HOST_TIME 				= "&HOST_TIME"; // 호스트 시간
    
	public static final String ORDER_QUANTITY 			= "&ORDER_QUANTITY"; // 주문 수량
	public static final String ORDER_PRICE 				= "&ORDER_PRICE"; // 주문 가격
	public static final String ORDER_TYPE 				= "&ORDER_TYPE"; // 주문 타입
	public static final String MEDIA_CODE_ORDER 		= "&MEDIA_CODE"; // 주문 매체코드
    
    public static final String ORDER_PWD 				= "&ORDER_PWD"; // 주문 암호
    public static final String ORDER_PWD_CONFIRM 		= "&ORDER_PWD_CONFIRM"; // 주문 암호 확인
    public static final String ORDER_ENCPWD 			= ""; // 주문 암호 암호화
    public static final String ORDER_PWD_USER 			= "&ORDER_PWD_USER"; // 주문 암호 사용자 설정 유무
    
    public static final String POSTLINK_KEY_PUSHSMS 	= "&PUSH_SMS";		//SMS 인증 후 푸시인증 여부
    public static final String CLOUD_SYNC_TIME			= "&CLOUD_SYNC_TIME";
    
    public static final String SCLINK_MULTI_CON 		= "&MULTI_CON"; 				//SC링크에서 MULTI CON 요청시
    
//   링크 데이터 NAVI_CHANGE
    public static final String LINK_NAVI_CHANGE_CODE 	= "NAVI_CHANGE_CODE"; 			//Self Navi 변경시
    public static final String LINK_SCREEN_INDEX 		= "LINK_SCREEN_INDEX"; 			//Self 사전로드화면 index변경시
    
//    Push 링크 관련 변수
    public static final String JWT_ACCESS 				= "&JWT_ACCESS"; 				//JWT access token
    public static final String JWT_REFRESH 				= "&JWT_REFRESH"; 				//JWT refresh token
    public static final String JWT_TXID 				= ""; 							//JWT txId
    
}
