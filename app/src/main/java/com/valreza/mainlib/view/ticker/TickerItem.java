package com.valreza.mainlib.view.ticker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.valreza.corelib.net.MainDataManager;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.DrawUtil;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.valreza.mainlib.Scrap.ScrapDecoder;
import com.ixlevia.main.StringDecoder;
import com.lanvatix.engine.net.data.MainRequestInfo;

import java.util.Map;
import java.util.Vector;

/**
 * 텍커항목의 기본 정보를 보관한다.
 */
public class TickerItem {

	public static final int NAVY_COLOR = Color.rgb(0x09, 0x24, 0x41); // 짙은
																		// 파란색	#092441
	public static final int SIGN_COLOR_DOWN = ResourceManager.getColor(11);
	public static final int SIGN_COLOR_UP = ResourceManager.getColor(10);
	public static final int LIGHT_GRAY = Color.LTGRAY; // 연한 회색
	public static final String EMPTY_STRING = "";

	/**
	 * Default text
	 */
	public static String DEFAULT_TEXT = EMPTY_STRING;

	/**
	 * Reflects the text size of all typography in this arrangement
	 */
	public static float TEXT_SIZE = 20.0f;

	public static int ROW_HEIGHT_A = 40, ROW_HEIGHT_B = 40, ROW_HEIGHT_C = 60;
	public static int ROW_HEIGHT_D = 20, ROW_HEIGHT_E = 50, ROW_HEIGHT_F = 50;

	/**
	 * typeface used for text
	 */
	public static Typeface TYPEFACE = null;

	public static Map MAIN_CONFIG = null;

	/**
	 * Paint object used to draw things on canvas
	 */
	public Paint paint = null;

	/**
	 * DrawUtil object used to draw signs on canvas
	 */
	public DrawUtil drawUtil = null;

	/******************** Data Member ********************/
	public String key; // 항목의 유일한 키문자열
	public int itemIndex;
	public int itemType; // 텍커 항목의 타입
	public int count;
	public String title;
	public String rawName;
	public String extra;
	public String subtitle;
	public String detail;
	public String label;

	// parse raw data into a cell
	public static TickerItem createItem(String strKey) {
		// 항목을 검색한다.
		TickerInfo item = TickerTable.findItemByKey(strKey);
		if (item == null)
			return null;

		// 새 항목을 만든다.
		int type = item.type;
		TickerItem myItem = null;
		switch (type) {
		case 0:
		case 1:
			myItem = new TickerItemView();
			break;

		case 5:
			loadMainInfo();
			myItem = new TickerNewsView();
			break;

		case 7:
			myItem = new TickerInfoView();
			break;

		default:
			return null;
		}

		// check if instantiated properly
		if (myItem == null)
			return null;

		// load common values
		myItem.key = strKey;
		myItem.itemType = type;
		myItem.title = item.title;
		myItem.extra = item.name;
		myItem.subtitle = item.iconName;
		myItem.detail = item.url;
		myItem.rawName = item.extra;

		return myItem;
	}

	/**
	 * 해상도에 따라서 위젯 요소의 크기를 계산한다.
	 */
	public static void calcSizes(Resources r) {
		TEXT_SIZE = Util.calcMainResize(11, 0);

		ROW_HEIGHT_A = Util.calcMainResize(62, 1);
		ROW_HEIGHT_B = Util.calcMainResize(55, 1);
		ROW_HEIGHT_C = Util.calcMainResize(59, 1);
		ROW_HEIGHT_D = Util.calcMainResize(14, 1);
		ROW_HEIGHT_E = Util.calcMainResize(40, 1);
		ROW_HEIGHT_F = Util.calcMainResize(47, 1);
	}

	/**
	 * <p>
	 * 데이터를 빈 값으로 초기화한다.
	 * </p>
	 */
	public void reset() {
		key = EMPTY_STRING;
		itemType = -1;
		title = EMPTY_STRING;
		label = EMPTY_STRING;
		extra = EMPTY_STRING;
		subtitle = EMPTY_STRING;
		detail = EMPTY_STRING;
		rawName = EMPTY_STRING;
	}

	/**
	 * 데이터를 삭제한다.
	 */
	public void clearFields() {
		key = null;
		title = null;
		label = null;
		extra = null;
		subtitle = null;
		detail = null;
		rawName = null;
	}

	/**
	 * <p>
	 * 기본값을 설정한다.
	 * </p>
	 * <ul>
	 * <li>폰트 속성을 설정한다.</li>
	 * <li>그림을 그릴 때 사용할 paint 객체를 만든다.</li>
	 * </ul>
	 */
	public void init(Context c) {
		// create paint used to draw canvases
		paint = null;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(TEXT_SIZE);
		if (TYPEFACE != null)
			paint.setTypeface(TYPEFACE);

		// create drawUtil object to assist drawing signs
		drawUtil = null;
		drawUtil = new DrawUtil(c);
	}

	/**
	 * 서버 요청 항목에서 지정된 전문 번호의 존재 여부를 확인한다.
	 */
	public boolean containsTranId(String strTrJobCode, Vector<MainRequestInfo> items) {
		if (items == null)
			return false;

		for (int i = 0; i < items.size(); i++) {
			MainRequestInfo reqItem = items.get(i);
			if (reqItem.getTranID().compareToIgnoreCase(strTrJobCode) == 0)
				return true;
		}
		return false;
	}

	/**
	 * 부호에 해당하는 문자열 색상을 반환한다.
	 */
	public int getSignColor(int nSign) {
		switch (nSign) {
		case 3:
		case 1:
			return SIGN_COLOR_UP;

		case 2:
		case 4:
			return SIGN_COLOR_DOWN;
		}

		return NAVY_COLOR;
	}
	
	/**
	 * 폰트의 세로 방향 높이를 반환한다.
	 */
	public float getTextHeight() {
		return (paint.ascent() + paint.descent());
	}

	/**
	 * <p>
	 * 문자열을 출력하고 출력된 영역의 폭을 반환한다.
	 * </p>
	 * <ul>
	 * <li>nAlign : -1(left) / 0(center) / 1(right)</li>
	 * </ul>
	 */
	public float drawText(Canvas canvas, float rx, float ry, float rw, String s, int nAlign, int nColor, int nTextSize) {
		if (paint == null)
			return rw;
		if (s == null)
			return rw;

		// 폰트 크기를 설정한다.
		float textSize = Util.calcResize(nTextSize, 0);
		paint.setTextSize(textSize);

		// 폰트의 폭을 계산한다.
		float textWidth = paint.measureText(s);

		// 출력 시작 위치
		float dx = rx;
		float dy = ry;

		// 수평 정렬 방향을 결정한다.
		if (nAlign >= 0) {
			if (nAlign == 0) // center
				dx = rx + ((rw - textWidth) / 2.0f);
			else
				// right
				dx = rx + (rw - textWidth);
		}

		// string 정보를 출력한다.
		paint.setColor(nColor);
		canvas.drawText(s, dx, dy, paint);

		return textWidth;
	}

	/**
	 * <p>
	 * 문자열을 출력하고 출력된 영역의 폭을 반환한다.
	 * </p>
	 * <ul>
	 * <li>nAlign : -1(left) / 0(center) / 1(right)</li>
	 * </ul>
	 */
	public float drawTextCentered(Canvas canvas, float rx, float ry, float rw, float rh, String s, int nAlign, int nColor,
			int nTextSize) {
		if (paint == null)
			return rw;
		if (s == null)
			return rw;

		// 폰트 크기를 설정한다.
		float textSize = Util.calcResize(nTextSize, 0);
		paint.setTextSize(textSize);

		// 폰트의 폭을 계산한다.
		float textWidth = paint.measureText(s);

		// 출력 시작 위치
		float dx = rx;
		float dy = ry;
		dy += (rh / 2.0f - ((paint.ascent() + paint.descent()) / 2f));

		// 수평 정렬 방향을 결정한다.
		if (nAlign >= 0) {
			if (nAlign == 0) // center
				dx = rx + ((rw - textWidth) / 2.0f);
			else
				// right
				dx = rx + (rw - textWidth);
		}

		// string 정보를 출력한다.
		paint.setColor(nColor);
		canvas.drawText(s, dx, dy, paint);

		return textWidth;
	}

	/**
	 * 부호를 나타내는 문자열을 반환한다.
	 */
	public static String getSignText(int nSign) {
		switch (nSign) {
		case 1:
			return StringDecoder.decode((Object) "");
		case 2:
			return ScrapDecoder.decode("");
		case 3:
			return ScrapDecoder.decode("");
		case 4:
			return StringDecoder.decode((Object) "");
		}

		return ScrapDecoder.decode("");
	}

	/**
	 * 부호를 나타내는 문자열을 반환한다.
	 */
	public static String getSignSymbol(int nSign) {
		switch (nSign) {
		case 1:
			return ScrapDecoder.decode("");
		case 2:
			return StringDecoder.decode((Object) "");
		case 3:
			return StringDecoder.decode((Object) "");
		case 4:
			return ScrapDecoder.decode("");
		}

		return StringDecoder.decode((Object) "");
	}

	/**
	 * 부호를 그리고 출력된 영역의 폭을 반환한다.
	 */
	public float drawSign(Canvas canvas, float rx, float ry, float rw, float rh, int nSign) {
		if (drawUtil == null)
			return rw;

		// determine which sign/arrow to draw
		int signType;
		switch (nSign) {
		case 1:
		case 3:
			signType = 2;
			break;
		case 2:
		case 4:
			signType = 5;
			break;
		default:
			signType = 0;
		}

		// draw image
		Util.DipFromPixel(TEXT_SIZE);
		drawUtil.drawSignImage(canvas, signType, (int) rx, (int) ry, (int) rw, (int) rh, Paint.Align.CENTER);

		return rw;
	}

	/**
	 * 접근성 설명문을 반환한다.
	 */
	public String getContentDescription() {
		return EMPTY_STRING;
	}


	/**
	 * 메인정보 데이터를 읽어들인다.
	 */
	private static void loadMainInfo() {
		MAIN_CONFIG = ConfigUtil.getMainInfo(ScrapDecoder.decode(""));
	}


	/**
	 * 부호에 해당하는 부호 타입을 반환한다.
	 */
	public static int getSignSlot(int nSign) {
		switch (nSign) {
		case 1:
		case 3:
			return 1;

		case 5:
		case 7:
			return 2;

		case 0:
		case 9:
			return 5;

		case 2:
		case 4:
			return 3;

		case 6:
		case 8:
			return 4;
		}

		return 5;
	}

	public void addItems(Vector<MainRequestInfo> v) {
	}

	/**
	 * 현재 서버로부터 갱신된 데이터가 있는지를 확인한다.
	 */
	public boolean applyData(String strTrJobCode, MainDataManager dataMgr) {
		return false;
	}

	public void onDataChanged() {
	}

	public void drawItem(Canvas canvas, RectF currentRect) {
	}

	public boolean updateData(String strTrJobCode, MainDataManager dataMgr) {
		return false;
	}

	public void setListener(TickerSelection ti) {
	}

	public void setItems(Vector<MainRequestInfo> v) {
	}
}
