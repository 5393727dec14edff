package com.fenrora.hongniang.util;

import java.math.BigDecimal;

public class AmountUtil {

    /**
     * Converts an amount in fen to yuan, without trailing zeros: 150 gives "1.5", 100 gives "1".
     */
    public static String changeF2Y(Long amount) {
        return BigDecimal.valueOf(amount).divide(new BigDecimal(100)).stripTrailingZeros().toPlainString();
    }
}
