/*
 * Holds the title text and the on/off switch of one category row, looked up once from the inflated
 * view; the switch reports every checked change to the listener passed in.
 */
package ninja.ugly.gizmagreader.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import ninja.ugly.gizmagreader.R;

public class CategoryViewHolder extends RecyclerView.ViewHolder
{
    final TextView title;
    final Switch swich;

    public CategoryViewHolder(View itemView, CompoundButton.OnCheckedChangeListener listener)
    {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.category_title);
        swich = (Switch) itemView.findViewById(R.id.category_switch);
        swich.setOnCheckedChangeListener(listener);
    }
}
