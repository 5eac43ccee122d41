/*
 * Single-method callback that takes no arguments and returns no result.
 */
package com.cocos.libandroid;

public interface Action2 {
    void execute();
}
