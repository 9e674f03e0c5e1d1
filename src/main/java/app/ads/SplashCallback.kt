/*
 * Three ways the splash ad flow can end; an implementer must handle all of them.
 */
package app.ads

/** How the splash ad flow ends. */
interface SplashCallback {
    fun onSplashFailed()

    fun onSplashFinished()

    fun onSkip()
}
