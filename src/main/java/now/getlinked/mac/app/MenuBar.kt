/*
 * The app's chrome outside its windows: the status item in the menu bar (an AWT tray icon where
 * the system has a status bar, else a button in the host window), the app menu (the macOS
 * application menu through java.awt.Desktop, else a row of buttons in the host window), and the
 * overlay decorations (sparkle bursts and flying coins).
 */
package now.getlinked.mac.app

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import java.awt.Desktop
import java.awt.MouseInfo
import java.awt.RenderingHints
import java.awt.SystemTray
import java.awt.TrayIcon
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlin.math.cos
import kotlin.math.sin
import kotlinx.coroutines.flow.StateFlow
import now.getlinked.mac.platform.adapters.AppResources
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.action_about
import now.getlinked.ui.resources.action_settings
import now.getlinked.ui.resources.app_name
import now.getlinked.ui.resources.quit_confirm
import now.getlinked.ui.resources.general_stats
import org.jetbrains.compose.resources.stringResource

private const val STATUS_SIZE = 18
private const val SPARKS = 8
private const val SPARKLE_MS = 600

/** The status item: opens and closes the menu panel; hidden when the user turned it off. */
@Composable
fun MenuBar(app: MacApp) {
    val icon by app.statusIcon.collectAsState()
    val shown by app.showInMenuBar.collectAsState()
    if (!shown) return
    val name = stringResource(Res.string.app_name)
    if (SystemTray.isSupported()) {
        val tray = remember {
            TrayIcon(statusImage(icon), name).apply {
                isImageAutoSize = true
                addMouseListener(object : MouseAdapter() {
                    override fun mouseClicked(e: MouseEvent) = app.toggleMenu(IntOffset(e.xOnScreen, e.yOnScreen))
                })
            }
        }
        DisposableEffect(tray) {
            SystemTray.getSystemTray().add(tray)
            onDispose { SystemTray.getSystemTray().remove(tray) }
        }
        LaunchedEffect(icon) { tray.image = statusImage(icon) }
    } else {
        // No system status bar: the item sits at the right end of the host window.
        Box(Modifier.fillMaxWidth().padding(8.dp), contentAlignment = Alignment.TopEnd) {
            Box(
                Modifier
                    .size(24.dp)
                    .background(if (icon == "status-off") Color.Gray else Color(0xFF2F6FEB), CircleShape)
                    .clickable {
                        val at = MouseInfo.getPointerInfo()?.location
                        app.toggleMenu(IntOffset(at?.x ?: 0, at?.y ?: 0))
                    },
            )
        }
    }
}

/** The stats item, while the settings put stats in the menu bar: opens and closes the stats panel. */
@Composable
fun StatsItem(app: MacApp) {
    val settings by app.settings.settings.collectAsState()
    if (!settings.statsInMenuBar) return
    val stats = stringResource(Res.string.general_stats)
    if (SystemTray.isSupported()) {
        val tray = remember {
            TrayIcon(statusImage("status-stats"), stats).apply {
                isImageAutoSize = true
                addMouseListener(object : MouseAdapter() {
                    override fun mouseClicked(e: MouseEvent) = app.toggleStats(IntOffset(e.xOnScreen, e.yOnScreen))
                })
            }
        }
        DisposableEffect(tray) {
            SystemTray.getSystemTray().add(tray)
            onDispose { SystemTray.getSystemTray().remove(tray) }
        }
    } else {
        // No system status bar: the item sits left of the status item in the host window.
        Box(Modifier.fillMaxWidth().padding(top = 8.dp, end = 40.dp), contentAlignment = Alignment.TopEnd) {
            TextButton(
                onClick = {
                    // No pointer to read without a display: the panel hangs from the corner.
                    val at = runCatching { MouseInfo.getPointerInfo()?.location }.getOrNull()
                    app.toggleStats(IntOffset(at?.x ?: 0, at?.y ?: 0))
                },
                modifier = Modifier.testTag("e2e:menubar.stats"),
            ) { Text(stats) }
        }
    }
}

/** The status item's picture: the app's own file for [name] when it ships one, else a drawn dot. */
private fun statusImage(name: String): BufferedImage {
    File(AppResources.locate().folder, "mac/status/$name.png").takeIf { it.isFile }
        ?.let { file -> runCatching { ImageIO.read(file) }.getOrNull()?.let { return it } }
    val image = BufferedImage(STATUS_SIZE, STATUS_SIZE, BufferedImage.TYPE_INT_ARGB)
    val g = image.createGraphics()
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
    g.color = if (name == "status-off") java.awt.Color.GRAY else java.awt.Color(0x2F, 0x6F, 0xEB)
    g.fillOval(2, 2, STATUS_SIZE - 4, STATUS_SIZE - 4)
    g.dispose()
    return image
}

/** The app menu: About, Settings and Quit. */
@Composable
fun MainMenu(app: MacApp) {
    val desktop = remember {
        runCatching { Desktop.getDesktop().takeIf { it.isSupported(Desktop.Action.APP_ABOUT) } }.getOrNull()
    }
    if (desktop != null) {
        DisposableEffect(desktop) {
            desktop.setAboutHandler { app.aboutWindow.show() }
            desktop.setPreferencesHandler { app.settingsWindow.show() }
            desktop.setQuitHandler { _, response ->
                response.cancelQuit()
                app.quitGuard.request()
            }
            onDispose {
                desktop.setAboutHandler(null)
                desktop.setPreferencesHandler(null)
                desktop.setQuitHandler(null)
            }
        }
    } else {
        Row(Modifier.padding(4.dp)) {
            TextButton(onClick = app.settingsWindow::show) { Text(stringResource(Res.string.action_settings)) }
            TextButton(onClick = app.aboutWindow::show) { Text(stringResource(Res.string.action_about)) }
            TextButton(onClick = app.quitGuard::request) { Text(stringResource(Res.string.quit_confirm)) }
        }
    }
}

/** A short burst of sparks around [lead] each time [sparkle] goes up. */
@Composable
fun SparkleBurst(sparkle: StateFlow<Int>, lead: StateFlow<IntOffset>) {
    val serial by sparkle.collectAsState()
    val at by lead.collectAsState()
    if (serial == 0) return
    val progress = remember(serial) { Animatable(0f) }
    LaunchedEffect(serial) { progress.animateTo(1f, tween(SPARKLE_MS)) }
    if (progress.value >= 1f) return
    Canvas(Modifier.offset { at }.size(48.dp)) {
        val centre = Offset(size.width / 2, size.height / 2)
        val reach = size.minDimension / 2 * progress.value
        repeat(SPARKS) { i ->
            val angle = 2 * Math.PI * i / SPARKS
            drawCircle(
                color = Color(0xFFFFC83D).copy(alpha = 1f - progress.value),
                radius = 3.dp.toPx(),
                center = centre + Offset((cos(angle) * reach).toFloat(), (sin(angle) * reach).toFloat()),
            )
        }
    }
}

/** One gold coin, placed by [modifier]. */
@Composable
fun FlyingCoin(modifier: Modifier = Modifier) {
    Box(
        modifier
            .size(22.dp)
            .background(Color(0xFFFFC83D), CircleShape)
            .border(2.dp, Color(0xFFC98F00), CircleShape),
    )
}
