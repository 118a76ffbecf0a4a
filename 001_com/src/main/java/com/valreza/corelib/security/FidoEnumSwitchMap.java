package com.valreza.corelib.security;

class FidoEnumSwitchMap {
}
