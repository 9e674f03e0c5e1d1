/*
 * Lists the volume presets in the order the grid lays them out.
 */
package app.ui2

/**
 * The volume tab's presets, as the grid shows them: a label, then a level. A level up to 1 is that
 * share of the maximum music volume; above 1 it is the maximum volume plus a boost of level - 1.
 */
object PresetTable {
    /**
     * 1.6, for example, means full volume plus a boost of 0.6.
     */
    val presets: List<Pair<String, Float>> = listOf(
        "30%" to 0.3f,
        "60%" to 0.6f,
        "100%" to 1f,
        "130%" to 1.3f,
        "160%" to 1.6f,
        "200%" to 2f,
    )
}
