// Stand-in for the Naver Cafe SDK's lounge article detail screen
// (com.naver.plug.ui.article.detail.moot.MootArticleDetailFragmentView), written from its adapter (MootArticleAdapter)
// and that adapter's rows. The host drives it as it would a fragment (PlugListFragmentView); its argument is the post
// number. onViewCreated loads the post (from CafeData and LoungeData) into a paging MootArticleAdapter, then its
// newest page of comments; loadMoreComments loads the next older page (twenty comments a page), and reloadComments
// clears the adapter's comments and loads them again from the newest page. The rows' buttons
// come here: translate the post or a comment, like the post (or take the like back) and vote in its poll (the player
// must be a member; a vote tells the game, SdkCallbacks.onVoted). Errors show in the message line; a spinner shows
// while the adapter asks for it. onStop releases the images shown.
package com.naver.plug.ui.article.detail.moot;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;

import com.naver.glink.android.sdk.SdkCallbacks;
import com.naver.plug.cafe.api.CafeData;
import com.naver.plug.cafe.api.LoungeData;
import com.naver.plug.cafe.api.requests.comment.model.Comment;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.api.request.RequestListener;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.moot.model.Post.Post;
import com.naver.plug.moot.ui.article.MootArticleAdapter;
import com.naver.plug.moot.ui.article.holder.VoteViewHolder;
import com.naver.plug.ui.base.PlugListFragmentView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class MootArticleDetailFragmentView extends PlugListFragmentView implements VoteViewHolder.OnVoteListener {

    private static final int PAGE_SIZE = 20;

    private MootArticleAdapter adapter;
    private ProgressBar progressView;
    private int postNo;
    private int shownComments;
    private int totalComments;

    public static MootArticleDetailFragmentView newInstance(Context context, int postNo) {
        Bundle args = new Bundle();
        args.putInt("com.naver.glink.ARG_ARTICLE_ID", postNo);
        MootArticleDetailFragmentView fragmentView = new MootArticleDetailFragmentView(context);
        fragmentView.setArguments(args);
        return fragmentView;
    }

    public MootArticleDetailFragmentView(Context context) {
        super(context);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressView = new ProgressBar(getContext());
        progressView.setVisibility(View.GONE);
        addView(progressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        postNo = getArguments().getInt("com.naver.glink.ARG_ARTICLE_ID");
        adapter = new MootArticleAdapter(getContext(), this, true);
        setListAdapter(adapter);
        new Request<MootResponses.MootBoardPostResponse>(() -> {
            MootResponses.MootBoardPostResponse response = new MootResponses.MootBoardPostResponse();
            response.data = LoungeData.post(CafeData.article(postNo));
            String readError = CafeData.menu((int) response.data.getBoardNo()).readError;
            if (readError != null) {
                throw new PlugError(PlugError.Kind.FORBIDDEN, readError);
            }
            return response;
        }).execute(getContext(), new RequestListener<MootResponses.MootBoardPostResponse>() {
            @Override
            public void onSuccess(MootResponses.MootBoardPostResponse response) {
                adapter.bindBoardPost(response);
                loadMoreComments();
            }

            @Override
            public void onFailure(PlugError error) {
                showError(error);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        adapter.releaseImageViews(getListView(), getListView().getFirstVisiblePosition(),
                getListView().getLastVisiblePosition());
    }

    public void loadMoreComments() {
        new Request<MootResponses.MootBoardPostCommentsResponse>(() -> {
            List<com.naver.plug.moot.model.comment.Comment> all = new ArrayList<>();
            for (Comment comment : CafeData.comments) {
                if (comment.articleId == postNo) {
                    all.add(new com.naver.plug.moot.model.comment.Comment(comment.commentNo, postNo,
                            CafeData.nicknameOf(comment.writerId), comment.content, comment.deleted, false));
                }
            }
            MootResponses.MootBoardPostCommentsResponse response = new MootResponses.MootBoardPostCommentsResponse();
            int end = Math.max(0, all.size() - shownComments);
            response.data.addAll(all.subList(Math.max(0, end - PAGE_SIZE), end));
            totalComments = all.size();
            return response;
        }).execute(getContext(), new RequestListener<MootResponses.MootBoardPostCommentsResponse>() {
            @Override
            public void onSuccess(MootResponses.MootBoardPostCommentsResponse response) {
                shownComments += response.data.size();
                adapter.bindComments(response, totalComments);
            }

            @Override
            public void onFailure(PlugError error) {
                showError(error);
            }
        });
    }

    public void reloadComments() {
        adapter.clearComments();
        shownComments = 0;
        loadMoreComments();
    }

    public void translatePost() {
        adapter.translatePost(postNo);
    }

    public void translateComment(com.naver.plug.moot.model.comment.Comment comment) {
        adapter.translateComment(comment);
    }

    public void toggleLike() {
        final boolean like = !adapter.isLiked();
        new Request<Response>(() -> {
            CafeData.Member member = CafeData.joinedMember();
            if (like) {
                member.likes.put(postNo, new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date()));
            } else {
                member.likes.remove(postNo);
            }
            return new Response();
        }).execute(getContext(), new RequestListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                adapter.setLiked(like);
            }

            @Override
            public void onFailure(PlugError error) {
                showError(error);
            }
        });
    }

    @Override
    public void onVote(final VoteViewHolder.SubjectView view, final boolean check, final long postNo,
            final Post.Content.Poll poll, final Post.Content.Poll.Subject subject) {
        new Request<Response>(() -> {
            CafeData.Member member = CafeData.joinedMember();
            Set<String> voters = LoungeData.votes.get(subject.getSubjectNo());
            if (voters == null) {
                voters = new HashSet<>();
                LoungeData.votes.put(subject.getSubjectNo(), voters);
            }
            if (check) {
                voters.add(member.memberId);
            } else {
                voters.remove(member.memberId);
            }
            return new Response();
        }).execute(getContext(), new RequestListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                adapter.toggleVote(view, check, postNo, poll, subject);
                SdkCallbacks.onVoted((int) postNo);
            }

            @Override
            public void onFailure(PlugError error) {
                showError(error);
            }
        });
    }

    public void onNotSupportedClick() {
        showMessage("This part of the post can't be shown here.");
    }

    public void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressView.setVisibility(View.GONE);
    }
}
