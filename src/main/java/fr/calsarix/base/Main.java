/*
 * Runs a timed ore-spawning event on a Bukkit server. An op's startCalsaRix command picks one of
 * four sections and starts a chain of one-second delayed runs in startCalsaRix. Each run queues
 * the next with the count lowered by one and broadcasts countdown messages. When the count reaches
 * zero, startMineBlock fills that section's stored coordinates with capped random materials from
 * getRandomMaterial. The calsarix marker list and the task id are shared across runs; onBlockBreak
 * separately decides, by WorldGuard region, whether the event's materials may be broken.
 */
package fr.calsarix.base;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Acts as the plugin, its own block-break listener and the executor for any plugin command not
 * given another executor, which is how startCalsaRix reaches onCommand.
 */
public class Main extends JavaPlugin implements Listener {
    /**
     * Set at the end of onEnable; until then getInstance returns null.
     */
    static Main instance;
    /**
     * Event state markers: "game" blocks a second start, "started" and "yetFinish" are appended as
     * the event progresses, and the list is emptied when the event ends.
     */
    public ArrayList<String> calsarix = new ArrayList<String>();
    /**
     * Id of the most recently queued countdown run; each run overwrites it, so cancelling it
     * removes the run queued last.
     */
    public int task;
    public String prek ="§7[§eCalsaRix§7] ";
    protected Random rand;

    @Override
    public void onEnable() {
        super.onEnable();
        // With replace set to false an existing blocks.yml is kept, so coordinates saved by
        // setheromine survive restarts; only a missing file is copied from the jar.
        saveResource("blocks.yml", false);
        getServer().getPluginManager().registerEvents(this, this);
        getServer().getPluginManager().registerEvents(new PlayerListeners(), this);
        getCommand("setheromine").setExecutor(new SetCalsaRixCmd());
        // Assigned after registration; SetCalsaRixCmd calls getInstance only when its command
        // runs, after enabling has finished.
        instance = this;
    }
    public static Main getInstance() {
        return instance;
    }

    /**
     * Handles startCalsaRix only; returning false for other names lets Bukkit show that command's
     * usage text. The event starts only for an op with no arguments while no event is running.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        if (cmd.getName().equalsIgnoreCase("startCalsaRix")) {

            if (sender.isOp()) {
                if (args.length == 0) {
                    // Initial countdown in seconds. Traced with 2: the first run announces 2, the
                    // second announces 1 and then places ores, so thresholds such as 360 or 30 are
                    // not reached.
                    int i = 2;
                    String section = "";
                    // nextInt(1, 5) excludes the upper bound, giving 1 to 4 with equal chance, so
                    // every draw maps to one of the four section names.
                    int randomNum = ThreadLocalRandom.current().nextInt(1, 5);
                    if(randomNum == 1) section = "village";
                    else if(randomNum == 2) section = "chateau";
                    else if(randomNum == 3) section = "cimetiere";
                    else if(randomNum == 4) section = "port";
                    // The "game" marker stays until the list is cleared at the end of the event,
                    // so repeated commands meanwhile do nothing.
                    if (!calsarix.contains("game")) {
                        startCalsaRix(i, section);
                        this.calsarix.add("game");
                    }
                }
            }
            // Answers true even for a non-op sender or extra arguments, so those cases get no
            // message at all.
            return true;
        }
        return false;
    }

    // Runs once per second and reschedules itself with the decremented time until the event ends
    public void startCalsaRix(int i, String section) {
            // Each call queues one run 20 ticks ahead, about one second at the normal tick rate,
            // on the main thread; the returned id replaces task.
            task = Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
                public void run() {
                // Local copy of the captured parameter, which must stay effectively final inside
                // the anonymous class, so it can be decremented below.
                int time = i;
                String localisation = "";
                // Picks the chat tag for the section; port, or any name other than the first
                // three, gets the last tag.
                if(section.equalsIgnoreCase("chateau")) localisation = "§7[§6Chateau d'Herobine§7] ";
                else if(section.equalsIgnoreCase("village")) localisation = "§7[§cVillage detruit§7] ";
                else if(section.equalsIgnoreCase("cimetiere")) localisation = "§7[§5Cimetiere d'Herobine§7] ";
                else localisation = "§7[§bVieux Port§7] ";
                // These announcements test the count this run received, before the decrement
                // further down.
                if (time == 360) {
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage(prek + localisation + "§7La mine d'herobrine genere des minerais dans:§a " + time + " §7seconde(s)");
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage("");
                } else if (time == 180) {
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage(prek + localisation + "§7La mine d'herobrine genere des minerais dans:§a " + time + " §7seconde(s)");
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage("");
                }
                else if (time == 120) {
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage(prek + localisation + "§7La mine d'herobrine genere des minerais dans:§a " + time + " §7seconde(s)");
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage("");
                }
                else if (time == 90) {
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage(prek + localisation + "§7La mine d'herobrine genere des minerais dans:§a " + time + " §7seconde(s)");
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage("");
                }
                else if (time == 60) {
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage(prek + localisation + "§7La mine d'herobrine genere des minerais dans:§a " + time + " §7seconde(s)");
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage("");
                }
                else if (time == 30) {
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage(prek + localisation + "§7La mine d'herobrine genere des minerais dans:§a " + time + " §7seconde(s)");
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage("");
                    // At 30 seconds left, every online player also hears a sound at their own
                    // position in the world named world.
                    for (Player pl : Bukkit.getOnlinePlayers()) {
                        Bukkit.getServer().getWorld("world").playSound(pl.getLocation(), Sound.WITHER_DEATH, 8, 8);
                    }
                } else if (time == 15) {
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage(prek + localisation + "§7La mine d'herobrine genere des minerais dans:§a " + time + " §7seconde(s)");
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage("");
                } else if (time == 10) {
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage(prek + localisation + "§7La mine d'herobrine genere des minerais dans:§a " + time + " §7seconde(s)");
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage("");
                } else if (time == 5) {
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage(prek + localisation + "§7La mine d'herobrine genere des minerais dans:§a " + time + " §7seconde(s)");
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage("");
                } else if (time == 4) {
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage(prek + localisation + "§7La mine d'herobrine genere des minerais dans:§a " + time + " §7seconde(s)");
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage("");
                } else if (time == 3) {
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage(prek + localisation + "§7La mine d'herobrine genere des minerais dans:§a " + time + " §7seconde(s)");
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage("");
                } else if (time == 2) {
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage(prek + localisation + "§7La mine d'herobrine genere des minerais dans:§a " + time + " §7seconde(s)");
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage("");
                } else if (time == 1) {
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage(prek + localisation + "§7La mine d'herobrine genere des minerais dans:§a " + time + " §7seconde(s)");
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage("");
                }
                // Queues the next run with the lowered count before the checks below, so those
                // checks see the lowered value. Example: the run given 1 announces 1, lowers time
                // to 0, queues a run for 0, then places ores in this same run.
                if (time != -301) {
                    time--;
                    startCalsaRix(time, section);
                }
                // Reached in the run that received 1; "started" is appended only after placement
                // returns.
                if (time == 0) {
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage(prek + localisation + "§cDes minerais ont ete generes !");
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage("");
                    startMineBlock(section);
                    calsarix.add("started");
                }
                // After placement, reminders go out at lowered counts -60, -120, -180 and -240,
                // once a minute for four minutes.
                if (time == -60) {
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage(prek + localisation + "§cDes minerais sont dans la mine d'herobine !");
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage("");
                }
                if (time == -120) {
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage(prek + localisation + "§cDes minerais sont dans la mine d'herobine !");
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage("");
                }
                if (time == -180) {
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage(prek + localisation + "§cDes minerais sont dans la mine d'herobine !");
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage("");
                }
                if (time == -240) {
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage(prek + localisation + "§cDes minerais sont dans la mine d'herobine !");
                    Bukkit.getServer().broadcastMessage("");
                    Bukkit.getServer().broadcastMessage("");
                }
                if (time == -296) {
                    calsarix.add("yetFinish");
                }
                // Reached in the run given -299, about 300 seconds after ores were placed. task
                // now holds the id queued a few lines up in this same run, so cancelling it
                // removes the pending run for -300 and ends the chain; clearing drops "game" so a
                // new event can start.
                if (time == -300) {
                    Bukkit.getServer().broadcastMessage(prek + localisation + "§cL'event mine d'herobrine termine !");
                    calsarix.clear();
                    Bukkit.getScheduler().cancelTask(task);
                }
            } }, 20L);
    }

    /**
     * Draws one of ten outcomes with equal chance: nine fixed materials and a tenth that depends
     * on the section. AIR is only the starting value, since every draw from 1 to 10 replaces it.
     */
    public final Material getRandomMaterial(String section) {
        Material material_full;
        material_full= Material.AIR;
        int randomNum = ThreadLocalRandom.current().nextInt(1, 11);
        if(randomNum == 1) material_full = Material.COBALT_ORE;
        else if(randomNum == 2) material_full = Material.ANDESITE_ORE;
        else if(randomNum == 3) material_full = Material.EXTANE_ORE;
        else if(randomNum == 4) material_full = Material.REDORITE_ORE;
        else if(randomNum == 5) material_full = Material.OCTORITE_ORE;
        else if(randomNum == 6) material_full = Material.BLOCK_OS_ONE_FAKE;
        else if(randomNum == 7) material_full = Material.BLOCK_OS_TWO_FAKE;
        else if(randomNum == 8) material_full = Material.BLOCK_OS_TREE_FAKE;
        else if(randomNum == 9) material_full = Material.FAKEOCTORITE_ORE;
        else if(randomNum == 10)  {
            // chateau, village and cimetiere each map to their own block; port or any other name
            // falls back to BLOCK_OS_ONE.
            if(section.equalsIgnoreCase("chateau")) material_full = Material.BLOCK_OS_ONE;
            else  if(section.equalsIgnoreCase("village"))material_full = Material.BLOCK_OS_TWO;
            else  if(section.equalsIgnoreCase("cimetiere")) material_full = Material.BLOCK_OS_TREE;
            else material_full = Material.BLOCK_OS_ONE;
        }
        return material_full;
    }

    /**
     * Fills every coordinate stored under the section with a random material. The file is read
     * fresh on each call, so coordinates added by setheromine since startup are included.
     */
    public void startMineBlock(String section) {

        File f = new File(getDataFolder(),"blocks.yml");
        YamlConfiguration yml = YamlConfiguration.loadConfiguration(f);


        // Per-call counts of placed materials. Caps: cobalt 100, andesite 80, extane 60, redorite
        // 40, octorite 30, the three real os blocks together 1, fake octorite 120, the three fake
        // os blocks together 200; a draw past its cap becomes STONE.
        Integer compteur_cobalt_ore= 0;
        Integer compteur_andesite_ore= 0;
        Integer compteur_extane_ore= 0;
        Integer compteur_redorite_ore= 0;
        Integer compteur_octorite_ore = 0;
        Integer compteur_block_os = 0;
        Integer compteur_fake_block_os= 0;
        Integer compteur_fake_octorite= 0;

        // A section missing from blocks.yml is taken as empty, so nothing is placed.
        if (yml.getConfigurationSection(section) == null) yml.createSection(section);
        // getKeys(false) lists only direct children, so each key is one stored coordinate string.
        for (String key : yml.getConfigurationSection(section).getKeys(false)){
            Material material_set;
            material_set = getRandomMaterial(section);
            // Example: with 2000 stored coordinates about 200 draw cobalt; the first 100 are
            // placed as cobalt and the rest as stone.
            if(material_set == Material.COBALT_ORE)  {
                if(compteur_cobalt_ore < 100) {
                    compteur_cobalt_ore++;
                } else {
                    material_set = Material.STONE;
                }
            }   else if(material_set == Material.ANDESITE_ORE) {
                if(compteur_andesite_ore < 80) {
                    compteur_andesite_ore++;
                } else
                {
                    material_set = Material.STONE;
                }
            }  else if(material_set == Material.EXTANE_ORE) {
                if(compteur_extane_ore < 60) {
                    compteur_extane_ore++;
                } else
                {
                    material_set = Material.STONE;
                }
            } else if(material_set == Material.REDORITE_ORE){
                if(compteur_redorite_ore < 40) {
                    compteur_redorite_ore++;
                } else
                {
                    material_set = Material.STONE;
                }
            } else if(material_set == Material.OCTORITE_ORE){
                if(compteur_octorite_ore < 30) {
                    compteur_octorite_ore++;
                } else
                {
                    material_set = Material.STONE;
                }
            } else if(material_set == Material.BLOCK_OS_ONE  ||  material_set == Material.BLOCK_OS_TWO || material_set == Material.BLOCK_OS_TREE){
                if(compteur_block_os < 1) {
                    compteur_block_os++;
                } else
                {
                    material_set = Material.STONE;
                }
            } else if(material_set == Material.FAKEOCTORITE_ORE){
                if(compteur_fake_octorite < 120) {
                    compteur_fake_octorite++;
                } else
                {
                    material_set = Material.STONE;
                }
            } else if(material_set == Material.BLOCK_OS_ONE_FAKE || material_set == Material.BLOCK_OS_TWO_FAKE || material_set == Material.BLOCK_OS_TREE_FAKE){
                if(compteur_fake_block_os < 200) {
                    compteur_fake_block_os++;
                } else
                {
                    material_set = Material.STONE;
                }
            }
            // Values are "x:y:z" as written by SetCalsaRixCmd; a value that is not three integers
            // throws NumberFormatException or ArrayIndexOutOfBoundsException here, stopping the
            // remaining placements.
            String[] parts = yml.getConfigurationSection(section).getString(key).split(":");
            int x = Integer.parseInt(parts[0]);
            int y = Integer.parseInt(parts[1]);
            int z = Integer.parseInt(parts[2]);
            // Coordinates resolve in the world named world, since only x, y and z are stored.
            Location location = new Location(Bukkit.getServer().getWorld("world"),x, y, z);
            // Overwrites whatever block is at that spot, including ore left from an earlier event.
            location.getBlock().setType(material_set);
        }
        Bukkit.getServer().broadcastMessage("compteur_cobalt_ore " + compteur_cobalt_ore);
        Bukkit.getServer().broadcastMessage("compteur_andesite_ore " + compteur_andesite_ore);
        Bukkit.getServer().broadcastMessage("compteur_extane_ore " + compteur_extane_ore);
        Bukkit.getServer().broadcastMessage("compteur_redorite_ore " + compteur_redorite_ore);
        Bukkit.getServer().broadcastMessage("compteur_octorite_ore " + compteur_octorite_ore);
        Bukkit.getServer().broadcastMessage("compteur_block_os_one " + compteur_block_os);
        Bukkit.getServer().broadcastMessage("compteur_block_fake_os_one " + compteur_fake_block_os);
        Bukkit.getServer().broadcastMessage("compteur_block_fake_octorite " + compteur_fake_octorite);
    }

    /**
     * Returns the loaded WorldGuard plugin, or null when none is loaded under that name or it is
     * not a WorldGuardPlugin.
     */
    private WorldGuardPlugin getWorldGuard() {
        Plugin pluginwg = Bukkit.getServer().getPluginManager().getPlugin("WorldGuard");
        if( pluginwg != null && pluginwg instanceof WorldGuardPlugin )
            return (WorldGuardPlugin) pluginwg;
        return null;

    }
    /**
     * HIGHEST runs after lower priorities, so the cancel state set here overrides theirs; only
     * MONITOR handlers come later.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onBlockBreak(BlockBreakEvent event) {

            // Regions are looked up at the breaking player's position, not at the broken block.
            Location l = event.getPlayer().getLocation();
            WorldGuardPlugin worldGuard = getWorldGuard();
            RegionManager regionManager = worldGuard.getRegionManager(l.getWorld());

            ApplicableRegionSet regionsAtLocation = regionManager.getApplicableRegions(l);

            final Material block=event.getBlock().getType();
            // Only the event's ore and os materials are judged; breaks of other blocks are left as
            // they are.
            if(block == Material.REDORITE_ORE || block == Material.COBALT_ORE || block ==Material.EXTANE_ORE || block ==Material.ANDESITE_ORE || block ==Material.BLOCK_OS_ONE || block ==Material.FAKEOCTORITE_ORE
                    || block ==Material.BLOCK_OS_ONE || block ==Material.OCTORITE_ORE || block ==Material.BLOCK_OS_ONE_FAKE || block ==Material.BLOCK_OS_TWO || block ==Material.BLOCK_OS_TWO_FAKE || block ==Material.BLOCK_OS_TREE || block ==Material.BLOCK_OS_TREE_FAKE) {
                // Only the first applicable region decides
                Iterator<ProtectedRegion> iterator = regionsAtLocation.iterator();
                // With no region at the player's position the event is not touched.
                if (iterator.hasNext()) {
                ProtectedRegion region = iterator.next();
                if (region.getId().equalsIgnoreCase("cimetiere") || region.getId().equalsIgnoreCase("port") || region.getId().equalsIgnoreCase("village") || region.getId().equalsIgnoreCase("chateau")) {
                    // Explicitly un-cancels, so a break cancelled by an earlier listener is
                    // allowed again inside the four event regions.
                    event.setCancelled(false);
                } else {
                    // Event materials in any other region cannot be broken.
                    event.setCancelled(true);
                }
            }
        }
    }
}
