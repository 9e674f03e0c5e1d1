/*
 * Pairs a player app's package name with its display name and icon.
 */
package app.media

import android.graphics.Bitmap

data class PlayerAppInfo(val packageName: String, val name: String, val icon: Bitmap)
