package now.getlinked.nearby.ports

import now.getlinked.nearby.domain.NearbyRadios

/** Finds out which nearby radios this device has; may take a moment, and may throw. */
fun interface NearbyRadioProbe {
    suspend fun probe(): NearbyRadios
}
