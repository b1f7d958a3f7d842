package com.selrelio.util;

/**
 * Tests on strings: those of the client's StringUtils.
 */
public class StringUtil extends com.welmerex.gaea.export.mam.StringUtils {
}
