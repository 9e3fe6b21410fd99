/*
 * Subtracts doubles through BigDecimal, so 0.3 minus 0.1 gives 0.2.
 */
package com.cyvolio.payproxy.util;

import java.math.BigDecimal;

/**
 * 精确的浮点数运算
 */
public class Arith {

	/**减法：v1 - v2，按十进制精确计算*/
	public static double sub(double v1, double v2) {
		return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
	}
}
