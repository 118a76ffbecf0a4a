package com.pririra.payment.exception;

/**
 * TLV 수행 과정에서 발생한 에러
 *
 */
public class TlvException extends RuntimeException {

	private static final long serialVersionUID = -970100072282593424L;

	public TlvException(String msg) {
		super(msg);
	}

}
