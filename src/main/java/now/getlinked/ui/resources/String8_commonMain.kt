/*
 * Exposes one hundred UI strings as Res.string properties, each tied to a byte range inside one of
 * five .cvr string files under a shared directory prefix. Each key has a private Lazy holder that
 * builds a StringResource with a single ResourceItem (qualifiers, file path, byte offset, byte
 * length) on first read, and a public getter that returns that cached instance. The collect
 * function at the end copies every getter's value into a caller-supplied map keyed by name, which
 * makes every holder in this file initialize. Getters and map entries share the same instances, so
 * both paths return the same object.
 */
package now.getlinked.ui.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Prefix placed in front of every ResourceItem path below. For example,
 * "${MD}values/strings_deck.commonMain.cvr" becomes
 * "composeResources/now.getlinked.ui.resources/values/strings_deck.commonMain.cvr", and the
 * trailing slash keeps the two segments apart. It is private to this file, so moving the resource
 * directory changes only this value for these entries.
 */
private const val MD: String = "composeResources/now.getlinked.ui.resources/"

/**
 * Lazy in its default synchronized mode runs the block below once, on the first read of
 * deck_stat_now_playing from any thread, and every later read gets the same StringResource.
 * Strings the UI never asks for are never built. This item covers bytes 3309 through 3353 of
 * strings_deck (offset 3309 plus length 45, minus one). The next entry starts at 3355, leaving the
 * one-byte gap that recurs between neighbouring ranges throughout this file.
 */
private val deck_stat_now_playing_lazy: Lazy<StringResource> = lazy {
      // The id puts "string:" in front of the key, while key holds the bare name that the collect
      // function also uses as its map key. The property name, key and map key must stay spelled
      // alike, or a lookup by name returns a resource whose key disagrees. The only ResourceItem
      // has an empty qualifier set, so whatever language or other qualifiers the environment has,
      // resolution can only return this one default item.
      StringResource(
  id = "string:deck_stat_now_playing", 
  key = "deck_stat_now_playing",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 3309, 45),
        )
      )
    }
/**
 * Extension getter on Res.string that reads through the Lazy above. The first call builds the
 * StringResource and later calls only return the cached value. Turning it into text still goes
 * through the resources library, which reads the offset and length recorded in the item.
 */
val Res.string.deck_stat_now_playing: StringResource
  get() = deck_stat_now_playing_lazy.value

/**
 * Bytes 3355 through 3392 of strings_deck (38 long), directly after deck_stat_now_playing ends at
 * 3353.
 */
private val deck_stat_of_total_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_stat_of_total", 
  key = "deck_stat_of_total",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 3355, 38),
        )
      )
    }
val Res.string.deck_stat_of_total: StringResource
  get() = deck_stat_of_total_lazy.value

/**
 * Bytes 3394 through 3426 of strings_deck (33 long).
 */
private val deck_stat_percent_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_stat_percent", 
  key = "deck_stat_percent",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 3394, 33),
        )
      )
    }
val Res.string.deck_stat_percent: StringResource
  get() = deck_stat_percent_lazy.value

/**
 * Bytes 3428 through 3486 (59 long). deck_stat_pressure_warn follows at 3488, so the two pressure
 * keys are adjacent in the file as well as in this listing.
 */
private val deck_stat_pressure_critical_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_stat_pressure_critical", 
  key = "deck_stat_pressure_critical",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 3428, 59),
        )
      )
    }
val Res.string.deck_stat_pressure_critical: StringResource
  get() = deck_stat_pressure_critical_lazy.value

/**
 * Bytes 3488 through 3538 (51 long). In strings_deck the next range is deck_stat_time_left at
 * 3540, even though seventeen keys from strings_deck_editor come between them here. Key order in
 * this listing and offset order inside each file are independent.
 */
private val deck_stat_pressure_warn_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_stat_pressure_warn", 
  key = "deck_stat_pressure_warn",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 3488, 51),
        )
      )
    }
val Res.string.deck_stat_pressure_warn: StringResource
  get() = deck_stat_pressure_warn_lazy.value

/**
 * Switches to strings_deck_editor, at bytes 10927 through 10962 (36 long). Each file counts its
 * own offsets, so 10927 here cannot be compared with 3309 in strings_deck.
 */
private val deck_stat_show_graph_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_stat_show_graph", 
  key = "deck_stat_show_graph",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 10927, 36),
        )
      )
    }
val Res.string.deck_stat_show_graph: StringResource
  get() = deck_stat_show_graph_lazy.value

/**
 * Bytes 10964 through 11000 of strings_deck_editor (37 long).
 */
private val deck_stat_show_number_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_stat_show_number", 
  key = "deck_stat_show_number",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 10964, 37),
        )
      )
    }
val Res.string.deck_stat_show_number: StringResource
  get() = deck_stat_show_number_lazy.value

/**
 * Bytes 11002 through 11044 (43 long).
 */
private val deck_stat_show_per_core_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_stat_show_per_core", 
  key = "deck_stat_show_per_core",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 11002, 43),
        )
      )
    }
val Res.string.deck_stat_show_per_core: StringResource
  get() = deck_stat_show_per_core_lazy.value

/**
 * Bytes 11046 through 11080 (35 long).
 */
private val deck_stat_show_ring_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_stat_show_ring", 
  key = "deck_stat_show_ring",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 11046, 35),
        )
      )
    }
val Res.string.deck_stat_show_ring: StringResource
  get() = deck_stat_show_ring_lazy.value

/**
 * Bytes 11082 through 11119 (38 long). It is followed in the file by the first deck_stat_sub_*
 * range at 11121.
 */
private val deck_stat_size_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_stat_size", 
  key = "deck_stat_size",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 11082, 38),
        )
      )
    }
val Res.string.deck_stat_size: StringResource
  get() = deck_stat_size_lazy.value

/**
 * Bytes 11121 through 11185 (65 long). deck_stat_sub_cpu has the same length but is a separate
 * range starting at 11187.
 */
private val deck_stat_sub_battery_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_stat_sub_battery", 
  key = "deck_stat_sub_battery",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 11121, 65),
        )
      )
    }
val Res.string.deck_stat_sub_battery: StringResource
  get() = deck_stat_sub_battery_lazy.value

/**
 * Bytes 11187 through 11251 (65 long).
 */
private val deck_stat_sub_cpu_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_stat_sub_cpu", 
  key = "deck_stat_sub_cpu",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 11187, 65),
        )
      )
    }
val Res.string.deck_stat_sub_cpu: StringResource
  get() = deck_stat_sub_cpu_lazy.value

/**
 * Bytes 11253 through 11294 (42 long).
 */
private val deck_stat_sub_disk_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_stat_sub_disk", 
  key = "deck_stat_sub_disk",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 11253, 42),
        )
      )
    }
val Res.string.deck_stat_sub_disk: StringResource
  get() = deck_stat_sub_disk_lazy.value

/**
 * Bytes 11296 through 11344 (49 long).
 */
private val deck_stat_sub_gpu_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_stat_sub_gpu", 
  key = "deck_stat_sub_gpu",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 11296, 49),
        )
      )
    }
val Res.string.deck_stat_sub_gpu: StringResource
  get() = deck_stat_sub_gpu_lazy.value

/**
 * Bytes 11346 through 11419 (74 long), the widest of the deck_stat_sub_* ranges.
 */
private val deck_stat_sub_link_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_stat_sub_link", 
  key = "deck_stat_sub_link",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 11346, 74),
        )
      )
    }
val Res.string.deck_stat_sub_link: StringResource
  get() = deck_stat_sub_link_lazy.value

/**
 * Bytes 11421 through 11488 (68 long).
 */
private val deck_stat_sub_memory_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_stat_sub_memory", 
  key = "deck_stat_sub_memory",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 11421, 68),
        )
      )
    }
val Res.string.deck_stat_sub_memory: StringResource
  get() = deck_stat_sub_memory_lazy.value

/**
 * Bytes 11490 through 11550 (61 long).
 */
private val deck_stat_sub_network_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_stat_sub_network", 
  key = "deck_stat_sub_network",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 11490, 61),
        )
      )
    }
val Res.string.deck_stat_sub_network: StringResource
  get() = deck_stat_sub_network_lazy.value

/**
 * Bytes 11552 through 11604 (53 long). This is a different range and file from
 * deck_stat_now_playing, despite the similar key.
 */
private val deck_stat_sub_now_playing_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_stat_sub_now_playing", 
  key = "deck_stat_sub_now_playing",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 11552, 53),
        )
      )
    }
val Res.string.deck_stat_sub_now_playing: StringResource
  get() = deck_stat_sub_now_playing_lazy.value

/**
 * Bytes 11606 through 11670 (65 long). It reads from strings_deck_editor, while deck_stat_top_app
 * reads from strings_deck.
 */
private val deck_stat_sub_top_app_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_stat_sub_top_app", 
  key = "deck_stat_sub_top_app",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 11606, 65),
        )
      )
    }
val Res.string.deck_stat_sub_top_app: StringResource
  get() = deck_stat_sub_top_app_lazy.value

/**
 * Bytes 11672 through 11735 (64 long), the last deck_stat_sub_* range.
 */
private val deck_stat_sub_uptime_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_stat_sub_uptime", 
  key = "deck_stat_sub_uptime",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 11672, 64),
        )
      )
    }
val Res.string.deck_stat_sub_uptime: StringResource
  get() = deck_stat_sub_uptime_lazy.value

/**
 * Bytes 11737 through 11774 of strings_deck_editor (38 long).
 */
private val deck_stat_tap_none_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_stat_tap_none", 
  key = "deck_stat_tap_none",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 11737, 38),
        )
      )
    }
val Res.string.deck_stat_tap_none: StringResource
  get() = deck_stat_tap_none_lazy.value

/**
 * Back in strings_deck, at bytes 3540 through 3578 (39 long). It starts right after
 * deck_stat_pressure_warn ends at 3538, because the editor entries listed between them live in the
 * other file.
 */
private val deck_stat_time_left_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_stat_time_left", 
  key = "deck_stat_time_left",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 3540, 39),
        )
      )
    }
val Res.string.deck_stat_time_left: StringResource
  get() = deck_stat_time_left_lazy.value

/**
 * Bytes 3635 through 3671 (37 long). In the file this comes after deck_stat_top_app_line (3580
 * through 3633), even though it sorts before it here. Each offset belongs to its key, so
 * reordering accessors changes nothing, but swapping numbers between two keys would make each
 * return the other's text.
 */
private val deck_stat_top_app_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_stat_top_app", 
  key = "deck_stat_top_app",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 3635, 37),
        )
      )
    }
val Res.string.deck_stat_top_app: StringResource
  get() = deck_stat_top_app_lazy.value

/**
 * Bytes 3580 through 3633 of strings_deck (54 long).
 */
private val deck_stat_top_app_line_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_stat_top_app_line", 
  key = "deck_stat_top_app_line",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 3580, 54),
        )
      )
    }
val Res.string.deck_stat_top_app_line: StringResource
  get() = deck_stat_top_app_line_lazy.value

/**
 * Bytes 3756 through 3791 (36 long). In the file, offset order runs deck_stat_uptime_days (3673),
 * deck_stat_uptime (3723), then this key, which is the reverse of the key order here.
 */
private val deck_stat_up_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_stat_up", 
  key = "deck_stat_up",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 3756, 36),
        )
      )
    }
val Res.string.deck_stat_up: StringResource
  get() = deck_stat_up_lazy.value

/**
 * Bytes 3723 through 3754 (32 long).
 */
private val deck_stat_uptime_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_stat_uptime", 
  key = "deck_stat_uptime",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 3723, 32),
        )
      )
    }
val Res.string.deck_stat_uptime: StringResource
  get() = deck_stat_uptime_lazy.value

/**
 * Bytes 3673 through 3721 (49 long), the first of the three up-related ranges in strings_deck.
 */
private val deck_stat_uptime_days_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_stat_uptime_days", 
  key = "deck_stat_uptime_days",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 3673, 49),
        )
      )
    }
val Res.string.deck_stat_uptime_days: StringResource
  get() = deck_stat_uptime_days_lazy.value

/**
 * Bytes 11776 through 11880 of strings_deck_editor (105 long).
 */
private val deck_stat_values_note_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_stat_values_note", 
  key = "deck_stat_values_note",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 11776, 105),
        )
      )
    }
val Res.string.deck_stat_values_note: StringResource
  get() = deck_stat_values_note_lazy.value

/**
 * Bytes 3793 through 3830 of strings_deck (38 long), continuing after deck_stat_up ends at 3791.
 */
private val deck_stat_warn_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_stat_warn", 
  key = "deck_stat_warn",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 3793, 38),
        )
      )
    }
val Res.string.deck_stat_warn: StringResource
  get() = deck_stat_warn_lazy.value

/**
 * Bytes 11882 through 12016 of strings_deck_editor (135 long).
 */
private val deck_stat_warn_hint_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_stat_warn_hint", 
  key = "deck_stat_warn_hint",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 11882, 135),
        )
      )
    }
val Res.string.deck_stat_warn_hint: StringResource
  get() = deck_stat_warn_hint_lazy.value

/**
 * Bytes 12018 through 12168 (151 long).
 */
private val deck_stat_warn_none_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_stat_warn_none", 
  key = "deck_stat_warn_none",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 12018, 151),
        )
      )
    }
val Res.string.deck_stat_warn_none: StringResource
  get() = deck_stat_warn_none_lazy.value

/**
 * Bytes 12170 through 12199 (30 long). The file continues at 12201 with deck_steps_add_keys, so
 * the editor stat and steps ranges are contiguous.
 */
private val deck_stat_warn_off_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_stat_warn_off", 
  key = "deck_stat_warn_off",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 12170, 30),
        )
      )
    }
val Res.string.deck_stat_warn_off: StringResource
  get() = deck_stat_warn_off_lazy.value

/**
 * Bytes 3832 through 3857 of strings_deck (26 long).
 */
private val deck_state_off_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_state_off", 
  key = "deck_state_off",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 3832, 26),
        )
      )
    }
val Res.string.deck_state_off: StringResource
  get() = deck_state_off_lazy.value

/**
 * Bytes 3859 through 3883 (25 long).
 */
private val deck_state_on_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_state_on", 
  key = "deck_state_on",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 3859, 25),
        )
      )
    }
val Res.string.deck_state_on: StringResource
  get() = deck_state_on_lazy.value

/**
 * Bytes 3885 through 3922 (38 long).
 */
private val deck_state_running_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_state_running", 
  key = "deck_state_running",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 3885, 38),
        )
      )
    }
val Res.string.deck_state_running: StringResource
  get() = deck_state_running_lazy.value

/**
 * Bytes 12365 through 12398 of strings_deck_editor (34 long). It comes after its four suffixed
 * siblings, which together occupy 12201 through 12363 in the file.
 */
private val deck_steps_add_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_steps_add", 
  key = "deck_steps_add",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 12365, 34),
        )
      )
    }
val Res.string.deck_steps_add: StringResource
  get() = deck_steps_add_lazy.value

/**
 * Bytes 12201 through 12243 (43 long), the first steps range in the file.
 */
private val deck_steps_add_keys_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_steps_add_keys", 
  key = "deck_steps_add_keys",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 12201, 43),
        )
      )
    }
val Res.string.deck_steps_add_keys: StringResource
  get() = deck_steps_add_keys_lazy.value

/**
 * Bytes 12245 through 12287 (43 long).
 */
private val deck_steps_add_open_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_steps_add_open", 
  key = "deck_steps_add_open",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 12245, 43),
        )
      )
    }
val Res.string.deck_steps_add_open: StringResource
  get() = deck_steps_add_open_lazy.value

/**
 * Bytes 12289 through 12327 (39 long).
 */
private val deck_steps_add_type_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_steps_add_type", 
  key = "deck_steps_add_type",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 12289, 39),
        )
      )
    }
val Res.string.deck_steps_add_type: StringResource
  get() = deck_steps_add_type_lazy.value

/**
 * Bytes 12329 through 12363 (35 long).
 */
private val deck_steps_add_wait_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_steps_add_wait", 
  key = "deck_steps_add_wait",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 12329, 35),
        )
      )
    }
val Res.string.deck_steps_add_wait: StringResource
  get() = deck_steps_add_wait_lazy.value

/**
 * Bytes 12400 through 12445 (46 long).
 */
private val deck_steps_as_recorded_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_steps_as_recorded", 
  key = "deck_steps_as_recorded",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 12400, 46),
        )
      )
    }
val Res.string.deck_steps_as_recorded: StringResource
  get() = deck_steps_as_recorded_lazy.value

/**
 * Bytes 12770 through 12809 (40 long). This follows the four click variants, which span 12447
 * through 12768.
 */
private val deck_steps_click_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_steps_click", 
  key = "deck_steps_click",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 12770, 40),
        )
      )
    }
val Res.string.deck_steps_click: StringResource
  get() = deck_steps_click_lazy.value

/**
 * Bytes 12535 through 12589 (55 long), which comes after deck_steps_click_at_sub in the file.
 */
private val deck_steps_click_at_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_steps_click_at", 
  key = "deck_steps_click_at",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 12535, 55),
        )
      )
    }
val Res.string.deck_steps_click_at: StringResource
  get() = deck_steps_click_at_lazy.value

/**
 * Bytes 12447 through 12533 (87 long).
 */
private val deck_steps_click_at_sub_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_steps_click_at_sub", 
  key = "deck_steps_click_at_sub",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 12447, 87),
        )
      )
    }
val Res.string.deck_steps_click_at_sub: StringResource
  get() = deck_steps_click_at_sub_lazy.value

/**
 * Bytes 12591 through 12685 (95 long).
 */
private val deck_steps_click_in_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_steps_click_in", 
  key = "deck_steps_click_in",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 12591, 95),
        )
      )
    }
val Res.string.deck_steps_click_in: StringResource
  get() = deck_steps_click_in_lazy.value

/**
 * Bytes 12687 through 12768 (82 long).
 */
private val deck_steps_click_plain_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_steps_click_plain", 
  key = "deck_steps_click_plain",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 12687, 82),
        )
      )
    }
val Res.string.deck_steps_click_plain: StringResource
  get() = deck_steps_click_plain_lazy.value

/**
 * Bytes 12811 through 12859 (49 long).
 */
private val deck_steps_delete_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_steps_delete", 
  key = "deck_steps_delete",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 12811, 49),
        )
      )
    }
val Res.string.deck_steps_delete: StringResource
  get() = deck_steps_delete_lazy.value

/**
 * Bytes 12861 through 12916 (56 long).
 */
private val deck_steps_move_down_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_steps_move_down", 
  key = "deck_steps_move_down",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 12861, 56),
        )
      )
    }
val Res.string.deck_steps_move_down: StringResource
  get() = deck_steps_move_down_lazy.value

/**
 * Bytes 12918 through 12967 (50 long).
 */
private val deck_steps_move_up_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_steps_move_up", 
  key = "deck_steps_move_up",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 12918, 50),
        )
      )
    }
val Res.string.deck_steps_move_up: StringResource
  get() = deck_steps_move_up_lazy.value

/**
 * Bytes 12969 through 13063 (95 long).
 */
private val deck_steps_none_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_steps_none", 
  key = "deck_steps_none",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 12969, 95),
        )
      )
    }
val Res.string.deck_steps_none: StringResource
  get() = deck_steps_none_lazy.value

/**
 * Bytes 13065 through 13275 (211 long), the widest range anywhere in this file.
 */
private val deck_steps_note_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_steps_note", 
  key = "deck_steps_note",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 13065, 211),
        )
      )
    }
val Res.string.deck_steps_note: StringResource
  get() = deck_steps_note_lazy.value

/**
 * Bytes 13337 through 13371 (35 long), placed after deck_steps_open_sub (13277 through 13335).
 */
private val deck_steps_open_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_steps_open", 
  key = "deck_steps_open",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 13337, 35),
        )
      )
    }
val Res.string.deck_steps_open: StringResource
  get() = deck_steps_open_lazy.value

/**
 * Bytes 13277 through 13335 (59 long).
 */
private val deck_steps_open_sub_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_steps_open_sub", 
  key = "deck_steps_open_sub",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 13277, 59),
        )
      )
    }
val Res.string.deck_steps_open_sub: StringResource
  get() = deck_steps_open_sub_lazy.value

/**
 * Bytes 13373 through 13412 (40 long).
 */
private val deck_steps_press_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_steps_press", 
  key = "deck_steps_press",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 13373, 40),
        )
      )
    }
val Res.string.deck_steps_press: StringResource
  get() = deck_steps_press_lazy.value

/**
 * Bytes 13414 through 13445 (32 long).
 */
private val deck_steps_quick_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_steps_quick", 
  key = "deck_steps_quick",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 13414, 32),
        )
      )
    }
val Res.string.deck_steps_quick: StringResource
  get() = deck_steps_quick_lazy.value

/**
 * Bytes 13447 through 13492 (46 long).
 */
private val deck_steps_record_more_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_steps_record_more", 
  key = "deck_steps_record_more",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 13447, 46),
        )
      )
    }
val Res.string.deck_steps_record_more: StringResource
  get() = deck_steps_record_more_lazy.value

/**
 * Bytes 13494 through 13532 (39 long).
 */
private val deck_steps_save_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_steps_save", 
  key = "deck_steps_save",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 13494, 39),
        )
      )
    }
val Res.string.deck_steps_save: StringResource
  get() = deck_steps_save_lazy.value

/**
 * Bytes 13534 through 13571 (38 long).
 */
private val deck_steps_seconds_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_steps_seconds", 
  key = "deck_steps_seconds",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 13534, 38),
        )
      )
    }
val Res.string.deck_steps_seconds: StringResource
  get() = deck_steps_seconds_lazy.value

/**
 * Bytes 13573 through 13604 (32 long).
 */
private val deck_steps_speed_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_steps_speed", 
  key = "deck_steps_speed",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 13573, 32),
        )
      )
    }
val Res.string.deck_steps_speed: StringResource
  get() = deck_steps_speed_lazy.value

/**
 * Bytes 13606 through 13636 (31 long).
 */
private val deck_steps_text_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_steps_text", 
  key = "deck_steps_text",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 13606, 31),
        )
      )
    }
val Res.string.deck_steps_text: StringResource
  get() = deck_steps_text_lazy.value

/**
 * Bytes 13638 through 13669 (32 long).
 */
private val deck_steps_title_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_steps_title", 
  key = "deck_steps_title",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 13638, 32),
        )
      )
    }
val Res.string.deck_steps_title: StringResource
  get() = deck_steps_title_lazy.value

/**
 * Bytes 13736 through 13774 (39 long), after deck_steps_type_date (13671 through 13734) in the
 * file.
 */
private val deck_steps_type_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_steps_type", 
  key = "deck_steps_type",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 13736, 39),
        )
      )
    }
val Res.string.deck_steps_type: StringResource
  get() = deck_steps_type_lazy.value

/**
 * Bytes 13671 through 13734 (64 long).
 */
private val deck_steps_type_date_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_steps_type_date", 
  key = "deck_steps_type_date",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 13671, 64),
        )
      )
    }
val Res.string.deck_steps_type_date: StringResource
  get() = deck_steps_type_date_lazy.value

/**
 * Bytes 13848 through 13886 (39 long), the highest range read from strings_deck_editor here. The
 * editor entries in this file span 10927 through 13886.
 */
private val deck_steps_wait_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_steps_wait", 
  key = "deck_steps_wait",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 13848, 39),
        )
      )
    }
val Res.string.deck_steps_wait: StringResource
  get() = deck_steps_wait_lazy.value

/**
 * Bytes 13776 through 13846 (71 long).
 */
private val deck_steps_wait_sub_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_steps_wait_sub", 
  key = "deck_steps_wait_sub",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 13776, 71),
        )
      )
    }
val Res.string.deck_steps_wait_sub: StringResource
  get() = deck_steps_wait_sub_lazy.value

/**
 * Bytes 3924 through 3974 of strings_deck (51 long), following deck_state_running's end at 3922.
 */
private val deck_switch_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_switch", 
  key = "deck_switch",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 3924, 51),
        )
      )
    }
val Res.string.deck_switch: StringResource
  get() = deck_switch_lazy.value

/**
 * Bytes 3976 through 3999 (24 long), the shortest range in this file.
 */
private val deck_tile_on_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_tile_on", 
  key = "deck_tile_on",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 3976, 24),
        )
      )
    }
val Res.string.deck_tile_on: StringResource
  get() = deck_tile_on_lazy.value

/**
 * Bytes 4001 through 4051 (51 long).
 */
private val deck_tile_state_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_tile_state", 
  key = "deck_tile_state",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 4001, 51),
        )
      )
    }
val Res.string.deck_tile_state: StringResource
  get() = deck_tile_state_lazy.value

/**
 * Bytes 4053 through 4078 (26 long).
 */
private val deck_title_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_title", 
  key = "deck_title",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 4053, 26),
        )
      )
    }
val Res.string.deck_title: StringResource
  get() = deck_title_lazy.value

/**
 * Bytes 4080 through 4240 (161 long), the widest strings_deck range here.
 */
private val deck_waiting_body_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_waiting_body", 
  key = "deck_waiting_body",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 4080, 161),
        )
      )
    }
val Res.string.deck_waiting_body: StringResource
  get() = deck_waiting_body_lazy.value

/**
 * Bytes 4242 through 4295 (54 long), the last strings_deck range. Those used in this file run from
 * 3309 to 4295 without overlapping.
 */
private val deck_waiting_title_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:deck_waiting_title", 
  key = "deck_waiting_title",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 4242, 54),
        )
      )
    }
val Res.string.deck_waiting_title: StringResource
  get() = deck_waiting_title_lazy.value

/**
 * Reads strings.commonMain, at bytes 11318 through 11432 (115 long). Its neighbour in that file is
 * device_app_name at 11434, although the two are far apart in this listing.
 */
private val decoder_fallback_notice_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:decoder_fallback_notice", 
  key = "decoder_fallback_notice",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11318, 115),
        )
      )
    }
val Res.string.decoder_fallback_notice: StringResource
  get() = decoder_fallback_notice_lazy.value

/**
 * Starts the strings_developer group at bytes 10 through 41 (32 long). No entry in this file reads
 * bytes 0 through 9 of that file.
 */
private val developer_choice_off_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:developer_choice_off", 
  key = "developer_choice_off",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_developer.commonMain.cvr", 10, 32),
        )
      )
    }
val Res.string.developer_choice_off: StringResource
  get() = developer_choice_off_lazy.value

/**
 * Bytes 43 through 73 of strings_developer (31 long).
 */
private val developer_choice_on_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:developer_choice_on", 
  key = "developer_choice_on",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_developer.commonMain.cvr", 43, 31),
        )
      )
    }
val Res.string.developer_choice_on: StringResource
  get() = developer_choice_on_lazy.value

/**
 * Bytes 75 through 113 (39 long).
 */
private val developer_choice_remote_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:developer_choice_remote", 
  key = "developer_choice_remote",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_developer.commonMain.cvr", 75, 39),
        )
      )
    }
val Res.string.developer_choice_remote: StringResource
  get() = developer_choice_remote_lazy.value

/**
 * Bytes 115 through 146 (32 long).
 */
private val developer_copied_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:developer_copied", 
  key = "developer_copied",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_developer.commonMain.cvr", 115, 32),
        )
      )
    }
val Res.string.developer_copied: StringResource
  get() = developer_copied_lazy.value

/**
 * Bytes 148 through 177 (30 long). It follows developer_copied in both key order and file order.
 */
private val developer_copy_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:developer_copy", 
  key = "developer_copy",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_developer.commonMain.cvr", 148, 30),
        )
      )
    }
val Res.string.developer_copy: StringResource
  get() = developer_copy_lazy.value

/**
 * Bytes 179 through 301 (123 long).
 */
private val developer_hash_hint_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:developer_hash_hint", 
  key = "developer_hash_hint",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_developer.commonMain.cvr", 179, 123),
        )
      )
    }
val Res.string.developer_hash_hint: StringResource
  get() = developer_hash_hint_lazy.value

/**
 * Bytes 303 through 366 (64 long).
 */
private val developer_hash_title_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:developer_hash_title", 
  key = "developer_hash_title",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_developer.commonMain.cvr", 303, 64),
        )
      )
    }
val Res.string.developer_hash_title: StringResource
  get() = developer_hash_title_lazy.value

/**
 * Bytes 368 through 429 (62 long).
 */
private val developer_health_empty_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:developer_health_empty", 
  key = "developer_health_empty",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_developer.commonMain.cvr", 368, 62),
        )
      )
    }
val Res.string.developer_health_empty: StringResource
  get() = developer_health_empty_lazy.value

/**
 * Bytes 431 through 469 (39 long).
 */
private val developer_health_ms_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:developer_health_ms", 
  key = "developer_health_ms",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_developer.commonMain.cvr", 431, 39),
        )
      )
    }
val Res.string.developer_health_ms: StringResource
  get() = developer_health_ms_lazy.value

/**
 * Bytes 471 through 516 (46 long).
 */
private val developer_health_title_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:developer_health_title", 
  key = "developer_health_title",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_developer.commonMain.cvr", 471, 46),
        )
      )
    }
val Res.string.developer_health_title: StringResource
  get() = developer_health_title_lazy.value

/**
 * Bytes 518 through 651 (134 long).
 */
private val developer_lead_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:developer_lead", 
  key = "developer_lead",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_developer.commonMain.cvr", 518, 134),
        )
      )
    }
val Res.string.developer_lead: StringResource
  get() = developer_lead_lazy.value

/**
 * Bytes 653 through 696 (44 long).
 */
private val developer_remote_off_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:developer_remote_off", 
  key = "developer_remote_off",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_developer.commonMain.cvr", 653, 44),
        )
      )
    }
val Res.string.developer_remote_off: StringResource
  get() = developer_remote_off_lazy.value

/**
 * Bytes 698 through 740 (43 long).
 */
private val developer_remote_on_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:developer_remote_on", 
  key = "developer_remote_on",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_developer.commonMain.cvr", 698, 43),
        )
      )
    }
val Res.string.developer_remote_on: StringResource
  get() = developer_remote_on_lazy.value

/**
 * Bytes 742 through 776 (35 long).
 */
private val developer_reset_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:developer_reset", 
  key = "developer_reset",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_developer.commonMain.cvr", 742, 35),
        )
      )
    }
val Res.string.developer_reset: StringResource
  get() = developer_reset_lazy.value

/**
 * Bytes 778 through 831 (54 long).
 */
private val developer_row_body_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:developer_row_body", 
  key = "developer_row_body",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_developer.commonMain.cvr", 778, 54),
        )
      )
    }
val Res.string.developer_row_body: StringResource
  get() = developer_row_body_lazy.value

/**
 * Bytes 833 through 867 (35 long). The sixteen developer ranges rise in the same order as their
 * keys, each separated by a one-byte gap.
 */
private val developer_title_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:developer_title", 
  key = "developer_title",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_developer.commonMain.cvr", 833, 35),
        )
      )
    }
val Res.string.developer_title: StringResource
  get() = developer_title_lazy.value

/**
 * Starts the strings_layout_window group at bytes 131 through 178 (48 long).
 */
private val device_action_camera_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:device_action_camera", 
  key = "device_action_camera",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_layout_window.commonMain.cvr", 131, 48),
        )
      )
    }
val Res.string.device_action_camera: StringResource
  get() = device_action_camera_lazy.value

/**
 * Bytes 180 through 215 (36 long).
 */
private val device_action_extend_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:device_action_extend", 
  key = "device_action_extend",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_layout_window.commonMain.cvr", 180, 36),
        )
      )
    }
val Res.string.device_action_extend: StringResource
  get() = device_action_extend_lazy.value

/**
 * Bytes 217 through 264 (48 long).
 */
private val device_action_finder_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:device_action_finder", 
  key = "device_action_finder",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_layout_window.commonMain.cvr", 217, 48),
        )
      )
    }
val Res.string.device_action_finder: StringResource
  get() = device_action_finder_lazy.value

/**
 * Bytes 266 through 301 (36 long).
 */
private val device_action_mirror_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:device_action_mirror", 
  key = "device_action_mirror",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_layout_window.commonMain.cvr", 266, 36),
        )
      )
    }
val Res.string.device_action_mirror: StringResource
  get() = device_action_mirror_lazy.value

/**
 * Bytes 303 through 349 (47 long).
 */
private val device_action_send_file_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:device_action_send_file", 
  key = "device_action_send_file",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_layout_window.commonMain.cvr", 303, 47),
        )
      )
    }
val Res.string.device_action_send_file: StringResource
  get() = device_action_send_file_lazy.value

/**
 * Bytes 351 through 406 (56 long).
 */
private val device_action_stop_extending_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:device_action_stop_extending", 
  key = "device_action_stop_extending",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_layout_window.commonMain.cvr", 351, 56),
        )
      )
    }
val Res.string.device_action_stop_extending: StringResource
  get() = device_action_stop_extending_lazy.value

/**
 * Bytes 408 through 463 (56 long).
 */
private val device_action_stop_mirroring_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:device_action_stop_mirroring", 
  key = "device_action_stop_mirroring",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_layout_window.commonMain.cvr", 408, 56),
        )
      )
    }
val Res.string.device_action_stop_mirroring: StringResource
  get() = device_action_stop_mirroring_lazy.value

/**
 * Reads strings.commonMain, at bytes 11434 through 11464 (31 long). It is the only device_* entry
 * outside strings_layout_window.
 */
private val device_app_name_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:device_app_name", 
  key = "device_app_name",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11434, 31),
        )
      )
    }
val Res.string.device_app_name: StringResource
  get() = device_app_name_lazy.value

/**
 * Bytes 621 through 678 (58 long), after device_arrange_body (465 through 619) in the file.
 */
private val device_arrange_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:device_arrange", 
  key = "device_arrange",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_layout_window.commonMain.cvr", 621, 58),
        )
      )
    }
val Res.string.device_arrange: StringResource
  get() = device_arrange_lazy.value

/**
 * Bytes 465 through 619 of strings_layout_window (155 long).
 */
private val device_arrange_body_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:device_arrange_body", 
  key = "device_arrange_body",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_layout_window.commonMain.cvr", 465, 155),
        )
      )
    }
val Res.string.device_arrange_body: StringResource
  get() = device_arrange_body_lazy.value

/**
 * Bytes 828 through 868 (41 long). Unlike the other neighbours here, bytes 747 through 827 lie
 * between device_brightness_body's end at 745 and this start, and no entry in this file reads
 * them.
 */
private val device_brightness_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:device_brightness", 
  key = "device_brightness",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_layout_window.commonMain.cvr", 828, 41),
        )
      )
    }
val Res.string.device_brightness: StringResource
  get() = device_brightness_lazy.value

/**
 * Bytes 680 through 745 (66 long).
 */
private val device_brightness_body_lazy: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:device_brightness_body", 
  key = "device_brightness_body",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings_layout_window.commonMain.cvr", 680, 66),
        )
      )
    }
val Res.string.device_brightness_body: StringResource
  get() = device_brightness_body_lazy.value

/**
 * Puts all one hundred keys of this file into map, each paired with the same instance its getter
 * returns. Because every getter is read, every Lazy above builds its StringResource during this
 * call. put replaces an existing value under the same name and leaves other names untouched.
 * Internal visibility limits callers to this module, and InternalResourceApi requires them to opt
 * in.
 */
@InternalResourceApi
internal fun _collectCommonMainString8Resources(map: MutableMap<String, StringResource>) {
  // Map keys are the bare names, without the "string:" prefix that each id carries, and they match
  // each StringResource's key field.
  map.put("deck_stat_now_playing", Res.string.deck_stat_now_playing)
  map.put("deck_stat_of_total", Res.string.deck_stat_of_total)
  map.put("deck_stat_percent", Res.string.deck_stat_percent)
  map.put("deck_stat_pressure_critical", Res.string.deck_stat_pressure_critical)
  map.put("deck_stat_pressure_warn", Res.string.deck_stat_pressure_warn)
  map.put("deck_stat_show_graph", Res.string.deck_stat_show_graph)
  map.put("deck_stat_show_number", Res.string.deck_stat_show_number)
  map.put("deck_stat_show_per_core", Res.string.deck_stat_show_per_core)
  map.put("deck_stat_show_ring", Res.string.deck_stat_show_ring)
  map.put("deck_stat_size", Res.string.deck_stat_size)
  map.put("deck_stat_sub_battery", Res.string.deck_stat_sub_battery)
  map.put("deck_stat_sub_cpu", Res.string.deck_stat_sub_cpu)
  map.put("deck_stat_sub_disk", Res.string.deck_stat_sub_disk)
  map.put("deck_stat_sub_gpu", Res.string.deck_stat_sub_gpu)
  map.put("deck_stat_sub_link", Res.string.deck_stat_sub_link)
  map.put("deck_stat_sub_memory", Res.string.deck_stat_sub_memory)
  map.put("deck_stat_sub_network", Res.string.deck_stat_sub_network)
  map.put("deck_stat_sub_now_playing", Res.string.deck_stat_sub_now_playing)
  map.put("deck_stat_sub_top_app", Res.string.deck_stat_sub_top_app)
  map.put("deck_stat_sub_uptime", Res.string.deck_stat_sub_uptime)
  map.put("deck_stat_tap_none", Res.string.deck_stat_tap_none)
  map.put("deck_stat_time_left", Res.string.deck_stat_time_left)
  map.put("deck_stat_top_app", Res.string.deck_stat_top_app)
  map.put("deck_stat_top_app_line", Res.string.deck_stat_top_app_line)
  map.put("deck_stat_up", Res.string.deck_stat_up)
  map.put("deck_stat_uptime", Res.string.deck_stat_uptime)
  map.put("deck_stat_uptime_days", Res.string.deck_stat_uptime_days)
  map.put("deck_stat_values_note", Res.string.deck_stat_values_note)
  map.put("deck_stat_warn", Res.string.deck_stat_warn)
  map.put("deck_stat_warn_hint", Res.string.deck_stat_warn_hint)
  map.put("deck_stat_warn_none", Res.string.deck_stat_warn_none)
  map.put("deck_stat_warn_off", Res.string.deck_stat_warn_off)
  map.put("deck_state_off", Res.string.deck_state_off)
  map.put("deck_state_on", Res.string.deck_state_on)
  map.put("deck_state_running", Res.string.deck_state_running)
  map.put("deck_steps_add", Res.string.deck_steps_add)
  map.put("deck_steps_add_keys", Res.string.deck_steps_add_keys)
  map.put("deck_steps_add_open", Res.string.deck_steps_add_open)
  map.put("deck_steps_add_type", Res.string.deck_steps_add_type)
  map.put("deck_steps_add_wait", Res.string.deck_steps_add_wait)
  map.put("deck_steps_as_recorded", Res.string.deck_steps_as_recorded)
  map.put("deck_steps_click", Res.string.deck_steps_click)
  map.put("deck_steps_click_at", Res.string.deck_steps_click_at)
  map.put("deck_steps_click_at_sub", Res.string.deck_steps_click_at_sub)
  map.put("deck_steps_click_in", Res.string.deck_steps_click_in)
  map.put("deck_steps_click_plain", Res.string.deck_steps_click_plain)
  map.put("deck_steps_delete", Res.string.deck_steps_delete)
  map.put("deck_steps_move_down", Res.string.deck_steps_move_down)
  map.put("deck_steps_move_up", Res.string.deck_steps_move_up)
  map.put("deck_steps_none", Res.string.deck_steps_none)
  map.put("deck_steps_note", Res.string.deck_steps_note)
  map.put("deck_steps_open", Res.string.deck_steps_open)
  map.put("deck_steps_open_sub", Res.string.deck_steps_open_sub)
  map.put("deck_steps_press", Res.string.deck_steps_press)
  map.put("deck_steps_quick", Res.string.deck_steps_quick)
  map.put("deck_steps_record_more", Res.string.deck_steps_record_more)
  map.put("deck_steps_save", Res.string.deck_steps_save)
  map.put("deck_steps_seconds", Res.string.deck_steps_seconds)
  map.put("deck_steps_speed", Res.string.deck_steps_speed)
  map.put("deck_steps_text", Res.string.deck_steps_text)
  map.put("deck_steps_title", Res.string.deck_steps_title)
  map.put("deck_steps_type", Res.string.deck_steps_type)
  map.put("deck_steps_type_date", Res.string.deck_steps_type_date)
  map.put("deck_steps_wait", Res.string.deck_steps_wait)
  map.put("deck_steps_wait_sub", Res.string.deck_steps_wait_sub)
  map.put("deck_switch", Res.string.deck_switch)
  map.put("deck_tile_on", Res.string.deck_tile_on)
  map.put("deck_tile_state", Res.string.deck_tile_state)
  map.put("deck_title", Res.string.deck_title)
  map.put("deck_waiting_body", Res.string.deck_waiting_body)
  map.put("deck_waiting_title", Res.string.deck_waiting_title)
  // Placed between the deck and developer entries only by name. Its resource reads
  // strings.commonMain, unlike its neighbours.
  map.put("decoder_fallback_notice", Res.string.decoder_fallback_notice)
  map.put("developer_choice_off", Res.string.developer_choice_off)
  map.put("developer_choice_on", Res.string.developer_choice_on)
  map.put("developer_choice_remote", Res.string.developer_choice_remote)
  map.put("developer_copied", Res.string.developer_copied)
  map.put("developer_copy", Res.string.developer_copy)
  map.put("developer_hash_hint", Res.string.developer_hash_hint)
  map.put("developer_hash_title", Res.string.developer_hash_title)
  map.put("developer_health_empty", Res.string.developer_health_empty)
  map.put("developer_health_ms", Res.string.developer_health_ms)
  map.put("developer_health_title", Res.string.developer_health_title)
  map.put("developer_lead", Res.string.developer_lead)
  map.put("developer_remote_off", Res.string.developer_remote_off)
  map.put("developer_remote_on", Res.string.developer_remote_on)
  map.put("developer_reset", Res.string.developer_reset)
  map.put("developer_row_body", Res.string.developer_row_body)
  map.put("developer_title", Res.string.developer_title)
  map.put("device_action_camera", Res.string.device_action_camera)
  map.put("device_action_extend", Res.string.device_action_extend)
  map.put("device_action_finder", Res.string.device_action_finder)
  map.put("device_action_mirror", Res.string.device_action_mirror)
  map.put("device_action_send_file", Res.string.device_action_send_file)
  map.put("device_action_stop_extending", Res.string.device_action_stop_extending)
  map.put("device_action_stop_mirroring", Res.string.device_action_stop_mirroring)
  map.put("device_app_name", Res.string.device_app_name)
  map.put("device_arrange", Res.string.device_arrange)
  map.put("device_arrange_body", Res.string.device_arrange_body)
  map.put("device_brightness", Res.string.device_brightness)
  // After this last put the map holds all one hundred names, and its size grows by fewer if some
  // of these names were already present.
  map.put("device_brightness_body", Res.string.device_brightness_body)
}
