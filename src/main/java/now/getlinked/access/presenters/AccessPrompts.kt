/*
 * Keeps a queue of access requests, publishes the oldest as the prompt state, and sends each
 * answer back to whichever access asked it. A request enters through ask or leaves through
 * withdraw, and is answered from onEvent. Continue can finish at once, wait on a platform
 * permission callback, or wait in Settings until resumed finds the feature no longer blocked.
 * Every change to the queue calls show, which takes the notice down once the queue is empty. Each
 * answer removes the request from the queue before the access that asked it hears the result.
 */
package now.getlinked.access.presenters

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import now.getlinked.access.application.DeviceFeatureAccess
import now.getlinked.access.domain.AccessAnswer
import now.getlinked.access.domain.DevicePermission
import now.getlinked.access.domain.FeatureBlock
import now.getlinked.access.ports.AccessPrompter
import now.getlinked.access.ports.AccessRequest
import now.getlinked.access.ui.AccessPromptEvent
import now.getlinked.access.ui.AccessPromptUiState
import now.getlinked.telemetry.application.Telemetry

/**
 * Queues feature-access requests and shows them one at a time, oldest first.
 * The user's choice is sent back to the [DeviceFeatureAccess] that asked.
 */
public class AccessPrompts(
    private val bringForward: (name: String) -> Unit,
    private val withdrawNotice: () -> Unit,
    private val openSettings: (DevicePermission) -> Unit,
) : AccessPrompter {
    /**
     * Must be set before any answer or resume reaches a request that no peer asks, or accessOf
     * fails when it reads this uninitialised property.
     */
    public lateinit var access: DeviceFeatureAccess

    // Answers the requests it asked itself; everything else goes to [access].
    public var peerAccess: DeviceFeatureAccess? = null

    // Raise the platform's permission request and report whether it was granted.
    public var requestCamera: ((then: (granted: Boolean) -> Unit) -> Unit)? = null
    public var requestPhone: ((then: (granted: Boolean) -> Unit) -> Unit)? = null
    public var requestBluetooth: ((then: (granted: Boolean) -> Unit) -> Unit)? = null
    public var requestMicrophone: ((then: (granted: Boolean) -> Unit) -> Unit)? = null
    public var requestTexts: ((then: (granted: Boolean) -> Unit) -> Unit)? = null

    /**
     * Kept in arrival order, and only the head is ever shown or answered. An equal request added
     * twice is stored twice, and each remove takes out only the first of them.
     */
    private val queue = mutableListOf<AccessRequest>()

    /**
     * Null whenever the queue is empty, so the UI has nothing to show.
     */
    private val _state = MutableStateFlow<AccessPromptUiState?>(value = null)

    /** The request being asked now, or null. */
    public val state: StateFlow<AccessPromptUiState?> = _state.asStateFlow()

    // The request whose Settings page is open, answered when the app resumes.
    private var inSettings: AccessRequest? = null

    /** The access that asked this request: the peer if it asks it, otherwise [access]. */
    private fun accessOf(request: AccessRequest): DeviceFeatureAccess {
        val peers = peerAccess

        // Falls back to access both when no peer is set and when the peer does not ask this
        // request.
        return if (peers != null && peers.asks(request)) peers else access
    }

    override fun ask(request: AccessRequest) {
        // A new request behind others is only queued, so the prompt on screen stays the same,
        // though bringForward still runs for it.
        queue.add(element = request)
        show()
        bringForward(request.macName)
    }

    override fun withdraw(request: AccessRequest) {
        // Withdrawing a request that is not queued changes nothing, but show still republishes the
        // head.
        queue.remove(element = request)

        // Cleared so that a later resumed does not answer a request that was taken back.
        if (inSettings == request) inSettings = null

        show()
    }

    public fun onEvent(event: AccessPromptEvent) {
        // Recorded even when the queue is empty and the event does nothing.
        Telemetry.action(event)

        val request = queue.firstOrNull() ?: return

        when (event) {
            AccessPromptEvent.AllowOnce -> answer(request, AccessAnswer.Once)
            AccessPromptEvent.AllowAlways -> answer(request, AccessAnswer.Always)
            AccessPromptEvent.Deny -> answer(request, AccessAnswer.Declined)
            AccessPromptEvent.Continue -> continueWith(request)
        }
    }

    /**
     * Back from Settings: once the feature is no longer blocked, the pending
     * request is answered as always allowed.
     */
    public fun resumed() {
        val request = inSettings ?: return
        // A feature that is still blocked leaves inSettings as it is, so the check runs again on
        // every resume until it passes or the request is withdrawn.
        if (accessOf(request).blockFor(request.mac, request.feature) == null) answer(request, AccessAnswer.Always)
    }

    /** Continue on the fix the missing permission needs, then answer. */
    private fun continueWith(request: AccessRequest) {
        // Null for any block that is not NeedsPermission, which falls through to the allow-once
        // branch.
        val permission = (request.block as? FeatureBlock.NeedsPermission)?.permission

        when (permission) {
            DevicePermission.ScreenCapture -> answer(request, AccessAnswer.Once)

            // Runtime permissions: ask the platform and answer with its result.
            DevicePermission.Camera -> requestCamera?.invoke { granted ->
                answer(request, if (granted) AccessAnswer.Always else AccessAnswer.Declined)
            }

            // When the matching callback is null, nothing is raised and the request stays at the
            // head of the queue.
            DevicePermission.Phone -> requestPhone?.invoke { granted ->
                answer(request, if (granted) AccessAnswer.Always else AccessAnswer.Declined)
            }

            DevicePermission.Bluetooth -> requestBluetooth?.invoke { granted ->
                answer(request, if (granted) AccessAnswer.Always else AccessAnswer.Declined)
            }

            // Granted in Settings: open the page and answer on resume.
            DevicePermission.NotificationAccess,
            DevicePermission.AllFiles,
            DevicePermission.Accessibility,
            DevicePermission.DoNotDisturb,
                -> {
                // Only one request is held, so opening Settings for a second one replaces the
                // first, and the first is then never answered on resume.
                inSettings = request
                openSettings(permission)
            }

            // No permission missing: allow once.
            null -> answer(request, AccessAnswer.Once)
        }
    }

    private fun answer(request: AccessRequest, answer: AccessAnswer) {
        // A request no longer queued was already answered or withdrawn.
        if (!queue.remove(element = request)) return

        if (inSettings == request) inSettings = null

        // The next prompt is published before the asking access hears the answer, and by then the
        // queue no longer holds this request.
        show()
        accessOf(request).answered(request, answer)
    }

    private fun show() {
        // With queue [a, b], answering a removes it and b is published; answering b then publishes
        // null and calls withdrawNotice.
        val head = queue.firstOrNull()
        _state.value = head?.let {
            AccessPromptUiState(macName = it.macName, feature = it.feature, block = it.block)
        }

        // Nothing left to ask: take the notice down.
        if (head == null) withdrawNotice()
    }
}
