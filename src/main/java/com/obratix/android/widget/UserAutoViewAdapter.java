package com.obratix.android.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obratix.android.utils.ResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the saved account names, each with a delete button that reports its row to the
 * DelOnClickListener.
 */
public class UserAutoViewAdapter extends BaseAdapter {

    public interface DelOnClickListener {
        void delOnClick(View v, int position);
    }

    /**
     * Public and mutable. Callers change it directly and must then notify the adapter.
     */
    public List<String> mList;

    private Context context;

    private DelOnClickListener delOnClickListener;

    public UserAutoViewAdapter(Context context) {
        this.context = context;
        mList = new ArrayList<String>();
    }

    public void setDelOnClickListener(DelOnClickListener listener) {
        this.delOnClickListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // These are positions, not stable ids: after mList changes, an id names whatever row now
        // sits there.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.userAutoItem, parent, false);
        }
        TextView userView = (TextView) convertView.findViewById(ResourceIds.IdRes.userAutoItemUser);
        ImageButton deleteButton = (ImageButton) convertView.findViewById(ResourceIds.IdRes.userAutoItemDelete);
        userView.setText(mList.get(position));
        deleteButton.setVisibility(View.VISIBLE);
        // Set again on every bind, so a recycled row reports its current position, not the one it
        // was first built for.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete clicks that come before a listener is set do nothing.
                if (delOnClickListener != null) {
                    delOnClickListener.delOnClick(v, position);
                }
            }
        });
        return convertView;
    }
}
