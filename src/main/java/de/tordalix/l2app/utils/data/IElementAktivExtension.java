/*
 * Active check that takes a flag for ignoring the filter context.
 */
package de.tordalix.l2app.utils.data;

public interface IElementAktivExtension {

	boolean isAktiv(boolean ignoreFilterContext);
}
