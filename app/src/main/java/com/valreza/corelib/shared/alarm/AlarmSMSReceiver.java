/*
 * Abstract SMS broadcast receiver that rebuilds each PDU carried by the intent into an SmsMessage
 * and passes only the first message's body, sender and timestamp to the subclass.
 */
package com.valreza.corelib.shared.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import com.valreza.corelib.control.grid.InfoLayout;

import java.util.Date;

public abstract class AlarmSMSReceiver extends BroadcastReceiver 
{
	/**
	 * 수신된 첫 SMS의 본문, 발신번호, 수신시각을 전달한다.
	 */
	protected abstract void onSmsReceived(final String body, final String sender, final Date date);
    
	@Override
	public void onReceive(Context context, Intent intent) {

    	Object[] pdus = (Object[])intent.getExtras().get(InfoLayout.xorDecode(""));

    	SmsMessage[] messages = new SmsMessage[pdus.length];

    	for (int i=0; i<pdus.length; i++) {
    		messages[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
    	}

    	// Assumes at least one PDU, because an empty array makes this index throw; parts after the
    	// first are parsed but not passed on.
    	Date date = new Date(messages[0].getTimestampMillis());
    	String address = messages[0].getOriginatingAddress();
    	
    	onSmsReceived(messages[0].getMessageBody().toString(), address, date);
    }
}
