/*
 * Supplies wall-clock epoch milliseconds as a function value rather than a direct call.
 */
package now.getlinked.mac.camera.presenters

internal val currentTimeMillis: () -> Long = System::currentTimeMillis
