/*
 * Inspects each command line before it runs, checking it against every configured private-message
 * command for blocked words and busy player names. Matching uses substring tests on the lowercased
 * line, and settings are re-read on each command. Cancelling and notifying go through BlockedWord,
 * which acts once per event.
 */
package com.bririnia.chatmanager.events;

import com.bririnia.chatmanager.MainClass;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class PlayerCommand implements Listener {
  
  MainClass plugin;
  
  public PlayerCommand(MainClass instance)
  {
    this.plugin = instance;
  }
  
  @EventHandler
  public void onCommand(PlayerCommandPreprocessEvent event)
  {
    Player player = event.getPlayer();
    // For example, "/MSG Alex hi" becomes "/msg alex hi" for all the contains tests below.
    String command = event.getMessage().toLowerCase();
    // All checks sit inside this loop, so an empty PrivateMessageCommands list disables them, even
    // when AllCommandBlockedWords is on.
    for (String messageCommand : this.plugin.getConfig().getStringList("PrivateMessageCommands"))
    {
      for (String bw : this.plugin.getConfig().getStringList("BlockedWords")) {
        if ((!player.hasPermission("chatmanager.useblockedword")) && (!player.hasPermission("chatmanager.all")))
        {
          // When AllCommandBlockedWords is on, any command containing the word is blocked;
          // otherwise the line must also contain the messaging command's text.
          if ((this.plugin.getConfig().getBoolean("AllCommandBlockedWords")) && 
            (command.contains(bw.toLowerCase()))) {
            BlockedWord(event, player);
          } else if ((command.contains(bw.toLowerCase())) && (command.contains(messageCommand.toLowerCase()))) {
            BlockedWord(event, player);
          }
        }
      }
      for (String name : this.plugin.getConfig().getStringList("Busy.Players")) {
        // The notice repeats once for each matching command entry; with both "/msg" and "msg"
        // listed, "/msg alex" sends it twice.
        if ((command.contains(messageCommand.toLowerCase())) && (command.contains(name.toLowerCase()))) {
          player.sendMessage(this.plugin.getMessage("Messages.PlayerCurrentlyBusy").replaceAll("%player", name));
        }
      }
    }
  }
  
  /**
   * The isCancelled guard means repeated matches across both loops cancel the event and send the
   * message only once.
   */
  public void BlockedWord(PlayerCommandPreprocessEvent event, Player player)
  {
    if (event.isCancelled())
    {
      return;
    }
    event.setCancelled(true);
    player.sendMessage(this.plugin.getMessage("Messages.BlockedWordUsed"));
  }
}
