/*
 * A scriptable Android list control: a ScrollView that turns delimited text into a drag-and-drop
 * list, lets script code configure it through reflected property setters, and reports user actions
 * to the form as events. Data enters through setData or setHomeData, which store the raw text and
 * run refresh. refresh calls setProperty to snapshot the flags into a PropInfo, parseItems to
 * split the text into OrderSettingItem rows, and buildView to replace the child with a new
 * DragNDropView. getData and getHomeData read the current order back from that view and serialize
 * it. Position, size and visibility go through a LAYOUT helper keyed by screen type, and the
 * static loadFunction fills the shared getter/setter maps that setProperty and getProperty
 * dispatch through.
 */
package com.valreza.corelib.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.valreza.corelib.control.dragNdropList.DragNDropView;
import com.valreza.corelib.control.dragNdropList.OrderSettingItem;
import com.valreza.corelib.control.dragNdropList.OrderSettingItemList;
import com.valreza.corelib.control.dragNdropList.PropInfo;
import com.valreza.corelib.control.grid.GridDataCell;
import com.valreza.corelib.control.intr.InterestRequestItem;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.form.ScriptObject;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.shared.data.UpdateDataInfo;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CtlEditableList extends ScrollView implements ICtlBase
{
	/**
	 * These flags are read only when setProperty builds a PropInfo, so changing them affects the
	 * list at the next setData call, not immediately.
	 */
	private Boolean checkFlag = false;
	private Boolean editableFlag = false;
	private Boolean unselListFlag = false;
	private Boolean deleteFlag = false;
	private String selTitle = "";
	private int type = PropInfo.TYPE_BASIC;
	/**
	 * Default row height, scaled by Util.calcMainResize; setRowHeight replaces it with a value
	 * scaled by Util.calcResize instead.
	 */
	private int rowHeight = Util.calcMainResize(48, 0);
	private int maxCount = 0;
	
	private PropInfo propInfo;	// 프로퍼티 정보
	private DragNDropView dragView;
	/**
	 * Rebuilt by parseItems on every refresh and replaced with the drag view's current list by
	 * getData and getHomeData, so it reflects the user's reordering only after one of those calls.
	 */
	private OrderSettingItemList dataList;
	private OrderSettingItemList notSetList;
	private String rawData;
	/**
	 * Passed to String.split, so it is treated as a regular expression; characters such as | or .
	 * must be escaped by whoever sets it.
	 */
	private String separator = "";	// 항목 내 컬럼 구분자
	
	private boolean centered = false;
	public FormManager m_oFormMgr;
	public ControlManager m_oCtrlMgr;
	public String m_sCtlName = "";
	private MarginLayoutParams layoutParams;	// 레이아웃 속성값

	private boolean enabledFlag = true;		// enable 값
	private ControlManager innerControls;	// 자식 컨트롤 관리자 클래스
	private LAYOUT layout;	// layout 클래스
	private FixedLayout fixedLayout;
	
	/**
	 * Set by setHomeData and never cleared here, so once home data is loaded, later setData calls
	 * also parse rows in the home format.
	 */
	private boolean homeMode = false;
	
	// preferences 읽기/쓰기
	SharedPreferences prefs = Util.getMainActivity().getSharedPreferences(GridDataCell.IIiIIiiIIII(""), Context.MODE_PRIVATE);
	SharedPreferences.Editor prefsEditor = prefs.edit();

	
	
	// 생성자
	public CtlEditableList(Context context, FormManager a_oFormMgr, ControlManager a_oCtrlMgr) {
		super(context);
		m_oFormMgr = a_oFormMgr;
		m_oCtrlMgr = a_oCtrlMgr;
		// LAYOUT holds the position, size and visibility for each screen type; every layout getter
		// and setter below goes through it.
		layout = new LAYOUT(m_oFormMgr);
		// Children passed to the two-argument addView, and the inner controls built from XML, are
		// hosted in this layout rather than in the ScrollView.
		fixedLayout = new FixedLayout(context);
		setVerticalScrollBarEnabled(false);
	}

	// 설정된 프로퍼티값을 view에 적용
	private void refresh() {
		// 프로퍼티 설정
		setProperty();
		
		// 리스트 데이터 분석
		parseItems();
		
		// 리스트 생성
		buildView();
		
	}

	// 프로퍼티 설정
	private void setProperty() {
		// Snapshot of the current flags handed to DragNDropView in buildView, so later flag
		// changes need another refresh to show.
		propInfo = new PropInfo(checkFlag, editableFlag,
						unselListFlag, selTitle, type, deleteFlag, rowHeight, maxCount);
	}
	
	// 리스트 데이터 설정 (외부에서 데이터 셋팅)
	public void setData(String data) {
		// Stored before refresh because parseItems reads the field, not the parameter.
		rawData = data;
		if ( data == null || data.equals(""))
			this.removeAllViews();
		refresh();
	}
	
	// 홈화면용 데이터 설정
	public void setHomeData(String a_sHomeData)
	{
		homeMode = true;
		// Home data takes the same parse-and-build path; parseItems picks the home branch from
		// homeMode.
		setData(a_sHomeData);
	}
	
	
	// 아이템 목록을 String 형태로 나타냄
	public String getData()
	{
		if(dragView == null)
			return "";
		
		// The lists are pulled back from the view so the output follows the user's current order
		// and check state, not the parsed order.
		dataList = dragView.getData();
		notSetList = dragView.getNotSetData();
			
		String result = "";
		
		// Each item becomes four fields joined by separator (show marker, title, header index,
		// type), and items are joined by a delimiter; selected items come first, then the not-set
		// items. Example: with separator ";" titles A and B, indexes 0 and 1, types x and y give
		// segments ending "A;0;x" and "B;1;y".
		for(int i=0; i<dataList.getList().size(); i++)
		{	
			// 구분자 넣음
			if(!result.equals("") && result != null)
				result += InterestRequestItem.IIiIIiiIIII("");
			
			// 데이터 변환
	 		result += (((dataList.getList().get(i).m_isShow)?"":"") + separator +
	 				dataList.getList().get(i).m_strTitle + separator +
	 				dataList.getList().get(i).m_headerIdx+ separator +
	 				dataList.getList().get(i).m_sType);
		}
				
		for(int i=0; i<notSetList.getList().size(); i++)
		{	
			// 구분자 넣음
			if(!result.equals("") && result != null)
				result += GridDataCell.IIiIIiiIIII("");
			
			// 데이터 변환
	 		result += (((notSetList.getList().get(i).m_isShow)?"":"") + separator +
	 				notSetList.getList().get(i).m_strTitle + separator +
	 				notSetList.getList().get(i).m_headerIdx+ separator +
	 				notSetList.getList().get(i).m_sType);
		}		
		return result;		
	}
	
	public String getHomeData()
	{
		// Unlike getData, only the selected list is read, and each row is emitted exactly as
		// parsed from mHomeOriginal, so home rows round-trip unchanged apart from their order.
		dataList = dragView.getData();
			
		String result = "";
		
		for(int i=0; i<dataList.getList().size(); i++)
		{	
			// 구분자 넣음
			if(!result.equals("") && result != null)
				result += InterestRequestItem.IIiIIiiIIII("");
			
			// 데이터 변환
	 		result += (dataList.getList().get(i).mHomeOriginal);
		}
				
		
		return result;
	}
	
	// 체크박스 여부 설정
	private void setCheck(String check) {
		// The flag is set only on an exact match with this literal; any other value clears it. The
		// other boolean setters below follow the same rule.
		if("".equals(check)) checkFlag = true;
		else checkFlag = false;
	}
	
	// 편집 가능 설정
	private void setEditable(String editable) {
		if("".equals(editable)) editableFlag = true;
		else editableFlag = false;
	}
	
	// 선택 리스트 표시 여부 설정
	private void setUnsellist(String unsellist) {
		if("".equals(unsellist)) unselListFlag = true;
		else unselListFlag = false;
	}
	
	// 선택 리스트 타이틀 설정
	private void setSelTitle(String seltitle) {
		selTitle = seltitle;
	}
	
	// 리스트 타입 설정
	private void setType(String t) {
		// A non-numeric value makes Integer.parseInt throw; when reached through invokeSetter the
		// exception is printed and swallowed, and type keeps its old value.
		type = Integer.parseInt(t);
	}
	
	// 아이템 삭제
	public void removeData(int position){
		// Both the parsed list and the view must exist; the view performs the removal itself.
		if(dataList == null)
			return ;
		
		if(dragView == null)
			return ;
		dragView.removeData(position);
	}
	
	// raw data 분석 & 아이템 등록
	private void parseItems() {
		// Read with a default of true, so the fifth OrderSettingItem argument is false only when a
		// stored preference is false and the row title matches the compared literal.
		boolean prefFlag = prefs.getBoolean(GridDataCell.IIiIIiiIIII(""), true);
		
		dataList = new OrderSettingItemList();
		notSetList = new OrderSettingItemList();

		boolean isChecked;
		
		if(!TextUtils.isEmpty(rawData)) {
			// 데이터를 행 단위로 분리.
			String[] rows = rawData.split(InterestRequestItem.IIiIIiiIIII(""));
			
			if(homeMode == false)	// 홈 데이터가 아닌경우
			{
				for(int i=0; i<rows.length; i++)
				{
					// Each normal row needs at least four columns: check marker, title, numeric
					// header index and type. Fewer columns raise ArrayIndexOutOfBoundsException,
					// and a non-numeric third column raises NumberFormatException; neither is
					// caught here.
					String[] columns = rows[i].split(separator);
					
					// A row is checked when its first column differs from the compared literal.
					isChecked = !columns[0].equals("");
					if(columns[1].equals(GridDataCell.IIiIIiiIIII("")) && prefFlag == false) {
						dataList.getList().add(new OrderSettingItem(isChecked, columns[1], Integer.parseInt(columns[2]), columns[3], false));
					}
					else {
						dataList.getList().add(new OrderSettingItem(isChecked, columns[1], Integer.parseInt(columns[2]), columns[3], true));
					}
				}
			}
			else	// 홈데이터인경우
			{
				for(int i=0; i<rows.length; i++)
				{
					String[] columns = rows[i].split(separator);
					
					// Home rows map columns 0 to 3 to id, name, detail and change; the row
					// position i becomes the header index.
					String id = columns[0];
					String name = columns[1];
					String detail = columns[2];
					String change = columns[3];
					boolean show = false;
					// Column 5 is optional, so show stays false unless the row has at least six
					// columns and that column matches the literal.
					if(columns.length > 5)	// 길이체크 해서 표시할것이므로...
						show = ("".equals(columns[5]))?true:false;
					
					OrderSettingItem item = new OrderSettingItem(show, name, i, "", true);
					
					item.mHomeID = id;
					item.mHomeName = name;
					item.mHomeDetail = detail;
					item.mHomeChange = change;
					item.isHome = true;
					// Kept so getHomeData can return the row verbatim.
					item.mHomeOriginal = rows[i];
					
					dataList.getList().add(item);
				}
			}
			
		}
	}
	
	// 기존 View를 삭제하고 전달받은 데이터를 이용하여 View를 생성
	private void buildView() {
		// 뷰를 통째로 지우고 새로 빌드한다.
		this.removeAllViews();
		
		// 드래그 앤 드랍 뷰 생성
		dragView = new DragNDropView(m_oFormMgr.getActivity(), propInfo, this);
		// The new view gets the freshly parsed lists, so any reordering in the previous view that
		// was not read out is lost.
		dragView.setData(dataList);
		// This single-argument addView does not reach the two-argument override below, so the drag
		// view becomes the ScrollView's own child; the removeAllViews above is needed because a
		// ScrollView accepts only one direct child.
		addView(dragView);
	}
	
	// 체크박스가 있는 리스트 항목 셀 클릭 이벤트
	public void onCellClick(String cellStr) {
		// Each handler wraps the cell text between fixed prefix and suffix strings and fires it
		// under the control's full event name.
		String str = InterestRequestItem.IIiIIiiIIII("") + cellStr + GridDataCell.IIiIIiiIIII("");
		m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName),
				InterestRequestItem.IIiIIiiIIII(""),
				"", str);
	}
	
	// 선택 리스트 셀 클릭 이벤트
	public void onNotListCellClick(String cellStr) {
		String str = GridDataCell.IIiIIiiIIII("") + cellStr + InterestRequestItem.IIiIIiiIIII("");
		m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName),
				GridDataCell.IIiIIiiIIII(""),
				"", str);
	}
	
	// 체크박스 버튼 클릭 이벤트
	public void onCheck(String check) {
		String str = InterestRequestItem.IIiIIiiIIII("") + check + GridDataCell.IIiIIiiIIII("");
		m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName),
				InterestRequestItem.IIiIIiiIIII(""),
				"", str);
	}
	
	// 삭제 버튼 클릭 이벤트
	public void onDeleteClick(String delete) {
		String str = GridDataCell.IIiIIiiIIII("") + delete + InterestRequestItem.IIiIIiiIIII("");
		m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName),
				GridDataCell.IIiIIiiIIII(""),
				"", str);
	}
	
	// 바꾸기 버튼 클릭 이벤트
	public void onChangeClick(String change) {
		String str = InterestRequestItem.IIiIIiiIIII("") + change + GridDataCell.IIiIIiiIIII("");
		m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName),
							InterestRequestItem.IIiIIiiIIII(""),
							"", str);
	}
	
	// 드래그 앤 드랍 이벤트
	public void onCellMoveComplete() {
		// Carries no payload; the new order is read afterwards with getData.
		m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName),
				GridDataCell.IIiIIiiIIII(""),
				"", "");
	}
	
	// 선택가능 최대항목 초과 이벤트
	public void onOverMaxCount() {
		m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(m_sCtlName),
				InterestRequestItem.IIiIIiiIIII(""),
				"", "");
	}
	
	// 체크박스 초기화
	public void setCheckOk(String type) {
		// Chooses which adapter to reset: a match with the literal targets the not-set list,
		// anything else the main list. dragView must already exist.
		if(type.equals(""))
			dragView.m_notSetListAdapter.checkComplete();
		else
			dragView.m_listAdapter.checkComplete();
	}
	// 로우높이 설정
	public void setRowHeight(String row) {
		// Only stored; the new height reaches the list at the next refresh through PropInfo.
		rowHeight = Util.calcResize(Integer.parseInt(row), 0);
	}
	// separator 설정
	public void setSeparator(String separator) {
		this.separator = separator;
	}
	
	// 전체 체크 설정
	public void setAllCheck(String str) {
		// Forwarded unchanged to the view; buildView must have run first.
		dragView.setAllCheck(str);
	}
	
	/**
	 * User Extend Properties Loader
	 * @param jobj
	 */
	static Map<String, Method> propSetters = new HashMap<String, Method>();
	/**
	 * Static, so every instance shares them: loadFunction fills them per registered property, and
	 * invokeSetter and invokeGetter look names up here, so a property unknown to loadFunction
	 * cannot be set or read.
	 */
	static Map<String, Method> propGetters = new HashMap<String, Method>();
	/**
	 * Registers a script-visible object with the ScriptObject and caches the reflected accessors.
	 * The Java class is resolved from a base path plus a class name. One slot is counted per
	 * enabled getter, per enabled setter and per method to size the registration, then each entry
	 * is added between beginRegMetaExtObject and endRegMetaExtObject. Any exception is printed and
	 * stops the registration at that point.
	 */
	public static void loadFunction(ScriptObject so, JSONObject jobj) {
		try {
			int regId = jobj.getInt(GridDataCell.IIiIIiiIIII(""));
			String modName = jobj.getString("");
			Object javaName = jobj.get(InterestRequestItem.IIiIIiiIIII(""));

			Class<?> javaClz = null;
			// With an array of names, candidates are tried in order and the first class that loads
			// wins; if none loads, javaClz stays null and the later getMethod calls fail into the
			// outer catch.
			if (javaName instanceof JSONArray) {
				String mainPath = jobj.getString(GridDataCell.IIiIIiiIIII(""));
				JSONArray jarr = (JSONArray)javaName;
				for (int i = 0; i < jarr.length(); i++) {
					try {
						javaClz = Class.forName(new StringBuilder().insert(0, mainPath).append(InterestRequestItem.IIiIIiiIIII("")).append(jarr.getString(i)).toString());
						break;
					} catch (Exception e) {
					}
				}
				
			} else if (javaName instanceof String) {
				String mainPath = jobj.getString(GridDataCell.IIiIIiiIIII(""));
				String jname = (String)javaName;
				javaClz = Class.forName(new StringBuilder().insert(0, mainPath).append(InterestRequestItem.IIiIIiiIIII("")).append(jname).toString());
			} else {
				throw new IllegalArgumentException(GridDataCell.IIiIIiiIIII(""));
			}
			
			JSONArray props = jobj.optJSONArray(InterestRequestItem.IIiIIiiIIII(""));
			JSONArray methods = jobj.optJSONArray(GridDataCell.IIiIIiiIIII(""));
			
			// Example: one property with both accessors, one with only a getter and two methods
			// give propCnt 3 and methodCnt 2, so five slots are announced.
			int propCnt = 0;
			if (props != null) {
				for (int i = 0; i < props.length(); i++) {
					JSONObject prop = props.getJSONObject(i);
					boolean get = prop.optBoolean(InterestRequestItem.IIiIIiiIIII(""), false);
					boolean set = prop.optBoolean(GridDataCell.IIiIIiiIIII(""), false);
					if (get) propCnt++;
					if (set) propCnt++;
				}
			}
			
			int methodCnt = (methods != null) ? methods.length() : 0;
			
			so.beginRegMetaExtObject(regId, modName, propCnt + methodCnt);
			
			if (props != null) {
				for (int i = 0; i < props.length(); i++) {
					JSONObject prop = props.getJSONObject(i);
					String propName = prop.getString(InterestRequestItem.IIiIIiiIIII(""));
					boolean get = prop.optBoolean(GridDataCell.IIiIIiiIIII(""), false);
					boolean set = prop.optBoolean(InterestRequestItem.IIiIIiiIIII(""), false);
					String getMethod = null, setMethod = null;
					if (get) {
						// Accessor names are a fixed prefix plus the property name. Getters must
						// take no parameters and setters exactly one String, or getMethod throws
						// NoSuchMethodException.
						getMethod = new StringBuilder().insert(0, GridDataCell.IIiIIiiIIII("")).append(propName).toString();
						propGetters.put(propName, javaClz.getMethod(getMethod));
					}
					if (set) {
						setMethod = new StringBuilder().insert(0, InterestRequestItem.IIiIIiiIIII("")).append(propName).toString();
						propSetters.put(propName, javaClz.getMethod(setMethod, String.class));
					}
					// A property is registered even when it has only one accessor; the cached
					// Method objects are what invokeSetter and invokeGetter call.
					so.addRegMetaExtObject(regId, propName, javaClz, getMethod, setMethod, (get) ? "" : GridDataCell.IIiIIiiIIII(""), (set) ? "" : InterestRequestItem.IIiIIiiIIII(""), true);
				}
			}

			if (methods != null) {
				for (int i = 0; i < methods.length(); i++) {
					JSONObject method = methods.getJSONObject(i);
					String jName = method.getString(GridDataCell.IIiIIiiIIII(""));
					String fName = method.getString(InterestRequestItem.IIiIIiiIIII(""));
					String args = method.getString(GridDataCell.IIiIIiiIIII(""));
					boolean isReturn = method.getBoolean(InterestRequestItem.IIiIIiiIIII(""));
					// Methods are registered by name only; no Method objects are cached for them.
					so.addRegMetaExtObject(regId, jName, javaClz, null, null, fName, args, isReturn);
				}
			}
			
			so.endRegMetaExtObject(regId);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// CTLEDITABLELIST 속성+메소드 관련...
	public String ctl_get_name() { return getCtlName(); }
	public void ctl_set_name(String value) { setCtlName(value); }
	public String ctl_get_left() { return getLeftText(); }
	public void ctl_set_left(String value) { setLeftPos(value); }
	public String ctl_get_top() { return getTopText(); }
	public void ctl_set_top(String value) { setTopPos(value); }
	public String ctl_get_width() { return getWidthText(); }
	public void ctl_set_width(String value) { setWidthVal(value); }
	public String ctl_get_height() { return getHeightText(); }
	public void ctl_set_height(String value) { setHeightVal(value); }
	public String ctl_get_visible() { return getVisibleText(); }
	public void ctl_set_visible(String value) { setVisible(value); }
	
	// 세로(vert) 레이아웃
	public void ctl_set_ly_vert(String value) { setLayoutVert(value); }
	// 가로(horz) 레이아웃
	public void ctl_set_ly_horz(String value) { setLayoutHorz(value); }
	
	// 체크박스 여부설정
	public void ctl_set_check(String value) { setCheck(value); }
	
	// 편집 가능 여부설정
	public void ctl_set_editable(String value) { setEditable(value); }
	
	// 선택 리스트 표시 여부
	public void ctl_set_unsellist(String value) { setUnsellist(value); }
	
	// 선택 리스트 타이틀
	public void ctl_set_unseltitle(String value) { setSelTitle(value); }
	
	// 리스트 타입
	public void ctl_set_type(String value) { setType(value); }
	
	// 삭제버튼 여부
	public void ctl_set_delete(String value) { setDelete(value); }
	
	// controle enable property
	public void ctl_set_enable(String value) { setEnable(value); }	
	
	// 선택 가능 최대 항목수
	public void ctl_set_maxcount(String value) {
		// Values that are not digits are ignored and maxCount keeps its previous value; like the
		// other list flags, it takes effect at the next refresh.
		if(TextUtils.isDigitsOnly(value))
			maxCount = Integer.parseInt(value);
	}
	
	// 레이아웃 속성변경 메소드
	public void ctl_set_resize(String value) { layout.setResizeProps(value); }
	
	/**
	 * Unknown names are ignored silently, and reflection or setter exceptions are printed and
	 * swallowed, so a bad attribute never aborts XML initialization.
	 */
	private void invokeSetter(String name, Object... params) {
		try {
			if (propSetters.containsKey(name))
				propSetters.get(name).invoke(this, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private String invokeGetter(String name, Object... params) {
		try {
			// The getter result is turned into text with toString; any failure, including an
			// unregistered name, is printed and the fallback below is returned.
			return propGetters.get(name).invoke(this, params).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	// left 위치 얻기
	@Override
	public int getLeftPos() {
		return layout.getPos(LAYOUT.LEFT);
	}
	private String getLeftText() {
		return String.format(GridDataCell.IIiIIiiIIII(""), layout.getPosV(LAYOUT.LEFT));
	}
	@Override
	public void setLeftPos(String sPos)
	{
		// Each position or size setter stores the value in layout and reapplies it for the current
		// screen type at once.
		layout.setPos(LAYOUT.LEFT, sPos);
		setLayout(m_oFormMgr.getScreenType());
	}
	
	// top 위치 설정
	@Override
	public int getTopPos() {
		return layout.getPos(LAYOUT.TOP);
	}
	private String getTopText() {
		return String.format(InterestRequestItem.IIiIIiiIIII(""), layout.getPosV(LAYOUT.TOP));
	}
	@Override
	public void setTopPos(String sPos)
	{
		layout.setPos(LAYOUT.TOP, sPos);
		setLayout(m_oFormMgr.getScreenType());
	}
	
	// width 설정
	@Override
	public int getWidthVal() {
		return layout.getPos(LAYOUT.WIDTH);
	}
	private String getWidthText() {
		return String.format(GridDataCell.IIiIIiiIIII(""), layout.getPosV(LAYOUT.WIDTH));
	}
	@Override
	public void setWidthVal(String sWidth)
	{
		layout.setPos(LAYOUT.WIDTH, sWidth);
		setLayout(m_oFormMgr.getScreenType());
	}
	
	// height 설정
	@Override
	public int getHeightVal() {
		return layout.getPos(LAYOUT.HEIGHT);
	}
	private String getHeightText() {
		return String.format(InterestRequestItem.IIiIIiiIIII(""), layout.getPosV(LAYOUT.HEIGHT));
	}
	@Override
	public void setHeightVal(String sHeight)
	{
		layout.setPos(LAYOUT.HEIGHT, sHeight);
		setLayout(m_oFormMgr.getScreenType());
	}
	
	// visible 설정
	@Override
	public boolean isVisible() {
		return layout.isVisible();
	}
	private String getVisibleText() {
		if(layout.isVisible())
			return "";
		return "";
		
	}
	@Override
	public void setVisible(String visible)
	{
		layout.setVisible(visible);
		// changeVisible applies the stored visibility for the current screen type.
		layout.changeVisible(this, m_oFormMgr.getScreenType());		
	}
	
	
	// 세로(vert) 레이아웃 설정
	@Override
	public void setLayoutVert(String str) {
		// Index 0 is the vertical layout. The control is hidden at once only when that layout is
		// hidden and the screen is currently type 0. This path never makes the control visible
		// again.
		layout.setLayoutProps(str, 0);
		// 현재 화면 방향에서 감춤으로 설정되면 안보이게 한다.
		if(!layout.m_isVisible[0] 
				&& m_oFormMgr.getScreenType() == 0)
		{
			this.setVisibility(View.INVISIBLE);
		}
	}
	
	// 가로(horz) 레이아웃 설정
	@Override
	public void setLayoutHorz(String str) {
		// Same as setLayoutVert, with index 1 and screen type 1 for the horizontal layout.
		layout.setLayoutProps(str, 1);
		// 현재 화면 방향에서 감춤으로 설정되면 안보이게 한다.
		if(!layout.m_isVisible[1] 
				&& m_oFormMgr.getScreenType() == 1)
		{
			this.setVisibility(View.INVISIBLE);
		}		
		
	}

	// 레이아웃을 설정한다
	@Override
	public void setLayout(int lyType)
	{
		// changeLayout applies the stored properties for lyType, and invalidate requests a redraw.
		layout.changeLayout(this, lyType);
		this.invalidate();
	}
	
	@Override
	public void changeLayoutMode(int lyType) {
		this.setLayout(lyType);
	}
	
	// 컨트롤 활성화 처리
	private void setEnable(String enable) {
		// Unlike the list flags, this one is applied to the view immediately.
		enabledFlag = "".equals(enable);
		this.setEnabled(enabledFlag);
	}
	
	// 삭제버튼 여부 설정
	private void setDelete(String rowdelete) {
		if("".equals(rowdelete)) deleteFlag = true;
		else deleteFlag = false;
	}

	// 컨트롤의 이름을 구한다.
	@Override
	public String getCtlName() {
		return m_sCtlName;
	}

	// 컨트롤의 이름을 변경한다.
	@Override
	public void setCtlName(String ctlName) {
		m_sCtlName = ctlName;
	}
	
	
	// xml을 해석해서 속성을 초기화..(부모 및 자식관련 컨트롤)
	@Override
	public boolean initWithXMLAttribute(TBXML tbxml, TBXML.TBXMLElement tbxmlElement) {
		TBXML.TBXMLAttribute attribute = tbxmlElement.firstAttribute;
		String attributeName;
		String attributeValue;
		
		// 부모 컨트롤의 속성 초기화.
		while(attribute!=null) {
			attributeName = tbxml.attributeName(attribute);
			attributeValue = tbxml.attributeValue(attribute);
			
			// Every attribute goes through initProperty and then invokeSetter, so only names
			// registered by loadFunction have an effect.
			initProperty(attributeName, attributeValue);
			attribute = attribute.next;
		}
		
		
		// child 컨트롤 관련
		innerControls = new ControlManager(m_oFormMgr.getActivity(), fixedLayout,m_oFormMgr, m_oCtrlMgr);
		innerControls.setName(getCtlName());	// 컨트롤 이름
		
		String controlName;
		
		// 최상위 노드 (자식 컨트롤들을 가지고 있다.)
		TBXML.TBXMLElement tnc = tbxmlElement.firstChild;
		// The first child must be the container element matched below; its own children are the
		// real controls, built in document order.
		controlName = tbxml.elementName(tnc);
		// 자식 컨트롤 만들기...
		if (controlName.equalsIgnoreCase(""))
		{
			tnc = tnc.firstChild;		
			while(tnc!=null) {
				// 컨트롤의 이름으로 컨트롤의 타입을 판별한다.
				controlName = tbxml.elementName(tnc);
				
				// 자식 컨트롤 추가하기...
				innerControls.makeControl(tbxml, controlName, tnc);
				tnc = tnc.nextSibling;
			}
			// The children are registered for scripting only after all of them have been made.
			innerControls.addScriptControls();
			return true;
		}
		// False tells the caller that the expected container element was absent.
		return false;
	}

	@Override
	public void initProperty(String propertyName, String propertyValue) {
		if (propertyName != null)
			setProperty(propertyName, propertyValue);
	}

	@Override
	public void setProperty(String propertyName, String propertyValue) {
		if (propertyName != null)
			invokeSetter(propertyName, propertyValue);
	}

	@Override
	public String getProperty(String propertyName) {
		return invokeGetter(propertyName);
	}

	// 컨트롤의 레이아웃 속성 정보 리턴
	@Override
	public MarginLayoutParams getParams() {
		FixedLayout.LayoutParams layoutParam;
		
		// The params are created once with the width and height known at that time; later calls
		// only refresh the left and top margins on the same object.
		if(layoutParams == null)
		{
			layoutParam = new FixedLayout.LayoutParams(layout.getPos(LAYOUT.WIDTH), layout.getPos(LAYOUT.HEIGHT));
			layoutParams = layoutParam;
		}
		layoutParams.setMargins(layout.getPos(LAYOUT.LEFT), layout.getPos(LAYOUT.TOP), 0, 0);
		return layoutParams;
		
	}

	// innerControls를 초기화 한다.
	@Override
	public void initAfterCreate() {		
		innerControls.initAfterCreate();	
	}

	@Override
	public void initDone() {
		innerControls.initDone();		
	}
	
	@Override
	public void reloaded() {
		innerControls.reloaded();
	}

	@Override
	public String getControlType() {
		return "";
	}
	
	// auto resize 적용
	private void setAutoResize(String str) {
		layout.setResizeProps(str);
	}
	
	// 부모 사이즈가 변경되었을때...
	@Override
	public void onChangeParentSize(int curWidth, int curHeight, int orgWidth, int orgHeight)
	{
		if (centered)
		{
			MarginLayoutParams lpOld = (MarginLayoutParams) this.getLayoutParams();
			MarginLayoutParams lpParent = (MarginLayoutParams) ((View) this.getParent()).getLayoutParams();
			
			if(lpOld != null && lpParent != null)
			{
				if(lpParent.width > 0)
				{
					// Example: a 400 by 300 parent and a 300 by 100 control give a left margin of
					// 50 and a top margin of 100. The branch is skipped when the parent width is
					// not positive, as with MATCH_PARENT or WRAP_CONTENT.
					int left = (lpParent.width - lpOld.width) / 2;
					int top = (lpParent.height - lpOld.height) / 2;
	
					lpOld.leftMargin = left;
					lpOld.topMargin = top;
					this.setLayoutParams(lpOld);
				}
			}
		}
		else
 		{			
			if(layout.isAutoResize())
			{
				// When the control is not centered, it is resized against the parent's original
				// size only if auto-resize is enabled.
				layout.setAutoResizeRect(this, m_oFormMgr.getScreenType(), orgWidth, orgHeight);			
			}
		}
	}
	
	// bgcolor 변경
	private void setBgColor(String sColor) {
		if(sColor != null)
			this.setBackgroundColor(Util.makeColor(sColor));
	}
	
	// 레이아웃 변경 시 호출됨
	@Override
	protected void onLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {
		super.onLayout(arg0, arg1, arg2, arg3, arg4);
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params)
	{
		// Only this overload is redirected into fixedLayout; the addView(View) call in buildView
		// still adds to the ScrollView.
		fixedLayout.addView(child, params);		
	}

	@Override
	public void changeLayoutProps(int ly)
	{
		layout.changeLayoutProps(ly);		
	}

	@Override
	public void destroy() {}

	@Override
	public String getCaption() { return null; }

	@Override
	public int getControlID() { return 42; }

	@Override
	public String getDisplayCaption() { return null; }

	@Override
	public boolean getLayoutInfo(Rect rect, Rect rect2) { return false; }

	@Override
	public View getView() { return this; }

	@Override
	public void offsetLayout(boolean arg0, boolean arg1, boolean arg2, int ly) {}

	@Override
	public void onThemeChanged() {}

	@Override
	public String procMessage(String sMessage, String sData, Object oRemoteData) { return null; }

	@Override
	public void setCaption(String caption) {}

	@Override
	public boolean updateInputData(UpdateDataInfo info) { return false; }

	@Override
	public boolean updateOutputData(UpdateDataInfo info) { return false; }

	@Override
	public void updateRealData(UpdateDataInfo info) {}

	@Override
	public void setShimmerVisible(boolean arg0) {}

}
