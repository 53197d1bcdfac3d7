/*
 * Lists the legal documents, each pairing a localized title resource with a bundled markdown file
 * path and a web URL.
 */
package now.getlinked.legal.ui

import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.legal_privacy
import now.getlinked.ui.resources.legal_terms
import org.jetbrains.compose.resources.StringResource

internal enum class LegalDocument(val title: StringResource, val file: String, val url: String) {
    Terms(title = Res.string.legal_terms, file = "files/legal/terms.md", url = "https://company.example/terms"),
    Privacy(title = Res.string.legal_privacy, file = "files/legal/privacy.md", url = "https://company.example/privacy"),
}
