/*
 * Builds preview screens for the phone home UI from shared sample data. Each offline preview hands
 * PhoneHomeOffline one NearbySearch state inside a BoxScope. themePreview nests its content from
 * the outside in: LinkTheme with touch density wraps a phone-sized PreviewSystemBars frame, which
 * wraps a full-size Wallpaper, which draws the offline home with one found peer.
 * phoneAppShellPreview places PhoneHomeScreen inside the app shell on the Devices tab. The content
 * lambdas live in private vals, and each must be declared above any val that uses it, because
 * object properties initialize from top to bottom.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.PreviewBars
import now.getlinked.designsystem.components.PreviewSystemBars
import now.getlinked.designsystem.components.Wallpaper
import now.getlinked.link.domain.Fingerprint
import now.getlinked.nearby.domain.NearbyAccess
import now.getlinked.offline.domain.NearbySearch
import now.getlinked.presence.domain.Presence
import now.getlinked.presence.domain.Seen

/**
 * Preview content for PhoneHomeScreen: the wallpaper, system bars, theme and app shell
 * lambdas and the previews built on them.
 */
internal object ComposableSingletonsPhoneHomeScreenKt {
	@Composable
	fun phoneHomePreviewCarousel() {
		PhoneHomePreview(
			state = previewCarousel,
			peerRows = previewPeerRows,
			morphPeers = previewMorphPeers,
			morphPlayback = previewPlaying.take(n = 1)
		)
	}

	/**
	 * The found list holds a single fingerprint made from previewOfflineFold's id, so the fold
	 * device appears as the only nearby peer.
	 */
	private val wallpaperContent: @Composable BoxScope.() -> Unit = {
		PhoneHomeOffline(
			search = NearbySearch.Found(
				peers = listOf(
					Fingerprint(
						value = previewOfflineFold.id
					)
				)
			)
		)
	}

	@Composable
	fun BoxScope.offlineSearchingPreview() {
		PhoneHomeOffline(
			search = NearbySearch.Searching
		)
	}

	@Composable
	fun BoxScope.bluetoothOffPreview() {
		PhoneHomeOffline(
			search = NearbySearch.NeedsAccess(
				access = NearbyAccess.BluetoothOff
			)
		)
	}

	@Composable
	fun BoxScope.foundOfflinePreview() {
		PhoneHomeOffline(
			search = NearbySearch.Found(
				peers = listOf(
					Fingerprint(
						value = previewOfflineFold.id
					)
				)
			)
		)
	}

	/**
	 * Renders the same single-peer Found state as foundOfflinePreview.
	 */
	@Composable
	fun BoxScope.foundOfflinePreview2() {
		PhoneHomeOffline(
			search = NearbySearch.Found(
				peers = listOf(
					Fingerprint(
						value = previewOfflineFold.id
					)
				)
			)
		)
	}

	@Composable
	fun BoxScope.foundOfflinePreview3() {
		PhoneHomeOffline(
			search = NearbySearch.Found(
				peers = listOf(
					Fingerprint(
						value = previewOfflineFold.id
					)
				)
			)
		)
	}

	@Composable
	fun BoxScope.onlineNearbyPreview() {
		PhoneHomeOnlineNearby()
	}

	private val systemBarsContent: @Composable BoxScope.() -> Unit = {
		Wallpaper(
			modifier = Modifier.fillMaxSize(),
			content = wallpaperContent
		)
	}

	private val themeContent: @Composable () -> Unit = {
		PreviewSystemBars(
			modifier = Modifier.size(size = LinkSizes.tallPhonePreview),
			bars = PreviewBars.phone,
			content = systemBarsContent
		)
	}

	@Composable
	fun themePreview() {
		LinkTheme(
			density = LinkDensity.Touch,
			content = themeContent
		)
	}

	private val phoneAppContent: @Composable () -> Unit = {
		PhoneHomeScreen(
			state = previewOfflineState,
			onEvent = remember {
				{}
			},
			account = previewAccount,
			rows = previewOfflineRows,
			devices = listOf(
				previewOfflineFold,
				previewOfflinePixel.copy(
					presence = Seen(
						state = Presence.Awake,
						revision = 1762041540_000
					)
				),
				previewOfflineTv
			)
		)
	}

	@Composable
	fun phoneAppShellPreview() {
		PhoneAppShell(
			selected = PhoneTab.Devices,
			onTabSelected = remember {
				{}
			},
			content = phoneAppContent
		)
	}
}
