/*
 * Checks that getMD5 keeps the zero first byte of this digest as 00.
 */
package com.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CertUtilsTest {
    //签名依赖的MD5须保留前导0
    @Test
    public void md5KeepsLeadingZeros() throws Exception {
        assertEquals("006f52e9102a8d3be2fe5614f42ba989", CertUtils.getMD5("168"));
    }
}
