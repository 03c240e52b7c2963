/*
 * Caches the card's root view and its title, image and category views for one entry, and puts the
 * click listener on the whole card; the adapter sets the card's tag so the listener can find the
 * entry.
 */
package ninja.ugly.gizmagreader.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ninja.ugly.gizmagreader.R;

public class EntryViewHolder extends RecyclerView.ViewHolder
{
    final View view;
    final TextView title;
    final ImageView image;
    final TextView category;

    public EntryViewHolder(View itemView, View.OnClickListener onClickListener)
    {
        super(itemView);
        view = itemView;
        title = (TextView) itemView.findViewById(R.id.entry_title);
        image = (ImageView) itemView.findViewById(R.id.entry_image);
        category = (TextView) itemView.findViewById(R.id.entry_category);
        view.setOnClickListener(onClickListener);
    }
}
