/*
 * An interface with no members, so implementing it adds no methods.
 */
package com.ixlevia.main;

public interface Marker2 {
}
