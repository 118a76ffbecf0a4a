// Stand-in for the certificate SDK (com.lumensoft.ks).
package com.lumensoft.ks;

public class KSClient {
}
