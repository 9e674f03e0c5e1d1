/*
 * Holds process-wide ad state: the last request URL and the current AdConfig, which stays a
 * default AdConfig until a fetch replaces it.
 */
package app.ads

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

object ConfigHolder {
    lateinit var requestUrl: String
    var config: AdConfig = AdConfig()

    /**
     * Joins lines with no separator, so newlines are dropped. An IOException stops reading and
     * returns what was read so far.
     */
    fun readStream(inputStream: InputStream): String {
        var bufferedReader = BufferedReader(InputStreamReader(inputStream))
        var line: String?
        var result = StringBuilder()
        try {
            while (bufferedReader.readLine().also { line = it } != null) {
                result.append(line)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            bufferedReader.close()
        }

        return result.toString()
    }
}
