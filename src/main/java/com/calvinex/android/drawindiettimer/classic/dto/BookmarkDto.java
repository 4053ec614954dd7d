/*
 * Holds one bookmark row's values (id, title, url and update time) in plain fields that callers
 * fill and read through setters and getters; nothing is checked or converted.
 */
package com.calvinex.android.drawindiettimer.classic.dto;

import java.util.Date;

/**
 * one row of table bookmark_tbl.
 * 
 *
 */
public class BookmarkDto {
	/** column _id */
	private long id;
	/** column title */
	private String title;
	/** column url */
	private String url;
	/** column upd_time */
	private Date updTime;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Date getUpdTime() {
		// Returns the stored Date object itself, so a caller that changes it changes this row.
		return updTime;
	}

	public void setUpdTime(Date updTime) {
		this.updTime = updTime;
	}
}
