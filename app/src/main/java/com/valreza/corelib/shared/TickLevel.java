package com.valreza.corelib.shared;

/**
 * 하나의 호가단위 레벨과 해당 구간의 가격폭을 관리한다.
 *
 */

public class TickLevel {
    final TickSizeTable owner;

    float price;
    float tickSize;

    TickLevel(final TickSizeTable owner, final float price, final float tickSize) {
        this.owner = owner;
        this.price = price;
        this.tickSize = tickSize;
    }
}
