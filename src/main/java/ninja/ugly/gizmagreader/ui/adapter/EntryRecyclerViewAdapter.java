/*
 * Binds a list of feed entries to card views in a RecyclerView. Each card shows the entry title,
 * the category title (hidden when empty) and an image loaded by Picasso. The entry is stored as
 * the card's tag so that the one shared click listener can tell which entry was clicked. The list
 * is held by reference, so changes to it must be followed by a RecyclerView notify call.
 */
package ninja.ugly.gizmagreader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.base.Strings;
import com.squareup.picasso.Picasso;

import java.util.List;

import ninja.ugly.gizmagreader.R;
import ninja.ugly.gizmagreader.model.domain.feed.Entry;

public class EntryRecyclerViewAdapter extends RecyclerView.Adapter<EntryViewHolder>
{

    private final View.OnClickListener mOnClickListener;
    final List<Entry> mItems;

    public EntryRecyclerViewAdapter(Context context, List<Entry> items,
                                    View.OnClickListener onClickListener)
    {
        // Turns off Picasso's debug colour indicators on the shared Picasso instance.
        Picasso.with(context).setIndicatorsEnabled(false);
        // With stable ids, RecyclerView uses getItemId, so each entry's getId should be unique
        // within the list.
        setHasStableIds(true);
        mItems = items;
        mOnClickListener = onClickListener;
    }

    @Override
    public EntryViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext())
                                       .inflate(R.layout.entry_card, parent, false);
        return new EntryViewHolder(view, mOnClickListener);
    }

    @Override
    public void onBindViewHolder(EntryViewHolder holder, int position)
    {
        Entry item = mItems.get(position);

        // The click listener passed to the constructor can get the bound entry back through
        // view.getTag().
        holder.view.setTag(mItems.get(position));
        holder.title.setText(item.title());
        // The visibility is set in both branches because holders are recycled: a card that hid the
        // category for one entry must show it again for the next.
        if (Strings.isNullOrEmpty(item.category().title()))
        {
            holder.category.setVisibility(View.GONE);
        }
        else
        {
            holder.category.setText(item.category().title());
            holder.category.setVisibility(View.VISIBLE);
        }
        // fit() sizes the request to the ImageView, and the placeholder is shown until the image
        // loads.
        Picasso.with(holder.image.getContext()).load(item.image()).fit().centerCrop()
               .placeholder(R.drawable.ic_placeholder).into(holder.image);
    }

    @Override
    public int getItemCount()
    {
        return mItems.size();
    }

    @Override
    public long getItemId(int position)
    {
        return mItems.get(position).getId();
    }
}
