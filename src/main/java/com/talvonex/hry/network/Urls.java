/*
 * Each constant adds one ctrl value to the shared base address, so only the ctrl query parameter
 * differs between the four calls.
 */
package com.talvonex.hry.network;

/**
 * Addresses of the shop server's merchant calls.
 */
public class Urls {
    private static final String SHOP = "http://203.0.113.254/shop_app/?mod=appapi&act=small_store&ctrl=";
    public static final String SHOP_PROMOTION_LIST = SHOP + "red_packet_list";
    public static final String SHOP_RED_ENVELOPES_MODIFY = SHOP + "red_packet_info";
    public static final String SHOP_RED_ENVELOPES_MODIFY_OPERATION = SHOP + "red_packet_modify";
    public static final String SHOP_RED_ENVELOPES_RELEASE = SHOP + "red_packet_add";
}
