/*
 * Tracks one outstanding transaction request: its data link, caller parameter, status, response
 * and a remaining-time budget, plus an optional list of packet slices for split sending. Timeout
 * works as a countdown, not a clock comparison: the caller loads m_nAssignTime, and each
 * checkTimeOut call subtracts NetConstant.CHECK_TIMEOUT_INTERVAL from it. The effective timeout is
 * therefore the number of checks made times that interval. initRequestItemInfo puts the fields it
 * touches back to their starting values, with status WAIT and no slices.
 */
package com.lanvatix.engine.net.data;

import com.lanvatix.engine.baseintrf.ITranDataLink;
import com.lanvatix.engine.net.util.NetConstant;

import java.util.ArrayList;

public class RequestTranItem {
    
	public static final byte RQ_ITEM_STATUS_WAIT			= 0x00;
	public static final byte RQ_ITEM_STATUS_SEND			= 0x01;
	public static final byte RQ_ITEM_STATUS_RECV_FIRST		= 0x02;
	public static final byte RQ_ITEM_STATUS_RECV_MID		= 0x03;
	public static final byte RQ_ITEM_STATUS_RECV_LAST		= 0x04;
	public static final byte RQ_ITEM_STATUS_RELEASE			= 0x05;
	public static final byte RQ_ITEM_STATUS_TIMEOUT			= 0x06;


	private ITranDataLink m_linkTranData 	= null;
    private Object m_oUserParam        		= null;
    private long m_nStartTick				= 0;

	private long m_nAssignTime				= 0;					// 요청시간,  요청타임아웃을 카운팅하기 위한 요청시작시간값
	private byte m_bRequestStatus			= RQ_ITEM_STATUS_WAIT;	// 요청상태
	private RequestTranData m_dataResponse  = null;

	private String m_strOriginalTrName;
	private boolean m_bBizhdruse;


	public RequestTranItem() {
	}


	public void initRequestItemInfo() {
		m_linkTranData 			= null;
		m_oUserParam  			= null;
		m_nStartTick			= 0;
		m_nAssignTime			= 0;
		m_bRequestStatus		= RQ_ITEM_STATUS_WAIT;
		m_dataResponse 			= null;

		m_arrPacketSlice 		= null;
		m_linkPacketSlice 		= null;
	}


	public void setTranDataLink(ITranDataLink linkTranData) {
		m_linkTranData = linkTranData;
	}

	public ITranDataLink getTranDataLink() {
		return m_linkTranData;
	}

	public void setUserParam(Object o) {
		m_oUserParam = o;
	}

	public Object getUserParam() {
		return m_oUserParam;
	}

	public void setStartTick(long nTick) {
		m_nStartTick = nTick;
	}

	public long getStartTick() {
		return m_nStartTick;
	}

	public void setAssignTime(long nTime) {
		m_nAssignTime = nTime;
	}

	public long getAssignTime() {
		return m_nAssignTime;
	}

	public void setRequestStatus(byte bStatus) {
		m_bRequestStatus = bStatus;
	}

	public byte getRequestStatus() {
		return m_bRequestStatus;
	}

	public void setResponseData(RequestTranData data) {
		m_dataResponse = data;
	}

	public RequestTranData getResponseData() {
		return m_dataResponse;
	}

	public void setOriginalTrName(String strTrName) {
		m_strOriginalTrName = strTrName;
	}

	public String getOriginalTrName() {
		return m_strOriginalTrName;
	}

	public void setBizhdruse(boolean bBizhdruse) {
		m_bBizhdruse = bBizhdruse;
	}

	public boolean getBizhdruse() {
		return m_bBizhdruse;
	}

	/**
	 * Only items past WAIT and not yet TIMEOUT count down. With an assign time of 10 and an
	 * interval of 3, calls leave 7, 4, 1 and then -2, so the fourth call sets TIMEOUT and returns
	 * true, and every later call returns false. A value that lands exactly on 0 has not timed out
	 * yet.
	 */
	public boolean checkTimeOut(){
		if(m_bRequestStatus != RQ_ITEM_STATUS_WAIT && m_bRequestStatus != RQ_ITEM_STATUS_TIMEOUT){
			m_nAssignTime -= NetConstant.CHECK_TIMEOUT_INTERVAL;
			if(m_nAssignTime < 0){
				m_bRequestStatus = RQ_ITEM_STATUS_TIMEOUT;
				return true;
			}
		}
		return false;
	}
    
	private ArrayList m_arrPacketSlice;
	private IPacketSliceLink m_linkPacketSlice;  
	
	// 분할전송용
	public static interface IPacketSliceLink {
		public void onNextPacketSlice(ArrayList arSlice);
	}

	public void setPacketSlice(ArrayList arSlice, IPacketSliceLink linkPacketSlice) {
		// Copies the given slices into a new list, so later changes to the caller's list don't
		// alter what is stored here.
		m_arrPacketSlice = new ArrayList();
		m_arrPacketSlice.addAll(arSlice);
		m_linkPacketSlice = linkPacketSlice;
	}

	public void nextPacketSlice() {
		// Does nothing unless both a slice list and a link are set. Each call hands the whole
		// stored list to the link.
		if (m_arrPacketSlice == null || m_linkPacketSlice == null) return;
		m_linkPacketSlice.onNextPacketSlice(m_arrPacketSlice);
	}
	
	
}
