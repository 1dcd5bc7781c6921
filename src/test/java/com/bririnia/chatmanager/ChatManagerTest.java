package com.bririnia.chatmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

/**
 * Each test enables the plug-in on the stand-in server, types lines as players and the console, and
 * reads what they received and what config.yml holds.
 */
class ChatManagerTest
{
  /**
   * What the sender gets when the executor returns false. The leading space matches the "[name] "
   * prefix a Player adds, so "[Bob]" + USAGE gives "[Bob] /chatmanager ...".
   */
  private static final String USAGE = " /chatmanager [info|words <word>|busy|reload|chat <mode>|help]\n";
  /**
   * JUnit gives each test a fresh folder, so no config.yml leaks from one test into the next.
   */
  @TempDir
  File dir;
  /**
   * The console and every Player print here, because Server hands its one stream to both.
   */
  private final ByteArrayOutputStream out = new ByteArrayOutputStream();
  private File file;
  private Server server;
  private MainClass plugin;
  
  /**
   * The config is written before enabling because onEnable reads it. The folder must be named
   * ChatManager, since Server.enable uses the plug-in's name from plugin.yml as the data folder.
   */
  private void start(String config) throws Exception
  {
    this.file = new File(this.dir, "ChatManager/config.yml");
    this.file.getParentFile().mkdirs();
    Files.writeString(this.file.toPath(), config);
    // A new Server also repoints the static Bukkit.server, so broadcasts reach this test's
    // players.
    this.server = new Server(new PrintStream(this.out, true));
    this.plugin = (MainClass)this.server.enable(this.dir);
  }
  
  private String run(String... lines) throws Exception
  {
    // Reset first so the result holds only what these lines printed; lines run in order, so op and
    // perm lines must come before the lines that need them.
    this.out.reset();
    for (String line : lines)
    {
      this.server.handle(line);
    }
    return this.out.toString();
  }
  
  private String msg(String player, String key)
  {
    // %player is always filled with Alice, whatever player is passed, so msg("Bob", key) expects
    // Bob to see a text that names Alice.
    return "[" + player + "] " + this.plugin.getMessage(key).replace("%player", "Alice");
  }
  
  private Object saved(String path) throws Exception
  {
    // Reads the file on disk, not the in-memory config, so it shows that the plug-in saved;
    // "Busy.Players" walks map Busy, then key Players, and a missing middle key throws
    // NullPointerException.
    Object value = new Yaml().load(Files.readString(this.file.toPath()));
    for (String key : path.split("\\."))
    {
      value = ((Map<?, ?>)value).get(key);
    }
    return value;
  }
  
  @Test
  void enableWritesDefaultsAndResetsChatmode() throws Exception
  {
    // The file says nobody, yet enabling must store everybody; the other keys exist only in the
    // bundled config.yml, which shows that defaults were copied on save.
    start("Chatmode: nobody\n");
    assertEquals("everybody", saved("Chatmode"));
    assertEquals(List.of("/msg", "/tell", "/w"), saved("PrivateMessageCommands"));
    assertEquals(List.of(), saved("Busy.Players"));
    assertEquals(false, saved("EN.Messages.SpigotUnknownCommandMessage"));
  }
  
  @Test
  void infoNeedsPermission() throws Exception
  {
    start("");
    // The bare command with no sub-command is expected to show the info text.
    String shown = run("perm Alice chatmanager.info", "Alice: /chatmanager");
    assertTrue(shown.contains("Version: §71.0"));
    assertTrue(shown.contains("Release date: §72017.07.07"));
    assertTrue(run("Bob: /chatmanager info").contains(msg("Bob", "Messages.NoPermission")));
    // With OPCommandsUnknown on, a player without permission gets the server's unknown-command
    // text and the usage, as if the command did not exist.
    start("OPCommandsUnknown: true\n");
    assertEquals("[Bob] Unknown command. Type \"/help\" for help.\n[Bob]" + USAGE, run("Bob: /chatmanager info"));
  }
  
  @Test
  void wordsToggleABlockedWord() throws Exception
  {
    start("");
    run("perm Alice chatmanager.words");
    assertTrue(run("Alice: /chatmanager words Spam").contains(msg("Alice", "Messages.WordAdded")));
    assertEquals(List.of("Spam"), saved("BlockedWords"));
    // The same word a second time removes it, so words toggles.
    assertTrue(run("Alice: /chatmanager words Spam").contains(msg("Alice", "Messages.WordRemoved")));
    assertEquals(List.of(), saved("BlockedWords"));
    // With no word given, the words help and the usage follow.
    String help = run("Alice: /chatmanager words");
    assertTrue(help.contains(msg("Alice", "Messages.Help.Word")));
    assertTrue(help.endsWith(USAGE));
  }
  
  @Test
  void busyTogglesAndNotifies() throws Exception
  {
    start("");
    // Bob's line puts him on the online list; Server adds a player only on his first line.
    run("perm Alice chatmanager.busy", "Bob: hi");
    // Without NotifyPlayers, only Alice is told.
    assertEquals(msg("Alice", "Messages.Busy") + "\n", run("Alice: /chatmanager busy"));
    assertEquals(List.of("Alice"), saved("Busy.Players"));
    assertEquals(msg("Alice", "Messages.Unbusy") + "\n", run("Alice: /chatmanager busy"));
    assertEquals(List.of(), saved("Busy.Players"));
    start("Busy:\n  NotifyPlayers: true\n");
    // Bob must be online again on the new server to receive the notice.
    run("op Alice", "Bob: hi");
    assertTrue(run("Alice: /chatmanager busy").contains(msg("Bob", "Messages.Busy")));
    assertTrue(run("Alice: /chatmanager busy").contains(msg("Bob", "Messages.Unbusy")));
  }
  
  @Test
  void reloadReadsTheFileAgain() throws Exception
  {
    start("");
    // The file changes behind the plug-in's back; only reload should pick it up, and the & code
    // must come back as §.
    Files.writeString(this.file.toPath(), "Language: DE\nDE:\n  Messages:\n    Reload: '&aneu geladen'\n");
    assertEquals("[Alice] §aneu geladen\n", run("op Alice", "Alice: /chatmanager reload"));
  }
  
  @Test
  void chatModeIsBroadcastAndStored() throws Exception
  {
    start("");
    run("op Alice", "perm Bob chatmanager.chat");
    assertTrue(run("Bob: /chatmanager chat permission-only").contains(msg("Bob", "Messages.Chatmode.permission-only")));
    assertEquals("permission-only", saved("Chatmode"));
    // Bob's mode nobody is expected to give the chat help and leave the stored mode as it was,
    // while Alice, an operator, changes it with the same word.
    assertTrue(run("Bob: /chatmanager mode nobody").contains(msg("Bob", "Messages.Help.Chat")));
    assertEquals("permission-only", saved("Chatmode"));
    run("Alice: /chatmanager mode OP-only");
    assertEquals("OP-only", saved("Chatmode"));
  }
  
  @Test
  void helpShowsOnlyHeldSections() throws Exception
  {
    start("Messages:\n  Help:\n    Beginning: ['&atop']\n    End: [bottom]\n");
    // Without chatmanager.help, Bob gets the no-permission text and then the usage.
    assertEquals(msg("Bob", "Messages.NoPermission") + "\n[Bob]" + USAGE, run("Bob: /chatmanager help"));
    String help = run("perm Bob chatmanager.help", "perm Bob chatmanager.words", "Bob: /chatmanager help");
    // Only sections Bob holds are shown, between Beginning and End, and & codes are translated in
    // these lines too.
    assertEquals("[Bob] §atop\n" + msg("Bob", "Messages.Help.Word") + "\n" + msg("Bob", "Messages.Help.Help") + "\n[Bob] bottom\n", help);
  }
  
  @Test
  void unknownSubcommandAndConsole() throws Exception
  {
    start("");
    String usage = "[Alice]" + USAGE;
    assertEquals(msg("Alice", "Messages.UnknownCommand") + "\n" + usage, run("op Alice", "Alice: /chatmanager foo"));
    // A line without a "NAME: " prefix runs as the console, whose messages carry no prefix.
    assertTrue(run("chatmanager info").startsWith(this.plugin.getMessage("Messages.NoConsole") + "\n"));
    start("EN:\n  Messages:\n    SpigotUnknownCommandMessage: true\n");
    // With SpigotUnknownCommandMessage on, an unknown sub-command gives only the usage.
    assertEquals(usage, run("op Alice", "Alice: /chatmanager foo"));
  }
  
  @Test
  void chatModesDecideWhoTalks() throws Exception
  {
    start("");
    // Bob holds the mode's own node, Carol the catch-all chatmanager.all, and Dave nothing.
    run("op Alice", "perm Bob chatmanager.chatmode.permissiononly", "perm Carol chatmanager.all", "Dave: hi");
    run("Alice: /chatmanager chat permission-only");
    String said = run("Alice: a", "Bob: b", "Carol: c", "Dave: d");
    assertTrue(said.contains("<Alice> a") && said.contains("<Bob> b") && said.contains("<Carol> c"));
    assertFalse(said.contains("<Dave> d"));
    assertTrue(said.contains(msg("Dave", "Messages.ChatDisabled")));
    run("Alice: /chatmanager chat OP-only");
    said = run("Alice: a", "Carol: c");
    // Under OP-only, Carol's chatmanager.all is expected not to be enough.
    assertTrue(said.contains("<Alice> a") && !said.contains("<Carol> c"));
    run("Alice: /chatmanager chat nobody");
    // Under nobody, even an operator is stopped.
    assertEquals(msg("Alice", "Messages.ChatDisabled") + "\n", run("Alice: a"));
    run("Alice: /chatmanager chat everybody");
    assertTrue(run("Dave: d").contains("<Dave> d"));
  }
  
  @Test
  void chatNamingABusyPlayerTellsTheSender() throws Exception
  {
    start("Busy:\n  Players: [Alice]\n");
    // Alice never typed a line, so she is not online and only Bob sees his own line, which is
    // still sent after the notice even though it names alice in lower case.
    assertEquals(msg("Bob", "Messages.PlayerCurrentlyBusy") + "\n[Bob] <Bob> where is alice\n", run("Bob: where is alice"));
  }
  
  @Test
  void blockedWordsInChat() throws Exception
  {
    start("BlockedWords: [spam]\n");
    String said = run("perm Carol chatmanager.useblockedword", "Bob: SPAM here", "Carol: spam too");
    // Bob's SPAM is stopped and only he is told; Carol's line reaches Bob and then Carol, in the
    // order they came online.
    assertEquals(msg("Bob", "Messages.BlockedWordUsed") + "\n[Bob] <Carol> spam too\n[Carol] <Carol> spam too\n", said);
    start("BlockedWords: [spam]\nNotifyOPs: true\n");
    said = run("op Carol", "Carol: spam too");
    // Carol is an operator, so she passes the useblockedword check, yet the notice still reaches
    // her and her line still goes out.
    assertEquals(msg("Carol", "Messages.BlockedWordUsed") + "\n[Carol] <Carol> spam too\n", said);
  }
  
  @Test
  void blockedWordsAndBusyPlayersInCommands() throws Exception
  {
    start("BlockedWords: [spam]\nBusy:\n  Players: [Alice]\n");
    // /msg is a private-message command, so it is checked for blocked words and busy players, and
    // it is cancelled before the server runs it.
    assertEquals(msg("Bob", "Messages.BlockedWordUsed") + "\n" + msg("Bob", "Messages.PlayerCurrentlyBusy") + "\n", run("Bob: /msg Alice spam"));
    // /me is not among the default private-message commands, so its words go unchecked.
    assertFalse(run("Bob: /me spam").contains(msg("Bob", "Messages.BlockedWordUsed")));
    start("BlockedWords: [spam]\nAllCommandBlockedWords: true\n");
    // Told once, however many PrivateMessageCommands entries there are, and the command is cancelled.
    assertEquals(msg("Bob", "Messages.BlockedWordUsed") + "\n", run("Bob: /me spam"));
  }
}
