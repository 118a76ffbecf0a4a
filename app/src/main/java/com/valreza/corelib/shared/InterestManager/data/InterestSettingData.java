/*
 * Keeps interest-list display settings, the favourite group string and the column list in static
 * fields, and copies them to and from the main activity's private SharedPreferences. Each load
 * method reads decoded keys into the statics, with a default for every missing key, and each save
 * method writes the statics back and commits. The column list is stored as one string joined by
 * FIELDSPLIT and mirrored into SET_ARR_FIELD. saveFieldData also pushes that string to ConfigUtil,
 * and reloadCloudSetting pulls it back into preferences and the list. Util.getMainActivity must
 * return an activity before any method runs.
 */
package com.valreza.corelib.shared.InterestManager.data;

import android.content.SharedPreferences;

import com.valreza.corelib.baseintrf.BaseActivity;
import com.valreza.corelib.net.http.SubscriptionState;
import com.valreza.corelib.net.packet.PacketManager;
import com.valreza.corelib.security.SecManager;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.Util;

import java.util.ArrayList;

public class InterestSettingData {
    /**
     * Preference file opened in MODE_PRIVATE by every load and save method below.
     */
    public static final String SHARED_NAME = "";   // 설정값
    public static String SPLIT = "";
    /**
     * Joins column keys in saveFieldData and splits them in loadFieldData and reloadCloudSetting;
     * String.split reads it as a regex, so a regex metacharacter here changes parsing.
     */
    public static String FIELDSPLIT = "";
    public static ArrayList<String> SET_ARR_FAVDATAS = new ArrayList<String>();   // 관심종목그룹
    /**
     * Column keys in display order; each rebuild clears it first, so entries from two sources
     * never mix.
     */
    public static ArrayList<String> SET_ARR_FIELD = new ArrayList<String>();
    public static String SET_FAV_ITEMS = "";  // 관심종목그룹

    public static boolean SET_FIXROW_ACT = false;   // Row 고정
    public static boolean SET_FIXCOL_ACT = false;   // Col 고정

    /**
     * Rows and columns to keep fixed; loadData sets both to 0 when no value is stored.
     */
    public static int SET_FIXROW;                   // Row count
    public static int SET_FIXCOL;                   // Col count

    public static boolean SET_DRAG = false;

    public static int SET_MOVE_TYPE = 0;

    public static boolean SET_WARNING = false;

    public static String SET_FOREIGN_ENTER_MARKET_TYPE = "";
    public static boolean SET_FOREIGN_ENTER_USE = false;
    /**
     * Same 500 default that loadData uses when the key is absent, so a first run and a missing key
     * give one value.
     */
    public static int SET_FOREIGN_ENTER_MIN_QTY = 500;
    public static String SET_FOREIGN_ENTER_TRADE_TYPE = "";

    /**
     * Reads only the group string and leaves every other setting untouched; a missing key yields
     * "".
     */
    public static void loadFavData() {
        BaseActivity mainActivity = Util.getMainActivity();
        SharedPreferences user = mainActivity.getSharedPreferences(SHARED_NAME, mainActivity.MODE_PRIVATE);
        String syntax	= PacketManager.xorDecode("");
        SET_FAV_ITEMS			= user.getString(syntax, 					"");  // 관심종목그룹
    }
    public static void saveFavData() {
        BaseActivity mainActivity = Util.getMainActivity();
        SharedPreferences user = mainActivity.getSharedPreferences(SHARED_NAME, mainActivity.MODE_PRIVATE);
        SharedPreferences.Editor edit = user.edit();
        String syntax	= SubscriptionState.xorDecodeString("");
        edit.putString(syntax, SET_FAV_ITEMS);  // 관심종목그룹
        // commit() writes synchronously before returning, so a load right after sees the new
        // value.
        edit.commit();
    }

    /**
     * Restores every display and foreign-entry setting; each read pairs a decoded key with the
     * default used when it is absent (false, 0, "" or 500).
     */
    public static void loadData() {
        BaseActivity mainActivity = Util.getMainActivity();
        SharedPreferences user = mainActivity.getSharedPreferences(SHARED_NAME		, mainActivity.MODE_PRIVATE);
        String syntax	= PacketManager.xorDecode("");
        SET_WARNING			= user.getBoolean(syntax, 			false);
        syntax	= SubscriptionState.xorDecodeString("");
        SET_FIXROW_ACT		= user.getBoolean(syntax, 		false);
        syntax	= PacketManager.xorDecode("");
        SET_FIXCOL_ACT		= user.getBoolean(syntax, 		false);
        syntax	= SubscriptionState.xorDecodeString("");
        SET_FIXROW			= user.getInt	 (syntax, 							0);
        syntax	= PacketManager.xorDecode("");
        SET_FIXCOL			= user.getInt	 (syntax, 						0);
        syntax	= SubscriptionState.xorDecodeString("");
        SET_DRAG			= user.getBoolean(syntax, 			false);

        syntax	= PacketManager.xorDecode("");
        // Refreshes the favourite group as well, so calling loadFavData afterwards is not needed.
        SET_FAV_ITEMS			= user.getString(syntax, "");  // 관심종목그룹
        
        String key = SubscriptionState.xorDecodeString("");
		SET_FOREIGN_ENTER_USE = user.getBoolean(key, false);
		key = PacketManager.xorDecode("");
		SET_FOREIGN_ENTER_MARKET_TYPE = user.getString(key, "");
		key = SubscriptionState.xorDecodeString("");
		SET_FOREIGN_ENTER_TRADE_TYPE = user.getString(key, "");
		key = PacketManager.xorDecode("");
		SET_FOREIGN_ENTER_MIN_QTY = user.getInt(key, 500);
    }
    /**
     * All puts go through one editor and one commit, so the settings are stored together.
     */
    public static void saveData() {
        BaseActivity mainActivity = Util.getMainActivity();
        SharedPreferences user = mainActivity.getSharedPreferences(SHARED_NAME, mainActivity.MODE_PRIVATE);
        SharedPreferences.Editor edit = user.edit();
        String syntax	= SubscriptionState.xorDecodeString("");
        edit.putBoolean(syntax, SET_WARNING);
        syntax	= PacketManager.xorDecode("");
        edit.putBoolean(syntax, SET_FIXROW_ACT);
        syntax	= SubscriptionState.xorDecodeString("");
        edit.putBoolean(syntax, SET_FIXCOL_ACT);
        syntax	= PacketManager.xorDecode("");
        edit.putInt(syntax, SET_FIXROW);
        syntax	= SubscriptionState.xorDecodeString("");
        edit.putInt(syntax, SET_FIXCOL);
        syntax	= PacketManager.xorDecode("");
        edit.putBoolean(syntax, SET_DRAG);
		String key = SubscriptionState.xorDecodeString("");
		edit.putBoolean(key, SET_FOREIGN_ENTER_USE);
		key = PacketManager.xorDecode("");
		edit.putString(key, SET_FOREIGN_ENTER_MARKET_TYPE);
		key = SubscriptionState.xorDecodeString("");
		edit.putString(key, SET_FOREIGN_ENTER_TRADE_TYPE);
		key = PacketManager.xorDecode("");
		edit.putInt(key,SET_FOREIGN_ENTER_MIN_QTY);
        edit.commit();
    }

    /**
     * Returns false with SET_ARR_FIELD empty when nothing is stored; otherwise each split part
     * becomes one entry, and trailing empty parts are dropped by split.
     */
    public static boolean loadFieldData() {
        BaseActivity mainActivity = Util.getMainActivity();
        SharedPreferences user = mainActivity.getSharedPreferences(SHARED_NAME, mainActivity.MODE_PRIVATE);
        String syntax	= SubscriptionState.xorDecodeString("");
        String fields	= user.getString(syntax, "");
        // Cleared before the empty check, so a missing value never leaves stale columns in the
        // list.
        SET_ARR_FIELD.clear();
        if (fields.equals("")) {
            return false;
        }

        String[] arr = fields.split(FIELDSPLIT);
        for (String str : arr) {
            SET_ARR_FIELD.add(str);
        }
        return true;
    }

    /**
     * Joins the key of each InterestFieldData in order with no trailing separator: keys A, B, C
     * give A+sep+B+sep+C. An empty list stores "" and clears SET_ARR_FIELD.
     */
    public static void saveFieldData(ArrayList<InterestFieldData> data) {
        BaseActivity mainActivity = Util.getMainActivity();
        SharedPreferences user = mainActivity.getSharedPreferences(SHARED_NAME, mainActivity.MODE_PRIVATE);
        SharedPreferences.Editor edit = user.edit();

        int nCount = data.size();
        String fields	= "";
        SET_ARR_FIELD.clear();
        for (int z = 0; z < nCount; ++z) {
            SET_ARR_FIELD.add(data.get(z).key);
            // Index z matches the entry just added because the list was cleared before the loop.
            fields += SET_ARR_FIELD.get(z);

            if (z != nCount - 1)
                fields += FIELDSPLIT;
        }

        String syntax	= PacketManager.xorDecode("");
        edit.putString(syntax, fields);// 컬럼정보
        edit.commit();

        // ConfigUtil receives the same string that reloadCloudSetting later reads back.
        ConfigUtil.setInterestFields(fields);
    }
    
    /**
     * Returns false with preferences and list unchanged when ConfigUtil holds nothing; otherwise
     * it stores the string first and then rebuilds SET_ARR_FIELD from it.
     */
    public static boolean reloadCloudSetting() {
    	String fieldString = ConfigUtil.getInterestFields();
    	if (fieldString == null || fieldString.equals(""))
    		return false;
    	
    	BaseActivity mainActivity = Util.getMainActivity();
        SharedPreferences user = mainActivity.getSharedPreferences(SHARED_NAME, mainActivity.MODE_PRIVATE);
        SharedPreferences.Editor edit = user.edit();
        String syntax	= SubscriptionState.xorDecodeString("");
        edit.putString(syntax, fieldString);
        edit.commit();
        
    	String[] arrStrField = fieldString.split(FIELDSPLIT);
    	// Checked after the preference write, so a string made only of separators still replaces
    	// the stored value but leaves SET_ARR_FIELD as it was.
    	if (arrStrField == null || arrStrField.length == 0)
    		return false;
    	
    	SET_ARR_FIELD.clear();
    	
    	for (String str : arrStrField)
            SET_ARR_FIELD.add(str);
    	
        return true;
    }

	/**
	 * The value is stored encoded by SecManager.getEncodeText; loadInterestFav reverses it with
	 * getDecodeText.
	 */
	public static void saveInterestFav(String clCd) {
		BaseActivity mainActivity = Util.getMainActivity();
		SharedPreferences user = mainActivity.getSharedPreferences(SHARED_NAME, mainActivity.MODE_PRIVATE);
		SharedPreferences.Editor edit = user.edit();
		
		clCd = SecManager.getEncodeText(clCd);
		
		String key = PacketManager.xorDecode("");
		edit.putString(key, clCd);
		edit.commit();
	}
	
	public static String loadInterestFav() {
		BaseActivity mainActivity = Util.getMainActivity();
		SharedPreferences user = mainActivity.getSharedPreferences(SHARED_NAME, mainActivity.MODE_PRIVATE);
		String key = SubscriptionState.xorDecodeString("");
		// The fallback used for a missing key is also passed through getDecodeText.
		String value = user.getString(key, PacketManager.xorDecode(""));
		value = SecManager.getDecodeText(value);
		return value;
	}
}
