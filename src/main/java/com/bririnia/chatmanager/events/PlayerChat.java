/*
 * Filters each chat message in three steps: it enforces the chat mode, tells the sender about busy
 * players they mention, and cancels messages that contain a blocked word. The mode, busy list and
 * blocked words are read from the configuration on every message, so changes made by the command
 * take effect at once.
 */
package com.bririnia.chatmanager.events;

import com.bririnia.chatmanager.MainClass;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class PlayerChat implements Listener {
  
  MainClass plugin;
  
  public PlayerChat(MainClass instance)
  {
    this.plugin = instance;
  }
  
  /**
   * LOWEST priority runs this handler before handlers at higher priorities, so they see any
   * cancellation it makes.
   */
  @EventHandler(priority=EventPriority.LOWEST)
  public void onChat(AsyncPlayerChatEvent event)
  {
    String msg = event.getMessage();
    Player player = event.getPlayer();
    
    // "everybody" or any other unmatched value leaves chat unrestricted.
    String chatmode = this.plugin.getConfig().getString("Chatmode");
        if(chatmode.equals("permission-only")){
            if(!player.hasPermission("chatmanager.chatmode.permissiononly") && !player.hasPermission("chatmanager.all")){
            event.setCancelled(true);
            player.sendMessage(this.plugin.getMessage("Messages.ChatDisabled"));
            }
        }
        else if(chatmode.equals("OP-only")){
            if(!player.isOp()){
                event.setCancelled(true);
                player.sendMessage(this.plugin.getMessage("Messages.ChatDisabled"));
            }
        }else if(chatmode.equals("nobody")){
            event.setCancelled(true);
            player.sendMessage(this.plugin.getMessage("Messages.ChatDisabled"));
        }
    
    
    // This runs even when the mode check has already cancelled the message. Matching is a
    // case-insensitive substring test, so busy "Alex" also matches "hey alexander", and the notice
    // goes to the sender, not the busy player.
    for (String name : this.plugin.getConfig().getStringList("Busy.Players")) {
      if (msg.toLowerCase().contains(name.toLowerCase())) {
        player.sendMessage(this.plugin.getMessage("Messages.PlayerCurrentlyBusy").replaceAll("%player", name));
      }
    }
    // The break means only the first matching word acts, so at most one notice is sent per
    // message. Exempt players are not blocked, but with NotifyOPs they still get the
    // BlockedWordUsed text as a warning.
    for (String bw : this.plugin.getConfig().getStringList("BlockedWords")) {
      if (msg.toLowerCase().contains(bw.toLowerCase())) {
        if ((!player.hasPermission("chatmanager.useblockedword")) && (!player.hasPermission("chatmanager.all")))
        {
          player.sendMessage(this.plugin.getMessage("Messages.BlockedWordUsed"));
          event.setCancelled(true);
        }
        else if (this.plugin.getConfig().getBoolean("NotifyOPs"))
        {
          player.sendMessage(this.plugin.getMessage("Messages.BlockedWordUsed"));
        }
        break;
      }
    }
  }
}
