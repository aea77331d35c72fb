// Stand-in of the server API's block types, with the custom server's event blocks.
package org.bukkit;

public enum Material {
    AIR, STONE, COBALT_ORE, ANDESITE_ORE, EXTANE_ORE, REDORITE_ORE, OCTORITE_ORE, FAKEOCTORITE_ORE,
    BLOCK_OS_ONE, BLOCK_OS_TWO, BLOCK_OS_TREE, BLOCK_OS_ONE_FAKE, BLOCK_OS_TWO_FAKE, BLOCK_OS_TREE_FAKE
}
