package com.valreza.mainlib.rootlayout;

import android.view.View;

// 퀵메뉴 항목을 길게 누르면 끌어서 옮기기(편집)를 시작한다
class ItemLongClickListener implements View.OnLongClickListener {
    final QuickMenuBar owner;

    ItemLongClickListener(QuickMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View view) {
        int index = ((Integer) view.getTag()).intValue();
        if (owner.items.size() <= index) {
            return false;
        }
        return owner.menuView.tryOpenItem(owner.items.get(index).menuItem);
    }
}
