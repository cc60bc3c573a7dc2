/*
 * Single shared listener that, when a board is picked from the board menu dialog, opens that board
 * through the tab navigator.
 */
package com.naver.plug.ui.article.individual.presenter;

import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.moot.model.lounge.Board;
import com.naver.plug.moot.ui.board.BoardMenuDialog;

final class BoardSelectCallback implements BoardMenuDialog.BoardPickListener {

    private static final BoardSelectCallback INSTANCE = new BoardSelectCallback();

    public static BoardMenuDialog.BoardPickListener instance() {
        return INSTANCE;
    }

    private BoardSelectCallback() {
    }

    @Override
    public void onBoardPicked(Board board) {
        // Narrows the board number to int for the navigator and passes the fixed flags true and
        // false.
        TabNavigator.openBoard((int) board.getBoardNo(), true, false);
    }
}
