/*
 * Hosts a two-tab search screen tied to one home-screen widget. onCreate first checks a permission
 * through WidgetUtil; without it, only a background image is shown and nothing else runs.
 * Otherwise it resolves the target widget id from the launch intent, finishing if none is found.
 * It then links a ViewPager2 that cannot be swiped to a TabLayout whose selected label turns bold.
 * appWidgetId, notStartAppDialog and hideKeyboard are public so other code can use them.
 */
package com.ixlevia.trade.widget.view.activity

import android.annotation.SuppressLint
import android.appwidget.AppWidgetManager.INVALID_APPWIDGET_ID
import android.graphics.Typeface
import android.os.Bundle
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.valreza.corelib.baseintrf.EdgeToEdgeCompatActivity
import com.valreza.corelib.util.SystemUtil
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ixlevia.trade.databinding.ActivityWidgetSearchBinding
import com.ixlevia.trade.widget.util.WidgetUtil
import com.ixlevia.trade.widget.view.adapter.WidgetSearchViewPagerAdapter
import com.ixlevia.trade.widget.view.data.WidgetStockItem
import com.lanririo.dc

class WidgetSearchActivity: EdgeToEdgeCompatActivity() {
	private lateinit var binding: ActivityWidgetSearchBinding
	/**
	 * Read-only from outside; it stays INVALID_APPWIDGET_ID until setAppWidgetId finds a value.
	 */
	var appWidgetId = INVALID_APPWIDGET_ID
		private set

	@SuppressLint("ClickableViewAccessibility")
	override fun onCreate(savedInstanceState: Bundle?) {
		dc.`ʏ̏ƌǌ`(this)

		super.onCreate(savedInstanceState)
		binding = ActivityWidgetSearchBinding.inflate(layoutInflater)
		// The early return leaves binding inflated but not displayed and skips both setAppWidgetId
		// and setInit.
		if(!WidgetUtil.isGrantedPermissionAlert(this)){
			val iv = ImageView(this)
			iv.setBackgroundResource(dc.`ǌ̍ȑʍ`(811707437))
			setContentView(iv)
			return
		}
		setContentView(binding.root)

		setAppWidgetId()
		setInit()
	}

	val extraAppWidgetId: String
		get() = WidgetStockItem.decryptString("")

	private fun setAppWidgetId() {
		appWidgetId = INVALID_APPWIDGET_ID
		 // getInt yields the default when the key is absent, and null extras skip the let, so the
		 // id stays invalid either way.
		 intent.extras?.getInt(WidgetStockItem.decryptString(""), INVALID_APPWIDGET_ID)?.let {
			appWidgetId = it
		}

		// Bundle has no value.
		if (appWidgetId == INVALID_APPWIDGET_ID) {
			// Falls back to the last element of an int-array extra, defaulting to invalid when
			// that extra is missing.
			appWidgetId = intent.extras?.getIntArray(WidgetStockItem.decryptString(""))?.let { it[it.lastIndex] } ?: INVALID_APPWIDGET_ID
			if (appWidgetId == INVALID_APPWIDGET_ID) {
				// finish() does not return from onCreate, so setInit still runs while the activity
				// is closing.
				finish()
			}
		}
	}

	private fun setInit() {
		val tabLayouts = arrayOf(
			getString(dc.`ǌ̍ȑʍ`(813280812)),
			getString(dc.`ǌ̍ȑʍ`(813280824))
		)

		binding.btnClose.setOnClickListener{
			finish()
		}
		binding.vpStockList.apply {
			// Swiping is disabled, so pages change only through tab taps relayed by the mediator.
			this.isUserInputEnabled = false
			adapter = WidgetSearchViewPagerAdapter(supportFragmentManager, lifecycle)
		}

		binding.tlStockType.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
			override fun onTabSelected(tab: TabLayout.Tab?) {
				// Relies on the TabLayout's first child being the tab strip, which holds one
				// LinearLayout per tab with the label TextView at index 1.
				val tabLinearLayout = (binding.tlStockType.getChildAt(0) as ViewGroup).getChildAt(tab!!.position) as LinearLayout
				(tabLinearLayout.getChildAt(1) as TextView).let {
					// Keeps the current font family and adds bold; onTabUnselected passes null
					// instead, which reverts to the default family at normal weight.
					it.setTypeface(it.typeface, Typeface.BOLD)
				}
			}

			override fun onTabUnselected(tab: TabLayout.Tab?) {
				val tabLinearLayout = (binding.tlStockType.getChildAt(0) as ViewGroup).getChildAt(tab!!.position) as LinearLayout
				(tabLinearLayout.getChildAt(1) as TextView).let {
					it.setTypeface(null, Typeface.NORMAL)
				}
			}

			override fun onTabReselected(tab: TabLayout.Tab?) {

			}
		})

		// position indexes tabLayouts, which holds two labels, so the adapter must not report more
		// than two pages.
		TabLayoutMediator(binding.tlStockType, binding.vpStockList) { tab, position ->
			tab.text = tabLayouts[position]
		}.attach()

	}

	fun notStartAppDialog() {
		AlertDialog.Builder(this).apply {
			setMessage(SystemUtil.getAppName())
			setMessage(getString(dc.`ǌ̍ȑʍ`(813281112)))
			// The dialog cannot be dismissed by back or outside taps; its button closes the whole
			// activity.
			setCancelable(false)
			setPositiveButton(getString(dc.`ǌ̍ȑʍ`(813280976))) { _, _ ->
				finish()
			}
			show()
		}
	}

	fun hideKeyboard(editText: EditText) {
		// Flag 0 hides the keyboard unconditionally, using the window token of the given field.
		val inputMethodManager = getSystemService(WidgetStockItem.decryptString("")) as InputMethodManager
		inputMethodManager.hideSoftInputFromWindow(editText.windowToken, 0)
	}
}
