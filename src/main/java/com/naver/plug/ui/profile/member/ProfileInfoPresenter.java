/*
 * Runs the member profile screen inside a ProfileMainFragmentView: it wires the header, count rows
 * and navigation, then fills them from lounge user requests. setUpViews looks up every view and
 * requests cafe info. On success, checkLoginAndReload either shows a CafeInfoView overlay or goes
 * through scheduleArticleLoad, loadUserInfo, showProfile, bindUserInfo and loadCounts, where
 * loadCounts makes a second request for counts and the image. Error paths hide the refresh layout
 * and add a CafeInfoView or CafeJoinView to the container; removeCafeViews takes them off again.
 * isOtherMember and userId decide whose profile is shown and whether it can be edited, and most
 * methods rely on the fields setUpViews assigns.
 */
package com.naver.plug.ui.profile.member;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.SdkCallbacks;
import com.naver.glink.android.sdk.statistics.jackpot.JackpotEvent;
import com.naver.plug.PlugResources;
import com.naver.plug.cafe.api.requests.CafeInfoRequests;
import com.naver.plug.cafe.login.LoginHelper;
import com.naver.plug.cafe.login.LoginPrefs;
import com.naver.plug.cafe.ui.parent.plugfragment.PlugFragmentDialogHandler;
import com.naver.plug.cafe.ui.profile.CafeInfoView;
import com.naver.plug.cafe.ui.profile.CafeJoinView;
import com.naver.plug.cafe.ui.profile.articles.ProfileTab;
import com.naver.plug.cafe.ui.tabs.Tab;
import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.cafe.ui.viewer.ImageViewer;
import com.naver.plug.cafe.util.AppLogger;
import com.naver.plug.cafe.util.CacheCleaner;
import com.naver.plug.cafe.util.JackpotLogger;
import com.naver.plug.cafe.util.MenuClickListener;
import com.naver.plug.cafe.util.image.ImageLoader;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.RequestListener;
import com.naver.plug.moot.api.request.MootRequests;
import com.naver.plug.moot.api.request.RequestErrorListener;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.moot.util.MootAccount;
import com.naver.plug.moot.util.MootUrls;
import com.naver.plug.ui.dialog.AlertDialogFragmentView;
import com.naver.plug.ui.dialog.ProfileModifyDialogFragmentView;
import com.naver.plug.ui.profile.ProfileLifecycle;
import com.naver.plug.ui.profile.ProfileMainFragmentView;

public class ProfileInfoPresenter implements ProfileLifecycle {
	private ViewGroup container;
	private View infoLayout;
	private View articlesLayout;
	private View liveArticlesLayout;

	ProfileMainFragmentView fragmentView;
	SwipeRefreshLayout refreshLayout;

	ImageView profileImageView;
	private TextView nicknameView;
	private TextView visitCountView;
	TextView articleCountView;
	TextView commentCountView;
	TextView likeCountView;

	private CafeInfoView cafeInfoView;
	private CafeJoinView cafeJoinView;
	/**
	 * True while someone else's profile is shown; setUpViews resets it to false when the member
	 * number equals the logged-in user's number, so that profile behaves like the user's own.
	 */
	private boolean isOtherMember;
	/**
	 * User number behind the article list links; for the user's own profile it is re-read from
	 * LoginPrefs on every load.
	 */
	private int userId;
	/**
	 * Kept as a string and parsed with Integer.valueOf wherever it is needed, so a non-numeric
	 * value throws NumberFormatException.
	 */
	private String memberUserId;

	/**
	 * Set only when the loadCounts response arrives; until then the image viewer and nickname
	 * dialog receive null.
	 */
	String profileImageUrl;
	String nickname;

	private ProfileInfoPresenter(ProfileMainFragmentView view) {
		this.fragmentView = view;
	}

	public static ProfileLifecycle create(ProfileMainFragmentView view) {
		return new ProfileInfoPresenter(view);
	}

	@Override
	public void setUpViews() {
		// Read before any view is configured, because the back button, setting icon and nickname
		// click state all depend on it.
		isOtherMember = fragmentView.isOtherMemberProfile();
		if (isOtherMember) {
			memberUserId = fragmentView.getOtherMemberUserId();
		}

		// The fragment view itself is the parent that the cafe overlays are added to and removed
		// from.
		container = fragmentView;

		infoLayout = fragmentView.findViewById(R.id.profile_info_layout);
		// Both layouts stay hidden until bindUserInfo receives a user response.
		infoLayout.setVisibility(View.GONE);

		articlesLayout = fragmentView.findViewById(R.id.profile_articles_layout);
		articlesLayout.setVisibility(View.GONE);

		refreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.swipe_refresh_layout);
		refreshLayout.setColorSchemeColors(GlinkConfig.getTheme().primaryColor);

		// Pull-to-refresh reloads the user info directly; bindUserInfo and the error paths later
		// stop the spinner.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				scheduleArticleLoad();
			}
		});

		View back = fragmentView.findViewById(R.id.back);
		back.setVisibility(isOtherMember ? View.VISIBLE : View.GONE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TabNavigator.goBack();
			}
		});

		fragmentView.findViewById(R.id.header_nickname_setting).setVisibility(isOtherMember ? View.GONE : View.VISIBLE);
		View nicknameLayout = fragmentView.findViewById(R.id.header_mem_name_layout);
		nicknameLayout.setOnClickListener(new MenuClickListener() {
			@Override
			public void onMenuClick(View v) {
				showNicknameDialog();
			}
		});
		// Disabling the layout keeps the menu listener from firing on other members' profiles,
		// even though it is attached.
		nicknameLayout.setClickable(!isOtherMember);
		nicknameLayout.setEnabled(!isOtherMember);
		nicknameView = (TextView) fragmentView.findViewById(R.id.header_nickname);
		TextView visitTextView = (TextView) fragmentView.findViewById(R.id.header_visit_text);
		visitCountView = (TextView) fragmentView.findViewById(R.id.header_visit_count);
		// The visit label is never shown; visitCountView is reused for the level and title text.
		visitTextView.setVisibility(View.GONE);

		profileImageView = (ImageView) fragmentView.findViewById(R.id.profile_image);
		profileImageView.setOnClickListener(new MenuClickListener() {
			@Override
			public void onMenuClick(View v) {
				ImageViewer.open(profileImageUrl);
			}
		});
		ImageView copyrightImageView = (ImageView) fragmentView.findViewById(R.id.copyright);

		Glide.with(fragmentView.getContext())
				.load(PlugResources.COPYRIGHT_IMAGE)
				.asBitmap()
				.fitCenter()
				.into(copyrightImageView);

		View postLayout = fragmentView.findViewById(R.id.profile_articles_post_layout);
		View commentLayout = fragmentView.findViewById(R.id.profile_articles_comment_layout);
		View likeLayout = fragmentView.findViewById(R.id.profile_articles_like_layout);

		// Example: memberUserId "1234" and a logged-in user number of 1234 count as the user's own
		// profile, so the like list is shown. Any other number shows the blank placeholder and
		// hides the like entry. The Integer/int comparison unboxes, so it compares values.
		if (isOtherMember) {
			//현재 로그인한사람이 보고 있는지 확인
			if (Integer.valueOf(memberUserId) == LoginPrefs.getUserNo(fragmentView.getContext())) {
				isOtherMember = false;
				likeLayout.setVisibility(View.VISIBLE);
			} else {
				fragmentView.findViewById(R.id.profile_articles_blank).setVisibility(View.VISIBLE);
				likeLayout.setOnClickListener(null);
				likeLayout.setVisibility(View.GONE);
			}
			// For another member the number is fixed here, and loadUserInfo never overwrites it.
			userId = Integer.valueOf(memberUserId);
		} else {
			userId = LoginPrefs.getUserNo(fragmentView.getContext());
		}

		liveArticlesLayout = fragmentView.findViewById(R.id.profile_articles_live_layout);

		// Each row's listener reads userId and isOtherMember at click time; the second argument is
		// true only for the user's own profile.
		postLayout.setOnClickListener(new MenuClickListener() {
			@Override
			public void onMenuClick(View v) {
				TabNavigator.openProfileArticles(String.valueOf(userId),
						!isOtherMember,
						ProfileTab.Type.WRITE);
			}
		});
		commentLayout.setOnClickListener(new MenuClickListener() {
			@Override
			public void onMenuClick(View v) {
				TabNavigator.openProfileArticles(String.valueOf(userId),
						!isOtherMember,
						ProfileTab.Type.COMMENT);
			}
		});
		// This listener is also set on a layout hidden just above, where a GONE view receives no
		// clicks.
		likeLayout.setOnClickListener(new MenuClickListener() {
			@Override
			public void onMenuClick(View v) {
				TabNavigator.openProfileArticles(String.valueOf(userId),
						!isOtherMember,
						ProfileTab.Type.LIKE);
			}
		});

		GlinkConfig.getTheme().applyTint(fragmentView.findViewById(R.id.icon_post_go));
		GlinkConfig.getTheme().applyTint(fragmentView.findViewById(R.id.icon_comment_go));
		GlinkConfig.getTheme().applyTint(fragmentView.findViewById(R.id.icon_like_go));
		GlinkConfig.getTheme().applyTint(fragmentView.findViewById(R.id.icon_live_go));

		articleCountView = (TextView) fragmentView.findViewById(R.id.article_count);
		commentCountView = (TextView) fragmentView.findViewById(R.id.written_comment_count);
		likeCountView = (TextView) fragmentView.findViewById(R.id.like_article_count);

		// Sizes are applied after the profile image view is looked up, because applyImageSizes
		// resizes that field.
		applyImageSizes(fragmentView);

		// Cafe info is fetched first, and only its success leads to checkLoginAndReload choosing
		// between the login overlay and a user load; a failure is handed to the fragment's error
		// display.
		CafeInfoRequests.requestCafeInfo(fragmentView.getContext(), new RequestListener<Response>() {
			@Override
			public void onSuccess(@NonNull Response res) {
				checkLoginAndReload();
			}

			@Override
			public void onFailure(@NonNull PlugError error) {
				fragmentView.showError(error);
			}
		});
	}

	@Override
	public void onPause() {

	}

	/**
	 * Loads immediately despite its name; refresh, the overlays and the nickname dialog all reload
	 * through here.
	 */
	@Override
	public void scheduleArticleLoad() {
		loadUserInfo();
	}

	@Override
	public void onResume() {
		// Reloads on every resume, then logs a scene-enter event chosen by the current login
		// state.
		checkLoginAndReload();
		if (LoginHelper.getInstance().isLogin(fragmentView.getContext())) {
			JackpotLogger.log(JackpotEvent.SCENE_ENTER.PROFILE_USER);
		} else {
			JackpotLogger.log(JackpotEvent.SCENE_ENTER.PROFILE_LOGIN);
		}
	}

	@Override
	public void hideRefresh() {

		// Guards calls made before setUpViews has looked up the layout.
		if (refreshLayout != null) {
			refreshLayout.setVisibility(View.GONE);
		}
	}


	private void applyImageSizes(View container) {
		View profileImageLayout = container.findViewById(R.id.profile_image_layout);
		View profileImageStroke = container.findViewById(R.id.profile_image_stroke);
		View copyright = container.findViewById(R.id.copyright);

		GlinkConfig.getSizeHelper().resize(profileImageView, 70, 70);
		GlinkConfig.getSizeHelper().resize(profileImageLayout, 70, 70);
		GlinkConfig.getSizeHelper().resize(profileImageStroke, 70, 70);
		GlinkConfig.getSizeHelper().resize(copyright,
				GlinkConfig.isCafeMode() ? 56 : 86,
				GlinkConfig.isCafeMode() ? 14 : 18);
	}

	/**
	 * 카페 가입/로그인 뷰를 보여준다.
	 */
	final void addCafeInfoView() {
		// Returns without effect before setUpViews has set the container.
		if (container == null) {
			return;
		}

		// 뷰가 화면에 표시되지 않은 경우 표시한다
		if (cafeInfoView == null) {
			cafeInfoView = new CafeInfoView(fragmentView.getContext());
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT
			);
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			cafeInfoView.setLayoutParams(params);
			cafeInfoView.setOnCafeInfoListener(new CafeInfoView.OnCafeInfoListener() {
				@Override
				public void onCafeInfoReset() {
					// 지연 시간을 두고 카페 뷰를 제거한 뒤 다시 불러온다.
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							removeCafeViews();
							scheduleArticleLoad();
						}
					}, 300);
				}
			});
			container.addView(cafeInfoView);
		}
	}

	/**
	 * 카페 가입 뷰를 보여준다.
	 *
	 * @param error 카페 가입 또는 약관 동의가 필요한 경우의 에러 정보.
	 */
	private void addCafeJoinView(PlugError error) {
		// Same guard as addCafeInfoView: nothing happens before setUpViews.
		if (container == null) {
			return;
		}

		if (cafeJoinView == null) {
			cafeJoinView = new CafeJoinView(fragmentView.getContext());
			// The error is applied only when the view is created, so later errors arriving while a
			// join view exists do not update it.
			cafeJoinView.setError(fragmentView.getContext(), error);
			cafeJoinView.setUp(fragmentView.getContext(), cafeJoinView, CafeInfoRequests.getCafeInfo(), fragmentView.isAttachedToWindow());
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			cafeJoinView.setLayoutParams(params);
			cafeJoinView.setCafeJoinListener(new CafeJoinView.CafeJoinListener() {
				@Override
				public void onJoined(Response res) {
					// The refresh layout was hidden when the join view was added, so it is shown
					// again before the reload and the overlay removal; then the SDK join callback
					// fires.
					refreshLayout.setVisibility(View.VISIBLE);
					//카페 가입 성공
					scheduleArticleLoad();
					removeCafeViews();
					SdkCallbacks.onJoined();
				}

				@Override
				public void onJoinFailed(PlugError error) {
					AlertDialogFragmentView.alert(fragmentView.getContext(),
							error.errorMessage)
							.show();
				}

				@Override
				public void onLogoutRequested() {
					AlertDialogFragmentView.Builder dialogBuilder = AlertDialogFragmentView.confirm(fragmentView.getContext(),
							fragmentView.getString(R.string.logout_confirm_message))
							.setOnConfirmListener(new AlertDialogFragmentView.OnConfirmListener() {
								@Override
								public void onConfirm(DialogInterface dialog, int which) {
									// Clearing the stored user id makes isLoggedOut return true on
									// the next check; the screen then switches to the banners tab,
									// shows a toast, drops the overlays and clears the cache.
									LoginHelper.getInstance().logout(fragmentView.getContext());
									LoginPrefs.setUserId(fragmentView.getContext(), "");
									TabNavigator.selectTab(Tab.Type.BANNERS);
									Toast.makeText(fragmentView.getContext(),
											fragmentView.getString(R.string.logout_complete_message),
											Toast.LENGTH_SHORT).show();
									removeCafeViews();

									CacheCleaner.clear();
								}
							});
					dialogBuilder.show();
				}
			});
			container.addView(cafeJoinView);
		}
	}

	/**
	 * Each overlay is detached and its field nulled, so a second call does nothing and the add
	 * methods can create fresh views later.
	 */
	public void removeCafeViews() {
		if (cafeInfoView != null) {
			container.removeView(cafeInfoView);
			cafeInfoView = null;
		}

		if (cafeJoinView != null) {
			container.removeView(cafeJoinView);
			cafeJoinView = null;
		}
	}

	/**
	 * The user's own number is re-read on each load because the login may have changed since
	 * setup.
	 */
	private void loadUserInfo() {
		if (!isOtherMember) {
			userId = LoginPrefs.getUserNo(fragmentView.getContext());
		}
		// A null response, missing data or missing currentUserName counts as not being a cafe
		// user, which leads to a logout and the info overlay. Otherwise the nickname is stored and
		// the profile is shown.
		MootRequests.getLoungeUser(userId
				, new com.android.volley.Response.Listener() {
					@Override
					public void onResponse(Object response) {
						MootResponses.MootLoungeUserResponse userResponse = (MootResponses.MootLoungeUserResponse) response;
						if (userResponse == null
								|| userResponse.data == null
								|| userResponse.data.currentUserName == null) {
							// 카페 유저가 아님
							LoginHelper.getInstance().logout(fragmentView.getContext());
							TabNavigator.refreshTabs();
							refreshLayout.setVisibility(View.GONE);
							addCafeInfoView();
						} else {
							nickname = userResponse.data.currentUserName;
							showProfile(userResponse);
						}
					}
				}, new RequestErrorListener() {
					@Override
					public void onError(PlugError error) {
						// Loading and refresh indicators are stopped before the error type is
						// checked: a pending join shows a message, a join or terms error adds the
						// join view, a login error logs out and adds the info view, and anything
						// else shows the server message.
						fragmentView.hideLoading();
						refreshLayout.setRefreshing(false);
						if (error.isPendingJoinError()) {
							TabNavigator.refreshTabs();
							fragmentView.showMessage(fragmentView.getString(R.string.waiting_join_apply_message));
						} else if (error.isNeedJoinError()
								|| error.isAgreeTermsError()) {
							TabNavigator.refreshTabs();
							refreshLayout.setVisibility(View.GONE);
							addCafeJoinView(error);
						} else if (error.isLoginError()) {
							LoginHelper.getInstance().logout(fragmentView.getContext());
							TabNavigator.refreshTabs();
							refreshLayout.setVisibility(View.GONE);
							addCafeInfoView();
						} else {
							fragmentView.showMessage(error.errorMessage);
						}
					}
				});
	}

	/**
	 * Always shows the live-unavailable placeholder and removes the live row's click listener, so
	 * live articles cannot be opened from this screen.
	 */
	private void showLiveBlank() {
		// 게시글 레이아웃에 있는 라이브 이용 불가를 무조건 표시해 주도록 한다.
		articlesLayout.findViewById(R.id.profile_articles_live_blank).setVisibility(View.VISIBLE);
		liveArticlesLayout.setOnClickListener(null);
	}

	/**
	 * Called only with a response that loadUserInfo has checked, so bindUserInfo takes its
	 * non-null branch and loadCounts issues its request.
	 */
	private void showProfile(MootResponses.MootLoungeUserResponse response) {
		fragmentView.hideLoading();
		refreshLayout.setVisibility(View.VISIBLE);
		refreshLayout.setRefreshing(false);
		showLiveBlank();
		bindUserInfo(response);
		loadCounts(response);
	}

	@SuppressLint({"DefaultLocale", "SetTextI18n"})
	private void bindUserInfo(MootResponses.MootLoungeUserResponse userInfo) {
		if (userInfo == null) {
			infoLayout.setVisibility(View.GONE);
		} else {
			infoLayout.setVisibility(View.VISIBLE);
			articlesLayout.setVisibility(View.VISIBLE);
			nicknameView.setText(userInfo.data.currentUserName);
			if (userInfo.data.displayLevel) {
				String levelText = "Lv" + userInfo.data.level + " " + userInfo.data.userTitle;

				visitCountView.setText(levelText);
			} else {
				visitCountView.setText(userInfo.data.userTitle);
			}
		}
	}

	@SuppressLint({"DefaultLocale", "SetTextI18n"})
	private void loadCounts(MootResponses.MootLoungeUserResponse userInfo) {
		if (userInfo == null) {
			articlesLayout.setVisibility(View.GONE);
		}

		if (userInfo != null) {
			// For a member profile the number is parsed from memberUserId, otherwise it comes from
			// the login number, the same choice that decides userId.
			final int userNo = isOtherMember ? Integer.valueOf(memberUserId) : LoginPrefs.getUserNo(fragmentView.getContext());
			MootRequests.getLoungeUser(userNo
					, new com.android.volley.Response.Listener() {
						@Override
						public void onResponse(Object response) {
							MootResponses.MootLoungeUserResponse userInfo = (MootResponses.MootLoungeUserResponse) response;
							// The URL is stored here so the image viewer and nickname dialog use
							// the latest image.
							profileImageUrl = userInfo.data.currentImageUrl;
							articleCountView.setText(String.valueOf(userInfo.data.postCount));
							commentCountView.setText(String.valueOf(userInfo.data.commentPostCount));
							likeCountView.setText(String.valueOf(userInfo.data.likePostCount));
							AppLogger.getInstance().setUserNo(userInfo.data.userNo);
							AppLogger.getInstance().setPostCount(userInfo.data.postCount);
							AppLogger.getInstance().setCommentCount(userInfo.data.commentPostCount);
							AppLogger.getInstance().setLikeCount(userInfo.data.likePostCount);

							// Cafe-hosted URLs get a size suffix, for example ".../a.png" becomes
							// ".../a.png?type=sa150"; other URLs are built by MootUrls for the
							// user profile account type.
							if (ImageLoader.isCafeImageUrl(profileImageUrl)) {
								ImageLoader.loadCafeImage(profileImageView, profileImageUrl+"?type=sa150");
							} else {
								String url = MootUrls.getImageUrl(profileImageUrl,
										MootAccount.USER_PROFILE);
								ImageLoader.loadImage(profileImageView,url);
							}
						}
					}, new RequestErrorListener() {
						@Override
						public void onError(PlugError error) {
							fragmentView.showMessage(error.errorMessage);
						}
					});
		}
	}

	/**
	 * 로그인되어 있는지 확인한다.
	 * 로그인 되어 있다면 카페 정보를 업데이트 한다.
	 */
	private void checkLoginAndReload() {
		// 로그인이 되어있지 않다면 로그아웃 후 카페 정보 뷰를 띄워주도록 한다.
		if (isLoggedOut() && !isOtherMember) {
			// new Handler() binds to the calling thread's looper, so this must run on a thread
			// with a Looper; it delays the logout and the overlay by 300 ms.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					LoginHelper.getInstance().logout(fragmentView.getContext());
					TabNavigator.refreshTabs();
					refreshLayout.setVisibility(View.GONE);
					addCafeInfoView();
				}
			}, 300);
		} else {
			// 로그인 되어 있다면 Cafe 정보를 업데이트하도록 한다.
			removeCafeViews();
			scheduleArticleLoad();
		}
	}

	private boolean isLoggedOut() {
		// An empty stored user id means logged out; the logout confirm path writes exactly that
		// value.
		return LoginPrefs.getUserId(GlinkConfig.getContext()).equals("");
	}

	private void showNicknameDialog() {
		// The "nickName" tag prevents a second dialog from stacking, and the timestamp gives each
		// back stack entry a unique name.
		if (PlugFragmentDialogHandler.getInstance().findFragmentByTag("nickName") == null) {
			PlugFragmentDialogHandler.getInstance().beginTransaction()
					.add(ProfileModifyDialogFragmentView.create(fragmentView.getContext(), nickname, profileImageUrl, new ProfileModifyDialogFragmentView.OnModifyListener() {
						@Override
						public void onModified(boolean isAvail) {
							// Reloads only when the dialog reports isAvail as true, and the reload
							// shows the new nickname.
							if (isAvail) {
								scheduleArticleLoad();
							}
						}
					}), "nickName")
					.addToBackStack(ProfileModifyDialogFragmentView.class.getName() + System.currentTimeMillis()).commit();
		}
	}
}
