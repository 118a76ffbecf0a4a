package com.valreza.mainlib.dialog.CommonDialog;

class CertItem {
	final CertListView owner;
	public String name;
	public String issuer;
	public String serialNumber;
	public String expiryDate;
	public String subject;
	public String ownerName;
	public boolean selected;
	public String type;
	public String status;
	public String path;
	
	CertItem(CertListView owner) {
		this.owner = owner;
		this.name = "";
		this.issuer = "";
		this.serialNumber = "";
		this.expiryDate = "";
		this.ownerName = "";
		this.selected = false;
		this.type = "";
		this.status = "";
		this.subject = "";
		this.path = "";
	}
}
