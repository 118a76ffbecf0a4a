package com.zalravia.auth;

import android.content.Context;

import java.util.Map;

/**
 * Contract returned by AUTHInterface.getInstance, so every caller shares the one AUTHClient behind
 * it. Error here is the com.zalravia.auth enum, which shadows java.lang.Error inside this package.
 */
public interface AUTHObject
{
	/**
	 * API 초기화(AUTH Client, Neo Client, ASM, OTP, Authenticator)
	 * @param context - 사용하는 SDK의 getApplicationContext()로 넘어오는 parameter
	 */
	public boolean initialize(Context context, String clientId);
	
	/**
	 * 초기화 되었는지 여부 확인
	 */
	public boolean isInitialized();
	
	/**
	 * API 종료
	 */
	public boolean closeSession();
	
	public boolean getHasESPermission();
	
	public boolean updateFPKey();
	
	public boolean checkFPKey();
	
	/**
	 * 등록되어 있는 Device 리스트 획득
	 */
	public Map<Integer, String> discover();
	
	/**
	 * 인증장치 정보 전부삭제
	 */
	public boolean deregDeviceAll();
	
	/**
	 * 인증장치 삭제
	 * @param devIdx - 인증장치 index
	 */
	public boolean deregDevice(int devIdx);
	
	/**
	 * 등록되어졌는지 여부(ser_reg 등록 상태) 확인
	 */
	public boolean isDeviceReg(int authIdx);
	
	/**
	 * 만들어 줄 필요 여부 확인
	 * @param authIdx - 인증장치종류(NEO_AUTH_TYPE_DEVICE or NEO_AUTH_TYPE_FINGER_PRINT)
	 */
	public boolean isDeviceAvailable(int authIdx);
	
	/**
	 * 사용자 정보 입력 여부(등록되었는지 여부)
	 */
	public boolean isExistPinCheck();
	
	/**
	 * 사용자 정보 등록
	 * @param pinNo - 사용자 입력 pin 번호
	 */
	public boolean putPinCheck(String pinNo, boolean _isRegFBbyPhone);
	
	/**
	 * 사용자 정보 삭제
	 */
	public boolean deletePinCheck();
	
	/**
	 * 사용자 pinNo 등록 여부확인
	 * @param pinNo - 사용자 입력 pinnumber
	 */
	public boolean checkPinCheck(String pinNo);
	
	/**
	 * FB인증 수행시 전화번호 기반 여부 리턴
	 */
	public boolean isRegFBbyPhone();
	
	/**
	 * 서버 등록상태 측 반환
	 * @param devIdx - 단말기(Device, Fingerprint) 장치 index
	 */
	public String checkRegistGet(String devIdx);
	
	/**
	 * test func
	 */
	public Map<Integer, String> checkRegistList(String userName);
	
	/**
	 * 반환된 오류 값 반환
	 */
	public Error getError();
	
	/**
	 * API 상태 값 반환
	 */
	public int getStatusCode();
	
	/**
	 * 단말기 공개키 획득
	 */
	public byte[] getCPubkey();
	
	/**
	 * 암호화된 secret key 다운로드(로그인 과정)
	 * 
	 * @param secret - 다운로드한 사용자 정보
	 * @param userName - 사용자 명칭
	 */
	public boolean responseSecretKey(String secret, String userName);
	
	/**
	 * Void form of responseSecretKey, so nothing is returned. ResultListener declares the matching
	 * onResponseSecretKey(context, Error), which takes the same context parameter.
	 */
	public void responseSecretKey(Object context, String secret, String userName);
	
	/**
	 * secret key 활성화 중단(로그아웃시)
	 */
	public boolean logout();
	
	/**
	 * 단말기 등록 요청
	 * @param devIdx - 인증장치 index
	 * @param serverCert - 클라이언트 인증서 + 등록요청 본문
	 * @param userName - 사용자 명칭
	 */
	public String requestRegistration(int devIdx, String serverCert, String userName);
	
	/**
	 * 인증 요청
	 * @param devIdx - 인증장치 index
	 */
	public String requestAuthentication(int devIdx);
	
	/**
	 * 계좌 해지 요청
	 * @param devIdx - 인증장치 index
	 */
	public String requestDeregistration(int devIdx, String clientToken, String otpRandNo);
	
	/**
	 * Void form of requestDeregistration. Its counterpart in ResultListener is
	 * onRequestDeregistration(context, result, Error).
	 */
	public void requestDeregistration(Object context, int devIdx, String clientToken, String otpRandNo);
	
	/**
	 * 서명 요청(거래시 서명 확인)
	 * @param devIdx
	 */
	public String requestFullSignature(int devIdx);
	
	/**
	 * 등록 응답
	 * @param userName - 사용자 명칭
	 */
	public String responseRegistration(String regData, String userName);
	
	/**
	 * 등록 응답
	 */
	public void responseRegistration(Object context, String regData, String userName);
	
	/**
	 * 인증 응답
	 * @param authData - 서버 정보 (tran_hash)
	 * @param signData - 서버 정보(sign)
	 * @param userName - 사용자 명칭
	 */
	public String responseAuthentication(String authData, byte[] signData, String userName);
	
	/**
	 * Void form of responseAuthentication. Its counterpart in ResultListener is
	 * onResponseAuthentication(context, result, Error).
	 */
	public void responseAuthentication(Object context, String authData, byte[] signData, String userName);
	
	/**
	 * FIDO에서는 추가 필요
	 * 
	 * @param regResult - 서버 검증결과
	 */
	public boolean resultRegistration(String regResult);
	
	/**
	 * 인증 서버 검증결과
	 * @param authResult - 서버 정보(검증결과)
	 */
	public boolean resultAuthentication(String authResult);
	
	/**
	 * FIDO에서는 추가 필요
	 * 
	 * @param deregResult - 서버 검증결과
	 */
	public boolean resultDeregistration(String deregResult);
	
	/**
	 * 응답 전송
	 */
	public String responseFullSignature(String fullSignResult, byte[] signData, String userName);
	
	/**
	 * Void form of responseFullSignature. Its counterpart in ResultListener is
	 * onResponseFullSignature(context, result, Error).
	 */
	public void responseFullSignature(Object context, String fullSignResult, byte[] signData, String userName);
	
	/**
	 * reponse text 결과에 따라 true/false
	 * @param fullSignResult - 서버 정보(검증결과)
	 */
	public boolean resultFullSignature(String fullSignResult);
	
	/**
	 * 서명값 획득
	 * @param targetData - 전자서명시 대상 origin 값
	 */
	public byte[] compSignature(byte[] targetData);
	
	/**
	 * 서명값 획득(base64 encoded)
	 * @param targetData - 전자서명시 대상 origin 값
	 */
	public String compSignatureBase64(byte[] targetData);
	
	public String getRCertExpDate();
	public String getRCertRegDate();
	public String getCMSSignData();
	public String getUserKey();
	
	/**
	 * 비밀번호 확인 후 secret key 요청(로그인 과정)
	 * @param pwd - password
	 */
	public String requestSecretKey(int devIdx, String pwd);
	
	public void setDebug(boolean debug);
	
	/**
	 * 각 EVENT Tag 별 Listener 등록
	 */
	public void addListener(ResultListener l);
	
	/**
	 * 서버 응답 메시지에서 세션 데이터를 추출
	 * @param sessionData - 서버 응답 메시지
	 * @return 추출한 데이터
	 */
	public String responseSession(String sessionData);
	
	/**
	 * 세션 데이터 생성 요청
	 * @param devIdx - 인증장치 index
	 * @return 세션 데이터
	 */
	public String requestSession(int devIdx);
	
	public String makeClientToken(String userId);
	
	public ResultValues resultSession(String  decdSessionData);
}
