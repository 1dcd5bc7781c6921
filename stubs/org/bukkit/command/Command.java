// Stand-in of the Bukkit API: a command declared in plugin.yml, with its executor.
package org.bukkit.command;

public class Command
{
  private final String usage;
  private CommandExecutor executor;
  
  public Command(String usage)
  {
    this.usage = usage;
  }
  
  public void setExecutor(CommandExecutor executor)
  {
    this.executor = executor;
  }
  
  /**
   * When the executor returns false, the sender gets the usage line.
   */
  public void execute(CommandSender sender, String label, String[] args)
  {
    if (!this.executor.onCommand(sender, this, label, args))
    {
      sender.sendMessage(this.usage.replace("<command>", label));
    }
  }
}
