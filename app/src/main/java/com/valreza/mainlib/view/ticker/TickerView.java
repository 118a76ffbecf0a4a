package com.valreza.mainlib.view.ticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

import com.valreza.corelib.net.MainDataManager;
import com.lanvatix.engine.net.data.MainRequestInfo;

import java.util.Vector;

/**
 * <p>
 * TickerViewFlipper에 표시되는 텍커 항목 view
 * </p>
 * 
 */
class TickerView extends View {

	// constructor
	public TickerView(TickerViewFlipper parent, Context c) {
		super(c);

		this.flipper = parent;
	}

	/**
	 * 새 항목을 로딩한다.
	 */
	public void loadItem(String key, TickerSelection listener) {
		if (TickerTable.findPriorityByKey(key) == -1)
			return;

		// 새 항목을 만든다.
		currentItem = TickerItem.createItem(key);
		if (currentItem == null)
			return;

		// 그리기 객체를 만들고 listener를 등록한다.
		currentItem.init(getContext());
		currentItem.setListener(listener);
	}

	/**
	 * 항목 데이터를 초기화한다.
	 */
	public void startItem() {
		if (currentItem != null)
			currentItem.reset();
	}

	/**
	 * 항목을 해제한다.
	 */
	public void clearItem() {
		if (currentItem != null) {
			currentItem.clearFields();
			currentItem.setListener(null);
			currentItem = null;
		}
	}

	/**
	 * 서버 요청을 등록한다.
	 */
	public void setRequestInfos(Vector<MainRequestInfo> v) {
		if (currentItem == null)
			return;

		currentItem.setItems(v);
	}

	/**
	 * 서버 요청을 등록한다.
	 */
	public void addRequestInfos(Vector<MainRequestInfo> v) {
		if (currentItem == null)
			return;

		currentItem.addItems(v);
	}

	/**
	 * 수신한 데이터를 키 정보와 현재 화면의 데이터와 비교하여 내용을 설정한다.
	 */
	public boolean updateItem(String strKey, MainDataManager dataMgr) {
		if (currentItem == null)
			return false;

		boolean bChanged = currentItem.applyData(strKey, dataMgr);
		refreshDrawableState();
		setContentDescription(currentItem.getContentDescription());

		return bChanged;
	}


	/**
	 * 수신한 데이터를 키 정보와 current item의 데이터와 비교하여 내용을 갱신한다.
	 */
	public void refreshItem(String strKey, MainDataManager dataMgr) {
		if (currentItem == null)
			return;

		if (currentItem.updateData(strKey, dataMgr)) {
			refreshDrawableState();
			setContentDescription(currentItem.getContentDescription());
		}
	}

	/**
	 * current item에 데이터 변경을 알린다.
	 */
	public void notifyDataChanged() {
		if (currentItem == null)
			return;

		currentItem.onDataChanged();
	}

	/**
	 * 화면을 그린다.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (getWidth() == 0)
			return;
		if (getHeight() == 0)
			return;
		if (currentItem == null)
			return;

		RectF rect = new RectF(0, 0, getWidth(), getHeight());
		canvas.clipRect(rect);

		currentItem.drawItem(canvas, rect);
		invalidate(); // 계속 다시 그리도록 요청한다.
	}

	// / Data Member ///////////////////////////////////////////////////////////////////////////////
	final TickerViewFlipper flipper;
	public TickerItem currentItem = null;
}
