// Stand-in of the Bukkit API: the static access to the running stand-in Server.
package org.bukkit;

import java.util.List;

import org.bukkit.entity.Player;

public final class Bukkit
{
  static Server server;
  
  public static void broadcastMessage(String message)
  {
    for (Player player : server.online)
    {
      player.sendMessage(message);
    }
    server.console.sendMessage(message);
  }
  
  public static List<Player> getOnlinePlayers()
  {
    return server.online;
  }
}
