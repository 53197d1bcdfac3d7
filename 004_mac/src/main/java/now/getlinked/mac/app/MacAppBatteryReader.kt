/*
 * Supplies a fresh battery reading from the IOKit battery adapter on each call.
 */
package now.getlinked.mac.app

import now.getlinked.battery.domain.Battery
import now.getlinked.mac.battery.adapters.IOKitBattery

private class MacAppBatteryReader(

    private val battery: IOKitBattery,

    ) : () -> Battery {

    override fun invoke(): Battery = battery.read()
}
