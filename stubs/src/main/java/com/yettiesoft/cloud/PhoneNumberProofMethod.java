// Stand-in for the cloud certificate SDK (com.yettiesoft.cloud): how the phone number is proved.
package com.yettiesoft.cloud;

public enum PhoneNumberProofMethod {
    Pc, Mobile
}
