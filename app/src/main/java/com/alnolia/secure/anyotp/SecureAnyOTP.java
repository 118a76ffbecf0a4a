package com.alnolia.secure.anyotp;

import android.content.Context;
import android.os.Build;

import com.alnolia.secure.anyotp.data.DeviceIdentifier;
import com.alnolia.secure.anyotp.data.DeviceTypes;
import com.alnolia.secure.anyotp.data.RequestData;
import com.alnolia.secure.anyotp.data.ShareOTPKey;
import com.alnolia.secure.anyotp.exception.OTPFileErrorException;
import com.alnolia.secure.anyotp.exception.OTPKeyErrorException;
import com.alnolia.secure.anyotp.otp.KeyManager;
import com.alnolia.secure.anyotp.otp.OTP;

import java.io.FileNotFoundException;
import java.security.SecureRandom;

/**
 * 안심번호 생성 SDK
 * 
 */
public class SecureAnyOTP {

	/**
	 * 요청 데이터( request reg )
	 * 
	 * 고객의 번호 등록을 위한 객체이다.
	 * 접근 제어(Android 버전에 따른)를 위한 기기 정보(device id, device code)를 담는다.
	 * 
	 * Android 버전에  따른 기기 정보 :
	 * 	SDK 29 이상은 Android ID, 그 외는 기기 식별자
	 *
	 * @param context application context
	 * @param serverPin 기기인증을 위해 사용자가 입력한 pin 번호
	 * @return data for request In method 
	 */
	public static RequestData requestReg(Context context, char[] serverPin) {
		RequestData data = getRequestDataWithRandom(context);
		data.setServerPin(serverPin);
		
		DeviceIdentifier identifier;		
		if(Build.VERSION.SDK_INT >= 29) {
			identifier = OTP.getAndroidId(context);
		} else {
			identifier = OTP.getDeviceIdentifier(context);
		}
		
		String DeviceCode = identifier.getDeviceCode();
		byte[] DeviceId = identifier.getDeviceId();
		data.setDeviceId(DeviceId);
		data.setDeviceCode(DeviceCode);
		return data;
	}
	
	/**
	 * 등록 요청의 응답을 받아 seed data를 저장한다. 
	 * 추가로 seed data를 암호화하는 데 사용된 deviceId와 client random을 keyManager에서 삭제한다.
	 * 
	 * @param context  application context
	 * @param requestData In method 전달 시 사용되었던 request data
	 * @param serialNumber 기기 고유번호
	 * @param encOtpKeyA 암호화되어 있는 고객의 시드 값
	 * @return true : 번호 등록 성공<br>false : 번호 등록 실패
	 * @throws OTPFileErrorException
	 */
	public static boolean responseReg(Context context, RequestData requestData, String serialNumber, byte[] encOtpKeyA) throws OTPFileErrorException {
		boolean result = false;

		KeyManager km = KeyManager.getInstance();
		km.setClientRandom(requestData.getClientRandom());
		km.setServerPin(requestData.getServerPin());
		km.setDeviceInfo(requestData.getDeviceId());
		result = OTP.saveOTPInfo(context, serialNumber, encOtpKeyA, false);
		
		KeyManager.clear();
		return result;
	}

	public static boolean responseReg(Context context, RequestData requestData, String serialNumber, byte[] encOtpKeyA, String[] packageName) throws OTPFileErrorException {
		boolean result = false;
		result = responseReg(context, requestData, serialNumber, encOtpKeyA);
		if(result) {
			//등록 성공 시에만 다른 앱의 정보 삭제
			OTP.deleteInternalOtherOTPFile(context, packageName);
		}
		
		return result;
	}
	
	public static void deleteOTPInfo(Context context) {
		if(Build.VERSION.SDK_INT >= 30) {
			OTP.deleteInternalOTPFile(context);
		} else {
			OTP.deleteOTPFile(OTP.getOTPFilePath());
		}
	}

	/**
	 * 등록 여부 확인을 위한 함수.
	 *
	 *  @param context application context
	 */
	public static RequestData requestCheckReg(Context context) {
		RequestData data = getRequestDataWithRandom(context);
		
		DeviceIdentifier identifier = OTP.getAndroidId(context);
		String DeviceCode = identifier.getDeviceCode();
		byte[] DeviceId = identifier.getDeviceId();
		data.setDeviceId(DeviceId);
		data.setDeviceCode(DeviceCode);
		return data; 
	}
	
	/**
	 * 생성된 안심번호 요청 데이터(request auth)
	 * 
	 * @param context  application context
	 * @param serverPin 기기인증을 위해 사용자가 입력한 pin번호
	 * @return data for request Out method 
	 */
	public static RequestData requestAuth(Context context, char[] serverPin) {
		RequestData data = getRequestDataWithRandom(context);
		
		data.setServerPin(serverPin);

		DeviceIdentifier identifier = null;
		if (Build.VERSION.SDK_INT >= 28) {
			if (Build.VERSION.SDK_INT == 28) {
				DeviceIdentifier tempIdentifier = OTP.getDeviceIdentifier(context);
				data.setTempDeviceCode(tempIdentifier.getDeviceCode());
				data.setTempDeviceId(tempIdentifier.getDeviceId());
			} 
			identifier = getDeviceInfo(context);
			if(!identifier.getDeviceCode().equals(DeviceTypes.ANDROID_SSAID.getCode())) {
				DeviceIdentifier newIdentifier = OTP.getAndroidId(context);
				data.setNewDeviceId(newIdentifier.getDeviceId());
				data.setNewDeviceCode(newIdentifier.getDeviceCode());
			}
		} else {
			identifier = OTP.getDeviceIdentifier(context);
		}
		
		String DeviceCode = identifier.getDeviceCode();
		byte[] DeviceId = identifier.getDeviceId();
		data.setDeviceId(DeviceId);
		data.setDeviceCode(DeviceCode);
		return data;
	}
	
	/**
	 * 생성된 안심번호를 반환 함수<br>
	 * return -1: 생성 오류 시
	 * 
	 * @param context  application context
	 * @param requestData In method 전달 시 사용되었던 request data
	 * @param encKeyB 서버에서 전달된 키 값
	 * @param totalMessageEnc	서버에서 전달된 암호화된 메시지
	 * @param transactionHashEnc	거래 데이터 (없으면 null)
	 * @return 생성된 안심번호
	 * @throws FileNotFoundException
	 * @throws NullPointerException
	 * @throws OTPKeyErrorException
	 */
	public static int responseAuth(Context context, RequestData requestData, byte[] encKeyB, byte[] totalMessageEnc, byte[] transactionHashEnc)
			throws FileNotFoundException, NullPointerException, OTPKeyErrorException {
		int OTPNumber;

		ShareOTPKey shareOTPKey = null;
		if(Build.VERSION.SDK_INT >= 30) {
			shareOTPKey = OTP.readInternalOTPInfo(context);
		} else {
			shareOTPKey = OTP.readOTPInfo();
		}
		byte[] encKeyA = null;
		if (shareOTPKey != null) {
			encKeyA = shareOTPKey.getEncOtpKeyA();
			if (requestData.getDeviceCode().equals(DeviceTypes.ANDROID_SSAID.getCode())) {
				if (shareOTPKey.getNewEncOtpKeyA() != null) {
					if (Build.VERSION.SDK_INT == 28 && shareOTPKey.getIsPieChangeKeyA() == null) {
						requestData.setNewDeviceId(requestData.getDeviceId());
						requestData.setDeviceId(requestData.getTempDeviceId());
					} else {
						encKeyA = shareOTPKey.getNewEncOtpKeyA();
					}
				}
			}
		}
		
		KeyManager km = KeyManager.getInstance();
		km.setClientRandom(requestData.getClientRandom());
		km.setServerPin(requestData.getServerPin());
		km.setDeviceInfo(requestData.getDeviceId());
		km.setNewDeviceInfo(requestData.getNewDeviceId());
		
		if (transactionHashEnc == null) {
			OTPNumber = OTP.generateOTP(encKeyA, encKeyB, totalMessageEnc);
		} else {
			OTPNumber = OTP.generateOTP(encKeyA, encKeyB, totalMessageEnc, transactionHashEnc);
		}
		
		KeyManager.clear();
		return OTPNumber;
	}
	
	/**
	 * 등록과 안심번호 생성을 한번에 처리하는데 사용됨.<br>
	 * return -1: 생성 오류 시
	 * 
	 * @param context  application context
	 * @param requestData In method, Out method 전달 시 사용되었던 request data
	 * @param serialNumber 기기 고유번호
	 * @param encKeyA 암호화되어 있는 고객의 시드 값
	 * @param encKeyB 서버에서 전달된 키 값
	 * @param totalMessageEnc	서버에서 전달된 암호화된 메시지
	 * @param transactionHashEnc	거래 데이터 (없으면 null)
	 * @return 생성된 안심번호
	 * @throws OTPFileErrorException
	 * @throws FileNotFoundException
	 * @throws NullPointerException
	 * @throws OTPKeyErrorException
	 */
	public static int responseAuthWithReg(Context context, RequestData requestData, String serialNumber, byte[] encKeyA,
			byte[] encKeyB, byte[] totalMessageEnc, byte[] transactionHashEnc) throws OTPFileErrorException, FileNotFoundException, NullPointerException, OTPKeyErrorException {
		int OTPNumber = -1;

		byte[] newEncKeyA = encKeyA;
		KeyManager km = KeyManager.getInstance();
		km.setClientRandom(requestData.getClientRandom());
		km.setServerPin(requestData.getServerPin());
		km.setDeviceInfo(requestData.getDeviceId());
		
		boolean result = OTP.saveOTPInfo(context, serialNumber, newEncKeyA, false);
		if (!result) {
			// save fail
			throw new OTPFileErrorException("SecureAnyOTP : fail responseAuthWithReg");
		}

		ShareOTPKey shareOTPKey = OTP.readInternalOTPInfo(context);
		if (shareOTPKey != null) {
			byte[] encKey = shareOTPKey.getEncOtpKeyA();
			
			if (transactionHashEnc == null) {
				OTPNumber = OTP.generateOTP(encKey, encKeyB, totalMessageEnc);
			} else {
				OTPNumber = OTP.generateOTP(encKey, encKeyB, totalMessageEnc, transactionHashEnc);
			}
			KeyManager.clear();
		} 
		
		return OTPNumber;
	}
	
	/**
	 * pin 변경 요청 데이터
	 * 
	 * @param context  application context
	 * @param oldPin 기존에 설정된 server pin
	 * @param newPin 변경할 server pin
	 * @return data for request Out method
	 */
	public static RequestData requestChangePin(Context context, char[] oldPin, char[] newPin) {
		RequestData data = getRequestDataWithRandom(context);
		
		data.setServerPin(oldPin);
		data.setNewServerPin(newPin);

		DeviceIdentifier identifier = getDeviceInfo(context);
		
		String DeviceCode = identifier.getDeviceCode();
		byte[] DeviceId = identifier.getDeviceId();
		data.setDeviceId(DeviceId);
		data.setDeviceCode(DeviceCode);
		
		return data;
	}
	
	/**
	 * 기존 server pin을 수정한다.
	 * 
	 * @param context  application context
	 * @param requestData In method, Out method 전달 시 사용되었던 request data
	 * @return true : pin 수정 성공<br>false : pin 변경 실패
	 * @throws OTPFileErrorException 
	 * @throws FileNotFoundException 
	 */
	public static boolean responseChangePin(Context context, RequestData requestData) throws FileNotFoundException, OTPFileErrorException {
		boolean result = false;

		ShareOTPKey shareOTPKey = null;
		if(Build.VERSION.SDK_INT >= 30) {
			shareOTPKey = OTP.readInternalOTPInfo(context);
		} else {
			shareOTPKey = OTP.readOTPInfo();
		}
		if (shareOTPKey != null) {
			byte[] encKeyA = shareOTPKey.getEncOtpKeyA();
			String serialNumber = shareOTPKey.getSerialNumber();
			KeyManager km = KeyManager.getInstance();
			km.setClientRandom(requestData.getClientRandom());
			km.setServerPin(requestData.getServerPin());
			km.setNewServerPin(requestData.getNewServerPin());

			if (Build.VERSION.SDK_INT == 28 && shareOTPKey.getNewEncOtpKeyA() != null) {
				DeviceIdentifier identifier = OTP.getAndroidId(context);
				DeviceIdentifier tempIdentifier = OTP.getDeviceIdentifier(context);
				km.setDeviceInfo(tempIdentifier.getDeviceId());
				km.setNewDeviceInfo(identifier.getDeviceId());
			} else {
				km.setDeviceInfo(requestData.getDeviceId());
			}
			result = OTP.saveOTPInfo(context, serialNumber, encKeyA, true);
			KeyManager.clear();
		} 
		return result;
	}

	/**
	 * 기존 server pin을 수정한다.
	 * 
	 * @param context  application context
	 * @param requestData In method, Out method 전달 시 사용되었던 request data
	 * @param packageName 성공 시 OTP 정보를 지울 다른 앱의 package 목록
	 * @return true : pin 수정 성공<br>false : pin 변경 실패
	 * @throws OTPFileErrorException 
	 * @throws FileNotFoundException 
	 */
	public static boolean responseChangePin(Context context, RequestData requestData, String[] packageName) throws FileNotFoundException, OTPFileErrorException {
		boolean result = false;
		result = responseChangePin(context, requestData);
		if(result) {
			//변경 성공 시에만 다른 앱의 정보 삭제
			OTP.deleteInternalOtherOTPFile(context, packageName);
		}
		
		return result;
	}
	
	public static byte[] displayByteArrayOTP(int OTPNumber) {
		byte[] byteArrayOTP = null;
		if (OTPNumber != -1) {
			// 6자리 숫자를 자릿수별 문자로 변환
			byteArrayOTP = new byte[] {
					(byte) Character.forDigit(OTPNumber / 100000, 10),
					(byte) Character.forDigit((OTPNumber / 10000) % 10, 10),
					(byte) Character.forDigit((OTPNumber / 1000) % 10, 10),
					(byte) Character.forDigit((OTPNumber / 100) % 10, 10),
					(byte) Character.forDigit((OTPNumber / 10) % 10, 10),
					(byte) Character.forDigit(OTPNumber % 10, 10),
			};
		}
		
		return byteArrayOTP;
	}
	
	public static char[] displayCharArrayOTP(int OTPNumber) {
		char[] charArrayOTP = null;
		if (OTPNumber != -1) {
			// 6자리 숫자를 자릿수별 문자로 변환
			charArrayOTP = new char[] {
					Character.forDigit(OTPNumber / 100000, 10),
					Character.forDigit((OTPNumber / 10000) % 10, 10),
					Character.forDigit((OTPNumber / 1000) % 10, 10),
					Character.forDigit((OTPNumber / 100) % 10, 10),
					Character.forDigit((OTPNumber / 10) % 10, 10),
					Character.forDigit(OTPNumber % 10, 10),
			};
		}
		
		return charArrayOTP;
	}
	
	public static String getRegSerialNumber(Context context) {
		String serialNumber = null;
		try {
			ShareOTPKey shareOTPKey = null;
			if(Build.VERSION.SDK_INT >= 30) {
				shareOTPKey = OTP.readInternalOTPInfo(context);
			} else {
				shareOTPKey = OTP.readOTPInfo();
			}
			
			if (shareOTPKey != null) {
				serialNumber = shareOTPKey.getSerialNumber();
			}
		} catch (FileNotFoundException fe) {
			fe.printStackTrace();
		}
		
		return serialNumber;
	}

	/**
	 * 거래 조회 요청 데이터
	 * 
	 * 고객의 pin 번호 인증을 위한 객체이다. pin 번호 외에 접근 제어를 위한 기기 정보(device id, device code)를 담는다.
	 * 
	 * @param context application context
	 * @param serverPin 기기인증을 위해 사용자가 입력한 pin 번호
	 * @return data for request In method
	 */
	public static RequestData requestInquiryTran(Context context, char[] serverPin) {
		RequestData data = getRequestDataWithRandom(context);
		data.setServerPin(serverPin);

		DeviceIdentifier identifier = null;
		if(Build.VERSION.SDK_INT >= 29){
			identifier = OTP.getAndroidId(context);
		}
		else {
			identifier = getDeviceInfo(context);
		}
		String DeviceCode = identifier.getDeviceCode();
		byte[] DeviceId = identifier.getDeviceId();
		data.setDeviceId(DeviceId);
		data.setDeviceCode(DeviceCode);

		return data;
	}
	
	/**
	 * client random을 생성해 요청 데이터 객체를 만든다.
	 */
	private static RequestData getRequestDataWithRandom(Context context) {
		byte[] clientRandom = new byte[16];
		new SecureRandom().nextBytes(clientRandom);
		
		RequestData data = new RequestData();
		data.setClientRandom(clientRandom);
		return data;
	}
	
	// device id, device type
	private static DeviceIdentifier getDeviceInfo(Context context) {
		ShareOTPKey shareOTPKey;
		byte[] newKey = null;
		try {
			shareOTPKey = OTP.readOTPInfo();
			if(shareOTPKey != null) {
				newKey = shareOTPKey.getNewEncOtpKeyA();
			}
		}catch (FileNotFoundException fe) {
			fe.printStackTrace();
		}
		
		if (newKey != null) {
			return OTP.getAndroidId(context);
		}

		if(Build.VERSION.SDK_INT >= 29){ // android.os.Build.VERSION_CODES.Q
			return OTP.getAndroidId(context);
		}	
		else{
			return OTP.getDeviceIdentifier(context);
		}
	}
}
