// Stand-in for the cloud certificate SDK's user info (com.yettiesoft.cloud).
package com.yettiesoft.cloud;

public class AcquiredUserInfo {
}
