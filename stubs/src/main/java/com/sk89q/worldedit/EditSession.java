// Stand-in of WorldEdit's edit session, which the plug-in only names as a type.
package com.sk89q.worldedit;

public class EditSession {
}
