package com.valreza.corelib.lcmctl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valreza.corelib.control.CtlTableCell;
import com.valreza.corelib.component.LCCInfiniteListView;
import com.valreza.corelib.component.LCCUtil;
import com.valreza.corelib.component.ListValueListener;
import com.valreza.corelib.net.http.WebSocketManager;
import com.valreza.corelib.shared.InterestManager.IntrItemInfo;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.valreza.corelib.util.XmlDownloader;
import com.lanvatix.engine.form.FixedLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Public control exposed to scripts; it holds the inner view and the two range strings and turns
 * string or int property values into calls on that view.
 */
public class LCCDateSpinner extends LCCBase {
    /**
     * 년월일
     */
    public static final int DATESPINNER_YMD = 1;
    /**
     * 년월
     */
    public static final int DATESPINNER_YM = 2;
    /**
     * 일
     */
    public static final int DATESPINNER_D = 3;
    /**
     * 시
     */
    public static final int DATESPINNER_H = 4;
    /**
     * 오전/오후, 시
     */
    public static final int DATESPINNER_AH = 5;
    /**
     * 시, 분
     */
    public static final int DATESPINNER_HM = 6;
    /**
     * 오전/오후, 시, 분
     */
    public static final int DATESPINNER_AHM = 7;
    /**
     * 시, 분, 초
     */
    public static final int DATESPINNER_HMS = 8;
    /**
     * 년
     */
    public static final int DATESPINNER_Y = 9;

    /**
     * Null until createView runs, so any ctl_ method called earlier throws NullPointerException on
     * this field.
     */
    protected LCCDateViewBase dateView;
    /**
     * Kept as strings so that changing one bound can re-send both to setDateRange; afterCreateView
     * fills them with LCCUtil.sdf_format output.
     */
    protected String minDate;
    protected String maxDate;

    /**
     * Overlay for one column that paints two bands over the five-row window: one across the top
     * two rows and one across the bottom two, leaving the middle row, where the selection sits,
     * unpainted.
     */
    private class LCCDateTranslucent extends View {
        private Paint topPaint = new Paint();
        private Paint bottomPaint = new Paint();

        private Rect topRect = new Rect();
        private Rect bottomRect = new Rect();

        /**
         * Unscaled row height; every pixel value here comes from LCCUtil.calcY(rowHeight), so the
         * rects and shader ranges are multiples of that scaled row.
         */
        private int rowHeight;

        public LCCDateTranslucent(Context context) {
            super(context);
        }

        /**
         * The shaders bake in pixel coordinates, so they are rebuilt whenever the row height
         * changes; until the first call rowHeight is 0 and both shader ranges collapse to zero
         * height.
         */
        private void setRowHeight(int rowHeight) {
            this.rowHeight = rowHeight;
            updateGradients();
        }

        private void updateGradients() {
            topPaint.setDither(true);
            // Vertical gradient from y 0 to two rows down (x only moves by one pixel). The end
            // colour is masked with 0xffffff, which clears its alpha byte, so the band fades to
            // fully transparent where the middle row begins. With a scaled row of 35 it spans y 0
            // to 70.
            topPaint.setShader(new LinearGradient(0, 0, 1, LCCUtil.calcY(this.rowHeight) * 2,
                    Util.makeColor(IntrItemInfo.decodeString("")),
                    Util.makeColor(CtlTableCell.colorString("")) & 0xffffff,
                    Shader.TileMode.CLAMP));

            bottomPaint.setDither(true);
            // Mirror of the top band: it starts fully transparent at three rows and reaches the
            // opaque colour at five rows, so with a scaled row of 35 it spans y 105 to 175.
            bottomPaint.setShader(new LinearGradient(0, LCCUtil.calcY(this.rowHeight) * 3, 1,
                    LCCUtil.calcY(this.rowHeight) * 5,
                    Util.makeColor(IntrItemInfo.decodeString("")) & 0xffffff,
                    Util.makeColor(CtlTableCell.colorString("")),
                    Shader.TileMode.CLAMP));
        }

        /**
         * The rects are recomputed on every layout so they follow the current rowHeight; their
         * vertical ranges match the shader ranges, and the right edge is the right coordinate
         * passed to this call.
         */
        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            topRect.set(0, 0, right, LCCUtil.calcY(rowHeight) * 2); //top
            bottomRect.set(0, LCCUtil.calcY(rowHeight) * 3, right, LCCUtil.calcY(rowHeight) * 5); //bottom
        }

        /**
         * The bands are drawn after super.draw so they sit on top of this view's own background.
         */
        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);

            canvas.drawRect(topRect, topPaint); //top
            canvas.drawRect(bottomRect, bottomPaint); //bottom
        }
    }

    /**
     * Highlight bar behind one column. Its colour is carried by an inner child view that fills the
     * container, so padding set on the container (see setBackPadding) shrinks the visible coloured
     * area.
     */
    private class LCCPaddingBackView extends RelativeLayout {
        public View __backView;

        public LCCPaddingBackView(Context context) {
            super(context);

            __backView = new View(context);
            addView(__backView, -1, -1);
        }

        @Override
        public void setBackgroundColor(int color) {
            // The container itself stays transparent so that any padded margin shows whatever lies
            // behind it, and only the inner view shows the colour.
            super.setBackgroundColor(0);
            __backView.setBackgroundColor(color);
        }
    }

    /**
     * The actual picker view; it registers itself as the listener of all seven lists, so selection
     * changes arrive in valueChanged and highlight positioning in moveBackground and
     * resetBackground.
     */
    private class LCCDateViewBase extends FixedLayout implements ListValueListener {
        /**
         * Set by setOwner from createView; held through a WeakReference, so this reference alone
         * does not keep the spinner reachable.
         */
        protected WeakReference<LCCDateSpinner> owner;
        protected int dateType;
        /**
         * Each suffix is copied into its list's suffix field once, by createList in the
         * constructor, after these initialisers run; changing these fields later does not reach
         * the lists.
         */
        private String yearSuffix = "";
        private String monthSuffix = "";
        private String daySuffix = "";
        private String ampmSuffix = "";
        private String hourSuffix = "";
        private String minuteSuffix = "";
        private String secondSuffix = "";

        /**
         * When true, setListHeight always gives a list the full five-row scrolling window, however
         * few items it has.
         */
        private boolean preferScroll = true;

        /**
         * Read by createBackView during construction, so it must already hold its initial value
         * before the constructor body builds the bars.
         */
        protected int selectedBackColor = Util.makeColor("");
        /**
         * Unscaled height of the highlight bar. It is centred in the five-row window as (5 *
         * calcY(rowHeight) - calcY(40)) / 2; with a scale of 1 that is (175 - 40) / 2 = 67 by
         * integer division.
         */
        protected int selectedBackHeight = 40;

        /**
         * Date used as the default selection when a list has none; setDate replaces it, and
         * updateYearList replaces it with maxDateValue when it lies outside the range.
         */
        protected Date currentDate = new Date();
        protected Date minDateValue;
        protected Date maxDateValue;

        /**
         * Integer.MIN_VALUE means not chosen yet; getDateString, getYearMonth, getYear and
         * getDayText return null while the fields they need hold it.
         */
        protected int selectedYear = Integer.MIN_VALUE;
        protected int selectedMonth = Integer.MIN_VALUE;
        protected int selectedDay = Integer.MIN_VALUE;

        /**
         * Index 0 of the am/pm list, and hour, minute and second 0, so before any list reports a
         * value the time reads as the first entry of each list.
         */
        protected int selectedAmPm = 0;
        protected int selectedHour = 0;
        protected int selectedMinute = 0;
        protected int selectedSecond = 0;
        protected String selectedFormat;

        /**
         * Unscaled row height; every column window is five rows tall, so the layers are 5 *
         * calcY(rowHeight) high.
         */
        protected int rowHeight = 35;
        /**
         * Requested step between listed minutes and seconds; updateOtherLists rounds it up to one
         * of 1, 5, 10, 15, 20 or 30 and stores the rounded value back here.
         */
        protected int minuteGap = 1;
        protected int secondGap = 1;
        /**
         * Unscaled horizontal gap inserted by setListWidthMargin as the left margin of every
         * visible column after the first.
         */
        protected int itemGap = 16;

        /**
         * Back layer of highlight bars; it is added to this view first, so it is drawn beneath the
         * lists and the fades.
         */
        protected LinearLayout backLayout;
        protected LCCPaddingBackView yearBack;
        protected LCCPaddingBackView monthBack;
        protected LCCPaddingBackView dayBack;
        /**
         * Bar paired with ampmList in setType, setListWidthMargin, moveBackground and
         * resetBackground, placed in the fourth slot between day and hour.
         */
        protected LCCPaddingBackView minuteBackView;
        protected LCCPaddingBackView hourBack;
        protected LCCPaddingBackView minuteBack;
        protected LCCPaddingBackView secondBack;

        /**
         * Middle layer holding the seven scrolling lists in the same column order as the bar
         * layer.
         */
        protected LinearLayout listLayout;
        protected LCCInfiniteListView yearList;
        protected LCCInfiniteListView monthList;
        protected LCCInfiniteListView dayList;
        protected LCCInfiniteListView ampmList;
        protected LCCInfiniteListView hourList;
        protected LCCInfiniteListView minuteList;
        protected LCCInfiniteListView secondList;

        /**
         * Front layer holding the fade overlays, in the same column order, drawn above the lists.
         */
        protected LinearLayout gradientLayout;
        protected LCCDateTranslucent yearGradient;
        protected LCCDateTranslucent monthGradient;
        protected LCCDateTranslucent dayGradient;
        protected LCCDateTranslucent ampmGradient;
        protected LCCDateTranslucent hourGradient;
        protected LCCDateTranslucent minuteGradient;
        protected LCCDateTranslucent secondGradient;

        /**
         * Maps from a value's decimal string (for example "5") to the text shown for it; built by
         * updateOtherLists, so they are null and the text getters throw until that has run once.
         */
        protected Map<String, String> ampmTexts;
        protected Map<String, String> hourTexts;
        protected Map<String, String> minuteTexts;
        protected Map<String, String> secondTexts;

        /**
         * Builds the seven bars, lists and fades in the same slot order in each of the three
         * layers, so the i-th child of every layer belongs to the same column; a LinearLayout's
         * default horizontal orientation lays them out left to right. Widths, weights and
         * visibility are set later by setType.
         */
        public LCCDateViewBase(Context context) {
            super(context);

            backLayout = createLinearLayout(context);

            yearBack = createBackView(context);
            monthBack = createBackView(context);
            dayBack = createBackView(context);

            minuteBackView = createBackView(context);
            hourBack = createBackView(context);
            minuteBack = createBackView(context);
            secondBack = createBackView(context);

            listLayout = createLinearLayout(context);

            yearList = createList(context, yearSuffix);
            monthList = createList(context, monthSuffix);
            dayList = createList(context, daySuffix);

            ampmList = createList(context, ampmSuffix);
            hourList = createList(context, hourSuffix);
            minuteList = createList(context, minuteSuffix);
            secondList = createList(context, secondSuffix);

            gradientLayout = createLinearLayout(context);

            yearGradient = createGradient(context);
            monthGradient = createGradient(context);
            dayGradient = createGradient(context);

            ampmGradient = createGradient(context);
            hourGradient = createGradient(context);
            minuteGradient = createGradient(context);
            secondGradient = createGradient(context);

            // The order in which the three layers are added fixes their stacking: bars behind,
            // lists in the middle, fades in front.
            this.addView(backLayout);

            backLayout.addView(yearBack);
            backLayout.addView(monthBack);
            backLayout.addView(dayBack);

            backLayout.addView(minuteBackView);
            backLayout.addView(hourBack);
            backLayout.addView(minuteBack);
            backLayout.addView(secondBack);

            this.addView(listLayout);

            listLayout.addView(yearList);
            listLayout.addView(monthList);
            listLayout.addView(dayList);

            listLayout.addView(ampmList);
            listLayout.addView(hourList);
            listLayout.addView(minuteList);
            listLayout.addView(secondList);

            this.addView(gradientLayout);

            gradientLayout.addView(yearGradient);
            gradientLayout.addView(monthGradient);
            gradientLayout.addView(dayGradient);

            gradientLayout.addView(ampmGradient);
            gradientLayout.addView(hourGradient);
            gradientLayout.addView(minuteGradient);
            gradientLayout.addView(secondGradient);
        }

        /**
         * Called by createView right after the view is built.
         */
        private void setOwner(LCCDateSpinner dateSpinner) {
            owner = new WeakReference<LCCDateSpinner>(dateSpinner);
        }

        /**
         * Layer container that fills this view; weightSum 0.3 with children of weight 0.1 splits
         * the width into thirds, and setType later changes the sum to 0.1 per visible column. The
         * background is transparent so lower layers remain visible.
         */
        private LinearLayout createLinearLayout(Context context) {
            LayoutParams layoutParams = new LayoutParams(-1, -1);

            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setLayoutParams(layoutParams);
            linearLayout.setWeightSum(0.3F);
            linearLayout.setBackgroundColor(0);

            return linearLayout;
        }

        private LCCPaddingBackView createBackView(Context context) {
            // Width 1 with weight 0.1: the width comes almost entirely from the share of leftover
            // space the weight gives, so the bar matches its list and fade, which use the same
            // parameters.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(1, -1);
            layoutParams.weight = 0.1F;

            LCCPaddingBackView backView = new LCCPaddingBackView(context);
            backView.setLayoutParams(layoutParams);
            backView.setBackgroundColor(this.selectedBackColor);

            return backView;
        }

        /**
         * Passing this as the listener is what routes the list's value and background events to
         * valueChanged, moveBackground and resetBackground.
         */
        private LCCInfiniteListView createList(Context context, String suffix) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(1, -1);
            layoutParams.weight = 0.1F;

            LCCInfiniteListView infiniteListView = new LCCInfiniteListView(context, this);
            infiniteListView.setLayoutParams(layoutParams);
            infiniteListView.setBackgroundColor(0);
            infiniteListView.suffix = suffix;

            return infiniteListView;
        }

        private LCCDateTranslucent createGradient(Context context) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(1, -1);
            layoutParams.weight = 0.1F;

            LCCDateTranslucent gradient = new LCCDateTranslucent(context);
            gradient.setLayoutParams(layoutParams);
            gradient.setBackgroundColor(0);

            return gradient;
        }

        /**
         * Both strings are parsed with LCCUtil.toDate, which can return null (setDate checks for
         * it); if either bound fails to parse, updateYearList calls getTime on null and throws.
         */
        private void setDateRange(String minDate, String maxDate) {
            minDateValue = LCCUtil.toDate(minDate);
            maxDateValue = LCCUtil.toDate(maxDate);

            updateYearList();
        }

        /**
         * Builds the year list from the two bounds and then rebuilds the time lists. A currentDate
         * outside the range is replaced by the upper bound, even when it lies below the lower one:
         * with a range 2000-01-01 to 2010-12-31 and currentDate in 1990, currentDate becomes
         * 2010-12-31.
         */
        private void updateYearList() {
            if (this.currentDate.getTime() < minDateValue.getTime() ||
                    this.currentDate.getTime() > maxDateValue.getTime()) {
                this.currentDate = this.maxDateValue;
            }

            // One Integer per year, both bounds included; the default range of now minus 50 to now
            // plus 50 years gives 101 entries, more than five, so the list always scrolls.
            List<Object> years = new ArrayList<>();

            int minYear = LCCUtil.getYear(minDateValue);
            int maxYear = LCCUtil.getYear(maxDateValue);

            for (int year = minYear; year <= maxYear; year++) {
                years.add(Integer.valueOf(year));
            }

            // The height is fixed before the values are handed over so the list already has its
            // final window size.
            setListHeight(this.yearList, years.size());
            // The year list always gets false for the infinite flag, whereas updateMonthList and
            // updateDayList pass true only when the whole 1-12 or 1-to-last-day range is shown.
            this.yearList.setValues(years, false);

            // An earlier selection is re-applied to the new list; only a list with no selection
            // falls back to currentDate's year, which is how setDate's choice takes effect.
            if (this.yearList.selectedValue == null) {
                this.yearList.setSelectedValue(Integer.valueOf(LCCUtil.getYear(this.currentDate)));
            } else {
                this.yearList.setSelectedValue(this.yearList.selectedValue);
            }

            // Runs on every year-list rebuild, so setType, setMinuteGap and setSecondGap all end
            // up rebuilding the time columns too.
            updateOtherLists();
        }

        /**
         * Rebuilds the am/pm, hour, minute and second value lists and their text maps for the
         * current dateType, then re-applies the stored selections. It runs for every type,
         * including those whose time columns are hidden.
         */
        private void updateOtherLists() {
            List<Object> ampmValues = new ArrayList<Object>();
            List<Object> hourValues = new ArrayList<Object>();
            List<Object> minuteValues = new ArrayList<Object>();
            List<Object> secondValues = new ArrayList<Object>();

            ampmTexts = new HashMap<String, String>();
            hourTexts = new HashMap<String, String>();
            minuteTexts = new HashMap<String, String>();
            secondTexts = new HashMap<String, String>();

            // Only the two 12-hour types fill the am/pm list (values 0 and 1) and use hours 0-11;
            // all other types leave am/pm empty, which setListHeight treats as size 0 and gives
            // the full window.
            if (this.dateType == DATESPINNER_AH || this.dateType == DATESPINNER_AHM) {
                for (int i = 0; i <= 1; i++) {
                    ampmValues.add(Integer.valueOf(i));

                    if (i == 0) {
                        ampmTexts.put(Integer.valueOf(i).toString(), WebSocketManager.xorDecodeString(""));
                    } else {
                        ampmTexts.put(Integer.valueOf(i).toString(), XmlDownloader.xorDecode(""));
                    }
                }

                // 12-hour clock: index 0 is shown as 12
                for (int i = 0; i <= 11; i++) {
                    // Twelve values 0-11; the hour text for value 0 is built from 12 instead of 0.
                    hourValues.add(Integer.valueOf(i));
                    hourTexts.put(Integer.valueOf(i).toString(),
                            String.format(WebSocketManager.xorDecodeString(""), (i == 0) ? 12 : i));
                }
            } else {
                // Twenty-four values 0-23 for every type without an am/pm column.
                for (int i = 0; i <= 23; i++) {
                    hourValues.add(Integer.valueOf(i));
                    hourTexts.put(Integer.valueOf(i).toString(),
                            String.format(XmlDownloader.xorDecode(""), i));
                }
            }

            // Rounds the gap up to the next supported step, so every step divides 60 and the
            // values stay evenly spaced: 7 becomes 10 (0, 10, ... 50, six items), 0 or a negative
            // gap becomes 1, and 45 becomes 30 (0 and 30).
            if (this.minuteGap <= 1) {
                this.minuteGap = 1;
            } else if (this.minuteGap <= 5) {
                this.minuteGap = 5;
            } else if (this.minuteGap <= 10) {
                this.minuteGap = 10;
            } else if (this.minuteGap <= 15) {
                this.minuteGap = 15;
            } else if (this.minuteGap <= 20) {
                this.minuteGap = 20;
            } else {
                this.minuteGap = 30;
            }

            // With a gap of 15 this gives 0, 15, 30, 45: four items, few enough for setListHeight
            // to centre the list when scrolling is not preferred.
            for (int i = 0; i <= 59; i += this.minuteGap) {
                minuteValues.add(Integer.valueOf(i));
                minuteTexts.put(Integer.valueOf(i).toString(),
                        String.format(WebSocketManager.xorDecodeString(""), i));
            }

            // Same rounding as for minutes, applied to secondGap and stored back.
            if (this.secondGap <= 1) {
                this.secondGap = 1;
            } else if (this.secondGap <= 5) {
                this.secondGap = 5;
            } else if (this.secondGap <= 10) {
                this.secondGap = 10;
            } else if (this.secondGap <= 15) {
                this.secondGap = 15;
            } else if (this.secondGap <= 20) {
                this.secondGap = 20;
            } else {
                this.secondGap = 30;
            }

            for (int i = 0; i <= 59; i += this.secondGap) {
                secondValues.add(Integer.valueOf(i));
                secondTexts.put(Integer.valueOf(i).toString(),
                        String.format(XmlDownloader.xorDecode(""), i));
            }

            // Heights are set before the values, as in updateYearList, so each list has its final
            // window when the values arrive.
            setListHeight(this.ampmList, ampmValues.size());
            setListHeight(this.hourList, hourValues.size());
            setListHeight(this.minuteList, minuteValues.size());
            setListHeight(this.secondList, secondValues.size());

            // The am/pm list gets false for the infinite flag, while hours, minutes and seconds
            // get true.
            this.ampmList.setValues(ampmValues, false);
            this.hourList.setValues(hourValues, true);
            this.minuteList.setValues(minuteValues, true);
            this.secondList.setValues(secondValues, true);

            // The text maps replace the plain numbers as the visible labels, while the stored
            // values stay Integers.
            this.ampmList.setDisplayValues(this.ampmTexts);
            this.hourList.setDisplayValues(this.hourTexts);
            this.minuteList.setDisplayValues(this.minuteTexts);
            this.secondList.setDisplayValues(this.secondTexts);

            this.ampmList.setSelectedValue(Integer.valueOf(this.selectedAmPm));
            // setHour takes a 24-hour value: a PM hour picked on the 12-hour lists is 12 more
            boolean pm = (this.dateType == DATESPINNER_AH || this.dateType == DATESPINNER_AHM) && this.selectedAmPm == 1 && this.selectedHour < 12;
            // Example: type AHM with selectedAmPm 1 and selectedHour 3 gives setHour("15"), which
            // selects am/pm 1 and hour 3 again; in 24-hour types selectedHour is passed through
            // unchanged.
            setHour(String.valueOf(pm ? this.selectedHour + 12 : this.selectedHour));
            this.minuteList.setSelectedValue(Integer.valueOf(this.selectedMinute));
            this.secondList.setSelectedValue(Integer.valueOf(this.selectedSecond));
        }

        // Lists with at most five items are centered and not scrolled, unless scrolling is preferred
        private void setListHeight(LCCInfiniteListView list, int size) {
            // Size 0 (no values, or null items when called from setPreferScroll), more than five
            // items, or preferScroll all lead to the full five-row scrolling window with the fade
            // made visible; 0 is the value of View.VISIBLE.
            if (size <= 0 || size > 5 || preferScroll) {
                ((LinearLayout.LayoutParams) list.getLayoutParams()).topMargin = 0;
                // Full window height: five scaled rows, the same height as the three layers.
                list.getLayoutParams().height = LCCUtil.calcY(rowHeight) * 5;

                if (list == yearList) {
                    yearGradient.setVisibility(0);
                } else if (list == monthList) {
                    monthGradient.setVisibility(0);
                } else if (list == dayList) {
                    dayGradient.setVisibility(0);
                } else if (list == ampmList) {
                    ampmGradient.setVisibility(0);
                } else if (list == hourList) {
                    hourGradient.setVisibility(0);
                } else if (list == minuteList) {
                    minuteGradient.setVisibility(0);
                } else if (list == secondList) {
                    secondGradient.setVisibility(0);
                }
            } else {
                ((LinearLayout.LayoutParams) list.getLayoutParams()).topMargin =
                        LCCUtil.calcY(rowHeight) * (5 - size) / 2;
                // The short list is only as tall as its items and pushed down by calcY(rowHeight)
                // * (5 - size) / 2, multiplied before dividing: two items with a scaled row of 35
                // give a margin of 105 / 2 = 52 and a height of 70. The fade is made INVISIBLE, so
                // it keeps its layout space.
                list.getLayoutParams().height = LCCUtil.calcY(rowHeight) * size;

                if (list == yearList) {
                    yearGradient.setVisibility(View.INVISIBLE);
                } else if (list == monthList) {
                    monthGradient.setVisibility(View.INVISIBLE);
                } else if (list == dayList) {
                    dayGradient.setVisibility(View.INVISIBLE);
                } else if (list == ampmList) {
                    ampmGradient.setVisibility(View.INVISIBLE);
                } else if (list == hourList) {
                    hourGradient.setVisibility(View.INVISIBLE);
                } else if (list == minuteList) {
                    minuteGradient.setVisibility(View.INVISIBLE);
                } else if (list == secondList) {
                    secondGradient.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * Returns null until year, month and day have all been reported; otherwise it builds the
         * date from the 1-based month held in selectedMonth and formats it with
         * LCCUtil.sdf_format.
         */
        private String getDateString() {
            if (this.selectedYear == Integer.MIN_VALUE ||
                    this.selectedMonth == Integer.MIN_VALUE ||
                    this.selectedDay == Integer.MIN_VALUE) {
                return null;
            }

            Calendar calendar = Calendar.getInstance();
            calendar.set(1, this.selectedYear);
            calendar.set(2, this.selectedMonth - 1);
            calendar.set(5, this.selectedDay);

            Date date = LCCUtil.toDate(this.selectedYear, this.selectedMonth, this.selectedDay);

            return LCCUtil.sdf_format(date);
        }

        /**
         * Parses the string into currentDate; when LCCUtil.toDate returns null it returns without
         * changing any list selection.
         */
        private void setDate(String date) {
            this.currentDate = LCCUtil.toDate(date);

            if (this.currentDate == null) {
                return;
            }

            // Clearing these makes updateMonthList and updateDayList fall back to currentDate's
            // month and day when the year selection below leads to their rebuild, instead of
            // re-applying the old month and day.
            this.monthList.selectedValue = null;
            this.dayList.selectedValue = null;

            this.yearList.setSelectedValue(Integer.valueOf(LCCUtil.getYear(this.currentDate)));
        }

        /**
         * Returns null until year and month are set; it formats the first day of that month and
         * keeps the first seven characters of the formatted text.
         */
        private String getYearMonth() {
            if (this.selectedYear == Integer.MIN_VALUE || this.selectedMonth == Integer.MIN_VALUE) {
                return null;
            }

            Date date = LCCUtil.toDate(this.selectedYear, this.selectedMonth, 1);
            String sDate = LCCUtil.sdf_format(date);

            return sDate.substring(0, 7);
        }

        /**
         * Completes a year-month string into a full date before handing it to setDate: the text
         * appended is chosen by which marker yearMonth contains, tested in order, with the last
         * branch as the default. A null argument throws at the first contains call.
         */
        private void setYearMonth(String yearMonth) {
            if (yearMonth.contains(WebSocketManager.xorDecodeString(""))) {
                yearMonth += XmlDownloader.xorDecode("");
            } else if (yearMonth.contains(WebSocketManager.xorDecodeString(""))) {
                yearMonth += XmlDownloader.xorDecode("");
            } else if (yearMonth.contains(WebSocketManager.xorDecodeString(""))) {
                yearMonth += XmlDownloader.xorDecode("");
            } else {
                yearMonth += WebSocketManager.xorDecodeString("");
            }

            setDate(yearMonth);
        }

        /**
         * Returns null until a year is set; it formats 1 January of that year and keeps the first
         * four characters.
         */
        private String getYear() {
            if (this.selectedYear == Integer.MIN_VALUE) {
                return null;
            }

            Date date = LCCUtil.toDate(this.selectedYear, 1, 1);
            String sDate = LCCUtil.sdf_format(date);

            return sDate.substring(0, 4);
        }

        /**
         * Same completion scheme as setYearMonth, applied to a year-only string, so the year is
         * selected through setDate and month and day fall back to currentDate.
         */
        private void setYear(String year) {
            if (year.contains(XmlDownloader.xorDecode(""))) {
                year += WebSocketManager.xorDecodeString("");
            } else if (year.contains(XmlDownloader.xorDecode(""))) {
                year += WebSocketManager.xorDecodeString("");
            } else if (year.contains(XmlDownloader.xorDecode(""))) {
                year += WebSocketManager.xorDecodeString("");
            } else {
                year += XmlDownloader.xorDecode("");
            }

            setDate(year);
        }

        /**
         * Returns null until a day is set; it also reads selectedYear and selectedMonth to build
         * the date, takes characters 8 to 10 of the formatted text, converts them to an int and
         * formats that number again.
         */
        private String getDayText() {
            if (this.selectedDay == Integer.MIN_VALUE) {
                return null;
            }

            Date date = LCCUtil.toDate(this.selectedYear, this.selectedMonth, this.selectedDay);
            String sDate = LCCUtil.sdf_format(date);
            String day = sDate.substring(8, 10);

            day = String.format(WebSocketManager.xorDecodeString(""), LCCUtil.convertInt(day));

            return day;
        }

        /**
         * The string goes through LCCUtil.convertInt and the number is selected directly; whether
         * it lies inside the current day range is left to the list.
         */
        private void setDay(String day) {
            dayList.setSelectedValue(Integer.valueOf(LCCUtil.convertInt(day)));
        }

        /**
         * Formats the stored index, 0 or 1, rather than the am/pm label; getAmPmText gives the
         * label.
         */
        private String getAmPm() {
            return String.format(XmlDownloader.xorDecode(""), this.selectedAmPm);
        }

        /**
         * Looks the stored value up by its decimal string; HashMap.get returns null when the value
         * is not a key, for example a minute of 7 when the minute gap is 5.
         */
        private String getAmPmText() {
            return this.ampmTexts.get(String.valueOf(this.selectedAmPm));
        }

        private void setAmPm(String ampm) {
            ampmList.setSelectedValue(Integer.valueOf(LCCUtil.convertInt(ampm)));
        }

        /**
         * Formats selectedHour as stored: 0-11 for the 12-hour types and 0-23 otherwise, with no
         * am/pm adjustment, unlike getHourMinute.
         */
        private String getHour() {
            return String.format(WebSocketManager.xorDecodeString(""), this.selectedHour);
        }

        private String getHourText() {
            return this.hourTexts.get(String.valueOf(this.selectedHour));
        }

        /**
         * Takes a 24-hour value and, for the 12-hour types, splits it: "15" selects am/pm 1 and
         * hour 3, "12" selects am/pm 1 and hour 0 (shown as 12), and "09" selects am/pm 0 and hour
         * 9. Other types select the number as given.
         */
        private void setHour(String hour) {
            if (this.dateType == DATESPINNER_AH || this.dateType == DATESPINNER_AHM) {
                if (LCCUtil.convertInt(hour) >= 12) {
                    ampmList.setSelectedValue(1);
                    hourList.setSelectedValue(LCCUtil.convertInt(hour) - 12);
                } else {
                    ampmList.setSelectedValue(0);
                    hourList.setSelectedValue(LCCUtil.convertInt(hour));
                }
            } else {
                hourList.setSelectedValue(Integer.valueOf(LCCUtil.convertInt(hour)));
            }
        }

        /**
         * Formats the stored minute, which is one of the values listed for the current minute gap
         * once the minute list has reported a selection.
         */
        private String getMinute() {
            return String.format(XmlDownloader.xorDecode(""), this.selectedMinute);
        }

        private String getMinuteText() {
            return this.minuteTexts.get(String.valueOf(this.selectedMinute));
        }

        /**
         * As with setDay, the number is selected as given; a value not on the current minute step
         * is left to the list to handle.
         */
        private void setMinute(String minute) {
            minuteList.setSelectedValue(Integer.valueOf(LCCUtil.convertInt(minute)));
        }

        /**
         * Formats the stored second, mirroring getMinute.
         */
        private String getSecond() {
            return String.format(WebSocketManager.xorDecodeString(""), this.selectedSecond);
        }

        private String getSecondText() {
            return this.secondTexts.get(String.valueOf(this.selectedSecond));
        }

        private void setSecond(String second) {
            secondList.setSelectedValue(Integer.valueOf(LCCUtil.convertInt(second)));
        }

        /**
         * Converts back to a 24-hour value for AH and AHM by adding 12 when am/pm is 1: am/pm 1
         * with hour 0 gives 12, am/pm 0 with hour 0 gives 0. H uses the hour alone, and every
         * other type, including date-only types, falls to the hour-and-minute branch.
         */
        private String getHourMinute() {
            String hmm = "";

            if (this.dateType == DATESPINNER_AH) {
                hmm = String.format(XmlDownloader.xorDecode(""),
                        (this.selectedAmPm == 0) ? this.selectedHour : this.selectedHour + 12);
            } else if (this.dateType == DATESPINNER_AHM) {
                hmm = String.format(WebSocketManager.xorDecodeString(""),
                        (this.selectedAmPm == 0) ? this.selectedHour : this.selectedHour + 12,
                        this.selectedMinute);
            } else if (this.dateType == DATESPINNER_H) {
                hmm = String.format(XmlDownloader.xorDecode(""), this.selectedHour);
            } else {
                hmm = String.format(WebSocketManager.xorDecodeString(""), this.selectedHour, this.selectedMinute);
            }

            return hmm;
        }

        /**
         * Same type branches as getHourMinute, built from the display labels instead of the
         * numbers, so any label missing from its map is passed to the formatter as null.
         */
        private String getHourMinuteText() {
            String hmm = "";

            if (this.dateType == DATESPINNER_AH) {
                hmm = String.format(XmlDownloader.xorDecode(""),
                        getAmPmText(),
                        getHourText());
            } else if (this.dateType == DATESPINNER_AHM) {
                hmm = String.format(WebSocketManager.xorDecodeString(""),
                        getAmPmText(),
                        getHourText(),
                        getMinuteText());
            } else if (this.dateType == DATESPINNER_H) {
                hmm = String.format(XmlDownloader.xorDecode(""), getHourText());
            } else {
                hmm = String.format(WebSocketManager.xorDecodeString(""), getHourText(), getMinuteText());
            }

            return hmm;
        }

        /**
         * Expects at least four characters: the first two are a 24-hour hour and the next two a
         * minute, so "0930" becomes setHour("09") and setMinute("30"). Null or shorter input is
         * ignored, and characters after the fourth are not read.
         */
        private void setHourMinute(String hourMinute) {
            if (hourMinute == null || hourMinute.length() < 4) {
                return;
            }

            setHour(hourMinute.substring(0, 2));
            setMinute(hourMinute.substring(2, 4));
        }

        /**
         * Uses selectedHour as stored, without the am/pm adjustment that getHourMinute applies.
         */
        private String getHourMinuteSecond() {
            String hms = "";

            hms = String.format(XmlDownloader.xorDecode(""), this.selectedHour, this.selectedMinute, this.selectedSecond);

            return hms;
        }

        /**
         * Builds the labelled form from the hour, minute and second text maps in that order.
         */
        private String getHourMinuteSecondText() {
            String hms = "";

            hms = String.format(WebSocketManager.xorDecodeString(""), getHourText(), getMinuteText(), getSecondText());

            return hms;
        }

        /**
         * Needs at least six characters, read as hour, minute and second pairs: "093015" becomes
         * 09, 30 and 15. Null or shorter input is ignored.
         */
        private void setHourMinuteSecond(String hourMinuteSecond) {
            if (hourMinuteSecond == null || hourMinuteSecond.length() < 6) {
                return;
            }

            setHour(hourMinuteSecond.substring(0, 2));
            setMinute(hourMinuteSecond.substring(2, 4));
            setSecond(hourMinuteSecond.substring(4, 6));
        }

        /**
         * Lists the months fromMonth to toMonth inclusive; hasInfinite is true only for the full
         * 1-12 range of a year strictly between the bounds. An existing month selection is
         * re-applied, otherwise currentDate's month is used.
         */
        private void updateMonthList(int fromMonth, int toMonth, boolean hasInfinite) {
            List<Object> months = new ArrayList<Object>();

            for (int month = fromMonth; month <= toMonth; month++) {
                months.add(Integer.valueOf(month));
            }

            setListHeight(this.monthList, months.size());
            this.monthList.setValues(months, hasInfinite);

            if (this.monthList.selectedValue == null) {
                this.monthList.setSelectedValue(Integer.valueOf(LCCUtil.getMonth(this.currentDate)));
            } else {
                this.monthList.setSelectedValue(this.monthList.selectedValue);
            }
        }

        /**
         * Lists the days fromDay to toDay inclusive, keeping an existing selection or falling back
         * to currentDate's day, in the same way as updateMonthList.
         */
        private void updateDayList(int fromDay, int toDay, boolean hasInfinite) {
            List<Object> days = new ArrayList<Object>();

            for (int day = fromDay; day <= toDay; day++) {
                days.add(Integer.valueOf(day));
            }

            setListHeight(this.dayList, days.size());
            this.dayList.setValues(days, hasInfinite);

            if (this.dayList.selectedValue == null) {
                this.dayList.setSelectedValue(Integer.valueOf(LCCUtil.getDay(this.currentDate)));
            } else {
                this.dayList.setSelectedValue(this.dayList.selectedValue);
            }
        }

        /**
         * Recomputes the bound parts on every call; Calendar.MONTH is 0-based, so 1 is added to
         * match the 1-based month list values.
         */
        @Override
        public void valueChanged(LCCInfiniteListView view, Object value) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(this.minDateValue);

            int minYear = calendar.get(Calendar.YEAR);
            int minMonth = calendar.get(Calendar.MONTH) + 1;
            int minDay = calendar.get(Calendar.DAY_OF_MONTH);
            calendar.setTime(this.maxDateValue);

            int maxYear = calendar.get(Calendar.YEAR);
            int maxMonth = calendar.get(Calendar.MONTH) + 1;
            int maxDay = calendar.get(Calendar.DAY_OF_MONTH);

            // Example with the range 2020-03-15 to 2022-06-10: year 2020 lists months 3-12, 2022
            // lists 1-6, and 2021 lists 1-12 with the infinite flag. When both bounds share a year
            // only that year can be listed, so months run from the lower to the upper bound's
            // month.
            if (view == yearList) {
                this.selectedYear = (Integer) value;

                if (minYear == maxYear) {
                    if (this.selectedYear == minYear) {
                        updateMonthList(minMonth, maxMonth, false);
                    }
                } else {
                    if (this.selectedYear == minYear) {
                        updateMonthList(minMonth, 12, false);
                    } else if (this.selectedYear == maxYear) {
                        updateMonthList(1, maxMonth, false);
                    } else {
                        updateMonthList(1, 12, true);
                    }
                }
            } else if (view == monthList) {
                // Same example range: 2020 with month 3 lists days 15-31, 2022 with month 6 lists
                // days 1-10, and any other month lists 1 to its last day with the infinite flag,
                // such as 1-28 for February 2021.
                this.selectedMonth = (Integer) value;

                // A range inside a single month lists exactly the days between the two bounds,
                // whatever year and month are selected.
                if (minYear == maxYear && minMonth == maxMonth) {
                    updateDayList(minDay, maxDay, false);
                } else {
                    if (this.selectedYear == minYear && this.selectedMonth == minMonth) {
                        int lastDay = LCCUtil.getLastDayOfMonth(this.selectedYear, this.selectedMonth);

                        updateDayList(minDay, lastDay, false);
                    } else if (this.selectedYear == maxYear && this.selectedMonth == maxMonth) {
                        updateDayList(1, maxDay, false);
                    } else {
                        int lastDay = LCCUtil.getLastDayOfMonth(this.selectedYear, this.selectedMonth);

                        updateDayList(1, lastDay, true);
                    }
                }
            } else if (view == dayList) {
                // Day and time columns have no dependent lists, so they only store the reported
                // Integer for the getters.
                this.selectedDay = (Integer) value;
            } else if (view == ampmList) {
                this.selectedAmPm = (Integer) value;
            } else if (view == hourList) {
                this.selectedHour = (Integer) value;
            } else if (view == minuteList) {
                this.selectedMinute = (Integer) value;
            } else if (view == secondList) {
                this.selectedSecond = (Integer) value;
            }
        }

        @Override
        public void moveBackground(LCCInfiniteListView view, int selectedIndex, int itemCount) {
            // Offset that centres a short list in the five-row window, the same value
            // setListHeight uses as the list's top margin; the bar then sits selectedIndex rows
            // below it. With two items and a scaled row of 35, index 1 puts the bar at 52 + 35 =
            // 87.
            int margin = LCCUtil.calcY(rowHeight) * (5 - itemCount) / 2;

            // Each list moves only its own bar; the am/pm list moves minuteBackView.
            if (view == yearList) {
                ((LinearLayout.LayoutParams) yearBack.getLayoutParams()).topMargin =
                        margin + selectedIndex * LCCUtil.calcY(rowHeight);
            } else if (view == monthList) {
                ((LinearLayout.LayoutParams) monthBack.getLayoutParams()).topMargin =
                        margin + selectedIndex * LCCUtil.calcY(rowHeight);
            } else if (view == dayList) {
                ((LinearLayout.LayoutParams) dayBack.getLayoutParams()).topMargin =
                        margin + selectedIndex * LCCUtil.calcY(rowHeight);
            } else if (view == ampmList) {
                ((LinearLayout.LayoutParams) minuteBackView.getLayoutParams()).topMargin =
                        margin + selectedIndex * LCCUtil.calcY(rowHeight);
            } else if (view == hourList) {
                ((LinearLayout.LayoutParams) hourBack.getLayoutParams()).topMargin =
                        margin + selectedIndex * LCCUtil.calcY(rowHeight);
            } else if (view == minuteList) {
                ((LinearLayout.LayoutParams) minuteBack.getLayoutParams()).topMargin =
                        margin + selectedIndex * LCCUtil.calcY(rowHeight);
            } else if (view == secondList) {
                ((LinearLayout.LayoutParams) secondBack.getLayoutParams()).topMargin =
                        margin + selectedIndex * LCCUtil.calcY(rowHeight);
            }

            // Margins changed on existing LayoutParams take effect only after a new layout pass,
            // which this requests.
            backLayout.requestLayout();
        }

        @Override
        public void resetBackground(LCCInfiniteListView view) {
            // Puts the list's bar back to the centred position that setSelectedBackHeight
            // computes, (five rows minus the bar height) / 2.
            if (view == yearList) {
                ((LinearLayout.LayoutParams) yearBack.getLayoutParams()).topMargin =
                        (LCCUtil.calcY(rowHeight) * 5 - LCCUtil.calcY(this.selectedBackHeight)) / 2;
            } else if (view == monthList) {
                ((LinearLayout.LayoutParams) monthBack.getLayoutParams()).topMargin =
                        (LCCUtil.calcY(rowHeight) * 5 - LCCUtil.calcY(this.selectedBackHeight)) / 2;
            } else if (view == dayList) {
                ((LinearLayout.LayoutParams) dayBack.getLayoutParams()).topMargin =
                        (LCCUtil.calcY(rowHeight) * 5 - LCCUtil.calcY(this.selectedBackHeight)) / 2;
            } else if (view == ampmList) {
                ((LinearLayout.LayoutParams) minuteBackView.getLayoutParams()).topMargin =
                        (LCCUtil.calcY(rowHeight) * 5 - LCCUtil.calcY(this.selectedBackHeight)) / 2;
            } else if (view == hourList) {
                ((LinearLayout.LayoutParams) hourBack.getLayoutParams()).topMargin =
                        (LCCUtil.calcY(rowHeight) * 5 - LCCUtil.calcY(this.selectedBackHeight)) / 2;
            } else if (view == minuteList) {
                ((LinearLayout.LayoutParams) minuteBack.getLayoutParams()).topMargin =
                        (LCCUtil.calcY(rowHeight) * 5 - LCCUtil.calcY(this.selectedBackHeight)) / 2;
            } else if (view == secondList) {
                ((LinearLayout.LayoutParams) secondBack.getLayoutParams()).topMargin =
                        (LCCUtil.calcY(rowHeight) * 5 - LCCUtil.calcY(this.selectedBackHeight)) / 2;
            }

            backLayout.requestLayout();
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
        }

        /**
         * Pushes the new height to all fades and lists, re-centres the bars and resizes the three
         * layers to five rows. List heights set by setListHeight are not recomputed here; they
         * change on the next updateYearList or setPreferScroll.
         */
        public void setRowHeight(int rowHeight) {
            this.rowHeight = rowHeight;

            this.yearGradient.setRowHeight(rowHeight);
            this.monthGradient.setRowHeight(rowHeight);
            this.dayGradient.setRowHeight(rowHeight);

            this.ampmGradient.setRowHeight(rowHeight);
            this.hourGradient.setRowHeight(rowHeight);
            this.minuteGradient.setRowHeight(rowHeight);
            this.secondGradient.setRowHeight(rowHeight);

            this.yearList.setRowHeight(rowHeight);
            this.monthList.setRowHeight(rowHeight);
            this.dayList.setRowHeight(rowHeight);

            this.ampmList.setRowHeight(rowHeight);
            this.hourList.setRowHeight(rowHeight);
            this.minuteList.setRowHeight(rowHeight);
            this.secondList.setRowHeight(rowHeight);

            setSelectedBackHeight(this.selectedBackHeight);

            this.backLayout.getLayoutParams().height = LCCUtil.calcY(rowHeight) * 5;
            this.listLayout.getLayoutParams().height = LCCUtil.calcY(rowHeight) * 5;
            this.gradientLayout.getLayoutParams().height = LCCUtil.calcY(rowHeight) * 5;
        }

        /**
         * Each bar's overridden setBackgroundColor puts the colour on its inner view and keeps the
         * bar container transparent.
         */
        public void setSelectedBackColor(int color) {
            this.selectedBackColor = color;

            this.yearBack.setBackgroundColor(this.selectedBackColor);
            this.monthBack.setBackgroundColor(this.selectedBackColor);
            this.dayBack.setBackgroundColor(this.selectedBackColor);

            this.minuteBackView.setBackgroundColor(this.selectedBackColor);
            this.hourBack.setBackgroundColor(this.selectedBackColor);
            this.minuteBack.setBackgroundColor(this.selectedBackColor);
            this.secondBack.setBackgroundColor(this.selectedBackColor);
        }

        public void setSelectedBackHeight(int selectedBackHeight) {
            // Every bar is sized to calcY(selectedBackHeight) and moved to the centre of the
            // window; with a scaled row of 35 and a height of 40 each bar starts at 67. A bar
            // taller than five rows gets a negative top margin.
            this.selectedBackHeight = selectedBackHeight;

            ((LinearLayout.LayoutParams) this.yearBack.getLayoutParams()).topMargin =
                    (LCCUtil.calcY(rowHeight) * 5 - LCCUtil.calcY(this.selectedBackHeight)) / 2;
            ((LinearLayout.LayoutParams) this.monthBack.getLayoutParams()).topMargin =
                    (LCCUtil.calcY(rowHeight) * 5 - LCCUtil.calcY(this.selectedBackHeight)) / 2;
            ((LinearLayout.LayoutParams) this.dayBack.getLayoutParams()).topMargin =
                    (LCCUtil.calcY(rowHeight) * 5 - LCCUtil.calcY(this.selectedBackHeight)) / 2;

            ((LinearLayout.LayoutParams) this.minuteBackView.getLayoutParams()).topMargin =
                    (LCCUtil.calcY(rowHeight) * 5 - LCCUtil.calcY(this.selectedBackHeight)) / 2;
            ((LinearLayout.LayoutParams) this.hourBack.getLayoutParams()).topMargin =
                    (LCCUtil.calcY(rowHeight) * 5 - LCCUtil.calcY(this.selectedBackHeight)) / 2;
            ((LinearLayout.LayoutParams) this.minuteBack.getLayoutParams()).topMargin =
                    (LCCUtil.calcY(rowHeight) * 5 - LCCUtil.calcY(this.selectedBackHeight)) / 2;
            ((LinearLayout.LayoutParams) this.secondBack.getLayoutParams()).topMargin =
                    (LCCUtil.calcY(rowHeight) * 5 - LCCUtil.calcY(this.selectedBackHeight)) / 2;

            ((LinearLayout.LayoutParams) this.yearBack.getLayoutParams()).height =
                    LCCUtil.calcY(this.selectedBackHeight);
            ((LinearLayout.LayoutParams) this.monthBack.getLayoutParams()).height =
                    LCCUtil.calcY(this.selectedBackHeight);
            ((LinearLayout.LayoutParams) this.dayBack.getLayoutParams()).height =
                    LCCUtil.calcY(this.selectedBackHeight);

            ((LinearLayout.LayoutParams) this.minuteBackView.getLayoutParams()).height =
                    LCCUtil.calcY(this.selectedBackHeight);
            ((LinearLayout.LayoutParams) this.hourBack.getLayoutParams()).height =
                    LCCUtil.calcY(this.selectedBackHeight);
            ((LinearLayout.LayoutParams) this.minuteBack.getLayoutParams()).height =
                    LCCUtil.calcY(this.selectedBackHeight);
            ((LinearLayout.LayoutParams) this.secondBack.getLayoutParams()).height =
                    LCCUtil.calcY(this.selectedBackHeight);
        }

        public int getType() {
            return this.dateType;
        }

        /**
         * Switches which columns are shown and rebuilds the layout: hide everything, show the
         * columns of the type, split the width, set margins and weights, restore heights and bar
         * positions, then rebuild every list through updateYearList so the hour list matches the
         * 12- or 24-hour form.
         */
        public void setType(int type) {
            this.dateType = type;

            // All seven slots are hidden first, so each branch below only has to show its own
            // columns.
            setListVisible(this.yearBack, this.yearList, this.yearGradient, View.GONE);
            setListVisible(this.monthBack, this.monthList, this.monthGradient, View.GONE);
            setListVisible(this.dayBack, this.dayList, this.dayGradient, View.GONE);

            setListVisible(this.minuteBackView, this.ampmList, this.ampmGradient, View.GONE);
            setListVisible(this.hourBack, this.hourList, this.ampmGradient, View.GONE);
            setListVisible(this.minuteBack, this.minuteList, this.minuteGradient, View.GONE);
            setListVisible(this.secondBack, this.secondList, this.secondGradient, View.GONE);

            // Each branch sets every layer's weightSum to 0.1 per visible column: 0.3 for YMD, AHM
            // and HMS, 0.2 for YM, AH and HM, and 0.1 for D, H and Y.
            if (this.dateType == DATESPINNER_YMD) {
                this.backLayout.setWeightSum(0.3F);
                this.listLayout.setWeightSum(0.3F);
                this.gradientLayout.setWeightSum(0.3F);

                setListVisible(this.yearBack, this.yearList, this.yearGradient, View.VISIBLE);
                setListVisible(this.monthBack, this.monthList, this.monthGradient, View.VISIBLE);
                setListVisible(this.dayBack, this.dayList, this.dayGradient, View.VISIBLE);
            } else if (this.dateType == DATESPINNER_YM) {
                this.backLayout.setWeightSum(0.2F);
                this.listLayout.setWeightSum(0.2F);
                this.gradientLayout.setWeightSum(0.2F);

                setListVisible(this.yearBack, this.yearList, this.yearGradient, View.VISIBLE);
                setListVisible(this.monthBack, this.monthList, this.monthGradient, View.VISIBLE);
            } else if (this.dateType == DATESPINNER_D) {
                this.backLayout.setWeightSum(0.1F);
                this.listLayout.setWeightSum(0.1F);
                this.gradientLayout.setWeightSum(0.1F);

                setListVisible(this.dayBack, this.dayList, this.dayGradient, View.VISIBLE);
            } else if (this.dateType == DATESPINNER_H) {
                this.backLayout.setWeightSum(0.1F);
                this.listLayout.setWeightSum(0.1F);
                this.gradientLayout.setWeightSum(0.1F);

                setListVisible(this.hourBack, this.hourList, this.ampmGradient, View.VISIBLE);
            } else if (this.dateType == DATESPINNER_AH) {
                this.backLayout.setWeightSum(0.2F);
                this.listLayout.setWeightSum(0.2F);
                this.gradientLayout.setWeightSum(0.2F);

                setListVisible(this.minuteBackView, this.ampmList, this.ampmGradient, View.VISIBLE);
                setListVisible(this.hourBack, this.hourList, this.ampmGradient, View.VISIBLE);
            } else if (this.dateType == DATESPINNER_HM) {
                this.backLayout.setWeightSum(0.2F);
                this.listLayout.setWeightSum(0.2F);
                this.gradientLayout.setWeightSum(0.2F);

                setListVisible(this.hourBack, this.hourList, this.ampmGradient, View.VISIBLE);
                setListVisible(this.minuteBack, this.minuteList, this.minuteGradient, View.VISIBLE);
            } else if (this.dateType == DATESPINNER_AHM) {
                this.backLayout.setWeightSum(0.3F);
                this.listLayout.setWeightSum(0.3F);
                this.gradientLayout.setWeightSum(0.3F);

                setListVisible(this.minuteBackView, this.ampmList, this.ampmGradient, View.VISIBLE);
                setListVisible(this.hourBack, this.hourList, this.ampmGradient, View.VISIBLE);
                setListVisible(this.minuteBack, this.minuteList, this.minuteGradient, View.VISIBLE);
            } else if (this.dateType == DATESPINNER_HMS) {
                this.backLayout.setWeightSum(0.3F);
                this.listLayout.setWeightSum(0.3F);
                this.gradientLayout.setWeightSum(0.3F);

                setListVisible(this.hourBack, this.hourList, this.ampmGradient, View.VISIBLE);
                setListVisible(this.minuteBack, this.minuteList, this.minuteGradient, View.VISIBLE);
                setListVisible(this.secondBack, this.secondList, this.secondGradient, View.VISIBLE);
            } else if (this.dateType == DATESPINNER_Y) {
                this.backLayout.setWeightSum(0.1F);
                this.listLayout.setWeightSum(0.1F);
                this.gradientLayout.setWeightSum(0.1F);

                setListVisible(this.yearBack, this.yearList, this.yearGradient, View.VISIBLE);
            }

            // Margins are handed along in slot order: the first visible column gets 0 and every
            // later visible one gets itemGap, while hidden slots pass the incoming value on. For
            // YMD with itemGap 16 that gives year 0, month 16 and day 16, each scaled by calcX.
            int leftMargin = 0;
            leftMargin = setListWidthMargin(this.yearBack, this.yearList, this.yearGradient, leftMargin);
            leftMargin = setListWidthMargin(this.monthBack, this.monthList, this.monthGradient, leftMargin);
            leftMargin = setListWidthMargin(this.dayBack, this.dayList, this.dayGradient, leftMargin);

            leftMargin = setListWidthMargin(this.minuteBackView, this.ampmList, this.ampmGradient, leftMargin);
            leftMargin = setListWidthMargin(this.hourBack, this.hourList, this.hourGradient, leftMargin);
            leftMargin = setListWidthMargin(this.minuteBack, this.minuteList, this.minuteGradient, leftMargin);
            leftMargin = setListWidthMargin(this.secondBack, this.secondList, this.secondGradient, leftMargin);

            // The layer heights are restored to five scaled rows.
            this.backLayout.getLayoutParams().height = LCCUtil.calcY(rowHeight) * 5;
            this.listLayout.getLayoutParams().height = LCCUtil.calcY(rowHeight) * 5;
            this.gradientLayout.getLayoutParams().height = LCCUtil.calcY(rowHeight) * 5;

            // Bar positions depend on the row height, so they are recomputed after the layer
            // heights.
            setSelectedBackHeight(this.selectedBackHeight);

            requestLayout();

            // Re-setting the same LayoutParams object on each layer makes it take up the weightSum
            // and height changes above, since setLayoutParams also requests a layout.
            ViewGroup.LayoutParams backLayoutParam = this.backLayout.getLayoutParams();
            this.backLayout.setLayoutParams(backLayoutParam);

            ViewGroup.LayoutParams listLayoutParam = this.listLayout.getLayoutParams();
            this.listLayout.setLayoutParams(listLayoutParam);

            ViewGroup.LayoutParams gradientLayoutParam = this.gradientLayout.getLayoutParams();
            this.gradientLayout.setLayoutParams(gradientLayoutParam);

            // Rebuilds the year list and, through updateOtherLists, every time list for the new
            // type.
            updateYearList();
        }

        /**
         * Applies one visibility to the three views of a column slot so bar, list and fade appear
         * and disappear together.
         */
        public void setListVisible(LCCPaddingBackView backView,
                                   LCCInfiniteListView list,
                                   LCCDateTranslucent gradient,
                                   int visible) {
            backView.setVisibility(visible);
            list.setVisibility(visible);
            gradient.setVisibility(visible);
        }

        // Returns the left margin to use for the next visible column
        public int setListWidthMargin(LCCPaddingBackView backView,
                                      LCCInfiniteListView list,
                                      LCCDateTranslucent gradient,
                                      int leftMargin) {
            // Only visible columns get the left margin and a real weight.
            if (list.getVisibility() == View.VISIBLE) {
                ((LinearLayout.LayoutParams) backView.getLayoutParams()).leftMargin = LCCUtil.calcX(leftMargin);
                ((LinearLayout.LayoutParams) list.getLayoutParams()).leftMargin = LCCUtil.calcX(leftMargin);
                ((LinearLayout.LayoutParams) gradient.getLayoutParams()).leftMargin = LCCUtil.calcX(leftMargin);

                if (this.dateType == DATESPINNER_YMD) {
                    // In YMD the three weights add up to about the 0.3 weightSum and keep a 7:6:6
                    // ratio, so year takes 7/19 of the width and month and day 6/19 each. All
                    // other types give each visible column 0.1, matching their 0.1-per-column
                    // weightSum.
                    if (list == this.yearList) {
                        ((LinearLayout.LayoutParams) backView.getLayoutParams()).weight = 0.110526316F;
                        ((LinearLayout.LayoutParams) list.getLayoutParams()).weight = 0.110526316F;
                        ((LinearLayout.LayoutParams) gradient.getLayoutParams()).weight = 0.110526316F;
                    } else {
                        ((LinearLayout.LayoutParams) backView.getLayoutParams()).weight = 0.094736844F;
                        ((LinearLayout.LayoutParams) list.getLayoutParams()).weight = 0.094736844F;
                        ((LinearLayout.LayoutParams) gradient.getLayoutParams()).weight = 0.094736844F;
                    }
                } else {
                    ((LinearLayout.LayoutParams) backView.getLayoutParams()).weight = 0.1F;
                    ((LinearLayout.LayoutParams) list.getLayoutParams()).weight = 0.1F;
                    ((LinearLayout.LayoutParams) gradient.getLayoutParams()).weight = 0.1F;
                }

                // A visible column makes the next visible one start itemGap further right.
                return this.itemGap;
            }
            ((LinearLayout.LayoutParams) backView.getLayoutParams()).weight = 0.0001F;
            ((LinearLayout.LayoutParams) list.getLayoutParams()).weight = 0.0001F;
            ((LinearLayout.LayoutParams) gradient.getLayoutParams()).weight = 0.0001F;

            // A hidden slot gets a near-zero weight and hands back the incoming margin unchanged,
            // so the next visible column is placed as if this slot did not exist.
            return leftMargin;
        }

        /**
         * Resolves the size through ResourceManager.getFontSize, truncates it to int and applies
         * it to all seven lists, hidden ones included, refreshing each so the new size is drawn.
         */
        public void setListFontSize(String fontSize) {
            int size = (int) ResourceManager.getFontSize(fontSize);

            this.yearList.setListFontSize(size);
            this.monthList.setListFontSize(size);
            this.dayList.setListFontSize(size);

            this.ampmList.setListFontSize(size);
            this.hourList.setListFontSize(size);
            this.minuteList.setListFontSize(size);
            this.secondList.setListFontSize(size);

            this.yearList.refresh();
            this.monthList.refresh();
            this.dayList.refresh();

            this.ampmList.refresh();
            this.hourList.refresh();
            this.minuteList.refresh();
            this.secondList.refresh();
        }

        /**
         * Colour for list items, parsed with Util.makeColor and applied to all seven lists,
         * followed by a refresh of each.
         */
        public void setListTextColor(String textColor) {
            int color = Util.makeColor(textColor);

            this.yearList.setListTextColor(color);
            this.monthList.setListTextColor(color);
            this.dayList.setListTextColor(color);

            this.ampmList.setListTextColor(color);
            this.hourList.setListTextColor(color);
            this.minuteList.setListTextColor(color);
            this.secondList.setListTextColor(color);

            this.yearList.refresh();
            this.monthList.refresh();
            this.dayList.refresh();

            this.ampmList.refresh();
            this.hourList.refresh();
            this.minuteList.refresh();
            this.secondList.refresh();
        }

        /**
         * Colour for the selected item, applied and refreshed on all seven lists in the same way.
         */
        public void setListTextColorSelect(String textColorSelect) {
            int colorSelect = Util.makeColor(textColorSelect);

            this.yearList.setListTextColorSelect(colorSelect);
            this.monthList.setListTextColorSelect(colorSelect);
            this.dayList.setListTextColorSelect(colorSelect);

            this.ampmList.setListTextColorSelect(colorSelect);
            this.hourList.setListTextColorSelect(colorSelect);
            this.minuteList.setListTextColorSelect(colorSelect);
            this.secondList.setListTextColorSelect(colorSelect);

            this.yearList.refresh();
            this.monthList.refresh();
            this.dayList.refresh();

            this.ampmList.refresh();
            this.hourList.refresh();
            this.minuteList.refresh();
            this.secondList.refresh();
        }

        /**
         * Takes top, left, right, bottom and reorders them into Android's left, top, right,
         * bottom, scaling horizontal values with calcX and vertical ones with calcY; the padding
         * shrinks the coloured inner view of every bar.
         */
        public void setBackPadding(int padTop, int padLeft, int padRight, int padBottom) {
            this.yearBack.setPadding(
                    LCCUtil.calcX(padLeft),
                    LCCUtil.calcY(padTop),
                    LCCUtil.calcX(padRight),
                    LCCUtil.calcY(padBottom));

            this.monthBack.setPadding(
                    LCCUtil.calcX(padLeft),
                    LCCUtil.calcY(padTop),
                    LCCUtil.calcX(padRight),
                    LCCUtil.calcY(padBottom));

            this.dayBack.setPadding(
                    LCCUtil.calcX(padLeft),
                    LCCUtil.calcY(padTop),
                    LCCUtil.calcX(padRight),
                    LCCUtil.calcY(padBottom));

            this.minuteBackView.setPadding(
                    LCCUtil.calcX(padLeft),
                    LCCUtil.calcY(padTop),
                    LCCUtil.calcX(padRight),
                    LCCUtil.calcY(padBottom));

            this.hourBack.setPadding(
                    LCCUtil.calcX(padLeft),
                    LCCUtil.calcY(padTop),
                    LCCUtil.calcX(padRight),
                    LCCUtil.calcY(padBottom));

            this.minuteBack.setPadding(
                    LCCUtil.calcX(padLeft),
                    LCCUtil.calcY(padTop),
                    LCCUtil.calcX(padRight),
                    LCCUtil.calcY(padBottom));

            this.secondBack.setPadding(
                    LCCUtil.calcX(padLeft),
                    LCCUtil.calcY(padTop),
                    LCCUtil.calcX(padRight),
                    LCCUtil.calcY(padBottom));
        }

        /**
         * Re-runs the whole setType so the new gap reaches every visible column; that also
         * rebuilds all lists through updateYearList.
         */
        public void setItemGap(int itemGap) {
            this.itemGap = itemGap;

            setType(this.dateType);
        }

        /**
         * Sets the flag on the view and all lists, recomputes every list height from its current
         * item count, and re-selects year and time from currentDate. The time reset depends on the
         * type: for AH or AHM at 15:00 it selects am/pm 1 and hour 3.
         */
        public void setPreferScroll(boolean preferScroll) {
            this.preferScroll = preferScroll;

            this.yearList.setPreferScroll(preferScroll);
            this.monthList.setPreferScroll(preferScroll);
            this.dayList.setPreferScroll(preferScroll);

            this.ampmList.setPreferScroll(preferScroll);
            this.hourList.setPreferScroll(preferScroll);
            this.minuteList.setPreferScroll(preferScroll);
            this.secondList.setPreferScroll(preferScroll);

            // A list whose items are still null counts as size 0 and gets the full window, as
            // happens when createView calls this before any range has been set.
            setListHeight(this.yearList, (this.yearList.items == null) ? 0 : this.yearList.items.size());
            setListHeight(this.monthList, (this.monthList.items == null) ? 0 : this.monthList.items.size());
            setListHeight(this.dayList, (this.dayList.items == null) ? 0 : this.dayList.items.size());

            setListHeight(this.ampmList, (this.ampmList.items == null) ? 0 : this.ampmList.items.size());
            setListHeight(this.hourList, (this.hourList.items == null) ? 0 : this.hourList.items.size());
            setListHeight(this.minuteList, (this.minuteList.items == null) ? 0 : this.minuteList.items.size());
            setListHeight(this.secondList, (this.secondList.items == null) ? 0 : this.secondList.items.size());

            this.yearList.setSelectedValue(Integer.valueOf(LCCUtil.getYear(this.currentDate)));

            if (this.dateType == DATESPINNER_H || this.dateType == DATESPINNER_HM ||
                    this.dateType == DATESPINNER_HMS) {
                this.hourList.setSelectedValue(Integer.valueOf(LCCUtil.getHour(this.currentDate)));
            } else if (this.dateType == DATESPINNER_AH || this.dateType == DATESPINNER_AHM) {
                int hour = LCCUtil.getHour(this.currentDate);

                if (hour >= 12) {
                    this.ampmList.setSelectedValue(1);
                    this.hourList.setSelectedValue(hour - 12);
                } else {
                    this.ampmList.setSelectedValue(0);
                    this.hourList.setSelectedValue(hour);
                }
            }

            if (this.dateType == DATESPINNER_HM || this.dateType == DATESPINNER_AHM ||
                    this.dateType == DATESPINNER_HMS) {
                this.minuteList.setSelectedValue(Integer.valueOf(LCCUtil.getMinute(this.currentDate)));
            }

            if (this.dateType == DATESPINNER_HMS) {
                this.secondList.setSelectedValue(Integer.valueOf(LCCUtil.getSecond(this.currentDate)));
            }
        }

        /**
         * The stored gap is rounded inside updateOtherLists, which updateYearList calls, so the
         * minute list is rebuilt at once.
         */
        public void setMinuteGap(int minuteGap) {
            this.minuteGap = minuteGap;

            updateYearList();
        }

        /**
         * Same as setMinuteGap, for the second list.
         */
        public void setSecondGap(int secondGap) {
            this.secondGap = secondGap;

            updateYearList();
        }

        public void setItemWidth(String format) {
            this.selectedFormat = format;

            requestLayout();
        }
    }

    public LCCDateSpinner(Context context) {
        super(context);
    }

    /**
     * Builds the inner view, turns on scrolling for every list, exposes the view as __view and
     * links it back to this control; ranges and type are set later in afterCreateView.
     */
    @Override
    public boolean createView() {
        this.dateView = new LCCDateViewBase(__context);
        this.dateView.setPreferScroll(true);
        this.__view = this.dateView;

        this.dateView.setOwner(this);

        return true;
    }

    /**
     * The range must be set before the type: setType ends with updateYearList, which reads
     * minDateValue and maxDateValue and would throw on null. The default range is today plus or
     * minus 50 years, giving 101 years.
     */
    @Override
    public void afterCreateView() {
        minDate = LCCUtil.sdf_format(LCCUtil.addYear(new Date(), -50));
        maxDate = LCCUtil.sdf_format(LCCUtil.addYear(new Date(), 50));

        dateView.setDateRange(minDate, maxDate);
        dateView.setType(DATESPINNER_YMD);
    }


    /**
     * Forwards the unscaled height; the view scales it with calcY.
     */
    public void setRowHeight(int height) {
        dateView.setRowHeight(height);
    }

    public String ctl_get_minDate() {
        return minDate;
    }

    /**
     * Both bounds are re-sent, so the year, month and day lists are rebuilt within the new range.
     */
    public void ctl_set_minDate(String value) {
        minDate = value;

        dateView.setDateRange(minDate, maxDate);
    }

    public String ctl_get_maxDate() {
        return maxDate;
    }

    /**
     * Same as ctl_set_minDate, for the upper bound.
     */
    public void ctl_set_maxDate(String value) {
        maxDate = value;

        dateView.setDateRange(minDate, maxDate);
    }

    /**
     * Null until year, month and day have all been chosen.
     */
    public String ctl_get_date() {
        return dateView.getDateString();
    }

    /**
     * An unparsable string leaves the selections where they are.
     */
    public void ctl_set_date(String value) {
        dateView.setDate(value);
    }

    public int ctl_get_type() {
        return dateView.getType();
    }

    /**
     * Also rebuilds every list for the new type.
     */
    public void ctl_set_type(int type) {
        dateView.setType(type);
    }

    /**
     * The colour string is parsed here; the view receives an int.
     */
    public void ctl_set_selectedBgColor(String color) {
        dateView.setSelectedBackColor(Util.makeColor(color));
    }

    /**
     * The height string is converted with LCCUtil.convertInt and treated as unscaled.
     */
    public void ctl_set_selectedBgHeight(String height) {
        dateView.setSelectedBackHeight(LCCUtil.convertInt(height));
    }

    public void ctl_set_fontsize(String fontSize) {
        dateView.setListFontSize(fontSize);
    }

    public void ctl_set_fgcolor(String textColor) {
        dateView.setListTextColor(textColor);
    }

    public void ctl_set_fgcolorSelect(String textColorSelect) {
        dateView.setListTextColorSelect(textColorSelect);
    }

    /**
     * Takes top, left, right, bottom and reorders them into Android's left, top, right, bottom for
     * the inner view; unlike setBackPadding, the values are not scaled.
     */
    @Override
    public void setPadding(int top, int left, int right, int bottom) {
        dateView.setPadding(left, top, right, bottom);
    }

    /**
     * Also re-selects year and time from currentDate on the view.
     */
    public void ctl_set_preferScroll(boolean preferScroll) {
        dateView.setPreferScroll(preferScroll);
    }

    /**
     * Rebuilds the whole layout through setType.
     */
    public void ctl_set_itemGap(int itemGap) {
        dateView.setItemGap(itemGap);
    }

    /**
     * Null until year and month are chosen.
     */
    public String ctl_get_yearMonth() {
        return dateView.getYearMonth();
    }

    /**
     * The string is completed into a full date inside the view before setDate parses it.
     */
    public void ctl_set_yearMonth(String yearMonth) {
        dateView.setYearMonth(yearMonth);
    }

    public String ctl_get_year() {
        return dateView.getYear();
    }

    public void ctl_set_year(String year) {
        dateView.setYear(year);
    }

    /**
     * Returns the formatted day number, or null while no day is chosen.
     */
    public String ctl_get_day() {
        return dateView.getDayText();
    }

    public void ctl_set_day(String day) {
        dateView.setDay(day);
    }

    /**
     * Returns 0 or 1 as formatted text, not the am/pm label.
     */
    public String ctl_get_ampm() {
        return dateView.getAmPm();
    }

    public void ctl_set_ampm(String ampm) {
        dateView.setAmPm(ampm);
    }

    /**
     * Returns the stored hour, 0-11 for the 12-hour types.
     */
    public String ctl_get_hour() {
        return dateView.getHour();
    }

    /**
     * Expects a 24-hour value; the view splits it for the 12-hour types.
     */
    public void ctl_set_hour(String hour) {
        dateView.setHour(hour);
    }

    public String ctl_get_minute() {
        return dateView.getMinute();
    }

    public void ctl_set_minute(String minute) {
        dateView.setMinute(minute);
    }

    public String ctl_get_second() {
        return dateView.getSecond();
    }

    public void ctl_set_second(String second) {
        dateView.setSecond(second);
    }

    /**
     * Returns the hour in 24-hour form for the am/pm types.
     */
    public String ctl_get_hourMinute() {
        return dateView.getHourMinute();
    }

    public String ctl_get_hourMinuteText() {
        return dateView.getHourMinuteText();
    }

    /**
     * Expects at least four characters, hour then minute, in 24-hour form.
     */
    public void ctl_set_hourMinute(String hourMinute) {
        dateView.setHourMinute(hourMinute);
    }

    public void ctl_set_minuteGap(int minuteGap) {
        dateView.setMinuteGap(minuteGap);
    }

    /**
     * Uses the stored hour, which is 0-11 for the 12-hour types.
     */
    public String ctl_get_hourMinuteSecond() {
        return dateView.getHourMinuteSecond();
    }

    public String ctl_get_hourMinuteSecondText() {
        return dateView.getHourMinuteSecondText();
    }

    /**
     * Expects at least six characters: hour, minute and second pairs.
     */
    public void ctl_set_hourMinuteSecond(String hourMinuteSecond) {
        dateView.setHourMinuteSecond(hourMinuteSecond);
    }

    public void ctl_set_secondGap(int secondGap) {
        dateView.setSecondGap(secondGap);
    }

    /**
     * Re-applies the fontSize field inherited from LCCBase, passed as a string so
     * ResourceManager.getFontSize resolves it again for the new theme.
     */
    @Override
    public void onThemeChanged() {
        dateView.setListFontSize(String.valueOf(this.fontSize));
    }

    public void ctl_set_itemWidth(String format) {
        dateView.setItemWidth(format);
    }
}
