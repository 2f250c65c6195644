/*
 * Each constant pairs a display name with an int id. getName returns that name, so
 * BRALERIA.getName() is "BraleRia" while name() stays "BRALERIA".
 */
package com.norvavel.pktracker;

/**
 * The site names with their fixed tracker site ids, the table PktrackerSiteID falls back to.
 */
public enum Siteid {
	BRALERIA("BraleRia", 9), PKGAMEZUAN("pkgamezuan", 4);

	private final String name;
	private final int id;

	Siteid(String name, int id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}
}
