// Stand-in of the Bukkit API: the base of a plug-in, set up by the stand-in Server.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin
{
  private final Map<String, Command> commands = new HashMap<String, Command>();
  private Server server;
  private PluginDescriptionFile description;
  private File configFile;
  private FileConfiguration config;
  
  public void init(Server server, PluginDescriptionFile description, File dataFolder)
  {
    this.server = server;
    this.description = description;
    this.configFile = new File(dataFolder, "config.yml");
    for (Map.Entry<String, Map<String, String>> entry : description.getCommands().entrySet())
    {
      this.commands.put(entry.getKey(), new Command(entry.getValue().get("usage")));
    }
  }
  
  public void onEnable()
  {
  }
  
  public void onDisable()
  {
  }
  
  public PluginDescriptionFile getDescription()
  {
    return this.description;
  }
  
  public Logger getLogger()
  {
    return Logger.getLogger(this.description.getName());
  }
  
  public Server getServer()
  {
    return this.server;
  }
  
  /**
   * A command declared in plugin.yml, else null.
   */
  public Command getCommand(String name)
  {
    return this.commands.get(name);
  }
  
  public FileConfiguration getConfig()
  {
    if (this.config == null)
    {
      reloadConfig();
    }
    return this.config;
  }
  
  /**
   * Reads config.yml from the data folder, with the bundled config.yml as its defaults.
   */
  public void reloadConfig()
  {
    this.config = new FileConfiguration(this.configFile, getClass().getClassLoader().getResourceAsStream("config.yml"));
  }
  
  public void saveConfig()
  {
    getConfig().save(this.configFile);
  }
}
