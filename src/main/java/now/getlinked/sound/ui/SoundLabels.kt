/*
 * Maps the sound domain enums to what the UI shows: PhoneStream and RingMode become localized
 * strings, while RingMode and SoundOutputKind become drawable icons. The label functions are
 * composable because stringResource reads the current resource environment, so they can be called
 * only during composition. The icon properties are plain getters and work anywhere. Every mapping
 * is a when expression with no else branch, so adding an enum value stops compilation until that
 * value gets an entry here.
 */
package now.getlinked.sound.ui

import androidx.compose.runtime.Composable

import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.designsystem.resources.ic_bell
import now.getlinked.designsystem.resources.ic_bell_off
import now.getlinked.designsystem.resources.ic_displays
import now.getlinked.designsystem.resources.ic_headphones
import now.getlinked.designsystem.resources.ic_speaker
import now.getlinked.designsystem.resources.ic_vibrate
import now.getlinked.sound.domain.PhoneStream
import now.getlinked.sound.domain.RingMode
import now.getlinked.sound.domain.SoundOutputKind
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.sound_alarm
import now.getlinked.ui.resources.sound_call
import now.getlinked.ui.resources.sound_media
import now.getlinked.ui.resources.sound_notification
import now.getlinked.ui.resources.sound_ring
import now.getlinked.ui.resources.sound_ring_normal
import now.getlinked.ui.resources.sound_ring_silent
import now.getlinked.ui.resources.sound_ring_vibrate

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.stringResource

@Composable
fun PhoneStream.label(): String = stringResource(
    when (this) {
        // Strings come from the ui resources Res, while icons come from the design-system Res
        // imported as DesignRes.
        PhoneStream.Media -> Res.string.sound_media
        PhoneStream.Call -> Res.string.sound_call
        PhoneStream.Ring -> Res.string.sound_ring
        PhoneStream.Notification -> Res.string.sound_notification
        PhoneStream.Alarm -> Res.string.sound_alarm
    },
)

@Composable
fun RingMode.label(): String = stringResource(
    when (this) {
        RingMode.Normal -> Res.string.sound_ring_normal
        RingMode.Vibrate -> Res.string.sound_ring_vibrate
        RingMode.Silent -> Res.string.sound_ring_silent
    },
)

/** 鈴聲模式的圖標 */
val RingMode.icon: DrawableResource
    get() = when (this) {
        RingMode.Normal -> DesignRes.drawable.ic_bell
        RingMode.Vibrate -> DesignRes.drawable.ic_vibrate
        RingMode.Silent -> DesignRes.drawable.ic_bell_off
    }

// ─── icon mappings — pure (no strings) ──────────────
/** 由 [SoundOutputKind] 到圖標的映射 */
val SoundOutputKind.icon: DrawableResource
    get() = when (this) {
        // Speakers, AirPlay and Other share the speaker icon, and Bluetooth and Headphones share
        // the headphones icon, so the icon alone cannot tell these kinds apart.
        SoundOutputKind.Speakers, SoundOutputKind.AirPlay, SoundOutputKind.Other -> DesignRes.drawable.ic_speaker
        SoundOutputKind.Bluetooth, SoundOutputKind.Headphones -> DesignRes.drawable.ic_headphones
        SoundOutputKind.Display -> DesignRes.drawable.ic_displays
    }
