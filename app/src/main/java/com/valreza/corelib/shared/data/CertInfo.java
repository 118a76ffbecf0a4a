/*
 * Copies display fields from a certificate object into public fields. Only KSCertificateExt or
 * KSCertificate objects are read; null or any other type leaves every field at its default. A
 * cloud extension is read directly: subject and issuer names are parsed out of their strings, and
 * the policy is looked up in stored JSON by the object id. A non-cloud extension is unwrapped to
 * its inner certificate and then takes the same copy path as a plain KSCertificate.
 */
package com.valreza.corelib.shared.data;

import com.valreza.corelib.component.TextHolder;
import com.valreza.corelib.shared.Default;
import com.valreza.corelib.util.API9;
import com.valreza.corelib.util.Util;
import com.lumensoft.ks.KSCertificate;
import com.signkorea.cloud.KSCertificateExt;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class CertInfo {
	/**
	 * Keeps the object exactly as passed, so for an extension this is the wrapper, not the inner
	 * certificate.
	 */
	public Object  cert = null;
    
	public String subject_name = "";
    public String subject_dn = "";
    public String policy = "";
    public String issuer_name = "";
    public String issuer_dn = "";
    public boolean is_expired = false;
    public String expired_time = "";
    public String before = "";
    public String after = "";
    public String path = "";
    public String number = "";
    public boolean is_cloud = false;
    public boolean is_lock = false;
    public String object_id = "";
	
	public CertInfo() {
	}

	public CertInfo(Object object) {
		setCert(object);
	}
	
	public void setCert(Object object) {
		if(object == null)	return;
		if(!(object instanceof KSCertificateExt) && !(object instanceof KSCertificate))	return; 

		cert = object;
		// === ks ===
    	KSCertificate cert = null;
    	if(object instanceof KSCertificateExt) {
    		final KSCertificateExt certExt = (KSCertificateExt) object;
    		if(certExt.isCloud()) {
    			String subject = certExt.getSubject();
    			// The subject is split into parts, and each part into tokens. The first part with
    			// at least two tokens whose first token matches the decoded key supplies
    			// subject_name. If no part matches, subject_name stays as it was.
    			for(String string : Util.split(subject, "")) {
    				ArrayList<String> tokens = Util.split(string, TextHolder.decodeString(""));
    				if(tokens.size() > 1) {
    					if(API9.decodeXorString("").equals(tokens.get(0))) {
    						this.subject_name = tokens.get(1);
    						break;
    					}
    				}
    			}
    			String issuer = certExt.getIssuer();
    			// The same key/value search as for the subject, applied to the issuer string to
    			// fill issuer_name.
    			for(String string : Util.split(issuer, "")) {
    				ArrayList<String> tokens = Util.split(string, TextHolder.decodeString(""));
    				if(tokens.size() > 1) {
    					if(API9.decodeXorString("").equals(tokens.get(0))) {
    						this.issuer_name = tokens.get(1);
    						break;
    					}
    				}
    			}
    			Date end = certExt.getNotAfter();
    			certExt.getNotBefore();
    			SimpleDateFormat sdf = new SimpleDateFormat(TextHolder.decodeString(""));
    			this.subject_dn = subject;
    			this.policy = "";
    			this.issuer_dn = issuer;
    			this.is_expired = certExt.isExpired();
    			// The expiry text comes from getNotAfter, formatted with the decoded pattern.
    			this.expired_time = sdf.format(end);
    			this.before = "FromDate";
    			this.after = "ToDate";
    			this.path = " ";
    			this.number = certExt.getSerialInt();
    			this.is_cloud = certExt.isCloud();
    			this.is_lock = certExt.isLock();
    			this.object_id = certExt.getObjectId();
    			// The policy stays empty unless the stored certInfo JSON has the decoded key and
    			// its nested object holds this certificate's object id. The value under that id
    			// then becomes the policy.
    			JSONObject jsonOm = (JSONObject) Default.getInstance(Util.g_context).get("certInfo");
    			if(jsonOm != null && jsonOm.has(API9.decodeXorString(""))) {
    				JSONObject jsonAssoc = jsonOm.optJSONObject(TextHolder.decodeString(""));
    				if(jsonAssoc != null && jsonAssoc.has(this.object_id)) 
    					this.policy = jsonAssoc.optString(this.object_id);
                }
    			// Returns so that cloud certificates skip the plain-certificate copy below.
    			return;
    		}
    		// A non-cloud extension hands over its inner certificate, and the fields are then
    		// copied from that.
    		cert = certExt.cert;
    	}
    	if(cert == null && object instanceof KSCertificate) {
    		cert = (KSCertificate) object;
    	}
		// If no certificate was found, the fields keep their earlier values.
		if(cert == null)	return;
		
		this.subject_name = cert.getSubjectName();
        this.subject_dn = cert.getSubjectDn();
        this.policy = cert.getPolicy();
        this.issuer_name = cert.getIssuerName();
        this.issuer_dn = cert.getIssuerDn();
        this.is_expired = cert.isExpired();
        this.expired_time = cert.getExpiredTime();
        this.before = " ";
        this.after = " ";
        this.path = cert.getPath();
        this.number = cert.getSerialNumberInt();
        // Certificates on this path are always marked as neither cloud nor locked.
        this.is_cloud = false;
        this.is_lock = false;
        this.object_id = cert.getOID();
	}
	
}
