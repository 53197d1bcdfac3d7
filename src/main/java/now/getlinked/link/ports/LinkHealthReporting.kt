/*
 * Holds one process-wide reporter that any code can read or replace.
 */
package now.getlinked.link.ports

/** Holder for the [LinkHealthReport] in use; [LinkHealthReport.None] until [report] is replaced. */
object LinkHealthReporting {
    /**
     * Volatile, so a reporter replaced on one thread is seen by the others.
     */
    @Volatile
    var report: LinkHealthReport = LinkHealthReport.None
}
