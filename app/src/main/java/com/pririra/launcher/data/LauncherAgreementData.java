/*
 * Stores the user's service-provisioning agreement as strings in a private SharedPreferences file:
 * a launcher ID, a customer name, an agree state and a change timestamp. init must run first with
 * a non-null context; it opens the file and keeps one editor, and every setter stages its value
 * into that editor. Staged values reach the file only when saveData or deleteData calls apply, so
 * a setter on its own changes nothing that a getter can read. exists reports whether four stored
 * entries are all non-blank, and toString joins the getter values with ResourceStrings fragments
 * only when they are.
 */
package com.pririra.launcher.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.pririra.util.PririRaLog;
import com.pririra.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.callflow.LauncherAgreementDataHolder;
import app.callflow.ResourceStrings;

/**
 * 서비스 프로비저닝 사용자 동의정보
 */
public class LauncherAgreementData {
	private final String firstReservedKey = ResourceStrings.get("");
	private final String secondReservedKey = ResourceStrings.get("");
	private final String thirdReservedKey = ResourceStrings.get("");
	private final String fourthReservedKey = ResourceStrings.get("");
	private static final String defaultKey = ResourceStrings.get("");
	/**
	 * Shared by all setters, deleteData and saveData; it stays null until init succeeds, and while
	 * it is null every setter is a no-op.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences preferences;
	
	/**
	 * Returns whatever instance LauncherAgreementDataHolder supplies; callers still have to call
	 * init on it before reading or writing.
	 */
	public static LauncherAgreementData getInstance() {
		return LauncherAgreementDataHolder.getAgreementData();
	}
	
	
	/**
	 * Opens the agreement preferences for the given context.
	 */
	public void init(Context context) {
		// A null context leaves preferences and editor as they were, so any earlier state, or
		// null, stays in effect.
		if (context == null) {
			return;
		}
		
		// The file name is the application package name followed by two ResourceStrings fragments,
		// so each installed package gets its own file; MODE_PRIVATE limits access to this app.
		this.preferences = context.getSharedPreferences(
				context.getApplicationContext().getPackageName() + ResourceStrings.get("") + ResourceStrings.get(""), 
				Context.MODE_PRIVATE);
		this.editor = this.preferences.edit();
	}
	
	public void setLauncherID( String nLauncherID ) {
		if (editor == null || preferences == null) {
			return;
		}
		editor.putString(ResourceStrings.get(""), nLauncherID);
	}
	
	public String getLauncherID()  {
		// Requires init to have opened preferences; a value that was set but not yet saved is not
		// visible here.
		return preferences.getString(ResourceStrings.get(""),null);
	}
	
	public void setCustomerName( String nCustomerName ) {
		if (editor == null || preferences == null) {
			return;
		}
		editor.putString(ResourceStrings.get(""), nCustomerName);
	}
	
	public String getCustomerName()  { 
		return preferences.getString(ResourceStrings.get(""), null);
	}
	
	public String getAgreeState() { 
		return preferences.getString(ResourceStrings.get(""), null);
	}
	
	/**
	 * The boolean is stored as one of two ResourceStrings values, so getAgreeState returns that
	 * string, or null if nothing was ever saved.
	 */
	public void setAgreeState( boolean nAgreeState )  { 
		if (editor == null || preferences == null) {
			return;
		}
		if( nAgreeState ) {
			editor.putString(ResourceStrings.get(""), ResourceStrings.get(""));
		}else {
			editor.putString(ResourceStrings.get(""), ResourceStrings.get(""));
		}
	}
	
	public void setChangedDate () {
		if (editor == null || preferences == null) {
			return;			
		}
		try {
			java.util.Date  date = new java.util.Date(java.lang.System.currentTimeMillis());
			// Formats the current time with a pattern from ResourceStrings in the Korean locale;
			// if the pattern is invalid the constructor throws, the catch logs it, and no date is
			// staged.
			SimpleDateFormat format = new SimpleDateFormat(ResourceStrings.get(""), Locale.KOREA);
			editor.putString(ResourceStrings.get(""),format.format(date));
		} catch (Exception e)  {
			PririRaLog.printStackTrace(e);
		}
	}
	
	public String getChangedDate() {		
		return preferences.getString(ResourceStrings.get(""), null);
	}
	
	/**
	 * Returns false before init; otherwise returns true only when all four checked entries hold
	 * non-blank text, so a partly saved record counts as absent.
	 */
	public boolean exists() {
		if (preferences == null) {
			return false; 
		}
		// 각 항목이 모두 입력되었는지 검사한다.
		if (StringUtil.isBlank(preferences.getString(ResourceStrings.get(""), null)) ||
				StringUtil.isBlank(preferences.getString(ResourceStrings.get(""), null)) ||
				StringUtil.isBlank(preferences.getString(ResourceStrings.get(""), null)) ||
				StringUtil.isBlank(preferences.getString(ResourceStrings.get(""), null))) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * 단말 동의정보를 삭제한다.
	 */
	public void deleteData() {
		if (editor == null) {
			return;
		}
		// On apply, clear removes every entry in the file, not only the entries this class sets.
		editor.clear();
		editor.apply();
	}
	
	/**
	 * shared preferences data 적용
	 */
	public void saveData() {
		if (editor == null || preferences == null) {
			return;
		}
		// apply writes staged changes to disk asynchronously, while reads through preferences see
		// them at once.
		editor.apply();
	}
	
	@Override
	public String toString(){
		// Returns null rather than a partial string when any checked entry is blank.
		if (!exists()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(ResourceStrings.get(""))
		  .append(getCustomerName())
		  .append(ResourceStrings.get(""))
		  .append(ResourceStrings.get(""))
		  .append(ResourceStrings.get(""))
		  .append(getLauncherID())
		  .append(ResourceStrings.get(""))
		  .append(ResourceStrings.get(""))
		  .append(ResourceStrings.get(""))
		  .append(getAgreeState())
		  .append(ResourceStrings.get(""))
		  .append(ResourceStrings.get(""))
		  .append(ResourceStrings.get(""))
		  .append(getChangedDate());
				
		return sb.toString();
	}
}
