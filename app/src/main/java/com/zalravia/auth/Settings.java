/*
 * Debug switches for the auth package. DEBUG is mutable and can be changed at runtime; the others
 * are compile-time constants, so changing them needs a rebuild.
 */
package com.zalravia.auth;

public class Settings
{
	/* Debug flags */
	public static boolean DEBUG = true;

	public static final boolean ASM_API_DEBUG = true;
	public static final boolean AUTHCLIENT_DEBUG = true;
	public static final boolean AUTHENTICATOR_DEBUG = true;
	public static final boolean AUTHINTERFACE_DEBUG = true;
	public static final boolean CRYPTO_DEBUG = true;
	public static final boolean DEVICE_DEBUG = true;
	public static final boolean NEOCLIENT_DEBUG = true;
	public static final boolean NEOSTORE_DEBUG = true;
	public static final boolean TLV_DEBUG = true;
}
