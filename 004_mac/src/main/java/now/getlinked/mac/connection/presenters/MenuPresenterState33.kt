/*
 * Merges one round of device reads into the previous running menu state by copying it, so every
 * field not named in the copy carries over unchanged. The only transformation is re-keying
 * batteries by each fingerprint's value; if two fingerprints share a value, mapKeys keeps the
 * later entry.
 */
package now.getlinked.mac.connection.presenters

import kotlin.Pair
import kotlin.Triple

import now.getlinked.battery.domain.Battery
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.link.domain.Fingerprint
import now.getlinked.presence.domain.Seen

/** Folds the latest device reads into a [MenuPresenter.Running] state. */
internal object MenuPresenterState33 {
    /**
     * Builds the next running state.
     *
     * @param running the previous running state, whose leading fields are kept
     * @param connections connection labels, keyed by id
     * @param batteries battery readings, keyed by fingerprint
     * @param triple the seen map and two pairs of id sets
     * @param live the live per-device values copied over as they are
     * @return a copy of [running] carrying the reads above
     */
    suspend operator fun invoke(
        running: MenuPresenter.Running,
        connections: Map<String, ConnectionLabel>,
        batteries: Map<Fingerprint, Battery>,
        triple: Triple<Map<String, Seen>, Pair<Set<String>, Set<String>>, Pair<Set<String>, Set<String>>>,
        live: MenuPresenter.Live,
    ): MenuPresenter.Running {
        // The triple is positional: the seen map, then the held pair (held, ranging), then the
        // near pair (certain, pointing). Since all four are Set<String>, a caller that swaps pair
        // order compiles but silently swaps fields.
        val (seen, held, near) = triple
        // Every live field is copied verbatim, so Live and Running must stay in step field by
        // field.
        return running.copy(
            connections = connections,
            batteries = batteries.mapKeys { it.key.value },
            seen = seen,
            held = held.first,
            ranging = held.second,
            certain = near.first,
            pointing = near.second,
            rings = live.rings,
            wakeable = live.wakeable,
            media = live.media,
            sound = live.sound,
            uses = live.uses,
            stages = live.stages,
            comingBack = live.comingBack,
            switches = live.switches,
            mending = live.mending,
            wifiNames = live.wifiNames,
        )
    }
}
