/*
 * Robolectric tests for CameraService covering its overlay and wake lock. The first test binds the
 * service and expects exactly one OverlayView in the window manager and a held wake lock. It then
 * binds again and expects the overlay to be swapped and the old lock released for a new one, and
 * finally destroys the service and expects no views and no held lock. The second test starts the
 * service without any bind and checks that isEntryActive reports nothing active for "Camera".
 */
package com.garretra.cameratimestamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.PowerManager;

import com.garretra.cameratimestamp.view.OverlayView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class CameraServiceTest {

	@Test
	public void bindingAddsOverlayAndWakeLockThatDestroyReleases() {
		ServiceController<CameraService> controller = Robolectric.buildService(CameraService.class).create().bind();
		// Shadow.extract returns the Robolectric shadow behind this service's window manager. Its
		// getViews lists every view added and not yet removed, so size counts live overlays.
		ShadowWindowManagerImpl wm = Shadow.extract(controller.get().getSystemService(Context.WINDOW_SERVICE));
		assertEquals(1, wm.getViews().size());
		assertTrue(wm.getViews().get(0) instanceof OverlayView);
		// getLatestWakeLock returns the most recently created wake lock, which is the one the bind
		// acquired.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertNotNull(lock);
		assertTrue(lock.isHeld());

		// a second bind replaces the overlay and the wake lock
		controller.bind();
		assertEquals(1, wm.getViews().size());
		// The old lock reference is checked before it is replaced, so the rebind must have
		// released it and not only created another.
		assertFalse(lock.isHeld());
		lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());

		// lock now refers to the second wake lock, so destroy must release that one as well as
		// remove the overlay.
		controller.destroy();
		assertEquals(0, wm.getViews().size());
		assertFalse(lock.isHeld());
	}

	@Test
	public void startedWithoutBindingFindsNoEntryAndStops() {
		// startCommand passes flags 0 and start id 1, and no bind happens first.
		ServiceController<CameraService> controller = Robolectric.buildService(CameraService.class).create().startCommand(0, 1);
		assertFalse(controller.get().isEntryActive("Camera"));
		// Destroy has to complete without error even though the service was never bound.
		controller.destroy();
	}
}
