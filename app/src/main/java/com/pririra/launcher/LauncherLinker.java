/*
 * Provides a facade with no state of its own: each method forwards its arguments unchanged to the
 * LauncherPririRa singleton and returns its result where there is one. Constructing an instance is
 * what calls init on that singleton with the context and listener. Some names differ from their
 * targets: isCloudMessageForFCC calls isCloudMessageForPririRaService and runService calls
 * startService.
 */
package com.pririra.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pririra.util.PririraDebugListener;

public class LauncherLinker {
	public void setDebugListener(PririraDebugListener pririraDebugListener){
		LauncherPririRa.getInstance().setDebugListener(pririraDebugListener);
	}

	public void setPririRaBoinenServer(String boinenServer){
		LauncherPririRa.getInstance().setPririRaBoinenServer(boinenServer);
	}

	public boolean isCloudMessageForFCC(Intent intent){
		return LauncherPririRa.getInstance().isCloudMessageForPririRaService(intent);
	}

	public void requestDeleteUser(String serviceId){
		LauncherPririRa.getInstance().requestDeleteUser(serviceId);
	}

	public void initPririraSDK(String str, String str2){
		LauncherPririRa.getInstance().initPririRaSDK(str, str2);
	}

	public void setServiceListener(LauncherServiceListener launcherServiceListener){
		LauncherPririRa.getInstance().setServiceListener(launcherServiceListener);
	}

	public void setProductionCapture(boolean b){
		LauncherPririRa.getInstance().setProductionCapture(b);
	}

	/**
	 * Overload without a service id, forwarded to the singleton's no-argument requestDeleteUser.
	 */
	public void requestDeleteUser(){
		LauncherPririRa.getInstance().requestDeleteUser();
	}
	public boolean runService(Intent intent){
		return LauncherPririRa.getInstance().startService(intent);
	}

	public void setServiceAgreement(String  serviceId,String  serviceName,boolean active){
		LauncherPririRa.getInstance().setServiceAgreement(serviceId,serviceName,active);

	}

	public void runPririraService(Intent intent){
		LauncherPririRa.getInstance().runPririRaService(intent);
	}

	/**
	 * Passes a null listener through the two-argument constructor.
	 */
	public LauncherLinker(Context context2) {
		this(context2, (LauncherListener) null);
	}

	public LauncherLinker(Context context2, LauncherListener launcherListener) {
		this(context2, (Activity) null, launcherListener);
	}

	/**
	 * All three constructors end here, and only the context and listener reach init.
	 */
	public LauncherLinker(Context context2, Activity activity, LauncherListener launcherListener) {
		LauncherPririRa.getInstance().init(context2, launcherListener);
	}
}
