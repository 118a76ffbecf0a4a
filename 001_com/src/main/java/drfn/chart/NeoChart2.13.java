package drfn.chart;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import drfn.chart.anal.ATextTool;
import drfn.chart.anal.AnalTool;
import drfn.chart.base.Base11;
import drfn.chart.base.DrawAnimationLineTimer;
import drfn.chart.base.ViewPanel;
import drfn.chart.block.Block;
import drfn.chart.draw.DrawTool;
import drfn.chart.event.ChartChangable;
import drfn.chart.model.ChartViewModel;
import drfn.chart.model.DataChangedListener;
import drfn.chart.net.RealComp;
import drfn.chart.scale.XScale;
import drfn.chart.util.COMUtil;
import java.util.Vector;

public class NeoChart2 extends View implements ChartChangable, RealComp, DataChangedListener, TextView.OnEditorActionListener, DrawAnimationLineTimer.drawAnimationLineChartListener
{
    public ViewPanel tradeViewP;

    public Vector<AnalTool> analTools;
    protected XScale xscale;
    public Block basic_block;

    public boolean analtool_select;
    public boolean drawtool_select;
    private DrawTool select_dt;

    AnimationSet set;
    private Context context;

    public AnalTool select_at;

    Button btnExpand;
    Button btnReduce;
    Button btnIndicatorList;
    Button btnAll;
    LinearLayout analToolSubbar;
    LinearLayout analToolTextField;
    RelativeLayout.LayoutParams rlparam;
    RelativeLayout.LayoutParams analParams;
    public RelativeLayout layout;
    public Handler ExpandReduceChartHandler;
    public ChartViewModel _cvm;

    /**
     * Rebuilds the expand, reduce and indicator buttons as containers on layout. Returns early for
     * standard-line, news, line2, today-line and line-fill charts, so those never get these
     * buttons.
     */
    private void initExpandReduceButtons()
    {
        // 확대, 축소, 지표설정 버튼 추가하기	//
        if(_cvm.bStandardLine || _cvm.bIsNewsChart || _cvm.bIsLine2Chart || _cvm.bIsTodayLineChart ||_cvm.bIsLineFillChart)
            return;
        ViewGroup.MarginLayoutParams p= (ViewGroup.MarginLayoutParams)this.getLayoutParams();


        int BUTTON_EXPANDER_TOP_LEFT_SET = (int)COMUtil.getPixel_W((float)10);
        int BUTTON_EXPANDER_WIDTH_SIZE_ = (int) COMUtil.getPixel_W(8);
        int BUTTON_EXPANDER_WH = (int)COMUtil.getPixel_H(32);
        int BUTTON_EXPANDER_BOTTOM_LEFT_SET = (int)COMUtil.getPixel_H(32);

        // Puts the button row above the x scale at the bottom of basic_block. With a pixel scale
        // of 1, a bottom of 500 and XSCALE_H of 20: 500 - 32 - 13 - 20 = 435.
        int y_top = (int) ( basic_block.getBounds().bottom - BUTTON_EXPANDER_BOTTOM_LEFT_SET - COMUtil.getPixel_H((float)13) -  _cvm.XSCALE_H);
        // Adds this view's own margins because the buttons live in layout, not in this view.
        int x_pos = BUTTON_EXPANDER_TOP_LEFT_SET + p.leftMargin;
        int y_pos = y_top + p.topMargin;

        // Removes any containers from an earlier call and nulls their fields, so repeated calls
        // never stack duplicate buttons and the creation branches below run.
        RelativeLayout buttonExpand = ( RelativeLayout)layout.findViewWithTag("reduceLinear");
        RelativeLayout.LayoutParams reduceParams = null;
        if(buttonExpand != null){
            layout.removeView(buttonExpand) ;
            this.btnReduce = null;
        }
        buttonExpand = ( RelativeLayout)layout.findViewWithTag("expandLinear");
        if(buttonExpand != null) {
            layout.removeView(buttonExpand);
            btnExpand = null;
        }
        buttonExpand = (RelativeLayout) layout.findViewWithTag("indicatorSetLinear");
        if(buttonExpand != null) {
            layout.removeView(buttonExpand) ;
            btnIndicatorList = null;
        }
        buttonExpand = (RelativeLayout) layout.findViewWithTag("allLinear");
        if(buttonExpand != null) {
            layout.removeView(buttonExpand) ;
            btnAll = null;
        }

        RelativeLayout.LayoutParams expandParams;
        // If btnExpand is still set here, expandParams stays null and neither the reduce nor the
        // indicator button is created.
        if (btnExpand==null) {
            int imgResource = 0;
            if(_cvm.getSkinType() == 0){
                imgResource = getContext().getResources().getIdentifier("btn_chart_zoomin_change_black","drawable", getContext().getPackageName());
            }else{
                imgResource = getContext().getResources().getIdentifier("btn_chart_zoomin_change","drawable", getContext().getPackageName());
            }


            btnExpand = new Button(	context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(BUTTON_EXPANDER_WH, BUTTON_EXPANDER_WH);
            btnExpand.setLayoutParams(params);
            btnExpand.setBackgroundResource(imgResource);
            btnExpand.setAnimation(set);
            btnExpand.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    // Restarts the 3-second timer for message 3, so repeated clicks leave only one
                    // pending message.
                    ExpandReduceChartHandler.removeMessages(3);
                    ExpandReduceChartHandler.sendEmptyMessageDelayed(3, 3000);
                    clickButtonToExpansion();
                }
            });
            RelativeLayout relative = new RelativeLayout(	context);
            relative.setTag("expandLinear");
            expandParams = new RelativeLayout.LayoutParams(BUTTON_EXPANDER_WH, BUTTON_EXPANDER_WH);
            expandParams.leftMargin = x_pos;
            expandParams.topMargin =  y_pos;
            relative.setLayoutParams(expandParams);
            relative.addView(btnExpand);
            layout.addView(relative);
        } else {
            expandParams = null;
        }

        COMUtil.getPixel_W((float)6);
        // Created only when the expand button was just created, since its position is taken from
        // expandParams.
        if (btnReduce == null && expandParams != null) {
            int imgResource = 0;
            if(_cvm.getSkinType() == 0){
                imgResource = getContext().getResources().getIdentifier("btn_chart_zoomout_change_black","drawable", getContext().getPackageName());
            }else{
                imgResource = getContext().getResources().getIdentifier("btn_chart_zoomout_change","drawable", getContext().getPackageName());
            }



            btnReduce = new Button(context);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(BUTTON_EXPANDER_WH, BUTTON_EXPANDER_WH);
            btnReduce.setLayoutParams(params);
            btnReduce.setBackgroundResource(imgResource);
            btnReduce.setAnimation(set);
            btnReduce.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    ExpandReduceChartHandler.removeMessages(3);
                    ExpandReduceChartHandler.sendEmptyMessageDelayed(3, 3000);
                    clickButtonToReduction();
                }
            });
            RelativeLayout  relative1 = new RelativeLayout(context);
            relative1.setTag("reduceLinear");
            reduceParams = new RelativeLayout.LayoutParams(BUTTON_EXPANDER_WH, BUTTON_EXPANDER_WH);
            // Sits one button width plus the gap to the right of the expand button. At a scale of
            // 1, with x_pos 10, width 32 and gap 8, that is 10 + 32 + 8 = 50.
            reduceParams.leftMargin = expandParams.leftMargin + expandParams.width + BUTTON_EXPANDER_WIDTH_SIZE_;
            reduceParams.topMargin =  expandParams.topMargin;
            relative1.setLayoutParams(reduceParams);
            relative1.addView(btnReduce);
            layout.addView(relative1);
        }

        // Created only when the reduce button was just created. At the same numbers it lands at 50
        // + 32 + 8 = 90.
        if (btnIndicatorList == null && reduceParams != null) {
            int imgResource = 0;
            if(_cvm.getSkinType() == 0){
                imgResource = getContext().getResources().getIdentifier("btn_chart_set_change_black","drawable", getContext().getPackageName());
            }else{
                imgResource = getContext().getResources().getIdentifier("btn_chart_set_change","drawable", getContext().getPackageName());
            }

            btnIndicatorList = new Button(context);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(BUTTON_EXPANDER_WH, BUTTON_EXPANDER_WH);
            btnIndicatorList.setLayoutParams(params);
            btnIndicatorList.setBackgroundResource(imgResource);
            btnIndicatorList.setAnimation(set);
            btnIndicatorList.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    openPopupJipyoList();
                }
            });
            RelativeLayout relative2 = new RelativeLayout(context);
            relative2.setTag("indicatorSetLinear");
            RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(BUTTON_EXPANDER_WH, BUTTON_EXPANDER_WH);
            indicatorParams.leftMargin = reduceParams.leftMargin + reduceParams.width + BUTTON_EXPANDER_WIDTH_SIZE_;
            indicatorParams.topMargin = reduceParams.topMargin;
            relative2.setLayoutParams(indicatorParams);
            relative2.addView(btnIndicatorList);
            layout.addView(relative2);
        }
    }
    /**
     * Toggles the text field. A field that exists and is not INVISIBLE is removed together with
     * the pending analysis tool. Otherwise a new field is inflated and added.
     */
    public void showAnalToolTextField(boolean isDraw, RelativeLayout.LayoutParams params) {
        final RelativeLayout.LayoutParams finalParam = params;
        if(analToolTextField != null && analToolTextField.getVisibility() != INVISIBLE){
            layout.removeView(analToolTextField);
            analToolTextField = null;
            setChartToolBar(9999);
            removeAnalTool();
        }else {
            // Inflated with no parent, so its layout params come only from params, which are
            // applied in the posted Runnable.
            analToolTextField = (LinearLayout) LayoutInflater.from(context).inflate(getContext().getResources().getIdentifier("analtooltextfield", "layout", getContext().getPackageName()), null);
            rlparam =  params;

            int imgResource = 0;
            imgResource = getContext().getResources().getIdentifier("analtooltextfield_middle","id", getContext().getPackageName());
            EditText editText = (EditText) analToolTextField.findViewById(imgResource);
            editText.setOnEditorActionListener(this);
            layout.addView(analToolTextField);

            // Visibility and params are applied through _chartMain.runOnUiThread, after the view
            // has been added.
            COMUtil._chartMain.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    analToolTextField.setVisibility(VISIBLE);
                    analToolTextField.setLayoutParams(finalParam);
                }
            });
        }
    }

    @Override
    public boolean onEditorAction(TextView arg0, int actionID, KeyEvent key) {
        int imgResource = 0;
        imgResource = getContext().getResources().getIdentifier("analtooltextfield_middle","id", getContext().getPackageName());
        EditText editText = (EditText ) analToolTextField.findViewById(imgResource);
        String text = editText.getText().toString();


        // Both branches hide the keypad and add the typed text as a label. Only NEXT and DONE also
        // clear the analysis tool on Base11.
        if( actionID==EditorInfo.IME_ACTION_NEXT ||  actionID==EditorInfo.IME_ACTION_DONE)
        {
            hideKeyPad();
            setChartToolBar(9999);
            ((ATextTool)analTools.lastElement()).addLabel(text,layout);
            analToolTextField.setVisibility(INVISIBLE);
            ((Base11)COMUtil._mainFrame.mainBase.baseP).setAnalTool(null);
        }else {
            hideKeyPad();
            setChartToolBar(9999);
            ((ATextTool)analTools.lastElement()).addLabel(text,layout);
            analToolTextField.setVisibility(INVISIBLE);
        }
        // Always returns true, so the editor action is consumed whatever its ID.
        return true;
    }

    /**
     * Requires analToolTextField to be non-null.
     */
    public void hideKeyPad() {
        int imgResource = 0;
        imgResource = getContext().getResources().getIdentifier("analtooltextfield_middle","id", getContext().getPackageName());
        EditText editText = (EditText) analToolTextField.findViewById(imgResource);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        editText.clearFocus();
    }

    /**
     * When isDelete is true, select_dt must be non-null, because reSet is called before the null
     * check.
     */
    public void reSetDrawTool(boolean isDelete) {
        if (isDelete) {
            select_dt.reSet();
        }
        if(select_dt != null) {
            select_dt.setSelected(false);
        }
        drawtool_select = false;
        select_dt = null;
        repaintAll();
    }

    /**
     * Does nothing when no draw tool is selected, and skips the repaint.
     */
    public void reSetDrawTool(int[] con) {
        if(select_dt != null) {
            select_dt.setUpColor(con);
            repaintAll();
        }
    }

    public void reSetDrawToolThick(int thick) {
        if(select_dt != null) {
            select_dt.setLineT(thick);
            repaintAll();
        }
    }

    public void reSetAnalTool(boolean isDelete) {
        if(select_at != null) {
            select_at.isSelect = false;
        }
        analtool_select = false;

        // The subbar is hidden only when both analToolSubbar and tradeViewP exist. The selection
        // flag is cleared either way.
        if(analToolSubbar != null && tradeViewP != null){
            showAnalToolSubbar(false,analParams);
        }
        repaintAll();
    }

    public void reSetAnalTool(int[] con) {
        if(select_at != null) {
            select_at.setColor(con);
            repaintAll();
        }
    }

    public void reSetAnalToolThick(int thick) {
        if(select_at != null) {
            select_at.setLineT(thick);
            repaintAll();
        }
    }

    /**
     * Converts an x coordinate through xscale, which must be set before this is called.
     */
    public int getXToDate(float x_Point){
        return xscale.getXToDate(x_Point);
    }
    public int getXToDateWithCount(float x_Point, int arrayCount){
        return xscale.getXToDateWithCount(x_Point, arrayCount);
    }

}
