package com.ixlevia.main;

/** The config-row decoder under the name IdentifyConfirm uses: {@link ConfigData#decodeXor}. */
public class XorDecoder extends ConfigData {
}
