package ninja.ugly.gizmagreader.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import java.util.List;

import ninja.ugly.gizmagreader.R;
import ninja.ugly.gizmagreader.model.domain.feed.Category;

/**
 * A row a category: its title, and a switch checked when it is enabled. The switch's tag holds the
 * Category, where the shared listener reads it.
 */
public class CategoryRecyclerViewAdapter extends RecyclerView.Adapter<CategoryViewHolder>
{
    private final List<Category> mItems;
    private final CompoundButton.OnCheckedChangeListener mListener;

    public CategoryRecyclerViewAdapter(List<Category> items, CompoundButton.OnCheckedChangeListener listener)
    {
        mItems = items;
        mListener = listener;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.category_row, parent, false);
        return new CategoryViewHolder(view, mListener);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position)
    {
        Category item = mItems.get(position);
        holder.title.setText(item.title());
        // The tag is set first, so a change that setChecked reports is the shown category's own.
        holder.swich.setTag(item);
        holder.swich.setChecked(item.isEnabled());
    }

    @Override
    public int getItemCount()
    {
        return mItems.size();
    }
}
