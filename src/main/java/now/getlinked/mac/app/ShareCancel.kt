package now.getlinked.mac.app

import now.getlinked.share.application.ShareService

/** Cancel a share by id. */
internal fun shareCancel(shareService: ShareService): (Int) -> Unit = shareService::cancel
