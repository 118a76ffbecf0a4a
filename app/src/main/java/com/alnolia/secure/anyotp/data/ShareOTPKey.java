/*
 * Carries an encrypted OTP key part with a verification value and a serial number. It can also
 * hold a replacement encrypted key part and a string flag. It is Serializable, so the whole object
 * can be written out and read back as one unit.
 */
package com.alnolia.secure.anyotp.data;

import java.io.Serializable;

public class ShareOTPKey implements Serializable {
	
	/**
	 * Keeping this at 1 keeps stored forms readable; changing it makes older serialized objects
	 * fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	private byte[] verify;
	private byte[] encOtpKeyA;
	private byte[] newEncOtpKeyA;
	private String serialNumber;
	private String isPieChangeKeyA;
	
	/**
	 * Leaves newEncOtpKeyA and isPieChangeKeyA null.
	 */
	public ShareOTPKey(byte[] verify, byte[] encOtpKeyA, String serialNumber) {
		this.verify = verify;
		this.encOtpKeyA = encOtpKeyA;
		this.serialNumber = serialNumber;
	}
	
	/**
	 * isPieChangeKeyA still starts null here and is only set through its setter.
	 */
	public ShareOTPKey(byte[] verify, byte[] encOtpKeyA, byte[] newEncOtpKeyA, String serialNumber) {
		super();
		this.verify = verify;
		this.encOtpKeyA = encOtpKeyA;
		this.newEncOtpKeyA = newEncOtpKeyA;
		this.serialNumber = serialNumber;
	}

	public byte[] getEncOtpKeyA() {
		return encOtpKeyA;
	}

	/**
	 * Whatever is passed is stored as encOtpKeyA, the same field getEncOtpKeyA returns.
	 */
	public void setEncOtpKeyA(byte[] decOtpKeyA) {
		this.encOtpKeyA = decOtpKeyA;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public byte[] getVerify() {
		return verify;
	}

	public void setVerify(byte[] verify) {
		this.verify = verify;
	}

	public byte[] getNewEncOtpKeyA() {
		return newEncOtpKeyA;
	}

	public void setNewEncOtpKeyA(byte[] newEncOtpKeyA) {
		this.newEncOtpKeyA = newEncOtpKeyA;
	}

	public String getIsPieChangeKeyA() {
		return isPieChangeKeyA;
	}

	public void setIsPieChangeKeyA(String isPieChangeKeyA) {
		this.isPieChangeKeyA = isPieChangeKeyA;
	}

}
