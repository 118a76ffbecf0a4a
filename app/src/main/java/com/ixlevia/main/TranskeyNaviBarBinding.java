package com.ixlevia.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valreza.mainlib.R;

/**
 * 트랜스키 네비바 레이아웃 바인딩
 * 취소/입력완료 버튼
 */
public final class TranskeyNaviBarBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageButton cancelButton;

    @NonNull
    public final ImageButton completeButton;

    private TranskeyNaviBarBinding(@NonNull RelativeLayout rootView,
                                   @NonNull ImageButton cancelButton,
                                   @NonNull ImageButton completeButton) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.completeButton = completeButton;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TranskeyNaviBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TranskeyNaviBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.transkey_user_navibar1, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TranskeyNaviBarBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.transkey_navi_cancel_button;
            ImageButton cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.transkey_navi_complete_button;
            ImageButton completeButton = ViewBindings.findChildViewById(rootView, id);
            if (completeButton == null) {
                break missingId;
            }

            return new TranskeyNaviBarBinding((RelativeLayout) rootView, cancelButton, completeButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException(SecurePrefs.decode("") + missingId);
    }
}
