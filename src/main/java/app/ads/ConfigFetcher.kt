/*
 * Runs on a background thread: it builds a request URL from a string resource plus fixed query
 * parameters, sends a GET, and parses a JSON body of integer flags into an AdConfig. The URL is
 * written to ConfigHolder before connecting, and only a 200 response replaces ConfigHolder.config.
 * On any other status or any exception, the earlier config stays. The finished callback runs in
 * finally, so the caller resumes after every attempt.
 */
package app.ads

import android.content.Context
import android.util.Log
import app.ui.SplashAdStarter
import com.kencao.volumebooster.app.R
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

class ConfigFetcher(private val context: Context, starter: SplashAdStarter) : Thread() {
    /**
     * The starter is kept as a plain function and is called once at the end of run.
     */
    private val onFinished: () -> Unit = starter
    private var connection: HttpURLConnection? = null
    override fun run() {
        ConfigHolder.requestUrl =
            context.resources.getString(R.string.request_link) + "?pkg=com.example.volumebooster.app&channel=yingyongbao&vname=1.4.2&vcode=7"
        try {
            val url: URL? = URL(ConfigHolder.requestUrl)
            connection = url?.openConnection() as HttpURLConnection
            connection!!.connectTimeout = 5000
            connection!!.requestMethod = "GET"
            connection!!.readTimeout = 5000

            // Reading responseCode performs the request, with connect and read each limited to
            // 5000 ms.
            val code = connection!!.responseCode
            var message: String
            if (code == HttpURLConnection.HTTP_OK) {
                val input = connection!!.inputStream
                val responseStr = ConfigHolder.readStream(input)
                val responseJson = JSONObject(responseStr)
                // A flag counts as true only when its value is 1, so {"splash":1,"reward":0} gives
                // splash true and reward false. A missing key makes getInt throw, and the catch
                // then leaves the config unchanged.
                val config = AdConfig(
                    responseJson.getInt("splash") == 1,
                    responseJson.getInt("reward") == 1,
                    responseJson.getInt("stream") == 1,
                    responseJson.getInt("banner") == 1,
                    responseJson.getInt("full_screen") == 1,
                    responseJson.getInt("five_star_dialog") == 1,
                    responseJson.getInt("reward_dialog") == 1,
                    responseJson.getInt("splash_skip_delay"),
                    responseJson.getInt("splash_skip") == 1,
                    responseJson.getInt("interaction_half") == 1,
                    responseJson.getInt("reward_or_full_screen"),
                )
                ConfigHolder.config = config
                message = config.toString()
            } else {
                message = connection!!.responseMessage
            }
            Log.i("====switchModel", message)
        } catch (e: Exception) {
            e.printStackTrace();
        } finally {
            onFinished()
            connection!!.disconnect()
        }
    }
}
