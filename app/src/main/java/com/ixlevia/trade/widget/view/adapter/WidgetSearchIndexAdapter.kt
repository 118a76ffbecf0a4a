/*
 * Shows index search results as a list of names, highlighting where each item's searchStr occurs
 * in korName. bind looks for that text and either wraps korName in a SpannableString with a
 * colored span over the match or shows it unchanged. It then sends row clicks to the listener,
 * passing the bound position. setOnClickListener must be called before any row is clicked, because
 * the listener is lateinit. The data property is a var, but this class never reassigns it.
 */
package com.ixlevia.trade.widget.view.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixlevia.trade.R
import com.ixlevia.trade.databinding.HolderWidgetSearchIndexBinding
import com.ixlevia.trade.widget.view.data.WidgetStockItem

class WidgetSearchIndexAdapter(val context: Context, private var data: List<WidgetStockItem>) :
    RecyclerView.Adapter<WidgetSearchIndexAdapter.ViewHolder>() {

    private lateinit var listener: OnItemClickListener

    fun setOnClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

    inner class ViewHolder(private val binding: HolderWidgetSearchIndexBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(context: Context, data: WidgetStockItem, position: Int) {
            // 검색아이콘에서 입력한 값과 일치하는 글자 컬러 변경처리 하기
            val pos = data.korName.indexOf(data.searchStr)
            // indexOf returns only the first match, or -1 when there is none. For example, "KOSPI
            // 200" searched with "SPI" gives pos 2 and colors characters 2 to 5. An empty
            // searchStr gives pos 0 and a zero-length span, so nothing is visibly colored.
            val name: CharSequence? = if (pos >= 0) {
                val spannable = SpannableString(data.korName)
                spannable.setSpan(
                    ForegroundColorSpan(
                        ResourcesCompat.getColor(
                            context.resources,
                            R.color.myassett_widget_search_color,
                            null
                        )
                    ),
                    pos,
                    pos + data.searchStr.length,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
                spannable
            } else {
                data.korName
            }

            binding.tvIndexName.text = name

            // The lambda reads listener when the row is clicked, so a listener set after binding
            // still receives the click.
            binding.rootView.setOnClickListener { v ->
                listener.onItemClick(v, position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            HolderWidgetSearchIndexBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Colors are resolved from the adapter's constructor context, not from the parent view's
        // context.
        holder.bind(context, data[position], position)
    }

    override fun getItemCount(): Int {
        return data.size
    }

}
