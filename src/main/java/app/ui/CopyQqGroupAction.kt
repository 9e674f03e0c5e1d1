/*
 * Copies the R.string.qq_group_number string to the system clipboard as plain text and shows a
 * short success toast whenever the object is invoked as a no-argument callback.
 */
package app.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import core.AppContext
import app.ui2.ResourceText
import com.kencao.volumebooster.app.R

internal object CopyQqGroupAction : () -> Unit {
    private fun copyOwnQqGroupNumberToClipboard() {
        val qqGroupToCopy = ResourceText.stringOf(R.string.qq_group_number)
        val clipboardManager = AppContext.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip gets a null label; only its text is set.
        val clipData = ClipData.newPlainText(null, qqGroupToCopy)
        clipboardManager.setPrimaryClip(clipData)
        Toast.makeText(AppContext.context, ResourceText.stringOf(R.string.copy_success), Toast.LENGTH_SHORT).show()
    }

    override fun invoke() {
        copyOwnQqGroupNumberToClipboard()
    }
}
