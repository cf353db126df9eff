// Stand-in for Bukkit's Instrument: a note block sound (XSeries' XSound names it in its signatures).
package org.bukkit;

public enum Instrument {
	PIANO
}
