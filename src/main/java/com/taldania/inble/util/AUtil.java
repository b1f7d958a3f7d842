package com.taldania.inble.util;

/**
 * Area and property ids are the 8 hex digits carried in the manufacturer data.
 */
public class AUtil {

    /** Left-pads a short id with zeros to 8 characters; a longer id keeps its first 8. */
    public static String dealWithID(String id) {
        StringBuilder builder = new StringBuilder();
        for (int i = id.length(); i < 8; i++) {
            builder.append('0');
        }
        builder.append(id);
        return builder.substring(0, 8);
    }
}
