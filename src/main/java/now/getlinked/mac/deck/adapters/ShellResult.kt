package now.getlinked.mac.deck.adapters

/** How a command ended: its exit [code] (null when it did not start or timed out) and its output. */
data class ShellResult(val code: Int?, val output: String = "") {
    /** The command ran and exited with 0. */
    val ok: Boolean get() = code == 0
}
