/*
 * Builds fixed editor and recorder states for previews and tests. A shared action library, three
 * decks and three devices are declared once, and each sample function starts from ready() or
 * noDecks() and copies in the fields it changes. The stats and landscape samples place tiles by
 * column, row, width and height. Dashboard's eight columns are filled exactly: CPU takes columns
 * 0–1 on both rows, MEMORY and NETWORK take 2–3 and 4–5 on row 0, TOP_APP takes 2–5 on row 1, and
 * buttons fill columns 6 and 7.
 */
package now.getlinked.deck.ui

import now.getlinked.deck.application.ActionSummary
import now.getlinked.deck.application.AssignableDevice
import now.getlinked.deck.application.DeckEditorUiState
import now.getlinked.deck.application.DeckRecorderUiState
import now.getlinked.deck.application.DeckSummary
import now.getlinked.deck.application.RecorderPhase
import now.getlinked.deck.domain.ActionKind
import now.getlinked.deck.domain.Deck
import now.getlinked.deck.domain.DeckAction
import now.getlinked.deck.domain.DeckColour
import now.getlinked.deck.domain.DeckOrientation
import now.getlinked.deck.domain.DeckPage
import now.getlinked.deck.domain.MacControlKind
import now.getlinked.deck.domain.MediaKey
import now.getlinked.deck.domain.PlacedItem
import now.getlinked.deck.domain.Placement
import now.getlinked.deck.domain.Stat
import now.getlinked.deck.domain.StatShow
import now.getlinked.deck.domain.Step
import now.getlinked.link.domain.Fingerprint
import now.getlinked.ui.SampleData

@SampleData
object DeckEditorSamples {

    /**
     * The actions are public so other samples can refer to them, and placements point to them only
     * by id.
     */
    val raiseHand = DeckAction("a000000000000001", "Raise hand", "hand_raised", DeckColour.Amber, ActionKind.Keys("alt+y", "Zoom"))
    val muteMic = DeckAction("a000000000000002", "Mute mic", "mic_off", DeckColour.Blue, ActionKind.Toggle(ActionKind.Media(MediaKey.MuteMic), ActionKind.Media(MediaKey.MuteMic)))
    val openFigma = DeckAction("a000000000000003", "Open Figma", "apps", DeckColour.Pink, ActionKind.OpenApp("Figma"))
    val startBuild = DeckAction("a000000000000004", "Start build", "terminal", DeckColour.Green, ActionKind.Command("./gradlew assembleDebug", true))
    val standUpNotes = DeckAction("a000000000000005", "Stand-up notes", "edit_note", DeckColour.Coral, ActionKind.Steps(listOf(Step.OpenApp("Notes"), Step.Wait(1_000), Step.Keys("cmd+n"), Step.Type("Stand-up {date}"), Step.Click("Notes", listOf("AXWindow:Notes", "AXButton:New note"), 412.0, 96.0), Step.Keys("cmd+shift+t"))))
    val screenshot = DeckAction("a000000000000006", "Screenshot", "screenshot", DeckColour.Amber, ActionKind.MacControl(MacControlKind.Screenshot))
    /**
     * newAction is left out of library, so no deck or list here refers to it.
     */
    val newAction = DeckAction("a000000000000007", "New action", "bolt", DeckColour.Blue, ActionKind.Media(MediaKey.PlayPause))

    private val library = listOf(raiseHand, muteMic, openFigma, startBuild, standUpNotes, screenshot)
    /**
     * These are fixed counts, not worked out from the placements. Ids missing from this map read
     * as 0 through the ?: 0 fallbacks below.
     */
    private val usage = mapOf(raiseHand.id to 2, muteMic.id to 3, openFigma.id to 0, startBuild.id to 1, standUpNotes.id to 1, screenshot.id to 1)

    /**
     * This is public and is reused as the 2×2 tile at the top left of stats().
     */
    val cpuTile = PlacedItem.StatTile(Stat.CPU, StatShow.Graph, startBuild.id, 90.0)

    /**
     * Main fills row 0 of the four columns and half of row 1. The Zoom page repeats two of Main's
     * actions and passes a third argument that Main leaves at its default.
     */
    private val meetings = Deck(
        id = "d000000000000001", name = "Meetings", orientation = DeckOrientation.Portrait, columns = 4,
        pages = listOf(
            DeckPage("Main", listOf(
                button(muteMic.id, 0, 0),
                button(raiseHand.id, 1, 0),
                button(screenshot.id, 2, 0),
                button(standUpNotes.id, 3, 0),
                button(openFigma.id, 0, 1),
                button(startBuild.id, 1, 1),
            )),
            DeckPage("Zoom", listOf(
                button(muteMic.id, 0, 0),
                button(raiseHand.id, 1, 0),
            ), "us.zoom.xos"),
        ),
    )
    private val focus = Deck("d000000000000002", "Focus", DeckOrientation.Portrait, 4)
    /**
     * Eight columns let landscape() lay out a full two-row grid.
     */
    private val dashboard = Deck("d000000000000003", "Mac dashboard", DeckOrientation.Landscape, 8)

    private val pixel = Fingerprint("11aa22bb33cc44dd")
    private val iphone = Fingerprint("55ee66ff77aa88bb")
    private val tablet = Fingerprint("99cc00dd11ee22ff")

    /**
     * Pixel and iPhone share meetings and the tablet uses focus, so the device counts 2, 1 and 0
     * given in ready() match this list.
     */
    private val allDevices = listOf(
        device(pixel, "Pixel 9 Pro", meetings),
        device(iphone, "iPhone 16", meetings),
        device(tablet, "Pixel Tablet", focus),
    )

    /**
     * The first argument is the one loading() sets to true. Decks are listed from fewest to most
     * devices, and usedBy keeps only the two devices on meetings.
     */
    fun ready() = DeckEditorUiState(
        false,
        decks = listOf(dashboard.summary(devices = 0), focus.summary(devices = 1), meetings.summary(devices = 2)),
        actions = library.map { it.summary() }.sortedBy { it.name },
        deck = meetings, usedBy = allDevices.filter { it.deck == meetings.id },
        devices = allDevices, action = muteMic,
    )

    /** With stat tiles on the page. */
    fun stats() = ready().copy(deck = meetings.copy(pages = listOf(
        meetings.pages[0].copy(placements = listOf(
            Placement(0, 0, 2, 2, cpuTile),
            button(muteMic.id, 2, 0),
            button(raiseHand.id, 3, 0),
            Placement(2, 1, 2, 1, PlacedItem.StatTile(Stat.MEMORY, StatShow.Ring)),
            button(screenshot.id, 0, 2),
        )),
        meetings.pages[1],
    )), action = null)

    /** A landscape deck with stat tiles. */
    fun landscape() = ready().copy(deck = dashboard.copy(pages = listOf(
        DeckPage("Main", listOf(
            Placement(0, 0, 2, 2, PlacedItem.StatTile(Stat.CPU, StatShow.Graph)),
            Placement(2, 0, 2, 1, PlacedItem.StatTile(Stat.MEMORY, StatShow.Ring)),
            Placement(4, 0, 2, 1, PlacedItem.StatTile(Stat.NETWORK, StatShow.Number)),
            button(muteMic.id, 6, 0),
            button(raiseHand.id, 7, 0),
            Placement(2, 1, 4, 1, PlacedItem.StatTile(Stat.TOP_APP)),
            button(screenshot.id, 6, 1),
            button(startBuild.id, 7, 1),
        )),
    )), usedBy = emptyList(), action = null)

    /** A deck with no actions, but still set to a device. */
    fun emptyDeck() = ready().copy(deck = focus, usedBy = allDevices.filter { it.deck == focus.id }, action = null)

    /** No deck selected. */
    fun nothingSelected() = ready().copy(deck = null, usedBy = emptyList(), action = null)

    /**
     * Every device has both its deck id and its name cleared, so the devices look unassigned.
     */
    fun noDecks() = DeckEditorUiState(
        false, devices = allDevices.map { it.copy(deck = null, deckName = null) },
    )

    /**
     * This builds summaries the same way as DeckAction.summary(), written out inline.
     */
    fun noDecksButActions() = noDecks().copy(actions = library.map { ActionSummary(it.id, it.name, it.icon, it.colour, usage[it.id] ?: 0) }.sortedBy { it.name })

    fun loading() = DeckEditorUiState(true)
    fun waiting() = ready().copy(waiting = true)

    /**
     * The cast holds only because standUpNotes is built with ActionKind.Steps. Any other kind
     * would throw here.
     */
    fun steps() = DeckRecorderUiState(RecorderPhase.Editing, standUpNotes, (standUpNotes.kind as ActionKind.Steps).steps)
    /**
     * take(5) drops the final cmd+shift+t step, so the recording shows as still in progress.
     */
    fun recording() = steps().copy(phase = RecorderPhase.Recording, steps = steps().steps.take(5), elapsedMs = 14_000L)

    // ── Helpers ──────────────────────────────────────────────────────────────

    private fun button(actionId: String, x: Int, y: Int) = Placement(x, y, item = PlacedItem.Button(actionId))

    /**
     * A null deck gives both a null id and a null name.
     */
    private fun device(fingerprint: Fingerprint, name: String, deck: Deck?) =
        AssignableDevice(fingerprint, name, deck?.id, deck?.name)

    /**
     * The device count comes from the caller rather than from allDevices, so the two have to be
     * kept in step by hand.
     */
    private fun Deck.summary(devices: Int) = DeckSummary(id, name, orientation, columns, devices)

    /**
     * The usage lookup falls back to 0 for ids that aren't in the map.
     */
    private fun DeckAction.summary() =
        ActionSummary(
            id,
            name,
            icon,
            colour,
            usage[id] ?: 0,
        )
}
