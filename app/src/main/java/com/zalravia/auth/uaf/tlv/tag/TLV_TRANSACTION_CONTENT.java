/*
 * Holds a TLV tag, its length and the raw transaction-content bytes.
 */
package com.zalravia.auth.uaf.tlv.tag;

public class TLV_TRANSACTION_CONTENT {
	public short Tag;
	public short Length;
	public byte[] TransactionContent;
}
