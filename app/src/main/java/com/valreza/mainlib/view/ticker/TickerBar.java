/*
 * Builds a vertical bar holding a TickerViewFlipper, loads saved ticker item definitions from a
 * JSON file into TickerTable.items, and fetches the items' data through a MainDataManager. The
 * constructor registers this bar as the requester's listener, loads the saved items and builds the
 * views. refreshTicker and updateTicker then split the user's selected keys into two lists for the
 * flipper and call requestTranData. requestTranData sends only what setRequestInfos supplied.
 * Responses return through the listener callbacks and are forwarded to the flipper, and release
 * tears everything down.
 */
package com.valreza.mainlib.view.ticker;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import com.valreza.corelib.net.MainDataManager;
import com.valreza.corelib.util.FileIOUtil;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.valreza.mainlib.DWSmartBaseActivity;
import com.valreza.mainlib.R;
import com.ixlevia.main.FormState;
import com.ixlevia.main.TreeNode;
import com.lanvatix.engine.data.MVDataManager;
import com.lanvatix.engine.net.data.MainRequestInfo;

import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Of the four MVDataManager listener interfaces, only the tran-complete and real-complete
 * callbacks do any work; the error and timeout callbacks are empty.
 */
public class TickerBar  extends LinearLayout implements View.OnClickListener, MVDataManager.OnReceiveTranCompleteListener, MVDataManager.OnReceiveRealCompleteListener , MVDataManager.OnReceiveTranErrorListener, MVDataManager.OnRequestTimeOutListener{



	private TickerViewFlipper viewFlipper;
	private int rowHeight;
	private boolean landscape;


	/**
	 * Stays null until the end of the constructor; updateTicker compares a freshly loaded
	 * selection against it.
	 */
	private TickerSelection tickerState;


	private MainDataManager tranRequester;

	/**
	 * Set only by setRequestInfos; while it is null, requestTranData returns without sending
	 * anything.
	 */
	private Vector<MainRequestInfo> listReqTranInfo;
	private Vector<MainRequestInfo> listReqRealInfo;

	/**
	 * Computed once when the class loads; initViews copies it into rowHeight, replacing the
	 * constructor's default of 28.
	 */
	public static int barHeight = Util.calcMainResize(26, 0);

	/**
	 * filterByPosition compares its position argument by reference, so callers pass these two
	 * constants: listPosition selects the odd-numbered selections and FILTER_KEY the even-numbered
	 * ones.
	 */
	private final String listPosition = "top";
	private final String FILTER_KEY = "";
	
	
	

	//생성자
	public TickerBar(Context context) {
		super(context);
		this.viewFlipper = null;
		this.rowHeight = 28;
		this.landscape = false;
		this.tickerState = null;
		this.tranRequester = null;
		this.listReqTranInfo = null;
		this.listReqRealInfo = null;
		this.setOrientation(LinearLayout.VERTICAL);

		//통신 request 객체 생성 및 Listener 선언
		this.tranRequester = new MainDataManager(DWSmartBaseActivity.getInstance(), 5);
		this.tranRequester.setOnReceiveTranCompleteListener(this);
		this.tranRequester.setOnReceiveRealCompleteListener(this);
		this.tranRequester.setOnReceiveTranErrorListener(this);
		this.tranRequester.setOnRequestTimeOutListener(this);

		this.getSavedDataRequest();

		// Must run before any filterByPosition call, because that method iterates
		// TickerTable.items.
		this.loadTickerData();

		this.initViews(context);

		this.tickerState = new TickerSelection();
	}


	/**
	 * 파일 읽기 설정
	 */
	private void getSavedDataRequest() {
		
		// Registers five query files with the requester; each name comes from one of the decoding
		// helpers.
		this.tranRequester.setQueryFileLoad(TreeNode.transformChars((Object)""));
		this.tranRequester.setQueryFileLoad(FormState.decode(""));
		this.tranRequester.setQueryFileLoad(TreeNode.transformChars((Object)""));
		this.tranRequester.setQueryFileLoad(FormState.decode(""));
		this.tranRequester.setQueryFileLoad(TreeNode.transformChars((Object)""));
	}


	/**
	 * 저장된 티커 항목 정보를 읽어 TickerTable.items에 설정
	 */
	private void loadTickerData() {
		// Returns quietly when the file helper or the file data is missing or the array is absent;
		// malformed JSON is only logged.
		try {
			FileIOUtil rwUtil = FileIOUtil.getInstance(getContext());
			if(rwUtil == null) return;

			String data = rwUtil.getPlainString(FormState.decode(""));

			if( data == null ) return;
			JSONObject jsonObj = new JSONObject(data);

			JSONArray  infoArray = jsonObj.optJSONArray(TreeNode.transformChars((Object)""));

			if( infoArray == null ) return;

			int size = infoArray.length();

			TickerInfo[] tvs = new TickerInfo[size];

			JSONObject     tmpObj = null;
			// Fields are read with opt* calls, so a missing field becomes an empty string, 0 or
			// false instead of throwing.
			for( int i = 0; i < size;i++){
				tmpObj = infoArray.optJSONObject(i);

				String id  = tmpObj.optString(FormState.decode(""));
				int type = tmpObj.optInt(TreeNode.transformChars((Object)""));
				tmpObj.optString(FormState.decode(""));
				String txt = tmpObj.optString(TreeNode.transformChars((Object)""));
				String prefix = tmpObj.optString(FormState.decode(""));
				String suffix = tmpObj.optString(TreeNode.transformChars((Object)""));
				String value = tmpObj.optString(FormState.decode(""));
				String position = tmpObj.optString(TreeNode.transformChars((Object)""));
				String reg_data = tmpObj.optString(FormState.decode(""));
				boolean can_calc = tmpObj.optBoolean(TreeNode.transformChars((Object)""));

				// The constructor takes suffix before value and prefix near the end, which differs
				// from the order in which the fields are read.
				tvs[i] = new TickerInfo(id, type, txt, suffix, value, position, reg_data, prefix, can_calc);
			}

			// An empty array leaves the previously loaded TickerTable.items in place.
			if( tvs != null && size > 0 ){
				TickerTable.items = tvs;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	private void initViews(Context context) {
		this.rowHeight = TickerBar.barHeight;
		TickerItem.TYPEFACE = ResourceManager.getFont();
		this.landscape = Util.isLandscape();

		this.viewFlipper = new TickerViewFlipper(context, this);
		this.viewFlipper.setAnimations(R.anim.anim_ticker_in_dn, R.anim.anim_ticker_out_dn);

		// Called after TYPEFACE is set, since the item sizes are computed with the shared font.
		TickerItem.calcSizes(getResources());

		LinearLayout layout1 = new LinearLayout(context);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, 2);
		layout1.setLayoutParams(params);
		layout1.setBackgroundColor(Color.rgb(195, 195, 195));
		
		LinearLayout layout2 = new LinearLayout(context);
		layout2.setLayoutParams(params);
		layout2.setBackgroundColor(Color.rgb(195, 195, 195));
		
		// With weight 1 and FILL_PARENT, the flipper takes the bar's full area.
		params =  new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f);
		this.addView(this.viewFlipper,params);
	}

	public TickerViewFlipper getViewFlipper() {
		return viewFlipper;
	}


	public MainDataManager getRequester() {
		return tranRequester;
	}


	/**
	 * Reloads the selection from scratch, pushes both position lists to the flipper, then re-sends
	 * the transaction request; the constructor must have completed, since tickerState is used
	 * here.
	 */
	public void refreshTicker() {
		this.tickerState.reset();
		this.tickerState.loadSelections();
		this.viewFlipper.setSelections(tickerState, filterByPosition(this.tickerState, listPosition), filterByPosition(this.tickerState, FILTER_KEY));
		this.refreshRequests();
	}

	public void cancelRequests() {
		if (this.tranRequester != null) {
			this.tranRequester.clearRealRequest();
			this.tranRequester.releaseRequestAll();
		}
	}


	/**
	 * The flipper is stopped and handed new lists only when the selection changed; the flip
	 * interval is checked separately, and requests are always refreshed at the end.
	 */
	public void updateTicker() {
		if (this.viewFlipper == null) return;
		TickerSelection newState = new TickerSelection();
		newState.reset();
		newState.loadSelections();

		if (!this.tickerState.isSameSelection(newState)) {
			if(listReqRealInfo != null){
				this.listReqTranInfo.clear();
				this.listReqTranInfo = null;
			}
			this.viewFlipper.stopTicker();
			this.tickerState = newState;
			this.viewFlipper.setSelections(tickerState, filterByPosition(this.tickerState, listPosition), filterByPosition(this.tickerState, FILTER_KEY));
		}

		if (!this.tickerState.isSameInterval(newState)) {
			this.tickerState = newState;
			// The interval is stored in seconds; for example, 3 becomes 3000 milliseconds for the
			// flipper.
			this.viewFlipper.setFlipInterval(this.tickerState.flipIntervalSec * 1000);
		}

		this.refreshRequests();
	}

	/**
	 * Counts matching keys in TickerTable.items order, not selection order. For example, with
	 * items A,B,C,D and A,C,D selected, A (1) and D (3) go to the top list and C (2) goes to the
	 * other one.
	 */
	public TickerSelection filterByPosition(TickerSelection ts, String position){
		TickerSelection filtedTs = new TickerSelection();
		String id;
		int cnt = 0;
		for(int i = 0; i < TickerTable.items.length; i++){
			id = TickerTable.items[i].id;

			if(ts.selectedKeys.contains(id) && id != ""){
				cnt++;
				//상단 하단 분할
				if(cnt % 2 == 1){ //상단
					if(position == "top"){
						filtedTs.selectedKeys.add(id);
					}
				} else { //하단
					if(position == ""){
						filtedTs.selectedKeys.add(id);
					}
				}
			}
		}
		return filtedTs;
	}
		
		
	public void setRequestInfos(Vector<MainRequestInfo> vtran, Vector<MainRequestInfo> vreal) {
		this.listReqTranInfo = vtran;
		this.listReqRealInfo = vreal;
	}

	public void refreshRequests() {
		this.requestTranData();
	}

	/**
	 * Clears all pending requests, then writes every field of every block of every request, using
	 * the request index as the row. cnt counts the fields written in total.
	 */
	public void requestTranData() {
		if(listReqTranInfo == null) return;
		int cnt = 0;
		String tranCode = "";
		MainRequestInfo reqInfo = null;
		this.tranRequester.clearAllRequest();
		for (int i = 0; i < listReqTranInfo.size(); i++) {
			reqInfo = listReqTranInfo.get(i);
			tranCode = reqInfo.getTranID();
			for (int j = 0; j < reqInfo.getBlockSize(); j++) {
				MainRequestInfo.RequestInfoDetail blockInfo = (MainRequestInfo.RequestInfoDetail) reqInfo.getBlockInfoList().get(j);
				for (String key : blockInfo.mapFields.keySet()) {
					// The first argument is 1 for a real-time request and 0 otherwise.
					tranRequester.setDataValue(reqInfo.isReal() ? 1 : 0, reqInfo.getTranID(), blockInfo.sBlockName, key, i, blockInfo.mapFields.get(key));
					cnt++;
				}
			}
		}
		// tranCode now holds the last request's ID, so every header and the final RequestData use
		// that one code. With an empty list, they go out with the initial value and a count of 0.
		tranRequester.setSymbolHeader(tranCode, "", FormState.decode(""), String.valueOf(cnt));
		tranRequester.setSymbolHeader(tranCode, "", TreeNode.transformChars((Object)""), String.valueOf(cnt)+FormState.decode(""));
		tranRequester.setSymbolHeader(tranCode, "", TreeNode.transformChars((Object)""), "");
		tranRequester.setSymbolHeader(tranCode, "", FormState.decode(""), "");
		tranRequester.setSymbolHeader(tranCode, "", TreeNode.transformChars((Object)""), "");
		tranRequester.setSymbolHeader(tranCode, "", FormState.decode(""), "");
		tranRequester.setSymbolHeader(tranCode, "", TreeNode.transformChars((Object)""), "");
		tranRequester.setSymbolHeader(tranCode, "", FormState.decode(""), "");
		tranRequester.setSymbolHeader(tranCode, "", TreeNode.transformChars((Object)""), "");

		tranRequester.RequestData(tranCode);


	}

	public void refreshRequestsWith(Vector<MainRequestInfo> listReqInfo) {
		requestRealData(listReqInfo);
	}

	/**
	 * Replaces the stored real-time list and sends one RequestRealData per distinct transaction
	 * ID. Because a HashMap is used, the order of those requests is not fixed.
	 */
	public void requestRealData(Vector<MainRequestInfo> listReqInfo) {
		this.listReqRealInfo = listReqInfo;
		//트랜 ID별로 묶어서 리얼 요청
		HashMap<String, Vector<MainRequestInfo>> map = new HashMap<String, Vector<MainRequestInfo>>();
		for (MainRequestInfo mriInfo : this.listReqRealInfo) {
			String mirName = mriInfo.getTranID();
			if (!map.containsKey(mirName)) { 	map.put(mirName, new Vector<MainRequestInfo>());}
			Vector<MainRequestInfo> myList = map.get(mirName);
			myList.add(mriInfo);
		}
		
		for (String itemhd : map.keySet()) {
			// Unlike requestTranData, cnt here is the row index within one ID group. For example,
			// IDs X,Y,X give X rows 0 and 1 and Y row 0, and two requests are sent.
			int cnt = 0;
			String tranCode = "";
			Vector<MainRequestInfo> listInfo = map.get(itemhd);
			for (MainRequestInfo reqInfo : listInfo) {
				tranCode = reqInfo.getTranID();
				for (int j = 0; j < reqInfo.getBlockSize(); j++) {
					MainRequestInfo.RequestInfoDetail blockInfo = (MainRequestInfo.RequestInfoDetail) reqInfo.getBlockInfoList().get(j);
					for (String key : blockInfo.mapFields.keySet()) {
						tranRequester.setDataValue(reqInfo.isReal() ? 1 : 0, reqInfo.getTranID(), blockInfo.sBlockName, key, cnt, blockInfo.mapFields.get(key));
					}
				}
				cnt++;
			}
			tranRequester.RequestRealData(tranCode);
		}
	}


	//위치와 크기
	private Rect computeBounds(boolean landscape) {
		// The bar starts just below the status bar, spans the handset width for the given
		// orientation, and is one rowHeight tall.
		Rect b1 = new Rect(0, 0, 0, 0);
		b1.top = Util.g_nStatusBarHeight;
		b1.right = b1.left + Util.GetHandsetWidth(landscape);
		b1.bottom = b1.top + this.rowHeight;
		return b1;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onReceiveRealComplete(String strTranCode) {
		// The requester is passed along so the flipper can read the received values itself.
		this.viewFlipper.reloadItems(strTranCode, this.tranRequester);
	}

	@Override
	public void onReceiveTranComplete(String strTranCode, int nResult) {
		this.viewFlipper.updateItems(strTranCode, this.tranRequester);
	}

	@Override
	public void onReceiveTranError(String trCode, int msgcode) {
	}

	@Override
	public void onRequestTimeOut(String trCode, int msgcode) {
	}

	/**
	 * Requests are cancelled before the requester is closed, and the flipper is stopped before its
	 * items are cleared. Afterwards most fields are null, so no other method should be called on
	 * this bar.
	 */
	public void release() {
		this.cancelRequests();
		if(tranRequester != null) {
			tranRequester.close();
			tranRequester = null;
		}
		if(viewFlipper != null){
			this.viewFlipper.stopTicker();
			this.viewFlipper.clearItems();
			this.viewFlipper = null;
		}
		if(listReqTranInfo != null) {
			listReqTranInfo.clear();
			listReqTranInfo = null;
		}
		if (listReqRealInfo != null) {
			listReqRealInfo.clear();
			listReqRealInfo = null;
		}
		removeAllViews();
	}

	public void onOrientationChange(int orientation) {
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// The stored flag skips repeated calls when the orientation has not actually changed.
			if (this.landscape) return;
			this.computeBounds(true);

			this.landscape = true;
		} else {
			if (!this.landscape) return;
			this.computeBounds(false);

			this.landscape = false;
		}
	}


	public void refresh() {
		this.refreshRequests();
	}


	public void onPause() {}

}
