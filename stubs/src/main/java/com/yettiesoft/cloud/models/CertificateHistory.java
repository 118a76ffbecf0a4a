// Stand-in for the cloud certificate SDK (com.yettiesoft.cloud.models).
package com.yettiesoft.cloud.models;

public class CertificateHistory {
}
