/*
 * Callback interface that is handed the RecyclerView.ViewHolder a drag is starting for.
 */
package com.valreza.corelib.lcmctl;

import androidx.recyclerview.widget.RecyclerView;

interface DragStartListener {
    void onDragStart(RecyclerView.ViewHolder viewHolder);
}
