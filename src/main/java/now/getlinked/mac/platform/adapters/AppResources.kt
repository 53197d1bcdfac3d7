/*
 * Works out where the app's helper programs and the encoder live, all resolved against one
 * resources folder that `locate` picks from system properties when it is called. Every getter
 * rebuilds its path on each access, so nothing is cached and a file that appears later is found on
 * the next read. The helper getters test only whether the packaged path exists, and otherwise hand
 * back the build path without checking it. Only the encoder is checked for being an executable
 * regular file, and it becomes null when no candidate passes.
 */
package now.getlinked.mac.platform.adapters

import java.io.File

/**
 * Finds the helpers and the encoder in a running copy of the app.
 *
 * Every helper lookup checks the packaged path first, then falls back to the build output under
 * `mac/app/build`.
 *
 * [folder] is the resources directory everything here is resolved against.
 */
internal class AppResources(val folder: File) {

    /** The `android-link.sh` script in the resources directory. */
    val script: File get() = File(folder, "android-link.sh")

    /**
     * The encoder: the packaged copy or the built one, whichever is an executable file first, or
     * null when neither is.
     */
    val ffmpeg: File? get() = listOf(
        File(folder, "mac/ffmpeg"),
        File(folder, "mac/app/build/native/ffmpeg"),
    ).firstOrNull { it.isFile && it.canExecute() }

    /** The audio helper, packaged or built. */
    val audioHelper: File get() {
        // `exists()` also accepts a directory or a file without execute permission, so a packaged
        // entry of either kind still wins over the build copy.
        val bundled = File(folder, "mac/LinkAudio")
        // The build path is returned whether or not it exists, so callers can receive a file that
        // is not there.
        return if (bundled.exists()) bundled else File(folder, "mac/app/build/swift-audio/release/LinkAudio")
    }

    /** The screen-capture helper, packaged or built. */
    val captureHelper: File get() {
        val bundled = File(folder, "mac/LinkCapture")
        return if (bundled.exists()) bundled else File(folder, "mac/app/build/swift-capture/release/LinkCapture")
    }

    /** The decode-session helper, packaged or built. */
    val decodeHelper: File get() {
        val bundled = File(folder, "mac/LinkDecode")
        return if (bundled.exists()) bundled else File(folder, "mac/app/build/swift-decode/release/LinkDecode")
    }

    /** The hands-free helper, with the same packaged/build fallback as the others. */
    val handsFreeHelper: File get() {
        val bundled = File(folder, "mac/LinkHandsFree")
        return if (bundled.exists()) bundled else File(folder, "mac/app/build/swift-handsfree/release/LinkHandsFree")
    }

    /** The nearby-discovery helper, with the same packaged/build fallback as the others. */
    val nearbyHelper: File get() {
        val bundled = File(folder, "mac/LinkNearby")
        return if (bundled.exists()) bundled else File(folder, "mac/app/build/swift-nearby/release/LinkNearby")
    }

    /**
     * Each `locate` call reads the properties afresh, but an instance keeps the folder it was
     * built with, so later property changes do not move it.
     */
    companion object {
        /**
         * The resources directory, and thus everything [AppResources] looks for: `link.resources`,
         * else `compose.application.resources.dir`, else the working directory.
         */
        fun locate(): AppResources = AppResources(
            File(
                System.getProperty("link.resources")
                    ?: System.getProperty("compose.application.resources.dir")
                    ?: System.getProperty("user.dir"),
            ),
        )
    }
}
