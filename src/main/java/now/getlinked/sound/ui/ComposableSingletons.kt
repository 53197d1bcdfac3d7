/*
 * Holds preview content for the Mac sound screen as composable lambdas stored in vals of one
 * object, so each lambda is created once. Every preview starts from the shared SoundSamples data
 * and uses data-class copy() to change only the fields its case needs. It then renders
 * MacSoundPage, MacSoundCard or OutputList with handlers that do nothing. Because the handlers
 * ignore every event, tapping inside a preview never changes its state.
 */
package now.getlinked.sound.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.ic_moon

/**
 * Composable lambdas for the `MacSoundPage` previews, held once so each keeps a single instance.
 */
@Suppress("unused")object ComposableSingletonMacSoundPage {
    /**
     * Null contentDescription marks the moon icon as decorative, so accessibility services skip
     * it. Its size comes from LinkSizes.soundIconLarge.
     */
    internal val MoonIcon: @Composable () -> Unit = @Composable {
            Icon(
                painter = painterResource(Res.drawable.ic_moon),
                contentDescription = null,
                modifier = Modifier.size(LinkSizes.soundIconLarge)
            )
        }

    internal val MacSoundPagePreview: @Composable () -> Unit = @Composable {
            val state = SoundSamples.macPage
            // The first handler takes one argument and discards it, and the second takes none, so
            // page interactions do nothing here.
            MacSoundPage(state, { _ -> }, {})
        }

    internal val MacSoundPageMutedPreview: @Composable () -> Unit = @Composable {
            val sound = SoundSamples.mac.copy(isOutputMuted = true, isInputMuted = true)
            // The muted sound is nested back into the page state, so any part of the page that
            // reads state.mac sees both mute flags set.
            val state = SoundSamples.macPage.copy(
                isEasterEggUnlocked = true,
                mac = sound,
            )
            MacSoundPage(state, { _ -> }, {})
        }

    internal val MacSoundPageHdmiPreview: @Composable () -> Unit = @Composable {
            // Only the output id changes; every other field keeps its sample value.
            val sound = SoundSamples.mac.copy(
                outputUid = "hdmi",
            )
            val state = SoundSamples.macPage.copy(mac = sound)
            MacSoundPage(state, { _ -> }, {})
        }

    internal val MacSoundPageDndPreview: @Composable () -> Unit = @Composable {
            // The nested copy changes only isDndOn inside dnd and keeps the rest of the sample dnd
            // state.
            val state = SoundSamples.macPage.copy(
                isLoading = false,
                dnd = SoundSamples.macPage.dnd.copy(
                    isDndOn = false,
                ),
            )
            MacSoundPage(state, { _ -> }, {})
        }

    internal val OutputListPreview: @Composable () -> Unit = @Composable {
            val mac = SoundSamples.mac
            OutputList(mac, { _ -> })
        }

    internal val OutputListManyPreview: @Composable () -> Unit = @Composable {
            val mac = SoundSamples.macManyOutputs
            OutputList(mac, { _ -> })
        }

    internal val OutputListManyOutputsPreview: @Composable () -> Unit = @Composable {
            val mac = SoundSamples.macManyOutputs
            // Uses the same data as OutputListManyPreview but passes expanded = true, while that
            // preview uses the parameter's default.
            OutputList(mac, { _ -> }, expanded = true)
        }

    internal val MacSoundCardPreview: @Composable () -> Unit = @Composable {
            val state = SoundSamples.macPage
            val sound = SoundSamples.mac
            // MacSoundCard takes the page state and the sound separately. Here both are the
            // unchanged samples, so they agree.
            MacSoundCard(state, sound, { _ -> }, Modifier.padding(LinkTheme.spacing.s4))
        }

    internal val OutputListSelectedPreview: @Composable (Boolean) -> Unit = @Composable { _ ->
            val mac = SoundSamples.mac
            OutputList(mac, { _ -> })
        }

    internal val OutputListSelectedPreview2: @Composable (Boolean) -> Unit = @Composable { _ ->
            val mac = SoundSamples.mac
            OutputList(mac, { _ -> })
        }

    internal val MacSoundCardSoundPreview: @Composable () -> Unit = @Composable {
            val sound = SoundSamples.mac.copy(
                isLoading = true,
            )
            // The same loading sound goes into the page state and is also passed as the separate
            // argument, so both sources read isLoading = true.
            val state = SoundSamples.macPage.copy(mac = sound)
            MacSoundCard(state, sound, { _ -> }, Modifier.padding(LinkTheme.spacing.s4))
        }

    internal val MacSoundCardDefaultPreview: @Composable () -> Unit = @Composable {
            val sound = SoundSamples.mac.copy(isSoundEnabled = false)
            // Sound is disabled in both the page state and the card argument, so both sources
            // agree.
            val state = SoundSamples.macPage.copy(mac = sound)
            MacSoundCard(state, sound, { _ -> }, Modifier.padding(LinkTheme.spacing.s4))
        }

    internal val MacSoundCardNoDndPreview: @Composable () -> Unit = @Composable {
            // DND not supported on this device
            val state = SoundSamples.macPage.copy(isDndSupported = false)
            val sound = SoundSamples.mac
            MacSoundCard(state, sound, { _ -> }, Modifier.padding(LinkTheme.spacing.s4))
        }

    /**
     * The BoxScope receiver lets this lambda serve as Box content. The body never uses the scope
     * and shows the default sample page.
     */
    internal val PreviewOnScreenContent: @Composable BoxScope.() -> Unit = @Composable {
            val state = SoundSamples.macPage
            MacSoundPage(state, { _ -> }, {})
        }
}
