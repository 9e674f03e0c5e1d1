/*
 * Waits 100 ms by suspending, not blocking, then starts the media service's keep-alive mode with
 * the app-wide context.
 */
package app.ui

import com.normedor.booster.engine.service.MediaControllerService
import core.AppContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class MediaServiceStarter : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(100L)
        MediaControllerService.startKeepAliveService(AppContext.context)
    }
}
