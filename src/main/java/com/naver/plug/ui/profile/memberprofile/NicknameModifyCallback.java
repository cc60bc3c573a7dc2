/*
 * Schedules a new article load through the presenter when the nickname dialog reports a successful
 * change.
 */
package com.naver.plug.ui.profile.memberprofile;

import com.naver.plug.ui.dialog.ProfileModifyDialogFragmentView;

final class NicknameModifyCallback implements ProfileModifyDialogFragmentView.OnModifyListener {
    private final ProfilePresenter presenter;

    private NicknameModifyCallback(ProfilePresenter presenter) {
        this.presenter = presenter;
    }

    public static ProfileModifyDialogFragmentView.OnModifyListener create(ProfilePresenter presenter) {
        return new NicknameModifyCallback(presenter);
    }

    @Override
    public void onModified(boolean modifySuccess) {
        // A false result leaves the screen as it is: no reload is scheduled and no error is shown.
        if (modifySuccess) {
            presenter.scheduleArticleLoad();
        }
    }
}
