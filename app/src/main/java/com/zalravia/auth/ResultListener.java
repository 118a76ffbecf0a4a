/*
 * Callbacks named after the void, context-taking overloads of AUTHObject; each hands back the
 * caller's context, a result where there is one, and an Error.
 */
package com.zalravia.auth;

public interface ResultListener
{
	public void onResponseRegistration(Object context, String result, Error e);
	
	public void onResponseAuthentication(Object context, String result, Error e);
	
	public void onRequestDeregistration(Object context, String result, Error e);
	
	public void onResponseFullSignature(Object context, String result, Error e);
	
	public void onResponseSecretKey(Object context, Error e);
}
