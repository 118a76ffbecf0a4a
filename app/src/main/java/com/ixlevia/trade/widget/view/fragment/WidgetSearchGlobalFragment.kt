/*
 * Lets the user pick an overseas stock for a home-screen widget from a searchable list. On view
 * creation it loads the global stock master into memory, shows recently chosen stocks, feeds every
 * text change into a state flow, and starts a debounced collector that refilters the list. The
 * list `stocks` backs the adapter, so each search clears and refills it in place and then notifies
 * the adapter. Tapping a row returns the choice as the activity result, stores it in WidgetPref,
 * broadcasts an update to the SmallWidget ids and finishes the activity.
 */
package com.ixlevia.trade.widget.view.fragment

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixlevia.trade.databinding.FragmentWidgetSearchGlobalBinding
import com.ixlevia.trade.widget.util.WidgetPref
import com.ixlevia.trade.widget.util.WidgetUtil
import com.ixlevia.trade.widget.view.activity.WidgetSearchActivity
import com.ixlevia.trade.widget.view.adapter.WidgetSearchStockAdapter
import com.ixlevia.trade.widget.view.data.WidgetItemMaster
import com.ixlevia.trade.widget.view.data.WidgetSearchItemName
import com.ixlevia.trade.widget.view.data.WidgetStockItem
import com.ixlevia.trade.widget.view.widget.SmallWidget
import com.lanririo.dc
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class WidgetSearchGlobalFragment : Fragment() {
    private var _binding: FragmentWidgetSearchGlobalBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    private lateinit var parentActivity: WidgetSearchActivity
    private lateinit var itemMaster: WidgetItemMaster

    /**
     * The same instance is handed to the adapter, so it is only mutated in place and never
     * reassigned.
     */
    private val stocks: MutableList<WidgetStockItem> = mutableListOf()

    /**
     * Starts empty, and the collector skips empty values, so the initial emission triggers no
     * search.
     */
    private val searchQuery: MutableStateFlow<String> = MutableStateFlow("")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentWidgetSearchGlobalBinding.inflate(inflater, container, false)
        // Throws ClassCastException if the fragment is hosted by any other activity.
        parentActivity = activity as WidgetSearchActivity

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setInit must run first because setStockRv reads WidgetPref data and
        // itemMaster.globalStockCodeList, which setInit prepares.
        setInit()
        setStockRv()
        setSearchEdit()
        setDebounce()
    }

    /**
     * StateFlow ignores a value equal to the current one, so setting the same text twice emits
     * once.
     */
    internal fun setSearchQuery(query: String) {
        searchQuery.value = query
    }

    // Runs the search 500 ms after the query stops changing
    private fun setDebounce() {
        // Typing "A", "AP" and "APP" within 500 ms of each other emits only "APP", so one search
        // runs for the final text.
        searchQuery
            .debounce(500)
            .onEach { if (it != "") searchStockList() }
            .flowOn(Dispatchers.Main)
            .distinctUntilChanged()
            .catch { it.printStackTrace() }
            .launchIn(GlobalScope)
    }

    private fun setInit() {
        WidgetPref.init(requireContext())
        itemMaster = WidgetItemMaster(requireContext())
        itemMaster.loadMemoryFromMasterGlobalStockFile()
    }

    private fun setStockRv() {
        // 최근 선택
        val globalRecentlyData = WidgetPref.getGlobalRecentlyData()
        // With no saved recent picks, the list starts empty and the empty-state panel is shown
        // instead.
        if (globalRecentlyData != null) {
            stocks.addAll(globalRecentlyData)
        } else {
            binding.clEmpty.visibility = View.VISIBLE
            binding.tvEmpty.text = getString(dc.`ǌ̍ȑʍ`(813280858))
        }

        // When the master list is null or empty, no adapter is attached, so later
        // `adapter?.notifyDataSetChanged()` calls do nothing.
        if (itemMaster.globalStockCodeList.isNullOrEmpty()) {
            parentActivity.notStartAppDialog()
        } else {
            binding.rvStock.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            val adapter = WidgetSearchStockAdapter(requireContext(), stocks)

            adapter.setOnClickListener(object : WidgetSearchStockAdapter.OnItemClickListener {
                override fun onItemClick(v: View, position: Int) {
                    // The position indexes `stocks` as it stands at click time, which is the
                    // latest search result or the recent list.
                    val item: WidgetStockItem = stocks[position]
                    val intent: Intent = parentActivity.intent
                    intent.putExtra(WidgetStockItem.decodeString(""), item.sSStcd.trim())
                    intent.putExtra(WidgetStockItem.decodeString(""), item.korName.trim())
                    intent.putExtra(
                        parentActivity.extraAppWidgetId,
                        parentActivity.appWidgetId,
                    )
                    parentActivity.setResult(RESULT_OK, intent)

                    WidgetPref.addGlobalRecentlyData(item)
                    // Settings are keyed by the widget id being configured, and the code is
                    // trimmed the same way as in the result intent.
                    WidgetPref.setItemCode(parentActivity.appWidgetId, item.sSStcd.trim())
                    WidgetPref.setIsOversea(parentActivity.appWidgetId, true)

                    // The broadcast carries the ids of all SmallWidget instances plus the id just
                    // configured.
                    val appWidgetIds: IntArray =
                        WidgetUtil.getAppWidgetIds(requireContext(), SmallWidget::class.java)
                    requireContext().sendBroadcast(
                        WidgetUtil.createIntent(
                            requireContext(),
                            SmallWidget::class.java,
                            "",
                            appWidgetIds,
                            parentActivity.appWidgetId,
                        ),
                    )

                    requireActivity().finish()
                }
            })

            binding.rvStock.adapter = adapter
        }
    }

    private fun setSearchEdit() {
        val searchEdit: EditText = binding.etGlobalInput
        // The search key only hides the keyboard; searching itself is driven by text changes
        // through the flow.
        searchEdit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                parentActivity.hideKeyboard(binding.etGlobalInput)
                true
            } else {
                false
            }
        }

        searchEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                if (text != null) setSearchQuery(text.toString())
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    private fun searchStockList() {
        // Cleared before refilling so results from the previous query never mix with new ones.
        stocks.clear()

        val inputString = binding.etGlobalInput.text.toString()

        // Input that is only spaces counts as blank and shows the whole master list; the
        // empty-state panel is left as it was.
        if (inputString.isBlank()) {
            stocks.addAll(itemMaster.globalStockCodeList)
            binding.rvStock.adapter?.notifyDataSetChanged()
            return
        }

        if (!inputString.isBlank()) searchStockFilterList(inputString)

        if (stocks.isNotEmpty()) {
            binding.clEmpty.visibility = View.GONE
        } else {
            binding.clEmpty.visibility = View.VISIBLE
            binding.tvEmpty.text = getString(dc.`_͏̍ʓǓ`(-1414297128))
        }

        binding.rvStock.adapter?.notifyDataSetChanged()
    }

    private fun searchStockFilterList(search: String) {
        // The regex is built from the uppercased query. Korean name, English name and code are
        // tried in that order, and the first match adds the stock once, so a stock matching
        // several fields is never duplicated. The copy stores the query as typed, not uppercased.
        val inputString: String = search.uppercase()
        val pattern: Pattern = Pattern.compile(WidgetSearchItemName.makeRegex(inputString))
        for (stock: WidgetStockItem in itemMaster.globalStockCodeList) {
            if (pattern.matcher(stock.korName).find()) {
                stocks.add(stock.copy(searchStr = search))
            } else if (pattern.matcher(stock.engName).find()) {
                stocks.add(stock.copy(searchStr = search))
            } else if (pattern.matcher(stock.sSStcd).find()) {
                stocks.add(stock.copy(searchStr = search))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view tree when the fragment's view is destroyed.
        _binding = null
    }
}
