package com.valreza.corelib.lcmctl;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.valreza.corelib.control.common.AnimControlInfo;
import com.valreza.corelib.component.LCCUtil;
import com.valreza.corelib.util.CustomTimer;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.form.FixedLayout;

import java.lang.ref.WeakReference;
import java.util.Date;

public class LCCDatePanel extends LCCBase {
	protected LLCDatePanelLayout layout = null;

	public static final int DATEPANEL_SINGLE_YMD = 1;		// 연/월/일 1개
	public static final int DATEPANEL_COUPLE_YMD = 2;		// 연/월/일 2개
	public static final int DATEPANEL_SINGLE_YM = 3;		// 연/월 1개
	public static final int DATEPANEL_COUPLE_YM = 4;		// 연/월 2개
	public static final int DATEPANEL_DAYONLY = 5;			// 일만
	public static final int DATEPANEL_HOURONLY = 6;			// 시간만
	public static final int DATEPANEL_HOURMINUTE = 7;		// 시/분 1개
	public static final int DATEPANEL_AMPMHOUR = 8;			// 오전/시 1개
	public static final int DATEPANEL_AMPMHOURMINUTE = 9;	// 오전/시/분 1개
	public static final int DATEPANEL_HOURMINUTESECOND = 10;// 시/분/초 1개
	public static final int DATEPANEL_YEARONLY = 11;		// 연 1개

	public LCCDatePanel(Context context) {
		super(context);
	}

	@Override
	public boolean createView() {
		__view = layout = new LLCDatePanelLayout(__context);
		layout.bindPanel(this);
		return true;
	}
	
	@Override
	public void afterCreateView() {
	}
	
	public void setSpinnerRowHeight(int rowHeight) {
		layout.setRowHeight(rowHeight);
	}

	/**
	 * <b>패널 타입(get)</b><br>
	 * <br>
	 * - 1 : 연/월/일 1개, 2 : 연/월/일 2개, 3 : 연/월 1개, 4 : 연/월 2개, 5 : 일만, 6 : 시간만, 7 : 시/분, 8 : 오전/시, 9 : 오전/시/분, 10 : 시/분/초, 11 : 연<br>
	 * - 2, 4는 스피너 2개, 나머지는 스피너 1개로 표기<br>
	 * 
	 * @param	없음
	 * @return	패널타입
	 */
	public int ctl_get_panelType() {
		return layout.panelType;
	}

	/**
	 * <b>패널 타입(set)</b><br>
	 * <br>
	 * - 1 : 연/월/일 1개, 2 : 연/월/일 2개, 3 : 연/월 1개, 4 : 연/월 2개, 5 : 일만, 6 : 시간만, 7 : 시/분, 8 : 오전/시, 9 : 오전/시/분, 10 : 시/분/초, 11 : 연<br>
	 * - 2, 4는 스피너 2개, 나머지는 스피너 1개로 표기<br>
	 * - buildPanel() 호출 시 적용<br>
	 * 
	 * @param	panelType	패널타입
	 * @return	없음
	 */
	public void ctl_set_panelType(int panelType) {
		layout.panelType = panelType;
	}
	
	public String ctl_get_title1() {
		return layout.title1;
	}

	public void ctl_set_title1(String title1) {
		layout.title1 = title1;
	}

	public String ctl_get_minDate1() {
		return layout.minDate1;
	}

	public void ctl_set_minDate1(String minDate1) {
		layout.minDate1 = minDate1;
	}

	public String ctl_get_maxDate1() {
		return layout.maxDate1;
	}

	public void ctl_set_maxDate1(String maxDate1) {
		layout.maxDate1 = maxDate1;
	}

	/**
	 * <b>현재 선택된 1번 패널의 날짜(get)</b><br>
	 * <br>
	 * - 패널타입이 1/2/3/4/5 일때만 값 리턴<br>
	 * - 패널타입이 2/4 일때 1번 날짜가 2번 날짜보다 늦으면 null 리턴<br>
	 * 
	 * @param	없음
	 * @return	날짜 스트링값
	 */
	public String ctl_get_date1() {
		return layout.getDate1();
	}

	/**
	 * <b>1번 패널의 날짜 지정(set)</b><br>
	 * 
	 * @param	date	날짜 스트링값
	 * @return	없음
	 */
	public void ctl_set_date1(String date) {
		layout.setDate1(date);
	}

	public String ctl_get_title2() {
		return layout.title2;
	}

	public void ctl_set_title2(String title2) {
		layout.title2 = title2;
	}

	public String ctl_get_minDate2() {
		return layout.minDate2;
	}

	public void ctl_set_minDate2(String minDate2) {
		layout.minDate2 = minDate2;
	}

	public String ctl_get_maxDate2() {
		return layout.maxDate2;
	}

	public void ctl_set_maxDate2(String maxDate2) {
		layout.maxDate2 = maxDate2;
	}

	/**
	 * <b>현재 선택된 2번 패널의 날짜(get)</b><br>
	 * <br>
	 * - 패널타입이 2/4 일때만 값 리턴<br>
	 * - 1번 날짜가 2번 날짜보다 늦으면 null 리턴<br>
	 * 
	 * @param	없음
	 * @return	날짜 스트링값
	 */
	public String ctl_get_date2() {
		return layout.getDate2();
	}

	/**
	 * <b>2번 패널의 날짜 지정(set)</b><br>
	 * 
	 * @param	date	날짜 스트링값
	 * @return	없음
	 */
	public void ctl_set_date2(String date) {
		layout.setDate2(date);
	}
	public void buildPanel() {
		layout.buildViews();
	}

	public void ctl_set_selectedBgColor(String selectedBgColor) {
		layout.selectedBgColor = selectedBgColor;
	}

	public void ctl_set_selectedBgHeight(String selectedBgHeight) {
		layout.selectedBgHeight = selectedBgHeight;
	}

	public void ctl_set_fontsize(String fontSize) {
		layout.fontSize = fontSize;
	}

	public void ctl_set_fgcolor(String fgColor) {
		layout.fgColor = fgColor;
	}

	public void ctl_set_fgcolorselect(String fgColorSelect) {
		layout.fgColorSelect = fgColorSelect;
	}
	
	/**
	 * <b>패딩값 설정(set)</b><br>
	 * <br>
	 * - buildPanel() 호출 시 첫 번째 값은 위쪽(상), 두 번째 값은 왼쪽(좌) 패딩으로 적용<br>
	 * 
	 * @param	paddingLeft		첫 번째 패딩값
	 * @param	paddingTop		두 번째 패딩값
	 * @param	paddingRight	정렬할 패딩의 오른쪽(우)간격
	 * @param	paddingBottom	정렬할 패딩의 아래쪽(하)간격
	 * @return	없음
	 */
	@Override
	public void setPadding(int paddingLeft, int paddingTop, int paddingRight,
			int paddingBottom) {
		layout.paddingLeft = paddingLeft;
		layout.paddingTop = paddingTop;
		layout.paddingRight = paddingRight;
		layout.paddingBottom = paddingBottom;
	}

	public void ctl_set_preferScroll(boolean preferScroll) {
		layout.preferScroll = preferScroll;
	}

	public void ctl_set_itemGap(int itemGap) {
		layout.itemGap = itemGap;
	}

	/**
	 * <b>1번 패널의 연월 세팅(set)</b><br>
	 * 
	 * @param	yearMonth	연월
	 * @return	없음
	 */
	public void ctl_set_yearMonth1(String yearMonth) {
		layout.setYearMonth1(yearMonth);
	}
	
	/**
	 * <b>1번 패널의 연월 얻기(get)</b><br>
	 * 
	 * @param	없음
	 * @return	연월 스트링값
	 */
	public String ctl_get_yearMonth1() {
		return layout.getYearMonth1();
	}
	
	/**
	 * <b>1번 일 세팅(set)</b><br>
	 * <br>
	 * - 1번 패널의 일 설정<br>
	 * 
	 * @param	day	일
	 * @return	없음
	 */
	public void ctl_set_day1(String day) {
		layout.setDay1(day);
	}
	
	/**
	 * <b>1번 패널의 일 얻기(get)</b><br>
	 * <br>
	 * - 1번 패널의 일을 리턴<br>
	 * 
	 * @param	없음
	 * @return	일 스트링값
	 */
	public String ctl_get_day1() {
		return layout.getDay1();
	}

	/**
	 * <b>2번 패널의 연월 세팅(set)</b><br>
	 * 
	 * @param	yearMonth	연월
	 * @return	없음
	 */
	public void ctl_set_yearMonth2(String yearMonth) {
		layout.setYearMonth2(yearMonth);
	}
	
	/**
	 * <b>2번 패널의 연월 얻기(get)</b><br>
	 * 
	 * @param	없음
	 * @return	연월 스트링값
	 */
	public String ctl_get_yearMonth2() {
		return layout.getYearMonth2();
	}
	
	
	/**
	 * <b>2번 일 세팅(set)</b><br>
	 * <br>
	 * - 2번 패널의 일 설정<br>
	 * 
	 * @param	day	일
	 * @return	없음
	 */
	public void ctl_set_day2(String day) {
		layout.setDay2(day);
	}
	
	/**
	 * <b>2번 패널의 일 얻기(get)</b><br>
	 * <br>
	 * - 2번 패널의 일을 리턴<br>
	 * 
	 * @param	없음
	 * @return	일 스트링값
	 */
	public String ctl_get_day2() {
		return layout.getDay2();
	}
	
	/**
	 * <b>1번 패널의 오전/오후 설정(set)</b><br>
	 * 
	 * @param	ampm	오전/오후 값
	 * @return	없음
	 */
	public void ctl_set_ampm1(String ampm) {
		layout.setAmPm1(ampm);
	}
	
	/**
	 * <b>1번 패널의 오전/오후 얻기(get)</b><br>
	 * <br>
	 * - 1번 패널의 오전/오후를 리턴<br>
	 * 
	 * @param	없음
	 * @return	오전/오후 값
	 */
	public String ctl_get_ampm1() {
		return layout.getAmPm1();
	}
	
	/**
	 * <b>1번 패널의 시간 세팅(set)</b><br>
	 * 
	 * @param	hour	시간
	 * @return	없음
	 */
	public void ctl_set_hour1(String hour) {
		layout.setHour1(hour);
	}
	
	/**
	 * <b>1번 패널의 시간 얻기(get)</b><br>
	 * <br>
	 * - 1번 패널의 시간을 리턴<br>
	 * 
	 * @param	없음
	 * @return	시간
	 */
	public String ctl_get_hour1() {
		return layout.getHour1();
	}
	
	/**
	 * <b>1번 패널의 분 세팅(set)</b><br>
	 * 
	 * @param	minute	분
	 * @return	없음
	 */
	public void ctl_set_minute1(String minute) {
		layout.setMinute1(minute);
	}
	
	/**
	 * <b>1번 패널의 분 얻기(get)</b><br>
	 * <br>
	 * - 1번 패널의 분을 리턴<br>
	 * 
	 * @param	없음
	 * @return	분
	 */
	public String ctl_get_minute1() {
		return layout.getMinute1();
	}
	
	/**
	 * <b>1번 시간/분 패널의 시간/분 설정(set)</b><br>
	 * 
	 * @param	hourMinute	시간/분
	 * @return	없음
	 */
	public void ctl_set_hourMinute1(String hourMinute) {
		layout.setHourMinute1(hourMinute);
	}
	
	/**
	 * <b>1번 시간/분 패널의 시간/분 얻기(get)</b><br>
	 * <br>
	 * - 1번 패널의 시간/분을 리턴<br>
	 * 
	 * @param	없음
	 * @return	시간/분
	 */
	public String ctl_get_hourMinute1() {
		return layout.getHourMinute1();
	}
	
	/**
	 * <b>1번 시간/분 패널의 시간/분 text 얻기(get)</b><br>
	 * <br>
	 * - 1번 패널의 시간/분의 text를 리턴<br>
	 * 
	 * @param	없음
	 * @return	시간/분 text
	 */
	public String ctl_get_hourMinuteText1() {
		return layout.getHourMinuteText1();
	}

	/**
	 * <b>1번 패널의 분 단위 설정(set)</b><br>
	 * 
	 * @param	minuteGap	분 단위
	 * @return	없음
	 */
	public void ctl_set_minuteGap1(int minuteGap) {
		layout.setMinuteGap1(minuteGap);
	}
	
	/**
	 * <b>1번 시간/분/초 패널의 시간/분/초 설정(set)</b><br>
	 * 
	 * @param	hourMinuteSecond	시간/분/초
	 * @return	없음
	 */
	public void ctl_set_hourMinuteSecond1(String hourMinuteSecond) {
		layout.setHourMinuteSecond1(hourMinuteSecond);
	}
	
	/**
	 * <b>1번 시간/분/초 패널의 시간/분/초 얻기(get)</b><br>
	 * <br>
	 * - 1번 패널의 시간/분/초를 리턴<br>
	 * 
	 * @param	없음
	 * @return	시간/분/초
	 */
	public String ctl_get_hourMinuteSecond1() {
		return layout.getHourMinuteSecond1();
	}

	/**
	 * <b>1번 시간/분/초 패널의 시간/분/초 text 얻기(get)</b><br>
	 * <br>
	 * - 1번 패널의 시간/분/초의 text를 리턴<br>
	 * 
	 * @param	없음
	 * @return	시간/분/초 text
	 */
	public String ctl_get_hourMinuteSecondText1() {
		return layout.getHourMinuteSecondText1();
	}
	
	/**
	 * <b>1번 패널의 초 단위 설정(set)</b><br>
	 * 
	 * @param	secondGap	초 단위
	 * @return	없음
	 */
	public void ctl_set_secondGap1(int secondGap) {
		layout.setSecondGap1(secondGap);
	}
	
	/**
	 * <b>2번 패널의 오전/오후 설정(set)</b><br>
	 * 
	 * @param	ampm	오전/오후 값
	 * @return	없음
	 */
	public void ctl_set_ampm2(String ampm) {
		layout.setAmPm2(ampm);
	}
	
	/**
	 * <b>2번 패널의 오전/오후 얻기(get)</b><br>
	 * <br>
	 * - 2번 패널의 오전/오후를 리턴<br>
	 * 
	 * @param	없음
	 * @return	오전/오후 값
	 */
	public String ctl_get_ampm2() {
		return layout.getAmPm2();
	}
	
	/**
	 * <b>2번 패널의 시간 세팅(set)</b><br>
	 * 
	 * @param	hour	시간
	 * @return	없음
	 */
	public void ctl_set_hour2(String hour) {
		layout.setHour2(hour);
	}
	
	/**
	 * <b>2번 패널의 시간 얻기(get)</b><br>
	 * <br>
	 * - 2번 패널의 시간을 리턴<br>
	 * 
	 * @param	없음
	 * @return	시간
	 */
	public String ctl_get_hour2() {
		return layout.getHour2();
	}
	
	/**
	 * <b>2번 패널의 분 세팅(set)</b><br>
	 * 
	 * @param	minute	분
	 * @return	없음
	 */
	public void ctl_set_minute2(String minute) {
		layout.setMinute2(minute);
	}
	
	/**
	 * <b>2번 패널의 분 얻기(get)</b><br>
	 * <br>
	 * - 2번 패널의 분을 리턴<br>
	 * 
	 * @param	없음
	 * @return	분
	 */
	public String ctl_get_minute2() {
		return layout.getMinute2();
	}
	
	/**
	 * <b>2번 시간/분 패널의 시간/분 설정(set)</b><br>
	 * 
	 * @param	hourMinute	시간/분
	 * @return	없음
	 */
	public void ctl_set_hourMinute2(String hourMinute) {
		layout.setHourMinute2(hourMinute);
	}
	
	/**
	 * <b>2번 시간/분 패널의 시간/분 얻기(get)</b><br>
	 * <br>
	 * - 2번 패널의 시간/분을 리턴<br>
	 * 
	 * @param	없음
	 * @return	시간/분
	 */
	public String ctl_get_hourMinute2() {
		return layout.getHourMinute2();
	}
	
	/**
	 * <b>2번 시간/분 패널의 시간/분 text 얻기(get)</b><br>
	 * <br>
	 * - 2번 패널의 시간/분의 text를 리턴<br>
	 * 
	 * @param	없음
	 * @return	시간/분 text
	 */
	public String ctl_get_hourMinuteText2() {
		return layout.getHourMinuteText2();
	}

	/**
	 * <b>2번 패널의 분 단위 설정(set)</b><br>
	 * 
	 * @param	minuteGap	분 단위
	 * @return	없음
	 */
	public void ctl_set_minuteGap2(int minuteGap) {
		layout.setMinuteGap2(minuteGap);
	}
	
	/**
	 * <b>2번 시간/분/초 패널의 시간/분/초 설정(set)</b><br>
	 * 
	 * @param	hourMinuteSecond	시간/분/초
	 * @return	없음
	 */
	public void ctl_set_hourMinuteSecond2(String hourMinuteSecond) {
		layout.setHourMinuteSecond2(hourMinuteSecond);
	}
	
	/**
	 * <b>2번 시간/분/초 패널의 시간/분/초 얻기(get)</b><br>
	 * <br>
	 * - 2번 패널의 시간/분/초를 리턴<br>
	 * 
	 * @param	없음
	 * @return	시간/분/초
	 */
	public String ctl_get_hourMinuteSecond2() {
		return layout.getHourMinuteSecond2();
	}

	/**
	 * <b>2번 시간/분/초 패널의 시간/분/초 text 얻기(get)</b><br>
	 * <br>
	 * - 2번 패널의 시간/분/초의 text를 리턴<br>
	 * 
	 * @param	없음
	 * @return	시간/분/초 text
	 */
	public String ctl_get_hourMinuteSecondText2() {
		return layout.getHourMinuteSecondText2();
	}
	
	/**
	 * <b>2번 패널의 초 단위 설정(set)</b><br>
	 * 
	 * @param	secondGap	초 단위
	 * @return	없음
	 */
	public void ctl_set_secondGap2(int secondGap) {
		layout.setSecondGap2(secondGap);
	}
	
	/**
	 * <b>1번 패널의 년도 설정(set)</b><br>
	 * 
	 * @param	year	년도
	 * @return	없음
	 */
	public void ctl_set_year1(String year) {
		layout.setYear1(year);
	}
	
	/**
	 * <b>1번 패널의 년도 얻기(get)</b><br>
	 * 
	 * @param	없음
	 * @return	년도 스트링값
	 */
	public String ctl_get_year1() {
		return layout.getYear1();
	}
	
	/**
	 * <b>2번 패널의 년도 설정(set)</b><br>
	 * 
	 * @param	year	년도
	 * @return	없음
	 */
	public void ctl_set_year2(String year) {
		layout.setYear2(year);
	}
	
	/**
	 * <b>2번 패널의 년도 얻기(get)</b><br>
	 * 
	 * @param	없음
	 * @return	년도 스트링값
	 */
	public String ctl_get_year2() {
		return layout.getYear2();
	}
	
	public void ctl_set_itemWidth(String itemWidth) {
		layout.itemWidth = itemWidth;
	}

	/*
	 * - 테마 설정 후 변경 시 적용하기 위한 함수
	 */
	@Override
	public void onThemeChanged() {
		layout.applyTheme();
	}
	
	class LLCDatePanelLayout extends FixedLayout {
		private WeakReference<LCCDatePanel> panelRef;
		private String title1 = null;
		private String title2 = null;
		private String minDate1 = null;
		private String maxDate1 = null;
		private String minDate2 = null;
		private String maxDate2 = null;
		private String date1 = null;
		private String date2 = null;
		private String yearMonth1 = null;
		private String day1 = null;
		private String yearMonth2 = null;
		private String day2 = null;
		private String hour1 = null;
		private String minute1 = null;
		private String hour2 = null;
		private String minute2 = null;
		private String ampm1 = null;
		private String hourMinute1 = null;
		private int minuteGap1;
		private String ampm2 = null;
		private String hourMinute2 = null;
		private int minuteGap2;
		private String hourMinuteSecond1 = null;
		private int secondGap1;
		private String hourMinuteSecond2 = null;
		private int secondGap2;
		private String year1 = null;
		private String year2 = null;
		private String selectedBgHeight = "41";
		private String fontSize = "5";
		private String fgColor = "7";
		private String fgColorSelect = "6";
		private String selectedBgColor = "13";
		private int paddingLeft;
		private int paddingTop;
		private int paddingRight;
		private int paddingBottom;
		private int panelType;
		private boolean preferScroll = true;
		private int rowHeight = 35;
		private String itemWidth = null;
		private int itemGap = 16;
		private TextView titleView1 = null;
		private TextView titleView2 = null;
		private View divider = null;
		private LCCDateSpinner spinner1 = null;
		private LCCDateSpinner spinner2 = null;


		public LLCDatePanelLayout(Context context) {
			super(context);
		}

		private void bindPanel(LCCDatePanel panel) {
			panelRef = new WeakReference<LCCDatePanel>(panel);
		}

		private void setRowHeight(int rowHeight) {
			this.rowHeight = rowHeight;
		}

		private void removeChildViews() {
			if (titleView1 != null) {
				removeView(titleView1);
			}
			if (titleView2 != null) {
				removeView(titleView2);
			}
			if (divider != null) {
				removeView(divider);
			}
			if (spinner1 != null) {
				removeView(spinner1.getView());
			}
			if (spinner2 != null) {
				removeView(spinner2.getView());
			}
			titleView1 = null;
			titleView2 = null;
			divider = null;
			spinner1 = null;
			spinner2 = null;
		}
		
		private void buildViews() {
			removeChildViews();
			switch (panelType) {
				case DATEPANEL_SINGLE_YMD :
				case DATEPANEL_SINGLE_YM :
					if (title1 != null) {
						titleView1 = new TextView(getContext());
					}

					spinner1 = new LCCDateSpinner(getContext());

					break;
				case DATEPANEL_COUPLE_YMD :
				case DATEPANEL_COUPLE_YM :
					if (title1 != null) {
						titleView1 = new TextView(getContext());
						titleView2 = new TextView(getContext());
					}

					spinner1 = new LCCDateSpinner(getContext());
					spinner2 = new LCCDateSpinner(getContext());
					divider = new View(getContext());

					break;

				case DATEPANEL_DAYONLY :
				case DATEPANEL_HOURONLY :
				case DATEPANEL_AMPMHOUR :
				case DATEPANEL_HOURMINUTE :
				case DATEPANEL_AMPMHOURMINUTE :
				case DATEPANEL_HOURMINUTESECOND :
				case DATEPANEL_YEARONLY :
					if (title1 != null) {
						titleView1 = new TextView(getContext());
					}
					spinner1 = new LCCDateSpinner(getContext());
					break;


			}
			
			// itemWidth가 없으면 패널 타입별 기본 폭을 사용하고,
			// 있으면 콤마로 구분된 폭(제목, 제목 간격, 스피너 항목, 항목 간격 순)으로 계산
			int spinnerStartX;
			int spinnerWidth;
			int titleWidth;
			if (itemWidth == null) {
				if (titleView1 != null) {
					switch (panelType) {
						case DATEPANEL_SINGLE_YMD :
						case DATEPANEL_COUPLE_YMD : {
							titleWidth = 56;
							spinnerStartX = 56 + 12;
							// 스피너
							spinnerWidth = 84 * 3;
							break;
						}
						case DATEPANEL_COUPLE_YM :
						case DATEPANEL_SINGLE_YM : {
							titleWidth = 96;
							spinnerStartX = 12 + 100;
							spinnerWidth = 96 * 2 + 16;
							break;
						}
						case DATEPANEL_DAYONLY :
						case DATEPANEL_HOURONLY :
						case DATEPANEL_YEARONLY :
							titleWidth = 152;
							spinnerStartX = 168;
							spinnerWidth = 152;
							break;

						case DATEPANEL_AMPMHOUR :
						case DATEPANEL_AMPMHOURMINUTE :
						case DATEPANEL_HOURMINUTESECOND :
						case DATEPANEL_HOURMINUTE :
							titleWidth = 100;
							spinnerStartX = 120;
							spinnerWidth = 80 * 3;
							break;
						default :
							// 제목
							titleWidth = 100;
							spinnerStartX = 120;

							spinnerWidth = 240;
							break;
					}
				} else {
					spinnerWidth = 320;
					spinnerStartX = 0;
					titleWidth = 100;
				}
			}
			else {
				String[] widthList = itemWidth.split(",");
				int itemCount = 0;
				int widthStart = 0;
				int widthSpinner = 0;
				int widthDefault = 154;
				int widthGap = itemGap;
				if (titleView1 != null) {
					itemCount++;
				}
				switch (panelType) {
					case DATEPANEL_DAYONLY :
					case DATEPANEL_HOURONLY :
					case DATEPANEL_YEARONLY :
						itemCount += 1 + (itemCount > 0 ? 1 : 0);
						widthDefault = 154;
						titleWidth = 154;
						break;
					case DATEPANEL_SINGLE_YM :
					case DATEPANEL_COUPLE_YM :
					case DATEPANEL_AMPMHOUR :
					case DATEPANEL_HOURMINUTE :
						itemCount += 3 + (itemCount > 0 ? 1 : 0);
						widthDefault = 96;
						titleWidth = 96;
						break;
					case DATEPANEL_SINGLE_YMD :
					case DATEPANEL_COUPLE_YMD :
					case DATEPANEL_AMPMHOURMINUTE :
					case DATEPANEL_HOURMINUTESECOND :
						itemCount += 5 + (itemCount > 0 ? 1 : 0);
						widthDefault = 69;
						titleWidth = 69;
						break;
					default :
						titleWidth = 154;
						break;
				}

				for (int i = 0; i < itemCount; ++i) {
					if (titleView1 != null && i == 0) {
						titleWidth = LCCUtil.convertInt(widthList[i]);
						widthDefault = LCCUtil.convertInt(widthList[i]);
						widthStart += titleWidth;
					} else if (titleView1 != null && i == 1) {
						if (widthList.length > 1) {
							widthStart += LCCUtil.convertInt(widthList[i]);
							widthGap = LCCUtil.convertInt(widthList[i]);
						} else {
							widthStart += itemGap;
						}
					} else {
						if (i % 2 == 0) {
							if (widthList.length > i) {
								widthSpinner += LCCUtil.convertInt(widthList[i]);
								widthDefault = LCCUtil.convertInt(widthList[i]);
							} else {
								widthSpinner += widthDefault;
							}
						} else {
							if (widthList.length > i) {
								widthSpinner += LCCUtil.convertInt(widthList[i]);
								widthGap = LCCUtil.convertInt(widthList[i]);
							} else {
								widthSpinner += widthGap;
							}
						}
					}
				}
				spinnerStartX = widthStart;
				spinnerWidth = widthSpinner;
			}
			
			//title1 설정
			if (titleView1 != null) {
				LayoutParams params = new LayoutParams(
						LCCUtil.calcX(titleWidth), LCCUtil.calcY(rowHeight));
				params.topMargin = LCCUtil.calcY(2*rowHeight);
				params.leftMargin = LCCUtil.calcY(0);
				titleView1.setLayoutParams(params);
				titleView1.setGravity(Gravity.CENTER);
				titleView1.setText(title1);
				titleView1.setTextColor(Util.makeColor("6"));
				titleView1.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						(int) ResourceManager.getFontSize(4));
				titleView1.setTypeface(ResourceManager.getFont(2));
				addView(titleView1);
			}
			if (titleView2 != null) {
				LayoutParams params = new LayoutParams(
						LCCUtil.calcX(titleWidth), LCCUtil.calcY(rowHeight));
				params.topMargin = LCCUtil.calcY(2*rowHeight+rowHeight*5+1);
				params.leftMargin = LCCUtil.calcY(0);
				titleView2.setLayoutParams(params);
				titleView2.setGravity(Gravity.CENTER);
				titleView2.setText(title2);
				titleView2.setTextColor(Util.makeColor("6"));
				titleView2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						(int) ResourceManager.getFontSize(4));
				titleView2.setTypeface(ResourceManager.getFont(2));
				addView(titleView2);
			}

			if (divider != null) {
				LayoutParams params = new LayoutParams(-1,
						LCCUtil.calcY(1));
				params.leftMargin = LCCUtil.calcY(5);
				params.rightMargin = LCCUtil.calcY(5);
				params.topMargin = LCCUtil.calcY(rowHeight*5);
				divider.setLayoutParams(params);
				divider.setBackgroundColor(Util.makeColor(selectedBgColor));
				addView(divider);
			}
			if (spinner1 != null) {
				spinner1.createView();
				spinner1.afterCreateView();
				if (minDate1 != null && minDate1.trim().length() != 0) {
					spinner1.ctl_set_minDate(minDate1);
				}
				if (maxDate1 != null && maxDate1.trim().length() != 0) {
					spinner1.ctl_set_maxDate(maxDate1);
				}
				if (date1 != null && date1.trim().length() != 0) {
					spinner1.ctl_set_date(date1);
				}
				if (yearMonth1 != null && yearMonth1.trim().length() != 0) {
					spinner1.ctl_set_yearMonth(yearMonth1);
				}
				if (day1 != null && day1.trim().length() != 0) {
					spinner1.ctl_set_day(day1);
				}
				if (ampm1 != null && ampm1.trim().length() != 0) {
					spinner1.ctl_set_ampm(ampm1);
				}
				if (hour1 != null && hour1.trim().length() != 0) {
					spinner1.ctl_set_hour(hour1);
				}
				if (minute1 != null && minute1.trim().length() != 0) {
					spinner1.ctl_set_minute(minute1);
				}
				if (hourMinute1 != null && hourMinute1.trim().length() != 0) {
					spinner1.ctl_set_hourMinute(hourMinute1);
				}
				if (minuteGap1 > 0) {
					spinner1.ctl_set_minuteGap(minuteGap1);
				}
				if (hourMinuteSecond1 != null && hourMinuteSecond1.trim().length() != 0) {
					spinner1.ctl_set_hourMinuteSecond(hourMinuteSecond1);
				}
				if (secondGap1 > 0) {
					spinner1.ctl_set_secondGap(secondGap1);
				}
				if (year1 != null && year1.trim().length() != 0) {
					spinner1.ctl_set_year(year1);
				}

				
				LayoutParams params = new LayoutParams(0,0);
				params.width = LCCUtil.calcX(spinnerWidth);
				params.height = LCCUtil.calcY(rowHeight*5);
				params.topMargin = 0;
				params.leftMargin = LCCUtil.calcY(spinnerStartX);

				spinner1.getView().setLayoutParams(params);
				
				
				spinner1.setRowHeight(rowHeight);
				spinner1.ctl_set_selectedBgColor(selectedBgColor);
				spinner1.ctl_set_selectedBgHeight(selectedBgHeight);
				spinner1.ctl_set_fontsize(fontSize);
				spinner1.ctl_set_fgcolor(fgColor);
				spinner1.ctl_set_fgcolorSelect(fgColorSelect);
				spinner1.ctl_set_preferScroll(preferScroll);
				spinner1.ctl_set_itemGap(itemGap);
				applyItemWidth(spinner1, titleView1);
				addView(spinner1.getView());
			}
			if (spinner2 != null) {

				spinner2.createView();
				spinner2.afterCreateView();
				if (minDate2 != null && minDate2.trim().length() != 0) {
					spinner2.ctl_set_minDate(minDate2);
				}
				if (maxDate2 != null && maxDate2.trim().length() != 0) {
					spinner2.ctl_set_maxDate(maxDate2);
				}
				if (date2 != null && date2.trim().length() != 0) {
					spinner2.ctl_set_date(date2);
				}
				if (yearMonth2 != null && yearMonth2.trim().length() != 0) {
					spinner2.ctl_set_yearMonth(yearMonth2);
				}
				if (day2 != null && day2.trim().length() != 0) {
					spinner2.ctl_set_day(day2);
				}
				if (ampm2 != null && ampm2.trim().length() != 0) {
					spinner2.ctl_set_ampm(ampm2);
				}
				if (hour2 != null && hour2.trim().length() != 0) {
					spinner2.ctl_set_hour(hour2);
				}
				if (minute2 != null && minute2.trim().length() != 0) {
					spinner2.ctl_set_minute(minute2);
				}
				if (hourMinute2 != null && hourMinute2.trim().length() != 0) {
					spinner2.ctl_set_hourMinute(hourMinute2);
				}
				if (minuteGap2 > 0) {
					spinner2.ctl_set_minuteGap(minuteGap2);
				}
				if (hourMinuteSecond2 != null && hourMinuteSecond2.trim().length() != 0) {
					spinner2.ctl_set_hourMinuteSecond(hourMinuteSecond2);
				}
				if (secondGap2 > 0) {
					spinner2.ctl_set_secondGap(secondGap2);
				}
				if (year2 != null && year2.trim().length() != 0) {
					spinner2.ctl_set_year(year2);
				}

				LayoutParams params = new LayoutParams(0,0);
				params.width = LCCUtil.calcX(spinnerWidth);
				params.height = LCCUtil.calcY(rowHeight*5);
				params.topMargin = LCCUtil.calcY(rowHeight*5+1);
				params.leftMargin = LCCUtil.calcY(spinnerStartX);

				spinner2.getView().setLayoutParams(params);

				spinner2.setRowHeight(rowHeight);
				spinner2.ctl_set_selectedBgColor(selectedBgColor);
				spinner2.ctl_set_selectedBgHeight(selectedBgHeight);
				spinner2.ctl_set_fontsize(fontSize);
				spinner2.ctl_set_fgcolor(fgColor);
				spinner2.ctl_set_fgcolorSelect(fgColorSelect);
				spinner2.ctl_set_preferScroll(preferScroll);
				spinner2.ctl_set_itemGap(itemGap);
				applyItemWidth(spinner2, titleView2);
				addView(spinner2.getView());
			}



			if (panelType == DATEPANEL_SINGLE_YMD) {
				spinner1.ctl_set_type(1);				//연/월/일
			}
			else if (panelType == DATEPANEL_COUPLE_YMD) {
				spinner1.ctl_set_type(1);				//연/월/일
				spinner2.ctl_set_type(1);				//연/월/일
			}
			else if (panelType == DATEPANEL_SINGLE_YM) {
				spinner1.ctl_set_type(2);				//연/월
			}
			else if (panelType == DATEPANEL_COUPLE_YM) {
				spinner1.ctl_set_type(2);				//연/월
				spinner2.ctl_set_type(2);				//연/월
			}
			else if (panelType == DATEPANEL_DAYONLY) {
				spinner1.ctl_set_type(3);				//일만
			}
			else if (panelType == DATEPANEL_HOURONLY) {
				spinner1.ctl_set_type(4);				//시간만
			}
			else if (panelType == DATEPANEL_AMPMHOUR) {
				spinner1.ctl_set_type(5);				//오전/시
			}
			else if (panelType == DATEPANEL_HOURMINUTE) {
				spinner1.ctl_set_type(6);				//시/분
			}
			else if (panelType == DATEPANEL_AMPMHOURMINUTE) {
				spinner1.ctl_set_type(7);				//오전/시/분
			}
			else if (panelType == DATEPANEL_HOURMINUTESECOND) {
				spinner1.ctl_set_type(8);				//시/분/초
			}
			else if (panelType == DATEPANEL_YEARONLY) {
				spinner1.ctl_set_type(9);				// 년만 1개
			}
			
			setPadding(LCCUtil.calcX(paddingTop), LCCUtil.calcY(paddingLeft),
					LCCUtil.calcX(paddingRight), LCCUtil.calcY(paddingBottom));
		}

		private void applyItemWidth(LCCDateSpinner spinner, TextView titleView) {
			if (titleView == null && itemWidth != null) {
				String[] widthList = itemWidth.split(",");
				if (widthList.length > 2) {
					StringBuilder sb = new StringBuilder();
					for (int i = 2 ; i < widthList.length ; i = i + 1) {
						if (i > 2) {
							sb.append(",");
						}
						sb.append(widthList[i]);
					}
					spinner.ctl_set_itemWidth(sb.toString());
				} else {
					spinner.ctl_set_itemWidth(itemWidth);
				}
			} else {
				spinner.ctl_set_itemWidth(itemWidth);
			}
		}

		private String getDate1() {
			if (panelType == DATEPANEL_SINGLE_YMD) {
				return spinner1.ctl_get_date();
			} else if (panelType == DATEPANEL_SINGLE_YM) {
				return spinner1.ctl_get_date().substring(0, 8) + CustomTimer.decodeString("");
			} else if (panelType == DATEPANEL_COUPLE_YMD) {
				Date date1 = LCCUtil.toDate(spinner1.ctl_get_date());
				Date date2 = LCCUtil.toDate(spinner2.ctl_get_date());
				if (date1.getTime() > date2.getTime()) {
					return null;
				}
				return spinner1.ctl_get_date();
			} else if (panelType == DATEPANEL_COUPLE_YM) {
				Date date1 = LCCUtil.toDate(spinner1.ctl_get_date().substring(0, 8) + AnimControlInfo.decodeString(""));
				Date date2 = LCCUtil.toDate(spinner2.ctl_get_date().substring(0, 8) + CustomTimer.decodeString(""));
				if (date1.getTime() > date2.getTime()) {
					return null;
				}
				return spinner1.ctl_get_date().substring(0, 8) + AnimControlInfo.decodeString("");
			} else if (panelType == DATEPANEL_DAYONLY) {
				return spinner1.ctl_get_date();
			}
			return null;
		}
		private void setDate1(String date) {
			this.date1 = date;
			if (spinner1 != null) {
				spinner1.ctl_set_date(date);
			}
		}

		private String getYearMonth1() {
			if (spinner1 != null) {
				return spinner1.ctl_get_yearMonth();
			}
			return null;
		}
		private void setYearMonth1(String yearMonth) {
			this.yearMonth1 = yearMonth;
			if (spinner1 != null) {
				spinner1.ctl_set_yearMonth(yearMonth);
			}
		}

		private String getDay1() {
			if (spinner1 != null) {
				return spinner1.ctl_get_day();
			}
			return null;
		}
		private void setDay1(String day) {
			this.day1 = day;
			if (spinner1 != null) {
				spinner1.ctl_set_day(day);
			}
		}

		private String getDate2() {
			if (panelType == DATEPANEL_SINGLE_YMD) {
				return null;
			} else if (panelType == DATEPANEL_SINGLE_YM) {
				return null;
			} else if (panelType == DATEPANEL_COUPLE_YMD) {
				Date date1 = LCCUtil.toDate(spinner1.ctl_get_date());
				Date date2 = LCCUtil.toDate(spinner2.ctl_get_date());
				if (date1.getTime() > date2.getTime()) {
					return null;
				}
				return spinner2.ctl_get_date();
			} else if (panelType == DATEPANEL_COUPLE_YM) {
				Date date1 = LCCUtil.toDate(spinner1.ctl_get_date().substring(0,8) + CustomTimer.decodeString(""));
				Date date2 = LCCUtil.toDate(spinner2.ctl_get_date().substring(0,8) + AnimControlInfo.decodeString(""));
				if (date1.getTime() > date2.getTime()) {
					return null;
				}
				return spinner2.ctl_get_date().substring(0, 8) + CustomTimer.decodeString("");
			}
			return null;
		}
		private void setDate2(String date) {
			this.date2 = date;
			if (spinner2 != null) {
				spinner2.ctl_set_date(date);
			}
		}
		private String getYearMonth2() {
			if (spinner2 != null) {
				return spinner2.ctl_get_yearMonth();
			}
			return null;
		}
		private void setYearMonth2(String yearMonth) {
			this.yearMonth2 = yearMonth;
			if (spinner2 != null) {
				spinner2.ctl_set_yearMonth(yearMonth);
			}
		}

		private String getDay2() {
			if (spinner2 != null) {
				return spinner2.ctl_get_day();
			}
			return null;
		}
		private void setDay2(String day) {
			this.day2 = day;
			if (spinner2 != null) {
				spinner2.ctl_set_day(day);
			}
		}

		///////////////// SINGLE_AMPMHOUR ////////////

		private String getAmPm1() {
			if (spinner1 != null) {
				return spinner1.ctl_get_ampm();
			}
			return null;
		}
		private void setAmPm1(String ampm) {
			this.ampm1 = ampm;
			if (spinner1 != null) {
				spinner1.ctl_set_ampm(ampm);
			}
		}
		///////////////// 1번 루틴 ////////////////////
		private String getHour1() {
			if (spinner1 != null) {
				return spinner1.ctl_get_hour();
			}
			return null;
		}
		private void setHour1(String hour) {
			this.hour1 = hour;
			if (spinner1 != null) {
				spinner1.ctl_set_hour(hour);
			}
		}

		private String getMinute1() {
			if (spinner1 != null) {
				return spinner1.ctl_get_minute();
			}
			return null;
		}
		private void setMinute1(String minute) {
			this.minute1 = minute;
			if (spinner1 != null) {
				spinner1.ctl_set_minute(minute);
			}
		}

		///////////////// SINGLE_AMPMHOURMINUTE ////////////
		private String getHourMinute1() {
			if (spinner1 != null) {
				return spinner1.ctl_get_hourMinute();
			}
			return null;
		}
		public String getHourMinuteText1() {
			if (spinner1 != null) {
				return spinner1.ctl_get_hourMinuteText();
			}
			return null;
		}
		private void setHourMinute1(String hourMinute) {
			this.hourMinute1 = hourMinute;
			if (spinner1 != null) {
				spinner1.ctl_set_hourMinute(hourMinute);
			}
		}
		private void setMinuteGap1(int minuteGap) {
			this.minuteGap1 = minuteGap;
			if (spinner1 != null) {
				spinner1.ctl_set_minuteGap(minuteGap);
			}
		}

		///////////////// SINGLE_HOURMINUTESECOND ////////////
		private String getHourMinuteSecond1() {
			if (spinner1 != null) {
				return spinner1.ctl_get_hourMinuteSecond();
			}
			return null;
		}
		private String getHourMinuteSecondText1() {
			if (spinner1 != null) {
				return spinner1.ctl_get_hourMinuteSecondText();
			}
			return null;
		}
		private void setHourMinuteSecond1(String hourMinute) {
			this.hourMinuteSecond1 = hourMinute;
			if (spinner1 != null) {
				spinner1.ctl_set_hourMinuteSecond(hourMinute);
			}
		}
		private void setSecondGap1(int secondGap) {
			this.secondGap1 = secondGap;
			if (spinner1 != null) {
				spinner1.ctl_set_secondGap(secondGap);
			}
		}


		private String getYear1() {
			if (spinner1 != null) {
				return spinner1.ctl_get_year();
			}
			return null;
		}
		private void setYear1(String year) {
			this.year1 = year;
			if (spinner1 != null) {
				spinner1.ctl_set_year(year);
			}
		}
		private void setYear2(String year) {
			this.year2 = year;
			if (spinner2 != null) {
				spinner2.ctl_set_year(year);
			}
		}
		private String getYear2() {
			if (spinner2 != null) {
				return spinner2.ctl_get_year();
			}
			return null;
		}
		// COUPLE_AMPMHOUR
		private String getAmPm2() {
			if (spinner2 != null) {
				return spinner2.ctl_get_ampm();
			}
			return null;
		}
		private void setAmPm2(String ampm) {
			this.ampm2 = ampm;
			if (spinner2 != null) {
				spinner2.ctl_set_ampm(ampm);
			}
		}

		private String getHour2() {
			if (spinner2 != null) {
				return spinner2.ctl_get_hour();
			}
			return null;
		}
		private void setHour2(String hour) {
			this.hour2 = hour;
			if (spinner2 != null) {
				spinner2.ctl_set_hour(hour);
			}
		}

		private String getMinute2() {
			if (spinner2 != null) {
				return spinner2.ctl_get_minute();
			}
			return null;
		}
		private void setMinute2(String minute) {
			this.minute2 = minute;
			if (spinner2 != null) {
				spinner2.ctl_set_minute(minute);
			}
		}
		// COUPLE_AMPMHOURMINUTE
		private String getHourMinute2() {
			if (spinner2 != null) {
				return spinner2.ctl_get_hourMinute();
			}
			return null;
		}
		private String getHourMinuteText2() {
			if (spinner2 != null) {
				return spinner2.ctl_get_hourMinuteText();
			}
			return null;
		}
		private void setHourMinute2(String hourMinute) {
			this.hourMinute2 = hourMinute;
			if (spinner2 != null) {
				spinner2.ctl_set_hourMinute(hourMinute);
			}
		}
		private void setMinuteGap2(int minuteGap) {
			this.minuteGap2 = minuteGap;
			if (spinner2 != null) {
				spinner2.ctl_set_minuteGap(minuteGap);
			}
		}

		///////////////// COUPLE_HOURMINUTESECOND ////////////
		private String getHourMinuteSecond2() {
			if (spinner2 != null) {
				return spinner2.ctl_get_hourMinuteSecond();
			}
			return null;
		}
		private String getHourMinuteSecondText2() {
			if (spinner2 != null) {
				return spinner2.ctl_get_hourMinuteSecondText();
			}
			return null;
		}
		private void setHourMinuteSecond2(String hourMinute) {
			this.hourMinuteSecond2 = hourMinute;
			if (spinner2 != null) {
				spinner2.ctl_set_hourMinuteSecond(hourMinute);
			}
		}
		private void setSecondGap2(int secondGap) {
			this.secondGap2 = secondGap;
			if (spinner2 != null) {
				spinner2.ctl_set_secondGap(secondGap);
			}
		}

		// 테마 설정 후 변경 시 적용하기 위한 함수
		private void applyTheme() {
			if (spinner1 != null) {
				spinner1.onThemeChanged();
			}
			if (spinner2 != null) {
				spinner2.onThemeChanged();
			}
		}
	}

}
