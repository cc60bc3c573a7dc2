// Stand-in for the base of the Naver Cafe SDK's responses (com.naver.plug.core.api.Response): an answer can carry an
// error of its own (e.g. a menu the player may not read) while the request itself succeeded.
package com.naver.plug.core.api;

public class Response {

    public PlugError error;

    public PlugError getError() {
        return error;
    }
}
