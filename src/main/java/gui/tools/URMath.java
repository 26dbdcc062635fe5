package gui.tools;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class URMath {

    private URMath() {
    }

    /**
     * Rounds half up to the given number of decimals, e.g. roundDouble(0.12345, 3) is 0.123.
     */
    public static double roundDouble(double value, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return new BigDecimal(Double.toString(value)).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }
}
