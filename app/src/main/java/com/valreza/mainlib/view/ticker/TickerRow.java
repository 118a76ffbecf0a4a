/*
 * Holds one news row's code, name, price, rate and index, together with its owning view.
 */
package com.valreza.mainlib.view.ticker;

class TickerRow {
    public String code;

    public String price;

    public String index;

    public String name;

    final TickerNewsView owner;

    public String rate;

    TickerRow(TickerNewsView parent) {
        this.owner = parent;
    }
}
