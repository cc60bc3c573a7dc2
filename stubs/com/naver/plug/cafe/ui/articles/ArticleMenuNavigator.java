// Stand-in for the Naver Cafe SDK's menu list (com.naver.plug.cafe.ui.articles.ArticleMenuNavigator), written from
// its caller (the article list's menu button): a dialog listing the cafe's menus (the current one checked); the
// menu the player picks goes to the listener. If the cafe info cannot be had, its error shows as a toast.
package com.naver.plug.cafe.ui.articles;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.requests.CafeInfoRequests;
import com.naver.plug.cafe.model.Menu;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.RequestListener;

import java.util.List;

public final class ArticleMenuNavigator {

    public interface OnMenuSelectedListener {
        void onMenuSelected(Menu menu);
    }

    private ArticleMenuNavigator() {
    }

    public static void open(final Context context, final int menuId, final OnMenuSelectedListener listener) {
        CafeInfoRequests.requestCafeInfo(context, new RequestListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                final List<Menu> menus = ((Responses.ArticleMenuResponse) response).menus;
                String[] names = new String[menus.size()];
                int checked = -1;
                for (int i = 0; i < menus.size(); i++) {
                    names[i] = menus.get(i).menuName;
                    if (menus.get(i).menuId == menuId) {
                        checked = i;
                    }
                }
                new AlertDialog.Builder(context)
                        .setSingleChoiceItems(names, checked, (dialog, which) -> {
                            dialog.dismiss();
                            listener.onMenuSelected(menus.get(which));
                        })
                        .show();
            }

            @Override
            public void onFailure(PlugError error) {
                Toast.makeText(context, error.errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
