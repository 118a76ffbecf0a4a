package com.valreza.mainlib.dialog.CommonDialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.HashMap;

/**
 * 인증서 목록에 사용하는 어댑터 클래스.
 */
class CertListAdapter extends BaseAdapter {
    /** CertListView의 this 포인터를 가리킨다. */
    final CertListView owner;

    /** 이미 생성한 요소 뷰를 저장한다. */
    HashMap<Integer, CertListItemView> viewCache = null;

    /**
     * 생성자
     *
     * @param owner 목록을 소유한 CertListView
     */
    public CertListAdapter(CertListView owner) {
        super();

        this.owner = owner;

        viewCache = new HashMap<Integer, CertListItemView>();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount() {
        return owner.certItems.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getItem(int position) {
        return owner.certItems.get(position);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CertItem certItem = owner.certItems.get(position);
        CertListItemView itemView;

        // 캐시에 존재하면 그것을 사용하고, 그렇지 않으면 새로 생성한다.
        if (viewCache.containsKey(position) == true) {
            itemView = viewCache.get(position);
        }
        else {
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);

            itemView = new CertListItemView(owner, owner.context);
            itemView.setLayoutParams(params);
            viewCache.put(position, itemView);
        }

        // 선택한 상태인지 여부에 따라 선택여부를 변경한다.
        if (position == owner.selectedIndex) {
            itemView.setHighlighted(true);
        }
        else {
            itemView.setHighlighted(false);
        }

        // 항목 데이터를 View에 바인딩한다.
        itemView.bind(certItem);
        itemView.invalidate();
        return itemView;
    }
}
