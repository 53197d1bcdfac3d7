/*
 * Holds the home screen's end-to-end test tags, timing constants and preview fixtures. The
 * fixtures are file-private lateinit variables, so something must assign each one before a preview
 * reads it.
 */
package now.getlinked.link.ui

import now.getlinked.account.ui.AccountDeviceRow
import now.getlinked.account.ui.AccountUiState
import now.getlinked.media.ui.MediaPlayerUiState

/**
 * Tests match this tag by its exact string, so changing the value breaks those lookups. It shares
 * the "e2e:home." prefix with HOME_EXTEND_TAG.
 */
internal const val HOME_TERMINAL_TAG = "e2e:home.terminal"

/**
 * Test tag for the Home extend action.
 */
internal const val HOME_EXTEND_TAG = "e2e:home.extend"

// Duration of the same-Wi-Fi note, in milliseconds.
private const val SAME_WIFI_NOTE_MS = 4000L

// Fixed device timestamp for previews so the status-row time is deterministic.
private const val PREVIEW_NOW = 1762041600000L // 2025-11-02 00:00:00 UTC

// ---- Previews -----------------------------------

private lateinit var previewHome: PhoneHomeUiState

/**
 * As with every fixture here, lateinit gives no default, so reading this before assignment throws
 * UninitializedPropertyAccessException.
 */
private lateinit var previewAccount: AccountUiState

private lateinit var previewTablet: AccountDeviceRow

private lateinit var rowStatusPeers: List<AndroidDeviceUiState>

private lateinit var rowStatusRows: List<AccountDeviceRow>

private lateinit var previewPeers: List<AndroidDeviceUiState>

private lateinit var previewPeerRows: List<AccountDeviceRow>

private lateinit var reachPeers: List<AndroidDeviceUiState>

private lateinit var previewRecentPeers: List<AndroidDeviceUiState>

private lateinit var previewOthers: PhoneHomeUiState

private lateinit var previewCarousel: PhoneHomeUiState

private lateinit var previewLongNames: PhoneHomeUiState

private lateinit var previewLongPeers: List<AndroidDeviceUiState>

private lateinit var previewMorphPeers: List<AndroidDeviceUiState>

private lateinit var previewPlaying: List<MediaPlayerUiState>

/**
 * The three offline devices are held as single AndroidDeviceUiState values, not as a list.
 */
private lateinit var previewOfflineFold: AndroidDeviceUiState

private lateinit var previewOfflinePixel: AndroidDeviceUiState

private lateinit var previewOfflineTv: AndroidDeviceUiState

private lateinit var previewOfflineState: PhoneHomeUiState

private lateinit var previewOfflineRows: List<AccountDeviceRow>

private lateinit var previewRecentRows: List<AccountDeviceRow>

/**
 * previewRecent is a whole PhoneHomeUiState, while previewRecentRows and previewRecentPeers are
 * plain lists.
 */
private lateinit var previewRecent: PhoneHomeUiState
