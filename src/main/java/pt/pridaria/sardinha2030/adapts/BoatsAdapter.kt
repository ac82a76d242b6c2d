/*
 * Binds the rows of a database cursor to boat item views. It reads the columns by position: 0 is
 * the row id as a long, and 1, 2 and 3 are the texts for name, plate and CFR. The adapter never
 * closes the cursor; MainActivity closes it through itens. A null callback gives a read-only list
 * with the action buttons hidden. Otherwise each button reports "hist" or "add" with the boat's
 * id.
 */
package pt.pridaria.sardinha2030.adapts

import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import pt.cytafen.core.ggutils.GGLogger
import pt.pridaria.sardinha2030.R

class BoatsAdapter(
    val itens: Cursor,
    val onclickcallback: ((String, Long) -> Unit)?
) : RecyclerView.Adapter<BoatsAdapter.ItemViewHolder>() {
    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvname: TextView = view.findViewById(R.id.tv_name)
        var tvplate: TextView = view.findViewById(R.id.tv_plate)
        var tvcfr: TextView = view.findViewById(R.id.tv_cfr)
        var btgoto: TextView = view.findViewById(R.id.bt_goto)
        var bthist: TextView = view.findViewById(R.id.bt_hist)
        var llfooter: LinearLayout = view.findViewById(R.id.ll_footer)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_boatitem, parent, false)
        )
    }

    override fun getItemCount(): Int {
        // The row count comes straight from the cursor, so the list has as many items as the query
        // returned.
        return itens.count
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // moveToPosition returns false for a position outside the cursor. In that case only an
        // error is logged, and the holder keeps whatever it showed before.
        if (itens.moveToPosition(position)) {

            holder.tvname.text = itens.getString(1)
            holder.tvplate.text = itens.getString(2)
            holder.tvcfr.text = itens.getString(3)
            // Both branches set visibility because holders are recycled, and a reused view must
            // not keep an earlier state.
            if (onclickcallback == null) {
                holder.btgoto.visibility = View.GONE
                holder.llfooter.visibility = View.GONE
            } else {
                holder.btgoto.visibility = View.VISIBLE
                holder.llfooter.visibility = View.VISIBLE
                // The id is copied into the tag at bind time because, by the time of a click, the
                // shared cursor will have moved to other rows.
                holder.bthist.tag = itens.getLong(0)
                holder.bthist.setOnClickListener { onclickcallback.invoke("hist", (it.tag as Long)) }

                holder.btgoto.tag = itens.getLong(0)
                holder.btgoto.setOnClickListener { onclickcallback.invoke("add", (it.tag as Long)) }
            }
        } else {
            GGLogger.log_e("${javaClass.name}.onBindViewHolder", "Postion not found")
        }
    }
}
