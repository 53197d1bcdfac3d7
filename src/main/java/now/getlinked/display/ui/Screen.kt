/*
 * The pages of the phone app. ScreenNavigator keeps one of them as the current page; the phone
 * root shows the page for it. Video is the floor of the back stack: the tab host.
 */
package now.getlinked.display.ui

/** One page of the phone app. */
enum class Screen {
  Video,
  Settings,
  About,
  Plan,
  NotificationAccess,
  Stats,
  Remote,
  Terminal,
  Cameras,
  BrowseFiles,
  Deck,
  TvRemote,
  Join,
  SharedDeviceAbout,
  SharingPage,
  SharingPerson,
  SharingHub,
  ConnectHelp,
  Developer,
  AndroidDevice,
  PeerMirror,
  PeerSound,
  MacSound,
  MacDevice,
}
