/*
 * Registers datasources under numeric ids so they can be looked up later by id alone. Ids start at
 * 1 and keep counting up.
 */
package de.tordalix.l2app.utils.data;

import android.util.SparseArray;

public class DatasourceManager {

	private static SparseArray<IDatasource> dataList = new SparseArray<IDatasource>();
	private  static Integer _ID = Integer.valueOf(0);

	public static Integer add(IDatasource data) {

		// The counter is not reset by clear or remove, so an id is never handed out twice while
		// the process lives.
		_ID = _ID + 1;
		dataList.put(_ID, data);
		return _ID;
	}

	public static void clear() {

		dataList.clear();
	}

	public static void remove(Integer ID) {

		dataList.remove(ID);
	}

	public static IDatasource getData(Integer ID) {

		return dataList.get(ID);
	}
}
