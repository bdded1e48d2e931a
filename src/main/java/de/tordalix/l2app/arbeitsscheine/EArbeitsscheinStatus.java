package de.tordalix.l2app.arbeitsscheine;

/**
 * The numeric status values follow the declaration order, so new constants go at the end.
 */
public enum EArbeitsscheinStatus
{
	OFFEN,						// 0 Normal offener Schein
	ERLEDIGT,					// 1 Geschlossener Schein
}
