package com.ixlevia.trade.widget.view.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.doOnTextChanged
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixlevia.trade.databinding.FragmentWidgetSearchIndexBinding
import com.ixlevia.trade.widget.util.WidgetPref
import com.ixlevia.trade.widget.util.WidgetUtil
import com.ixlevia.trade.widget.view.activity.WidgetSearchActivity
import com.ixlevia.trade.widget.view.adapter.WidgetSearchIndexAdapter
import com.ixlevia.trade.widget.view.data.WidgetItemMaster
import com.ixlevia.trade.widget.view.data.WidgetSearchItemName
import com.ixlevia.trade.widget.view.data.WidgetStockItem
import com.ixlevia.trade.widget.view.widget.SmallWidget
import java.util.regex.Pattern

/**
 * Index tab of the widget search: the KOSPI/KOSDAQ sector, composite and overseas indices from the
 * index master files, filtered by the typed name; a pick is stored for the 2x2 widget.
 */
class WidgetSearchIndexFragment : Fragment() {
    private var _binding: FragmentWidgetSearchIndexBinding? = null
    private val binding get() = _binding!!

    private lateinit var parentActivity: WidgetSearchActivity
    private lateinit var itemMaster: WidgetItemMaster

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
            allIndices.addAll(kospiUpJongList + kosdaqUpJongList + jisuJongHapList + overseasIndexList)
        }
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
            binding.etIndexInput.setText("")
            binding.clInput.visibility = View.GONE
            binding.clIndexSelector.visibility = View.VISIBLE
        }
        binding.etIndexInput.doOnTextChanged { text, _, _, _ -> filter(text?.toString() ?: "") }
    }

    private fun filter(search: String) {
        indices.clear()
        if (search.isBlank()) {
            indices.addAll(allIndices)
        } else {
            val pattern = Pattern.compile(WidgetSearchItemName.makeRegex(search.uppercase()))
            allIndices.filter { pattern.matcher(it.korName).find() }
                .mapTo(indices) { it.copy(searchStr = search) }
        }
        binding.clEmpty.visibility = if (indices.isEmpty()) View.VISIBLE else View.GONE
        binding.rvIndex.adapter?.notifyDataSetChanged()
    }

    private fun pick(item: WidgetStockItem) {
        val appWidgetId = parentActivity.appWidgetId
        parentActivity.intent.putExtra(WidgetStockItem.decodeString(""), item.sSStcd.trim())
        parentActivity.intent.putExtra(WidgetStockItem.decodeString(""), item.korName.trim())
        parentActivity.intent.putExtra(parentActivity.extraAppWidgetId, appWidgetId)
        parentActivity.setResult(Activity.RESULT_OK, parentActivity.intent)

        WidgetPref.setItemCode(appWidgetId, item.sSStcd.trim())
        WidgetPref.setIsOversea(appWidgetId, itemMaster.overseasIndexList.any { it.sSStcd == item.sSStcd })

        val widgetIds = WidgetUtil.getAppWidgetIds(requireContext(), SmallWidget::class.java)
        requireContext().sendBroadcast(WidgetUtil.createIntent(requireContext(), SmallWidget::class.java, "", widgetIds, appWidgetId))
        requireActivity().finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
