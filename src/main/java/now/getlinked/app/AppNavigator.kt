/*
 * Declares every destination a tap can lead to, each keyed by a plain string handle for the
 * device, TV, share or code it concerns. Implementations turn each call into a page change or a
 * hand-off outside the app. The members with default bodies let an implementation skip
 * device-specific checks, or leave deck and file browsing doing nothing.
 */
package now.getlinked.app

/**
 * Where a tap takes the phone.
 */
interface AppNavigator
{
  fun showHome()

  fun showSettings()

  fun showAbout()

  fun showStats()

  fun showMacSound(mac: String)

  /** Open one Mac's own page. [mac] is the Mac's fingerprint. */
  fun showDevice(mac: String)

  /** The system file picker. The optional fingerprint names the device the files are for. */
  fun pickFiles(mac: String?)

  /** Open one TV's remote panel. The handle is the TV's key. */
  fun showTvRemote(tv: String)

  /** Open the join page for [code]. */
  fun showJoin(code: String)

  /** Open a shared device's own page. */
  fun showSharedDeviceAbout(share: String)

  /** Open the sharing page for [device]. */
  fun showSharingPage(device: String, tv: Boolean)

  /** One person's sharing page. */
  fun showSharingPerson(share: String)

  /** The device-sharing hub. */
  fun showSharingHub()

  /** The connection help page. */
  fun showConnectHelp()

  /** Open one Android device's own page. */
  fun showAndroidDevice(device: String)

  /** Open an Android device's sound page. */
  fun showPeerSound(device: String)

  /** Open an Android device's mirror page. */
  fun showPeerMirror(device: String)

  /** Open the remote panel. */
  fun showRemote()

  // By default the fingerprint is dropped and the plain remote panel opens; an implementation can
  // override this to check the device first.
  fun showRemote(mac: String)
  {
    showRemote()
  }

  /** Open the shell panel. */
  fun showTerminal()

  // Same fallback as the remote: the fingerprint is ignored unless this is overridden.
  fun showTerminal(mac: String)
  {
    showTerminal()
  }

  /** Open one viewer's deck page. */
  fun showDeck(mac: String) = Unit

  /** Open the file browser for the device behind the fingerprint. */
  fun showBrowseFiles(mac: String) = Unit

  /** Open the camera panel. */
  fun showCameras()

  /** Open the notification access page. */
  fun showNotificationAccess()

  fun requestNotificationPermission()

  /** Open the website in the phone's own browser. */
  fun openWebsite()
}
