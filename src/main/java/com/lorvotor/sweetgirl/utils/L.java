/*
 * Empty subclass exposing com.qz.unionads.utils.L under this app's utils package.
 */
package com.lorvotor.sweetgirl.utils;

public class L extends com.qz.unionads.utils.L {
}
