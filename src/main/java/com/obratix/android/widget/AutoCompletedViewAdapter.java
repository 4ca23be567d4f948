/*
 * Suggestion adapter for an auto-complete text field. It shows every string in the public mList as
 * a plain black TextView, whatever was typed. Its filter hands back the whole list and only tells
 * observers whether that list is empty.
 */
package com.obratix.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AutoCompletedViewAdapter extends BaseAdapter implements Filterable {

    public List<String> mList;

    private Context context;

    /**
     * Created on first request and reused for the adapter's lifetime.
     */
    private MyFilter filter;


    public AutoCompletedViewAdapter(Context context) {
        this.context = context;
        mList = new ArrayList<String>();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new MyFilter();
        }
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv;
        if (convertView == null) {
            // New rows are built in code with black text at 25 sp; recycled rows keep those
            // settings and only get their height and text reset.
            tv = new TextView(context);
            tv.setTextColor(Color.BLACK);
            tv.setTextSize(25);
        } else {
            tv = (TextView) convertView;
        }
        // setHeight takes pixels, so the row is 100 px tall whatever the screen density.
        tv.setHeight(100);

        tv.setText(mList.get(position));
        return tv;
    }

    /**
     * Ignores the typed constraint and always reports the full list.
     */
    private class MyFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            //这里定义过滤规则 ，然后讲result作为过滤后的袄数据传递给publishResults
            FilterResults result = new FilterResults();
            // A null list is replaced with an empty one so that size() can be read.
            if (mList == null) {
                mList = new ArrayList<String>();
            }
            //constraint 是自动完成textview 中输入的字符串，通过这个字符串开发者可以自定义过滤的规则。
            //为了方便这里直接显示原始数据
            result.values = mList;
            // count is the size at filtering time, while values is the live mList rather than a
            // copy, so later edits to mList show without filtering again.
            result.count = mList.size();
            //必须要返回result，不能为null
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            //这个函数的作用就是当输入字符有变化，或者过滤过的数据有更新则会将数据显示到autocompleteTextview备选框上。
            if (results.count > 0) {
                // A non-empty result refreshes observers, and an empty one marks the data invalid
                // instead.
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
