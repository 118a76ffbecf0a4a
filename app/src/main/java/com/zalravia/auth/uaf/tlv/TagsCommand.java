/*
 * Holds the command-level tag numbers that the TLV structures write as outer headers or match when
 * reading nested blocks; as interface fields they are compile-time constants and can serve as
 * switch labels.
 */
package com.zalravia.auth.uaf.tlv;

/**
 * UAFV1 command tags
 */
public interface TagsCommand {
    /**
     * Each command tag 0x34xx pairs with its response 0x36xx, e.g. sign uses 0x3403 and 0x3603.
     */
    short TAG_UAFV1_GETINFO_CMD=                 (short)0x3401;
    short TAG_UAFV1_GETINFO_CMD_RESPONSE=        (short)0x3601;

    short TAG_UAFV1_REGISTER_CMD=                (short)0x3402;
    short TAG_UAFV1_REGISTER_CMD_RESPONSE=       (short)0x3602;

    short TAG_UAFV1_SIGN_CMD=                    (short)0x3403;
    short TAG_UAFV1_SIGN_CMD_RESPONSE=           (short)0x3603;

    short TAG_UAFV1_DEREGISTER_CMD=              (short)0x3404;
    short TAG_UAFV1_DEREGISTER_CMD_RESPONSE=     (short)0x3604;

    short TAG_UAFV1_OPEN_SETTINGS_CMD=           (short)0x3406;
    short TAG_UAFV1_OPEN_SETTINGS_CMD_RESPONSE=  (short)0x3606;

    short TAG_UAFV1_OPEN_CMD=                    (short)0x3E05;

    short TAG_UAFV1_REG_ASSERTION=               (short)0x3E01;
    short TAG_UAFV1_AUTH_ASSERTION=              (short)0x3E02;
    short TAG_UAFV1_KRD=                         (short)0x3E03;
    short TAG_UAFV1_SIGNED_DATA=                 (short)0x3E04;

    /**
     * The value 0x5E01 below equals TagsUAF.TAG_ECLIENT_INFO, so only context tells the two apart.
     */
    short TAG_UAFV1_OPEN_ASSERTION =             (short)0x5E00;
    short TAG_UAFV1_RDCT_ASSERTION =             (short)0x5E03;
    short TAG_UAFV1_REDUCTION_CMD =              (short)0x5E01;
}
