package com.zalravia.auth.uaf;

/**
 * Each nonzero value is a distinct single bit, so several can be combined with OR in one bitfield.
 */
public interface UserVerify {
	/* Value(s) that may be used for the bitfield */
	short NONE = 0x0000;
	short PRESENCE = 0x0001;
	short FINGERPRINT = 0x0002;
	short PASSCODE = 0x0004;
	short VOICEPRINT = 0x0008;
	short FACEPRINT = 0x0010;
	short LOCATION = 0x0020;
	short EYEPRINT = 0x0040;
	short PATTERN = 0x0080;
	short HANDPRINT = 0x0100;
	short NEOOTP = 0x0200;
}
