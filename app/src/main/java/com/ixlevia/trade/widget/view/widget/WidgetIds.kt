package com.ixlevia.trade.widget.view.widget

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

/** True when the host passed no widget ids; otherwise the ids are known to be non-null. */
@OptIn(ExperimentalContracts::class)
internal fun IntArray?.isNullOrEmpty(): Boolean {
    contract { returns(false) implies (this@isNullOrEmpty != null) }
    return this == null || this.isEmpty()
}
