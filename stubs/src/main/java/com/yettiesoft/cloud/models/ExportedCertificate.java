// Stand-in for the cloud certificate SDK's exported certificate (com.yettiesoft.cloud.models).
package com.yettiesoft.cloud.models;

public class ExportedCertificate {
}
