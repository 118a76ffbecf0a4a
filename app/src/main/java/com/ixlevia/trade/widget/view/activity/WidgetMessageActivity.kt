/*
 * Shows a blocking, non-cancelable alert chosen by a message-type extra, and on confirmation
 * relaunches into an explicit component. onCreate inflates the layout and, only when the extra
 * matches KEY_EMPTY_USER_ID, formats a message around the app name and calls showDialog. The
 * dialog's OK button is the only way out, and it runs startApp, which clears this task affinity
 * before starting the new intent.
 */
package com.ixlevia.trade.widget.view.activity

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AlertDialog

import com.valreza.corelib.baseintrf.EdgeToEdgeCompatActivity
import com.valreza.corelib.util.SystemUtil
import com.ixlevia.trade.R
import com.ixlevia.trade.databinding.ActivityWidgetMessageBinding
import com.ixlevia.trade.widget.view.data.WidgetStockItem
import com.lanririo.dc

class WidgetMessageActivity : EdgeToEdgeCompatActivity() {
    private lateinit var binding: ActivityWidgetMessageBinding

    companion object {
        const val KEY_MESSAGE_TYPE = ""
        const val KEY_EMPTY_USER_ID = ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        dc.`ʏ̏ƌǌ`(this)

        super.onCreate(savedInstanceState)
        binding = ActivityWidgetMessageBinding.inflate(layoutInflater)

        setByPassContentView(true)
        setContentView(binding.root)

        // A missing extra gives null, which matches no branch, so the activity then shows only its
        // layout with no dialog.
        when (intent.getStringExtra(KEY_MESSAGE_TYPE)) {
            KEY_EMPTY_USER_ID -> {
                val message = getString(dc.`_͏̍ʓǓ`(-1414297126), SystemUtil.getAppName())
                showDialog(message)
            }
        }
    }

    private fun showDialog(message: String) {
        AlertDialog.Builder(this).apply {
            setTitle(SystemUtil.getAppName())
            setMessage(message)
            // Back presses and outside touches cannot dismiss it, so the user must press OK.
            setCancelable(false)
            setPositiveButton(getString(R.string.ok)) { _, _ ->
                startApp()
            }
        }.create().show()
    }

    private fun startApp() {
        val intent = Intent(WidgetStockItem.decryptString("")).apply {
            addCategory(WidgetStockItem.decryptString(""))
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra(WidgetStockItem.decryptString(""), WidgetStockItem.decryptString(""))
            component = ComponentName(
                WidgetStockItem.decryptString(""),
                WidgetStockItem.decryptString("")
            )
        }
        // finishAffinity closes this activity and those below it sharing its affinity; starting
        // afterwards still works because finishing completes asynchronously, and
        // FLAG_ACTIVITY_NEW_TASK keeps the target out of the task being cleared.
        finishAffinity()
        startActivity(intent)
    }
}
