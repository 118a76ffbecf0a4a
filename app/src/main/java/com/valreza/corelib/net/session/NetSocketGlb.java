/*
 * Asks a list of hosts, one at a time on its own thread, for an address string and posts the first
 * valid answer to the handler. run removes hosts from the caller's list as it goes. For each host
 * it calls connectHost, send(buildPacket()), receiveResponse and disconnect in that order, and all
 * of these share the socket and stream fields. When every host fails, defaultResult is posted
 * instead, so each run posts exactly one result.
 */
package com.valreza.corelib.net.session;

import android.os.Handler;

import com.valreza.corelib.net.packet.header.mirae.PacketHeaderAXIS;
import com.valreza.corelib.net.packet.header.mirae.PacketHeaderGW;
import com.valreza.corelib.net.session.lite.SessionLiteReceiver;
import com.valreza.corelib.net.util.DataBuilder;
import com.valreza.corelib.shared.data.SessionInfo;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.net.util.PacketBuilder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

public class NetSocketGlb extends Thread
{
	public static final String GLB_TRNAME = "";
	/**
	 * Sent for both a found address and the fallback; only the obj string tells them apart.
	 */
	public static final int MSG_QUERYADDRESS_COMPLETE = 112022;
	private final int port;
	private ArrayList<String> addresses;
	private final String defaultResult;
	private Handler handler;

	Socket socket = null;
	DataInputStream input = null;
	DataOutputStream output = null;

	public NetSocketGlb(ArrayList<String> addresses, int port, String defaultResult, Handler handler)
	{
		this.port = port;
		this.addresses = addresses;
		this.defaultResult = defaultResult;
		this.handler = handler;
	}
	
	/**
	 * An empty result, for a null or exhausted list, is what ends the loop in run.
	 */
	private String nextAddress()
	{
		if( addresses== null ) return "";

		String next = "";
		
		if(addresses.size() > 0) 
		{
			next = addresses.get(0);
			addresses.remove(0);
		}
		return next;
	}
	
	private boolean connectHost(String host)
	{
		boolean ret = false;
		socket = new Socket();
		InetSocketAddress address = new InetSocketAddress(host, port);
		try
		{
			// The read timeout defaults to 3000 ms when there is no SessionInfo, and the connect
			// timeout is fixed at 5000 ms. Any IOException just makes this return false.
			int timeout = 3000;
			SessionInfo info = SessionInfo.getInstance();
			if (info != null)
			{
				timeout = info.getGlbTimeOut();
			}
			
			socket.setSoTimeout(timeout);
			socket.connect(address, 5000);
			input = new DataInputStream(socket.getInputStream());
			output = new DataOutputStream(socket.getOutputStream());
			
			ret = true;
		}
		catch (IOException e)
		{
		}
		
		return ret;
	}

	private byte[] buildPacket()
	{
		DataBuilder service = new DataBuilder(51);

		service.setStringNE("", 16);
		service.setStringNE("", 16);
		service.setStringNE("", 16);
		service.setStringNE("", 3);
		
		byte[] servicedata = service.getBuffer();

		int len = servicedata != null ? servicedata.length : 0;
		
		PacketHeaderGW headerGW = new PacketHeaderGW();
		headerGW.m_bCtrl = 1;
		headerGW.m_bSess = 1; 
		headerGW.m_bChck = 0;
		
		PacketHeaderAXIS headerService = new PacketHeaderAXIS();
		// check bit number
		headerService.m_bMsgk = 32;
		headerService.m_strTrName = GLB_TRNAME;
		
		// Both headers take 36 bytes ahead of the body, and the GW length counts the 24 service
		// header bytes plus the body. A 51-byte body (16 + 16 + 16 + 3) gives an 87-byte packet
		// with a GW length of 75. GW is written first, matching the 12-byte first read in
		// receiveResponse.
		PacketBuilder packet = new PacketBuilder(36 + len);
		headerService.m_nDataLength = len;
		headerGW.m_nDataLength = headerService.m_nDataLength + 24;
		
		headerGW.getPacketBuilder(packet);
		headerService.getPacketBuilder(packet);

		if(len > 0) packet.setBytes(servicedata, len);
		
		return packet.getBuffer();
	}
	
	private boolean send(byte[] packet)
	{
		if( this.socket == null || !socket.isConnected() || this.output == null )
		{
			return false;
		}

		try
		{
			output.write(packet);
			output.flush();
			return true;
		}
		catch(IOException e)
		{
		}
		
		return false;
	}
	
	private String receiveResponse()
	{
		String glbInfo = "";
		
		if( this.socket == null || !socket.isConnected() || this.input == null )
		{
			return glbInfo;
		}

		try
		{
			byte[] buffer = new byte[20480];

			int total = 0;

			// read GW, Axis Header
			total += input.read(buffer, total, 12);
			// One read must return all 12 header bytes, starting with 0xFE 0xFE. A short read, or
			// -1 at end of stream, leaves total different from 12 and the reply is dropped.
			if(total != 12 || !isValidHeader(buffer)){
				return glbInfo;
			}

			// The body must be positive, fit in the 20468 bytes left and arrive in one read; a
			// length field of 00075 fills bytes 12 to 86.
			int bodyLength = parseBodyLength(buffer);

			// read the remaining body
			if (bodyLength > 0 && bodyLength <= buffer.length - total && input.read(buffer, total, bodyLength) == bodyLength)
			{
				// Offset 36 skips the 12 GW bytes and the 24-byte service header, hence the minus
				// 24. The first body byte is then skipped.
				DataBuilder response = new DataBuilder(buffer, 36, bodyLength - 24);

				response.getByte();
				
				String response_data = response.getString().trim();
				
				if( response_data.length() > 1 )
				{
					String[] items = response_data.split(SessionLiteReceiver.decryptString(""));
					// Needs exactly four parts, each passing Util.isNumber; otherwise glbInfo
					// stays empty and run tries the next host.
					if (items != null && items.length == 4) {
						boolean isGlbInfo = true;
						for (String item : items) {
							if (!Util.isNumber(item)) {
								isGlbInfo = false;
								break;
							}
						}

						if (isGlbInfo) {
							glbInfo = response_data;
						}
					}
				}
			}
		}
		catch(SocketTimeoutException e)
		{
		}		
		catch(IOException e)
		{
			e.printStackTrace();
		}
		
		return glbInfo;
	}

	private void disconnect()
	{
		if( this.socket == null )
		{
			return;
		}

		try
		{
			socket.shutdownInput();
			socket.shutdownOutput();
			
			if(output != null) 
			{
				output.close();
			}
			output = null;
			
			if(input != null) 
			{
				input.close();
			}
			input = null;
			
			socket.close();
			socket = null;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	// Helper to check the packet signature
	private boolean isValidHeader(byte[] buffer) {
		return buffer != null && buffer.length >= 2 && buffer[0] == (byte) 0xFE && buffer[1] == (byte) 0xFE;
	}

	// Helper to parse body length
	private int parseBodyLength(byte[] buffer) {
		try {
			// Reads five ASCII digits at offset 7. Unparsable text yields 0, which receiveResponse
			// rejects as no body.
			return Integer.parseInt(new String(buffer, 7, 5));
		} catch (NumberFormatException | NullPointerException | IndexOutOfBoundsException e) {
			return 0;
		}
	}

	@Override
	public void run() {
		String host = nextAddress();
		while (host.length() > 0) {
			if (connectHost(host)) {
				if (send(buildPacket())) {
					String addressString = receiveResponse();
					// Closes the connection before posting, whether or not the reply was valid. A
					// failed connect skips disconnect, and the next connectHost replaces the
					// socket.
					disconnect();

					if (addressString.length() > 0) {
						notifyResult(MSG_QUERYADDRESS_COMPLETE, addressString);
						return;
					}
				} else {
					disconnect();
				}
			}
			host = nextAddress();
		}

		notifyResult(MSG_QUERYADDRESS_COMPLETE, defaultResult);
	}
	
	private final void notifyResult(int msg, String param) {
		if (handler == null){
			return;
		}
		if (handler != null){
			handler.sendMessage(handler.obtainMessage(msg, param));
		}

	}

	public static String decode(Object encrypted) {
		String input = (String) encrypted;
		int length = input.length();
		char[] output = new char[length];
		// Walks backward two characters per step from the last index. For length 4, indices 3 and
		// 1 get XOR 36 and indices 2 and 0 get XOR 64; for length 3, index 0 also gets XOR 36.
		int i = length - 1;

		// characters from the end alternate between XOR 36 and XOR 64
		while (i >= 0) {
			output[i] = (char) (input.charAt(i) ^ 36);
			int previous = i - 1;
			if (previous < 0)
				break;

			i -= 2;
			output[previous] = (char) (input.charAt(previous) ^ 64);
		}
		return new String(output);
	}

	/**
	 * Like the two below, returns its argument cast to String, throwing ClassCastException for any
	 * other type.
	 */
	public static String IIiIIiiIIII(Object s) {
		return (String) s;
	}

	public static String decryptString(Object s) {
		return (String) s;
	}

	public static String connect(Object s) {
		return (String) s;
	}
}
