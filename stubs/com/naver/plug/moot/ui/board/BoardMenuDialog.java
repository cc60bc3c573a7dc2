// Stand-in for the Naver Cafe SDK's board menu (com.naver.plug.moot.ui.board.BoardMenuDialog), written from its caller
// (a board's article list); the boards are the cafe's menus in CafeData. With a select listener it hands over the
// board of that number (nothing for an unknown one) for the header; with a pick listener it shows a dialog of all
// boards (that one checked) and hands over the one the player picks.
package com.naver.plug.moot.ui.board;

import android.app.AlertDialog;
import android.content.Context;

import com.naver.plug.cafe.api.CafeData;
import com.naver.plug.cafe.model.Menu;
import com.naver.plug.moot.model.lounge.Board;

import java.util.List;

public final class BoardMenuDialog {

    public interface BoardSelectListener {
        void onBoardSelected(Board board);
    }

    public interface BoardPickListener {
        void onBoardPicked(Board board);
    }

    private BoardMenuDialog() {
    }

    public static void show(Context context, int boardNo, BoardSelectListener listener) {
        for (Menu menu : CafeData.menus) {
            if (menu.menuId == boardNo) {
                listener.onBoardSelected(new Board(menu.menuId, menu.menuName));
            }
        }
    }

    public static void show(Context context, int boardNo, final BoardPickListener listener) {
        final List<Menu> menus = CafeData.menus;
        String[] names = new String[menus.size()];
        int checked = -1;
        for (int i = 0; i < menus.size(); i++) {
            names[i] = menus.get(i).menuName;
            if (menus.get(i).menuId == boardNo) {
                checked = i;
            }
        }
        final Board[] boards = new Board[menus.size()];
        for (int i = 0; i < boards.length; i++) {
            boards[i] = new Board(menus.get(i).menuId, menus.get(i).menuName);
        }
        new AlertDialog.Builder(context)
                .setSingleChoiceItems(names, checked, (dialog, which) -> {
                    dialog.dismiss();
                    listener.onBoardPicked(boards[which]);
                })
                .show();
    }
}
