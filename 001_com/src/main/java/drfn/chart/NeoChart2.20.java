package drfn.chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;
import drfn.chart.base.DrawAnimationLineTimer;
import drfn.chart.block.Block;
import drfn.chart.draw.DrawTool;
import drfn.chart.event.ChartChangable;
import drfn.chart.graph.AbstractGraph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartPacketDataModel;
import drfn.chart.model.ChartViewModel;
import drfn.chart.model.DataChangedListener;
import drfn.chart.net.RealComp;
import drfn.chart.util.COMUtil;
import drfn.chart.util.CoSys;
import drfn.chart.util.TrData;

import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Vector;

public class NeoChart2 extends View implements ChartChangable, RealComp, DataChangedListener,  TextView.OnEditorActionListener, DrawAnimationLineTimer.drawAnimationLineChartListener
{
    public Vector<Block> blocks;   //블럭 모음
    protected Vector<String> arrCodes;

	private TrData trData;
    public ChartDataModel _cdm;
    public ChartViewModel _cvm;
    
    Bitmap bitmapCircle;
    Bitmap bitmapRect;
	
	// 수직선 그리기
	private void showVertLineWithCircle(Canvas canvas, float xKey, float yKey, RectF rectChart, Vector<Hashtable<String, String>> vTitle) {
		// Any exception, such as a missing previous close or a date shorter than 8 characters,
		// silently ends the drawing.
		try {			
			int[] arrInterval = new int[3];
			arrInterval[0] = 4; //- 수직 선 Interval. 
			arrInterval[1] = 59;
			arrInterval[2] = 114;
			
			_cvm.drawDashLine_interval(canvas, xKey,  rectChart.top, xKey,  rectChart.bottom - _cvm.XSCALE_H - (int)COMUtil.getPixel(10), 
					arrInterval, 1, COMUtil.getPixel(4), COMUtil.getPixel(4));
									
			int diameter	= (int)COMUtil.getPixel(8);
			int diameter2	= (int)COMUtil.getPixel(8);
			String jong	= _cdm.getData("종가", _cdm.baseLineIndex);
			String pre_jong = _cdm.getData("종가", _cdm.baseLineIndex - 1);
			String date	= _cdm.getData("자료일자", _cdm.baseLineIndex);
			
			String rate = "";
			// Index 0 has no previous close, so no rate is shown.
			if (_cdm.baseLineIndex != 0)
				rate = "(" + COMUtil.getRate(jong, pre_jong) + ")";
			
			double v = Double.parseDouble(jong);
			if (COMUtil.market.equals("0"))
				jong = new DecimalFormat("#,###").format(v);
			// Color 0 is used when the close is at or above the previous close, and color 1 when
			// it is lower.
			int i = (v >= Double.parseDouble(pre_jong))?0:1;
						
			AbstractGraph abstractGraph = (AbstractGraph) blocks.elementAt(0).getGraphs().get(0);
			DrawTool drawtool = (DrawTool) abstractGraph.getDrawTool().get(0);			
			
			// Maps the close linearly between the chart top and a point 35 px above the bottom,
			// using the candle min and max.
			int cy = (int)(rectChart.bottom - COMUtil.getPixel(35) - (rectChart.bottom - COMUtil.getPixel(35) - rectChart.top) * (v - drawtool.getBongMin()) / (drawtool.getBongMax() - drawtool.getBongMin()));
			
			float fontsize = (int)COMUtil.getPixel_W(22);
			date = date.substring(0, 4) + "." +  date.substring(4, 6) + "." +  date.substring(6, 8);
			String title1 = jong + " " + rate;
			String title2 = date;
						
			float title2_len = _cvm.getFontWidth_Mid(title2, (int)fontsize) + COMUtil.getPixel(10);
			float title1_len = _cvm.getFontWidth_Mid(title1, (int)fontsize) + COMUtil.getPixel(10);
			// In the right half the label goes left of the line so it stays inside the chart.
			float x = (xKey > rectChart.right/2) ? xKey - Math.max(title2_len,  title1_len) : xKey + COMUtil.getPixel(10);
			// 글자는 차트 하단을 넘지 않도록 올리고, 원은 원래 위치에 그린다
			float textY = cy;
			// Only the text is raised. The circle stays at the real price.
			if (cy + fontsize*1.7F > rectChart.bottom - COMUtil.getPixel(35))
				textY = rectChart.bottom - COMUtil.getPixel(35) - fontsize*1.7F;

			_cvm.drawStringWithSize(canvas, CoSys.CHART_COLORS[2], x, textY + fontsize/2.0F, fontsize, title2);
			_cvm.drawStringWithSize(canvas, CoSys.CHART_COLORS[i], x, textY + fontsize*1.7F, fontsize, title1);
			
			// 원	
			_cvm.drawImage(canvas, xKey-(int)diameter/2, cy, diameter, diameter2, bitmapCircle, 255);	
			
			// 사각박스
			int width2	= (int)COMUtil.getPixel(12);
			int hight2	= (int)COMUtil.getPixel(26);
			_cvm.drawImage(canvas, xKey-(int)width2/2, yKey-(int)COMUtil.getPixel(10), width2, hight2, bitmapRect, 255);
		} catch (Exception e) {

		}
	}
		
	
	public void setRealData(byte casttype[], boolean bRegMode)
	{ 

		if (casttype == null || casttype.length < 3) {
			//의미 없는 데이터는 걸러낸다.
			return;
		}

		
        byte realdatabytes[] = new byte[casttype.length];
        System.arraycopy (casttype, 0, realdatabytes, 0, casttype.length);
        
    	int nIdx = 4;
        // The first 4 bytes are the ASCII record count, e.g. "0002". Each record is a 4-byte
        // length followed by that many bytes.
        int nCount = Integer.parseInt(new String(realdatabytes, 0, 4));
		byte [] header = String.format("%04d", 1).getBytes();
		for (int i=0;i<nCount; i++) {
            //데이터 길이를 읽는다.             
            if (nIdx + 4 > realdatabytes.length)
            	break;
            int nLen = Integer.parseInt(new String(realdatabytes, nIdx, 4));            
            // A length under 3 cannot hold the 3-byte key. A length past the remaining bytes would
            // overrun the copy, so parsing stops.
            if (nLen < 3 || nLen > realdatabytes.length - nIdx - 4)
            	break;
            // 헤더 4바이트 + 길이 4바이트 + 데이터
            byte b[] = new byte[nLen+8];
            
            //데이터 재구성(user+data)
            System.arraycopy (header, 0, b, 0, 4);  
            // The rebuilt record is the "0001" header, the 4-byte length, then nLen bytes of data,
            // so the real-time key always starts at offset 8.
            System.arraycopy (realdatabytes, nIdx, b, 4, nLen+4);  
            
            
            String szKey = new String(b, 8, 3);

            if( szKey.equals("S31") )
            	szKey = new String(b, 8,  35).replace("@", "#");
            
            if( szKey.equals("SC0") )//현재가
            	szKey = new String(b, 8,  35);
            if( szKey.equals("SC3") )//차트데이타
            	szKey = new String(b, 8,  18);
             

            szKey = szKey.trim();
            
            
            // A code of "000000" and the compare chart accept every code. Otherwise the code after
            // the 3-character key must match the code or real code.
            if( 
            		_cvm.chartType == COMUtil.COMPARE_CHART || 
            		szKey.substring(3).equals(_cdm.codeItem.strCode) || 
            		szKey.substring(3).equals(_cdm.codeItem.strRealCode) ||
            		_cdm.codeItem.strCode.equals("000000")) {

				if( _cdm.codeItem.strCode != null && _cdm.codeItem.strCode.length() > 0 ){
            		repaintRT(szKey.substring(0, 3), b);
            		
            		if( _cvm.chartType == COMUtil.COMPARE_CHART )
            			repaintAll();
				}
            }			
            
            // Skips the length field and the data.
            nIdx += nLen+4;
        } //for(i:count)

	}
	

	
    public void setRealData(String strResult, boolean bRegMode) {
    	if (strResult == null || strResult.length() < 3) {	
			return;
		}
    	
    	int idx = 4;
    	int ncount = Integer.parseInt(strResult.substring(0, 4));    	 	
        for (int i = 0; i<ncount; i++) {             
            //전문 길이를 읽는다.             
            if (idx + 4 > strResult.length())
            	break;
            int len = Integer.parseInt(strResult.substring(idx, idx + 4));
            // The length is widened to include its own 4-character field, so idx moves straight to
            // the next record.
            len += 4;
            if (len < 4 || len > strResult.length() - idx)
            	break;
            
            String szKey =  strResult.substring(8,11);
                      
	        if( szKey.equals("S31") )
	            	szKey = strResult.substring(8,43).replace("@", "#");
		    
		      if( szKey.equals("SC0") )
		      		szKey =  strResult.substring(8,43);
		      if( szKey.equals("SC3") )//차트데이타
		      		szKey = strResult.substring(8,26);
		            
                   
            
            szKey = szKey.trim();
            
            
            if( 
            		_cvm.chartType == COMUtil.COMPARE_CHART || 
            		szKey.substring(3).equals(_cdm.codeItem.strCode) || 
            		szKey.substring(3).equals(_cdm.codeItem.strRealCode) ||
            		_cdm.codeItem.strCode.equals("000000"))
            {

            	
            	if( _cdm.codeItem.strCode != null && _cdm.codeItem.strCode.length() > 0 ){
            		
	            	// The whole message string is passed on, not just the current record.
	            	repaintRT( szKey.substring(0, 3), strResult);
	            	
	            	if( _cvm.chartType == COMUtil.COMPARE_CHART ) 
	            		repaintAll();
	            			            	            	
            		
            	}
            	
            }
            
            idx += len;
        } //for(i:count)

    }
    

	@Override
	public void repaintRT(String trCode, byte casttype[]) {
		// Serializes real-time updates, which read and write the shared data model.
		synchronized (this) {
		    _cdm.setRealAddType(_cdm.getDataType() ); 

        	Hashtable<String, String> table = trData.makeTrData(trCode, casttype);
			String strRate = (String) table.get("chgrate");
			table.put("chgrate", strRate + "%");			
			String sTime = (String) table.get("time");			
			String sOpen = COMUtil.removeFrontZero((String) table.get("open"));	//시가
			String sHigh = COMUtil.removeFrontZero((String) table.get("high"));	//고가
			String sLow = COMUtil.removeFrontZero((String) table.get("low"));	//저가
			String sPrice = COMUtil.removeFrontZero((String) table.get("price"));	//현재가
			String sVolume = COMUtil.removeFrontZero((String) table.get("volume"));	//누적거래량			
			String sSign = COMUtil.removeFrontZero((String) table.get("sign")); 		        
			String sChange = COMUtil.removeFrontZero((String) table.get("change")); 	
			String sCvolume = COMUtil.removeFrontZero((String) table.get("cvolume")); //거래량(체결량)
			String sSeq      = COMUtil.removeFrontZero((String) table.get("seq")); // 장구분
			String sValue	= COMUtil.removeFrontZero((String) table.get("value")); //거래대금
			String sBidVol = COMUtil.removeFrontZero((String) table.get("bidvol")); //누적매수거래량
			
			sPrice = sPrice.trim();			
			sChange = sChange.trim();
						
			// Sequence "99" builds its own record and returns early. The last field is cumulative
			// volume minus bid volume, or "0" if either fails to parse. codeItem is not updated.
			if( sSeq.equals("99") )
			{
				if( sValue == null || sValue.length() < 1 )
					sValue = "0";
				
				String sBonggi = "0";
				try { sBonggi = String.format("%.0f", Double.parseDouble(sVolume) - Double.parseDouble(sBidVol)); } catch (Exception e) { }
				
				String sData[] = new String[9];
				sData[0] = sTime;
				sData[1] = sOpen;
				sData[2] = sHigh;
				sData[3] = sLow;
				sData[4] = sPrice; 
				sData[5] = sVolume;
				sData[6] = sValue;
				sData[7] = sBidVol;
				sData[8] = sBonggi;
				_cdm.setRealData(sData);
				return;
			}
			
			// 체결량이 없으면 누적거래량 차이로 구하고, 누적거래량이 같으면 처리하지 않는다
			try { if (Integer.parseInt(sCvolume) == 0) {
			// Must run before strVolume is overwritten below, since it compares against the
			// previous cumulative volume. With no trade size, it takes the difference, e.g. 1250
			// now minus 1000 before gives 250. An unchanged non-zero cumulative drops the tick.
			if (Double.parseDouble(sVolume) == 0 || Double.parseDouble(_cdm.codeItem.strVolume) != Double.parseDouble(sVolume)) {
				try { sCvolume = String.format("%.0f", (Double.parseDouble(sVolume) - Double.parseDouble(_cdm.codeItem.strVolume))); } catch (Exception e) { } 
			}
			else
				return;
			} } catch (Exception e) { }
			
			if( _cdm.getDateType() == 2 || _cdm.getDateType() == 3 || _cdm.getDateType() == 8 ){
				// Set only once, while dLastVol is negative: last bar's base volume minus the
				// current cumulative volume. It reads strVolume before it is replaced. E.g. 5000
				// minus 1200 gives 3800, so a later cumulative of 1300 gives a bar volume of 5100.
				if ( _cdm.codeItem.dLastVol < 0 ) { 
					String rVol = _cdm.getLastStringData("기본거래량");
					if( rVol != null )
					{
						try { _cdm.codeItem.dLastVol = Double.parseDouble(rVol) - Double.parseDouble(_cdm.codeItem.strVolume); } catch (Exception e) { }
					}
				}							
			}
										
			_cdm.codeItem.strPrice = sPrice;	
			_cdm.codeItem.strSign = sSign; 	
			_cdm.codeItem.strChange = sChange; 	
			_cdm.codeItem.strChgrate = COMUtil.format(strRate, 2, 3) + "%"; 	//등락률
			_cdm.codeItem.strVolume = sVolume;	//거래량
			_cdm.codeItem.strMoveVolume = sCvolume;
									
			String sVal    = "0";
			
			// The trade size is kept only when the bid volume is exactly zero.
			if( sBidVol == null || sBidVol.length() <= 0 || Integer.parseInt(sBidVol) != 0 )
				sCvolume = "0";
			
			if( trCode.equals("S31") || trCode.equals("SC0") || trCode.equals("JS0") || trCode.equals("SC3"))
			{
				// These date types add the incoming bid and trade sizes onto the last stored buy
				// and sell volumes. Types 4, 5 and 7 use the tick's trade size as volume. Types 2,
				// 3 and 8 use dLastVol plus the cumulative volume.
				if( 
						(_cdm.getDateType() != 4) && 
						(_cdm.getDateType() != 5) && 
						(_cdm.getDateType() != 7) && 
						(_cdm.getDateType() != 2) && 
						(_cdm.getDateType() != 3) && 
						(_cdm.getDateType() != 8) )		
				{					
					sVolume = (String) table.get("volume");
					
					String buyVol = _cdm.getLastStringData("매수거래량");				
					String seleVol = _cdm.getLastStringData("매도거래량");				
					
					try {
						sBidVol = String.format("%d",(int) (Double.parseDouble(buyVol) + Integer.parseInt(sBidVol) )  );
						try { sCvolume = String.format("%d",(int) (Double.parseDouble(seleVol) + Integer.parseInt(sCvolume) )  ); } catch (Exception e) { }
					} catch (Exception e) {  }
				}else{		
					if ((_cdm.getDateType() == 4) || (_cdm.getDateType() == 5) || (_cdm.getDateType() == 7)){
						sVolume = _cdm.codeItem.strMoveVolume;
					}	
					else {
						sVolume = String.format("%.0f", ( _cdm.codeItem.dLastVol + Double.parseDouble( (String) table.get("volume"))));
						
						String buyVol = _cdm.getLastStringData("매수거래량");
						String seleVol = _cdm.getLastStringData("매도거래량");
						try {
							sBidVol = String.format("%d",(int) Double.parseDouble(buyVol) + Integer.parseInt(sBidVol) );
							try { sCvolume = String.format("%d",(int) Double.parseDouble(seleVol) + Integer.parseInt(sCvolume) ); } catch (Exception e) { }
						} catch (Exception e) {  }
					}

					// 거래대금 //
					if( _cdm.codeItem.strValue == null || _cdm.codeItem.strValue.length() == 0 ) 
						_cdm.codeItem.strValue = sValue;
					else if( Double.parseDouble(_cdm.codeItem.strValue) == 0 )
						_cdm.codeItem.strValue = sValue;
					
					try {
						// Trading value is cumulative, so only the increase since the last tick is
						// stored, e.g. 10,500,000 minus 10,000,000 gives 500,000.
						double dValue = Double.parseDouble(sValue) - Double.parseDouble(_cdm.codeItem.strValue);
						sVal = String.format("%.0f", dValue); 
					}catch (Exception e) {}
					_cdm.codeItem.strValue = sValue;
					sValue = sVal;
				}
			}
			else
				sValue = "0";
			
			
			double dFXBong = 0;
			// In FX mode the price comes from high for type 0, low for type 3, and open otherwise.
			// The high is kept in dFXBong. Open, high and low are cleared, so the checks below
			// leave the strGi fields unchanged.
			if( (_cvm.nFxMarginType) >= 0 ) // 외환 차트 일때만..
			{
				String fxPrice = "";
				if( _cvm.nFxMarginType == 0 )
					fxPrice =  sHigh;
				else if( _cvm.nFxMarginType == 3 )
					fxPrice =  sLow;
				else 
					fxPrice =  sOpen;				
			
				_cdm.codeItem.strPrice = fxPrice;

				try {dFXBong = Double.parseDouble(sHigh); } catch (Exception e) { }
				
				sPrice = fxPrice;				
				sVolume = "0";
				sOpen = "";
				sHigh = "";
				sLow = "";				
			}			
			
			String[] sData = new String[9];
			sData[0] = sTime;
			sData[1] = sOpen;
			sData[2] = sHigh;
			sData[3] = sLow;
			sData[4] = sPrice; 
			sData[5] = sVolume;
			sData[6] = sValue;
			sData[7] = sBidVol;
			sData[8] = sCvolume;
			
			
			if( _cvm.chartType == COMUtil.COMPARE_CHART ) {
				boolean bCheck = _cdm.addCompareData("자료일자", sTime);
				String tmpCode = ((String) table.get("code")).trim();
				if( bCheck ) {
					ChartPacketDataModel tempModel = _cdm.getChartPacket(tmpCode);
					if( tempModel != null ) {
						// A new time pads this code's series with the current price until it
						// matches the main count. Every other code repeats its last value, keeping
						// all series the same length.
						int nCount = _cdm.getCount() - tempModel.getDataCount();
						
						if( nCount > 0 ) {
							for( int i=0;i<nCount;i++ ) {
								tempModel.addRealData(sPrice);
							}
							
							for (int i = 0; i < arrCodes.size(); i++) {
								if (!arrCodes.get(i).equals(tmpCode)) {									
									tempModel = _cdm.getChartPacket(arrCodes.get(i));
									String[] sTmpData = new String[1];
									sTmpData[0] = tempModel.getLastStringData();
									tempModel.addRealData(sTmpData[0]);
								}								
							}	
							
							setScrollBar(100001);
						}							
						else
							_cdm.addData(tmpCode, sPrice);																					
					}					
				} else {					
					_cdm.addData("자료일자", sTime);
					_cdm.addData(tmpCode, sPrice);
				}
				
				// Rebuilds the graph data after the compare series change.
				makeGraphData();
			}
			else
				_cdm.addData(sData, 0, 4);			 
			
					
			if( _cvm.nFxMarginType == 2 )
				setFXData("매수", new double[] { dFXBong }, true);			
			
			try {
				if( sOpen.length() > 0 && Double.parseDouble(sOpen) != 0 ) 
					_cdm.codeItem.strGiOpen = sOpen;
				if( sHigh.length() > 0 && Double.parseDouble(sHigh) != 0 ) 
					_cdm.codeItem.strGiHigh = sHigh;
				if( sLow.length() > 0 && Double.parseDouble(sLow) != 0 ) 
					_cdm.codeItem.strGiLow = sLow;
			}catch(Exception e) { }
		}
	}

}
