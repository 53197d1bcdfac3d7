/*
 * The Terms and Privacy links under the account sheet: a tap opens that document in LegalDialog.
 */
package now.getlinked.legal.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import now.getlinked.designsystem.LinkTheme
import org.jetbrains.compose.resources.stringResource

/** One link per legal document, centred when [textAlign] is centred. */
@Composable
fun LegalLinks(modifier: Modifier = Modifier, textAlign: TextAlign = TextAlign.Start) {
    // Null means no dialog is shown; the chosen document stays across recompositions.
    var reading by remember { mutableStateOf<LegalDocument?>(null) }
    FlowRow(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(
            LinkTheme.spacing.s2,
            if (textAlign == TextAlign.Center) Alignment.CenterHorizontally else Alignment.Start,
        ),
    ) {
        LegalDocument.entries.forEach { document ->
            TextButton(onClick = { reading = document }) { Text(stringResource(document.title)) }
        }
    }
    reading?.let { LegalDialog(document = it) { reading = null } }
}
