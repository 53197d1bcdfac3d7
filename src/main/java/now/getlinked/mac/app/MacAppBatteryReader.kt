/*
 * Supplies a fresh battery reading from the IOKit battery adapter on each call.
 */
package now.getlinked.mac.app

import now.getlinked.battery.domain.Battery
import now.getlinked.mac.battery.adapters.IOKitBattery

internal class MacAppBatteryReader(

    private val battery: IOKitBattery,

    ) : () -> Battery? {

    // A Mac without an internal battery reads as none.
    override fun invoke(): Battery? = battery.read()?.let { Battery(it.level, it.charging) }
}
