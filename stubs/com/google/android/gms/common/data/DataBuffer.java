/*
 * Stand-in for Google Play services' DataBuffer (a sign-in service, not rebuilt here): rows handed
 * to a listener, readable until closed.
 */
package com.google.android.gms.common.data;

import java.util.List;

public abstract class DataBuffer<T> {
	private final List<T> m_oRows;
	private boolean m_bClosed = false;

	protected DataBuffer(List<T> rows) {
		m_oRows = rows;
	}

	public int getCount() {
		return m_oRows.size();
	}

	public T get(int position) {
		return m_oRows.get(position);
	}

	public void close() {
		m_bClosed = true;
	}

	public boolean isClosed() {
		return m_bClosed;
	}
}
