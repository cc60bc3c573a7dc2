// Stand-in for the Naver Cafe SDK's popular articles adapter
// (com.naver.plug.cafe.ui.articles.PopularArticlesAdapter), written from its caller (the article list's header): the
// cafe's popular articles from CafeData (at most 10), then, when there are any, a last item without an article that
// opens all popular articles. Each load ends with the load listener.
package com.naver.plug.cafe.ui.articles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.naver.plug.cafe.api.CafeData;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.model.Article;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.api.request.RequestListener;


public class PopularArticlesAdapter extends RowsAdapter {

    public interface OnLoadListener {
        void onLoaded(Responses.ArticleListResponse response, PlugError error);
    }

    /** A popular article, or (article null) the way to all of them. */
    public static class PopularItem {
        public final Article article;

        PopularItem(Article article) {
            this.article = article;
        }
    }

    private static final int MAX_ITEMS = 10;

    private OnLoadListener loadListener;

    public PopularArticlesAdapter(Context context) {
        super(context);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.loadListener = listener;
    }

    public void load() {
        new Request<Responses.ArticleListResponse>(() -> {
            Responses.ArticleListResponse response = new Responses.ArticleListResponse();
            for (Article article : CafeData.articles) {
                if (article.popular && !article.deleted && response.articles.size() < MAX_ITEMS) {
                    response.articles.add(article);
                }
            }
            response.metadata.totalCount = response.articles.size();
            response.metadata.isLastPage = true;
            return response;
        }).execute(context, new RequestListener<Responses.ArticleListResponse>() {
            @Override
            public void onSuccess(Responses.ArticleListResponse response) {
                items.clear();
                for (Article article : response.articles) {
                    items.add(new PopularItem(article));
                }
                if (!items.isEmpty()) {
                    items.add(new PopularItem(null));
                }
                notifyDataSetChanged();
            }

            @Override
            public void onFinally(Responses.ArticleListResponse response, PlugError error) {
                if (loadListener != null) {
                    loadListener.onLoaded(response, error);
                }
            }
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        Article article = ((PopularItem) items.get(position)).article;
        ((TextView) convertView).setText(article == null ? "More" : article.subject);
        return convertView;
    }
}
