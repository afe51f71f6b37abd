/*
 * Exposes the poem text, its author, the last fetch time and date, and an adjusted ping as
 * PlaceholderAPI placeholders under the poemmotd identifier. PoemMotd writes the four string
 * fields on each successful fetch; until then those placeholders return the error text.
 */
package com.belbenor.motd;

import java.util.Random;

import me.clip.placeholderapi.PlaceholderAPI;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;

public class SomeExpansion extends PlaceholderExpansion{
	   public String word;
	   public String author;
	   public String realtime;
	   public String realdate;
	
	@Override
	public boolean canRegister() {
		return true;
	}

	@Override
	public String getAuthor() {
		return "ExampleDev";
	}


	@Override
	public String getIdentifier() {
		return "poemmotd";
	}


	@Override
	public String getVersion() {
		return "Beta";
	}


	@SuppressWarnings("deprecation")
	@Override
	public String onRequest(OfflinePlayer p, String identifier) {
		int ping=0;
		if(identifier.equals("word") && word!=null) {
				return word;
		}
		else if(identifier.equals("author") && author!=null) {
			 return author;
		}
		else if(identifier.equals("realtime") && realtime!=null) {
			return realtime;
		}
		else if(identifier.equals("realdate") && realdate!=null) {
			 return realdate;
		}
		else if(p!=null && identifier.equals("ping")) {
			Random r=new Random();
			try{
				ping=Integer.parseInt(PlaceholderAPI.setPlaceholders(p, "%player_ping%"));
			}catch(NumberFormatException e) {
				// A result that doesn't parse as an integer gives the error text instead of a
				// ping.
				return "&c变量错误";
			}
			if(ping>2000) {
				ping=r.nextInt(100)+900;
			}
			else if(ping>1000) {
				ping=r.nextInt(50)+500;
			}
			else if(ping>500) {
				ping=r.nextInt(50)+350;
			}
			else if(ping>200) {
				ping=r.nextInt(20)+180;
			}
			else if(ping>100) {
				ping=r.nextInt(10)+70;
			}
			else if(ping>50) {
				ping=r.nextInt(5)+20;
			}
			return ping+"ms";
		}
		return "&c变量错误";
	}
	
}
