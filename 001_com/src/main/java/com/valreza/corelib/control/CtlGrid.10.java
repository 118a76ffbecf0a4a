package com.valreza.corelib.control;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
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
import com.valreza.corelib.control.grid.GridInfoRow;
import com.valreza.corelib.control.grid.GridLayoutRow;
import com.valreza.corelib.control.web.SharedJsBridge;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.component.LCCPullToRefreshScrollView;
import com.valreza.corelib.net.packet.AxisWindowManager;
import com.valreza.corelib.util.HangulUtils;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.form.FixedLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CtlGrid extends FixedLayout implements ICtlBase {
    public GridAdapter m_oAdapter;
    public FormManager m_oFormMgr;
    public ControlManager m_oCtrlMgr;
    public GridLayoutRow m_oTop;
    public CtlMoveListView m_oBodyList;
    public LinearLayout m_oFreezeLayout;
    public GridInfoDefault m_oInfoDefault = new GridInfoDefault();
    public GridInfoCol m_oInfoCol = new GridInfoCol(this);
    public boolean m_isTransMode = false;

    class SubRowData {
        int offset;
        int height;
        int cellY;
    }

    private FormManager formMgr = null;
    private FormManager footFormManager = null;

    private int backgroundColor = ResourceManager.getColor( 13 );
    public Map < Integer, Map > m_chageCellHeightDic = new HashMap < Integer, Map >();
    private boolean calcActive = false;
    public Map < Integer, ShadowCellData > __shadowCellDic = new HashMap < Integer, ShadowCellData >();

    public class ShadowCellData {
        public boolean shadow;
        public int color;
        public int width;
    }

    public void setSubRowHeight( int row, int column, int newCellY ) {
        Map colMap = m_chageCellHeightDic.get( row );
        if ( colMap == null ) {
            colMap = new HashMap();
            m_chageCellHeightDic.put( row, colMap );
        }
        GridHeader bodyHeader = m_oInfoCol.getColumn( 0 ).getBodyHeader();
        if ( bodyHeader == null ) return;
        GridInfoRow infoRow = bodyHeader.getInfoRow();
        int offset = ( column > 0 )? infoRow.getSumSize( 0, column ) : 0;
        int size = infoRow.getSumSize( column, column + 1 );
        SubRowData data = new SubRowData();
        data.offset = offset;
        data.height = size;
        data.cellY = Util.getY( newCellY );
        colMap.put( column, data );
    }

    public void setSubRowShadow( int colidx, boolean shadow, String color, int width ) {
        ShadowCellData data = new ShadowCellData();
        data.shadow = shadow;
        data.color = (Util.isEmptyString( color ) )? 0x07000000 : Util.makeColor( color );
        data.width = (width <= 0 )? 1 : width;
        __shadowCellDic.put( colidx, data );
    }

    public boolean isShadowCell( int colidx ) {
        if ( !__shadowCellDic.containsKey( colidx ) ) return false;
        return ( boolean ) __shadowCellDic.get( colidx ).shadow;
    }

    public ShadowCellData getShadowCellData( int colidx ) {
        return __shadowCellDic.get( colidx );
    }

    public String __shadowImageName;
    public void ctl_set_shadowImage( String imageName ) {
        __shadowImageName = imageName;
    }

    public Drawable getShadowImage() {
        if ( __shadowImageName == null ) return null;
        return ResourceManager.getSingleNineImage( __shadowImageName );
    }

    public int calcResize( int sr ) {
        GridHeader bodyHeader = m_oInfoCol.getColumn( 0 ).getBodyHeader();
        if ( bodyHeader != null ) {
            final GridInfoRow infoRow = bodyHeader.getInfoRow();
            calcActive = false;
            for ( int i = sr; i < dataManager2.getSize();  i++ ) {
                if ( infoRow.getAutoFitList().size() > 0 ){
                    ArrayList < String > autoFitList = infoRow.getAutoFitList();
                    int rowno = i + getFixedCellPreCount();
                    if( m_oInfoDefault.isUseTopHeader() && ( !freezeHeader ) ) {
                        ++rowno;
                    }
                    GridLayoutRow gridLayoutRow = m_oAdapter.getGridLayoutRow( rowno, null, m_oBodyList );
                    if ( gridLayoutRow == null ) continue;
                    for ( int z = 0; z < autoFitList.size(); z++ ) {
                        String cellName = autoFitList.get( z );
                        if ( Util.isEmptyString( cellName ) )continue;
                        ICtlBase ctlBase = gridLayoutRow.getCellView( cellName );
                        if ( ctlBase == null ) continue;
                        String ctlType = ctlBase.getControlType();
                        if ( !ctlType.equals( "LABEL" ) || ctlBase.getWidthVal() == 0 ) continue;
                        CtlLabel ctl = ( CtlLabel ) ctlBase;
                        int autoHeight = ctl.getAutoHeight();
                        int size = Util.getUY( infoRow.getSize( z ) );
                        if ( ( autoHeight > 0 ) && ( autoHeight < size ) ) {
                            autoHeight = size;
                        }
                        setSubRowHeight( i, z, autoHeight );
                    }
                }
                if( m_chageCellHeightDic.size() > 0 ) {
                    calcActive = true;
                    GridDataRow oData = dataManager2.getData( i );
                    oData.clearChangeData();
                    int sumSize = infoRow.getSumSize();
                    Map < Integer, SubRowData > map = m_chageCellHeightDic.get( i );
                    if ( map != null ) {
                        int sumGap = 0;
                        for ( int colIndex : map.keySet() ) {
                            SubRowData data = map.get( colIndex );
                            applySubRowChange( i, data );
                            int size = infoRow.getSize( colIndex );
                            sumGap += ( data.cellY - size );
                        }
                        if( sumGap != 0 ) {
                            oData.m_nChangeHeight = ( sumSize + sumGap );
                        }
                    }
                }
            }
        }
        int sumHeight = 0;
        if ( formMgr != null ) {
            sumHeight += formMgr.getLayout().getHeightVal();
        }
        if ( footFormManager != null ) {
            sumHeight += footFormManager.getLayout().getHeightVal();
        }
        if( m_oInfoDefault.isUseTopHeader() ) {
            sumHeight += m_oInfoCol.getSumHeight( 0 );
        }
        if ( m_oInfoDefault.isUseFootHeader() ) {
            sumHeight += m_oInfoCol.getSumHeight( 1 );
        }
        if ( bodyHeader != null ) {
            int sumSize = bodyHeader.getInfoRow().getSumSize();
            int rowSpace = m_oInfoDefault.m_nRowSpace;
            int size2 = dataManager2.getSize();
            for ( int j = 0; j < size2; j++ ) {
                GridDataRow gridDataRow = dataManager2.getData( j );
                int nChangeHeight = ( gridDataRow.m_nChangeHeight > -1 )? gridDataRow.m_nChangeHeight : sumSize;
                int calcRowSpace = ( gridDataRow.m_nRowSpace >= 0 )? gridDataRow.m_nRowSpace : rowSpace;
                nChangeHeight += calcRowSpace;
                if ( dataManager2.m_isUseRowWiden && gridDataRow.m_bRowWidenStatus ) {
                    nChangeHeight += Util.getY( gridDataRow.m_nRowWidenHeight );
                }
                if( isShadowCell( j ) )
                    nChangeHeight += Util.getY( 1 );
                sumHeight += nChangeHeight;
            }
            if ( fixedCells != null ) {
                for ( FixedCell fixedCell : fixedCells ) {
                    sumHeight += fixedCell.height;
                }
            }
        }
        postNotifyDataSetChanged();
        return Util.getUY( sumHeight );
    }

    public void setSubRowLineShow( final int nRowIndex, int column, boolean bLine ) {
        GridHeader bodyHeader = m_oInfoCol.getColumn( 0 ).getBodyHeader();
        if ( bodyHeader != null ) {
            GridInfoRow infoRow = bodyHeader.getInfoRow();
            int offset = ( column > 0 )? infoRow.getSumSize( 0, column ) : 0;
            if ( nRowIndex >= 0 && nRowIndex < dataManager2.getSize() ) {
                GridDataRow dataRow = dataManager2.getData( nRowIndex );
                for ( int i = 0; i < m_oInfoCol.getColumnCount(); i++ ) {
                    GridHeader colHead = m_oInfoCol.getColumn( i ).getBodyHeader();
                    if ( colHead == null ) continue;
                    GridInfoCell infoCell = colHead.getInfoCell();
                    for ( int z = 0; z < infoCell.getCellCount(); z++ ) {
                        GridCell oCell = infoCell.getCell( z );
                        GridDataCell dataCell = dataRow.getDataCell( oCell );
                        if ( oCell.getPosition( 1 ) == offset )
                            dataCell.m_isBottomLineShow = bLine;
                    }
                }
            }
        }
        postNotifyDataSetChanged();
    }

    public void setRowBorderColor( int nRow, String clr ) {
        GridDataRow dataRow = dataManager2.getData( nRow );
        if ( dataRow == null ) return;
        dataRow.m_nBorderColor = Util.makeColor( clr );
        postNotifyDataSetChanged();
    }

    public void childFormTriggerEvent( final String strrowkey, final String eventname, final String param ) {
        if ( Util.isEmptyString( strrowkey ) ) {
            return;
        }
        post( new Runnable() {
            @Override
            public void run() {
                FormManager targetFormMgr = null;
                if ( "".equals( strrowkey ) ) {
                    targetFormMgr = formMgr;
                } else if ( "".equals( strrowkey ) ) {
                    targetFormMgr = footFormManager;
                } else {
                    if ( !Util.isDigit( strrowkey ) ) {
                        return;
                    }
                    int nRowIndex = Integer.parseInt( strrowkey );
                    GridDataRow dataRow = dataManager2.getData( nRowIndex );
                    if ( dataRow != null ) {
                        targetFormMgr = dataRow.m_RowWidenForm;
                    }
                }
                if ( targetFormMgr != null ) {
                    targetFormMgr.triggerEvent( "" , eventname, param );
                }
            }
        });
    }

    protected GridDataManager dataManager2;

    public void setRealUpdateKey() {
        if ( dataManager2 == null ) return;
        dataManager2.setKeySearchAll();
    }

    public void setRowwidenHeight( int nRowIndex, int nHeight ) {
        GridDataRow dataRow = dataManager2.getData( nRowIndex );
        if ( dataRow != null ) {
            dataRow.m_nRowWidenHeight = nHeight;
        }
        thinNotifyBodyList();
    }

    public void setHeaderArrowY( int nTop ) {
        if ( m_oInfoDefault.isUseTopHeader() && m_oTop != null ) {
            m_oTop.setArrowY( nTop );
        }
    }

    private void applySubRowChange( final int nRow, SubRowData subData ) {
        GridDataRow dataRow = dataManager2.getData( nRow );
        for ( int i = 0; i < m_oInfoCol.getColumnCount(); i++ ) {
            GridHeader columnHead = m_oInfoCol.getColumn( i ).getBodyHeader();
            if ( columnHead == null ) continue;
            GridInfoCell infoCell = columnHead.getInfoCell();
            for ( int z = 0; z < infoCell.getCellCount(); z++ ) {
                GridCell oCell = infoCell.getCell( z );
                GridDataCell dataCell = dataRow.getDataCell( oCell );
                int offset = oCell.getPosition( 1 );
                int width = oCell.getPosition( 3 );
                if ( ( offset <= subData.offset ) && ( offset + width > subData.offset ) ) {
                    if ( dataCell.m_nChangeHeight >= 0 ) {
                        dataCell.m_nChangeHeight += ( subData.cellY - subData.height );
                    } else {
                        dataCell.m_nChangeHeight = ( width + ( subData.cellY - subData.height ) );
                    }
                }
                if ( offset >= subData.offset + subData.height ) {
                    if ( dataCell.m_nChangeY >= 0 ) {
                        dataCell.m_nChangeY += ( subData.cellY - subData.height );
                    } else {
                        dataCell.m_nChangeY = ( offset + ( subData.cellY - subData.height ) );
                    }
                }
            }
        }
    }

    List < FixedCell > fixedCells = null;
    public class FixedCell {
        public View cellView;
        public int position;
        public int height;
    }

    public boolean isCalcGrid() {
        return calcActive;
    }

    private boolean freezeHeader = true;

    // Hangul input is matched as a regex; otherwise falls back to a case-insensitive substring match.
    private boolean matchesText( String pattern, String text ) {
        boolean result = false;
        if ( HangulUtils.isHangulCheck( pattern ) ) {
            String regex = Util.makeRegex( pattern.toUpperCase() );
            Pattern p = null;
            try{
                regex = regex.replace(AxisWindowManager.decodeString( "" ), SharedJsBridge.decodeString( "" ) );
                p = Pattern.compile( regex );
            } catch ( Exception e ) {
                e.printStackTrace();
            }
            Matcher matcher = ( p != null )? p.matcher( text.replace( " ", "" ) ) : null;
            result = ( matcher != null && matcher.find() ) ? true : false;
        }
        if ( !result ) {
            result = text.toLowerCase().contains( pattern.toLowerCase() );
        }
        return result;
    }

    private void setGridBackground() {
        if ( m_isTransMode ) {
            if ( m_oTop != null ) {
                m_oTop.setBackgroundColor( Color.TRANSPARENT );
            }
            if ( m_oFreezeLayout != null ) {
                m_oFreezeLayout.setBackgroundColor( Color.TRANSPARENT );
            }
            if ( m_oBodyList != null ) {
                m_oBodyList.setBackgroundColor( Color.TRANSPARENT );
            }
            setBackgroundColor( Color.TRANSPARENT );
        } else {
            if ( m_oBodyList != null ) {
                m_oBodyList.setBackgroundColor( backgroundColor );
            }
            setBackgroundColor( backgroundColor );
        }
    }

    public boolean ctl_get_dndEnabled() {
        return m_oBodyList.__dndEnabled;
    }

    public void ctl_set_dndEnabled( String dndEnabled ) {
        m_oBodyList.__dndEnabled = "1".equals( dndEnabled )? true : false;
    }

    public int ctl_get_dndHandleColumn() {
        return m_oBodyList.__dndHandleColumn;
    }

    public void ctl_set_dndHandleColumn( String dndHandleColumn ) {
        m_oBodyList.__dndHandleColumn = Integer.parseInt( dndHandleColumn );
    }

    public void fireEvent( String eventName, String param1, String param2 ) {
        if ( m_oFormMgr != null ) {
            m_oFormMgr.fireEvent( m_oCtrlMgr.getFullEventCtlName( getCtlName() ), eventName, param1, param2 );
        }
    }

    public boolean ctl_get_dndEditing() {
        return m_oBodyList.__dndEditing;
    }
    public void ctl_set_dndEditing( String dndEditing ) {
        m_oBodyList.__dndEditing = "1".equals( dndEditing ) ? true : false;
    }

    LCCPullToRefreshScrollView pullRefreshView;
    public void ctl_set_refreshEnabled( String refreshyn ) {
        if ( "1".equals( refreshyn ) ) {
            if ( pullRefreshView != null ) return;
            ViewGroup parent = ( ViewGroup )getParent();
            int index = parent.indexOfChild( this );
            if ( index != -1 ) {
                FixedLayout.LayoutParams lp = ( FixedLayout.LayoutParams )getLayoutParams();
                parent.removeView( this );
                pullRefreshView = new LCCPullToRefreshScrollView( getContext() );
                pullRefreshView.setFormManager( m_oFormMgr );
                pullRefreshView.setControlManager( m_oCtrlMgr );
                pullRefreshView.setControlName( getCtlName() );
                pullRefreshView.setLayoutParams( lp );
                pullRefreshView.setContentView( this );
                parent.addView( pullRefreshView, index );
            }
        } else {
            if ( pullRefreshView == null ) return;
            pullRefreshView.onRefreshComplete();
            ViewGroup parent = ( ViewGroup )pullRefreshView.getParent();
            int index = parent.indexOfChild( pullRefreshView );
            if ( index != -1 ) {
                FixedLayout.LayoutParams lp = ( FixedLayout.LayoutParams )pullRefreshView.getLayoutParams();
                pullRefreshView.removeView( this );
                parent.removeView( pullRefreshView );
                this.setLayoutParams( lp );
                parent.addView( this, index );
                pullRefreshView = null;
            }
        }
    }

    public void refreshComplete() {
        if ( pullRefreshView == null ) return;
        pullRefreshView.onRefreshComplete();
    }

    public void clearLineChartData() {
        dataManager2.clearLineChartData();
    }

    public void setLineChartData ( String xLabel, String keyID, String value ) {
        dataManager2.setLineChartData( xLabel,  keyID, value );
    }

    public void setLineChartInfo( String keyID, String chartColor, String isCircle, String circleColor, String circleRadius, String isFill, String fillColor ) {
        dataManager2.setLineChartInfo( keyID, chartColor, isCircle, circleColor, circleRadius, isFill, fillColor );
    }

    public void setLineChartInfo2( String keyID, String chartColor, String isCircle, String circleColor, String circleRadius  ) {
        dataManager2.setLineChartInfo( keyID, chartColor, isCircle, circleColor, circleRadius );
    }

    public void addLineChartData( String key, String value ) {
        dataManager2.addLineChartData( key, value);
    }

    public void setFixedCellHeight( int nIndex, int nCellHeight ) {
        if ( fixedCells == null ) return;
        for ( int i = 0; i < fixedCells.size(); i++ ) {
            FixedCell cell = fixedCells.get( i );
            if ( cell.position == nIndex ) {
                cell.height = ( int )Util.calcFloatResize( nCellHeight, 0 );
                break;
            }
        }
        thinNotifyBodyList();
    }

}
