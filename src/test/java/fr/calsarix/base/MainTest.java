/*
 * Drives the plug-in end to end: each test gets a fresh plugins folder, a new server and the
 * plug-in enabled from target/classes, then sends console lines, runs scheduler ticks by hand and
 * checks blocks, blocks.yml and what was printed. Output is captured for the whole test and read
 * through output(), and nothing scheduled runs until ticks() calls the scheduler.
 */
package fr.calsarix.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.EnumMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The jobs of the plug-in, run through Main as the stand-in server loads it from target/classes. */
public class MainTest {
    /**
     * A new empty folder for each test, removed after it, so blocks.yml never carries over from
     * one test to the next.
     */
    @Rule
    public TemporaryFolder plugins = new TemporaryFolder();
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private final PrintStream console = System.out;
    private Server server;
    private Main main;
    private File blocksFile;

    @Before
    public void enable() throws Exception {
        // Set before the server is built so the plug-in's enable messages are captured too; UTF-8
        // keeps the § colour codes intact when output() decodes them.
        System.setOut(new PrintStream(output, true, "UTF-8"));
        server = new Server(plugins.getRoot());
        main = (Main) server.load(new File("target/classes"));
        // The data folder is named after the name in plugin.yml, so this path holds only while
        // that name is CalsaRix.
        blocksFile = new File(plugins.getRoot(), "CalsaRix/blocks.yml");
    }

    @After
    public void restoreConsole() {
        System.setOut(console);
    }

    /**
     * Reads and then clears the capture, so an empty string means nothing was printed since the
     * previous call.
     */
    private String output() throws Exception {
        String text = output.toString("UTF-8");
        output.reset();
        return text;
    }

    /**
     * Advances the scheduler one tick per count; at 20 ticks a second, the 40 ticks before ores
     * appear make the two-second countdown.
     */
    private void ticks(int count) {
        for (int i = 0; i < count; i++) {
            Bukkit.getScheduler().tick();
        }
    }

    private Material typeAt(int x, int y, int z) {
        return new Location(server.getWorld("world"), x, y, z).getBlock().getType();
    }

    /**
     * Writes keys p0 to p(count-1) in each section, so count 3 gives p0 "0:60:0", p1 "1:60:0" and
     * p2 "2:60:0"; each section must already be in the file, since a missing one gives null here.
     */
    private void recordPositions(int count, String... sections) throws Exception {
        YamlConfiguration yml = YamlConfiguration.loadConfiguration(blocksFile);
        for (String section : sections) {
            for (int x = 0; x < count; x++) {
                yml.getConfigurationSection(section).set("p" + x, x + ":60:0");
            }
        }
        yml.save(blocksFile);
    }

    @Test
    public void enableSavesTheSectionsAndRegistersTheCommands() throws Exception {
        assertEquals(main, Main.getInstance());
        assertEquals("[village, chateau, cimetiere, port]", YamlConfiguration.loadConfiguration(blocksFile).getKeys(false).toString());
        // A blocks.yml already there is kept on the next enable.
        recordPositions(1, "port");
        main = (Main) server.load(new File("target/classes"));
        assertEquals("0:60:0", YamlConfiguration.loadConfiguration(blocksFile).getConfigurationSection("port").getString("p0"));
        server.console("op");
        // The leading slash and the lower case still reach the command, since the lookup strips
        // the slash and lowercases the name.
        server.console("/startcalsarix");
        assertTrue(main.calsarix.contains("game"));
    }

    @Test
    public void setheromineStoresTheBlockLookedAt() throws Exception {
        server.console("setblock 0 60 0 STONE");
        // Pitch 90 looks straight down from y 64, so the block looked at is the stone at 0 60 0.
        server.console("tp 0.5 64 0.5 0 90");
        server.console("op");
        server.console("setheromine block village");
        assertTrue(output().contains("Vous avez bien ajoute un block minage."));
        ConfigurationSection village = YamlConfiguration.loadConfiguration(blocksFile).getConfigurationSection("village");
        assertEquals(1, village.getKeys(false).size());
        assertEquals("0:60:0", village.getString(village.getKeys(false).iterator().next()));
        // A section not in the file is created, and one already there keeps its positions.
        assertTrue(blocksFile.delete());
        // The first add recreates the file with only the new section, at 0:60:0; after the stone
        // moves down one, the second add lands at 0:59:0 as a second key.
        server.console("setheromine block mine");
        server.console("setblock 0 60 0 AIR");
        server.console("setblock 0 59 0 STONE");
        server.console("setheromine block mine");
        ConfigurationSection mine = YamlConfiguration.loadConfiguration(blocksFile).getConfigurationSection("mine");
        assertEquals(2, mine.getKeys(false).size());
    }

    @Test
    public void setheromineAnswersUsageOrNothing() throws Exception {
        server.console("op");
        server.console("setheromine block");
        assertTrue(output().contains("/setheromine block [section] [id]"));
        server.console("deop");
        server.console("setheromine block village");
        assertTrue(output().contains("/setheromine block [section] [id]"));
        server.command(() -> true, "setheromine block village");
        assertEquals("", output());
        assertEquals(0, YamlConfiguration.loadConfiguration(blocksFile).getConfigurationSection("village").getKeys(false).size());
    }

    @Test
    public void startCalsaRixFillsTheMineAndEnds() throws Exception {
        // All four sections point at the same three blocks, x 0 to 2, so the checks below hold
        // whichever section the start uses.
        recordPositions(3, "village", "chateau", "cimetiere", "port");
        server.console("op");
        server.console("startCalsaRix");
        // Tick 39 is one short of the 40 at which ores appear, so the spot must still be AIR.
        ticks(39);
        assertEquals(Material.AIR, typeAt(0, 60, 0));
        assertTrue(output().contains("genere des minerais dans:§a 2 §7seconde(s)"));
        ticks(1);
        String placed = output();
        assertTrue(placed.contains("Des minerais ont ete generes !"));
        assertTrue(placed.contains("compteur_cobalt_ore "));
        for (int x = 0; x < 3; x++) {
            assertNotEquals(Material.AIR, typeAt(x, 60, 0));
        }
        assertTrue(main.calsarix.contains("started"));
        ticks(60 * 20);
        assertTrue(output().contains("Des minerais sont dans la mine d'herobine !"));
        // Brings the total to 6039 ticks since the start (39 + 1 + 1200 + 4799), one before the
        // end, so the end is pinned to tick 6040 exactly.
        ticks(6040 - 40 - 60 * 20 - 1);
        assertFalse(output().contains("termine"));
        ticks(1);
        assertTrue(output().contains("L'event mine d'herobrine termine !"));
        assertTrue(main.calsarix.isEmpty());
        ticks(100);
        assertEquals("", output());
        // Once ended it starts again.
        server.console("startCalsaRix");
        ticks(20);
        assertTrue(output().contains("seconde(s)"));
    }

    @Test
    public void startCalsaRixIgnoresASecondStartAndNonOperators() throws Exception {
        server.console("startCalsaRix");
        ticks(100);
        assertEquals("", output());
        assertTrue(main.calsarix.isEmpty());
        server.console("op");
        server.console("startCalsaRix now");
        ticks(100);
        assertEquals("", output());
        server.console("startCalsaRix");
        ticks(10);
        server.console("startCalsaRix");
        ticks(10);
        String countdown = output();
        // Equal first and last indexes mean the two-second line was printed once, so the second
        // start, ten ticks into the first, added no second countdown.
        assertEquals(countdown.indexOf("§a 2 §7"), countdown.lastIndexOf("§a 2 §7"));
        assertTrue(countdown.contains("§a 2 §7"));
    }

    @Test
    public void startMineBlockKeepsEachKindUnderItsCap() throws Exception {
        // A section missing from blocks.yml places nothing.
        assertTrue(blocksFile.delete());
        main.startMineBlock("cimetiere");
        assertTrue(output().contains("compteur_cobalt_ore 0"));
        main.saveResource("blocks.yml", false);
        recordPositions(1000, "cimetiere");
        main.startMineBlock("cimetiere");
        Map<Material, Integer> counts = new EnumMap<>(Material.class);
        for (int x = 0; x < 1000; x++) {
            counts.merge(typeAt(x, 60, 0), 1, Integer::sum);
        }
        // With 1000 draws of ten kinds, every cap below 100 is reached; the others may be.
        assertTrue(counts.get(Material.COBALT_ORE) <= 100);
        assertTrue(counts.get(Material.ANDESITE_ORE) <= 80);
        assertEquals(60, (int) counts.get(Material.EXTANE_ORE));
        assertEquals(40, (int) counts.get(Material.REDORITE_ORE));
        assertEquals(30, (int) counts.get(Material.OCTORITE_ORE));
        assertTrue(counts.get(Material.FAKEOCTORITE_ORE) <= 120);
        assertEquals(200, counts.get(Material.BLOCK_OS_ONE_FAKE) + counts.get(Material.BLOCK_OS_TWO_FAKE) + counts.get(Material.BLOCK_OS_TREE_FAKE));
        assertEquals(1, (int) counts.get(Material.BLOCK_OS_TREE));
        // An EnumMap gives null for a kind never counted, so these two lines say no BLOCK_OS_ONE
        // was placed and no position was left AIR.
        assertEquals(null, counts.get(Material.BLOCK_OS_ONE));
        assertEquals(null, counts.get(Material.AIR));
    }

    /** Cancels every break at a lower priority than the guard. */
    public static class LowCanceller implements Listener {
        /**
         * The server's event loop calls LOW ahead of NORMAL and the later priorities.
         */
        @EventHandler(priority = EventPriority.LOW)
        public void onBlockBreak(BlockBreakEvent event) {
            event.setCancelled(true);
        }
    }

    @Test
    public void breakingEventBlocksFollowsTheRegions() throws Exception {
        server.console("rg define village -10 0 -10 10 100 10");
        server.console("rg define spawn 20 0 20 40 100 40");
        for (int x = 1; x <= 3; x++) {
            server.console("setblock " + x + " 60 0 COBALT_ORE");
        }
        server.console("setblock 4 60 0 STONE");
        // The player's region decides, not the block's: 1 60 0 lies in village but is broken from
        // inside spawn and stays, while 2 60 0 broken from outside every region turns to AIR.
        server.console("tp 30 64 30");
        server.console("break 1 60 0");
        assertEquals(Material.COBALT_ORE, typeAt(1, 60, 0));
        server.console("tp 100 64 100");
        server.console("break 2 60 0");
        assertEquals(Material.AIR, typeAt(2, 60, 0));
        // With every break cancelled at LOW, the event ore at 3 60 0 still ends as AIR inside
        // village, while plain STONE at 4 60 0 keeps the cancel.
        server.getPluginManager().registerEvents(new LowCanceller(), main);
        server.console("tp 0.5 64 0.5");
        server.console("break 3 60 0");
        assertEquals(Material.AIR, typeAt(3, 60, 0));
        server.console("break 4 60 0");
        assertEquals(Material.STONE, typeAt(4, 60, 0));
    }
}
