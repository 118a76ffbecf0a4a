package com.zalravia.auth.crypto;

/**
 * OCRA (challenge-response) signer kind; NeoStore only tells it apart from the others.
 */
public abstract class NSecureOCRA implements NSecureBase {
}
