/*
 * Keeps the phone's current page as a state flow, with a back stack of earlier pages and a
 * separate flow for the device, TV, share or code each page is about. Each show call writes its
 * target flow first and then moves the page through open, which either pushes onto the stack or
 * unwinds it. Device-specific entries pass the ready check for the fingerprint before the Pro
 * gate, and the page change happens only inside the block handed to the gate. Calls that leave the
 * app, such as the website, store, mail and file picker, go straight to the constructor callbacks.
 */
package now.getlinked.app

import kotlin.collections.ArrayDeque
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import now.getlinked.display.ui.Screen
import now.getlinked.features.domain.FeatureId
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.ui.DevicePageRef
import now.getlinked.link.ui.PhoneTab
import now.getlinked.settings.ui.PhoneSettingsItem
import now.getlinked.store.application.ProGate
import now.getlinked.store.domain.Capability

/**
 * The navigation of the phone: the back stack it walks, and the doorway to the website.
 * One history shared by every screen, so back always does the same thing.
 *
 * @param onWebsite Opens a path on the website.
 * @param onPlaySubscriptions Opens the store's subscriptions, for a product id when given.
 */
class ScreenNavigator(
  private val onNotificationPermission: () -> Unit,
  private val onWebsite: (String) -> Unit,
  private val onLeaveApp: () -> Unit = { },
  private val onEmailAuthor: () -> Unit = { },
  private val onPlaySubscriptions: (String?) -> Unit = { },
  private val onPickFiles: (String?) -> Unit = { },
  private val gate: ProGate = ProGate({ true }, { }),
  // Default true: callers that don't wire a check keep the gates open.
  private val ready: (Fingerprint, FeatureId) -> Boolean = { _, _ -> true },
) : AppNavigator
{
  /** Where the stack sits now; back pops to the page shown before. */
  private val mutableScreen = MutableStateFlow(Screen.Video)
  // Pages below the current one, oldest first; back pops from the end, and showHome empties it.
  private val history = ArrayDeque<Screen>()
  // Starts at Video, the same page back falls to when history is empty.
  val screen: StateFlow<Screen> = mutableScreen.asStateFlow()

  /** Which tab is showing. */
  private val mutableTab = MutableStateFlow(PhoneTab.Devices)
  val tab: StateFlow<PhoneTab> = mutableTab.asStateFlow()

  /** Which settings item is open, or none for the item list. */
  private val mutableSettingsPane = MutableStateFlow<PhoneSettingsItem?>(null)
  val settingsPane: StateFlow<PhoneSettingsItem?> = mutableSettingsPane.asStateFlow()

  /** Which Mac the sound page is open for: its fingerprint. */
  private val mutableSoundMac = MutableStateFlow<String?>(null)
  val soundMac: StateFlow<String?> = mutableSoundMac.asStateFlow()

  /** Which Mac's own page is open: its fingerprint. */
  private val mutableMacPage = MutableStateFlow<String?>(null)
  val macPage: StateFlow<String?> = mutableMacPage.asStateFlow()

  /** Which device the file browser is open for. */
  private val mutableBrowseMac = MutableStateFlow<String?>(null)
  val browseMac: StateFlow<String?> = mutableBrowseMac.asStateFlow()

  /** Which device the deck page belongs to. */
  private val mutableDeckMac = MutableStateFlow<String?>(null)
  val deckMac: StateFlow<String?> = mutableDeckMac.asStateFlow()

  /** Which TV the remote panel is open for: its key. */
  private val mutableTv = MutableStateFlow<String?>(null)
  val tv: StateFlow<String?> = mutableTv.asStateFlow()

  /** The code the join page is open for. */
  private val mutableJoinCode = MutableStateFlow<String?>(null)
  val joinCode: StateFlow<String?> = mutableJoinCode.asStateFlow()

  /** Switch the shown tab. */
  fun showTab(tab: PhoneTab)
  {
    // Tabs and settings panes are plain state, not pages: changing them never touches history.
    mutableTab.value = tab
  }

  /** Open a settings item's page from the settings item list. */
  fun chooseSettings(item: PhoneSettingsItem)
  {
    mutableSettingsPane.value = item
  }

  /** Point the sound page at a Mac, in place, without opening a page. */
  fun soundOf(mac: String)
  {
    // Unlike showMacSound, only the target changes; the current page and history stay as they are.
    mutableSoundMac.value = mac
  }

  override fun showHome() // Display is the root of the stack; there is nowhere above it.
  {
    // Clearing first means back from home has nothing to pop and falls to Video again.
    history.clear()
    show(Screen.Video)
  }

  fun showDisplay() = showHome()

  override fun showSettings() = open(Screen.Settings)
  override fun showAbout() = open(Screen.About)

  /** Open the plan page. */
  fun showPlan() = open(Screen.Plan)

  // The product id passes through unchanged, null included.
  fun openPlaySubscriptions(productId: String?) = onPlaySubscriptions(productId)

  override fun showNotificationAccess() = open(Screen.NotificationAccess)

  override fun showStats() = open(Screen.Stats)

  override fun showRemote()
  {
    // The panel opens only from inside the block handed to the gate.
    gate.enter(Capability.Remote) { open(Screen.Remote) }
  }

  override fun showRemote(mac: String) {
    // A false readiness for this fingerprint and feature drops the tap before the gate is
    // consulted; with the default check every fingerprint passes.
    if (!ready(Fingerprint(mac), FeatureId.RemoteScreen)) return
    showRemote()
  }

  override fun showTerminal(mac: String) {
    if (!ready(Fingerprint(mac), FeatureId.Terminal)) return
    showTerminal()
  }

  override fun showTerminal() {
    gate.enter(Capability.Terminal) { open(Screen.Terminal) }
  }

  override fun showCameras() = open(Screen.Cameras)

  /** Run [open] behind the Pro gate for [capability]. */
  fun gated(
    capability: Capability,
    open: () -> Unit,
  ) = gate.enter(capability, open)

  override fun showBrowseFiles(mac: String) {
    if (!ready(Fingerprint(mac), FeatureId.BrowseFiles)) return
    // The target is written inside the gated block, so if the gate does not run it, the previous
    // browse target stays.
    gate.enter(Capability.BrowseFiles) {
      mutableBrowseMac.value = mac
      open(Screen.BrowseFiles)
    }
  }

  override fun showDeck(mac: String)
  {
    // Set before open so the page reads the new target as soon as it shows; the other target pages
    // follow the same order.
    mutableDeckMac.value = mac
    open(Screen.Deck)
  }

  override fun showTvRemote(tv: String)
  {
    mutableTv.value = tv
    open(Screen.TvRemote)
  }

  override fun showJoin(code: String)
  {
    mutableJoinCode.value = code
    open(Screen.Join)
  }

  private val mutableSharedDevice = MutableStateFlow<String?>(null)
  val sharedDevice: StateFlow<String?> = mutableSharedDevice.asStateFlow()

  override fun showSharedDeviceAbout(share: String)
  {
    mutableSharedDevice.value = share
    open(Screen.SharedDeviceAbout)
  }

  // Which device the sharing page is for, paired with its TV flag.
  private val mutableSharingPage = MutableStateFlow<Pair<String, Boolean>?>(null)
  val sharingPage: StateFlow<Pair<String, Boolean>?> = mutableSharingPage.asStateFlow()

  override fun showSharingPage(device: String, tv: Boolean)
  {
    // Device and TV flag are stored as one pair, so the sharing page never sees one updated
    // without the other.
    mutableSharingPage.value = device to tv
    open(Screen.SharingPage)
  }

  // Which person's page is open: the share handle behind the row.
  private val mutablePerson = MutableStateFlow<String?>(null)
  val sharePerson: StateFlow<String?> = mutablePerson.asStateFlow()

  override fun showSharingPerson(share: String)
  {
    mutablePerson.value = share
    open(Screen.SharingPerson)
  }

  override fun showSharingHub() = open(Screen.SharingHub)
  override fun showConnectHelp() = open(Screen.ConnectHelp)

  /** Open the developer page. */
  fun showDeveloper() = open(Screen.Developer)

  /** Open an Android device's own page.
   *
   *  Re-opening the page for the same device while it is showing or on the back stack is a
   *  return, not a new arrival, so it does not license an entrance. */
  override fun showAndroidDevice(device: String)
  {
    // Computed before the target is overwritten, so it compares the stored device with the new
    // one. Example: with device A showing, tapping A again gives true and no entrance; tapping B
    // gives false and arms one.
    val again = returningTo(Screen.AndroidDevice, mutableAndroidDevice.value == device)
    mutableAndroidDevice.value = device
    open(Screen.AndroidDevice)
    // Only a fresh arrival arms the entrance; takeEntrance reads it and clears it once.
    if (!again) entrancePending = true
  }

  /** Set when a device page is newly arrived at, until [takeEntrance] consumes it. */
  private var entrancePending = false

  /** Open an Android device's mirror page, behind the feature check and the Pro gate. */
  override fun showPeerMirror(device: String)
  {
    if (!ready(Fingerprint(device), FeatureId.Mirror)) return
    gate.enter(Capability.Mirror) {
      mutablePeerDevice.value = device
      open(Screen.PeerMirror)
    }
  }

  /** Open the mirror page for an incoming screen, without the feature check or the gate. */
  fun showIncomingScreen(device: String)
  {
    // Same target and page as showPeerMirror, but with no ready check and no gate.
    mutablePeerDevice.value = device
    open(Screen.PeerMirror)
  }

  override fun showPeerSound(device: String)
  {
    mutablePeerDevice.value = device
    open(Screen.PeerSound)
  }

  override fun showMacSound(mac: String)
  {
    mutableSoundMac.value = mac
    open(Screen.MacSound)
  }

  override fun showDevice(mac: String)
  {
    val again = returningTo(Screen.MacDevice, mutableMacPage.value == mac)
    mutableMacPage.value = mac
    // The sound target follows the Mac page, so a sound page opened from here addresses the same
    // Mac.
    mutableSoundMac.value = mac
    open(Screen.MacDevice)
    if (!again) entrancePending = true
  }

  /** Whether an entrance is pending; reading it clears it. */
  fun takeEntrance(): Boolean = entrancePending.also { entrancePending = false }

  /** True when the same page is shown again while it is current or on the back stack. */
  private fun returningTo(screen: Screen, same: Boolean): Boolean =
    same && (mutableScreen.value == screen || history.contains(screen))

  private val mutableAndroidDevice = MutableStateFlow<String?>(null)
  val androidDevice: StateFlow<String?> = mutableAndroidDevice.asStateFlow()

  private val mutablePeerDevice = MutableStateFlow<String?>(null)
  val peerDevice: StateFlow<String?> = mutablePeerDevice.asStateFlow()

  fun getDevicePage(): DevicePageRef?
  {
    // Only the two device pages yield a ref; any other page, or a device page whose id is still
    // null, yields null.
    return when (mutableScreen.value) {
      Screen.AndroidDevice -> mutableAndroidDevice.value?.let { DevicePageRef.Android(it) }
      Screen.MacDevice -> mutableMacPage.value?.let { DevicePageRef.Mac(it) }
      else -> null
    }
  }

  fun swipeToDevice(page: DevicePageRef)
  {
    // Swiping works only while a device page is showing; anywhere else it does nothing.
    if (mutableScreen.value != Screen.AndroidDevice && mutableScreen.value != Screen.MacDevice) return
    when (page) {
      is DevicePageRef.Mac -> {
        mutableMacPage.value = page.id
        mutableSoundMac.value = page.id
        // Uses show rather than open: the swipe replaces the current page in place without pushing
        // to history, so back leaves the device pages instead of stepping through each swiped one.
        // No entrance is armed here.
        show(Screen.MacDevice)
      }
      is DevicePageRef.Android -> {
        mutableAndroidDevice.value = page.id
        show(Screen.AndroidDevice)
      }
    }
  }

  // The fingerprint, or null, goes straight to the picker callback; no page changes.
  override fun pickFiles(mac: String?) = onPickFiles(mac)

  override fun requestNotificationPermission() = onNotificationPermission()

  override fun openWebsite() = onWebsite("")

  /** The website's licence page. */
  fun openLicences() = onWebsite("/notices")

  fun emailAuthor() = onEmailAuthor()

  /** Walk home, then let the application leave. */
  fun leaveApp() {
    // Home comes first, so the stack is cleared and Video is current before the leave callback
    // runs.
    showHome()
    onLeaveApp()
  }

  /** One page back; Display when the history is empty. */
  fun back() = show(history.removeLastOrNull() ?: Screen.Video)

  /** Show [screen], pushing the current page so back returns there. */
  private fun open(screen: Screen) {
    val current = mutableScreen.value
    // Opening the page already shown does nothing, so repeated taps never push the current page
    // onto itself.
    if (current == screen) return
    val index = history.indexOf(screen)
    // Walk back to an existing entry for this screen if one is on the stack, so a duplicate never
    // piles up (back then pops the right page). If no entry exists for [screen], the current leaf
    // is moved to the stack as a resume point.
    if (index >= 0) {
      // With history [Video, Settings, About] and Stats current, opening Settings finds index 1
      // and removes 3 - 1 = 2 entries, leaving [Video]; Settings shows, back returns to Video, and
      // Stats is dropped rather than pushed.
      repeat(history.size - index) { history.removeLast() }
    } else {
      history.addLast(current) // current becomes the new resume point
    }
    show(screen)
  }

  private fun show(screen: Screen) {
    // The only writer of the page flow. It never touches history, so callers decide whether the
    // move is a push, a pop or a replacement.
    mutableScreen.value = screen
  }
}
