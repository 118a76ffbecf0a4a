/*
 * Connects the FidoAuth module to the app's transaction layer and screens. Screens send commands
 * through fidoCommand as a type string, and these are forwarded to the FidoAuth singleton.
 * FidoAuth then calls callbackSendData with data to send, which is written into a query on the
 * MainDataManager and requested with this object as receiver. Replies come back to onReceivedData,
 * go back into FidoAuth, and FidoAuth reports outcomes through processResult to the login
 * listener, a form event or an error dialog. formManager, loginListener, signDataManager,
 * currentProcess and openData are shared state: a command sets them, and the callbacks that follow
 * later read them.
 */
package com.valreza.corelib.security;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valreza.corelib.ScreenDefine;
import com.valreza.corelib.data.DataManager;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.net.MainDataManager;
import com.valreza.corelib.net.MainTranProc;
import com.valreza.corelib.net.ReceiveCallback;
import com.valreza.corelib.net.session.TesterReceiver;
import com.valreza.corelib.net.util.ZipInt;
import com.valreza.corelib.security.Fido.FidoAuth;
import com.valreza.corelib.security.Fido.FidoEnum;
import com.valreza.corelib.shared.data.OpenScreenInfo;
import com.valreza.corelib.shared.data.SessionInfo;
import com.valreza.corelib.util.AppUtil;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.FileIOUtil;
import com.valreza.corelib.util.SystemUtil;
import com.valreza.corelib.util.TRACE;
import com.valreza.corelib.util.Util;
import com.valreza.corelib.view.dialog.MessageDialog;
import com.google.gson.Gson;
import com.ixlevia.runtime.FingerprintDialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements ReceiveCallback so the transactions it starts reply here, and FidoAuthEvent so the
 * module's send and result events arrive here.
 */
public class FidoAuthManager implements ReceiveCallback, FidoAuth.FidoAuthEvent
{
	final String emptyText = "";
	final String mediaConnect = SystemUtil.getMediaConnect();
	/**
	 * Posted to the handler after each request that was sent successfully.
	 */
	final int messageWhat = 1001001;
	
	static FidoAuthManager sharedInstance = null;
	/**
	 * Used to build dialogs and cast to Activity in fingerprintAuth, so it must be an Activity
	 * context for that path.
	 */
	static Context appContext = null;
	
	private final Handler handler;
	
	MainDataManager dataManager = null;
	FormManager formManager = null;
	FidoLoginEventListener loginListener = null;
	
	/**
	 * Taken from each callbackSendData call; onReceivedError reads it to choose where a transport
	 * error goes.
	 */
	FidoEnum.FidoProcess currentProcess;
	/**
	 * Receives the signed bytes when a SignData result succeeds; null means the signature is
	 * dropped.
	 */
	DataManager signDataManager = null;
	
	/**
	 * Parsed error table; processResult expects each value to be a list of an exit flag, a message
	 * and an optional extra message.
	 */
	Map errorMap = null;
	/**
	 * Consumed once by the PIN popup in callbackSendData, then reset.
	 */
	String openData = "";
	
	public FidoAuth _neoAuth = null;

	/**
	 * The handler is created first, so callbackSendData can post to it as soon as FidoAuth starts.
	 */
	public FidoAuthManager(Context context)
	{
		handler = new FidoMessageHandler(this);
		
		//Fido 인증 모듈에서 사용하는 TR 분석
		dataManager = MainTranProc.getInstance().getDataManager();
		
        dataManager.setQueryFileLoad("");
		dataManager.setQueryFileLoad("");
		dataManager.setQueryFileLoad("");
		
		//Fido 인증 모듈에서 사용할 에러메시지 읽기
		String strFileName = TesterReceiver.decodeText("");
		FileIOUtil ui = FileIOUtil.getInstance(context);
		if(ui != null)
		{
			String jsonString = ui.getPlainString(strFileName);
			// If the file can't be read, errorMap stays null and every error lookup finds nothing.
			if(jsonString != null)
			{
				final Gson mGson = new Gson();
				// Gson parses a JSON object into a Map, with JSON booleans as Boolean and numbers
				// as Double; processResult casts the first list entry to Boolean, so it must be a
				// JSON boolean.
				errorMap = (Map) mGson.fromJson(jsonString, Object.class);
			}
		}
		
		_neoAuth = FidoAuth.getInstance();
		_neoAuth.init();

		// A failed start is only logged; construction continues and the callback is still
		// registered.
		if (_neoAuth.start(context, mediaConnect) == false)
		{
			String strLogTAG = ZipInt.decodeString("");
			String strMSG = TesterReceiver.decodeText("");
			TRACE.e(strLogTAG, strMSG);
		}
		
		_neoAuth.setCallbackImpl(this);
		if(AppUtil.isDebugMode())
			_neoAuth.setDebug(true);
		else
			_neoAuth.setDebug(false);
	}
	
	/**
	 * Replaces any existing instance; release runs first so the old instance's transaction info is
	 * removed.
	 */
	public static void initialize(Context context)
	{
		if(sharedInstance != null)
			release();
		
		appContext = context;
		
		sharedInstance = new FidoAuthManager(context);		
	}
	
	public static FidoAuthManager getInstance()
	{
		return sharedInstance;
	}
	
	/**
	 * After this, getInstance returns null until initialize runs again.
	 */
	public static void release()
	{
		if(sharedInstance == null)
			return;
		
		if(sharedInstance.dataManager != null)
		{
			sharedInstance.dataManager.removeTranInfo("");
			sharedInstance.dataManager.removeTranInfo("");
			sharedInstance.dataManager.removeTranInfo("");
		}
		sharedInstance.dataManager = null;
		sharedInstance = null;
	}
	
	/**
	 * Compares type strings case-insensitively, and the first matching branch wins. Query branches
	 * return their answer at once. Action branches start asynchronous work and return the initial
	 * emptyText, with their outcome arriving later through processResult. The user-key branch
	 * returns directly.
	 */
	public String fidoCommand(String strType, String strDevice, String strUserKey, Object object)
	{
		String strResult = emptyText;
		
		FidoEnum.FidoDevice eDevice = _neoAuth.deviceFromString(strDevice);  // 디바이스정보를 Enum값으로 확인한다.
		
		if(strType.equalsIgnoreCase (ZipInt.decodeString("")))  // 입력된 Device 사용가능 여부 확인
		{
			if(_neoAuth.isDeviceAvailable(eDevice))
				strResult = "";
			else
				strResult = "";
			
		}
		else if(strType.equalsIgnoreCase (""))   // 입력된 Device 등록여부 확인
		{
			if(_neoAuth.isDeviceRegistered(eDevice))
				strResult = "";
			else
				strResult = "";
		} 
		else if(strType.equalsIgnoreCase (TesterReceiver.decodeText("")))   // 사용가능한 Device 확인
		{
			StringBuffer strBuff = new StringBuffer();
			// Device names are joined in the map's iteration order with no separator.
			Map<Integer, String> map = _neoAuth.discover ();
			
			if (map != null) {
				Iterator it = map.entrySet().iterator(); 
	            while(it.hasNext()) { 
	            	Map.Entry<Integer, String> m = (Map.Entry<Integer, String>)it.next();
	            	strBuff.append(m.getValue());
	            }
			}
			
			strResult = strBuff.toString();
		}
		else if(strType.equalsIgnoreCase (ZipInt.decodeString("")))   // 사용가능한 Device Type 정보를 스트링 값으로 반환한다.
		{
			strResult = _neoAuth.stringWithDevice(_neoAuth.getValidDevice());			
		}		
		else if(strType.equalsIgnoreCase (""))   // Device 등록
		{
			// The key string splits into the mobile key, an optional code that defaults when
			// absent, and an optional third OTP flag. At least one element is required, or get(0)
			// throws.
			ArrayList<String> array = Util.split(strUserKey,"");
			boolean bUseOTP = false;
			if (array.size ()>2 && array.get(2).equalsIgnoreCase("")) {
				bUseOTP = true;
			}
			
			registerDeviceCommand (strDevice, object, array.get(0), array.size ()>1 ? array.get(1) : "", bUseOTP);
		}
		else if(strType.equalsIgnoreCase (""))   // Device 등록해지
		{
			ArrayList<String> array = Util.split(strUserKey,"");
			deregisterDeviceCommand (strDevice, object, array.get(0), array.size ()>1 ? array.get(1) : "");
		}
		else if(strType.equalsIgnoreCase (TesterReceiver.decodeText("")))   // 전체 Device 등록해지
		{
			_neoAuth.deregisterDeviceAll();
		}
		else if(strType.equalsIgnoreCase (ZipInt.decodeString("")))   // 생체 서명
		{
			// A null DataManager is passed here, so processResult takes the BioSign path into a
			// verify step instead of storing bytes.
			fidoSignData(strType.getBytes(), null, (FormManager)object, FidoEnum.FidoProcess.FidoProcessBioSign);
		}
		else if(strType.equalsIgnoreCase (TesterReceiver.decodeText("")))
		{
			Util.getMainActivity().sendMessage(110, 0, 0, "");
		}
		else if(strType.equalsIgnoreCase (ZipInt.decodeString("")))   // 사용자 키 반환
		{
			return _neoAuth.getUserkey ();
		}
		else if(strType.equalsIgnoreCase (TesterReceiver.decodeText("")))   // Device 로그인
		{
			loginDeviceCommand (strDevice, object, strUserKey);
		}
		else if(strType.equalsIgnoreCase (""))   // 생체정보 복구
		{
			restoreBioInfoCommand (eDevice, object, strUserKey);
		}
		
		return strResult;
	}
	
	private void registerDeviceCommand(String strDevice, Object object, String strMobileKey, String strMobileCode, boolean bUseOTP)
	{
		// Stored before registration starts so the result event reaches this form. The object must
		// be a FormManager, or the cast throws.
		formManager = (FormManager)object;
		
		FidoEnum.FidoDevice eDevice =_neoAuth.deviceFromString(strDevice);
		// FidoDeviceNone marks an unrecognised device string; nothing is started and no event
		// follows.
		if(eDevice != FidoEnum.FidoDevice.FidoDeviceNone)
			_neoAuth.registerDevice (eDevice, strMobileKey, strMobileCode, bUseOTP);
	}
	
	private void deregisterDeviceCommand(String strDevice, Object object, String strMobileKey, String strMobileCode)
	{
		formManager = (FormManager)object;
		
		FidoEnum.FidoDevice eDevice =_neoAuth.deviceFromString(strDevice);
		if(eDevice != FidoEnum.FidoDevice.FidoDeviceNone)
			_neoAuth.deregisterDevice (eDevice, strMobileKey, strMobileCode);
	}
	
	private void loginDeviceCommand(String strDevice, Object object, String strOpenData)
	{
		FidoEnum.FidoDevice eDevice =_neoAuth.deviceFromString(strDevice);
		if(eDevice != FidoEnum.FidoDevice.FidoDeviceNone)
		{
			formManager = (FormManager)object;
			// The listener is passed along so that the Login result in processResult reaches it.
			fidoLoginDevice(eDevice, strOpenData, new FidoLoginResultHandler(this));
		}
	}
	
	public void fidoLoginDevice(FidoEnum.FidoDevice eDevice, String strOpenData, FidoLoginEventListener loginEventListener)
	{
		// Stored before login starts, because the result may arrive through processResult or
		// onReceivedError.
		loginListener = loginEventListener;
		
		if(eDevice != FidoEnum.FidoDevice.FidoDeviceNone)
			_neoAuth.login(eDevice, "", strOpenData);
	}
	
	public void setFidoLoginEventListener(FidoLoginEventListener loginEventListener)
	{
		loginListener = loginEventListener;
	}
	
	public void fidoLogout()
	{
		_neoAuth.logout();
	}
	
	/**
	 * Both managers are stored for processResult. A SignData success writes into dataManager, and
	 * a failure fires an event on formManager.
	 */
	public void fidoSignData(byte[] data, DataManager dataManager, FormManager formManager, FidoEnum.FidoProcess process)
	{	
		this.formManager = formManager;
		signDataManager = dataManager;
		_neoAuth.signData(data, process);
	}
	
	/**
	 * formManager is left unchanged, so any form event goes to the form set most recently.
	 */
	public void fidoAuthData(byte[] data, DataManager dataManager, FidoEnum.FidoProcess process)
	{	
		signDataManager = dataManager;
		_neoAuth.authData (data, process);
	}
	
	public void fidoVerifySignedData(String strResult, FidoEnum.FidoProcess process)
	{
		_neoAuth.verifySignedData(strResult, process);
	}
	
	private void restoreBioInfoCommand(FidoEnum.FidoDevice eDevice, Object object, String strDATA)
	{
		// The data splits into a user key and an integer flag, where any nonzero value enables the
		// option. A non-numeric second element makes parseInt throw NumberFormatException.
		ArrayList<String> data = Util.split(strDATA,"");
		String strUserKey = "";
		boolean bUseRDP = false;
		int nLen = 0;
		if (data != null)
			nLen = data.size ();
		if (nLen > 0) {
			strUserKey = data.get(0);
			if (nLen > 1) {
				bUseRDP = Integer.parseInt(data.get(1)) != 0;
			}
		}

		formManager = (FormManager)object;
		_neoAuth.restoreBioInfo(eDevice, strUserKey, bUseRDP);
	}
	
	/**
	 * Does nothing when no form is set. The payload is formatted with FidoAuth's current process
	 * and device strings plus the given code and message.
	 */
	public void fireFormEvent(String strErrorCode, String strErrorMessage)
	{
		if(formManager != null)
		{
			formManager.fireEvent(ZipInt.decodeString(""), TesterReceiver.decodeText(""), ZipInt.decodeString(""),
								  String.format(TesterReceiver.decodeText(""), _neoAuth.getCurrentProcessStr(), _neoAuth.getCurrentDeviceStr(), strErrorCode, strErrorMessage));
		}
	}
	
	/**
	 * The dialog is modal: the back key is disabled and touching outside doesn't close it. It
	 * relies on appContext from initialize.
	 */
	public void showErrorMessage(String strTitle, String strErrorMessage)
	{
		MessageDialog dialog = new MessageDialog(appContext);
		dialog.setDisableBackkey(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setTitle(strTitle);
		dialog.setMessage(strErrorMessage);
		dialog.setNeutralButton(ZipInt.decodeString(""), new DialogDismissListener(this));
		dialog.show();
	}
	
	/**
	 * Returns a screen to open when the certificate expiry is at most 30 days away, otherwise
	 * null; a missing expiry date also yields null.
	 */
	public OpenScreenInfo isShowCertExpirePopup()
	{
		String rCertExpDate = _neoAuth.getRCertExpDate();
		
		if(rCertExpDate.equals(""))
			return null;
		
		Calendar cal = Calendar.getInstance();
		String strToday = String.format(TesterReceiver.decodeText(""), cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
		
		int nDiffDay = (int)Util.getDateDiff(strToday, rCertExpDate.replace(ZipInt.decodeString(""), ""));
		
		//만료일까지 30일 이내로 남은 경우에만 팝업 대상
		if(nDiffDay <= 30)
		{
			//다시 보지 않기를 체크한 일자로부터 7일이 지나지 않았으면 팝업을 보여주지 않음
			//단 만료일자가 7일 이내로 남은경우 다시 보지 않기 저장값(체크날자)와 상관없이 화면에 나타남
			//그 외에는 저장된 값 삭제
			String strNoReExpireDate = ConfigUtil.getString("", "");
			if(!strNoReExpireDate.equals(""))
			{			
				long lNoReDiffDay = Util.getDateDiff(strNoReExpireDate.replace(TesterReceiver.decodeText(""), ""), strToday);
				// Worked cases: with nDiffDay 20 and lNoReDiffDay 3, the popup is suppressed. With
				// lNoReDiffDay 10, or with nDiffDay 5, the stored snooze date is removed and the
				// popup is shown.
				if(lNoReDiffDay < 7 &&  nDiffDay > 7)
				{
					return null;
				}
				else
				{
					ConfigUtil.setString("", "", false);
				}
			}
			
			OpenScreenInfo screenInfo = new OpenScreenInfo();
			screenInfo.m_strScreenNo = "";
			screenInfo.m_strScreenName = "";
			screenInfo.m_strScreenFile = ScreenDefine.FIDO_EXPIRE;
			screenInfo.m_nOpenType = 1;
			// The screen receives the day count and the expiry date joined together.
			screenInfo.m_strOpenData = nDiffDay + "" + rCertExpDate;
			
			return screenInfo;
		}
		
		return null;
	}
	
	public void goHomeScreenAfterLogout()
	{
		Util.getMainActivity().sendMessage(108, 1, 0);
	}
	
	public void setOpenData(String strOpenData)
	{
		openData = strOpenData;
	}
	
	/**
	 * Returns null when the table wasn't loaded or has no entry for the code.
	 */
	public Object getNeoAuthError(String strErrorCode)
	{
		//neoauth 오류메시지 반환
		if(errorMap != null && errorMap.containsKey(strErrorCode))
		{
			return errorMap.get(strErrorCode);
		}
		
		return null;
	}
	
	/**
	 * Pulls the output field, error code and error text from the reply and passes them to
	 * FidoAuth. FidoAuth continues its own protocol and later calls callbackSendData again or
	 * processResult.
	 */
	@Override
	public void onReceivedData(int trNo, String strData)
	{
		if(formManager != null)
			formManager.removeWaitCursor();
		
		String strOutData = dataManager.getDataValue(0, strData, ZipInt.decodeString(""), TesterReceiver.decodeText(""), 0);
		String strErrorCode = dataManager.getErrMsgCode(strData);
		String strErrorMsg = dataManager.getErrMsgText(strData);
		
		HashMap<String, Object> mapResult = new HashMap<String, Object>();
		mapResult.put(ZipInt.decodeString(""),strOutData);
		mapResult.put(TesterReceiver.decodeText(""), strErrorCode);
		mapResult.put(ZipInt.decodeString(""), strErrorMsg);
		
		_neoAuth.processCallbackData(mapResult);
	}

	/**
	 * Error type 1 replaces the server's code and message with locally defined ones. The login
	 * listener receives the error unless the current process is SignData. Otherwise, one specific
	 * code sets the session failover flag and shows a dialog, and any other code becomes a form
	 * event.
	 */
	@Override
	public void onReceivedError(int trNo, String strTrCode, int nErrorType, String strCode, String strMessage)
	{
		if(formManager != null)
			formManager.removeWaitCursor();
		
		
		if(nErrorType == 1)
		{
			//오류 유형이 1인 경우 코드와 메시지를 단말에서 별도로 생성한다
			strCode = TesterReceiver.decodeText("");
			strMessage = ZipInt.decodeString("");
		}
		
		if(loginListener != null && currentProcess != FidoEnum.FidoProcess.FidoProcessSignData)
		{
			new HashMap<String, Object>();
			HashMap<String, Object> result = new HashMap<String, Object>();
			result.put(TesterReceiver.decodeText(""), strCode);
			result.put(ZipInt.decodeString(""), strMessage);
			result.put(TesterReceiver.decodeText(""), currentProcess);
			loginListener.processFidoLoginResult(result);
		}
		else
		{
			if(strCode.equals(ZipInt.decodeString("")))
			{
				SessionInfo.getInstance().setFidoFailoverStatus(true);
				
				showErrorMessage(TesterReceiver.decodeText(""), strMessage);
			}
			else
			{
				String strErrMessage = String.format(ZipInt.decodeString(""), strCode, strMessage);
				fireFormEvent(strCode, strErrMessage);
			}
		}
	}

	/**
	 * A PIN request opens the PIN popup with the pending openData instead of sending anything.
	 * Otherwise a query is chosen by process. Register and deregister send without progress, while
	 * login, sign, auth, bio-sign, restore and verify show progress first. Any other process sends
	 * nothing.
	 */
	@Override
	public void callbackSendData(HashMap<String, Object> data)
	{
		currentProcess = (FidoEnum.FidoProcess)data.get(TesterReceiver.decodeText(""));
		FidoEnum.FidoTransaction transaction = (FidoEnum.FidoTransaction)data.get(ZipInt.decodeString(""));
		String strData = (String)data.get("");
		String strQueryName = null;
		
		if(transaction == FidoEnum.FidoTransaction.FidoRequestSignDataPinNo)
		{
			if(formManager != null)
			{
				formManager.openPopup(TesterReceiver.decodeText(""), openData, "");
				openData = "";
			}
			else
				Util.getMainActivity().sendMessage(35, 0, 0, ZipInt.decodeString(""));
			
			return;
		}
		
		switch(currentProcess)
		{
			case FidoProcessRegisterDevice:
			case FidoProcessDeregisterDevice:
				strQueryName = "";			
				break;
			case FidoProcessLogin:
			case FidoProcessSignData:
			case FidoProcessAuthData:
			case FidoProcessBioSign:
				showFidoProgress();
				strQueryName = "";					
				break;	
			case FidoProcessRestoreBioInfo:
			case FidoProcessVerifySign:
				showFidoProgress();
				strQueryName = "";					
				break;	
			default:				
				break;
		}	
		
		if(strQueryName != null)
		{
			// Inputs are cleared first so fields from an earlier request don't carry into this
			// one.
			dataManager.clearInputData(0, strQueryName);
			dataManager.setDataValue(0, strQueryName, TesterReceiver.decodeText(""), ZipInt.decodeString(""), 0, strData);
		
			// A negative return means the request wasn't sent. An error dialog is shown and no
			// handler message is posted.
			if(dataManager.RequestDataWithParam(strQueryName, this) < 0)
			{
				String title = TesterReceiver.decodeText("");
				String message = ZipInt.decodeString("");
				showErrorMessage(title, message);			
			}
			else
			{
				Message m = new Message();
				m.what = messageWhat;
				handler.sendMessage(m);
			}
		}
	}

	/**
	 * Keys that are missing keep their defaults. A missing process falls to the default case and
	 * nothing happens.
	 */
	@Override
	public void processResult(HashMap<String, Object> resultData)
	{
		FidoEnum.FidoProcess proc = FidoEnum.FidoProcess.FidoProcessNone;
		String sCode = "";
		String strMessage = "";
		
		if(resultData.containsKey(TesterReceiver.decodeText("")))
			proc = (FidoEnum.FidoProcess)resultData.get(ZipInt.decodeString(""));
		
		if(resultData.containsKey(TesterReceiver.decodeText("")))
			sCode = (String)resultData.get(ZipInt.decodeString(""));
		
		if(resultData.containsKey(TesterReceiver.decodeText("")))
			strMessage = (String)resultData.get(ZipInt.decodeString(""));
		
		//에러 메시지 표시 처리
		boolean bExit = false;
		String strErrMessage = "";
		String strErrAddMessage = "";
		// An error entry is used only when it is a list with at least two items. Shorter lists
		// leave bExit false and the messages at their defaults.
		if(errorMap != null && errorMap.containsKey(sCode))
		{
			Object obj = errorMap.get(sCode);
			if(obj instanceof java.util.List)
			{
				List list = (List)obj;
				if(list.size() >= 2)
				{
					bExit  = (Boolean) list.get(0);
					strErrMessage = list.get(1).toString();
					strErrAddMessage = list.size() > 2 ? list.get(2).toString() : "";
				}
			}
		}
		
		switch(proc)
		{
			case FidoProcessRegisterDevice:
				fireFormEvent(sCode, strErrMessage);
				break;
				
			case FidoProcessDeregisterDevice:
				fireFormEvent(sCode, strErrMessage);
				break;
				
			case FidoProcessLogin:
				if(loginListener != null)
					loginListener.processFidoLoginResult(resultData);
				break;
				
			case FidoProcessAuthData:
				if(loginListener != null)
					loginListener.processFidoLoginResult(resultData);
				break;
				
			case FidoProcessSignData:
			case FidoProcessBioSign:
				// If the code matches, SignData stores the message bytes in signDataManager, and
				// BioSign starts a verify step whose result returns as VerifySign. Any other code
				// shows the mapped message. If the exit flag is set, it deregisters only the
				// fingerprint device or every device, depending on the extra message, and then
				// goes home after logout. A form event fires in both cases.
				if(sCode.equals(""))
				{
					if(proc == FidoEnum.FidoProcess.FidoProcessSignData)
					{
						if(signDataManager != null)
							signDataManager.setSignedData(strMessage.getBytes());
					}
					else
					{
						fidoVerifySignedData(strMessage, FidoEnum.FidoProcess.FidoProcessVerifySign);
					}
				}
				else
				{
					showErrorMessage(TesterReceiver.decodeText(""), strErrMessage);
					if (bExit) {
						if (strErrAddMessage.equals ("") == true) {
							_neoAuth.deRegDevice(FidoEnum.FidoDevice.FidoDeviceFingerPrint);
						} else {
							_neoAuth.deregisterDeviceAll();
						}
						goHomeScreenAfterLogout();
					}
					fireFormEvent(sCode, strErrMessage);
				}
				
				break;
				
			case FidoProcessVerifySign:
				if(loginListener != null)
					loginListener.processFidoLoginResult(resultData);
				else
					fireFormEvent(sCode, strErrMessage);
				break;	
				
			case FidoProcessRestoreBioInfo:
				// The form event fires for every restore result, but the login listener hears only
				// of a matching code.
				fireFormEvent (sCode, strErrMessage + "" + (bExit ? "" : ""));
				if(sCode.equals(""))
				{
					if(loginListener != null)
						loginListener.processFidoLoginResult(resultData);
				}
				
				break;		
				
			default:
				break;
		}
		
	}
	
	/**
	 * appContext must be an Activity, or the cast before show throws. The listener receives both
	 * the dialog callbacks and later login results.
	 */
	public void fingerprintAuth(FidoLoginEventListener loginEventListener)
	{
			loginListener = loginEventListener;
			
	        FingerprintDialogFragment dialog = new FingerprintDialogFragment();
	        dialog.setListener(loginEventListener);
	        dialog.setCancelable(false);
	        dialog.show(((Activity)appContext).getFragmentManager(), ZipInt.decodeString(""));
	}
	
	/**
	 * Runs synchronously and reports through the listener as a LocalAuth result for the SoftOTP
	 * device. The message is set only when the PIN check fails.
	 */
	public void fidoPinCheck(String strPinNo, FidoLoginEventListener loginEventListener)
	{
		boolean bPinCheck = _neoAuth.checkPin(strPinNo);
		String strMessage = "";

		if (bPinCheck == false) {
			strMessage = TesterReceiver.decodeText("");
		}
		
		HashMap<String, Object> result = new HashMap<String, Object>();
		result.put(ZipInt.decodeString(""), FidoEnum.FidoProcess.FidoProcessLocalAuth);
		result.put("", FidoEnum.FidoDevice.FidoDeviceSoftOTP);
		result.put(TesterReceiver.decodeText(""), strMessage);
		
		if(loginEventListener != null)
			loginEventListener.processFidoLoginResult(result);
	}
	
	/**
	 * Does nothing when no login listener is set.
	 */
	private void showFidoProgress()
	{
		if(loginListener != null)
			loginListener.processShowFidoProgress();
	}

	/**
	 * Implemented by callers that want login, auth, verify and restore results, plus a notice
	 * before a progress-bearing request is sent.
	 */
	public interface FidoLoginEventListener
	{
		public void processFidoLoginResult(HashMap<String, Object> resultData);
		public void processShowFidoProgress();
	}
}
