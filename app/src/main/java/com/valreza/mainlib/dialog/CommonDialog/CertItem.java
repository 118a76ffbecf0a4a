/*
 * Plain holder for one certificate's details, linked to the CertListView that owns it.
 */
package com.valreza.mainlib.dialog.CommonDialog;

class CertItem {
	final CertListView owner;
	public String name;
	public String subjectDn;
	public String policy;
	public String issuerName;
	public String notAfter;
	public String issuerDn;
	public boolean expired;
	public String expiredTime;
	public String notBefore;
	public String path;
	
	/**
	 * Every text field starts empty and expired starts false, so fields not yet filled read as
	 * empty rather than null.
	 */
	CertItem(CertListView owner) {
		this.owner = owner;
		this.name = "";
		this.subjectDn = "";
		this.policy = "";
		this.issuerName = "";
		this.issuerDn = "";
		this.expired = false;
		this.expiredTime = "";
		this.notBefore = "";
		this.notAfter = "";
		this.path = "";
	}
}
