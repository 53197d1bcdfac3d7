/*
 * Builds fixed sample data for previews: button and stat tiles, sample stat readings and
 * histories, deck choices, and whole DeckUiState values for each status. Button lists get their
 * places from grid, which fills a page row by row for a given column count. The status page and
 * the stat tiles instead carry hand-set positions and sizes. The state builders compose these
 * pieces: ready assembles four default pages, and landscape and tv call ready with their own
 * pages, then rename the deck with copy. The vals are built once when the object initialises,
 * while each function call builds a fresh state.
 */
package now.getlinked.deck.ui

import now.getlinked.deck.application.DeckChoice
import now.getlinked.deck.application.DeckNotice
import now.getlinked.deck.application.DeckPageUi
import now.getlinked.deck.application.DeckStatus
import now.getlinked.deck.application.DeckTile
import now.getlinked.deck.application.DeckTileContent
import now.getlinked.deck.application.DeckUiState
import now.getlinked.deck.domain.DeckColour
import now.getlinked.deck.domain.DeckOrientation
import now.getlinked.deck.domain.Stat
import now.getlinked.deck.domain.StatReading
import now.getlinked.deck.domain.StatShow

/**
 * Sample decks, readings and UI states for previews.
 */
object DeckSamples {

    /**
     * Builds a button's content. toggle defaults to whether on was given, so passing on = true or
     * on = false makes a toggle and leaving on null makes a plain button, unless toggle is passed
     * explicitly. The arguments are forwarded by position, so their order must follow
     * DeckTileContent.Button's constructor.
     */
    private fun button(
        action: String,
        name: String,
        icon: String,
        colour: DeckColour,
        on: Boolean? = null,
        toggle: Boolean = on != null,
        running: Boolean = false,
        ask: Boolean = false,
    ) = DeckTileContent.Button(action, name, icon, colour, toggle, on, running, ask)

    /** A row-major grid of buttons. */
    private fun grid(columns: Int, buttons: List<DeckTileContent.Button>): List<DeckTile> =
        buttons.mapIndexed { index, content ->
            DeckTile(index % columns, index / columns, 1, 1, content)
        }

    /** A live stat as a tile. */
    fun stat(
        stat: Stat,
        show: StatShow = StatShow.Number,
        reading: StatReading? = null,
        w: Int = 1,
        h: Int = 1,
        x: Int = 0,
        y: Int = 0,
        warn: Boolean = false,
        tapAction: String? = null,
    ) = DeckTile(x, y, w, h, DeckTileContent.StatCard(stat, show, reading, warn, tapAction))

    // ── pages ───────────────────────────────────────────────────────────────

    val work = listOf(
        button("mute", "Mute mic", "mic_off", DeckColour.Blue, on = true),
        button("cam", "Camera off", "videocam", DeckColour.Teal),
        button("shot", "Screenshot", "screenshot", DeckColour.Amber),
        button("lock", "Lock Mac", "lock", DeckColour.Grey, ask = true),
        button("play", "Play / Pause", "play_pause", DeckColour.Purple),
        button("next", "Next track", "skip_next", DeckColour.Purple),
        button("figma", "Open Figma", "apps", DeckColour.Pink),
        button("dark", "Dark mode", "dark_mode", DeckColour.Indigo, on = false),
        button("build", "Start build", "terminal", DeckColour.Green),
        button("sign", "Signature", "keyboard", DeckColour.Sand),
        button("notes", "Stand-up notes", "edit_note", DeckColour.Coral),
        button("volup", "Volume up", "volume_up", DeckColour.Purple),
        button("voldown", "Volume down", "volume_down", DeckColour.Purple),
        button("spot", "Spotlight", "search", DeckColour.Grey),
        button("gh", "Open Calendar", "language", DeckColour.Blue),
        button("timer", "Timer", "timer", DeckColour.Green),
    )

    /**
     * Ten buttons, including one running button and one toggle that is on. In a 4-column grid the
     * last button, index 9, lands at x = 9 % 4 = 1 and y = 9 / 4 = 2. The first two buttons repeat
     * the first two of work, which is why landscape drops them before appending this list to work.
     */
    private val meetings = listOf(
        button("mute", "Mute mic", "mic_off", DeckColour.Blue, on = true),
        button("cam", "Camera off", "videocam", DeckColour.Teal),
        button("hand", "Raise hand", "hand_raised", DeckColour.Amber),
        button("leave", "Leave call", "logout", DeckColour.Coral),
        button("share", "Share screen", "screen_share", DeckColour.Indigo),
        button("notes", "Stand-up notes", "edit_note", DeckColour.Coral, running = true),
        button("five", "5 min timer", "timer", DeckColour.Green),
        button("sign", "Signature", "keyboard", DeckColour.Sand),
        button("dnd", "Do Not Disturb", "dark_mode", DeckColour.Indigo, on = true),
        button("rec", "Record", "fiber_manual_record", DeckColour.Coral),
    )

    /**
     * Six buttons make two rows (4 + 2) in the default 4-column grid and one full row in tv's
     * 6-column grid.
     */
    private val media = listOf(
        button("play", "Play / Pause", "play_pause", DeckColour.Purple),
        button("prev", "Previous", "skip_previous", DeckColour.Purple),
        button("next", "Next track", "skip_next", DeckColour.Purple),
        button("mutesnd", "Mute Mac", "volume_mute", DeckColour.Grey),
        button("volup", "Volume up", "volume_up", DeckColour.Blue),
        button("voldown", "Volume down", "volume_down", DeckColour.Blue),
    )

    // ── the readings ────────────────────────────────────────────────────────

    val cpu = StatReading(
        value = 38.0,
        parts = listOf(80.0, 62.0, 45.0, 90.0, 30.0, 25.0, 20.0, 18.0, 12.0, 10.0),
        label = "Xcode",
    )
    /**
     * Carries only a value, unlike cpu, which also has per-core values and a label.
     */
    val gpu = StatReading(value = 61.0)
    /**
     * The value is a share of total: 2.61e10 / 3.6e10 = 0.725.
     */
    val memory = StatReading(
        value = 2.61e10,
        total = 3.6e10,
        label = "normal",
    )
    /**
     * value equals the last point of history(Stat.NETWORK), 12.4e6, so the sample history ends at
     * the current reading.
     */
    val network = StatReading(
        value = 1.24e7,
        second = 1.1e6,
    )
    /**
     * 4.12e11 of 9.94e11 gives a ratio of about 0.414.
     */
    val disk = StatReading(value = 4.12e11, total = 9.94e11)
    val battery = StatReading(value = 82.0, second = 70.0, label = "charging")
    val link = StatReading(value = 8.0, label = "Wi-Fi")
    val topApp = StatReading(value = 212.0, label = "Xcode")
    /**
     * value works out to 3 × 86,400 + 4 × 3,600 = 273,600.
     */
    val uptime = StatReading(value = 3 * 86_400.0 + 4 * 3_600.0, second = 1.20)
    /**
     * Passes only labels, so every numeric field takes StatReading's defaults.
     */
    val nowPlaying = StatReading(label = "Blue in Green", detail = "Miles Davis")

    /**
     * A hand-placed layout for a 4-column page. The tile areas sum to 4+2+2+2+1+1+2+1+1+4 = 20
     * cells, which fill 4 columns by 5 rows exactly with no overlap, so moving or resizing one
     * tile means adjusting its neighbours. The last tile's tapAction "am" matches the action of
     * the button placed at (2, 3).
     */
    val status = listOf(
        stat(
            Stat.CPU, StatShow.Graph, cpu, w = 2, h = 2, x = 0, y = 0,
        ),
        stat(Stat.GPU, StatShow.Ring, gpu, w = 2, h = 1, x = 2, y = 0),
        stat(Stat.MEMORY, StatShow.Ring, memory, w = 2, h = 1, x = 2, y = 1),
        stat(Stat.NETWORK, StatShow.Number, network, w = 2, h = 1, x = 0, y = 2),
        stat(Stat.DISK, StatShow.Number, disk, w = 1, h = 1, x = 2, y = 2),
        stat(Stat.BATTERY, StatShow.Number, battery, w = 1, h = 1, x = 3, y = 2),
        stat(Stat.LINK, StatShow.Number, link, w = 2, h = 1, x = 0, y = 3),
        DeckTile(2, 3, 1, 1, button("am", "Activity Monitor", "apps", DeckColour.Coral)),
        DeckTile(3, 3, 1, 1, button("lock", "Lock Mac", "lock", DeckColour.Grey)),
        stat(
            Stat.TOP_APP, StatShow.Number, topApp, w = 4, h = 1, x = 0, y = 4,
            tapAction = "am",
        ),
    )

    /**
     * Every tile keeps the default position (0, 0), so this list is a set of separate variants
     * rather than a laid-out page. It covers each show mode, a CPU tile with no reading, and a
     * warning tile. The warning tile's copy keeps cpu's per-core values and label but sets value
     * to 96.0.
     */
    val everyStat = listOf(
        stat(Stat.CPU, StatShow.Number, cpu),
        stat(Stat.CPU, StatShow.Ring, cpu),
        stat(Stat.CPU, StatShow.PerCore, cpu, w = 2, h = 1),
        stat(Stat.CPU, StatShow.Number, cpu.copy(value = 96.0), warn = true),
        stat(Stat.CPU, StatShow.Number, null),
        stat(Stat.CPU, StatShow.Graph, cpu, w = 2, h = 2),
        stat(Stat.CPU, StatShow.PerCore, cpu, w = 2, h = 2),
        stat(Stat.GPU, StatShow.Number, gpu),
        stat(Stat.MEMORY, StatShow.Number, memory, w = 2, h = 1),
        stat(Stat.MEMORY, StatShow.Ring, memory, w = 2, h = 1),
        stat(Stat.NETWORK, StatShow.Graph, network, w = 2, h = 1),
        stat(Stat.DISK, StatShow.Number, disk),
        stat(Stat.BATTERY, StatShow.Ring, battery),
        stat(Stat.BATTERY, StatShow.Number, battery, w = 2, h = 1),
        stat(Stat.LINK, StatShow.Number, link, w = 2, h = 1),
        stat(Stat.UPTIME, StatShow.Number, uptime, w = 2, h = 1),
        stat(Stat.NOW_PLAYING, StatShow.Number, nowPlaying, w = 2, h = 1),
        stat(Stat.TOP_APP, StatShow.Number, topApp, w = 4, h = 1),
    )

    /** The sample reading for [stat]. */
    fun reading(stat: Stat): StatReading = when (stat) {
        // There is no else branch, so the when must list every Stat. A new Stat constant will not
        // compile until it gets a sample reading here.
        Stat.CPU -> cpu
        Stat.GPU -> gpu
        Stat.MEMORY -> memory
        Stat.NETWORK -> network
        Stat.DISK -> disk
        Stat.BATTERY -> battery
        Stat.LINK -> link
        Stat.TOP_APP -> topApp
        Stat.UPTIME -> uptime
        Stat.NOW_PLAYING -> nowPlaying
    }

    /** Sample history for [stat]. */
    fun history(stat: Stat): List<Double> = if (stat == Stat.NETWORK) {
        // Nine points ending at 12.4e6, which equals network.value.
        listOf(2.0e6, 4.0e6, 3.0e6, 9.0e6, 7.0e6, 12.0e6, 8.0e6, 6.0e6, 12.4e6)
    } else {
        // Sixteen points shared by every other stat. The last point, 38.0, equals cpu.value.
        listOf(40.0, 36.0, 38.0, 30.0, 32.0, 22.0, 26.0, 18.0, 24.0, 14.0, 20.0, 16.0, 22.0, 18.0, 20.0, 38.0)
    }

    /**
     * Only the first deck is selected, and ready uses that deck's id "1" and name, so ready's
     * choices agree with the deck it shows. noDeck clears every selection.
     */
    private val choices = listOf(
        DeckChoice("1", "Desk deck", current = true, DeckOrientation.Portrait, 4),
        DeckChoice("2", "Studio", current = false, DeckOrientation.Landscape, 10),
        DeckChoice("3", "Media", current = false, DeckOrientation.Portrait, 5),
        DeckChoice("4", "Living room", current = false, DeckOrientation.Landscape, 8),
    )

    /**
     * A fixed display name for the Mac. Because it is const, it can be used in constant
     * expressions.
     */
    const val MAC = "Robin's MacBook Pro"

    // ── the states ──────────────────────────────────────────────────────────

    val loading = DeckUiState(status = DeckStatus.Loading)

    /**
     * Connected but not yet showing a deck. No pages, columns or choices are set, so those fields
     * keep DeckUiState's defaults.
     */
    val waiting = DeckUiState(status = DeckStatus.Waiting, connected = true)

    /** Connected, but the Mac has no decks at all. */
    val noDecksAtAll = DeckUiState(
        status = DeckStatus.NoDeck,
        connected = true,
        choices = emptyList(),
        choosing = true,
    )

    /** A ready deck showing the given pages. */
    fun ready(
        page: Int = 0,
        connected: Boolean = true,
        columns: Int = 4,
        orientation: DeckOrientation = DeckOrientation.Portrait,
        pages: List<DeckPageUi> = listOf(
            DeckPageUi("Work", grid(columns, work)),
            DeckPageUi("Meetings", grid(columns, meetings)),
            DeckPageUi("Media", grid(columns, media)),
            DeckPageUi("Status", status),
        ),
    ) = DeckUiState(
        status = DeckStatus.Ready,
        deckId = "1",
        deckName = "Desk deck",
        orientation = orientation,
        columns = columns,
        pages = pages,
        page = page,
        connected = connected,
        choices = choices,
    )

    /** The decks to choose from, none of them selected. */
    fun noDeck(choosing: Boolean = true) = DeckUiState(
        status = DeckStatus.NoDeck,
        connected = true,
        choices = choices.map { it.copy(current = false) },
        choosing = choosing,
    )

    /** The Studio deck in landscape. */
    fun landscape(columns: Int) = ready(
        columns = columns,
        orientation = DeckOrientation.Landscape,
        pages = listOf(
            DeckPageUi("Work", grid(columns, work + meetings.drop(2))),
            DeckPageUi("Media", grid(columns, media)),
        ),
    ).copy(deckName = "Studio")

    /** A six-column landscape deck. */
    fun tv(): DeckUiState {
        // Six columns make work.take(12) exactly two full rows and media one full row.
        val columns = 6
        // ready still sets deckId "1" and the choices with the first deck selected. The copy after
        // it changes only deckName.
        return ready(
            columns = columns,
            orientation = DeckOrientation.Landscape,
            pages = listOf(
                DeckPageUi("Lights", grid(columns, work.take(12))),
                DeckPageUi("Media", grid(columns, media)),
            ),
        ).copy(deckName = "Living room")
    }

    /** A tap that failed on the Mac, with the reason it gave. */
    val failed = DeckNotice(DeckNotice.Kind.Failed, "mute", "Zoom isn't open on the Mac.")
}
