/*
 * Single-method callback taking no arguments and returning nothing; effects happen through side
 * effects.
 */
package com.torvoto.util;

public interface ICallBackFunc {
    void invoke();
}
