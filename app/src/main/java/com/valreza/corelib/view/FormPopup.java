/*
 * Builds a full-screen overlay view that hosts a form's layout as a popup, sized from the form's
 * rectangle and placed, dimmed, blurred and animated according to substrings found in the
 * open-position string. One of three setup paths runs: initPopup covers the general and swipeable
 * bottom-sheet cases and hands control-anchored popups to showAnchoredPopup, while initFramePopup
 * adds a header bar with a title and close button. Each path builds its view tree, sends the
 * activity the same message carrying this popup, and leaves showPopup, resumePopup, hidePopup and
 * dismiss to animate the container in and out. The form manager is shared state that most methods
 * check for null, and clearInstance sets it to null, so later calls to those methods return early.
 */
package com.valreza.corelib.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valreza.corelib.baseintrf.BaseActivity;
import com.valreza.corelib.baseintrf.PopupInterface;
import com.valreza.corelib.control.CtlForm;
import com.valreza.corelib.control.CtlFormTab;
import com.valreza.corelib.control.grid.GridCell;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.net.http.WebSocketManager;
import com.valreza.corelib.shared.data.OpenScreenInfo;
import com.valreza.corelib.shared.swipe.SwipeHelper;
import com.valreza.corelib.util.CtlCommon;
import com.valreza.corelib.util.DrawUtil;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.valreza.corelib.view.common.LayoutVertScrollView;
import com.lanvatix.engine.baseintrf.ICtlBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 팝업 윈도우 클래스 입니다.
 *
 */
public class FormPopup  extends RelativeLayout implements View.OnClickListener, PopupInterface {

    /**
     * Form manager whose layout this popup hosts; set by the init methods and nulled by
     * clearInstance, so every public method that uses it checks for null first.
     */
    protected FormManager m_mgrForm = null;
    /**
     * Outer full-size layer built by initPopup, holding the background (dim or blur) and the popup
     * container.
     */
    protected FrameLayout m_viewPopup = null;
    /**
     * Dim layer behind the popup; its alpha is driven by the show, resume and hide animations, so
     * it must exist before any of those runs.
     */
    protected FrameLayout m_colorBgView = null;
    /**
     * Read from Util once, when the popup object is built; the init methods send their
     * layout-change message through it.
     */
    protected BaseActivity m_oActivity = Util.getMainActivity();

    /**
     * Created in initPopup; dispatchTouchEvent feeds it every touch so the popup can be dragged or
     * swiped.
     */
    private SwipeHelper swipeHelper;
    private OpenScreenInfo openScreenInfo;
    private FrameLayout headerLayout;

    /**
     * Called by dismiss before the hide animation starts.
     */
    PopupWindow.OnDismissListener dismissListener;
    /**
     * Consulted by onBackPressed only after the form manager has declined the back press.
     */
    PopupBackInterceptor backCallListener;
    PopupCallback outsideClickListener;

    /**
     * The view that is sized, positioned and animated; each init path replaces it with a new
     * FrameLayout.
     */
    FrameLayout popupContainer;

    /**
     * Starting Y used by resumePopup to compute how far the container has been dragged; assigned
     * outside this class's shown methods.
     */
    protected float fStartPosY = 0;
    private static final int ANIMATION_DURATION = 300;
    private static final int DIM_COLOR_INDEX = 967;

    private boolean framePopupShown = false;
    private boolean actionSheet = false;
    private boolean slideFromBottom = false;
    private boolean fadeAnimation = false;
    private boolean showHandle = true;
    /**
     * When set, resumePopup and the slide branch of hidePopup do nothing.
     */
    boolean hidden = false;
    private boolean showQuickMenu = false;
    private boolean useBlurBackground = false;
    boolean modal = false;
    private boolean pinned = false;
    private boolean centerPopup = false;
    private String screenFile = "";

    /**
     * Mirrors window focus; while true, both key dispatch methods swallow every key event.
     */
    boolean windowUnfocused = false;

    /**
     * FormPopup 의 생성자 입니다.
     * @param context context
     */
    public FormPopup(Context context){
        // Only stores the context; nothing is laid out until one of the init methods runs.
        super(context);
    }

    /**
     * 팝업의 타입을 반환 합니다.
     * @return modal 타입 이면 true , 아니면 false를 반환 합니다.
     */
    public boolean isModal(){
        return modal;
    }

    /**
     * 팝업이 팝업의 타입을 반환 합니다.
     * @return pinned 타입 이면 true , 아니면 false를 반환 합니다.
     */
    public boolean isPinned(){
        return pinned;
    }

    /**
     * 팝업의 스크린 파일을 반환 합니다.
     * @return screen file 경로를 반환 합니다.
     */
    public String getScreenFile(){
        return screenFile;
    }

    /**
     * 팝업이 ActionSheet 이면 true, 아니면 false를 반환 합니다.
     * @return ActionSheet 여부.
     */
    public boolean isActionSheet(){
        return actionSheet;
    }

    /**
     * 팝업이 QuickMenu을 표시 하는지 여부.
     * @return QuickMenu 표시 여부.
     */
    public boolean isShowQuickMenu() {
        return showQuickMenu;
    }

    /**
     * 팝업에 QuickMenu을 표시 여부 설정.
     */
    public void setIsShowQuickMenu(boolean isShowQuickMenu) {
        showQuickMenu = isShowQuickMenu;
    }

    /**
     * 팝업이 표시 될 때 백그라운드를 Transe 처리.
     * @return Blurred Bitmap.
     */
    protected Bitmap captureCurrentBaseView() {
        // The main activity's base view is what sits behind the popup, so its pixels become the
        // blurred backdrop.
        View baseView = Util.getMainActivity().getBaseView();

        // The drawing cache is switched on only long enough to read it; createBitmap copies it, so
        // turning the cache off on the next line does not affect the copy.
        baseView.setDrawingCacheEnabled(true);
        Bitmap screenshot = Bitmap.createBitmap(baseView.getDrawingCache());
        baseView.setDrawingCacheEnabled(false);

        FrameLayout popRoot = (FrameLayout) this.getParent();

        // Uses the measured size, so a base view that has not been measured gives 0 and blurImage
        // returns null.
        return blurImage(screenshot, baseView.getMeasuredWidth(), baseView.getMeasuredHeight());
    }

    /**
     * Redraws the image into a new ARGB_8888 bitmap, blurs it with radius 10, and returns a scaled
     * copy at the requested size; returns null when either dimension is 0.
     */
    protected Bitmap blurImage(Bitmap image, int width, int height) {
        if (width == 0 || height == 0)
            return null;

        Bitmap mutableBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
        // A filter color that is fully transparent adds nothing in SRC_ATOP, so the pixels are
        // copied as they are; the paint flags smooth the draw.
        paint.setColorFilter(new PorterDuffColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(image, 0f, 0f, paint);

        // RenderScript is tried first; if it throws RSRuntimeException, the Java stack blur runs
        // on the same bitmap, allowed to change it in place.
        try {
            mutableBitmap = renderScriptBlur(mutableBitmap, 10);
        } catch (RSRuntimeException e) {
            mutableBitmap = stack(mutableBitmap, 10, true);
        }
        // The scaled copy is a separate bitmap, so the intermediate can be recycled right away
        // without touching the returned one.
        Bitmap bitmapScale = Bitmap.createScaledBitmap(mutableBitmap, width, height, true);
        mutableBitmap.recycle();

        return bitmapScale;
    }

    /**
     * Blurs with ScriptIntrinsicBlur and writes the result back into the passed bitmap, which is
     * also the return value; the platform accepts blur radii up to 25.
     */
    protected Bitmap renderScriptBlur(Bitmap originalBitmap, int blurRadius) throws RSRuntimeException {
        RenderScript rs = null;
        ScriptIntrinsicBlur blurInstance = null;
        Allocation input = null;
        Allocation output = null;
        try {
            rs = RenderScript.create(getContext());
            rs.setMessageHandler(new RenderScript.RSMessageHandler());
            // The input allocation wraps the bitmap; the output gets the same type, so copyTo on
            // the output fits the bitmap exactly.
            input = Allocation.createFromBitmap(rs, originalBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            output = Allocation.createTyped(rs, input.getType());
            blurInstance = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            blurInstance.setInput(input);
            blurInstance.setRadius(blurRadius);
            blurInstance.forEach(output);
            output.copyTo(originalBitmap);
        } finally {
            if (rs != null) {
                rs.destroy();
            }
            if (input != null) {
                input.destroy();
            }
            if (output != null) {
                output.destroy();
            }
            if (blurInstance != null) {
                blurInstance.destroy();
            }
        }
        return originalBitmap;
    }

    /**
     * Stack blur: a horizontal pass writes blurred channels into r, g and b, then a vertical pass
     * reads those and writes the final pixels, keeping each pixel's alpha. With canReuseInBitmap
     * true the passed bitmap itself is changed and returned; otherwise a mutable copy is made
     * first.
     */
    protected Bitmap stack(Bitmap original, int radius, boolean canReuseInBitmap)
    {
        Bitmap bitmap;
        if (canReuseInBitmap) {
            bitmap = original;
        } else {
            bitmap = original.copy(original.getConfig(), true);
        }

        // A radius below 1 returns null, even after a copy has been made in the branch above.
        if (radius < 1)
        {
            return (null);
        }

        final int bitmapWidth = bitmap.getWidth();
        final int bitmapHeight = bitmap.getHeight();
        final int pixelCount = bitmapWidth * bitmapHeight;

        int[] pixels = new int[pixelCount];
        bitmap.getPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);

        final int widthMinus1 = bitmapWidth - 1;
        final int heightMinus1 = bitmapHeight - 1;
        // The window holds 2*radius+1 pixels; for radius 10 that is 21 entries.
        final int div = radius + radius + 1;

        final int[] r = new int[pixelCount];
        final int[] g = new int[pixelCount];
        final int[] b = new int[pixelCount];
        final int[] vmin = new int[Math.max(bitmapWidth, bitmapHeight)];

        // The triangular weights add up to (radius+1)^2: for radius 10, (21+1)>>1 = 11 and 11*11 =
        // 121. dv then maps any weighted sum to the average, so dv[i] = i/121, and the table holds
        // 256*121 = 30976 entries, enough for the largest sum, 255*121.
        int divsum = (div + 1) >> 1;
        divsum *= divsum;
        final int[] dv = new int[256 * divsum];
        for (int i = 0; i < dv.length; i++)
        {
            dv[i] = (i / divsum);
        }

        // Ring buffer of the RGB values currently in the window, indexed modulo div.
        final int[][] stack = new int[div][3];

        int x, y, i;
        int yi = 0;
        int yw = 0;

        int stackPointer;
        int stackStart;

        int[] value;
        int rbs;
        final int r1 = radius + 1;
        int rsum, gsum, bsum;
        int routsum, goutsum, boutsum;
        // The sum variables hold the weighted total and plain totals of the window's left half
        // ("out", centre included) and right half ("in"); these let each one-pixel step update the
        // weighted total in constant time.
        int rinsum, ginsum, binsum;

        // 가로 방향 블러
        for (y = 0; y < bitmapHeight; y++)
        {
            rinsum = ginsum = binsum = routsum = goutsum = boutsum = rsum = gsum = bsum = 0;
            // Fills the window for the row's first pixel; indices left of 0 are clamped to pixel
            // 0, so the edge pixel is repeated instead of reading outside the row.
            for (i = -radius; i <= radius; i++)
            {
                final int bitmapPixel = pixels[(yi + Math.min(widthMinus1,
                        Math.max(i, 0)))];
                value = stack[(i + radius)];
                value[0] = ((bitmapPixel & 0xFF0000) >> 16);
                value[1] = ((bitmapPixel & 0x00FF00) >> 8);
                value[2] = ((bitmapPixel & 0x0000FF));
                // Triangular weight: the centre gets radius+1 (11 for radius 10), and each step
                // away loses 1, down to 1 at the window's ends.
                rbs = r1 - Math.abs(i);
                rsum += value[0] * rbs;
                gsum += value[1] * rbs;
                bsum += value[2] * rbs;
                // Pixels right of centre go to the in-sum; the centre and pixels left of it go to
                // the out-sum.
                if (i > 0)
                {
                    rinsum += value[0];
                    ginsum += value[1];
                    binsum += value[2];
                }
                else
                {
                    routsum += value[0];
                    goutsum += value[1];
                    boutsum += value[2];
                }
            }
            stackPointer = radius;
            for (x = 0; x < bitmapWidth; x++)
            {
                // Emits the average for this pixel, then slides the window right by one pixel.
                r[yi] = dv[rsum];
                g[yi] = dv[gsum];
                b[yi] = dv[bsum];
                // Subtracting the out-sum lowers every left-half weight by one, which is how the
                // leftmost pixel drops out of the weighted total.
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                // The slot leaving the window is radius positions behind the current centre;
                // adding div before the modulo keeps the index non-negative.
                stackStart = (stackPointer - radius + div) % div;
                value = stack[stackStart];
                routsum -= value[0];
                goutsum -= value[1];
                boutsum -= value[2];
                // The clamped index of the pixel entering on the right is the same for every row,
                // so it is computed on the first row only and cached in vmin.
                if (y == 0)
                {
                    vmin[x] = Math.min(x + radius + 1, widthMinus1);
                }
                // yw is the start of the current row in pixels; the pixel read here replaces the
                // one leaving, in the same ring slot.
                final int bitmapPixel = pixels[(yw + vmin[x])];
                value[0] = ((bitmapPixel & 0xFF0000) >> 16);
                value[1] = ((bitmapPixel & 0x00FF00) >> 8);
                value[2] = ((bitmapPixel & 0x0000FF));
                rinsum += value[0];
                ginsum += value[1];
                binsum += value[2];
                // Adding the in-sum raises the right half's weights, taking in the new pixel with
                // weight 1.
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                // The new centre pixel moves from the in-sum to the out-sum, keeping the split of
                // the two halves correct for the next step.
                stackPointer = (stackPointer + 1) % div;
                value = stack[(stackPointer) % div];
                routsum += value[0];
                goutsum += value[1];
                boutsum += value[2];
                rinsum -= value[0];
                ginsum -= value[1];
                binsum -= value[2];
                ++yi;
            }
            yw += bitmapWidth;
        }

        // 세로 방향 블러
        int p;
        for (x = 0; x < bitmapWidth; x++)
        {
            rinsum = ginsum = binsum = routsum = goutsum = boutsum = rsum = gsum = bsum = 0;
            // yp starts radius rows above the top; Math.max(0, yp) below clamps those rows to row
            // 0, the same edge repeat as in the horizontal pass.
            int yp = -radius * bitmapWidth;
            for (i = -radius; i <= radius; i++)
            {
                yi = Math.max(0, yp) + x;
                value = stack[i + radius];
                value[0] = r[yi];
                value[1] = g[yi];
                value[2] = b[yi];
                rbs = r1 - Math.abs(i);
                rsum += r[yi] * rbs;
                gsum += g[yi] * rbs;
                bsum += b[yi] * rbs;
                if (i > 0)
                {
                    rinsum += value[0];
                    ginsum += value[1];
                    binsum += value[2];
                }
                else
                {
                    routsum += value[0];
                    goutsum += value[1];
                    boutsum += value[2];
                }
                // Moves yp down one row for the next window entry.
                if (i < heightMinus1)
                {
                    yp += bitmapWidth;
                }
            }
            stackPointer = radius;

            int bitmapPixelsIncrement = x;
            for (y = 0; y < bitmapHeight; y++)
            {
                // Keeps the original alpha byte and packs the three averaged channels into the
                // pixel.
                pixels[bitmapPixelsIncrement] = (pixels[bitmapPixelsIncrement] & 0xFF000000)
                        | (dv[rsum] << 16) | (dv[gsum] << 8) | dv[bsum];
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                stackStart = (stackPointer - radius + div) % div;
                value = stack[stackStart];
                routsum -= value[0];
                goutsum -= value[1];
                boutsum -= value[2];
                // The offset of the row entering below is cached, already multiplied by the width,
                // on the first column only, and reused for all other columns.
                if (x == 0)
                {
                    vmin[y] = Math.min(y + r1, heightMinus1) * bitmapWidth;
                }
                // Reads the horizontal pass's results, not the original pixels, so the two passes
                // together give a 2-D blur.
                p = vmin[y] + x;
                value[0] = r[p];
                value[1] = g[p];
                value[2] = b[p];
                rinsum += value[0];
                ginsum += value[1];
                binsum += value[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                stackPointer = (stackPointer + 1) % div;
                value = stack[stackPointer];
                routsum += value[0];
                goutsum += value[1];
                boutsum += value[2];
                rinsum -= value[0];
                ginsum -= value[1];
                binsum -= value[2];

                bitmapPixelsIncrement += bitmapWidth;
            }
        }

        // Writes the blurred pixels back; with canReuseInBitmap true, this is the caller's own
        // bitmap.
        bitmap.setPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);

        return (bitmap);
    }

    /**
     * 메뉴에서 팝업메뉴를 클릭 했을 때의 처리 작업을 수행 합니다.
     * @param context 부모 Activity 객체.
     * @param info 사용자 관련 정보가 담긴 객체.
     * @param parent  팝업을 띄울 오브젝트.
     */
    public void initPopup(Context context, OpenScreenInfo info, CtlForm parent)
    {
        // Stored before any early return, so getOpenScreenInfo works even if setup stops below.
        openScreenInfo = info;

        m_mgrForm = parent.getFormManager();

        // The swipe helper is built before the null check on the form manager.
        swipeHelper = new SwipeHelper(getContext());
        swipeHelper.setFormManager(m_mgrForm);
        swipeHelper.setTarget(this);
        swipeHelper.setFrom("");

        // Without a form manager the popup keeps its swipe helper but gets no layout and sends no
        // message.
        if(m_mgrForm == null) return;
        screenFile = m_mgrForm.getScreenFile();

        // 포커스를 가지도록 한다.
        setFocusable(true);
        parent.setVisibility(View.VISIBLE);

        // 팝업창의 넓이 높이를 Screen의 넓이 높이로 한다.
        RectF rect = m_mgrForm.getFormRect();

        // A non-zero screen type marks a horizontal form; below, that swaps which handset
        // dimension limits the width and the height.
        boolean isHorz = m_mgrForm.getScreenType() != 0;

        int nFormWidth = Math.min(Util.getHandsetWidth(), (int)rect.width());
        int nFormHeight =  Math.min(Util.getHandsetHeight(), (int)rect.height());

        // A form shorter than the handset gets WRAP_CONTENT height; for example, a 1200-pixel form
        // on a 1920-pixel handset wraps its content, while a 2400-pixel form is cut to 1920.
        if (Util.getHandsetHeight() > (int)rect.height()) {
            nFormHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        if (isHorz)
        {
            int statusbarHeight = Util.getNormalSatusBarSize();

            // In the horizontal case the handset height, plus the status bar, limits the width,
            // and the handset width, minus the status bar, limits the height.
            nFormWidth = Math.min(Util.getHandsetHeight() + statusbarHeight,(int)rect.width());
            nFormHeight = Math.min(Util.getHandsetWidth() - statusbarHeight, (int)rect.height());
        }

        FrameLayout.LayoutParams popupParam = new FrameLayout.LayoutParams(nFormWidth, nFormHeight);
        popupParam.gravity = Gravity.NO_GRAVITY;

        FrameLayout popupLayout = new FrameLayout(context);
        int leftMargin = 0;
        int topMargin = 0;
        int rightMargin = 0;
        int bottomMargin = 0;

        popupContainer = new FrameLayout(context);
        // The form's layout is placed inside popupContainer; every later sizing and animation
        // works on this container, not on the form itself.
        popupContainer.addView(parent.getParentFormLayout());

        String openPos = info.m_strOpenPos;
        // Every flag is a substring test with both sides upper-cased, so matching ignores case,
        // and more than one flag can be true for the same string.
        useBlurBackground = openPos.toUpperCase().contains(WebSocketManager.decodeXor("").toUpperCase());
        actionSheet = openPos.toUpperCase().contains(GridCell.decodeXor("").toUpperCase());
        slideFromBottom = openPos.toUpperCase().contains(WebSocketManager.decodeXor("").toUpperCase());
        fadeAnimation = openPos.toUpperCase().contains(GridCell.decodeXor("").toUpperCase());
        centerPopup = openPos.toUpperCase().contains(WebSocketManager.decodeXor("").toUpperCase());
        int radius = parent.getRadius();
        // A positive radius clips the container to a rounded outline; 0 or less leaves the corners
        // square.
        if (radius > 0) {
            popupContainer.setOutlineProvider(new RadiusOutlineProvider(this, radius));
            popupContainer.setClipToOutline(true);
        }

        m_colorBgView = new FrameLayout(context);
        m_colorBgView.setBackgroundColor(ResourceManager.getDimColor());

        // The background is chosen in a fixed order: blur first, then a dim layer for slide or
        // fade, otherwise the plain dim layer. A blurred popup therefore gets no dim layer in the
        // view tree.
        if (useBlurBackground) {
            ImageView blurredBG = new ImageView(getContext());
            blurredBG.setScaleType(ImageView.ScaleType.CENTER_CROP);
            blurredBG.setImageBitmap(captureCurrentBaseView());
            blurredBG.setAlpha(1.0f);
            popupLayout.addView(blurredBG, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        } else if (slideFromBottom || fadeAnimation) {
            m_colorBgView.setBackgroundColor(ResourceManager.getColor(DIM_COLOR_INDEX));
            popupLayout.addView(m_colorBgView);
            boolean isShadow = parent.isShadow();
            // With a shadow, the container gets an opaque color and elevation 12; without one, it
            // stays transparent with no elevation.
            popupContainer.setBackgroundColor(isShadow ? ResourceManager.getColor(16) : Color.TRANSPARENT);
            popupContainer.setElevation(isShadow ? 12 : 0);
            if (slideFromBottom) {
                // Default bottom gap for a bottom sheet; a non-empty second field split from
                // openPos replaces it. Integer.parseInt throws NumberFormatException if that field
                // is not an integer.
                bottomMargin = Util.getX(20);
                ArrayList<String> opt = Util.split(openPos, "");
                if (opt.size() > 1 && !Util.isEmptyString(opt.get(1))) {
                    bottomMargin = Util.getY(Integer.parseInt(opt.get(1)));
                }
                // Starts the dim layer invisible so that showPopup can fade it in.
                m_colorBgView.setAlpha(0);
                // Only bottom-sliding popups get the drag handle at the top of the container.
                popupContainer.addView(createDragHandle(context));
            }
        } else {
            popupLayout.addView(m_colorBgView);
        }

        modal = openPos.toUpperCase().contains(GridCell.decodeXor("").toUpperCase());
        boolean isColorBGinvisible = openPos.toUpperCase().contains(WebSocketManager.decodeXor("").toUpperCase());

        // Layout Mode를 설정한다.
        if (openPos != null)
        {
            pinned = openPos.toUpperCase().contains(GridCell.decodeXor("").toUpperCase());
            // The branches below are tried in order and only the first match applies: control
            // anchor, screen coordinates offset by the owner, plain coordinates, then
            // gravity-based placement.
            if (info.m_strOpenPos.contains(""))
            {
                // 컨트롤 기준으로 팝업을 표시하는 경우
                String[] strings = info.m_strOpenPos.split("");
                if (info.m_formParent != null)
                {
                    // The first field names a control in the parent form; if the control is found,
                    // the anchored layout replaces all remaining setup, including the margins,
                    // this method's message and the outer click listener.
                    ICtlBase ctl = ((FormManager) info.m_formParent).getControlObject(strings[0]);
                    if(ctl != null)
                    {
                        showAnchoredPopup(context, parent, ctl, strings[1].toLowerCase());
                        return;
                    }
                }
            }
            // openPos Point가 Pixel좌표가 들어온경우
            else if (info.m_strOpenPos.contains(""))
            {
                String[] strings = info.m_strOpenPos.split("");
                int offsetX = 0;
                int offsetY = 0;

                // Coordinates are relative to the owner form, so the owner layout's screen
                // position, minus the status bar height, is added to them.
                if (m_mgrForm.getOwnerFormMngr() != null)
                {
                    int[] location = new int[2];
                    m_mgrForm.getOwnerFormMngr().getLayout().getLocationOnScreen(location);

                    int statusbarHeight = Util.getStatusBarHeight();
                    offsetY = location[1] - statusbarHeight;
                    offsetX = location[0];
                }

                // X좌표
                leftMargin = 0;
                // X is scaled with mode 1 and Y with mode 0, the same pairing this class uses for
                // widths and heights.
                if (strings.length > 0) leftMargin = offsetX + Util.calcResize(strings[0].trim(), 1);

                // Y좌표
                topMargin = 0;
                if (strings.length > 1)
                    topMargin = offsetY + Util.calcResize(strings[1].trim(), 0);

                // Popups placed by coordinates never show a colored background behind them.
                isColorBGinvisible = true;
            }
            else if (info.m_strOpenPos.contains(WebSocketManager.decodeXor("")))
            {
                // 위치 정보 파싱 변환
                String[] strings = info.m_strOpenPos.split(GridCell.decodeXor(""));

                // X좌표
                leftMargin = 0;
                if (strings.length > 0) leftMargin = Util.calcResize(strings[0].trim(), 1);

                // Y좌표
                topMargin = 0;
                if (strings.length > 1)
                    topMargin = Util.calcResize(strings[1].trim(), 0);

                isColorBGinvisible = true;
            }
            else
            {
                // Bottom sheets keep BOTTOM gravity and are centred horizontally by a left margin;
                // for example, a 1080-pixel handset and an 800-pixel form give a margin of 140.
                if (actionSheet || slideFromBottom) {
                    leftMargin = (int)(Util.GetHandsetWidth(isHorz) - rect.width()) / 2;
                    popupParam.gravity = Gravity.BOTTOM;
                } else if (!centerPopup) {
                    popupParam.gravity = Gravity.CENTER;
                } else if (info.m_strOpenPos.contains("")) {
                    isColorBGinvisible = true;
                    leftMargin = 0;
                    topMargin = 0;
                }
            }
        }
        // Clears the background of both the dim layer and the outer layout, so neither shows a
        // color; the dim layer stays in the view tree for the alpha animations.
        if (isColorBGinvisible) {
            m_colorBgView.setBackgroundColor(Color.TRANSPARENT);
            popupLayout.setBackgroundColor(Color.TRANSPARENT);
        }

        // Only one of these margins is normally non-zero: left and top for coordinate placement,
        // or bottom for a bottom sheet.
        popupParam.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        popupContainer.setLayoutParams(popupParam);
        popupLayout.addView(popupContainer);
        m_viewPopup = popupLayout;
        this.addView(popupLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // 팝업이 활성화 되었을때 Layour를 변경하도록 한다.
        Map<String,Object> map = new HashMap<String,Object>();
        // Tells the activity a popup is active: the map carries this popup, the menu info, the
        // open-position string and the history mode. The other two layout paths send the same
        // message code.
        map.put(WebSocketManager.decodeXor(""), this);
        map.put(GridCell.decodeXor(""), info.m_infoMenu);
        map.put(WebSocketManager.decodeXor(""), info.m_strOpenPos);
        map.put(GridCell.decodeXor(""), info.m_popupHistoryMode);
        m_oActivity.sendMessage(65, 1, 0, map);

        // 완전히 보여주도록 한다.
        popupLayout.setVisibility(View.VISIBLE);

        // Taps on the outer layer, outside the container, go to this listener.
        popupLayout.setOnClickListener(new PopupGuardedCloseListener(this));
    }

    /**
     * Builds a 260 by 40 touch area at the top centre that holds a 40 by 5 pill placed 12 down,
     * all scaled; touches on the area go to the drag listener, which moves the sheet.
     */
    private FrameLayout createDragHandle(Context context) {
        FrameLayout dragArea = new FrameLayout(context);
        FrameLayout.LayoutParams dragParam = new FrameLayout.LayoutParams(Util.calcResize(260, 1, 0),
                Util.calcResize(40, 0, 0));
        dragParam.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        dragArea.setLayoutParams(dragParam);

        View dragHandle = new View(context);
        FrameLayout.LayoutParams dragHandleParam = new FrameLayout.LayoutParams(Util.calcResize(40, 1, 0),
                Util.calcResize(5, 0, 0));
        dragHandleParam.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        dragHandleParam.topMargin = Util.calcResize(12, 0, 0);
        dragHandle.setLayoutParams(dragHandleParam);
        // When showHandle is false, the touch area still works but no pill is drawn.
        if (showHandle) {
            GradientDrawable dragHandleBg = new GradientDrawable();
            dragHandleBg.setShape(GradientDrawable.RECTANGLE);
            dragHandleBg.setColor(ResourceManager.getColor(18));
            dragHandleBg.setCornerRadius(Util.calcResize(3, 1, 0));
            dragHandle.setBackground(dragHandleBg);
        }
        dragArea.addView(dragHandle);
        // Brought to front so that the form's own views, added earlier, do not take the drag
        // touches.
        dragArea.bringToFront();
        dragArea.setOnTouchListener(new PopupDragTouchListener(this));

        return dragArea;
    }

    /**
     * POPUP_MiniBar 의 구현을 수행 합니다.
     * @param context 부모 Activity 객체.
     * @param info 사용자 관련 정보가 담긴 객체.
     * @param parent  팝업을 띄울 오브젝트.
     */
    public void initFramePopup(Context context, OpenScreenInfo info, CtlForm parent)
    {
        // Unlike initPopup, this path builds no swipe helper and parses no placement flags except
        // the one read in showFramePopupLayout.
        openScreenInfo = info;

        m_mgrForm = parent.getFormManager();
        // 포커스를 가지도록 한다.
        setFocusable(true);
        parent.setVisibility(View.VISIBLE);

        showFramePopupLayout(context, info, parent);
        // Set after the layout is built; resetPopupSize reads it to choose the header-aware sizing
        // branch.
        framePopupShown = true;
    }

    private void showFramePopupLayout(Context context, OpenScreenInfo info, CtlForm parent) {
        // This local flag hides the field of the same name, so this path does not change what
        // isModal returns; it only configures the background click listener.
        boolean modal = info.m_strOpenPos.toUpperCase().contains(WebSocketManager.decodeXor("").toUpperCase());

        // 팝업창의 넓이 높이를 Screen의 넓이 높이로 한다.
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // The header row is 48 scaled units high; resetPopupSize uses the same value when it
        // rebuilds the height.
        FrameLayout.LayoutParams contentParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.calcMainResize(48, 0));

        // Header
        headerLayout = new FrameLayout(getContext());
        headerLayout.setBackgroundColor(ResourceManager.getColor(16));
        headerLayout.setPadding(0, headerLayout.getPaddingTop(), 0, headerLayout.getPaddingBottom());
        FrameLayout.LayoutParams headerParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        headerParam.gravity = Gravity.CENTER;
        TextView screenTitle = new TextView(context);
        screenTitle.setTypeface(ResourceManager.getFont());
        screenTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(4));
        screenTitle.setTextColor(ResourceManager.getColor(5));
        screenTitle.setGravity(Gravity.CENTER);
        screenTitle.setText(m_mgrForm.getScreenName());
        // Gives the title its own click listener, so taps on it are not passed on to the layers
        // behind it.
        screenTitle.setOnClickListener(new PopupNoopClickListener(this));

        FrameLayout.LayoutParams closeBtnParam = new FrameLayout.LayoutParams(Util.calcResize(36, 1), Util.calcResize(36, 0));
        closeBtnParam.rightMargin = Util.calcResize(7, 1);
        closeBtnParam.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        Button closeButton = new Button(context);
        closeButton.setContentDescription(GridCell.decodeXor(""));
        closeButton.setBackground(ResourceManager.getNorImage(WebSocketManager.decodeXor("")));
        closeButton.setOnClickListener(new PopupCloseClickListener(this));

        headerLayout.addView(screenTitle, headerParam);
        headerLayout.addView(closeButton, closeBtnParam);

        // PopupContainer 생성
        popupContainer = new FrameLayout(context);
        RectF rect = m_mgrForm.getFormRect();

        int formScreenType = m_mgrForm.getScreenType();
        boolean isHorz = formScreenType != 0;

        View mainView = Util.getIMainView().getView();
        // 팝업창의 넓이 높이를 Screen의 넓이 높이로 한다.
        int statusBarHeight = Util.calcMainResize(48, 0);
        int popupWidth = Math.min(mainView.getWidth(),(int)rect.width());
        // The height limit subtracts the header height, so the header and the container together
        // fit within the main view.
        int popupHeight = Math.min(mainView.getHeight() - statusBarHeight,(int)rect.height());

        if (isHorz)
        {
            int statusbarHeight = Util.getNormalSatusBarSize();

            popupWidth = Math.min(mainView.getHeight() + statusbarHeight, (int)rect.width());
            // The horizontal case swaps the main view's dimensions and subtracts both the system
            // status bar and the header height.
            popupHeight = Math.min(mainView.getWidth() - statusbarHeight - statusBarHeight,(int)rect.height());
        }

        FrameLayout.LayoutParams popupContainerParam = new FrameLayout.LayoutParams(popupWidth, popupHeight);
        popupContainer.setLayoutParams(popupContainerParam);
        popupContainer.setBackground(ResourceManager.getSingleNineImage(""));
        popupContainer.addView(parent.getParentFormLayout());

        // Extra wrapper around the container with its own nine-patch background and zero padding.
        FrameLayout popupContainerPadding = new FrameLayout(context);
        FrameLayout.LayoutParams popupContainerParamPadding = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupContainerPadding.setLayoutParams(popupContainerParamPadding);
        popupContainerPadding.setBackground(ResourceManager.getSingleNineImage(""));
        popupContainerPadding.setPadding(0,0,0,0);
        popupContainerPadding.addView(popupContainer);

        contentLayout.addView(headerLayout, contentParam);
        contentLayout.addView(popupContainerPadding);

        // Content Layout to Background
        FrameLayout popupBgLayout = new FrameLayout(context);
        FrameLayout.LayoutParams popupBgParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupBgParam.gravity = Gravity.CENTER;
        // The header and content column is centred on a full-size dim layer.
        popupBgLayout.addView(contentLayout, popupBgParam);

        popupBgLayout.setBackgroundDrawable(new ColorDrawable(ResourceManager.getDimColor()));
        // Taps on the dim area go to this listener, which receives the modal flag.
        popupBgLayout.setOnClickListener(new PopupDismissGuardListener(this, modal));

        addView(popupBgLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // 팝업이 활성화 되었을때 Layour를 변경하도록 한다.
        Map<String,Object> map = new HashMap<String,Object>();
        map.put(GridCell.decodeXor(""), this);
        map.put(WebSocketManager.decodeXor(""), info.m_infoMenu);
        map.put(GridCell.decodeXor(""), info.m_strOpenPos);
        map.put(WebSocketManager.decodeXor(""), info.m_popupHistoryMode);
        m_oActivity.sendMessage(65, 1, 0, map);

        // 완전히 보여주도록 한다.
        popupBgLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Lays out a popup next to a control, with an arrow pointing at it, and clamps the position so
     * the popup stays on screen. Direction picks the side: left, top, right or bottom.
     */
    private void showAnchoredPopup(Context context, CtlForm parent, ICtlBase ctl, String direction) {
        int arrowWidth = Util.calcResize(10, 0);
        int arrowHeight = Util.calcResize(20, 0);

        int popupFrameColor = Util.makeColor(GridCell.decodeXor(""));

        int popupFramePadding = Util.calcResize(7, 1);

        RectF rect = m_mgrForm.getFormRect();
        // The popup is the form rectangle plus the frame padding on each side: with padding p, the
        // size is (w + 2p) by (h + 2p).
        int popupWidth = ((int)rect.width()) + (popupFramePadding * 2);
        int popupHeight = ((int)rect.height()) + (popupFramePadding * 2);

        int[] parentLoc = new int[2];
        ((View)ctl).getLocationOnScreen(parentLoc);
        int offsetParentX = 0;
        int offsetParentY = 0;
        Drawable popupBackground = null;
        FrameLayout contentLayout = new FrameLayout(context);
        contentLayout.setBackground(DrawUtil.getGradientRoundRectBorder(5, 118, 118, popupFrameColor, 7));
        FrameLayout.LayoutParams contentParam = new FrameLayout.LayoutParams((int)rect.width(), (int)rect.height(), Gravity.CENTER);
        // Adds the CtlForm itself, not its parent form layout, at the form rectangle's exact size
        // and centred in the framed box.
        contentLayout.addView(parent, contentParam);

        FrameLayout.LayoutParams arrowViewParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams contentContainerParam = new FrameLayout.LayoutParams(popupWidth, popupHeight);
        // Left of the control: the popup's right edge meets the control's left edge, and the arrow
        // is on the right.
        if (direction.equals("")) {
            // 컨트롤의 왼쪽에 표시, 화살표는 오른쪽
            popupWidth += arrowWidth;
            offsetParentX = parentLoc[0] - popupWidth;
            int anchorY = parentLoc[1] + (ctl.getHeightVal()/2);
            // The popup is centred vertically on the control's midpoint; for example, a control at
            // y=100 that is 40 high, with a 214-high popup, gives anchorY 120 and a top of 13.
            offsetParentY = anchorY - popupHeight/2;
            // Clamped so the popup starts at or below 0 and ends at or above the handset height.
            if (offsetParentY < 0) {
                offsetParentY = 0;
            } else if (offsetParentY + popupHeight > Util.GetHandsetHeight()) {
                offsetParentY -= (offsetParentY + popupHeight) - Util.GetHandsetHeight();
            }

            arrowViewParam.width = arrowWidth;
            arrowViewParam.height = arrowHeight;
            arrowViewParam.gravity = Gravity.RIGHT;
            // Places the arrow's centre on the anchor; with the numbers above and a 20-pixel
            // arrow, 120 - 13 - 10 = 97.
            arrowViewParam.topMargin = anchorY - offsetParentY - arrowHeight/2;

            // The arrow drawable is 2 pixels wider than its view's space, so it overlaps the frame
            // border without leaving a gap.
            popupBackground = DrawUtil.getArrowRight(arrowWidth + 2, arrowHeight, popupFrameColor);
        } else if (direction.equals("top")) {
            // 컨트롤의 위쪽에 표시, 화살표는 아래쪽
            popupHeight += arrowWidth;
            // Above the control: the popup grows by the arrow's depth, and its bottom meets the
            // control's top.
            offsetParentY = parentLoc[1] - popupHeight;
            int anchorX = parentLoc[0] + (ctl.getWidthVal() /2);
            offsetParentX = anchorX - popupWidth/2;
            // The left edge is kept at least at the menu bar height, and the right edge within the
            // handset width.
            if (offsetParentX < Util.getIMainView().getMenuBarHeight()) offsetParentX = Util.getIMainView().getMenuBarHeight();
            else if (offsetParentX + (popupWidth) > Util.GetHandsetWidth()) offsetParentX -= ((offsetParentX + (popupWidth)) - Util.GetHandsetWidth());

            arrowViewParam.width = arrowHeight;
            arrowViewParam.height = arrowWidth;
            arrowViewParam.gravity = Gravity.BOTTOM;
            // The arrow is centred horizontally on the control's midpoint; it is laid sideways, so
            // its width and height are swapped.
            arrowViewParam.leftMargin = anchorX - offsetParentX - arrowWidth/2;

            popupBackground = DrawUtil.getArrowBottom(arrowHeight, arrowWidth + 2, popupFrameColor);
        } else if (direction.equals(WebSocketManager.decodeXor(""))) {
            // 컨트롤의 오른쪽에 표시, 화살표는 왼쪽
            popupWidth = popupWidth + arrowWidth;
            // Right of the control: the popup starts at the control's right edge, and the content
            // moves right by the arrow width so the arrow fits on its left.
            offsetParentX = parentLoc[0] + ctl.getWidthVal();
            int anchorY = parentLoc[1] + (ctl.getHeightVal() /2);
            offsetParentY = anchorY - popupHeight/2;
            if (offsetParentY < 0) {
                offsetParentY = 0;
            } else if (offsetParentY + popupHeight > Util.GetHandsetHeight()) {
                offsetParentY -= (offsetParentY + popupHeight) - Util.GetHandsetHeight();
            }

            arrowViewParam.width = arrowWidth;
            arrowViewParam.height = arrowHeight;
            arrowViewParam.gravity = Gravity.LEFT;
            arrowViewParam.topMargin = anchorY - offsetParentY - arrowHeight/2;

            contentContainerParam.leftMargin = arrowWidth;

            popupBackground = DrawUtil.getArrowLeft(arrowWidth + 2, arrowHeight, popupFrameColor);
        } else if (direction.equals(GridCell.decodeXor(""))) {
            // 컨트롤의 아래쪽에 표시, 화살표는 위쪽
            popupHeight += arrowWidth;
            // Below the control: the popup starts at the control's bottom edge, and the content
            // moves down by the arrow depth, leaving room for the arrow on top.
            offsetParentY = parentLoc[1] + ctl.getHeightVal();
            int anchorX = parentLoc[0] + (ctl.getWidthVal() /2);
            offsetParentX = anchorX - popupWidth/2;
            if (offsetParentX < Util.getIMainView().getMenuBarHeight()) offsetParentX = Util.getIMainView().getMenuBarHeight();
            else if (offsetParentX + popupWidth > Util.GetHandsetWidth()) offsetParentX -= ((offsetParentX + popupWidth) - Util.GetHandsetWidth());

            arrowViewParam.width = arrowHeight;
            arrowViewParam.height = arrowWidth;
            arrowViewParam.gravity = Gravity.TOP;
            arrowViewParam.leftMargin = anchorX - offsetParentX - arrowWidth/2;

            contentContainerParam.topMargin = arrowWidth;

            popupBackground = DrawUtil.getArrowTop(arrowHeight, arrowWidth + 2, popupFrameColor);
        }

        // If no direction matched, the arrow view has no background, and the popup is placed at
        // offset 0,0.
        View arrowView = new View(context);
        arrowView.setBackground(popupBackground);

        // Content Layout to Background
        FrameLayout popupBgLayout = new FrameLayout(context);
        FrameLayout.LayoutParams popupBgParam = new FrameLayout.LayoutParams(popupWidth, popupHeight);

        // Arrow and Content ContainerLayout
        popupContainer = new FrameLayout(context);
        popupContainer.addView(arrowView, arrowViewParam);
        popupContainer.addView(contentLayout, contentContainerParam);

        popupBgParam.gravity = Gravity.NO_GRAVITY;
        // The offsets are absolute screen positions, applied as margins inside the full-size
        // background layer.
        popupBgParam.setMargins(offsetParentX, offsetParentY, 0, 0);

        popupContainer.setBackgroundColor(Color.TRANSPARENT);

        // Clicks on the container's blank area go to their own listener, so they are not handled
        // as clicks on the dim layer behind.
        popupContainer.setOnClickListener(new PopupBlankClickListener(this));
        popupBgLayout.setBackground(new ColorDrawable(ResourceManager.getDimColor()));
        popupBgLayout.addView(popupContainer, popupBgParam);
        popupBgLayout.setOnClickListener(new PopupFlagCloseListener(this));

        addView(popupBgLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // 팝업이 활성화 되었을때 Layour를 변경하도록 한다.
        Map<String,Object> map = new HashMap<String,Object>();
        // The message carries the direction instead of the menu and history data sent by the other
        // paths.
        map.put(WebSocketManager.decodeXor(""), this);
        map.put(GridCell.decodeXor(""), direction);
        m_oActivity.sendMessage(65, 1, 0, map);

        // 완전히 보여주도록 한다.
        popupBgLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 팝업의 top 위치을 설정합니다.
     * @param topPos top 위치
     */
    public void setOverlapTopPos(int topPos) {
    }

    /**
     * 비활성 상태에서 사용자의 개입이 있는 경우를 대비하여,
     * @param event KeyEvent 객체
     * @return true or false
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the window has no focus, key events are consumed and not passed to child views.
        if (windowUnfocused) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 비활성 상태에서 사용자의 개입이 있는 경우를 대비하여,
     * @param event KeyEvent 객체
     * @return true or false
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (windowUnfocused) {
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * Searches the view tree depth-first and skips CtlFormTab subtrees; the first
     * LayoutVertScrollView found decides the result by whether it is scrolled down. It returns
     * false when no such view exists.
     */
    public boolean isChildrenScrollYUp(ViewGroup container){
        boolean scrollYUp = false;
        ViewGroup viewGroup = container;
        for(int i = 0; i < viewGroup.getChildCount(); i++){
            if(viewGroup.getChildAt(i) instanceof ViewGroup && !(viewGroup.getChildAt(i) instanceof CtlFormTab)){
                if(viewGroup.getChildAt(i) instanceof LayoutVertScrollView) {
                    // Returns right away, so scroll views later in the tree are not checked.
                    return viewGroup.getChildAt(i).getScrollY() > 0;
                } else if (true == isChildrenScrollYUp((ViewGroup) viewGroup.getChildAt(i))) {
                    return true;
                }
            }
        }
        return scrollYUp;
    }

    /**
     * 자신에게 전달된 TouchEvent를 처리 합니다.
     * @param ev MotionEvent 객체
     * @return 해당 MotionEvent 처리 여부를 반환한다.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Checked on each touch-down: swiping is enabled only while the content is scrolled to
            // the top, so a drag inside scrolled content scrolls it instead of moving the popup.
            boolean scrollIsTop = !isChildrenScrollYUp(this);
            swipeHelper.setTouchEnable(scrollIsTop);
        }
        // The swipe helper sees each event before the child views do.
        if(swipeHelper.available()) {
            swipeHelper.touch(ev);
        }

        boolean result = super.dispatchTouchEvent(ev);

        // 최종 이밴트의 ACTION_UP의 경우 빈 공간의 클릭이 있을 경우,
        // 키패드를 숨기는 처리를 위한 코드.
        if (result && ev.getAction() == MotionEvent.ACTION_UP) {
            if (CtlCommon.getEditActionUp() == false) {
                CtlCommon.hideKeypad();
            }
            CtlCommon.setEditActionUp(false);
        }
        return result;
    }

    /**
     * 팝업에 대해 닫기 순서 및 타이밍을 맞추어 닫기를 합니다.
     */
    @Override
    public void dismiss() {
        // The listener runs before the hide animation starts, not when it ends.
        if(dismissListener != null){
            dismissListener.onDismiss();
        }
        hidePopup();
    }

    /**
     * BackPressed 의 구현 처리를 수행 합니다.
     * @return BackPressed 의 처리 처리 유무 반환 합니다.
     */
    @Override
    public boolean onBackPressed() {
        // Back handling order: close the wait cursor, then let the form handle back, then ask the
        // interceptor. False means the caller should handle back itself.
        if(m_mgrForm != null) {
            if (m_mgrForm.hideWaitCursor()) return true;
            if (m_mgrForm.onBackPressed(true)) return true;
        }

        if(backCallListener != null){
            return backCallListener.isBackIntercepted();
        }
        return false;
    }

    /**
     * 팝업 제거 메시지를 메인 뷰로 전송 합니다.
     */
    public void releasePopup()
    {
        // Sends message 40, carrying this popup, to the main view; if no main view exists, nothing
        // happens.
        if(Util.getIMainView() != null)
        {
            Util.getIMainView().sendMessage(40, this);
        }
    }

    /**
     * 화면 Object, Resource 제거를 처리 합니다.
     */
    public void clearInstance()
    {
        // Hides the view and destroys the form manager; after this, every method that checks the
        // form manager returns early.
        setVisibility(GONE);
        if(m_mgrForm != null)
        {
            m_mgrForm.destroy();
            m_mgrForm = null;
        }
    }

    public void showPopup(View showView) {

        // Uses m_mgrForm before the null check further down, so the form manager must already be
        // set when this is called.
        int layoutMode = m_mgrForm.getLayoutMode();
        if (layoutMode != 2 && layoutMode == 3) {
            Util.isLandscape();
        }

        // While the popup is shown, events are blocked on the owner form's layout.
        if (m_mgrForm != null && m_mgrForm.getOwnerFormMngr() != null && m_mgrForm.getOwnerFormMngr().getLayout() != null) {
            m_mgrForm.getOwnerFormMngr().getLayout().setBlockEvent(true);
        }
        // Only one animation runs, in this order: action sheet, then slide or centre, then fade;
        // if none of these flags is set, the popup appears without animation.
        if (actionSheet) {
            RectF rect = m_mgrForm.getFormRect();
            // Slides up from one form height below its place; fillAfter keeps the final position
            // after the animation ends.
            TranslateAnimation anim = new TranslateAnimation(0, 0, rect.height(), 0);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setDuration(ANIMATION_DURATION);
            anim.setRepeatCount(0);
            anim.setFillAfter(true);
            popupContainer.startAnimation(anim);
        } else if (slideFromBottom || centerPopup) {
            RectF rect = m_mgrForm.getFormRect();
            // Animates a container property from the form height to 0 and fades the dim layer from
            // 0 to 1 over the same 300 ms.
            ObjectAnimator anim = ObjectAnimator.ofFloat(popupContainer, WebSocketManager.decodeXor(""), rect.height(), 0);
            anim.setDuration(ANIMATION_DURATION);
            anim.setInterpolator(new DecelerateInterpolator(2));
            anim.setRepeatCount(0);
            anim.addListener(new PopupShowAnimatorListener(this));
            anim.start();
            m_colorBgView.setAlpha(0);
            m_colorBgView.animate().setDuration(ANIMATION_DURATION);
            m_colorBgView.animate().setInterpolator(new DecelerateInterpolator(2)).alpha(1);
        } else if (fadeAnimation) {
            RectF rect = m_mgrForm.getFormRect();
            AnimatorSet fadeIn = new AnimatorSet();
            // Fades the container in while it rises by an eighth of the form height (100 pixels
            // for an 800-pixel form), together with a fade-in of the dim layer.
            fadeIn.play(ObjectAnimator.ofPropertyValuesHolder(popupContainer,
                    PropertyValuesHolder.ofFloat(View.ALPHA, 0, 1),
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, rect.height() / 8, 0)))
                    .with(ObjectAnimator.ofPropertyValuesHolder(m_colorBgView,
                        PropertyValuesHolder.ofFloat(View.ALPHA, 0, 1)));

            fadeIn.setDuration(ANIMATION_DURATION);
            fadeIn.setInterpolator(new DecelerateInterpolator(2));
            fadeIn.start();
        }

    }

    /**
     * Snaps a partly dragged bottom sheet back into place, animating from its drag offset (current
     * Y minus fStartPosY) to 0, and restores the dim layer.
     */
    public void resumePopup() {
        if (slideFromBottom && !hidden) {
            final float popupY = popupContainer.getY();
            m_mgrForm.getFormRect().height();
            ObjectAnimator anim = ObjectAnimator.ofFloat(popupContainer, GridCell.decodeXor(""), popupY - fStartPosY, 0);
            anim.setDuration(ANIMATION_DURATION);
            anim.setInterpolator(new DecelerateInterpolator(2));
            anim.addListener(new PopupAnimatorListener(this));
            anim.start();
            m_colorBgView.animate().alpha(1);
        }
    }

    public void hidePopup() {
        // Does nothing before setup or after clearInstance.
        if (m_mgrForm == null || popupContainer == null) {
            return;
        }
        // Slide and centre popups drop by one form height while the dim layer fades out; the
        // listener is told when the animation ends.
        if ((slideFromBottom || centerPopup) && !hidden) {
            RectF rect = m_mgrForm.getFormRect();
            TranslateAnimation anim = new TranslateAnimation(0, 0, 0, rect.height());
            anim.setInterpolator(new DecelerateInterpolator(2));
            anim.setDuration(ANIMATION_DURATION);
            anim.setAnimationListener(new PopupAnimationListener(this));
            popupContainer.startAnimation(anim);

            m_colorBgView.animate().setInterpolator(new DecelerateInterpolator(2)).alpha(0);
        } else if (fadeAnimation) {
            AnimatorSet fadeOut = new AnimatorSet();
            fadeOut.play(ObjectAnimator.ofPropertyValuesHolder(popupContainer,
                    PropertyValuesHolder.ofFloat(View.ALPHA, 1, 0)))
                    .with(ObjectAnimator.ofPropertyValuesHolder(m_colorBgView,
                            PropertyValuesHolder.ofFloat(View.ALPHA, 1, 0)));

            fadeOut.setDuration(ANIMATION_DURATION);
            fadeOut.setInterpolator(new DecelerateInterpolator(2));
            fadeOut.addListener(new PopupReleaseAnimatorListener(this));
            fadeOut.start();
        } else {
            // Popups without a hide animation are released at once.
            releasePopup();
        }
    }

    /**
     * 팝업이 닫힐 때 호출될 리스너를 설정한다.
     * @param listener OnDismissListener 객체
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener listener){
        dismissListener = listener;
    }

    /**
     * Back 키 처리를 위한 Listener 를 설정한다.
     * @param listener PopupBackInterceptor 객체
     */
    public void setOnBackCallListener(PopupBackInterceptor listener){
        backCallListener = listener;
    }

    public void setOnOutSideClickListener(PopupCallback listener) {
        outsideClickListener = listener;
    }

    public int getPopupLayoutMode()
    {
        // Returns 3 when no form manager exists.
        if(m_mgrForm == null) return 3;
        return m_mgrForm.getLayoutMode();
    }

    public FormManager getFormManager()
    {
        return m_mgrForm;
    }

    /**
     * 화면이 Landscape or Portrait 인경우
     * @param isLand 변경될 가로세로모드(true : 가로)
     */
    public void changeLayoutMode(boolean isLand) {
        // Passes the handset size for the new orientation to the form's parent layout.
        if(m_mgrForm == null) return;

        int width = Util.GetHandsetWidth(isLand);
        int height = Util.GetHandsetHeight(isLand);

        m_mgrForm.getLayout().getParentFormLayout().setLayoutMode(isLand, width, height);
    }

    /**
     * 화면 크기에 맞추어 Form의 Layout을 변경한다.
     * @param isLand 변경될 가로세로모드(true : 가로)
     */
    public void changeLayout(boolean isLand) {
        // Re-lays the form for the handset size of the given orientation.
        if (m_mgrForm == null) return;

        int width = Util.GetHandsetWidth(isLand);
        int height = Util.GetHandsetHeight(isLand);

        m_mgrForm.getLayout().getParentFormLayout().changeLayout(width, height);
    }

    /**
     * Popup 창 사이즈를 FormPopup 속성값으로 맞춰준다.
     * @param isLand 변경될 가로세로모드(true : 가로)
     */
    public void resetPopupSize(boolean isLand) {
        // A full-screen form, or a missing container, takes the early branch; the container, if
        // present, is resized to the full screen with no margins.
        if(m_mgrForm == null) return;
        if (m_mgrForm.getLayout().getParentFormLayout().isFillParent()
                || popupContainer == null) {
            if (popupContainer != null) {
                int width = Util.GetScreenWidth(isLand);
                int height = Util.GetScreenHeight(isLand);
                FrameLayout.LayoutParams popupParam = new FrameLayout.LayoutParams(width, height);
                popupParam.gravity = Gravity.NO_GRAVITY;
                int leftMargin = 0;
                int topMargin = 0;
                int rightMargin = 0;
                int bottomMargin = 0;
                popupParam.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
                popupContainer.setLayoutParams(popupParam);
            }
            return;
        }

        // Uses the original horizontal rectangle in landscape unless the layout mode is 1;
        // otherwise it uses the vertical one.
        RectF rect = (isLand && m_mgrForm.getLayoutMode() != 1) ? m_mgrForm.m_rectOrgHorzForm : m_mgrForm.m_rectOrgVertForm;

        FrameLayout.LayoutParams popupParam = new FrameLayout.LayoutParams((int)rect.width(), (int)rect.height());
        popupParam.gravity = Gravity.NO_GRAVITY;

        int leftMargin = 0;
        int topMargin = 0;
        int rightMargin = 0;
        int bottomMargin = 0;

        // Bottom sheets keep BOTTOM gravity; the margins computed below are still applied to them.
        if (actionSheet || slideFromBottom) {
            popupParam.gravity = Gravity.BOTTOM;
        }

        // Frame popups re-apply the header height and clamp the container to the main view, as
        // showFramePopupLayout does, and skip centring.
        if (framePopupShown) {
            int statusBarHeight = Util.calcMainResize(48, 0);
            ViewGroup.LayoutParams params = headerLayout.getLayoutParams();
            params.height = statusBarHeight;
            headerLayout.setLayoutParams(params);

            View mainlayoutView = Util.getIMainView().getView();
            int popupWidth = Math.min(mainlayoutView.getWidth(),(int)rect.width());
            int popupHeight = Math.min(mainlayoutView.getHeight() - statusBarHeight,(int)rect.height());
            popupParam.width = popupWidth;
            popupParam.height = popupHeight;
            popupContainer.setLayoutParams(popupParam);
            return;
        }

        int screenWidth = Util.GetScreenWidth(isLand);
        int screenHeight = Util.GetScreenHeight(isLand);

        // Centres the form on the screen by its margins; for example, a 1080 by 1920 screen and an
        // 800 by 600 form give left 140 and top 660.
        leftMargin = (int)(screenWidth - rect.width()) / 2;
        rightMargin = 0;
        topMargin = (int)(screenHeight - rect.height()) / 2;
        bottomMargin = 0;

        popupParam.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        popupContainer.setLayoutParams(popupParam);
    }

    /**
     * 팝업의 출력시 처리를 담당 합니다.
     */
    @Override
    protected void onAttachedToWindow()
    {
        // Makes the view visible again before attaching, which undoes the GONE set by
        // clearInstance if the view is attached again.
        setVisibility(VISIBLE);
        super.onAttachedToWindow();
    }

    /**
     * 팝업에 포커스로 변경됬을 때 호출처리 함수 입니다.
     * @param hasFocus 포커스 보유 여부
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Stores the focus state for the key dispatch methods before passing the change on.
        windowUnfocused = !hasFocus;
        super.onWindowFocusChanged(hasFocus);
    }

    public void postLinkData(String strLinkID, String evtParam, FormManager formSub) {
        // Link data is dropped when no form manager exists; the same holds for the two event
        // methods below.
        if (m_mgrForm != null) {
            m_mgrForm.onLinkData(strLinkID, evtParam, formSub);
        }
    }

    // 양방향 통신 관련 호출 처리
    /**
     * 팝업에서 서버로 특정 명령어를 전송하는 처리를 수행 합니다.
     * @param strModule Module 명
     * @param strFunctionName Module 하위 함수 명.
     * @param strParamterString 처리에 필요한 문자열 or JSONObject, JSONArray parameter.
     */
    public void triggerEvent(String strModule, String strFunctionName, String strParamterString)
    {
        if(m_mgrForm != null)
            m_mgrForm.triggerEvent(strModule, strFunctionName, strParamterString);
    }

    /**
     * Work Event를 발생 및 서버에 정보를 전송 합니다.
     * @param strJCODE JCODE
     * @param strEventID Event ID
     * @param strParam1 파라미터
     */
    public void workTriggerEvent(String strJCODE, String strEventID, String strParam1)
    {
        if(m_mgrForm != null)
            m_mgrForm.workTriggerEvent(strJCODE, strEventID, strParam1);
    }

    public OpenScreenInfo getOpenScreenInfo() {
        return openScreenInfo;
    }
}
