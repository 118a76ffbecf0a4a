package com.pririra.launcher.data;

import android.content.Context;

import com.pririra.launcher.LauncherServiceType;
import com.pririra.util.PririRaLog;
import com.pririra.util.StringUtil;

import java.util.Arrays;
import java.util.List;

import app.callflow.LauncherApiDataHolder;
import app.callflow.ResourceStrings;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 세션 및 SDK에 사용될 파라미터 테이블
 */
public class LauncherApiData {	
	private static final String firstReservedKey = ResourceStrings.get("");
	private static final String secondReservedKey = ResourceStrings.get("");
	private static final String thirdReservedKey = ResourceStrings.get("");
	private static final String fourthReservedKey = ResourceStrings.get("");
	private static final String fifthReservedKey = ResourceStrings.get("");
	private String[] serviceNames = null;
	private String[] serverUrls = null;	
	private String[] apiUrls = null;
	private String[] clientVersions = null;
	private JSONArray configArray = null;
	
	private Context context = null;
	
	public static LauncherApiData getInstance() {		
		
		return LauncherApiDataHolder.getApiData();
	}
			
	public void init(Context context, String jsonSetting) {
		if (jsonSetting == null || context == null) {
			return;
		}
		this.context = context;
		try {
			configArray = new JSONArray(jsonSetting);
			parseConfig();
		} catch (Exception ex) {
			configArray = null;
		}
	}
	
	private void parseConfig() {
		if (configArray == null || context == null) {
			return;
		}
		
		int size = configArray.length();
		serviceNames = new String[size];
		serverUrls = new String[size];
		apiUrls = new String[size];
		clientVersions = new String[size];
		for (int i = 0; i < size; i++) {
			try {
				JSONObject jsonObject = configArray.getJSONObject(i);
				serviceNames[i] = readJsonString(jsonObject, ResourceStrings.get(""));
				serverUrls[i] = readJsonString(jsonObject, ResourceStrings.get(""));
				apiUrls[i] = readJsonString(jsonObject, ResourceStrings.get(""));
				clientVersions[i] = readJsonString(jsonObject, ResourceStrings.get(""));
			} catch (Exception e) {
				PririRaLog.printStackTrace(e);
			}
		}
	}
	
	private String readJsonString(JSONObject jsonObject, String key) {
		if (jsonObject == null || context == null) {
			return null;
		}
		if (!jsonObject.has(key)) {
			return null;
		}
		try {
			return jsonObject.getString(key);
		} catch (Exception e) {
			PririRaLog.printStackTrace(e);
		}
		return null;
	}
	
	/**
	 * return fixed service name by service type 
	 * @param type service type
	 * @return fixed name
	 */
	private String getServiceName(LauncherServiceType type) {				
		if (type == LauncherServiceType.ACK) {
			return ResourceStrings.get("");
		} else if (type == LauncherServiceType.REGISTRATION) {
			return ResourceStrings.get("");
		} else if (type == LauncherServiceType.SERVICE) {
			return ResourceStrings.get("");
		} else if (type == LauncherServiceType.DELETE) {
			return ResourceStrings.get("");
		} else if (type == LauncherServiceType.DELETE_ONLY) {
			return ResourceStrings.get("");
		} else if (type == LauncherServiceType.ACK_ONLY) {
			return ResourceStrings.get("");
		} else if (type == LauncherServiceType.VALID) {
			return ResourceStrings.get("");
		} else if (type == LauncherServiceType.FEEDBACK) {
			return ResourceStrings.get("");
		} else if (type == LauncherServiceType.PAY_KEY) {
			return ResourceStrings.get("");
		}
		return ResourceStrings.get("");
	}
	
	/**
	 * get adequate PririRa server url by service type
	 * @param type PririRa Service type
	 * @return Null or Blank which is unadequate value.
	 *   if there are none defined URL or not initialized yet
	 */
	public String getCallQuestServerUrl(LauncherServiceType type) {
		if (serviceNames == null) {			
			return null;
		} else if (serviceNames.length == 0) {
			return null;
		}
		
		// check existing url.
		int index = indexOfService(type);
		
		if (index < 0) {
			return null;
		}
		
		return serverUrls[index];
	}
	
	/**
	 * get adequate PririRa server URI by service type
	 * @param type PririRa Service type
	 * @return Full CallQuest service URI.
	 *   When there are none defined URI or not initialized yet
	 *   return null (PAY_KEY falls back to a fixed URI)
	 */
	public String getCallQuestAPIUrl(LauncherServiceType type) {
		if (serviceNames == null) {			
			return null;
		} else if (serviceNames.length == 0) {
			return null;
		}
		
		// check existing url.
		int index = indexOfService(type);
		
		if (index < 0) {
			if (type.equals(LauncherServiceType.PAY_KEY)) {
				return ResourceStrings.get("");
			}
			
			return null;
		}
		
		String aurl = apiUrls[index];

		if (StringUtil.isBlank(aurl)) {
			switch (type) {						
		     case ACK_ONLY:
		     case ACK:
		    	 aurl = ResourceStrings.get("");
		    	 break;
		     case REGISTRATION:
		    	 aurl = ResourceStrings.get("");
		    	 break;
		     case DELETE:
			 case DELETE_ONLY:
				 aurl = ResourceStrings.get("");
				 break;
		     case FEEDBACK:
		    	 aurl = ResourceStrings.get("");
		    	 break;
		     case SVCAGREE:
		    	 aurl = ResourceStrings.get("");
		    	 break;
			 case PAY_KEY:
				 aurl = ResourceStrings.get("");
				 break;
		     default:
		    	 aurl = "";
		    	 break;
			}
		}
		return aurl;
	}
	
	public String getDefaultDomainUrl(int index) {
		if (serviceNames == null) {			
			return null;
		} else if (serviceNames.length == 0) {
			return null;
		}
		
		if(serverUrls != null) {
			return serverUrls[index];
		}
		return null;
	}
	
	/**
	 * get adequate client app version by service type
	 * @param type PririRa app 서비스 타입
	 * @return return client app version which support PririRa service type
	 */
	public String getSupportClientVersion(LauncherServiceType type) {
		if (serviceNames == null) {			
			return null;
		} else if (serviceNames.length == 0) {
			return null;
		}
		
		int index = indexOfService(type);
		
		if (index < 0) {
			return null;
		}
		
		if(clientVersions != null) {
			return clientVersions[index];
		}
		return null;
	}
	
	/**
	 * return index of adequate service which you want to get actual data
	 * @param type PririRa service type
	 * @return index of the service entry, or of the default entry when the service has none;
	 *   -1 when not initialized
	 */
	private int indexOfService(LauncherServiceType type) {
		if (serviceNames == null) {
			return -1;
		} else if (serviceNames.length == 0) {
			return -1;
		}
		String serviceName = getServiceName(type);
		
		List<String> list = Arrays.asList(serviceNames);
		int index = list.indexOf(serviceName);
		if (index < 0) {
			index = indexOfDefaultService();
		}
		return index;
	}
	
	private int indexOfDefaultService() {
		List<String> list = Arrays.asList(serviceNames);
		return list.indexOf(ResourceStrings.get(""));				
	}
}
