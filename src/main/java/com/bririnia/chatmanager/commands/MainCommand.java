/*
 * Handles /chatmanager for players only, with the first argument choosing info, words, busy,
 * reload, chat or mode, or help. Apart from help, each subcommand is gated by its own permission
 * or chatmanager.all. Subcommands that change state write a list or value back into the
 * configuration and save it, and the chat and command listeners re-read it on each event. Refusals
 * go through noPermission, whose reply depends on OPCommandsUnknown. Success returns true, while
 * refusals and help prompts return false.
 */
package com.bririnia.chatmanager.commands;

import com.bririnia.chatmanager.MainClass;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class MainCommand implements CommandExecutor {
  
  /**
   * Shared plugin instance, used for configuration access, localized messages and the language
   * field.
   */
  MainClass plugin;
  
  public MainCommand(MainClass instance)
  {
    this.plugin = instance;
  }
  
  public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
  {
    if ((sender instanceof Player))
    {
      Player player = (Player)sender;
      if (args.length == 0)
      {
        // With no arguments, the player is made to run the namespaced info subcommand, so the bare
        // command behaves like "info".
        player.performCommand("chatmanager:chatmanager info");
        return true;
      }
      if (args[0].equalsIgnoreCase("info"))
      {
        if ((player.hasPermission("chatmanager.info")) || (player.hasPermission("chatmanager.all")))
        {
          player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&2[&6Info&2] &eChatManager plugin by &7NorthwindDev"));
          player.sendMessage(ChatColor.YELLOW + "Version: " + ChatColor.GRAY + this.plugin.getDescription().getVersion());
          player.sendMessage(ChatColor.YELLOW + "Release date: " + ChatColor.GRAY + this.plugin.getReleaseDate());
          return true;
        }
        noPermission(player);
        // Returning false makes Bukkit also send the command's usage text after the refusal.
        return false;
      }
      if (args[0].equalsIgnoreCase("words"))
      {
        if ((player.hasPermission("chatmanager.words")) || (player.hasPermission("chatmanager.all")))
        {
          if (args.length == 1)
          {
            player.sendMessage(this.plugin.getMessage("Messages.Help.Word"));
            return false;
          }
          // Toggles the word: an existing entry is removed, otherwise it is added. The contains
          // test here is case-sensitive, unlike the listeners' lowercase matching, so with "Foo"
          // stored, "words foo" adds a second entry.
          List<String> list = new ArrayList<String>();
          list.addAll(this.plugin.getConfig().getStringList("BlockedWords"));
          if (list.contains(args[1]))
          {
            list.remove(args[1]);
            player.sendMessage(this.plugin.getMessage("Messages.WordRemoved"));
          }
          else
          {
            player.sendMessage(this.plugin.getMessage("Messages.WordAdded"));
            list.add(args[1]);
          }
          // The whole list is written back and saved, so both listeners see the change on their
          // next event.
          this.plugin.getConfig().set("BlockedWords", list);
          this.plugin.saveConfig();
          return true;
        }
        noPermission(player);
        return false;
      }
      if (args[0].equalsIgnoreCase("busy"))
      {
        if ((player.hasPermission("chatmanager.busy")) || (player.hasPermission("chatmanager.all")))
        {
          // Toggles the sender's own name in Busy.Players, the list both listeners scan for names.
          String name = player.getName();
          List<String> list = new ArrayList<String>();
          list.addAll(this.plugin.getConfig().getStringList("Busy.Players"));
          if (list.contains(name))
          {
            list.remove(name);
            // When NotifyPlayers is off, only the sender is told. When it is on, every player
            // hears, here through a broadcast and below by messaging each online player.
            if (!this.plugin.getConfig().getBoolean("Busy.NotifyPlayers")) {
              player.sendMessage(this.plugin.getMessage("Messages.Unbusy").replaceAll("%player", player.getName()));
            } else {
              Bukkit.broadcastMessage(this.plugin.getMessage("Messages.Unbusy").replaceAll("%player", player.getName()));
            }
          }
          else
          {
            list.add(name);
            if (this.plugin.getConfig().getBoolean("Busy.NotifyPlayers"))
            {
              for (Player p : Bukkit.getOnlinePlayers()) {
                p.sendMessage(this.plugin.getMessage("Messages.Busy").replaceAll("%player", player.getName()));
              }
            }
            else {
              player.sendMessage(this.plugin.getMessage("Messages.Busy").replaceAll("%player", player.getName()));
            }
          }
          this.plugin.getConfig().set("Busy.Players", list);
          this.plugin.saveConfig();
          return true;
        }
        noPermission(player);
        return false;
      }
      if (args[0].equalsIgnoreCase("reload"))
      {
        if ((player.hasPermission("chatmanager.reload")) || (player.hasPermission("chatmanager.all")))
        {
          this.plugin.reloadConfig();
          // Only the language is re-read here; the colour-code character keeps the value read at
          // enable.
          this.plugin.language = this.plugin.getConfig().getString("Language");
          player.sendMessage(this.plugin.getMessage("Messages.Reload"));
          return true;
        }
        noPermission(player);
        return false;
      }
      // "chat" and "mode" are aliases. Any holder of the chat permission may pick permission-only
      // or everybody, but OP-only and nobody also need operator status. A non-operator asking for
      // those falls through to the help text.
      if ((args[0].equalsIgnoreCase("chat")) || (args[0].equalsIgnoreCase("mode"))) {
        if ((player.hasPermission("chatmanager.chat")) || (player.hasPermission("chatmanager.all")))
        {
          if (args.length == 1)
          {
            player.sendMessage(this.plugin.getMessage("Messages.Help.Chat"));
            return false;
          }
          if (args[1].equalsIgnoreCase("permission-only"))
          {
            chatMode("permission-only");
            return true;
          }
          if (args[1].equalsIgnoreCase("everybody"))
          {
            chatMode("everybody");
            return true;
          }
          if ((args[1].equalsIgnoreCase("OP-only")) && (player.isOp()))
          {
            chatMode("OP-only");
            return true;
          }
          if ((args[1].equalsIgnoreCase("nobody")) && (player.isOp()))
          {
            chatMode("nobody");
            return true;
          }
          player.sendMessage(this.plugin.getMessage("Messages.Help.Chat"));
          return false;
        }
        noPermission(player);
        return false;
      }
      if (args[0].equalsIgnoreCase("help"))
      {
        // Uses the NoPermission message directly rather than noPermission, so OPCommandsUnknown
        // has no effect here.
        if ((!player.hasPermission("chatmanager.help")) && (!player.hasPermission("chatmanager.all")))
        {
          player.sendMessage(this.plugin.getMessage("Messages.NoPermission"));
          return false;
        }
        // The Beginning and End lines are read outside the language section and always translated
        // with '&', unlike text from getMessage.
        for (String string : this.plugin.getConfig().getStringList("Messages.Help.Beginning")) {
          player.sendMessage(ChatColor.translateAlternateColorCodes('&', string));
        }
        // Each line checks only its specific node, so chatmanager.all alone does not reveal these
        // entries.
        if (player.hasPermission("chatmanager.info")) {
          player.sendMessage(this.plugin.getMessage("Messages.Help.Info"));
        }
        if (player.hasPermission("chatmanager.words")) {
          player.sendMessage(this.plugin.getMessage("Messages.Help.Word"));
        }
        if (player.hasPermission("chatmanager.chat")) {
          player.sendMessage(this.plugin.getMessage("Messages.Help.Chat"));
        }
        if (player.hasPermission("chatmanager.busy")) {
          player.sendMessage(this.plugin.getMessage("Messages.Help.Busy"));
        }
        if (player.hasPermission("chatmanager.reload")) {
          player.sendMessage(this.plugin.getMessage("Messages.Help.Reload"));
        }
        player.sendMessage(this.plugin.getMessage("Messages.Help.Help"));
        for (String string : this.plugin.getConfig().getStringList("Messages.Help.End")) {
          player.sendMessage(ChatColor.translateAlternateColorCodes('&', string));
        }
        return true;
      }
      // For an unrecognized subcommand, the plugin's own message is sent only when this language's
      // SpigotUnknownCommandMessage flag is false. Otherwise nothing is sent here, and the false
      // return leaves the reply to Bukkit.
      if (!this.plugin.getConfig().getBoolean(this.plugin.language + ".Messages.SpigotUnknownCommandMessage"))
      {
        player.sendMessage(this.plugin.getMessage("Messages.UnknownCommand"));
        return false;
      }
      return false;
    }
    sender.sendMessage(this.plugin.getMessage("Messages.NoConsole"));
    return false;
  }
  
  /**
   * With OPCommandsUnknown on, the player gets the server's unknown-command reply instead of a
   * permission message.
   */
  public void noPermission(Player player)
  {
    if (!this.plugin.getConfig().getBoolean("OPCommandsUnknown")) {
      player.sendMessage(this.plugin.getMessage("Messages.NoPermission"));
    } else {
      // Runs a nonexistent command so the server answers with its own unknown-command message
      player.performCommand("blahblahblah:blahblahblahblahblah");
    }
  }
  
  /**
   * For example, "OP-only" broadcasts Messages.Chatmode.OP-only and stores "OP-only" in Chatmode.
   * PlayerChat compares that value case-sensitively, so callers pass the exact literals it checks.
   */
  public void chatMode(String mode)
  {
    Bukkit.broadcastMessage(this.plugin.getMessage("Messages.Chatmode." + mode));
    this.plugin.getConfig().set("Chatmode", mode);
    this.plugin.saveConfig();
  }
}
