// Stand-in for PlaceholderAPI's PlaceholderExpansion: register() keeps it under its identifier.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.OfflinePlayer;

public abstract class PlaceholderExpansion {
	public abstract String getIdentifier();

	/**
	 * The real getAuthor and getVersion are abstract; here both return null.
	 */
	public String getAuthor() {
		return null;
	}

	public String getVersion() {
		return null;
	}

	public boolean canRegister() {
		return true;
	}

	public String onRequest(OfflinePlayer player, String params) {
		return null;
	}

	public boolean register() {
		if (!canRegister()) {
			return false;
		}
		PlaceholderAPI.expansions.put(getIdentifier().toLowerCase(), this);
		return true;
	}
}
