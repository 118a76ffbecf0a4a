package com.valreza.corelib.shared.notice;

import java.util.HashMap;
import java.util.HashSet;

public class NotificationCenter {

	public interface Callback {
		/**
		 * 등록된 name으로 notification이 오면 처리한다.
		 * @param name		notification 이름 (키값)
		 * @param data		Object 형으로 넘어 온다.
		 */
		public void onNotice(String name, Object data);
	}

	private class Notice {
		String name;
		HashSet<Callback> observers;
	}
	
	private HashMap<String, Notice> notices;
	
	/////////////////////////////////////////////////////////////////////////////////////////
	private static NotificationCenter instance = null;
	
	private NotificationCenter() { }
	
	public static NotificationCenter getInstance() {
		if( instance == null ) {
			instance = new NotificationCenter();
		}
		return instance;
	}
	
	public void cleanInstance() {
		if( notices != null ) {
			notices.clear();
		}
		if( instance != null ) {
			instance = null;
		}
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * 화면에 Notification을 받기 위한 observer를 등록한다.
	 * @param name				notification 이름 (키값)
	 * @param noti					Notification을 받을 화면 객체
	 */
	public void addObserver(String name, Callback noti) {
		if( notices == null ) {
			notices = new HashMap<String, Notice>();
		}
		
		if( notices.containsKey(name) == false ) {
			Notice notice = new Notice();
			notices.put(name, notice);
		}
		
		Notice notice = notices.get(name);
		if (notice == null) return;
		
		if( notice.name == null ) {
			notice.name = name;
		}
		
		if( notice.observers == null ) {
			notice.observers = new HashSet<NotificationCenter.Callback>();
		}
		
		notice.observers.add(noti);
	}
	
	/**
	 * Notification 수신 등록 (observer) 되어있는 화면을 삭제한다.
	 * 하나의 notice 에 등록된 observer가 0이 되면 notice가 삭제된다.
	 * @param name		해당 observer의 name (키값)
	 * @param noti		해당 observer의 화면 객체
	 */
	public void removeObserver(String name, Callback noti) {
		if( notices != null && notices.containsKey(name) ) {
			Notice notice = notices.get(name);
			if( notice.observers.contains(noti) ) {
				notice.observers.remove(noti);
			}

			if( notice.observers.size() == 0 ) {
				notices.remove(name);
			}
		}
	}

	/**
	 *	notification 정보를 해당 name으로 등록된 각 화면으로 분배 한다.
	 *
	 * @param name		코드에서 저장한 name (키값) 이다.
	 * @param obj	각 화면에서 처리 할 data
	 */
	public void notification(String name, Object obj) {
		if( notices != null && notices.containsKey(name) ) {
			Notice notice = notices.get(name);
			for (NotificationCenter.Callback noti : notice.observers) {
				noti.onNotice(name, obj);
			}
		}
	}
}
