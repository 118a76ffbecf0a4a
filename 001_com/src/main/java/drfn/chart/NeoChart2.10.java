package drfn.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import drfn.UserProtocol;
import drfn.chart.base.Base11;
import drfn.chart.base.DrawAnimationLineTimer;
import drfn.chart.base.JipyoListViewByLongTouch;
import drfn.chart.block.Block;
import drfn.chart.event.ChartChangable;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;
import drfn.chart.model.DataChangedListener;
import drfn.chart.net.RealComp;
import drfn.chart.util.COMUtil;
import java.util.Objects;

public class NeoChart2 extends View implements ChartChangable, RealComp, DataChangedListener, TextView.OnEditorActionListener,
        DrawAnimationLineTimer.drawAnimationLineChartListener {

    private Context context;

    protected PointF curPoint;					// 現在ポイント
    public RelativeLayout        layout;

    public PopupWindow popupJipyoList;

    public RectF chart_bounds;			// チャートが描画される領域
    public Block basic_block;				// チャートの基本的な描画に使う
    private int TP_WIDTH;

    Animation showAnimation,hideAnimation;
    AnimationSet set;

    private boolean isMaxExpansion;					// 拡大最大の場合
    private boolean exReRepeat;						// 拡大、縮小の繰り返し
    int exReType;						// 拡大、縮小区分
    public int nChangeFlag;
    ImageView m_btnScrollPrev, m_btnScrollNext;
    Button btnExpand, btnReduce, btnIndicatorList, btnAll, btnDeleteAnal, btnDeleteAllAnal;

    public UserProtocol userProtocol;

    /**
     * 拡大ボタンから当該ViewNumを取得
     *
     * @return ViewNum
     */
    public int getExReViewNum() {
        // Steps the view count by a factor of 1.5 and keeps the exReType and exReRepeat fields as
        // state between presses; with more than 20 bars the result stays between 20 and dataCount.
        int vNum = _cvm.getViewNum();

        int dataCount = _cdm.getCount();
        // Twenty or fewer bars are always shown in full.
        if (dataCount <= 20) {
            return dataCount;
        }
        // Once the floor of 20 has been hit, presses only alternate between 20 and 30.
        if (exReRepeat) {
            if(vNum == 20) return 30;
            return 20;
        }

        //拡大時
        if (exReType == 1) {
            // Everything is already shown, so the direction flips to shrinking; the recursion ends
            // because vNum is then at least dataCount, which is above 20.
            if (vNum >= dataCount) {
                exReType = 0;
                return getExReViewNum();
            } else {
                // For example 40 bars become 60, capped at dataCount.
                vNum = (int) ((float) vNum * 1.5F);
                if (vNum > dataCount) {
                    vNum = dataCount;
                }
            }
        }
        //縮小時
        else {
            // Below the floor the direction flips to growing, and the recursion then multiplies
            // because vNum is under dataCount.
            if (vNum < 20) {
                isMaxExpansion = true;
                exReType = 1;
                return getExReViewNum();
            } else {
                // The cast truncates: 40 becomes 26, and 26 becomes 17, which the next check
                // raises to 20.
                vNum = (int) ((float) vNum / 1.5F);
                if (vNum < 20) {
                    exReRepeat = true;
                    exReType = 1;
                    vNum = 20;
                }
            }
        }
        return vNum;
    }

    /**
     * 拡大ボタンから当該ViewNumを取得
     *
     * @return ViewNum
     */
    public int getExReViewNum(int exReType) {
        // The parameter shadows the field; both fields are reset so each press starts fresh, and
        // only exReRepeat may be set again below.
        this.exReType=0;
        this.exReRepeat=false;
        int vNum = _cvm.getViewNum();
        int dataCount = _cdm.getCount();
        Objects.requireNonNull(_cvm);
        // With five or fewer bars the count never changes; the floor here is 5, not 20.
        if (dataCount <= 5) {
            return dataCount;
        }
        //拡大時
        if (exReType == 1) {
            // For example 30 bars become 45, capped at dataCount.
            vNum = (int) ((float) vNum * 1.5F);
            if (vNum > dataCount) {
                vNum = dataCount;
            }
        }
        //縮小時
        else {
            // For example 7 bars become 4, which is raised to the floor of 5.
            vNum = (int) ((float) vNum / 1.5F);
            Objects.requireNonNull(_cvm);
            if (vNum < 5) {
                Objects.requireNonNull(_cvm);
                exReRepeat = true;
                vNum = 5;
            }
        }
        return vNum;
    }

    /***************************************************************************************
     * ボタンイベント処理
     ***************************************************************************************/
    /**
     * 拡大ボタンが押された場合の処理
     */
    public void clickButtonToExpansion() {

        // 現在Indexの取得
        int l_index = _cvm.getIndex();
        // 現在ViewNumの取得
        int vNum = _cvm.getViewNum();
        // 変更後ViewNumの取得
        int vNumChange = getExReViewNum(0);
        // 変更後Indexの計算
        _cdm.getCount();
        // Keeps the right edge fixed: index 100 with 60 bars ends at 160, so 40 bars start at 120.
        int tail = (l_index + vNum) - vNumChange;
        // Center zoom ignores the stepped count and halves instead, keeping the midpoint: 100 to
        // 160 becomes 30 bars from 115, still centered on 130.
        if (COMUtil.isZoomCenterView()) {
            vNumChange = vNum / 2;
            tail = (l_index + vNum) - vNumChange - (vNumChange / 2);
        }
        int next_l_index = tail;
        if (next_l_index < 0)
            next_l_index = 0;
        // ViewNumの更新
        _cvm.setViewNum(vNumChange);
        // Indexの更新
        _cvm.setIndex(next_l_index);
        // 描画
        repaintAll();
        if (userProtocol != null)
            userProtocol.requestInfo(COMUtil._TAG_VIEWCNT_CONFIG, null);
    }

    /**
     * 縮小ボタンが押された場合の処理
     */
    public void clickButtonToReduction() {

        // 現在Indexの取得
        int vIndex = _cvm.getIndex();
        // 総データ数の取得
        int dataCount = _cdm.getCount();
        // 現在ViewNumの取得
        int vNum = _cvm.getViewNum();

        // Nothing to reduce when all bars are already on screen.
        if (vNum >= dataCount) {
            return;
        }
        // 変更後ViewNumの取得
        int viewNumChange = getExReViewNum(1);
        // 現在IndexとViewNumの比較
        int indexChange = vIndex + (vNum / 2) - (viewNumChange / 2);
        // 変更後IndexとViewNumの比較
        if (indexChange + viewNumChange > dataCount) {
            // The right end is clamped before the left, so a count above dataCount still ends with
            // index 0.
            indexChange = dataCount - viewNumChange;
        }
        // Indexの補正
        if (indexChange < 0) {
            indexChange = 0;
        }

        // ViewNumの更新
        _cvm.setViewNum(viewNumChange);
        // Indexの更新
        _cvm.setIndex(indexChange);

        // 描画
        repaintAll();

        // Clears the state left by getExReViewNum, including exReRepeat when the floor was hit.
        exReType = 0;
        exReRepeat = false;

        if (userProtocol != null)
            userProtocol.requestInfo(COMUtil._TAG_VIEWCNT_CONFIG, null);
    }

    /**
     * Move the specified date to center
     */
    public void scrollMoveToCenter(float x) {

        // Centers the bar under x: with 60 bars on screen the window starts 30 bars before it,
        // then is clamped to the data range.
        int l_tick = getXToDate(x);
        // 現在ViewNumの取得
        int vNum = _cvm.getViewNum();
        // 総データ数の取得
        int dataCount = _cdm.getCount();
        int index = l_tick - (vNum / 2);
        if ((index + vNum) > dataCount)
            index = dataCount - vNum;

        // Indexの補正
        if (index < 0) {
            index = 0;
        }

        // Indexの更新
        _cvm.setIndex(index);
        // メイン画面の更新
        repaintAll();
    }

    /**
     * Move to the right
     */
    public void scrollMoveToNext(float x) {
        int l_tick = getXToDate(x);
        // 現在ViewNumの取得
        int vNum = _cvm.getViewNum();
        // 総データ数の取得
        int dataCount = _cdm.getCount();
        // Same centering as scrollMoveToCenter; only x decides where the window lands.
        int index = l_tick - (vNum / 2);
        if ((index + vNum) > dataCount)
            index = dataCount - vNum;

        // Indexの補正
        if (index < 0) {
            index = 0;
        }

        // Indexの更新
        _cvm.setIndex(index);
        // メイン画面の更新
        repaintAll();
    }

    /**
     * Move to the left
     */
    public void scrollMoveToPrev(float x) {
        int l_tick = getXToDate(x);
        // 現在ViewNumの取得
        int vNum = _cvm.getViewNum();
        // 総データ数の取得
        int dataCount = _cdm.getCount();
        // Same centering as scrollMoveToCenter; only x decides where the window lands.
        int index = l_tick - (vNum / 2);
        if ((index + vNum) > dataCount)
            index = dataCount - vNum;

        // Indexの補正
        if (index < 0) {
            index = 0;
        }

        // Indexの更新
        _cvm.setIndex(index);
        // メイン画面の更新
        repaintAll();
    }

    private void hideScrollPrevImageView() {
        // Cancels the delayed message 3 that handleChartDoubleTap posts to hide this button.
        ScrollPagePrevChartHandler.removeMessages(3);
        if (m_btnScrollPrev != null) {
            m_btnScrollPrev.startAnimation(hideAnimation);
            m_btnScrollPrev.setVisibility(GONE);
        }
    }

    private void hideScrollNextImageView() {
        ScrollPageNextChartHandler.removeMessages(3);

        if (m_btnScrollNext != null) {
            m_btnScrollNext.startAnimation(hideAnimation);
            m_btnScrollNext.setVisibility(GONE);
        }
    }

    private void initScrollImageView(boolean isUpdate) {

        // An update with no buttons created yet has nothing to reposition.
        if (isUpdate) {
            if (m_btnScrollPrev == null) {
                return;
            }
        }

        // The view's layout params must be MarginLayoutParams, or this cast throws.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();

        float  x = COMUtil.getPixel(20);
        float y = params.topMargin + COMUtil.getPixel(30);
        float width =  COMUtil.getPixel(55);
        float height =  COMUtil.getPixel(28);

        if (m_btnScrollPrev == null) {
            m_btnScrollPrev = new ImageView(context);
            String identifier = "img_scroll_prev";
            int r_drawableId = getContext().getResources().getIdentifier(identifier, "drawable", getContext().getPackageName());

            m_btnScrollPrev.setBackgroundResource(r_drawableId);
            m_btnScrollPrev.setAnimation(set);

            LinearLayout.LayoutParams layoutPrams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            m_btnScrollPrev.setLayoutParams(layoutPrams);

            // Each image fills its own wrapper of width by height, and the wrapper carries the
            // position inside layout.
            RelativeLayout relativeLayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams((int) width, (int) height);
            p2.leftMargin = (int) (params.leftMargin + x);
            p2.topMargin = (int) y;
            relativeLayout.setLayoutParams(p2);
            relativeLayout.addView(m_btnScrollPrev);

            this.layout.addView(relativeLayout);
        } else if (isUpdate) {
            RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams((int) width, (int) height);
            p2.leftMargin = (int) (params.leftMargin + x);
            p2.topMargin = (int) (y);
            ((View) m_btnScrollPrev.getParent()).setLayoutParams(p2);
        }

        // Mirrors the left inset from the right end of the plot area, leaving out TP_WIDTH and
        // both view-model margins, then steps back by the button width.
        x = (chart_bounds.left + chart_bounds.right) - TP_WIDTH - (_cvm.Margin_L + _cvm.Margin_R) - x - width;
        // Only the next button is also shifted down by the top of chart_bounds.
        y += chart_bounds.top;

        if (m_btnScrollNext == null) {
            m_btnScrollNext = new ImageView(context);
            String identifier = "img_scroll_next";
            int r_drawableId = getContext().getResources().getIdentifier(identifier, "drawable", getContext().getPackageName());

            m_btnScrollNext.setBackgroundResource(r_drawableId);
            m_btnScrollNext.setAnimation(set);

            LinearLayout.LayoutParams layoutPrams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            m_btnScrollNext.setLayoutParams(layoutPrams);
            RelativeLayout relativeLayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams((int) width, (int) height);
            p2.leftMargin = (int) (params.leftMargin + x);
            p2.topMargin = (int) y;
            relativeLayout.setLayoutParams(p2);
            relativeLayout.addView(m_btnScrollNext);

            this.layout.addView(relativeLayout);
        } else if (isUpdate) {
            RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams((int) width, (int) height);
            p2.leftMargin = (int) (params.leftMargin + x);
            p2.topMargin = (int) (y);
            ((View) m_btnScrollNext.getParent()).setLayoutParams(p2);
        }
    }

    public void handleChartDoubleTap() {
        // Creates the buttons if needed, so the calls on them below don't meet null.
        initScrollImageView(false);
        m_btnScrollPrev.setVisibility(GONE);
        m_btnScrollNext.setVisibility(GONE);
        ScrollPageNextChartHandler.removeMessages(3);
        ScrollPagePrevChartHandler.removeMessages(3);
        float x = curPoint.x;
        int l_tick = getXToDate(x);
        // 現在ViewNumの取得
        int vNum = _cvm.getViewNum();
        // 総データ数の取得
        int dataCount = _cdm.getCount();
        // 현재 인덱스를 가져옴
        int index = _cvm.getIndex();

        // Returns after the buttons are hidden, so a tap without a block still clears them.
        if (this.basic_block == null) {
            return;
        }
        // The right half of the plot area, not counting the y-scale width, pages forward by a full
        // screen; the left half pages back.
        if (x > ((chart_bounds.width() - this.basic_block.W_YSCALE) / 2)) {
            // Already on the last page, so the tap does nothing.
            if (index + vNum >= dataCount) {
                return;
            }
            index += vNum;

            // The last page is aligned to the final bar: index 120 with 100 bars of 250 becomes
            // 150, not 220.
            if (index > dataCount - vNum) {
                index = dataCount - vNum;
            }

            // Indexの更新
            _cvm.setIndex(index);
            if (m_btnScrollNext != null) {
                m_btnScrollNext.startAnimation(showAnimation);
                m_btnScrollNext.setVisibility(VISIBLE);
            }
            // The button is hidden again after 1000 ms through message 3.
            ScrollPageNextChartHandler.sendEmptyMessageDelayed(3, 1000);
        } else {
            if (index == 0) {
                return;
            }
            index -= vNum;

            // Indexの補正
            if (index < 0) {
                index = 0;
            }

            // Indexの更新
            _cvm.setIndex(index);
            if (m_btnScrollPrev != null) {
                m_btnScrollPrev.startAnimation(showAnimation);
                m_btnScrollPrev.setVisibility(VISIBLE);
            }
            ScrollPagePrevChartHandler.sendEmptyMessageDelayed(3, 1000);
        }
        repaintAll();
    }

    public void closeButtonClicked(String s) {
        int countIndicator = _cvm.getToolbarState();
        // Acts only while the toolbar state is 9999.
        if (countIndicator != 9999) {
            return;
        }

        // A chart other than COMUtil._neoChart is only selected; the main chart removes the block
        // named by s and saves.
        boolean multi = COMUtil._neoChart.equals(this) ? false : true;
        if (multi) {
            selectBaseChart();
            selectChart();
        } else {
            removeBlock(s);
            COMUtil.setSavePeriodChartSave();
            if (userProtocol != null)
                userProtocol.requestInfo(COMUtil._TAG_SET_SAVECHART, null);
            nChangeFlag = 1;
        }
    }

    public void openPopupJipyoList() {

        // Built only when none is open; both close paths set it to null so the next call builds it
        // again.
        if (popupJipyoList == null) {
            Display display = COMUtil._chartMain.getWindowManager().getDefaultDisplay();
            final int width = display.getWidth();
            final int height = display.getHeight();
            RelativeLayout relativeLayout = new RelativeLayout(COMUtil._mainFrame.getContext());
            relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(width, height));
            relativeLayout.setFocusable(true);
            relativeLayout.setBackgroundColor(Color.argb(70, 0, 0, 0));
            relativeLayout.setGravity(Gravity.CENTER);
            // Tapping the dim backdrop closes the list without running popupJipyoListCloseEvent.
            relativeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (popupJipyoList != null) {
                        popupJipyoList.dismiss();
                        popupJipyoList = null;
                    }
                }
            });
            final JipyoListViewByLongTouch jipyoListLayout = new JipyoListViewByLongTouch(COMUtil._mainFrame.getContext(), relativeLayout);
            popupJipyoList = new PopupWindow(relativeLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupJipyoList.setOutsideTouchable(true);
            popupJipyoList.setBackgroundDrawable(new BitmapDrawable());
            popupJipyoList.showAtLocation(COMUtil.apiView.getRootView(), Gravity.CENTER, 0, 0);
            final Button btnClose = (Button) relativeLayout.findViewById(COMUtil.apiView.getContext().getResources().getIdentifier("frameabtnfunction", "id", COMUtil.apiView.getContext().getPackageName()));
            View tView = (View) relativeLayout.findViewById(COMUtil.apiView.getContext().getResources().getIdentifier("btn_exit", "id", COMUtil.apiView.getContext().getPackageName()));
            // The exit view reuses the close button's handler.
            tView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    btnClose.performClick();
                }
            });
            btnClose.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (popupJipyoList != null) {
                        popupJipyoList.dismiss();
                        popupJipyoList = null;
                        popupJipyoListCloseEvent();
                    }
                    if (jipyoListLayout != null) {
                        jipyoListLayout.closePopupViews();
                    }
                }
            });
        }
    }

    public void popupJipyoListCloseEvent() {
        Base11 base = (Base11) COMUtil._mainFrame.mainBase.baseP;
        // The period save is skipped for the storage type and for a divided storage base.
        if (!COMUtil._mainFrame.sendTrType.equals("storageType") && !base.divideStorageType) {
            COMUtil.setSavePeriodChartSave();
        }

        // Cloud data is read before and after the save request, so the cloud save runs only when
        // that request changed it.
        String saveText = COMUtil.getCloudData(context, null);
        if (userProtocol != null)
            userProtocol.requestInfo(COMUtil._TAG_SET_SAVECHART, null);

        String compareText = COMUtil.getCloudData(context, null);
        if (!saveText.equals(compareText)) {
            // 保存内容が変わった場合はクラウドにも保存
            if (userProtocol != null)
                userProtocol.requestInfo(COMUtil._TAG_SAVE_CLOUD, null);
        }
    }

    private void hideExReButtonView() {
        try {
            // An exception, such as from a null btnExpand or btnReduce, is swallowed and leaves
            // the remaining buttons as they were.
            ExpandReduceChartHandler.removeMessages(3);
            btnExpand.startAnimation(hideAnimation);
            btnReduce.startAnimation(hideAnimation);

            if(btnIndicatorList != null)
                btnIndicatorList.startAnimation(hideAnimation);
            if(btnAll != null)
                btnAll.startAnimation(hideAnimation);
            if(btnDeleteAllAnal != null)
                btnDeleteAllAnal.startAnimation(hideAnimation);
            if(btnDeleteAnal != null)
                btnDeleteAnal.startAnimation(hideAnimation);

            btnExpand.setVisibility(GONE);
            btnReduce.setVisibility(GONE);

            if(btnIndicatorList != null)
                btnIndicatorList.setVisibility(GONE);
            if(btnAll != null)
                btnAll.setVisibility(GONE);
            if(btnDeleteAllAnal != null)
                btnDeleteAllAnal.setVisibility(GONE);
            if(btnDeleteAnal != null)
                btnDeleteAnal.setVisibility(GONE);
        } catch (Exception e) {

        }
    }

    public ChartDataModel _cdm;
    public ChartViewModel _cvm;
    public Handler ExpandReduceChartHandler, ScrollPagePrevChartHandler, ScrollPageNextChartHandler;
}
