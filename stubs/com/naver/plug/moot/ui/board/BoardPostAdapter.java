// Stand-in for the Naver Cafe SDK's board post adapter (com.naver.plug.moot.ui.board.BoardPostAdapter), written from
// its caller (a board's article list): the posts of a board, which here are the articles of that cafe menu in
// CafeData (an unknown menu is an error; one the player may not read answers with its error). Each load ends with
// the load listener.
package com.naver.plug.moot.ui.board;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.naver.plug.cafe.api.CafeData;
import com.naver.plug.cafe.model.Article;
import com.naver.plug.cafe.model.Menu;
import com.naver.plug.cafe.ui.articles.RowsAdapter;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.api.request.RequestListener;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.moot.model.Post.Post;


public class BoardPostAdapter extends RowsAdapter {

    public interface PostsLoadListener {
        void onPostsLoaded(MootResponses.MootBoardPostsResponse response, PlugError error);
    }

    public static class PostItem {
        public final Post post;

        PostItem(Post post) {
            this.post = post;
        }
    }

    private PostsLoadListener loadListener;

    public BoardPostAdapter(Context context) {
        super(context);
    }

    public void setLoadListener(PostsLoadListener listener) {
        this.loadListener = listener;
    }

    public void attachTo(ListView listView) {
        listView.setAdapter(this);
    }

    public void loadBoard(final int boardNo) {
        new Request<MootResponses.MootBoardPostsResponse>(() -> {
            Menu menu = CafeData.menu(boardNo);
            MootResponses.MootBoardPostsResponse response = new MootResponses.MootBoardPostsResponse();
            if (menu.readError != null) {
                response.error = new PlugError(PlugError.Kind.FORBIDDEN, menu.readError);
                return response;
            }
            for (Article article : CafeData.articles) {
                if (article.menuId == boardNo && !article.deleted) {
                    response.data.add(new Post(article.articleId, boardNo, article.subject));
                }
            }
            return response;
        }).execute(context, new RequestListener<MootResponses.MootBoardPostsResponse>() {
            @Override
            public void onSuccess(MootResponses.MootBoardPostsResponse response) {
                items.clear();
                for (Post post : response.data) {
                    items.add(new PostItem(post));
                }
                notifyDataSetChanged();
            }

            @Override
            public void onFinally(MootResponses.MootBoardPostsResponse response, PlugError error) {
                if (loadListener != null) {
                    loadListener.onPostsLoaded(response, error == null && response != null ? response.getError() : error);
                }
            }
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(((PostItem) items.get(position)).post.title);
        return convertView;
    }
}
