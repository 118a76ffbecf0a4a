package com.valreza.corelib.component;

import java.util.ArrayList;
import java.util.List;

public class CompositeNode extends LayoutInfo {
    public List<LayoutInfo> children;
    public String text = null;

    public CompositeNode() {
        super();
        children = new ArrayList<LayoutInfo>();
    }

    public void addChild(LayoutInfo b) {
        children.add(b);
    }
}
