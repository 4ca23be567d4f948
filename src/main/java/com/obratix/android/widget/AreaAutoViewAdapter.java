/*
 * List adapter that shows the names of AreaItem entries in rows inflated from a shared item
 * layout, with each row's delete button hidden. Callers fill the public mList directly, and
 * nothing here notifies observers when it changes.
 */
package com.obratix.android.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obratix.android.model.AreaItem;
import com.obratix.android.utils.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class AreaAutoViewAdapter extends BaseAdapter {

    /**
     * Stored as the row's tag so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        TextView titleView;
        ImageButton closeButton;
    }

    public List<AreaItem> mList;

    private Context context;

    public AreaAutoViewAdapter(Context context) {
        this.context = context;
        mList = new ArrayList<AreaItem>();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // null comes back only when mList itself is null; a position out of range still throws
        // from List.get.
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow items when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.userAutoItem, parent, false);

            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(ResourceIds.IdRes.userAutoItemUser);
            holder.closeButton = (ImageButton) convertView.findViewById(ResourceIds.IdRes.userAutoItemDelete);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reads mList without a null check; a null list gives getCount 0, so no rows are
        // requested.
        holder.titleView.setText(mList.get(position).getName());

        // INVISIBLE rather than GONE keeps the button's space, so the row keeps the same layout.
        holder.closeButton.setVisibility(View.INVISIBLE);

        return convertView;
    }
}
