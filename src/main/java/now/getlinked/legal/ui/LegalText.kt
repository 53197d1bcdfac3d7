/*
 * Legal text with its documents linked: LegalLinkedText turns each document title found in a
 * sentence into a link, and a tap opens that document in LegalDialog, which reads the bundled
 * markdown file of the document and shows it as plain text. LegalNote is the line that says going
 * on agrees to the documents, LegalLinks the documents' titles as links.
 */
package now.getlinked.legal.ui

import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import now.getlinked.designsystem.LinkTheme
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.legal_note
import now.getlinked.ui.resources.legal_open_web
import now.getlinked.ui.resources.store_done
import org.jetbrains.compose.resources.stringResource

/** [text] with every legal document's title in it as a link that opens the document. */
@Composable
internal fun LegalLinkedText(text: String, modifier: Modifier = Modifier, textAlign: TextAlign? = null) {
    var reading by remember { mutableStateOf<LegalDocument?>(null) }
    val titles = LegalDocument.entries.map { it to stringResource(it.title) }
    val linkStyle = TextLinkStyles(SpanStyle(color = LinkTheme.colors.primary, textDecoration = TextDecoration.Underline))
    val linked = buildAnnotatedString {
        var at = 0
        while (at < text.length) {
            // The document whose title comes next in the text, if any.
            val next = titles.mapNotNull { (doc, title) -> text.indexOf(title, at).takeIf { title.isNotEmpty() && it >= 0 }?.let { Triple(it, doc, title) } }
                .minByOrNull { it.first }
            if (next == null) {
                append(text.substring(at))
                break
            }
            val (start, doc, title) = next
            append(text.substring(at, start))
            withLink(LinkAnnotation.Clickable("legal:${doc.name}", linkStyle) { reading = doc }) { append(title) }
            at = start + title.length
        }
    }
    Text(
        linked,
        modifier = modifier,
        textAlign = textAlign,
        color = LinkTheme.colors.text2,
        style = MaterialTheme.typography.bodySmall,
    )
    reading?.let { LegalDialog(document = it) { reading = null } }
}

/** [document] in a dialog, read from its bundled file; [onDismiss] closes it. */
@Composable
internal fun LegalDialog(document: LegalDocument, onDismiss: () -> Unit) {
    val body by produceState("", document) {
        value = runCatching { Res.readBytes(document.file).decodeToString() }.getOrElse { document.url }
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(Res.string.store_done)) } },
        dismissButton = {
            val uri = LocalUriHandler.current
            TextButton(onClick = { uri.openUri(document.url) }) { Text(stringResource(Res.string.legal_open_web)) }
        },
        title = { Text(stringResource(document.title)) },
        text = {
            Text(
                body,
                modifier = Modifier.verticalScroll(rememberScrollState()),
                style = MaterialTheme.typography.bodySmall,
            )
        },
    )
}

/** The line that says going on agrees to the legal documents. */
@Composable
fun LegalNote(modifier: Modifier = Modifier, textAlign: TextAlign? = null) {
    Text(
        stringResource(Res.string.legal_note),
        modifier = modifier,
        textAlign = textAlign,
        color = LinkTheme.colors.text2,
        style = MaterialTheme.typography.bodySmall,
    )
}

/** The legal documents' titles, each a link that opens the document. */
@Composable
private fun LegalLinks(modifier: Modifier = Modifier, textAlign: TextAlign? = null) {
    val titles = LegalDocument.entries.map { stringResource(it.title) }
    LegalLinkedText(titles.joinToString("  ·  "), modifier.testTag("e2e:legal.links"), textAlign)
}
