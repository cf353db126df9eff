// Stand-in for Bukkit's Entity: something with a location (XSeries' XSound names it in its signatures).
package org.bukkit.entity;

import org.bukkit.Location;

public interface Entity {
	Location getLocation();
}
