/*
 * Marker type with no members, used as the bound for repository data.
 */
package de.tordalix.l2app.utils.data;

public interface IData {

}
