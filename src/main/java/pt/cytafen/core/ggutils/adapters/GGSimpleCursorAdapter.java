/*
 * Shows one text column of a cursor per row, for lists or spinners, and maps a row position back
 * to a second column. The cursor must carry the display text at column index 2 and an id at index
 * 1. newView inflates the row and caches its text view in a tag holder, and bindView reads that
 * tag, so every layout passed in must contain a view with the id text_item.
 */
package pt.cytafen.core.ggutils.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import pt.cytafen.core.ggutils.R;

public class GGSimpleCursorAdapter extends CursorAdapter
{
    private  LayoutInflater _inflater;
    private int             _layout;

    public GGSimpleCursorAdapter(Context context, Cursor cursor)
    {
        super(context, cursor, FLAG_REGISTER_CONTENT_OBSERVER);
        _inflater = LayoutInflater.from(context);
        _layout = R.layout.ggutils_adaptar_spinner_item;
    }

    public GGSimpleCursorAdapter(Context context, Cursor cursor, int resource_layout)
    {
        super(context, cursor, FLAG_REGISTER_CONTENT_OBSERVER);
        _inflater = LayoutInflater.from(context);
        _layout = resource_layout;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        View view = _inflater.inflate(_layout, parent, false);
        ItemViewHolder holder = new ItemViewHolder();
        holder.tv_text = view.findViewById(R.id.text_item);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        ItemViewHolder holder = (ItemViewHolder) view.getTag();
        holder.tv_text.setText(cursor.getString(2));
    }

    /**
     * Moves the adapter's own cursor to the given position and reads column 1; the cursor is left
     * at that position afterwards.
     */
    public long getServerId(int position)
    {
        Cursor cursor = getCursor();
        cursor.moveToPosition(position);
        return cursor.getLong(1);
    }

    private static class ItemViewHolder
    {
        protected TextView tv_text;
    }
}
