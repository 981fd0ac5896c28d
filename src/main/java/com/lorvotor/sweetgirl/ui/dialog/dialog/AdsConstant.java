/*
 * Holds the SharedPreferences keys and defaults for the protocol-agreed flag and the consent
 * setting. The protocol flag is unset at 0; ProtocolDialog stores 1 on agreement.
 */
package com.lorvotor.sweetgirl.ui.dialog.dialog;

/**
 * 各种常量配置
 */
public class AdsConstant {

    /**
     * 默认协议未选择
     */
    public static final int DEFAULT_SP_PROTOCOL_VALUE = 0;

    /**
     * 默认个性化选择为：未选择
     */
    public static final int DEFAULT_SP_CONSENT_VALUE = -1;

    //SharedPreferences 中记录协议是否已同意的键
    public static final String SP_PROTOCOL_KEY = "protocol20210726";

    public static final String SP_CONSENT_KEY = "consent";

}
