package com.pribefen.ybytv;

import static org.robolectric.util.reflector.Reflector.reflector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import android.content.res.Resources;

/**
 * The host as a TV (@Config(shadows = TvResources.class)): a TV's framework starts its views out of
 * touch mode (config_defaultInTouchMode false), so a screen's views take the focus its onCreate asks
 * for; Robolectric's framework is a phone's.
 */
@Implements(Resources.class)
public class TvResources extends ShadowResources {
	@RealObject
	Resources real;

	@Implementation
	protected boolean getBoolean(int id) {
		return id != Resources.getSystem().getIdentifier("config_defaultInTouchMode", "bool", "android") && reflector(Real.class, real).getBoolean(id);
	}

	@ForType(Resources.class)
	interface Real {
		@Direct
		boolean getBoolean(int id);
	}
}
