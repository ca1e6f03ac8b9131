/*
 * Evaluates expression strings with Calc and formats the results; invalid input returns null
 * instead of a number.
 */
package com.dalvanix.wanxiang.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class CalcTest {
    @Test fun precedencePercentRootAndDivisionByZero() {
        assertEquals(14.0, Calc.evaluate("2+3×4")!!, 1e-9)
        assertEquals(20.0, Calc.evaluate("(2+3)*4")!!, 1e-9)
        assertEquals(5.0, Calc.evaluate("10-3-2")!!, 1e-9)
        // The percent applies to its own operand: 5% is 0.05, and 200 × 0.05 gives 10.
        assertEquals(10.0, Calc.evaluate("200*5%")!!, 1e-9)
        assertEquals(-0.5, Calc.evaluate("-50%")!!, 1e-9)
        // The root binds tighter than addition: √16 is 4, and adding 1 gives 5.
        assertEquals(5.0, Calc.evaluate("√16+1")!!, 1e-9)
        assertNull(Calc.evaluate("1÷0"))
        assertNull(Calc.evaluate("2+"))
        assertNull(Calc.evaluate("√(0-4)"))
        assertEquals("1,234,567.5", Calc.format(1234567.5))
        assertEquals("-0.5", Calc.format(-0.5))
    }
}
