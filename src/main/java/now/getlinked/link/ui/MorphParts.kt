/*
 * The pieces DeviceMorph.kt keys its shared transitions on: where a device page was opened from,
 * the parts of a device surface that morph one by one, and the scopes a morphing child runs in.
 */
package now.getlinked.link.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** The home surface a device page morphs from: its hero card or its list row. */
enum class MorphOrigin { Card, Row }

/** A part of a device surface that morphs on its own between home and the page. */
enum class MorphPart { Art, Name, Status, Foot, Owner, SharedLabel }

/** Where the current device-page navigation came from; a card until a row says otherwise. */
class MorphFrom {
    var origin: MorphOrigin by mutableStateOf(MorphOrigin.Card)
}

/** One morphing child: the shared layout's scope, the child's own visibility, and the host's origin. */
@OptIn(ExperimentalSharedTransitionApi::class)
class DeviceMorph(
    val transition: SharedTransitionScope,
    val visibility: AnimatedVisibilityScope,
    val from: MorphFrom,
)
