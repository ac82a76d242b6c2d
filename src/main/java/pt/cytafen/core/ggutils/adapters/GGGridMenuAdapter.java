/*
 * Feeds a grid of menu cells from two parallel arrays of resource ids: one of string resources for
 * the labels and one of drawable resources for the icons. The label array alone sets the item
 * count and the item ids, so the icon array may be shorter, and any extra icon entries are never
 * shown. getView inflates a cell once, caches its two child views in a holder stored as the view
 * tag, and rebinds that holder each time the cell is recycled.
 */
package pt.cytafen.core.ggutils.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import pt.cytafen.core.ggutils.R;

public class GGGridMenuAdapter extends BaseAdapter
{
    private       Context        ctx;
    /**
     * String resource ids, one per cell; the length of this array is the number of cells.
     */
    private       int[]          itens_desc;
    private       int[]          itens_pics;
    private       LayoutInflater inflater;

    public GGGridMenuAdapter(Context context, int[] descriptions, int[] pics)
    {
        super();
        ctx = context;
        itens_desc = descriptions;
        itens_pics = pics;

        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return itens_desc.length;
    }

    @Override
    public Object getItem(int i)
    {
        return itens_desc[i];
    }

    @Override
    public long getItemId(int i)
    {
        // The item id is the label's string resource id, so two cells with the same label share an
        // id.
        return itens_desc[i];
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        ItemViewHolder holder;

        if (view == null)
        {
            view = inflater.inflate(R.layout.ggutils_gridmenu_item, viewGroup, false);
            holder = new ItemViewHolder();

            holder.tv_desc = view.findViewById(R.id.tv_menudesc);
            holder.iv_pic = view.findViewById(R.id.iv_menupic);

            view.setTag(holder);
        }
        else
        {
            holder = (ItemViewHolder) view.getTag();
        }

        holder.tv_desc.setText(ctx.getString(itens_desc[i]));
        // pictures are optional for trailing items; a recycled cell's picture is cleared
        if (i <= itens_pics.length - 1) holder.iv_pic.setImageResource(itens_pics[i]);
        else holder.iv_pic.setImageDrawable(null);

        return view;
    }

    private static class ItemViewHolder
    {
        TextView  tv_desc;
        ImageView iv_pic;
    }
}
