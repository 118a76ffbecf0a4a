/*
 * Keeps one shared, in-memory list of watched items (market code plus item code) and keeps it in
 * step with the server and a per-user file. requestIntrItems sends the notic024 query. Its
 * completion callback rebuilds the list through getIntrItems, saves it and posts message 36 with
 * key "&INTRLIST". A notic024 error carrying one specific message code falls back to
 * loadIntrItems, which reads the saved file. deleteItems sends notic020, and a success result
 * posts "&DELETEITEMS" and then requests the list again. initManager must run before getIntrItems,
 * because that method uses the data manager without a null check.
 */
package com.valreza.corelib.shared.InterestManager;

import android.util.Base64;

import com.valreza.corelib.control.grid.InfoLayout;
import com.valreza.corelib.net.MainDataManager;
import com.valreza.corelib.net.http.WebSocketManager;
import com.valreza.corelib.security.MVEncData;
import com.valreza.corelib.shared.ItemMaster.ItemData;
import com.valreza.corelib.shared.ItemMaster.ItemMaster;
import com.valreza.corelib.shared.LinkData;
import com.valreza.corelib.shared.data.PostLinkInfo;
import com.valreza.corelib.shared.data.SessionInfo;
import com.valreza.corelib.update.UpdateUtil;
import com.valreza.corelib.util.AppUtil;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.FileIOUtil;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.data.MVDataManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class IntrManager implements MVDataManager.OnReceiveTranCompleteListener, MVDataManager.OnReceiveTranErrorListener, MVDataManager.OnRequestTimeOutListener{

	/**
	 * Created on the first getInstance call and dropped by releaseManager. After that, the next
	 * getInstance builds a fresh instance with no list and no data manager.
	 */
	private static IntrManager instance = null;
	/**
	 * Null until initManager or getIntrItems runs; isExistIntr treats null as an empty list.
	 */
	private List<IntrItemInfo> intrItems = null;

	private MainDataManager dataManager = null;

	public static IntrManager getInstance(){
		if(instance == null){
			instance = new IntrManager();
		}

		return instance;
	}

	/**
	 * Always replaces the list with an empty one. The data manager, its two query files and the
	 * three listener registrations are set up only once, so repeated calls do not register this
	 * object again.
	 */
	public void initManager(){
		if(intrItems != null){
			intrItems.clear();
			intrItems = null;
		}
		intrItems = new ArrayList<IntrItemInfo>();

		if(dataManager == null) {
			dataManager = new MainDataManager(Util.g_MainActivity);
			dataManager.setQueryFileLoad("notic024");
			dataManager.setQueryFileLoad("notic020");

			dataManager.setOnReceiveTranCompleteListener(this);
			dataManager.setOnReceiveTranErrorListener(this);
			dataManager.setOnRequestTimeOutListener(this);
		}
	}

	/**
	 * Returns silently when no user is logged in. The reply arrives later through
	 * onReceiveTranComplete or onReceiveTranError, not through a return value.
	 */
	public void requestIntrItems(){
		String sUserID = SessionInfo.getInstance().getUserID();

		if(sUserID == null || sUserID.equals("")) {
			return;
		}
		if(dataManager == null){
			initManager();
		}

		dataManager.ClearInputData(0, "notic024");
		dataManager.SetDataValue(0, "notic024", WebSocketManager.xorDecodeString(""), InfoLayout.xorDecode(""), 0, sUserID);
		dataManager.RequestData("notic024");
	}

	/**
	 * Rows are read by index from 0 to the server's record count. Each row's item code and market
	 * code go into a new entry, and the list is cleared first so stale entries vanish. With zero
	 * records the list ends empty, and saveIntrItems then writes nothing, so the previous file
	 * stays on disk.
	 */
	public void getIntrItems(String sQueryname){
		int recordCnt = dataManager.GetDataCount(0, sQueryname, WebSocketManager.xorDecodeString(""));

		if(intrItems != null)
			intrItems.clear();
		else
			intrItems = new ArrayList<IntrItemInfo>();

		for(int i = 0; i < recordCnt; i++){
			IntrItemInfo intrItem = new IntrItemInfo();
			String sItemCode = dataManager.GetDataValue(0, sQueryname, InfoLayout.xorDecode(""), WebSocketManager.xorDecodeString(""), i);
			String sMGubun = dataManager.GetDataValue(0, sQueryname, InfoLayout.xorDecode(""), WebSocketManager.xorDecodeString(""), i);

			intrItem.SetMarketGubun(sMGubun);
			intrItem.SetItemCode(sItemCode);

			intrItems.add(intrItem);
		}

		saveIntrItems();
		PostLinkInfo postInfo = new PostLinkInfo();
		postInfo.sKey = "&INTRLIST";
		postInfo.sValue = "changed";
		postInfo.sendObject = null;

		if(Util.getIMainView() != null)
			Util.getIMainView().sendMessage(36, postInfo);
	}

	/**
	 * An empty or null list leaves the existing file untouched. Otherwise every entry is folded
	 * into one string in list order, the old file is removed, and the new content is written as
	 * UTF-8 bytes.
	 */
	private void saveIntrItems(){
		if (intrItems == null || intrItems.size() <= 0) {
			return;
		}

		String sResult = "";

		for(IntrItemInfo itInfo : intrItems){
			sResult = String.format(InfoLayout.xorDecode(""), sResult, Util.isEmptyString(sResult) ? "" : WebSocketManager.xorDecodeString(""), itInfo.GetMarketGubun(), itInfo.GetItemCode());
		}

		String sPath = LinkData.getUserKey("intr.list").replace(InfoLayout.xorDecode(""), "");
		sPath = String.format(WebSocketManager.xorDecodeString(""), "user/", sPath);

		try {

			if(FileIOUtil.getInstance().exists(false, sPath)){
				FileIOUtil.getInstance().removeFileFromSD(sPath);
			}

			byte[] SAVEBUF = sResult.getBytes("UTF-8");
			UpdateUtil.saveFile(Util.g_context, sPath, SAVEBUF, SAVEBUF.length);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The file is split into entries, and each entry is split on ":". Only entries with exactly
	 * two parts are kept, read as market then code, so "A:B:C" is skipped. A missing file leaves
	 * the list cleared.
	 */
	private void loadIntrItems(){
		if(intrItems != null){
			intrItems.clear();
		}

		String sPath = LinkData.getUserKey("intr.list").replace(InfoLayout.xorDecode(""), "");
		sPath = String.format(WebSocketManager.xorDecodeString(""), "user/", sPath);
		String sLoad = FileIOUtil.getInstance().getPlainStringDefaultSD(sPath);
		if(sLoad != null) {
			String[] sItems = sLoad.split(InfoLayout.xorDecode(""));
			for (String sTmp : sItems) {
				String[] copies = sTmp.split(":");
				if(copies.length == 2){
					IntrItemInfo intrItem = new IntrItemInfo();
					intrItem.SetMarketGubun(copies[0]);
					intrItem.SetItemCode(copies[1]);
					intrItems.add(intrItem);
				}
			}
		}
	}

	public boolean isExistIntr(String aCode, String aGubun){
		return isExistIntr(aCode,aGubun, true);
	}

	/**
	 * Returns the first match found. With the market check off, only the code is compared. With it
	 * on, a code match in another market keeps the search going, so the same code listed under two
	 * markets is still found. A null aCode throws NullPointerException.
	 */
	public boolean isExistIntr(String aCode, String aGubun, boolean isUseMarketCheck){
		if(intrItems == null || intrItems.size() == 0)
			return false;

		for(int i = 0; i < intrItems.size(); i++){
			IntrItemInfo intrItem = intrItems.get(i);
			String tmpCode = intrItem.GetItemCode();
			if(aCode.equals(tmpCode)){
				if(isUseMarketCheck) {
					String tmpMarketType = intrItem.GetMarketGubun();
					if (aGubun.equals(tmpMarketType))
						return true;
				} else {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Timeouts are ignored, so the list keeps its previous contents.
	 */
	@Override
	public void onRequestTimeOut(String arg0, int arg1) {
	}

	@Override
	public void onReceiveTranError(String aQueryName, int arg1) {
		// Only notic024 errors are handled, and only one message code triggers the file fallback.
		// Any other error leaves the list unchanged.
		if(aQueryName.equals("notic024")) {
			String debugErr = dataManager.getDataMsgCode(aQueryName);

			if(WebSocketManager.xorDecodeString("").equals(debugErr)){
				loadIntrItems();
			}
		}
	}

	@Override
	public void onReceiveTranComplete(String aQueryName, int arg1) {
		// For notic020, a result of "1" posts "&DELETEITEMS" and then re-requests the list so a
		// fresh "&INTRLIST" follows. Any other result posts the same key without a refresh.
		if(aQueryName.equals("notic024")) {
			getIntrItems(aQueryName);
		} else if(aQueryName.equals("notic020")) {
			String sResult = dataManager.GetDataValue(0, "notic020", InfoLayout.xorDecode(""), WebSocketManager.xorDecodeString(""), 0);
			PostLinkInfo postInfo = new PostLinkInfo();
			postInfo.sKey = "&DELETEITEMS";
			if(sResult.equals("1")){
				postInfo.sValue = "";
				postInfo.sendObject = null;
				Util.getIMainView().sendMessage(36, postInfo);
				requestIntrItems();
			} else {
				postInfo.sValue = "";
				postInfo.sendObject = null;
				Util.getIMainView().sendMessage(36, postInfo);
			}
		}
	}

	/**
	 * Clears the list and then drops the shared instance; its data manager goes with it.
	 */
	public static void releaseManager(){
		if(instance != null){
			instance.clearData();
			instance = null;
		}
	}

	public void clearData(){
		if(intrItems != null){
			intrItems.clear();
			intrItems = null;
		}
	}

	/**
	 * Returns silently without a logged-in user. An empty item type falls back to the item
	 * master's section for the code, and a non-empty section is parsed as an int before
	 * formatting, so a non-numeric value throws NumberFormatException. The user ID, the formatted
	 * section and the item code go into notic020, and the outcome is handled in
	 * onReceiveTranComplete.
	 */
	public void deleteItems(String sItemCode, String sItemType){
		String sUserID = SessionInfo.getInstance().getUserID();

		if(sUserID == null || sUserID.equals("")) {
			return;
		}

		String sInqSect = sItemType;
		String sSend_InqSect = "";
		String sSend_InqSect2;

		if(sInqSect.equals("")){
			sInqSect = "";
		}

		ItemMaster itemMaster = ItemMaster.getInstance(null);
		ItemData itemData = itemMaster.getItemData(sItemCode);

		sInqSect = Util.isEmptyString(sInqSect) ? itemData.getCdSect() : sInqSect;
		sSend_InqSect2 = Util.isEmptyString(itemData.getInqSect()) ? InfoLayout.xorDecode("") : itemData.getInqSect();
		if(!sInqSect.equals("")){
			int inqSectInt = Integer.parseInt(sInqSect);
			sSend_InqSect = String.format(WebSocketManager.xorDecodeString(""), inqSectInt);
		}

		if(dataManager == null){
			initManager();
		}

		dataManager.ClearInputData(0, "notic020");
		dataManager.SetDataValue(0, "notic020", InfoLayout.xorDecode(""), WebSocketManager.xorDecodeString(""), 0, sUserID);
		dataManager.SetDataValue(0, "notic020", InfoLayout.xorDecode(""), WebSocketManager.xorDecodeString(""), 0, sSend_InqSect);
		dataManager.SetDataValue(0, "notic020", InfoLayout.xorDecode(""), WebSocketManager.xorDecodeString(""), 0, sItemCode);
		dataManager.RequestData("notic020");
	}

	/**
	 * Returns system info entry 5 from AppUtil.
	 */
	public String getInqSect(){
		String sInqSect = InfoLayout.xorDecode("");

		sInqSect = AppUtil.getSystemIfo(5);

		return sInqSect;
	}

	/**
	 * The config keys are prefixed with the user ID after MVEncData encryption and URL-safe,
	 * unwrapped Base64 encoding, so each user has separate flags. The method returns true when the
	 * success flag equals "1" or the integration flag equals "0", and false otherwise, including
	 * when neither key is set.
	 */
	public boolean isIntergratedInterest(){
		MVEncData md = new MVEncData();
		md.setData(SessionInfo.getInstance().getUserID());
		String sBase = Base64.encodeToString(md.getEncData(), Base64.URL_SAFE |Base64.NO_WRAP);
		if(ConfigUtil.getEnvData(sBase + "_Interest.Integration_success", "").equals("1"))
			return true;
		else if(ConfigUtil.getEnvData(sBase + "_interest.integration", "").equals("0"))
			return true;
		else
			return false;
	}

}
