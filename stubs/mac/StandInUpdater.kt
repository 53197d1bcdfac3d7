/*
 * Stand-in for the Mac app's updater (Sparkle and its appcast feed, stubs/): neither runs here and
 * no newer version is published on this machine, so a check reports Checking, then Up to date with
 * the time it was checked.
 */
package now.getlinked.stubs.mac

import java.time.LocalTime
import java.time.format.DateTimeFormatter
import now.getlinked.settings.ui.UpdateStatus

object StandInUpdater {
    /** Checks for a newer version, telling [report] how the check stands. */
    fun check(report: (UpdateStatus) -> Unit) {
        report(UpdateStatus.Checking)
        report(UpdateStatus.UpToDate(LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"))))
    }
}
