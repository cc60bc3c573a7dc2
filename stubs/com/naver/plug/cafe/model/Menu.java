// Stand-in for the Naver Cafe SDK's menu (board) model (com.naver.plug.cafe.model.Menu), written from its callers
// (getMenuId); the rest is what the stand-in's cafe keeps of a menu.
package com.naver.plug.cafe.model;

public class Menu {

    public int menuId;
    public String menuName;
    /** When set, the player may not read this menu: its article lists answer with this error. */
    public String readError;

    public Menu() {
    }

    public Menu(int menuId, String menuName) {
        this.menuId = menuId;
        this.menuName = menuName;
    }

    public int getMenuId() {
        return menuId;
    }
}
