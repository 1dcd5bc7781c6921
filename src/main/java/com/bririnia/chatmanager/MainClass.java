/*
 * Plugin entry point that, on enable, loads the configuration with its bundled defaults, resets
 * the chat mode to everybody, and reads the language and colour-code character. It then registers
 * the chat and command listeners and the executor for the chatmanager command. The other classes
 * read settings through getConfig and get localized text through getMessage, which looks a key up
 * under the current language section. The public language field is shared state that the reload
 * subcommand rewrites.
 */
package com.bririnia.chatmanager;

import com.bririnia.chatmanager.commands.MainCommand;
import com.bririnia.chatmanager.events.PlayerChat;
import com.bririnia.chatmanager.events.PlayerCommand;

import org.bukkit.ChatColor;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class MainClass extends JavaPlugin {
  
  public String language;
  private char alternateChar;
  
  @Override
  public void onEnable()
  {
    // Placeholder values that hold only until the configuration is read a few steps below.
    this.language = "EN";
    this.alternateChar = '&';
    
    PluginDescriptionFile pdf = getDescription();
    getLogger().info(pdf.getName() + " v" + pdf.getVersion() + " enabled!");
    // copyDefaults fills any missing keys from the bundled defaults. Chatmode is forced to
    // everybody on every enable and then saved, so a mode chosen with the chat subcommand does not
    // survive a restart.
    getConfig().options().copyDefaults(true);
    getConfig().set("Chatmode", "everybody");

    this.language = getConfig().getString("Language");
    saveConfig();
    // Only the first character of the setting is used; for example "&x" gives '&'.
    this.alternateChar = getConfig().getString("AlternateColorCodeChar").charAt(0);
    
    registerEvents();
    registerCommands();
  }
  
  public void onDisable()
  {
    PluginDescriptionFile pdf = getDescription();
    getLogger().info(pdf.getName() + " v" + pdf.getVersion() + " disabled!");
  }
  
  public void registerCommands()
  {
    getCommand("chatmanager").setExecutor(new MainCommand(this));
  }
  
  public void registerEvents()
  {
    PluginManager pm = getServer().getPluginManager();
    
    pm.registerEvents(new PlayerChat(this), this);
    pm.registerEvents(new PlayerCommand(this), this);
  }
  
  public String getMessage(String message)
  {
    // For example, language "EN" and message "Messages.Reload" read the key "EN.Messages.Reload",
    // and codes such as "&e" are turned into colour codes.
    return ChatColor.translateAlternateColorCodes(this.alternateChar, getConfig().getString(this.language + "." + message));
  }
  
  public String getReleaseDate()
  {
    return "2017.07.07";
  }
}
