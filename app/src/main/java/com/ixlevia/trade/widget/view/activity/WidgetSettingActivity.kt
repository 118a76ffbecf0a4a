/*
 * Configures one home-screen widget instance by letting the user pick an interest group and a
 * repeat toggle, then stores both in WidgetPref under the widget's id. onCreate checks a
 * permission first, and only when it passes does it run data setup, the observer and view setup,
 * in that order. The shared LiveData in the companion feeds setData, which fills interestList. The
 * bottom dialog's adapter displays that same list. selectInterest records a tapped row in
 * selectedPosition, and onSave reads it, persists the choice, broadcasts updates to the matching
 * widget provider and, for a newly added widget, returns the id as the result.
 */
package com.ixlevia.trade.widget.view.activity

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import com.valreza.corelib.baseintrf.EdgeToEdgeCompatActivity
import com.valreza.corelib.util.SystemUtil
import com.ixlevia.trade.R
import com.ixlevia.trade.databinding.ActivityWidgetSettingBinding
import com.ixlevia.trade.widget.util.WidgetPref
import com.ixlevia.trade.widget.util.WidgetUtil
import com.ixlevia.trade.widget.view.adapter.BottomDialogAdapter
import com.ixlevia.trade.widget.view.data.WidgetStockItem
import com.ixlevia.trade.widget.view.fragment.BottomDialogFragment
import com.ixlevia.trade.widget.view.widget.LargeWidget
import com.ixlevia.trade.widget.view.widget.NormalWidget
import com.ixlevia.trade.widget.worker.WidgetSettingWorker
import com.lanririo.dc

class WidgetSettingActivity : EdgeToEdgeCompatActivity() {

    private lateinit var binding: ActivityWidgetSettingBinding
    /**
     * -1 means no group was tapped during this visit, and onSave then keeps whatever group is
     * already stored.
     */
    private var selectedPosition: Int = -1

    /**
     * App Widget Id
     */
    private var appWidgetId = 0

    /**
     * 위젯 구분
     */
    private var widgetTag = ""

    /**
     * 새 위젯 추가 여부
     */
    private var isNewWidget = false

    /**
     * 관심그룹정보 ArrayList
     */
    private val interestList = arrayListOf<BottomDialogAdapter.BottomDialogData>()
    override fun onCreate(savedInstanceState: Bundle?) {
        dc.`ʏ̏ƌǌ`(this)
        super.onCreate(savedInstanceState)
        binding = ActivityWidgetSettingBinding.inflate(layoutInflater)
        // On failure only a plain image is shown and onCreate returns before binding, data,
        // observer or listeners are set up.
        if (!WidgetUtil.isGrantedPermissionAlert(this@WidgetSettingActivity)) {
            setContentView(
                ImageView(this).apply {
                    setBackgroundResource(dc.`ǎ̌ʍ̎`(1523401980))
                }
            )
            return
        }
        setContentView(binding.root)
        setDataInit()
        setObserve()
        setViewInit()
    }

    /**
     * 데이터 초기화
     */
    private fun setDataInit() {
        WidgetPref.init(this@WidgetSettingActivity)
        // If there are no extras, appWidgetId keeps its initial 0. If the extra is missing, it
        // becomes INVALID_APPWIDGET_ID.
        intent.extras?.let { bundle ->
            appWidgetId = bundle.getInt(WidgetStockItem.IiiIIIiiii(""), AppWidgetManager.INVALID_APPWIDGET_ID)
        }
        widgetTag = intent?.getStringExtra(WidgetStockItem.IiiIIIiiii("")) ?: ""
        // A blank tag is treated as the widget-add flow, so the tag is derived from the widget's
        // provider and the result is set in onSave.
        if (widgetTag.isBlank()) {
            widgetTag = getWidgetTag(intent)
            isNewWidget = true
        }

        val sessionUserId = WidgetUtil.getSessionUserId()
        // MTS 로그인 되어있지 않은 경우
        if (sessionUserId.isEmpty()) {
            showDialog(getString(dc.`ǎ̌ʍ̎`(1523926664), SystemUtil.getAppName()))
            return
        }
        WidgetSettingWorker.enqueueRefresh(
            context = this@WidgetSettingActivity,
            userId = sessionUserId
        )
    }

    /**
     * OBSERVE
     */
    private fun setObserve() {
        // interestedData lives in the companion and is shared by every instance. Observing replays
        // its current value right away, starting with the empty list if nothing has been posted
        // yet.
        interestedData.observe(this@WidgetSettingActivity, ::setData)
    }

    /**
     * 초기화
     */
    private fun setViewInit() {
        // 프리퍼런스초기화
        WidgetPref.init(this@WidgetSettingActivity)

        // Declared as a nullable var before construction so the item-click lambda can refer to the
        // fragment. By the time a click happens, it has been assigned.
        var bottomDialogFragment: BottomDialogFragment? = null
        // 다이얼로그 - 관심그룹
        bottomDialogFragment = BottomDialogFragment(
            title = getString(dc.`ǌ̍ȑʍ`(813280822)),
            adapter = BottomDialogAdapter(this@WidgetSettingActivity, interestList)
                .apply {
                    setOnClickListener(object : BottomDialogAdapter.OnItemClickListener {
                        override fun onItemClick(v: View, position: Int) {
                            selectInterest(position)
                            bottomDialogFragment?.dismiss()
                        }
                    })
                }
        )
        binding.btnClose.setOnClickListener {
            finish()
        }

        // The toggle starts from the stored repeat flag for the matched tag, and is off for any
        // other tag.
        binding.tbOnOff.isChecked = when (widgetTag) {
            "" -> {
                WidgetPref.isSetNormalWidgetRepeat
            }
            "" -> {
                WidgetPref.isSetLargeWidgetRepeat
            }
            else -> {
                false
            }
        }

        // 위젯 관심그룹 표시
        binding.tvInterest.text = WidgetPref.getInterestGroupName(appWidgetId).let {
            // A null or blank stored name falls back to a default string. Either text is then
            // passed through spannedText.
            if (it.isNullOrBlank()) {
                getString(dc.`_͏̍ʓǓ`(-1414297122))
            } else {
                it
            }
        }.let { spannedText(it) }
        binding.tvInterest.setOnClickListener {
            // interestList stays empty until setData receives a non-empty list, so a toast is
            // shown instead of an empty dialog.
            if (interestList.isEmpty()) {
                Toast.makeText(
                    this@WidgetSettingActivity,
                    getString(R.string.interest_group_empty),
                    Toast.LENGTH_SHORT,
                ).show()
                return@setOnClickListener
            }
            bottomDialogFragment?.show(supportFragmentManager, "")
        }
        binding.btnSave.setOnClickListener {
            onSave(selectedPosition)
        }
    }

    /**
     * 저장 또는 닫기
     */
    private fun onSave(position: Int) {
        // Saving needs either a stored group or a new pick. For example, a fresh widget with
        // nothing stored and no tap gives null and -1, so a toast is shown and the screen stays
        // open.
        WidgetPref.getInterestGroupSeqNo(appWidgetId).let {
            // 미선택 시 리턴
            if ((it.isNullOrBlank()) && position == -1) {
                Toast.makeText(this@WidgetSettingActivity, getString(dc.`ǎ̌ʍ̎`(1523926551)), Toast.LENGTH_SHORT).show()
                return
            }
        }
        // 다른 관심그룹을 선택한 경우
        if (position != -1) {
            // position indexes interestList as it was when the row was tapped. Both the key and
            // the name are stored under this widget's id.
            WidgetPref.setInterestGroupSeqNo(appWidgetId, interestList[position].key)
            WidgetPref.setInterestGroupName(appWidgetId, interestList[position].name)
        }

        // 노멀위젯 설정
        if (widgetTag == "") {
            // 버튼 상태 저장
            WidgetPref.isSetNormalWidgetRepeat = binding.tbOnOff.isChecked

            // 위젯 정보 업데이트 BroadCast 전송
            WidgetUtil.getAppWidgetIds(this@WidgetSettingActivity, NormalWidget::class.java).run {
                // Two broadcasts go out, each carrying the ids of all instances of this provider
                // plus this appWidgetId, with different actions.
                sendBroadcast(WidgetUtil.createIntent(this@WidgetSettingActivity, NormalWidget::class.java, "", this, appWidgetId))
                sendBroadcast(WidgetUtil.createIntent(this@WidgetSettingActivity, NormalWidget::class.java, WidgetStockItem.IiiIIIiiii(""), this, appWidgetId))
            }
        }
        // 라지위젯 설정
        else if (widgetTag == "") {
            // 버튼 상태 저장
            WidgetPref.isSetLargeWidgetRepeat = binding.tbOnOff.isChecked
            WidgetUtil.getAppWidgetIds(this@WidgetSettingActivity, LargeWidget::class.java).run {
                sendBroadcast(WidgetUtil.createIntent(this@WidgetSettingActivity, LargeWidget::class.java, "", this, appWidgetId))
                sendBroadcast(WidgetUtil.createIntent(this@WidgetSettingActivity, LargeWidget::class.java, WidgetStockItem.IiiIIIiiii(""), this, appWidgetId))
            }
        }
        // 위젯 추가 시 보내는 ID 값
        if (isNewWidget) {
            // Returning RESULT_OK with the id tells the widget host that configuration finished
            // for a newly added widget.
            val resultIntent = Intent().apply {
                putExtra(WidgetStockItem.IiiIIIiiii(""), appWidgetId)
            }
            setResult(RESULT_OK, resultIntent)
        }

        finish()
    }

    /**
     * 관심그룹 클릭 시
     */
    private fun selectInterest(position: Int) {
        selectedPosition = position
        binding.tvInterest.text = spannedText(interestList[position].name)
        // map is used only for its side effect of clearing every check. The adapter holds the same
        // objects, so only the chosen row ends up checked.
        interestList.map {
            it.isCheck = false
            it
        }
        interestList[position].isCheck = true
    }

    private fun spannedText(text: String): Spanned {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Wraps the text in a formatted string resource and parses it as HTML. API 24 and
            // above use the flags overload.
            Html.fromHtml(getString(dc.`ǎ̌ʍ̎`(1523926623), text), Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(
                getString(dc.`ǎ̌ʍ̎`(1523926623), text),
            )
        }
    }

    /**
     * 데이터 업데이트
     */
    private fun setData(interestGroupList: List<List<String>>) {
        // Clearing first keeps repeated LiveData emissions from appending duplicates.
        interestList.clear()
        for (interestGroup in interestGroupList) {
            // Each inner list must have at least two entries, the seq number at index 0 and the
            // name at index 1. A shorter list throws IndexOutOfBoundsException.
            val seqNo = interestGroup[0]
            val groupName = interestGroup[1].let {
                if (it.isBlank()) {
                    getString(dc.`ǌ̍ȑʍ`(813280911))
                } else {
                    it
                }
            }
            // For example, with the input "3","Tech" and "5","" and a stored seq of "5", the first
            // row is unchecked and the second gets the default name and is checked.
            val check = seqNo == WidgetPref.getInterestGroupSeqNo(appWidgetId)

            interestList.add(BottomDialogAdapter.BottomDialogData(name = groupName, key = seqNo, isCheck = check))
        }

        binding.tvInterest.visibility = View.VISIBLE
    }

    /**
     * 위젯 구분
     */
    private fun getWidgetTag(intent: Intent): String {
        intent.extras?.let {
            val id = it.getInt(WidgetStockItem.IiiIIIiiii(""), AppWidgetManager.INVALID_APPWIDGET_ID)
            // Looks up the provider class registered for this widget id and compares it with the
            // two widget classes.
            val appWidgetInfo = AppWidgetManager.getInstance(this@WidgetSettingActivity).getAppWidgetInfo(id)
            val className = appWidgetInfo.provider.className
            if (className == NormalWidget::class.java.name) {
                return ""
            } else if (className == LargeWidget::class.java.name) {
                return ""
            }
        }
        return ""
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen, for example by pressing home, closes it without saving, so a pending
        // selection is lost.
        finish()
    }

    /**
     * 메인 앱 실행
     */
    private fun startApp() {
        val intent = Intent(WidgetStockItem.IiiIIIiiii("")).apply {
            addCategory(WidgetStockItem.IiiIIIiiii(""))
            // The explicit component targets a fixed package and class. NEW_TASK lets it start as
            // a fresh task after finishAffinity closes this one.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra(WidgetStockItem.IiiIIIiiii(""), WidgetStockItem.IiiIIIiiii(""))
            component = ComponentName(WidgetStockItem.IiiIIIiiii(""), WidgetStockItem.IiiIIIiiii(""))
        }

        finishAffinity()
        startActivity(intent)
    }

    /**
     * 다이얼로그
     */
    private fun showDialog(message: String) {
        AlertDialog.Builder(this).apply {
            setTitle(SystemUtil.getAppName())
            setMessage(message)
            // The dialog is non-cancelable, so its only exit is OK, which launches the main app.
            setCancelable(false)
            setPositiveButton(getString(R.string.ok)) { _, _ ->
                startApp()
            }
        }.create().show()
    }

    companion object {
        const val TAG = ""
        /**
         * Starts empty, so the first observer callback leaves interestList empty until a list is
         * posted.
         */
        val interestedData = MutableLiveData<List<List<String>>>(emptyList())
    }
}
