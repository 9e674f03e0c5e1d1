/*
 * Function object that returns each line unchanged, for use as a line transform.
 */
package app.regex

internal object LineIdentity : (String) -> String {
    override fun invoke(line: String): String = line
}
