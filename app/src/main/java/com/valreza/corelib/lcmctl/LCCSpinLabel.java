/*
 * Wraps an LCCNumberScrollLabel as a script-facing control. createView builds the label, and the
 * ctl_ accessors then read and write its fields directly, so createView must run before any of
 * them. A caption has its commas stripped and is parsed to a number that starts a scroll
 * animation; an empty or null caption clears the label instead. Changes to font size, boldness,
 * alignment or theme reapply the text size or re-set the current caption, so the label redraws
 * with what it already shows.
 */
package com.valreza.corelib.lcmctl;

import android.app.Activity;
import android.content.Context;

import com.valreza.corelib.component.LCCNumberScrollLabel;
import com.valreza.corelib.util.Util;

// Label Class
public class LCCSpinLabel extends LCCBase
{
    /**
     * Null until createView runs; every accessor dereferences it.
     */
    protected LCCNumberScrollLabel numberLabel;
    /**
     * Kept beside the inherited fontSize because setTextSize always takes both, whichever one
     * changed.
     */
    protected String fontStyle;

    public LCCSpinLabel(Context aContext)
    {
        super(aContext);
    }

    // 초기화 작업 구현
    @Override
    public boolean createView()
    {
        __view = numberLabel = new LCCNumberScrollLabel(__context);
        numberLabel.setBridgeControl(this);
        return true;
    }

    // 오름차순 설정
    public boolean ctl_get_isAscending()
    {
        return numberLabel.reverseDigits;
    }

    public void ctl_set_isAscending(boolean ascending)
    {
        numberLabel.reverseDigits = ascending;
    }

    // 양수증가 설정
    public boolean ctl_get_isAddNumber()
    {
        return numberLabel.ascending;
    }

    public void ctl_set_isAddNumber(boolean addNumber)
    {
        numberLabel.ascending = addNumber;
    }

    // 애니메이션 시간
    public int ctl_get_duration()
    {
        return numberLabel.duration;
    }

    public void ctl_set_duration(int duration)
    {
        numberLabel.duration = duration;
    }

    // 애니메이션 시작지연
    public int ctl_get_delay()
    {
        return numberLabel.startDelay;
    }

    public void ctl_set_delay(int delay)
    {
        numberLabel.startDelay = delay;
    }

    // 출력 문자열
    public String ctl_get_caption()
    {
        return numberLabel.getText();
    }

    public void ctl_set_caption(String caption)
    {
        // A null caption is treated like an empty one and clears the label.
        if(caption == null)
            caption = "";

        // Removing commas lets "1,234.5" parse as 1234.5. Any other non-numeric text makes
        // Double.parseDouble throw NumberFormatException, which is not caught here.
        String numberString = caption.replaceAll(",","");

        // 초기화
        if(numberString.length() == 0)
        {
            numberLabel.resetAnimation();
            numberLabel.clearText();
            return;
        }

        ctl_set_number(Double.parseDouble(numberString));
    }

    // 숫자 설정
    public void ctl_set_number(double number)
    {
        // setNumber runs on the calling thread, and only startAnimation is posted to the UI
        // thread. The cast requires __context to be an Activity.
        numberLabel.setNumber(number);

        ((Activity)__context).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                numberLabel.startAnimation();
            }
        });
    }

    // 배경색
    @Override
    public void ctl_set_bgcolor(String color_value)
    {
        numberLabel.setBackgroundColor(Util.makeColor(color_value));
    }

    // 문자색
    public void ctl_set_fgcolor(String color_value)
    {
        numberLabel.setTextColor(Util.makeColor(color_value));
    }

    // 문자크기
    public void ctl_set_fontsize(String value)
    {
        // A non-integer string makes Integer.parseInt throw before anything changes.
        super.setFontSize(Integer.parseInt(value));
        numberLabel.setTextSize(fontSize, fontStyle);
    }

    // 문자굵기
    public void ctl_set_fontbold(String value)
    {
        fontStyle = value;
        numberLabel.setTextSize(fontSize, fontStyle);
    }

    // 정렬
    public void ctl_set_halign(String value)
    {
        numberLabel.alignment = Integer.parseInt(value);
        // Re-setting the current text re-parses it and restarts the animation, so the new
        // alignment takes effect on what is already shown.
        ctl_set_caption(ctl_get_caption());
    }

    // 테마변경 처리
    @Override
    public void onThemeChanged()
    {
        numberLabel.setTextSize(fontSize, fontStyle);
        ctl_set_caption(ctl_get_caption());
    }
}
