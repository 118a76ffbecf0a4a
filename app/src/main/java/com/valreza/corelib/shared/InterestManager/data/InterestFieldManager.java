/*
 * Builds every field from the default table into a key map and one category, then keeps
 * visibleDatas, the fields currently shown. The constructor loads settings, builds the fields,
 * then fills visibleDatas from the saved key list or, if nothing is saved, from fields whose
 * showType is 0, and saves that default. reloadFieldData rebuilds from the saved list and
 * reloadCheckData from showType alone. Observers are held by class name.
 */
package com.valreza.corelib.shared.InterestManager.data;

import java.util.ArrayList;
import java.util.HashMap;

public class InterestFieldManager {
	/**
	 * Created on the first getInstance call; the public constructor can still build separate
	 * instances that do not share this state.
	 */
	private static InterestFieldManager instance = null;

	/**
	 * Keyed by the observer's simple class name, so at most one observer per class is held.
	 */
	HashMap<String, IFieldObserver> observers = new HashMap<String, IFieldObserver>();

	//category and basic field data.
	public ArrayList<InterestFieldCategory> cateDatas = new ArrayList<InterestFieldCategory>();
	//total field data cache
	public HashMap<String, InterestFieldData> fieldData = new HashMap<String, InterestFieldData>();

	//visible field data
	public ArrayList<InterestFieldData> visibleDatas = new ArrayList<InterestFieldData>();
	public static InterestFieldManager getInstance() {
		if (instance == null)
			instance = new InterestFieldManager();
		return instance;
	}

	public InterestFieldManager() {
		InterestSettingData.loadFieldData();
		makeFieldData();
		// Must run after makeFieldData because saved keys are looked up in fieldData.
		loadDataFromFile();
	}

	public void makeFieldData() {
		if (cateDatas != null)
			cateDatas.clear();

		if (fieldData != null)
			fieldData.clear();

		//화면별 category 옵션과 관계없이 기본 모든 필드를 가지고 있는다.
		InterestFieldCategory info = new InterestFieldCategory();
		info.type = 0;
		info.name = "";

		int num = InterestFieldInfo.defFieldName[0].length; //현재는 모두 0 밖에 없다.
		for (int i = 0; i < num; i++) {
			InterestFieldData dItem = new InterestFieldData();
			dItem.index = i;
			dItem.showType = Integer.valueOf(InterestFieldInfo.defFieldName[0][i][0]);
			dItem.key = InterestFieldInfo.defFieldName[0][i][1];
			dItem.caption = InterestFieldInfo.defFieldName[0][i][2];
			dItem.cateIndex = Integer.valueOf(InterestFieldInfo.defFieldName[0][i][3]);
			dItem.cell_Id = InterestFieldInfo.defFieldName[0][i][4];
			dItem.col = Integer.valueOf(dItem.key.replaceAll("", ""));
			fieldData.put(dItem.key, dItem);
			
			// Rows with showType 2 stay reachable by key, so a saved list can still make them
			// visible.
			if (dItem.showType != 2)
				info.child.add(dItem);
		}
		cateDatas.add(info);

	}

	/**
	 * Do not connect with save data
	 * Just checked by showType option
	 * */
	public int reloadCheckData() {
		if (visibleDatas != null)
			visibleDatas.clear();

		// At return this equals visibleDatas.size(), since each add raises it once.
		int cnt = 0;
		int num = cateDatas.size();
		for (int i = 0; i < num; i++) {

			InterestFieldCategory item = cateDatas.get(i);
			int count = item.child.size();

			for (int j = 0; j < count; j++) {
				InterestFieldData cItem = item.child.get(j);

				if (cItem.showType == 0) {
					cItem.showType = 0;//Applying showType
					cnt++;
					visibleDatas.add(cItem);
				}
			}
		}

		return cnt;
	}

	/**
	 * Loading field data from save data
	 * */
	public void loadDataFromFile() {
		boolean loadCheck = InterestSettingData.loadFieldData();
		visibleDatas.clear();

		if (loadCheck) {
			//Load save data if setting_data is exist
			
			int num = InterestSettingData.SET_ARR_FIELD.size();
			for (int i = 0; i < num; i++) {
				// Saved keys missing from fieldData are skipped, and the visible order follows the
				// saved list rather than the table.
				InterestFieldData dItem = fieldData.get(InterestSettingData.SET_ARR_FIELD.get(i));
				if (dItem != null) {
					// Only listed fields are set to 0 here; the others keep their current
					// showType, unlike in reloadFieldData.
					dItem.showType = 0;
					visibleDatas.add(dItem);
				}
			}
		} else {
			//If setting data is not exist, Apply default preference and save field_data to file 
			int num = cateDatas.size();
			for (int i = 0; i < num; i++) {
				InterestFieldCategory item = cateDatas.get(i);

				int count = item.child.size();
				for (int j = 0; j < count; j++) {
					InterestFieldData cItem = item.child.get(j);

					if (cItem.showType == 0) {
						visibleDatas.add(cItem);
					}
				}
			}

			InterestSettingData.saveFieldData(visibleDatas);
		}
	}

	public void reloadFieldData() {
		visibleDatas.clear();

		int num = InterestSettingData.SET_ARR_FIELD.size();

		// Every field is set to 1 first, so after the next loop showType is 0 exactly for keys in
		// SET_ARR_FIELD. That list is used as already loaded, not read again.
		for(String key : fieldData.keySet()) {
			InterestFieldData dItem = fieldData.get(key);
			if (dItem != null) {
				dItem.showType = 1;
			}
		}

		for (int i = 0; i < num; i++) {
			InterestFieldData dItem = fieldData.get(InterestSettingData.SET_ARR_FIELD.get(i));
			if (dItem != null) {
				dItem.showType = 0;
				visibleDatas.add(dItem);
			}
		}
	}

	/**
	 * Removes only the first visible field with this key and leaves its showType unchanged.
	 * Returns false if the key is absent; a null key throws NullPointerException.
	 */
	public boolean deleteVisiblefield(String _key) {
		int num = visibleDatas.size();
		for (int i = 0; i < num; i++) {
			if (_key.equals(visibleDatas.get(i).key)) {
				visibleDatas.remove(i);
				return true;
			}
		}

		return false;
	}

	public void setVisibleForAll() {

	}

	public void setVisibleForReal(int _index, int _value) {

	}

	public void saveDataToFile() {

	}

	public void attatchObserver(IFieldObserver _st) {
		// A second observer of the same class is ignored, and detatchObserver removes whatever is
		// stored under that class name, even another instance.
		if (!observers.containsKey(_st.getClass().getSimpleName())) {
			observers.put(_st.getClass().getSimpleName(), _st);
		}
	}

	public void detatchObserver(IFieldObserver _st) {
		if (observers.containsKey(_st.getClass().getSimpleName())) {
			observers.remove(_st.getClass().getSimpleName());
		}
	}
}
