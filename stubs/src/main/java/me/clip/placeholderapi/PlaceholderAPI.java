// Stand-in for PlaceholderAPI: replaces each %identifier_params% by what the expansion registered
// under that identifier answers, and leaves unknown ones as they are.
package me.clip.placeholderapi;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;

public class PlaceholderAPI {
	/**
	 * The real API keeps expansions in its plugin's manager; this public map exists only here.
	 */
	public static final Map<String, PlaceholderExpansion> expansions = new HashMap<>();
	private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_]+)_([^%]+)%");

	public static String setPlaceholders(OfflinePlayer player, String text) {
		return PLACEHOLDER.matcher(text).replaceAll(match -> {
			PlaceholderExpansion expansion = expansions.get(match.group(1).toLowerCase());
			String value = expansion == null ? null : expansion.onRequest(player, match.group(2));
			return Matcher.quoteReplacement(value == null ? match.group() : value);
		});
	}
}
