/*
 * Checks isEmailValid against the Android email pattern: an address needs text before the @, the @
 * itself and a domain after it, and lacking any one fails.
 */
package com.eldavik.appsgram.commonutils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonMethodTest {

	@Test
	public void emailNeedsANameAnAtAndADomain() {
		assertTrue(CommonMethod.isEmailValid("asha.rao@mail.example"));
		assertFalse(CommonMethod.isEmailValid("asha.rao"));
		assertFalse(CommonMethod.isEmailValid("asha@"));
		assertFalse(CommonMethod.isEmailValid("@mail.example"));
	}
}
