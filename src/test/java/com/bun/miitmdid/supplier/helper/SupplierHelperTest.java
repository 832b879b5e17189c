/*
 * Checks that SupplierHelper.a gives a non-null helper, and that a second call with the same
 * application returns the same instance.
 */
package com.bun.miitmdid.supplier.helper;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SupplierHelperTest {

    @Test
    public void factoryGivesOneHelper() {
        SupplierHelper helper = SupplierHelper.a(RuntimeEnvironment.getApplication());
        assertNotNull(helper);
        assertSame(helper, SupplierHelper.a(RuntimeEnvironment.getApplication()));
    }
}
