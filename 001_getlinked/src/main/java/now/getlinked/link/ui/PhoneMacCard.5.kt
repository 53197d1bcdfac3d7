/*
 * Compose pieces that draw a device's presence as a row holding a dot and a one-line label.
 * StatusLine picks the label: a connecting text from heroStatusText or the PresenceTag. The
 * shut-down variant always pairs an unknown dot with a fixed status string. Test tags, when given,
 * go on the label and never on the row.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.LinkTheme
import now.getlinked.presence.domain.DevicePresence
import now.getlinked.presence.ui.PresenceDot
import now.getlinked.presence.ui.PresenceTag
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.shut_down_status
import org.jetbrains.compose.resources.stringResource

/**
 * With a null id this returns a bare Modifier and applies no morph; otherwise deviceMorphPart is
 * built on an empty Modifier.
 */
@Composable
fun morphPart(id: String?, part: MorphPart, page: Boolean = false): Modifier =
    if (id != null) Modifier.deviceMorphPart(id, part, page) else Modifier

/**
 * Presence line for a shut-down device: an unknown-presence dot followed by
 * the shut-down status label.
 */
@Composable
private fun ShutDownStatusLine(tag: String?) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s1_5),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Unknown is fixed here, because a shut-down device has no live presence to show.
        PresenceDot(presence = DevicePresence.Unknown)
        Text(
            text = stringResource(Res.string.shut_down_status),
            style = MaterialTheme.typography.labelLarge,
            maxLines = 1,
            modifier = if (tag != null) Modifier.testTag(tag) else Modifier,
        )
    }
}

@Composable
fun StatusLine(presence: DevicePresence, tag: String? = null, connecting: Boolean = false) {
    val spacing = LinkTheme.spacing
    Row(
        horizontalArrangement = Arrangement.spacedBy(spacing.s1_5),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        PresenceDot(presence = presence)
        // The connecting text shows only until presence reaches Connected. For example,
        // connecting=true with Connected still falls through to PresenceTag.
        if (connecting && presence != DevicePresence.Connected) {
            Text(
                text = heroStatusText(presence, true),
                style = MaterialTheme.typography.labelLarge,
                maxLines = 1,
                modifier = if (tag != null) Modifier.testTag(tag) else Modifier,
            )
        } else {
            // Passing the current content color lets the tag match the surrounding text, and
            // labelLarge keeps both branches the same size.
            PresenceTag(
                presence,
                if (tag != null) Modifier.testTag(tag) else Modifier,
                LocalContentColor.current,
                MaterialTheme.typography.labelLarge,
            )
        }
    }
}
