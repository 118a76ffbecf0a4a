/*
 * Keeps one process-wide flag; once setLoadFailure sets it, hideTopView hides nothing until init
 * clears it. With no failure flagged and the content visible, all web views are hidden if the soft
 * keyboard is showing, and otherwise hideView is called with null.
 */
package com.pririra.service.tappay;

import com.pririra.service.visualars.webview.WVClient;

public class NfcLoadFailureCheck {

    private static boolean loadFailed = false;


    /**
     * 初期化処理
     */
    public static synchronized void init() {
        loadFailed = false;
    }

    /**
     * 呼び出し先のページ設定エラーがセットされているかどうかを確認し、トップページを消すかしないかのチェックをする
     * @param visible weViewコンテンツ表示フラグ　true:表示中　false:非表示中
     * @param virtualKeyboard webViewのsoftkeyboard表示フラグ
     */
    public static synchronized void hideTopView(boolean visible, boolean virtualKeyboard) {
        if (!loadFailed) {
            if (visible) {
                // キーボード表示中は、後始末する
                if (virtualKeyboard) {
                    WVClient.hideAllWVView();
                } else {
                    WVClient.hideView(null);
                }
            }
        }
    }

    /**
     * 呼び出し先のページ設定エラーをセットする
     */
    public static synchronized void setLoadFailure() {
        loadFailed = true;
    }
}
