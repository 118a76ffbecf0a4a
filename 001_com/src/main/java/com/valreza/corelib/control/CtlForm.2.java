package com.valreza.corelib.control;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import com.valreza.corelib.control.web.SharedJsBridge;
import com.valreza.corelib.net.session.mirae.NetSessionAXIS;
import com.valreza.corelib.shared.AccntManager;
import com.valreza.corelib.shared.Default;
import com.valreza.corelib.shared.ItemMaster.ItemData;
import com.valreza.corelib.shared.ItemMaster.ItemMaster;
import com.valreza.corelib.shared.ItemMaster.Market;
import com.valreza.corelib.shared.LinkData;
import com.valreza.corelib.shared.data.CustomerType;
import com.valreza.corelib.shared.data.SessionInfo;
import com.valreza.corelib.update.UpdateUtil;
import com.valreza.corelib.util.AppUtil;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.FileIOUtil;
import com.valreza.corelib.util.HangulUtils;
import com.valreza.corelib.util.JSONUtil;
import com.valreza.corelib.util.StringUtil;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.control.MVCtlForm;
import com.lanvatix.engine.util.MVUtil;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CtlForm extends MVCtlForm implements ICtlBase {


	/********************************************************************************************
	 * [ public methods ]
	 ********************************************************************************************/
	public void sendlog(String account, String title, String strLog){
		Boolean isSendHfMsgSetiLog = false;
		if(account.contains(SharedJsBridge.decodeString(""))) {
			isSendHfMsgSetiLog = true;
			account = account.split("")[1];
		}
		String[] accounts = new String[]{
				account
		};

		Intent emailIntent = new Intent(CustomerType.decodeText(""));
		emailIntent.setType(SharedJsBridge.decodeString(""));
		emailIntent.putExtra(CustomerType.decodeText(""), accounts);
		emailIntent.putExtra(SharedJsBridge.decodeString(""), title);

		if(isSendHfMsgSetiLog) {
			emailIntent.putExtra(CustomerType.decodeText(""), SharedJsBridge.decodeString(""));
		}else {
			emailIntent.putExtra(CustomerType.decodeText(""), strLog);

			// TR Log 이메일에 첨부
			ArrayList<String> strArrayTrLog = NetSessionAXIS.getTrLogs();
			strLog = TextUtils.join(SharedJsBridge.decodeString(""), strArrayTrLog);
		}

		if(strLog.length() > 0) {
			String logInfoData = new StringBuilder().insert(0, CustomerType.decodeText("")).append(SessionInfo.getInstance().getUserID()).append(SharedJsBridge.decodeString("")).append(strLog).toString();
			String fileName = CustomerType.decodeText("");
			byte[] contents = new byte[0];
			try {
				contents = logInfoData.getBytes("");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Boolean result = UpdateUtil.saveFile(this.getContext(), fileName, contents, contents.length);

			if(result.booleanValue()) {
				String fullPath = FileIOUtil.getInstance().getFullPath(fileName);
				Uri uri = Util.getSharedUri(this.getContext(), fullPath);
				emailIntent.putExtra(SharedJsBridge.decodeString(""), uri);
				emailIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
		}

		try {
			this.getContext().startActivity(Intent.createChooser(emailIntent, title));
		} catch (ActivityNotFoundException e) {

		}
		this.closeForm();
	}

	public String transferInfoCheck(){
		String resultDescription = "";
		String resultAccount = "";
		String resultBankNm = "";
		boolean isBankNm = false;

		ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(CustomerType.decodeText(""));
		ClipData clip = clipboard.getPrimaryClip();

		if (clip != null && clip.getDescription() != null && clip.getItemCount() > 0) {
			String mimeType = clip.getDescription().getMimeType(0);
			if(mimeType != null && mimeType.startsWith("")) {
				ClipData.Item item = clip.getItemAt(0);
				String clipboardStr = item.getText()!= null?item.getText().toString():"";
				clipboardStr = clipboardStr.replace(SharedJsBridge.decodeString(""), "").replace(CustomerType.decodeText(""), " ");

				JSONObject jAcctInfo = new JSONObject();
				try {
					jAcctInfo.put(SharedJsBridge.decodeString(""), CustomerType.decodeText(""));
					jAcctInfo.put(SharedJsBridge.decodeString(""), CustomerType.decodeText(""));

					JSONObject jTransferInfo = ((JSONObject) Default.getInstance(this.getContext()).get("")).getJSONObject(SharedJsBridge.decodeString(""));
					JSONObject jBank = jTransferInfo.getJSONObject("");

					// patterns from the settings override the defaults
					String bankInPut = jBank.getString(CustomerType.decodeText(""));
					if(bankInPut.isEmpty() == false) {
						jAcctInfo.put(SharedJsBridge.decodeString(""), bankInPut);
					}

					String amountBankCheck = jBank.getString(CustomerType.decodeText(""));
					if(amountBankCheck.isEmpty() == false) {
						jAcctInfo.put(SharedJsBridge.decodeString(""), amountBankCheck);
					}

					Matcher m = Util.patternCheck(clipboardStr, jAcctInfo.getString(CustomerType.decodeText("")));

					if(m.find()) {
						resultAccount = m.group();
						resultAccount = resultAccount.replaceAll(SharedJsBridge.decodeString(""), "");

						if(MVUtil.isNumeric(resultAccount) == false) {
							String num = HangulUtils.hangulToNum(resultAccount);
							resultAccount = num;
						}
						clipboardStr = clipboardStr.replace(clipboardStr.substring(m.start(), m.start() + m.group().length()), "");
					}

					m = Util.patternCheck(clipboardStr, jAcctInfo.getString(CustomerType.decodeText("")));

					if(m.find()) {
						resultDescription = m.group();
						resultDescription = resultDescription.replaceAll(SharedJsBridge.decodeString(""), "");

						clipboardStr = clipboardStr.replace(clipboardStr.substring(m.start(), m.start() + m.group().length()), "");
					}

					JSONObject jCustomerTransInfo = jTransferInfo.getJSONObject(CustomerType.decodeText(""));
					String[] strings = clipboardStr.split(SharedJsBridge.decodeString(""));

					for(String str : strings) {
						if(str.length() == 0) {
							continue;
						}

						resultBankNm = findAbbreviationEntry(str);

						if(Util.isEmptyString(resultBankNm)) {
							if(jCustomerTransInfo != null &&jCustomerTransInfo.has(str  ) ) {
								resultBankNm = findAbbreviationEntry(jCustomerTransInfo.optString(str));
							}
						}

						if(resultBankNm.length() > 0) {
							isBankNm = true;
							break;
						}
					}

				}catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

		boolean isValid = resultDescription.length() > 0 && resultBankNm.length() > 0 && isBankNm == true;
		String returnFormat = CustomerType.decodeText("");
		String returnInfo = String.format(returnFormat, isValid ? "" : "", resultBankNm, resultDescription, resultAccount);
		return returnInfo;
	}

	public void setClipboard(String inputString){
		android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) getContext().getSystemService(SharedJsBridge.decodeString(""));
		android.content.ClipData clipData;
		clipData = android.content.ClipData.newPlainText("", inputString);
		clipboardManager.setPrimaryClip(clipData);
	}

	public String getClipboard(){
		ClipboardManager systemService = (ClipboardManager) this.getContext().getSystemService(CustomerType.decodeText(""));
		String returnValue = "";
		if(systemService.getPrimaryClip() != null){
			returnValue = new StringBuilder().insert(0, "").append(systemService.getPrimaryClip().toString()).toString();
		}
		return returnValue;
	}

	private String findAbbreviationEntry(String inputstring) {
		String entryString = "";
		String bankArray[] = LinkData.getDataClear(SharedJsBridge.decodeString(""),false).split(CustomerType.decodeText(""));
		for(String bankText : bankArray){
			String[] bankData = bankText.split(SharedJsBridge.decodeString(""));
			if(bankData.length >= 2){
				String bankName = bankData[0];
				String bankNickname = bankData[1];
				Boolean isMatch = StringUtil.isAbbreviationForString(bankNickname,inputstring);
				if(isMatch){
					entryString = String.format(CustomerType.decodeText(""), bankName, bankNickname);
					break;
				}
			}
		}
		return entryString;
	}

	public void goBackScreen(){
		this.GoBackScreen();
	}

	public boolean checkApplication(String ssoCode){
		String appUrl = ConfigUtil.getInfomationForSso(ssoCode, SharedJsBridge.decodeString(""));

		return AppUtil.isAppInstalled(Util.getMainActivity(), appUrl);
	}

	public String getCertSerialNumber(String OrgCode){
		return this.GetCertSerialNumber(OrgCode);
	}

	public String getEncode(){
		return this.GetEncode();
	}

	public String getSpecificScreenNo(String tr, String noVal){
		return Util.getSpecificScreenNo(tr, noVal);
	}

	public String getSpecificScreenNoOld(String tr, String noVal){
		return Util.getSpecificScreenNoOld(tr, noVal);
	}

	public String requestUrl(String url, String tr, String key){
		return this.RequestUrl(url, tr, key);
	}

	public String isLoadGlobalMaster(){
		return this.IsLoadGlobalMaster();
	}


	public void refreshAccntDispNm(){
		AccntManager.getInstance().RequestAccountList(0);
	}

	public void refreshAccntList(){
		AccntManager.getInstance().RequestAccountList(1);
	}

	public String getDeviceId(int n){
		return getDeviceID(n);
	}

	public String getMasterList(String t, String cmd, String sprt){
		if(Util.isEmptyString(t) == true){
			return "";
		}
		String data = "";
		ItemMaster instance = ItemMaster.getInstance(this.getContext());
		ArrayList<ItemData> arrItem = instance.getDataArray(new Market(t));
		if(arrItem == null || arrItem.size() == 0){
			return data;
		}

		if(Util.isEmptyString(cmd) == false){
			ArrayList<Object> arrList = new ArrayList<Object>();
			HashSet<String> arrDupfilter = new HashSet<String>();
			for(ItemData itemData : arrItem){
				String key = itemData.getItem(cmd);
				if(Util.isEmptyString(key) == true || arrDupfilter.contains(key)){
					continue;
				}

				String searchData = "";
				ArrayList<String> splitKeyArray = Util.split(sprt, "");
				if(splitKeyArray != null && splitKeyArray.size() > 0){
					for(int i = 0, n = splitKeyArray.size(); i < n; i++){
						String searchKey = splitKeyArray.get(i);
						String val = itemData.getItem(searchKey);
						searchData = String.format(CustomerType.decodeText(""), searchData, i > 0 ? "" : "", val);
					}
				}else{
					for(int i = 0, n = itemData.m_valArray.size(); i < n; i++){
						String val = itemData.m_valArray.get(i);
						searchData = String.format(SharedJsBridge.decodeString(""), searchData, i > 0 ? "" : "", val);
					}
				}
				arrList.add(searchData);
				arrDupfilter.add(key);
			}
			if(arrList.size() > 0){
				JSONArray jsonArray = JSONUtil.convertArraytoJSON(arrList);
				data = new StringBuilder().insert(0, "       ").append(jsonArray.toString()).toString();
			}
		}else{
			for(int i = 0; i < arrItem.size(); i++){
				ItemData itemData = arrItem.get(i);
				if(i > 0){
					data = new StringBuilder().insert(0, data).append("").toString();
				}

				for(int j = 0; j < itemData.m_keyArray.size(); j++){
					if(j > 0){
						data = new StringBuilder().insert(0, data).append(CustomerType.decodeText("")).toString();
					}
					String key = itemData.m_keyArray.get(j);
					String val = itemData.m_valArray.get(j);

					String cmdData = String.format(SharedJsBridge.decodeString(""), key, val);
					data = new StringBuilder().insert(0, data).append(cmdData).toString();
				}
			}
		}
		return data;
	}

	public String getItemValue(String t, String cmd, int n){
		ItemMaster instance = ItemMaster.getInstance(this.getContext());
		ArrayList<ItemData> arrItem = instance.getDataArray(new Market(t));
		if(arrItem == null || arrItem.size() <= 0){
			return "";
		}

		if(n >= 0 && n < arrItem.size()){
			ItemData itemData = arrItem.get(n);
			int idx = itemData.m_keyArray.indexOf(cmd);
			if(idx < 0){
				return "";
			}
			return itemData.m_valArray.get(idx);
		}
		return "";
	}

	public int getItemCount(String t){
		ItemMaster instance = ItemMaster.getInstance(this.getContext());
		ArrayList<ItemData> arrItem = instance.getDataArray(new Market(t));
		if(arrItem != null && arrItem.size() > 0){
			return arrItem.size();
		}
		return 0;
	}

	public String findItemCode(String t, String cmd, String val){
		ItemMaster instance = ItemMaster.getInstance(this.getContext());
		ArrayList<ItemData> arrItem = instance.getDataArray(new Market(t));
		if(arrItem != null && arrItem.size() > 0){
			int idx = -1;
			for(ItemData itemData : arrItem){
				if(idx == -1){
					idx = itemData.m_keyArray.indexOf(cmd);
				}

				if(idx != -1){
					String currVal = itemData.m_valArray.get(idx);
					if(currVal.equals(val)){
						return itemData.getCode();
					}
				}
			}
		}

		return "";
	}

	public String findItemValue(String t, String cr, String cmd){
		ItemMaster instance = ItemMaster.getInstance(this.getContext());
		ItemData itemData = instance.getItemData(cr, new Market(t));
		if(itemData != null){
			int idx = itemData.m_keyArray.indexOf(cmd);
			if(idx >= 0){
				return itemData.m_valArray.get(idx);
			}
		}
		return "";
	}

	public String getFilteredItemList(String t, String cmd, String val, String space){
		StringBuffer strBuffer = new StringBuffer();
		ItemMaster instance = ItemMaster.getInstance(this.getContext());
		ArrayList<ItemData> arrItem = instance.getDataArray(new Market(t));
		if(arrItem != null && arrItem.size() > 0){
			for(int i = 0; i < arrItem.size(); i++){
				ItemData itemData = arrItem.get(i);
				int idx = itemData.m_keyArray.indexOf(cmd);
				if(idx == -1) continue;

				String currCmd = itemData.m_valArray.get(idx);
				if((currCmd.equalsIgnoreCase(val) == false)) continue;

				strBuffer.append(itemData.getCode());
				strBuffer.append(space);
			}
		}
		return strBuffer.toString();
	}

	public String getMyIndex(int resetIndex){


		try {
			FileIOUtil sharedInstance = FileIOUtil.getInstance(this.getContext());
			if(sharedInstance == null)
				return "";

			String myIndex = sharedInstance.getPlainString(CustomerType.decodeText(""));
			if(myIndex == null)
				return "";

			JSONObject jmyIndex = new JSONObject(myIndex);
			JSONArray jArrIndex = jmyIndex.optJSONArray(SharedJsBridge.decodeString(""));
			JSONObject jIndex = jArrIndex.optJSONObject(resetIndex);
			JSONArray jArrActList = jIndex.optJSONArray(CustomerType.decodeText(""));
			int length = jArrActList.length();
			String myAccountList = "";

			for(int i = 0 ; i < length ; i++){
				JSONObject accountInfo = jArrActList.optJSONObject(i);

				String accntNo = accountInfo.optString("");
				String accntNm = accountInfo.optString("");
				String bankCode = accountInfo.optString("");
				String acctSelectFlg = accountInfo.optBoolean(CustomerType.decodeText("")) ? "" : "";

				String acctFormat = String.format(SharedJsBridge.decodeString(""),accntNo,accntNm,bankCode,acctSelectFlg);

				if (i == length - 1){
					myAccountList = String.format(SharedJsBridge.decodeString(""),myAccountList,acctFormat);
				} else {
					myAccountList = String.format(CustomerType.decodeText(""),myAccountList,acctFormat);
				}
			}
			return myAccountList;
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
	}
	public String getMyIndexDefault(){
		try {
			FileIOUtil sharedInstance = FileIOUtil.getInstance(this.getContext());
			if(sharedInstance == null)
				return "";

			String myIndex = sharedInstance.getPlainString(SharedJsBridge.decodeString(""));
			if(myIndex == null)
				return "";

			JSONObject jmyIndex = new JSONObject(myIndex);
			JSONArray jCommListArr = jmyIndex.optJSONArray(CustomerType.decodeText(""));
			HashMap<String,JSONObject> map = new HashMap<String, JSONObject>();
			int jlen = jCommListArr.length();
			for(int i =0 ; i < jlen ; i++){
				JSONObject jSubLIstObj = jCommListArr.optJSONObject(i);
				JSONArray jSubList = jSubLIstObj.optJSONArray(SharedJsBridge.decodeString(""));
				for(int jj=0 ; jj < jSubList.length(); jj++){
					JSONObject jData = jSubList.optJSONObject(jj);
					map.put(jData.optString(""), jData);
				}
			}

			JSONArray jIndexArray = jmyIndex.optJSONArray(CustomerType.decodeText(""));
			ArrayList<JSONObject> list = new ArrayList<JSONObject>();
			int jIdxlen = jIndexArray.length();
			for(int i = 0 ; i < jIdxlen ; i ++){
				String accntNoIdx = jIndexArray.optString(i);
				if(map.containsKey(accntNoIdx) == true){
					list.add(map.get(accntNoIdx));
				}
			}

			String myAccountList = "";
			int i = 0;
			for(JSONObject jObj : list){

				String accntNo = jObj.optString("");
				String accntNm = jObj.optString("");
				String bankCode = jObj.optString("");
				String acctSelectFlg = jObj.optBoolean(CustomerType.decodeText("")) ? "" : "";

				String acctFormat = String.format(SharedJsBridge.decodeString(""),accntNo,accntNm,bankCode,acctSelectFlg);
				if (i == jIdxlen - 1){
					myAccountList = String.format(SharedJsBridge.decodeString(""),myAccountList,acctFormat);
				} else {
					myAccountList = String.format(CustomerType.decodeText(""),myAccountList,acctFormat);
				}
				i++;
			}
			return myAccountList;
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
	}

}
