// Stand-in of the Bukkit API: the plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile
{
  private final Map<String, Object> values;
  
  public PluginDescriptionFile(InputStream stream)
  {
    // Nothing is checked here; Bukkit throws InvalidDescriptionException when name, version or
    // main is missing.
    this.values = new Yaml().load(stream);
  }
  
  public String getName()
  {
    return (String)this.values.get("name");
  }
  
  public String getVersion()
  {
    return String.valueOf(this.values.get("version"));
  }
  
  public String getMain()
  {
    return (String)this.values.get("main");
  }
  
  @SuppressWarnings("unchecked")
  public Map<String, Map<String, String>> getCommands()
  {
    return (Map<String, Map<String, String>>)this.values.get("commands");
  }
}
