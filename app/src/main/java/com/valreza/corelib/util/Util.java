/*
 * Keeps app-wide screen geometry in static fields and adds a wide range of static helpers.
 * initDisplayInfo and initDisplayInfo2 first call checkWideScreen, which reads device-list and
 * ratio settings from Default to choose full or subview display, then fill the width and height
 * fields that the getters and the calcResize/getX/getY scaling read. Scaling maps form units to
 * pixels by the ratio g_nScreenWidthForCalcResize / g_nFormVertWidth. Orientation is cached in
 * landscapeFlag and refreshed by each getScreenOrientation overload. The other helpers cover
 * colors, number and date text, config files, AES/RSA/digest wrappers, a byte scrambler, Hangul
 * search regexes, screenshots, and view cleanup. Methods that read g_context or g_MainActivity
 * need initDisplayInfo or setMainActivity to have run first.
 */
package com.valreza.corelib.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.Insets;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.valreza.corelib.baseintrf.BaseActivity;
import com.valreza.corelib.baseintrf.IMainViewInterface;
import com.valreza.corelib.security.MVEncData;
import com.valreza.corelib.shared.Default;
import com.valreza.corelib.shared.InterestManager.data.InterestFieldData;
import com.valreza.corelib.shared.ItemMaster.ItemMaster;
import com.valreza.corelib.shared.ItemMaster.Market;
import com.valreza.corelib.shared.LinkData;
import com.valreza.corelib.shared.data.OrientationBlockRegistry;
import com.valreza.corelib.shared.data.SessionInfo;
import com.valreza.corelib.shared.swipe.SwipeHelper;
import com.valreza.corelib.view.dialog.MessageDialog;
import com.lanvatix.engine.util.MVUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Deflater;
import java.util.zip.InflaterInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.meltelix.lib.__Hexa;
import net.meltelix.lib.__Memory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static and nothing is synchronized, so these fields act as process-wide globals
 * shared by all callers on the thread that touches them.
 */
public class Util extends MVUtil{
    /**
     * Quick bar height in form units; getMainFrameHeight converts it with getY before subtracting
     * it from the portrait height.
     */
    public final static int QUICK_HEIGHT = 60; // 퀵바 높이
    /**
     * Divisor used by DipFromPixel. A pixel value is divided by this before it is multiplied by
     * g_fDisplayDensity.
     */
    public static float DEFAULT_HDIP_DENSITY_SCALE = 1.5f;
    public static final int DEFAULTALPHA = 255;

	/**
	 * initDisplayInfo assigns the same activity to both fields. setMainActivity updates only
	 * g_MainActivity, so g_context can then point at a different activity.
	 */
	public static BaseActivity g_MainActivity;
	public static Context g_context;

    /**
     * Orientation codes passed to the calc*Resize family. calcFloatResize ignores its orientation
     * argument, so both values give the same scale.
     */
    public final static int PORTRAIT  = 0;
    public final static int LANDSCAPE = 1;

    /**
     * Full display setup from window metrics. Call order matters: checkWideScreen fixes
     * g_isWideScreen and g_nScreenWidth before they are read here, and the status bar height must
     * be known before the height fields are reduced by it.
     */
    public static void initDisplayInfo(BaseActivity activity) {
        g_MainActivity = activity;
        g_context = g_MainActivity;

        // Must run first because it sets g_isWideScreen, g_nScreenWidth and
        // g_nScreenWidthForCalcResize, which the branches below read.
        checkWideScreen(g_MainActivity);

        Display display = API9.getDisplay(activity);
        DisplayMetrics metrics = getDisplayMetrics(activity);
        int w = metrics.widthPixels;
        int h = metrics.heightPixels;

        // -1 marks "never set". checkWideScreen normally sets the width already, so this only
        // fills it when that did not happen.
        if( g_nScreenWidth == -1 )
            g_nScreenWidth = w;

        if( g_nScreenWidthForCalcResize == -1 )
        	g_nScreenWidthForCalcResize = g_nScreenWidth;

        // In wide mode the density becomes pixels per form unit. For example, a 1060 px scaled
        // width with a 320-unit form gives 3.3125, and w is then recomputed as 320 × 3.3125 =
        // 1060.
        if ( g_isWideScreen ) {
            g_fDisplayDensity = (float)g_nScreenWidth / g_nFormVertWidth;

            w = (int)(g_nFormVertWidth * g_fDisplayDensity);
        } else {
            g_fDisplayDensity = metrics.density;
        }

        // Read through g_context, so initDisplayInfo must have stored the activity above before
        // this line runs.
        g_nStatusBarHeight = getNormalSatusBarSize();

        // Called only to refresh landscapeFlag; the orientation value it returns is discarded.
        getScreenOrientation();

        // At 90° or 270° the current w is the horizontal width and h is the vertical one. The
        // opposite pair is stored for the other orientation so that both are ready before a
        // rotation. Each height has the status bar subtracted.
        if (display.getRotation() == Surface.ROTATION_90 || display.getRotation() == Surface.ROTATION_270) {
            g_nHandsetHorzWidth  = w;
            g_nDispScreenHorzWidth   = w;
            g_nDispScreenHorzHeight = g_nHandsetHorzHeight = (h - g_nStatusBarHeight);

            g_nHandsetVertWidth  = h;
            g_nDispScreenVertWidth   = h;
            g_nDispScreenVertHeight = g_nHandsetVertHeight = (w - g_nStatusBarHeight);
        } else {
            g_nHandsetVertWidth  = w;
            g_nDispScreenVertWidth   = w;
            g_nDispScreenVertHeight = g_nHandsetVertHeight = (h - g_nStatusBarHeight);

            g_nHandsetHorzWidth  = h;
            g_nDispScreenHorzWidth   = h;
            g_nDispScreenHorzHeight = g_nHandsetHorzHeight = (w - g_nStatusBarHeight);
        }
    }

    /**
     * Re-measures from the laid-out content view and updates only the fields for the current
     * orientation. Returns true when the stored width or height for that orientation differs from
     * the new one, so callers can re-layout only when something changed.
     */
    public static boolean initDisplayInfo2(Activity activity, View firstChildView) {
        boolean bScreenSizeChanged = false;
        int nOldScreenWidth = 0;
        int w = 0;
        int h = 0;
        
        // Updates the shared landscapeFlag as a side effect, and every orientation choice below
        // depends on it.
        landscapeFlag = getScreenOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE;

        boolean isGalaxyFold = isGalaxyFoldModel();

        // 상태바가 표시되어 있지 않은 Fold 기종은 상태바 높이를 0으로 조정
        if( isGalaxyFold && !isStatusBarVisible(activity) )
            g_nStatusBarHeight = 0;
        else
            g_nStatusBarHeight = getNormalSatusBarSize();

        // Here density is the platform density, not the wide-mode ratio used by initDisplayInfo.
        g_fDisplayDensity = activity.getResources().getDisplayMetrics().density;

        // Both sizes are 0 when the view has not been measured yet; that case is handled by the
        // fallback below.
        w = firstChildView.getMeasuredWidth();
        h = firstChildView.getMeasuredHeight();
        
        checkWideScreen(activity);
        
        // In wide mode the width is always the form width scaled by density, whatever the measured
        // width is.
        if ( g_isWideScreen ) {
            w = (int)(g_fDisplayDensity * g_nFormVertWidth);
        }
        
        // Fallback before first layout: use the display metrics, take the status bar off the
        // height, and reapply the wide-mode width.
        if( w == 0 || h == 0 ) {
            API9.getDisplay(activity);
            DisplayMetrics metrics = getDisplayMetrics(activity);
            w = metrics.widthPixels;
            h = metrics.heightPixels - g_nStatusBarHeight;
            
            if ( g_isWideScreen ) {
                w = (int)(g_fDisplayDensity * g_nFormVertWidth);
            }
        } else {
            // In portrait, a measured height equal to the whole visible decor frame means the view
            // covers the status bar area, so the bar height is removed to match the other paths.
            if( !landscapeFlag ) {
                Rect visibleFrame = new Rect();
                activity.getWindow().getDecorView().getGlobalVisibleRect(visibleFrame);
                // 측정 높이가 전체 표시 영역과 같으면 상태바 높이를 뺀다
                if( h == visibleFrame.height() )
                    h -= g_nStatusBarHeight;
            }
        }

        // Detects the change before overwriting. Both the handset and the display fields for this
        // orientation get the same value.
        if( landscapeFlag ) {
            if( g_nDispScreenHorzWidth != w || g_nDispScreenHorzHeight != h )
                bScreenSizeChanged = true;
            g_nHandsetHorzWidth = g_nDispScreenHorzWidth = w;
            g_nHandsetHorzHeight = g_nDispScreenHorzHeight = h;
        } else {
            if( g_nDispScreenVertWidth != w || g_nDispScreenVertHeight != h )
                bScreenSizeChanged = true;
            g_nHandsetVertWidth = g_nDispScreenVertWidth = w;
            g_nHandsetVertHeight = g_nDispScreenVertHeight = h;
        }

        // The previous subview width is kept so a change can be detected after the new width is
        // computed.
        nOldScreenWidth = g_nSubviewWidth;

        g_nSubviewWidth = 0;
        
        if ( g_isWideScreen ) {
            // Subview width is the full pixel width minus the pixel width of the form. For
            // example, 1768 − getX(320) with a 1060 px scale gives 1768 − 1060 = 708 px. It is
            // published through LinkData in form units via getUX.
            g_nSubviewWidth = getDisplayMetrics(activity).widthPixels - getX(g_nFormVertWidth);

            if (g_nSubviewWidth > 0) {
                LinkData.setData(SwipeHelper.getSwipeItems(""), String.valueOf(getUX(g_nSubviewWidth)));
            } else {
                LinkData.setData(InterestFieldData.unscrambleString(""), "");
            }
        } else {
            LinkData.setData(SwipeHelper.getSwipeItems(""), "");
        }

        // Latched flag: once true it stays true here. checkWideScreen clears it only in its
        // folded-closed branch.
        if (!g_isSubviewWidthChanged)
            g_isSubviewWidthChanged = (nOldScreenWidth != g_nSubviewWidth);

        return bScreenSizeChanged;
    }
    
    /**
     * Last value from Display.getRotation, one of the Surface.ROTATION_* constants.
     */
    public static int g_screenRotation = 0;
    public static int g_displayType = 0;
    /**
     * Derived at the end of checkWideScreen: true for any display type other than FULL.
     */
    public static boolean g_isWideScreen = false;
    public static boolean g_isScreenWidthChanged = false;
    
    /**
     * Width threshold in dp for wide detection. It can be replaced from Default config, and a
     * device-list entry may supply its own threshold instead.
     */
    public static float WIDE_CHECK_WIDTH	= 460 ;
    /**
     * Maximum height-to-width ratio still treated as wide. A screen must be no taller than 1.7
     * times its width.
     */
    public static float WIDE_CHECK_RATE	= 1.7f ;
    /**
     * Fraction of the physical width given to the main form in subview mode; it can be overridden
     * globally or per device entry.
     */
    public static float WIDE_LEFT_RATE = 0.6f;
    
    /**
     * FULL draws the form across the whole width. SUBVIEW and LETTERING both shrink the form width
     * by WIDE_LEFT_RATE in checkWideScreen.
     */
    public final static int DISPLAY_TYPE_FULL		= 0;
    public final static int DISPLAY_TYPE_LETTERING 	= 1;
    public final static int DISPLAY_TYPE_SUBVIEW  	= 2;

    public static final int FORM_WIDTH_V  = 360;
    public static final int FORM_HEIGHT_V = 616;
    public static final int FORM_WIDTH_H  = 640;
    public static final int FORM_HEIGHT_H = 336;
    
    /**
     * Overwritten during setup with either the platform density or a pixels-per-form-unit ratio.
     * The initial value applies only before setup runs.
     */
    public static float g_fDisplayDensity = 240.0f;		// 스마트폰은 기본 240밀도

    /**
     * Design size of the form in form units. g_nFormVertWidth is the denominator of every resize,
     * so it must be nonzero; setFormScaleInfo replaces all four values.
     */
    public static int g_nFormHorzHeight = 300;
    public static int g_nFormHorzWidth  = 480;
    public static int g_nFormVertHeight = 460;
    public static int g_nFormVertWidth  = 320;

    /**
     * Display-area sizes per orientation. Every assignment in this class writes them together with
     * the matching g_nHandset* field, with the same value.
     */
    public static int g_nDispScreenHorzHeight = 300;
    public static int g_nDispScreenHorzWidth  = 480;
    public static int g_nDispScreenVertHeight = 460;
    public static int g_nDispScreenVertWidth  = 320;

    public static int g_nHandsetHorzHeight = 300;
    public static int g_nHandsetHorzWidth  = 480;
    public static int g_nHandsetVertHeight = 460;
    public static int g_nHandsetVertWidth  = 320;

    public static int g_nFormHeight_v;
    public static int g_nFormHeight_h;

    /**
     * Pixel height removed from the window height. It is set to 0 for device-list models whose
     * status bar is hidden.
     */
    public static int g_nStatusBarHeight = 24;
    /**
     * -1 until initDisplayInfo2 computes it; after that it is 0 outside wide mode.
     */
    public static int g_nSubviewWidth = -1;

    public static int g_nQuickHeight;
    
    public static int g_nCaptionHeight;

    /**
     * Scaled pixel width of the form area. In subview mode it is the reduced width, not the
     * physical width.
     */
    public static int g_nScreenWidth = -1;
    /**
     * Numerator of every resize ratio. When orientation is fixed it can keep a value that differs
     * from g_nScreenWidth.
     */
    public static int g_nScreenWidthForCalcResize = -1;
    
    /**
     * Shared read cursor for getNextIntValue, relative to its start argument. Two parses cannot be
     * interleaved.
     */
    public static int g_nNextOffset = 0;
    
    /**
     * Last total PSS recorded by LogMemory, in kilobytes as reported by Debug.MemoryInfo.
     */
    public static int g_nLastMemory = 0;
    
    /**
     * Holds the bitmap taken by captureScreen until saveCapture writes and recycles it.
     */
    public static Bitmap g_oBitmap = null;
    
    public static final int FOLDABLESTATUS_CLOSE  = 0;
    public static final int FOLDABLESTATUS_OPEN   = 1;
    
    /**
     * Set by checkWideScreen: CLOSE when a device-list match is at or under its dp width
     * threshold, OPEN otherwise.
     */
    public static int g_foldableStatus = FOLDABLESTATUS_CLOSE;

    /**
     * Must be set through setIMainView before getMainGlobalVisibleRect or captureScreen
     * dereference it.
     */
    public static IMainViewInterface g_MainViewInterface;
    
    public static void setIMainView( IMainViewInterface oMainViewInterface ) {
        g_MainViewInterface = oMainViewInterface;
    }
    
    public static IMainViewInterface getIMainView()
    {
    	return g_MainViewInterface;
    }
    
    /**
     * Window insets subtracted by getFormSizeFromDisplayMetrics; it must be assigned before that
     * call or the call fails on null.
     */
    public static Insets g_insets;
    
    /**
     * Screen-coordinate rectangle of the main view's visible part; it is empty if the view is not
     * shown.
     */
    public static Rect getMainGlobalVisibleRect() {
        Rect visibleFrame  = new Rect();
        g_MainViewInterface.getView().getGlobalVisibleRect(visibleFrame);
        
        return visibleFrame;
    }
    
    /**
     * Returns false in landscape. In portrait it compares the handset-to-form width quotient with
     * the height quotient, each taken as a whole number before comparing.
     */
    public static boolean isStandardFont( ) {
        return !landscapeFlag && (float)(g_nHandsetVertWidth / g_nFormVertWidth) > g_nHandsetVertHeight / g_nFormVertHeight;
    }

    /**
     * Uses the resource configuration, which follows the activity and not the raw display, and
     * updates landscapeFlag as a side effect.
     */
    public static int getScreenOrientation(Activity activity) {
        int nOrientation = activity.getResources().getConfiguration().orientation;
        
        landscapeFlag = nOrientation == Configuration.ORIENTATION_LANDSCAPE;
        
        return nOrientation;
    }

    /**
     * Reads through g_context, so it needs initDisplayInfo to have stored a context.
     */
    public static int getNormalSatusBarSize() {
        return getNormalStatusBarSize(g_context);
    }
    
    public static int getNormalStatusBarSize(Context context) {
        int resourceId = 0;
        int size = 0;
        // Looks up a system dimension resource by name; getIdentifier returns 0 when no such
        // resource exists.
        resourceId = context.getResources().getIdentifier(InterestFieldData.unscrambleString(""), SwipeHelper.getSwipeItems(""), ""); 
        
        if( resourceId > 0 )
        {
            size = context.getResources().getDimensionPixelSize(resourceId);
        }
        else
        {
            // Fallback when the resource is missing: 24 dp converted with the current density, for
            // example 72 px at density 3.0.
            size = PixelFromDip(24);
        }
        return size;
    }
    
    /**
     * Set by initDisplayInfo2 when the subview width changes, and cleared only in
     * checkWideScreen's folded-closed path; callers read it to know a relayout is pending.
     */
    public static boolean g_isSubviewWidthChanged;

    /***
     * 와이드(Fold) 화면 여부 체크
     */
    public static void checkWideScreen(Activity activity)
    {
    	// Rotation decides which orientation-specific left rate applies when a device entry
    	// overrides it.
    	g_screenRotation = API9.getDisplay(activity).getRotation();
    	
        DisplayMetrics metrics = getDisplayMetrics(activity);

        int w = metrics.widthPixels;
        int h = metrics.heightPixels;
        
        boolean isLandscape = false;
        boolean isPortrait  = false;
        
        if( g_screenRotation == Surface.ROTATION_90 || g_screenRotation == Surface.ROTATION_270 )
        	isLandscape = true;
        
        if( g_screenRotation == Surface.ROTATION_0 || g_screenRotation == Surface.ROTATION_180 )
        	isPortrait = true;
        
        // 와이드 화면 비율 설정
        Object object = Default.getInstance(g_context).get(InterestFieldData.unscrambleString(""));
        // Optional global overrides: each tuning value is replaced only when the config object
        // contains its key.
        if( object instanceof JSONObject ) {
            JSONObject json = (JSONObject)object;

            if ( json.has(SwipeHelper.getSwipeItems("")) )
            	WIDE_LEFT_RATE = (float)json.optDouble(InterestFieldData.unscrambleString(""));									

            if ( json.has(SwipeHelper.getSwipeItems("")) )
            	WIDE_CHECK_WIDTH = json.optInt(InterestFieldData.unscrambleString(""));

            if ( json.has(SwipeHelper.getSwipeItems("")) )
            	WIDE_CHECK_RATE  = (float)json.optDouble(InterestFieldData.unscrambleString(""));			
        }

        // Reset to full first, so a pass that matches nothing leaves the screen non-wide.
        g_isWideScreen = false;
        g_displayType = DISPLAY_TYPE_FULL;
        boolean bWideScreen = false;

        object = Default.getInstance(g_context).get(SwipeHelper.getSwipeItems(""));
    	// Scans the device list and stops at the first entry that matches. A match is either a
    	// model-name prefix of Build.MODEL or an exact pixel width and height.
    	if( object instanceof JSONArray ) {
    	    JSONArray jsonArray = (JSONArray)object;
            
    		for( int i=0; i<jsonArray.length(); i++ ) {
    			JSONObject json = jsonArray.optJSONObject(i);
    			if( json != null ) {
                    String model = json.optString(InterestFieldData.unscrambleString(""));

                    // && binds tighter than ||, so a match is (non-empty model prefix) or (both
                    // pixel sizes equal).
                    if ( !model.isEmpty() && Build.MODEL.startsWith(model) || w == json.optInt("") && h == json.optInt("") )
                        bWideScreen = true;

                    // Once set, bWideScreen stays true and the loop breaks in both branches below,
                    // so only the first matching entry takes effect.
                    if ( bWideScreen ) {
                        int wide_width = json.optInt(SwipeHelper.getSwipeItems(""));
	    				
                        // An entry without its own threshold falls back to the global
                        // WIDE_CHECK_WIDTH.
                        if (wide_width == 0) {
                        	wide_width = (int)WIDE_CHECK_WIDTH;
                        }
                        
                        // Width is compared in dp. For example, 904 px at density 2.625 is about
                        // 344 dp, which is at or under a 460 threshold, so the device counts as
                        // folded closed.
                        if (w / metrics.density <= wide_width) {
                            g_foldableStatus = FOLDABLESTATUS_CLOSE;
                            break;
	    				}
	    				else {
		    				g_foldableStatus = FOLDABLESTATUS_OPEN;
		    				g_displayType = DISPLAY_TYPE_SUBVIEW;
		    				
                			// The entry's orientation-specific rate replaces WIDE_LEFT_RATE only
                			// when it is positive, so missing or zero values keep the current
                			// rate.
                			if( isPortrait  && json.optDouble(InterestFieldData.unscrambleString("")) > 0 )
                				WIDE_LEFT_RATE = (float)json.optDouble(SwipeHelper.getSwipeItems(""));
			    				
			    			if( isLandscape && json.optDouble(InterestFieldData.unscrambleString("")) > 0 )
			    				WIDE_LEFT_RATE = (float)json.optDouble(SwipeHelper.getSwipeItems(""));
		    				
    						break;
	    				}
    				}
    			}
    		}
    	}
    	
		// A folded-closed match records the real width, clears the subview change flag and returns
		// before the ratio checks, so the display stays FULL and g_isWideScreen stays false.
		if( bWideScreen && g_foldableStatus == FOLDABLESTATUS_CLOSE ) {
			g_isScreenWidthChanged = w != g_nScreenWidth;
			g_isSubviewWidthChanged = false;
			
			g_nScreenWidth = w; 
			g_nScreenWidthForCalcResize = w;
			return;
		}
        
        // Clears the flag before it may be set again below, so it reflects only the current pass.
        ConfigUtil.setBoolean("", false, false);
        
        // 방향 전환이 막혀 있거나, 방향 지정 없이 가로 화면인 경우 전체 표시
        boolean bOrientationFixed = OrientationBlockRegistry.isBlocked() ||
        		(getMainActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        		&& activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        
    	// A blocked or unspecified-but-landscape orientation forces FULL display whatever the
    	// device list decided.
    	if( bOrientationFixed ) {
            g_displayType = DISPLAY_TYPE_FULL;
    	} else if( g_displayType == DISPLAY_TYPE_FULL ) {
    		// Generic wide test for unlisted devices. For example, 1768×2208 px at density 2.625
    		// is about 673 dp wide with a ratio of 1.25, which passes both the 460 dp and 1.7
    		// limits.
    		boolean bWideRatio = w / metrics.density > WIDE_CHECK_WIDTH && h / (float)w <= WIDE_CHECK_RATE;
    		
    		if( bWideRatio || bWideScreen )
                g_displayType = DISPLAY_TYPE_SUBVIEW;
    		
    		// Records that a device outside the list was made wide by ratio alone.
    		if( bWideRatio && !bWideScreen ) {
    			// Full로 표시되는 기기 처리(갤럭시 폴드 제외)
                ConfigUtil.setBoolean("", true, false);
    		}
    	}
    	
    	// A config switch, defaulting to true, can turn wide display off after all the checks
    	// above.
    	if( !ConfigUtil.getBoolean("", true) )
        	g_displayType = DISPLAY_TYPE_FULL;
    	
    	// Kept so g_isScreenWidthChanged can compare against the width from before this pass.
    	int nOldScreenWidth = g_nScreenWidth;
        switch( g_displayType ) {
        	case DISPLAY_TYPE_LETTERING:
	        case DISPLAY_TYPE_SUBVIEW: {
	        	// The form takes WIDE_LEFT_RATE of the width and density becomes pixels per 360
	        	// form units. For example, 1768 × 0.6 = 1060.8 becomes 1060 px, so the density is
	        	// about 2.944.
	        	w = scaleWideWidth(w, WIDE_LEFT_RATE);
	        	
	        	g_nScreenWidth = w; 
	        	g_fDisplayDensity = w / 360.f; // 스마트폰은 동일 비율이므로 360을 기준으로
	        	
	        	g_nScreenWidthForCalcResize = g_nScreenWidth;
	        	break;
	        }

	        default: {
	        	g_nScreenWidth = w; 
	        	break;
	        }
        }
        
        // When orientation is fixed, the resize base keeps its earlier value except in the subview
        // case above, which has already set it.
        if( !bOrientationFixed )
        	g_nScreenWidthForCalcResize = g_nScreenWidth;

        g_isScreenWidthChanged = false;
        g_isScreenWidthChanged |= nOldScreenWidth != g_nScreenWidth;
        
    	// Written last, so any code reading g_isWideScreen during this method still sees the value
    	// from the previous pass.
    	g_isWideScreen = g_displayType == DISPLAY_TYPE_FULL ? false : true;
    }
 
    // Fold 기종 체크
    public static boolean isGalaxyFoldModel()
    {
    	// True when any device-list entry gives a non-empty model prefix that Build.MODEL starts
    	// with; any other config shape gives false.
    	boolean bWideScreen = false;
    	
    	Object object = Default.getInstance(g_context).get(InterestFieldData.unscrambleString(""));
    	if( object != null && object instanceof JSONArray )
    	{
    	    JSONArray jsonArray = (JSONArray)object;
            
    		for( int i=0; i<jsonArray.length(); i++ )
    		{
    			JSONObject json = jsonArray.optJSONObject(i);
    			if( json != null )
    			{
    				String foldModel = json.optString(SwipeHelper.getSwipeItems(""));
					if( !foldModel.isEmpty() && Build.MODEL.startsWith(foldModel) )
    				{
    					bWideScreen = true;
    					break;
    				}
    			}
    		}
    	}
    	
    	return bWideScreen;
    }
    
	/***
	 * 화면 상태바 표시 중인지 여부
	 * 
	 * @param activity
	 */
	public static boolean isStatusBarVisible(Activity activity) {
		// getWindowVisibleDisplayFrame excludes the areas that system decorations cover, so a
		// visible status bar pushes top below 0.
		Rect visibleFrame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
		
		// visibleFrame의 top 값이 0이 아닐 경우 상태바가 표시 중
		return visibleFrame.top != 0 ;
	}

	/***
	 * DISPLAY_TYPE_SUBVIEW 시 scale 값
	 */
	private static int scaleWideWidth(int width, float fLeftRate) {
		// Floating-point arithmetic makes the divide-then-multiply by 360 cancel out, so the
		// result is width × fLeftRate truncated. For example, 1768 × 0.6 gives 1060.
		return (int)((width * fLeftRate / 360) * 360);
	}

    /**
     * Replaces the design size used as the resize denominator. Call it before any scaling, because
     * existing pixel values are not recomputed.
     */
    public static void setFormScaleInfo( int formVertWidth, int formVertHeight, int formHorzWidth, int formHorzHeight ) {
        g_nFormVertWidth  = formVertWidth;
        g_nFormVertHeight = formVertHeight;
        
        g_nFormHorzWidth  = formHorzWidth;
        g_nFormHorzHeight = formHorzHeight;
    }

    public static void setStatusBarHeight( int statusBarHeight ) {
        g_nStatusBarHeight = statusBarHeight;
    }
    
    public static BaseActivity getMainActivity() {
        return  g_MainActivity;
    }
    
    public static void setMainActivity( BaseActivity activity ) {
        g_MainActivity = activity;
    }

    /**
     * Cached orientation written by every getScreenOrientation overload and by initDisplayInfo2;
     * read directly by isStandardFont without a refresh.
     */
    private static boolean landscapeFlag = false;
    
    /**
     * Queries the display on every call, so all the no-argument size getters below pay for a fresh
     * orientation check.
     */
    public static boolean isLandscape( ) {
        getScreenOrientation();
        return landscapeFlag;
    }
    
    public static int GetHandsetWidth( ) {
        return GetHandsetWidth(isLandscape());
    }
    
    public static int GetHandsetWidth(boolean bLandscape) {
        return bLandscape ? g_nHandsetHorzWidth : g_nHandsetVertWidth;
    }

    public static int GetHandsetHeight( ) {
        return GetHandsetHeight(isLandscape());
    }

    public static int GetHandsetHeight(boolean bLandscape) {
        return bLandscape ? g_nHandsetHorzHeight : g_nHandsetVertHeight;
    }

    public static int GetScreenWidth(boolean bLandscape) {
        return bLandscape ? g_nDispScreenHorzWidth : g_nDispScreenVertWidth;
    }

    public static int GetScreenHeight(boolean bLandscape) {
        return bLandscape ? g_nDispScreenHorzHeight : g_nDispScreenVertHeight;
    }

    /**
     * Handset height with the status bar height added back, giving the full window height for a
     * popup.
     */
    public static int GetPopupFullHeight(boolean bLandscape) {
        return (bLandscape ? g_nHandsetHorzHeight : g_nHandsetVertHeight) + g_nStatusBarHeight;
    }
    
    /**
     * Same values as GetScreenWidth(isLandscape()).
     */
    public static int getMainFrameWidth() {
        if (isLandscape()) {
            return g_nDispScreenHorzWidth;
        } else {
            return g_nDispScreenVertWidth;
        }
    }

    /**
     * In portrait the quick bar, QUICK_HEIGHT converted with getY, is subtracted when SystemUtil
     * reports it as shown; landscape returns the plain height.
     */
    public static int getMainFrameHeight() {
        if (isLandscape()) {
            return g_nDispScreenHorzHeight;
        } else {
            int height = g_nDispScreenVertHeight;
            if(SystemUtil.isQuick())
            {
            	height -= getY(QUICK_HEIGHT);
            }
            return height;
        }
    }
    
    /**
     * String overloads parse with Float.parseFloat, so non-numeric input throws
     * NumberFormatException.
     */
    public static int calcResize( String origin, int key ) {
        return calcResize(origin, key, isLandscape() ? LANDSCAPE : PORTRAIT);
    }

    public static int calcResize( String origin, int key, int orientation ) {
        return (int)calcFloatResize(Float.parseFloat(origin), key, orientation);
    }
    
    public static float calcFloatResize( String origin, int key, int orientation ) {
        return calcFloatResize(Float.parseFloat(origin), key, orientation);
    }
    
    public static int calcResize( int origin, int key ) {
        return calcResize(origin, key, isLandscape() ? LANDSCAPE : PORTRAIT);
    }

    public static float calcFloatResize( float origin, int key ) {
        return calcFloatResize(origin, key, PORTRAIT);
    }

    public static int calcResize( int origin, int key, int orientation ) {
        return (int)calcFloatResize(origin, key, orientation);
    }
    
    public static int calcMainResize( int origin, int key ) {
        return (int)calcFloatResize(origin, key, PORTRAIT);
    }

    public static int calcMainResize( int origin, int key, int orientation ) {
        return (int)calcFloatResize(origin, key, orientation);
    }
    
    /**
     * The key and orientation arguments are ignored: every value scales by the width ratio. For
     * example, 60 units at 1060/320 gives 198.75, which the int overloads truncate to 198.
     */
    public static float calcFloatResize( float origin, int key, int orientation ) {
         return (origin * g_nScreenWidthForCalcResize)/(float)g_nFormVertWidth;
    }
    
    public static int calcUnResize( int origin, int key ) {
        return calcUnResize(origin, key, PORTRAIT);
    }
    
    public static int calcUnResize( int origin, int key, int orientation ) {
        return (int)calcFloatUnResize(origin, key, orientation);
    }

    public static float calcFloatUnResize( float origin, int key, int orientation ) {
		// Inverse of calcFloatResize, rounded to the nearest unit. For example, 198 px at 320/1060
		// gives 59.77, which rounds to 60; this rounding recovers most values lost to truncation.
		return Math.round(g_nFormVertWidth * origin / g_nScreenWidthForCalcResize);
    }
    
    /**
     * getX and getY apply the same width-based ratio, so vertical distances scale with the screen
     * width too.
     */
    public static int getX(int xPixel) {
        return (int)calcFloatResize(xPixel, 1, isLandscape() ? LANDSCAPE : PORTRAIT);
    }
    
    public static int getY(int yPixel) {
        return (int)calcFloatResize(yPixel, 0, isLandscape() ? LANDSCAPE : PORTRAIT);
    }

    public static int getUX(int xPixel) {
        return calcUnResize(xPixel, 1, isLandscape() ? LANDSCAPE : PORTRAIT);
    }
    
    public static int getUY(int yPixel) {
        return calcUnResize(yPixel, 0, isLandscape() ? LANDSCAPE : PORTRAIT);
    }
    
    /**
     * Like calcFloatResize but divides by the given width instead of the form width, so fonts can
     * be scaled against another base width.
     */
    public static float calcFontSize(float origin, int key, int orientation, int width) {
         return (origin * g_nScreenWidthForCalcResize)/ (float)(width);
    }
    
    public static int getStatusBarHeight() {
        return g_nStatusBarHeight;
    }

    /**
     * The first field of rgb must be digits. A nonzero code is looked up through ResourceManager.
     * Code 0 takes its color from the second field: nothing gives white, nine or more digits are
     * read as decimal triplets, and six or more characters go to Color.parseColor. Non-digit codes
     * give 0.
     */
    public static int makeColor(int alpha, String rgb) {
        if (isEmptyString(rgb)) {
            return 0;
        }

        if (rgb.equals(""))
            return 0;

        String[] colorString = rgb.split("");
        String str_color = "";
        String str_alpha = "";
        if (colorString.length > 0)
            str_color = colorString[0];

        if (colorString.length > 1)
            str_alpha = colorString[1];

        if (!isDigit(str_color)) {
            return 0;
        }

        if (Integer.parseInt(str_color) == 0) {
            if (isEmptyString(str_alpha)) {
                return Color.argb(alpha, 255, 255, 255);
            }
            // Three-digit decimal fields. For example, "255128000" gives r=255, g=128, b=0, and a
            // fourth triplet at positions 9–12 replaces alpha.
            if (str_alpha.length() >= 9) {
                int r = Integer.parseInt(str_alpha.substring(0, 3));
                int g = Integer.parseInt(str_alpha.substring(3, 6));
                int b = Integer.parseInt(str_alpha.substring(6, 9));
                if (str_alpha.length() >= 12) {
                    alpha = Integer.parseInt(str_alpha.substring(9, 12));
                }
                return Color.argb(alpha, r, g, b);
            }
            if (str_alpha.length() >= 6) {
                return Color.parseColor(str_alpha);
            }
            return Color.argb(alpha, 255, 255, 255);
        }
        return ResourceManager.getColor(Integer.parseInt(str_color));
    }

    /**
     * Convenience form with full opacity (alpha 255); null or empty input gives 0, a fully
     * transparent black.
     */
    public static int makeColor(String rgb) {
		if ((rgb == null) || rgb.equals(""))
			return 0;
		if (rgb.equals(""))
			return 0;
		else
			return makeColor(255, rgb);
	}

    /***
     * 어두운 색상인지 체크
     *
     * @param color 색상 값
     * @return 휘도가 0.5 미만이면 true
     */
    public static boolean isDarkColor( int color ) {

        // Relative luminance runs from 0 (black) to 1 (white); 0.5 is used as the dark/light
        // split.
        return ColorUtils.calculateLuminance(color) < 0.5;
    }
    
    public static int DipFromPixel( float pixel ) {
        // Rescales a value given at 1.5 density to the current density. For example, 30 at density
        // 3.0 gives 30 / 1.5 × 3.0 = 60, truncated to int.
        return (int) ((pixel / DEFAULT_HDIP_DENSITY_SCALE) * g_fDisplayDensity);
	}

    public static int PixelFromDip(int iDip) {
        
        // Uses the real display metrics of g_context, not g_fDisplayDensity, so it does not change
        // in wide mode.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, iDip,
                                                          g_context.getResources().getDisplayMetrics());
    }

    public static int getInt( String data ) {
        return Integer.parseInt(data);
    }

    public static int getIntX2( String data ) {
        // Left shift by one doubles the parsed value. For example, "21" gives 42; overflow wraps
        // silently.
        return Integer.parseInt(data) << 1;
    }

    public static byte getAttrByte( int attr ) {
        // Keeps the low 8 bits; for example, 0x1FF gives 0xFF, which as a signed byte is −1.
        return (byte)(attr & 0xFF);
    }
    
    public static int getInt( char chData ) {
        // Digit value with no range check: '7' gives 7, and any non-digit gives an unrelated
        // number.
        return (chData - '0');
    }
    
    public static boolean isAlphaNum( char ch ) {
        if( '0' <= ch && ch <= '9' )
            return true;
        if( 'a' <= ch && ch <= 'z' )
            return true;
        if( 'A' <= ch && ch <= 'Z' )
            return true;
        
        return false;
    }

    /**
     * Zero gives an empty string. Short numbers are first padded on the left to decimalLength + 1
     * characters so at least one integer digit exists. The integer part is then split from the
     * last decimalLength digits, and more than three integer digits are grouped in threes from the
     * right.
     */
    public static String InsertDot(int nNum, int decimalLength, boolean setMono) {
        if (nNum == 0)
            return "";

        String strNum = Integer.toString(nNum);
        String strFush = "";
        if (strNum.length() <= decimalLength) {
            int len = decimalLength - (strNum.length() - 1);
            // Padding count is decimalLength − (length − 1). For example, nNum 5 with
            // decimalLength 2 adds 2 filler characters in front, giving three characters.
            for (int i = 0; i < len; ++i) {
                strFush = strFush + "";
            }
            strNum = strFush + strNum;
        }
        String strInt = strNum.substring(0, strNum.length() - decimalLength);
        String strDecimal = strNum.substring(strNum.length() - decimalLength);
        int numLen = strInt.length();
        String strDot;
        if (numLen > 3){
            StringBuffer plainFormat = new StringBuffer();
            int count = 0;
            // Walks from the last digit and inserts a separator before every third one, then
            // reverses. For example, "12345" is built as "543" + sep + "21" and becomes "12" + sep
            // + "345".
            for( int i = numLen-1 ; i>=0 ; --i ){
                if( count != 0 && (count % 3) == 0 )
                    plainFormat.append("");
                ++count;
                plainFormat.append(strInt.charAt(i));
            }
            if (SwipeHelper.getSwipeItems("").equals(strDecimal)) {
                strDot = plainFormat.reverse().toString();
            } else {
                strDot = plainFormat.reverse().toString() + InterestFieldData.unscrambleString("") + strDecimal;
            }
            
            if( setMono )
            {
                 strDot += SwipeHelper.getSwipeItems("");
            }
        }else{
            strDot = strInt + SwipeHelper.getSwipeItems("")
            		+ strDecimal;
            
            if( setMono )
            {
                 strDot += InterestFieldData.unscrambleString("");
            }
        }

        return strDot;
    }

    /**
     * Copies through Java serialization, so every object in the graph must be Serializable. Any
     * failure prints the stack trace and returns null.
     */
    public static Object deepCopy( Object object ) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos  = new ObjectOutputStream(bos);
            oos.writeObject(object);
            oos.flush();
            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bis);
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Null, empty or all-blank input gives 0. Other non-numeric text still throws
     * NumberFormatException from Integer.valueOf.
     */
    public static int intValue(String numberStr) {
        
		if ((numberStr == null) || (numberStr.length() == 0)) {
			return 0;
		}
		
		String trimStr = numberStr.trim();
		if (trimStr.length() == 0)
			return 0;
        return Integer.valueOf(trimStr);
    }

    /**
     * Same blank handling as intValue. Invalid text throws NumberFormatException from
     * Double.valueOf.
     */
    public static double doubleValue(String numberStr) {
        
		if ((numberStr == null) || (numberStr.length() == 0)) {
			return 0;
		}
		
		String trimStr = numberStr.trim();
		if (trimStr.length() == 0)
			return 0;
		
        return Double.valueOf(trimStr);
    }
    
    public static void showAlert(Context context, String title, String msg) {
        showAlert(context, title, msg, Gravity.CENTER);
    }

    /**
     * The neutral button has no listener, so pressing it only closes the dialog.
     */
    public static void showAlert( Context context, String title, String msg, int align ) {
		MessageDialog dialog = new MessageDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(msg);
		dialog.setMessageGravity(align);
		dialog.setNeutralButton(InterestFieldData.unscrambleString(""), null);
		dialog.show();
    }

    public static void showAlertNoTitle(Context context, String msg) {
        MessageDialog dialog = new MessageDialog(context);
        dialog.setMessage(msg);
        dialog.setMessageGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        dialog.setNeutralButton(SwipeHelper.getSwipeItems(""), null);
        dialog.show();
    }
    /**
     * No button is added, so the dialog closes only in ways MessageDialog itself allows.
     */
    public static void showAlertNoTitleNoOk(Context context, String msg) {
        MessageDialog dialog = new MessageDialog(context);
        dialog.setMessage(msg);
        dialog.setMessageGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        dialog.show();
    }
    
    public static final int VERTICAL	= 0; //MainFrame default (PORT) value
    public static final int HORIZONTAL 	= 1;
    
    /**
     * Null or empty strings give false before the pattern is tried. matches requires the whole
     * string to fit the pattern.
     */
    public static boolean isNumber(String numStr) {
        if( numStr == null || numStr.length() == 0 ) {
            return false;
        }
        
        return numStr.matches(InterestFieldData.unscrambleString(""));
    }

    public static boolean isNumeric(String numStr) {
        if( numStr == null || numStr.length() == 0 ) {
            return false;
        }

        return numStr.matches(SwipeHelper.getSwipeItems(""));
    }

    /**
     * 구분자로 나뉜 다음 정수 값을 읽는다. nReset 이 0 이면 읽기 위치를 처음부터 다시 시작한다.
     */
    public static int getNextIntValue( char[] data, int start, char delim, int nReset )
    {
        // Returns 0 both for a parsed zero and at the end of data, meaning past the array or at a
        // NUL char; callers cannot tell the two apart.
        int ret = 0;
        
        // Passing 0 restarts from start and skips leading spaces; any other value continues from
        // where the previous call stopped.
        if( nReset == 0 )
        {
            g_nNextOffset = 0;
            while( data[start+g_nNextOffset] == ' ' )
                ++g_nNextOffset;
        }
        
        int nx = start + g_nNextOffset;
        
        if( nx >= data.length || data[nx] == 0x0 )
            return ret;
        
        int end = nx;
        // Advances the shared cursor to the delimiter or NUL. For example, on "12,34\0" the first
        // call gives 12 and leaves the cursor at 3; the next gives 34 and stops at 5 without
        // stepping past the NUL.
        for( ; data[end] != delim && data[end] != 0x0 ; ++end, ++g_nNextOffset );
        
        ret = getInteger(data, nx, end - nx);
        
        // Only a delimiter is stepped over, so after the last field the cursor stays on the NUL
        // and further calls return 0.
        if( data[end] == delim )  {
            ++g_nNextOffset;
        }
        
        return ret;
    }
    
	/**
	 * Parses decimal ASCII digits from bytes, skipping spaces and negating after a leading '-'. A
	 * negative length reads up to the first zero byte. For example, "-17\0" with length −1 gives
	 * −17. Digits are not validated.
	 */
	public static int getInteger(byte achData[], int offset, int length) {
		int val = 0;
		int sign = 1;
		int len = 0;

		if (achData[offset] == '-') {
			++offset;
			sign = -1;
		}

		if (length < 0) {
			for (len = offset; achData[len] != 0; ++len) {
				if (achData[len] == ' ')
					continue;
				// The first position is never multiplied; leading spaces leave val at 0, so
				// multiplying it later has no effect.
				if (len != offset)
					val *= 10;
				val += (achData[len] - '0');
			}
		} else {
			for (len = offset; len < offset + length; ++len) {
				if (achData[len] == ' ')
					continue;
				if (len != offset)
					val *= 10;
				val += (achData[len] - '0');
			}
		}
		if (sign < 0)
			val *= -1;
		return val;
	}
	
	/**
	 * Handset-to-form ratios in portrait terms, used as horizontal and vertical scale factors.
	 */
	public static float getHorzDensity() {
        return (float)g_nHandsetVertWidth / (float)g_nFormVertWidth;
	}

    public static float getVertDensity() {
        return (float)g_nHandsetVertHeight / (float)g_nFormVertHeight;
    }
    
    /**
     * Records the summed total PSS of the current process into g_nLastMemory; a null context does
     * nothing.
     */
    public static void LogMemory(Context context, String message) {
    	if (context == null)
    		return;
    	
        final ActivityManager activityManager = (ActivityManager)context.getSystemService(InterestFieldData.unscrambleString(""));
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        int pid = android.os.Process.myPid();
        Debug.MemoryInfo[] memInfo = activityManager.getProcessMemoryInfo(new int[]{pid});
        // getProcessMemoryInfo is given one pid, so the loop normally runs once and keeps the last
        // entry.
        for (Debug.MemoryInfo pidMemoryInfo : memInfo) {
            long totalPss = pidMemoryInfo.getTotalPss();
            g_nLastMemory = (int) totalPss;
        }
    }
    
    /**
     * make CaptureView
     */
    public static String SetScreenCapture(View View, Context context, String fileName, int quality) {
      // Saves the view's drawing cache as an image through FileIOUtil and returns the stored path.
      // Returns an empty path when the view or FileIOUtil is missing or any exception occurs.
      View view = null;
      FileIOUtil file = null;
      String strFullFilePath = "";

      try{
    	  if( (view=View) != null){
    		  // The drawing cache is left enabled after the capture.
    		  view.setDrawingCacheEnabled(true);
    		  Bitmap screenBitmap = view.getDrawingCache();
    		  file = FileIOUtil.getInstance(context);
    		  if (file == null) {
    			  return "";
    		  }
    			  strFullFilePath = file.SaveImageFile(screenBitmap, fileName, quality);
    
    	  }
    
      }catch(Exception e){
    	  e.printStackTrace();
      }
      return strFullFilePath;
    }
    
    private static double toRadians(double deg) {  
        return (deg * Math.PI / 180.0);  
    }  

    private static double toDegrees(double rad) {  
        return (rad * 180.0 / Math.PI);  
    }  

    public static final int DPI_STATUSBAR_HEIGHT_L = 19;
    public static final int DPI_STATUSBAR_HEIGHT_M = 25;
    public static final int DPI_STATUSBAR_HEIGHT_H = 38;
    public static final int DPI_STATUSBAR_HEIGHT = 24;

	/**
	 * Wide screens use the configuration orientation. Otherwise the default display's pixel sizes
	 * decide, with equal sizes reported as ORIENTATION_SQUARE. A g_context that is not an Activity
	 * gives 0 and sets landscapeFlag to false.
	 */
	public static int getScreenOrientation() {
		int nOrientation = 0;
		Activity activity = null;
		
		if (g_context instanceof Activity) {
			activity = (Activity)g_context;
		}
		
		if (activity != null) {
			if (g_isWideScreen)
				nOrientation = activity.getResources().getConfiguration().orientation;
			else {
				DisplayMetrics dm = new DisplayMetrics();
				
				activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
				if (dm.widthPixels == dm.heightPixels) {
					nOrientation = Configuration.ORIENTATION_SQUARE;
				} else {
					if (dm.widthPixels < dm.heightPixels)
						nOrientation = Configuration.ORIENTATION_PORTRAIT;
					else
						nOrientation = Configuration.ORIENTATION_LANDSCAPE;
				}
			}
		}
		
		// 세로 pixel이 더 길면 세로화면, 가로 길면 가로화면
		landscapeFlag = nOrientation == Configuration.ORIENTATION_LANDSCAPE;
		
		return nOrientation;
	}

	/**
	 * 설정 파일에서 섹션/키에 해당하는 값 반환
	 *
	 * @param szType 파일 종류
	 * @param szFileName 파일명
	 * @param szSection 섹션
	 * @param szKey 키
	 * @return 값
	 */
	public static String loadConfigDataEx(String szType, String szFileName, String szSection, String szKey) {
		// One fixed file/section/key combination never reads a file; it returns a string formatted
		// with the current server IP from SessionInfo.
		if (szFileName.equals(SwipeHelper.getSwipeItems(""))
				&& szSection.equals(InterestFieldData.unscrambleString("")) && szKey.equals(SwipeHelper.getSwipeItems("")))
			return String.format(InterestFieldData.unscrambleString(""), SessionInfo.getInstance().getServerIp());

		FileIOUtil fileIO = FileIOUtil.getInstance(g_context);
		String szValue = "";

		if (fileIO == null)
			return "";

		String filePath;
		// Only two type values build a path; any other type returns an empty string before any
		// file is opened.
		if (szType.equals(SwipeHelper.getSwipeItems(""))) {
			filePath = "" + szFileName + InterestFieldData.unscrambleString("");
		} else {
			if (!szType.equals(SwipeHelper.getSwipeItems("")))
				return szValue;
			filePath = "" + szFileName + InterestFieldData.unscrambleString("");
		}

		// Lookup order is SD storage, then assets. For one type only, an alternate file name is
		// then tried the same way, SD before assets.
		InputStream inStream = fileIO.getInputStreamFromSD(filePath);
		if (inStream == null) {
			inStream = fileIO.getInputStreamFromAsset(filePath);
			if (inStream == null) {
				if (!szType.equals(SwipeHelper.getSwipeItems("")))
					return "";

				String altPath = "" + szFileName + InterestFieldData.unscrambleString("");
				inStream = fileIO.getInputStreamFromSD(altPath);
				if (inStream == null) {
					inStream = fileIO.getInputStreamFromAsset(altPath);
					if (inStream == null)
						return "";
				}
			}
		}

		try {
			// The 204800-char buffer is 200 KB, so typical config files are read in a few fills.
			BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, ""), 204800);
			String curSection = "";
			String line;

			// INI-style scan: blank lines are skipped, a line starting and ending with the section
			// markers switches the current section (markers removed), and inside the wanted
			// section the first key=value whose trimmed key matches wins.
			while ((line = reader.readLine()) != null) {
				String trimLine = line.trim();
				if (trimLine.length() <= 0)
					continue;

				// 섹션 시작
				if (trimLine.startsWith("") && trimLine.endsWith("")) {
					curSection = trimLine.substring(1, trimLine.length() - 1);
					continue;
				}

				if (curSection.equals(szSection)) {
					// Split at the first '=', so values may themselves contain '='.
					int nPos = trimLine.indexOf('=');
					if (nPos != -1) {
						String key = trimLine.substring(0, nPos);
						String value = trimLine.substring(nPos + 1, trimLine.length());
						if (key.trim().equals(szKey)) {
							szValue = value.trim();
							reader.close();
							inStream.close();
							return szValue;
						}
					}
				}
			}

			// Reaching the end without a match returns an empty string; an IOException also
			// returns empty, since szValue is only set on a match.
			reader.close();
			inStream.close();
			return "";
		} catch (IOException e) {
			e.printStackTrace();
			return szValue;
		}
	}
	
	/**
	 * Window metrics minus g_insets on all four sides; it fails if g_insets has not been assigned.
	 */
	public static Point getFormSizeFromDisplayMetrics( Context context )
    {
		DisplayMetrics dm = getDisplayMetrics( context );
		
		return new Point(dm.widthPixels - g_insets.left - g_insets.right , dm.heightPixels - g_insets.top - g_insets.bottom );
    }

	/***
	 * 화면 방향에 맞는 표시 영역 크기
	 *
	 * @param bLandscape
	 */
	public static Point getNormalFormSize(boolean bLandscape) {
		// Same values as GetScreenWidth and GetScreenHeight, packed into a Point.
		if ( bLandscape )
			return new Point(g_nDispScreenHorzWidth, g_nDispScreenHorzHeight);
		else
			return new Point(g_nDispScreenVertWidth, g_nDispScreenVertHeight);
	}

	public static int getHandsetHeight()
	{
		return getHandsetHeight(isLandscape());
	}

	public static int getHandsetHeight(boolean landscape)
	{
		return landscape ? g_nHandsetHorzHeight : g_nHandsetVertHeight;
	}

	public static int getHandsetWidth()
	{
		return getHandsetWidth(isLandscape());
	}

	public static int getHandsetWidth(boolean landscape)
	{
		return landscape ? g_nHandsetHorzWidth : g_nHandsetVertWidth;
	}

	/**
	 * Same test as TextUtils.isEmpty: null or zero length.
	 */
	public static boolean isEmptyString(String str) {
		if (str == null || str.length() == 0)
			return true;
		return false;
	}
	
	/**
	 * Literal, non-regex split that keeps empty pieces. For example, "a,,b," with "," gives ["a",
	 * "", "b", ""]. Null or empty input or delimiter returns null, not an empty list.
	 */
	public static ArrayList<String> split(String str, String delim) {
		
		if( str == null || str.length() <= 0 || delim == null || delim.length() <= 0 )
			return null;
		
		ArrayList<String> ret = new ArrayList<String>();
		
		int size = str.length();
		int startPos = 0;
		
		int setpLen	= delim.length();
		while(true){
			int nextPos = str.indexOf(delim, startPos);
			
			if ( nextPos < 0 ){
				String end_sub = str.substring( startPos, size );
				ret.add( end_sub );
				
				break;
			}
			
			if ( nextPos > size ) {
				nextPos = size;
			}
			
			String sub = str.substring( startPos, nextPos );
			ret.add( sub );
			startPos = nextPos + setpLen;
		}
		
		return ret;
	}
	
	/**
	 * Cuts cutSize bytes from start in the chosen encoding. If the window reaches or passes the
	 * end, the original string is returned whole. A non-positive size gives empty.
	 */
	public static String cutString(String str, int start, int cutSize) {
		if (cutSize <= 0)
			return "";

		byte[] bytes = new byte[cutSize];
		Arrays.fill(bytes, (byte) 0);

		try {
			byte[] raw = str.getBytes("");
			if (start + cutSize >= raw.length)
				return str;
			System.arraycopy(raw, start, bytes, 0, bytes.length);
			boolean nullDone = false;
			// Toggles a parity flag for each byte with the high bit set. When the count is odd,
			// the last byte is dropped so the decode stops before it.
			for (int i = 0; i < cutSize; ++i) {
				boolean multiByte = (bytes[i] & ~0x7F) != 0;
				nullDone = (nullDone != multiByte);
			}

			return new String(bytes, 0, nullDone ? (cutSize - 1) : cutSize, "");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return "";
	}
	
	/**
	 * Null data is ignored; otherwise the whole array is reported.
	 */
	public static void packet_capture_report( String tag, String header, final byte[] rawData ) {
		if( rawData == null )
			return;
		
		packet_capture_report( tag, header, rawData, 0, rawData.length );
	}
	
	/**
	 * Writes a framing line, the header, the byte count and a hex dump, all at debug level. The
	 * size is capped at the array length so the dump never reads past the end.
	 */
	public static void packet_capture_report( String tag, String header, final byte[] rawData, int offset, int rawDataSize ) {
		TRACE.d(tag, SwipeHelper.getSwipeItems(""));
		TRACE.d(tag, header);
		TRACE.d(tag, String.format(InterestFieldData.unscrambleString(""), Math.min(rawDataSize, rawData.length)));
		full_log('d', tag, __Hexa.tohexa_report(rawData, offset, Math.min(rawDataSize, rawData.length)));
		TRACE.d(tag, SwipeHelper.getSwipeItems(""));
	}
	
	/**
	 * Splits data at newlines and sends each piece, with its newline, to TRACE at the chosen
	 * level. Level chars other than v, d, i, w and e log nothing.
	 */
	public static void full_log( char logLevel, String tag, String data ) {
		char[] entire = data.toCharArray();
	
		int entireSize = entire.length;
		
		int lineNo = 0;
		int offset = 0;
		
		int C = 10;
		
		for(int EOL; offset < entireSize; ) {
			EOL = __Memory.search(entire, offset, '\n');
			
			int copySize = -1;
			
			// Text after the last newline is logged as its own piece and ends the loop.
			if( EOL < 0 ) {
				copySize = entireSize - offset;
			}else {
				++lineNo;
				copySize = EOL - offset + 1;
				if(  C > lineNo )
					continue;
			}
			String logMsg = new String(entire, offset, copySize);
			
			switch( logLevel ) {
				case 'v':
					TRACE.v(tag, logMsg);
					break;
				case 'd':
					TRACE.d(tag, logMsg);
					break;
				case 'i':
					TRACE.i(tag, logMsg);
					break;
				case 'w':
					TRACE.w(tag, logMsg);
					break;
				case 'e':
					TRACE.e(tag, logMsg);
					break;
			}
			
			if( EOL < 0 )
				break;
			
			offset = EOL + 1;
		}
	}
	
    public static final int CAPTION_HEIGHT = 48;
    /**
     * Parsed once from a file and reused. A failed parse leaves it null, so the next call tries
     * again.
     */
    private static JSONObject errorMessageCache;
    private static int statusBarColor = -1;
    
    /**
     * Returns the message for code from the cached JSON, or an empty string when the file is
     * missing, unparseable or lacks the code.
     */
    public static String getErrMessage(Context context, String code) {
        if (errorMessageCache == null) {
            FileIOUtil fileIO = FileIOUtil.getInstance(context);

            if (fileIO == null) {
                return "";
            }

            String plainText = fileIO.getPlainString(InterestFieldData.unscrambleString(""));
            if (plainText == null) {
                return "";
            }

            try {
                errorMessageCache = new JSONObject(plainText);
            } catch (Exception ignored) {
            }

            if (errorMessageCache == null) {
                return "";
            }
        }

        return errorMessageCache.optString(code);
    }
    
    /**
     * Scans an asset line by line for a line whose first segment matches key, ignoring case and
     * surrounding spaces, and returns its trimmed second segment. Otherwise, or on any exception,
     * returns the default message.
     */
    public static String getConcData(Context context, String key) {

        FileIOUtil fileIO = FileIOUtil.getInstance(context);
        if (fileIO == null)
            return "";

        String errmsg = SwipeHelper.getSwipeItems("");

        try {
            fileIO.getInputStreamFromSD(InterestFieldData.unscrambleString(""));
            InputStream validationStream = fileIO.getInputStreamFromAsset(SwipeHelper.getSwipeItems(""));
            if (validationStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(validationStream, "");
                BufferedReader bufReader = new BufferedReader(inputStreamReader);
                String line = "";

                while ((line = bufReader.readLine()) != null) {
                    if (line.length() < 1)
                        continue;

                    String[] segment = line.split(InterestFieldData.unscrambleString(""));
                    
                    if (segment.length >= 2 && segment[0].trim().equalsIgnoreCase(key))
                        return segment[1].trim();
                }
                return errmsg;
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        
        return errmsg;
    }
    
    private static final char[] hangulJamoTable = {};
    
    /**
     * Builds a search regex one character at a time. A Hangul initial consonant becomes the range
     * of every syllable starting with it. A syllable without a final consonant also matches its 27
     * final variants. Latin letters match either case, and anything else passes through.
     */
    public static String makeRegex(String keyword) {
	    StringBuffer regex = new StringBuffer();

	    for (int i = 0; i < keyword.length(); i++)
	    {
	        // Hangul syllables start at U+AC00 (44032). Each initial consonant spans 21 vowels ×
	        // 28 finals = 588 code points.
	        int keyMinVal              = 44032;
	        int defineInitialKeyDiff   = 588;
	        char[] initialKeyTable     = hangulJamoTable;
	        
	        int thisChar = keyword.charAt(i);
	        if(12593 <= thisChar && thisChar <= 12622)//ㄱ~ㅎ
	        {
	            int initialKeyIndex = 0;
	            String check = keyword.substring(i, (i+1));
	            
	            // The index is the consonant's position in hangulJamoTable, or the table length
	            // when it is not found there.
	            for(int index=0; index<initialKeyTable.length; ++index)
	            {
	                String initialKey = String.valueOf(initialKeyTable[index]);
	                if(initialKey.equals(check))
	                    break;
	                
	                ++initialKeyIndex;
	            }
	            String initialKeyExpresion = SwipeHelper.getSwipeItems("");
	            // Range for index n is 44032 + 588n to 44032 + 588(n+1) − 1. For example, n = 2
	            // gives 45208–45795.
	            regex.append(String.format(initialKeyExpresion, (keyMinVal + (initialKeyIndex*defineInitialKeyDiff)), (keyMinVal + ((initialKeyIndex+1)*defineInitialKeyDiff-1))));
	        }
	        else if(44032 <= thisChar && thisChar <= 55203)//가~힣
	        {
	            char diff = (char)((char)thisChar - (char)keyMinVal) ;
	            // diff divisible by 28 means the syllable has no final consonant. For example, '가'
	            // (diff 0) gives 44032–44059, so '각', '간' and the others also match.
	            if(diff%28==0)
	            {
	                regex.append(String.format(InterestFieldData.unscrambleString(""), keyMinVal + diff, (diff + keyMinVal + 27)));
	            }
	            else
	            {
	                regex.append(String.format(SwipeHelper.getSwipeItems(""), (diff + keyMinVal)));
	            }
	        }
	        else if(keyword.substring(i, i+1).charAt(0) >= (int)'a' && keyword.substring(i, i+1).charAt(0) <= (int)'z')//a~z
	        {  
	            // Lowercase letters pair with the uppercase form 32 code points lower, for example
	            // 'a' with 'A'.
	            regex.append("" + (char)thisChar + "" + (char)(thisChar - 32) + "");
	        }
	        else if(keyword.substring(i, i+1).charAt(0) >= (int)'A' && keyword.substring(i, i+1).charAt(0) <= (int)'Z')//A~Z
	        {  
	            regex.append("" + (char)thisChar + "" + (char)(thisChar + 32) + "");
	        }        
	        else
	        {
	            regex.append("" + (char)thisChar + "");
	        }
	    }    
	    return regex.toString();
	}
	/**
	 * Regex for only the first character, used for prefix search. A Hangul syllable widens to its
	 * whole initial-consonant block instead of its finals.
	 */
	public static String makeFirstCharRegex(String keyword) {
	    StringBuffer regex = new StringBuffer();
	    regex.append(InterestFieldData.unscrambleString(""));
	    
	    int keyMinVal              = 44032;
	    int defineInitialKeyDiff   = 588;
	    char[] initialKeyTable     = hangulJamoTable;
	    
	    int thisChar = keyword.charAt(0);
	    if(12593 <= thisChar && thisChar <= 12622)//ㄱ~ㅎ
	    {
	        int initialKeyIndex = 0;
	        String check = keyword.substring(0, 1);
	        
	        for(int index=0; index<initialKeyTable.length; ++index)
	        {
	            String initialKey = String.valueOf(initialKeyTable[index]);
	            if(initialKey.equals(check))
	                break;
	            
	            ++initialKeyIndex;
	        }
	        String initialKeyExpresion = SwipeHelper.getSwipeItems("");
	        regex.append(String.format(initialKeyExpresion, (keyMinVal + (initialKeyIndex*defineInitialKeyDiff)), (keyMinVal + ((initialKeyIndex+1)*defineInitialKeyDiff-1))));
	    }
	    else if(44032 <= thisChar && thisChar <= 55203)//가~힣
	    {
	        char diff = (char)((char)thisChar - (char)keyMinVal) ;
	        // Rounds diff down to a multiple of 588. For example, '남' (diff 1372) gives 1176, so
	        // the range is 45208–45795, covering every syllable starting with 'ㄴ'.
	        char initialKeyN = (char)(diff - diff%defineInitialKeyDiff);
	        regex.append(String.format(InterestFieldData.unscrambleString(""), keyMinVal + initialKeyN, (initialKeyN + keyMinVal + 587)));
	    }
	    else if(keyword.substring(0, 1).charAt(0) > (int)'a' && keyword.substring(0, 1).charAt(0) < (int)'z')//a~z
	    {  
	        regex.append("" + (char)thisChar + "" + (char)(thisChar - 32) + "");
	    }
	    else if(keyword.substring(0, 1).charAt(0) > (int)'A' && keyword.substring(0, 1).charAt(0) < (int)'Z')//A~Z
	    {  
	        regex.append("" + (char)thisChar + "" + (char)(thisChar + 32) + "");
	    }        
	    else
	    {
	        regex.append("" + (char)thisChar + "");
	    }
	    
	    return regex.toString();
	}
	
	/**
	 * Scrambles the default-charset bytes into a buffer three times their length. Unused trailing
	 * zero bytes become NUL chars, which trim removes. Encoding errors return the input unchanged.
	 */
	public static String getKDBEncodeText(String input) {
		if (input == null || input.length() == 0) {
			return "";
		}

		try {
			byte[] src = input.getBytes();
			int length = src.length * 3;
			byte[] buf = new byte[length];
			scrambleBytes(buf, src, src.length, true);
			return new String(buf, 0, length, SwipeHelper.getSwipeItems("")).trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return input;
		}
	}
	
	/**
	 * AES 암호화
	 */
	public static String getAESEncodeText(String szKey, String szString) {
		// Shortcut with an empty IV and a 16-byte key; per the longer overload, the key bytes then
		// also serve as the IV.
		return getAESEncodeText(szKey, "", 16, szString, InterestFieldData.unscrambleString(""));
	}
	
	/**
	 * AES 복호화
	 */
	public static String getAESDecodeText(String aesKey, String szValue) {
		// Decrypt counterpart with raw, non-Base64 key text and an empty IV, so the key bytes also
		// act as the IV.
		return getAESDecodeText(aesKey, "", 16, szValue, SwipeHelper.getSwipeItems(""), false);
	}
	
	/**
	 * 랜덤 키 문자열 생성 (출력 가능한 ASCII 문자)
	 * 
	 * @param nKeyLen 키 길이
	 * @return 키 문자열
	 */
	public static String getAESRandomKey(int nKeyLen) {

		StringBuffer sb = new StringBuffer();
		SecureRandom rnd = new SecureRandom();
		for ( int i=0; i<nKeyLen; i++) {
			// nextInt(94) + 33 gives codes 33–126: printable ASCII without the space.
			sb.append((char)((rnd.nextInt(94))+33));
		}

		return sb.toString();
	}
	
	/**
	 * IV 가 비어 있으면 키를 IV 로 사용한다.
	 * 
	 * @param szKey AES Key
	 * @param szIV AES IV
	 * @return AES Encrypt
	 */
	public static String getAESEncodeText(String szKey, String szIV, int nKeySize, String szString, String szSpec) {

		try {
			Cipher c = Cipher.getInstance(szSpec);
			
			// Key bytes are copied into a zero-filled array of nKeySize, so shorter keys are
			// padded with zeros and longer ones truncated.
			byte[] byteKey = new byte[nKeySize];
			byte[] byteKeyPre = szKey.getBytes();
			System.arraycopy(byteKeyPre, 0, byteKey, 0, byteKeyPre.length<=nKeySize?byteKeyPre.length:nKeySize);
			SecretKeySpec k = new SecretKeySpec(byteKey, InterestFieldData.unscrambleString(""));

			byte[] byteIV = new byte[16];
			// byteKey is reused as the IV holder. With no IV the key array itself is the IV;
			// otherwise a 16-byte copy of the IV, zero-padded or truncated, replaces it. The
			// SecretKeySpec was built earlier and is not affected.
			if(!android.text.TextUtils.isEmpty(szIV)) {
				byte[] byteIVPre = szIV.getBytes();
				System.arraycopy(byteIVPre, 0, byteIV, 0, byteIVPre.length<=16?byteIVPre.length:16);
				byteKey = byteIV;
			}
			
			c.init(Cipher.ENCRYPT_MODE, k, new IvParameterSpec(byteKey));
			
			// string to encrypt
			byte[] encrypedText = c.doFinal(szString.getBytes(""));
			// Base64.DEFAULT inserts line breaks in long output. Any exception, such as a bad spec
			// or wrong IV length, makes the method return null.
			return Base64.encodeToString(encrypedText, Base64.DEFAULT);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * 바이트 데이터 AES 암호화
	 * @param data 입력 데이터
	 * @return AES Encrypt
	 */
	public static String getAESEncodeData(String szKey, String szIV, int nKeySize, byte[] data, String szSpec) {

		// Same key and IV handling as getAESEncodeText, but the key and IV strings are encoded
		// with an explicit charset and the input is already bytes.
		try {
			Cipher c = Cipher.getInstance(szSpec);
			
			byte[] byteKey = new byte[nKeySize];
			byte[] byteKeyPre = szKey.getBytes("");
			System.arraycopy(byteKeyPre, 0, byteKey, 0, byteKeyPre.length<=nKeySize?byteKeyPre.length:nKeySize);
			SecretKeySpec k = new SecretKeySpec(byteKey, SwipeHelper.getSwipeItems(""));
			byte[] byteIV = new byte[16];
			if(!android.text.TextUtils.isEmpty(szIV)) {
				byte[] byteIVPre = szIV.getBytes("");
				System.arraycopy(byteIVPre, 0, byteIV, 0, byteIVPre.length<=16?byteIVPre.length:16);
				byteKey = byteIV;
			}
			
			c.init(Cipher.ENCRYPT_MODE, k, new IvParameterSpec(byteKey));
			
			byte[] encrypedData = c.doFinal(data);
			return Base64.encodeToString(encrypedData, Base64.DEFAULT);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * base64 변환 string AES Decrypt
	 * @param base64Key AES Key
	 * @param base64IV AES IV
	 * @return AES Decrypt
	 */
	public static String getAESDecodeText(String base64Key, String base64IV,
											int nKeySize, String base64EncodedString, String szSpec, boolean bBase64) {
	
		try {
			// 암호화 알고리즘
			Cipher c = Cipher.getInstance(szSpec);
			
			byte[] byteKey = new byte[nKeySize];
			byte[] byteKeyPre = base64Key.getBytes();

			// bBase64 decides whether the key and IV strings are Base64 text or raw characters;
			// the ciphertext is always Base64-decoded.
			if (bBase64)
				byteKeyPre = Base64.decode(base64Key, Base64.DEFAULT);

			System.arraycopy(byteKeyPre, 0, byteKey, 0, byteKeyPre.length<=nKeySize?byteKeyPre.length:nKeySize);
			SecretKeySpec k = new SecretKeySpec(byteKey, InterestFieldData.unscrambleString(""));
			
			byte[] byteIV = new byte[16];
			if(!android.text.TextUtils.isEmpty(base64IV)) {
				byte[] byteIVPre = base64IV.getBytes();
				if (bBase64)
					byteIVPre = Base64.decode(base64IV, Base64.DEFAULT);

				System.arraycopy(byteIVPre, 0, byteIV, 0, byteIVPre.length<=16?byteIVPre.length:16);
				byteKey = byteIV;
			}

			// Decryption needs the same key, IV and spec used for encryption. Any mismatch or
			// padding error returns null.
			c.init(Cipher.DECRYPT_MODE, k, new IvParameterSpec(byteKey));
			byte[] plainText = c.doFinal(Base64.decode(base64EncodedString, Base64.DEFAULT));
			return new String(plainText, "");
	
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return null;
	}

    /**
     * RSA 키를 생성한다
     * @param nKeySize 키의 비트 사이즈
     * @return base64 인코딩된 SPKI(X.509 Subject Public Key Info)(공개키) / PKCS#8(개인키)
     */
    public static Map<String, String> getRSAKey(int nKeySize) {
        // Returns an empty map rather than null when generation fails, so callers must check for
        // missing entries.
        Map<String, String> rsaKey = new HashMap<>();
        try {
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance(SwipeHelper.getSwipeItems(""));
            keyGen.initialize(nKeySize);

            KeyPair keyPair = keyGen.generateKeyPair();
            RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
            RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();

            // getEncoded yields the X.509 SubjectPublicKeyInfo for the public key and PKCS#8 for
            // the private key, the formats encryptRSA and decryptRSA read back.
            rsaKey.put(InterestFieldData.unscrambleString(""), Base64.encodeToString(publicKey.getEncoded(), Base64.DEFAULT));
            rsaKey.put(SwipeHelper.getSwipeItems(""), Base64.encodeToString(privateKey.getEncoded(), Base64.DEFAULT));

            return rsaKey;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rsaKey;
    }

    /**
     * RSA 암호화
     * @param szSpec 알고리즘
     * @param base64PublicKey base64 인코딩된 SPKI(X.509 Subject Public Key Info)(공개키)
     * @param szText 암호화할 메시지
     * @return base64 인코딩된 암호화 메시지
     */
    public static String encryptRSA(String szSpec, String base64PublicKey, String szText) {
        // Encrypts the default-charset bytes of szText. RSA limits input size by key size and
        // padding, and too long a message makes the call fail and return an empty string.
        try {
            // public key를 bytes 로 변환
            byte[] byteEncodedPublicKey = Base64.decode(base64PublicKey, Base64.DEFAULT);

            // public key를 객체로 변환
            X509EncodedKeySpec x509PublicKey = new X509EncodedKeySpec(byteEncodedPublicKey);
            KeyFactory keyFactory = KeyFactory.getInstance(InterestFieldData.unscrambleString(""));
            PublicKey publicKey = keyFactory.generatePublic(x509PublicKey);

            // 암호화
            Cipher cipher = Cipher.getInstance(szSpec);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] byteEncryptedData = cipher.doFinal(szText.getBytes());
            return Base64.encodeToString(byteEncryptedData, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * RSA 복호화
     * @param szSpec 알고리즘
     * @param base64PrivateKey base64 인코딩된 PKCS#8(개인키)
     * @param base64EncryptedData base64 인코딩된 암호화 메시지
     * @param isOutBase64 true일 경우 복호화 메시지를 base64로 인코딩한다. false일 경우 문자열로 반환한다.
     * @return 복호화 메시지
     */
    public static String decryptRSA(String szSpec, String base64PrivateKey, String base64EncryptedData, boolean isOutBase64) {
        // Any failure gives an empty string, which cannot be told apart from an empty plaintext.
        try {
            // private key를 bytes로 변환
            byte[] byteEncodedPrivateKey = Base64.decode(base64PrivateKey, Base64.DEFAULT);

            // private key를 객체로 변환
            PKCS8EncodedKeySpec pkcsPrivateKey = new PKCS8EncodedKeySpec(byteEncodedPrivateKey);
            KeyFactory keyFactory = KeyFactory.getInstance(SwipeHelper.getSwipeItems(""));
            PrivateKey privateKey = keyFactory.generatePrivate(pkcsPrivateKey);

            // 복호화
            Cipher cipher = Cipher.getInstance(szSpec);
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            byte[] byteDecryptedData = cipher.doFinal(Base64.decode(base64EncryptedData, Base64.DEFAULT));

            // Base64 output keeps binary plaintext intact; the String form decodes with the
            // platform default charset.
            return isOutBase64 ? Base64.encodeToString(byteDecryptedData, Base64.DEFAULT) : new String(byteDecryptedData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

	/**
	 * XORs dst in place with key repeated: the key index wraps modulo keySize, so with keySize 2
	 * the bytes use key[0], key[1], key[0] and so on. The result is always 0.
	 */
	private static int xorBytes(byte[] dst, byte[] key, int nLength, int keySize) {

		int nKeyCntInLoop = 0;

		for (int i = 0; i < nLength; i++) {
			nKeyCntInLoop = nKeyCntInLoop % keySize;
			dst[i] = (byte) (dst[i] ^ key[nKeyCntInLoop++]);
		}

		return 0;

	}


	/**
	 * Rotates each full block of div bytes right by rotateScaler. For example, with div 4 and
	 * scaler 1, [a,b,c,d] becomes [d,a,b,c]. Leftover bytes past the last full block stay as
	 * copied. The fixed 16- and 128-byte scratch arrays cap div at 16 and nLength at 128.
	 */
	private static int rotateBytesRight(byte[] dst, byte[] originData, int nLength,
			int div, int rotateScaler) {

		byte[] tempdst = new byte[16];
		byte[] scanData = new byte[16];
		byte[] realDst = new byte[128];
		System.arraycopy(originData, 0, realDst, 0, nLength);
		System.arraycopy(originData, 0, dst, 0, nLength);
		int nRealLength = nLength;

		int i;
		for (i = 0; i < nRealLength - div + 1; i += div) {
			System.arraycopy(originData, i, scanData, 0, div);
			for (int j = 0; j < div; j++) {
				if (j - rotateScaler < 0) {
					tempdst[j] = scanData[(j - rotateScaler) + (div)];
				} else {
					tempdst[j] = scanData[j - rotateScaler];
				}
			}
			System.arraycopy(tempdst, 0, realDst, i, div);
		}

		System.arraycopy(realDst, 0, dst, 0, nRealLength);

		// The return value is the offset just past the last full block processed.
		return i;
	}

	/**
	 * Left-rotation inverse of rotateBytesRight with the same block and size limits. For example,
	 * [a,b,c,d] by 1 becomes [b,c,d,a].
	 */
	private static int rotateBytesLeft(byte[] dst, byte[] originData, int nLength,
			int div, int rotateScaler) {


		byte[] tempdst = new byte[16];
		byte[] scanData = new byte[16];
		byte[] realDst = new byte[128];

		System.arraycopy(originData, 0, realDst, 0, nLength);

		int nRealLength = nLength;

		int i;
		for (i = 0; i < nRealLength - div + 1; i += div) {
			System.arraycopy(originData, i, scanData, 0, div);
			for (int j = 0; j < div; j++) {
				if (j + rotateScaler >= div) {
					tempdst[j] = scanData[j + rotateScaler - div];
				} else {
					tempdst[j] = scanData[j + rotateScaler];
				}
			}
			System.arraycopy(tempdst, 0, realDst, i, div);
		}

		System.arraycopy(realDst, 0, dst, 0, nRealLength);

		return i;
	}

	/**
	 * Encoding rotates 4-byte blocks right by 1 and then XORs with the two-byte key. Decoding
	 * undoes this in reverse order, XOR first and then left rotation, so the two modes round-trip.
	 */
	private static void scrambleBytes(byte[] dst, byte[] originData, int nLength,
			boolean bEncrypt) {
		byte nchanger[] = { 0x01, 0x0E };

		if (bEncrypt == true) {
			rotateBytesRight(dst, originData, nLength, 4, 1);
			xorBytes(dst, nchanger, nLength, 2);
		} else {
			System.arraycopy(originData, 0, dst, 0, nLength);
			xorBytes(dst, nchanger, nLength, 2);
			rotateBytesLeft(dst, dst, nLength, 4, 1);
		}
	}

    /***
     * 이미지 파일명 생성
     */
    public static String getImageName( String key, String name) {
		// Normalizes key: removes one marker and sets a flag when another marker is present. Then,
		// for keys longer than 3 characters, it drops one of three two-character endings, compared
		// case-insensitively, before formatting key, name and a flag-dependent suffix.
		key = key.contains("") ? key.replace("", "") : key;

		int alp_dp = 0;

    	if(key.contains("")) {
    		key = key.replace("", "");
    		alp_dp = 1;
    	}
    	
		int len	= key.length();		
		String last_image = "";
		
		if ( len > 3)
			last_image = key.substring( len - 2 , len);
		if ( last_image.equalsIgnoreCase("")			|| last_image.equalsIgnoreCase("")
				|| last_image.equalsIgnoreCase(SwipeHelper.getSwipeItems("")))
			key = key.substring( 0 , len - 2);
		
		key = String.format(InterestFieldData.unscrambleString(""), key, name, ((alp_dp==1) ?  "" : ""));
		
		return key;
		
	}
	
	/**
	 * Config may be in the older JSONObject shape, handled by getSpecificScreenNoOld, or an array
	 * of per-user entries; any other shape gives an empty string.
	 */
	public static String getSpecificScreenNo(String userID, String itemCode) {
        Object object = Default.getInstance(g_context).get("");
        if(object instanceof JSONObject)
        {
            return getSpecificScreenNoOld(userID, itemCode);
        }
        else if(!(object instanceof JSONArray))
        {
            return "";
        }

        JSONArray jsonArray = (JSONArray)object;

        // The first part of itemCode is the market, and the optional second part is the item code
        // checked against ItemMaster.
        String[] arCode   = itemCode.split("");
        if(arCode.length == 0)
            return "";

        String code       = "";
        Market tempMarket = new Market(arCode[0]);
        if(arCode.length >= 2)
            code = arCode[1];

    	for (int i1=0; i1<jsonArray.length(); i1++)
        {
    	    JSONObject item = jsonArray.optJSONObject(i1);
           
    	    if( item.optString("").equals(userID) )
            {
                JSONArray userInfo = item.optJSONArray("");

                if(userInfo != null)
                {
                    // Each user entry is [marketKey, data]. For a related market, a non-array data
                    // is returned directly. An array is searched for the first [market, value]
                    // pair whose market has item data for the code.
                    for (int i2=0; i2<userInfo.length(); i2++) {
                        JSONArray array = userInfo.optJSONArray(i2);
                        if (array.length() >= 2) {
                            String marketKey = array.optString(0);
                            Object data      = array.opt(1);
                            if (new Market(marketKey).isRelatedTo(tempMarket)) {
                                if (!(data instanceof JSONArray))
                                    return (String) data;

                                JSONArray dataList = (JSONArray) data;
                                for (int i3 = 0; i3 < dataList.length(); i3++) {
                                    JSONArray array2  = dataList.optJSONArray(i3);
                                    String marketKey2 = array2.optString(0);
                                    String value      = array2.optString(1);

                                    Market tempMarket2 = new Market(marketKey2);

                                    if (ItemMaster.getInstance(g_context).getItemData(code, tempMarket2) != null)
                                        return value;
                                }
                            }
                        }
                    }
                }
            }
        }

		return "";
	}
	
	/**
	 * Resource-based metrics: this is the app window's size, which can be smaller than the
	 * physical display. A null context gives null.
	 */
	public static DisplayMetrics getDisplayMetrics(Context context) {
		
		if( context == null )
			return null;

		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics(); 
        return displayMetrics;
	}
	
	public static DisplayMetrics getDeviceScreenMetrics(Context context) {
		
		if( context == null )
			return null;

		WindowManager wm = (WindowManager) context.getSystemService( SwipeHelper.getSwipeItems("") );
		DisplayMetrics realDisplayMetrics = new DisplayMetrics();
		// getRealMetrics reports the full display size without subtracting system decorations.
		wm.getDefaultDisplay().getRealMetrics( realDisplayMetrics );
		return realDisplayMetrics;
	}
	
    /**
     * Maps scrollY onto 0–1 between the start and end offsets and stores it back into the map. For
     * example, start 100, end 300 and scrollY 200 give 0.5. Returns null when the entry is
     * incomplete, scrollY is before start, the range is zero, or the progress is unchanged.
     */
    public static Float getScrollChangeProgress(int scrollY, Map<String, Object> scrollControlInfo) {

        Integer nStartScroll = (Integer) scrollControlInfo.get(InterestFieldData.unscrambleString(""));
        Integer nEndScroll = (Integer) scrollControlInfo.get(SwipeHelper.getSwipeItems(""));
        Float fOldProgress = (Float) scrollControlInfo.get(InterestFieldData.unscrambleString(""));
        
        if (nStartScroll == null || nEndScroll == null || fOldProgress == null)
            return null;
        if (scrollY < nStartScroll)
            return null;
        
        int nDiff = (nEndScroll - nStartScroll);
        
        if (nDiff == 0)
            return null;
        
        // Values past the end clamp to 1.0, so scrolling further returns null on later calls.
        float fTargetProgress = Util.coerceIn( ((float)(scrollY - nStartScroll) / nDiff), 0.0f, 1.0f );
        if (fOldProgress == fTargetProgress)    // 현재 값과 차이 없으면 progress 변경 안하도록 한다.
            return null;
        
        scrollControlInfo.put(SwipeHelper.getSwipeItems(""), fTargetProgress);
        return fTargetProgress;
    }

    /**
     * Each item is split into an id, a start and an end offset, and a progress starting at 0. The
     * offsets go through getY, so the map holds pixels. A short item throws
     * ArrayIndexOutOfBoundsException.
     */
    public static List<Map<String, Object>> getScrollControlInfo(String szParam) {
        
        List<Map<String, Object>> listScrollControlInfo = new ArrayList<>();
        Map<String, Object> mapScrollInfo;
        String szScrollInfo[] = szParam.split("");
        
        for (String item : szScrollInfo) {
            mapScrollInfo = new HashMap<>();
            String arrParam[] = item.split("");
            mapScrollInfo.put(InterestFieldData.unscrambleString(""), arrParam[0]);
            mapScrollInfo.put(SwipeHelper.getSwipeItems(""), Util.getY(Integer.parseInt(arrParam[1])));
            mapScrollInfo.put(InterestFieldData.unscrambleString(""), Util.getY(Integer.parseInt(arrParam[2])));
            mapScrollInfo.put(SwipeHelper.getSwipeItems(""), 0.0f);
            listScrollControlInfo.add(mapScrollInfo);
        }

        return listScrollControlInfo;
    }
	
    /**
     * Copies the main view's drawing cache into g_oBitmap after deleting any old file with that
     * name; saveCapture must follow to write it. Requires setIMainView to have been called.
     */
    public static boolean captureScreen(String szFileName) {

		View v = Util.getIMainView().getView();
		
		if (!szFileName.contains(""))
			szFileName += "";
		
		FileIOUtil.getInstance().removeFileFromSD(ResourceManager.getPathImage() + szFileName); //기존 파일 삭제
		
		if (v != null) {
	
			v.setDrawingCacheEnabled(true);  //현재 화면의 View 정보를 가져오기 위한 캐시 enable

			if (g_oBitmap != null)
				g_oBitmap = null;

			// Bitmap.createBitmap copies the cache, so disabling the drawing cache afterwards does
			// not affect g_oBitmap.
			g_oBitmap = Bitmap.createBitmap(v.getDrawingCache());

			if (g_oBitmap != null) {

				v.setDrawingCacheEnabled(false);

				return true;

			} else
				v.setDrawingCacheEnabled(false);
		}

		return false;
	}

	/***
	 * 캡처한 화면 저장
	 * 
	 * @param context
	 * @param szFileName 파일명
	 * 
	 * @return 저장 유무
	 */
	public static boolean saveCapture(Context context, String szFileName) {

		// Writes the bitmap held from captureScreen. After a successful save it records the path,
		// recycles the bitmap and clears it, so a second call without a new capture returns false.
		if (szFileName == null)
			return false;

		if (!szFileName.contains(""))
			szFileName += "";

		String szFullPath = null;

		try {
			if (g_oBitmap != null) {

				FileIOUtil file = FileIOUtil.getInstance(context);

				if (file == null)
					return false;

				szFullPath = file.SaveImageFile(g_oBitmap, szFileName, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		if (szFullPath != null) {
			ConfigUtil.setSNSScreenShotFilePath(szFullPath); // 스크린샷 저장

			g_oBitmap.recycle();
			g_oBitmap = null;
			
			return true;
		}

		return false;
	}

	/***
	 * View 스크린샷 저장
	 * 
	 * @param context
	 * @param v 캡처할 View
	 * @param szFileName 파일명
	 * @param isAddGallary 갤러리에 추가 여부
	 * 
	 * @return 저장 유무
	 */
	public static boolean saveScreenShot(Context context, View v, String szFileName, boolean isAddGallary) {

		// Captures and saves a copy of the view in one step, records the path, and optionally adds
		// it to the MediaStore gallery. The drawing cache is disabled on every path after capture.
		if (szFileName == null)
			return false;

		if (!szFileName.contains(""))
			szFileName += "";

		if (v != null) {

			try {
				v.setDrawingCacheEnabled(true); // 현재 화면의 View 정보를 캐시

				Bitmap	g_bitmap	= Bitmap.createBitmap(v.getDrawingCache());

				String szFullPath = null;

				FileIOUtil file = FileIOUtil.getInstance(context);

				if (file == null)
					return false;

				szFullPath = file.SaveImageFile(g_bitmap, szFileName, 0);
				
				if ( szFullPath != null) {
					v.setDrawingCacheEnabled(false);
					
					ConfigUtil.setSNSScreenShotFilePath(szFullPath); // 스크린샷 저장
					
					if (isAddGallary) {
						MediaStore.Images.Media.insertImage(context.getContentResolver(), g_bitmap, szFileName, "");
					}

					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				v.setDrawingCacheEnabled(false);

				return false;
			}

			v.setDrawingCacheEnabled(false);
		}

		return false;
	}

	/**
	 * Parses both dates and returns strDate2 − strDate1 in whole days, truncated toward zero. For
	 * example, a 47-hour difference gives 1.
	 */
	public static long getDateDiff(String strDate1, String strDate2) {
		Calendar cal1 = Calendar.getInstance();

		cal1.setTime(parseDate(InterestFieldData.unscrambleString(""), strDate1));
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(parseDate(SwipeHelper.getSwipeItems(""), strDate2));

		long diffSec = cal2.getTime().getTime() - cal1.getTime().getTime();

		return diffSec / (24 * 60 * 60 * 1000);
	}

	/**
	 * Removes one separator from the value before parsing. A parse failure prints the stack trace
	 * and returns null.
	 */
	public static Date parseDate(String szFormat, String szValue) {
		
		szValue = szValue.replace(InterestFieldData.unscrambleString(""), "");
		
		Date ret = null;
		final SimpleDateFormat f = new SimpleDateFormat(szFormat);
		try {
			ret = f.parse(szValue);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/***
	 * 날짜형태 표시용 
	 * yyyyMMdd(또는 yyMMdd) 사이에 구분자를 넣어 변환
	 * ex) 20140425, "/"  =>      2014/04/25
	 * @param szDate 구분자를 제외한 날짜 형태( yyyyMMdd)
	 * @param szDevision 중간에 들어갈 문자
	 * @return
	 */
	public static String getDateText(String szDate, String szDevision) {
		// Only 8- and 6-character inputs get separators; any other length comes back unchanged.
		if (szDate == null)
		    return "";

		String szRetDate    = null;
		int nLength			= szDate.length();

		if (nLength == 8)
			szRetDate	= szDate.substring( 0, 4 ) + szDevision + szDate.substring( 4, 6 )

            + szDevision + szDate.substring( 6 );
		else if ( nLength == 6)
			szRetDate	= szDate.substring( 0, 2 ) + szDevision + szDate.substring( 2, 4 )
            + szDevision + szDate.substring( 4 );
		else
			szRetDate	= szDate;

		return szRetDate;
	}

	/***
	 * 시간형태 표시용 
	 * hhmmss(또는 hhmm) 사이에 구분자를 넣어 변환
	 * @param szTime 시간형태
	 * @return
	 */
	public static String getTimeText( String szTime ) {
		// One specific trimmed value maps to a fixed display string. Lengths 6 and 4 get
		// separators, and other lengths are returned as is.
		if (szTime == null)
		    return "";

		if (szTime.trim().equals(SwipeHelper.getSwipeItems("")))
		    return InterestFieldData.unscrambleString("");

		String szRetTime 	= null;
		int nLength 		= szTime.length();

		if (nLength == 6)
			szRetTime    = szTime.substring( 0, 2 ) + "" + szTime.substring( 2, 4 )
            + "" + szTime.substring( 4 );
		else if ( nLength == 4)
			szRetTime = szTime.substring( 0, 2 ) + "" + szTime.substring( 2 );
		else
			szRetTime = szTime;

		return szRetTime;
	}


	/***
	 * 국가별 최선호 미디어 타입
	 * @param szCountryCode 국가코드
	 * @return
	 */
	public static String getLastMediaTypeText( String szCountryCode )
    {
        // A country mapping found in the connection config wins. Otherwise a built-in table is
        // used, and unknown codes give an empty string.
        Map countryMediaConfig = ConfigUtil.getConnInfo();

        if(countryMediaConfig != null && countryMediaConfig.containsKey(SwipeHelper.getSwipeItems("")))
        {
            Map mediaInfo = (Map)countryMediaConfig.get(InterestFieldData.unscrambleString(""));
            if(mediaInfo != null && mediaInfo.containsKey(szCountryCode))
                return (String)mediaInfo.get(szCountryCode);
        }

        int nIndex;
        // The hash only narrows the candidates; the equals check confirms the code, since
        // different strings can share a hash.
        switch(szCountryCode.hashCode())
        {
            case 64002:
                nIndex = szCountryCode.equals(InterestFieldData.unscrambleString("")) ? 1 : -1;
                break;
            case 64003:
                nIndex = szCountryCode.equals(SwipeHelper.getSwipeItems("")) ? 2 : -1;
                break;
            case 64963:
                nIndex = szCountryCode.equals(InterestFieldData.unscrambleString("")) ? 3 : -1;
                break;
            case 64964:
                nIndex = szCountryCode.equals(SwipeHelper.getSwipeItems("")) ? 4 : -1;
                break;
            case 65924:
                nIndex = szCountryCode.equals(InterestFieldData.unscrambleString("")) ? 5 : -1;
                break;
            case 65925:
                nIndex = szCountryCode.equals(SwipeHelper.getSwipeItems("")) ? 6 : -1;
                break;
            case 65926:
                nIndex = szCountryCode.equals(InterestFieldData.unscrambleString("")) ? 7 : -1;
                break;
            case 65930:
                nIndex = szCountryCode.equals(SwipeHelper.getSwipeItems("")) ? 8 : -1;
                break;
            case 66886:
                nIndex = szCountryCode.equals(InterestFieldData.unscrambleString("")) ? 9 : -1;
                break;
            case 66889:
                nIndex = szCountryCode.equals(SwipeHelper.getSwipeItems("")) ? 10 : -1;
                break;
            case 67847:
                nIndex = szCountryCode.equals(SwipeHelper.getSwipeItems("")) ? 0 : -1;
                break;
            default:
                nIndex = -1;
                break;
        }

        switch(nIndex)
        {
            case 0 :
            	return InterestFieldData.unscrambleString("");
            case 1 :
            case 2 :
            	return SwipeHelper.getSwipeItems("");
            case 3 :
            case 4 :
            	return InterestFieldData.unscrambleString("");
            case 5 :
            case 6 :
            case 7 :
            case 8 :
            	return SwipeHelper.getSwipeItems("");
            case 9 :
            	return InterestFieldData.unscrambleString("");
            case 10 :
            	return SwipeHelper.getSwipeItems("");
            default :
            	return "";
        }
	}

	/**
	 * 설정값 저장
	 * 
	 * @param szSectionName 섹션 명
	 * @param szKeyName 키 명
	 * @param szValue 값
	 */
	public static void saveConfigData(String szSectionName, String szKeyName, String szValue) {
		
		// Each section is its own Properties file on SD storage. Existing entries are loaded first
		// so that rewriting the file keeps them.
		String fileName = ""  + szSectionName + "";
		FileIOUtil fileIO = FileIOUtil.getInstance(g_context);

		if (fileIO == null)
			return;

		try {
			Properties envSetting = new Properties();

			InputStream inStream = fileIO.getInputStreamFromSD(fileName);

			if (inStream != null) {
				envSetting.load(inStream);
				inStream.close();
			}

			// The output stream is opened only after reading, because it rewrites the whole file
			// with every entry plus the new key.
			OutputStream outStream = fileIO.getOutputStreamFromSD(fileName, false);

			if (outStream == null)
				return;

			envSetting.setProperty(szKeyName, szValue);
			envSetting.store(outStream, null);
			outStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 설정값 반환
	 * 
	 * @param szSectionName 섹션
	 * @param szKeyName 키
	 * @return
	 */
	public static String loadConfigData(String szSectionName, String szKeyName) {
	
		// Returns an empty string when FileIOUtil, the file or the key is missing, or on any
		// exception.
		String fileName = "" + szSectionName + "";
	
		try {
			FileIOUtil fileIO = FileIOUtil.getInstance(g_context);

			if (fileIO == null)
				return "";

			InputStream inStream = fileIO.getInputStreamFromSD(fileName);

			if (inStream == null)
				return "";

			Properties envSetting = new Properties();

			envSetting.load(inStream);

			String szValue = envSetting.getProperty(szKeyName, "");

			inStream.close();

			return szValue;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}
	
	public static String getTodayDate() {
		Calendar oCal = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so 1 is added to get January as 1.
		return String.format(InterestFieldData.unscrambleString(""), oCal.get(Calendar.YEAR), (oCal.get(Calendar.MONTH) + 1), oCal.get(Calendar.DAY_OF_MONTH));
	}
	
	/**
	 * Reads 1 KB at a time until read returns 0 or −1, and does not close the input stream.
	 */
	public static byte[] readInputStreamAsByteArray(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[1024];
        int location  = 0;
        
        ByteArrayOutputStream baps = new ByteArrayOutputStream(1024); 
        
        while ((location = inputStream.read(buffer)) > 0) {
            baps.write(buffer, 0, location);
        } 
        baps.close();
        
        return baps.toByteArray();
    }

    public static byte[] deflate(String data) throws UnsupportedEncodingException {
        
        byte[] inputByte    = data.getBytes("");
        Deflater compresser = new Deflater();

        compresser.setInput(inputByte);
        compresser.finish();

        // The output buffer is sized at the input length plus 8 KB, and a single deflate call
        // fills it. The returned array is trimmed to the bytes actually produced.
        byte[] output = new byte[data.length() + (1024*8)];
        
        int compressedDataLength = compresser.deflate(output);
        
        byte[] result = new byte[compressedDataLength];

        System.arraycopy(output, 0, result, 0, result.length);
        
        return result;
    }
    
    public static String inflate(byte[] data) throws IOException {
        InputStream in = new InflaterInputStream(new ByteArrayInputStream(data));
        
        // Bytes are decoded with the platform default charset.
        return new String(readInputStreamAsByteArray(in));
    }
    
    public static String deCompress(byte[] input) throws Exception { 
        return inflate(input); 
    } 

	/**
	 * 위도 경도 값으로 직선 거리(m)를 구하는 함수
	 * @param 	lat1 위도1
	 * @param 	lon1 경도1
	 * @param 	lat2 위도2
	 * @param 	lon2 경도2
	 * @return
	 */
	public static double calDistance(double lat1, double lon1, double lat2, double lon2) {

		// Spherical law of cosines. The central angle in degrees × 60 gives nautical miles, ×
		// 1.1515 gives statute miles, and × 1.609344 km × 1000 gives meters.
		double theta, dist;
		theta = lon1 - lon2;
		dist = Math.sin(toRadians(lat1)) * Math.sin(toRadians(lat2)) + Math.cos(toRadians(lat1)) * Math.cos(toRadians(lat2)) * Math.cos(toRadians(theta));
		dist = Math.acos(dist);
		dist = toDegrees(dist);

		dist = dist * 60 * 1.1515;

		dist = dist * 1.609344; // 단위 mile 에서 km 변환.
		dist = dist * 1000.0; // 단위 km 에서 m 로 변환

		return dist;
	}

	/**
	 * 로그 파일에 한 줄 추가
	 *
	 * @param fileName 파일명
	 * @param text 추가할 내용
	 */
	public static void appendLog(String fileName, String text) {
		// Appends one line to the file, creating it if needed. IO errors are printed and otherwise
		// ignored.
		File logFile = new File(SwipeHelper.getSwipeItems("") + fileName);

		if (!logFile.exists()) {
			try {
				logFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {
			BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
			buf.append(text);
			buf.newLine();
			buf.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Looks in SD storage and then assets. When the light theme is not active, it also tries the
     * white image path the same way. BitmapFactory decodes a single static bitmap, scaled to the
     * device's density.
     */
    public static Drawable getGifImage(Context context, String name) {
        FileIOUtil fileIO = FileIOUtil.getInstance();
        if (fileIO == null)
            return null;

        InputStream inputstream = fileIO.getInputStreamFromSD(ResourceManager.getPathImage() + name);
        if (inputstream == null)
            inputstream = fileIO.getInputStreamFromAsset( ResourceManager.getPathImage() + name);
        if( !ConfigUtil.isLigthTheme() ) {

            if( inputstream == null )
                inputstream = fileIO.getInputStreamFromSD( ResourceManager.getWhitePathImage() + name );

            if( inputstream == null )
                inputstream = fileIO.getInputStreamFromAsset( ResourceManager.getWhitePathImage() + name );
        }

        if (inputstream == null)
            return null;

        TypedValue typedvalue = new TypedValue();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDensity = typedvalue.density;
        int targetDensity = context.getResources().getDisplayMetrics().densityDpi;
        options.inTargetDensity = targetDensity;
        Bitmap bm = BitmapFactory.decodeStream( inputstream,null,options);
        if (null != bm) {
            Drawable drawable = new BitmapDrawable(context.getResources(),bm);

            return drawable;
        } else {
            return null;
        }
    }

    /***
     * View 의 배경과 이미지를 해제하여 메모리 Recycle 시도
     * @param view
     */
    public static void unbindDrawables(View view)
    {
    	// Recursively clears backgrounds and image bitmaps, then empties view groups. AdapterView
    	// is skipped because its removeAllViews throws UnsupportedOperationException.
    	if( view == null )
    		return;
            
        if ( view.getBackground() != null ) {
        	recycleDrawable(view.getBackground());
        	view.setBackgroundDrawable(null);
        }
            
        if ( view instanceof ImageView )
        	recycleBitmap((ImageView) view);
            
        if (view instanceof ViewGroup) {
        	for (int i = 0; i < ((ViewGroup)view).getChildCount(); i ++)
            	unbindDrawables(((ViewGroup)view).getChildAt(i));
            if ( !(view instanceof AdapterView))
            	((ViewGroup)view).removeAllViews(); 
        }
    }
    
	public static void setStatusBarColor(Activity activity, int color) {
		if (activity == null)
			return;

		statusBarColor = color;

		activity.getWindow().setStatusBarColor(color);

		View view = activity.getWindow().getDecorView();
		int flag = view.getSystemUiVisibility();
		// Dark colors clear the light-status-bar flag so icons draw light; light colors set it so
		// icons draw dark.
		flag = isDarkColor(color) ? flag & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) : flag | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		activity.getWindow().getDecorView().setSystemUiVisibility(flag);
	}
    
    /**
     * WebView 강제 다크 모드 설정
     * @param webview
     * @category WebView Theme
     */
    public static void setWebViewTheme(WebView webview, String groupFilter)
    {
        if( webview == null )
            return;
        
		if(isEmptyString(groupFilter))			// Target Group 정보가 없을 때는 적용 안함
			return;
        
        // Force dark is applied only below API 33. On newer versions the WebView's own darkening
        // settings are left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
        {
            boolean isDarkTheme = "".equals(groupFilter);
            String FORCE_DARK = InterestFieldData.unscrambleString("");

            boolean supportsFeature = WebViewFeature.isFeatureSupported(FORCE_DARK);
            if (supportsFeature && isDarkTheme)
            {
                // If is darkTheme, forces dark.
                WebSettingsCompat.setForceDark(webview.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
            }
            else if (supportsFeature && !isDarkTheme)
            {
                // Else, turns off darkTheme.
                WebSettingsCompat.setForceDark(webview.getSettings(), WebSettingsCompat.FORCE_DARK_OFF);
            }
        }
    }

	public static Uri getSharedUri(Context context, String path) {
		Uri uri = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			File scan_result_file = new File(path);
			String fileName = String.format(SwipeHelper.getSwipeItems(""), context.getPackageName());
			uri = FileProvider.getUriForFile(context, fileName, scan_result_file);
		} else {
            uri = Uri.parse(InterestFieldData.unscrambleString("") + path);
		}

		return uri;
	}
	
	/**
	 * 문자열 패턴 체크
	 * 
	 * @param needCheckString
	 * @param pattern
	 * @return Matcher
	 */
	public static Matcher patternCheck(String needCheckString, String pattern) {
		// 패턴 객체 생성
		Pattern p = Pattern.compile(pattern);
		
		// 패턴 비교
		Matcher m = p.matcher(needCheckString);
		
		// The pattern is compiled on every call, and the matcher has not run yet, so callers must
		// call find or matches.
		return m;
	}

	public static String escapeRE(String str) {
		return Pattern.compile(InterestFieldData.unscrambleString("")).matcher(str)
				.replaceAll(SwipeHelper.getSwipeItems(""));
	}

	/***
	 * key=value 형태의 파라미터 문자열을 JSON 문자열로 변환
	 *
	 * @param szParam 파라미터 문자열
	 * @param szCharset URL 인코딩 charset (빈 문자열이면 인코딩 안함)
	 * @return
	 */
	public static String convertParamForJson(String szParam, String szCharset) {
		// Splits the parameters, skips pieces with no key before the separator, and joins the
		// pairs in a fixed format. Values are URL-encoded only when a charset is given. The whole
		// result is then wrapped by the outer format.
		StringBuffer sResult = new StringBuffer();
		ArrayList<String> params = split(szParam, InterestFieldData.unscrambleString(""));

		if (params != null) {
			for (String param : params) {
				int nPos = param.indexOf(SwipeHelper.getSwipeItems(""));
				if (nPos <= 0)
					continue;

				int nValuePos = nPos + 1;
				if (nValuePos > param.length())
					continue;

				if (sResult.length() > 0)
					sResult.append("");

				if (szCharset.length() == 0) {
					sResult.append(String.format(InterestFieldData.unscrambleString(""),
							param.substring(0, nPos), param.substring(nValuePos)));
					continue;
				}

				try {
					sResult.append(String.format(SwipeHelper.getSwipeItems(""),
							param.substring(0, nPos), URLEncoder.encode(param.substring(nValuePos), szCharset)));
				} catch (UnsupportedEncodingException ignored) {
				}
			}
		}

		return String.format(InterestFieldData.unscrambleString(""), sResult.toString());
	}

	/***
	 * 줄바꿈되지 않는 문자로 치환
	 */
	public static String getNotWordWrap(String str) {
		// Non-breaking hyphen U+2011, no-break space U+00A0 and division slash U+2215 look like
		// the originals, but line breaking does not split at them.
		return str.replace('-', '\u2011').replace(' ', '\u00a0').replace('/', '\u2215');
	}

	/***
	 * JSONArray 의 각 항목에서 index 위치의 값을 이어 붙여 하나의 문자열로 만듬
	 *
	 * @param jsonArray
	 * @param index
	 * @param startString
	 * @param splitString
	 * @param muchCount
	 * @return
	 */
	public static String getDatasFromJsonArray(JSONArray jsonArray, int index, String startString, String splitString, String muchCount) {
		// A null array returns splitString alone. A non-array element appends splitString. When an
		// entry's second element equals a marker and muchCount is non-empty, muchCount replaces
		// the indexed value.
		if (jsonArray == null) return splitString;

		StringBuffer sResult = new StringBuffer(startString);

		for ( int i=0; i<jsonArray.length(); i++ ) {
			JSONArray ja = jsonArray.optJSONArray(i);

			if ( ja == null ) {
				sResult.append(splitString);
				continue;
			}

			if(SwipeHelper.getSwipeItems("").equals(ja.optString(1)))
			{
				if( muchCount.isEmpty() )
					sResult.append(ja.optString(index));
				else
					sResult.append(muchCount);
			}
			else
				sResult.append(ja.optString(index));
		}

		return sResult.toString();
	}

	/**
	 * Digest of the default-charset bytes; returns null if the algorithm is not available.
	 */
	public static byte[] create(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance(InterestFieldData.unscrambleString(""));
			digest.update(str.getBytes());
			return digest.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Output is URL-safe Base64 with no line wraps, so it can go into URLs; getString reverses it.
	 */
	public static String setString(String str) {
		MVEncData encData = new MVEncData();
		encData.setDataCharset(str, "");
		return Base64.encodeToString(encData.getEncData(), Base64.URL_SAFE | Base64.NO_WRAP);
	}

	/**
	 * Empty input returns an empty string before any decoding. Malformed Base64 makes
	 * Base64.decode throw IllegalArgumentException.
	 */
	public static String getString(String str) {
		if (TextUtils.isEmpty(str))
			return "";

		MVEncData encData = new MVEncData();
		encData.setEncData(Base64.decode(str.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
		return encData.getData("");
	}

	/***
	 * 사용자/종목 코드에 해당하는 화면번호 반환 (JSONObject 형식 설정용)
	 * 
	 * @return
	 */
	public static String getSpecificScreenNoOld(String userID, String itemCode) {
		// Expects the config entry to be a JSONObject keyed by user ID, the shape
		// getSpecificScreenNo checks before calling here.
		JSONObject jsonObject = (JSONObject)Default.getInstance(g_context).get("");

		String[] arCode   = itemCode.split("");
		String code       = "";
		Market tempMarket = new Market(arCode[0]);
		if(arCode.length >= 2)
			code = arCode[1];

		JSONArray jsonArray = jsonObject.optJSONArray(userID);
		if(jsonArray != null)
		{
			// Same market and item matching as getSpecificScreenNo: a related market with
			// non-array data returns it directly; otherwise the first listed market holding the
			// item wins.
			for( int i=0; i<jsonArray.length(); i++ ) {
				JSONArray ja = jsonArray.optJSONArray(i);
				if ( ja.length() >= 2 ) {
					String key 		= ja.optString(0);
					Object object   = ja.opt(1);

					Market market = new Market(key);
					if(market.isRelatedTo(tempMarket))
					{
						if( !(object instanceof JSONArray) ) {
							return (String)object;
						}

						JSONArray ja2 = (JSONArray)object;
						for( int j=0; j<ja2.length(); j++ ) {
							JSONArray ja3 = ja2.optJSONArray(j);
							String marketKey = ja3.optString(0);
							String value = ja3.optString(1);
							Market market2 = new Market(marketKey);

							Object temp = ItemMaster.getInstance(g_context).getItemData(code, market2);
							if(temp != null)
								return value;
						}
					}
				}
			}
		}

		return "";
	}
}
