/*
 * Shows a JSONArray of records, one item per element. Each item shows the name, an icon chosen by
 * animal type, coordinates, a formatted date and time, and the two counts nl and nd. The fields
 * are read with the strict JSONObject getters, so a missing or mistyped key throws JSONException.
 * That exception is caught and logged, and binding stops at that field.
 */
package pt.pridaria.sardinha2030.adapts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.Date

import org.json.JSONArray
import org.json.JSONException

import pt.cytafen.core.ggutils.GGDateTimeUtils
import pt.cytafen.core.ggutils.GGLogger
import pt.pridaria.sardinha2030.R

/**
 * Each element is a JSON object with keys sp_name, sp, at, lat, lon, dh, nl and nd.
 */
class RegistAdapter(val itens: JSONArray) :
    RecyclerView.Adapter<RegistAdapter.ItemViewHolder>() {
    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvname: TextView = view.findViewById(R.id.tv_name)
        var tvscname: TextView = view.findViewById(R.id.tv_scname)
        var tvcoords: TextView = view.findViewById(R.id.tv_coords)
        var tvdatetime: TextView = view.findViewById(R.id.tv_datetime)
        var tvlived: TextView = view.findViewById(R.id.tv_lived)
        var tvdied: TextView = view.findViewById(R.id.tv_died)
        var tvhasfotos: TextView = view.findViewById(R.id.tv_hasfotos)
        var ivicon: ImageView = view.findViewById(R.id.iv_icon)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_registitem, parent, false)
        )
    }

    override fun getItemCount(): Int {
        // The item count is the array length, so an empty array gives an empty list.
        return itens.length()
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        try {
            // This throws JSONException if the element at this position is not an object, and the
            // catch below then handles it.
            val jo = itens.getJSONObject(position)
            holder.tvname.text = jo.getString("sp_name")
            // The animal type picks the icon: 1 mammals, 2 birds, 3 turtles. Any other type passes
            // resource 0, which leaves no icon.
            holder.ivicon.setImageResource(
                when (jo.getInt("at")) {
                    1 -> R.drawable.rlpic_animaltype_dolphin
                    2 -> R.drawable.rlpic_animaltype_seagull
                    3 -> R.drawable.rlpic_animaltype_tortoise
                    else -> 0
                }
            )
            // The coordinates are printed unrounded as Double text, so lat 38.7 and lon -9.14
            // become "38.7, -9.14".
            holder.tvcoords.text = "${jo.getDouble("lat")}, ${jo.getDouble("lon")}"
            holder.tvdatetime.text = GGDateTimeUtils.getFormatedDateTime(
                holder.tvdatetime.context,
                Date(jo.getLong("dh"))
            )
            // Both counts are shown as plain decimal text; nl 2 and nd 0 display as "2" and "0".
            holder.tvlived.text = "${jo.getInt("nl")}"
            holder.tvdied.text = "${jo.getInt("nd")}"
        } catch (e: JSONException) {
            GGLogger.log_exception(this.javaClass, e)
        }
    }
}
