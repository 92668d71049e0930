/*
 * Checks that createRandom returns the requested count within a range that includes the lower
 * bound and excludes the upper, that createOneRandom returns that many digits, and that a zero
 * count is refused.
 */
package com.tordetix.util.random;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class RandomCreatorTest {

    @Test
    void valuesStayInRangeAndDigitsHaveTheLength() {
        RandomCreator r = new RandomCreator();
        int[] values = r.createRandom(200, 11, 30);
        assertEquals(200, values.length);
        for (int v : values) {
            assertTrue(v >= 11 && v < 30, "fuera de rango: " + v);
        }
        assertTrue(r.createOneRandom(20).matches("\\d{20}"));
        assertTrue(r.createOneRandom(1000).contains("9"));
        assertThrows(IllegalArgumentException.class, () -> r.createRandom(0, 0, 9));
    }
}
