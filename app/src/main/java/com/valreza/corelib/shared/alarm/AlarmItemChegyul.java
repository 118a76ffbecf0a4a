package com.valreza.corelib.shared.alarm;

import android.text.TextUtils;

import com.valreza.corelib.control.CtlTableCell;
import com.valreza.corelib.control.intr.InterestRequestItem;
import com.valreza.corelib.util.TransUtil;

import java.text.DecimalFormat;

public class AlarmItemChegyul extends AlarmItemBase {
	
	/******************************************************************************
	 * public static member varialbles
	 ******************************************************************************/
	public static final int	ALARM_CHEGYUL		= 1;
	
	
	/******************************************************************************
	 * static & public member varialbles
	 ******************************************************************************/
	public int		m_nChegyulType			= ALARM_CHEGYUL;
	/**
	 *  처리시각
	 */
	public String	m_strProcTime			= "";				// 년원일시분초밀리초 (20자리)
	/**
	 *  장구분
	 */
	public String	m_strMarkSect			= "";				// U:코스피, D:코스닥, F:파생, 공백(미분류)
	/**
	 *  유가증권종류구분
	 */
	public String	m_strSecKindSectCd		= "";				// 유가증권종류구분
	/**
	 *  주문연속구분
	 */
	public String	m_strOrdContSect		= "";				// 주문연속구분
	/**
	 *  갱신취소구분
	 */
	public String	m_strUpdtCnclSect		= "";				// 1: 신규주문,  2: 정정주문,  3: 취소주문,  4: 예약주문,  5:계좌운용재산별기맥취소
	/**
	 *  데이터구분
	 */
	public String	m_strDataSect			= "";				// 1:주문접수 [2:이후버전_ 주문응답]
	/**
	 *  거부구분
	 */
	public String	m_strRejtSect			= "";				// 1:정상주문, 2:주문오류, 3:부결 , (주문오류의 경우 행동 수신됨)
	/**
	 *  주문유형
	 */
	public String	m_strOrdType			= "";
	/**
	 *  처리업무구분
	 */
	public String	m_strProcTrd			= "";				// A1:신규약정, A5: 정정, A6:취소, C1:환매, C2:조회, F9:자동청산 지배 7:서비스행동, C9:서비스행동, SB: 주식대체, DE:위탁대용, N3: 접수중, N4:확인통보, N5:확인취소, N6:전산확인, 25:신고주문
	/**
	 *  처리업무구분 - 코드값.
	 */
	public String	m_strProcTrdType		= "";
	/**
	 *  처리업무세부구분
	 */
	public String	m_strProcDetail			= "";				// 01:시장가,   (1호가) , 03:최유리 지정가,  (1호가) , 05:조건부지정가 , (IOC), 06:최우선지정가 , (1호가) , 13:IOC형 ETN지정가, 26:IOC+FOK , 27:BestLimit+IOC+FOK,    28:TIME+LIMIT+OCO+IOC+FOK : 7, 29:TIME+LIMIT+OCO+FAK (조건부지정가 FAK),KOSDAQ 08:OCO 지정가주문,   KRX ETS  -12:ETS 시장가(1호가), 23:ETS 최유리지정가, 24:ETS 지정가
	/**
	 *  처리업무명
	 */
	public String	m_strProcNm				= "";				// 30자리
    
	/**
	 *  체결수량
	 */
	public String	m_strQty				= "";
	/**
	 *  체결단가
	 */
	public String	m_strUprc				= "";				// 원단위이하:소수점 5자리 정도( 20자리)
	/**
	 *  거부장소구분
	 */
	public String	m_strRejtPlcSect		= "";				// U:유닉스, [금융결제원] H:HTS, T:HHT ,  [증권거래소_조회존재확인] M:증권사시스템, E:거래소시스템
	/**
	 *  거부사유코드
	 */
	public String	m_strRejtCd				= "";				// 8자리
	/**
	 *  종목명
	 */
	public String	m_strItemNm				= "";
	/**
	 *  신용대출구분
	 */
	public String	m_strCrdtLoanSect		= "";				// 00: 일반, 01:유통융자/, 11:유통대주, 02:자기융자, 12:자기대주, 03:자기대용상환, 04:유통대용상환, 07:공모주청약, 08: 채권보유상품,09: 종목모집(공모,IPO),10: 채권보유상품[대체비보증건], 14:상품대출,  30: 세엽신청종목, 35: 실권주, 40:조출, 41:조기출고, 99: 미분류
	/**
	 *  매수일자
	 */
	public String	m_strBuyDate			= "";


	public String	m_strOrdNo				= "";				// 참고용-사용금지
	public String	m_strOrgnOrdNo			= "";				// 참고용-사용금지
	public String	m_strItemCd				= "";				// 참고용-사용금지
	public String	m_strTrdSect			= "";				// 매수매도구분
	public String	m_strMdptbrnCd			= "";				// 지점코드
	public String	m_strJobTypeCd			= "";				// 주문채널구분
	public String	m_strCustAcntSeq		= "";				// 고객계좌코드
	/**
	 *  계약번호
	 */
	public String	m_strContSeq			= "";				// 할당기준(시장구분,그룹부분,그룹파일내로컬+전송자료내위치)예(K0001010201-8) -3필드로 구분,(_일련번호8자리) 참고용
	/**
	 *  공매도구분
	 */
	public String	m_strSttdCntSect		= "";				// 공백:대상아님,1:차입매도(시세예외),2:차입매도(시세적용),3:차입상환
	/**
	 *  주문형태명
	 */
	public String	m_strOrdFrm				= "";
	/**
	 *  대출일자
	 */
	public String	m_strLoanDate			= "";
	
	public String	m_strOrdMktSect			= "";				// 자동발주거래소코드
	public String	m_strContCond			= "";				// ST:일반,EX:거래소시세체결, CF:협의성대량체결등( 공백: 미분류/일반)
	
	public String	m_strTrDate				= "";				// 8자리
	public String	m_strIpAddr				= "";				// 20자리, 좌측 space 패딩
	/**
	 *  계좌번호
	 */
	public String	m_strSysAcntNo			= "";
	/**
	 *  주문구분
	 */
	public String	m_strOrdSect			= "";				// 1:매도, 2:매수
	/**
	 *  계약구분
	 */
	public String	m_strContSect			= "";				// 1:정규시장, 2:시간외시장, X:자동청산
	/**
	 *  대출구분
	 */
	public String	m_strCrdtRmbrSect		= "";				// 0:일반, 1:유통융자, 2:자기융자, 3:자기대용
	/**
	 *  대출금액
	 */
	public String	m_strCrdtAmt			= "";				// 소수점2자리
	/**
	 *  복합거래유형구분
	 */
	public String	m_strFutSbstTrdSect		= "";				// 1:스프레드, 0:일반
	/**
	 *  온오프구분
	 */
	public String	m_strOnoffSect			= "";				// "00","11", 51:합성ETF, 지정구분(99:시간외,00:첫?호가,17:지정,0X:IOC,FOK,...), 취소사유
	/**
	 *  수수료종류구분
	 */
	public String	m_strFeeKindSect		= "";
	/**
	 *  거래구분
	 */
	public String	m_strSvcMediaSect		= "";				// 거래구분,M:모바일,A:API,
	/**
	 *  조작자사원번호
	 */
	public String	m_strOprtrEmpNo			= "";
	/**
	 *  대체시프로그램ID
	 */
	public String	m_strPgmId				= "";
	/**
	 *  여신통합주문구분
	 */
	public String	m_strCrdtIntgOrdSect	= "";				// 1 참여 0 미참여
	/**
	 *  계약시각
	 */
	public String	m_strContTime			= "";				// 9구분 구간별 시간 6개
	/**
	 *  프로그램매매승인구분
	 */
	public String	m_strPgmAsprSect		= "";				// 40:역외선물매도1호가,  41: 역외선물매도10호가,  42:역외선물매수1호가, 43: 역외선물매수10호가
	/**
	 *  수수료
	 */
	public String	m_strFee				= "";
	/**
	 *  채권제수금의무구분
	 */
	public String	m_strBondCpstDutySect	= "";				// 공백:대출이 아닌경우[미분류], 1:대출상환(매수처리),2:대출갱신(매수처리),3:대출연장(매수처리) 10:대출 승인등록(매도처리), 20:대출 취소등록(매수처리)
	/**
	 *  사용자정의데이터
	 */
	public String	m_strUserDefData		= "";				// 32바이트
	/**
	 *  담보매도구분
	 */
	public String	m_strPldgSellSect		= "";				// 0:미분류, 1:담보매도
	/**
	 *  TR조회구분
	 */
	public String	m_strTRMplr				= "";				// 0 조회에선 리턴 index로 조작함에 따라 누적주문등을 가져옴. 갱신,개별지정취소은 index가 의미가 없서 사용 하지 않음
	/**
	 * 참조 6시장번호
	 */
	public String	m_strMarketNo			= "";
	/**
	 * 참조 8청산손익금액
	 */
	public String	m_strClrPlAmt			= "";				// 부호포함 15(20바이트 해외거래시 소수점이하)
	/**
	 * 참조 8만기일자
	 */
	public String	m_strExprDate			= "";
	/**
	 * 참조 1주문조건구분
	 */
	public String	m_strStopLimSect		= "";				// 1:일반주문, 2:스탑주문, 3:이익실현 4:[여유]_1밀이동_2밀이동_ 5: 스탑트레일링
	/**
	 * 참조 8지정가
	 */
	public String	m_strLimPrc				= "";				// 소숫점이하20
	/**
	 * 참조 8스탑가
	 */
	public String	m_strStopPrc			= "";				// 소숫점이하20
	/**
	 * 참조 8트레일링가결과값
	 */
	public String	m_strTrailStopVal		= "";				// 소숫점이하20
	/**
	 * 참조 8호가슬립가격
	 */
	public String	m_strSlpgVal			= "";				// 소숫점이하20
	/**
	 * 참조 8리베이트금액 지배주문키
	 */
	public String	m_strRebtAmt			= "";				// 부호포함 15(20바이트 해외거래시 소수점이하)
	/**
	 * 참조 8통화코드
	 */
	public String	m_strCrncCd				= "";				// 공백 KRW 그외 SPACE없음
	/**
	 * 참조 8상품별명시적용구분
	 */
	public String	m_strNotaSect			= "";				// 해외
	/**
	 * 참조 8 필러(예비용)
	 */
	public String	m_strFiller				= "";				//  Array('0:상세거래,1:위험관리', X,6,205,180)
	/**
	 * 참조 8음성봇사운드ID
	 */
	public String	m_strSoundId			= "";
	/**
	 * 참조 8시장
	 */
	public String	m_strMarket				= "";
	/**
	 * 참조 8거래결과
	 */
	public String	m_strTrdResult			= "";

	
	
	/******************************************************************************
	 * override method
	 ******************************************************************************/
	
	@Override
	public void clearData() {
		super.clearData();
		
		m_strProcTime			= null;				// 년원일시분초밀리초 (20자리)
		m_strMarkSect			= null;				// U:코스피, D:코스닥, F:파생, 공백(미분류)
		m_strSecKindSectCd		= null;				// 유가증권종류구분
		m_strOrdContSect		= null;				// 주문연속구분
		m_strUpdtCnclSect		= null;				// 1: 신규주문,  2: 정정주문,  3: 취소주문,  4: 예약주문,  5:계좌운용재산별기맥취소
		m_strDataSect			= null;				// 1:주문접수 [2:이후버전_ 주문응답]
		m_strRejtSect			= null;				// 1:정상주문, 2:주문오류, 3:부결 , (주문오류의 경우 행동 수신됨)
		m_strProcTrd			= null;				// A1:신규약정, A5: 정정, A6:취소, C1:환매, C2:조회, F9:자동청산 지배 7:서비스행동, C9:서비스행동, SB: 주식대체, DE:위탁대용, N3: 접수중, N4:확인통보, N5:확인취소, N6:전산확인, 25:신고주문
		m_strOrdType			= null;
		m_strMdptbrnCd			= null;				// 지점코드
		m_strJobTypeCd			= null;				// 주문채널구분
		m_strCustAcntSeq		= null;				// 고객계좌코드
		m_strOrdNo				= null;				// 참고용-사용금지
		m_strOrgnOrdNo			= null;				// 참고용-사용금지
		m_strItemCd				= null;				// 참고용-사용금지
		m_strTrdSect			= null;				// 매수매도구분
		m_strQty				= null;
		m_strUprc				= null;				// 원단위이하:소수점 5자리 정도( 20자리)
		m_strRejtPlcSect		= null;				// U:유닉스, [금융결제원] H:HTS, T:HHT ,  [증권거래소_조회존재확인] M:증권사시스템, E:거래소시스템
		m_strRejtCd				= null;				// 8자리
 
		m_strItemNm				= null;
		m_strCrdtLoanSect		= null;				// 00: 일반, 01:유통융자/, 11:유통대주, 02:자기융자, 12:자기대주, 03:자기대용상환, 04:유통대용상환, 07:공모주청약, 08: 채권보유상품,09: 종목모집(공모,IPO),10: 채권보유상품[대체비보증건], 14:상품대출,  30: 세엽신청종목, 35: 실권주, 40:조출, 41:조기출고, 99: 미분류
		m_strBuyDate			= null;
		m_strContSeq			= null;				// 할당기준(시장구분,그룹부분,그룹파일내로컬+전송자료내위치)예(K0001010201-8) -3필드로 구분,(_일련번호8자리) 참고용
		m_strSttdCntSect		= null;				// 공백:대상아님,1:차입매도(시세예외),2:차입매도(시세적용),3:차입상환
		m_strOrdFrm				= null;
		m_strLoanDate			= null;
		m_strOrdMktSect			= null;				// 자동발주거래소코드
		m_strContCond			= null;				// ST:일반,EX:거래소시세체결, CF:협의성대량체결등( 공백: 미분류/일반)
		m_strTrDate				= null;				// 8자리
		m_strIpAddr				= null;				// 20자리, 좌측 space 패딩
		m_strSysAcntNo			= null;
		m_strOrdSect			= null;				// 1:매도, 2:매수
		m_strContSect			= null;				// 1:정규시장, 2:시간외시장, X:자동청산
		m_strCrdtRmbrSect		= null;				// 0:일반, 1:유통융자, 2:자기융자, 3:자기대용
		m_strCrdtAmt			= null;				// 소수점2자리
		m_strFutSbstTrdSect		= null;				// 1:스프레드, 0:일반
		m_strOnoffSect			= null;				// "00","11", 51:합성ETF, 지정구분(99:시간외,00:첫?호가,17:지정,0X:IOC,FOK,...), 취소사유
		m_strFeeKindSect		= null;
		m_strSvcMediaSect		= null;				// 거래구분,M:모바일,A:API,
		m_strOprtrEmpNo			= null;
		m_strPgmId				= null;
		m_strCrdtIntgOrdSect	= null;				// 1 참여 0 미참여
		m_strContTime			= null;				// 9구분 구간별 시간 6개
		m_strPgmAsprSect		= null;				// 40:역외선물매도1호가,  41: 역외선물매도10호가,  42:역외선물매수1호가, 43: 역외선물매수10호가
		m_strFee				= null;
		m_strBondCpstDutySect	= null;				// 공백:대출이 아닌경우[미분류], 1:대출상환(매수처리),2:대출갱신(매수처리),3:대출연장(매수처리) 10:대출 승인등록(매도처리), 20:대출 취소등록(매수처리)
		m_strUserDefData		= null;				// 32바이트
		m_strPldgSellSect		= null;				// 0:미분류, 1:담보매도
		m_strTRMplr				= null;				// 0 조회에선 리턴 index로 조작함에 따라 누적주문등을 가져옴. 갱신,개별지정취소은 index가 의미가 없서 사용 하지 않음
		m_strMarketNo			= null;
		m_strClrPlAmt			= null;				// 부호포함 15(20바이트 해외거래시 소수점이하)
		m_strExprDate			= null;
		m_strStopLimSect		= null;				// 1:일반주문, 2:스탑주문, 3:이익실현 4:[여유]_1밀이동_2밀이동_ 5: 스탑트레일링
		m_strLimPrc				= null;				// 소숫점이하20
		m_strStopPrc			= null;				// 소숫점이하20
		m_strTrailStopVal		= null;				// 소숫점이하20
		m_strSlpgVal			= null;				// 소숫점이하20
		m_strRebtAmt			= null;				// 부호포함 15(20바이트 해외거래시 소수점이하)
		m_strCrncCd				= null;				// 공백 KRW 그외 SPACE없음
		m_strNotaSect			= null;				// 해외
		m_strFiller				= null;				//  Array('0:상세거래,1:위험관리', X,6,205,180)
		m_strSoundId			= null;
		m_strMarket				= null;
		m_strTrdResult			= null;

		m_strProcTrdType		= null;				// 처리업무구분 - 코드값.
	}
	
	/**
	 * 체결수량을 반환한다.
	 * @return 형식화된 체결수량, 숫자가 아니면 빈 문자열
	 */
	public String getChegyulCount() {
		DecimalFormat format	= new DecimalFormat(InterestRequestItem.decodeString(""));
	
		try {
			return format.format(Long.parseLong(m_strQty));
		}
		catch (NumberFormatException e) { }
		
		return "";
	}
	
	/**
	 * 체결가격을 반환한다.
	 * @return 체결가격
	 */
	public String getChegyulPrice() {
		String		regStr			= m_strUprc;

		if (m_strUpdtCnclSect.equals(CtlTableCell.decodeString("")) &&
			m_strDataSect.equals(InterestRequestItem.decodeString(""))) {
			regStr	= "";
		}
		else if (!TextUtils.isEmpty(m_strNotaSect)) {
			double	dRegVal			= Double.parseDouble(m_strUprc);
			
			regStr	= TransUtil.DecimalToString(m_strNotaSect, dRegVal);
		} 
		
		return regStr;
	}
	
}
