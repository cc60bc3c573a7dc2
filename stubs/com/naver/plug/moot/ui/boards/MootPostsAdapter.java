// Stand-in for the Naver Cafe SDK's lounge post list adapter (com.naver.plug.moot.ui.boards.MootPostsAdapter), written
// from its caller (the lounge article list): the posts of a board (0: all boards) from CafeData, newest first, each
// with its board's name when all boards show; or one row with the error when the board is unknown or the player may
// not read it. Each load ends with the load listener; while ArticleStatistics has it registered, each list shown also
// posts an ArticlesAdapter.ArticleEvent on ArticleStatistics.bus.
package com.naver.plug.moot.ui.boards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.CafeData;
import com.naver.plug.cafe.api.LoungeData;
import com.naver.plug.cafe.model.Article;
import com.naver.plug.cafe.model.Menu;
import com.naver.plug.cafe.ui.articles.ArticlesAdapter;
import com.naver.plug.cafe.ui.articles.RowsAdapter;
import com.naver.plug.cafe.util.statistics.ArticleStatistics;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.api.request.RequestListener;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.moot.model.Post.Post;
import com.naver.plug.moot.model.lounge.Board;
import com.naver.plug.moot.ui.articles.viewholder.ArticleViewHolder;


public class MootPostsAdapter extends RowsAdapter {

    public interface OnLoadListener {
        void onLoaded(MootResponses.MootBoardPostsResponse response, PlugError error);
    }

    public static class Item {
        public final Post post;

        Item(Post post) {
            this.post = post;
        }
    }

    private OnLoadListener loadListener;
    private AbsListView.OnScrollListener scrollListener;
    private Request<MootResponses.MootBoardPostsResponse> pending;
    private int boardNo;

    public MootPostsAdapter(Context context) {
        super(context);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.loadListener = listener;
    }

    /** Shows the posts in the list, whose scrolling goes to the scroll listener. */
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
            }
        });
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public void load(final int boardNo) {
        if (pending != null) {
            pending.cancel();
        }
        this.boardNo = boardNo;
        pending = new Request<>(() -> posts(boardNo));
        pending.execute(context, new RequestListener<MootResponses.MootBoardPostsResponse>() {
            @Override
            public void onSuccess(MootResponses.MootBoardPostsResponse response) {
                items.clear();
                if (response.getError() != null) {
                    items.add(response.getError().errorMessage);
                } else {
                    for (Post post : response.data) {
                        items.add(new Item(post));
                    }
                }
                notifyDataSetChanged();
                if (response.getError() == null && ArticleStatistics.isRegistered(MootPostsAdapter.this)) {
                    ArticleStatistics.bus.post(new ArticlesAdapter.ArticleEvent(boardNo, response.data.size()));
                }
            }

            @Override
            public void onFailure(PlugError error) {
                items.clear();
                items.add(error.errorMessage);
                notifyDataSetChanged();
            }

            @Override
            public void onFinally(MootResponses.MootBoardPostsResponse response, PlugError error) {
                pending = null;
                if (loadListener != null) {
                    loadListener.onLoaded(response, error == null && response != null ? response.getError() : error);
                }
            }
        });
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    private static MootResponses.MootBoardPostsResponse posts(int boardNo) throws PlugError {
        MootResponses.MootBoardPostsResponse response = new MootResponses.MootBoardPostsResponse();
        if (boardNo != 0 && CafeData.menu(boardNo).readError != null) {
            response.error = new PlugError(PlugError.Kind.FORBIDDEN, CafeData.menu(boardNo).readError);
            return response;
        }
        for (Article article : CafeData.articles) {
            if (!article.deleted && (boardNo == 0 || article.menuId == boardNo)) {
                response.data.add(LoungeData.post(article));
            }
        }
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_articles_article_moot, parent, false);
            convertView.setTag(new ArticleViewHolder(convertView));
        }
        Post post = ((Item) item).post;
        Board board = null;
        if (boardNo == 0) {
            for (Menu menu : CafeData.menus) {
                if (menu.menuId == post.getBoardNo()) {
                    board = new Board(menu.menuId, menu.menuName);
                }
            }
        }
        ((ArticleViewHolder) convertView.getTag()).bind(context, post, board);
        return convertView;
    }
}
