/*
 * Marker type for extensions; type is an implicit constant, -1 for every implementer.
 */
package com.zalravia.auth.uaf;

public interface Extension {
	short type = -1;
};
