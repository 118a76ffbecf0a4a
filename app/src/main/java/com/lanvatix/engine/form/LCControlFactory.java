/*
 * Registers script-visible Java classes from a JSON description and builds, for each class, a
 * table that maps script names to reflected methods. initFactory resolves each described class,
 * registers its id with ScriptObject, then passes the class to registerMethods, which fills
 * __methodMap for that class and each ancestor below Object. getMethodInfo later resolves a script
 * name by walking the same superclass chain. Names are lowercased on both sides when
 * ScriptObject.isNoCompareCase() is true, so registration and lookup must see the same setting.
 */
package com.lanvatix.engine.form;

import com.lanvatix.engine.lcmctl.HiddenToScript;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 构造运行类
 * 
 */
public class LCControlFactory {
	
	/**
	 * @param arrayClass
	 */
	public static void initFactory(JSONArray arrayClass) {
		// ScriptObject is initialized before any class id is registered below.
		ScriptObject.initFactory(); 
		try {
			for(int i=0; i<arrayClass.length(); i++) {
				JSONObject json = arrayClass.getJSONObject(i);
				Class cls = null;
				Object clsname = json.get("class");
				// An array lists candidate class names under "package"; the first that loads is
				// used, e.g. package "a.b" with ["X","Y"] tries a.b.X, then a.b.Y.
				if(clsname instanceof JSONArray) {
					String pkgname = json.getString("package");
					JSONArray clsNames = (JSONArray)clsname;
					for(int ic=0; ic<clsNames.length(); ic++) {
						String clsName = clsNames.getString(ic);
						try {
							cls = Class.forName(pkgname + "." + clsName);
							break;
						}
						catch(Exception e) {
						}
					}
				}
				else if(clsname instanceof String) {
					try {
						cls = Class.forName(json.getString("package") + "." + (String)clsname);
					}
					catch(Exception e) {
						// A single name that fails to load skips only this entry; a JSON error
						// anywhere instead drops to the outer catch and ends the loop for all
						// remaining entries.
						continue;
					}
				}
				
				// Entries whose class did not load or whose id is negative are not registered.
				if(cls != null && json.getInt("id") >= 0) {
					ScriptObject.registerMetaClass(json.getInt("id"));
					registerMethods(cls);
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 类实例化器,根据类名称加载类
	 * @param classnmae 类名称(类全名)
	 * @return
	 */
	public static Class getClass(String classnmae) 
	{
		// Stays null when the class cannot be found, which is what the caller receives.
		Class cls = null;
		try {
			cls = Class.forName(classnmae);
		}
		catch(ClassNotFoundException cfe) {
		}
		
		return cls;
	}
	
	
	/**
	 * Keyed by fully qualified class name, then by script name; it stays null until
	 * registerMethods first runs, so lookups need at least one registration first.
	 */
	private static Map<String, Map<String, MethodInfo>> __methodMap = null;
	
	/**
	 * 获取脚本类对应方法列表
	 * @param cls
	 * @param mthName
	 * @return MethodInfo
	 */
	public static MethodInfo getMethodInfo(Class cls, String mthName) 
	{
		return innerGetMethodInfo(cls, mthName);
	}
	
	public static MethodInfo innerGetMethodInfo(Class cls, String mthName) 
	{
		// A class with no table, or whose table lacks the name, defers to its superclass; reaching
		// Object yields null.
		Map<String, MethodInfo> mthInfos = __methodMap.get(cls.getName());
		if(mthInfos == null) {
			Class superCls = cls.getSuperclass();
			if(superCls.equals(Object.class))
				return null;
			
			return innerGetMethodInfo(superCls, mthName);
		}
		
		MethodInfo mthInfo = null;
		//如果类型是大小写不敏感，则方法名改为小写形式
		if(true == ScriptObject.isNoCompareCase()) 
			mthInfo = mthInfos.get(mthName.toLowerCase());
		else
			mthInfo = mthInfos.get(mthName);
		
		if(mthInfo == null)
		{
			Class superCls = cls.getSuperclass();
			if(superCls.equals(Object.class))
				return null;
			
			return innerGetMethodInfo(superCls, mthName);
		}
		
		return mthInfo;
	}
	
	/**
	 * 向管理器注册类
	 * @param cls
	 */
	public static void registerMethods(Class cls) 
	{
		if(__methodMap == null)
			__methodMap = new HashMap<String, Map<String, MethodInfo>>();
		
		Map<String, MethodInfo> mthInfos = __methodMap.get(cls.getName());
		if(mthInfos == null) {
			mthInfos = new HashMap<String, MethodInfo>();
			__methodMap.put(cls.getName(), mthInfos);
		}
		
		Method[] methods = cls.getDeclaredMethods();
		if(methods == null) {
			return;
		}
		
		//对应类中所有方法的处理
		for(Method mth : methods)
		{
			//判断其注解，注解了Hidden的方法则跳过处理
			Annotation[] anns = mth.getDeclaredAnnotations();
			boolean isHidden = false;
			for(Annotation ann : anns) {
				if(ann instanceof HiddenToScript){
					isHidden = true;
					break;
				}
			}
			if(isHidden)
				continue;
			
			boolean isProperty = false;
			boolean isSet = false;
			String mthName = mth.getName();
			//判断函数类型(函数、属性)，只有属性类型才有可读写之分
			if(mthName.indexOf("ctl_get_") == 0 || mthName.indexOf("ctl_set_") == 0) {
				isProperty = true;
				isSet = mthName.indexOf("ctl_get_") == 0 ? false : true;
				mthName = mthName.substring(8);//去掉前缀，只存储类脚本属性名，而非真正的方法名
			}
			else isProperty = false;
			
			//如果类型是大小写不敏感，则方法名改为小写形式
			if(true == ScriptObject.isNoCompareCase()) 
				mthName = mthName.toLowerCase();
			
			MethodInfo mthInfo = null;
			mthInfo = mthInfos.get(mthName);
			// Existing entries are reused, so registering again merges; among overloads of one
			// name, the last method returned by getDeclaredMethods wins, and Java does not specify
			// that order.
			if(mthInfo == null) {
				mthInfo = new MethodInfo();
				mthInfos.put(mthName, mthInfo);
			}
			
			if(isProperty){
				mthInfo.setProperty(true);
				if(isSet) {
					mthInfo.setSetMethod(mth);
				} else {
					mthInfo.setGetMethod(mth);
				}
			} else{
				mthInfo.setProperty(false);
				mthInfo.setFunMethod(mth);
			}
		}
				
		//向上处理父类
		Class superCls = cls.getSuperclass();
		if(superCls.equals(Object.class))
			return;
		
		registerMethods(superCls);
		return;
	}

	/**
	 * 脚本方法对应的应用类方法信息
	 * 
	 */
	public static class MethodInfo
	{
		/**
		 * True when the entry came from ctl_get_/ctl_set_ methods; whichever method of that name
		 * was processed last sets it.
		 */
		boolean __property = false;//true:属性,false:函数
		Method  __getMethod = null;
		Method  __setMethod = null;
		Method  __funMethod = null;
		
		public boolean isProperty() {
			return __property;
		}
		public void setProperty(boolean property) {
			this.__property = property;
		}
		public Method getGetMethod() {
			return __getMethod;
		}
		public void setGetMethod(Method getMethod) {
			this.__getMethod = getMethod;
		}
		public Method getSetMethod() {
			return __setMethod;
		}
		public void setSetMethod(Method setMethod) {
			this.__setMethod = setMethod;
		}
		public Method getFunMethod() {
			return __funMethod;
		}
		public void setFunMethod(Method funMethod) {
			this.__funMethod = funMethod;
		} 
	}
}
