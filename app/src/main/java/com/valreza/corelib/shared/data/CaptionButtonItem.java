/*
 * Holds the settings of one caption-bar button: its id, name, image file, link kind and target,
 * and open mode. It sizes the button from its image, keeping the image's aspect ratio at the
 * caption height. isOpenScreen and toString read these fields.
 */
package com.valreza.corelib.shared.data;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.valreza.corelib.util.ResourceManager;

public class CaptionButtonItem {

//	내부 스트릭처
	public static final int 	CAPTION_BUTTON_MAX		= 5; //1줄 모드
	
	/**
	 * Non-final statics that seed each new item's m_nButtonWidth and m_nButtonHeight. A change
	 * reaches only items created after it.
	 */
	public static int 			BUTTON_WIDTH 			= 60; 
	public static int 			BUTTON_HEIGHT 			= 60;	
	
	/**
	 * loadButtonImage sets the button height to this value whenever the image reports a usable
	 * size.
	 */
	public static int 			CAPTION_HEIGHT 			= 70; //1줄 모드

	public String 				m_strButtonId 		= "";
	public String				m_strButtonName 	= "";
	public String				m_strImageFileName 	= "";
	
	public int					m_nLinkType		 	= 0;
	public String				m_strLinkInfo 		= "";
	
	public int					m_nOpenType 		= OPEN_TYPE_NORMAL;
	
	public Drawable				m_drawableButton 	= null;
	
	public int					m_nButtonWidth 		= BUTTON_WIDTH;
	public int					m_nButtonHeight 	= BUTTON_HEIGHT;
	
	public CaptionButtonItem(){};
	
	/**
	 * 보유하고 있는 데이터를 해지한다. 
	 */
	public void releaseData(){
		// The drawable and the sizes stay set, and toString then yields "null:null".
		m_strButtonId 		= null;
		m_strButtonName 	= null;
		m_strImageFileName 	= null;
		m_strLinkInfo 		= null;
	}
	/**
	 * 버튼에 사용하는 이미지를 로드한다.
	 * 높이를 캡션 높이에 맞추고 너비는 이미지 비율대로 정한다.
	 */
	public boolean loadButtonImage(Context context){
		// If no image comes back, this returns false and leaves the sizes at their defaults.
		m_drawableButton = ResourceManager.getImage(m_strImageFileName);
		if (m_drawableButton == null) return false;
		
		int nImageWidth = m_drawableButton.getIntrinsicWidth();
		int nImageHeight = m_drawableButton.getIntrinsicHeight();
		
		// If the drawable reports no intrinsic size, the default sizes are kept and no bounds are
		// set, yet the method still returns true.
		if (nImageWidth > 0 && nImageHeight > 0){
			m_nButtonHeight = CAPTION_HEIGHT;
			// Integer division truncates. A 120x40 image gives 120*70/40 = 210, and a 100x30 image
			// gives 7000/30 = 233.
			m_nButtonWidth = nImageWidth * m_nButtonHeight / nImageHeight;
			m_drawableButton.setBounds(0, 0, m_nButtonWidth, m_nButtonHeight);
		} 

		return true;
	}
	
	
	public static final int			OPEN_TYPE_NORMAL	= 0; /*열림*/ 
	public static final int			OPEN_TYPE_POPUP		= 1; /*팝업*/
	public static final int			OPEN_TYPE_DIALOG	= 2; /*다이얼로그*/
	
	
	public static final int 		LINK_TYPE_SCREENNO 	= 0;
	public static final int 		LINK_TYPE_FILENAME 	= 1;
	public static final int 		LINK_TYPE_FUNCTION 	= 2;
	public static final int 		LINK_TYPE_CLASS 	= 4;
	public static final int 		LINK_TYPE_WEBEXT 	= 5;
	
	/**
	 * 화면을 여는 타입인가?
	 */
	public boolean isOpenScreen(){
		// Only LINK_TYPE_SCREENNO counts; every other link type returns false.
		return m_nLinkType == LINK_TYPE_SCREENNO;
	}
	
	@Override
	public String toString() {
		return ""+m_strButtonId+":"+m_strButtonName;
	}
	
}
