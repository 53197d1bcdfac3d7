/*
 * Lists the kinds a user can pick from. Each entry pairs a title and a description, taken from the
 * generated string resources, with an icon given as a plain name string. Entries keep their
 * declaration order in entries and in their ordinal, so reordering them changes any list or index
 * built from that order.
 */
package now.getlinked.deck.ui

import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.deck_kind_command
import now.getlinked.ui.resources.deck_kind_command_body
import now.getlinked.ui.resources.deck_kind_control
import now.getlinked.ui.resources.deck_kind_control_body
import now.getlinked.ui.resources.deck_kind_keys
import now.getlinked.ui.resources.deck_kind_keys_body
import now.getlinked.ui.resources.deck_kind_media
import now.getlinked.ui.resources.deck_kind_media_body
import now.getlinked.ui.resources.deck_kind_open
import now.getlinked.ui.resources.deck_kind_open_body
import now.getlinked.ui.resources.deck_kind_shortcut
import now.getlinked.ui.resources.deck_kind_shortcut_body
import now.getlinked.ui.resources.deck_kind_steps
import now.getlinked.ui.resources.deck_kind_steps_body
import now.getlinked.ui.resources.deck_kind_type
import now.getlinked.ui.resources.deck_kind_type_body

import org.jetbrains.compose.resources.StringResource

/**
 * The user-facing kinds, each with a title, a description and an icon name.
 */
enum class KindChoice(
    val title: StringResource,
    val body: StringResource,
    val icon: String,
) {
    /**
     * The icon is a literal string rather than a resource, so a misspelled name is not caught when
     * the code compiles.
     */
    Keys(Res.string.deck_kind_keys, Res.string.deck_kind_keys_body, "keyboard_command_key"),
    Steps(Res.string.deck_kind_steps, Res.string.deck_kind_steps_body, "mouse"),
    Type(Res.string.deck_kind_type, Res.string.deck_kind_type_body, "text_fields"),
    Open(Res.string.deck_kind_open, Res.string.deck_kind_open_body, "folder_open"),
    Shortcut(Res.string.deck_kind_shortcut, Res.string.deck_kind_shortcut_body, "bolt"),
    Command(Res.string.deck_kind_command, Res.string.deck_kind_command_body, "terminal"),
    Media(Res.string.deck_kind_media, Res.string.deck_kind_media_body, "volume_up"),
    Control(Res.string.deck_kind_control, Res.string.deck_kind_control_body, "dark_mode"),
}
