/*
 * Fixed set of two status values, OFFEN and ERLEDIGT, carrying no data or behaviour.
 */
package de.tordalix.l2app.qualitaetskontrolle;

public enum EQkScheinStatus
{
	OFFEN,
	ERLEDIGT
}
