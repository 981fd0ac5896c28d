/*
 * Empty subclass exposing com.qz.unionads.utils.T under this app's utils package.
 */
package com.lorvotor.sweetgirl.utils;

public class T extends com.qz.unionads.utils.T {
}
