/*
 * Where the phone app is installed from: the app store, or an APK download.
 */
package now.getlinked.install.domain

/** The two ways to get the phone app. */
enum class InstallSource { Store, Apk }

/** The links for each install source. */
data class InstallLinks(val store: String, val apk: String) {
    fun of(source: InstallSource): String = when (source) {
        InstallSource.Store -> store
        InstallSource.Apk -> apk
    }

    companion object {
        val DEFAULT = InstallLinks(
            store = "https://play.google.com/store/apps/details?id=now.getlinked",
            apk = "https://getlinked.now/download/getlinked.apk",
        )
        val DEFAULT_SOURCE = InstallSource.Store
    }
}
