/*
 * Builds 16-character random strings of uppercase letters and digits from SecureRandom.
 */
package com.lansato.blesdk.crypto;

import java.security.SecureRandom;
import java.util.Random;

public class RandomUtil {
    public static String randomString() {
        int length = 16;
        return buildRandomString(length);
    }

    private static String buildRandomString(int length) {
        StringBuilder builder = new StringBuilder();
        Random random = new SecureRandom();
        for (int n = 0; n < length; n++) {
            // Each position is a fair coin toss: a letter, where 65 plus 0..25 gives e.g. 2 → 67 →
            // 'C', or one decimal digit 0-9; so each letter has chance 1/52 and each digit 1/20.
            String charOrNum = (random.nextInt(2) % 2) == 0 ? "char" : "num";
            if ("char".equalsIgnoreCase(charOrNum)) {
                int alpha = 65 + random.nextInt(26);
                char choice = (char) alpha;
                builder.append(choice);
            } else if ("num".equalsIgnoreCase(charOrNum)) {
                builder.append(random.nextInt(10));
            }
        }
        return builder.toString();
    }
}
