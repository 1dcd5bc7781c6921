// Stand-in of a Bukkit server: loads the plug-in that plugin.yml names and takes players' input,
// one line at a time, from standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Server is an interface in Bukkit; here it is a class that also runs the whole input loop.
 */
public class Server
{
  private static final Pattern PLAYER_LINE = Pattern.compile("(\\w+): (.*)");
  
  private final PrintStream out;
  private final PluginManager pluginManager = new PluginManager();
  private final Map<String, Player> players = new HashMap<String, Player>();
  final List<Player> online = new ArrayList<Player>();
  final CommandSender console;
  private JavaPlugin plugin;
  
  public Server(PrintStream out)
  {
    this.out = out;
    this.console = new CommandSender(out);
    Bukkit.server = this;
  }
  
  /**
   * Lines: "NAME: text" (a player chats or, with "/", runs a command), "op NAME", "perm NAME NODE",
   * "stop"; any other line is a command run by the console.
   */
  public static void main(String[] args) throws Exception
  {
    System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
    Server server = new Server(System.out);
    server.enable(new File("plugins"));
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    String line;
    while (((line = in.readLine()) != null) && (!line.equals("stop")))
    {
      server.handle(line);
    }
    server.plugin.onDisable();
  }
  
  public JavaPlugin enable(File pluginsFolder) throws Exception
  {
    PluginDescriptionFile description = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
    this.plugin = (JavaPlugin)Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
    this.plugin.init(this, description, new File(pluginsFolder, description.getName()));
    this.plugin.onEnable();
    return this.plugin;
  }
  
  public void handle(String line) throws Exception
  {
    String[] words = line.split(" ", 3);
    Matcher matcher = PLAYER_LINE.matcher(line);
    if ((words[0].equals("op")) && (words.length == 2))
    {
      player(words[1]).op = true;
    }
    else if ((words[0].equals("perm")) && (words.length == 3))
    {
      player(words[1]).permissions.add(words[2]);
    }
    else if (matcher.matches())
    {
      chat(player(matcher.group(1)), matcher.group(2));
    }
    else
    {
      dispatchCommand(this.console, line);
    }
  }
  
  private Player player(String name)
  {
    if (!this.players.containsKey(name))
    {
      this.players.put(name, new Player(this, this.out, name));
    }
    return this.players.get(name);
  }
  
  private void chat(Player player, String text) throws Exception
  {
    if (!this.online.contains(player))
    {
      this.online.add(player);
    }
    boolean command = text.startsWith("/");
    PlayerEvent event = command ? new PlayerCommandPreprocessEvent(player, text) : new AsyncPlayerChatEvent(player, text);
    this.pluginManager.callEvent(event);
    if (event.isCancelled())
    {
      return;
    }
    if (command)
    {
      dispatchCommand(player, text.substring(1));
      return;
    }
    for (Player p : this.online)
    {
      p.sendMessage("<" + player.getName() + "> " + text);
    }
  }
  
  /**
   * Runs a plug-in command; a label "plugin:command" names the plug-in too.
   */
  public void dispatchCommand(CommandSender sender, String commandLine)
  {
    // Returns nothing, unlike Bukkit's dispatchCommand, which returns a boolean.
    String[] args = commandLine.split(" ");
    String name = args[0].toLowerCase();
    String prefix = this.plugin.getDescription().getName().toLowerCase() + ":";
    // Only the one loaded plug-in's commands are known, so server commands such as /msg or /me
    // come back as unknown here.
    Command command = this.plugin.getCommand(name.startsWith(prefix) ? name.substring(prefix.length()) : name);
    if (command == null)
    {
      sender.sendMessage("Unknown command. Type \"/help\" for help.");
      return;
    }
    command.execute(sender, args[0], Arrays.copyOfRange(args, 1, args.length));
  }
  
  public PluginManager getPluginManager()
  {
    return this.pluginManager;
  }
}
