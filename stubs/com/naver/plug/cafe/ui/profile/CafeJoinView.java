// Stand-in for the Naver Cafe SDK's join overlay (com.naver.plug.cafe.ui.profile.CafeJoinView), written from its
// callers (the cafe and lounge profiles, which show it to a logged-in player who is not a member): why (the error), the
// cafe's name, a join button and a logout button. Joining makes the logged-in player a member in CafeData (agreeing to
// the terms) and tells the listener, or tells it the error (not logged in).
package com.naver.plug.cafe.ui.profile;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.naver.plug.cafe.api.CafeData;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.api.request.RequestListener;

public class CafeJoinView extends LinearLayout {

    public interface CafeJoinListener {
        void onJoined(Response response);

        void onJoinFailed(PlugError error);

        void onLogoutRequested();
    }

    public final TextView messageView;
    public final Button joinButton;
    public final Button logoutButton;
    private CafeJoinListener listener;

    public CafeJoinView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        messageView = new TextView(context);
        addView(messageView);
        joinButton = new Button(context);
        joinButton.setText("Join");
        joinButton.setOnClickListener(v -> join(context));
        addView(joinButton);
        logoutButton = new Button(context);
        logoutButton.setText("Log out");
        logoutButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onLogoutRequested();
            }
        });
        addView(logoutButton);
    }

    public void setError(Context context, PlugError error) {
        messageView.setText(error.errorMessage);
    }

    /** Shows the cafe's name on the join button. */
    public void setUp(Context context, CafeJoinView view, Responses.ArticleMenuResponse cafeInfo, boolean attached) {
        view.joinButton.setText(cafeInfo == null ? "Join" : "Join " + cafeInfo.cafeName);
    }

    public void setCafeJoinListener(CafeJoinListener listener) {
        this.listener = listener;
    }

    private void join(Context context) {
        new Request<Response>(() -> {
            if (CafeData.loggedInMemberId == null) {
                throw new PlugError(PlugError.Kind.LOGIN, "Log in first.");
            }
            CafeData.Member member;
            try {
                member = CafeData.member(CafeData.loggedInMemberId);
            } catch (PlugError unknown) {
                member = new CafeData.Member(CafeData.loggedInMemberId, CafeData.loggedInMemberId);
                CafeData.members.add(member);
            }
            member.joined = true;
            member.pendingJoin = false;
            member.agreedTerms = true;
            return new Response();
        }).execute(context, new RequestListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (listener != null) {
                    listener.onJoined(response);
                }
            }

            @Override
            public void onFailure(PlugError error) {
                if (listener != null) {
                    listener.onJoinFailed(error);
                }
            }
        });
    }
}
