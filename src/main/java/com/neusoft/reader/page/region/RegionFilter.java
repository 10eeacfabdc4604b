package com.neusoft.reader.page.region;

/** Chooses which regions a search on a page considers. */
public interface RegionFilter {
	boolean accept(SelectRegion region);
}
