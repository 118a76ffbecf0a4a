/*
 * Holds the runtime-adjustable step that each request timeout check subtracts.
 */
package com.lanvatix.engine.net.util;

public class NetConstant {
	public static long CHECK_TIMEOUT_INTERVAL	= 3;		// 요청타임 한계치 카운팅 간격
	
	public static void setTimeoutInterval(long interval) {
		CHECK_TIMEOUT_INTERVAL = interval;
	}
}
