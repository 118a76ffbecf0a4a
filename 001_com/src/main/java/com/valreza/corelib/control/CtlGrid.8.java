package com.valreza.corelib.control;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import com.valreza.corelib.control.grid.GridCell;
import com.valreza.corelib.control.grid.GridColumn;
import com.valreza.corelib.control.grid.GridDataManager;
import com.valreza.corelib.control.grid.GridHeader;
import com.valreza.corelib.control.grid.GridInfoCol;
import com.valreza.corelib.control.grid.GridInfoDefault;
import com.valreza.corelib.control.grid.GridInfoUpdateBC;
import com.valreza.corelib.control.grid.GridInfoUpdateTR;
import com.valreza.corelib.control.grid.GridLayoutRow;
import com.valreza.corelib.control.web.SharedJsBridge;
import com.valreza.corelib.data.DataManager;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.component.LCCPullToRefreshScrollView;
import com.valreza.corelib.net.packet.AxisWindowManager;
import com.valreza.corelib.util.DrawPaint;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.view.common.ShimmerView;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.parser.TBXML;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class CtlGrid extends FixedLayout implements ICtlBase {

	public FormManager m_oFormMgr;
	public ControlManager m_oCtrlMgr;
    public CtlMoveListView m_oBodyList; // List를 표시할 view

	public GridInfoDefault   m_oInfoDefault   = new GridInfoDefault();
	public GridInfoUpdateTR  m_oInfoUpdateTR  = new GridInfoUpdateTR();
	public GridInfoUpdateBC  m_oInfoUpdateBC  = new GridInfoUpdateBC();
	public GridInfoCol       m_oInfoCol       = new GridInfoCol(this);

	public GridLayoutRow     m_oTop; // Column Header view
    private GridLayoutRow     footRow; // Column Footer view
	public TextView          m_oTopMemo;

	public TBXML       m_oXML; // grid 의 화면 구성 정의 TBXML
	public ControlManager   m_oCtrlMgrChild; // CtlGrid 내부 control 에서 사용할 control manager
	private boolean        gridReady = false; // set once initAfterCreate has run

	protected GridDataManager dataManager2;
	protected GridDataManager gridDataManager;
	
	private LAYOUT                  layout;
	private ViewGroup.MarginLayoutParams bodyLayoutParams;

	private Context               context;
	boolean                       dimmed       = false;
	protected boolean isRowSelectable = false; 
	protected String[] columnOrder = null; 

	LCCPullToRefreshScrollView pullRefreshView;
	private boolean freezeHeader = true; // keep the column header attached to the grid

	protected ShimmerView shimmerView = null;
	
	protected void updateGridLayouts() {
	    int gridWidth = getWidthVal();
	    int gridHeight = getHeightVal();

	    int headerHeight = 0;
	    if (m_oInfoDefault.isUseTopHeader() && m_oTop != null) {
	        headerHeight = m_oInfoCol.getSumHeight(0);
	        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) m_oTop.getLayoutParams();
	        p.width = gridWidth;
	        p.height = headerHeight;
	        m_oTop.setLayoutParams(p);

	        if (freezeHeader) {
	            if (indexOfChild(m_oTop) == -1) {
	                if (m_oTop.getParent() != null) {
	                    ((ViewGroup) m_oTop.getParent()).removeView(m_oTop);
	                    addView(m_oTop);
	                }
	            }
	        } else {
	            if (indexOfChild(m_oTop) != -1) {
	                removeView(m_oTop);
	            }
	            headerHeight = 0;
	        }
	    }

	    int footerHeight = 0;
	    if (m_oInfoDefault.isUseFootHeader() && footRow != null) {
	        footerHeight = m_oInfoCol.getSumHeight(2);
	        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) footRow.getLayoutParams();
	        p.width = gridWidth;
	        p.height = footerHeight;
	        p.topMargin = gridHeight - footerHeight;
	        footRow.setLayoutParams(p);
	    }

	    if (m_oBodyList != null) {
	        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) m_oBodyList.getLayoutParams();
	        p.width = gridWidth;
	        p.height = gridHeight - (headerHeight + footerHeight);
	        p.topMargin = headerHeight;
	        m_oBodyList.setLayoutParams(p);
	    }
	}

	static Map<String, Method> methodCache = new HashMap<String, Method>();

	private int getRowCount2() {
		return dataManager2.getSize();
	}

	@Override
	public void initAfterCreate() {
		// 1. grid 를 구성하고
		buildLayout();

		connectAllDataInfo();

		// 2. updateBC 를 설정
		m_oInfoUpdateBC.initCellInfo(this);

		// 3. grid cell 정보
		for (Object oCell : m_oInfoCol.m_arrBodyCellSearch) {
			((GridCell) oCell).initBodyInfo(this);
		}

		setGridBackground();

		gridReady = true;
		
			if(this.isRowSelectable) {
				shimmerView = ShimmerView.createShimmerView(context, layout, m_oCtrlMgr, this.backgroundColor, this.getControlID());
				connectSkeletonControls();
			}
	}
	
	private Handler uiHandler = new Handler();
	
	private int backgroundColor = ResourceManager.getColor(13);
	
	private Runnable deferredUpdateTask = new Runnable() {
		@Override
		public void run() {
			flushPendingRows();
		}
	};
	
	private void connectSkeletonControls() {
		if(m_oFormMgr != null) {
			DataManager dm = m_oFormMgr.getDataManager();
			if(dm != null) {
				for(int i=0; i<columnOrder.length; i++) {
					dm.connectToSkeltonControl(columnOrder[i], this);
				}
			}
		}
	}

	/* Destroy 처리 */
	@Override
	public void destroy() {
		uiHandler.removeCallbacks(deferredUpdateTask);

		m_oInfoUpdateTR.destroy();
		m_oInfoUpdateBC.destroy();
		m_oInfoCol.destroy();
		m_oInfoDefault.destroy();

		m_oInfoUpdateTR = null;
		m_oInfoUpdateBC = null;
		m_oInfoCol      = null;
		m_oInfoDefault  = null;

		if( m_oCtrlMgrChild != null ) {
			m_oCtrlMgrChild.destroy();
		}
		
		if(dataManager2 != null) {
			dataManager2.destroy();
		}
		m_oCtrlMgrChild = null;
		dataManager2 = null;

		if( gridDataManager != null) {
			gridDataManager = null;
		}

		if( m_oTop != null )
			m_oTop.destroy();

		if( footRow !=null)
		footRow.destroy();
		if( m_oBodyList != null )
			m_oBodyList.destroy();

		m_oTop       = null;
		footRow       = null;
		m_oBodyList = null;

		layout   = null;
      
		borderPaint              = null;
		m_oTopMemo       = null;
		m_oFormMgr   = null;
		m_oCtrlMgr   = null;
		
		//grid xml 할당 해제
		if(m_oXML != null) {
		    m_oXML.clear();
		    m_oXML = null;
		}
	}

	private void connectAllDataInfo() {
		DataManager dm = m_oFormMgr.getDataManager();
		int colCount = m_oInfoCol.getColumnCount();
		
		for (int i = 0; i < colCount; i++) {
			GridColumn col = m_oInfoCol.getColumn(i);

			GridHeader header;
			GridCell cell;
			int iCount;

			if (m_oInfoDefault.isUseTopHeader()) {
				header = col.getHeader(0);
				iCount = header.getInfoCell().getCellCount();
				for (int ii = 0; ii < iCount; ii++) {
					cell = header.getInfoCell().getCell(ii);

					if (cell.getTRInfoImport() != null) {
						cell.getTRInfoImport().connectDataInfo(dm, this);
					}
					if (cell.getTRInfoExport() != null) {
						cell.getTRInfoExport().connectDataInfo(dm, this);
					}
					if (cell.getTRInfoRealImport() != null) {
						cell.getTRInfoRealImport().connectDataInfo(dm, this);
					}
				}
			}
			header = col.getHeader(1);
			iCount = header.getInfoCell().getCellCount();
			for (int ii = 0; ii < iCount; ii++) {
				cell = header.getInfoCell().getCell(ii);

				if (cell.getTRInfoImport() != null) {
					cell.getTRInfoImport().connectDataInfo(dm, this);
				}
				if (cell.getTRInfoExport() != null) {
					cell.getTRInfoExport().connectDataInfo(dm, this);
				}
				if (cell.getTRInfoRealImport() != null) {
					cell.getTRInfoRealImport().connectDataInfo(dm, this);
				}
				// 등락기호 처리 2
				if (cell.getTRInfoImportSign() != null) {
					cell.getTRInfoImportSign().connectDataInfo(dm, this);
				}
				// 부호처리 3
				if (cell.getTRInfoRealSign() != null) {
					cell.getTRInfoRealSign().connectDataInfo(dm, this);
				}
				if (cell.getTRInfoImportBase() != null) {
				    cell.getTRInfoImportBase().connectDataInfo(dm, this);
				}
				if (cell.getTRInfoImportClose() != null) {
				    cell.getTRInfoImportClose().connectDataInfo(dm, this);
				}
				if (cell.getTRInfoImportFnot() != null) {
				    cell.getTRInfoImportFnot().connectDataInfo(dm, this);
				}
				if (cell.getTRInfoImportHigh() != null) {
				    cell.getTRInfoImportHigh().connectDataInfo(dm, this);
				}
				if (cell.getTRInfoImportLow() != null) {
				    cell.getTRInfoImportLow().connectDataInfo(dm, this);
				}
				if (cell.getTRInfoImportOpen() != null) {
				    cell.getTRInfoImportOpen().connectDataInfo(dm, this);
				}
				if (cell.getTRInfoRealClose() != null) {
				    cell.getTRInfoRealClose().connectDataInfo(dm, this);
				}
				if (cell.getTRInfoRealHigh() != null) {
				    cell.getTRInfoRealHigh().connectDataInfo(dm, this);
				}
				if (cell.getTRInfoRealLow() != null) {
				    cell.getTRInfoRealLow().connectDataInfo(dm, this);
				}
			}
			
			if(m_oInfoDefault.isUseFootHeader()) {
			    header = col.getHeader(2);
			    iCount = header.getInfoCell().getCellCount();
			    for (int ii = 0; ii < iCount; ii++) {
			        cell = header.getInfoCell().getCell(ii);
			        if (cell.getTRInfoImport() != null) {
			            cell.getTRInfoImport().connectDataInfo(dm, this);
			        }
			        if (cell.getTRInfoExport() != null) {
			            cell.getTRInfoExport().connectDataInfo(dm, this);
			        }
			        if (cell.getTRInfoRealImport() != null) {
			            cell.getTRInfoRealImport().connectDataInfo(dm, this);
			        }
			    }
			}
		}
	}

	@Override
	public ViewGroup.MarginLayoutParams getParams() {
		if(bodyLayoutParams == null) {
			bodyLayoutParams = new FixedLayout.LayoutParams(layout.getPos(2), layout.getPos(3));
		}		
		bodyLayoutParams.setMargins(layout.getPos(0),layout.getPos(1),0,0) ;
		return bodyLayoutParams;
	}
	
	@Override
	public int getLeftPos() {
		return layout.getPos(0);
	}

	private String formatLeftPos() {
		return String.format(AxisWindowManager.decodeString(""),
				Integer.valueOf(layout.getPosV(0)));
	}

	@Override
	public void setLeftPos(String s) {
		layout.setPos(0, s);
		setLayout(m_oFormMgr.getScreenType());
	}

	@Override
	public int getTopPos() {
		return layout.getPos(1);
	}

	private String formatTopPos() {
		return String.format(SharedJsBridge.decodeString(""),
				Integer.valueOf(layout.getPosV(1)));
	}

	@Override
	public void setTopPos(String s) {
		layout.setPos(1, s);
		setLayout(m_oFormMgr.getScreenType());
	}

	@Override
	public int getWidthVal() {
		return layout.getPos(2);
	}

	private String formatWidthVal() {
		return String.format(AxisWindowManager.decodeString(""),
				Integer.valueOf(layout.getPosV(2)));
	}

	@Override
	public void setWidthVal(String s) {
		layout.setPos(2, s);
		setLayout(m_oFormMgr.getScreenType());
		if (gridReady) {
			changeLayoutMode(m_oFormMgr.getScreenType());
		}
	}

	@Override
	public int getHeightVal() {
		return layout.getPos(3);
	}

	private String formatHeightVal() {
		return String.format(SharedJsBridge.decodeString(""),
				Integer.valueOf(layout.getPosV(3)));
	}

	@Override
	public void setHeightVal(String s) {
		layout.setPos(3, s);
		setLayout(m_oFormMgr.getScreenType());
		if (gridReady) {
			changeLayoutMode(m_oFormMgr.getScreenType());
		}
	}

	@Override
	public boolean isVisible() {
		return layout.isVisible();
	}

	private String getVisibilityCaption() {
		return layout.isVisible() ? "" : "";
	}

	@Override
	public void setVisible(String s) {
		layout.setVisible(s);
		setLayout(m_oFormMgr.getScreenType());
	}

	@Override
	public void setLayoutVert(String s) {
		layout.setLayoutProps(s, 0);
		/* 세로화면에서 visible 속성 처리 */
		if (!layout.m_isVisible[0]
				&& m_oFormMgr.getScreenType() == 0) {
			setVisibility(GONE);
		}

		if (gridReady) {
			setLayout(m_oFormMgr.getScreenType());
			changeLayoutMode(m_oFormMgr.getScreenType());
		}
	}

	@Override
	public void setLayoutHorz(String s) {
		layout.setLayoutProps(s, 1);
		/* 가로화면에서 visible 속성 처리 */
		if (!layout.m_isVisible[1]
				&& m_oFormMgr.getScreenType() == 1) {
			setVisibility(GONE);
		}

		if (gridReady) {
			setLayout(m_oFormMgr.getScreenType());
			changeLayoutMode(m_oFormMgr.getScreenType());
		}
	}

	@Override
	public void setLayout(int screenType) {
		if (pullRefreshView != null) {
			layout.changeLayout(pullRefreshView, screenType);
			/* visible 속성 처리 */
			if (!layout.m_isVisible[screenType]) {
				setVisibility(GONE);
			} else {
				setVisibility(VISIBLE);
			}
		} else {
			layout.changeLayout(this, screenType);
		}
	}

	@Override
	public void changeLayoutMode(int screenType) {
		setLayout(screenType);
		relayoutGrid();
	}

	DrawPaint borderPaint;

	@Override
	public String getCaption() {
		return "";
	}

	@Override
	public String getDisplayCaption() {
		return "";
	}

	private void setHorizontalScrollPos(String s) {
		if (m_oBodyList == null) {
			return;
		}

		if (s.equalsIgnoreCase("")) {
			int iCount = m_oBodyList.getChildCount();

			for (int i = 0; i < iCount; i++) {
				GridLayoutRow oRow = getChildRow(i);
				if (oRow != null) {
					CtlHorScrollView oHS = oRow.m_oScrollLayout;
					oHS.scrollTo(0, 0);
				}
			}

			if (iCount == 0) { // 내부 ListView 의 row 가 하나도 없는 경우
				final String pos = s;
				m_oBodyList.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								try {
									m_oBodyList.getViewTreeObserver()
											.removeOnGlobalLayoutListener(this);
									ctl_set_hscroll_pos(pos);
								} catch (Exception e) {

								}
							}
						});
			}
		} else if (s
				.equalsIgnoreCase(AxisWindowManager.decodeString(""))) {
			int iCount = m_oBodyList.getChildCount();

			for (int i = 0; i < iCount; i++) {
				GridLayoutRow oRow = getChildRow(i);
				if (oRow != null) {
					CtlHorScrollView oHS = oRow.m_oScrollLayout;
					if (oHS.getChildCount() > 0) {
						View oView = oHS.getChildAt(0);
						int cw = oHS.getWidth();
						int vw = oView.getWidth();
						int pos = (vw - cw) / 2;
						oHS.scrollTo(pos, 0);
					}
				}
			}

			if (iCount == 0) { // 내부 ListView 의 row 가 하나도 없는 경우
				final String pos = s;
				m_oBodyList.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								try {
									m_oBodyList.getViewTreeObserver()
											.removeOnGlobalLayoutListener(this);
									ctl_set_hscroll_pos(pos);
								} catch (Exception e) {

								}
							}
						});
			}
		} else if (s.equalsIgnoreCase(SharedJsBridge.decodeString(""))) {
			int iCount = m_oBodyList.getChildCount();

			for (int i = 0; i < iCount; i++) {
				GridLayoutRow oRow = getChildRow(i);
				if (oRow != null) {
					CtlHorScrollView oHS = oRow.m_oScrollLayout;
					if (oHS.getChildCount() > 0) {
						View oView = oHS.getChildAt(0);
						int cw = oHS.getWidth();
						int vw = oView.getWidth();
						int pos = vw - cw;
						oHS.scrollTo(pos, 0);
					}
				}
			}

			if (iCount == 0) { // 내부 ListView 의 row 가 하나도 없는 경우
				final String pos = s;
				m_oBodyList.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								try {
									m_oBodyList.getViewTreeObserver()
											.removeOnGlobalLayoutListener(this);
									ctl_set_hscroll_pos(pos);
								} catch (Exception e) {

								}
							}
						});
			}
		}
	}

	private void setDimforRow(String yn) {
		if (yn != null) {
			dimmed = yn.equals("");
			this.invalidate();
		}
	}
	
}
