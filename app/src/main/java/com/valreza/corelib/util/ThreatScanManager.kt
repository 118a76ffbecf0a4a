/*
 * Turns scan results into threat reports. onThreatAppScanCompleted parses a scan API response, and
 * onScanResult parses a socket message of type 16; each returns a ThreatData or null. onScanResult
 * splits packages into malicious ones (listed in the stored Default array) and uninstalled ones,
 * and records returned packages in knownPackages so later messages skip them. showThreatDialog
 * shows a result, and a button press calls sendThreatReport, which builds the TR argument string
 * and sends it through dataManager. Every TR outcome callback ends in notifyKeepUse, which reads
 * the keepUseChecked value set by the latest sendThreatReport.
 */
package com.valreza.corelib.util

import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import com.ahnlab.v3mobileplus.interfaces.V3MobilePlusCtl
import com.valreza.corelib.TrDefine
import com.valreza.corelib.net.MainDataManager
import com.valreza.corelib.shared.Default
import com.valreza.corelib.shared.LinkData
import com.valreza.corelib.shared.data.SessionInfo
import com.valreza.corelib.view.dialog.MessageDialog
import com.lanvatix.engine.data.MVDataManager
import org.json.simple.JSONArray
import org.json.simple.JSONObject
import org.json.simple.parser.JSONParser
import org.json.simple.parser.ParseException

class ThreatScanManager(val context: Context) :
    MVDataManager.OnReceiveTranCompleteListener,
    MVDataManager.OnReceiveTranErrorListener,
    MVDataManager.OnRequestTimeOutListener {

    private val dataManager: MainDataManager
    /**
     * Holds packages already returned in a type 1 or type 2 result. It lives as long as this
     * instance, is never cleared, and lets filterUnknownPackages drop repeats.
     */
    private val knownPackages = mutableListOf<String>()
    // "계속 사용" 체크 여부(사용자가 응답 시 선택)
    private var keepUseChecked :Boolean =false
    // 탐지내역 전송 TR
    private val queryTrName = TrDefine
        .getDynamicTrName(SpeechUtil.decodeString(""), "")


    init {


        // The listeners are set before any request goes out, so the outcome of every
        // sendThreatReport call reaches this object.
        dataManager = MainDataManager(context).apply {
            setQueryFileLoad(TrDefine.getDynamicTrName(SpeechUtil.decodeString(""), ""))
            setOnReceiveTranCompleteListener(this@ThreatScanManager)
            setOnReceiveTranErrorListener(this@ThreatScanManager)
            setOnRequestTimeOutListener(this@ThreatScanManager)
        }

    }

    /**
     * Threat 탐지 API 로그 응답 수신
     * @param info - V3 API 응답값(JSON-String)
     * @return 위협앱 탐지정보 (null = 탐지내역 없음)
     */
    fun onThreatAppScanCompleted(info: String): ThreatData? {
        // Only ParseException is caught, so a missing or differently typed field throws out of
        // this method.
        try {
            val configObj = JSONParser().parse(info) as JSONObject

            // top data
            val listObj = configObj.get(SpeechUtil.decodeString("")) as JSONArray
            // An empty top list means nothing was detected, and null is returned before any device
            // ID lookup.
            if (listObj.isEmpty()) return null

            val names = mutableListOf<String>() // 위협앱이름
            val pkgs = mutableListOf<String>() // 위협앱패키지명

            // statusList
            for (i in 0 until listObj.size) {
                val listObject = listObj[i] as JSONObject
                val configs = listObject.get("") as JSONArray
                // Only config entries whose code field equals the compared constant add a name and
                // a package. names and pkgs grow together, so index i in both refers to the same
                // app.
                if (configs.isEmpty()) continue
                for (j in 0 until configs.size) {
                    val config = configs[j] as JSONObject
                    val code = config.get(SpeechUtil.decodeString("")) as String

                    if (code == "") {
                        val name = config.get(SpeechUtil.decodeString("")) as String
                        val pkg = config.get("") as String
                        names.add(name)
                        pkgs.add(pkg)

                    }
                }
            }

            // Type 0 marks results from this path. The device ID is fetched only when at least one
            // app matched.
            return if (names.isNotEmpty()) {
                ThreatData(
                    0,
                    names,
                    pkgs,
                    getV3DeviceId(),
                    fdPage = SpeechUtil.decodeString("")
                )

            } else {
                null
            }

        } catch (e: ParseException) {  }
        return null
    }

    /**
     * 소켓 응답 JSON 파싱 - 서비스 내 악성앱, 미설치 앱 탐지정보 수신
     *
     * @param info
     * @return 다이얼로그 노출할 탐지내역 (type 1: 악성앱, type 2: 미설치앱)
     */
    fun onScanResult(info: String): ThreatData? {
        try {
            val obj = JSONParser().parse(info) as JSONObject
            // json-simple parses integers as Long. A missing or non-Long type throws, the catch
            // below swallows it, and null is returned.
            val type = obj[SpeechUtil.decodeString("")] as Long
            // type=16 인 경우만 처리
            if (type == 16L) {
                // A null or blank package list ends processing with null.
                val list = (obj[SpeechUtil.decodeString("")] as String?) ?: return null
                if (list.isBlank()) return null

                // For example, if knownPackages holds a and the list is a and b, only b remains.
                // If every package was already reported, null is returned.
                val listFiltered  = filterUnknownPackages(list)  // 기 탐지된 패키지 제외
                if (listFiltered.isEmpty()) return null

                val displayNames = mutableListOf<String>()

                // displayNames stays index-aligned with listFiltered, and the classification loop
                // below relies on that.
                listFiltered.forEach { pkg -> // 앱이름 조회
                    val name = getAppLabel(pkg)
                    displayNames.add(name)
                }

                val secureApps = ArrayList<String>()
                // Packages found in this stored array count as malicious. Every other filtered
                // package is treated as uninstalled.
                val reportArr = Default.getInstance(context)[""]                 as org.json.JSONArray
                for (k in 0 until reportArr.length()) {
                    secureApps.add(reportArr[k] as String)
                }

                // 악성앱 / 미설치앱 분류 (앱이름, 패키지명)
                val maliciousNames = StringBuilder()
                val maliciousPkgs = StringBuilder()
                val uninstalledNames = StringBuilder()
                val uninstalledPkgs = StringBuilder()

                for (i in listFiltered.indices) {
                    val pkg = listFiltered[i]
                    if (secureApps.contains(pkg)) {
                        // 악성앱
                        if (maliciousNames.isNotEmpty()) {
                            maliciousNames.append("")
                            maliciousPkgs.append("")
                        }
                        maliciousNames.append(displayNames[i])
                        maliciousPkgs.append(pkg)
                    } else {
                        // 미설치앱
                        if (uninstalledNames.isNotEmpty()) {
                            uninstalledNames.append("")
                            uninstalledPkgs.append("")
                        }
                        uninstalledNames.append(displayNames[i])
                        uninstalledPkgs.append(pkg)
                    }
                }

                // Malicious apps take priority. When any exist, the uninstalled ones in the same
                // message are neither returned nor added to knownPackages, so they can come back
                // in a later message.
                if (maliciousNames.isNotEmpty()) {
                    addKnownPackages(maliciousPkgs.toString()) // 이후 재탐지 제외
                    return ThreatData(
                        1,
                        maliciousNames.toString().split(""),
                        maliciousPkgs.toString().split(""),
                        getV3DeviceId(),
                        fdPage = SpeechUtil.decodeString("")
                    )

                } else {
                    // 미설치 앱은 로그인 인증 상태에서만 처리
                    if (!SessionInfo.getInstance().isLoginedCert()) return null

                    // This is reached only with a certificate login. Without one, the uninstalled
                    // packages are not recorded and are offered again on a later message.
                    addKnownPackages(uninstalledPkgs.toString())
                    return ThreatData(
                        2,
                        uninstalledNames.toString().split(""),
                        uninstalledPkgs.toString().split(""),
                        getV3DeviceId(),
                        fdPage = SpeechUtil.decodeString("")
                    )


                }

            }
        } catch (parseException: java.lang.Exception) { }
        return null
    }

    // 이미 기록된 패키지를 제외한 목록 반환
    private fun filterUnknownPackages(pkgList: String):
            List<String> {
        // Duplicates within pkgList are kept as they are. Only packages already in knownPackages
        // are removed.
        val pkgArr = pkgList.split("")
        val list = mutableListOf<String>()
        pkgArr.forEach { pkg ->
            if (!knownPackages.contains(pkg)) {
                list.add(pkg)
            }
        }
        return list
    }

    private fun addKnownPackages(pkgs: String) {
        // Packages already present are skipped, so knownPackages holds each package at most once.
        pkgs.split("").forEach { pkg ->
            if (!knownPackages.contains(pkg)) {
                knownPackages.add(pkg)
            }
        }
    }

    private fun getAppLabel(pkg: String): String {
        return try {
            // MATCH_UNINSTALLED_PACKAGES also finds packages removed with their data kept. Any
            // failure, such as an unknown package or a label that is not a String, falls back to
            // the package name, and so does an empty label.
            val appInfo = context.packageManager.getApplicationInfo(pkg, PackageManager.MATCH_UNINSTALLED_PACKAGES)
            val label = context.packageManager.getApplicationLabel(appInfo) as String
            label.ifEmpty { pkg }
        } catch (e: Exception) {
            pkg
        }
    }


    /** V3 기기 ID 추출 */
    private fun getV3DeviceId() : String {
        val parser = JSONParser()
        var deviceId = ""
        try {
            // Reads a nested field of the device info JSON. On ParseException the initial deviceId
            // value is returned.
            val obj = parser.parse(V3MobilePlusCtl.getInstance(context).deviceInfo) as JSONObject
            deviceId = (obj[SpeechUtil.decodeString("")] as JSONObject)[SpeechUtil.decodeString("")] as String
        } catch (e: ParseException) { }
        return deviceId
    }



    /**
     *  TR 전송
     *
     * @param threatData
     */
    private fun sendThreatReport(threatData: ThreatData) {

        var namesEnc = "" // 위협앱명
        // Only the first maxLogCnt apps are written as name and package pairs. At index maxLogCnt
        // one marker is appended, and later apps are dropped. For example, with maxLogCnt 3 and
        // five apps, apps 0 to 2 are written, the marker is added once, and app 4 is skipped.
        for (i in 0 until (threatData.names.size)) {
            if (i == threatData.maxLogCnt) {
                namesEnc += ""
            } else if (i < threatData.maxLogCnt) {
                if (i > 0) namesEnc += ""
                namesEnc += threatData.names[i] + "" +
                        threatData.pkgs[i] // 위협앱이름, 위협앱패키지
            }
        }

        // 계속사용 선택여부
        keepUseChecked = (threatData.checkKeepUse != "")
        // Account and contact values come from LinkData and go into the TR arguments along with
        // the app list.
        val account = LinkData.getData("")
        val name = LinkData.getData("")
        val hphone = LinkData.getData("")
        val mphone = LinkData.getData("")

        // The arguments are positional in the format string, so their order must match it.
        val strArg =
            String.format(
                SpeechUtil.decodeString(""),
            SpeechUtil.decodeString(""),
                SpeechUtil.decodeString(""),
                hphone,
                mphone,
                name,
            SpeechUtil.decodeString(""),
                threatData.fdPage,
            SpeechUtil.decodeString(""),
                threatData.deviceIdByV3,
                namesEnc, // 위협앱 이름
                threatData.checkKeepUse,
                account
            )
        dataManager.setDataValue(
            0,
            queryTrName,
        SpeechUtil.decodeString(""), SpeechUtil.decodeString(""), 0,
            strArg
        )
        // The result arrives through the listener callbacks, which call notifyKeepUse with the
        // keepUseChecked value set above. A second report sent before the first completes
        // overwrites that value.
        dataManager.RequestDataWithParam(queryTrName, this)
    }

    /**
     * 위협앱 탐지 결과 다이얼로그 - TR로 위협앱정보 보고
     *
     * @param threatData 탐지정보 (type 1:악성앱 2:미설치앱)
     */
    fun showThreatDialog(threatData: ThreatData) {
        var pkgList = ""
        // Up to maxDisplayCnt names are joined. Beyond that, only the first name and the count of
        // the rest are shown; for example, five names with maxDisplayCnt 3 show the first name
        // plus 4.
        pkgList = if (threatData.names.size <= threatData.maxDisplayCnt) {

            threatData.names.joinToString(SpeechUtil.decodeString(""))

        } else {
            threatData.names[0] + "" + (threatData.names.size -1)
        }

        val msg: String
        when (threatData.type) {
            1 -> msg = "$pkgList"
            2 -> msg = "$pkgList"
            else -> msg = "$pkgList"
        }
        val dialog= MessageDialog(context)

        dialog.setTitle(SystemUtil.getAppName())
        dialog.setMessage(msg)
        val appLink = if (threatData.type == 1) "" else ""


        // Only types other than 1 get the negative button. It sets checkKeepUse before reporting,
        // and sendThreatReport derives keepUseChecked from that field.
        if (threatData.type != 1) { // 악성앱(type 1)에는 계속사용 버튼 없음
            dialog.setNegativeButton(SpeechUtil.decodeString("")) { di, which ->
                threatData.checkKeepUse = ""
                sendThreatReport(threatData)
                di.dismiss()
            }
        }
        // Both buttons send the report before dismissing. The dialog is not cancelable, so closing
        // it takes a button press and therefore sends a report.
        dialog.setPositiveButton(SpeechUtil.decodeString(appLink), DialogInterface.OnClickListener { dialog, which ->
            sendThreatReport(threatData)

            dialog.dismiss()
        })
        dialog.setCancelable(false)
        dialog.show()
    }


    /**
     * Success, error and timeout are handled alike, so the main view is notified whether or not
     * the report got through.
     */
    override fun onReceiveTranComplete(sTranID: String?, nRqid: Int) {
        notifyKeepUse()
    }



    override fun onReceiveTranError(sTranID: String?, nRqid: Int) {
        notifyKeepUse()
    }

    override fun onRequestTimeOut(sTranID: String?, nRqid: Int) {
        notifyKeepUse()
    }

    private fun notifyKeepUse() {
        /* 계속사용이 선택되었을 때
        메인 화면에 메시지 전달 */
        if(keepUseChecked) {
            // A message goes to the main view only when keepUseChecked is set.
            Util.getIMainView().sendMessage("",
                "", "", "")
        }
    }

}
