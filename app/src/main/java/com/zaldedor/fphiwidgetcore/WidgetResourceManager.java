/*
 * Loads a widget package (a zip asset) and answers UI lookups from it: layout values and colors
 * from widget.xml, translated text from a strings file picked by locale, and images, fonts and
 * videos from DPI-named resource folders. The constructor copies the asset to the cache dir and
 * opens it as a ZipFile. It then scans the entries to learn the DPI folders and language files,
 * parses both XML documents, and overlays colors from a JSON stored in shared preferences. Public
 * getters build 'doc/id/attribute' paths that lookupDocumentValue resolves against the DOM, behind
 * caches for values, element lists, bitmaps, fonts and extracted video paths. cleanup closes the
 * archive, so new resource loads need to happen before it.
 */
package com.zaldedor.fphiwidgetcore;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class WidgetResourceManager {
    /**
     * Transparent magenta used as a "not resolved" marker by resolveColor,
     * resolveColorWithFallback, resolveThemeColor and getSetupColor; a real color with exactly
     * this ARGB value is treated as absent too.
     */
    private static final int missingColor = Color.argb (0, 0xFF, 0, 0xFF);

    private int bestDpi;    // DPI used for fonts and videos
    private int selectedDpi;    // The DPI selected depending on the devide DPI, for images and other scalable resources
    private String assetName;
    private String localeName;
    private String localeLanguage;
    private String language = "";
    private InputStream configStream = null;
    private ZipFile zipFile;
    private Document widgetDocument;
    private Document stringsDocument;
    /**
     * Maps a language key taken from strings/strings.<key>.xml entry names to the entry name;
     * strings/strings.xml maps to the empty key.
     */
    private HashMap stringFiles;
    private HashMap documentCache;
    /**
     * Element lists per container id built by getElements; the stored list is the same instance
     * handed to callers.
     */
    private HashMap elementCache;
    /**
     * Keyed by "resources/<selectedDpi>dpi/<name>"; when caching is on, a null result from a
     * failed load is stored too.
     */
    private HashMap imageCache;
    private HashMap fontCache;
    /**
     * Extracted temp-file paths keyed like fontCache; an empty string records a failed extraction.
     */
    private HashMap videoCache;
    /**
     * Maps an SDK color name, or that name plus "_dark", to an ARGB int; only applyCustomization
     * fills it.
     */
    private HashMap customColors;
    /**
     * Holds up to 20 DPI values found as resources/<n>dpi/ folders, in zip entry order; -1 marks
     * an unused slot, so the scans skip values that are not positive.
     */
    private int[] availableDpis = new int[20];
    /**
     * When non-empty, the strings file is picked by this exact key and the device locale is not
     * tried.
     */
    private String languageOverride = "";
    private boolean customColorsEnabled;
    private Context appContext;
    private Random random = new Random();

    public WidgetResourceManager (String name, String language, boolean enableCustomColors, Context context) {
        appContext = context;
        assetName = name;
        // The archive must be open before initialize, which reads widget.xml, the DPI folders and
        // the strings file from it.
        zipFile = openWidgetZip (name);
        customColorsEnabled = enableCustomColors;
        Locale locale = Locale.getDefault ();
        localeName = locale.toString ();
        localeLanguage = locale.getLanguage ();
        languageOverride = language;

        documentCache = new HashMap (1024);
        elementCache = new HashMap (64);
        stringFiles = new HashMap (16);
        imageCache = new HashMap (64);
        fontCache = new HashMap (8);
        videoCache = new HashMap (16);
        customColors = new HashMap (128);

        // Unused slots must read -1 before initialize fills them, since the DPI pickers skip
        // values that are not positive.
        Arrays.fill (availableDpis, -1);
        initialize ();

        // Custom colors are read after initialize and stored whether or not enableCustomColors is
        // set; they only take effect through getSetupColor when it is.
        final SharedPreferences myPrefs = appContext.getSharedPreferences ("FPHI_DESIGN_PREFERENCES", Context.MODE_PRIVATE);
        final String customFlow = myPrefs.getString ("FPHI_EXTERNAL_CUSTOMIZATION", null);

        if (customFlow != null) {
            applyCustomization (customFlow);
        }
    }


	/**
	 * Accepts either {customization:{colors:{...}}} or {colors:{...}}; if the chosen object has no
	 * colors, the whole step is skipped with a log. Each putCustomColor call catches its own
	 * failure, so one bad entry does not stop the others.
	 */
	private void applyCustomization (String flow) {
		try {
			JSONObject json = new JSONObject (flow);
			JSONObject colors = null;

            final JSONObject customization = json.optJSONObject ("customization");

            if (customization != null) {
                colors = customization.getJSONObject ("colors");
            }
            else {
                /* Colors at the top level */
                colors = json.getJSONObject ("colors");
            }

			putCustomColor (customColors, colors, "sdkPrimaryColor", "primaryColor");
			putCustomColor (customColors, colors, "sdkSecondaryColor", "secondaryColor");
			putCustomColor (customColors, colors, "sdkBackgroundColor", "backgroundColor");
			putCustomColor (customColors, colors, "sdkErrorColor", "errorColor");
			putCustomColor (customColors, colors, "sdkTitleTextColor", "titleTextColor");
			putCustomColor (customColors, colors, "sdkBodyTextColor", "bodyTextColor");
			putCustomColor (customColors, colors, "sdkSuccessColor", "successColor");
			putCustomColor (customColors, colors, "sdkNeutralColor", "neutralColor");
			putCustomColor (customColors, colors, "sdkAccentColor", "accentColor");
			putCustomColor (customColors, colors, "sdkTopIconsColor", "topIconsColor");
			// Both JSON names feed the same key; the later call wins when both parse, and either
			// one alone is enough.
			putCustomColor (customColors, colors, "sdkButtonTextColor", "sdkButtonTextColor");
			putCustomColor (customColors, colors, "sdkButtonTextColor", "buttonTextColor");
		}
		catch (Exception e) {
			Log.e ("FPhiWidget-ResourceMgr", "Error parsing custom flow data");
		}
	}

	/**
	 * Each named JSON entry must hold "light" and "dark" strings, stored under key and
	 * key+"_dark". Example: primaryColor {light:"FF0000", dark:"#00FF00"} stores sdkPrimaryColor
	 * 0xFFFF0000 and sdkPrimaryColor_dark 0xFF00FF00. The light value is stored before the dark
	 * one is parsed, so a bad dark value leaves only the light entry. Values go straight to
	 * Color.parseColor, so alpha comes first (#AARRGGBB), unlike the widget XML format handled in
	 * getSetupColor.
	 */
	private void putCustomColor (HashMap customColors, JSONObject jsonObject, String key, String name) {
		try {
			customColors.put (key, Color.parseColor (withHashPrefix (jsonObject.getJSONObject (name).getString ("light"))));
			customColors.put (key + "_dark", Color.parseColor (withHashPrefix (jsonObject.getJSONObject (name).getString ("dark"))));
		}
		catch (Exception e) {
			Log.e ("FPhiWidget-ResourceMgr", "Error parsing custom flow color: " + name);
		}
	}

	private String withHashPrefix (String value) {
		return value.startsWith ("#") ? value : "#" + value;
	}

    /**
     * Looks up the "<value>_alt" key in the strings document through the shared cache and returns
     * null when it is absent.
     */
    private String translateAlt (String value) {
        if (value == null) {
            return null;    // Return null pointer if argument is null
        }

        if (value.equals ("")) {
            return "";      // Return given value if it is an empty string
        }

        String xpath = value + "_alt";

        return lookupValueQuiet (stringsDocument, xpath, true);
    }

    /**
     * Copies the asset into the cache dir, opens it as a ZipFile, then deletes the file name; the
     * ZipFile keeps reading through its open handle. A copy failure is rethrown unchecked out of
     * the constructor, while an open failure is only printed and returns null.
     */
    private ZipFile openWidgetZip (String name) {
        File cacheFile = new File (appContext.getCacheDir () + "/zaldedor-widget-" + name);

        InputStream zipStream = null;

        /* Copy the widget zip file to cache dir */
        try {
            zipStream = appContext.getAssets ().open (name);

            int size = zipStream.available ();
            byte[] buffer = new byte[size];
            zipStream.read (buffer);
            zipStream.close ();

            FileOutputStream os = new FileOutputStream (cacheFile);
            os.write (buffer);
            os.close ();
            zipStream = null;
        }
        catch (Exception ex) {
            throw new RuntimeException (ex);
        }

        ZipFile widgetZip = null;

        try {
            widgetZip = new ZipFile (cacheFile);
            cacheFile.delete ();
        }
        catch (Exception e) {
            e.printStackTrace ();
        }

        return (widgetZip);
    }

    /* Public methods */

    public int getAlign (String section, String id, String attribute) {
        // Maps the widget value to a Gravity constant; any other non-null text, such as "TOP",
        // yields CENTER.
        String xpath = buildPath (section, id, attribute);
        String s = lookupValue (widgetDocument, xpath);
        int androidAlign;

        // Constants: "LEFT", "CENTER" or "RIGHT"

        switch (s) {
            case "LEFT":
                androidAlign = Gravity.LEFT;
                break;
            case "CENTER":
                androidAlign = Gravity.CENTER;
                break;
            case "RIGHT":
                androidAlign = Gravity.RIGHT;
                break;
            default:
                androidAlign = Gravity.CENTER;  // Default value
                break;
        }

        return (androidAlign);
    }

    /**
     * Resolves an SDK color name in three steps: an empty name gives fully transparent, then the
     * custom color for the current light or dark mode is tried, then an app color resource of that
     * name. getIdentifier returns 0 for an unknown name and getColor then throws, which ends in
     * missingColor. Example in dark mode: "sdkPrimaryColor" first tries "sdkPrimaryColor_dark"; if
     * only the light entry is stored, it falls through to resources, not to the light entry.
     */
    private int resolveColor (String colorName) {
        int resourceColor;

        if (colorName.isEmpty ()) {
            return (Color.argb (0, 0, 0, 0));   // Fully transparent
        }

        if (!customColors.isEmpty ()) {
            String customColorName = isDarkMode () ? colorName + "_dark" : colorName;
            Object customColor = customColors.get (customColorName);

            if (customColor != null) {
                return ((int) customColor);
            }
        }

        String packageName = appContext.getPackageName ();
        int resourceId = appContext.getResources ().getIdentifier (colorName, "color", packageName);

        try {
            resourceColor = appContext.getResources ().getColor (resourceId);
        }
        catch (Exception e) {
            resourceColor = missingColor;
        }

        return (resourceColor);
    }

    /**
     * Lists the element children of the node with this id, in document order. Each becomes a map
     * with type (tag name), id, drawMode (the mode attribute or null) and mode (only when
     * present). Each element child must carry an id attribute. The list is built once per id and
     * the cached instance is returned every time, so changes one caller makes to it are seen by
     * later callers.
     */
    public List<HashMap<String, Object>> getElements (String id) {
        System.nanoTime ();
        List<HashMap<String, Object>> elements;

        if (elementCache.containsKey (id)) {
            elements = (List<HashMap<String, Object>>) elementCache.get (id);
        }
        else {
            elements = new ArrayList<>();
            Node node = widgetDocument.getElementById (id);

            for (int i = 0; i < node.getChildNodes ().getLength (); i++) {
                Node child = node.getChildNodes ().item (i);

                if (child.getNodeType () == Node.ELEMENT_NODE) {
                    HashMap<String, Object> data = new HashMap<> ();
                    data.put ("type", child.getNodeName ());
                    data.put ("id", child.getAttributes ().getNamedItem ("id").getNodeValue ());

                    Node nodeItem = child.getAttributes ().getNamedItem ("mode");
                    data.put ("drawMode", nodeItem != null ? nodeItem.getNodeValue () : null);

                    if (child.getAttributes ().getNamedItem ("mode") != null) {
                        data.put ("mode", child.getAttributes ().getNamedItem ("mode").getNodeValue ());
                    }

                    elements.add (data);
                }
            }

            elementCache.put (id, elements);
        }

        return (elements);
    }

    /**
     * The attribute must exist and hold a number; a missing value reaches parseFloat as null and
     * throws.
     */
    public float getFloat (String doc, String id, String attribute) {
        String xpath = buildPath (doc, id, attribute);
        String s = lookupValue (widgetDocument, xpath);

        return (Float.parseFloat (s));
    }

    /**
     * Only absence yields defaultValue; a present but non-numeric value still throws. The quiet
     * lookup caches a null for a missing path, so a later logged lookup of the same path stays
     * silent.
     */
    public float getFloatOrDefault (String doc, String id, String attribute, float defaultValue) {
        String xpath = buildPath (doc, id, attribute);
        String s = lookupValueQuiet (widgetDocument, xpath, true);

        return (s == null ? defaultValue : Float.parseFloat (s));
    }

    /**
     * Fonts always come from the bestDpi folder, the lowest available. A null result from
     * getResourceFont is cached, so a font that failed to load is not retried.
     */
    public Typeface getFont (String name) {    // Use a cache for fonts
        if ((name == null) || (name.equals ("")))
            return (null);

        String tag = "resources/" + bestDpi + "dpi/" + name;
        Typeface font;

        if (fontCache.containsKey (tag)) {
            font = (Typeface) fontCache.get (tag);
        }
        else {
            font = getResourceFont (name);
            fontCache.put (tag, font);
            Log.v ("FPhiWidget-ResourceMgr", "File '" + tag + "' loaded");
        }

        return (font);
    }

    public Bitmap getImage (String name) {     // Use a cache for images
        return getImage (name, true, true);
    }

    public String getLanguage () {      // Language ID used for strings
        return language;
    }

    public String getNodeType (String doc, String id) {
        String xpath = buildPath (doc, id, "content_type");

        return (lookupValue (widgetDocument, xpath));
    }

    /**
     * A missing entry ends in the catch or in the null check, and both return null. Otherwise the
     * font is copied in 128 KiB chunks to cache/tmp-<fileName> until read reports no more bytes,
     * and Typeface.createFromFile reads that file; the next call for the same name overwrites it.
     */
    public Typeface getResourceFont (String fileName) {   // Don't use a cache for fonts. This method is for internal use only. Normally, you need to use the getFont() method
        String s;
        System.nanoTime ();

        s = "resources/" + bestDpi + "dpi/" + fileName;
        InputStream font_str;

        try {
            font_str = zipFile.getInputStream (zipFile.getEntry (s));
        }
        catch (Exception e) {
            e.printStackTrace ();
            return (null);
        }

        if (font_str == null) {
            Log.e ("FPhiWidget-ResourceMgr", "File '" + s + "' not found");
            return (null);
        }

        String tmpFontFile = appContext.getCacheDir () + "/tmp-" + fileName;
        int rch;

        // Extract the font to a temporary file and read it
        try {
            byte[] bytes = new byte[131072];

            BufferedOutputStream bout = new BufferedOutputStream (new FileOutputStream (tmpFontFile));

            do {
                rch = font_str.read (bytes, 0, 131072);

                if (rch > 0)
                    bout.write (bytes, 0, rch);
            }
            while (rch > 0);

            bout.close ();
            font_str.close ();

            return (Typeface.createFromFile (tmpFontFile));
        }
        catch (IOException e) {
            e.printStackTrace ();
            return (null);
        }
    }

    /**
     * Returns the raw attribute text, or null when the path is absent.
     */
    public String getResourceId (String doc, String id, String attribute) {
        String xpath = buildPath (doc, id, attribute);
        String s = lookupValue (widgetDocument, xpath);

        return (s);
    }

    /**
     * Loads from the DPI folder chosen by pickDpiForResource, decodes the image and, when resize
     * is set, scales it to the device density with densityScale. Example: a 300x300 image from the
     * 480dpi folder on a 320dpi device scales by 320/480, giving 200x200. Returns null when the
     * entry is missing or does not decode; the bitmap is only rebuilt when the scaled size
     * differs.
     */
    public Bitmap getResourceImage (String fileName, boolean resize) {
        String s;
        System.nanoTime ();
        Bitmap image;
        int dpi = pickDpiForResource (fileName);

        s = "resources/" + dpi + "dpi/" + fileName;
        InputStream image_str;

        try {
            image_str = zipFile.getInputStream (zipFile.getEntry (s));
        }
        catch (Exception e) {
            e.printStackTrace ();
            return (null);
        }

        if (image_str == null) {
            Log.e ("FPhiWidget-ResourceMgr", "File '" + s + "' not found");
            return (null);
        }

        image = BitmapFactory.decodeStream (image_str);

        try {
            image_str.close ();
        }
        catch (IOException e) {
            e.printStackTrace ();
        }

        if (image == null) {
            Log.e ("FPhiWidget-ResourceMgr", "Error decoding '" + s + "' file");
            return (null);
        }

        if (resize) {
            float resizeRate = densityScale (dpi);
            // The casts truncate: 301 pixels at 320/480 is 200.67, stored as 200.
            int newWidth = (int) (resizeRate * image.getWidth ());
            int newHeight = (int) (resizeRate * image.getHeight ());

            if ((image.getWidth () != newWidth) || (image.getHeight () != newHeight)) {
                image = Bitmap.createScaledBitmap (image, newWidth, newHeight, true);
            }
        }

        Log.v ("FPhiWidget-ResourceMgr", "File '" + s + "' loaded");

        return (image);
    }

    /**
     * Videos come from the bestDpi folder and are copied like fonts to cache/tmp-<fileName>; the
     * path is returned for a player to open. An empty string stands for every failure, and the
     * not-found log names only fileName.
     */
    public String getResourceVideoPath (String fileName) {
        String s;
        System.nanoTime ();

        s = "resources/" + bestDpi + "dpi/" + fileName;
        InputStream video_str;

        try {
            video_str = zipFile.getInputStream (zipFile.getEntry (s));
        }
        catch (Exception e) {
            e.printStackTrace ();
            return ("");
        }

        if (video_str == null) {
            Log.e ("FPhiWidget-ResourceMgr", "File '" + fileName + "' not found");
            return ("");
        }

        String tmpFontFile = "/tmp-" + fileName;
        String tmpFontPath = appContext.getCacheDir () + tmpFontFile;
        int rch;

        // Extract the video to a temporary file
        try {
            byte[] bytes = new byte[131072];
            BufferedOutputStream bout = new BufferedOutputStream (new FileOutputStream (tmpFontPath));

            do {
                rch = video_str.read (bytes, 0, 131072);

                if (rch > 0)
                    bout.write (bytes, 0, rch);
            }
            while (rch > 0);

            bout.close ();
            video_str.close ();

            return (tmpFontPath);
        }
        catch (IOException e) {
            e.printStackTrace ();
            return ("");
        }
    }

    /**
     * With custom colors enabled, a theme mapping that resolves wins. missingColor from
     * resolveThemeColor means no mapping or no value, and the widget XML is read instead.
     */
    public int getSetupColor (String doc, String id, String attribute) {
        if (customColorsEnabled) {
            int sdkColor = resolveThemeColor (doc, id, attribute);

            if (sdkColor != missingColor) {
                return (sdkColor);
            }
        }

        String xpath = buildPath (doc, id, attribute);
        String s = lookupValue (widgetDocument, xpath);

        // Widget colors are #rrggbb or #rrggbbaa; other lengths such as "#fff", or a missing
        // attribute, give opaque magenta.
        if ((s != null) && ((s.length () == 7) || (s.length () == 9))) {  // #rrggbb or #rrggbbaa
            int androidColor;

            if (s.length () > 7) { // With alpha channel (stored as the last two hex digits)
                // Moves alpha to the front for parseColor: "#11223380" becomes "#80112233".
                androidColor = Color.parseColor ("#" + s.substring (7, 9) + s.substring (1, 7)); // #aarrggbb
            }
            else {
                androidColor = Color.parseColor (s); // #rrggbb
            }

            return (androidColor);
        }

        return (Color.MAGENTA);
    }

    public String getString (String doc, String id, String attribute) {
        String xpath = buildPath (doc, id, attribute);
        String s = lookupValue (widgetDocument, xpath);

        return (s);
    }

    public String getTextId (String doc, String id, String attribute) {
        String xpath = buildPath (doc, id, attribute);
        String s = lookupValue (widgetDocument, xpath);

        return (s);
    }

    /**
     * Reads the version attribute of the root through the "config//version" path and packs
     * major.minor as major*100+minor: "2.15" gives 215 and "2.5" gives 205. Any other number of
     * parts logs and returns 100; a non-numeric part throws NumberFormatException.
     */
    public int getVersion () {
        String xpath = buildPath ("config", "", "version");
        String s = lookupValue (widgetDocument, xpath);
        String[] versions = s.split ("\\.");

        if (versions.length != 2) {
            Log.e ("FPhiWidget-ResourceMgr", "Error in version number");
            return (100);
        }
        else {
            return (Integer.parseInt (versions[0]) * 100 + Integer.parseInt (versions[1]));
        }
    }

    /**
     * A comma-separated list picks one name at random on each call and trims it; a single name is
     * used as given, untrimmed. Each picked name is extracted at most once, and a failed
     * extraction is cached as an empty string.
     */
    public String getVideoPath (String names) {    // Use a cache for videos
        if ((names == null) || (names.equals ("")))
            return ("");

        String[] nameList = names.split (",");
        String name = names;
        String tag;
        String videoPath;

        // randomInt bounds are inclusive, so with three names the index is 0, 1 or 2.
        if (nameList.length >= 2)
            name = nameList[randomInt (0, nameList.length - 1)].trim ();

        tag = "resources/" + bestDpi + "dpi/" + name;

        if (videoCache.containsKey (tag)) {
            videoPath = (String) videoCache.get (tag);
        }
        else {
            videoPath = getResourceVideoPath (name);
            videoCache.put (tag, videoPath);
            Log.v ("FPhiWidget-ResourceMgr", "File '" + tag + "' loaded");
        }

        return (videoPath);
    }

    public boolean isAttribute (String doc, String id, String attribute) {
        String xpath = buildPath (doc, id, attribute);
        return (lookupValueQuiet (widgetDocument, xpath, true) != null);
    }

    /**
     * True once initialize opened the asset as a stream; the stream is only used as this flag.
     */
    public boolean isInitialized () {
        return (configStream != null);
    }

    public boolean isTranslated (String xpath) {
        return (lookupValueQuiet (stringsDocument, xpath, true) != null);
    }

    /**
     * Replaces the strings document with the given XML. The shared cache is cleared so earlier
     * translations are looked up again; this also drops cached widget values.
     */
    public void readLocalizedStringsInDOM (String localizedStrings) {
        InputStream stream = new ByteArrayInputStream (localizedStrings.getBytes (Charset.forName ("UTF-8")));
        parseStringsXml (stream);
        documentCache.clear ();
    }

    public void readWidgetXMLinDOM (String content) {
        InputStream stream = new ByteArrayInputStream (content.getBytes (Charset.forName ("UTF-8")));
        parseWidgetXml (stream);
    }

    public String translate (String value) {
        return (translate (value, false));
    }

    public Bitmap getImage (String name, boolean resize) {     // Use a cache for images
        return getImage (name, resize, true);
    }

    public String getResourceId (String doc, String id, String attribute, boolean quiet) {
        String xpath = buildPath (doc, id, attribute);
        String s = lookupValueQuiet (widgetDocument, xpath, quiet);

        return (s);
    }

    public String getString (String doc, String id, String attribute, boolean quiet) {
        String xpath = buildPath (doc, id, attribute);
        return lookupValueQuiet (widgetDocument, xpath, quiet);
    }

    /**
     * With alt set, a found "<value>_alt" entry wins, even an empty one. Otherwise the value
     * itself is the key, resolved as a path, so a key without "/" returns the text of the element
     * with that id. A miss or empty text returns the key unchanged, or an empty string when alt is
     * set: translate("ok_button") with no such entry returns "ok_button".
     */
    public String translate (String value, boolean alt) {
        String s;

        if (alt) {
            s = translateAlt (value);

            if (s != null)
                return s;
        }

        if (value == null) {
            return (null);      // Return null pointer if argument is null
        }

        if (value.equals ("")) {
            return (value);      // Return given value if it is an empty string
        }

        s = lookupValue (stringsDocument, value);

        if (s == null || s.equals ("")) {
            if (alt) {
                return ("");
            }
            else {
                return (value);
            }
        }

        return (s);
    }

    /**
     * The cache key ignores resize and the DPI that getResourceImage actually uses, so the first
     * load of a name fixes the cached bitmap for later calls. With cache false nothing new is
     * stored, yet a bitmap cached earlier is still returned.
     */
    public Bitmap getImage (String name, boolean resize, boolean cache) {     // Use a cache for images
        if ((name == null) || (name.equals ("")))
            return (null);

        String tag = "resources/" + selectedDpi + "dpi/" + name;
        Bitmap image;

        if (imageCache.containsKey (tag)) {
            image = (Bitmap) imageCache.get (tag);
        }
        else {
            image = getResourceImage (name, resize);

            if (cache) {
                imageCache.put (tag, image);
            }
        }

        return (image);
    }

    /* Initialization methods */

    private void parseStringsXml (InputStream stream) {
        // Parse errors are only printed; the assignment is then skipped, so the previous strings
        // document stays (null on first use). The stream is decoded as UTF-8.
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance ();
        DocumentBuilder db;

        try {
            db = dbf.newDocumentBuilder ();
            stringsDocument = db.parse (new InputSource (new InputStreamReader (stream, "UTF-8")));    // Everything is stored in UTF-8
        }
        catch (ParserConfigurationException e) {
            e.printStackTrace ();
        }
        catch (SAXException e) {
            e.printStackTrace ();
        }
        catch (IOException e) {
            e.printStackTrace ();
        }
    }

    /**
     * Works like parseStringsXml for the widget document: a failed parse keeps whatever
     * widgetDocument held before.
     */
    private void parseWidgetXml (InputStream stream) {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance ();
        DocumentBuilder db;

        try {
            db = dbf.newDocumentBuilder ();
            widgetDocument = db.parse (new InputSource (new InputStreamReader (stream, "UTF-8")));    // Everything is stored in UTF-8
        }
        catch (ParserConfigurationException e) {
            e.printStackTrace ();
        }
        catch (SAXException e) {
            e.printStackTrace ();
        }
        catch (IOException e) {
            e.printStackTrace ();
        }
    }

    /**
     * Closes the archive and drops the reference. Afterwards lookups in the parsed documents and
     * cached resources still work, but loading a new image, font or video needs the archive.
     */
    public void cleanup () {
        try {
            zipFile.close ();
        }
        catch (IOException e) {
            // Unused exception

        }

        zipFile = null;
    }

    /* Helper methods */

    private int pickDpiAtOrAbove (int dpi) {
        // Finds the index of the smallest available DPI at or above dpi. If none is that high, the
        // index stays 0 and the first slot is returned: device 560 with folders 160, 320 and 480
        // stored in that order gives 160.
        int bestDpi = 0;
        int difference = Integer.MAX_VALUE;

        for (int i = 0; i < availableDpis.length; i++) {
            if ((availableDpis[i] > 0) && (availableDpis[i] >= dpi)) {
                int diff = Math.abs (dpi - availableDpis[i]);

                if (diff < difference) {
                    difference = diff;
                    bestDpi = i;
                }
            }
        }

        return (availableDpis[bestDpi]);
    }

    private int pickNearestDpi (int dpi) {
        // Returns the available DPI closest to dpi; on a tie the earlier slot wins because the
        // test is strict, so with 320 and 480 stored in that order, 400 gives 320. Called with 0,
        // it returns the smallest available DPI. With no DPI folders it returns the -1 fill value.
        int bestDpi = 0;
        int difference = Integer.MAX_VALUE;

        for (int i = 0; i < availableDpis.length; i++) {
            if (availableDpis[i] > 0) {
                int diff = Math.abs (dpi - availableDpis[i]);

                if (diff < difference) {
                    difference = diff;
                    bestDpi = i;
                }
            }
        }

        return (availableDpis[bestDpi]);
    }

    private float densityScale (int dpi) {  // Resize rate from the resource DPI (rounded down to a multiple of 20) to the device DPI
        // Example: a 213dpi folder counts as 200, so a 420dpi device scales by 2.1.
        int baseDpi = (dpi / 20) * 20;
        float scale = (float) appContext.getResources ().getDisplayMetrics ().densityDpi / (float) baseDpi;
        return (scale);
    }

    /**
     * Resolves a path built by buildPath. "config//name" reads attribute name of the
     * zaldedor-widget-conf root. A single segment returns the text of the element with that id.
     * "doc/id/attr" finds the child of element doc whose id matches and reads attr. Returns null,
     * logged unless quiet, when any step is absent.
     */
    private String lookupDocumentValue (Document document, String xpath, boolean quiet) {
        String value = null;
        String[] path = xpath.split ("/");

        if (path[0].equals ("config")) {
            // The config branch expects a zaldedor-widget-conf element; only path[2] is read,
            // since buildPath puts an empty id in path[1].
            Node node = document.getElementsByTagName ("zaldedor-widget-conf").item (0);
            NamedNodeMap attributes = node.getAttributes ();
            node = attributes.getNamedItem (path[2]);

            if (node == null) {
                if (!quiet) {
                    Log.e ("FPhiWidget-ResourceMgr", "Error in path '" + xpath + "'");
                }

                return (null);
            }
            else {
                value = node.getNodeValue ();
            }
        }
        else {
            Node node = document.getElementById (path[0]);

            if (node != null) {
                if (path.length == 1) { // A text type
                    value = node.getTextContent ();
                }
                else {
                    boolean found = false;

                    // Only children with attributes are compared, and each of them must have an id
                    // attribute. The first child whose id matches decides: if the attribute is
                    // missing there, the method returns null without checking later siblings.
                    for (Node child = node.getFirstChild (); child != null; child = child.getNextSibling ()) {
                        if (child.hasAttributes ()) {
                            String id = child.getAttributes ().getNamedItem ("id").getNodeValue ();

                            if (id.equals (path[1])) {
                                NamedNodeMap attributes = child.getAttributes ();
                                Node item = null;

                                if (attributes != null) {
                                    item = attributes.getNamedItem (path[2]);
                                }

                                if (item != null) {
                                    found = true;
                                    value = item.getNodeValue ();
                                    break;
                                }
                                else {
                                    if (!quiet) {
                                        Log.e ("FPhiWidget-ResourceMgr", "Error in path '" + xpath + "'");
                                    }

                                    return (null);
                                }
                            }
                        }
                    }

                    if (!found) {
                        if (!quiet) {
                            Log.e ("FPhiWidget-ResourceMgr", "Error in path '" + xpath + "'");
                        }

                        return (null);
                    }
                }
            }
            else {
                if (!quiet) {
                    Log.e ("FPhiWidget-ResourceMgr", "Error in path '" + xpath + "'");
                }

                return (null);
            }
        }

        return (value);
    }

    /**
     * Joins with "/", and lookupDocumentValue splits on "/", so ids and attribute names must not
     * contain it.
     */
    private String buildPath (String doc, String id, String attribute) {    // Access to XML file using xpath
        String value = doc + "/" + id + "/" + attribute;

        return (value);
    }

    private String lookupValue (Document document, String xpath) {
        return (lookupValueQuiet (document, xpath, false));
    }

    /**
     * The cache is keyed by path only, not by document, so widget and strings lookups share one
     * map. A null result is cached too, so a miss is logged at most once and never looked up
     * again. Re-reading the widget document through readWidgetXMLinDOM leaves earlier entries in
     * place; readLocalizedStringsInDOM clears the cache.
     */
    private String lookupValueQuiet (Document document, String xpath, boolean quiet) {
        if (documentCache.containsKey (xpath)) {
            return (String) documentCache.get (xpath);
        }
        else {
            String value = lookupDocumentValue (document, xpath, quiet);
            documentCache.put (xpath, value);
            return (value);
        }
    }

    /**
     * Falls back only on the missingColor marker; an empty fallback name yields fully transparent
     * through resolveColor.
     */
    private int resolveColorWithFallback (String primaryName, String fallbackName) {
        int color = resolveColor (primaryName);
        return (color == missingColor ? resolveColor (fallbackName) : color);
    }

    /**
     * Runs once from the constructor. It parses widget.xml, scans entry names for DPI folders and
     * strings files, chooses selectedDpi and bestDpi, then parses the strings file for the chosen
     * language. A missing asset stream only shows a toast.
     */
    private void initialize () {
        System.nanoTime ();

        try {
            configStream = appContext.getAssets ().open (assetName);
        }
        catch (IOException e) {
            e.printStackTrace ();
            Toast.makeText (appContext, "File '" + assetName + "' not found.", Toast.LENGTH_LONG).show ();
        }

        InputStream xmlStr;

        try {
            xmlStr = zipFile.getInputStream (zipFile.getEntry ("widget.xml"));
            parseWidgetXml (xmlStr);
        }
        catch (IOException e) {
            e.printStackTrace ();
        }

        Enumeration zipEntries = zipFile.entries ();
        int pres = 0;

        // Search for all available resources
        while (zipEntries.hasMoreElements ()) {
            String file = ((ZipEntry) zipEntries.nextElement ()).getName ();

            // Entries under __MACOSX are skipped so their copies of folders and strings files are
            // not counted.
            if (file.contains ("__MACOSX"))  // Skip this zip/apk instruction
                continue;

            // Check if available DPI values
            if (file.startsWith ("resources/") && (file.endsWith ("dpi/"))) {
                file = file.replace ("resources", "");
                file = file.replace ("dpi", "");
                file = file.replace ("/", "");
                int dpi = Integer.parseInt (file);

                availableDpis[pres] = dpi;
                pres++;
            }

            // Check if available translations
            if (file.startsWith ("strings/strings.") && (file.endsWith (".xml"))) {
                String lang = file.replace ("strings/strings", "");
                lang = lang.replace ("xml", "");
                lang = lang.replace (".", "");
                stringFiles.put (lang, file);
            }
        }

        int deviceDpi = appContext.getResources ().getDisplayMetrics ().densityDpi;

        // Select the image asset to be used depending on the screen DPI
        int nearestDpi = pickNearestDpi (deviceDpi);
        int ge       = pickDpiAtOrAbove (deviceDpi);

        // Takes the larger of the nearest DPI and the smallest DPI at or above the device. Example
        // with folders 160, 320 and 480: device 420 gives 480 and 480, so 480; device 400 gives
        // 320 and 480, so 480; device 560 gives 480 and 160, so 480.
        selectedDpi = Math.max (nearestDpi, ge);

        // Select the DPI for fonts and videos (the lowest available one)
        bestDpi = pickNearestDpi (0);

        String fileId = "";

        // An override that is set but has no file leaves fileId empty and selects the default
        // file, without falling back to the device locale. Without an override, the full locale
        // such as "es_ES" is tried before the language "es".
        if (languageOverride != null && !languageOverride.equals ("")) {
            if (stringFiles.containsKey (languageOverride))
                fileId = languageOverride;
        }
        else {
            if (stringFiles.containsKey (localeName)) {
                fileId = localeName;
            }
            else if (stringFiles.containsKey (localeLanguage)) {
                fileId = localeLanguage;
            }
        }

        // Read strings file for detected locale
        String tag = (String) stringFiles.get (fileId);
        // The chosen key, possibly empty, is what getLanguage reports.
        language = fileId;
        InputStream strStr;

        try {
            strStr = zipFile.getInputStream (zipFile.getEntry (tag));
            parseStringsXml (strStr);
        }
        catch (IOException e) {
            e.printStackTrace ();
        }
    }

    /**
     * Maps a widget (prefix, id, attribute) to an SDK color name and resolves it. An empty id
     * selects page-wide attributes such as the progress bar and quality colors. missingColor means
     * no mapping or no value, which makes getSetupColor read the widget XML. Button-specific names
     * such as sdkPrimaryButtonFillColor are not put in customColors by applyCustomization, so they
     * come only from app color resources or from their fallback.
     */
    private int resolveThemeColor (String prefix, String id, String attribute) {
        if ((id == null) || id.isEmpty ()) {
            switch (attribute) {
                case "color_warning_message": {
                    return resolveColor ("sdkErrorColor");
                }

                case "color_quality_excellent": {
                    return resolveColor ("sdkSuccessColor");
                }

                case "color_quality_good": {
                    return resolveColor ("sdkAccentColor");
                }

                case "color_quality_low": {
                    return resolveColor ("sdkErrorColor");
                }

                case "color_progress_bar": {
                    return resolveColor ("sdkPrimaryColor");
                }

                default:
                    break;
            }

            return missingColor;
        }

        switch (id) {
            case "title": {
                return resolveColor ("sdkTitleTextColor");
            }

            case "background": {
                // The pagination separator on a background is always fully transparent, even when
                // no custom colors are set.
                if (attribute.equals ("pagination_separator")) {
                    return Color.argb (0, 0, 0, 0);
                }

                // Tutorial backgrounds force full alpha: a custom #80FFFFFF becomes 0xFFFFFFFF.
                // The missingColor check comes first so the marker is not turned into opaque
                // magenta.
                if (prefix.contains ("Tutorial")) {
                    int color = resolveColor ("sdkBackgroundColor");

                    if (color == missingColor) {
                        return missingColor;
                    }

                    return (Color.argb (255, Color.red (color), Color.green (color), Color.blue (color)));
                }

                return resolveColor ("sdkBackgroundColor");
            }

            case "waiting":
            case "liveness_move_text":
            case "tip":
            case "text":
            case "tip_detail": {
                return resolveColor ("sdkBodyTextColor");
            }

            case "warning": {
                return resolveColor ("sdkErrorColor");
            }

            case "qr_fade": {
                int color = resolveColor ("sdkBackgroundColor");

                if (color == missingColor) {
                    return missingColor;
                }

                return (Color.argb (255, Color.red (color), Color.green (color), Color.blue (color)));
            }

            case "button_back":
            case "button_done":
            case "button_next":
            case "button_skip": {
                switch (attribute) {
                    case "background": {
                        // When no sdkTertiaryButtonFillColor resource exists, the empty fallback
                        // yields fully transparent rather than missingColor, so the widget XML
                        // value is not used.
                        return resolveColorWithFallback ("sdkTertiaryButtonFillColor", "");
                    }

                    case "decorator": {
                        return resolveColorWithFallback ("sdkTertiaryButtonBorderColor", "");
                    }

                    case "foreground": {
                        return resolveColorWithFallback ("sdkTertiaryButtonTextColor", "sdkPrimaryColor");
                    }

                    default:
                        break;
                }

                break;
            }

            case "button_finish": {
                switch (attribute) {
                    case "background": {
                        return resolveColorWithFallback ("sdkPrimaryButtonFillColor", "sdkPrimaryColor");
                    }

                    case "decorator": {
                        return resolveColorWithFallback ("sdkPrimaryButtonBorderColor", "sdkPrimaryColor");
                    }

                    case "foreground": {
                        // Falls back to sdkButtonTextColor, the key that applyCustomization fills
                        // from either sdkButtonTextColor or buttonTextColor.
                        return resolveColorWithFallback ("sdkPrimaryButtonTextColor", "sdkButtonTextColor");
                    }

                    default:
                        break;
                }

                break;
            }

            case "button_repeat": {
                switch (attribute) {
                    case "background": {
                        return resolveColorWithFallback ("sdkSecondaryButtonFillColor", "");
                    }

                    case "decorator": {
                        return resolveColorWithFallback ("sdkSecondaryButtonBorderColor", "sdkNeutralColor");
                    }

                    case "foreground": {
                        return resolveColorWithFallback ("sdkSecondaryButtonTextColor", "sdkPrimaryColor");
                    }

                    default:
                        break;
                }

                break;
            }

            default:
                break;
        }

        return missingColor;
    }

    private int randomInt (int min, int max) {
        // Inclusive on both ends: min 0 and max 2 call nextInt(3) and return 0, 1 or 2.
        return (random.nextInt ((max - min) + 1) + min);
    }

    private boolean isDarkMode () {
        // Read on each custom-color lookup, so a change of night mode applies to later
        // getSetupColor calls.
        int uiModeFlags = appContext.getResources ().getConfiguration ().uiMode;
        return (uiModeFlags & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    private int pickDpiForResource (String resource) {
        // Uses selectedDpi when the resource exists there. Otherwise it scans every folder and
        // takes the one holding the resource closest to selectedDpi. The scan runs from the last
        // slot to the first with a strict test, so on a tie the later slot wins: with 160, 320 and
        // 480 stored in that order, selectedDpi 320 and the resource only in 160 and 480, 480 is
        // chosen. If no folder has it, selectedDpi is returned and the load then logs it as
        // missing.
        String tag = "resources/" + selectedDpi + "dpi/" + resource;
        int dpiIndex = -1;

        if (zipFile.getEntry (tag) != null)
            return (selectedDpi);

        int inc = Integer.MAX_VALUE;    // Shortest way to the "available" dpi
        int dpi = availableDpis.length - 1;

        // Search from the last available DPI to the first
        while (dpi >= 0) {
            // The ">= 0" test skips the -1 fill of unused slots.
            if (availableDpis[dpi] >= 0) {
                tag = "resources/" + availableDpis[dpi] + "dpi/" + resource;

                if (zipFile.getEntry (tag) != null) {
                    if (Math.abs (availableDpis[dpi] - selectedDpi) < inc) { // Check if shorter distance to selected DPI
                        inc = Math.abs (availableDpis[dpi] - selectedDpi);
                        dpiIndex = dpi;
                    }
                }
            }

            dpi--;
        }

        if (dpiIndex == -1) {
            Log.e ("FPhiWidget-ResourceMgr", "No available DPI for resource '" + resource + "'");
            return (selectedDpi);
        }

        return (availableDpis[dpiIndex]);
    }
}
