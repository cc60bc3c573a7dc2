// Stand-in for the Naver Cafe SDK's lounge board (com.naver.plug.moot.model.lounge.Board), written from its callers
// (a board's article list): its number and name. Here a board is a cafe menu.
package com.naver.plug.moot.model.lounge;

public class Board {

    private final long boardNo;
    private final String boardName;

    public Board(long boardNo, String boardName) {
        this.boardNo = boardNo;
        this.boardName = boardName;
    }

    public long getBoardNo() {
        return boardNo;
    }

    public String getBoardName() {
        return boardName;
    }
}
