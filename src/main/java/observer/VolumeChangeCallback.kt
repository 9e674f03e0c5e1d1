/*
 * Passes the raw volume step from VolumeContentObserver to SystemVolumeObserver.publish unchanged.
 */
package observer

/** Hands a changed music volume to the observer that publishes it. */
class VolumeChangeCallback(private val observer: SystemVolumeObserver) : (Int) -> Unit {
    override fun invoke(volume: Int) {
        observer.publish(volume)
    }
}
