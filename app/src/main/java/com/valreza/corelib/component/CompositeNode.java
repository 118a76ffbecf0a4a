/*
 * Layout node that groups child layout items in insertion order and may carry its own text, which
 * stays null until set.
 */
package com.valreza.corelib.component;

import java.util.ArrayList;
import java.util.List;

public class CompositeNode extends LayoutItem {
    public List<LayoutItem> children;
    public String text = null;

    public CompositeNode() {
        super();
        children = new ArrayList<LayoutItem>();
    }

    public void addChild(LayoutItem b) {
        children.add(b);
    }
}
