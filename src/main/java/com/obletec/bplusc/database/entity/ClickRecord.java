package com.obletec.bplusc.database.entity;

/** One row of the "scrawlcount" table: which guide overlays the user has already seen. */
public class ClickRecord {
	public String userId;
	public String userClicked;
	public String comicClicked;
	public String magazineClicked;
	public String bookshelfClicked;
	public String bookClicked;
	public String mnpaperClicked;
	public String mnpaperMenuClicked;
	public String clientVersion;
	public String comicClientVersion;
	public String magazineClientVersion;
	public String bookshelfClientVersion;
	public String bookClientVersion;
	public String mnpaperClientVersion;
	public String mnpaperMenuClientVersion;
}
