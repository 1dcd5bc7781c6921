// Stand-in of the Bukkit API: the console, and the base of Player.
package org.bukkit.command;

import java.io.PrintStream;

public class CommandSender
{
  private final PrintStream out;
  
  public CommandSender(PrintStream out)
  {
    this.out = out;
  }
  
  public void sendMessage(String message)
  {
    this.out.println(message);
  }
}
