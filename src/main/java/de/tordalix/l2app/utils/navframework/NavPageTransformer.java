/*
 * Alpha falls linearly with distance from the centre: position 0 is opaque, 0.5 half transparent,
 * and 1 or beyond invisible.
 */
package de.tordalix.l2app.utils.navframework;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Einfacher Seitenuebergang: die verlassene Seite blendet beim Wischen aus.
 */
public class NavPageTransformer implements ViewPager.PageTransformer {
	@Override
	public void transformPage(View page, float position) {
		page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
	}
}
