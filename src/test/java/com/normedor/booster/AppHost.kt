/*
 * Acts as the device for app tests. It keeps a controller for every activity it opens and one
 * instance for every service class, and both persist in this object across tests. launch goes
 * through the launcher intent with the service binder already wired, while openMain builds the
 * service itself and skips the splash. serve carries out the starts recorded by the shadow
 * application, and runUntil repeats serve with main-looper time until a condition holds. close
 * tears everything down, and launch and openMain call it first.
 */
package com.normedor.booster

import android.app.Activity
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ApplicationProvider
import com.normedor.booster.engine.service.EqualizerService
import com.normedor.booster.ui.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Plays the device's part for the app under Robolectric: the launcher that opens the activity the
 * manifest names, and the system that creates the services and activities the app starts.
 */
object AppHost {
    /**
     * A getter, so each test gets the application Robolectric made for it, cast to UltraBooster.
     */
    val app: UltraBooster get() = ApplicationProvider.getApplicationContext()
    /**
     * One instance per service class: a service started again only receives onStartCommand.
     */
    val services = mutableMapOf<Class<*>, Service>()
    private val controllers = mutableListOf<ActivityController<out Activity>>()
    val activities get() = controllers.map { it.get() }

    /** Opens the LAUNCHER activity of the manifest, as a launcher does, in a process with nothing bound yet. */
    fun launch(): Activity {
        close()
        // LocalBinder is a single object, so bound keeps its value between tests unless it is
        // reset here.
        EqualizerService.LocalBinder.bound = false
        // bindService hands over what onBind returns: EqualizerService's binder is its LocalBinder object.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, EqualizerService::class.java), EqualizerService.LocalBinder)
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false) // as on Android
        // The manifest's launcher entry decides which activity opens, and the !! fails if the
        // package has none.
        return open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    @Suppress("UNCHECKED_CAST")
    fun open(intent: Intent): Activity {
        // Only explicit intents work here: the component must be set, and the class is loaded by
        // its name.
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        // setup takes the activity through creation to resumed and visible, and the controller is
        // kept so close can end it.
        return Robolectric.buildActivity(cls, intent).setup().also { controllers += it }.get()
    }

    /** Opens the main screen the way the splash leaves it: EqualizerService created and bound first. */
    fun openMain(): MainActivity {
        close()
        val service = Robolectric.buildService(EqualizerService::class.java).create().get()
        // onBind is called by hand because nothing binds the service here, and the service is
        // recorded so close destroys it.
        service.onBind(Intent(app, EqualizerService::class.java))
        services[EqualizerService::class.java] = service
        return open(Intent(app, MainActivity::class.java)) as MainActivity
    }

    /** Ends what the last run left open (a test's activities keep composing otherwise). */
    fun close() {
        // Activities that are already destroyed, such as ones the app finished itself, are
        // skipped.
        controllers.filter { !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        controllers.clear()
        services.values.forEach { it.onDestroy() }
        services.clear()
    }

    /** Creates (once) and starts the services the app asked for, then opens the activities it started. */
    fun serve() {
        val shadow = shadowOf(app)
        while (true) {
            // Each call takes one intent off the shadow's queue of started services, so the loop
            // drains it.
            val intent = shadow.nextStartedService ?: break
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<Service>
            // A service is created and bound only the first time its class is seen; later starts
            // reuse that instance.
            val service = services.getOrPut(cls) {
                Robolectric.buildService(cls, intent).create().get().also { it.onBind(intent) }
            }
            // Flags are 0 and the start id is 1 on every call.
            service.onStartCommand(intent, 0, 1)
        }
        // Activities open only after all queued services have started, so they find those services
        // already created.
        while (true) open(shadow.nextStartedActivity ?: break)
    }

    /** Lets the app run (its main thread, clock and background threads) until [done] or a timeout. */
    fun runUntil(seconds: Int = 30, done: () -> Boolean): Boolean {
        // With the default of 30, that is 300 rounds; each gives the main looper 100 ms and sleeps
        // 20 ms of real time for background threads.
        repeat(seconds * 10) {
            serve()
            if (done()) return true
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        // One last check after the rounds, so a condition met in the final round still counts.
        return done()
    }

    /**
     * The newest MainActivity that is not finishing, or null when there is none.
     */
    fun mainScreen(): MainActivity? = activities.lastOrNull { it is MainActivity && !it.isFinishing } as MainActivity?

    /** The texts and descriptions on screen, for the start command's print-out. */
    fun screenText(compose: ComposeTestRule): String =
        compose.onAllNodes(isRoot()).fetchSemanticsNodes().flatMap { texts(it) }.joinToString(" | ")

    /**
     * Walks the semantics tree depth-first, taking text before content description at each node
     * and dropping blank values.
     */
    private fun texts(node: SemanticsNode): List<String> =
        listOfNotNull(
            node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" "),
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")
        ).filter { it.isNotBlank() } + node.children.flatMap { texts(it) }
}
