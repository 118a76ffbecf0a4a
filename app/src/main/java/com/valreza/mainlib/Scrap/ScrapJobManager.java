package com.valreza.mainlib.Scrap;

import android.content.Context;

import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/* ScrapJobManager: runs the screens' scraping commands (BaseActivity.scapCommand).
 * The scraping definitions come from the asset scrapinfo.json:
 *   {"LOGIN": api, "LOGOUT": api, "<TYPE>": {"<API>": api, ...}, "COMPANY": {"<key>": {"TYPE": ..}},
 *    "CODES": ["<result field checked against the excluded accounts>", ...]}
 * where api is {"Use", "Job", "Input": [{"Key", "Param"[, "Array"]}]}.
 */
public class ScrapJobManager implements ScrapSessionListener {
    static final Map<String, Class<?>> handlerClasses = new HashMap<>();

    static {
        handlerClasses.put(ScrapConstants.loginCode, ScrapRequestJob.class);
        handlerClasses.put(ScrapConstants.logoutCode, ScrapFinalJob.class);
        handlerClasses.put(ScrapConstants.bankCode, ScrapRequestTask.class);
    }

    private static ScrapJobManager instance;

    boolean enabled = true;
    int progressTotal = 0;
    int progressCount = 0;
    FormManager formManager;

    private final ScrapResultHandler resultHandler = new ScrapResultHandler(this);
    private final List<ScrapSession> sessions = new ArrayList<>();
    private JSONObject scrapInfo;
    private ScrapSession lastSession;

    public static synchronized ScrapJobManager getInstance() {
        if (instance == null) {
            instance = new ScrapJobManager();
        }
        return instance;
    }

    /** Runs one scraping command of a screen script; answers what the command asks for. */
    public String scapCommand(String command, String param1, String param2, String param3,
            String param4, Object form) {
        if (form instanceof FormManager) {
            formManager = (FormManager) form;
        }
        if (ScrapConstants.startScrapCode.equals(command)) {
            startScrap(param1, param2, param3, param4);
            return ScrapConstants.successCode;
        } else if (ScrapConstants.isScrapingCode.equals(command)) {
            return isScraping();
        } else if (ScrapConstants.getCompanyCode.equals(command)) {
            return getCompanyInfo(param1, param2);
        } else if (ScrapConstants.resultCode.equals(command)) {
            return lastSession == null ? "" : lastSession.getResultByType(param1);
        } else if (ScrapConstants.getDataCode.equals(command)) {
            return lastSession == null ? "" : lastSession.getResultField(param1, param2);
        }
        return "";
    }

    /** Starts a session: key of the institution, request ("TYPE:..\tAPI:LOGIN|..|LOGOUT\t.."), settings. */
    void startScrap(String scrapKey, String scrapData, String settings, String serviceCode) {
        Context context = Util.getMainActivity();
        ScrapSession session = new ScrapSession(this, context, scrapKey, serviceCode, null, formManager);
        session.setEventDispatcher(this);
        lastSession = session;
        progressTotal += scrapData.split(ScrapConstants.pipeSplitPattern).length;
        session.startScrap(scrapData, settings == null ? "" : settings);
    }

    private JSONObject scrapInfo() {
        if (scrapInfo == null) {
            scrapInfo = new JSONObject();
            try (InputStream in = Util.getMainActivity().getAssets().open(ScrapConstants.scrapInfoFile)) {
                scrapInfo = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return scrapInfo;
    }

    JSONObject getLoginInfo() {
        return scrapInfo().optJSONObject(ScrapConstants.loginCode);
    }

    JSONObject getLogoutInfo() {
        return scrapInfo().optJSONObject(ScrapConstants.logoutCode);
    }

    JSONObject findApiObject(String type, String api) {
        JSONObject apis = scrapInfo().optJSONObject(type);
        return apis == null ? null : apis.optJSONObject(api);
    }

    boolean containsApi(String key) {
        JSONArray codes = scrapInfo().optJSONArray(ScrapConstants.codesField);
        for (int i = 0; codes != null && i < codes.length(); i++) {
            if (codes.optString(i).equals(key)) {
                return true;
            }
        }
        return false;
    }

    String getCompanyInfo(String scrapKey, String field) {
        JSONObject companies = scrapInfo().optJSONObject("COMPANY");
        JSONObject company = companies == null ? null : companies.optJSONObject(scrapKey);
        return company == null ? "" : company.optString(field);
    }

    /** "1" while a session runs, else the empty code. */
    String isScraping() {
        synchronized (sessions) {
            return sessions.isEmpty() ? ScrapConstants.emptyText : "1";
        }
    }

    void updateProgress(String scrapKey, ScrapState state) {
        progressCount++;
    }

    @Override
    public void onSessionReady(ScrapSession session) {
        synchronized (sessions) {
            sessions.add(session);
        }
    }

    @Override
    public void onJobResult(ScrapState result) {
    }

    @Override
    public void onSessionEnd(ScrapSession session) {
        synchronized (sessions) {
            sessions.remove(session);
        }
        resultHandler.sendMessage(resultHandler.obtainMessage(0, session));
    }

    @Override
    public int getRetryLimit(ScrapState result) {
        return 0;
    }
}
