/*
 * Holds five composable lambdas that each render CameraModeScreen with fixed sample state and a
 * no-op onSwitchToHost callback, so the same instances can be reused wherever the screen is
 * previewed. Two show a named host with a camera option, 82 percent battery and charging. Two set
 * only a 46 percent battery. The last shows the full case under a BoxScope receiver. Each is built
 * once by composableLambdaInstance under its own integer key, and none shares state with another.
 */
package now.getlinked.remotecamera.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

// Preview content for CameraModeScreen, held as keyed composable lambda singletons.
@Suppress("ktlint:standard:function-naming")
internal object `ComposableSingletons$CameraModeScreenKt` {
    /**
     * The first argument is the lambda's key and must differ from every other key in this object;
     * false marks the instance as untracked.
     */
    internal val `lambda$736290169`: @Composable (() -> Unit) =
        composableLambdaInstance(
            736290169,
            false,
        ) @Composable {
            // Every CameraModeUi field used here is filled in, and the empty onSwitchToHost means
            // tapping it in a preview does nothing.
            CameraModeScreen(
                deviceState =
                    CameraModeUi(
                        hostName = "MacBook Pro",
                        cameraOption = "Back camera",
                        batteryLevel = 82,
                        isCharging = true,
                    ),
                onSwitchToHost = {},
            )
        } as (@Composable () -> Unit)

    /**
     * Content matches the previous lambda exactly; only the key separates the two instances.
     */
    internal val `lambda$_102804141`: @Composable (() -> Unit) =
        composableLambdaInstance(
            -102804141,
            false,
        ) @Composable {
            CameraModeScreen(
                deviceState =
                    CameraModeUi(
                        hostName = "MacBook Pro",
                        cameraOption = "Back camera",
                        batteryLevel = 82,
                        isCharging = true,
                    ),
                onSwitchToHost = {},
            )
        } as (@Composable () -> Unit)

    /**
     * Only batteryLevel is given, so every other CameraModeUi field keeps the default its class
     * declares.
     */
    internal val `lambda$_1153438407`: @Composable (() -> Unit) =
        composableLambdaInstance(
            -1153438407,
            false,
        ) @Composable {
            CameraModeScreen(
                deviceState = CameraModeUi(batteryLevel = 46),
                onSwitchToHost = {},
            )
        } as (@Composable () -> Unit)

    internal val `lambda$784799823`: @Composable (() -> Unit) =
        composableLambdaInstance(
            784799823,
            false,
        ) @Composable {
            CameraModeScreen(
                deviceState = CameraModeUi(batteryLevel = 46),
                onSwitchToHost = {},
            )
        } as (@Composable () -> Unit)

    /**
     * Because the receiver is BoxScope, this can only be invoked inside a Box content block, and
     * the body never uses that scope.
     */
    internal val `lambda$_554931593`: @Composable (BoxScope.() -> Unit) =
        composableLambdaInstance(
            -554931593,
            false,
            @Composable fun BoxScope.() {
                CameraModeScreen(
                    deviceState =
                        CameraModeUi(
                            hostName = "MacBook Pro",
                            cameraOption = "Back camera",
                            batteryLevel = 82,
                            isCharging = true,
                        ),
                    onSwitchToHost = {},
                )
            },
        ) as (@Composable BoxScope.() -> Unit)
}
