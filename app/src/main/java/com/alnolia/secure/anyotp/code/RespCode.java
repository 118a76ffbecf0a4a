/*
 * Pairs each OTP result with a four-digit code string and a Korean description, and turns a
 * returned code string back into its description. The setters change a constant's fields for every
 * user of that constant in the process, and getReturnDesc reads whatever values are current.
 */
package com.alnolia.secure.anyotp.code;

public enum RespCode {
	// common
	OK("0000", "정상")
	// OTP
	,OTP_VERIFICATION_ERROR("6000", "OTP 응답값 검증 오류")
	,OTP_REUSE_ERROR("6001", "OTP 응답값 재사용 오류")
	,UNDEFINED_ERROR("6005", "미정의오류")
	,NONEXISTENT_SERIAL("6006", "해당 OTP일련번호 없음")
    ,INVALID_PARAM("6007", "입력값 형식 오류")
	,DB_ERROR("6008", "DB 오류")
	,OTP_RESP_TYPE_ERROR("6010", "OTP 응답값 입력형식 오류")
	,NOT_SET_POLICY("6011", "인증정책 미설정")
	,PIN_VERIFICATION_ERROR("6016", "서버PIN 검증 오류")
	,TIMEOUT_CHALLENGE("6017", "챌린지(질의값) 유효시간 초과")
	,EXCEED_LONGTIME_UNUSED("6018", "장기미사용기간 초과")
	,EXCEED_OTP_AUTH_CNT("6019", "OTP 인증오류횟수 초과")
	,EXCEED_PIN_VERIFICATION_CNT("6020", "서버PIN 검증오류횟수 초과")
	,DISUSE_OTP("6021", "폐기등록된 OTP")
	,LOSS_REPORT_OTP("6022", "분실신고된 OTP")
	,NOT_ISSUED_OTP("6024", "미발급 OTP")
	,DISCORD_USER_NUMBER("6025", "고객관리번호 불일치")
	,TRINFO_TIME_OVER("6027", "거래정보 유효시간 초과")
	,USER_HAVE_TOKEN("6028", "발급 OTP 존재")
	,NOMORE_TOKEN("6029", "발급 가능 OTP 없음")
	,TRINFO_NOT_FOUND("6030", "유효한 거래정보 없음")
	,DEVICE_ID_MISMATCH("6031", "디바이스식별정보 불일치")
	;
	
	private String returnCode;
	private String desc;
	
	private RespCode(String returnCode, String desc) {
		this.returnCode = returnCode;
		this.desc = desc;
	}
	
	public String getReturnCode() {
		return this.returnCode;
	}
	
	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}
	
	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * Scans values() in declaration order and returns the first description whose code equals
	 * retCode. For example, "6001" gives the reuse-error text. A null retCode matches nothing,
	 * because equals(null) is false.
	 */
	public static String getReturnDesc(String retCode) {
		
		for(RespCode respCode : RespCode.values()) {
			if(respCode.getReturnCode().equals(retCode)) {
				return respCode.getDesc();
			}
		}
		
		// Reached for any code not listed above, such as "9999", or for null.
		return "UNKNOWN ERROR";
	}

}
