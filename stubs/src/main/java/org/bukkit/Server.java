// Stand-in of the game server, which can't be had: loads the WorldGuard stand-in and one plug-in
// jar through its plugin.yml, keeps one world "world" and one online player, ticks the scheduler
// 20 times a second and runs console lines from standard input, all on one thread.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final World world = new World("world");
    private final Player player = new Player(new Location(world, 0.5, 64, 0.5));
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final WorldGuardPlugin worldGuard = new WorldGuardPlugin();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final File pluginsFolder;

    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        // Each new server replaces the static one, so every test can build its own; Bukkit's
        // setServer refuses to set a second server.
        Bukkit.server = this;
        pluginManager.addPlugin("WorldGuard", worldGuard);
    }

    /** Usage: java -jar server-standin.jar plugin.jar; the data folders go under ./plugins. */
    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        Server server = new Server(new File("plugins"));
        server.load(new File(args[0]));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            try {
                for (String line = lines.poll(); line != null; line = lines.poll()) {
                    if (!server.console(line)) {
                        return;
                    }
                }
                server.scheduler.tick();
            } catch (RuntimeException e) {
                e.printStackTrace(System.out);
            }
            // The 50 ms wait comes after the lines and the tick, so ticks come a little less often
            // than every 50 ms, the rate a Bukkit server aims to keep.
            Thread.sleep(50);
        }
    }

    /** Loads the plug-in of a jar (or classes folder) through its plugin.yml, then enables it. */
    public JavaPlugin load(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        String name = String.valueOf(description.get("name"));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(String.valueOf(description.get("main"))).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, name));
        for (Object command : ((Map<?, ?>) description.get("commands")).keySet()) {
            commands.put(String.valueOf(command).toLowerCase(), new PluginCommand(String.valueOf(command), plugin));
        }
        pluginManager.addPlugin(name, plugin);
        plugin.onEnable();
        return plugin;
    }

    /** Runs one console line; false for stop. */
    public boolean console(String line) {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "stop":
                return false;
            case "op":
            case "deop":
                player.setOp(words[0].equals("op"));
                break;
            case "tp":
                Location location = new Location(world, Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
                if (words.length > 5) {
                    location.yaw = Float.parseFloat(words[4]);
                    location.pitch = Float.parseFloat(words[5]);
                }
                player.teleport(location);
                break;
            case "setblock":
                block(words, 1).setType(Material.valueOf(words[4].toUpperCase()));
                break;
            case "getblock":
                System.out.println(block(words, 1).getType());
                break;
            case "rg":
                Block from = block(words, 3), to = block(words, 6);
                worldGuard.getRegionManager(world).addRegion(new ProtectedRegion(words[2], from.getX(), from.getY(), from.getZ(), to.getX(), to.getY(), to.getZ()));
                break;
            case "break":
                BlockBreakEvent event = new BlockBreakEvent(block(words, 1), player);
                Material type = event.getBlock().getType();
                pluginManager.callEvent(event);
                if (!event.isCancelled()) {
                    event.getBlock().setType(Material.AIR);
                }
                System.out.println((event.isCancelled() ? "Break cancelled: " : "Broken: ") + type);
                break;
            default:
                command(player, line);
        }
        return true;
    }

    /** Runs a command line, its leading "/" optional, for the sender. */
    public void command(CommandSender sender, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
        PluginCommand command = getCommand(words[0]);
        if (command == null) {
            System.out.println("Unknown command");
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    private Block block(String[] words, int at) {
        return new Block(world, Integer.parseInt(words[at]), Integer.parseInt(words[at + 1]), Integer.parseInt(words[at + 2]));
    }

    /**
     * Only prints the message, where Bukkit sends it to every online player and returns how many
     * got it.
     */
    public void broadcastMessage(String message) {
        System.out.println("[broadcast] " + message);
    }

    public World getWorld(String name) {
        return world.name.equals(name) ? world : null;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public Player getPlayer() {
        return player;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase());
    }
}
