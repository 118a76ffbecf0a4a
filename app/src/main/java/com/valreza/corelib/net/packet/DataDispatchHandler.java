package com.valreza.corelib.net.packet;

import android.os.Handler;
import android.os.Message;

import com.valreza.corelib.net.session.NetStateReceiver;
import com.lanvatix.engine.baseintrf.IRealDataLink;
import com.lanvatix.engine.baseintrf.ITranDataLink;
import com.lanvatix.engine.net.data.MessageDataInfo;
import com.lanvatix.engine.net.data.RealDataHandleInfo;
import com.lanvatix.engine.net.data.RequestTranData;

import java.util.HashMap;
import java.util.Set;

public class DataDispatchHandler extends Handler {
	public static final int MSG_REQUEST_DATA = 1;
	public static final int MSG_MESSAGE_DATA = 2;
	public static final int MSG_SYSTEM_ERROR = 3;
	public static final int MSG_RELEASE_DATA = 4;
	public static final int MSG_SYSTEM_WARNING = 5;
	public static final int MSG_REAL_DATA = 6;
	public static final int MSG_REQUEST_TIMEOUT = 11;
	
	
	private boolean dispatching = false;
	
	public boolean isDispatching() { return dispatching; }
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what)
		{
		case MSG_REQUEST_DATA:
			dispatchRequestData(msg.arg1, (RequestTranData)msg.obj);
			break;
		case MSG_MESSAGE_DATA:
			dispatchMessageData(msg.arg1, (MessageDataInfo)msg.obj);
			break;
		case MSG_SYSTEM_ERROR:
			dispatchSystemError(msg.arg1, (MessageDataInfo)msg.obj);
			break;
		case MSG_SYSTEM_WARNING:
			dispatchSystemWarning(msg.arg1, (MessageDataInfo)msg.obj);
			break;
		case MSG_RELEASE_DATA:
			dispatchReleaseData(msg.arg1, (ITranDataLink)msg.obj);
			break;
		case MSG_REQUEST_TIMEOUT:
			dispatchRequestTimeout(msg.arg1, msg.arg2, (ITranDataLink)msg.obj);
			break;
		case MSG_REAL_DATA:
			dispatchRealData((RealDataHandleInfo)msg.obj);
			break;
		}
	}
	
	public void dispatchRequestData(int arg, RequestTranData req_tran_data)
	{
		if(req_tran_data == null)
			return;
		
		ITranDataLink tran_data_link = req_tran_data.getTranDataLink();
		if(tran_data_link == null)
			return;
		
		try
		{
			tran_data_link.onRequestData(req_tran_data);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void dispatchMessageData(int arg, MessageDataInfo msg_data_info)
	{
		if(msg_data_info == null)
			return;
		
		ITranDataLink tran_data_link = msg_data_info.getTranDataLink();
		if(tran_data_link == null)
			return;
		
		try
		{
			tran_data_link.onMessageData(msg_data_info);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void dispatchSystemError(int arg, MessageDataInfo msg_data_info)
	{
		if(msg_data_info == null)
			return;
		
		ITranDataLink tran_data_link = msg_data_info.getTranDataLink();
		if(tran_data_link == null)
			return;
		
		try
		{
			tran_data_link.onSystemError(msg_data_info);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void dispatchSystemWarning(int arg, MessageDataInfo msg_data_info)
	{
		if(msg_data_info == null)
			return;
		
		ITranDataLink tran_data_link = msg_data_info.getTranDataLink();
		if(tran_data_link == null)
			return;
		
		try
		{
			tran_data_link.onSystemWarning(msg_data_info);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void dispatchReleaseData(int id, ITranDataLink tran_data_link) {
		
		if(tran_data_link == null)
			return;

		try
		{
			tran_data_link.onReleaseData(id);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void dispatchRequestTimeout(int id, int arg, ITranDataLink tran_data_link) {
		
		if(tran_data_link == null)
			return;

		try
		{
			tran_data_link.onRequestTimeout(id);
			NetStateReceiver.setNetStateTimeout();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void dispatchRealData(RealDataHandleInfo real_data_info)
	{
		if(real_data_info == null)
			return;
		
		if(real_data_info.m_setDataLink == null || real_data_info.m_setDataLink.size() <= 0)
			return;
		
		if(real_data_info.m_dataResult == null)
			return;
		
		dispatching = true;
		
		HashMap<IRealDataLink,Object> hm = new HashMap<IRealDataLink, Object>(real_data_info.m_setDataLink);
		Set<IRealDataLink> set = hm.keySet();
		
		for(IRealDataLink data_link : set)
		{
			if(data_link == null)
				continue;
			
			real_data_info.m_dataResult.setRealDataLink(data_link);
			data_link.onDataReceived(real_data_info.m_dataResult);
		}
		
		dispatching = false;
	}
	
}
