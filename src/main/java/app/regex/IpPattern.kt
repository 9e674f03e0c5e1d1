/*
 * Holds one compiled pattern matching hex-and-colon text or runs of digits and dots.
 */
package app.regex

import java.io.Serializable
import java.util.regex.Pattern

class IpPattern : Serializable {
    val pattern: Pattern = Pattern.compile("([0-9a-fA-F]*:[0-9a-fA-F:.]*)|([\\d.]+)")

    override fun toString(): String = pattern.toString()
}
