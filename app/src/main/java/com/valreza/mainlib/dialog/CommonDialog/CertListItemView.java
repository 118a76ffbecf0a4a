/*
 * Builds one row of the certificate list as a FrameLayout of seven absolutely positioned
 * TextViews: a background, a status icon, a corner icon and four text lines. CertListAdapter
 * creates a row once per position, then on every getView calls setHighlighted, passing whether
 * that position equals the owner's selectedIndex, and then bind with that position's CertItem.
 * Text styling is fixed here in the constructor, and bind changes only the texts and the status
 * icon.
 */
package com.valreza.mainlib.dialog.CommonDialog;

import android.content.Context;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valreza.corelib.util.ResourceManager;
import com.valreza.mainlib.Scrap.ScrapConstants;
import com.ixlevia.main.KeyEventCodes;

/**
 * 인증서 1개를 표시하는 항목 뷰
 */
class CertListItemView extends FrameLayout {
    /** CertListView의 this 포인터를 가리킨다. */
    final CertListView owner;

    /** 아이템 배경 뷰 */
    private TextView background;
    /** 아이콘 뷰 */
    private TextView iconView;
    /** 우측 상단 아이콘 뷰 (선택 상태에 따라 배경이 바뀐다) */
    private TextView closeIcon;
    /** 제목 텍스트 뷰 */
    private TextView titleText;
    /** 이름 텍스트 뷰 */
    private TextView subtitleText;
    /** 유효기간 텍스트 뷰 */
    private TextView detailText;
    /** 인증서 종류 텍스트 뷰 */
    private TextView extraText;

    /**
     * 생성자.
     *
     * @param owner 목록을 소유한 CertListView
     * @param context 컨텍스트
     */
    public CertListItemView(CertListView owner, Context context) {
        super(context);

        this.owner = owner;

        // 각종 뷰를 생성
        background = new TextView(context);
        iconView = new TextView(context);
        closeIcon = new TextView(context);
        titleText = new TextView(context);
        subtitleText = new TextView(context);
        detailText = new TextView(context);
        extraText = new TextView(context);

        // 각 뷰의 위치와 크기를 설정
        background.setLayoutParams(new CellLayoutParams(owner, 0, 0, 234, 92));
        // Like the background above, each child is placed by left, top, width and height in
        // unscaled units that CellLayoutParams converts through the CertListView scale helpers;
        // the background's 234 by 92 is the full row area.
        iconView.setLayoutParams(new CellLayoutParams(owner, 15, 24, 44, 44));
        // The corner icon sits at the top right: left 197 plus width 30 ends at 227, inside the
        // 234-wide row.
        closeIcon.setLayoutParams(new CellLayoutParams(owner, 197, 5, 30, 30));
        // The text column starts at 74, right of the icon that ends at 15 + 44 = 59, and 74 + 150
        // = 224 stays inside the row; the lines stack at tops 12, 35, 50 and 65, and the last ends
        // at 80, within the 92 height.
        titleText.setLayoutParams(new CellLayoutParams(owner, 74, 12, 150, 17));
        subtitleText.setLayoutParams(new CellLayoutParams(owner, 74, 35, 150, 15));
        detailText.setLayoutParams(new CellLayoutParams(owner, 74, 50, 150, 15));
        extraText.setLayoutParams(new CellLayoutParams(owner, 74, 65, 150, 15));

        // 아이콘 뷰의 초기 배경을 설정
        iconView.setBackgroundDrawable(ResourceManager.getSingleImage(KeyEventCodes.decodeString("")));

        // 각 뷰를 설정
        titleText.setText("");
        // Colors are picked by index and font sizes by offset from ResourceManager, and sizes are
        // applied as raw pixels, so Android does not scale them again by screen density.
        titleText.setTextColor(ResourceManager.getColor(7));
        titleText.setTypeface(ResourceManager.getFont());
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-4));

        // The subtitle is the only line set in the bold font; the other three use the regular one.
        subtitleText.setText("");
        subtitleText.setTextColor(ResourceManager.getColor(5));
        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-5));
        subtitleText.setTypeface(ResourceManager.getFontBold());

        detailText.setText("");
        detailText.setTypeface(ResourceManager.getFont());
        detailText.setTextColor(ResourceManager.getColor(5));
        detailText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-3));

        extraText.setText("");
        extraText.setTypeface(ResourceManager.getFont());
        extraText.setTextColor(ResourceManager.getColor(34));
        extraText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-3));

        // 뷰들을 추가
        addView(background);
        // Children draw in the order they are added, so the background added first stays behind
        // the icons and texts.
        addView(iconView);
        addView(closeIcon);
        addView(titleText);
        addView(subtitleText);
        addView(detailText);
        addView(extraText);
    }

    /**
     * 선택 여부에 따라 배경 이미지를 변경한다.
     *
     * @param value 선택 여부
     */
    public void setHighlighted(boolean value) {
        // Both branches replace the background and the corner icon. Because the adapter calls this
        // on every getView before bind, a cached row is reset whenever the selection changes.
        if (value == true) {
        	background.setBackgroundDrawable(ResourceManager.getSingleNineImage(ScrapConstants.decodeText("")));
            closeIcon.setBackgroundDrawable(ResourceManager.getSingleNineImage(KeyEventCodes.decodeString("")));
        }
        else {
        	background.setBackgroundDrawable(ResourceManager.getSingleNineImage(ScrapConstants.decodeText("")));
            closeIcon.setBackgroundDrawable(ResourceManager.getSingleNineImage(KeyEventCodes.decodeString("")));
        }
    }

    /**
     * 인증서 정보를 항목에 바인딩한다.
     *
     * @param item 바인딩할 인증서 정보
     */
    public void bind(CertItem item) {
        // Fields map top to bottom: policy on the title line, then name, issuer name and the
        // expiry text.
        titleText.setText(item.policy);
        subtitleText.setText(item.name);
        detailText.setText(item.issuerName);
        extraText.setText(item.expiredTime);

        // The icon chosen here replaces the one set in the constructor, so an expired item and a
        // valid item get different icons on each bind.
        if (item.expired == true) {
            iconView.setBackgroundDrawable(ResourceManager.getSingleImage(ScrapConstants.decodeText("")));
        }
        else {
            iconView.setBackgroundDrawable(ResourceManager.getSingleImage(KeyEventCodes.decodeString("")));
        }
    }
}
