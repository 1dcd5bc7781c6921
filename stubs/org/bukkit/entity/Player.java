// Stand-in of the Bukkit API: a player on the stand-in Server.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender
{
  public boolean op;
  public final Set<String> permissions = new HashSet<String>();
  private final Server server;
  private final String name;
  
  public Player(Server server, PrintStream out, String name)
  {
    super(out);
    this.server = server;
    this.name = name;
  }
  
  public String getName()
  {
    return this.name;
  }
  
  /**
   * An operator holds every permission that no plug-in declares.
   */
  public boolean hasPermission(String node)
  {
    return (this.op) || (this.permissions.contains(node));
  }
  
  public boolean isOp()
  {
    return this.op;
  }
  
  public void performCommand(String command)
  {
    this.server.dispatchCommand(this, command);
  }
  
  @Override
  public void sendMessage(String message)
  {
    super.sendMessage("[" + this.name + "] " + message);
  }
}
