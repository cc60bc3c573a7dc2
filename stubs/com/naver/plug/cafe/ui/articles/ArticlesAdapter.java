// Stand-in for the Naver Cafe SDK's article list adapter (com.naver.plug.cafe.ui.articles.ArticlesAdapter), written
// from its caller (the article list): the articles of a menu (0: all menus) from CafeData, 20 a page, the next page
// loaded when the list scrolls to its end; or one row with an error message. A menu the player may not read answers
// with the error in the response. Each load ends with the load listener; while ArticleStatistics has it registered,
// each page shown also posts an ArticleEvent on ArticleStatistics.bus.
package com.naver.plug.cafe.ui.articles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.CafeData;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.model.Article;
import com.naver.plug.cafe.model.Menu;
import com.naver.plug.cafe.ui.articles.holder.ArticleViewHolder;
import com.naver.plug.cafe.util.statistics.ArticleStatistics;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.api.request.RequestListener;

import java.util.ArrayList;
import java.util.List;

public class ArticlesAdapter extends RowsAdapter {

    public interface OnLoadListener {
        void onLoaded(int menuId, Responses.ArticleListResponse response, PlugError error);
    }

    public static class ArticleItem {
        public final Article article;

        ArticleItem(Article article) {
            this.article = article;
        }
    }

    /** A page of articles shown in a menu. */
    public static class ArticleEvent {
        public final int menuId;
        public final int articleCount;

        public ArticleEvent(int menuId, int articleCount) {
            this.menuId = menuId;
            this.articleCount = articleCount;
        }
    }

    private static final int PAGE_SIZE = 20;

    private OnLoadListener loadListener;
    private AbsListView.OnScrollListener scrollListener;
    private int menuId;
    private int loadedPages;
    private boolean lastPage;
    private Request<Responses.ArticleListResponse> pending;

    public ArticlesAdapter(Context context) {
        super(context);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.loadListener = listener;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setListView(ListView listView) {
        listView.setAdapter(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollListener != null) {
                    scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                if (!items.isEmpty() && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    load(menuId, true);
                }
            }
        });
    }

    /** Loads the menu's first page, or with more the next page of the menu shown. */
    public void load(final int menuId, final boolean more) {
        if (more && (pending != null || lastPage)) {
            return;
        }
        if (pending != null) {
            pending.cancel();
        }
        this.menuId = menuId;
        final int page = more ? loadedPages + 1 : 1;
        pending = new Request<>(() -> articles(menuId, page));
        pending.execute(context, new RequestListener<Responses.ArticleListResponse>() {
            @Override
            public void onSuccess(Responses.ArticleListResponse response) {
                if (!more) {
                    items.clear();
                }
                loadedPages = page;
                if (response.getError() == null) {
                    for (Article article : response.articles) {
                        items.add(new ArticleItem(article));
                    }
                }
                lastPage = response.getError() != null || response.metadata.isLastPage;
                notifyDataSetChanged();
                if (response.getError() == null && ArticleStatistics.isRegistered(ArticlesAdapter.this)) {
                    ArticleStatistics.bus.post(new ArticleEvent(menuId, response.articles.size()));
                }
            }

            @Override
            public void onFinally(Responses.ArticleListResponse response, PlugError error) {
                pending = null;
                if (loadListener != null) {
                    loadListener.onLoaded(menuId, response, error);
                }
            }
        });
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void showErrorMessage(String message) {
        items.clear();
        items.add(message);
        notifyDataSetChanged();
    }

    private static Responses.ArticleListResponse articles(int menuId, int page) throws PlugError {
        Responses.ArticleListResponse response = new Responses.ArticleListResponse();
        if (menuId != 0) {
            Menu menu = CafeData.menu(menuId);
            if (menu.readError != null) {
                response.error = new PlugError(PlugError.Kind.FORBIDDEN, menu.readError);
                return response;
            }
        }
        List<Article> all = new ArrayList<>();
        for (Article article : CafeData.articles) {
            if (!article.deleted && (menuId == 0 || article.menuId == menuId)) {
                all.add(article);
            }
        }
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        int to = Math.min(all.size(), from + PAGE_SIZE);
        response.articles.addAll(all.subList(from, to));
        response.metadata.totalCount = all.size();
        response.metadata.isLastPage = to >= all.size();
        return response;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View message = messageRow(position, convertView, parent);
        if (message != null) {
            return message;
        }
        Object item = items.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_articles_article, parent, false);
            convertView.setTag(new ArticleViewHolder(convertView));
        }
        Article article = ((ArticleItem) item).article;
        Menu menu = null;
        if (menuId == 0) {
            for (Menu m : CafeData.menus) {
                if (m.menuId == article.menuId) {
                    menu = m;
                }
            }
        }
        ((ArticleViewHolder) convertView.getTag()).bind(context, article, menu, null);
        return convertView;
    }
}
