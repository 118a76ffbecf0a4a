package com.valreza.corelib.component;

class LayoutRunnable implements Runnable {
    final LCCInfiniteListView listView;

    LayoutRunnable(LCCInfiniteListView listView) {
        this.listView = listView;
    }

    public void run() {
        this.listView.updateTextScale(this.listView);
    }
}
