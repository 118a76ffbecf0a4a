/*
 * Three phases, declared in the order Request, Response, Result, and held in ASMRequest.asmStep.
 */
package com.zalravia.auth.uaf.asm;

public enum Step {
	Request,
	Response,
	Result
}
