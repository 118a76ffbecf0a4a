package com.valreza.corelib.lcgrid;

/**
 * Price highlight rules parsed from layout XML.
 */
public class PriceSettings extends BaseXmlHandler {
    /**
     * Used when no trtype attribute is given. RowListManager.adjustRowsForScroll treats 0, 2 and 4
     * differently.
     */
    private int trType = 4;
    private boolean priceHighlight = false;
    private String signCellId = "";
    private String priceCellId = "";

    /**
     * Applies price-related attributes.
     *
     * @param name XML attribute name
     * @param value attribute value
     */
    @Override
    public void applyAttribute(String name, String value) {
        if (name.equals("trtype")) {
            // A non-numeric trtype throws NumberFormatException.
            trType = Integer.parseInt(value);
            return;
        } else if (name.equals("pricehighlight")) {
            // Only the exact string "1" enables highlighting.
            priceHighlight = value.equals("1");
            return;
        } else if (name.equals("signcellid")) {
            signCellId = value;
            return;
        } else if (name.equals("pricecellid")) {
            priceCellId = value;
            return;
        }
    }

    /** @return configured TR type */
    public int getTrType() {
        return this.trType;
    }

    /** @return whether price highlighting is enabled */
    public boolean isPriceHighlight() {
        return priceHighlight;
    }

    /** @return sign cell id */
    public String getSignCellId() {
        return this.signCellId;
    }

    /** @return price cell id */
    public String getPriceCellId() {
        return this.priceCellId;
    }
}
