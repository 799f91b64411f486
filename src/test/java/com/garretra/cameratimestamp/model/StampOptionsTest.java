/*
 * Checks the location option list of StampOptions, which is kept as a "|"-separated string of ids
 * in the order they were added.
 */
package com.garretra.cameratimestamp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StampOptionsTest {

	@Test
	public void locationOptionsAreAddedOnceAndRemoved() {
		StampOptions s = new StampOptions();
		assertFalse(s.hasLocationOption(0));
		s.updateLocationOption(10, true);
		s.updateLocationOption(2, true);
		// Adding 10 a second time leaves "10|2" unchanged, with no duplicate.
		s.updateLocationOption(10, true);
		assertEquals("10|2", s.getLocationOptions());
		// This is false although "10" contains a 1, so ids are matched whole and not as
		// substrings.
		assertFalse(s.hasLocationOption(1));
		assertTrue(s.hasLocationOption(2));

		// Removing 5, which is absent, changes nothing.
		s.updateLocationOption(5, false);
		s.updateLocationOption(10, false);
		assertEquals("2", s.getLocationOptions());
		s.updateLocationOption(2, false);
		// Removing the last id leaves an empty string, not null.
		assertEquals("", s.getLocationOptions());
		assertFalse(s.hasLocationOption(2));
	}
}
