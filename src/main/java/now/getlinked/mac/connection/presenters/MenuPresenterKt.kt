/*
 * Splits every menu device action into uses of the device and everything else. The when is the
 * function's value and has no else branch, so it must be exhaustive: a new MenuDeviceAction case
 * fails to compile until it joins one group. JvmName fixes the JVM class name for this top-level
 * function.
 */
@file:JvmName("MenuPresenterKt")

package now.getlinked.mac.connection.presenters

import now.getlinked.connection.ui.MenuDeviceAction

/** Whether this action counts as a use of the device; stopping and adjusting actions do not. */
fun MenuDeviceAction.isUse(): Boolean =
    when (this) {
        // Starting, showing, opening and asking actions count as uses, as does every instance of
        // the data-carrying Media, Sound and Output types.
        MenuDeviceAction.Connect,
        MenuDeviceAction.HotspotConnect,
        MenuDeviceAction.UseHotspot,
        MenuDeviceAction.Extend,
        MenuDeviceAction.ShowOnDevice,
        MenuDeviceAction.Ring,
        MenuDeviceAction.Look,
        MenuDeviceAction.Mirror,
        MenuDeviceAction.OpenInFinder,
        MenuDeviceAction.TvRemote,
        MenuDeviceAction.SendFile,
        MenuDeviceAction.Camera,
        MenuDeviceAction.OpenDevice,
        MenuDeviceAction.AskMedia,
        MenuDeviceAction.AskBluetooth,
        is MenuDeviceAction.Media,
        is MenuDeviceAction.Sound,
        is MenuDeviceAction.Output,
            -> true
        // Cancelling, stopping, disconnecting, notifications, access and brightness or orientation
        // adjustments return false.
        MenuDeviceAction.CancelConnect,
        MenuDeviceAction.Disconnect,
        MenuDeviceAction.HotspotNotNow,
        MenuDeviceAction.StopExtending,
        MenuDeviceAction.StopRing,
        MenuDeviceAction.FullBrightness,
        is MenuDeviceAction.Brightness,
        is MenuDeviceAction.Orient,
        MenuDeviceAction.ShowNotifications,
        is MenuDeviceAction.Access,
            -> false
    }
