/*
 * Binds each row of a species cursor to a list item that shows a name and a second string in
 * brackets. Tapping the item's select view reports the row's id and name through an optional
 * callback. The cursor is read by column index: column 0 is a long id, column 1 the name, and
 * column 2 the bracketed text.
 */
package pt.pridaria.sardinha2030.adapts

import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import pt.cytafen.core.ggutils.GGLogger
import pt.pridaria.sardinha2030.R

class SpecieSelectorSingleAdapter(val itens: Cursor,
                                  val onclickcallback: ((Long, String) -> Unit)?) : RecyclerView.Adapter<SpecieSelectorSingleAdapter.ItemViewHolder>() {


    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The inflated layout's root must be a RelativeLayout, or this cast throws when the holder
         * is built.
         */
        var cont: RelativeLayout = view as RelativeLayout
        var tvname: TextView = view.findViewById(R.id.tv_name)
        var tvscnam: TextView = view.findViewById(R.id.tv_scname)
        var rbselect: TextView = view.findViewById(R.id.rb_select)
        var ivpic: ImageView = view.findViewById(R.id.iv_pic)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_specieselector_single, parent, false))
    }

    override fun getItemCount(): Int {
        return itens.count
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // The id and name are stored as tags on the select view, and the click listener reads them
        // from the view. By the time of a tap, the shared cursor will have moved to other rows.
        if (itens.moveToPosition(position)) {
            holder.tvname.text = itens.getString(1)
            holder.tvscnam.text = "(" + itens.getString(2) + ")"
            holder.rbselect.setTag(R.id.tagdata_id, itens.getLong(0))
            holder.rbselect.setTag(R.id.tagdata_extradata, itens.getString(1))
            holder.rbselect.setOnClickListener { v ->
                onclickcallback?.invoke(v.getTag(R.id.tagdata_id) as Long, v.getTag(R.id.tagdata_extradata) as String)
            }
        } else {
            // When the move fails, the recycled holder keeps the text and tags from whatever row
            // it showed before.
            GGLogger.log_e("${javaClass.name}.onBindViewHolder", "Postion not found")
        }
    }

}
