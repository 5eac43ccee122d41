/*
 * Hard-coded resource IDs for the link colour and the splash window background.
 */
package com.cocos.libandroid;

public final class SplashRes {
      public final static int
              linkColor = 2130903077,
              splashBackground = 2130903061;
}
