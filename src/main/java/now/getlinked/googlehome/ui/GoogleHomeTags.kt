/*
 * Constant tag strings for the account row, page, link states, device list and upgrade prompts,
 * all sharing one prefix.
 */
package now.getlinked.googlehome.ui

object GoogleHomeTags {
    const val ROW = "e2e:account.googleHome"
    const val PAGE = "e2e:googleHome.page"
    const val LINKED = "e2e:googleHome.linked"
    const val NOT_LINKED = "e2e:googleHome.notLinked"
    const val DONE = "e2e:googleHome.done"
    const val DEVICES = "e2e:googleHome.devices"
    const val HIGHLIGHT = "e2e:account.googleHome.highlight"
    const val SETTINGS_ROW = "e2e:settings.googleHome"
    const val SHARED_PRO = "e2e:googleHome.sharedPro"
    const val CAMERA_PRO = "e2e:googleHome.cameraPro"
    /**
     * Adding the device id gives every device row and switch its own tag.
     */
    fun device(id: String) = "e2e:googleHome.device.$id"
    fun switch(id: String) = "e2e:googleHome.switch.$id"
}
