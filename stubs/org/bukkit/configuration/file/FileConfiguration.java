// Stand-in of the Bukkit API: a YAML file read on dotted paths, with defaults for missing keys.
// One class stands for the configuration and its options.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Bukkit's FileConfiguration is abstract and is loaded through YamlConfiguration; this class reads
 * its file in the constructor.
 */
public class FileConfiguration
{
  private final Map<String, Object> values;
  private final Map<String, Object> defaults;
  private boolean copyDefaults;
  
  public FileConfiguration(File file, InputStream defaults)
  {
    try
    {
      this.values = read(file.exists() ? Files.readString(file.toPath()) : null);
      this.defaults = read(defaults == null ? null : new String(defaults.readAllBytes(), "UTF-8"));
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
  }
  
  private static Map<String, Object> read(String text)
  {
    Map<String, Object> map = text == null ? null : new Yaml().<Map<String, Object>>load(text);
    return map == null ? new LinkedHashMap<String, Object>() : map;
  }
  
  public FileConfiguration options()
  {
    return this;
  }
  
  /**
   * With true, save also writes the defaults that the file lacks.
   */
  public void copyDefaults(boolean value)
  {
    this.copyDefaults = value;
  }
  
  private static Object get(Map<String, Object> section, String path)
  {
    Object value = section;
    for (String key : path.split("\\."))
    {
      value = value instanceof Map ? ((Map<?, ?>)value).get(key) : null;
    }
    return value;
  }
  
  private Object get(String path)
  {
    Object value = get(this.values, path);
    return value != null ? value : get(this.defaults, path);
  }
  
  public String getString(String path)
  {
    Object value = get(path);
    return value == null ? null : value.toString();
  }
  
  public List<String> getStringList(String path)
  {
    List<String> list = new ArrayList<String>();
    Object value = get(path);
    if (value instanceof List)
    {
      for (Object item : (List<?>)value)
      {
        // Every item becomes text here, maps and nulls included, while Bukkit's getStringList
        // keeps only strings and primitive wrappers.
        list.add(String.valueOf(item));
      }
    }
    return list;
  }
  
  public boolean getBoolean(String path)
  {
    return Boolean.TRUE.equals(get(path));
  }
  
  @SuppressWarnings("unchecked")
  public void set(String path, Object value)
  {
    Map<String, Object> section = this.values;
    String[] keys = path.split("\\.");
    for (int i = 0; i < keys.length - 1; i++)
    {
      if (!(section.get(keys[i]) instanceof Map))
      {
        section.put(keys[i], new LinkedHashMap<String, Object>());
      }
      section = (Map<String, Object>)section.get(keys[i]);
    }
    // A null value stays as a key holding null, while Bukkit's set removes the key.
    section.put(keys[keys.length - 1], value);
  }
  
  @SuppressWarnings("unchecked")
  private static void merge(Map<String, Object> into, Map<String, Object> from)
  {
    for (Map.Entry<String, Object> entry : from.entrySet())
    {
      Object value = into.get(entry.getKey());
      if (value == null)
      {
        into.put(entry.getKey(), entry.getValue());
      }
      else if ((value instanceof Map) && (entry.getValue() instanceof Map))
      {
        merge((Map<String, Object>)value, (Map<String, Object>)entry.getValue());
      }
    }
  }
  
  public void save(File file)
  {
    if (this.copyDefaults)
    {
      merge(this.values, this.defaults);
    }
    DumperOptions options = new DumperOptions();
    options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
    try
    {
      file.getParentFile().mkdirs();
      Files.writeString(file.toPath(), new Yaml(options).dump(this.values));
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
  }
}
