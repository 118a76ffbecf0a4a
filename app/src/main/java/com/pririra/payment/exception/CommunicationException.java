/*
 * Checked IOException subtype for communication failures, built with or without a reason message.
 */
package com.pririra.payment.exception;

import java.io.IOException;

/**
 * 통신 과정 중에 발생한 에러
 *
 */
public class CommunicationException extends IOException{

	private static final long serialVersionUID = -7916924250407562185L;

	public CommunicationException(String reason) {
		super(reason);
	}

	public CommunicationException() {
		super();
	}

}
