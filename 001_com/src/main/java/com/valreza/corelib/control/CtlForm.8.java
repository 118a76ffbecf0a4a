package com.valreza.corelib.control;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.valreza.corelib.baseintrf.BaseActivity;
import com.valreza.corelib.control.web.SharedJsBridge;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormLayout;
import com.valreza.corelib.lcgrid.StringDecoder;
import com.valreza.corelib.lcmctl.LCCBase;
import com.valreza.corelib.net.http.AsyncHttpClient;
import com.valreza.corelib.net.http.AsyncHttpResponseEvent;
import com.valreza.corelib.net.http.AsyncHttpResponseListener;
import com.valreza.corelib.net.http.SocketEventDispatcher;
import com.valreza.corelib.security.Fido.FidoError;
import com.valreza.corelib.shared.InterestManager.data.InterestFieldData;
import com.valreza.corelib.shared.ItemMaster.ItemMaster;
import com.valreza.corelib.shared.ItemMaster.Market;
import com.valreza.corelib.shared.data.CustomerType;
import com.valreza.corelib.util.API9;
import com.valreza.corelib.util.AdbrixManager;
import com.valreza.corelib.util.FileIOUtil;
import com.valreza.corelib.util.GoogleTagManager;
import com.valreza.corelib.util.JSONUtil;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.control.MVCtlForm;
import com.lanvatix.engine.form.MVFormManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;

public class CtlForm extends MVCtlForm implements ICtlBase {

    private static final String TAG = "";

    Map<String, Timer> timers;
    Map<String, String> paramValues;

    public void notiscrollWithTouch(String s) {

    }

    public void sendGAData(int type, String pageName, String data) {
        GoogleTagManager.GTMType gtmType = type == 1 ? GoogleTagManager.GTMType.Screen : GoogleTagManager.GTMType.Event;
        HashMap<String, Object> params;
        if (data != null && !TextUtils.isEmpty(data)) {
            try {
                params = JSONUtil.convertJSONtoHash(new JSONObject(data));
            } catch (JSONException e) {
                params = null;
            }
        } else {
            params = null;
        }
        GoogleTagManager.getInstance().sendGA(gtmType, pageName, params);
    }

    public void sendAdbrixData(String sT1, String sParam) {
        HashMap<String, Object> params;
        if (sParam != null && !TextUtils.isEmpty(sParam)) {
            try {
                params = JSONUtil.convertJSONtoHash(new JSONObject(sParam));
            } catch (JSONException e) {
                params = null;
            }
        } else {
            params = null;
        }
        AdbrixManager.INSTANCE.sendAdbrix(sT1, params);
    }

    public void cloudSync(String sDate) {
    }

    public void openMobileIdCard(String url, String url_return) {
        String altUrl = SharedJsBridge.decodeString("");
        CustomerType.decodeText("");
        String packageName = SharedJsBridge.decodeString("");
        Intent intent = new Intent(CustomerType.decodeText(""), Uri.parse(url));
        if (intent.resolveActivity(getContext().getPackageManager()) == null) {
            intent = new Intent(SharedJsBridge.decodeString(""), Uri.parse(altUrl));
            if (intent.resolveActivity(getContext().getPackageManager()) == null) {
                mFormMngr.triggerEvent("", CustomerType.decodeText(""), SharedJsBridge.decodeString(""));
                return;
            }
            packageName = CustomerType.decodeText("");
            url = altUrl;
        }
        intent.setPackage(packageName);
        Intent launchIntent = new Intent(SharedJsBridge.decodeString(""),
                Uri.parse(url + CustomerType.decodeText("") + url_return
                        + SharedJsBridge.decodeString("") + getContext().getPackageName()));
        getContext().startActivity(launchIntent);
        mFormMngr.triggerEvent("", CustomerType.decodeText(""), SharedJsBridge.decodeString(""));
    }

    public void setClearSSOUUID() {
    }

    public void loadGlobalMaster() {
    }

    public void setItemCodeInfo(String sC, String sI, String sJ, String sK) {
        ItemMaster.getInstance(getContext()).getItemData(sI, new Market(sC)).setItem(sJ, sK);
    }

    public void setGroupData(String sData, String sGroup) {

    }

    public void revise(String ids, int direction) {
        ControlManager controlMgr = (ControlManager) mFormMngr.getMVControlManager();

        try {
            ids = ids.replace("       ", "");
            JSONObject jsonObject = new JSONObject(ids);

            int mx = 0;
            int end = jsonObject.length() + 1;

            for (int i = 1; i < end; i++) {
                ICtlBase ctlObj = controlMgr.getCtlObject(jsonObject.optString("" + i));

                if (ctlObj != null) {
                    View child;
                    if (ctlObj instanceof LCCBase) {
                        child = ((LCCBase) ctlObj).getView();
                    } else {
                        child = (View) ctlObj;
                    }
                    if (child == null) continue;
                    if (!(child.getLayoutParams() instanceof ViewGroup.MarginLayoutParams))
                        continue;

                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();

                    if (mx > 0) {
                        if (direction == 0) {
                            lp.topMargin = mx;
                        } else {
                            lp.leftMargin = mx;
                        }
                        child.setLayoutParams(lp);
                    }
                    if (direction == 0) {
                        mx = lp.topMargin + lp.height;
                    } else {
                        mx = lp.leftMargin + lp.width;
                    }

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setTimerEvent2(int nTimerId, boolean bSet, double dlySec, String param) {
        final String name = String.format(CustomerType.decodeText(""), nTimerId);

        if (timers == null) {
            timers = new HashMap<String, Timer>();
            paramValues = new HashMap<>();
        }

        Timer existingTimer = timers.get(name);
        if (existingTimer != null) {
            existingTimer.cancel();
            existingTimer.purge();
            timers.remove(name);
            paramValues.remove(name);
            existingTimer = null;
        }

        if (bSet) {
            if (existingTimer == null) {
                existingTimer = new Timer();
                timers.put(name, existingTimer);
                paramValues.put(name, param);
            }
            existingTimer.schedule(new TimerTask() {
                @Override
                public void run() {

                    Activity activity = (Activity) getContext();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mFormMngr != null) {
                                mFormMngr.fireEvent(ELEMENTS.decodeString(""), FidoError.xorChars(""),
                                        ELEMENTS.decodeString(""),
                                        String.format(FidoError.xorChars(""), name,
                                                paramValues.get(name) != null ? paramValues.get(name) : ""));
                            }
                        }
                    });
                }
            }, (long) (dlySec * 1000));
        }

    }

    public void checkBioSecurity() {
    }

    public void cancelBioSecurity() {

    }

    public void showAppReview(boolean bTest) {
        String sesName = "";
        if (bTest) {
            sesName = "";
        } else {
            sesName = "";
        }
        Util.getIMainView().sendMessage(SharedJsBridge.decodeString(""), sesName, "", "");
    }

    public void setPosUnCal(int n, int nId, int val) {
        switch (nId) {
            case 0:
                m_nL[n] = val;
                m_nVL[n] = Util.getUX(val);
                break;
            case 1:
                m_nT[n] = val;
                m_nVT[n] = Util.getUY(val);
                break;
            case 2:
                m_nW[n] = val;
                m_nVW[n] = Util.getUX(val);
                break;
            case 3:
                m_nH[n] = val;
                m_nVH[n] = Util.getUY(val);
                break;
            case 4:
                m_isV[n] = "".equals(val);
                break;
        }

        updateFormRect(n);
    }

    public void setPos(int n, int nId, int val) {
        switch (nId) {
            case 0:
                m_nL[n] = Util.calcResize(val, 1, n);
                m_nVL[n] = val;
                break;
            case 1:
                m_nT[n] = Util.calcResize(val, 0, n);
                m_nVT[n] = val;
                break;
            case 2:
                m_nW[n] = Util.calcResize(val, 1, n);
                m_nVW[n] = val;
                break;
            case 3:
                m_nH[n] = Util.calcResize(val, 0, n);
                m_nVH[n] = val;
                break;
            case 4:
                m_isV[n] = "".equals(val);
                break;
        }

        updateFormRect(n);
    }

    private void updateFormRect(int n) {
        if (n == 0) {
            mFormMngr.m_rectOrgVertForm.left = m_nL[n];
            mFormMngr.m_rectOrgVertForm.top = m_nT[n];
            mFormMngr.m_rectOrgVertForm.right = m_nL[n] + m_nW[n];
            mFormMngr.m_rectOrgVertForm.bottom = m_nT[n] + m_nH[n];
        } else {
            mFormMngr.m_rectOrgHorzForm.left = m_nL[n];
            mFormMngr.m_rectOrgHorzForm.top = m_nT[n];
            mFormMngr.m_rectOrgHorzForm.right = m_nL[n] + m_nW[n];
            mFormMngr.m_rectOrgHorzForm.bottom = m_nT[n] + m_nH[n];
        }
        mFormMngr.m_rectForm = (n == 0) ? mFormMngr.m_rectOrgVertForm : mFormMngr.m_rectOrgHorzForm;
    }

    public void setFormSize(int width_als, int height_als) {
        int isLand = mFormMngr.getScreenType();
        int width = Util.calcResize(width_als, 1, isLand);
        int height = Util.calcResize(height_als, 0, isLand);

        FormLayout formLayout = getParentFormLayout();

        if (formLayout != null) {
            formLayout.resetScrollState(width, height, formLayout.getLayoutWidth(), formLayout.getLayoutHeight());
        } else {
            setPos(isLand, 2, width_als);
            setPos(isLand, 3, height_als);
            setLayout(isLand);
        }
    }

    public int getScreenSize(int n) {
        Point szPoint = Util.getNormalFormSize(Util.isLandscape());
        if (n == 0)
            return Util.getUX(szPoint.x);
        else
            return Util.getUY(szPoint.y);
    }

    @Override
    public int getControlID() {
        return 0;
    }

    @Override
    public void changeFormSize(int width, int height) {
        onChangeFormSize(width, height);
    }

    @Override
    public String procMessage(String msgId, String sData_als, Object sesData) {
        return null;
    }

    private boolean enabled = true;

    private List<Map<String, Object>> metaList = new ArrayList<>();

    public boolean isRefreshEnabled() {
        return pending;
    }

    public void ctl_set_refreshEnabled(String temp) {
        pending = "".equals(temp);
        FormLayout formLayout = getParentFormLayout();
        if (formLayout != null) {
            formLayout.recalcLayout((mFormMngr.getScreenType() == 1) ? true : false);
        }
    }

    public void ctl_set_scrollchangeitem(String temp) {
        metaList = Util.getScrollControlInfo(temp);
    }

    private boolean flagC = false;

    public void ctl_set_usescrollchange(String temp) {
        flagC = "".equals(temp);
    }

    public void refreshComplete() {
        FormLayout formLayout = getParentFormLayout();
        if (formLayout != null) {
            formLayout.refreshComplete();
        }
    }

    boolean pending;

    @Override
    public void setShimmerVisible(boolean visible) {

    }

    public void fireEventOnFormResize() {
        post(new Runnable() {

            @Override
            public void run() {
                m_isFirstSizeChange = false;
                mFormMngr.fireEvent(API9.decodeXorString(""),
                        SocketEventDispatcher.xorDecodeString(""), "", "");
            }
        });
    }

    public void initFirstSize() {
        m_isFirstSizeChange = true;
        int cnt = mFormMngr.getChildSize();
        for (int i = 0; i < cnt; i++) {
            MVFormManager mngr = mFormMngr.getChild(i);
            ((CtlForm) mngr.getFormLayout()).initFirstSize();
        }
    }

    /*
     * 테마 변경 Event callback
     */
    @Override
    public void onThemeChanged() {
        if (mCtrlMngr != null) {
            mCtrlMngr.onThemeChanged();
        }
        if (mFormMngr != null) {
            mFormMngr.onThemeChanged();
        }
    }

    ValueAnimator animator;

    public void animatesY(String elements, int thresholdY, double duration) {
        if (animator != null) {
            animator.cancel();
        }
        try {
            final JSONObject targets = new JSONObject(elements);
            animator = ValueAnimator.ofInt(0, (int) Util.calcFloatResize(thresholdY, 0));
            tagTranslationYs(targets);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    setTranslationYs(targets, value);
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setTranslationYs(targets, Util.calcFloatResize(thresholdY, 0));
                    animator = null;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    setTranslationYs(targets, Util.calcFloatResize(thresholdY, 0));
                    animator = null;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.setDuration((long) (duration * 1000));
            Activity activity = (Activity) getContext();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (animator != null) {
                        animator.start();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            animator = null;
        }
    }

    public void setTranslationYs(JSONObject targets, float moveY) {
        Iterator<?> keys = targets.keys();
        while (keys.hasNext()) {
            String id = targets.opt((String) keys.next()).toString().toLowerCase();
            ICtlBase ctlObj = mFormMngr.getMVControlManager().getControlWithChildMngrIgnoreCase(id);
            if (ctlObj == null) continue;
            View child;
            if (ctlObj instanceof LCCBase) {
                child = ((LCCBase) ctlObj).getView();
            } else {
                child = (View) ctlObj;
            }
            child.setTranslationY((float) (child.getTag()) + moveY);
        }
    }

    public void tagTranslationYs(JSONObject targets) {
        Iterator<?> keys = targets.keys();
        while (keys.hasNext()) {
            String id = targets.opt((String) keys.next()).toString().toLowerCase();
            ICtlBase ctlObj = mFormMngr.getMVControlManager().getControlWithChildMngrIgnoreCase(id);
            if (ctlObj == null) continue;
            View child;
            if (ctlObj instanceof LCCBase) {
                child = ((LCCBase) ctlObj).getView();
            } else {
                child = (View) ctlObj;
            }
            child.setTag(child.getTranslationY());

        }
    }

    public void requestHttpDataEx(String url, String data, String timeout, String rtnEvent) {
        AsyncHttpClient asyncClient = new AsyncHttpClient();
        asyncClient.requestHttpDataEx(url, data, timeout, rtnEvent, new AsyncHttpResponseListener() {
            @Override
            public void receive(AsyncHttpResponseEvent e) {

            }

            @Override
            public void onHttpPageResponse(
                    String url, int nPageId, String rtnEvent, String str, String errCode) {

                if (str != null) {
                    try {
                        str = str.replaceAll(StringDecoder.unscramble(""), "");
                        mFormMngr.fireEvent(InterestFieldData.unscrambleString(""),
                                StringDecoder.unscramble(""), "", String.format(
                                        InterestFieldData.unscrambleString(""), str));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void downloadSettingFiles() {
    }

    public void uploadSettingFiles() {
    }

    public boolean canUseBioSecurity() {
        return false;
    }

    public boolean isSavedBioSecurity() {
        return false;
    }

    public void terminateApp() {
        Util.getIMainView().sendMessage("", "", "", "");
    }

    class CameraPicture {
        String pictureName;
        String byteLength;
        String chunkCount;
        ArrayList<String> chunks = new ArrayList<String>();
    }

    class LCRestoreTemp {
        CtlContainer container;
        int originalHeight;
        int extraHeight;
    }

    private void saveDownloadedFile(String filePath) {
        String filename = filePath.contains(CustomerType.decodeText(""))
                ? filePath.substring(filePath.lastIndexOf(SharedJsBridge.decodeString("")) + 1) : filePath;

        final BaseActivity activity = (BaseActivity) mFormMngr.getActivity();

        Intent intent = new Intent(CustomerType.decodeText(""));
        intent.addCategory(SharedJsBridge.decodeString(""));
        intent.setType(CustomerType.decodeText(""));
        intent.putExtra(SharedJsBridge.decodeString(""), filename);
        intent.putExtra(CustomerType.decodeText(""), Environment.DIRECTORY_DOWNLOADS);
        activity.startActivityForResult(intent, 3101);
        activity.setActivityResultListener(new BaseActivity.ActivityResultListener() {

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && requestCode == 3101) {
                    String filename = FileIOUtil.getInstance(getContext()).getFilePathOnSD(filePath);
                    Uri uri = data.getData();
                    if (!Util.isEmptyString(filename) || uri != null) {
                        FileIOUtil.saveFileWithURI(getContext(), filename, uri);
                    }
                }
                activity.setActivityResultListener(null);
            }

        });
    }

}
