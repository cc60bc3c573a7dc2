// Stand-in for the lounge article detail's poll row (com.naver.plug.moot.ui.article.holder.VoteViewHolder), written
// from its callers (MootArticleAdapter, and the detail screen that votes): the question and a check box a subject
// with its vote count, checked for the player's votes. A tap on a subject asks the vote listener to vote (or take the
// vote back); the listener updates the subject's box when the vote is counted.
package com.naver.plug.moot.ui.article.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.moot.model.Post.Post;
import com.naver.plug.moot.ui.write.model.MootPoll;
import com.naver.plug.ui.article.detail.moot.MootArticleDetailFragmentView;

public class VoteViewHolder {

    public interface OnVoteListener {
        void onVote(SubjectView view, boolean check, long postNo, Post.Content.Poll poll,
                Post.Content.Poll.Subject subject);
    }

    /** A subject's check box. */
    public static class SubjectView {
        final CheckBox box;

        SubjectView(CheckBox box) {
            this.box = box;
        }

        public void updateVote(MootArticleDetailFragmentView fragmentView, long postNo, Post.Content.Poll poll,
                Post.Content.Poll.Subject subject) {
            box.setText(subject.text + " (" + subject.getVoteCount() + ")");
            box.setChecked(poll.myVotes.contains(subject.getSubjectNo()));
        }
    }

    private final TextView question;
    private final ViewGroup subjects;

    public VoteViewHolder(View view) {
        question = (TextView) view.findViewById(R.id.vote_question);
        subjects = (ViewGroup) view.findViewById(R.id.vote_subjects);
    }

    public void bind(final MootArticleDetailFragmentView fragmentView, final MootPoll item,
            final OnVoteListener listener) {
        question.setText(item.poll.question);
        subjects.removeAllViews();
        for (final Post.Content.Poll.Subject subject : item.poll.subjects) {
            final SubjectView subjectView = new SubjectView(new CheckBox(subjects.getContext()));
            subjectView.updateVote(fragmentView, item.postNo, item.poll, subject);
            subjectView.box.setOnClickListener(v -> {
                boolean check = !item.poll.myVotes.contains(subject.getSubjectNo());
                subjectView.box.setChecked(!check);
                listener.onVote(subjectView, check, item.postNo, item.poll, subject);
            });
            subjects.addView(subjectView.box);
        }
    }
}
