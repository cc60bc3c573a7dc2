// Stand-in for the Naver Cafe SDK's base of its list screens (com.naver.plug.ui.base.PlugListFragmentView), written
// from its callers. A screen is a View that its host drives as it would a fragment: setArguments, onCreateView (by
// default a bare ListView), onViewCreated with that view (added to the screen; its android:id/list is the list,
// whose item clicks go to onListItemClick), onStart, onResume, onPause, onStop. The host attaches the screen to a
// window. Errors and messages show in a line over the screen (getMessageView).
package com.naver.plug.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.naver.plug.core.api.PlugError;

public abstract class PlugListFragmentView extends FrameLayout {

    private Bundle arguments;
    private ListView listView;
    private final TextView messageView;

    public PlugListFragmentView(Context context) {
        super(context);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setVisibility(View.GONE);
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public View onCreateView(LayoutInflater inflater) {
        ListView list = new ListView(getContext());
        list.setId(android.R.id.list);
        return list;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (view.getParent() == null) {
            addView(view);
        }
        addView(messageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        listView = (ListView) view.findViewById(android.R.id.list);
        if (listView != null) {
            listView.setOnItemClickListener((parent, item, position, id) -> onListItemClick(listView, item, position, id));
        }
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onListItemClick(ListView listView, View view, int position, long id) {
    }

    /** Loads the screen's list again. */
    public void loadArticles() {
    }

    public ListView getListView() {
        return listView;
    }

    public void setListAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void showError(PlugError error) {
        showMessage(error.errorMessage);
    }

    public void hideError() {
        messageView.setVisibility(View.GONE);
    }

    /** The list has loaded: the error or message line goes. */
    public void finishLoading() {
        hideError();
    }

    public void showMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    /** The line that shows errors and messages (gone when there is none). */
    public TextView getMessageView() {
        return messageView;
    }
}
