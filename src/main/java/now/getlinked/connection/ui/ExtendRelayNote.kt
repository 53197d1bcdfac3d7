/*
 * The note under an Extend action whose display would go over the relay: extending works best on
 * the same network.
 */
package now.getlinked.connection.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkTheme
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.extend_relay
import org.jetbrains.compose.resources.stringResource

/** Says that a display extended over the internet can lag. */
@Composable
fun ExtendRelayNote(modifier: Modifier = Modifier) {
    Text(stringResource(Res.string.extend_relay), modifier, color = LinkTheme.colors.text2, style = MaterialTheme.typography.bodySmall)
}
