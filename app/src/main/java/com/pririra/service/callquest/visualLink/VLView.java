/*
 * Acts as a short-lived dispatcher activity: on creation or on a new intent it copies the launch
 * extras into fields, may vibrate, then opens a service URL in a browser or starts another app,
 * and closes itself 300 ms later. Browser mode tries the payload's browser order, then the
 * launcher config's order, then a plain URI intent. App mode on API 30 and above goes through
 * launchByPackageOrUri to an explicit exported activity or a URI. Below 30 it resolves the
 * package's launch activity and calls launchPluginActivity, which may start a class named in a
 * JSON parameter or fire a PendingIntent. Outcomes go to the launcher's service listener and
 * through FeedbackUtil, and the helpers read the fields filled at the start rather than their own
 * arguments.
 */
package com.pririra.service.callquest.visualLink;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.widget.LinearLayout;

import com.pririra.launcher.LauncherPririRa;
import com.pririra.launcher.LauncherServiceListener;
import com.pririra.launcher.data.LauncherServiceConfigData;
import com.pririra.service.callquest.CallQuestPayloadData;
import com.pririra.util.BrowserChoiceUtil;
import com.pririra.util.PririRaLog;
import com.pririra.util.FeedbackUtil;
import com.pririra.util.StringUtil;
import com.lanririo.dc;

import dalvik.system.PathClassLoader;

import app.callflow.ResourceStrings;

import org.json.JSONObject;

public class VLView extends Activity {
    /**
     * Log tags and extra keys are looked up once, at class load. The MODE and KEY names are public
     * and non-final, so the code that builds the launching intent and this class read the same
     * shared values.
     */
    private static final String c_strLogTag = ResourceStrings.get("");
    private static final String c_strPluginLogTag = ResourceStrings.get("");
    private static final String c_strFeedbackLogTag = ResourceStrings.get("");
    public static String MODE_BROWSER = ResourceStrings.get("");
    public static String MODE_APPLICATION = ResourceStrings.get("");
    public static String KEY_VIBRATION = ResourceStrings.get("");
    public static String KEY_VL_MODE = ResourceStrings.get("");
    public static String KEY_SERVICE_URL = ResourceStrings.get("");
    public static String KEY_IS_IPE = ResourceStrings.get("");
    public static String KEY_ETC_ORDER = ResourceStrings.get("");
    public static String KEY_SERVICE_CLASS = ResourceStrings.get("");
    public static String KEY_PAYLOAD_DATA = ResourceStrings.get("");
    public static String KEY_APP_NAME = ResourceStrings.get("");
    public static String KEY_APP_MAIN_ACTIVITY = ResourceStrings.get("");
    public static String KEY_APP_PARAM = ResourceStrings.get("");
    public static String KEY_DOWNLOAD_URL = ResourceStrings.get("");
    /**
     * State copied from the launching intent by onCreate or onNewIntent. The helper methods read
     * these fields directly, so each new intent overwrites them before any dispatch happens.
     */
    private boolean m_bVibration;
    private String m_strVLMode;
    private String m_strServiceUrl;
    private boolean m_bIsIpe;
    /**
     * Sequence number forwarded to feedback; it is -1 when the extra is absent.
     */
    private int m_intEtcOrder;
    /**
     * Required by browser mode, and passed to the listener's onTestFinished and to feedback.
     */
    private String m_strServiceClass;
    private String m_strAppName;
    private String m_strAppMainActivity;
    private String m_strAppParam;
    private String m_strDownloadUrl;
    
    /**
     * Parcelable payload read from the intent. Browser mode returns early while it is null, and it
     * is passed to the feedback calls made after dispatch.
     */
    public CallQuestPayloadData cqPayloadData;

    /**
     * These defaults match what a missing extra yields: false flags, null strings and -1 for the
     * order.
     */
    public VLView() {
        super();
        m_bVibration = false;
        m_strVLMode = null;
        m_strServiceUrl = null;
        m_bIsIpe = false;
        m_intEtcOrder = -1;
        m_strServiceClass = null;
        m_strAppName = null;
        m_strAppMainActivity = null;
        m_strAppParam = null;
        m_strDownloadUrl = null;
        cqPayloadData = null;
    }

    @Override
    public void onNewIntent(Intent I_Intent) {
        super.onNewIntent(I_Intent);

        PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));

        // An empty LinearLayout filling the window is the only content; nothing is drawn in it.
        LinearLayout.LayoutParams l_LlParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout l_Layout = new LinearLayout(this);
        l_Layout.setLayoutParams(l_LlParam);
        this.setContentView(l_Layout);

        m_bVibration = I_Intent.getBooleanExtra(KEY_VIBRATION, false);
        m_strVLMode = I_Intent.getStringExtra(KEY_VL_MODE);
        m_strServiceUrl = I_Intent.getStringExtra(KEY_SERVICE_URL);
        m_bIsIpe = I_Intent.getBooleanExtra(KEY_IS_IPE, false);
        m_intEtcOrder = I_Intent.getIntExtra(KEY_ETC_ORDER, -1);
        m_strServiceClass = I_Intent.getStringExtra(KEY_SERVICE_CLASS);

        m_strAppName = I_Intent.getStringExtra(KEY_APP_NAME);
        m_strAppMainActivity = I_Intent.getStringExtra(KEY_APP_MAIN_ACTIVITY);
        m_strAppParam = I_Intent.getStringExtra(KEY_APP_PARAM);
        m_strDownloadUrl = I_Intent.getStringExtra(KEY_DOWNLOAD_URL);


        // On API 34 and above the typed getParcelableExtra overload is used; lower levels use the
        // untyped call with a cast. If reading throws, the trace is logged, feedback is sent and
        // finish() is requested. finish() does not stop this method, so dispatch still runs, with
        // cqPayloadData keeping its previous value.
        try {
			if(Build.VERSION.SDK_INT >= 34) {
				cqPayloadData = I_Intent.getParcelableExtra(KEY_PAYLOAD_DATA, CallQuestPayloadData.class);
			} else {
				if(Build.VERSION.SDK_INT == 33) {
					cqPayloadData = (CallQuestPayloadData) I_Intent.getParcelableExtra(KEY_PAYLOAD_DATA);
				} else {
					cqPayloadData = (CallQuestPayloadData) I_Intent.getParcelableExtra(KEY_PAYLOAD_DATA);
				}
			}
        } catch(Exception e) {
        	PririRaLog.printStackTrace(e);
        	PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get("") + e.getMessage());
            FeedbackUtil.sendFeedback(this, ResourceStrings.get(""), ResourceStrings.get(""), ResourceStrings.get(""));
            finish();
        }

        // VibrationEffect exists only from API 26, so lower levels skip vibration. The service
        // name is looked up, and any exception from the vibrator is only logged, so dispatch
        // continues.
        if(Build.VERSION.SDK_INT >= 26){
            if (m_bVibration) {
                String vibeService = ResourceStrings.get("");
                Vibrator l_Vibrator = (Vibrator) getSystemService(vibeService);
                try {
                	l_Vibrator.vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE));
                    PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));
                }
                catch (Exception e) {
                	PririRaLog.printStackTrace(e);
                }
            }
        }
        
        // A null or unknown mode matches neither branch, which leaves only the delayed finish.
        if (MODE_BROWSER.equals(m_strVLMode)) {
            openBrowserUrl(m_strServiceUrl, m_bIsIpe, m_intEtcOrder);

        } else if (MODE_APPLICATION.equals(m_strVLMode)) {

            // API 30 and above use the explicit-activity-or-URI path; lower levels query the
            // package's launch activity instead.
            if(Build.VERSION.SDK_INT >= 30){
                openAppWithFeedback(m_strAppName, m_strAppMainActivity, m_strAppParam);
            } else {
                openAppOrDownload(m_strAppName, m_strAppParam);
            }

        }
        
        // Closing is posted 300 ms later on the main looper, the same length as the vibration. Any
        // startActivity call has already been made synchronously above before this runs.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {finish();}, 300);
    }
    
    @Override
    public void onCreate(Bundle I_SavedInstanceState) {
        // LanriRio initialization
        dc.ʏ̏ƌǌ(this);
        super.onCreate(I_SavedInstanceState);

        PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));

        LinearLayout.LayoutParams l_LlParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout l_Layout = new LinearLayout(this);
        l_Layout.setLayoutParams(l_LlParam);
        this.setContentView(l_Layout);

        final Intent l_Intent = this.getIntent();
        m_bVibration = l_Intent.getBooleanExtra(KEY_VIBRATION, false);
        m_strVLMode = l_Intent.getStringExtra(KEY_VL_MODE);
        m_strServiceUrl = l_Intent.getStringExtra(KEY_SERVICE_URL);
        m_bIsIpe = l_Intent.getBooleanExtra(KEY_IS_IPE, false);
        m_intEtcOrder = l_Intent.getIntExtra(KEY_ETC_ORDER, -1);
        m_strServiceClass = l_Intent.getStringExtra(KEY_SERVICE_CLASS);

        m_strAppName = l_Intent.getStringExtra(KEY_APP_NAME);
        m_strAppMainActivity = l_Intent.getStringExtra(KEY_APP_MAIN_ACTIVITY);
        m_strAppParam = l_Intent.getStringExtra(KEY_APP_PARAM);
        m_strDownloadUrl = l_Intent.getStringExtra(KEY_DOWNLOAD_URL);

        // This is the same payload read as in onNewIntent. On first creation a failure leaves
        // cqPayloadData null, as the constructor set it.
        try {
			if(Build.VERSION.SDK_INT >= 34) {
				cqPayloadData = l_Intent.getParcelableExtra(KEY_PAYLOAD_DATA, CallQuestPayloadData.class);
			} else {
				if(Build.VERSION.SDK_INT == 33) {
					cqPayloadData = (CallQuestPayloadData) l_Intent.getParcelableExtra(KEY_PAYLOAD_DATA);
				} else {
					cqPayloadData = (CallQuestPayloadData) l_Intent.getParcelableExtra(KEY_PAYLOAD_DATA);
				}
			}
        } catch(Exception e) {
        	PririRaLog.printStackTrace(e);
        	PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get("") + e.getMessage());
            FeedbackUtil.sendFeedback(this, ResourceStrings.get(""), ResourceStrings.get(""), ResourceStrings.get(""));
            finish();
        }

        if(Build.VERSION.SDK_INT >= 26){
            if (m_bVibration) {
                String vibeService = ResourceStrings.get("");
                Vibrator l_Vibrator = (Vibrator) getSystemService(vibeService);
                try {
                    l_Vibrator.vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE));
                    PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));
                }
                catch (Exception e) {
                	PririRaLog.printStackTrace(e);
                }
            }
        }

        if (MODE_BROWSER.equals(m_strVLMode)) {
            openBrowserUrl(m_strServiceUrl, m_bIsIpe, m_intEtcOrder);

        } else if (MODE_APPLICATION.equals(m_strVLMode)) {
            if(Build.VERSION.SDK_INT >= 30){
                openAppWithFeedback(m_strAppName, m_strAppMainActivity, m_strAppParam);
            } else {
                openAppOrDownload(m_strAppName, m_strAppParam);
            }
        }

        // Finish is posted even when no mode matched or a launch failed.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {finish();}, 300);
    }

    /**
     * The URL may be the service URL or a download URL. When any of the three required values is
     * missing, nothing is opened, the listener is not told and no feedback is sent.
     */
    private void openBrowserUrl(String I_strUrl, boolean bIsIpe, int intSeq)
    {
        //Url, ServiceClass, PayloadData is must!
        if(StringUtil.isBlank(I_strUrl) || StringUtil.isBlank(m_strServiceClass) || cqPayloadData == null) {
            return;
        }

        // Each BrowserChoiceUtil call returns whether it started an activity. The first true stops
        // the chain, and false moves on to the next source.
        boolean bStartActivity = BrowserChoiceUtil.startBrowserByPayload(this, I_strUrl, cqPayloadData.getBrowserSequence());
        if(!bStartActivity) {
            LauncherServiceConfigData l_configData = LauncherServiceConfigData.getInstance();
            // The shared config is initialised with this context each time the fallback is
            // reached, before its browser sequence is read.
            l_configData.init(this);
            bStartActivity = BrowserChoiceUtil.startBrowserByConfig(this, I_strUrl, l_configData.getWebBrowserSequence());

            if(!bStartActivity) {
                try {
                    // Last resort: an intent with a looked-up action and the parsed URL, in a new
                    // task. A failure here is only logged and reported as feedback carrying the
                    // payload, and the method carries on.
                    Intent l_intent = new Intent(ResourceStrings.get(""), Uri.parse(I_strUrl));
                    l_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    
                    startActivity(l_intent);
                } catch (Exception e) {
                	PririRaLog.printStackTrace(e);
                	String strError = ResourceStrings.get("") + e.getMessage();
                    FeedbackUtil.sendFeedback(this, ResourceStrings.get(""), strError, cqPayloadData);
                }
            }
        }
        
        // The listener is notified and the feedback sent whether or not any browser started.
        // onService always comes before onTestFinished with the service class.
        LauncherServiceListener l_listener = LauncherPririRa.getInstance().getServiceListener();
        if(l_listener != null) {
        	l_listener.onService();
        	l_listener.onTestFinished(m_strServiceClass);
        }

        // 피드백 처리
        FeedbackUtil.sendFeedback(this, ResourceStrings.get(""), "", m_strServiceClass, cqPayloadData, intSeq);
    }

    /**
     * Used below API 30. The launch result from launchPackage is compared with one looked-up
     * marker. A match opens the download URL through openBrowserUrl when one was given, so that
     * method's service-class and payload checks still apply. Any other result notifies the
     * listener and sends feedback here.
     */
    private void openAppOrDownload(String I_strAppName, String I_strAppParam){
        if (StringUtil.isBlank(I_strAppName)) {
            return;
        }

        String strReturn = launchPackage(I_strAppName, I_strAppParam);

        if(ResourceStrings.get("").equals(strReturn)) {
            if(m_strDownloadUrl != null && m_strDownloadUrl.length() != 0) {
                openBrowserUrl(m_strDownloadUrl, false, m_intEtcOrder);
            }
        } else {
            LauncherServiceListener l_listener = LauncherPririRa.getInstance().getServiceListener();
            if (l_listener != null) {
            	PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));
                l_listener.onService();
	        	l_listener.onTestFinished(m_strServiceClass);
		    }
		
		    // 피드백 처리
            FeedbackUtil.sendFeedback(this, ResourceStrings.get(""), m_strServiceClass,"", cqPayloadData, m_intEtcOrder);
        }

    }

    /**
     * 플러그인 앱을 실행하는 메소드
     * @param I_ComponentName   플러그인 Launcher 컴포넌트.
     * @param I_strPackageName  플러그인 패키지명.
     * @param I_strParam        플러그인에 전달할 데이터.
     */
    private String launchPluginActivity(ComponentName I_ComponentName, String I_strPackageName, String I_strParam)
    {
    	String strReturn = "";
    	
        PririRaLog.i(ResourceStrings.get(""), ResourceStrings.get("") + I_strParam);

    	// A non-blank parameter is searched for a class name; a found name leads to an explicit
    	// start, otherwise the parameter travels as an extra in a PendingIntent to the given
    	// launcher component. A blank parameter sends the PendingIntent with no extra.
    	if(I_strParam != null && I_strParam.trim().length() != 0){
			                
            // Example: plain text that is not JSON makes extractJsonValue return null, so the else
            // branch runs and the raw text becomes the PendingIntent extra.
            String strClassName = extractJsonValue(I_strParam);
            PririRaLog.i(ResourceStrings.get(""), ResourceStrings.get("") + strClassName);

            if (strClassName != null && strClassName.length() != 0) {
                // resolveJsonOrSelf gives the value under its key, or the whole parameter when the
                // key is absent or the text does not parse; that value becomes the extra.
                String strParam = resolveJsonOrSelf(I_strParam);
                String strPackageName = I_strPackageName.trim();

                PririRaLog.i(ResourceStrings.get(""), ResourceStrings.get("") + strParam);

                try {
                    // The other app's APK path from ApplicationInfo feeds a PathClassLoader whose
                    // parent is the system class loader. Only classes from that APK or the system
                    // can therefore resolve, and an unknown package raises NameNotFoundException.
                    ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(strPackageName, 0);
                    String dexPath = appInfo.sourceDir;
                    PathClassLoader pathClassLoader = new PathClassLoader(dexPath, ClassLoader.getSystemClassLoader());
                    PririRaLog.i(ResourceStrings.get(""), ResourceStrings.get("") + dexPath);

                    // 클래스 존재 여부만 확인하고 다른 앱의 코드는 초기화하지 않는다.
                    Class<?> clas = Class.forName(strClassName, false, pathClassLoader);

                    PririRaLog.i(ResourceStrings.get(""), ResourceStrings.get("") + clas.getName() + ResourceStrings.get(""));
                    Intent launchIntent = new Intent();
                    // The component pairs the trimmed package with the loaded class's name. A
                    // non-exported or unknown activity is turned into ActivityNotFoundException so
                    // that it shares the not-found result.
                    ComponentName l_targetComponent = new ComponentName(strPackageName, clas.getName());
                    if (!isExportedActivity(l_targetComponent)) {
                        throw new ActivityNotFoundException();
                    }
                    launchIntent.setComponent(l_targetComponent);

                    PririRaLog.i(ResourceStrings.get(""), ResourceStrings.get("") + strParam);

                    // The extra is added only when the resolved value is non-blank.
                    if (strParam != null && strParam.trim().length() > 0) {
                        launchIntent.putExtra(ResourceStrings.get(""), strParam);
                    }

                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launchIntent);
                    strReturn = ResourceStrings.get("");

                } catch (PackageManager.NameNotFoundException e) {
                    // Each of the three caught failures maps to its own looked-up result. Other
                    // exceptions, such as one thrown by startActivity other than
                    // ActivityNotFoundException, are not caught here and propagate to the caller.
                    strReturn = ResourceStrings.get("");

                } catch (ClassNotFoundException e) {
                	PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));
                    strReturn = ResourceStrings.get("");

                } catch (ActivityNotFoundException e) {
                	PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));
                    strReturn = ResourceStrings.get("");
                }
            } else {
                Intent pluginIntent = new Intent(ResourceStrings.get(""));
                pluginIntent.addCategory(ResourceStrings.get(""));
                pluginIntent.setComponent(I_ComponentName);
                pluginIntent.putExtra(ResourceStrings.get(""), I_strParam);

                // The string returned by sendPendingIntent becomes this method's result.
                strReturn = sendPendingIntent(pluginIntent);
            }     
        } else {
            Intent pluginIntent = new Intent(ResourceStrings.get(""));
            pluginIntent.addCategory(ResourceStrings.get(""));
            pluginIntent.setComponent(I_ComponentName);
                
            strReturn = sendPendingIntent(pluginIntent);
        }
        
        return strReturn;
    }
    
    /**
     * SchemeIntent 호출.  I_strSchemeUrl + I_strParam
     * @param I_strSchemeUrl    호출 URL 스킴
     * @param I_strParam        추가 파라미터
     */
    private String openUriIntent(String I_strSchemeUrl, String I_strParam)
    {
        String strReturn;

        // A blank scheme returns early without starting anything.
        if (StringUtil.isBlank(I_strSchemeUrl)) {
            return ResourceStrings.get("");
        }

        // A non-blank parameter is appended after a looked-up separator; a blank one leaves the
        // URL as given.
        if (!StringUtil.isBlank(I_strParam)) {
            I_strSchemeUrl += ResourceStrings.get("") + I_strParam;
        }

        final Intent l_intent = new Intent();
        l_intent.setAction(ResourceStrings.get(""));
        l_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        l_intent.setData(Uri.parse(I_strSchemeUrl));

        // ActivityNotFoundException and any other exception each map to their own looked-up
        // result, so no exception leaves this method.
        try {
            startActivity(l_intent);
            strReturn = ResourceStrings.get("");
        } catch (ActivityNotFoundException e) {
        	PririRaLog.printStackTrace(e);
            strReturn = ResourceStrings.get("");
        } catch (Exception e) {
        	PririRaLog.printStackTrace(e);
            strReturn = ResourceStrings.get("");
        }
        
        return strReturn;
    }
    
    /**
     * Builds an intent with a looked-up action and category, limited to the package and naming the
     * exact class; a non-blank parameter is parsed as its data URI. The target is first checked
     * with isExportedActivity, and a non-exported or missing activity gives the same result as
     * ActivityNotFoundException. Every exception is caught and turned into a result string.
     */
    private String startExplicitActivity(String I_strPackageName, String I_strActivity, String I_strParam) {
    	String strReturnValue;
    	
        if (StringUtil.isBlank(I_strPackageName) || StringUtil.isBlank(I_strActivity)) {
            return ResourceStrings.get("");
        }
        
        Intent l_intent = new Intent(ResourceStrings.get(""));
        l_intent.addCategory(ResourceStrings.get(""));
        
        l_intent.setPackage(I_strPackageName);
        l_intent.setClassName(I_strPackageName, I_strActivity);
        
        if (I_strParam != null && I_strParam.trim().length() > 0) {
            l_intent.setData(Uri.parse(I_strParam));
        }
        
        l_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        try {
            if (!isExportedActivity(new ComponentName(I_strPackageName, I_strActivity))) {
                throw new ActivityNotFoundException();
            }
            startActivity(l_intent);
            strReturnValue = ResourceStrings.get("");
        } catch (ActivityNotFoundException e) {
        	PririRaLog.printStackTrace(e);
            strReturnValue = ResourceStrings.get("");
        } catch (Exception e) {
        	PririRaLog.printStackTrace(e);
            strReturnValue = ResourceStrings.get("");
        }
        
        return strReturnValue;
    }
    
    /**
	 * 파라미터를 기반으로 패키지 또는 URI Intent 호출 여부를 결정한다.
	 * 
	 * @param I_strPackageOrUri
	 *            패키지명 또는 URL 스킴
	 * @param I_strClassNameOrParam
	 *            패키지명일 경우 클래스명
	 * @param I_strParam
	 *            추가 파라미터
	 */
	private String launchByPackageOrUri(String I_strPackageOrUri,
			String I_strClassNameOrParam, String I_strParam) {
		String strReturnValue = "";
		String strClassName = null;
		String strParam = null;

		if (StringUtil.isBlank(I_strPackageOrUri)) {
			return ResourceStrings.get("");
		}

		// The trimmed text is used for launching, while the marker test below runs on the
		// untrimmed argument.
		String strPackageName = I_strPackageOrUri.trim();

		// 특정 문자열이 포함되면 URI Intent로 처리한다.
		if (I_strPackageOrUri.indexOf(ResourceStrings.get("")) > 0) {
			// indexOf must be greater than zero, so the marker has to follow at least one
			// character; text that begins with it falls through to the package path. This path
			// ignores the class-name argument and appends the third argument as the parameter.
			return openUriIntent(strPackageName, I_strParam);
		}

		// Without a class name, no package launch is attempted.
		if (StringUtil.isBlank(I_strClassNameOrParam)) {
			return ResourceStrings.get("");
		}

		strClassName = I_strClassNameOrParam.trim();
		strParam = I_strParam;

		strReturnValue = startExplicitActivity(strPackageName, strClassName,
				strParam);

		return strReturnValue;
	}
	
    // 앱 실행 후 피드백 처리
    private void openAppWithFeedback(String I_strAppName, String I_strAppMainActivity, String I_strAppParam) {
        // A blank app name returns without feedback or any listener call.
        if (StringUtil.isBlank(I_strAppName)) {
            return;
        }

        String strReturn = launchByPackageOrUri(I_strAppName, I_strAppMainActivity, I_strAppParam);

        // A result matching the looked-up marker sends feedback. When a download URL exists it is
        // also opened through openBrowserUrl, which notifies the listener and sends its own
        // feedback if its checks pass. Any other result notifies the listener and sends feedback
        // once.
        if(ResourceStrings.get("").equals(strReturn)) {

            // 피드백 전송
            FeedbackUtil.sendFeedback(this, ResourceStrings.get(""), "", m_strServiceClass, cqPayloadData, m_intEtcOrder);

            // 다운로드 Url로 이동
            if(m_strDownloadUrl != null && m_strDownloadUrl.length() != 0) {
                openBrowserUrl(m_strDownloadUrl, false, m_intEtcOrder);

            }
        } else {

            LauncherServiceListener l_listener = LauncherPririRa.getInstance().getServiceListener();
            if(l_listener != null) {
            	PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));
            	l_listener.onService();
	        	l_listener.onTestFinished(m_strServiceClass);
            }

            // 피드백 처리
            FeedbackUtil.sendFeedback(this, ResourceStrings.get(""), "", m_strServiceClass, cqPayloadData, m_intEtcOrder);
        }
    }

    private String launchPackage(String I_strPackageName, String I_strParam)
    {        
        if (StringUtil.isBlank(I_strPackageName)) {
            return ResourceStrings.get("");
        }

        String strPackageName = I_strPackageName.trim();
        // The launch class is resolved from the trimmed name, but text with no launch intent, such
        // as a URI or an uninstalled package, goes to openUriIntent untrimmed.
        String launchClassName = getLaunchClassName(strPackageName);

        if(launchClassName == null || launchClassName.length() == 0) //패키지명이 아닌 경우는 Uri인 경우이므로 처리.
        {
            return openUriIntent(I_strPackageName, I_strParam);
            
        } else {

        	ComponentName l_cn = new ComponentName(strPackageName, launchClassName);
        	
    		// 설치여부 체크
        	if(!isActivityInstalled(l_cn)) {
        		return ResourceStrings.get("");
        	}
        	
        	return launchPluginActivity(l_cn, I_strPackageName, I_strParam);
        	
        }        
        
    }
	
    /**
     * An empty string means there is no launch intent or no component, which launchPackage reads
     * as not a package.
     */
    private String getLaunchClassName(String I_strPackageName) {

        Intent launchIntent = this.getPackageManager().getLaunchIntentForPackage(I_strPackageName);
        if (launchIntent == null) return "";

        ComponentName cn = launchIntent.getComponent();
        if (cn == null) return "";

        return cn.getClassName();
    }
	
    /**
     * Returns the string under a looked-up key, or null when the input is null or empty, is not a
     * JSON object, or lacks the key. Whitespace-only input reaches the parser and fails there,
     * which also gives null; parse errors are logged.
     */
    private String extractJsonValue(String I_strData) {
        if (I_strData == null || I_strData.length() == 0) {
            return null;
        }

        try {
            JSONObject l_json = new JSONObject(I_strData);

            if (l_json.has(ResourceStrings.get(""))) {

            	String l_value = l_json.getString(ResourceStrings.get(""));
            	return l_value;

            } else {
                return null;
            }

        } catch (Exception e) {
        	PririRaLog.printStackTrace(e);
            return null;
        }
    }
    
    // 설치여부 체크
    private boolean isExportedActivity(ComponentName I_cn) {
        try {
            // Returns the manifest's exported flag, and false for an unknown component. Unlike
            // isActivityInstalled, it can reject an activity that exists.
            return getPackageManager().getActivityInfo(I_cn, 0).exported;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private boolean isActivityInstalled(ComponentName l_cn) {
    	
    	try {
    		
    		// Only existence matters: the intent-filter info requested here is discarded, and true
    		// is returned whenever NameNotFoundException is not thrown.
    		getPackageManager().getActivityInfo(l_cn, PackageManager.GET_INTENT_FILTERS);
    		
    	} catch(android.content.pm.PackageManager.NameNotFoundException e) {
    	    return false;
    	}
    	
    	return true;
    }
    
    /**
     * Blank or whitespace-only input gives null. Otherwise it returns the value under a looked-up
     * key, and the original text unchanged when the key is absent or the text does not parse.
     * Example: plain text fails to parse and comes back as it was.
     */
    private String resolveJsonOrSelf(String I_strData) {
        if (I_strData == null || I_strData.trim().length() == 0) {
            return null;
        }

        try {
            JSONObject l_json = new JSONObject(I_strData);

            if (l_json.has(ResourceStrings.get(""))) {
            	String l_value = l_json.getString(ResourceStrings.get(""));
            	return l_value;

            } else {
                // 키가 없는 경우 원본 반환
                return I_strData;
            }

        } catch (Exception e) {
        	PririRaLog.printStackTrace(e);
            return I_strData;
        }
    }
    
    /**
     * onDestroy, onPause and onStop only call through to the superclass.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    
    private String sendPendingIntent(Intent I_NewIntent) {
    	
		// Immutable activity PendingIntent with request code 0, so intents equal by filterEquals
		// share one token, and FLAG_UPDATE_CURRENT replaces its extras with this intent's. send()
		// starts it with this app's identity. Cancellation, success and a null PendingIntent each
		// return a separately looked-up string.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, I_NewIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		
		if (pendingIntent != null) {
			try {
				pendingIntent.send();
			} catch (PendingIntent.CanceledException e) {
				return ResourceStrings.get("");
			}
			return ResourceStrings.get("");
		} else {
			PririRaLog.e(ResourceStrings.get(""), ResourceStrings.get(""));
		}

		return ResourceStrings.get("");
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
