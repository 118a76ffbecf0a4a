/*
 * Screen shown when runtime permissions are needed. buildLayout creates the whole view tree in
 * code: an image inside a scroll view, with one orange button below it that gets a
 * PermissionRetryClickListener. requestPermissions asks for the whole AppUtil list under one
 * request code. When every result comes back granted, onRequestPermissionsResult relaunches the
 * app's launch intent with this screen's extras and finishes. Otherwise it shows a non-cancelable
 * dialog wired to an OpenSettingsClickListener. showDialog wraps the caller's listener separately
 * for the positive and negative buttons.
 */
package com.valreza.mainlib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.core.app.ActivityCompat;

import com.valreza.corelib.baseintrf.EdgeToEdgeActivity;
import com.valreza.corelib.util.AppUtil;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.valreza.mainlib.view.ticker.TickerSelection;
import com.ixlevia.main.Job2;
import com.lanririo.dc;

public class PermissionActivity extends EdgeToEdgeActivity {

    /**
     * Matched in onRequestPermissionsResult; results that arrive under any other request code are
     * ignored.
     */
    private static final int PERMISSION_REQUEST_CODE = 1212;
    /**
     * Read from AppUtil once per activity instance, when the field is initialised.
     */
    private String[] permissions = AppUtil.getPermissions();
    private ImageView backgroundView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dc.ʏ̏ƌǌ(this);
        super.onCreate(savedInstanceState);
        buildLayout();
    }

    private void buildLayout(){
        ResourceManager.initInstance(this);
        LinearLayout linearMain = new LinearLayout(this);
        String themesel = ConfigUtil.getCurrentTheme();
        // Only the one matched theme name gets a white background; every other theme, including an
        // unknown one, gets black.
        if (TickerSelection.decodeString("").equals(themesel))
            linearMain.setBackgroundColor(0xFFFFFFFF);
        else
            linearMain.setBackgroundColor(0xFF000000);
        linearMain.setOrientation(LinearLayout.VERTICAL);
        linearMain.setGravity(Gravity.CENTER_HORIZONTAL);
        // Side padding of 20 dp on each side; for example, at density 3.0 dpToPx(20) gives 60 px.
        linearMain.setPadding(dpToPx(20), 0, dpToPx(20), 0);

        // Height 0 with weight 1.0 lets the scroll view take all vertical space the button leaves,
        // so the button stays at the bottom.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                0,1.0f);
        ScrollView scrollView = new ScrollView(this);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setLayoutParams(linearParams);

        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        Drawable img = ResourceManager.getSingleImage(Job2.decodeText((Object) ""));
        ImageView imageView = new ImageView(this);
        imageView.setImageDrawable(img);
        imageView.setLayoutParams(imgParams);
        imageView.setMaxWidth(dpToPx(320));

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dpToPx(48));
        // An 8 dp margin above and below the 48 dp button; at density 2.625 the button is 126 px
        // tall.
        buttonParams.setMargins(0, dpToPx(8), 0, dpToPx(8));

        Button button = new Button(this);
        button.setText(TickerSelection.decodeString(""));
        button.setTextColor(0xFFFFFFFF);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTypeface(Typeface.DEFAULT_BOLD);
        button.setBackgroundColor(Color.argb(0xFF, 0xf5,0x82,0x03));
        button.setLayoutParams(buttonParams);
        button.setMaxWidth(dpToPx(320));

        setContentView(linearMain);
        linearMain.addView(scrollView);
        linearMain.addView(button);
        scrollView.addView(imageView);

        button.setOnClickListener(new PermissionRetryClickListener(this));
    }


    final void requestPermissions()
    {
        ActivityCompat.requestPermissions(this,
                permissions,
                PERMISSION_REQUEST_CODE);
    }

    public void showDialog(String title, String msg, String positiveLabel,
                           String negativeLabel, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Each part is set only when its argument is non-null, so passing null for a label leaves
        // that button out of the dialog.
        if(title != null) builder.setTitle(title);
        if(msg != null) builder.setMessage(msg);
        if(positiveLabel != null) builder.setPositiveButton(positiveLabel, new PermissionClickListener(this, onClickListener));
        if (negativeLabel != null)  builder.setNegativeButton(negativeLabel, new DelegatingClickListener(this, onClickListener));

        // Not cancelable, so the dialog closes only through one of its buttons, not by touching
        // outside or pressing back.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                boolean check_result = true;
                // 모든 퍼미션을 허용했는지 체크
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        check_result = false;
                        break;
                    }
                }

                if (check_result) {
                    // Relaunches the app's own launcher activity with this screen's extras copied
                    // over, then finishes so this screen leaves the back stack.
                    Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                    intent.setAction(Job2.decodeText((Object) ""));
                    intent.putExtras(getIntent());
                    startActivity(intent);
                    this.finish();
                }else{
                    // 권한이 없는 경우. 다시 설정으로 유도하자.
                    showDialog(TickerSelection.decodeString(""), Job2.decodeText((Object) ""), TickerSelection.decodeString(""),  Job2.decodeText((Object) ""), new OpenSettingsClickListener(this));
                }
                break;
        }
    }

    private int dpToPx(float v) {
        // TypedValue multiplies dp by the display density and the cast truncates; for example, 48
        // dp at density 2.625 gives 126 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Util.unbindDrawables(backgroundView);
    }
}
