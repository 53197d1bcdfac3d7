/*
 * The install window: how to get the phone app on a device, from its app store or as a download.
 * The chosen source picks the link, which the window shows as a QR code to scan and as text.
 */
package now.getlinked.install.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.Segmented
import now.getlinked.install.domain.InstallSource
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.install_body_apk
import now.getlinked.ui.resources.install_body_store
import now.getlinked.ui.resources.install_qr_description
import now.getlinked.ui.resources.install_source_apk
import now.getlinked.ui.resources.install_source_store
import now.getlinked.ui.resources.install_title
import org.jetbrains.compose.resources.stringResource

/** The install window's size. */
val InstallWindowSize: DpSize = DpSize(420.dp, 560.dp)

/** The chosen [source] and the link ([links]) it installs from. */
data class InstallUiState(val source: InstallSource, val links: String)

/** The window's content: the title, the source choice, the QR code of the link and the link itself. */
@Composable
fun InstallScreen(
    state: InstallUiState,
    onChooseStore: (InstallSource) -> Unit,
    modifier: Modifier = Modifier,
) {
    val spacing = LinkTheme.spacing
    Column(
        modifier.padding(spacing.s6).testTag("e2e:install"),
        verticalArrangement = Arrangement.spacedBy(spacing.s4),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(stringResource(Res.string.install_title), style = MaterialTheme.typography.titleLarge, textAlign = TextAlign.Center)
        InstallSourceSwitch(state, onChooseStore)
        InstallQrCode(state, size = 200.dp)
        Text(
            stringResource(if (state.source == InstallSource.Store) Res.string.install_body_store else Res.string.install_body_apk),
            style = MaterialTheme.typography.bodyMedium,
            color = LinkTheme.colors.text2,
            textAlign = TextAlign.Center,
        )
        SelectionContainer {
            Text(state.links, style = MaterialTheme.typography.bodySmall, textAlign = TextAlign.Center, modifier = Modifier.testTag("e2e:install.link"))
        }
    }
}

/** The choice of source; its segments follow InstallSource's order, the store first, then the download. */
@Composable
fun InstallSourceSwitch(
    state: InstallUiState,
    onChoose: (InstallSource) -> Unit,
    modifier: Modifier = Modifier,
    stretch: Boolean = false,
) = Segmented(
    options = listOf(stringResource(Res.string.install_source_store), stringResource(Res.string.install_source_apk)),
    selectedIndex = state.source.ordinal,
    onSelect = { onChoose(InstallSource.entries[it]) },
    modifier = modifier.testTag("e2e:install.source"),
    stretch = stretch,
)

/** The QR code of the state's link, dark modules on a light square with its quiet zone. */
@Composable
fun InstallQrCode(state: InstallUiState, modifier: Modifier = Modifier, size: Dp = 160.dp) {
    val matrix = remember(state.links) { qrMatrix(state.links) }
    val description = stringResource(Res.string.install_qr_description)
    Canvas(
        modifier
            .size(size)
            .background(Color.White)
            .semantics { contentDescription = description }
            .testTag("e2e:install.qr"),
    ) {
        val cell = this.size.width / matrix.width
        for (y in 0 until matrix.height) {
            for (x in 0 until matrix.width) {
                if (matrix[x, y]) drawRect(Color.Black, Offset(x * cell, y * cell), Size(cell, cell))
            }
        }
    }
}

/** The QR modules of [text], with a quiet zone of one module. */
internal fun qrMatrix(text: String): BitMatrix =
    QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0, mapOf(EncodeHintType.MARGIN to 1))
