/*
 * Returning false hands any message back to the Handler's own handleMessage.
 */
package observer

import android.os.Handler
import android.os.Message

/** The volume observer's handler only runs posted changes; it takes no messages of its own. */
class VolumeHandlerCallback : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean = false
}
