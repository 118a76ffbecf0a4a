/*
 * Lists bottom-sheet choices in a RecyclerView, showing each row's name and, when its isCheck is
 * true, a selected background color and a visible check icon. onBindViewHolder passes the item and
 * its position to the holder, which sets the text and styling and attaches a click handler that
 * calls the listener given to setOnClickListener. Nothing in this adapter changes isCheck or calls
 * a notify method, so the caller has to update the list and refresh it.
 */
package com.ixlevia.trade.widget.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixlevia.trade.R
import com.ixlevia.trade.databinding.HolderDialogBottomsheetBinding

class BottomDialogAdapter(val context: Context, private val data: List<BottomDialogData>) :
    RecyclerView.Adapter<BottomDialogAdapter.ViewHolder>() {

    /**
     * Lateinit, so a row tapped before setOnClickListener has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: OnItemClickListener

    fun setOnClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

    inner class ViewHolder(private val binding: HolderDialogBottomsheetBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(data: BottomDialogData, position: Int) {
            binding.tvName.text = data.name

            // Both branches set the background and the icon visibility because a recycled holder
            // would otherwise keep the previous row's checked look.
            if (data.isCheck) {
                binding.rootView.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.myassett_widget_popup_bg_select
                    )
                )
                binding.ivCheck.visibility = View.VISIBLE
            } else {
                binding.rootView.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.myassett_widget_popup_bg_normal
                    )
                )
                binding.ivCheck.visibility = View.GONE
            }

            // The position is the one captured when the row was bound, not one looked up at click
            // time.
            binding.rootView.setOnClickListener {
                listener.onItemClick(it, position)
            }
        }
    }

    /**
     * The key has no default and is never displayed here, while the name defaults to an empty
     * label.
     */
    data class BottomDialogData(
        val name: String = "",
        val key: String,
        var isCheck: Boolean = false
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        /**
         * attachToParent is false because RecyclerView adds the row view to the parent itself.
         */
        val view = HolderDialogBottomsheetBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(data[position], position)
    }

    override fun getItemCount(): Int {
        return data.size
    }

}
