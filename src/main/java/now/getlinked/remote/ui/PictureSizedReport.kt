/*
 * Wraps the room and fit dimensions into one PictureSized event for the handler.
 */
package now.getlinked.remote.ui

internal fun reportPictureSized(
    onEvent: (RemoteScreenEvent) -> Unit,
    roomWidth: Float,
    roomHeight: Float,
    fitWidth: Float,
    fitHeight: Float,
) {
    onEvent(RemoteScreenEvent.PictureSized(roomWidth, roomHeight, fitWidth, fitHeight))
}
