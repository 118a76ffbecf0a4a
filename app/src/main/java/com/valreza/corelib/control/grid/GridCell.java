/*
 * Holds the state of one grid cell: its layout span, colors, data with an optional mask, sort
 * settings and the TRInfo bindings that tie it to import, export and real-time records. While the
 * grid is parsed, setXMLAttribute receives attribute pairs one at a time, fills these fields and
 * resolves the cell's control type from the parent grid's control manager. createXmlChilds
 * attaches a GridInfoStateComp. setCellLY turns the "cell_ly" span into positions from the column
 * and row size tables, and the no-argument overload reruns it. At run time setData, setReal and
 * doReal track value changes, and getData returns the value through the mask.
 */
package com.valreza.corelib.control.grid;

import com.valreza.corelib.control.CtlGrid;
import com.valreza.corelib.control.CtlLabel;
import com.valreza.corelib.control.MaskInfo;
import com.valreza.corelib.control.TRInfo;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.data.FieldData;
import com.lanvatix.engine.parser.TBXML;

import net.meltelix.lib.__Memory;
import net.meltelix.lib.__String;

public class GridCell {

	/**
	 * Control type codes that setXMLAttribute picks from the control type string of the control
	 * named by this cell; getControlType returns the chosen code.
	 */
	public static final int CTL_TYPE_NORMAL = 0;
	public static final int CTL_TYPE_ITEMNAME = 1;
	public static final int CTL_TYPE_CHANGE = 2;
	public static final int CTL_TYPE_CELLBONG = 3;
	public static final int CTL_TYPE_CHKBUTTON = 4;
	public static final int CTL_TYPE_BUTTON = 5;
	public static final int CTL_TYPE_IMAGE = 6;
	public static final int CTL_TYPE_WEBVIEW = 7;
	public static final int CTL_TYPE_LINKFORM = 8;
	public static final int CTL_TYPE_EDIT = 9;
	public static final int CTL_TYPE_LINECHART = 10;

	/**
	 * Indexes into mergy, position and realPosition; LEFT and TOP also index drawLine in
	 * setDrawLine(boolean, boolean).
	 */
	public static final int LEFT = 0;
	public static final int TOP = 1;
	public static final int RIGHT = 2;
	public static final int BOTTOM = 3;

	/**
	 * Share slots 2 and 3 with RIGHT and BOTTOM, so getMergy(WIDTH) reads the same value as
	 * getMergy(RIGHT).
	 */
	public static final int WIDTH = 2;
	public static final int HEIGHT = 3;

	public static final int NONE = -1;

	public static final String SHOW_CELLBONG = "1";
	public static final String HIDE_CELLBONG = "2";

	/**
	 * Resource color indexes that getBgColor uses when no background string is stored: one for
	 * headers, one for body cells.
	 */
	public static final int COLOR_BACK_H = 14;
	private static final int COLOR_BACK_B = 16;
	/**
	 * Both defaults hold the string "6"; getFgColor returns one of them when no foreground color
	 * was set.
	 */
	private final String headerFgColor = String.valueOf(6);
	private final String bodyFgColor = String.valueOf(6);

	/**
	 * Resource color index that getLineColor uses for header cells.
	 */
	private final int defaultColorIndex = 13;

	public boolean m_isHeader = false;

	private boolean useSign = false;

	private boolean real = false;
	private boolean realShow = false;
	private boolean visible = true;
	
	/**
	 * 실시간 갯수
	 * -1이면 실시간 값이 아닌 값이고, 그 이상이면 실시간 값이다.
	 */
	private int realCount = -1;

	/**
	 * 배경 컬러 값
	 */
	private int bgColor = 0;

	/**
	 * 배경 컬러 문자열
	 */
	private String bgColorString = "";

	/**
	 * 전경 컬러의 인덱스 값
	 */
	private String fgColor = "";

	/**
	 * 화면에 데이타를 뿌려주기 위한 방식
	 */
	private String viewType = "";

	/**
	 * Holds the raw, unmasked value and its attribute byte; setData, setCaption and
	 * setFieldData(String, byte) all write into this one object.
	 */
	private FieldData fieldData = new FieldData();

	private String name = "";

	String cellLY;

	private boolean touchable = false;
	private boolean touched = false;

	/**
	 * 데이터마다 Sub 데이터 보여줄지 여부
	 */
	private boolean showSubData = false;

	/**
	 * 데이터를 특정 format으로 변환시키 위한 mask 정보
	 */
	private MaskInfo maskInfo = null;
	private String strMask = null;

	/**
	 * 해당 셀의 순번
	 */
	private int index = 0;

	/**
	 * 정렬 방향 (-1: 인덱스 순서)
	 */
	public int m_nSortDir = -1;

	/**
	 * 정렬 데이터 타입
	 */
	public int m_nSortType = -1;

	/**
	 * 정렬 속성 (-1: 기본)
	 */
	public int m_nSortAttr = -1;

	/**
	 * Defaults to true; only setEmtpy changes it.
	 */
	private boolean empty = true;

	/**
	 * 메타 정보
	 */
	private String metaFile = "";
	private String metaGroupKey = "";

	/**
	 * 등락을 체크하기 위해 필요한 부호.
	 */
	private int plusMinusColor = 0;

	/**
	 * Set once a "bgcolor" attribute arrives; after that, setXMLAttribute stops overwriting the
	 * background with the grid default.
	 */
	private boolean bgColorSet = false;

	/**
	 * 오른쪽, 아래쪽 선을 그릴지 여부
	 */
	private boolean[] drawLine = new boolean[] {true, true};

	/**
	 * Span from cell_ly as grid indexes {left, top, right, bottom}; -1 until setCellLY runs.
	 */
	private int[] mergy = new int[] {-1, -1, -1, -1};
	/**
	 * Offset and size {x, y, width, height} built from the getSumSize and getSize tables;
	 * realPosition holds the same values from the getReal* tables.
	 */
	private int[] position = new int[] {-1, -1, -1, -1};
	private int[] realPosition = new int[] {-1, -1, -1, -1};

	/**
	 * Field bindings parsed from attribute strings; the import and export ones are built with a
	 * false flag and the real ones with true.
	 */
	TRInfo importInfo = null;
	TRInfo exportInfo = null;
	TRInfo realImportInfo = null;
	TRInfo importSignInfo = null;
	TRInfo realSignInfo = null;
	
	TRInfo  importNameInfo = null;
	TRInfo  importBaseInfo = null;
	TRInfo  importOpenInfo = null;
	TRInfo  importHighInfo = null;
	TRInfo  importLowInfo = null;
	TRInfo  importCloseInfo = null;
	TRInfo  importFnotInfo = null;
	TRInfo  realNameInfo = null;
	TRInfo  realBaseInfo = null;
	TRInfo  realOpenInfo = null;
	TRInfo  realHighInfo = null;
	TRInfo  realLowInfo = null;
	TRInfo  realCloseInfo = null;

	int controlType = 0;
	/**
	 * Defaults to SHOW_CELLBONG and changes only through setBongType.
	 */
	String bongType = SHOW_CELLBONG;
	GridInfoStateComp infoState = null;
	GridInfoCell infoCell = null;
	
	/**
	 * The header flag is copied from the parent at construction, so it decides the default colors
	 * for the life of the cell.
	 */
	public GridCell(GridInfoCell infoCell) {
		this.infoCell = infoCell;
		m_isHeader = infoCell.getParent().header;
	}
	
	public int getControlType() {
		return controlType;
	}

	/**
	 * Drops every reference this cell holds; methods that read fieldData, infoCell or the color
	 * strings must not be called afterwards.
	 */
	public void destroy() {
		fgColor = null;
		bgColorString = null;
		viewType = null;
		fieldData = null;
		name = null;
		sortCellId = null;
		importInfo = null;
		exportInfo = null;
		realImportInfo = null;
		importSignInfo = null;
		realSignInfo = null;
		importNameInfo = null;
		importBaseInfo = null;
		importOpenInfo = null;
		importHighInfo = null;
		importLowInfo = null;
		importCloseInfo = null;
		importFnotInfo = null;
		realNameInfo = null;
		realBaseInfo = null;
		realOpenInfo = null;
		realHighInfo = null;
		realLowInfo = null;
		realCloseInfo = null;
		infoCell = null;
		infoState = null;
		
		cellLY = null;
	}
	
	/**
	 * 셀의 인덱스를 정해준다.
	 */
	public void setIndex(int index) {
		this.index = index;
	}
	
	/**
	 * 해당 셀의 인덱스를 반환한다.
	 */
	public int getIndex() {
		return this.index;
	}
	
	public void setXMLAttribute(String key, String value) {
		if(m_isHeader == false ) {
			// Body cells take the grid's default cell background before every attribute, even a
			// null one, until "bgcolor" has been seen; a later "bgcolor" overrides it and sets
			// bgColorSet, which stops any further resets.
			if(bgColorSet == false) {
				setBgColor(infoCell.getParent().getParent().getParent().getParent().m_oInfoDefault.getCellBg());
			}
		}

		if(key==null || value==null) return;
		String trimValue = value.trim();
		// Values that are empty or only whitespace are dropped, so they never clear a value set
		// earlier.
		if(trimValue.equals("")) return;

		if(key.equals("cell_ly")) {
			setCellLY(trimValue);
		}
		else if(key.equals("name")) {
			setName(trimValue);
			
			/**
			 * 부모 그리드의 컨트롤매니저에 등록된 셀이면 셀의 타입을 알 수 있다.
			 * 이를 기반으로 해당 셀의 데이터 표현 형태를 달리해줄 수 있다.
			 */
			ICtlBase ctlBase = infoCell.parent.parent.infoCol.getParent().m_oCtrlMgrChild.getCtlObject(trimValue);
			// If no control with this name is registered, controlType keeps its previous value; a
			// registered control with an unrecognised type string resets it to CTL_TYPE_NORMAL.
			if(ctlBase != null) {
				String controlType = ctlBase.getControlType();
				if(controlType.equals("CHANGE")) {
					this.controlType = CTL_TYPE_CHANGE;
				}
				else if(controlType.equals("ITEMNAME")) {
					this.controlType = CTL_TYPE_ITEMNAME;
				}
				else if(controlType.equals("CELLBONG")) {
					this.controlType = CTL_TYPE_CELLBONG;
				}
				else if(controlType.equals("CHKBUTTON")) {
					this.controlType = CTL_TYPE_CHKBUTTON;
				}
				else if(controlType.equals("BUTTON")) {
					this.controlType = CTL_TYPE_BUTTON;
				}
				else if(controlType.equals("IMAGE")) {
					this.controlType = CTL_TYPE_IMAGE;
				}
				else if(controlType.equals("WEBVIEW")) {
					this.controlType = CTL_TYPE_WEBVIEW;
				}
				else if(controlType.equals("LINKFORM")) {
					this.controlType = CTL_TYPE_LINKFORM;
				}
				else if(controlType.equals("EDIT")) {
					this.controlType = CTL_TYPE_EDIT;
				}
				else if(controlType.equals("CHART")) {
					this.controlType = CTL_TYPE_LINECHART;
				}
				else {
					this.controlType = CTL_TYPE_NORMAL;
				}
				
				// Label controls also hand over their plus-minus color value and their fluctuation
				// flag, which becomes useSign.
				if(ctlBase instanceof CtlLabel) {
					CtlLabel label = (CtlLabel)ctlBase;
					setPlusMinusColor(label.getPlusMinusColor());
					setUseSign(label.isFluctuation());
				}
				
			}
		}
		else if(key.equals("caption")) {
			setCaption(trimValue);
		}
		else if(key.equals("import")) {
			setImport(trimValue);
		}
		else if(key.equals("export")) {
			setExport(trimValue);
		}
		else if(key.equals("realrec")) {
			setRealImport(trimValue);
		}
		else if(key.equals("impsign")) {
			setImportSign(trimValue);
		}
		else if(key.equals("realsign")) {
			setRealSign(trimValue);
		}
		else if(key.equals("impname")) {//impname
			setImportName(trimValue);
		}
		else if(key.equals("impbase")) {//impbase
			setImportBase(trimValue);
		}
		else if(key.equals("impopen")) {//impopen
			setImportOpen(trimValue);
		}
		else if(key.equals("imphigh")) {//imphigh
			setImportHigh(trimValue);
		}
		else if(key.equals("implow")) {//implow
			setImportLow(trimValue);
		}
		else if(key.equals("impclose")) {//impclose
			setImportClose(trimValue);
		}
		else if(key.equals("impfnot")) {//impfnot
			setImportFnot(trimValue);
		}
		else if(key.equals("realname")) {//realname
			setRealName(trimValue);
		}
		else if(key.equals("realbase")) {//realbase
			setRealBase(trimValue);
		}
		else if(key.equals("realhigh")) {//realhigh
			setRealHigh(trimValue);
		}
		else if(key.equals("reallow")) {//reallow
			setRealLow(trimValue);
		}
		else if(key.equals("realclose")) {//realclose
			setRealClose(trimValue);
		}
		else if(key.equals("realopen")) {//realopen
			setRealOpen(trimValue);
		}
		else if(key.equals("fgcolor")) {
			setFgColor(trimValue);
		}
		else if(key.equals("bgcolor")) {
			bgColorSet = true;
			setBgColor(trimValue);
		}
		else if(key.equals("sort")) {
			setSort(trimValue);
		}
		else if(key.equals("sortinfocellid")) {
			setSortCellID(trimValue);
		}
		else if (key.equals("line")) {
			String[] lines = trimValue.split(",");
			// For example "1,0" draws the right-hand line and hides the bottom one; values with
			// any other number of fields are ignored.
			if (lines.length == 2) {
				setDrawLine(lines[0].equals("1"), lines[1].equals("1"));
			}
		}
		else if(key.equals("bongdisp")) {
			// 셀에서는 사용하지 않는 속성
		}
		else if(key.equals("mask")) {
			// Values shorter than five characters clear the mask instead of setting it.
			setMaskInfo(trimValue);
		}
	}

	public void createXmlChilds(TBXML xml, TBXML.TBXMLElement parentElement) {
		String elementName = "";
		TBXML.TBXMLElement e = parentElement.firstChild;
		// Only STATECOMP_INFO children are used; others are skipped.
		while (e != null) {
			elementName = xml.elementName(e);

			if (elementName.equals("STATECOMP_INFO")) {
				createInfoStateComp( xml, e);
			}
			e = e.nextSibling;
		}
	}

	public void createInfoStateComp(TBXML tbxml, TBXML.TBXMLElement e) 
	{
		// Several STATECOMP_INFO elements feed the same object, so a later element's attributes go
		// into the component the first one created.
		if(infoState == null) {
			infoState = new GridInfoStateComp();
		}
		
		TBXML.TBXMLAttribute a = e.firstAttribute;
		while(a != null) {
			infoState.setXMLAttribute(tbxml.attributeName(a), tbxml.attributeValue(a));
			a = a.next;
		}
	}
	
	/**
	 * Must run after the grid's body cells exist, because it resolves the stored source and
	 * destination cell IDs into cell objects.
	 */
	public void initBodyInfo(CtlGrid ctlGrid) {
		if(infoState != null) {
			infoState.setSrcCell(ctlGrid.getBodyCellFromID(infoState.getSrcCellId()));
			infoState.setDesCell(ctlGrid.getBodyCellFromID(infoState.getDesCellId()));
		}
	}
	
	/**
	 * 저장된 cellLy 값으로 그리기 영역을 다시 계산한다.
	 */
	public void setCellLY() {
		setCellLY(cellLY);
	}

	/**
	 * cellLy 값을 이용하여 셀의 그리기 영역을 지정해 준다.
	 * 병합여부 등도 적용된다.
	 */
	public void setCellLY(String pSrc) {
		GridInfoSubCol colInfo = infoCell.getParent().getParent().subColInfo;
		GridInfoRow rowInfo = infoCell.getParent().getInfoRow();
		cellLY = pSrc;

		final int[] num = new int[4];
		__Memory.__SplitDelegate pDelegate = new __Memory.__SplitDelegate() {
			
			@Override
			public boolean pickup(int index, char[] data, int offset, int length, int selectLength) {
				// Fields after the fourth are ignored; an empty field gives 0, and missing
				// trailing fields stay 0 because num starts zeroed.
				if(num.length <= index) return false;
				num[index] = (selectLength>0)?__String.toint(data, offset, selectLength):0;
				return true;
			}
		};
		__Memory.split(__String.tochars(pSrc), ',', pDelegate);
		setMergy(num[0], num[1], num[2], num[3]);

		// Spans count from 0, so a single-column cell has wSize 0 and takes that column's own
		// size.
		final int hSize = getMergy(HEIGHT) - getMergy(TOP);
		final int wSize = getMergy(WIDTH) - getMergy(LEFT);
		// Example: "1,0,2,0" gives wSize 1 and hSize 0, so x = colInfo.getSumSize(0, 1), y = 0,
		// width = colInfo.getSumSize(1, 3) and height = rowInfo.getSize(0).
		setPosition(
				getMergy(LEFT)==0 ? 0 : colInfo.getSumSize(0, getMergy(LEFT)), 
				getMergy(TOP)==0 ? 0 : rowInfo.getSumSize(0, getMergy(TOP)), 
				wSize == 0 ? colInfo.getSize(getMergy(LEFT)) : colInfo.getSumSize(getMergy(LEFT), getMergy(LEFT) + wSize + 1),
				hSize == 0 ? rowInfo.getSize(getMergy(TOP)) : rowInfo.getSumSize(getMergy(TOP), getMergy(TOP) + hSize + 1)
				);
		
		// Same calculation as above, using the real-size tables of the same column and row info.
		setRealPosition(
				getMergy(LEFT)==0 ? 0 : colInfo.getRealSumSize(0, getMergy(LEFT)), 
				getMergy(TOP)==0 ? 0 : rowInfo.getRealSumSize(0, getMergy(TOP)), 
				wSize == 0 ? colInfo.getRealSize(getMergy(LEFT)) : colInfo.getRealSumSize(getMergy(LEFT), getMergy(LEFT) + wSize + 1),
				hSize == 0 ? rowInfo.getRealSize(getMergy(TOP)) : rowInfo.getRealSumSize(getMergy(TOP), getMergy(TOP) + hSize + 1)
				);
	}

	public void doReal() {
		// Counts updates after setReal(true) has reset the count to 0; from the non-real value -1,
		// one call gives 0.
		realCount = realCount + 1;
	}

	/**
	 * 데이터의 속성을 반환하낟.
	 */
	public byte getAttr() {
		return fieldData.bAttrValue;
	}

	/**
	 * 셀의 데이터를 반환한다.
	 * 데이터는 마스크 정보가 적용된 형태 그대로 반환된다.
	 */
	public String getData() {
		return getMaskedData();
	}

	/**
	 * 마스크 정보를 설정한다.
	 */
	public void setStrMask(String mask) {
		strMask = mask; 
	}

	/**
	 * 설정된 마스크 정보를 얻어 온다.
	 */
	public String getStrMask() {
		return strMask;
	}

	public FieldData getFieldData() {
		return fieldData;
	}

	public void setFieldData(FieldData data) {
		fieldData = data;
	}

	public void setFieldData(String strData, byte bAttrValue) {
		fieldData.strData = strData; 
		fieldData.bAttrValue = bAttrValue;
	}

	/**
	 * 마스크 정보가 있는 경우 반환 시 마스크 정보를 적용키시고,
	 * 없는 경우에는 가공없이 그대로 반환된다.
	 */
	public String getMaskedData() {
		// The mask is applied only on read, so fieldData always keeps the raw value.
		if(maskInfo == null) {
			return fieldData.strData;
		}
		
		String desData = fieldData.strData;
		return maskInfo.getMaskData(desData);
	}

	public int getMergy(int pos) {
		return mergy[pos];
	}

	public int getPosition(int pos) {
		return position[pos];
	}

	public int getRealPosition(int pos) {
		return realPosition[pos];
	}

	/**
	 * 실시간 갯수를 반환한다.
	 * -1이면 실시간 값이 아니다.
	 */
	public int getReal() {
		return realCount;
	}

	/**
	 * 셀의 export 전문 정보를 가져온다.
	 */
	public TRInfo getTRInfoExport() {
		return exportInfo;
	}

	/**
	 * 셀의 import 전문 정보를 가져온다.
	 */
	public TRInfo getTRInfoImport() {
		return importInfo;
	}

	public TRInfo getTRInfoRealImport() {
		return realImportInfo;
	}

	/**
	 * 셀의 import중 sign 전문 정보를 가져온다.SIGN
	 */
	public TRInfo getTRInfoImportSign() {
		return importSignInfo;
	}

	public TRInfo getTRInfoRealSign() {
		return realSignInfo;
	}

	public TRInfo getTRInfoImportName() {
		return importNameInfo;
	}
	
	public TRInfo getTRInfoImportBase() {
		return importBaseInfo;
	}
	
	public TRInfo getTRInfoImportOpen() {
		return importOpenInfo;
	}
	
	public TRInfo getTRInfoImportHigh() {
		return importHighInfo;
	}
	
	public TRInfo getTRInfoImportLow() {
		return importLowInfo;
	}
	
	public TRInfo getTRInfoImportClose() {
		return importCloseInfo;
	}
	
	public TRInfo getTRInfoImportFnot() {
		return importFnotInfo;
	}
	
	public TRInfo getTRInfoRealName() {
		return realNameInfo;
	}
	
	public TRInfo getTRInfoRealBase() {
		return realBaseInfo;
	}
	
	public TRInfo getTRInfoRealOpen() {
		return realOpenInfo;
	}
	
	public TRInfo getTRInfoRealHigh() {
		return realHighInfo;
	}
	
	public TRInfo getTRInfoRealLow() {
		return realLowInfo;
	}
	
	public TRInfo getTRInfoRealClose() {
		return realCloseInfo;
	}
	
	/**
	 * 데이터 표현 타입을 반환한다.
	 */
	public String getViewType() {
		return viewType;
	}

	public boolean isDrawLine(int pos) {
		// Subtracts 2 so that RIGHT maps to slot 0 and BOTTOM maps to slot 1.
		return drawLine[pos-2];
	}

	public boolean isReal() {
		return real;
	}

	public boolean isRealShow() {
		return realShow;
	}

	/**
	 * 셀에 sub 데이터가 보여져야 하는 지 여부
	 */
	public boolean isShowSubData() {
		return showSubData;
	}

	public boolean isTouchable() {
		return touchable;
	}

	public boolean isTouched() {
		return touched;
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * 배경 색을 설정해준다.
	 */
	public void setBgColor(String bgColor) {
		bgColorString = bgColor;
		// The string is kept as well, because getBgColor uses an empty string to detect that no
		// color was set.
		this.bgColor = Util.makeColor(bgColor);
	}

	/**
	 * 셀에 표시되는 데이터를 설정한다.
	 * 마스크 정보가 적용되지 않은 상태의 데이터만 설정한다.
	 * 기존 데이터와 다르면 실시간 변경으로 표시한다.
	 */
	public void setData(String data) {
		// A change is marked only when there was a non-empty earlier value: "100" followed by
		// "101" sets real and resets realCount to 0, while the first value after "" or null marks
		// nothing; passing null over a non-empty value also counts as a change.
		if(fieldData.strData != null && !fieldData.strData.equals("")) {
			if(fieldData.strData.equals(data) == false) {
				setReal(true);
			}
		}
		fieldData.strData = data; 
	}

	public void setDrawLine(boolean left, boolean top) {
		// The first flag goes to slot 0, which isDrawLine(RIGHT) reads, and the second to slot 1,
		// read by isDrawLine(BOTTOM).
		drawLine[LEFT] = left;
		drawLine[TOP] = top; 
	}

	public void setDrawLine(int pos, boolean draw) {
		// pos is expected to be RIGHT or BOTTOM; other values index outside the two-slot array.
		drawLine[pos-2] = draw;
	}

	/**
	 * 셀의 export 전문 정보를 입력한다.
	 */
	public void setExport(String pSrc) {
		if(pSrc != null) {
			exportInfo = new TRInfo(pSrc, false);
		}
	}

	/**
	 * 셀의 전경 글의 컬러 값을 설정해 준다.
	 */
	public void setFgColor(String fgColor) {
		this.fgColor = fgColor;
	}

	/**
	 * 셀의 import 전문 정보를 입력한다.
	 */
	public void setImport(String pSrc) {
		if(pSrc != null) {
			this.importInfo = new TRInfo(pSrc, false); 
		}
	}

	/**
	 * 셀의 import sign 전문 정보를 입력한다.
	 */
	public void setImportSign(String pSrc) {
		if(pSrc != null) {
			importSignInfo = new TRInfo(pSrc, false); 
		}
	}
	
	public void setRealImport(String pSrc) {
		if(pSrc != null) {
			realImportInfo = new TRInfo(pSrc, true);
		}
	}
	
	public void setRealSign(String pSrc) {
		if(pSrc != null) {
			realSignInfo = new TRInfo(pSrc, true);
		}
	}

	public void setImportName(String pSrc) {
		if(pSrc != null) {
			importNameInfo = new TRInfo(pSrc, false);
		}
	}
	
	public void setImportBase(String pSrc) {
		if(pSrc != null) {
			importBaseInfo = new TRInfo(pSrc, false);
		}
	}
	
	public void setImportOpen(String pSrc) {
		if(pSrc != null) {
			importOpenInfo = new TRInfo(pSrc, false);
		}
	}
	
	public void setImportHigh(String pSrc) {
		if(pSrc != null) {
			importHighInfo = new TRInfo(pSrc, false);
		}
	}
	
	public void setImportLow(String pSrc) {
		if(pSrc != null) {
			importLowInfo = new TRInfo(pSrc, false);
		}
	}
	
	public void setImportClose(String pSrc) {
		if(pSrc != null) {
			importCloseInfo = new TRInfo(pSrc, false);
		}
	}
	
	public void setImportFnot(String pSrc) {
		if(pSrc != null) {
			importFnotInfo = new TRInfo(pSrc, false);
		}
	}
	
	public void setRealName(String pSrc) {
		if(pSrc != null) {
			realNameInfo = new TRInfo(pSrc, true);
		}
	}
	
	public void setRealBase(String pSrc) {
		if(pSrc != null) {
			realBaseInfo = new TRInfo(pSrc, true);
		}
	}

	public void setRealOpen(String pSrc) {
		if(pSrc != null) {
			realOpenInfo = new TRInfo(pSrc, true);
		}
	}
	
	public void setRealHigh(String pSrc) {
		if(pSrc != null) {
			realHighInfo = new TRInfo(pSrc, true);
		}
	}
	
	public void setRealLow(String pSrc) {
		if(pSrc != null) {
			realLowInfo = new TRInfo(pSrc, true);
		}
	}
	
	public void setRealClose(String pSrc) {
		if(pSrc != null) {
			realCloseInfo = new TRInfo(pSrc, true);
		}
	}

	public void setMaskInfo(String pSrc) {
		// A null value throws here; setXMLAttribute never passes one.
		if(pSrc.length() < 5) {
			if(maskInfo != null) {
				maskInfo = null;
			}
			return;
		}
		// The mask string is stored only when a mask is built, so clearing the mask leaves the old
		// strMask in place.
		maskInfo = new MaskInfo();
		maskInfo.setMaskInfo(pSrc);
		setStrMask(pSrc);
	}

	/**
	 * mergy 값을 지정해 준다.
	 */
	public void setMergy(int left, int top, int right, int bottom) {
		mergy[LEFT] = left;
		mergy[TOP] = top;
		mergy[RIGHT] = right;
		mergy[BOTTOM] = bottom;
	}

	public void setPosition(int pos, int value) {
		position[pos] = value;
	}

	public void setPosition(int x, int y, int width, int height) {
		position[0] = x;
		position[1] = y;
		position[2] = width;
		position[3] = height;
	}

	public void setRealPosition(int pos, int value) {
		realPosition[pos] = value;
	}

	public void setRealPosition(int x, int y, int width, int height) {
		realPosition[0] = x;
		realPosition[1] = y;
		realPosition[2] = width;
		realPosition[3] = height;
	}

	public void setReal(boolean isReal) {
		real = isReal;
		if(isReal == true) {
			// realCount is 0 for a freshly changed value and -1 for a value that is not real, the
			// state getReal callers check.
			realCount = 0;
		}
		else {
			realCount = -1;
		}
	}

	public void setRealShow(boolean isShow) {
		realShow = isShow;
	}

	/**
	 * 셀에 sub 데이터를 보여줄지 설정
	 */
	public void setShowSubData(boolean showSubData) {
		this.showSubData = showSubData;
	}

	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
	}

	public void setTouched(boolean touched) {
		this.touched = touched;
	}

	public void setViewType(String viewType) {
		this.viewType = viewType;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setCaption(String caption) {
		// Writes the same field as setData but never marks the cell as changed.
		fieldData.strData = caption;
	}
	
	/**
	 * 등락 체크용 부호, 색상 정보의 값을 저장한다.
	 */
	public void setPlusMinusColor(int plusMinusColor) {
		this.plusMinusColor = plusMinusColor;
	}
	
	/**
	 * 부호 정보 사용 여부를 저장한다.
	 */
	public void setUseSign(boolean useSign) {
		this.useSign = useSign;
	}
	
	public boolean getUseSign() {
		return useSign;
	}
	
	public String getCaption() {
		return fieldData.strData;
	}

	public void setSort(String pSrc) {
		// Expects "direction,type[,attr]"; fewer than two fields throw
		// ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
		String[] data = pSrc.split(",");
		if(data != null ) {
			m_nSortDir = Integer.parseInt(data[0].trim());
			m_nSortType = Integer.parseInt(data[1].trim());
			if(data.length > 2) {
				// Without a third field the attribute goes back to -1, the default.
				m_nSortAttr = Integer.parseInt(data[2].trim());
			}
			else {
				m_nSortAttr = -1;
			}
		}
		else {
			m_nSortDir = -1;
			m_nSortType = -1;
			m_nSortAttr = -1;
		}
	}
	
	public void setSortDirection(int value) {
		this.m_nSortDir = value;
	}
	
	public void setSortType(int value) {
		this.m_nSortType = value;
	}
	
	public void setSortAttr(int value) {
		this.m_nSortAttr = value;
	}

	public int getSortDirection() {
		return m_nSortDir;
	}

	public int getSortType() {
		return m_nSortType;
	}
	
	public int getSortAttr() {
		return m_nSortAttr;
	}
	
	private String sortCellId = "";
	
	public void setSortCellID(String value) {
		sortCellId = value;
	}
	
	public String getSortCellID() {
		return sortCellId;
	}

	public GridInfoStateComp getInfoState() {
		return infoState;
	}

	/**
	 * The name is spelled this way here, and callers use the same spelling.
	 */
	public void setEmtpy(boolean isEmpty) {
		this.empty = isEmpty;
	}

	public boolean isEmtpy() {
		return empty;
	}

	/**
	 * 각 셀의 배경 색을 가져온다.
	 * 사용자가 지정한 색이 있으면 그 색이 적용되고,
	 * 없는 경우에는 헤더, 본문에 따라 다른 배경 색이 지정된다.
	 */
	public int getBgColor() {
		if(bgColorString.equals("")) {
			// Body cells that received any attribute already hold the grid default here, so this
			// fallback serves headers and cells whose stored string is still empty.
			return ResourceManager.getColor(m_isHeader ? COLOR_BACK_H : COLOR_BACK_B);
		}
		
		return bgColor;
	}

	/**
	 * 각 셀의 전경 색을 가져온다.
	 */
	public String getFgColor() {
		// An explicit foreground color wins; otherwise header and body both fall back to the index
		// "6".
		if(fgColor.equals("")) {
			if(m_isHeader) {
				return headerFgColor;
			}
			else {
				return bodyFgColor;
			}
		}
		return fgColor;
	}

	public int getLineColor() {

		// The grid's inline color is looked up for every cell, but header cells ignore it and use
		// resource color 13.
		int lineColor = infoCell.getParent().getParent().getParent().getParent().m_oInfoDefault.getInlineColor();
		
		return m_isHeader ? com.valreza.corelib.util.ResourceManager.getColor(defaultColorIndex) : lineColor;
	}
	
	/**
	 * grid cell 별로 셀 BONG 타입을 지정해준다.
	 */
	public void setBongType(String pSrc) {
		bongType = pSrc;
	}
	
	/**
	 * cell BONG 타입 반환
	 */
	public String getBongType() {
		return bongType;
	}
	
	public void setMetaInfo(String metaFile, String metaGroupKey) {
		this.metaFile = metaFile;
		this.metaGroupKey = metaGroupKey;
	}
	
	public String getMetaFile() {
		return metaFile;
	}
	
	public String getMetaGroupKey() {
		return metaGroupKey;
	}
	
	/**
	 * 등락 체크용 부호, 색상 정보를 반환한다.
	 */
	public int getPlusMinusColor() {
		return plusMinusColor;
	}
	
	/**
	 * 끝 문자부터 0x49, 0x38을 번갈아 xor 하여 문자열을 복원한다.
	 */
	public static String decodeXor(Object object) {
		String str = (String)object;
		char[] result = new char[str.length()];
		
		// Works from the last character backwards, alternating 0x49 and 0x38; for a
		// three-character input, index 2 uses 0x49, index 1 uses 0x38 and index 0 uses 0x49 again.
		for(int index = result.length-1 ; index >= 0; --index) {
			result[index] = (char)(str.charAt(index) ^ 0x49);
			// Consumes the second character of each pair; the loop's own decrement then moves to
			// the next pair, so each index is handled once.
			if(--index >= 0) {
				result[index] = (char)(str.charAt(index) ^ 0x38);
			}
			else {
				break;
			}
		}
		
		return new String(result);
	}

	/**
	 * Only casts; anything that is not a String throws ClassCastException, and null comes back as
	 * null.
	 */
	public static String decodeString(Object s) {
		return (String) s;
	}
}
