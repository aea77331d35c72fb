/*
 * Records mining spots for the ore event: an op player runs setheromine block with a section name
 * while looking at a block, and its coordinates are saved in blocks.yml as an "x:y:z" string that
 * Main.startMineBlock later reads.
 */
package fr.calsarix.base;

import com.sk89q.worldedit.EditSession;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.util.BlockIterator;

public class SetCalsaRixCmd implements CommandExecutor {
    private EditSession sessionUsedGenerateStructure;
    /**
     * Walks the line of sight from the eye up to range blocks and returns the first non-AIR block
     * after the starting one, or the last block visited if all are AIR. Only AIR is skipped, so
     * water or glass stops it.
     */
    public final Block getTargetBlock(Player player, int range)
    {
        BlockIterator iter = new BlockIterator(player, range);
        Block lastBlock = iter.next();
        while (iter.hasNext()) {
            lastBlock = iter.next();
            if (lastBlock.getType() == Material.AIR) {
                continue;
            }
            break;
        }
        return lastBlock;

    }
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label,
                             String[] args) {
        // Non-player senders are ignored without a message.
        if (!(sender instanceof Player)) {
            return true;
        }
        Player p = (Player) sender;

        // Needs exactly two arguments from an op; anything else gets the usage line. A first
        // argument other than block does nothing.
        if (args.length == 2 && p.isOp()) {
            String prek = "§7[§eCalsaRix§7] ";
            if (args[0].equalsIgnoreCase("block")) {
                String section = args[1];
                Block targetBlock = getTargetBlock(p, 100);
                Random rand = new Random();
                // Key is a random number from 0 to 999999; one matching an existing key in the
                // section replaces that coordinate.
                int nombreAleatoire = rand.nextInt(1000000);
                File f = new File(Main.getInstance().getDataFolder(),"blocks.yml");
                YamlConfiguration yml = YamlConfiguration.loadConfiguration(f);
                // A section not yet in the file, or a missing or empty file, gets the section first.
                if (yml.getConfigurationSection(section) == null) yml.createSection(section);
                yml.getConfigurationSection(section).set(String.valueOf(nombreAleatoire),targetBlock.getX() + ":" + targetBlock.getY() + ":" +targetBlock.getZ());
                p.sendMessage(prek + "§cVous avez bien ajoute un block minage.");
                // A failed save is only printed as a stack trace, after the player was already
                // told the block was added.
                try {
                    yml.save(f);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            p.sendMessage("§c/setheromine block [section] [id]");

        }
        return true;
    }
}
