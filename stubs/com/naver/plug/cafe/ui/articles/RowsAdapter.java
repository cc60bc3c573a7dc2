// Part of the stand-in for the Naver Cafe SDK (not an SDK type callers name): what its article, popular, board and
// lounge post list adapters share, their rows being items or message texts (an error shown in the list).
package com.naver.plug.cafe.ui.articles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class RowsAdapter extends BaseAdapter {

    protected final Context context;
    protected final List<Object> items = new ArrayList<>();

    protected RowsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof String ? 1 : 0;
    }

    /** The row of a message, or null when the row is an item. */
    protected View messageRow(int position, View convertView, ViewGroup parent) {
        Object item = items.get(position);
        if (!(item instanceof String)) {
            return null;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText((String) item);
        return convertView;
    }
}
