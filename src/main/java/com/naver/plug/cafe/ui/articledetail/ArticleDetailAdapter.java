/*
 * Feeds a ListView with an article's body followed by its comments, keeping one list of typed rows
 * plus a trailing synthetic row. setArticle builds the first rows from ArticleContents;
 * requestComments, addCommentPage and the add, remove, replace and apply methods then splice
 * comment rows into that same list and call notifyDataSetChanged. Each comment row carries a
 * CommentState recording whether its text is expanded and any fetched full text, and edits keep
 * that state when the content is unchanged. Nested mode places replies under their parent comment,
 * while flat mode lists a page's comments as given and drops the comments header once every page
 * is loaded. setArticle must run before most other methods, since they index the row list or the
 * controller without a null check.
 */
package com.naver.plug.cafe.ui.articledetail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.requests.CommentRequests;
import com.naver.plug.cafe.api.requests.ReactionRequests;
import com.naver.plug.cafe.api.requests.comment.CommentResponse;
import com.naver.plug.cafe.api.requests.comment.model.Comment;
import com.naver.plug.cafe.api.requests.comment.model.CommentCount;
import com.naver.plug.cafe.api.requests.comment.model.CommentList;
import com.naver.plug.cafe.api.result.ArticleResult;
import com.naver.plug.cafe.api.result.CommentsResult;
import com.naver.plug.cafe.ui.articledetail.viewholder.ArticleHeaderHolder;
import com.naver.plug.cafe.ui.articledetail.viewholder.CommentHolder;
import com.naver.plug.cafe.ui.articledetail.viewholder.FooterHolder;
import com.naver.plug.cafe.ui.articledetail.viewholder.ImageAttachmentViewHolder;
import com.naver.plug.cafe.ui.articledetail.viewholder.VideoHolder;
import com.naver.plug.cafe.ui.write.model.ImageAttachment;
import com.naver.plug.cafe.ui.write.model.Text;
import com.naver.plug.cafe.ui.write.model.VideoAttachment;
import com.naver.plug.cafe.util.DisplayUtils;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.api.request.RequestListener;
import com.naver.plug.ui.article.detail.ArticleDetailFragmentImpl;
import com.naver.plug.ui.article.detail.ArticleDetailFragmentView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ArticleDetailAdapter extends BaseAdapter {
    /**
     * Display state of one comment row: whether its text is expanded, and the full text fetched
     * through its more-content key. The row and the async callback in expandComment hold the same
     * instance, so the callback's writes reach the row.
     */
    public static class CommentState {
        public boolean expanded;
        public String fullText;
    }

    /**
     * Ids returned by getItemViewType; they must stay within 0 to 9 because getViewTypeCount
     * reports 10 and ListView recycles views by these ids.
     */
    static final int VIEW_TYPE_HEADER = 0;
    static final int VIEW_TYPE_TEXT = 1;
    static final int VIEW_TYPE_IMAGE = 2;
    public static final int VIEW_TYPE_VIDEO = 3;
    static final int VIEW_TYPE_VIDEO_ALT = 3;
    static final int VIEW_TYPE_FOOTER = 4;
    private static final int VIEW_TYPE_COMMENTS_HEADER = 5;
    private static final int VIEW_TYPE_COMMENT = 6;
    private static final int VIEW_TYPE_REPLY = 7;
    private static final int VIEW_TYPE_EMPTY_COMMENTS = 8;
    private static final int VIEW_TYPE_EMPTY_SPACE = 9;

    /**
     * Held weakly so the adapter does not keep the fragment view alive; getArticleView can
     * therefore return null, and holders receive that value as is.
     */
    private final WeakReference<ArticleDetailFragmentView> viewRef;
    /**
     * Rows in display order; null until setArticle or addReply runs, and getCount reports 0
     * meanwhile.
     */
    private List<ListItem> items;
    private final Context context;

    /**
     * Always the inverse of nestedMode; both are fixed in the constructor.
     */
    private final boolean flatMode;
    final boolean nestedMode;
    private ArticleContents commentController;
    /**
     * Last page passed to addCommentPage; isAllLoaded and getNextPageSize read its counts and page
     * model.
     */
    CommentList commentPage;
    /**
     * Latest count from a page or comment response. Null means no page has arrived since
     * setArticle or addReply, which addCommentPage uses in flat mode to rebuild the rows from
     * scratch.
     */
    private CommentCount commentCount;
    /**
     * Comments received across pages since the last reset; nested mode subtracts it from
     * exposeCount to size the next page.
     */
    private int loadedCount;
    /**
     * Non-null while a comment fetch is in flight; requestComments ignores calls until onFinally
     * clears it.
     */
    private Request<CommentsResult> pendingRequest;

    private boolean reacted;
    /**
     * -1 until setReaction supplies a count; passed to FooterHolder unchanged.
     */
    private int reactionCount = -1;

    private String cafeType;


    /**
     * One row: its view type, its payload (Text, ImageAttachment, VideoAttachment, Comment, or
     * null for synthetic rows), and a CommentState for comment rows only.
     */
    static class ListItem {
        final int viewType;
        final Object data;
        final Object state;
        ListItem(int viewType, Object data) {
            this.viewType = viewType;
            this.data = data;
            this.state = null;
        }
        /**
         * Comment rows take the reply or comment type from isReply and start with fresh collapsed
         * state.
         */
        ListItem(Comment data) {
            this.viewType = data.isReply() ? VIEW_TYPE_REPLY : VIEW_TYPE_COMMENT;
            this.data = data;
            this.state = new CommentState();
        }
        /**
         * Used when rebuilding a comment row so a prior state from findStateFor carries over; a
         * null state means fresh state.
         */
        ListItem(Comment data, CommentState state) {
            this.viewType = data.isReply() ? VIEW_TYPE_REPLY : VIEW_TYPE_COMMENT;
            this.data = data;
            this.state = state != null ? state : new CommentState();
        }
    }

    public ArticleDetailAdapter(Context context, ArticleDetailFragmentView view, boolean nestedMode) {
        this.context = context;
        this.viewRef = new WeakReference<>(view);
        this.nestedMode = nestedMode;
        this.flatMode = !nestedMode;
    }

    /**
     * Resets comment bookkeeping and replaces all rows with those ArticleContents builds;
     * menuResult must be non-null.
     */
    public void setArticle(ArticleResult result, Responses.ArticleMenuResponse menuResult) {
        commentController = new ArticleContents(result);
        items = commentController.getItems();
        commentCount = null;
        loadedCount = 0;
        notifyDataSetChanged();
        cafeType = menuResult.cafeType;
    }

    /**
     * Toggles visibility of comments already loaded; otherwise fetches them once and shows them.
     * Calls arriving while a fetch is pending are dropped.
     */
    public void requestComments(Context context, int articleNo) {
        if(pendingRequest != null)
            return;
        if(commentController.hasLoadedComments()) {
            // The controller receives the shared row list, so whatever it changes there is what
            // the following notify displays.
            commentController.setCommentsShown(items, !commentController.isCommentsShown());
            notifyDataSetChanged();
        } else {
            pendingRequest = CommentRequests.getComments(articleNo);
            pendingRequest.execute(context, new RequestListener() {
                @Override
                public void onSuccess(@NonNull Response response) {
                    onCommentsLoaded((CommentsResult) response);
                }

                @Override
                public void onFinally(Response response, PlugError error) {
                    onRequestFinished((CommentsResult) response, error);
                }

                // Called from onSuccess: stores the result in the controller and forces the
                // comments visible rather than toggling.
                public void onCommentsLoaded(@NonNull CommentsResult result) {
                    ArticleDetailAdapter.this.commentController.setComments(result);
                    ArticleDetailAdapter.this.commentController.setCommentsShown(ArticleDetailAdapter.this.items, true);
                    ArticleDetailAdapter.this.notifyDataSetChanged();
                }

                public void onRequestFinished(CommentsResult result, PlugError error) {
                    ArticleDetailAdapter.this.pendingRequest = null;
                }
            });
        }
    }

    /**
     * Expands or collapses a comment row. The first expansion of a truncated comment fetches the
     * rest by its more-content key; after that each call just flips the flag. Does nothing when
     * the comment is not among the rows.
     */
    public void expandComment(Context context, final Comment comment) {
        final int pos = findPositionByCommentNo(comment.commentNo);
        if (pos == -1)
            return;

        final CommentState state = (CommentState) getItemState(pos);

        // Fetches only when no full text is cached and the comment has a key; with no key, or text
        // already cached, it toggles instead.
        if(TextUtils.isEmpty(state.fullText) && !TextUtils.isEmpty(comment.getMoreContentKey())) {
            // text not fetched yet, load it
            CommentRequests.getCommentContent(comment.getMoreContentKey())
                    .execute(context, new RequestListener() {
                        @Override
                        public void onSuccess(@NonNull Response response) {
                            onContentLoaded((Responses.CommentContentResponse) response);
                        }

                        // Full text is the first content part plus the fetched remainder: part
                        // "Hello wor" and result "ld!" give "Hello world!". A null result counts
                        // as empty, and the row is marked expanded either way.
                        public void onContentLoaded(@NonNull Responses.CommentContentResponse responses) {
                            state.expanded = true;

                            List split = comment.getContentParts();
                            String remaining = responses.result != null ? responses.result : "";
                            if(!split.isEmpty()) {
                                remaining = (String) split.get(0) + remaining;
                            }

                            state.fullText = remaining;
                            // The state written here is the one held by the row found earlier, so
                            // it shows on the row while that row, or one rebuilt with its state,
                            // is in the list.
                            ArticleDetailAdapter.this.notifyDataSetChanged();
                        }
                    });
        } else {
            // toggle
            state.expanded = !state.expanded;
            notifyDataSetChanged();
        }
    }

    /**
     * Resets counts so the next flat-mode addCommentPage starts a new row list. The reply is added
     * only when no rows exist yet, and then becomes the only row.
     */
    public void addReply(Comment reply) {
        commentCount = null;
        loadedCount = 0;
        if(items == null) {
            items = new ArrayList<>();
            if(reply != null) {
                items.add(new ListItem(reply));
            }
        }
    }

    /**
     * reactionInfo must be non-null; the footer shows these values when it is next bound.
     */
    public void setReaction(ReactionRequests.ReactionInfo reactionInfo) {
        this.reactionCount = reactionInfo.count;
        this.reacted = reactionInfo.isReacted;
        notifyDataSetChanged();
    }

    /**
     * Adds a page of comments. In flat mode the first page after a reset (commentCount null)
     * replaces all rows, starting with the page's parent comment if any. A comments header is
     * appended when missing.
     */
    public void addCommentPage(CommentList page) {
        if(page == null)
            return;
        commentPage = page;
        if (flatMode && commentCount == null) {
            items = new ArrayList<ListItem>();
            if(page.parent != null)
                items.add(new ListItem(page.parent));
        }
        commentCount = page.count;
        // Nested example: exposeCount 45 and two pages of 20 give loadedCount 40, so the next page
        // size is 5.
        loadedCount += page.commentList.size();
        int headerPosition = findCommentsHeaderPosition();
        if (headerPosition == -1) {
            items.add(new ListItem(VIEW_TYPE_COMMENTS_HEADER, null));
            items.addAll(buildItems(page));
        } else {
            // Each page goes directly below the header, above rows from earlier pages, which fits
            // flat mode paging back through prevPage.
            items.addAll(headerPosition + 1, buildItems(page));
        }
        // In flat mode the header only offers loading more, so it is removed once no earlier page
        // remains.
        if (flatMode && isAllLoaded()) {
            int headerPositionCheck = findCommentsHeaderPosition();
            if (headerPositionCheck != -1) {
                items.remove(headerPositionCheck);
            }
        }
        ArticleDetailAdapter.this.notifyDataSetChanged();
    }

    /**
     * Nested mode lists each parent comment followed by its replies; flat mode keeps the page's
     * comment list as given, each row typed by isReply.
     */
    private List<ListItem> buildItems(CommentList page) {
        List<Comment> temp = nestedMode ? page.getParentComments() : page.commentList;
        final List<ListItem> result = new ArrayList<>();

        for(Comment e: temp) {
            result.add(new ListItem(e));
            if(nestedMode) {
                for(Comment f : e.getReplies()) {
                    result.add(new ListItem(f));
                }
            }
        }
        return result;
    }

    /**
     * Appends at the end of the rows; needs items set and response.result non-null.
     */
    public void addComment(CommentResponse response) {
        commentCount = response.result.count;
        items.add(new ListItem(response.result.comment));
        notifyDataSetChanged();
    }

    /**
     * Removes the comment's row. A deleted comment goes back in the same place as a placeholder:
     * always in flat mode, and in nested mode only while it has replies. If the row is absent only
     * the count changes and no notify happens.
     */
    public void removeComment(CommentResponse response) {
        commentCount = response.result.count;
        Comment comment = response.result.comment;
        int position = findPositionByCommentNo(comment.commentNo);
        if (position != -1) {
            items.remove(position);
            if(comment.isDeleted() && ((nestedMode && comment.replyCount > 0) || flatMode)) {
                items.add(position, new ListItem(comment));
            }
            ArticleDetailAdapter.this.notifyDataSetChanged();
        }
    }

    /**
     * Swaps in the new comment at the same position, keeping its expand state only when the
     * content text is unchanged.
     */
    public void replaceComment(Comment comment) {
        int position = findPositionByCommentNo(comment.commentNo);
        if(position != -1) {
            // The state must be looked up before the old row is removed, because findStateFor
            // searches the rows.
            CommentState state = findStateFor(comment);
            items.remove(position);
            items.add(position, new ListItem(comment, state));

            ArticleDetailAdapter.this.notifyDataSetChanged();
        }
    }

    /**
     * Without a reply list only the comment row is replaced; with one, the comment and its
     * following run of reply rows are replaced as a block.
     */
    public void applyCommentUpdate(ArticleDetailFragmentImpl.CommentUpdate editComment) {
        commentCount = editComment.count;
        if(editComment.replies == null) {
            replaceComment(editComment.comment);
        } else {
            List<ListItem> newItems = new ArrayList<>();
            if(!editComment.comment.deleted || !editComment.replies.isEmpty()) { // 삭제되었고 답글이 없으면 아무것도 추가하지 않는다
                // New rows are built before the old block is removed so findStateFor can still
                // find prior states.
                newItems.add(new ListItem(editComment.comment, findStateFor(editComment.comment)));

                for (Comment e : editComment.replies) {
                    newItems.add(new ListItem(e, findStateFor(e)));
                }
            }

            // If the comment is absent, returns without notify; commentCount has already been
            // updated.
            int startPos = findPositionByCommentNo(editComment.comment.commentNo);
            if(startPos == -1) {
                return;
            }

            // The block ends at the first row after the start that is not a reply: rows [C5, R6,
            // R7, C8] with start 0 give endPos 3, replacing rows 0 to 2.
            int endPos = startPos + 1;
            for(; endPos < items.size(); endPos++) {
                if(items.get(endPos).viewType != VIEW_TYPE_REPLY) {
                    break;
                }
            }

            // The sublist is copied because it is a view backed by items and cannot be read while
            // items shrinks. ListItem keeps Object equality, so removeAll drops exactly these
            // instances.
            items.removeAll(new ArrayList<ListItem>(items.subList(startPos, endPos)));
            items.addAll(startPos, newItems);
        }
        ArticleDetailAdapter.this.notifyDataSetChanged();
    }

    final ArticleDetailFragmentView getArticleView() {
        return viewRef.get();
    }

    /**
     * Linear scan; -1 when no comments header row exists.
     */
    private int findCommentsHeaderPosition() {
        int headerPosition = -1;

        for (int i = 0; i < items.size(); ++i) {
            if (items.get(i).viewType == VIEW_TYPE_COMMENTS_HEADER) {
                headerPosition = i;
                break;
            }
        }

        return headerPosition;
    }

    /**
     * Null when no comment row has this number.
     */
    public Comment findCommentByNo(int commentNo) {
        int pos = findPositionByCommentNo(commentNo);
        return pos != -1 ? (Comment) items.get(pos).data : null;
    }

    /**
     * Returns the comment on the row right after the given one, whether reply or top-level. The
     * bound check keeps pos + 1 in range; null when there is no such row or it is not a comment.
     */
    private Comment getFirstReplyOf(int commentNo) {
        int pos = findPositionByCommentNo(commentNo);
        if(pos == -1 || pos >= items.size() - 1)
            return null;
        ListItem next = items.get(pos + 1);
        if(next.viewType != VIEW_TYPE_COMMENT && next.viewType != VIEW_TYPE_REPLY) {
            return null;
        }
        return (Comment) next.data;
    }

    /**
     * First comment or reply row with this number, else -1. The linear scan runs several times per
     * bound comment row in getView.
     */
    private int findPositionByCommentNo(int commentNo) {
        int result = -1;
        for (int i = 0; i < items.size(); ++i) {
            ListItem item = items.get(i);
            if(item.viewType == VIEW_TYPE_COMMENT || item.viewType == VIEW_TYPE_REPLY) {
                if(commentNo == ((Comment) items.get(i).data).commentNo) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Reuses a row's state when the stored comment with the same number has identical content
     * (TextUtils.equals treats two nulls as equal); otherwise returns null so the caller starts
     * fresh.
     */
    private CommentState findStateFor(Comment comment) {
        Comment old = findCommentByNo(comment.commentNo);
        boolean sameContent = old != null && TextUtils.equals(comment.getContent(), old.getContent());
        if(sameContent)
            return (CommentState) getItemState(findPositionByCommentNo(comment.commentNo));
        return null;
    }

    /**
     * In flat mode once every page is loaded: up to the first 3 reply rows in order. Null
     * otherwise.
     */
    public List<Comment> getPreviewReplies() {
        if(flatMode && isAllLoaded()) {
            List<Comment> previewReplies = new ArrayList<>();
            for (ListItem item : items) {
                if (item.viewType == VIEW_TYPE_REPLY) {
                    previewReplies.add((Comment) item.data);
                }
                if(previewReplies.size() >= 3) {
                    break;
                }
            }
            return previewReplies;
        } else {
            return null;
        }
    }

    /**
     * False before any page. Nested mode is done when the next page size is 0 or less; flat mode
     * when there is no page model or prevPage is 0.
     */
    private boolean isAllLoaded() {
        if(commentPage == null) {
            return false;
        }
        if(nestedMode) {
            return getNextPageSize() <= 0;
        } else {
            return commentPage.pageModel == null || commentPage.pageModel.prevPage == 0;
        }
    }

    /**
     * Flat mode always reports 20. Nested mode reports the remaining count capped at 20:
     * exposeCount 53 with 20 loaded leaves 33, shown as 20.
     */
    private int getNextPageSize() {
        if(!nestedMode) {
            return 20;
        }

        int result = commentPage.count.exposeCount - loadedCount;
        if(result > 20) {
            result = 20;
        }
        return result;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every id from 0 to 9.
        return 10;
    }

    private boolean hasNoComments() {
        return commentCount != null && commentCount.exposeCount == 0;
    }

    /**
     * Position size is the synthetic trailing row: the empty-comments notice when nested with
     * exposeCount 0, a blank spacer otherwise. A new object each call, with no state.
     */
    private ListItem getItemAt(int position) {
        return items.size() == position
                ? new ListItem(hasNoComments() && nestedMode ? VIEW_TYPE_EMPTY_COMMENTS : VIEW_TYPE_EMPTY_SPACE, null)
                : items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return getItemAt(position).viewType;
    }

    @Override
    public int getCount() {
        // The extra row is the one getItemAt builds at position size.
        return items == null ? 0 : items.size() + 1; // +1 for the trailing empty item
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position).data;
    }

    private Object getItemState(int position) {
        return getItemAt(position).state;
    }

    @Override
    public long getItemId(int position) {
        // Position-based ids, so they change whenever rows are inserted or removed.
        return position;
    }

    /**
     * Inflates a layout per view type when convertView is null and caches holders in view tags.
     * ListView hands back only views of the same type, so each tag cast matches.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);

        switch (viewType) {
            case VIEW_TYPE_HEADER: {
                if (convertView == null) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    convertView = inflater.inflate(R.layout.item_article_header, parent, false);
                }

                ArticleHeaderHolder holder = (ArticleHeaderHolder) convertView.getTag();

                if (holder == null) {
                    holder = new ArticleHeaderHolder(convertView);
                    convertView.setTag(holder);
                }

                holder.bind(getArticleView(), commentController);
            }
            break;

            case VIEW_TYPE_TEXT: {
                if (convertView == null) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    convertView = inflater.inflate(R.layout.item_article_text, parent, false);
                }

                Text textItem = (Text) getItem(position);
                TextView textView = (TextView) convertView.findViewById(R.id.text);
                textView.setText(textItem.getText());
            }
            break;

            case VIEW_TYPE_IMAGE: {
                if (convertView == null) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    convertView = inflater.inflate(R.layout.item_article_image, parent, false);
                }

                ImageAttachmentViewHolder holder = (ImageAttachmentViewHolder) convertView.getTag();

                if (holder == null) {
                    holder = new ImageAttachmentViewHolder(convertView);
                    convertView.setTag(holder);
                }

                holder.bind(getArticleView(), (ImageAttachment) getItem(position), commentController);
            }
            break;

            case VIEW_TYPE_VIDEO: {
                if (convertView == null) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    convertView = inflater.inflate(R.layout.item_article_video, parent, false);
                }

                VideoAttachment videoItem = (VideoAttachment) getItem(position);

                VideoHolder holder = (VideoHolder) convertView.getTag();

                if (holder == null) {
                    holder = new VideoHolder(convertView);
                    convertView.setTag(holder);
                }
                holder.bind(getArticleView(), videoItem, commentController);
            }
            break;

            case VIEW_TYPE_FOOTER:{
                if (convertView == null) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    convertView = inflater.inflate(R.layout.item_article_contents_footer, parent, false);
                }

                FooterHolder holder = (FooterHolder) convertView.getTag();

                if (holder == null) {
                    holder = new FooterHolder(convertView);
                    convertView.setTag(holder);
                }

                holder.bind(getArticleView(), commentController, commentCount, reacted, reactionCount, cafeType);
            }
            break;

            case VIEW_TYPE_COMMENTS_HEADER: {
                if (convertView == null) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    convertView = inflater.inflate(R.layout.item_article_comments_header, parent, false);
                }

                TextView commentsText = (TextView) convertView.findViewById(R.id.comments_text);
                // The count text shows only in nested mode; the more button hides once all is
                // loaded and otherwise names the next page size.
                commentsText.setVisibility(nestedMode ? View.VISIBLE : View.GONE);

                TextView commentsMore = (TextView) convertView.findViewById(R.id.comments_more);
                commentsMore.setVisibility(isAllLoaded() ? View.GONE : View.VISIBLE);
                commentsMore.setText(GlinkConfig.getString(R.string.comments_more_view, getNextPageSize()));
                commentsMore.setOnClickListener(CommentMoreClickListener.create(this));

                View headerDivider = convertView.findViewById(R.id.comments_header_divider);
                headerDivider.setVisibility(nestedMode && isAllLoaded() ? View.VISIBLE : View.GONE);
            }
            break;
            case VIEW_TYPE_COMMENT:
            case VIEW_TYPE_REPLY: {
                if (convertView == null) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    convertView = inflater.inflate(R.layout.item_article_comment, parent, false);
                    convertView.findViewById(R.id.etc_items).setVisibility(View.VISIBLE);

                    // Styling is set only at inflation, which holds because COMMENT and REPLY are
                    // separate ids and never share recycled views. Flat-mode top-level comments
                    // get white1, all others white2; replies get a 30dp avatar, and in flat mode
                    // the divider gets 48dp and 12dp margins.
                    convertView.setBackgroundColor(ContextCompat.getColor(context, (this.flatMode && viewType == VIEW_TYPE_COMMENT ? R.color.white1 : R.color.white2)));
                    if(viewType == VIEW_TYPE_REPLY) {
                        DisplayUtils.setSize(convertView.findViewById(R.id.writer_profile_image),
                                DisplayUtils.dpToPx(30.0F), DisplayUtils.dpToPx(30.0F));
                        DisplayUtils.setSize(convertView.findViewById(R.id.writer_profile_image_stroke),
                                DisplayUtils.dpToPx(30.0F), DisplayUtils.dpToPx(30.0F));
                        if(flatMode) {
                            DisplayUtils.setMargins(convertView.findViewById(R.id.comment_divider),
                                    DisplayUtils.dpToPx(48.0F), DisplayUtils.dpToPx(12.0F),
                                    -1, -1);
                        }
                    }
                }

                CommentHolder holder = (CommentHolder) convertView.getTag();

                if (holder == null) {
                    holder = new CommentHolder(convertView);
                    convertView.setTag(holder);
                }

                Comment comment = (Comment) getItem(position);
                Comment firstReply = getFirstReplyOf(comment.commentNo);
                // Called with the row's own comment, so the content always matches and the row's
                // existing state is returned.
                CommentState state = findStateFor(comment);
                holder.bind(getArticleView(), comment, firstReply, nestedMode, state);
            }
            break;
            case VIEW_TYPE_EMPTY_COMMENTS: {
                if (convertView == null) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    convertView = inflater.inflate(R.layout.item_article_empty_comments, parent, false);
                }
            }
            break;
            case VIEW_TYPE_EMPTY_SPACE: {
                if (convertView == null) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    convertView = inflater.inflate(R.layout.item_empty_space, parent, false);
                }
            }
            break;
            default:
                // Reached only for an id outside the known view types.
                throw new IllegalStateException("지원하지 않는 view type 입니다.");
        }

        return convertView;
    }

    /**
     * Releases image holders on rows first to last. Child j is taken to show position first + j,
     * and the loop stops at the first missing child. The trailing row has null data, so it is
     * skipped.
     */
    public void releaseImageHolders(ViewGroup parent, int first, int last) {
        if (parent == null) {
            return;
        }

        for (int i = first, j = 0; i <= last; ++i, ++j) {
            if (getItem(i) instanceof ImageAttachment) {
                View child = parent.getChildAt(j);

                if (child == null) {
                    break;
                }

                ImageAttachmentViewHolder holder = (ImageAttachmentViewHolder) child.getTag();

                if (holder != null) {
                    holder.release();
                }
            }
        }
    }
}
