package com.valreza.corelib.control;

import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.valreza.corelib.control.grid.GridAdapter;
import com.valreza.corelib.control.grid.GridDataManager;
import com.valreza.corelib.control.grid.GridDataRow;
import com.valreza.corelib.control.grid.GridInfoCol;
import com.valreza.corelib.control.grid.GridInfoDefault;
import com.valreza.corelib.control.grid.GridLayoutRow;
import com.valreza.corelib.control.image.GifDecoder;
import com.valreza.corelib.control.image.GifPlayer;
import com.valreza.corelib.control.web.SharedJsBridge;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.security.Fido.FidoError;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.valreza.corelib.view.common.LayoutHorzScrollView;
import com.valreza.corelib.view.common.LayoutVertScrollView;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.form.FixedLayout;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CtlGrid extends FixedLayout implements ICtlBase {

    static Map<String, Method> methodCache = new HashMap<String, Method>();

    /************************************************************************************************************************************/

    private boolean dataLoading;

    private boolean freezeHeader = true;

    private GridLayoutRow footRow;

    // 기본설정 정보를 저장한다
    public GridInfoDefault m_oInfoDefault = new GridInfoDefault();

    public GridInfoCol m_oInfoCol = new GridInfoCol(this);

    public CtlMoveListView m_oBodyList;

    private LAYOUT layoutInfo;
    String ctlName;

    private List<Map<String, Object>> scrollChangeMaps = new ArrayList<>();
    private boolean isLoading = false;


    /************************************************************************************************************************************/
    // GridDataManager Object
    protected GridDataManager gridDataManager;
    protected GridDataManager dataManager2;


    private boolean gridReady = false;

    public FormManager m_oFormMgr;
    public ControlManager m_oCtrlMgr;

    /************************************************************************************************************************************/

    private void buildLayout() {
        int gridW = 0;
        int gridH = 0;
        removeAllViews();
        int topY = 0;
        int bottomH = 0;
        if (m_oInfoDefault.isUseTopHeader()) {
            m_oTop = new GridLayoutRow(getContext(), this, 0);
            if (m_oTop.getParent() == null) {
                gridW = layoutInfo.getPos(2);
                gridH = m_oInfoCol.getSumHeight(0);

                ViewGroup.MarginLayoutParams topLp = new FixedLayout.LayoutParams(gridW, gridH);
                topLp.setMargins(0, 0, 0, 0);
                m_oTop.setLayoutParams(topLp);

                if (freezeHeader) {
                    this.addView(m_oTop);
                    topY = gridH;
                }
                m_oTop.setScrollChangeListener(scrollChangeListener);

                // 헤더 배경색
                m_oTop.setBackgroundColor(ResourceManager.getColor(14));
            }
        }

        if (m_oInfoDefault.isUseFootHeader()) {
            footRow = new GridLayoutRow(getContext(), this, 2);
            if (footRow.getParent() == null) {
                gridW = layoutInfo.getPos(2);
                gridH = m_oInfoCol.getSumHeight(2);
                bottomH = gridH;

                ViewGroup.MarginLayoutParams footLp = new FixedLayout.LayoutParams(gridW, gridH);
                footLp.setMargins(0, layoutInfo.getPos(3) - gridH, 0, 0);

                addView(footRow, footLp);
                footRow.setScrollChangeListener(scrollChangeListener);

            }
        }

        int maxRow = m_oInfoDefault.getInitRowCount();
        if (maxRow > 0 && !gridReady) {
            if (m_oInfoDefault.getMaxDataCount() > 0 && maxRow > m_oInfoDefault.getMaxDataCount()) {
                maxRow = m_oInfoDefault.getMaxDataCount();
                m_oInfoDefault.setInitRowCount(maxRow);
            }
            for (int row = 0; row < maxRow; row++) {
                GridDataRow newRow = new GridDataRow(CtlGrid.this);
                newRow.createData();
                dataManager2.addInitData(newRow);
            }
        }

        if (getFilterCells().size() > 0) {
            gridDataManager = dataManager2;
        }

        if (m_oBodyList.getParent() == null) {
            gridW = layoutInfo.getPos(2);
            gridH = layoutInfo.getPos(3) - topY - bottomH;

            FixedLayout.LayoutParams bottomLp = new FixedLayout.LayoutParams(gridW, gridH);
            bottomLp.setMargins(0, topY, 0, 0);
            this.addView(m_oBodyList, bottomLp);
            m_oBodyList.setAdapter(m_oAdapter);

            if (m_isGridIntr) {
                m_oBodyList.setOnGridTouchListener(new CtlMoveListView.OnGridTouchListener() {
                    @Override
                    public boolean onTouch(MotionEvent event) {

                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // 터치 시작

                                bDown = true;
                                fMoveX1 = event.getX();
                                fMoveY1 = event.getY();
                                break;

                            case MotionEvent.ACTION_MOVE: // 움직임 변화
                                if (bDown) {
                                    bMove = true;
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                if (bMove && bDown) {
                                    fMoveX2 = event.getX();
                                    fMoveY2 = event.getY();

                                    float fDx = fMoveX1 - fMoveX2;
                                    float fDy = fMoveY1 - fMoveY2;

                                    if (Math.abs(fDx) > Math.abs(fDy)) {
                                        // 좌우모션
                                        if (Util.calcFloatResize(-48.0F, 0)
                                                <
                                                fDy
                                                &&
                                                fDy
                                                        < Util.calcFloatResize(48.0F, 0)) {
                                            if (fDx > Util.calcFloatResize(48.0F, 0)) {
                                                if (m_oFormMgr != null) {
                                                    m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(getCtlName()), GifDecoder.decodeString(""), "", SharedJsBridge.decodeString(""));
                                                }
                                            } else if (fDx
                                                    < Util.calcFloatResize(-48.0F, 0)) {
                                                if (m_oFormMgr != null) {
                                                    m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(getCtlName()), GifDecoder.decodeString(""), "", SharedJsBridge.decodeString(""));
                                                }
                                            }
                                        }
                                    } else {
                                        if (fDy > 0) { // start > end
                                            if (m_oFormMgr != null) {
                                                m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(getCtlName()), GifDecoder.decodeString(""), "", SharedJsBridge.decodeString(""));
                                            }
                                        } else { // start < end
                                            if (m_oFormMgr != null) {
                                                m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(getCtlName()), GifDecoder.decodeString(""), "", SharedJsBridge.decodeString(""));
                                            }
                                        }

                                    }
                                }
                                bDown = false;
                                bMove = false;
                                break;
                            default:

                                break;
                        }
                        return false;
                    }

                });
            }

            m_oBodyList
                    .setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {

                            if (m_oBodyList == null) {
                                return;
                            }

                            m_oBodyList.__dndCurrentScrollState = scrollState;
                            m_oBodyList.__dndScrollState = scrollState;
                            m_oBodyList.isScrollCompleted();

                            m_nScrollState = scrollState;

                            int lastItem = m_nVisibleItemCount + firstRowIndex;
                            boolean isLastRowOffsetScrollable = false;

                            if ((m_oBodyList.getChildCount() > 0)
                                    && ((m_nLastFirstVisible > m_nVisibleItemCount)
                                    || (m_oBodyList.getChildAt(0).getTop() < 0))) {
                                isLastRowOffsetScrollable = true;
                            }

                            if ((scrollState == SCROLL_STATE_IDLE)
                                    && (m_nLastFirstVisible == lastItem)
                                    && isLastRowOffsetScrollable
                                    && lastItem != lastLoadedRow) {

                                lastLoadedRow = lastItem;
                                fireDefaultEvent();
                                // 현재는 한번만 들어 오게끔
                                if (!highlightActive) {
                                    String sEventTR = m_oInfoDefault.getNextEventTR();

                                    if (sEventTR != null && !sEventTR.equals("")) {
                                        m_oFormMgr.getDataManager().requestNextData(sEventTR);
                                        highlightActive = true;
                                    }
                                }


                            }

                            if (scrollState == SCROLL_STATE_IDLE) {
                                m_isPauseUpdate = false;
                                if (dataLoading) {
                                    flushPendingRows();
                                }


                                if (m_oBodyList.getChildCount() > 0) {
                                    int scrollTo = getScrollOffset(m_oBodyList);

                                    m_oFormMgr
                                            .fireEvent(
                                                    m_oCtrlMgr.getFullEventCtlName(ctlName),
                                                    GifPlayer.openStream(""), FidoError.xorChars(""),
                                                    String.format(GifPlayer.openStream(""),
                                                            Integer.valueOf(Util.getUY(scrollTo))));
                                    return;
                                }
                            } else if (scrollState == SCROLL_STATE_FLING) {
                                // 화면이 움직이고 있을 때
                                scrollDownArmed = true;
                            }
                        }

                        @Override
                        public void onScroll(android.widget.AbsListView view, int firstVisibleItem,
                                             int visibleItemCount, int totalItemCount) {


                            if (m_oBodyList != null) {
                                m_oBodyList.__dndCurrentFirstVisibleItem = firstVisibleItem;
                                m_oBodyList.__dndCurrentVisibleItemCount = visibleItemCount;

                                m_oBodyList.__dndPreviousFirstVisibleItem = m_oBodyList.__dndPreviousFirstVisibleItem == -1 ? m_oBodyList.__dndCurrentFirstVisibleItem : m_oBodyList.__dndPreviousFirstVisibleItem;
                                m_oBodyList.__dndPreviousVisibleItemCount = m_oBodyList.__dndPreviousVisibleItemCount == -1 ? m_oBodyList.__dndCurrentVisibleItemCount : m_oBodyList.__dndPreviousVisibleItemCount;

                                m_oBodyList.checkAndHandleFirstVisibleCellChange();
                                m_oBodyList.checkAndHandleLastVisibleCellChange();

                                m_oBodyList.__dndPreviousFirstVisibleItem = m_oBodyList.__dndCurrentFirstVisibleItem;
                                m_oBodyList.__dndPreviousVisibleItemCount = m_oBodyList.__dndCurrentVisibleItemCount;


                                if (isLoading && scrollChangeMaps != null && m_oCtrlMgr != null) {

                                    int scrollOffset = getScrollOffset(m_oBodyList);

                                    for (Map<String, Object> item : scrollChangeMaps) {
                                        Float progress = Util.getScrollChangeProgress(scrollOffset, item);
                                        if (progress == null) continue;
                                        String id = String.valueOf(item.get(FidoError.xorChars("")));
                                        String progressStr = String.format(Locale.US, GifPlayer.openStream(""), progress);

                                        String eventName = FidoError.xorChars("");
                                        if (id.contains(GifPlayer.openStream(""))) {
                                            id = id.replace(FidoError.xorChars(""), "");
                                            FormManager form = m_oFormMgr.getParentFormManager();
                                            form.fireEvent(form.getControlManager().getFullEventCtlName(id), eventName, "", progressStr);
                                        } else {
                                            m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(id), eventName, "", progressStr);
                                        }
                                    }

                                }
                            }


                            if (firstRowIndex != -1) {
                                if (firstRowIndex != firstVisibleItem) {
                                    if (firstRowIndex > firstVisibleItem) {
                                        fireEvent(GifPlayer.openStream(""), "", "");
                                    } else if (firstRowIndex < firstVisibleItem) {
                                        fireEvent(FidoError.xorChars(""), "", "");
                                    }

                                    headerOffset = 0;

                                } else {
                                    if (view.getChildCount() > 0 && view.getChildAt(0) != null) {

                                        if (headerOffset != 0) {
                                            if (headerOffset < view.getChildAt(0).getTop()) {
                                                fireEvent(GifPlayer.openStream(""), "", "");
                                            } else if (headerOffset > view.getChildAt(0).getTop()) {
                                                fireEvent(FidoError.xorChars(""), "", "");
                                            }
                                        }

                                        headerOffset = view.getChildAt(0).getTop();
                                    }
                                }
                            }


                            firstRowIndex = firstVisibleItem;

                            doIntrScrollEvent(firstRowIndex);


                            m_nVisibleItemCount = visibleItemCount;
                            m_nLastFirstVisible = totalItemCount;


                            if (m_oBodyList != null) {
                                if (isShowGridLine) {
                                    long scrollPos = m_oBodyList.getScrollPosition(firstRowIndex);
                                    if (scrollPos < 0) return;
                                    if (scrollDownArmed) {
                                        if (scrollPos > m_nLastScrollPosition && scrollPos > scrollThresholdPx) {
                                            CtlContainer container = getParentContainer();
                                            if (container != null ? !container.scrollDownByControl(CtlGrid.this) : true) {
                                                m_oFormMgr.getLayout().scrollDownByControl(CtlGrid.this);
                                            }
                                            scrollDownArmed = false;
                                        }
                                    } else {
                                        if (firstRowIndex == 0 && scrollPos < scrollThresholdPx) {
                                            scrollDownArmed = true;
                                        }
                                    }

                                    m_nLastScrollPosition = scrollPos;
                                }
                            }

                        }

                    });


        }
        if (m_oFreezeLayout != null && m_oFreezeLayout.getParent() == null) {
            this.addView(m_oFreezeLayout);
            buildFreezeLayout();
        }

    }

    public CtlContainer getParentContainer(){
        ViewParent parent = getParent();
        int count = 0;
        while(parent != null && count < 4){
            if (parent instanceof FixedLayout || parent instanceof LayoutVertScrollView || parent instanceof LayoutHorzScrollView || parent instanceof LinearLayout){
                parent = parent.getParent();
                count += 1;
                continue;
            }else if (parent instanceof CtlContainer){
                return (CtlContainer) parent;
            }
            break;
        }
        return null;
    }

    public GridAdapter m_oAdapter;

    public LinearLayout m_oFreezeLayout;
    public GridLayoutRow m_oTop;

    boolean highlightActive = false;

    int m_nLastFirstVisible = -1;
    int firstRowIndex = -1;
    int m_nVisibleItemCount = -1;
    int m_nScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    int headerOffset = 0;

    public boolean m_isPauseUpdate = false;



    public boolean m_isGridIntr = false;
    public float fMoveX1 = 0;
    public float fMoveY1 = 0;
    public float fMoveX2 = 0;
    public float fMoveY2 = 0;
    public boolean bDown = false;
    public boolean bMove = false;

    private static int scrollThresholdPx = Util.calcResize(10,0);
    private boolean scrollDownArmed = true;

    private long m_nLastScrollPosition = 0;
    private boolean isShowGridLine = true;

    private int lastLoadedRow = 0;

}
