package com.alnolia.secure.anyotp;

public final class R {

	private R() {
		// hide constructor
	}
}
