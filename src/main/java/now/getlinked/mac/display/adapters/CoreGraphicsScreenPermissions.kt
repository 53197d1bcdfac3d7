/*
 * The Mac's screen-recording grant (CoreGraphics' screen-capture access) and accessibility grant
 * (ApplicationServices' trusted-process check), asked through JNA; C `bool` results come back
 * as one byte. Asking for accessibility
 * passes the prompt option so macOS shows its dialog.
 */
package now.getlinked.mac.display.adapters

import com.sun.jna.Library
import com.sun.jna.Native
import com.sun.jna.Pointer
import now.getlinked.mac.display.ports.ScreenPermissions
import now.getlinked.mac.platform.adapters.ObjC

class CoreGraphicsScreenPermissions : ScreenPermissions {
    private interface Graphics : Library {
        fun CGPreflightScreenCaptureAccess(): Byte
        fun CGRequestScreenCaptureAccess(): Byte
    }

    private interface Accessibility : Library {
        fun AXIsProcessTrusted(): Byte
        fun AXIsProcessTrustedWithOptions(options: Pointer?): Byte
    }

    private val graphics by lazy {
        Native.load("/System/Library/Frameworks/CoreGraphics.framework/CoreGraphics", Graphics::class.java)
    }
    private val accessibility by lazy {
        Native.load("/System/Library/Frameworks/ApplicationServices.framework/ApplicationServices", Accessibility::class.java)
    }

    override fun canRecordScreen(): Boolean = runCatching { graphics.CGPreflightScreenCaptureAccess().toInt() != 0 }.getOrDefault(false)

    override fun canControlMac(): Boolean = runCatching { accessibility.AXIsProcessTrusted().toInt() != 0 }.getOrDefault(false)

    override fun requestScreenRecording() {
        runCatching { graphics.CGRequestScreenCaptureAccess() }
    }

    override fun requestControl() {
        runCatching {
            ObjC.autoreleased {
                val yes = ObjC.msg(ObjC.cls("NSNumber"), "numberWithBool:", true)
                    ?: return@autoreleased
                val options = ObjC.msg(
                    ObjC.cls("NSDictionary"),
                    "dictionaryWithObject:forKey:",
                    yes,
                    ObjC.string("AXTrustedCheckOptionPrompt"),
                )
                accessibility.AXIsProcessTrustedWithOptions(options)
            }
        }
    }
}
