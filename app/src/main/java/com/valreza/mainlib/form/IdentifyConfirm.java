/*
 * Runs an identity-confirmation screen that shows a recognized card image, restores a stored input
 * value through AES decryption, and sends a chain of server requests. A user event starts
 * sendVerifyRequest through the data manager. Its completion stores userKey and userData and calls
 * sendRequest, which uploads the recognition image over NetSessionAXIS. onRequestData then waits
 * for a face image and calls sendSignatureRequest. After that, either an event is triggered or
 * submitTransaction is sent, and the last completion saves reply values. retryCount is shared by
 * every stage, and initObject and initDataManager must run before any send method, because those
 * methods read the edit fields and dataManager.
 */
package com.valreza.mainlib.form;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;

import com.valreza.corelib.control.CtlEditText;
import com.valreza.corelib.control.CtlForm;
import com.valreza.corelib.control.CtlImage;
import com.valreza.corelib.data.DataManager;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.net.session.mirae.NetSessionAXIS;
import com.valreza.corelib.net.util.DataBuilder;
import com.valreza.corelib.util.Util;
import com.valreza.mainlib.recognize.RecognizeManager;
import com.valreza.mainlib.rootlayout.LayoutStringDecoder;
import com.ixlevia.main.StringDecoder;
import com.ixlevia.main.StringScrambler;
import com.ixlevia.main.TextDecoder;
import com.ixlevia.main.XorDecoder;
import com.lanvatix.engine.baseintrf.ITranDataLink;
import com.lanvatix.engine.data.MVDataManager;
import com.lanvatix.engine.net.data.MessageDataInfo;
import com.lanvatix.engine.net.data.RequestTranData;
import com.lanvatix.engine.net.data.RequestTranInfo;
import com.lanvatix.engine.parser.TBXML;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Registered as the ITranDataLink in sendRequest, so the network session calls back into this
 * form's onRequest/onSystem/onRelease methods.
 */
public class IdentifyConfirm extends FormManager implements AdapterView.OnItemClickListener, ITranDataLink {
	private final String valueOne = "";
	private final String valueTwo = "";
	private final String valueThree = "";
	private final String valueFour = "";
	private final String valueFive = "";
	private final String valueSix = "";

	private DataManager dataManager;
	private CtlEditText inputEditText;
	private CtlEditText secureEditText;
	private CtlImage signatureView;
	/**
	 * One retry counter shared by all stages. Each failure path resends only while it is below 5
	 * and then increments it, and any stage that succeeds resets it to 0.
	 */
	private int retryCount = 0;
	/**
	 * Filled from the first completed transaction's reply. Both sendRequest and
	 * sendSignatureRequest then send them, so they must be set before either runs.
	 */
	private String userKey = "", userData = "";

	private final Context context;
	private final CtlForm form;
	/**
	 * Counts the one-second waits for the face image in onRequestData. It is kept apart from
	 * retryCount.
	 */
	private int pollCount = 0;
	/**
	 * Id returned by NetSessionAXIS.requestData; a negative value means the request was not
	 * issued.
	 */
	private int requestId = 0;

	public IdentifyConfirm(Activity context, FormManager parent, TBXML formXml) {
		super(context, parent, formXml);
		this.context = context;
		// The layout is taken after the super constructor has built the form, and it is used for
		// every shared-data read and write.
		this.form = getLayout();
	}

	@Override
	public void destroy() {
		super.destroy();
		// Runs after the parent teardown, so recognizer results and the shared entries do not
		// outlive this form.
		clearSavedData();
	}

	@Override
	public void fireEvent(String wID, String fName, String wInfo, String ldata) {
		super.fireEvent(wID, fName, wInfo, ldata);

		// Dispatches first on widget id and then on function name. One event looks up controls,
		// another sets up the data manager and the image, and the rest restart the verify chain
		// with retryCount reset.
		if (wID.equals(LayoutStringDecoder.decodeString(""))) {
			if (StringDecoder.decodeString("").equals(fName)) {
				initObject();
				initEventListener();
			} else if (LayoutStringDecoder.decodeString("").equals(fName)) {
				// initDataManager returns early once set, so repeating this event does not
				// register the listeners twice.
				initDataManager();
				loadImage();
			} else if (StringDecoder.decodeString("").equals(fName)) {
				if (ldata.contains(LayoutStringDecoder.decodeString(""))) {
					retryCount = 0;
					sendVerifyRequest();
				}
			} else if (StringDecoder.decodeString("").equals(fName)) {
				// One ldata value clears the saved data instead of resending.
				if (LayoutStringDecoder.decodeString("").equals(ldata)) {
					clearSavedData();
				} else if (ldata.contains(StringDecoder.decodeString(""))) {
					retryCount = 0;
					sendVerifyRequest();
				}
			}
		} else if (LayoutStringDecoder.decodeString("").equals(wID)) {
			if ("".equals(fName)) {
				retryCount = 0;
				sendVerifyRequest();
			}
		}
	}

	/**
	 * Looks up the controls and falls back to a second id for the image control. The input field's
	 * caption is set to the decrypted shared value, which is null if decryption failed.
	 */
	public void initObject() {
		signatureView = (CtlImage) getControlObject(StringDecoder.decodeString(""));
		if (signatureView == null)
			signatureView = (CtlImage) getControlObject(LayoutStringDecoder.decodeString(""));
		inputEditText = (CtlEditText) getControlObject(StringDecoder.decodeString(""));
		secureEditText = (CtlEditText) getControlObject(LayoutStringDecoder.decodeString(""));
		String encValue = form.getSharedData("", false);
		if (!TextUtils.isEmpty(encValue)) {
			// AES decrypt
			String inputData = aesDecrypt(encValue, "");
			if (inputEditText != null) {
				inputEditText.setCaption(inputData);
			}
		}// if
	}// initObject

	private void initDataManager() {
		// Makes the setup idempotent, so the listeners are attached to one data manager only once.
		if (dataManager != null) { return; }

		dataManager = getDataManager();
		// The error and timeout listeners are empty, so those events neither retry nor show an
		// alert; only completion moves the chain forward.
		dataManager.setOnReceiveTranErrorListener(new MVDataManager.OnReceiveTranErrorListener() {

			@Override
			public void onReceiveTranError(String trCode, int errCode) {
			}
		});

		dataManager.setOnRequestTimeOutListener(new MVDataManager.OnRequestTimeOutListener() {
			@Override
			public void onRequestTimeOut(String trCode, int errCode) {
			}
		});

		dataManager.setOnReceiveTranCompleteListener(new MVDataManager.OnReceiveTranCompleteListener() {

			@Override
			public void onReceiveTranComplete(String trCode, int isComplete) {
				// Each branch handles one transaction's completion. On success it starts the next
				// request, and on failure it resends the same request.
				if ("".equals(trCode)) {
					userKey = dataManager.GetDataValue(0, "", "", TextDecoder.decode(""), 0);
					userData = dataManager.GetDataValue(0, "", "", StringScrambler.unscramble((Object)""), 0);
					// A non-empty userKey counts as success and moves on to the network upload.
					// Otherwise the verify request is sent again.
					if (!TextUtils.isEmpty(userKey)) {
						retryCount = 0;
						sendRequest();
					} else {
						// Trace: with retryCount at 4 the resend is issued and the count becomes
						// 5. The check below then shows the alert and resets it to 0, so a further
						// failure starts a new cycle of five.
						if (retryCount < 5) {
							sendVerifyRequest();// 재조회
							retryCount++;
						}
					}// if ~ else
				} else if ("".equals(trCode)) {
					String msg = dataManager.GetDataValue(0, "", "", TextDecoder.decode(""), 0);
					
					// A reply message equal to the success constant moves on to the signature
					// request.
					if ("".equals(msg)) {
						retryCount = 0;
						sendSignatureRequest();
					} else {
						if (retryCount < 5) {
							sendRequest();// 재조회
							retryCount++;
						}
					}// if ~ else
				} else if ("".equals(trCode)) {
					String msg = dataManager.GetDataValue(0, "", "", StringScrambler.unscramble((Object)""), 0);
					if ("".equals(msg)) {
						retryCount = 0;
						
						// A missing secure field, or one whose length is at most 6, triggers an
						// event instead of submitting the transaction.
						if (secureEditText == null || secureEditText.length() <= 6) {
							triggerEvent("", TextDecoder.decode(""), "");
						} else {
							submitTransaction();
						}// if ~ else
					} else {
						if (retryCount < 5) {
							sendSignatureRequest();// 재조회
							retryCount++;
						}
					}// if ~ else
				} else if ("".equals(trCode)) {
					// Last stage: the reply values are copied into shared data, and the return
					// skips the retry alert check below.
					saveSharedValues();
					triggerEvent("", StringScrambler.unscramble((Object)""), "");// 이벤트 호출
					return;
				}// if ~ else if
				
				// Reached after any branch that did not return, so the alert fires right after the
				// fifth resend is issued.
				if (retryCount >= 5) {
					Util.showAlertNoTitle(IdentifyConfirm.this.context, TextDecoder.decode(""));
					retryCount = 0;
				}// if
			}// onReceiveTranComplete
		});
	}// initDataManager

	public void initEventListener() {
	}// initEventListener

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * Uses the recognizer's card bitmap, scaled to the control's size, when one exists. Otherwise
	 * it decodes the Base64 image kept in the form's shared data.
	 */
	private void loadImage() {
		if (signatureView != null) {
			int width = signatureView.getWidthVal();
			int height = signatureView.getHeightVal();

			if (RecognizeManager.getCardBitmap() != null) {
				signatureView.setImageBitmap(RecognizeManager.getScaledCardBitmap(width, height));
			} else {
				// Base64 encoded image String
				String encodeImage = form.getSharedData("", true);
				if (!encodeImage.isEmpty()) {
					signatureView.setImageBitmap(decodeScaledBitmap(encodeImage, width, height));
				}
			}// if ~ else
		}// if
	}// loadImage

	private Bitmap decodeScaledBitmap(final String image, final int width, final int height) {
		byte[] decodedByte = Base64.decode(image, Base64.DEFAULT);
		Bitmap bitmap = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
		// Scales to exactly width by height without filtering, so the aspect ratio is not kept.
		return Bitmap.createScaledBitmap(bitmap, width, height, false);
	}// decodeScaledBitmap

	/**
	 * Clears input block 0 and then fills five fields: the operation type, the trimmed input
	 * number, the encrypted password from the secure field and two blanks.
	 */
	private void submitTransaction() {
		String operType = StringDecoder.decodeString("");
		String inputNumber = inputEditText.getText().toString().trim();
		String password = secureEditText.getEncData();

		dataManager.ClearInputData(0, "");
		dataManager.SetDataValue(0, "", "", LayoutStringDecoder.decodeString(""), 0,
				operType);
		dataManager.SetDataValue(0, "", "", StringDecoder.decodeString(""), 0,
				inputNumber);
		dataManager.SetDataValue(0, "", "", LayoutStringDecoder.decodeString(""), 0, "");
		dataManager.SetDataValue(0, "", "", StringDecoder.decodeString(""), 0, password);
		dataManager.SetDataValue(0, "", "", LayoutStringDecoder.decodeString(""), 0,
				"");

		// 거래요청
		dataManager.setNoAck('0');
		dataManager.RequestTranData("");
	}// submitTransaction

	private void saveSharedValues() {
		// Reads two values from the reply and stores them in the form's shared data under two
		// keys.
		String residentNo = dataManager.GetDataValue(0, "", "", StringDecoder.decodeString(""), 0);
		String inputNumber = dataManager.GetDataValue(0, "", "", LayoutStringDecoder.decodeString(""), 0);
		form.setSharedData(StringDecoder.decodeString(""), inputNumber);
		form.setSharedData(LayoutStringDecoder.decodeString(""), residentNo);
	}// saveSharedValues

	/**
	 * Sends the encrypted password, the trimmed input number and the recognizer's address. If
	 * there is no recognizer result, only an alert is shown and the chain stops there.
	 */
	private void sendVerifyRequest() {
		String inputNumber = inputEditText.getText().toString().trim();
		String password = secureEditText.getEncData();
		RecognizeManager recognizer = RecognizeManager.peekInstance();

		if (recognizer != null && recognizer.getResultMap() != null) {
			dataManager.ClearInputData(0, "");
			dataManager.SetDataValue(0, "", "", StringDecoder.decodeString(""), 0, password);
			dataManager.SetDataValue(0, "", "", LayoutStringDecoder.decodeString(""), 0, inputNumber);
			dataManager.SetDataValue(0, "", "", StringDecoder.decodeString(""), 0, recognizer.getAddress());

			// 거래요청
			dataManager.setNoAck('2');
			dataManager.RequestTranData("");
		} else {
			Util.showAlertNoTitle(context, LayoutStringDecoder.decodeString(""));
		}// if ~ else
	}// sendVerifyRequest

	private void sendRequest() {
		RecognizeManager recognizer = RecognizeManager.peekInstance();
		if (recognizer != null && recognizer.getResultMap() != null) {
			// Builds a fixed-width buffer: userKey in 70 characters, userData in 17, and the image
			// length as decimal text in 13, followed by the raw image bytes. For example, a
			// 48213-byte image writes "48213" into the 13-character field.
			DataBuilder data = new DataBuilder(160101);
			data.setStringNE(userKey, 70);
			data.setStringNE(userData, 17);
			String length = String.valueOf(recognizer.getRecogImage().length);
			data.setStringNE(length, 13);
			data.setBytes(recognizer.getRecogImage());

			RequestTranInfo tranInfo = new RequestTranInfo();
			tranInfo.setTranDataLink(this);// this는 implements ITranDataLink를 상속받은 viewController(본 클래스)를
											 // 의미한다.

			tranInfo.setTrCode("");
			tranInfo.setReqData(data.getBuffer());
			// A ten-second timeout. A timeout comes back through onRequestTimeout, which resends
			// while retries remain.
			tranInfo.setTimeOut(10);
			tranInfo.setApPos((byte) 'U');
			requestId = NetSessionAXIS.requestData(tranInfo);
			// A failed issue only shows an alert and is not retried.
			if (requestId < 0) {
				Util.showAlertNoTitle(context, StringDecoder.decodeString(""));
			}// if
		} else {
			Util.showAlertNoTitle(context, LayoutStringDecoder.decodeString(""));
		}// if ~ else
	}// sendRequest

	/**
	 * Sends userKey, userData, the face image's character count as decimal text and the face image
	 * itself. It needs a recognizer result, or it shows an alert and stops.
	 */
	private void sendSignatureRequest() {
		RecognizeManager recognizer = RecognizeManager.peekInstance();
		
		if (recognizer != null && recognizer.getResultMap() != null) {
			dataManager.ClearInputData(0, "");
			dataManager.SetDataValue(0, "", "", StringDecoder.decodeString(""), 0, userKey);
			dataManager.SetDataValue(0, "", "", LayoutStringDecoder.decodeString(""), 0, userData);

			StringBuilder fileSize = new StringBuilder();
			fileSize.insert(0, "");
			fileSize.append(recognizer.getFaceImage().length());

			dataManager.SetDataValue(0, "", "", StringDecoder.decodeString(""), 0, fileSize.toString());
			dataManager.SetDataValue(0, "", "", LayoutStringDecoder.decodeString(""), 0, recognizer.getFaceImage());
			
			// 거래요청
			dataManager.setNoAck('2');
			dataManager.RequestTranData("");
		} else {
			Util.showAlertNoTitle(context, StringDecoder.decodeString(""));
		}// if ~ else
	}// sendSignatureRequest

	// AES decrypt
	public static String aesDecrypt(String encoded, String key) {
		// Returns null if anything fails. The key's bytes are truncated or zero-padded to 16, so a
		// 5-byte key becomes those 5 bytes plus 11 zeros. The same 16 bytes are used as both key
		// and IV, so only aesEncrypt with the same key gives matching input.
		String decrypted = null;
		try {
			Cipher cipher = Cipher.getInstance(LayoutStringDecoder.decodeString(""));

			byte[] keyBytes = new byte[16];
			byte[] b = key.getBytes(StringDecoder.decodeString(""));
			int len = b.length;
			if (len > keyBytes.length) {
				len = keyBytes.length;
			}
			System.arraycopy(b, 0, keyBytes, 0, len);

			SecretKeySpec keySpec = new SecretKeySpec(keyBytes, LayoutStringDecoder.decodeString(""));
			IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);

			cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

			// The input is Base64-decoded before decryption, and the plain bytes are turned back
			// into text with the same charset used for the key.
			byte[] results = cipher.doFinal(Base64.decode(encoded, Base64.DEFAULT));
			decrypted = new String(results, StringDecoder.decodeString(""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decrypted;
	}// aesDecrypt

	// AES encrypt
	public static String aesEncrypt(String text, String key) {
		// Mirror of aesDecrypt with the same key and IV derivation. It returns null on failure,
		// and its Base64 output uses DEFAULT flags, which wrap long output into lines.
		String encrypted = null;

		try {
			Cipher cipher = Cipher.getInstance(LayoutStringDecoder.decodeString(""));

			byte[] keyBytes = new byte[16];
			byte[] b = key.getBytes(StringDecoder.decodeString(""));
			int len = b.length;
			if (len > keyBytes.length) {
				len = keyBytes.length;
			}
			System.arraycopy(b, 0, keyBytes, 0, len);

			SecretKeySpec keySpec = new SecretKeySpec(keyBytes, LayoutStringDecoder.decodeString(""));
			IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);

			cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

			byte[] results = cipher.doFinal(text.getBytes(StringDecoder.decodeString("")));
			encrypted = Base64.encodeToString(results, Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encrypted;
	}// aesEncrypt

	private void clearSavedData() {
		// Clears the shared recognizer if there is one, then blanks three shared-data entries.
		RecognizeManager recognizer = RecognizeManager.peekInstance();
		if (recognizer != null) {
			recognizer.clear();
		}// if
		form.setSharedData("", "");
		form.setSharedData("", "");
		form.setSharedData(LayoutStringDecoder.decodeString(""), "");
	}// clearSavedData

	@Override
	public void onRequestData(RequestTranData data) {
		data.getRqID();

		RecognizeManager recognizer = RecognizeManager.peekInstance();
		byte[] reqData = data.getData();
		int length = data.getDataLength();

		// Reply to sendRequest. An empty or null reply is resent like a failure.
		if (reqData != null && length > 0) {
			DataBuilder sbData = new DataBuilder(reqData, length);

			// The first one-character field holds the result code.
			String result = sbData.getStringNE(1).trim();
			if ("".equals(result)) {
				retryCount = 0;
				// On success the face-image check runs at once on the calling thread. If the image
				// is still absent, it is reposted on the main looper every 1000 ms, up to five
				// times, which is about five seconds, and then an alert is shown.
				final Handler handler = new Handler(Looper.getMainLooper());

				final Runnable runnable = new Runnable() {

					@Override
					public void run() {
						if (recognizer.getFaceImage() != null) {
							pollCount = 0;
							sendSignatureRequest();
						} else {
							if (pollCount < 5) {
								pollCount++;
								handler.postDelayed(this, 1000);
							} else {
								Util.showAlertNoTitle(IdentifyConfirm.this.context, XorDecoder.decodeXor(""));
							}// if ~ else
						}// if ~ else
					}// run
				};
				runnable.run();
			} else {
				// Unlike the data-manager path, a failure here shows no alert once five resends
				// are used up; the chain just stops.
				if (retryCount < 5) {
					sendRequest();// 재조회
					retryCount++;
				}// if
			}// if ~ else
		} else {
			if (retryCount < 5) {
				sendRequest();// 재조회
				retryCount++;
			}// if
		}// if ~ else
	}// onRequestData

	@Override
	public void onMessageData(MessageDataInfo msgData) {
	}

	@Override
	public void onSystemWarning(MessageDataInfo msgData) {
	}

	@Override
	public void onSystemError(MessageDataInfo msgData) {
		// A system error is retried like a failed reply, using the same shared counter.
		if (retryCount < 5) {
			sendRequest();// 재조회
			retryCount++;
		}// if
	}

	@Override
	public void onReleaseData(int rqID) {
		// Hands the finished request id back to the network session.
		NetSessionAXIS.releaseRequest(rqID);
	}

	@Override
	public void onRequestTimeout(int rqID) {
		// A timeout resends the upload while fewer than five retries have been used.
		if (retryCount < 5) {
			sendRequest();// 재조회
			retryCount++;
		}// if
	}
}// IdentifyConfirm
