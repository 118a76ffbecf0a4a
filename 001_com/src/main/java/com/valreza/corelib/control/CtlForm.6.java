package com.valreza.corelib.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import com.valreza.corelib.control.chart.StockEventData;
import com.valreza.corelib.control.web.SharedJsBridge;
import com.valreza.corelib.net.http.HttpUrlConnection;
import com.valreza.corelib.security.CertManager;
import com.valreza.corelib.security.FidoAuthManager;
import com.valreza.corelib.security.MVEncData;
import com.valreza.corelib.security.MobileOtpManager;
import com.valreza.corelib.shared.InterestManager.IntrManager;
import com.valreza.corelib.shared.InterestManager.data.InterestFieldData;
import com.valreza.corelib.shared.ItemMaster.ItemData;
import com.valreza.corelib.shared.ItemMaster.ItemMaster;
import com.valreza.corelib.shared.ItemMaster.Market;
import com.valreza.corelib.shared.LinkData;
import com.valreza.corelib.shared.data.CustomerType;
import com.valreza.corelib.shared.data.SessionInfo;
import com.valreza.corelib.util.AxisUtil;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.FileIOUtil;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.SystemUtil;
import com.valreza.corelib.util.TransUtil;
import com.valreza.corelib.util.Util;
import com.valreza.corelib.util.XmlDownloader;
import com.google.gson.Gson;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.control.MVCtlForm;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeSet;

import net.meltelix.lib.__Memory;

public class CtlForm extends MVCtlForm implements ICtlBase{
	
	private boolean enabled = true;
	private boolean flagC = false;
    
    private static final String	EMPTY 			= "Remove";
    
    // 캡쳐시 키워준 컨테이너의 높이 복구 정보
    class LCRestoreTemp
    {
        CtlContainer    container;
        int originalHeight;
        int extraHeight;
    }
    
    public boolean saveScreenShot2(final String captureName, final boolean saveToGallery)
    {
    	final Point originalSize = new Point(getWidth(), getHeight());
        final Point contentSize = new Point(getWidth(), getHeight());
        
        final ArrayList<LCRestoreTemp>    temps = new ArrayList<LCRestoreTemp>();
        
        // 하위에 포함된 컨테이너들의 높이값을 키워준다.
        for (int i = 0; i < getChildCount(); ++i)
        {
            View child = getChildAt(i);
            if (child.getVisibility() != View.VISIBLE || !(child instanceof CtlContainer))
                continue;
            
            CtlContainer    container = (CtlContainer) child;
            if (container.getContentSizeHeight() <= container.getHeight())
                continue;
            
            LCRestoreTemp   temp = new LCRestoreTemp();
            temp.container = container;
            temp.originalHeight = container.getHeight();
            temp.extraHeight = container.getContentSizeHeight() - container.getHeight();
            temps.add(temp);
            
            // 전체적인 캡쳐영역을 변경해줌(키워진 높이값이 현재 영역 바깥쪽에 있는경우)
            if (container.getTop() + container.getContentSizeHeight() > contentSize.y)
                contentSize.set(contentSize.x, container.getTop() + container.getContentSizeHeight());
        }
        
        // 전체 캡쳐영역을 키워준다.
        getLayoutParams().height = contentSize.y;
        
        // 컨테이너 높이를 키워준다.(변경된 컨테이너 높이값으로 캡쳐)
        for (LCRestoreTemp temp : temps)
        {
            temp.container.getLayoutParams().height = temp.originalHeight + temp.extraHeight;
            // 스크롤 영역의 content 사이즈를 키워준다.
            temp.container.setVerticalScrollHeight(temp.originalHeight + temp.extraHeight);
        }
        
        // 레이아웃을 갱신한다.
        requestLayout();
        invalidate();
        
        // 레이아웃이 갱신된 후에 캡쳐하도록 메세지 큐에 대기시킨다.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                // 화면 캡쳐
                boolean ret = viewToBitmap(getContext(), CtlForm.this, captureName, saveToGallery);
                
                // 레이아웃 원상복구
                getLayoutParams().height = originalSize.y;
                
                // 컨테이너 높이 복구
                for (LCRestoreTemp temp : temps)
                    temp.container.getLayoutParams().height = temp.originalHeight;
                
                // 레이아웃 갱신
                requestLayout();
                
                // 화면 캡쳐 성공여부 이벤트 발생
                mFormMngr.fireEvent(m_sName,StockEventData.decodeString(""), 
                        "",InterestFieldData.unscrambleString("")+(ret ? "" : "")+StockEventData.decodeString(""));
                
                // SNS 전송 처리
                if(captureName.contains(InterestFieldData.unscrambleString("")))
                    setCaptureSNS(captureName);
            }
        });
        return true;
    }
    
    private void setCaptureSNS(String picture){

        if(picture!=null){
            FileIOUtil ioUtil = FileIOUtil.getInstance(getContext());
            String path = ioUtil.getDefaultUPDateSDPath(ResourceManager.getPathImage()+picture);
            Uri fileUri= Util.getSharedUri(getContext(), path);

            Intent intent = new Intent(CustomerType.decodeText(""));
            intent.putExtra(SharedJsBridge.decodeString(""),fileUri);
            intent.setDataAndType(fileUri, CustomerType.decodeText(""));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            getContext().startActivity(Intent.createChooser(intent, null));
            ioUtil.removeFileFromSD(path);
        }
    }
    
    // View로부터 Bitmap 생성
    public static boolean viewToBitmap(Context context, View view, String fileName, boolean saveToGallery)
    {
        String strFileName = fileName;
        if(!fileName.contains(".png"))
            strFileName = new StringBuilder().insert(0,fileName).append(".png").toString();
        
        boolean ret = false;
        try
        {
            Bitmap b = Bitmap.createBitmap(view.getLayoutParams().width, view.getLayoutParams().height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            view.layout(0,0, view.getLayoutParams().width, view.getLayoutParams().height);
            view.draw(c);
            
            FileIOUtil ioUtil = FileIOUtil.getInstance(context);
            String strPath = ioUtil.SaveImageFile(b, strFileName,0);
            if(strPath == null)
                return ret;
            
            ret = true;
            ConfigUtil.setSNSScreenShotFilePath(strPath);
            if (saveToGallery)
                MediaStore.Images.Media.insertImage(context.getContentResolver(), b, strFileName, "");
        } 
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }
  
    /**
     * 구분값에 따른 단말 아이디 반환
     */
    public String getDeviceID(int sign)
    {
    	if(sign == 1)		
    		return ConfigUtil.getUUID();
    	else if(sign == 2)
    		return LinkData.getData("&DEVICE_ID_NEW");
    	else
    		return LinkData.getData("&DEVICE_ID");
    }

    /**
     * MAC ADDRESS를 반환
     */
    public String getMacAddress()
    {
        return SystemUtil.getMacAddress();
    }

    /**
     * 메인 뷰에 타이틀 변경 메세지 전송
     */
    public void setTitleCaption(String strCode)
    {
        Util.getIMainView().sendMessage(SharedJsBridge.decodeString(""), strCode,"");
    }

    /**
     * 외부 링크로 비디오 플레이어 실행
     */
    public void openVideoPlayer(String strCode)
    {
        Util.getMainActivity().openExternalLink(8, "",strCode,"", mFormMngr.getActivity());
        
    }

    /**
     * 사용자 아이디 반환
     * @return 사용자 아이디,
     */
    public String getUserID()
    {

        return SessionInfo.getInstance().getUserID();
    }
    
    public String getEncUserID()
    {
        return Util.getKDBEncodeText(SessionInfo.getInstance().getUserID());
    }

    /**
     * 사용자 아이디를 Base64로 Encoding된 Data로 반환
     * @return Base64로 인코딩된 사용자 아이디,
     */
    public String getBase64EncUserID()
    {
    	String strEnc ="";
		if(!SessionInfo.getInstance().getUserID().equals(""))
        {
            MVEncData encData = new MVEncData();
            encData.setData(SessionInfo.getInstance().getUserID());
            strEnc =  Base64.encodeToString( encData.getEncData(), Base64.URL_SAFE | Base64.NO_WRAP);
        }
		return strEnc;
    }

    /**
     * 사용자넘김 Data를 Base64로 Encoding하여 반환
     * @param strPlainText 암호화 전의 data
     * @return Base64로 인코딩된 Data,
     */
    public String getBase64EncData(String strPlainText)
    {
    	
    	String strEnc ="";
		if(!strPlainText.equals(""))
        {
            strEnc =  Base64.encodeToString( strPlainText.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        }
		return strEnc;
    }

    /**
     * 사용자 넘김 Data를  SEED로 Encoding하여 반환
     * @param strKey, strPlainText 암호화할 Data
     * @return SEED로 인코딩된 Data,
     */
    public String getBase64EncDataBySEED(String strKey, String strPlainText)
    {
        String strEnc ="";
       
        byte[] userKey = strKey.getBytes();
        byte ivKey[] = {(byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01,
                        (byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01};
      
        MVEncData encData = new MVEncData();
        encData.setUserKey(userKey, ivKey);
        encData.setData(strPlainText);
        strEnc =  Base64.encodeToString(encData.getEncData(), Base64.URL_SAFE | Base64.NO_WRAP);
        
	    return strEnc;
    }

    /**
     * 사용자 넘김 Data를  SEED로 복호화하여 반환
     * @param strKey, strEncText 복호화할 Data
     * @return SEED로 복호화된 Data,
     */
    public String getDecDataBySEED(String strKey, String strEncText)
    {
        String strEnc ="";
        byte[] userKey = strKey.getBytes();
        byte ivKey[] = {(byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01,
                        (byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01};
        MVEncData encData = new MVEncData();
        encData.setUserKey(userKey, ivKey);
        
        encData.setEncData(Base64.decode(strEncText.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
         
        strEnc =  encData.getData("");

            
        return strEnc;
    }
    
    public boolean isETFCode(String itemCode)
    {
        return ItemMaster.getInstance(getContext()).isValidCode(itemCode, new Market(""));
    }
    
    public void downloadXMLFile(String url)
    {
        XmlDownloader.getInstance().downloadXml(mFormMngr, getContext(), url);
    }
    
    public String getFileContents(String strFilePath)
    {
        FileIOUtil ioUtil = FileIOUtil.getInstance(getContext());
        return ioUtil.read(strFilePath,CustomerType.decodeText(""));
    }
    
    public void requestCertCommand(String json, String callbackID, String stockev)
    {
    	mFormMngr.RequestCertCommand(json, callbackID, stockev);
    }
    
    public boolean isExistIntr(String symbol, String group) {
        IntrManager intrMngr = IntrManager.getInstance();
        return intrMngr.isExistIntr(symbol, group);
    }
    public void makeExistIntrList(){
        IntrManager.getInstance().requestIntrItems();
    }
    
    public boolean isCheckForeignCountryIP(String ip)
    {
        boolean bRet = false;
        HttpURLConnection conn;
        StringBuffer strBuff = new StringBuffer();
        try {
            String strUrl = String.format(SharedJsBridge.decodeString(""), ip);
            conn = HttpUrlConnection.getHttpURLConnection(new URL(strUrl));
            conn.connect();
            InputStream is = new BufferedInputStream(conn.getInputStream());
            byte[] buffer = new byte[1024];
            while(is.read(buffer) != -1) 
            {
                strBuff.append(new String(buffer));
            }
            is.close();
            String strCountry = strBuff.toString();
            bRet = !(strCountry.contains(CustomerType.decodeText("")));
          
            
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return bRet;
    }
    
    public String getOrderPriceWithTick(String symbol,String price, String fcno,boolean isHoga)
    {
        if(symbol.equals("") || price.equals(""))
            return price;
        
        char market = symbol.charAt(0);
        
        return TransUtil.orderPriceWithTick(market, price, fcno, isHoga);
    }
    
    public String convertFraction(int dir, String price, String symbol)
    {
    	if(Util.isEmptyString(price)) {
    		return "";
    	}
    	if(Util.isEmptyString(symbol)) {
    		return "";
    	}    	    	
    	    	    	
        char market = symbol.charAt(0);
        
        if(dir == 0)
        {
            int iFracData = TransUtil.StringToFraction(market, price);
            
            if(iFracData == -9999999)
                return "";
            
            double dDecData = TransUtil.FractionToDecimal(market, iFracData);
            
            return String.format(SharedJsBridge.decodeString(""), dDecData);
        }
        else
        {
            double dDecData = Double.parseDouble(price);
            int iFracData = TransUtil.DecimalToFraction(market, dDecData);
            return TransUtil.FractionToString(market, iFracData);
        }
    }
    
    public String getWorldStockCountryList()
    {
        ArrayList<ItemData> list = ItemMaster.getInstance(getContext()).getWorldStockCountryList();
        StringBuffer strBuf = new StringBuffer();
        if(list == null)
            return strBuf.toString();
        
        for(ItemData item : list)
        {
            if(strBuf.length() > 0)
                strBuf.append(CustomerType.decodeText(""));
          
            strBuf.append(item.getCode());
        }
        
        return strBuf.toString();
    }
    
    public String getWorldStockExchangeList(String strMaketCode)
    {
        ArrayList<ItemData> list = ItemMaster.getInstance(getContext()).getWorldStockExchangeList(strMaketCode);
        StringBuffer strBuf = new StringBuffer();
        if(list == null)
            return strBuf.toString();
        
        for(ItemData item : list)
        {
            if(strBuf.length() > 0)
                strBuf.append(SharedJsBridge.decodeString(""));

            strBuf.append(item.getContents());
        }
        
        return strBuf.toString();
    }
    
    public String getWorldStockMarket(String strMaketCode)
    {
        ArrayList<ItemData> list = ItemMaster.getInstance(getContext()).getWorldStockExchangeList(strMaketCode);
        ArrayList<String> arrayResult = new ArrayList<String>();
        
        for(ItemData item : list)
        {
            String strCode = item.getCode();
            
            for(Object o : Market.stockWorld().getArray())
            {
                String m = (String) o;
                if(strCode.equals(ItemMaster.getInstance(getContext()).getMarketInfo(m, "prefix")))
                {
                    arrayResult.add(m);
                }
            }
            
        }
        
        TreeSet<String> tree = new TreeSet<String>(arrayResult);
        
        return TextUtils.join("", tree);
    }
    
    public String getSpecialJobTime(String strString)
    {
        try
        {
            char[] arByte = strString.toCharArray();
            
            int nLogEnd = arByte.length - 1;
            int nLogStart = nLogEnd;
            // 뒤에서부터 숫자, 공백, 부호가 나올 때까지 탐색
            for(; nLogStart >= 0; nLogStart--)
            {
                char ch = arByte[nLogStart];
                
                if(('0' <= ch && '9' >= ch) 
                || ' ' == ch  
                || '+' == ch
                || '-' == ch)
                {
                    break;
                }
            }

            int nLen = nLogEnd - nLogStart;
            if (nLen > 0)
               return String.valueOf(__Memory.copy(arByte, nLogStart + 1, nLen));
    
        }
        catch(Exception e)
        {
           e.printStackTrace();
        }
    
        return "";
    }
   
    public String getWorldStockContract()
    {
        return SessionInfo.getInstance().getWorldStockContract();
    }
    
    public String getWorldStockRealtime()
    {
        return SessionInfo.getInstance().getWorldStockRealtime();
    }
    
    public String getWorldStockExchangeSymbol(String strExchgCode)
    {
        ArrayList<ItemData> list = ItemMaster.getInstance(getContext()).getDataArray(new Market("world_exchange"));
        
        if(list == null)
            return "";
        
        for(ItemData item : list)
        {
            if(item.getItem("ifxcode").equals(strExchgCode) || item.getItem("mifxcode").equals(strExchgCode))
                return item.getCode();
        }
        
        return "";
    }

    public String getSignedData(String strCertID, String strCertPW, String strSignedTargetData)
    {
          
        String sRetSign = "";  
        byte[] signTarget = null;   
       
        //strCertID는 인증서명
        //strCertPW는 인증서 암호
        //strSignedTargetData 인증서로 서명할 데이터
        try {
            signTarget = strSignedTargetData.getBytes("");
        }catch (Exception e)
        {
            
        }
        
        byte[] signedData = new byte[8192];
        int nSignedDataLen = 0;
        nSignedDataLen = AxisUtil.getFullSignedData(getContext(), signTarget, signedData, strCertID, strCertPW, true);

        if(nSignedDataLen > 0)
                sRetSign = new String(signedData, 0, nSignedDataLen);

        return sRetSign;
    }
    
    public String getCertRandom(String strCertID, String strCertPW) {
        return CertManager.getRandom(getContext(), strCertID, strCertPW);
    }
    
    public String getHttpUrlInfo(String strSection)
    {
        return ConfigUtil.getHttpUrlInfo(strSection);
    }


    public String formatDecimal(String strValue, int iDecimal)
    {
    	// 입력받은 파라메터 검사
    	// 1. 파라메터가 null인 경우에는 '' 반환
    	if(strValue == null) return "";
    	
    	// 2. 파라메터가 숫자 형식이 아닌 경우에는 입력값 그대로 반환
    	if(!Util.isNumeric(strValue)) return strValue;

    	// 3. 파라메터가 숫자 형식인 경우에는 comma format 형식으로 리턴
    	return TransUtil.NumToStrComma(Double.parseDouble(strValue), iDecimal);
    }
    
    public String RequestUrl(String strUrl, String strType, String strCode)
    {
        String strRet = "";
        HttpURLConnection conn;
        InputStream is;
        int iRead;
        String strCnt = "";
        
        try {
            conn = HttpUrlConnection.getHttpURLConnection(new URL(strUrl));
            conn.setConnectTimeout(30000);
            conn.connect();
            
            String strEncode = "";
            String strContentType = conn.getHeaderField(CustomerType.decodeText(""));
            int nIdx = strContentType.indexOf(SharedJsBridge.decodeString(""));
            if(nIdx != -1)
            {
                nIdx = strContentType.indexOf(CustomerType.decodeText(""), nIdx);
                if(nIdx != -1)
                {
                    strEncode = strContentType.substring(++nIdx, strContentType.length());
                }
            }
        
            is = new BufferedInputStream(conn.getInputStream());
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
            byte[] data = new byte[1024];
            while ((iRead = is.read(data)) > 0) 
            {
                bos.write(data, 0, iRead);
            }
            
            bos.close();
            is.close();
            
            if(strEncode.length() <= 0)
            {
                strEncode = "UTF-8";
            }
                
            strCnt = new String(bos.toByteArray(), strEncode);
            
            if(strCnt.length() > 0 && strType.compareToIgnoreCase(SharedJsBridge.decodeString("")) ==0)
            {
                Gson gson = new Gson();
                Map<String, String> map = (Map<String, String>) gson.fromJson(strCnt, Object.class);
                if(map != null) 
                {
                    if(map.containsKey(strCode))
                        strRet = map.get(strCode);
                }
            }
            
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        return strRet;
    }
    
    
    public String IsLoadGlobalMaster()
    {
        return "";
    }
    
    public String getMaskData(String strMask, String strPlainText)
    {
        MaskInfo maskInfo = new MaskInfo();
        maskInfo.setMaskInfo(strMask);

        return maskInfo.getMaskData(strPlainText);
    }
    
    public String getConnectInfo(int type, String strCode)
    {
        return ConfigUtil.getConnectInfoWithIndex(type, strCode);
    }
    
    public String otpCommand(String strUrl, String callbackID, String strKey)
    {
        return MobileOtpManager.getInstance().otpCommand(strUrl, callbackID, strKey, mFormMngr);
    }
    
    public String fidoCommand(String strComd, String method, String Opt)
    {
        if(FidoAuthManager.getInstance() == null)
        {
            return "";
        }
        return FidoAuthManager.getInstance().fidoCommand(strComd, method, Opt,mFormMngr);
    }
    
    public String urlEncode(String strUrl, String strCharset)
    {
        String strRet = "";
        try {
            strRet = URLEncoder.encode(strUrl, strCharset);
        } catch (UnsupportedEncodingException e) {
            // 지원하지 않는 charset이면 빈 문자열 반환
        }
        return strRet;
    }

    public String scrapCommand(String strCmd, String strPara1, String strPara2, String strPara3, String strPara4)
    {
        return Util.getMainActivity().scapCommand(strCmd, strPara1, strPara2,strPara3,strPara4, mFormMngr);
    }

}
