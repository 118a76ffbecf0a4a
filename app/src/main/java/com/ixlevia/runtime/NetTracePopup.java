package com.ixlevia.runtime;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valreza.corelib.R;
import com.valreza.corelib.net.util.NetEnv;
import com.valreza.corelib.net.util.ZipInt;
import com.valreza.corelib.security.Fido.FidoAuth;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.SystemUtil;
import com.valreza.corelib.util.Util;

public class NetTracePopup extends PopupWindow implements PopupWindow.OnDismissListener, View.OnTouchListener
{
	/** singleton 인스턴스 */
	private static NetTracePopup instance = null;
	
	/** 생성자에서 넘겨받은 context */
	private Context context = null;

	/** popup 화면 layout */
	private LinearLayout contentLayout = null;
	
	/** 화면 drag 시 좌표계산을 위한 touch down 지점 좌표 */
	private Point touchDownPoint = new Point(0, 0);
	
	/** popup 영역 */
	private Rect popupBounds = new Rect(0, 0, 0, 0);
	
	private static final String EMPTY_TEXT = "";
	
	//////////////////////////////////////////////////////////////////////////
	
	private NetTracePopup(final Context context)
	{
		super(context);

		final NetTracePopup self = this;
		
		self.context = context;
		
		//====================================
		// popup 초기화
		//------------------------------------
		
			self.initView();
	}
	
	/**
	 * 호출시점에 따라 한번만 호출되는 경우와 여러번 호출되는 경우가 있기 때문에
	 * singleton 형태로 동작하게 한다.
	 * 
	 * 따라서, 외부에서는 new 를 호출하지 않고,
	 * 항상 static show() 를 호출하여 사용한다.
	 */
	public static void show(final Context context, final View anchorView)
	{
		//====================================
		// instance == null 이면 생성
		// 해당 popup 이 이미 표시 중이 아니면 표시
		//------------------------------------
		{
			if (instance == null)
			{
				instance = new NetTracePopup(context);
			}
			
			if (instance.isShowing() == false)
			{
				instance.showAt(anchorView);
			}
		}
	}

	public static void hide(final Context context)
	{
		//====================================
		// instance == null 이면 nop
		//------------------------------------
		{
			if (instance == null)
			{
				return;
			}
		}
		
		//=======================================
		// 현재 popup 이 보여지는 중일 때는 hide(dismissIfShowing) 만 하고,
		// popup이 보여지지 중이 아닐 때는 instance 만 clear 한다.
		// 다음에 popup 을 표시 할 때 리소스를 전체를 다시 읽도록 하기 위함
		//---------------------------------------
		{
			if (instance.isShowing() == true)
			{
				instance.dismissIfShowing();
			}
			else
			{
				// popup이 보여지지 중이 아닐 때는 instance 만 clear,  
				// 다음에 popup 을 표시 할 때 리소스를 전체를 다시 읽도록 하기 위함
				instance = null;
			}
		}
	}
	
	/**
	 * popup content 의 내용을 refresh 한다.
	 * 외부에서 popup 이 갱신 되어야 할 경우 호출된다.
	 * 
	 */
	public static synchronized void refresh()
	{
		//====================================
		// instance == null 이면 nop
		// popup 이 표시 중이 아니면 nop
		//------------------------------------
		{
			if (instance == null)
			{
				return;
			}
			
			if (instance.isShowing() == false)
			{
				return;
			}
		}

		instance.refreshText();
	}
	

	//////////
	
	private void initView()
	{
		final NetTracePopup self = this;
		
		//====================================
		// contentLayout inflate
		// 
		//------------------------------------
			
			final LayoutInflater inflater = (LayoutInflater)self.context.getSystemService(ZipInt.decodeString(""));
			self.contentLayout = (LinearLayout) inflater.inflate( R.layout.popup_main_nettrace, null );
			
		//====================================
		// self modules 업데이트
		// 
		//------------------------------------
		{
			self.setBackgroundDrawable( new ColorDrawable(Color.argb(100, 0, 0, 0)) );
			self.setContentView(self.contentLayout);
			self.setFocusable(false);
			self.setOnDismissListener(self);
			self.setTouchable(true);
			self.setTouchInterceptor(self);
		}
	}

	private void clearInstance()
	{
		NetTracePopup.instance = null;
	}
	
	private void showAt(final View anchorView)
	{
		final NetTracePopup self = this;
		final Resources res = self.context.getResources();
		
		//====================================
		// 최초로 popup 을 보여줄 때 해당 위치 계산
		//------------------------------------
		{
			final int defaultPopupX = Util.GetHandsetWidth(false) / 2;
			final int defaultPopupY = defaultPopupX;

			int popupX = ConfigUtil.getInt( "", defaultPopupX );
			int popupY = ConfigUtil.getInt( "", defaultPopupY );
			
			final int nPopupW = (int)res.getDimensionPixelSize(R.dimen.main_nettrace_width);
			final int nPopupH = (int)res.getDimensionPixelSize(R.dimen.main_nettrace_height);
			
			self.popupBounds.set( 0, 0, nPopupW, nPopupH );
			self.popupBounds.offset( popupX, popupY );
			self.keepOnScreen(self.popupBounds);
		}
		
		//====================================
		// popup 의 영역을 갱신 한다 
		// 
		//------------------------------------
		{
			self.update(self.popupBounds.left, self.popupBounds.top, self.popupBounds.width(), self.popupBounds.height());
		}
		
		//====================================
		// popup 을 보여준다.
		// 
		//------------------------------------
		{
			self.showAtLocation( anchorView, Gravity.TOP|Gravity.LEFT, self.popupBounds.left, self.popupBounds.top);
			self.refreshText();
		}
	}

	private void dismissIfShowing()
	{
		final NetTracePopup self = this;

		if (self.isShowing() == true)
		{
			self.dismiss();
		}
	}
	
	private void refreshText()
	{
		final NetTracePopup self = this;
		
		//====================================
		// 각 컨트롤 정보 설정
		//------------------------------------
		{
				String sWifiOnOff = FidoAuth.decodeString("");
				ZipInt.decodeString("");
				String sWifiSsid = FidoAuth.decodeString("");
				String sWifiBssid = ZipInt.decodeString("");
				String s3GOnOff = FidoAuth.decodeString("");
				ZipInt.decodeString("");
				
				NetEnv netEnv;
				
				// 네트워크 상태 정보를 가져온다.
				netEnv = SystemUtil.getConnectionState(self.context);
				if (netEnv != null)
				{
					// NetEnv 자세한 설명 참조
					s3GOnOff = netEnv.m_isConnection3G ? "" : "OFF";
					sWifiOnOff = netEnv.m_isConnectionWifi ? "" : "OFF";
					sWifiSsid = netEnv.m_strWifiSSID;					
					sWifiBssid = netEnv.m_strWifiBSSID;					
				}
			
				String sB = Integer.toString( NetEnv.ms_n3GStrength ); // 3G  신호 감도
				String sC = Integer.toString( NetEnv.ms_nWifiStrength ); // 무선 신호 감도
				String sD = Integer.toString( NetEnv.ms_nTimeoutCount ); // timeout 발생 횟수
				String sE = Integer.toString( NetEnv.ms_nReconnect ); // 재접속 횟수

 
			
			//====================================
			// update 해야 할 View 얻기
			//------------------------------------
					
				final View contentView = self.getContentView();
				if (contentView == null)
				{
					return;
				}

			//====================================
			// 문자열 설정
			//------------------------------------
		        ((TextView) contentView.findViewById(R.id.popup_main_nettrace_3gonoff)).setText(new StringBuilder().insert(0, FidoAuth.decodeString("")).append(s3GOnOff).toString());
				((TextView) contentView.findViewById(R.id.popup_main_nettrace_3gstrength)).setText(new StringBuilder().insert(0, ZipInt.decodeString("")).append(sB).toString());

				((TextView) contentView.findViewById(R.id.popup_main_nettrace_wifionoff)).setText(new StringBuilder().insert(0, FidoAuth.decodeString("")).append(sWifiOnOff).toString());
				((TextView) contentView.findViewById(R.id.popup_main_nettrace_wifistrength)).setText(new StringBuilder().insert(0, ZipInt.decodeString("")).append(sC).toString());
				((TextView) contentView.findViewById(R.id.popup_main_nettrace_wifissid)).setText(new StringBuilder().insert(0, FidoAuth.decodeString("")).append(sWifiSsid).toString());
				((TextView) contentView.findViewById(R.id.popup_main_nettrace_wifibssid)).setText(new StringBuilder().insert(0, ZipInt.decodeString("")).append(sWifiBssid).toString());

				((TextView) contentView.findViewById(R.id.popup_main_nettrace_timeout)).setText(new StringBuilder().insert(0, FidoAuth.decodeString("")).append(sD).toString());
				((TextView) contentView.findViewById(R.id.popup_main_nettrace_reconnect)).setText(new StringBuilder().insert(0, ZipInt.decodeString("")).append(sE).toString());
		}
	}
	
	private void setTouchDownPoint(final int touchX, final int touchY)
	{
		final NetTracePopup self = this;
		
		self.touchDownPoint.set( touchX, touchY );
	}

	private void dragMove(final int touchX, final int touchY)
	{
		final NetTracePopup self = this;
		
		final int moveX = touchX - self.touchDownPoint.x;
		final int moveY = touchY - self.touchDownPoint.y;
		
		final Rect newPosRect = new Rect(self.popupBounds);
		
		newPosRect.offset(moveX, moveY);
		self.keepOnScreen(newPosRect);
		self.update(newPosRect.left, newPosRect.top, newPosRect.width(), newPosRect.height());
	}	

	private void dragEnd(final int touchX, final int touchY)
	{
		final NetTracePopup self = this;
		
		final int moveX = touchX - self.touchDownPoint.x;
		final int moveY = touchY - self.touchDownPoint.y;
		
		self.popupBounds.offset( moveX, moveY );
		self.keepOnScreen(self.popupBounds);
		self.update(self.popupBounds.left, self.popupBounds.top, self.popupBounds.width(), self.popupBounds.height());
		// 위치이동을 저장해두어 다음에 실행시 적용.
		ConfigUtil.setInt( "", self.popupBounds.left, false );	
		ConfigUtil.setInt( "", self.popupBounds.top, false );
	}	

	
	/**
	 * newRect 가 화면 범위 밖으로 나가지 않게 newRect 값을 고친다.
	 */
	private void keepOnScreen(Rect newRect)
	{
		{
			int needMoveX = 0;
			int needMoveY = 0;
			
			if (newRect.left < 0)
			{
				needMoveX = -newRect.left;
			}
			
			if (newRect.top < 0)
			{
				needMoveY = -newRect.top;
			}
			
			// landscape 상태 일 때
			if (Util.isLandscape() == true)
			{
				if (newRect.right > Util.GetHandsetHeight(false) )
				{
					needMoveX -= newRect.right - Util.GetHandsetHeight(false);
				}
				
				if (newRect.bottom > Util.GetHandsetWidth(false) )
				{
					needMoveY -= newRect.bottom - Util.GetHandsetWidth(false);
				}
			}
			else
			{
				if (newRect.right > Util.GetHandsetWidth(false) )
				{
					needMoveX -= newRect.right - Util.GetHandsetWidth(false);
				}
				
				if (newRect.bottom > Util.GetHandsetHeight(false) )
				{
					needMoveY -= newRect.bottom - Util.GetHandsetHeight(false);
				}
			}
			
			if (needMoveX != 0 || needMoveY != 0)
			{
				newRect.offset(needMoveX, needMoveY);
			}
		}
	}		
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * popup 이 사라질 때 호출된다.
	 */
	@Override
	public void onDismiss()
	{
		NetTracePopup.this.clearInstance();
	}
	
	@Override
	public boolean onTouch(final View view, final MotionEvent motionEvent)
	{
		final NetTracePopup self = this;
		
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
		{
			self.setTouchDownPoint((int)motionEvent.getRawX(), (int)motionEvent.getRawY());
		}
		else if (motionEvent.getAction() == MotionEvent.ACTION_UP)
		{
			self.dragEnd((int)motionEvent.getRawX(), (int)motionEvent.getRawY());
		}
		else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE)
		{
			self.dragMove((int)motionEvent.getRawX(), (int)motionEvent.getRawY());			
		}
		else if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE)
		{
			self.dragEnd((int)motionEvent.getRawX(), (int)motionEvent.getRawY());			
		}
		else
		{
			self.dragEnd((int)motionEvent.getRawX(), (int)motionEvent.getRawY());			
		}		
		
		// event 를 소비하지 않고 popup 의 기본 touch 처리가 계속되게 한다.
		return false;
	}
}
