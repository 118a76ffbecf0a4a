/*
 * Turns real-time pushes from a MainDataManager into alarm items for the main view: a Chegyul
 * record becomes an AlarmItemChegyul and a market record becomes an AlarmItemMarket. Each finished
 * item is posted with message code 60. One process-wide instance is built by initInstance, whose
 * constructor loads two query files and registers the object for real data, transaction errors,
 * warnings and timeouts. setChegyulAlarm and setMarketAlarm start or stop the two real-data
 * subscriptions, and onReceiveRealData branches on the key of each push. cleanInstance clears the
 * data manager's requests before dropping the instance, so getInstance returns null before
 * initInstance and after cleanInstance.
 */
package com.valreza.corelib.net;

import android.content.Context;
import android.text.TextUtils;

import com.valreza.corelib.control.MaskInfo;
import com.valreza.corelib.component.RowData;
import com.valreza.corelib.net.session.TesterReceiver;
import com.valreza.corelib.shared.alarm.AlarmItemBase;
import com.valreza.corelib.shared.alarm.AlarmItemChegyul;
import com.valreza.corelib.shared.alarm.AlarmItemMarket;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.SystemUtil;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.data.MVDataManager;

public class MainRealProc implements MVDataManager.OnRequestTimeOutListener, MVDataManager.OnReceiveTranWarningListener, MVDataManager.OnReceiveTranErrorListener, MVDataManager.OnReceiveRealDataListener {

    /**
     * Holds the single live processor; initInstance replaces it and cleanInstance sets it back to
     * null.
     */
    private static MainRealProc instance = null;

    /**
     * Any previous instance is dropped without clearProc being called on it, so callers that want
     * its requests cleared should call cleanInstance first.
     */
    public static void initInstance(Context context) {
        instance = null;
        instance = new MainRealProc(context);
    }

    /**
     * Returns null until initInstance has run and again after cleanInstance, so callers must check
     * the result before using it.
     */
    public static MainRealProc getInstance() {
        return instance;
    }

    /**
     * A second call finds instance already null and does nothing.
     */
    public static void cleanInstance() {
        if (instance != null) {
            instance.clearProc();
            instance = null;
        }
    }

    private Context context;
    /**
     * Every subscription, cancel and field read in this class goes through this manager, which is
     * created once per instance in the constructor.
     */
    private MainDataManager dataManager = null;

    /**
     * Both query files are loaded before any listener is set, and this object is registered as the
     * target of all four callbacks.
     */
    public MainRealProc(Context context) {
        this.context = context;

        dataManager = new MainDataManager(context);
        dataManager.setQueryFileLoad(TesterReceiver.xorDecode(""));
        dataManager.setQueryFileLoad(RowData.decodeText(""));
        dataManager.setOnReceiveRealDataListener(this);
        dataManager.setOnReceiveTranErrorListener(this);
        dataManager.setOnReceiveTranWarningListener(this);
        dataManager.setOnRequestTimeOutListener(this);
    }

    /**
     * Asks the data manager to clear all its requests; cleanInstance calls it before dropping the
     * instance.
     */
    public void clearProc() {
        dataManager.clearAllRequest();
    }

    /**
     * true subscribes to the real-data feed whose pushes reach onReceiveRealData under
     * KEY_ALARM_CHEGYUL, and false cancels that subscription.
     */
    public void setChegyulAlarm(boolean request) {
        if (request) {
            dataManager.requestRealData("");
        } else {
            dataManager.cancelRealData("");
        }
    }

    /**
     * Same pattern as setChegyulAlarm, for the feed handled by the market branch of
     * onReceiveRealData.
     */
    public void setMarketAlarm(boolean request) {
        if (request) {
            dataManager.requestRealData("");
        } else {
            dataManager.cancelRealData("");
        }
    }

    /**
     * Each push's key is compared with these two constants to choose a branch; a key matching
     * neither is ignored, and one matching both takes the Chegyul branch because it is tested
     * first.
     */
    private static final String KEY_ALARM_CHEGYUL = "";
    private static final String KEY_ALARM_MARKET = "";

    /**
     * key must be non-null, since key.equals is called on it directly; every field read uses data
     * index 1 and row 0.
     */
    @Override
    public void onReceiveRealData(String key) {

        if (key.equals(KEY_ALARM_CHEGYUL)) {

            // nota_sect is later rewritten as a label from its two parts, while meave_chghs_flag
            // is read only for the emptiness test below.
            String nota_sect = dataManager.getDataValue(1, key, TesterReceiver.xorDecode(""), RowData.decodeText(""), 0).trim();

            String meave_chghs_flag = dataManager.getDataValue(1, key, TesterReceiver.xorDecode(""), RowData.decodeText(""), 0).trim();
            String e_yr_orgn_odno = "";

            if (TextUtils.isEmpty(nota_sect) && TextUtils.isEmpty(meave_chghs_flag)) {
                e_yr_orgn_odno = "";
            }

            // A push counts as a Yeyak order only when e_yr_orgn_odno is non-empty, and such an
            // order skips the ATS filter and takes the else branch.
            boolean isYeyakOrder = !TextUtils.isEmpty(e_yr_orgn_odno);

            // Each field name here is e_yr_orgn_odno followed by a suffix, so a non-empty prefix
            // would read a different set of fields from the same record.
            String trd_sect = dataManager.getDataValue(1, key, TesterReceiver.xorDecode(""), e_yr_orgn_odno + RowData.decodeText(""), 0).trim();
            String trd_cnt = dataManager.getDataValue(1, key, TesterReceiver.xorDecode(""), e_yr_orgn_odno + RowData.decodeText(""), 0).trim();
            String proc_trd = dataManager.getDataValue(1, key, TesterReceiver.xorDecode(""), e_yr_orgn_odno + RowData.decodeText(""), 0).trim();
            String proc_trd_type = dataManager.getDataValue(1, key, TesterReceiver.xorDecode(""), e_yr_orgn_odno + RowData.decodeText(""), 0).trim();
            String trd_proc_sect = dataManager.getDataValue(1, key, TesterReceiver.xorDecode(""), e_yr_orgn_odno + RowData.decodeText(""), 0).trim();
            String proc_sect = dataManager.getDataValue(1, key, TesterReceiver.xorDecode(""), e_yr_orgn_odno + RowData.decodeText(""), 0).trim();
            String ord_qty = dataManager.getDataValue(1, key, TesterReceiver.xorDecode(""), e_yr_orgn_odno + RowData.decodeText(""), 0).trim();
            String usec_prc = dataManager.getDataValue(1, key, TesterReceiver.xorDecode(""), e_yr_orgn_odno + RowData.decodeText(""), 0).trim();
            String slbu_deg = dataManager.getDataValue(1, key, TesterReceiver.xorDecode(""), e_yr_orgn_odno + RowData.decodeText(""), 0).trim();
            // isSilsuBuy picks which quantity field is re-read in the branches below and blanks
            // the market text stored in ord_expl.
            boolean isSilsuBuy = TesterReceiver.xorDecode("").equals(slbu_deg);

            // ATS contracts go through a chain of early returns on trd_cnt, proc_trd,
            // trd_proc_sect and proc_sect; other accounts take the trd_sect and proc_trd filter in
            // the else branch. Every return drops the push with no alarm.
            if (!isYeyakOrder && SystemUtil.isATSContract()) {

                // For these two trd_cnt values the push is dropped when proc_sect is non-empty
                // together with a matching proc_trd or trd_proc_sect, or for a Silsu buy when
                // proc_trd does not match.
                if (RowData.decodeText("").equals(trd_cnt) || TesterReceiver.xorDecode("").equals(trd_cnt)) {
                    if (RowData.decodeText("").equals(proc_trd) && !"".equals(proc_sect)) {
                        return;
                    }
                    if ("".equals(trd_proc_sect) && !"".equals(proc_sect)) {
                        return;
                    }
                    if (TesterReceiver.xorDecode("").equals(trd_proc_sect) && !"".equals(proc_sect)) {
                        return;
                    }
                    if (isSilsuBuy && RowData.decodeText("").equals(trd_cnt) && !TesterReceiver.xorDecode("").equals(proc_trd)) {
                        return;
                    }
                }

                // For this trd_cnt value the push is also dropped when trd_proc_sect matches and
                // proc_trd_type does not.
                if (RowData.decodeText("").equals(trd_cnt)) {
                    if ("".equals(trd_proc_sect) && !TesterReceiver.xorDecode("").equals(proc_trd_type)) {
                        return;
                    }
                    if (RowData.decodeText("").equals(trd_proc_sect) && !TesterReceiver.xorDecode("").equals(proc_trd_type)) {
                        return;
                    }
                }

                // Only trd_cnt values in this set survive: the empty then-block lets them fall
                // through, and every other value returns.
                if (RowData.decodeText("").equals(trd_cnt) || TesterReceiver.xorDecode("").equals(trd_cnt) || RowData.decodeText("").equals(trd_cnt)) {
                }
                else {
                    return;
                }

                // For these two trd_cnt values quantity and price are re-read from other fields,
                // with the Silsu flag choosing between two quantity fields; a third surviving
                // value keeps the values read above.
                if (TesterReceiver.xorDecode("").equals(trd_cnt)) {
                    if (isSilsuBuy) {
                        ord_qty = dataManager.getDataValue(1, key, RowData.decodeText(""), e_yr_orgn_odno + TesterReceiver.xorDecode(""), 0).trim();
                    } else {
                        ord_qty = dataManager.getDataValue(1, key, RowData.decodeText(""), e_yr_orgn_odno + TesterReceiver.xorDecode(""), 0).trim();
                    }

                    usec_prc = dataManager.getDataValue(1, key, RowData.decodeText(""), e_yr_orgn_odno + TesterReceiver.xorDecode(""), 0).trim();
                } else if ((RowData.decodeText("").equals(trd_cnt))) {
                    if (isSilsuBuy) {
                        ord_qty = dataManager.getDataValue(1, key, TesterReceiver.xorDecode(""), e_yr_orgn_odno + RowData.decodeText(""), 0).trim();
                    } else {
                        ord_qty = dataManager.getDataValue(1, key, TesterReceiver.xorDecode(""), e_yr_orgn_odno + RowData.decodeText(""), 0).trim();
                    }
                    usec_prc = dataManager.getDataValue(1, key, TesterReceiver.xorDecode(""), e_yr_orgn_odno + RowData.decodeText(""), 0).trim();
                }

            } else {
                // Certain trd_sect and proc_trd pairs are dropped outright. Otherwise, when
                // proc_trd contains neither substring, the push survives only if trd_sect equals
                // one of the two decoded values tested at the third check.
                if ((trd_sect.equals(RowData.decodeText("")) || trd_sect.equals(TesterReceiver.xorDecode(""))) && (RowData.decodeText("").equals(proc_trd) || TesterReceiver.xorDecode("").equals(proc_trd) || RowData.decodeText("").equals(proc_trd) || TesterReceiver.xorDecode("").equals(proc_trd))) {
                    return;
                }
                if ((trd_sect.equals("")|| trd_sect.equals("") ||trd_sect.length() <= 0) && !proc_trd.contains(RowData.decodeText("")) && !proc_trd.contains(TesterReceiver.xorDecode(""))) {
                    return;
                }
                if (!"".equals(trd_sect) && !"".equals(trd_sect) && !RowData.decodeText("").equals(trd_sect) && !TesterReceiver.xorDecode("").equals(trd_sect)

                        && !proc_trd.contains(RowData.decodeText("")) && !proc_trd.contains(TesterReceiver.xorDecode(""))) {
                    return;
                }

                // When trd_sect or proc_trd matches here, quantity and price come from another
                // pair of fields instead of the ones read above.
                if (trd_sect.equals(RowData.decodeText(""))
                        || trd_sect.equals(TesterReceiver.xorDecode(""))
                        || proc_trd.contains(RowData.decodeText(""))
                        || proc_trd.contains(TesterReceiver.xorDecode(""))) {
                    ord_qty = dataManager.getDataValue(1, key, RowData.decodeText(""), e_yr_orgn_odno + TesterReceiver.xorDecode(""), 0).trim();
                    usec_prc = dataManager.getDataValue(1, key, RowData.decodeText(""), e_yr_orgn_odno + TesterReceiver.xorDecode(""), 0).trim();
                }
            }

            // These identifying fields are read for both the ATS and the non-ATS path, after
            // filtering, so dropped pushes never read them.
            String code = dataManager.getDataValue(1, key, TesterReceiver.xorDecode(""), e_yr_orgn_odno + RowData.decodeText(""), 0).trim();
            String name = dataManager.getDataValue(1, key, TesterReceiver.xorDecode(""), e_yr_orgn_odno + RowData.decodeText(""), 0).trim();

            String odno = dataManager.getDataValue(1, key, TesterReceiver.xorDecode(""), e_yr_orgn_odno + RowData.decodeText(""), 0).trim();
            String ord_proc = dataManager.getDataValue(1, key, TesterReceiver.xorDecode(""), e_yr_orgn_odno + RowData.decodeText(""), 0).trim();
            String orgn_odno = dataManager.getDataValue(1, key, TesterReceiver.xorDecode(""), e_yr_orgn_odno + RowData.decodeText(""), 0).trim();
            String ent_no = dataManager.getDataValue(1, key, TesterReceiver.xorDecode(""), e_yr_orgn_odno + RowData.decodeText(""), 0).trim();

            String prc_cond_sect = dataManager.getDataValue(1, key, TesterReceiver.xorDecode(""), e_yr_orgn_odno + RowData.decodeText(""), 0).trim();
            String proc_detail = dataManager.getDataValue(1, key, TesterReceiver.xorDecode(""), e_yr_orgn_odno + RowData.decodeText(""), 0).trim();
            String eok_knd_ard = dataManager.getDataValue(1, key, TesterReceiver.xorDecode(""), e_yr_orgn_odno + RowData.decodeText(""), 0).trim();

            // For a Silsu buy the market text stays blank; otherwise it is eok_knd_ard.
            String ord_expl = isSilsuBuy ? "" : eok_knd_ard;

            // The cast assumes type code 1 yields an AlarmItemChegyul; any other object would
            // throw ClassCastException.
            AlarmItemChegyul item = (AlarmItemChegyul) AlarmItemBase.newInstance(1);
            item.m_nChegyulType = 1;
            item.m_strSysAcntNo = ent_no;
            item.m_strTrdSect = trd_sect;
            item.m_strProcTrd = proc_trd;
            item.m_strOrdType = prc_cond_sect;
            item.m_strItemCd = code;
            item.m_strItemNm = name;
            item.m_strQty = ord_qty;
            item.m_strUprc = usec_prc;
            // Long.parseLong throws NumberFormatException on an empty or non-numeric number, which
            // ends the handler with no alarm; for example odno 00123 parses to 123 before it is
            // formatted.
            item.m_strOrdNo = String.format(TesterReceiver.xorDecode(""), Long.parseLong(odno));
            item.m_strOrgnOrdNo = String.format(RowData.decodeText(""), Long.parseLong(orgn_odno));
            item.m_strProcTime = ord_proc;
            item.m_strProcDetail = proc_detail;
            item.m_strMarket = ord_expl;
            item.m_strTrdResult = trd_cnt;
            item.m_strProcTrdType = proc_trd_type;

            // With both nota_sect and a price present, nota_sect is split by String.split, which
            // treats its separator as a regular expression. The first part is parsed as a float
            // and the second as an int code, and non-numeric parts throw NumberFormatException.
            // For example, parts 1.5 and 32 take the first switch at case 32.
            if (nota_sect != null && (!nota_sect.equals("") && !usec_prc.equals(""))) {
                String[] parm_ = nota_sect.split(TesterReceiver.xorDecode(""));
                if (parm_.length > 1) {
                    // At 1 or above, sixteen codes are relabelled; a code not listed leaves
                    // nota_sect unchanged.
                    if (Float.parseFloat(parm_[0]) >= 1) {
                        int nforce = Integer.parseInt(parm_[1]);
                        switch (nforce) {
                            case 2:
                                nota_sect = "";
                                break;
                            case 4:
                                nota_sect = TesterReceiver.xorDecode("");
                                break;
                            case 8:
                                nota_sect = "";
                                break;
                            case 10:
                                nota_sect = "";
                                break;
                            case 16:
                                nota_sect = "";
                                break;
                            case 32:
                                nota_sect = RowData.decodeText("");
                                break;
                            case 64:
                                nota_sect = "";
                                break;
                            case 100:
                                nota_sect = "";
                                break;
                            case 128:
                                nota_sect = TesterReceiver.xorDecode("");
                                break;
                            case 256:
                                nota_sect = "";
                                break;
                            case 1000:
                                nota_sect = RowData.decodeText("");
                                break;
                            case 10000:
                                nota_sect = TesterReceiver.xorDecode("");
                                break;
                            case 100000:
                                nota_sect = "";
                                break;
                            case 1000000:
                                nota_sect = "";
                                break;
                            case 10000000:
                                nota_sect = "";
                                break;
                            case 100000000:
                                nota_sect = RowData.decodeText("");
                                break;
                        }
                    } else {
                        // From 0.5 up to but not including 1, only codes 32 and 64 are relabelled.
                        if (Float.parseFloat(parm_[0]) >= 0.5) {
                            int nforce = Integer.parseInt(parm_[1]);
                            switch (nforce) {
                                case 32:
                                    nota_sect = RowData.decodeText("");
                                    break;
                                case 64:
                                    nota_sect = "";
                                    break;
                            }
                        } else {
                            // Below 0.5, only code 32 is relabelled.
                            int nType = Integer.parseInt(parm_[1]);
                            if (nType == 32)
                                nota_sect = TesterReceiver.xorDecode("");
                        }
                    }
                }
                // When the split yields a single part, nota_sect is stored as it was read.
                item.m_strNotaSect = nota_sect;
            } else {
                // Without nota_sect or a price, the price is reformatted through MaskInfo instead,
                // while the other branch stores usec_prc raw.
                MaskInfo info = new MaskInfo();
                info.m_isNumber = true;
                info.m_isComma = true;
                info.m_nFixedPoint = -1;
                // m_nFixedPoint stays -1 unless e_yr_orgn_odno is empty, in which case it becomes
                // 4.
                if ("".equals(e_yr_orgn_odno)) {
                    info.m_nFixedPoint = 4;
                }
                item.m_strUprc = info.getMaskData(usec_prc);
            }

            // Posting depends only on this setting, read with true as its default; when it is
            // false the built item is discarded.
            boolean isSound = ConfigUtil.getBoolean("", true);
            if (isSound) {
                Util.getIMainView().sendMessage(60, item);
            }

        } else if (key.equals(KEY_ALARM_MARKET)) {
            // These values are not trimmed when read; message is trimmed both for the emptiness
            // test and when stored.
            String message = dataManager.getDataValue(1, key, RowData.decodeText(""), TesterReceiver.xorDecode(""), 0);
            String messageType = dataManager.getDataValue(1, key, RowData.decodeText(""), TesterReceiver.xorDecode(""), 0);

            boolean soundOn = ConfigUtil.getBoolean("", true);
            boolean popupOn = ConfigUtil.getBoolean("", true);

            // receive becomes true when sound is on and messageType differs from one value, or
            // when popup is on and messageType equals another, so with both settings off nothing
            // is posted.
            boolean receive = false;
            if (soundOn && !RowData.decodeText("").equals(messageType)) {
                receive = true;
            }

            if (!receive && popupOn && TesterReceiver.xorDecode("").equals(messageType)) {
                receive = true;
            }

            if (!receive) return;

            // A message that is blank after trimming is dropped even when receive is true.
            if (!Util.isEmptyString(message.trim())) {
                AlarmItemMarket item = (AlarmItemMarket) AlarmItemBase.newInstance(0);
                item.m_strMessage = message.trim();

                // Both branches post to the main view with message code 60, differing only in the
                // item class sent.
                Util.getIMainView().sendMessage(60, item);
            }
        }
    }

    /**
     * Timeouts, warnings and errors on transactions arrive here but produce no alarm and change no
     * state.
     */
    @Override
    public void onRequestTimeOut(String trName, int requestCode) {
    }

    @Override
    public void onReceiveTranWarning(String trName, int requestCode) {
    }

    @Override
    public void onReceiveTranError(String trName, int requestCode) {
    }


}
