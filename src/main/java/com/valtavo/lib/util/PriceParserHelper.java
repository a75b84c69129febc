/*
 * Per-month prices for the remove-ads plans, worked out from the store's formatted price text.
 */
package com.valtavo.lib.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PriceParserHelper {

    /** The first number in a formatted price, with its grouping and decimal marks. */
    private static final Pattern NUMBER = Pattern.compile("\\d(?:[\\d.,\\u00A0\\u202F ]*\\d)?");

    private PriceParserHelper() {
    }

    /**
     * The price of one month of a plan lasting the given months, written the way the store wrote
     * the whole price, followed by the suffix. For example (6, "US$ 29,99", "") gives "US$ 5,00" and
     * (12, "$47.88", "") gives "$3.99". A price without a number comes back unchanged.
     */
    public static String getMonthlyPrice(int months, String price, String currencySuffix) {
        Matcher matcher = NUMBER.matcher(price);
        if (months <= 0 || !matcher.find()) {
            return price + currencySuffix;
        }
        String number = matcher.group();
        // A final '.' or ',' followed by one or two digits is the decimal mark; other marks group.
        int mark = Math.max(number.lastIndexOf('.'), number.lastIndexOf(','));
        int decimals = mark < 0 ? 0 : number.length() - mark - 1;
        char decimalMark = '.';
        String digits;
        if (mark >= 0 && decimals <= 2) {
            decimalMark = number.charAt(mark);
            digits = number.substring(0, mark).replaceAll("\\D", "") + "." + number.substring(mark + 1);
        } else {
            digits = number.replaceAll("\\D", "");
            decimals = 0;
        }
        BigDecimal monthly = new BigDecimal(digits).divide(BigDecimal.valueOf(months), 2, RoundingMode.HALF_UP);
        if (decimals == 0 && monthly.stripTrailingZeros().scale() <= 0) {
            monthly = monthly.setScale(0, RoundingMode.HALF_UP);
        }
        String text = monthly.toPlainString().replace('.', decimalMark);
        return price.substring(0, matcher.start()) + text + price.substring(matcher.end()) + currencySuffix;
    }
}
