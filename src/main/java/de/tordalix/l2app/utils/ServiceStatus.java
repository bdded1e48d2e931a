/*
 * Five fixed states whose ordinal order follows the declaration, from ssPENDING to ssERROR.
 */
package de.tordalix.l2app.utils;

/**
 * Zustand des SyncService.
 */
public enum ServiceStatus {
	ssPENDING,
	ssSTARTING,
	ssRUNNING,
	ssFINISHED,
	ssERROR
}
