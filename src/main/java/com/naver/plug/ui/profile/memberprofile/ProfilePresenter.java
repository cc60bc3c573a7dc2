/*
 * Drives the member profile screen, for either the user's own profile or another member's.
 * setUpViews resolves and wires the views and hides the info and article sections until data
 * arrives. A pull-to-refresh goes through checkLoginAndRefresh, where LoginRefreshListener checks
 * login and network and then calls scheduleArticleLoad. requestMemberInfo picks the profile
 * request by mode and by own or other member. A success goes through applyProfileData into
 * updateArticleBlanks, bindProfile and bindCounts, while failures lead to the join overlay, the
 * cafe info overlay or a message. memberInfo, the overlay fields and the views found in setUpViews
 * are shared across these paths, so setUpViews must run before the rest.
 */
package com.naver.plug.ui.profile.memberprofile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.SdkCallbacks;
import com.naver.glink.android.sdk.statistics.jackpot.JackpotEvent;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.requests.CafeArticleRequestManager;
import com.naver.plug.cafe.api.requests.CafeInfoRequests;
import com.naver.plug.cafe.api.requests.PlugArticleRequestManager;
import com.naver.plug.cafe.login.LoginHelper;
import com.naver.plug.cafe.ui.parent.plugfragment.PlugFragmentDialogHandler;
import com.naver.plug.cafe.ui.profile.CafeInfoView;
import com.naver.plug.cafe.ui.profile.CafeJoinView;
import com.naver.plug.cafe.ui.profile.articles.ProfileTab;
import com.naver.plug.cafe.ui.tabs.Tab;
import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.cafe.ui.viewer.ImageViewer;
import com.naver.plug.cafe.util.JackpotLogger;
import com.naver.plug.cafe.util.MenuClickListener;
import com.naver.plug.cafe.util.AppLogger;
import com.naver.plug.cafe.util.UserPreferences;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.RequestListener;
import com.naver.plug.ui.dialog.AlertDialogFragmentView;
import com.naver.plug.ui.dialog.ProfileModifyDialogFragmentView;
import com.naver.plug.ui.profile.ProfileMainFragmentView;
import com.naver.plug.ui.profile.ProfileLifecycle;

public class ProfilePresenter implements ProfileLifecycle {

    /**
     * Also serves as the overlay container and is read directly by LoginRefreshListener.
     */
    ProfileMainFragmentView fragmentView;
    /**
     * Null until setUpViews runs. showJoinView and showCafeInfo return early while it is null, so
     * an overlay field is only ever non-null once the container exists.
     */
    private ViewGroup contentContainer;

    // cafe info view
    private CafeInfoView cafeInfoView;
    /**
     * At most one of each overlay is attached at a time. A non-null field means that view is
     * currently inside contentContainer, and removeOverlays resets both fields.
     */
    private CafeJoinView cafeJoinView;
    /**
     * Package-private so LoginRefreshListener can hide it or stop its spinner.
     */
    SwipeRefreshLayout refreshLayout;

    /**
     * Copied from the fragment in setUpViews. When true, the header controls change and profile
     * requests target otherMemberUserId.
     */
    private boolean isOtherMember;
    private boolean isReadOnly;
    private String otherMemberUserId;

    View infoLayout;
    private TextView nicknameView;
    private TextView gradeView;
    private View visitTextView;
    private TextView visitCountView;
    private ImageView profileImageView;

    /**
     * The last profile that loaded successfully, null until then. The image-viewer click checks it
     * for null, while the article-row clicks and the nickname dialog read it for the own profile.
     */
    private Responses.MemberProfileResponse memberInfo;

    // articles layout
    View articlesLayout;
    private TextView articleCountView;
    private TextView commentCountView;
    private TextView likeCountView;
    private TextView liveCountView;

    private View likeLayout;
    private View liveLayout;

    private ProfilePresenter(ProfileMainFragmentView fragmentView) {
        this.fragmentView = fragmentView;
    }

    /**
     * Callers only see the ProfileLifecycle interface; the package-private members are meant for
     * the listeners in this package.
     */
    public static ProfileLifecycle create(ProfileMainFragmentView fragmentView) {
        return new ProfilePresenter(fragmentView);
    }

    @Override
    public void setUpViews() {
        AppLogger.getInstance().log(getClass().getSimpleName() + ": onViewCreated");
        // Both flags are read once here. Later visibility choices and click handlers use these
        // cached values, not the fragment.
        isOtherMember = fragmentView.isOtherMemberProfile();
        isReadOnly = fragmentView.isReadOnly();

        otherMemberUserId = fragmentView.getOtherMemberUserId();
        // The fragment view doubles as the ViewGroup that the join and cafe info overlays are
        // added to.
        contentContainer = fragmentView;

        // info layout
        infoLayout = fragmentView.findViewById(R.id.profile_info_layout);
        // The info and article sections stay hidden until bindProfile and bindCounts reveal them
        // after a profile load.
        infoLayout.setVisibility(View.GONE);

        // content layout
        articlesLayout = fragmentView.findViewById(R.id.profile_articles_layout);
        articlesLayout.setVisibility(View.GONE);

        // swipe refresh layout
        refreshLayout = fragmentView.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(GlinkConfig.getTheme().primaryColor);
        refreshLayout.setOnRefreshListener(ProfileRefreshListener.create(this));

        // back
        View backView = fragmentView.findViewById(R.id.back);
        // The back button shows only on another member's profile. Nickname editing is offered only
        // on the own profile.
        backView.setVisibility(isOtherMember ? View.VISIBLE : View.GONE);
        backView.setOnClickListener(BackClickListener.getInstance());

        // info
        View nicknameSetting = fragmentView.findViewById(R.id.header_nickname_setting);
        nicknameSetting.setVisibility(isOtherMember ? View.GONE : View.VISIBLE);
        View nicknameLayout = fragmentView.findViewById(R.id.header_mem_name_layout);
        nicknameLayout.setOnClickListener(new MenuClickListener() {
            @Override
            public void onMenuClick(View clickedView) {
                showNicknameDialog();
            }
        });

        // Turning off both clickability and the enabled state keeps another member's header from
        // opening the nickname dialog.
        nicknameLayout.setClickable(!isOtherMember);
        nicknameLayout.setEnabled(!isOtherMember);

        nicknameView = fragmentView.findViewById(R.id.header_nickname);
        gradeView = fragmentView.findViewById(R.id.header_grade);
        visitTextView = fragmentView.findViewById(R.id.header_visit_text);
        visitCountView = fragmentView.findViewById(R.id.header_visit_count);
        profileImageView = fragmentView.findViewById(R.id.profile_image);
        profileImageView.setOnClickListener(new MenuClickListener() {
            @Override
            public void onMenuClick(View clickedView) {
                // Clicks made before the first profile load do nothing.
                if (memberInfo != null) {
                    StringBuilder profileImage = new StringBuilder();
                    // Builds the full-size viewer URL. An empty image falls back to a fixed
                    // default image. A URL without "type" is used unchanged. Otherwise everything
                    // from the first "type" onward is cut and replaced by one of two fixed type
                    // parameters, chosen by whether the URL contains "mcafethumb-phinf". For
                    // example, "x.jpg?type=w80" without that substring becomes "x.jpg?" followed
                    // by "type=ff960_960_q50".
                    if (TextUtils.isEmpty(memberInfo.profileImage)) {
                        profileImage
                                .append("https://images.example/static/m/cafe/plug/default/gl_desktop_profile_dimg.png");
                    } else if (!memberInfo.profileImage.contains("type")) {
                        profileImage.append(memberInfo.profileImage);
                    } else {
                        int cutIndex = memberInfo.profileImage.indexOf("type");
                        profileImage.append(memberInfo.profileImage, 0, cutIndex);
                        if (memberInfo.profileImage.contains("mcafethumb-phinf")) {
                            profileImage.append("type=wa1280");
                        } else {
                            profileImage.append("type=ff960_960_q50");
                        }
                    }
                    ImageViewer.open(profileImage.toString());
                }
            }
        });

        View postLayout = fragmentView.findViewById(R.id.profile_articles_post_layout);
        View commentLayout = fragmentView.findViewById(R.id.profile_articles_comment_layout);
        // Kept as fields because updateArticleBlanks later swaps their listeners and visibility.
        likeLayout = fragmentView.findViewById(R.id.profile_articles_like_layout);
        liveLayout = fragmentView.findViewById(R.id.profile_articles_live_layout);

        postLayout.setOnClickListener(new MenuClickListener() {
            @Override
            public void onMenuClick(View clickedView) {
                // The own profile uses memberInfo.memberId, so these rows rely on a profile having
                // loaded. Other members use the id supplied by the fragment.
                TabNavigator.openProfileArticles(isOtherMember ? otherMemberUserId : memberInfo.memberId, isReadOnly,
                        ProfileTab.Type.WRITE);
            }
        });

        commentLayout.setOnClickListener(new MenuClickListener() {
            @Override
            public void onMenuClick(View clickedView) {
                TabNavigator.openProfileArticles(isOtherMember ? otherMemberUserId : memberInfo.memberId, isReadOnly,
                        ProfileTab.Type.COMMENT);
            }
        });

        // This listener is removed again by updateArticleBlanks when the profile is not read-only.
        likeLayout.setOnClickListener(new MenuClickListener() {
            @Override
            public void onMenuClick(View clickedView) {
                TabNavigator.openProfileArticles(isOtherMember ? otherMemberUserId : memberInfo.memberId, isReadOnly,
                        ProfileTab.Type.LIKE);
            }
        });

        GlinkConfig.getTheme().applyTint(fragmentView.findViewById(R.id.icon_post_go));
        GlinkConfig.getTheme().applyTint(fragmentView.findViewById(R.id.icon_comment_go));
        GlinkConfig.getTheme().applyTint(fragmentView.findViewById(R.id.icon_like_go));
        GlinkConfig.getTheme().applyTint(fragmentView.findViewById(R.id.icon_live_go));

        articleCountView = fragmentView.findViewById(R.id.article_count);
        commentCountView = fragmentView.findViewById(R.id.written_comment_count);
        likeCountView = fragmentView.findViewById(R.id.like_article_count);
        liveCountView = fragmentView.findViewById(R.id.live_article_count);
        // The three counts stay hidden until bindCounts decides from the article menu whether to
        // show them. The live count is not hidden here.
        articleCountView.setVisibility(View.GONE);
        commentCountView.setVisibility(View.GONE);
        likeCountView.setVisibility(View.GONE);

        // The runnable is posted to the main thread after 300 ms instead of running inline, so
        // setUpViews returns before it executes.
        new Handler(Looper.getMainLooper()).postDelayed(LogoLoadRunnable.create(this), 300);
    }

    private void showJoinView(PlugError error) {
        // A missing container means setUpViews has not run. An existing join view means one is
        // already shown, so repeated join errors still add only one overlay.
        if (contentContainer == null || cafeJoinView != null) {
            return;
        }

        cafeJoinView = new CafeJoinView(fragmentView.getContext());
        cafeJoinView.setError(fragmentView.getContext(), error);
        cafeJoinView.setUp(fragmentView.getContext(), cafeJoinView, CafeInfoRequests.getCafeInfo(),
                fragmentView.isAttachedToWindow());

        // The overlay fills the whole container and covers the hidden profile list.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        cafeJoinView.setLayoutParams(params);
        cafeJoinView.setCafeJoinListener(new CafeJoinView.CafeJoinListener() {
            @Override
            public void onJoined(Response response) {
                // Restores the list that was hidden when the join view appeared and drops the
                // overlay at once. The article load itself runs 300 ms later, and the join is
                // reported through SdkCallbacks.
                refreshLayout.setVisibility(View.VISIBLE);
                scheduleArticleLoad();
                removeOverlays();
                SdkCallbacks.onJoined();
            }

            @Override
            public void onJoinFailed(PlugError error) {
                AlertDialogFragmentView.alert(fragmentView.getContext(), error.errorMessage).show();
            }

            @Override
            public void onLogoutRequested() {
                // Nothing happens until the user confirms. Confirming logs out, switches to the
                // banners tab, shows a toast, and drops the overlays so the join view does not
                // linger.
                AlertDialogFragmentView.confirm(fragmentView.getContext(),
                        fragmentView.getString(R.string.logout_confirm_message))
                        .setOnConfirmListener(new AlertDialogFragmentView.OnConfirmListener() {
                    @Override
                    public void onConfirm(DialogInterface dialogInterface, int which) {
                        LoginHelper.getInstance().logout(fragmentView.getContext());

                        TabNavigator.selectTab(Tab.Type.BANNERS);
                        Toast.makeText(fragmentView.getContext(),
                                fragmentView.getString(R.string.logout_complete_message),
                                Toast.LENGTH_SHORT).show();

                        removeOverlays();
                    }
                }).show();
            }
        });
        contentContainer.addView(cafeJoinView);
    }

    final void removeOverlays() {
        // Safe to call when no overlay is shown. Nulling the fields lets showJoinView and
        // showCafeInfo add fresh overlays later.
        if (cafeInfoView != null) {
            contentContainer.removeView(cafeInfoView);
            cafeInfoView = null;
        }

        if (cafeJoinView != null) {
            contentContainer.removeView(cafeJoinView);
            cafeJoinView = null;
        }
    }

    void requestMemberInfo(@NonNull final Responses.ArticleMenuResponse articleMenu) {
        RequestListener<Responses.MemberProfileResponse> listener =
                new RequestListener<Responses.MemberProfileResponse>() {
            @Override
            public void onSuccess(@NonNull Responses.MemberProfileResponse profile) {
                // Every successful load stores the member id before the profile is bound.
                UserPreferences.saveMemberId(fragmentView.getContext(), profile.memberId);
                applyProfileData(profile, articleMenu);
            }

            @Override
            public void onFailure(@NonNull PlugError error) {
                // Failures map as follows: a pending join keeps the layout and shows a waiting
                // message, join-needed and terms errors hide the list behind the join overlay, a
                // login error logs out and shows the cafe info overlay, and any other error shows
                // the server message.
                if (error.isPendingJoinError()) {
                    TabNavigator.hideProgress();
                    fragmentView.showMessage(fragmentView.getString(R.string.waiting_join_apply_message));
                } else if (error.isNeedJoinError() || error.isAgreeTermsError()) {
                    TabNavigator.hideProgress();
                    refreshLayout.setVisibility(View.GONE);
                    showJoinView(error);
                } else if (error.isLoginError()) {
                    LoginHelper.getInstance().logout(fragmentView.getContext());

                    TabNavigator.hideProgress();

                    refreshLayout.setVisibility(View.GONE);
                    showCafeInfo();
                } else {
                    fragmentView.showMessage(error.errorMessage);
                }
            }

            @Override
            public void onFinally(Responses.MemberProfileResponse profile, PlugError error) {
                // Clears both the navigator progress and the swipe spinner, whatever profile or
                // error is passed in.
                TabNavigator.hideProgress();
                refreshLayout.setRefreshing(false);
                // loading progress
            }
        };
        // There are four request variants. Plug mode passes the WRITE type name and cafe mode does
        // not. If neither mode is set, nothing is sent and no listener method runs.
        if (isOtherMember) {
            if (GlinkConfig.isPlugMode()) {
                PlugArticleRequestManager.memberProfile(ProfileTab.Type.WRITE.getTypeName(),
                        otherMemberUserId)
                        .execute(fragmentView.getContext(), listener);
            } else if (GlinkConfig.isCafeMode()) {
                CafeArticleRequestManager.memberProfile(otherMemberUserId)
                        .execute(fragmentView.getContext(), listener);
            }
        } else {
            if (GlinkConfig.isPlugMode()) {
                PlugArticleRequestManager
                        .myProfile(ProfileTab.Type.WRITE.getTypeName())
                        .execute(fragmentView.getContext(), listener);
            } else if (GlinkConfig.isCafeMode()) {
                CafeArticleRequestManager.myProfile().execute(fragmentView.getContext(), listener);
            }
        }
    }

    private void updateArticleBlanks(final Responses.MemberProfileResponse profile) {
        // A null profile leaves the placeholders as they are.
        if (profile == null) {
            return;
        }
        View articleBlank = articlesLayout.findViewById(R.id.profile_articles_blank);
        View liveBlank = articlesLayout.findViewById(R.id.profile_articles_live_blank);

        // Read-only hides the article placeholder and keeps the like row clickable. Otherwise the
        // article placeholder shows and the like row is hidden with its listener removed. In both
        // cases the live placeholder shows and the live row loses its listener.
        if (isReadOnly) {
            articleBlank.setVisibility(View.GONE);
            likeLayout.setClickable(true);

            liveBlank.setVisibility(View.VISIBLE);
            liveLayout.setOnClickListener(null);
        } else {
            articleBlank.setVisibility(View.VISIBLE);
            likeLayout.setOnClickListener(null);
            likeLayout.setVisibility(View.GONE);

            liveBlank.setVisibility(View.VISIBLE);
            liveLayout.setOnClickListener(null);
        }
    }

    private void logEnterScene() {
        // Chooses the scene event from the current login state; it runs on resume and on each
        // pull-to-refresh.
        if (LoginHelper.getInstance().isLogin(fragmentView.getContext())) {
            JackpotLogger.log(JackpotEvent.SCENE_ENTER.PROFILE_USER);
        } else {
            JackpotLogger.log(JackpotEvent.SCENE_ENTER.PROFILE_LOGIN);
        }
    }

    private void applyProfileData(final Responses.MemberProfileResponse profile,
            final Responses.ArticleMenuResponse articleMenu) {
        // Clears the loading and refresh state first. It then stores memberInfo, which the click
        // handlers read, and binds the placeholders, header and counts from the same profile.
        fragmentView.hideLoading();
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);
        memberInfo = profile;

        updateArticleBlanks(profile);

        bindProfile(profile, articleMenu);
        bindCounts(profile, articleMenu);
    }

    @SuppressLint("DefaultLocale")
    private void bindProfile(final Responses.MemberProfileResponse profile,
            final Responses.ArticleMenuResponse articleMenu) {
        if (profile == null) {
            infoLayout.setVisibility(View.GONE);
        } else {
            // info
            infoLayout.setVisibility(View.VISIBLE);
            articlesLayout.setVisibility(View.VISIBLE);
            // Loads the image as a bitmap with a placeholder and center crop, then shows it as a
            // circular drawable. If the view has lost its context, the bitmap is not set.
            Glide.with(fragmentView.getContext())
                    .load(profile.profileImage)
                    .asBitmap()
                    .placeholder(R.drawable.cf_img_pfdefault)
                    .centerCrop()
                    .into(new BitmapImageViewTarget(profileImageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            final Context context = view.getContext();
                            if (context != null) {
                                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(
                                        view.getResources(), resource);
                                drawable.setCircular(true);
                                this.setDrawable(drawable);
                            }
                        }
                    });

            nicknameView.setText(profile.nickname);
            gradeView.setText(profile.memberLevelName);
            // articleMenu must be non-null here. Hidden counts hide both the visit label and the
            // number. Otherwise the number is grouped in the default locale, so 12345 shows as
            // 12,345 in an English locale.
            if (articleMenu.isCountHidden()) {
                visitTextView.setVisibility(View.GONE);
                visitCountView.setVisibility(View.GONE);
            } else {
                visitCountView.setText(String.format("%,d", profile.visitCount));
            }
        }
    }

    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    private void bindCounts(final Responses.MemberProfileResponse profile,
            final Responses.ArticleMenuResponse articleMenu) {
        // A null profile hides the section, but the count visibility below is still applied. The
        // texts are only written for a non-null profile.
        if (profile == null) {
            articlesLayout.setVisibility(View.GONE);
        }

        // The article menu alone decides whether the three counts show, even when no profile
        // loaded.
        if (articleMenu.isCountHidden()) {
            articleCountView.setVisibility(View.GONE);
            commentCountView.setVisibility(View.GONE);
            likeCountView.setVisibility(View.GONE);
        } else {
            articleCountView.setVisibility(View.VISIBLE);
            commentCountView.setVisibility(View.VISIBLE);
            likeCountView.setVisibility(View.VISIBLE);
        }

        if (profile != null) {
            articleCountView.setText("" + String.format("%,d", profile.count.write));
            commentCountView.setText("" + String.format("%,d", profile.count.comment));
            likeCountView.setText("" + String.format("%,d", profile.count.like));
            // The live count is written only for profiles flagged live; otherwise it keeps
            // whatever text it had.
            if (profile.live) {
                liveCountView.setText("" + String.format("%,d", profile.count.live));
            }
        }
    }

    void checkLoginAndRefresh() {
        // Cafe info is requested first. LoginRefreshListener then handles the login and network
        // checks and schedules the article load.
        CafeInfoRequests.requestCafeInfo(fragmentView.getContext(), new LoginRefreshListener(this));
    }

    private void showNicknameDialog() {
        // The "nickName" tag stops a second dialog from opening while one is shown. The timestamp
        // gives each back-stack entry a distinct name. memberInfo is still null if no profile has
        // loaded yet.
        if (PlugFragmentDialogHandler.getInstance().findFragmentByTag("nickName") == null) {
            PlugFragmentDialogHandler.getInstance().beginTransaction()
                    .add(ProfileModifyDialogFragmentView.create(fragmentView.getContext(), memberInfo,
                            NicknameModifyCallback.create(this)),
                            "nickName")
                    .addToBackStack(ProfileModifyDialogFragmentView.class.getName() + System.currentTimeMillis())
                    .commit();
        }
    }

    @Override
    public void onResume() {
        logEnterScene();
    }

    final void resizeImages(View view) {
        View thumbLayout = view.findViewById(R.id.profile_image_layout);
        View thumbStroke = view.findViewById(R.id.profile_image_stroke);
        View copyRight = view.findViewById(R.id.copyright);

        GlinkConfig.getSizeHelper().resize(profileImageView, 70, 70);
        GlinkConfig.getSizeHelper().resize(thumbLayout, 70, 70);
        GlinkConfig.getSizeHelper().resize(thumbStroke, 70, 70);
        GlinkConfig.getSizeHelper().resize(copyRight, GlinkConfig.isCafeMode() ? 56 : 86,
                GlinkConfig.isCafeMode() ? 14 : 18);
    }

    final void showCafeInfo() {
        // Same guard as showJoinView: it needs a container and adds only one cafe info overlay at
        // a time.
        if (contentContainer == null || cafeInfoView != null) {
            return;
        }
        cafeInfoView = new CafeInfoView(fragmentView.getContext());

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        cafeInfoView.setLayoutParams(params);
        // Events from the overlay are handled by a callback built from this presenter.
        cafeInfoView.setOnCafeInfoListener(CafeInfoCallback.create(this));
        contentContainer.addView(cafeInfoView);
    }

    @Override
    public void scheduleArticleLoad() {
        // Each call posts its own runnable to the main thread after 300 ms. Nothing here cancels
        // earlier posts, so two quick calls queue two loads.
        new Handler(Looper.getMainLooper()).postDelayed(ArticleLoadRunnable.create(this), 300);
    }

    @Override
    public void onRefresh() {
        // Refreshes the data through the cafe-info check, then logs the scene entry again.
        checkLoginAndRefresh();
        logEnterScene();
    }

    @Override
    public void hideRefresh() {
        // refreshLayout is null before setUpViews, so calling this earlier does nothing.
        if (refreshLayout != null) {
            refreshLayout.setVisibility(View.GONE);
        }
    }
}
