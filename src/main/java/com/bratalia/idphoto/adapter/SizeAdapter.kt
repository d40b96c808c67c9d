/*
 * Binds SizeNameBean entries to item_size rows and reports row taps by position. A holder is made
 * once per recycled row, and onBindViewHolder refills its three text views for whatever position
 * the row now shows.
 */
package com.bratalia.idphoto.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bratalia.idphoto.R
import com.bratalia.idphoto.bean.SizeNameBean

/**
 * One row per size: name, mm and px ("295*413px").
 */
class SizeAdapter(private val context: Context, private val sizes: List<SizeNameBean>) :
    RecyclerView.Adapter<SizeAdapter.SizeHolder>() {

    /**
     * Read at tap time, so it may be set after rows exist; while it is null, taps do nothing.
     */
    var itemClickListener: SizeItemListener? = null

    class SizeHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.item_size_name)
        val mm: TextView = view.findViewById(R.id.item_size_mm)
        val px: TextView = view.findViewById(R.id.item_size_px)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SizeHolder {
        val holder = SizeHolder(LayoutInflater.from(context).inflate(R.layout.item_size, parent, false))
        // Attached once per holder, and adapterPosition is read when tapped, so a recycled row
        // reports the position it shows now rather than the one it was created for.
        holder.itemView.setOnClickListener { itemClickListener?.onItemClick(holder.adapterPosition) }
        return holder
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: SizeHolder, position: Int) {
        val size = sizes[position]
        holder.name.text = size.name
        holder.mm.text = size.mm
        holder.px.text = "${size.pxSize.width}*${size.pxSize.height}px"
    }

    override fun getItemCount(): Int = sizes.size

    interface SizeItemListener {
        fun onItemClick(position: Int)
    }
}
