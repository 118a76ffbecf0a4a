package com.valreza.corelib.control;
import android.os.Handler;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.valreza.corelib.control.grid.GridAdapter;
import com.valreza.corelib.control.grid.GridCell;
import com.valreza.corelib.control.grid.GridDataCell;
import com.valreza.corelib.control.grid.GridDataManager;
import com.valreza.corelib.control.grid.GridDataRow;
import com.valreza.corelib.control.grid.GridHeader;
import com.valreza.corelib.control.grid.GridInfoCell;
import com.valreza.corelib.control.grid.GridInfoCol;
import com.valreza.corelib.control.grid.GridInfoDefault;
import com.valreza.corelib.control.grid.GridInfoUpdateBC;
import com.valreza.corelib.control.grid.GridInfoUpdateTR;
import com.valreza.corelib.control.grid.GridLayoutRow;
import com.valreza.corelib.control.web.SharedJsBridge;
import com.valreza.corelib.data.DataManager;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.net.packet.AxisWindowManager;
import com.valreza.corelib.util.CtlCommon;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.data.FieldData;
import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.shared.data.UpdateDataInfo;
import com.lanvatix.engine.util.MVUtil;
import java.util.HashSet;

public class CtlGrid extends FixedLayout implements ICtlBase {
		protected GridDataManager gridDataManager;
		public CtlMoveListView m_oBodyList;
	
	public FormManager m_oFormMgr;
	public ControlManager m_oCtrlMgr, m_oCtrlMgrChild;
	
	DataManager dataManager;


	public TBXML m_oXML;

	
	public GridAdapter m_oAdapter;

	public GridLayoutRow m_oTop;
	public LinearLayout m_oFreezeLayout;
	
	public GridInfoDefault m_oInfoDefault = new GridInfoDefault();
	public GridInfoUpdateTR m_oInfoUpdateTR = new GridInfoUpdateTR();
	public GridInfoUpdateBC m_oInfoUpdateBC = new GridInfoUpdateBC();
	

	public GridInfoCol m_oInfoCol = new GridInfoCol(this);
	public GridInfoCol m_oFirstInfoCol = new GridInfoCol(this);

	

	
	boolean scrollEventDisabled = false;
	public int m_nChildCtlMgrIdx;
	private int lastScrollPosition = 0;
	

	int m_nScrollState = 0;
	

	public boolean m_isRefresh = false;
	

	public boolean m_isPauseUpdate = false;
	

	public boolean m_isNotifyRunning = false;
	
	/** 지연 갱신이 예약되어 있는지 여부 */
	private boolean dataLoading;
	
	/** 지연 갱신 대기 중인 행 인덱스 */
	private HashSet<Integer> hiddenRowIds = new HashSet<Integer>();
	/** 지연 갱신을 위한 Handler */
	private Handler uiHandler = new Handler();
	/** 100ms 지연 후 대기 행 데이터 반영 Runnable */
	private Runnable deferredUpdateTask = new Runnable() {
		@Override
		public void run() {
			flushPendingRows();
		}
	};

	
	public void updateCellRealData(GridHeader theHead, UpdateDataInfo theUpdate) {
		GridInfoCell theInfo = theHead.getInfoCell();
		int nCnt = theInfo.getCellCount();

		for (int i = 0; i < nCnt; i++) {
			GridCell theCell = theInfo.getCell(i);
			TRInfo.TRBlockField trBlock = null;
			FieldData fieldData = null;
			boolean isData;

			TRInfo theTRInfo = theCell.getTRInfoRealImport();
			if (theTRInfo != null) {
				trBlock = theTRInfo.findIndex(theUpdate.nTranIndex, theUpdate.nBlockIndex);

				if (trBlock == null)
					continue;

				fieldData = new FieldData();
				int nData = 0;
				isData = dataManager.getFieldData(true, nData, trBlock.trIndex, trBlock.blockIndex, trBlock.fieldIndex, fieldData);
				if (trBlock.fieldIndex == -1)
					isData = false;

				if (isData) {
					theCell.getFieldData().strData = fieldData.strData;
				} else {
					continue;
				}

				
				m_oTop.getCellView(theCell.getName()).setCaption(theCell.getData());
			}
		}

	}

	@Override
	public void updateRealData(UpdateDataInfo theUpdate) {
		
		m_isRefresh = false;
		
		gridDataManager.m_isFirstHighlight = true;
		
		GridHeader theHead;
		int nColumn = m_oInfoCol.getColumnCount();
		int nCnt = theUpdate.nCount;
		GridCell theCell;
		TRInfo theTRInfo;
		boolean retVal = false;
	

		gridDataManager.reset(1, false, nCnt);
		// 헤더 실시간 값 셋팅
		if (m_oInfoDefault.isUseTopHeader()) {
			for (int c = 0; c < nColumn; c++) {
				theHead = m_oInfoCol.getColumn(c).getTopHeader();
				updateCellRealData(theHead, theUpdate);
			}
		}
		if (m_oInfoDefault.isUseFootHeader()) {
			for (int c = 0; c < nColumn; c++) {
				theHead = m_oInfoCol.getColumn(c).getFootHeader();
				updateCellRealData(theHead, theUpdate);
			}
		}

		int type = m_oInfoUpdateBC.getRealType();
		if (type == 2
				&& m_oInfoUpdateBC.getRealUpdateType() == 1)
			theUpdate.nCount = 1;

		for (int r = theUpdate.nCount - 1; r >= 0; r--) {
			GridDataRow rowData = new GridDataRow(this);
			rowData.createData();
		
		
			GridDataCell dataCell;
			boolean isData;

			// 조회 컬럼 루프
			int size = m_oInfoCol.m_arrBodyCellSearch.size();

			for (int c = 0; c < size; c++) {

				theCell = m_oInfoCol.m_arrBodyCellSearch.get(c);

				dataCell = rowData.getDataCell(theCell);
		
				TRInfo.TRBlockField trBlock = null;
				FieldData fieldData = null;

				// 1. 실시간 해당 TR 블럭 필드 값 셋팅
				String signData = null;
				theTRInfo = theCell.getTRInfoRealImport();
				if (theTRInfo != null) {
					trBlock = theTRInfo.findIndex(theUpdate.nTranIndex, theUpdate.nBlockIndex);
					if (trBlock != null) {

					fieldData = theCell.getFieldData();
					isData = dataManager.getFieldData(true, r, trBlock.trIndex, trBlock.blockIndex, trBlock.fieldIndex, fieldData);
					if (trBlock.fieldIndex == -1)
						isData = false;

					if(isData) {
						FieldData dataTemp = theCell.getFieldData();
						
							if (theCell.getPlusMinusColor() == 2) {
								dataTemp.strData = dataTemp.strData.trim();
								if (dataTemp.strData.length() > 0) {
									byte attr = dataTemp.bAttrBeforeValue;
									if(theCell.getControlType() == 2) {
										if (dataTemp.strData.length() > 0) {
											char dramAxieStr = '0';
											int dramAxis = CtlCommon.getAttrForAxis((char) attr);
											dramAxieStr += dramAxis;
		
											dataTemp.bAttrValue = CtlCommon.getColorForAttr(dramAxis);
											Object[] args = { dramAxieStr };
											signData = String.format(SharedJsBridge.decodeString(""), args);
			
										}else {
											char dramAxieStr = '0';
											int dramAxis = 0;
											dramAxieStr += dramAxis;
		
											Object[] args = { dramAxieStr };
											signData = String.format(AxisWindowManager.decodeText(""), args);
										}
									
									}else {
										char dramAxieStr = '0';
										int dramAxis = CtlCommon.getAttrForAxis((char) attr);
										dramAxieStr += dramAxis;
										if(theCell.getUseSign()) {
											
											Object[] args = { dramAxieStr, dataTemp.strData };
											dataTemp.strData = String.format(SharedJsBridge.decodeString(""), args);
										
										}else {
											dataTemp.bAttrValue = CtlCommon.getColorForAttr(dramAxis);
										}	//end if-else
									}
								
								}
							} else if (theCell.getPlusMinusColor() == 3) {
								dataTemp.strData = dataTemp.strData.trim();
								if (dataTemp.strData.length() > 0) {
									char plusorminus = dataTemp.strData.charAt(0);
									if (plusorminus == '+' || plusorminus == '-') {
										char dramAxieStr = '0';
										int dramAxis = CtlCommon.getAttrForAxis(plusorminus);
										dramAxieStr += dramAxis;
		
										if(theCell.getControlType() == 2) {
											dataTemp.bAttrValue = CtlCommon.getColorForAttr(dramAxis);
											Object[] args = { dramAxieStr };
											signData = String.format(AxisWindowManager.decodeText(""), args);
											
										}else {
											if(theCell.getUseSign()) {
												dataTemp.strData = dataTemp.strData.substring(1);
												Object[] args = { dramAxieStr, dataTemp.strData };
												dataTemp.strData = String.format(SharedJsBridge.decodeString(""), args);
												
											}else {
												dataTemp.bAttrValue = CtlCommon.getColorForAttr(dramAxis);
											}
										}
									} else{
										String strData = dataTemp.strData.replace("", "");

										boolean isDigit = MVUtil.isDigit(strData);
										double value = 0;

										if (isDigit) {
											value = Double.parseDouble(dataTemp.strData);
										}

										if(theCell.getControlType() == 2) {
											if (value > 0.0d) {
												char dramAxieStr = '0';
												int dramAxis = 1;
												dramAxieStr += dramAxis;

												dataTemp.bAttrValue = CtlCommon
														.getColorForAttr(dramAxis);
												Object[] args = { dramAxieStr };
												signData = String.format(AxisWindowManager.decodeText(""), args);
										
											} else {
												dataTemp.bAttrValue = (byte)32;
												signData = String.format(SharedJsBridge.decodeString(""), '0');
												
											}
										}else {
											if (value > 0.0d) {
												if(theCell.getUseSign()) {
													char dramAxieStr = '1';
													dataTemp.strData = dataTemp.strData.substring(1);
													Object[] args = { dramAxieStr, dataTemp.strData };
													dataTemp.strData = String.format(AxisWindowManager.decodeText(""), args);
												
												}else {
													dataTemp.bAttrValue = CtlCommon.getColorForAttr(1);
												}
												
											} else {
												dataTemp.bAttrValue = (byte)32;
												
											}	//end if-else
										}
									} //end if-else
								
								} //end if
							}	//end if
		
							dataCell.setChangedData(true);
							dataCell.setData(theCell.getData());
							dataCell.setAttrData(theCell.getAttr());
							
							gridDataManager.m_isHighlightAble = m_oInfoUpdateBC.isUseHighlightBC(trBlock.trIndex);
							retVal = true;
					}
					}
				}
		
				// 2. 부호/시고저종 컬럼 실시간 값 셋팅
					if (theCell.getControlType() == 2) {
						if (signData != null) {
							dataCell.setSign(signData);
							retVal = true;
						}
						else {	
							retVal = applyRealFieldToCell(true, 0, theCell.getTRInfoRealSign(), theUpdate, dataCell, r);
						}
					} else if (theCell.getControlType() == 1) {
						applyRealFieldToCell(true, 1, theCell.getTRInfoRealName(), theUpdate, dataCell, r);
						
						applyRealFieldToCell(true, 2, theCell.getTRInfoRealHigh(), theUpdate, dataCell, r);
	
						applyRealFieldToCell(true, 3, theCell.getTRInfoRealLow(), theUpdate, dataCell, r);
	
						retVal = applyRealFieldToCell(true, 4, theCell.getTRInfoRealClose(), theUpdate, dataCell, r);
					} else if (theCell.getControlType() == 3) {
						
						applyRealFieldToCell(true, 2, theCell.getTRInfoRealHigh(), theUpdate, dataCell, r);
	
						applyRealFieldToCell(true, 3, theCell.getTRInfoRealLow(), theUpdate, dataCell, r);
	
						applyRealFieldToCell(true, 4, theCell.getTRInfoRealClose(), theUpdate, dataCell, r);
						
						applyRealFieldToCell(true, 5, theCell.getTRInfoRealBase(), theUpdate, dataCell, r);
						
						retVal = applyRealFieldToCell(true, 6, theCell.getTRInfoRealOpen(), theUpdate, dataCell, r);
					}

			}

			// BC변경 값이 TRUE일때 셀별로 펑션 실행
			if (retVal) {
				for (int c = nColumn - 1; c >= 0; c--) {
					theHead = m_oInfoCol.getColumn(c).getBodyHeader();
					if (theHead != null)
						gridDataManager.calSelfItemOperator(r, theHead, rowData);
				}

				// UpdateTR 추가 실시간
				setUpdateRealData(rowData);
				// 실시간 갱신
				gridDataManager.addBCData(rowData, r, false,
						theUpdate.nCount);

				m_oInfoUpdateBC.getRealType();
				if(type == 0 || type == 1) {		
					m_oAdapter.notifyDataSetChanged();
				}
				else if(type == 2 && !dataLoading) {
					dataLoading = true;
					uiHandler.postDelayed(deferredUpdateTask, 100);
				}
			}

		} // rows loop


		if (retVal && !m_isPauseUpdate && m_isRefresh) {
			// 2면 100ms 지연 갱신
			// 그 외에는 setFreezeData & notifyDataSetChanged 호출
			if (type == 2) {
				if (!dataLoading) {
					dataLoading = true;
					uiHandler.postDelayed(deferredUpdateTask, 100);
					return;
				}
			} else {
				setFreezeData();
				
				// 스크롤 정지 상태일 때만 갱신
				if(m_nScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {		
					postNotifyDataSetChanged();	
				}
			}
			
		} 
	}
	
	private void flushPendingRows() {
		if (m_nScrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) return;
		// 대기 중인 행 데이터 그리드 반영
		for (Integer rowId : hiddenRowIds) {
			GridLayoutRow theLayoutRow = getLayoutRow(rowId);
			if (theLayoutRow != null) {
				gridDataManager.setData(rowId, theLayoutRow);
			}
		}
		hiddenRowIds.clear();
		dataLoading = false;
	}

	private void postNotifyDataSetChanged() {
		if(m_isNotifyRunning)
			return;

		if(m_isPauseUpdate)
			return ;
		
		m_isNotifyRunning = true;
		
        Util.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	m_oAdapter.notifyDataSetChanged();
            	m_isNotifyRunning = false;
            }
        });
	}
	
	private void forceNotifyDataSetChanged() {
		m_isNotifyRunning = true;
		
        Util.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	m_oAdapter.notifyDataSetChanged();
            	m_isNotifyRunning = false;
            }
        });
	}
	
	
	
	public void thinNotifyBodyList() {
		postNotifyDataSetChanged();
	}

	private boolean applyRealFieldToCell(boolean isReal, int dataType, TRInfo theInfo, UpdateDataInfo theUpdate,
			GridDataCell dataCell, int rowNo) {
		boolean retVal = false;
		FieldData fieldData;
		boolean isData;
		TRInfo.TRBlockField trBlock;
		TRInfo theTRInfo;
		if (theInfo == null)
			return retVal;

		theTRInfo = theInfo;
		trBlock = theTRInfo.findIndex(theUpdate.nTranIndex, theUpdate.nBlockIndex);
		if (trBlock == null) {
			return retVal;
		}
		

		fieldData = new FieldData();
		isData = dataManager.getFieldData(isReal, rowNo, trBlock.trIndex, trBlock.blockIndex, trBlock.fieldIndex,
				fieldData);
		if (trBlock.fieldIndex == -1)
			isData = false;

		if (isData) {
			retVal = true;
			dataCell.setChangedData(true);
			dataCell.setReal(isReal);
			int type = dataType;
			switch (type) {
			case 0:
				// 부호
				dataCell.setSign(fieldData.strData);
				break;
			case 1:
				dataCell.setName(fieldData.strData);
				break;
			case 2:
				dataCell.setHigh(fieldData.strData);
				break;
			case 3:
				dataCell.setLow(fieldData.strData);
				break;
			case 4:
				dataCell.setClose(fieldData.strData);
				break;
			case 5:
				dataCell.setBase(fieldData.strData);
				break;
			case 6:
				dataCell.setOpen(fieldData.strData);
				break;
			case 7:
				dataCell.setFnot(fieldData.strData);
				break;
			}
		}
		return retVal;
	}

	@Override
	public boolean initWithXMLAttribute(TBXML xml, TBXML.TBXMLElement theElement) {

		TBXML.TBXMLAttribute theAttr;
		TBXML.TBXMLElement theNode;
		TBXML.TBXMLElement theNode2;
		String strName, strValue;

		theAttr = theElement.firstAttribute;

		while (theAttr != null) {
			strName = xml.attributeName(theAttr);

			strValue = xml.attributeValue(theAttr);

			setProperty(strName, strValue);

			theAttr = theAttr.next;
		}

		theNode = theElement.firstChild;

		while (theNode != null) {

			strName = xml.elementName(theNode);

			if (strName.equals("CONTROL_INFO")) {

				m_oXML = new TBXML(null);
				m_oXML.copyElement(xml, theNode);

				theNode2 = theNode.firstChild;
				m_nChildCtlMgrIdx = m_oCtrlMgr.getChildSize();
				
				

				m_oCtrlMgrChild = new ControlManager(getContext(), null, m_oFormMgr, m_oCtrlMgr);

				m_oCtrlMgr.addChild(m_oCtrlMgrChild);
				
				while (theNode2 != null) {
					strName = xml.elementName(theNode2);

					m_oCtrlMgrChild.makeControl(xml, strName, theNode2);

					theNode2 = theNode2.nextSibling;
				}
			}
			else if (strName.equals("COLINFO")) {
				theAttr = theNode.firstAttribute;
				while (theAttr != null) {
					strName = xml.attributeName(theAttr);
					strValue = xml.attributeValue(theAttr);
					m_oInfoCol.setXMLAttribute(strName, strValue);

					m_oFirstInfoCol.setXMLAttribute(strName, strValue);
					
					theAttr = theAttr.next;
				}

				m_oInfoCol.createXmlChilds(xml, theNode);

			} else if (strName.equals("DEFAULTINFO")) {
				theAttr = theNode.firstAttribute;

				while (theAttr != null) {
					strName = xml.attributeName(theAttr);

					strValue = xml.attributeValue(theAttr);
					m_oInfoDefault.setXMLAttribute(strName, strValue);

					theAttr = theAttr.next;
				}

				if (m_oInfoDefault.getMaxDataCount() > 0) {
					gridDataManager.setMaxSize(m_oInfoDefault.getMaxDataCount());
				}
				// 고정 행 사용인경우
				if (m_oInfoDefault.getFrozenRow() > 0) {
					m_oFreezeLayout = new LinearLayout(this.getContext());
				}
			} else if (strName.equals("UPDATETR_INFO")) {

				theAttr = theNode.firstAttribute;

				while (theAttr != null) {
					strName = xml.attributeName(theAttr);

					strValue = xml.attributeValue(theAttr);

					m_oInfoUpdateTR.setXMLAttribute(strName, strValue);

					theAttr = theAttr.next;
				}
			} else if (strName.equals("UPDATEBC_INFO")) {
				theAttr = theNode.firstAttribute;
				while (theAttr != null) {
					strName = xml.attributeName(theAttr);
					strValue = xml.attributeValue(theAttr);
					m_oInfoUpdateBC.setXMLAttribute(strName, strValue);
					theAttr = theAttr.next;
				}
			} 

			theNode = theNode.nextSibling;
		}

		return true;
	}

	protected void doIntrScrollEvent(int firstVisibleItem) {


		if (scrollEventDisabled) {
			if (lastScrollPosition != firstVisibleItem) {
				int lastScrollPosition2 = firstVisibleItem + m_oBodyList.getChildCount() - 1;

				StringBuilder builder = new StringBuilder();
				builder.append(SharedJsBridge.decodeString("")).append(firstVisibleItem)
						.append(AxisWindowManager.decodeText("")).append(lastScrollPosition2)
						.append(SharedJsBridge.decodeString(""));
				String category = builder.toString();

				m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(getCtlName()),
						AxisWindowManager.decodeText(""), SharedJsBridge.decodeString(""), category);

				lastScrollPosition = firstVisibleItem;
			}
		}
	}

}
