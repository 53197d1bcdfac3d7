/*
 * Tracks the host's modifier keys as an immutable value: every operation returns a Step with the
 * next state and the key events that bring the host into line with it. A caller must send those
 * events in order and keep the returned modifiers for its next call, or host and state drift
 * apart. A typical press runs down, then optionally lock, then up. A press or system call in
 * between spends whatever was latched. keystroke and sends only build events and leave the state
 * unchanged.
 */
package now.getlinked.remote.domain

import now.getlinked.input.domain.InputEvent
import now.getlinked.input.domain.MacSystemKey

/**
 * Which host modifiers are active, and the events that keep them matched to the host.
 *
 * A modifier is one physical key, so every change to it becomes down or up events on that key. What
 * the host does with those keys is its concern: a sticky modifier and one kept by finger or locked by
 * shift behave identically downstream, because each is simply a down and an up. [Step] hands back
 * both the new state and the events that move the host from where it was to where the state now says
 * it is; whatever the host then simulates cannot disagree with the keys already sent.
 *
 * These ways of holding a key are kept apart:
 * - [held]: touched and still down.
 * - [momentary]: the subset of [held] that this press turned on.
 * - [on]: what the host is told is pressed; everything else is a keystroke to it.
 * - [used]: held and already spent on something. Releasing it finishes a chord the key was part of, so
 *   it must go up even while it holds its own on.
 *
 * Pure — no I/O, no clock, nothing touched — so every corner of the logic runs in a test without a
 * device.
 *
 * @property on Modifiers the host is currently told are pressed.
 * @property held Modifiers physically touched and not yet released.
 * @property momentary Held modifiers this press turned on.
 * @property used Held modifiers already spent on a key, so releasing them must still go up.
 * @property locked Modifiers latched until pressed again.
 * @property locking Locked modifiers whose locking press is still down, so its release keeps them on.
 * @property capsLock Caps lock. Letters are sent with the shift flag while this is on and no shift is.
 */
data class MacModifiers(
    val on: Set<MacModifier> = emptySet(),
    val capsLock: Boolean = false,
    private val held: Set<MacModifier> = emptySet(),
    private val momentary: Set<MacModifier> = emptySet(),
    private val used: Set<MacModifier> = emptySet(),
    val locked: Set<MacModifier> = emptySet(),
    private val locking: Set<MacModifier> = emptySet(),
) {
    /**
     * The status-flag word to put on the next macOS key — shift, option, control, command and fn
     * together, matching the host keyboard — since each report carries the state current at that key.
     */
    val flags: Long get() = flagsOf(on)

    /**
     * Latches [modifier] on or off with a tap, which holds it like a finger until it is pressed again
     * (option-click, applications reacting to a held command). Events carry the flags current at the
     * key.
     */
    fun toggle(modifier: MacModifier): Step =
        if (modifier in on) {
            // Switching off clears the modifier from every set at once, so a later up for it finds
            // it not held and changes nothing.
            off(modifier, copy(
                held = held - modifier, momentary = momentary - modifier,
                used = used - modifier, locked = locked - modifier, locking = locking - modifier,
            ))
        } else {
            // Switching on leaves held and momentary untouched, so the modifier stays on until it
            // is toggled again, cleared, or spent by press or system.
            turnOn(modifier, this)
        }

    /** Holds [modifier] down without a paired up — a finger on the key, released later with [up]. */
    fun down(modifier: MacModifier): Step = when {
        // Already held: nothing changes.
        modifier in held -> Step(this)
        // Already on without a finger: the finger joins it, and its release takes it off.
        modifier in on -> Step(copy(held = held + modifier))
        else -> turnOn(modifier, copy(held = held + modifier, momentary = momentary + modifier))
    }

    /**
     * Marks [modifier] locked — latched until pressed again — so it survives anything sent while it
     * is down and comes off with its next press. A no-op unless the key is down, not yet used and not
     * already locked.
     */
    fun lock(modifier: MacModifier): MacModifiers =
        if (modifier !in held || modifier in used || modifier in locked) this
        else copy(locked = locked + modifier, locking = locking + modifier)

    /**
     * Releases [modifier]. It stays on when it was not spent on anything and either its locking press
     * or the press that turned it on is ending; otherwise it goes up and its lock ends.
     */
    fun up(modifier: MacModifier): Step {
        // A release without a matching down changes nothing, and that includes a modifier turned
        // on by toggle.
        if (modifier !in held) return Step(this)
        // For example, down then up with nothing between keeps the key on as a one-shot latch.
        // Down, press, up sends it up, because press marked it used. Down, lock, up keeps it on,
        // because locking holds it. A second down on a locked key is neither momentary nor
        // locking, so its up takes the lock off.
        val stays = modifier !in used && (modifier in locking || modifier in momentary && modifier !in locked)
        val next = copy(
            held = held - modifier, momentary = momentary - modifier, used = used - modifier,
            locking = locking - modifier,
        )
        // Locked is cleared only on the path that sends the key up.
        return if (stays) Step(next) else off(modifier, next.copy(locked = next.locked - modifier))
    }

    /** A complete tap — down and up as one — for keys pressed outside any drag. */
    fun tap(modifier: MacModifier): Step {
        // The up sees the state the down left. So a tap on a modifier that was off leaves it
        // latched, while a tap on one already on takes it off.
        val pressed = down(modifier)
        val lifted = pressed.modifiers.up(modifier)
        return Step(lifted.modifiers, pressed.events + lifted.events)
    }

    /**
     * Marks every held modifier as spent on a key, so its release must go up. A no-op when nothing is
     * held.
     */
    fun used(): MacModifiers = if (held.isEmpty()) this else copy(used = used + held)

    /** Toggles caps lock. No event is sent; its flag rides the keys sent afterwards. */
    fun capsTapped(): MacModifiers = copy(capsLock = !capsLock)

    /**
     * Drops every modifier, sending the key-ups for those that have a key, highest ordinal first.
     * Caps lock survives.
     */
    fun clear(): Step {
        // Left shrinks as each modifier is lifted, so every up carries only the flags still to go.
        // With two on, the higher ordinal goes up carrying the lower one's flag, and the last goes
        // up with zero.
        var left = on
        val events = on.sortedByDescending { it.ordinal }.mapNotNull { modifier ->
            left = left - modifier
            // Modifiers without a key of their own still leave left, so their flag drops off the
            // ups that follow.
            if (modifier.sendsKey) InputEvent.MacKeystroke(down = false, code = modifier.code, flags = flagsOf(left)) else null
        }
        // A fresh value also resets held, used, locked and locking, not just on.
        return Step(MacModifiers(capsLock = capsLock), events)
    }

    /** A complete key — down and up — carrying the flags current, then spends the sticky modifiers. */
    fun press(code: Int): Step {
        // The up is a copy of the down with down set to false, so both halves carry the same code
        // and flags.
        val down = keystroke(code)
        return spent(listOf(down, down.copy(down = false)))
    }

    /**
     * The key-down for [code] carrying the flags current now, with fn folded into the code the host
     * receives. With caps lock on, a letter sent without shift and outside a shortcut also carries the
     * shift flag.
     */
    fun keystroke(code: Int): InputEvent.MacKeystroke {
        // When fn is on the code sent is passed through MacKeyboard.withFn, but the letter check
        // below still tests the original code.
        val fn = MacModifier.Fn in on
        val key = if (fn) MacKeyboard.withFn(code) else code
        // Command or control makes the key a shortcut.
        val shortcut = flags and (0x00100000L or 0x00040000L) != 0L
        // The extra caps bit applies only to a letter code with neither shift on and no command or
        // control, so caps lock leaves shortcuts unshifted.
        val caps = capsLock && !shortcut && code in MacKeyboard.letterCodes &&
            on.none { it == MacModifier.LeftShift || it == MacModifier.RightShift }
        // The extra bits are ORed onto the current flags, so they never remove a modifier's own
        // flag.
        val keyFlags = flags or when {
            caps -> 0x00020000L or 0x00010000L
            // Caps lock alone rides every key.
            capsLock -> 0x00010000L
            else -> 0L
        }
        return InputEvent.MacKeystroke(down = true, code = key, flags = keyFlags)
    }

    /**
     * The system role of [cap], or null when it has none or when fn is held on a cap with a device
     * code.
     */
    fun systemOf(cap: MacKeyCap): MacSystemKey? {
        val system = cap.system ?: return null
        // A cap with a code of zero or more loses its system role while fn is on, so sends falls
        // back to a keystroke. A negative code keeps its role regardless of fn.
        return if (cap.code >= 0 && MacModifier.Fn in on) null else system
    }

    /** The event [cap] sends now, or null when it is a modifier or not a plain key. */
    fun sends(cap: MacKeyCap): InputEvent? = when {
        // Any other cap becomes a system event with the current flags when systemOf gives a role,
        // otherwise the key-down from keystroke.
        cap.modifier != null || cap.kind != MacKeyCap.Kind.Key -> null
        else -> systemOf(cap)?.let { InputEvent.MacSystem(it, flags) } ?: keystroke(cap.code)
    }

    /** A media key: one event carrying the current flags, then whatever was latched is spent. */
    fun system(key: MacSystemKey): Step =
        spent(listOf(InputEvent.MacSystem(key, flags)))

    /**
     * Spends what the key just used: modifiers that are neither held nor locked go up, so a latch
     * lasts exactly one key. [sent] is what goes out before the lifts; the ups carry the flags that
     * remain, so the host sees the modifier released as it was let go.
     */
    fun spent(sent: List<InputEvent> = emptyList()): Step {
        val events = sent.toMutableList()
        var left = on
        // Lifts only modifiers that are neither held nor locked, highest ordinal first. Held ones
        // wait for their up, and locked ones wait for their next press.
        for (modifier in on.filter { it !in held && it !in locked }.sortedByDescending { it.ordinal }) {
            left = left - modifier
            if (modifier.sendsKey) {
                // As in clear, each up carries the flags of whatever stays on after it, held and
                // locked modifiers included.
                events += InputEvent.MacKeystroke(down = false, code = modifier.code, flags = flagsOf(left))
            }
        }
        // Held modifiers stay on but are marked as spent.
        return Step(copy(on = left, used = used + held), events)
    }

    /**
     * The down's flags already include this modifier, because next is built before the event.
     */
    private fun turnOn(modifier: MacModifier, from: MacModifiers): Step {
        val next = from.copy(on = from.on + modifier)
        // A modifier without a key of its own sends nothing.
        return Step(next, if (modifier.sendsKey) listOf(
            InputEvent.MacKeystroke(down = true, code = modifier.code, flags = next.flags),
        ) else emptyList())
    }

    private fun off(modifier: MacModifier, from: MacModifiers): Step {
        val next = from.copy(on = from.on - modifier)
        // Its own flag is already cleared on the release event.
        return Step(next, if (modifier.sendsKey) listOf(
            InputEvent.MacKeystroke(down = false, code = modifier.code, flags = next.flags),
        ) else emptyList())
    }

    /**
     * ORs each modifier's flag bits together; an empty set gives zero.
     */
    private fun flagsOf(modifiers: Set<MacModifier>): Long =
        modifiers.fold(0L) { all, modifier -> all or modifier.flags }

    /** The state left standing, and the events that move the host there. */
    data class Step(val modifiers: MacModifiers, val events: List<InputEvent> = emptyList())
}
