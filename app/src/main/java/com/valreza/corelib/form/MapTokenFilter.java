package com.valreza.corelib.form;

import com.valreza.corelib.control.dragNdropList.OrderSettingItem;
import com.valreza.corelib.net.session.TesterReceiver;

/**
 * <pre>
 * FrameWork Engine TokenFilter 클래스
 * 
 * TBXML 토큰 필터링 정보
 * 
 * <dt><b>Description:</b>
 * <dd>CoreLibrary TokenFilter 클래스
 */
public class MapTokenFilter {
	
	/**
	 * 트리러트 
	 */
	public static final String FILTER_ROOT = "ROOT";
	
	/**
	 * 트리 정보
	 */
    public static String[] FILTER_TREE = { 
    	TesterReceiver.xorDecode(""),
    	OrderSettingItem.decryptString(""),
    	"CONTROL_INFO",
    	TesterReceiver.xorDecode(""),
    	OrderSettingItem.decryptString("")
	};
    
    /**
     * 컨트롤 정보
     */
    public static String[] FILTER_CTL_ATTR = { 
    	"name", 
    	"caption", 
    	"bgcolor", 
    	"fgcolor",
    	TesterReceiver.xorDecode(""),
    	OrderSettingItem.decryptString("")
	};
    
    /**
     * 레이아웃 정보
     */
    public static String[] FILTER_LAY_ATTR = { 
    	"width", 
    	"height",
    	"left",
    	"top"
	};
    
	public static final int NONE           = -1;
	public static final int TYPE_MAP_INFO         = 0;				// MAP 정보
	public static final int TYPE_FORM_INFO        = 1;				// FORM 정보
	public static final int TYPE_CONTROL_INFO     = 2;				// CONTROL 정보
	public static final int TYPE_SCRIPT_INFO      = 3;				// SCRIPT 정보
	public static final int TYPE_DATAIO_INFO      = 4;				// DATA 정보
    
	/**
	 * 트리개수 얻기
	 * 
	 * @return int 트리개수 반환
	 */
    public static int getTreeCount() {
    	return FILTER_TREE.length;
    }
    
    /**
     * 트리명 얻기
     * 
     * @param idx index
     * 
     * @return String 트리명 반환
     */
    public static String getTreeName(int idx) {
    	String sName = FILTER_TREE[idx];
    	return sName;
    }
    
    /**
     * 트리인덱스 얻기
     * 
     * @param sName 트리명
     * 
     * @return int 트리인덱스 반환
     */
    public static int getTreeIndex(String sName) {
    	for(int i = 0; i < getTreeCount(); i++) {
    		if(sName.equalsIgnoreCase(getTreeName(i)))
    			return i;
    	}
    	return NONE;
    }
}
