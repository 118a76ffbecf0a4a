package com.valreza.corelib.net.session.lite;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Queued packets are sent in FIFO order by one thread, which sleeps 100 ms when the queue is
 * empty.
 */
public class SessionLiteSender  implements Runnable {
	public static String IIiIIiiIIII(Object s) {
		return (String) s;
	}

	
	public static final String SESSION_SENDER_THREAD_NAME = "Session (Lite) Sender Thread";

	private NetSessionLite session = null;
	
	protected DataOutputStream m_streamDataOutput = null;
	
	// Run flag.
	private volatile boolean running = false;
	
	private Vector<byte[]> sendQueue = new Vector<byte[]>();
	
	public SessionLiteSender(NetSessionLite session){
		
		this.session = session;		
	}
	
	/**
	 * 송신기 초기화
	 * 
	 * @param dataOutput
	 */
	public void initSender(DataOutputStream dataOutput){

		m_streamDataOutput = dataOutput;
	}
	
	
	/**
	 * 송신기 스레드 동작
	 * 
	 */
	public void startSender(){
		
		Thread rdThread = new Thread(this);
		rdThread.setName(SESSION_SENDER_THREAD_NAME);
		rdThread.start();
	}
	
	/**
	 * 송신기 스레드 종료
	 * 
	 */
	public void stopSender(){
		
		// The flag is cleared before the stream closes. A write already in progress may then fail
		// and report -21 or -22.
		running = false;

		if(m_streamDataOutput != null){
			
			try{
				m_streamDataOutput.close();
			}catch(IOException e){
				e.printStackTrace();
			}
			
			m_streamDataOutput = null;
		}
	}
	
	/**
	 * 송신 대기 데이터 초기화
	 * 
	 */
	public void initSendPackets(){
		
		synchronized(sendQueue){
			sendQueue.removeAllElements();
		}
	}
	
	/**
	 * 송신 대기 데이터 추가
	 * 
	 * @param vector
	 */
	public void addSendPackets(Vector<byte[]> vector){
				
		synchronized(sendQueue){
			sendQueue.addAll(vector);
		}
	}
	
	/**
	 * 송신 대기 데이터 추가
	 * 
	 * @param sbuf
	 */
	public void addSendPacket(byte[] sbuf){
		
		synchronized(sendQueue){
			sendQueue.add(sbuf);
		}
	}
	
	/**
	 * 송신 대기 데이터 반환
	 * 
	 * @return
	 */
	public byte[] popSendPackets(){
		
		try{
		
			synchronized(sendQueue){
				
				// An empty queue returns null, which makes the loop sleep.
				if(sendQueue.size() <= 0){
					return null;
				}
				
				
				return sendQueue.remove(0);
			}
			
		}catch(IndexOutOfBoundsException e){
		
			e.printStackTrace();
			return null;
		}
	}
	
	public void run(){
		
		running =  true;
		
		while(running){
						
			try{
					
					byte[] sbuf = popSendPackets();
					
					if(sbuf != null){
						
						// Skips the sleep so that a backlog drains without delay.
						sendSocket(sbuf);
						// 대기 패킷이 남아 있을 수 있으므로 대기 없이 계속 전송
						continue;
					}
					
				// IO Exception.
				}catch (IOException ie)	{
					
					// The loop itself keeps running. errorSession closes the socket, and that in
					// turn calls stopSender.
					if(session != null)
						session.errorSession(-21);
					
				// Other Exception.  
				}catch (Exception e){
					
					if(session != null)
						session.errorSession(-22);
				
				}

				try{
					Thread.sleep(100);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
	}
	
	/**
	 * 패킷을 소켓을 통해 전송
	 * 
	 * @param sbuf
	 * @throws IOException
	 */
	public void sendSocket(byte[] sbuf) throws IOException
	{
		m_streamDataOutput.write(sbuf);
	}

	/**
	 * 암호풀기용 메서드
	 * 
	 * @param acp
	 * @return
	 */
	public static String decryptString(Object acp) {

		// Same pairwise scheme as the receiver's decryptString, but with different key characters.
		String s = (String)acp;
		
		int len = s.length();
		
		char ac[] = new char[len];
		
		int j = len - 1;

		while (j >= 0) {
		
			char c = s.charAt(j);			
			ac[j--] = (char)(c ^ '%');
			
			if(j < 0) 
				break;

			c = s.charAt(j);
			
			ac[j--] = (char)(c ^ '\n');
		}
		return new String(ac);
	}
	

	public static String decodeString(Object s) {
		return (String) s;
	}
}
