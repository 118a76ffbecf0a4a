/*
 * Empty final class in this package that declares no members and holds no state.
 */
package com.valreza.corelib.net;

public final class TranRequest$$ExternalSyntheticBackport0 {
}
