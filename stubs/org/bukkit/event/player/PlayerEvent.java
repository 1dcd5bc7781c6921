// Stand-in of the Bukkit API: a player's cancellable chat line or command line.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerEvent
{
  private final Player player;
  private final String message;
  private boolean cancelled;
  
  public PlayerEvent(Player player, String message)
  {
    this.player = player;
    this.message = message;
  }
  
  public Player getPlayer()
  {
    return this.player;
  }
  
  public String getMessage()
  {
    return this.message;
  }
  
  public boolean isCancelled()
  {
    return this.cancelled;
  }
  
  public void setCancelled(boolean cancel)
  {
    this.cancelled = cancel;
  }
}
