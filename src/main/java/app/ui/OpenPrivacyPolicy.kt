/*
 * Opens a fixed privacy policy web address with an ACTION_VIEW intent in a new task, started
 * through UltraBooster.INSTANCE, whenever the object is invoked as a callback.
 */
package app.ui

import android.content.Intent
import android.net.Uri
import com.normedor.booster.UltraBooster

internal object OpenPrivacyPolicy : () -> Unit {
    private fun openPrivacyPolicy() {
        val privacyPolicyUri = Uri.parse("https://policy.example/html/yszc.html?appname=Ultra音量增强&company=ExampleCorp")
        val intent = Intent().apply {
            action = Intent.ACTION_VIEW
            data = privacyPolicyUri
            flags = Intent.FLAG_ACTIVITY_NEW_TASK // 防止因为在非 Activity 上下文中更改 Activity 状态而导致崩溃
        }
        UltraBooster.INSTANCE.startActivity(intent)
    }

    override fun invoke() {
        openPrivacyPolicy()
    }
}
