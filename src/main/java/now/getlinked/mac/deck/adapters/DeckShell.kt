package now.getlinked.mac.deck.adapters

/** Runs a command for the deck, giving up after [timeoutMs]. */
interface DeckShell {
    fun run(command: List<String>, timeoutMs: Long): ShellResult
}
