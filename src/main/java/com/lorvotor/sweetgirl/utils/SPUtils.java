/*
 * Empty subclass exposing com.qz.unionads.utils.SPUtils under this app's utils package.
 */
package com.lorvotor.sweetgirl.utils;

public class SPUtils extends com.qz.unionads.utils.SPUtils {
}
