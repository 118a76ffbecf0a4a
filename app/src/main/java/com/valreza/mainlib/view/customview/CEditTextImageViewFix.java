/*
 * Layout holding a multi-line monospace EditText and, only in layout mode 3, a blue rounded panel
 * with a bitmap at the right. initViews reads a two-digit setting and a bitmap path from
 * configuration, or from other sources once isKakao is set, splits the setting into size and mode,
 * and sizes the children from handset width and screen height. setText, getText and getEditText
 * all act on the current EditText, which setIsKakao replaces by clearing and rebuilding every
 * child.
 */
package com.valreza.mainlib.view.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.valreza.mainlib.job.XorStringUtil;
import com.ixlevia.main.LazyKeyHandler;

public class CEditTextImageViewFix extends RelativeLayout
{

    Context context;
    EditText editText;
    ImageView imageView;
    View separatorView;
    /**
     * Receives the tens digit of the setting read in initViews.
     */
    int sizeSetting;
    /**
     * Receives the units digit; 3 selects the side-by-side layout, any other value a full-width
     * editor.
     */
    int modeSetting;
    private final int modeDefault = 0;
    private final int modeOne = 1;
    private final int modeTwo = 2;
    private final int modeThree = 3;
    public boolean isKakao;

    public CEditTextImageViewFix(Context context1)
    {
        super(context1);
        context = null;
        editText = null;
        imageView = null;
        separatorView = null;
        sizeSetting = 0;
        modeSetting = 0;
        isKakao = false;
        initViews(context1);
    }

    public CEditTextImageViewFix(Context context1, AttributeSet attributeset)
    {
        super(context1, attributeset);
        context = null;
        editText = null;
        imageView = null;
        separatorView = null;
        sizeSetting = 0;
        modeSetting = 0;
        isKakao = false;
        initViews(context1);
    }

    /**
     * Builds all children from scratch; callers must clear existing children first, as setIsKakao
     * does, or views pile up.
     */
    void initViews(Context context1)
    {
        context = context1;
        int i = Util.GetHandsetWidth(false);
        int j = Util.GetScreenHeight(false);
        String s = ConfigUtil.getEnvData(XorStringUtil.decryptString(""), "");
        String s1 = ConfigUtil.getSNSScreenShotFilePath();
        if(isKakao)
        {
        	s = LazyKeyHandler.decodeXor("");
        	s1 = XorStringUtil.decryptString("");
        }
        int k = 0;
        int l = 0;
        int j1;
        // tens digit holds the size setting, units digit the layout mode
        int i1 = Integer.parseInt(s);
        sizeSetting = i1 / 10;
        modeSetting = i1 % 10;
        // Every mode except 3 gives the editor full handset width and a third of screen height,
        // e.g. 1080 by 640 on a 1920-high screen.
        if(modeSetting == 0 || modeSetting == 1)
        {
            j1 = j / 3;
        } else
        if(modeSetting == 2)
        {
            j1 = j / 3;
        } else
        if(modeSetting == 3)
        {
            // Mode 3 on a 1080-wide, 1920-high screen: k=360 and l=640, so the editor becomes 720
            // by 640 and the panel 360 by 640.
            k = i / 3;
            l = j / 3;
            i = k * 2;
            j1 = l;
        } else
        {
            j1 = j / 3;
        }
        editText = new EditText(context);
        editText.setSingleLine(false);
        editText.setGravity(Gravity.TOP | Gravity.LEFT);
        android.graphics.drawable.PaintDrawable paintdrawable = new PaintDrawable(ResourceManager.getColor(13));
        paintdrawable.setCornerRadius(2F);
        editText.setBackgroundDrawable(paintdrawable);
        editText.setTypeface(Typeface.MONOSPACE);
        editText.setTextSize(14F);
        android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(i, j1);
        layoutparams.setMargins(2, 2, 2, 2);
        editText.setLayoutParams(layoutparams);
        editText.setPadding(Util.getX(16), Util.getY(12), Util.getX(16), Util.getY(12));
        addView(editText);
        // k and l are nonzero only after the mode 3 branch, so only that mode adds the panel and
        // image.
        if(k != 0 && l != 0)
        {
            separatorView = new View(context);
            android.widget.RelativeLayout.LayoutParams layoutparams1 = new android.widget.RelativeLayout.LayoutParams(k, l);
            layoutparams1.setMargins(0, 2, 2, 0);
            layoutparams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            separatorView.setLayoutParams(layoutparams1);
            android.graphics.drawable.PaintDrawable paintdrawable1 = new PaintDrawable(Color.BLUE);
            paintdrawable1.setCornerRadius(5F);
            separatorView.setBackgroundDrawable(paintdrawable1);
            addView(separatorView);
            
            int index = s1.lastIndexOf("");
			if (index > 0)
			{
				s1 = s1.substring(index);
			}
			Bitmap bitmap = ResourceManager.getBitmapSingle(s1);
			
            imageView = new ImageView(context);
            imageView.setImageBitmap(bitmap);
            imageView.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
            // The image is 10 pixels smaller than the panel and offset 7 instead of 2 from the top
            // and right, leaving a 5-pixel blue border on each side.
            android.widget.RelativeLayout.LayoutParams layoutparams2 = new android.widget.RelativeLayout.LayoutParams(k - 10, l - 10);
            layoutparams2.setMargins(0, 7, 7, 0);
            layoutparams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            imageView.setLayoutParams(layoutparams2);
            addView(imageView);
        }
        setBackgroundColor(ResourceManager.getColor(16));
    }

    /**
     * Ignored if initViews has not yet created the editor.
     */
    public void setText(String s)
    {
        if(editText != null)
            editText.setText(s);
    }

    /**
     * Falls back to an empty string when there is no editor.
     */
    public String getText()
    {
        String s;
        if(editText != null)
            s = editText.getText().toString();
        else
            s = "";
        return s;
    }

    public EditText getEditText()
    {
        return editText;
    }
    
    /**
     * Rebuilding creates a new EditText, so any text typed into the old one is lost and earlier
     * getEditText results point to a detached view.
     */
    public void setIsKakao()
    {
    	isKakao = true;
    	removeAllViews();
    	initViews(context);//카카오 설정에 따라 뷰 재설정
    }
}
