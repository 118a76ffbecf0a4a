/*
 * Lets the user choose what a SmallWidget home-screen widget shows: a Korean stock from one tab or
 * a market index from another. The stock tab loads the Korean stock master into memory and first
 * lists recent picks. Typed text goes through a debounced query flow that filters the master by
 * name, or also by code when the input starts with a digit. The index tab merges several index
 * lists and filters them on every keystroke. A pick in either tab puts the code and name into the
 * host activity's result intent, stores the code and an overseas flag in WidgetPref under the
 * widget id, broadcasts an update to SmallWidget and finishes the activity.
 */
package com.ixlevia.trade.widget.view.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.core.widget.doOnTextChanged
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixlevia.trade.databinding.FragmentWidgetSearchKorBinding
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
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import com.ixlevia.trade.databinding.FragmentWidgetSearchIndexBinding
import com.ixlevia.trade.widget.view.adapter.WidgetSearchIndexAdapter

/**
 * Stock tab; it must be hosted by WidgetSearchActivity, whose intent, widget id and dialogs it
 * uses directly.
 */
class WidgetSearchKorFragment() : Fragment() {
    private var _binding: FragmentWidgetSearchKorBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException because of the !! operator.
     */
    private val binding get() = _binding!!

    private lateinit var parentActivity: WidgetSearchActivity
    private lateinit var itemMaster:WidgetItemMaster

    /**
     * The adapter is given this same list, so every search clears and refills it in place and then
     * calls notifyDataSetChanged instead of replacing it.
     */
    private val stocks: MutableList<WidgetStockItem> = mutableListOf()
    /**
     * A StateFlow ignores a value equal to its current one, so setting the same text again does
     * not emit.
     */
    private val searchQuery = MutableStateFlow("")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentWidgetSearchKorBinding.inflate(inflater, container, false)
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        parentActivity = activity as WidgetSearchActivity

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setInit must run first, because setStockRv reads WidgetPref and
        // itemMaster.korStockCodeList.
        setInit()
        setStockRv()
        setSearchEdit()
        setDebounce()
    }
    private fun setSearchQuery(query: String) {
        searchQuery.value = query
    }
    /**
     * Debounce forwards a query only after 500 ms with no newer value, so typing three characters
     * within half a second triggers a single search for the last text.
     */
    private fun setDebounce() {
        @OptIn(FlowPreview::class)
        searchQuery
            .debounce(500)                          // 500ms 마다 검색어 변경 확인
            .onEach {
                 // An empty query starts no search, so searchStockList runs only for non-empty
                 // text.
                 if(it != ""){
                     searchStockList()
                 }
            }
            .flowOn(Dispatchers.Main)               // onEach 쓰레드를 main으로 변경
            .distinctUntilChanged()
            .catch { it.printStackTrace() }         // 에러가 나면 printStackTrace
            .launchIn(GlobalScope)                  // 별도의 코루틴 스코프에서 작동하도록 처리
    }
    private fun setInit(){
        WidgetPref.init(requireContext())
        itemMaster = WidgetItemMaster(requireContext())
        itemMaster.loadMemoryFromMasterKorStockFile()
    }
    private fun setStockRv() {
        val rvStock = binding.rvStock

        // Only a null result shows the empty view; a non-null list is added as it is.
        val korRecentlyData = WidgetPref.getKorRecentlyData()
        if (korRecentlyData != null) {
            stocks.addAll(korRecentlyData)
        } else {
            binding.clEmpty.visibility = View.VISIBLE
            binding.tvEmpty.text = getString(dc.`_͏̍ʓǓ`(-1414297127))
        }


        // An empty master list means no stocks were loaded, so the activity's dialog is shown and
        // no adapter is attached; later notifyDataSetChanged calls then do nothing because of the
        // ?. operator.
        if(itemMaster.korStockCodeList.isNotEmpty()){
            rvStock.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            val adapter = WidgetSearchStockAdapter(requireContext(), stocks)
            adapter.setOnClickListener(object : WidgetSearchStockAdapter.OnItemClickListener {
                override fun onItemClick(v: View, position: Int) {
                    // The position indexes the current contents of stocks, which are what the
                    // adapter shows at click time.
                    val item = stocks[position]
                    parentActivity.intent.putExtra(WidgetStockItem.decodeString(""), item.sSStcd.trim())
                    parentActivity.intent.putExtra(WidgetStockItem.decodeString(""), item.korName.trim())

                    // The widget id goes into the result so the caller knows which widget was
                    // configured.
                    parentActivity.intent.putExtra(parentActivity.extraAppWidgetId, parentActivity.appWidgetId)
                    parentActivity.setResult(Activity.RESULT_OK, parentActivity.intent)

                    // Recording the pick fills the recent list that setStockRv shows the next time
                    // the tab opens.
                    WidgetPref.addKorRecentlyData(item)
                    WidgetPref.setItemCode(parentActivity.appWidgetId, item.sSStcd.trim())
                    // Every stock from this tab is domestic, so the flag is always false here.
                    WidgetPref.setIsOversea(parentActivity.appWidgetId, false)

                    // The broadcast targets every SmallWidget id; the configured id is also passed
                    // separately.
                    val widgetIds = WidgetUtil.getAppWidgetIds(requireContext(), SmallWidget::class.java)
                    requireContext().sendBroadcast(WidgetUtil.createIntent(requireContext(), SmallWidget::class.java,"", widgetIds, parentActivity.appWidgetId))
                    requireActivity().finish()
                }
            })
            rvStock.adapter = adapter
        }else{
            parentActivity.notStartAppDialog()
        }
    }
    private fun setSearchEdit() {
        with(binding) {
            // The search key only hides the keyboard and returns true to consume the action; the
            // search itself comes from the text-change flow.
            etInput.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    parentActivity.hideKeyboard(binding.etInput)
                    true
                } else {
                    false
                }
            }

            // 입력이 바뀔 때마다 검색어 갱신
            etInput.doOnTextChanged { text: CharSequence?, start, before, count ->
                text?.let {
                    // Every edit is pushed to the flow, and debounce decides which ones reach
                    // searchStockList.
                    setSearchQuery(it.toString())
                }
            }
        }
    }
    private fun searchStockList(){
        stocks.clear()
        // The query is read again from the field, not taken from the flow value, so it is the text
        // at the moment the search runs.
        val search = binding.etInput.text.toString()
        // Blank text lists the whole master instead of filtering it.
        if(search.isBlank()){
            stocks.addAll(itemMaster.korStockCodeList)
            binding.rvStock.adapter?.notifyDataSetChanged()
            return
        }
        if (!search.isBlank()) {
            searchStockFilterList(search)
        }

        // The empty view depends on the result: hidden when there are matches, shown with a
        // message otherwise.
        if(stocks.isNotEmpty()){
            binding.clEmpty.visibility = View.GONE
        }else{
            binding.clEmpty.visibility = View.VISIBLE
            binding.tvEmpty.text = getString(dc.`ǎ̌ʍ̎`(1523926666))
        }
        binding.rvStock.adapter?.notifyDataSetChanged()
    }
    private fun searchStockFilterList(search: String) {
        // Example: "005" sets the flag, so codes are also tested; "삼성" clears it, so only names
        // are matched.
        val startWithNumberFlag = search.isNotBlank() && search[0] in '0'..'9'
        // The query is upper-cased before makeRegex builds the pattern, and find() matches
        // anywhere in the text, not only the whole string.
        val pattern = Pattern.compile(WidgetSearchItemName.makeRegex(search.uppercase()))
        itemMaster.korStockCodeList.forEach {
            if (pattern.matcher(it.korName).find()) {
                // The copy carries the typed query in searchStr for the adapter, and the master
                // entries stay unchanged.
                val item = it.copy(searchStr = search)
                stocks.add(item)
            } else {
                if (startWithNumberFlag) {
                    if (pattern.matcher(it.sSStcd).find()) {
                        val item = it.copy(searchStr = search)
                        stocks.add(item)
                    }
                }
            }
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from keeping the destroyed view hierarchy alive.
        _binding = null
    }
}

/**
 * Index tab of the widget search: the KOSPI/KOSDAQ sector, composite and overseas indices from the
 * index master files, filtered by the typed name; a pick is stored for the 2x2 widget.
 */
class WidgetSearchIndexFragment : Fragment() {
    private var _binding: FragmentWidgetSearchIndexBinding? = null
    private val binding get() = _binding!!

    private lateinit var parentActivity: WidgetSearchActivity
    private lateinit var itemMaster: WidgetItemMaster

    /**
     * allIndices holds the full merged set and is never filtered; indices is the list the adapter
     * shows, refilled in place from allIndices.
     */
    private val allIndices: MutableList<WidgetStockItem> = mutableListOf()
    private val indices: MutableList<WidgetStockItem> = mutableListOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentWidgetSearchIndexBinding.inflate(inflater, container, false)
        parentActivity = activity as WidgetSearchActivity
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        WidgetPref.init(requireContext())
        itemMaster = WidgetItemMaster(requireContext())
        itemMaster.loadMemoryFromMasterIndexFile()
        with(itemMaster) {
            // The order of the joined lists is the order shown in the list: KOSPI sectors, KOSDAQ
            // sectors, composites, then overseas indices.
            allIndices.addAll(kospiUpJongList + kosdaqUpJongList + jisuJongHapList + overseasIndexList)
        }
        // Returning here leaves the adapter and all listeners unset.
        if (allIndices.isEmpty()) {
            parentActivity.notStartAppDialog()
            return
        }
        indices.addAll(allIndices)

        binding.rvIndex.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        val adapter = WidgetSearchIndexAdapter(requireContext(), indices)
        adapter.setOnClickListener(object : WidgetSearchIndexAdapter.OnItemClickListener {
            override fun onItemClick(v: View, position: Int) = pick(indices[position])
        })
        binding.rvIndex.adapter = adapter

        binding.btnSearch.setOnClickListener {
            binding.clIndexSelector.visibility = View.GONE
            binding.clInput.visibility = View.VISIBLE
        }
        binding.btnIndex.setOnClickListener {
            // Clearing the text fires doOnTextChanged with an empty string, so filter restores the
            // full list.
            binding.etIndexInput.setText("")
            binding.clInput.visibility = View.GONE
            binding.clIndexSelector.visibility = View.VISIBLE
        }
        // Unlike the stock tab, there is no debounce; each keystroke filters at once.
        binding.etIndexInput.doOnTextChanged { text, _, _, _ -> filter(text?.toString() ?: "") }
    }

    private fun filter(search: String) {
        indices.clear()
        if (search.isBlank()) {
            indices.addAll(allIndices)
        } else {
            val pattern = Pattern.compile(WidgetSearchItemName.makeRegex(search.uppercase()))
            // Only names are matched; index codes are never searched, even for numeric input.
            allIndices.filter { pattern.matcher(it.korName).find() }
                .mapTo(indices) { it.copy(searchStr = search) }
        }
        binding.clEmpty.visibility = if (indices.isEmpty()) View.VISIBLE else View.GONE
        binding.rvIndex.adapter?.notifyDataSetChanged()
    }

    /**
     * Unlike the stock tab, a pick here is not added to any recent list.
     */
    private fun pick(item: WidgetStockItem) {
        val appWidgetId = parentActivity.appWidgetId
        parentActivity.intent.putExtra(WidgetStockItem.decodeString(""), item.sSStcd.trim())
        parentActivity.intent.putExtra(WidgetStockItem.decodeString(""), item.korName.trim())
        parentActivity.intent.putExtra(parentActivity.extraAppWidgetId, appWidgetId)
        parentActivity.setResult(Activity.RESULT_OK, parentActivity.intent)

        WidgetPref.setItemCode(appWidgetId, item.sSStcd.trim())
        // The flag is true only when the picked code appears in overseasIndexList; a KOSPI sector
        // code gives false.
        WidgetPref.setIsOversea(appWidgetId, itemMaster.overseasIndexList.any { it.sSStcd == item.sSStcd })

        val widgetIds = WidgetUtil.getAppWidgetIds(requireContext(), SmallWidget::class.java)
        requireContext().sendBroadcast(WidgetUtil.createIntent(requireContext(), SmallWidget::class.java, "", widgetIds, appWidgetId))
        requireActivity().finish()
    }

    /**
     * Releases the binding for the same reason as in the stock tab.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
