/*
 * Holds fixed composable lambdas for the phone home screen. Some draw device artwork inside a
 * caller-supplied Modifier, one reserves an empty avatar-sized slot, and the rest forward to
 * helper functions. Where a lambda has a BoxScope receiver, it passes that receiver on as an
 * argument.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkSizes
import now.getlinked.link.domain.DeviceForm
import now.getlinked.link.domain.MacKind

/**
 * Singleton holder for the composable lambdas of PhoneHomeScreen.kt, so each lambda is
 * created once instead of on every recomposition.
 */
internal object `ComposableSingletons$PhoneHomeScreenKt` {

    /**
     * Draws laptop Mac art and passes the caller's Modifier through unchanged, so the caller
     * decides size and placement.
     */
    internal val `lambda$_973532865`: @Composable (Modifier) -> Unit = {
        MacArt(MacKind.Laptop, it)
    }

    /**
     * Draws large-phone device art inside the caller's Modifier.
     */
    internal val `lambda$1115136168`: @Composable (Modifier) -> Unit = {
        DeviceArt(DeviceForm.LargePhone, it)
    }

    // Empty placeholder the size of the owner avatar
    internal val `lambda$1699977582`: @Composable () -> Unit = {
        Box(Modifier.size(LinkSizes.ownerAvatarSlot))
    }

    /**
     * Draws the same large-phone art as `lambda$1115136168`, but as a separate value, so changing
     * one leaves the other untouched.
     */
    internal val `lambda$714994692`: @Composable (Modifier) -> Unit = {
        DeviceArt(DeviceForm.LargePhone, it)
    }

    /**
     * Takes no arguments and simply calls its helper; the lambdas below that have no receiver
     * follow the same pattern.
     */
    internal val `lambda$_1856618572`: @Composable () -> Unit = {
        lambda__1856618572_lambda_0()
    }

    internal val `lambda$143250925`: @Composable () -> Unit = {
        lambda_143250925_lambda_0()
    }

    internal val `lambda$_963687728`: @Composable () -> Unit = {
        lambda__963687728_lambda_0()
    }

    internal val `lambda$_2019590243`: @Composable () -> Unit = {
        lambda__2019590243_lambda_0()
    }

    internal val `lambda$_1152884877`: @Composable () -> Unit = {
        lambda__1152884877_lambda_0()
    }

    internal val `lambda$1231826307`: @Composable () -> Unit = {
        lambda_1231826307_lambda_0()
    }

    internal val `lambda$684406950`: @Composable () -> Unit = {
        lambda_684406950_lambda_0()
    }

    /**
     * Passes its BoxScope receiver explicitly, so the helper can use Box-only modifiers such as
     * align inside the enclosing Box.
     */
    internal val `lambda$2073754836`: @Composable BoxScope.() -> Unit = {
        lambda_2073754836_lambda_0(this)
    }

    internal val `lambda$1722276141`: @Composable BoxScope.() -> Unit = {
        lambda_1722276141_lambda_0(this)
    }

    internal val `lambda$432210420`: @Composable () -> Unit = {
        lambda_432210420_lambda_0()
    }

    internal val `lambda$825253478`: @Composable () -> Unit = {
        lambda_825253478_lambda_0()
    }

    internal val `lambda$_496379561`: @Composable () -> Unit = {
        lambda__496379561_lambda_0()
    }

    /**
     * Forwards its BoxScope receiver to the helper in the same way.
     */
    internal val `lambda$_1757402817`: @Composable BoxScope.() -> Unit = {
        lambda__1757402817_lambda_0(this)
    }

    internal val `lambda$_363546805`: @Composable () -> Unit = {
        lambda__363546805_lambda_0()
    }

    internal val `lambda$1655937757`: @Composable () -> Unit = {
        lambda_1655937757_lambda_0()
    }

    /**
     * Forwards its BoxScope receiver to the helper in the same way.
     */
    internal val `lambda$75867677`: @Composable BoxScope.() -> Unit = {
        lambda_75867677_lambda_0(this)
    }
}
