package com.cyretra.mzip;

import org.junit.Assert;
import org.junit.Test;

/**
 * This class represents Unit test cases for MZipVersionHelper class
 *
 */
public class MZipVersionHelperTest {
    /**
     * Test for get version, copyright, company and build time utilities
     */
    @Test
    public void testMZipVersionHelper() {
        // Only non-null is checked; empty strings or values in any format still pass.
        Assert.assertNotNull(MZipVersionHelper.getVersion());
        Assert.assertNotNull(MZipVersionHelper.getCopyright());
        Assert.assertNotNull(MZipVersionHelper.getCompany());
        Assert.assertNotNull(MZipVersionHelper.getBuildTime());
    }
}
