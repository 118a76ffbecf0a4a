/*
 * Reads packets from the socket stream on its own thread and passes each whole packet to
 * NetSessionLite.receiveProcess. initReceiver must set the stream before startReceiver, since
 * readPacket uses it without a null check. End of stream, a bad header or size, or any exception
 * stops the loop and reports session error -11, -12 or -13.
 */
package com.valreza.corelib.net.session.lite;

import com.valreza.corelib.util.AxisUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;

public class SessionLiteReceiver  implements Runnable {
	public static String decodeString(Object s) {
		return (String) s;
	}

	
	public static final String SESSION_RECEIVER_THREAD_NAME = "Session (Lite) Receiver Thread";
	
	private NetSessionLite session; // 세션 정보
	protected DataInputStream m_streamDataInput = null;
	
	
	/**
	 * Starts at 20480 bytes; when readPacket needs more it replaces this with a larger array,
	 * which later packets keep using.
	 */
	private byte[] buffer = new byte[20480];
	
	// Run flag.
	private volatile boolean running = false;
	
	public SessionLiteReceiver(NetSessionLite session){
		this.session = session;	
	}
	
	/**
	 * 수신 초기화
	 * 
	 * @param dataInput
	 */
	public void initReceiver(DataInputStream dataInput){

		m_streamDataInput = dataInput;
	}
	
	/**
	 * 수신 시작
	 * 
	 */
	public void startReceiver(){
		
		Thread rdThread = new Thread(this);
		rdThread.setName(SESSION_RECEIVER_THREAD_NAME);
		rdThread.start();
	}

	/**
	 * 수신 종료
	 * 
	 */
	public void stopReceiver(){
		
		// Closing and nulling the stream makes a blocked or later read fail, so run ends through
		// its catch blocks.
		running = false;
		
		if(m_streamDataInput != null){
			
			try{
				m_streamDataInput.close();
			}catch(IOException e){
				e.printStackTrace();
			}
			
			m_streamDataInput = null;
		}
	}
	
	public void run(){
		
		running = true;
		
		while(running){

			try{
				
				if(readPacket() < 0){
					
					running = false;

					if(session != null)
						session.errorSession(-11);
				}

			}catch(IOException ie){
				running = false;

				if(session != null)
					session.errorSession(-12);
				
			}catch(Exception e){
				running = false;
				
				if(session != null)
					session.errorSession(-13);
			}
		}
	}
	
	private int readPacket() throws Exception {

		int nread = 0;
		
		Arrays.fill(buffer, (byte)32);
		
		boolean nohead = true;
		// Only the 12 header bytes are asked for first; after the header check packetsize becomes
		// body plus 12, e.g. body 30000 gives 30012, which exceeds 20480, so the buffer grows and
		// keeps the header bytes.
		int     packetsize = 12;
		
		while (nread < packetsize) {
			
			int itemp = m_streamDataInput.read(buffer, nread, packetsize - nread);						
			if(itemp > 0){

				nread += itemp;
				
				if(nohead){
					
					if(nread == 12){
						
						// 헤더 시작 바이트 확인 (0xFE 0xFE)
						if(buffer[0] == -2 && buffer[1] ==-2){							
							
							nohead = false;
							
							int bodysize = AxisUtil.getPacketSize(buffer);
							// This bound keeps packetsize at most 2097152, the cap expandBuffer
							// also applies.
							if(bodysize < 0 || bodysize > 2097152 - 12){
								return -1;
							}
							
							packetsize = bodysize + 12;
														
							if(nread >= packetsize){
								break;
							}else{
								buffer = expandBuffer(buffer, nread, packetsize);								
							}
							
						}else{
							return -1;
						}
						
						
					}
				}
				
			} else {
				// A read that yields no bytes, including -1 at end of stream, fails the packet.
				return -1;
			}			
			
		}//while

		
		// 세션에 수신 패킷 전달
		byte[] rdbuffer = new byte[nread];
		System.arraycopy(buffer, 0, rdbuffer, 0, nread);
		
		// Every packet is passed as type 11; receiveProcess then checks header bytes 2 and 4.
		session.receiveProcess(11, rdbuffer, nread);
		
		return nread;
	}
	
	

	private byte[] expandBuffer(byte[] oldarr, int nreadlength, int expandsize){
		
		if(expandsize > 2097152){ //2^21
			expandsize = 2097152;
		}
		
		if(expandsize <= oldarr.length){
			return oldarr;
		}else{
			byte[] newarr = new byte[expandsize];
			
			System.arraycopy(oldarr, 0, newarr, 0, nreadlength);
			
			return newarr;
		}
	}
	
	/**
	 * 암호풀기용 메소드
	 * 
	 * @param acp
	 * @return
	 */
	public static String decryptString(Object acp) {

		// Walks backwards from the last character, XORing characters alternately with 'q' and '9'.
		String s = (String)acp;
		
		int len = s.length();
		
		char ac[] = new char[len];
		
		int j = len - 1;

		while (j >= 0) {
			
			char c = s.charAt(j);
			
			ac[j--] = (char)(c ^ 'q');
			
			if(j < 0) 
				break;
			
			c = s.charAt(j);
			
			ac[j--] = (char)(c ^ '9');
		}
		
		return new String(ac);
	}

}
