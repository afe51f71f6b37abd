// Stand-in for the server API's ServerListPingEvent: a ping from the server list and its MOTD.
package org.bukkit.event.server;

import java.net.InetAddress;

/**
 * Bukkit's event extends ServerEvent and also carries player counts.
 */
public class ServerListPingEvent {
	private final InetAddress address;
	private String motd;

	public ServerListPingEvent(InetAddress address, String motd) {
		this.address = address;
		this.motd = motd;
	}

	public InetAddress getAddress() {
		return address;
	}

	public String getMotd() {
		return motd;
	}

	public void setMotd(String motd) {
		this.motd = motd;
	}
}
