// Stand-in for the cloud certificate SDK (com.yettiesoft.cloud): why the terms must be accepted.
package com.yettiesoft.cloud;

public enum AcknowledgeConditionsOfUseReason {
    newUser, duplicatedUserInfo
}
