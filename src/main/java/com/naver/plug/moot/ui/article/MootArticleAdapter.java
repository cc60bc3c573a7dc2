/*
 * Shows a Moot post and its comments as rows of one list view: the post's content items come from
 * MootArticleData, and comment rows are added after them. The adapter keeps a mutable item list
 * plus like, comment-count and translation state; each mutator changes that state and then calls
 * notifyDataSetChanged so the list redraws. getCount reports one row more than the list holds, and
 * that last row is built on demand as either an empty-comments notice or a spacer. In paging mode,
 * comment pages are inserted after a comments-header row and the header shows a "more" button
 * until every comment is loaded.
 */
package com.naver.plug.moot.ui.article;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.statistics.jackpot.JackpotEvent;
import com.naver.plug.cafe.ui.write.model.VideoAttachment;
import com.naver.plug.cafe.util.DisplayUtils;
import com.naver.plug.cafe.util.JackpotLogger;
import com.naver.plug.moot.api.request.MootRequest;
import com.naver.plug.moot.api.request.MootRequests;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.moot.model.Post.Post;
import com.naver.plug.moot.model.comment.Comment;
import com.naver.plug.moot.ui.article.holder.CommentViewHolder;
import com.naver.plug.moot.ui.article.holder.DeletedCommentViewHolder;
import com.naver.plug.moot.ui.article.holder.FooterViewHolder;
import com.naver.plug.moot.ui.article.holder.HeaderViewHolder;
import com.naver.plug.moot.ui.article.holder.PhotoViewHolder;
import com.naver.plug.moot.ui.article.holder.SnippetViewHolder;
import com.naver.plug.moot.ui.article.holder.VideoViewHolder;
import com.naver.plug.moot.ui.article.holder.VoteViewHolder;
import com.naver.plug.moot.ui.write.model.MootGiphy;
import com.naver.plug.moot.ui.write.model.MootMeme;
import com.naver.plug.moot.ui.write.model.MootPhoto;
import com.naver.plug.moot.ui.write.model.MootPoll;
import com.naver.plug.moot.ui.write.model.MootSnippet;
import com.naver.plug.moot.ui.write.model.MootText;
import com.naver.plug.ui.article.detail.moot.MootArticleDetailFragmentView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The view-type constants double as the type field of ArticleItem and as the keys getView switches
 * on; each type must stay below getViewTypeCount for list recycling to work.
 */
public class MootArticleAdapter extends BaseAdapter {

    /**
     * Same value as VIEW_TYPE_VIDEO, so both names select the video branch in getView.
     */
    public static final int VIEW_TYPE_VIDEO_ATTACHMENT = 3;
    static final int VIEW_TYPE_HEADER = 0;
    static final int VIEW_TYPE_TEXT = 1;
    static final int VIEW_TYPE_IMAGE = 2;
    static final int VIEW_TYPE_VIDEO = 3;
    static final int VIEW_TYPE_FOOTER = 4;
    static final int VIEW_TYPE_VOTE = 11;
    static final int VIEW_TYPE_SNIPPET = 12;
    static final int VIEW_TYPE_NOT_SUPPORTED = 13;

    private static final int VIEW_TYPE_COMMENTS_HEADER = 5;
    private static final int VIEW_TYPE_COMMENT = 6;
    private static final int VIEW_TYPE_DELETED_COMMENT = 7;
    private static final int VIEW_TYPE_PROFILE_COMMENT = 8;
    private static final int VIEW_TYPE_EMPTY_COMMENTS = 9;
    private static final int VIEW_TYPE_EMPTY_SPACE = 10;
    
    /**
     * The largest type in use is 13, so the count derived from this value (15) covers every type.
     */
    private static final int VIEW_TYPE_MAX = 14;
    /**
     * Paging mode keeps a comments header, appends pages after it and can show the empty-comments
     * row; without paging, comments go straight after the existing items.
     */
    private final boolean usePaging;
    private final boolean showDivider;
    private final Context context;
    private boolean liked;
    /**
     * A value of -1 means "not known yet". With both counts at -1, hasAllComments returns true, so
     * the "more" button stays hidden until a page sets the total.
     */
    private int loadedCommentCount = -1;
    private int totalCommentCount = -1;
    private int likeCount = -1;
    
    /**
     * The fragment view is held weakly, so every use goes through a null check or is passed on as
     * possibly null.
     */
    final WeakReference<MootArticleDetailFragmentView> viewRef;
    MootArticleData detailData;
    /**
     * Non-null only while a post translation request is in flight; translatePost uses it to refuse
     * a second request.
     */
    MootRequest<MootResponses.MootTranslatePost> translateRequest;

    List<ArticleItem> items;

    public MootArticleAdapter(Context context, MootArticleDetailFragmentView view, boolean usePaging) {
        this.context = context;
        this.viewRef = new WeakReference<>(view);
        this.usePaging = usePaging;
        this.showDivider = !usePaging;
    }

    /**
     * Replaces all items with the post's content rows and resets the loaded comment count to 0,
     * but leaves totalCommentCount as it was. The liked flag changes only when the response
     * carries viewer data, while likeCount is taken from the response whenever the response has
     * data.
     */
    public void bindBoardPost(MootResponses.MootBoardPostResponse response) {
        detailData = new MootArticleData(response);
        items = detailData.getItems();
        loadedCommentCount = 0;
        
        if (response.data != null) {
            if (response.data.getViewer() != null) {
                liked = response.data.getViewer().getEmotion() == Post.Viewer.EMOTION.LIKE;
            }
            likeCount = response.data.getLikeCount();
        }
        
        notifyDataSetChanged();
    }
    
    public MootArticleData getBoardData() {
        return detailData;
    }

    /**
     * Works only when no request is pending. If a translation is already cached, it toggles
     * between the translated and original text locally; otherwise it starts a request whose
     * listener later calls onPostTranslated.
     */
    public void translatePost(int postNo) {
        if (translateRequest == null) {
            if (detailData.hasTranslation()) {
                detailData.showTranslation(items, !detailData.isTranslated());
                notifyDataSetChanged();
            } else {
                translateRequest = MootRequests.translatePost(postNo
                        , TranslatePostListener.create(this)
                        , TranslatePostErrorListener.create(this));
            }
        }
    }

    // 번역된 게시글을 반영한다.
    void onPostTranslated(MootResponses.MootTranslatePost post) {
        // Clears the pending marker first so a later translatePost call is not blocked, then
        // caches the result and switches the rows to translated text.
        translateRequest = null;
        detailData.setTranslation(post);
        detailData.showTranslation(items, true);
        notifyDataSetChanged();
    }

    /**
     * Comment translation state lives in the row's TranslationState. The first call fetches the
     * text and shows a progress indicator. Once translatedText is filled, later calls only flip
     * the translated flag, with no network call. A comment that is not found, including one
     * already marked deleted, is ignored.
     */
    public void translateComment(Comment comment) {
        int index = indexOfComment(comment.getCommentNo());
        if (index != -1) {
            TranslationState state = (TranslationState) getItemExtra(index);
            if (TextUtils.isEmpty(state.translatedText)) {
                showProgress();
                JackpotLogger.logClick(JackpotEvent.CLICK.ARTICLE_DETAIL_COMMENT_TRANSLATION
                        , (int) comment.getPostNo()
                        , (int) comment.getCommentNo()
                );
                MootRequests.translateText(comment.getText()
                        , TranslateTextListener.create(this, state)
                        , TranslateTextErrorListener.create(this));
            } else {
                state.translated = !state.translated;
                notifyDataSetChanged();
            }
        }
    }

    private void showProgress() {
        MootArticleDetailFragmentView view = viewRef.get();
        if (view != null) {
            view.showProgress();
        }
    }

    /**
     * Package-visible so the translation listeners can hide the indicator; it does nothing if the
     * fragment view has been collected.
     */
    final void hideProgress() {
        MootArticleDetailFragmentView view = viewRef.get();
        if (view != null) {
            view.hideProgress();
        }
    }

    /**
     * Adjusts the count locally instead of reloading it. For example, likeCount 3 with
     * setLiked(true) becomes 4, and setLiked(false) then gives 3. Unliking never takes the count
     * below 0.
     */
    public void setLiked(boolean liked) {
        this.liked = liked;
        if (this.liked) {
            likeCount++;
        } else {
            if (likeCount > 0) {
                likeCount--;
            }
        }
        notifyDataSetChanged();
    }

    public boolean isLiked() {
        return liked;
    }

    /**
     * Both paths mutate items; the single notify here covers either one.
     */
    public void bindComments(MootResponses.MootBoardPostCommentsResponse response, int totalCommentCount) {
        if (usePaging) {
            appendComments(response, totalCommentCount);
        } else {
            setComments(response);
        }
        
        notifyDataSetChanged();
    }

    /**
     * The first page adds the comments header at the end and then its comments. Later pages are
     * inserted directly after the header, ahead of comments already shown. For example, with the
     * header at index 5 and ten comments at 6..15, the next page goes in at 6 and the earlier ten
     * shift down. A null response changes nothing.
     */
    private void appendComments(MootResponses.MootBoardPostCommentsResponse response, int totalCommentCount) {
        if (response == null) {
            return;
        }
        int headerIndex = findCommentsHeaderIndex();
        if (headerIndex == -1) {
            items.add(new ArticleItem(VIEW_TYPE_COMMENTS_HEADER, null));
            items.addAll(toItems(response));
        } else {
            items.addAll(headerIndex + 1, toItems(response));
        }
        
        // The total comes from the caller on each page, so it can change between pages. The loaded
        // count grows by the size of this page.
        this.totalCommentCount = totalCommentCount;
        loadedCommentCount += response.data.size();
    }

    private void setComments(MootResponses.MootBoardPostCommentsResponse response) {
        // In non-paging mode bindBoardPost may not have run yet, so the list is created on demand.
        if (items == null) {
            items = new ArrayList<>();
        }
        
        items.addAll(toItems(response));
    }
    
    /**
     * In paging mode this keeps only the rows before the comments header, so the header goes too
     * and the next appendComments adds it again. In non-paging mode the whole list is emptied. The
     * counts go back to their initial values in both modes, so the "more" button hides and the
     * empty-comments row is not shown until a new total arrives.
     */
    public void clearComments() {
        if (usePaging) {
            int headerIndex = findCommentsHeaderIndex();
            if (headerIndex != -1) {
                items = items.subList(0, headerIndex);
            }
        } else if (items != null && items.size() > 0) {
            items.clear();
        }
        
        totalCommentCount = -1;
        loadedCommentCount = 0;
    }

    /**
     * Each comment gets its own fresh TranslationState, and ArticleItem picks the deleted or
     * normal type from the comment's flags.
     */
    private List<ArticleItem> toItems(MootResponses.MootBoardPostCommentsResponse response) {
        List<Comment> data = response.data;
        List<ArticleItem> items = new ArrayList<>();
        for (Comment comment : data) {
            items.add(new ArticleItem(comment));
        }
        return items;
    }

    /**
     * The row stays in the list but switches to the deleted layout, so the positions of the other
     * rows do not change. The counters are decremented even when the comment is not found, and
     * neither one goes below 0.
     */
    public void deleteComment(Comment comment) {
        int index = indexOfComment(comment.getCommentNo());
        if (index != -1) {
            ArticleItem item = items.get(index);
            item.type = VIEW_TYPE_DELETED_COMMENT;
            ((Comment) item.data).setUserDeletion(true);
        }
        
        if (loadedCommentCount > 0) {
            loadedCommentCount--;
        }
        if (totalCommentCount > 0) {
            totalCommentCount--;
        }
        
        notifyDataSetChanged();
    }

    public void updateComment(Comment comment) {
        int index = indexOfComment(comment.getCommentNo());
        // Rebuilding the row drops any earlier translation: createEmptyTranslation returns null,
        // and the ArticleItem constructor swaps that for a new empty TranslationState. The type is
        // also recomputed from the updated comment.
        if (index != -1) {
            // 번역 상태를 초기화한다.
            TranslationState state = createEmptyTranslation();
            items.remove(index);
            items.add(index, new ArticleItem(comment, state));
            
            notifyDataSetChanged();
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    final MootArticleDetailFragmentView getDetailView() {
        return viewRef.get();
    }

    /**
     * Linear scan; it returns the first header row, or -1 when comments have not been paged in.
     */
    private int findCommentsHeaderIndex() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).type == VIEW_TYPE_COMMENTS_HEADER) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Because the synthetic extra row is not in items, index size-1 is the last real row. A
     * comment that is not found gives -1 and counts as last only when items holds at most one row,
     * which is -1 >= 0 - 1.
     */
    private boolean isLastComment(long commentNo) {
        return indexOfComment(commentNo) >= items.size() - 1;
    }

    /**
     * Only live comment rows match, so deleted comments can be neither translated, updated nor
     * deleted again.
     */
    private int indexOfComment(long commentNo) {
        for (int i = 0; i < items.size(); i++) {
            final ArticleItem item = items.get(i);
                if ((item.type == VIEW_TYPE_COMMENT || item.type == VIEW_TYPE_PROFILE_COMMENT)
                        && commentNo == ((Comment) item.data).getCommentNo()) {
                    return i;
                }
        }
        return -1;
    }

    private TranslationState createEmptyTranslation() {
        return null;
    }

    /**
     * Example: total 25 and loaded 10 gives false, and remainingComments returns 15 for the "more"
     * label.
     */
    private boolean hasAllComments() {
        return loadedCommentCount >= totalCommentCount;
    }

    private int remainingComments() {
        return totalCommentCount - loadedCommentCount;
    }

    public void toggleVote(VoteViewHolder.SubjectView view, boolean check, long postNo, Post.Content.Poll poll,
            Post.Content.Poll.Subject item) {
        poll.toggleMyVote(item.getSubjectNo());

        if (check) {
            item.setVoteCount(item.getVoteCount() + 1);
        } else {
            item.setVoteCount(item.getVoteCount() - 1);
        }
        view.updateVote(getDetailView(), postNo, poll, item);
    }
    
    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_MAX + 1;
    }

    /**
     * True only when a total has been received, no comments are loaded and a header exists, which
     * means an empty comment list in paging mode.
     */
    private boolean shouldShowEmptyState() {
        return loadedCommentCount == 0 && totalCommentCount != -1
                && findCommentsHeaderIndex() != -1;
    }

    /**
     * Position items.size() is the extra row reported by getCount. A new ArticleItem is made on
     * each call and never stored, so its type is recomputed from the current counts every time.
     */
    private ArticleItem getItemAt(int position) {
        final ArticleItem item;
        if (items.size() == position) {
            // Without paging, or when comments exist, the last row is a spacer, not the
            // empty-comments notice.
            int viewType = shouldShowEmptyState() && usePaging ? VIEW_TYPE_EMPTY_COMMENTS : VIEW_TYPE_EMPTY_SPACE;
            item = new ArticleItem(viewType, null);
        } else {
            item = items.get(position);
        }
        return item;
    }
    
    @Override
    public int getItemViewType(int position) {
        return getItemAt(position).type;
    }

    @Override
    public int getCount() {
        // One extra row beyond the items for the trailing empty-state or spacer row. A null list,
        // before any bind, shows nothing at all.
        return items == null ? 0 : items.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position).data;
    }

    private Object getItemExtra(int position) {
        return getItemAt(position).extra;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each branch reuses convertView when the list offers one. The list gives back only views of
     * the same type, so a view's holder (kept in its tag) and any sizing done at inflation still
     * match. A recycled view has its holder made once and is then rebound with the current data.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int viewType = getItemViewType(position);
        HeaderViewHolder headerHolder;
        PhotoViewHolder photoHolder;
        VideoViewHolder videoHolder;
        FooterViewHolder footerHolder;
        CommentViewHolder commentHolder;
        DeletedCommentViewHolder deletedCommentViewHolder;

        switch (viewType) {
            case VIEW_TYPE_HEADER:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_article_header, parent, false);
                }
                
                headerHolder = (HeaderViewHolder) convertView.getTag();
                if (headerHolder == null) {
                    convertView.setTag(new HeaderViewHolder(convertView));
                    headerHolder = (HeaderViewHolder) convertView.getTag();
                }
                
                headerHolder.bind(getDetailView(), detailData);
                
                break;
            case VIEW_TYPE_TEXT:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_article_text, parent, false);
                }

                MootText mootText = (MootText) getItem(position);

                TextView textView = (TextView) convertView.findViewById(R.id.text);
                textView.setText(mootText.getStyledCharSequence());

                break;
            case VIEW_TYPE_IMAGE:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_article_image_moot, parent, false);
                }
                
                photoHolder = (PhotoViewHolder) convertView.getTag();
                if (photoHolder == null) {
                    convertView.setTag(new PhotoViewHolder(convertView));
                    photoHolder = (PhotoViewHolder) convertView.getTag();
                }

                // Photos, GIFs and memes all share the image layout, and the concrete model
                // decides where the photo comes from. Only memes are passed on as animated. An
                // unknown model leaves the view unbound.
                Post.Content.Photo photo = null;
                Object item = getItem(position);
                boolean isAnimation = false;
                if (item instanceof MootPhoto) {
                    photo = ((MootPhoto) getItem(position)).photoObject.getContent();
                } else if (item instanceof MootGiphy) {
                    photo = ((MootGiphy) getItem(position)).giphyContent.getContent();
                } else if (item instanceof MootMeme) {
                    photo = ((MootMeme) getItem(position)).memeContent.getContent();
                    isAnimation = true;
                }

                if (photo != null) {
                    photoHolder.bind(getDetailView(), photo, detailData, isAnimation);
                }
                break;
            case VIEW_TYPE_VIDEO:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_article_video_moot, parent, false);
                }
                
                VideoAttachment videoAttachment = (VideoAttachment) getItem(position);
                
                videoHolder = (VideoViewHolder) convertView.getTag();
                if (videoHolder == null) {
                    convertView.setTag(new VideoViewHolder(convertView));
                    videoHolder = (VideoViewHolder) convertView.getTag();
                }
                
                videoHolder.bind(getDetailView(), videoAttachment, detailData);
                
                break;
            case VIEW_TYPE_FOOTER:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_article_contents_footer, parent, false);
                }
                
                footerHolder = (FooterViewHolder) convertView.getTag();
                if (footerHolder == null) {
                    convertView.setTag(new FooterViewHolder(convertView));
                    footerHolder = (FooterViewHolder) convertView.getTag();
                }
                
                footerHolder.bind(getDetailView(), detailData, liked, likeCount, null);
                
                break;
            case VIEW_TYPE_PROFILE_COMMENT:
            case VIEW_TYPE_COMMENT:
                // The profile sizes and divider margins are set only when a view is inflated. That
                // is enough because profile and plain comments have separate view types, so a
                // recycled view never crosses between them.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_article_comment_moot, parent, false);
                    convertView.findViewById(R.id.etc_items).setVisibility(View.VISIBLE);
                    convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.white1));
                    if (viewType == VIEW_TYPE_PROFILE_COMMENT) {
                        DisplayUtils.setSize(convertView.findViewById(R.id.writer_profile_image), DisplayUtils.dpToPx(30.0F), DisplayUtils.dpToPx(30.0F));
                        DisplayUtils.setSize(convertView.findViewById(R.id.writer_profile_image_stroke), DisplayUtils.dpToPx(30.0F), DisplayUtils.dpToPx(30.0F));

                        if (showDivider) {
                            DisplayUtils.setMargins(convertView.findViewById(R.id.comment_divider),DisplayUtils.dpToPx(48.0F),
                                    DisplayUtils.dpToPx(12.0F), -1, -1);
                        }
                    }
                }
                
                commentHolder = (CommentViewHolder) convertView.getTag();
                if (commentHolder == null) {
                    commentHolder = new CommentViewHolder(convertView);
                    convertView.setTag(commentHolder);
                }
                
                final Comment comment = (Comment) getItem(position);
                final boolean isLastComment = isLastComment(comment.getCommentNo());
                // The extra is never null for comment rows, since both comment constructors of
                // ArticleItem create a TranslationState when none is given.
                final TranslationState extra = (TranslationState) getItemExtra(position);
                commentHolder.bind(getDetailView(), comment, isLastComment, usePaging, extra);
                
                break;
            case VIEW_TYPE_COMMENTS_HEADER:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_article_comments_header, parent, false);
                }

                convertView.findViewById(R.id.comments_text).setVisibility(usePaging ? View.VISIBLE : View.GONE);

                TextView commentsMoreView = (TextView) convertView.findViewById(R.id.comments_more);
                commentsMoreView.setVisibility(hasAllComments() ? View.GONE : View.VISIBLE);
                // Example: total 25 and loaded 10 makes the label read with 15 remaining, and the
                // button hides once loaded reaches the total.
                commentsMoreView.setText(GlinkConfig.getString(R.string.comments_more_view, remainingComments()));
                commentsMoreView.setOnClickListener(CommentsMoreClickListener.create(this));

                // The divider appears only in paging mode once every comment is loaded, where the
                // "more" button is hidden.
                convertView.findViewById(R.id.comments_header_divider).setVisibility(
                        usePaging && hasAllComments() ? View.VISIBLE : View.GONE);
                break;
            case VIEW_TYPE_DELETED_COMMENT:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_article_comment_deleted_moot, parent, false);
                    convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.white1));
                }

                deletedCommentViewHolder = (DeletedCommentViewHolder) convertView.getTag();
                if (deletedCommentViewHolder == null) {
                    convertView.setTag(new DeletedCommentViewHolder(convertView));
                    deletedCommentViewHolder = (DeletedCommentViewHolder) convertView.getTag();
                }
                
                final Comment deletedComment = (Comment) getItem(position);
                // Unlike isLastComment, this uses the row position directly, since deleted rows
                // cannot be found through indexOfComment.
                final boolean isLastDeletedComment = position >= items.size() - 1;
                deletedCommentViewHolder.bind(getDetailView(), deletedComment, isLastDeletedComment);
                
                break;
            case VIEW_TYPE_EMPTY_COMMENTS:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context)
                            .inflate(R.layout.item_article_empty_comments, parent, false);
                }
                break;
            case VIEW_TYPE_EMPTY_SPACE:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_empty_space, parent, false);
                }
                break;
            case VIEW_TYPE_VOTE:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_article_vote, parent, false);
                }

                MootPoll poll = (MootPoll) getItem(position);

                VoteViewHolder holder = (VoteViewHolder) convertView.getTag();
                if (holder == null) {
                    convertView.setTag(new VoteViewHolder(convertView));
                    holder = (VoteViewHolder) convertView.getTag();
                }

                holder.bind(getDetailView(), poll, getDetailView());
                
                break;
            case VIEW_TYPE_SNIPPET:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_article_snippet_small, parent, false);
                }
                
                MootSnippet mootSnippet = (MootSnippet) getItem(position);
                
                SnippetViewHolder snippetHolder = (SnippetViewHolder) convertView.getTag();
                if (snippetHolder == null) {
                    convertView.setTag(new SnippetViewHolder(convertView));
                    snippetHolder = (SnippetViewHolder) convertView.getTag();
                }

                snippetHolder.bind(mootSnippet.getSnippet(), getDetailView());
                
                break;
            case VIEW_TYPE_NOT_SUPPORTED:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.item_article_not_support_moot, parent, false);
                }

                convertView.setOnClickListener(NotSupportedClickListener.create(this));
                
                break;
            default:
                // Reached only if an item carries a type with no branch here, which keeps
                // unhandled content from being shown silently.
                throw new IllegalStateException("지원하지 않는 view type 입니다.");
        }

        return convertView;
    }
    
    /**
     * Child views are matched to adapter positions by offset from firstVisible, so child 0 must
     * hold position firstVisible. Only rows of the image type release their holders. The loop
     * stops at the first missing child, and non-image rows still advance childIndex so the two
     * stay aligned.
     */
    public void releaseImageViews(ViewGroup parentView, int firstVisible, int lastVisible) {
        if (parentView == null) {
            return;
        }
        
        int childIndex = 0;
        boolean isImage;
        for (int i = firstVisible; i <= lastVisible; i++) {
            isImage = getItemViewType(i) == VIEW_TYPE_IMAGE;
            if (isImage) {
                final View view = parentView.getChildAt(childIndex);
                if (view == null) {
                    break;
                }
                
                PhotoViewHolder holder = (PhotoViewHolder) view.getTag();
                if (holder != null) {
                    holder.recycle();
                }
            }
            childIndex++;
        }
    }
    
    /**
     * Per-comment translation cache. An empty translatedText means the text has not been fetched
     * yet, and translated chooses which text the comment row shows.
     */
    public static class TranslationState {
        public String translatedText;
        public boolean translated;
    }
    
    /**
     * One list row. Its type can change later (deleteComment does this), but its data and extra
     * are fixed. Only comment rows carry an extra; header, content and synthetic rows have null.
     */
    public static class ArticleItem {
        public final Object data;
        public int type;
        final Object extra;

        ArticleItem(int type, Object data) {
            this.type = type;
            this.data = data;
            this.extra = null;
        }
        
        ArticleItem(Comment comment) {
            this.type = resolveType(comment);
            this.data = comment;
            this.extra = new TranslationState();
        }

        ArticleItem(Comment comment, TranslationState state) {
            this.type = resolveType(comment);
            this.data = comment;
            this.extra = state == null ? new TranslationState() : state;
        }

        /**
         * Any of the three deletion flags selects the deleted layout. This method never returns
         * the profile-comment type.
         */
        private int resolveType(Comment comment) {
            return comment.isDeleted() || comment.isForcedDeletion() || comment.isUserDeletion()
                    ? VIEW_TYPE_DELETED_COMMENT
                    : VIEW_TYPE_COMMENT;
        }
    }
}
