package com.valreza.corelib.component;

class RowData implements Runnable {
    final LCCInfiniteListView listView;

    RowData(LCCInfiniteListView listView) {
        this.listView = listView;
    }

    public void run() {
        this.listView.updateLayout(this.listView);
    }
}
