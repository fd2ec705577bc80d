package com.garviDor.suzhou001.ui.livenews;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Ids of read live-news articles. Only the newest MAX_ENTRIES are kept, since the whole map is
 * read from and written to a file on every check.
 */
public class FixedSizeLinkedHashMap extends LinkedHashMap<String, String> implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final int MAX_ENTRIES = 500;

	@Override
	protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
		return size() > MAX_ENTRIES;
	}
}
