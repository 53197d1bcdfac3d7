/*
 * Links stored action kinds to the editor's kind chips and to localized text and icons. choiceOf
 * maps a kind to its chip, newKind goes the other way with a blank kind, and kindIcon reads its
 * glyph off the chip choiceOf picks, so a kind's icon always follows its chip. problemField,
 * kindSummary, mediaName and controlName turn codes and kinds into strings through stringResource,
 * so they, like kindIcon, run only inside a composition. kindSummary hands Media and MacControl
 * kinds to mediaName and controlName, and shortens a file path to its last segment, so "/a/b.txt"
 * shows "b.txt" while "/a/" keeps the whole path.
 */
package now.getlinked.deck.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import now.getlinked.deck.domain.ActionKind
import now.getlinked.deck.domain.MacControlKind
import now.getlinked.deck.domain.MediaKey
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.deck_control_brightness_down
import now.getlinked.ui.resources.deck_control_brightness_up
import now.getlinked.ui.resources.deck_control_dark_mode
import now.getlinked.ui.resources.deck_control_dnd
import now.getlinked.ui.resources.deck_control_lock
import now.getlinked.ui.resources.deck_control_screenshot
import now.getlinked.ui.resources.deck_control_sleep
import now.getlinked.ui.resources.deck_control_volume_down
import now.getlinked.ui.resources.deck_control_volume_up
import now.getlinked.ui.resources.deck_kind_command
import now.getlinked.ui.resources.deck_kind_keys
import now.getlinked.ui.resources.deck_kind_open
import now.getlinked.ui.resources.deck_kind_shortcut
import now.getlinked.ui.resources.deck_kind_steps
import now.getlinked.ui.resources.deck_kind_summary_command
import now.getlinked.ui.resources.deck_kind_summary_command_terminal
import now.getlinked.ui.resources.deck_kind_summary_keys
import now.getlinked.ui.resources.deck_kind_summary_keys_in
import now.getlinked.ui.resources.deck_kind_summary_open_app
import now.getlinked.ui.resources.deck_kind_summary_open_file
import now.getlinked.ui.resources.deck_kind_summary_open_url
import now.getlinked.ui.resources.deck_kind_summary_shortcut
import now.getlinked.ui.resources.deck_kind_summary_steps
import now.getlinked.ui.resources.deck_kind_summary_switch
import now.getlinked.ui.resources.deck_kind_summary_type
import now.getlinked.ui.resources.deck_kind_type
import now.getlinked.ui.resources.deck_media_mute
import now.getlinked.ui.resources.deck_media_mute_mic
import now.getlinked.ui.resources.deck_media_next
import now.getlinked.ui.resources.deck_media_play_pause
import now.getlinked.ui.resources.deck_media_previous
import now.getlinked.ui.resources.deck_media_volume_down
import now.getlinked.ui.resources.deck_media_volume_up
import org.jetbrains.compose.resources.stringResource

/** The chip a stored kind is editing under. */
fun choiceOf(kind: ActionKind): KindChoice = when (kind) {
    is ActionKind.Keys -> KindChoice.Keys
    is ActionKind.Steps -> KindChoice.Steps
    is ActionKind.TypeText -> KindChoice.Type
    is ActionKind.OpenApp, is ActionKind.OpenUrl, is ActionKind.OpenFile -> KindChoice.Open
    is ActionKind.Shortcut -> KindChoice.Shortcut
    is ActionKind.Command -> KindChoice.Command
    is ActionKind.Media -> KindChoice.Media
    is ActionKind.MacControl -> KindChoice.Control
    // A pair edits under the chip of its "on" kind.
    is ActionKind.Toggle -> choiceOf(kind.on)
}

/** A fresh, empty kind of the shape [choice]. */
fun newKind(choice: KindChoice): ActionKind = when (choice) {
    // Every blank kind maps back to the chip it was made for: choiceOf(newKind(c)) returns c for
    // each choice here, so the editor's selected chip stays put after a reset.
    KindChoice.Keys -> ActionKind.Keys("")
    // Starts with no steps, so its summary counts zero.
    KindChoice.Steps -> ActionKind.Steps(emptyList())
    KindChoice.Type -> ActionKind.TypeText("")
    // The Open chip covers app, URL and file targets, but a fresh one is always an app with an
    // empty name.
    KindChoice.Open -> ActionKind.OpenApp("")
    KindChoice.Shortcut -> ActionKind.Shortcut("")
    KindChoice.Command -> ActionKind.Command("")
    // Media and Control have no empty value, so a blank kind starts on a concrete key or control
    // and already summarizes to that entry's label.
    KindChoice.Media -> ActionKind.Media(MediaKey.PlayPause)
    KindChoice.Control -> ActionKind.MacControl(MacControlKind.Lock)
}

/** The editor field label for a problem code. */
@Composable
fun problemField(problem: String): String = stringResource(
    when (problem) {
        "combo" -> Res.string.deck_kind_keys
        "name" -> Res.string.deck_kind_shortcut
        "url", "path", "app" -> Res.string.deck_kind_open
        "text" -> Res.string.deck_kind_type
        "script" -> Res.string.deck_kind_command
        "steps" -> Res.string.deck_kind_steps
        else -> Res.string.deck_kind_keys
    },
)

/** A one-line summary of a kind. */
@Composable
fun kindSummary(kind: ActionKind): String = when (kind) {
    is ActionKind.Keys -> kind.app?.let { stringResource(Res.string.deck_kind_summary_keys_in, it) }
        ?: stringResource(Res.string.deck_kind_summary_keys)
    is ActionKind.TypeText -> stringResource(Res.string.deck_kind_summary_type)
    is ActionKind.OpenApp -> stringResource(Res.string.deck_kind_summary_open_app, kind.app)
    is ActionKind.OpenUrl -> stringResource(
        Res.string.deck_kind_summary_open_url,
        kind.url.removePrefix("https://").removePrefix("http://"),
    )
    is ActionKind.OpenFile -> stringResource(
        Res.string.deck_kind_summary_open_file,
        kind.path.substringAfterLast('/').ifEmpty { kind.path },
    )
    is ActionKind.Shortcut -> stringResource(Res.string.deck_kind_summary_shortcut, kind.name)
    is ActionKind.Command -> stringResource(
        if (kind.terminal) Res.string.deck_kind_summary_command_terminal
        else Res.string.deck_kind_summary_command,
    )
    is ActionKind.Media -> mediaName(kind.key)
    is ActionKind.MacControl -> controlName(kind.control)
    is ActionKind.Steps -> stringResource(Res.string.deck_kind_summary_steps, kind.steps.size)
    is ActionKind.Toggle -> stringResource(Res.string.deck_kind_summary_switch)
}

/** The glyph for a kind, read off its chip. */
@Composable
fun kindIcon(kind: ActionKind): Painter = painterResource(deckIcon(choiceOf(kind).icon))

/**
 * Label for a media key; the when has no else branch, so a new MediaKey value must be mapped here
 * before this compiles.
 */
@Composable
fun mediaName(key: MediaKey): String = stringResource(
    when (key) {
        // PlayPause is also the key newKind gives a blank Media kind.
        MediaKey.PlayPause -> Res.string.deck_media_play_pause
        MediaKey.Next -> Res.string.deck_media_next
        MediaKey.Previous -> Res.string.deck_media_previous
        MediaKey.VolumeUp -> Res.string.deck_media_volume_up
        MediaKey.VolumeDown -> Res.string.deck_media_volume_down
        MediaKey.Mute -> Res.string.deck_media_mute
        // Microphone mute has its own label, separate from output Mute.
        MediaKey.MuteMic -> Res.string.deck_media_mute_mic
    },
)

/**
 * Label for a Mac control, exhaustive over MacControlKind in the same way as mediaName.
 */
@Composable
fun controlName(control: MacControlKind): String = stringResource(
    when (control) {
        // Lock is the control a blank Control kind starts on.
        MacControlKind.Lock -> Res.string.deck_control_lock
        MacControlKind.Sleep -> Res.string.deck_control_sleep
        MacControlKind.Screenshot -> Res.string.deck_control_screenshot
        // These volume entries use the deck_control strings, not the deck_media ones that
        // mediaName uses for the same-named media keys.
        MacControlKind.VolumeUp -> Res.string.deck_control_volume_up
        MacControlKind.VolumeDown -> Res.string.deck_control_volume_down
        MacControlKind.BrightnessUp -> Res.string.deck_control_brightness_up
        MacControlKind.BrightnessDown -> Res.string.deck_control_brightness_down
        MacControlKind.DoNotDisturb -> Res.string.deck_control_dnd
        MacControlKind.DarkMode -> Res.string.deck_control_dark_mode
    },
)
