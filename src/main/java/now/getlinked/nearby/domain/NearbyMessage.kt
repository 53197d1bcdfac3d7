/*
 * What two devices near each other say over Bluetooth: a link signal, as the JSON of the Signal.
 */
package now.getlinked.nearby.domain

sealed interface NearbyMessage {
    data class Signal(val blob: String) : NearbyMessage
}
