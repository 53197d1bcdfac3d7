/*
 * Names the recorder's phases, from closed through recording and pause to editing.
 */
package now.getlinked.deck.application

enum class RecorderPhase { Closed, NeedsPermission, Recording, Paused, Editing }
