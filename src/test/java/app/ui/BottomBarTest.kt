/*
 * Drives MainActivity's now-playing bar under Robolectric and Compose, with screens opened by
 * AppHost.openMain and media keys read back from the shadow AudioManager. Track data enters
 * through MediaControllerService's session callback, and taps on previous, pause and next become
 * dispatched key events. With nothing playing, a tap opens a player chooser instead, and the pick
 * is kept in AppSettings.currentPlayer. The banner test switches ConfigHolder.config and reopens
 * the screen, then checks TTAdSdk.shownAds and the layout. The singletons these tests touch
 * outlive a test, so @Before resets them and @After closes what was opened.
 */
package app.ui

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.media.AudioManager
import android.media.MediaMetadata
import android.provider.MediaStore
import android.view.KeyEvent
import android.widget.FrameLayout
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.ads.AdConfig
import app.ads.ConfigHolder
import appcache.AppSettings
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.kencao.volumebooster.app.R
import com.normedor.booster.AppHost
import com.normedor.booster.engine.service.MediaControllerService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The now-playing bar under the main screen, and the banner below it. */
@RunWith(RobolectricTestRunner::class)
class BottomBarTest {
    /**
     * An empty rule, because AppHost opens the activities; the rule still finds the Compose
     * content those activities show.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * A getter rather than a stored value, so each access shadows the AudioManager of the
     * application that is current in that test.
     */
    private val audio get() = shadowOf(AppHost.app.getSystemService(Context.AUDIO_SERVICE) as AudioManager)

    @Before
    fun defaults() {
        // These objects are process-wide and keep their values between tests. Each test therefore
        // starts with the default ad config, no kept player, no recorded ads and a nothing-playing
        // state on stateFlow.
        ConfigHolder.config = AdConfig()
        AppSettings.currentPlayer = null
        TTAdSdk.shownAds.clear()
        MediaControllerService.stateFlow.tryEmit(app.media.PlayInfo(null, "None", "None", "", false))
    }

    @After
    fun close() = AppHost.close()

    /**
     * Pairs of action and key code, in the order the shadow recorded the dispatched media key
     * events.
     */
    private fun keys() = audio.dispatchedMediaKeyEvents.map { it.action to it.keyCode }

    /**
     * One tap is expected as two events with the same code, down and then up:
     * press(KEYCODE_MEDIA_NEXT) gives (DOWN, NEXT), (UP, NEXT).
     */
    private fun press(code: Int) = listOf(KeyEvent.ACTION_DOWN to code, KeyEvent.ACTION_UP to code)

    @Test
    fun theSongThatPlaysShowsAndTheKeysReachItsPlayer() {
        AppHost.openMain()
        // The callback is built directly and given a title and an artist, as on a track change,
        // and the bar is expected to show them.
        MediaControllerService.SessionCallback().onMetadataChanged(
            MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Blue Song")
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "The Singer").build()
        )
        // With music marked active, the bar should offer pause, which the wait below checks.
        audio.setIsMusicActive(true)
        // waitUntil polls for up to 5000 ms, and runCatching turns a failed assertExists into
        // false instead of ending the test.
        compose.waitUntil(5000) { runCatching { compose.onNodeWithText("Blue Song").assertExists() }.isSuccess }
        compose.onNodeWithText("The Singer").assertExists()
        compose.waitUntil(5000) { runCatching { compose.onNodeWithContentDescription("pause").assertExists() }.isSuccess }

        compose.onNodeWithContentDescription("previous").performClick()
        compose.onNodeWithContentDescription("pause").performClick()
        compose.onNodeWithContentDescription("next").performClick()
        // The three taps must give exactly six events in tap order, so a lost up event or an extra
        // key changes the list.
        assertEquals(
            press(KeyEvent.KEYCODE_MEDIA_PREVIOUS) + press(KeyEvent.KEYCODE_MEDIA_PAUSE) + press(KeyEvent.KEYCODE_MEDIA_NEXT),
            keys()
        )
    }

    @Test
    fun withNothingToPlayTheUserChoosesAPlayerThatIsKeptAndOpened() {
        val player = ComponentName("com.example.player", "com.example.player.PlayActivity")
        val pm = shadowOf(AppHost.app.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = player.packageName
            applicationInfo = ApplicationInfo().apply { packageName = player.packageName }
        })
        pm.addActivityIfNotPresent(player).nonLocalizedLabel = "Player"
        pm.addIntentFilterForActivity(player, IntentFilter(Intent.ACTION_VIEW).apply { addDataType("audio/*") })
        // An 8 by 8 bitmap is enough to give both the activity and the application a non-null
        // icon.
        val icon = BitmapDrawable(AppHost.app.resources, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
        pm.addActivityIcon(player, icon)
        pm.setApplicationIcon(player.packageName, icon)

        AppHost.openMain()
        // With nothing playing, previous opens the chooser instead of sending a key, which the
        // empty keys() list confirms.
        compose.onNodeWithContentDescription("previous").performClick()
        compose.onNodeWithText(AppHost.app.getString(R.string.choose_player)).assertExists()
        assertEquals(listOf<Pair<Int, Int>>(), keys())
        compose.onNodeWithText("Player").performClick()
        // The choice is kept as the package name and the label, joined by a comma.
        assertEquals("com.example.player,Player", AppSettings.currentPlayer)
        compose.onNodeWithText(AppHost.app.getString(R.string.choose_player)).assertDoesNotExist()

        // Later: play with nothing reacting opens the kept player
        AppHost.openMain()
        compose.onNodeWithContentDescription("play").performClick()
        // Moves the Compose clock 600 ms ahead, so the wait after the play tap ends with nothing
        // having reacted.
        compose.mainClock.advanceTimeBy(600)
        compose.onNodeWithText(AppHost.app.getString(R.string.choose_player)).assertDoesNotExist()
        val opened = shadowOf(AppHost.app).nextStartedActivity
        // Either form passes: an intent aimed at the kept package, or the generic music-player
        // action.
        assertEquals(true, opened.`package` == player.packageName || opened.action == MediaStore.INTENT_ACTION_MUSIC_PLAYER)
    }

    /**
     * Null when the layout holds no banner container; the !! fails if no main screen is open.
     */
    private fun bannerContainer() = AppHost.mainScreen()!!.findViewById<FrameLayout?>(R.id.express_ad_container)

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun theBannerShowsOnlyWhenTheConfigAllows() {
        AppHost.openMain()
        compose.waitForIdle()
        assertNull(bannerContainer())

        // The screen is reopened after the change, so the fresh screen is built with showExpressAd
        // on.
        ConfigHolder.config = AdConfig(showExpressAd = true)
        AppHost.openMain()
        compose.waitForIdle()
        // Runs tasks still queued on the main looper, so the banner load has completed before
        // shownAds and the container are read.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("banner"), TTAdSdk.shownAds)
        assertEquals(1, bannerContainer()!!.childCount)
        // The banner keeps its own height, so the volume tab still has room above the now-playing bar
        compose.waitForIdle()
        val title = compose.onNodeWithText("Ultra Boost").fetchSemanticsNode().boundsInRoot
        val bar = compose.onNodeWithContentDescription("previous").fetchSemanticsNode().boundsInRoot
        // The title needs some height and must end at or above the bar's top edge; boundsInRoot
        // puts both in one coordinate space.
        assertTrue(title.height > 0 && title.bottom <= bar.top)
    }
}
