package com.ixlevia.main;

/** The XOR text decoder under the name IdentifyConfirm uses: {@link XorTextDecoder#decode}. */
public class TextDecoder extends XorTextDecoder {
}
