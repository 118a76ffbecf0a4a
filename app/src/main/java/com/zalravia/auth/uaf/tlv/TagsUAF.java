/*
 * Holds the element tag numbers that the TLV structures switch on in read and emit in write; as
 * interface fields they are implicitly static final constants, which switch case labels require.
 */
package com.zalravia.auth.uaf.tlv;

public interface TagsUAF {
    //------------- UAF_Tags and Tag names _COMMON_ -----------------------------------
    short TAG_APPID=(short)0x2804;
    short TAG_KEYHANDLE=(short)0x2801;

    short TAG_USERVERIFY_TOKEN=(short)0x2803;
    short TAG_KEYHANDLE_ACCESS_TOKEN=(short)0x2805;
    short TAG_USERNAME=(short)0x2806;

    short TAG_ATTESTATION_TYPE=(short)0x2807;

    short TAG_AUTHENTICATOR_METADATA=(short)0x2809;
    short TAG_ASSERTION_SCHEME=(short)0x280A;
    short TAG_STATUS_CODE=(short)0x2808;
    short TAG_TC_DISPLAY_PNG_CHARACTERISTICS=(short)0x280B;
    short TAG_TC_DISPLAY_CONTENT_TYPE=(short)0x280C;
    short TAG_AUTHENTICATOR_INDEX=(short)0x280D;

    short TAG_API_VERSION=(short)0x280E;
    short TAG_AUTHENTICATOR_ASSERTION=(short)0x280F;
    short TAG_TRANSACTION_CONTENT=(short)0x2810;
    short TAG_SUPPORTED_EXTENSION_ID=(short)0x2812;
    short TAG_EXTENSION_DATA = (short) 0x2E14;

    //-------------AUTHENTICATOR_INFO -----------------------------------------

    short TAG_AUTHENTICATOR_INFO=(short)0x3811;

  // --- ASSERTION_INFO

    short TAG_ASSERTION_INFO=(short)0x2E0E;

    short TAG_USERNAME_AND_KEYHANDLE=(short)0x3802;


    short TAG_AAID=(short)0x2E0B;
    short TAG_PUB_KEY=(short)0x2E0C;
    short TAG_COUNTERS=(short)0x2E0D;
    short TAG_FINAL_CHALLENGE =(short)0x2E0A;
    short TAG_KEYID=(short)0x2E09;

    /**
     * The signature tag labels the signature in both assertions, while the certificate tag labels
     * only the open assertion's device certificate.
     */
    short TAG_ATTESTATION_CERT=(short)0x2E05;
    short TAG_SIGNATURE=(short)0x2E06;

    //extension
    short TAG_EXTENSION_1=(short)0x3E11;
    short TAG_EXTENSION_2=(short)0x3E12;
    short TAG_EXTENSION_ID=(short)0x2E13;

    /**
     * The signed-data block reads and writes the nonce and the content hash alongside the AAID,
     * key ID, final challenge and counters tags above.
     */
    short TAG_AUTHENTICATOR_NONCE=(short)0x2E0F;
    short TAG_TRANSACTION_CONTENT_HASH=(short)0x2E10;

    /**
     * Shares 0x5E01 with TagsCommand.TAG_UAFV1_REDUCTION_CMD; the open assertion uses it for its
     * client info element.
     */
    short TAG_ECLIENT_INFO = (short)0x5E01;
    short TAG_EPINNO_INFO = (short)0x5E02;

    short TAG_ATTESTATION_BASIC_FULL= (short)0x3E07;
    short TAG_ATTESTATION_BASIC_SURROGATE= (short) 0x3E08;
}
