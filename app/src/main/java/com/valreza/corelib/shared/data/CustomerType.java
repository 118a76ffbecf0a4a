/*
 * Defines customer type codes and maps a code to a permission value and to a menu level. It also
 * offers string helpers: two plain casts and an alternating-XOR text decoder.
 */
package com.valreza.corelib.shared.data;

public class CustomerType {
	public static String decode(Object s) {
		return (String) s;
	}


	/////////////////////////////////////////////////////////////////////////////////////
	//
	//	고객 타입
	//
	public static final int 	NONE			= 0;	//	미로그인			00
	public static final int 	HOMEPAGE_USER	= 1;	//	홈페이지 사용자		01
	public static final int 	AUTOLOGIN_USER	= 3;	//	자동로그인 사용자	03
	public static final int 	ACCOUNT_USER	= 5;	//	계좌로그인 사용자	05
	public static final int 	CERT_USER		= 7;	//	인증서로그인 사용자	07
	
	
	public static int getPermission(int nCustType){
		// Only the last decimal digit counts. For example 16 gives 6 and then 7, 12 gives 1, and
		// 17 gives 7, which is unlisted and so returns 0.
		switch(nCustType % 10){
		case 0	: return 0;
		case 1	:
		case 2	: return 1;
		case 3	: return 3;
		case 5	: return 5;
		case 6	: return 7;
		}
		return 0;
	}
	
	public static int getMenuLevel(int nCustType){
	
		// Matches the whole code, so CERT_USER (7) gives 6, and any other value gives 0.
		switch (nCustType) {
		case CustomerType.NONE:			return 0;
		case CustomerType.HOMEPAGE_USER:	return 1;
		case CustomerType.AUTOLOGIN_USER:	return 3;
		case CustomerType.ACCOUNT_USER:	return 5;
		case CustomerType.CERT_USER:	return 6;
		}
		
		return 0;
	}

	
	
	/**
	 * 텍스트 복원
	 * @param strEncText 암호화된 문자열
	 * @return 복원된 문자열
	 */
	public static String decodeText(Object strEncText) {
		String strText = (String)strEncText;
		char cTemp;
		
		int nLen = strText.length();
		char arrChr[] = new char[nLen];
		// Walks from the last character backwards, XORing with 0x21 and 0x35 in turn. For length
		// 3, index 2 uses 0x21, index 1 uses 0x35, and index 0 uses 0x21. A null argument throws.
		for (int i = nLen-1; i >= 0 ;) {
			cTemp = strText.charAt(i);
			arrChr[i--] = (char)(cTemp ^ 0x21);
			if( i < 0 ) break;
			cTemp = strText.charAt(i);
			arrChr[i--] = (char)(cTemp ^ 0x35);
		}
		
		return new String(arrChr);
	}

	public static String xorDecode(Object s) {
		return (String) s;
	}
}
