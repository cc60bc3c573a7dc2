// Stand-in for the Naver Cafe SDK's board picker of the lounge (com.naver.plug.moot.ui.boards.MootWriteUtils), written
// from its caller (the lounge article list's menu button): a dialog of the boards (CafeData's menus; the one shown
// checked) that hands over the board the player picks.
package com.naver.plug.moot.ui.boards;

import android.app.AlertDialog;
import android.content.Context;

import com.naver.plug.cafe.api.CafeData;
import com.naver.plug.moot.model.lounge.Board;

public final class MootWriteUtils {

    public interface OnBoardSelectedListener {
        void onBoardSelected(Board board);
    }

    private MootWriteUtils() {
    }

    public static void show(Context context, int boardNo, final OnBoardSelectedListener listener) {
        final Board[] boards = new Board[CafeData.menus.size()];
        String[] names = new String[boards.length];
        int checked = -1;
        for (int i = 0; i < boards.length; i++) {
            boards[i] = new Board(CafeData.menus.get(i).menuId, CafeData.menus.get(i).menuName);
            names[i] = boards[i].getBoardName();
            if (boards[i].getBoardNo() == boardNo) {
                checked = i;
            }
        }
        new AlertDialog.Builder(context)
                .setSingleChoiceItems(names, checked, (dialog, which) -> {
                    dialog.dismiss();
                    listener.onBoardSelected(boards[which]);
                })
                .show();
    }
}
