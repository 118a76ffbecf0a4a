/*
 * Holds one error report as plain fields with getters. Server, version, device and session user
 * values are read once, by field initializers, when the object is constructed. The file, error and
 * gubun fields start null and are filled through setters.
 */
package com.valreza.corelib.util.sendlog.data;

import com.valreza.corelib.shared.LinkData;
import com.valreza.corelib.util.ConfigUtil;

public class ErrorLogData {
	private String build_type  = "release";
	/**
	 * Each lookup runs at construction, so a report keeps the values current at that moment even
	 * if they change later; none of these has a setter.
	 */
	private String server_ip = LinkData.getData("&CONN_SERVER_IP");
	private String app_ver = LinkData.getData("&APP_VERSION");
	private String device_model = LinkData.getData("&DEVICE_MODEL");
	private String device_os_ver = LinkData.getData("&OS_VERSION");
	private String device_os = "A";
	private String user_id = ConfigUtil.getSessionUserId();
	
	/**
	 * These and gubun stay null until set, so readers must allow for null.
	 */
	private String file_name;
	private String file_parent;
	private String error_title;
	private String error_description;
	
	private String gubun;

	public String getServer_ip() {
		return server_ip;
	}

	public String getApp_ver() {
		return app_ver;
	}

	public String getDevice_model() {
		return device_model;
	}

	public String getDevice_os() {
		return device_os;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getDevice_os_ver() {
		return device_os_ver;
	}

	public String getBuild_type() {
		return build_type;
	}
	
	public String getFile_name() {
		return file_name;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public String getFile_parent() {
		return file_parent;
	}

	public void setFile_parent(String file_parent) {
		this.file_parent = file_parent;
	}

	public String getError_title() {
		return error_title;
	}

	public void setError_title(String error_title) {
		this.error_title = error_title;
	}

	public String getError_description() {
		return error_description;
	}

	public void setError_description(String error_description) {
		this.error_description = error_description;
	}

	public void setGubun(String gubun) {
		this.gubun = gubun;
	}
	
	public String getGubun() {
		return gubun;
	}
}
