/*
 * Maps each guest-facing kind of TV to the one TvPerms flag that grants it, so callers can test
 * any entry against a set of perms through sharedIn.
 */
package now.getlinked.devicesharing.application

import now.getlinked.devicesharing.domain.TvPerms

/**
 * The kinds of TV a guest might want to reach for. Several entries can rest
 * on one perm: Show and Extend are both `screen`.
 * @property shared Whether these perms grant this kind of TV at all.
 */
enum class GuestEntry(private val shared: (TvPerms) -> Boolean) {
    Power({ it.power }),
    PlayOnTv({ it.play }),
    Media({ it.media }),
    ShowScreen({ it.screen }),
    /**
     * Extend reads the same screen flag as ShowScreen, so the two are always granted or refused
     * together.
     */
    Extend({ it.screen }),
    SeeTheTv({ it.view }),
    Files({ it.files }),
    Notifications({ it.notifications }),
    Camera({ it.camera }),
    ;

    /** Whether [perms] grant this kind of TV. */
    fun sharedIn(perms: TvPerms): Boolean = shared(perms)
}
