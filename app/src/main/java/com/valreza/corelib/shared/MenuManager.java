package com.valreza.corelib.shared;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.valreza.corelib.net.XmlTreeWalker;
import com.valreza.corelib.net.session.TesterSender;
import com.valreza.corelib.shared.data.MainMenuItem;
import com.valreza.corelib.shared.data.MenuFileItem;
import com.valreza.corelib.util.AppDefineLoader;
import com.valreza.corelib.util.AppUtil;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.FileIOUtil;
import com.valreza.corelib.util.HangulUtils;
import com.valreza.corelib.util.JSONUtil;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.util.InspectDuplicationString;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main menu management class
 */
public class MenuManager {
    public static final String MENU_KEYWORD_FILENAME = "menu_tag.dat";

    public static final String MAINMENU_FILENAME = "menuInfo.json";

    private static final int MAX_SEARCH_HISTORY = 10;
    public static final String MENU_SYSTEM_FOLDER = "res/";
    public static String MENU_HOME = "home";
    public static String MENU_W_HOME = "";
    public static final String MENU_INTER = "watchlist";
    /**
     * The menu data is stored.
     */
    ArrayList<Object> screenMenuInfo = null;
    /**
     * The menu data is managed using a hash, so that they can be accessed quickly.
     */
    HashMap<String, MainMenuItem> mainMenuItems = null;
    ArrayList<MainMenuItem> nomaTypeMenuList = null;
    /**
     * Menus keyed by each of their screen numbers.
     */
    HashMap<String, MainMenuItem> genericMenuItems = null;
    /**
     * User-defined menu
     */
    HashMap<Integer, ArrayList<MainMenuItem>> userMenuMap = null;
    /**
     * Top-level menu items.
     */
    ArrayList<MainMenuItem> menuAssetViewItems = null;
    /**
     * Search history data
     */
    ArrayList searchHistory = null;
    /**
     * Keyword data
     */
    HashMap<String, String> keywordMap = null;
    HashSet<String> stringSet = null;
    /**
     * Unique object
     */
    private static MenuManager instance;
    Context context;
    /**
     * Default quick menu screen numbers.
     */
    private JSONArray userQuickMenuArray;
    private Vector<MenuFileItem> menuFileItems = null;
    /*
     * Overwrite menu in application menu key.
     * True: Overwrite application menu key
     * False: Do not overwrite application menu key
     */
    private boolean menuOverwrite = true;
    /**
     * Create a comparator for performing sorts.
     */
    private Comparator<SearchItem> searchItemComparator = new ScreenNameComparator(this);

    /* Menu file*/
    public static int MENU_FILE_NAME = 1;
    /*
     * Menu screen number
     */
    public static int MENU_SCREEN_NO = 0;
    /*
     * Menu screen name
     */
    public static int MENU_SCREEN_NAME = 2;
    /*
     * Menu image name
     */
    public static int MENU_IMAGE_NO = 3;
    /*
     * Menu screen view (0: Not view)
     */
    public static int MENU_SCREEN_VIEW = 4;
    /*
     * Menu screen type (0: no inner menu)
     */
    public static int MENU_SCREEN_TYPE = 5;
    /*
     * Menu screen authority
     */
    public static int MENU_SCREEN_AUTH = 6;
    /*
     * Menu open Map  data
     */
    public static int MENU_OPEN_MAP_DATA = 7;
    /*
     * Menu help image file
     */
    public static int MENU_HELP_FILE_NAME = 8;
    /*
     * Menu quick name
     */
    public static int MENU_QUICK_NAME = 9;

    /*
     * Quick menu and screen name display and non-display
     */
    public static int MENU_QUICK_HIDE = 10;
    /*
     * Menu screen additional information
     */
    public static int MENU_SCREEN_ADD_INFO = 11;

    /*
     * Menu name for searching
     */
    public static int MENU_SEARCH_NAME = 12;
    /*
     * World menu
     */
    public static int MENU_WORLD_MENU = 13;
    /*
     * Menu title information
     */
    public static int MENU_TITLE_INFOS = 14;
    /*
     * Array of inner screen information.
     */
    public static int MENU_SUB_ARRAY = 15;
    /*
     * Quick menu limitations
     */
    public static int MAX_QUICKMENU = 20;
    /* User Function Transfer Key */
    public static final String FUNCTION_LOGINLOGOUT = "LOGIN";/* Login or logout */
    public static final String FUNCTION_REFRESH = "REFRESH";/* Information refresh */
    public static final String FUNCTION_BACK = "BACK";/* Previous page */
    public static final String FUNCTION_SEARCH = "SEARCH";/* Search */
    public static final String FUNCTION_INTR = "INTR";/* Bookmark menu */

    /**
     * Constructor
     */
    private MenuManager() {
    }

    /**
     * Load menu unique objects.
     * @return
     */
    public static MenuManager getInstance() {
        if (instance == null) {
            instance = new MenuManager();
        }

        return instance;
    }

    /**
     * Menu manager initialization
     * You can do the loading of data from an external file.
     * Set the menu data.
     * @param _context
     * @return
     */
    public boolean initManager(Context _context) {
        clearMenuData(false);
        context = _context;
        /* Menu data screen layer */
        screenMenuInfo = new ArrayList<Object>();
        /* Menus by screen number, including submenus */
        mainMenuItems = new HashMap<String, MainMenuItem>();
        nomaTypeMenuList = new ArrayList<MainMenuItem>();
        /* Menus by each of their screen numbers */
        genericMenuItems = new HashMap<String, MainMenuItem>();
        userMenuMap = new HashMap<Integer, ArrayList<MainMenuItem>>();
        menuAssetViewItems = new ArrayList<MainMenuItem>();
        /* Set parameters to indicate the menu data overwrites  */
        /*
         * Overwrite menu in application menu key.
         * True: Overwrite application menu key
         * False: Do not overwrite application menu key
         */
        menuOverwrite = AppDefineLoader.getInstance().isMenuOverwrite();

        try {
            /* Load external configuration file */
            loadScreenMenuFile(context);
            /* Load the user defined quick menus */
            loadQuickMenu(context);
            /* Load search  history */
            loadSearchHistory();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        loadInBackground();

        return true;
    }

    private void loadInBackground() {
        AsyncTask.execute(new MenuTagLoader(this));
    }

    /**
     * Release method
     */
    public void releaseManager() {
        clearMenuData(true);
    }

    /**
     * Returns the menu object with the required menu key value.
     * @param _strKey
     * @return
     */
    public MainMenuItem getMainMenuItem(String _strKey) {
        if (_strKey != null && mainMenuItems != null) {
            if (mainMenuItems.containsKey(_strKey)) {
                return mainMenuItems.get(_strKey);
            }
        }

        return null;
    }

    /**
     * Returns the menu object with the required menu key value.
     * @param _strKey
     * @return
     */
    public MainMenuItem getGenericMenuItem(String _strKey) {
        if (_strKey != null && genericMenuItems != null) {
            if (genericMenuItems.containsKey(_strKey)) {
                return genericMenuItems.get(_strKey);
            }
        }

        return null;
    }

    /**
     * Returns the menu OpenMap data value with the required menu key value.
     * @param _strKey
     * @return
     */
    public String getMenuOpenData(String _strKey) {
        if (_strKey != null && mainMenuItems != null) {
            if (mainMenuItems.containsKey(_strKey)) {
                return mainMenuItems.get(_strKey).m_strOpenMapData;
            }
            return "";
        }

        return null;
    }

    /**
     * Returns menu Information data.
     * @return
     */
    public ArrayList<Object> getScreenMenuInfo() {
        return screenMenuInfo;
    }

    /**
     * Returns menu Information data.
     * @return
     */
    public ArrayList<MainMenuItem> getMenuAssetViewItem() {
        return menuAssetViewItems;
    }

    /**
     * Loads a menu file
     * @param _context
     * @return
     * @throws IOException
     */
    private boolean loadScreenMenuFile(Context _context) throws IOException {
        try {
            InspectDuplicationString inspector = new InspectDuplicationString();
            String strMenuPath = MENU_SYSTEM_FOLDER.concat(getMenuFileName());
            FileIOUtil fileIOUtil = FileIOUtil.getInstance(_context);
            if (fileIOUtil == null) {
                return false;
            }
            /* Open menu file */
            String strScreenData = fileIOUtil.getPlainString(strMenuPath);
            /*
             * Converts the JSON data to a HashMap for easy key value search.
             */
            if (strScreenData != null) {
                HashMap<String, Object> hashStockMenu = JSONUtil
                        .convertJSONtoHash(new JSONObject(strScreenData));
                screenMenuInfo.addAll((ArrayList<Object>)hashStockMenu
                        .get(TesterSender.xorDecode("")));
                for (int k = 0; k < screenMenuInfo.size(); k++) {
                    ArrayList<Object> item = (ArrayList<Object>) screenMenuInfo.get(k);
                    MainMenuItem mainMenuItem = this.parseMenuItem(item, inspector);/* menu parser */
                    /* When add an internal menu.  */
                    if ((Integer)item.get(MENU_SCREEN_TYPE) != 0) {
                        parseSubMenuItems((ArrayList<Object>)item.get(MENU_SUB_ARRAY),
                                mainMenuItem, inspector);
                    }
                    this.menuAssetViewItems.add(mainMenuItem);
                }/* for end */
                inspector.flush();
            } else {
                return false;
            }

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Return menu file name.
     * For development mode, Individual menu files are selected by settings on the development preferences.
     * @return MenuFileName
     */
    private String getMenuFileName() {
        FileIOUtil fileIOUtil = FileIOUtil.getInstance(context);
        /* For development mode, Individual menu files are selected by settings on the development preferences. */
        if (AppUtil.isDebugMode()) {/* When debug mode */
            String devMenuFileName = ConfigUtil.getEnvData("dev.menu.filename", "");
            if (!TextUtils.isEmpty(devMenuFileName) && fileIOUtil.exists(true, MENU_SYSTEM_FOLDER + devMenuFileName)) {
                return devMenuFileName;
            }
        }

        return MAINMENU_FILENAME;
    }

    /**
     * Parse the menu data and to create data objects
     * @param aryList
     * @param _stringInspector
     * @return
     */
    private MainMenuItem parseMenuItem(ArrayList<Object> aryList, InspectDuplicationString _stringInspector) {
        MainMenuItem item = new MainMenuItem();
        /* Menu screen number */
        item.m_strScreenNo = _stringInspector.inspect((String) aryList.get(MENU_SCREEN_NO));
        /* Menu file name */
        item.m_strFileName = _stringInspector.inspect((String) aryList.get(MENU_FILE_NAME));
        /* 메뉴 화면명 */
        item.m_strScreenName = _stringInspector.inspect((String) aryList.get(MENU_SCREEN_NAME));
        /* Menu image name */
        item.m_strImageNo = _stringInspector.inspect((String) aryList.get(MENU_IMAGE_NO));
        /* Menu screen view */
        item.m_nScreenView = (Integer) aryList.get(MENU_SCREEN_VIEW);
        /* Menu screen type */
        item.m_nScreenType = (Integer) aryList.get(MENU_SCREEN_TYPE);
        /* Menu screen auth. */
        item.m_nScreenAuth = (Integer) aryList.get(MENU_SCREEN_AUTH);
        /* Menu OpenMap data. */
        item.m_strOpenMapData = _stringInspector.inspect((String) aryList.get(MENU_OPEN_MAP_DATA));
        /* Menu help file name. */
        item.m_strHelpFileName = _stringInspector.inspect((String) aryList.get(MENU_HELP_FILE_NAME));
        /* Menu Quick menu name. */
        item.m_strQuickName = _stringInspector.inspect((String) aryList.get(MENU_QUICK_NAME));
        /* Menu hide */
        item.m_strQuickHide = _stringInspector.inspect((String) aryList.get(MENU_QUICK_HIDE));
        /* Menu screen additional information */
        item.m_strScreenAddInfo = _stringInspector.inspect((String) aryList.get(MENU_SCREEN_ADD_INFO));
        /* World menu */
        item.m_strWorldMenu = _stringInspector.inspect((String) aryList.get(MENU_WORLD_MENU));
        /* Menu title information */
        item.m_strTitleInfo = _stringInspector.inspect((String) aryList.get(MENU_TITLE_INFOS));
        /* Analysis additional information.  */
        item.parserAddInfo();
        /* Save data to hash. */
        //Application menu. Is to overwrite a menu?
        //True: Allow overwriting previously loaded menu.
        if (menuOverwrite || !mainMenuItems.containsKey(item.m_strScreenNo)) {
            mainMenuItems.put(item.m_strScreenNo, item);
            if (item.m_nScreenType == 0) {
                nomaTypeMenuList.add(item);
            }
            List<String> screenNos = item.getScreenNoArray();
            //When you get a screen ID.
            for (String screenNo : screenNos) {
                genericMenuItems.put(screenNo, item);
            }
        }

        return item;
    }

    /**
     * Have an inner menu loaded.
     * So it will always have a recursive way.
     * @param aryList
     * @param _mainMenuItem
     * @param _stringInspector
     */
    private void parseSubMenuItems(ArrayList<Object> aryList, MainMenuItem _mainMenuItem, InspectDuplicationString _stringInspector) {
        for (int k = 0; k < aryList.size(); k++) {
            ArrayList<Object> item = (ArrayList<Object>) aryList.get(k);
            MainMenuItem mainMenuItem = this.parseMenuItem(item, _stringInspector);
            /* If the inner menu populated again */
            if ((Integer)item.get(MENU_SCREEN_TYPE) != 0) {
                this.parseSubMenuItems((ArrayList<Object>)item.get(MENU_SUB_ARRAY),
                        mainMenuItem, _stringInspector);
            }
            _mainMenuItem.addSubMenuItem(mainMenuItem);
        }/* for end */
    }

    /**
     * Clears the menu data.
     * When releaseData is true, the data of each menu item is released as well.
     */
    private void clearMenuData(boolean releaseData) {
        if (screenMenuInfo != null) {
            screenMenuInfo.clear();
            screenMenuInfo = null;
        }
        if (menuAssetViewItems != null) {
            menuAssetViewItems.clear();
            menuAssetViewItems = null;
        }
        if (mainMenuItems != null) {
            if (genericMenuItems != null) {
                /* Memory Release */
                if (releaseData) {
                    for (MainMenuItem item : mainMenuItems.values()) {
                        item.releaseData();
                    }
                }
                mainMenuItems.clear();
                mainMenuItems = null;
                genericMenuItems.clear();
                genericMenuItems = null;
            }
        }

        if (userMenuMap != null) {
            /* Release custom menu memory  */
            if (releaseData) {
                for (ArrayList<MainMenuItem> briefMenuEntityArraList : userMenuMap.values()) {
                    for (int i = 0; i < briefMenuEntityArraList.size(); i++) {
                        briefMenuEntityArraList.get(i).releaseData();
                    }
                }
            }
            userMenuMap.clear();
            userMenuMap = null;
        }

        if (nomaTypeMenuList != null) {
            nomaTypeMenuList.clear();
            nomaTypeMenuList = null;
        }

        if (keywordMap != null) {
            keywordMap.clear();
            keywordMap = null;
        }

        if (stringSet != null) {
            stringSet.clear();
            stringSet = null;
        }
    }

    /**
     * Load the user defined quick menu.
     * The saved quick menu is used if present, otherwise the predefined quick menu is loaded.
     * @param
     * @return boolean
     */
    private boolean loadQuickMenu(Context _context) throws IOException {
        try {
            /* Loading general user-defined menus  */
            String strQuickMenus = ConfigUtil.getString("common.quick.menu", "");
            if (strQuickMenus != null && strQuickMenus.length() > 0) {
                if (parseUserQuickMenu(strQuickMenus)) {
                    return true;
                }
            }

            /* If there is nothing to show on the preference loading, and loads a predefined menu.   */
            SharedPreferences pref = _context.getSharedPreferences(XmlTreeWalker.decodeString(""), Context.MODE_PRIVATE);
            int nUserId = pref.getInt(TesterSender.xorDecode(""), 0);
            Default defaultAsset = Default.getInstance(_context);
            JSONObject userQuickMenuObj = (JSONObject) defaultAsset.get("quickMenu");
            /* Load the user defined quick menus */
            userQuickMenuArray = new JSONArray(userQuickMenuObj.getString(XmlTreeWalker.decodeString("")));
            int nMax = userQuickMenuArray.length();
            for (int i = 0; i < nMax; i++) {
                String strScreenNo = userQuickMenuArray.getString(i).toString();
                MainMenuItem item = getMainMenuItem(strScreenNo);
                if (item != null && !getUserMenuExist(nUserId, strScreenNo)) {
                    addUserMenu(0, item);
                }
            }
        } catch (JSONException e) {
            /* Quick menus initialization */
            reloadUserMenu(_context);
            e.printStackTrace();
        } catch (Exception e) {
            /* Quick menus initialization */
            reloadUserMenu(_context);
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Sets the user defined menus.
     * The data agreed upon by the cache settings .
     * @param _context
     * @return
     * @throws IOException
     */
    public boolean reloadUserMenu(Context _context) throws IOException {
        try {
            SharedPreferences pref = _context.getSharedPreferences(TesterSender.xorDecode(""),
                    Context.MODE_PRIVATE);
            int nUserId = pref.getInt(XmlTreeWalker.decodeString(""), 0);
            Default defaultAsset = Default.getInstance(_context);
            JSONObject userQuickMenuObj = (JSONObject) defaultAsset.get("quickMenu");
            /* Load the user defined quick menus */
            userQuickMenuArray = new JSONArray(userQuickMenuObj.getString(TesterSender.xorDecode("")));
            int nMax = userQuickMenuArray.length();
            /* If there is no user ID, create a new menu.  */
            if (nUserId == 0) {
                for (int i = 0; i < nMax; i++) {
                    String strScreenNo = userQuickMenuArray.getString(i).toString();
                    MainMenuItem item = getMainMenuItem(strScreenNo);
                    if (item != null && !getUserMenuExist(nUserId, strScreenNo)) {
                        addUserMenu(nUserId, item);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Analyze the preference String values  custom menu.
     * @param _strMenuTag
     * @return boolean
     */
    private boolean parseUserQuickMenu(String _strMenuTag) {
        if (_strMenuTag == null || _strMenuTag.length() == 0) {
            return false;
        }
        try {
            String strParam = _strMenuTag;
            if (_strMenuTag.startsWith(XmlTreeWalker.decodeString(""))
                    && _strMenuTag.endsWith("")) {
                strParam = _strMenuTag.replace(TesterSender.xorDecode(""), "[").
                        replace(XmlTreeWalker.decodeString(""), "]");
            }
            strParam = strParam.replaceAll(TesterSender.xorDecode(""), "");
            ArrayList<Object> pQuickMenuList = JSONUtil.convertJSONtoArray(new JSONArray(strParam));
            ArrayList<MainMenuItem> newQuickMenuList = new ArrayList<MainMenuItem>();
            for (int i = 0; i < pQuickMenuList.size(); i++) {
                String strKey = (String) pQuickMenuList.get(i);
                MainMenuItem item = getMainMenuItem(strKey);
                if (item != null && (item.m_nScreenView != 0 || item.m_strScreenNo.equals(MENU_HOME) || item.m_strScreenNo.equals(MENU_W_HOME))) {
                    newQuickMenuList.add(item);
                }
            }
            /* Store it as the quick menu list. */
            userMenuMap.put(0, newQuickMenuList);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Returns a Boolean , True The menu exists in the list .
     * @param _nUserId
     * @param _strScreenNo
     * @return
     */
    public boolean getUserMenuExist(int _nUserId, String _strScreenNo) {
        if (userMenuMap.containsKey(_nUserId)) {
            ArrayList<MainMenuItem> briefMenuEntityArraList = userMenuMap.get(_nUserId);
            for (int i = 0; i < briefMenuEntityArraList.size(); i++) {
                MainMenuItem item = briefMenuEntityArraList.get(i);
                if (item.m_strScreenNo != null && item.m_strScreenNo.equals(_strScreenNo)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Save the user quick menu
     */
    public void saveUserQuickMenu() {
        if (userMenuMap != null && userMenuMap.containsKey(0)) {
            ArrayList<MainMenuItem> briefMenuEntityArraList = userMenuMap.get(0);
            String strMenuTag = XmlTreeWalker.decodeString("");
            for (int i = 0; i < briefMenuEntityArraList.size(); i++) {
                MainMenuItem item = briefMenuEntityArraList.get(i);
                strMenuTag = strMenuTag + TesterSender.xorDecode("") + item.m_strScreenNo +
                        (XmlTreeWalker.decodeString(""));
                if (i + 1 < briefMenuEntityArraList.size()) {
                    strMenuTag = strMenuTag + (",");
                }

            }
            strMenuTag = strMenuTag + (TesterSender.xorDecode(""));
            /* Save the user menu data */
            ConfigUtil.setString("common.quick.menu", strMenuTag, true);
        }

    }

    /**
     * Returns a collection of user menus
     * @param _nUserId
     * @return
     */
    public ArrayList<MainMenuItem> getUserMenus(int _nUserId) {
        if (userMenuMap != null && userMenuMap.containsKey(_nUserId)) {
            return userMenuMap.get(_nUserId);
        }

        return null;
    }

    /**
     * Adds a menu item to the custom menu data.
     * @param _nUserId
     * @param _menuItem
     * @return
     */
    public boolean addUserMenu(int _nUserId, MainMenuItem _menuItem) {
        ArrayList<MainMenuItem> mainMenuItems = userMenuMap.get(_nUserId);
        if (mainMenuItems == null) {
            mainMenuItems = new ArrayList<MainMenuItem>();
        }
        //The  quick menu count exceeds the set value.
        if (MAX_QUICKMENU <= mainMenuItems.size()) {
            return false;
        }
        mainMenuItems.add(_menuItem);
        /* Add a user menu */
        userMenuMap.put(_nUserId, mainMenuItems);
        /* Save the user quick menu. */
        saveUserQuickMenu();

        return true;
    }

    /**
     * Delete a user menu.
     * @param _nUserId
     * @param _strScreenNo
     */
    public void removeUserMenu(int _nUserId, String _strScreenNo) {
        ArrayList<MainMenuItem> mainMenuItems = userMenuMap.get(_nUserId);
        for (int i = 0; i < mainMenuItems.size(); i++) {
            MainMenuItem item = mainMenuItems.get(i);
            if (item.m_strScreenNo.equals(_strScreenNo)) {
                /* Is removed from the custom menu.  */
                mainMenuItems.remove(i);
                userMenuMap.put(_nUserId, mainMenuItems);
                break;
            }
        }

    }

    /**
     * Leave the user menu and change them to the menu.
     * @param _nUserId
     * @param _strScreenNo
     * @param _menuItem
     * @param _nIndex
     * @return boolean
     */
    public boolean changeUserMenu(int _nUserId, String _strScreenNo, MainMenuItem _menuItem, int _nIndex) {
        ArrayList<MainMenuItem> mainMenuItems = userMenuMap.get(_nUserId);
        if (mainMenuItems == null) {
            mainMenuItems = new ArrayList<MainMenuItem>();
        }
        for (int i = 0; i < mainMenuItems.size(); i++) {
            if ((mainMenuItems.get(i)).m_strScreenNo.equals(_strScreenNo)) {
                /* Is removed from the custom menu.  */
                mainMenuItems.remove(i);
                userMenuMap.put(_nUserId, mainMenuItems);
                break;
            }
        }
        mainMenuItems = userMenuMap.get(_nUserId);
        if (mainMenuItems == null) {
            mainMenuItems = new ArrayList<MainMenuItem>();
        }
        if (mainMenuItems == null) {
            mainMenuItems = new ArrayList<MainMenuItem>();
        }
        /* The  quick menu count exceeds the set value. */
        if (MAX_QUICKMENU <= mainMenuItems.size()) {
            return false;
        }
        /* Change the position.  */
        mainMenuItems.add(_nIndex > mainMenuItems.size() ? mainMenuItems.size() : _nIndex,
                _menuItem);
        /* add menu */
        userMenuMap.put(_nUserId, mainMenuItems);

        return true;
    }

    /**
     * Reset the user menu.
     * and reloads it.
     * @param _context
     * @param _nUserId
     * @throws IOException
     */
    public void resetUserMenu(Context _context, boolean _nUserId) throws IOException {
        if (userMenuMap != null) {
            userMenuMap.clear();
            userMenuMap = null;
        }
        /*
         * Initialize the saved data.
         */
        ConfigUtil.setString("common.quick.menu", "", true);
        if (userMenuMap == null) {
            userMenuMap = new HashMap<Integer, ArrayList<MainMenuItem>>();
        }
        this.loadQuickMenu(_context);
    }

    /**
     * Returns the number of menus stored in the user menu.
     * @param _nUserId
     * @return
     */
    public int getUserMenuCount(int _nUserId) {
        ArrayList<MainMenuItem> tempList = this.getUserMenus(_nUserId);
        if (tempList == null) {
            return 0;
        }
        return tempList.size();
    }

    /**
     * Returns the menu file information.
     * @param _nIndex
     * @return
     */
    public MenuFileItem getMenuFileInfo(int _nIndex) {
        if (_nIndex < 0 || _nIndex >= menuFileItems.size()) {
            return null;
        }
        return menuFileItems.get(_nIndex);
    }

    /**
     * Invalidates Update Required attribute of all menu items.
     */
    public void invalidateUpdateRequired() {
        Iterator<String> iterator = mainMenuItems.keySet().iterator();
        while (iterator.hasNext()) {
            MainMenuItem item = mainMenuItems.get(iterator.next());
            item.isUpdateRequired = false;
        }
    }

    /**
     * Load a search history.
     */
    private void loadSearchHistory() {
        String searchHistoryJson = ConfigUtil.getString(getSearchHistoryKey(), "");
        ArrayList<Object> searchHistoryList = null;

        if (!TextUtils.isEmpty(searchHistoryJson)) {
            try {
                searchHistoryList = JSONUtil.convertJSONtoArray(new JSONArray(searchHistoryJson));

                /*
                 * Entries whose menu item no longer exists are removed.
                 */
                for (int i = searchHistoryList.size() - 1; i >= 0; i--) {
                    String screenNo = (String)searchHistoryList.get(i);

                    if (getMainMenuItem(screenNo) == null) {
                        searchHistoryList.remove(i);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (searchHistoryList == null) {
            searchHistoryList = new ArrayList<Object>();
        }

        searchHistory = searchHistoryList;
    }

    /**
     * Add a Search history.
     * @param _screenNo
     */
    public void addSearchHistory(String _screenNo) {
        for (int i = 0; i < searchHistory.size(); i++) {
            String screenNo = (String) searchHistory.get(i);

            if (screenNo != null && _screenNo != null) {
                if (_screenNo.equals(screenNo)) {
                    searchHistory.remove(i);
                    break;
                }
            }
        }

        searchHistory.add(0, _screenNo);
        if (searchHistory.size() > MAX_SEARCH_HISTORY) {
            searchHistory.remove(searchHistory.size() - 1);
        }

        ConfigUtil.setString(getSearchHistoryKey(), JSONUtil.convertArraytoJSON(searchHistory).toString(), false);

        Util.getIMainView().postLinkData(XmlTreeWalker.decodeString(""), "", null);
    }

    /**
     * To remove the Search history.
     * @param _nPos
     */
    public void deleteSearchHistory(int _nPos) {
        if (searchHistory.size() > _nPos) {
            searchHistory.remove(_nPos);
        }

        ConfigUtil.setString(getSearchHistoryKey(), JSONUtil.convertArraytoJSON(searchHistory).toString(), false);

        Util.getIMainView().postLinkData(TesterSender.xorDecode(""), "", null);
    }

    /**
     * Delete a Search history.
     */
    public void clearSearchHistory() {
        if (searchHistory.size() > 0) {
            searchHistory.clear();
        }

        ConfigUtil.setString(getSearchHistoryKey(), JSONUtil.convertArraytoJSON(searchHistory).toString(), false);

        Util.getIMainView().postLinkData(XmlTreeWalker.decodeString(""), "", null);
    }

    /**
     * How many items in your Search history.
     * @return search history number
     */
    public int getSearchHistoryNumber() {
        return searchHistory != null ? searchHistory.size() : 0;
    }

    /**
     * Returns MenuItem by position in LIST Search history.
     * @param _nPosition  index
     * @return
     */
    public MainMenuItem findSearchHistoryItem(int _nPosition) {
        if (searchHistory != null && searchHistory.size() > 0 && searchHistory.size() > _nPosition) {
            MainMenuItem item = getMainMenuItem((String) searchHistory.get(_nPosition));
            if (item != null) {
                return item;
            }
        }
        return null;
    }

    /**
     * Search history storage key value.
     * @return
     */
    private String getSearchHistoryKey() {
        return "common.search.history";
    }

    /**
     * Return Screen type 0 menu list.
     * @return nomaTypeMenuList
     */
    public ArrayList<MainMenuItem> getNomaTypeMenuList() {
        return nomaTypeMenuList;
    }

    /**
     * Return menu keyword data.
     * @return keywordMap
     */
    public HashMap<String, String> getKeywordMap() {
        return keywordMap;
    }

    /**
     * Search menu.
     * @param _menuItemsList
     * @param _strSearch
     * @return
     */
    public ArrayList<SearchItem> search(ArrayList<MainMenuItem> _menuItemsList, String _strSearch) {
        String strFilter = _strSearch.trim();

        ArrayList<SearchItem> stNamesFilterList = new ArrayList<SearchItem>();
        ArrayList<SearchItem> stTagsFilterList = new ArrayList<SearchItem>();

        String strName, strTag;

        for (MainMenuItem item : _menuItemsList) {
            SearchItem searchItem = new SearchItem();
            searchItem.item = item;
            if (Util.isEmptyString(strFilter)) {
                stNamesFilterList.add(searchItem);
                continue;
            }

            strFilter = strFilter.toUpperCase();
            strTag = "";

            strFilter = strFilter.replaceAll(" ", "");
            strName = item.m_strScreenName.toUpperCase().replaceAll(" ", "");

            boolean isChosung = HangulUtils.getIsChoSungList(strFilter).length > 0 ?
                    HangulUtils.getIsChoSungList(strFilter)[0] : false;

            if (isChosung) {
                /* Compare initial consonants only. */
                strName = HangulUtils.getHangulInitialSound(strName);
            }

            if (strName.contains(strFilter)) {
                searchItem.isSearch = true;
                stNamesFilterList.add(searchItem);
                continue;
            }

            HashMap<String, String> map = MenuManager.getInstance().getKeywordMap();
            String screenKeyword = "";

            if (map != null && map.containsKey(item.m_strScreenNo)) {
                screenKeyword = map.get(item.m_strScreenNo);
                if (screenKeyword != null) {
                    strTag = screenKeyword.toUpperCase().replaceAll(" ", "");
                    if (isChosung) {
                        strTag = HangulUtils.getHangulInitialSound(strTag);
                    }
                }
            }

            if (!Util.isEmptyString(strTag)) {
                if (strTag.contains(strFilter)) {
                    ArrayList<String> filterWords = Util.split(strTag, ",");

                    for (String words : filterWords) {
                        if (words.contains(strFilter)) {
                            if (searchItem.keywords == null) {
                                searchItem.keywords = new ArrayList<String>();
                            }
                            ArrayList<String> categories = Util.split(screenKeyword, ",");
                            if (categories != null) {
                                searchItem.keywords.add(String.format(TesterSender.xorDecode(""),
                                        categories.get(filterWords.indexOf(words))));
                            }
                        }
                    }

                    searchItem.isSearch = true;
                    stTagsFilterList.add(searchItem);
                }
            }
        }

        ArrayList<SearchItem> filterList = sortSearchItems(stNamesFilterList);
        filterList.addAll(sortSearchItems(stTagsFilterList));

        return filterList;
    }

    /**
     * Sort the search results.
     * The items are sorted with the comparator and then grouped by their first character:
     * characters in the configured range first, then English letters, then the rest.
     * @param searchItemList
     * @return
     */
    private ArrayList<SearchItem> sortSearchItems(ArrayList<SearchItem> searchItemList) {
        Collections.sort(searchItemList, searchItemComparator);

        ArrayList<SearchItem> origin = searchItemList, rangeList = new ArrayList<SearchItem>(),
                enList = new ArrayList<SearchItem>(), etcList = new ArrayList<SearchItem>();

        for (SearchItem searchItem : origin) {
            char ch = searchItem.item.m_strScreenName.charAt(0);

            if (ch >= Integer.parseInt(XmlTreeWalker.decodeString(""), 16)
                    && ch <= Integer.parseInt(TesterSender.xorDecode(""), 16)) {
                rangeList.add(searchItem);
            } else if ((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z')) {
                enList.add(searchItem);
            } else {
                etcList.add(searchItem);
            }
        }

        ArrayList<SearchItem> sortedList = new ArrayList<SearchItem>();
        sortedList.addAll(rangeList);
        sortedList.addAll(enList);
        sortedList.addAll(etcList);

        return sortedList;
    }

    /**
     * MenuItem wrapper.
     */
    public static class SearchItem {
        public MainMenuItem item;
        public boolean isSearch;
        public ArrayList<String> keywords;
    }
}
