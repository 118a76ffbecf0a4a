package com.valreza.mainlib.job;

import com.valreza.corelib.security.Fido.FidoEnum;

class FidoErrorMapping
{
    static final int[] $SwitchMap$com$daewoo$corelib$security$Fido$FidoEnum$FidoClientError = new int[FidoEnum.FidoClientError.values().length];
    
    static {
        try {
            $SwitchMap$com$daewoo$corelib$security$Fido$FidoEnum$FidoClientError[FidoEnum.FidoClientError.FidoClientNotLoggedIn.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$daewoo$corelib$security$Fido$FidoEnum$FidoClientError[FidoEnum.FidoClientError.FidoClientNotReady.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) {
        }
    }
}
