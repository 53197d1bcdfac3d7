/*
 * Builds the root that stays composed while the app runs. AppLocals collects the app's state flows
 * and provides them as composition locals, and MacAppWindows wraps everything in it so every child
 * reads the same values. Inside, MacAppWindows draws the menu bar, the main menu, the hint bubble,
 * the sparkle burst and up to two flying coins. It also starts one long-lived effect that keeps
 * identity names in sync with peers.
 */
package now.getlinked.mac.app

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import now.getlinked.presence.ui.LocalInternet
import now.getlinked.settings.ui.getDesign
import now.getlinked.store.ui.LocalEntitlement
import now.getlinked.store.ui.LocalEntitlementKnown
import now.getlinked.store.ui.LocalOpenStore
import now.getlinked.store.ui.StoreRequest
import now.getlinked.store.ui.LocalProPaused

private const val BUBBLE_MS = 1500L

const val FEATURE_SETUP_TAG = "e2e:onboarding.setup"


/**
 * Composed as long as the app is running: the app's windows and chrome, wrapped in the
 * shared [AppLocals].
 */
@Composable
fun MacAppWindows(app: MacApp) {
    AppLocals(app) {
        Box(Modifier.fillMaxSize()) {
            MenuBar(app)
            StatsItem(app)
            MainMenu(app)
            // Keyed on Unit, the effect starts once when the Box enters composition and is
            // cancelled when it leaves. A different app passed later would not restart it.
            androidx.compose.runtime.LaunchedEffect(Unit) {
                // One shadow is fetched up front and shared by the child coroutines below.
                val shadow = app.identityShadow()
                // coroutineScope keeps the effect suspended until all three children end, so
                // cancelling the effect cancels all of them together.
                kotlinx.coroutines.coroutineScope {
                    launch {
                        app.cloud.identity.faceChanged
                            .isolateBy { it.memberId }
                            .collectLatest { (id, displayName) ->
                                shadow.advertiseFace(id.value, displayName)
                                shadow.adoptPeerDirectValue(id.value, displayName)
                            }
                    }
                    launch { shadow.keepDirectAdoptionCurrent() }
                    // Adopts each peer's own name as its label.
                    launch {
                        app.cloud.identity.peerNames.collect { (memberId, name) ->
                            val applied = runCatching { app.adoptPeerLabel(memberId, name) }
                            if (applied.isFailure) {
                                app.host.onLog(
                                    "identity",
                                    "peer-name adopt failed for ${memberId.take(8)}: ${applied.exceptionOrNull()}",
                                )
                            }
                        }
                    }
                }
            }
            val flight by app.coinFlights.collectAsState()
            HintBubble(app)
            SparkleBurst(app.sparkle, app.toastLead)
            // A serial of zero means no coin has launched yet. The chained offsets add up, so the
            // coin sits at launch plus travel.
            if (flight.launchSerial > 0) {
                FlyingCoin(
                    Modifier
                        .offset { flight.launch.toOffset() }
                        .offset { flight.travel.toOffset() },
                )
            }
            // The landing coin works the same way, placed at landing plus travelHome.
            if (flight.landingSerial > 0) {
                FlyingCoin(
                    Modifier
                        .offset { flight.landing.toOffset() }
                        .offset { flight.travelHome.toOffset() },
                )
            }
        }
    }
}

/**
 * Everything every window shares: appearance, icon weight, entitlement, Pro pause state and
 * internet state, collected here and provided as composition locals to [content].
 */
@Composable
fun AppLocals(app: MacApp, content: @Composable () -> Unit) {
    val dark by app.appearance.dark.collectAsState()
    val entitlement by app.cloud.entitlements.current.collectAsState()
    val entitlementKnown by app.cloud.entitlements.known.collectAsState()
    val paused by app.proShutoff.paused.collectAsState()
    val internetState by app.internet.state.collectAsState()
    // Seeded with the current weight so the first composition already uses it.
    val iconWeight by app.iconWeight.collectAsState(app.iconWeightNow)
    val openStore = androidx.compose.runtime.remember(app) { { request: StoreRequest -> request.capability?.let { app.showIncluded(it) }; Unit } }
    // A change in any collected value recomposes this provider and hands the new value to every
    // reader of that local.
    CompositionLocalProvider(
        LocalMacDarkTheme provides dark,
        LocalMacIconWeight provides getDesign(iconWeight),
        LocalEntitlement provides entitlement,
        LocalEntitlementKnown provides entitlementKnown,
        LocalProPaused provides paused,
        LocalInternet provides internetState,
        // The Mac sells nothing: a surface that asks for the store gets the included note.
        LocalOpenStore provides openStore,
        content = content,
    )
}

/** The hint bubble under the status item: shows [MacApp.hint] for a moment, then clears it. */
@Composable
fun HintBubble(app: MacApp) {
    val hint by app.hint.collectAsState()
    val text = hint ?: return
    androidx.compose.runtime.LaunchedEffect(text) {
        kotlinx.coroutines.delay(BUBBLE_MS)
        app.clearHint()
    }
    Box(Modifier.fillMaxSize(), contentAlignment = androidx.compose.ui.Alignment.TopEnd) {
        androidx.compose.material3.Surface(
            shape = androidx.compose.foundation.shape.RoundedCornerShape(10.dp),
            tonalElevation = 4.dp,
            shadowElevation = 4.dp,
        ) {
            androidx.compose.material3.Text(
                text,
                Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
            )
        }
    }
}

/**
 * Keeps, for each key, only values that differ from the last one seen for that key, so a value
 * repeated for one key is not handled again while values for other keys pass.
 */
fun <T, K> kotlinx.coroutines.flow.Flow<T>.isolateBy(key: (T) -> K): kotlinx.coroutines.flow.Flow<T> =
    kotlinx.coroutines.flow.flow {
        val last = HashMap<K, T>()
        collect { value ->
            val k = key(value)
            if (last.containsKey(k) && last[k] == value) return@collect
            last[k] = value
            emit(value)
        }
    }
