// Stand-in for the Naver Cafe SDK's request error (com.naver.plug.core.api.PlugError), written from its callers: the
// message they show and the kinds they tell apart. It is an exception so that the stand-in's requests can throw it.
package com.naver.plug.core.api;

public class PlugError extends Exception {

    public enum Kind {
        /** The player asked to join and waits for the cafe's approval. */
        PENDING_JOIN,
        /** The player is not a member of the cafe. */
        NEED_JOIN,
        /** The player has not agreed to the cafe's terms. */
        AGREE_TERMS,
        /** The player is not logged in. */
        LOGIN,
        /** No network. */
        NETWORK,
        /** No such menu, article, comment, member or upload. */
        NOT_FOUND,
        /** The player may not read it. */
        FORBIDDEN,
        /** The cafe's server failed. */
        SERVER
    }

    public final Kind kind;
    public final String errorMessage;

    public PlugError(Kind kind, String errorMessage) {
        super(errorMessage);
        this.kind = kind;
        this.errorMessage = errorMessage;
    }

    public boolean isPendingJoinError() {
        return kind == Kind.PENDING_JOIN;
    }

    public boolean isNeedJoinError() {
        return kind == Kind.NEED_JOIN;
    }

    public boolean isAgreeTermsError() {
        return kind == Kind.AGREE_TERMS;
    }

    public boolean isLoginError() {
        return kind == Kind.LOGIN;
    }
}
