/*
 * Holds the now-playing cover, title, artist, album and playback state.
 */
package app.media

import android.graphics.Bitmap

data class PlayInfo(
    val cover: Bitmap?,
    val title: String,
    val artist: String,
    val album: String,
    val playing: Boolean
)
