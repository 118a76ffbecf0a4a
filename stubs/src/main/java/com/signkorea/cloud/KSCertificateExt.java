// Stand-in for the certificate SDK (com.signkorea.cloud).
package com.signkorea.cloud;

public class KSCertificateExt {
}
