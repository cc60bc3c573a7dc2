// Stand-in for the lounge article detail's contents (com.naver.plug.moot.ui.article.MootArticleData), which
// MootArticleAdapter (in this package) builds from a post and the tree lacks: the detail list's items (header, the
// post's parts in order, footer) and the post's translation, which can replace the subject and text parts and be
// taken back.
package com.naver.plug.moot.ui.article;

import com.naver.plug.cafe.ui.write.model.VideoAttachment;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.moot.model.Post.Post;
import com.naver.plug.moot.ui.write.model.MootGiphy;
import com.naver.plug.moot.ui.write.model.MootMeme;
import com.naver.plug.moot.ui.write.model.MootPhoto;
import com.naver.plug.moot.ui.write.model.MootPoll;
import com.naver.plug.moot.ui.write.model.MootSnippet;
import com.naver.plug.moot.ui.write.model.MootText;

import java.util.ArrayList;
import java.util.List;

public class MootArticleData {

    private final Post post;
    private final List<String> texts = new ArrayList<>();
    private MootResponses.MootTranslatePost translation;
    private boolean translated;

    public MootArticleData(MootResponses.MootBoardPostResponse response) {
        post = response.data;
        for (Post.Content content : post.contents) {
            if (content instanceof Post.Content.Text) {
                texts.add(((Post.Content.Text) content).text);
            }
        }
    }

    public Post getPost() {
        return post;
    }

    /** The subject, translated while the translation shows. */
    public String getTitle() {
        return translated ? translation.data.title : post.title;
    }

    /** A new list of the detail's items. */
    public List<MootArticleAdapter.ArticleItem> getItems() {
        List<MootArticleAdapter.ArticleItem> items = new ArrayList<>();
        items.add(new MootArticleAdapter.ArticleItem(MootArticleAdapter.VIEW_TYPE_HEADER, post));
        for (Post.Content content : post.contents) {
            items.add(item(content));
        }
        items.add(new MootArticleAdapter.ArticleItem(MootArticleAdapter.VIEW_TYPE_FOOTER, null));
        translated = false;
        return items;
    }

    private MootArticleAdapter.ArticleItem item(Post.Content content) {
        if (content instanceof Post.Content.Text) {
            return new MootArticleAdapter.ArticleItem(MootArticleAdapter.VIEW_TYPE_TEXT,
                    new MootText(((Post.Content.Text) content).text));
        } else if (content instanceof Post.Content.Photo) {
            Post.Content.Photo photo = (Post.Content.Photo) content;
            Object part = photo.kind == Post.Content.Photo.Kind.GIPHY ? new MootGiphy(photo)
                    : photo.kind == Post.Content.Photo.Kind.MEME ? new MootMeme(photo) : new MootPhoto(photo);
            return new MootArticleAdapter.ArticleItem(MootArticleAdapter.VIEW_TYPE_IMAGE, part);
        } else if (content instanceof Post.Content.Video) {
            return new MootArticleAdapter.ArticleItem(MootArticleAdapter.VIEW_TYPE_VIDEO,
                    new VideoAttachment(((Post.Content.Video) content).getImageUrl()));
        } else if (content instanceof Post.Content.Poll) {
            return new MootArticleAdapter.ArticleItem(MootArticleAdapter.VIEW_TYPE_VOTE,
                    new MootPoll(post.getPostNo(), (Post.Content.Poll) content));
        } else if (content instanceof Post.Content.Snippet) {
            return new MootArticleAdapter.ArticleItem(MootArticleAdapter.VIEW_TYPE_SNIPPET,
                    new MootSnippet((Post.Content.Snippet) content));
        }
        return new MootArticleAdapter.ArticleItem(MootArticleAdapter.VIEW_TYPE_NOT_SUPPORTED, content);
    }

    public boolean hasTranslation() {
        return translation != null;
    }

    public boolean isTranslated() {
        return translated;
    }

    public void setTranslation(MootResponses.MootTranslatePost translation) {
        this.translation = translation;
    }

    /** Puts the translated text parts in items, or the original ones back. */
    public void showTranslation(List<MootArticleAdapter.ArticleItem> items, boolean shown) {
        if (translation == null) {
            return;
        }
        int text = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).type == MootArticleAdapter.VIEW_TYPE_TEXT && text < texts.size()) {
                String shownText = shown ? translation.data.texts.get(text) : texts.get(text);
                items.set(i, new MootArticleAdapter.ArticleItem(MootArticleAdapter.VIEW_TYPE_TEXT,
                        new MootText(shownText)));
                text++;
            }
        }
        translated = shown;
    }
}
