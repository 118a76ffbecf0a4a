/*
 * Loads user data into LinkData as one step of a job chain. onExecute reads a settings section for
 * a load flag, a saved-data flag, a pad count and two row arrays; when loading is off it only
 * calls notifyNext. Otherwise it either queries a transaction with a saved value or loads user
 * information, and the ResultCallback methods route replies by transaction code to finishStep or
 * saveMappedData. saveMappedData writes two strings, built from the rows and an optional field
 * map, into LinkData and ends the job with succeed(0).
 */
package com.valreza.mainlib.job;

import android.widget.Toast;

import com.valreza.corelib.net.MainDataManager;
import com.valreza.corelib.shared.Default;
import com.valreza.corelib.shared.LinkData;
import com.valreza.corelib.shared.data.SessionInfo;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.Util;
import com.valreza.mainlib.DWSmartBaseActivity;
import com.valreza.mainlib.Scrap.ScrapState;
import com.ixlevia.main.Job2;
import com.ixlevia.main.ResultCallback;
import com.ixlevia.main.SecurePrefs;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 사용자 데이터 로드 조업.
 */
public class UserDataLoadJob extends Job2 implements ResultCallback {
	/**
	 * Number of copies repeatString appends when there is no map or no rows. It defaults to 25 and
	 * is read from settings only when loading is enabled.
	 */
	private int padCount = 25;
	/**
	 * Filled from a transaction result and compared in storeFormattedValue to pick the formatted
	 * value; it stays empty until that result arrives.
	 */
	private String lastCode = "";
	/**
	 * Each row is itself an array, read at index 0 for a default value, index 1 for a format
	 * marker and index 2 for a map key; either array may stay null.
	 */
	private JSONArray primaryRows = null;
	private JSONArray secondaryRows = null;


	@Override
	public void onStart() {
		setName(ScrapState.decodeString(""));
	}

	@Override
	public void onExecute() {
		JSONObject envs = (JSONObject) Default.getInstance(getContext()).get(SecurePrefs.decode((Object) ""));
		JSONObject item = envs.optJSONObject(ScrapState.decodeString(""));
		boolean needLoad = false, hasSaved = false;
		if (item != null) {
			try {
				// If a read throws, the fields after it stay unchanged. For example, a failure at
				// the first getBoolean leaves padCount at 25 and both arrays null.
				needLoad = item.getBoolean("");
				hasSaved = item.getBoolean(SecurePrefs.decode((Object) ""));
				if (needLoad) {
					padCount = item.getInt(ScrapState.decodeString(""));
				}

				primaryRows = item.optJSONArray(SecurePrefs.decode((Object) ""));
				secondaryRows = item.optJSONArray(ScrapState.decodeString(""));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		//사용자 데이터 로드가 설정된 경우에...
		if (needLoad) {
			String savedData = ConfigUtil.getEnvData(SecurePrefs.decode((Object) ""), "");
			//저장된 데이터를 사용하도록 설정된 경우
			if (hasSaved && "".equals(savedData)) {
				requestSavedData();
			}
			else {
				loadUserInfo();
			}
			// Returns without notifyNext, because completion comes from the reply handlers or from
			// loadUserInfo.
			return;
		}

		notifyNext();
	}

	@Override
	public void onStop() {
		// Removes the transaction info for both codes this job may query, whichever of them
		// actually ran.
		MainDataManager dataManager = TranRequestManager.getInstance().getDataManager();
		dataManager.removeTranInfo(ScrapState.decodeString(""));
		dataManager.removeTranInfo(SecurePrefs.decode((Object) ""));
	}

	@Override
	public void onResult(int nTrNo, String strTrCode) {
		MainDataManager dataManager = TranRequestManager.getInstance().getDataManager();
		if (strTrCode.equals(SecurePrefs.decode((Object) ""))) {
			lastCode = dataManager.getDataValue(0, strTrCode, "", ScrapState.decodeString(""), 0);
			finishStep();
		}
		else if (strTrCode.equals(ScrapState.decodeString(""))) {
			// A row adds an entry only when its alias is non-null and differs from a marker
			// string; a repeated field name overwrites the earlier entry.
			int cnt = dataManager.getDataCount(0, strTrCode, "");
			HashMap<String, String> mapData = new HashMap<>();

			for (int i = 0; i < cnt; i++) {
				String field	= dataManager.getDataValue(0, strTrCode, "", ScrapState.decodeString(""), i);
				String alias	= dataManager.getDataValue(0, strTrCode, "", SecurePrefs.decode((Object) ""), i);
				if (alias != null && !ScrapState.decodeString("").equals(alias)) {
					mapData.put(field, SecurePrefs.decode((Object) ""));
				}
			}
			saveMappedData(mapData);
		}
	}

	@Override
	public void onDetailedResult(int nTrNo, String strTrCode, int nMsgType, String strMsgCode, String strMsg) {
		String msg;
		if (strTrCode.equals(SecurePrefs.decode((Object) ""))) {
			if (nMsgType == 1) {
				msg = SecurePrefs.decode((Object) "");
				DWSmartBaseActivity.getInstance().toastMessage(msg, Toast.LENGTH_SHORT);
			}
			else if (nMsgType == 2) {
				msg = ScrapState.decodeString("") + strMsg + SecurePrefs.decode((Object) "");
				DWSmartBaseActivity.getInstance().toastMessage(msg, Toast.LENGTH_SHORT);
			}
			// After any toast, the rows are saved with a null map, so both strings fall back to
			// repeatString padding.
			saveMappedData(null);
		}
		else if (strTrCode.equals(ScrapState.decodeString(""))) {
			finishStep();
		}
	}

	private void finishStep() {
		//사용자 정보를 읽어온다.
		loadUserInfo();
	}

	/**
	 * 저장된 데이터로 TR을 조회한다.
	 */
	private void requestSavedData() {
		String savedData = LinkData.getData(ScrapState.decodeString(""));
		// An empty saved value skips the query and goes straight on to loading user information.
		if (savedData.isEmpty()) {
			finishStep();
			return;
		}

		MainDataManager dataMgr = TranRequestManager.getInstance().getDataManager();
		dataMgr.setQueryFileLoad(SecurePrefs.decode((Object) ""));
		dataMgr.setDataValue(0, ScrapState.decodeString(""), "", SecurePrefs.decode((Object) ""), 0, savedData);

		int trNo = dataMgr.RequestDataWithParam(ScrapState.decodeString(""), this);
		// A negative number means nothing was sent, so the step continues without waiting for a
		// reply.
		if (trNo < 0) {
			finishStep();
		}
	}

	/**
	 * 사용자 정보를 로드한다.
	 */
	private void loadUserInfo() {
		// The session flag picks the path. One path queries by user ID and finishes later in the
		// callbacks; the other fills LinkData from the rows at once and calls notifyNext rather
		// than succeed.
		if (SecurePrefs.decode((Object) "").equals(SessionInfo.getInstance().getFrnYn())) {
			//로그인세션에서 ID를 읽어온다.
			String customer = SessionInfo.getInstance().getUserID();
			// With no user ID the job succeeds without storing any mapped strings.
			if (customer == null || customer.length() == 0) {
				succeed(0);
				return;
			}

			MainDataManager dataMgr = TranRequestManager.getInstance().getDataManager();
			dataMgr.setQueryFileLoad(ScrapState.decodeString(""));
			dataMgr.setDataValue(0, SecurePrefs.decode((Object) ""), "", ScrapState.decodeString(""), 0, customer);

			int trNo = dataMgr.RequestDataWithParam(SecurePrefs.decode((Object) ""), this);
			if (trNo < 0) {
				// If the send fails, padded defaults are saved and the job ends.
				saveMappedData(null);
			}
		}
		else {
			LinkData.setData(
				ScrapState.decodeString(""),
				Util.getDatasFromJsonArray(primaryRows, 0, SecurePrefs.decode((Object) ""), ScrapState.decodeString(""), "")
			);
			LinkData.setData(
				SecurePrefs.decode((Object) ""),
				Util.getDatasFromJsonArray(secondaryRows, 0, ScrapState.decodeString(""),SecurePrefs.decode((Object) ""), storeFormattedValue(""))
			);

			//job 완료 알림
			notifyNext();
		}
	}

	private String repeatString(String aString) {
		StringBuffer buzz = new StringBuffer(ScrapState.decodeString(""));
		// With padCount 25 and a one-character argument, the result is the decoded prefix followed
		// by 25 copies of that character.
		for (int i = 0; i < padCount; i++)		buzz.append(aString);
		return buzz.toString();
	}

	/**
	 * TR로 부터 읽은 데이터를 매핑처리한다.
	 */
	private void saveMappedData(HashMap<String, String> map) {
		LinkData.setData(SecurePrefs.decode((Object) ""), buildMappedString(map, primaryRows));
		LinkData.setData(ScrapState.decodeString(""), buildMappedString(map, secondaryRows));

		//job 완료 처리
		succeed(0);
	}

	/**
	 * Appends one value per row: the map entry for the key at index 2, otherwise the default at
	 * index 0, formatted when index 1 matches the marker. For example, row ["A","x","K"] with map
	 * {K:"B"} adds "B", or adds "A" if K is absent or empty. A null map or null rows returns the
	 * padding instead.
	 */
	private String buildMappedString(HashMap<String, String> map, JSONArray items) {
		if (map == null || items == null) {
			return repeatString(SecurePrefs.decode((Object) ""));
		}

		StringBuilder buzz = new StringBuilder(ScrapState.decodeString(""));
		int count = items.length(), mapSize = map.size();

		for (int i = 0; i < count; i++) {
			JSONArray item = items.optJSONArray(i);
			String dataRes = "";
			if (mapSize > 0  && item.length() > 2) {
				String key = item.optString(2);
				if (map.containsKey(key)) {
					dataRes = map.get(key);
				}
			}

			// Also covers a key that is present but mapped to an empty value, which then falls
			// back to the row default.
			if (dataRes == null || dataRes.isEmpty()) {
				dataRes = item.optString(0);
			}

			if (SecurePrefs.decode((Object) "").equals(item.optString(1))) {
				dataRes = storeFormattedValue(dataRes);
			}

			buzz.append(dataRes);
		}

		return buzz.toString();
	}

	private String storeFormattedValue(String dataRes) {
		// When the env value is empty, the result depends on lastCode, and a lastCode matching
		// neither check leaves dataRes unchanged; otherwise the result is replaced outright.
		if ("".equals(ConfigUtil.getEnvData(ScrapState.decodeString(""), ""))) {
			int hashCode = lastCode.hashCode();
			if (hashCode == 49 && lastCode.equals("")) {
				dataRes = ScrapState.decodeString("");
			}
			else if (hashCode == 48 && lastCode.equals("")) {
				dataRes = SecurePrefs.decode((Object) "");
			}
		}
		else {
			dataRes = SecurePrefs.decode((Object) "");
		}
		// Every call overwrites this same LinkData entry, including the call made while filling
		// the second row set in loadUserInfo.
		LinkData.setData(ScrapState.decodeString(""), dataRes);
		return dataRes;
	}
}
