// Stand-in for the Naver Cafe SDK's member article tabs (com.naver.plug.cafe.ui.profile.articles.ProfileTab): the
// lists of articles a member wrote, commented on and liked, with the names the requests take.
package com.naver.plug.cafe.ui.profile.articles;

public final class ProfileTab {

    private ProfileTab() {
    }

    public enum Type {
        WRITE("write"), COMMENT("comment"), LIKE("like");

        private final String typeName;

        Type(String typeName) {
            this.typeName = typeName;
        }

        public String getTypeName() {
            return typeName;
        }
    }
}
