/*
 * Short status codes numbered 0 to 3, where 0 is named OK.
 */
package com.zalravia.auth.uaf;

public interface StatusCode {
	short UAF_ASM_STATUS_OK = 0;
	short UAF_ASM_STATUS_ERROR = 1;
	short UAF_ASM_STATUS_ACCESS_DENIED = 2;
	short UAF_ASM_STATUS_USER_CANCELLED = 3;
};
