/*
 * Updates the board screen's menu header when a board is selected. The header's name label shows
 * the board's name. If configuration allows menu selection, the label also gains a down-arrow and
 * reopens the presenter's menu list when tapped. The presenter and header view are fixed at
 * creation and reused for every selection.
 */
package com.naver.plug.ui.article.individual.presenter;

import android.view.View;

import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.util.DisplayUtils;
import com.naver.plug.moot.model.lounge.Board;
import com.naver.plug.moot.ui.board.BoardMenuDialog;

import android.widget.TextView;

final class MenuBoardCallback implements BoardMenuDialog.BoardSelectListener {

    private final IndividualArticlesBoardPresenter presenter;
    private final View menuView;

    public static BoardMenuDialog.BoardSelectListener create(IndividualArticlesBoardPresenter presenter, View menuView) {
        return new MenuBoardCallback(presenter, menuView);
    }

    private MenuBoardCallback(IndividualArticlesBoardPresenter presenter, View menuView) {
        this.presenter = presenter;
        this.menuView = menuView;
    }

    @Override
    public void onBoardSelected(Board board) {
        final TextView menuName = (TextView) menuView.findViewById(R.id.menu_name);
        menuName.setText(board.getBoardName());

        // When menus are not selectable, the label keeps whatever drawable and click listener it
        // already had, because nothing is removed here.
        if (GlinkConfig.isMenuSelectable()) {
            menuName.setCompoundDrawablePadding(DisplayUtils.dpToPx(6.0F));
            menuName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.cf_blt_arrow_down, 0);
            menuName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.openMenuList();
                }
            });
        }
    }
}
