/*
 * Builds the account screen's state and sends its user events to a host-supplied Actions. Many
 * input flows go through nested combine calls into the companion's uiState. The result then passes
 * signed-in gating, the Google Home section built by homeDevices, and the sign-in methods. stateIn
 * starts it eagerly in the caller's scope with a default AccountUiState. The one mutable state is
 * photo: the init coroutine writes it and the combine reads it. Because reachSide is a plain
 * function and not a flow, its value reaches the screen only when sideChanged or another input
 * emits.
 */
package now.getlinked.account.presenters

import androidx.compose.ui.graphics.ImageBitmap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import now.getlinked.account.domain.AccountDeletionState
import now.getlinked.account.domain.AccountDevice
import now.getlinked.account.domain.AccountState
import now.getlinked.account.domain.DeletionPending
import now.getlinked.account.domain.SignInMethods
import now.getlinked.account.domain.SignInProvider
import now.getlinked.account.domain.reachForecast
import now.getlinked.account.ui.AccountDeletionUiState
import now.getlinked.account.ui.AccountDeviceKind
import now.getlinked.account.ui.AccountDeviceRow
import now.getlinked.account.ui.AccountDeviceStatus
import now.getlinked.account.ui.AccountEvent
import now.getlinked.account.ui.AccountUiState
import now.getlinked.account.ui.DeletionLater
import now.getlinked.devicesharing.domain.DeviceShare
import now.getlinked.devicesharing.domain.ShareKind
import now.getlinked.devicesharing.domain.ShareState
import now.getlinked.googlehome.application.GoogleHome
import now.getlinked.googlehome.domain.GoogleHomeStatus
import now.getlinked.googlehome.ui.GoogleHomeDevice
import now.getlinked.googlehome.ui.GoogleHomeUiState
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.link.domain.DeviceForm
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.ReachFailure
import now.getlinked.link.domain.ReachForecast
import now.getlinked.link.domain.ReachSide
import now.getlinked.link.presenters.MacFeatures
import now.getlinked.store.ui.YourDevices
import now.getlinked.telemetry.application.Telemetry

/**
 * Composes the account, its devices and the related inputs into [AccountUiState], and turns UI
 * events into calls on [Actions]. It does not own coroutine lifecycle: everything runs in the
 * caller's scope.
 */
class AccountPresenter(
    account: Flow<AccountState>,
    devices: Flow<List<AccountDevice>>,
    connected: Flow<List<LinkPeer>>,
    scope: CoroutineScope,
    private val actions: Actions,
    /** Loads the profile photo's bitmap for a URL. Returning `null` commits no avatar; the
     *  default resolves none. See `photo`. */
    private val loadPhoto: suspend (String) -> ImageBitmap? = { null },
    refreshing: Flow<Boolean> = flowOf(false),
    /** Whether this device is being named now. Drives `AccountUiState.naming`, shown only
     *  while signed in. */
    naming: Flow<Boolean> = flowOf(false),
    /** How each connected device is reached, keyed by fingerprint. Shown only on connected
     *  rows. Defaults to nothing. */
    connections: Flow<Map<String, ConnectionLabel>> = flowOf(emptyMap()),
    /** The account deletion state, mapped by `deletionUi` into `AccountUiState.deletion`.
     *  Defaults to idle. */
    deletion: Flow<AccountDeletionState> = flowOf(AccountDeletionState.Idle),
    /** The user's devices section, shown only while signed in. */
    yourDevices: Flow<YourDevices?> = flowOf(null),
    /** How this device sits right now, read at each recompute; null when there is none. Used
     *  for each linked row's reach forecast. */
    private val reachSide: () -> ReachSide? = { null },
    /** Ticks whenever the reach side changes, so the state is recomputed. */
    sideChanged: Flow<Any?> = flowOf(Unit),
    /** The devices whose last link attempt failed and why. Defaults to nothing. */
    failures: Flow<Map<Fingerprint, ReachFailure>> = flowOf(emptyMap()),
    /** The devices the user has tried to reach. Null means unfiltered: every failure of a
     *  linked device is shown. A set shows a failure only for its members. */
    userTried: Flow<Set<Fingerprint>?>? = null,
    /** The Google Home feature's status, null while unavailable. The section hides then. */
    googleHome: Flow<GoogleHomeStatus?> = flowOf(null),
    /** The devices with a paired camera; each gets its own camera entry in Google Home. */
    homeCameras: Flow<Set<Fingerprint>> = flowOf(emptySet()),
    /** The ids hidden from Google Home. */
    homeHidden: Flow<Set<String>> = flowOf(emptySet()),
    /** The devices shared with this account by others, folded into the Google Home entries
     *  by `homeDevices`. Defaults to nothing. */
    sharedWithMe: Flow<List<DeviceShare>> = flowOf(emptyList()),
    /** Whether Sign in with Apple is offered. Gates the Apple sign-in and adding Apple as a
     *  sign-in method. */
    private val appleSignIn: Boolean = false,
    /** The account's sign-in methods, copied into `AccountUiState.signInMethods`. */
    methods: Flow<SignInMethods> = flowOf(SignInMethods()),
    /** Which features this Mac runs for each device, copied into every row as
     *  `AccountDeviceRow.features`. Defaults to everything on. */
    private val features: MacFeatures = MacFeatures.all,
) {
    /** The loaded avatar together with the URL it was loaded for, so a bitmap is shown only
     *  while it still matches the account's photo URL. */
    private val photo = MutableStateFlow<Pair<String, ImageBitmap>?>(null)

    /** The screen's current state. */
    val state: StateFlow<AccountUiState> =
        combine(
            combine(
                account,
                combine(
                    devices,
                    combine(failures, userTried ?: flowOf(null), sideChanged) { failed, tried, _ -> failed to tried },
                    ::Pair,
                ),
                combine(connected, connections, features.changes) { rows, labels, _ -> rows to labels },
                photo,
                combine(refreshing, naming, deletion, ::Triple)
                    .combine(yourDevices) { transient, yours -> transient to yours },
            ) { account, devicesAndLive, connectedAndLabels, loadedPhoto, (refreshingAndNaming, yours) ->
                val (devices, liveAndTried) = devicesAndLive
                // live is the failures map and tried is the user-tried set, or null when userTried
                // was not given; the sideChanged value was dropped earlier, since only its
                // emission matters.
                val (live, tried) = liveAndTried
                // connectedPeers are the live link peers; only their fingerprint values are used,
                // as a set that decides Connected status.
                val (connectedPeers, labels) = connectedAndLabels
                // The deletion state is passed to deletionUi here, after uiState, so uiState
                // itself never sees deletion, refreshing or naming.
                val (refreshing, naming, deletion) = refreshingAndNaming
                // reachSide() is called on every emission, so each recompute uses the side as it
                // is at that moment; signedInAs in the result is non-null exactly when the account
                // is SignedIn, and the gating below relies on that.
                val s =
                    uiState(
                        account,
                        devices,
                        connectedPeers.map { it.fingerprint.value }.toSet(),
                        labels,
                        reachSide(),
                        live,
                        tried,
                        features,
                    )
                // Show the avatar only when the loaded bitmap belongs to the current photo URL.
                val committed = loadedPhoto?.takeIf { it.first == s.photoUrl }?.second
                // Refreshing, naming and the user's devices are shown only while signed in.
                s.copy(
                    photo = committed,
                    refreshing = refreshing && s.signedInAs != null,
                    naming = naming && s.signedInAs != null,
                    deletion = deletionUi(deletion),
                    yourDevices = if (s.signedInAs != null) yours else null,
                    appleSignIn = appleSignIn,
                )
            },
            combine(googleHome, homeHidden, sharedWithMe, devices, homeCameras) {
                // combine has typed overloads for at most five flows, so these inputs are packed
                // into HomeInputs; devices is collected here a second time, independently of the
                // first combine.
                status: GoogleHomeStatus?,
                hidden: Set<String>,
                shared: List<DeviceShare>,
                ds: List<AccountDevice>,
                cameras: Set<Fingerprint>,
                ->
                HomeInputs(status, hidden, shared, ds, cameras)
            },
        ) { s, h ->
            s.copy(
                googleHome =
                    h.status?.takeIf { s.signedInAs != null }?.let {
                        // Shown only while signed in.
                        GoogleHomeUiState(
                            linked = it.linked,
                            devices = homeDevices(h.devices, h.shared, h.hidden, h.cameras),
                        )
                    },
            )
        }.combine(methods) { s, m -> s.copy(methods = m) }
            .stateIn(scope, SharingStarted.Eagerly, AccountUiState())

    // Kotlin runs property initializers and init blocks in declaration order, so state is already
    // collecting in the scope when this loader starts.
    init {
        // Loads the avatar for each new photo URL; a load that yields nothing commits nothing.
        scope.launch {
            // Any state other than SignedIn maps to null. distinctUntilChanged stops the same URL
            // from loading twice, and collectLatest cancels a pending load when a newer URL
            // arrives. Example: URL A then B; if A's load is still running it is cancelled; if it
            // already committed, the pair still says A and the state hides it.
            account
                .map { (it as? AccountState.SignedIn)?.account?.photoUrl }
                .distinctUntilChanged()
                .collectLatest { url ->
                    if (url != null) {
                        // A null bitmap, or a URL that becomes null, leaves the previous pair in
                        // place; the URL match in state keeps that stale bitmap hidden instead of
                        // clearing it.
                        loadPhoto(url)?.let { photo.value = url to it }
                    }
                }
        }
    }

    /** Forwards each event to the matching `Actions` call. */
    fun onEvent(event: AccountEvent) {
        // These two are handled before telemetry records the event.
        if (event == AccountEvent.SignInMethodsShown) {
            // Returning here means this event never reaches Telemetry.action.
            actions.refreshSignInMethods()
            // The return also keeps the event from reaching the when below, where it is listed
            // only as a no-op.
            return
        }
        // Like the check above, this one returns before telemetry, so dismissing the note is never
        // recorded.
        if (event == AccountEvent.DismissSignInMethodNote) {
            // The host's note dismissal runs with no other side effect here.
            actions.dismissSignInMethodNote()
            // This return skips both telemetry and the dispatch below.
            return
        }
        // Every event but the two above is recorded, even those that lead to no call, such as
        // DeleteAccount or SignInWithApple while Apple sign-in is not offered.
        Telemetry.action(event)
        // Each branch makes at most one Actions call; no branch awaits a result or changes
        // presenter state.
        when (event) {
            is AccountEvent.SignIn -> actions.signIn()
            // Apple sign-in runs only where it is offered.
            AccountEvent.SignInWithApple -> if (appleSignIn) actions.signInWithApple()
            // Cancel and the calls below it take no arguments from the event.
            AccountEvent.CancelSignIn -> actions.cancelSignIn()
            // Signing out changes nothing here directly; the screen changes only when the account
            // flow emits a new state.
            AccountEvent.SignOut -> actions.signOut()
            // The refreshing flag shown on screen comes from the refreshing input, not from this
            // call.
            AccountEvent.Refresh -> actions.refresh()
            is AccountEvent.Remove -> actions.remove(event.id)
            is AccountEvent.NameThisDevice -> actions.nameThisDevice(event.name)
            is AccountEvent.RenameDevice -> actions.renameDevice(event.id, event.name)
            // Apple can be added only where it is offered.
            is AccountEvent.AddSignInMethod -> if (event.provider != SignInProvider.Apple || appleSignIn) actions.addSignInMethod(event.provider)
            is AccountEvent.RemoveSignInMethod -> actions.removeSignInMethod(event.provider)
            // The method-removal flow uses these two branches: sign in again, or withdraw.
            AccountEvent.SignInAgainToRemove -> actions.signInAgainToRemove()
            AccountEvent.CancelRemoval -> actions.cancelRemoval()
            // These linking choices pass straight through with no gating.
            AccountEvent.ContinueLinking -> actions.continueLinking()
            AccountEvent.CancelLinking -> actions.cancelLinking()
            // Asking to delete does nothing by itself; only the confirmation deletes.
            AccountEvent.DeleteAccount -> Unit
            // This is the only path to deleteAccount.
            AccountEvent.ConfirmDeleteAccount -> actions.deleteAccount()
            AccountEvent.DismissDeletion -> actions.dismissDeletion()
            // Cancelling and dismissing both end in dismissDeletion, so the host cannot tell them
            // apart.
            AccountEvent.CancelDeleteAccount -> actions.dismissDeletion()
            // The deleted note is separate from the deletion state; it goes to its own action.
            AccountEvent.DismissDeletedNote -> actions.dismissDeletedNote()
            // The picker's result is not seen here; any change returns through the yourDevices
            // input.
            AccountEvent.ChooseDevices -> actions.openChooseDevices()
            is AccountEvent.ShowInGoogleHome -> actions.showInGoogleHome(event.id, event.shown)
            // Already handled above.
            AccountEvent.SignInMethodsShown, AccountEvent.DismissSignInMethodNote -> Unit
        }
    }

    /** The Google Home inputs, combined as one value. */
    private data class HomeInputs(
        val status: GoogleHomeStatus?,
        val hidden: Set<String>,
        val shared: List<DeviceShare>,
        val devices: List<AccountDevice>,
        val cameras: Set<Fingerprint>,
    )

    /** The account screen's actions, provided by whatever hosts it. The optional ones default
     *  to no-ops for hosts without the feature. */
    interface Actions {
        /**
         * signIn has no default body, so every host must implement it.
         */
        fun signIn()

        /**
         * Called only when appleSignIn is true; the no-op default suits hosts that never offer
         * Apple.
         */
        fun signInWithApple() {}

        /**
         * Required for every host, like signIn.
         */
        fun cancelSignIn()

        /** The sign-in methods were shown; fetch them. */
        fun refreshSignInMethods() {}

        /** Add a provider as a sign-in method. */
        fun addSignInMethod(provider: SignInProvider) {}

        /** Remove a provider from the sign-in methods. */
        fun removeSignInMethod(provider: SignInProvider) {}

        /** Sign in again so that a sign-in method can be removed. */
        fun signInAgainToRemove() {}

        /** Withdraw the method removal without removing anything. */
        fun cancelRemoval() {}

        /** The deleted-account note was read; forget it. */
        fun dismissDeletedNote() {}

        /** The sign-in-method note was read; forget it. */
        fun dismissSignInMethodNote() {}

        /** Continue with linking. */
        fun continueLinking() {}

        /** Cancel linking. */
        fun cancelLinking() {}

        /**
         * Required; there is no default body.
         */
        fun signOut()

        /**
         * Required; it is called for AccountEvent.Refresh.
         */
        fun refresh()

        /**
         * Receives the id carried by AccountEvent.Remove, passed on unchanged.
         */
        fun remove(id: String)

        /**
         * Receives the name from AccountEvent.NameThisDevice unchanged; nothing here trims or
         * checks it.
         */
        fun nameThisDevice(name: String)

        /** Rename a linked device. */
        fun renameDevice(
            id: String,
            name: String,
        ) {
        }

        /** Delete the account. */
        fun deleteAccount() {}

        /** Dismiss the account deletion. */
        fun dismissDeletion() {}

        /** Open the choose-devices picker. */
        fun openChooseDevices() {}

        /** Show or hide a device in Google Home. */
        fun showInGoogleHome(
            id: String,
            shown: Boolean,
        ) {
        }
    }

    // These helpers are pure functions of their arguments, so they can be called and tested
    // without a presenter.
    companion object {
        /**
         * The match is exact and case-sensitive: "mac" gives Mac, but "Mac", "tv" or an empty kind
         * all give Device.
         */
        private fun kindOf(kind: String): AccountDeviceKind =
            when (kind) {
                "mac" -> AccountDeviceKind.Mac
                "phone" -> AccountDeviceKind.Phone
                else -> AccountDeviceKind.Device
            }

        /** Maps the deletion state to its UI state; null while idle. */
        fun deletionUi(deletion: AccountDeletionState): AccountDeletionUiState? =
            when (deletion) {
                // A null result leaves AccountUiState.deletion empty, so the screen shows no
                // deletion section.
                AccountDeletionState.Idle -> null
                // Deleting and NeedsSignIn map one-to-one to their UI cases.
                AccountDeletionState.Deleting -> AccountDeletionUiState.Deleting
                // The Failed case just after this one keeps only whether the reason was
                // Unreachable; any other reason becomes Failed(false).
                AccountDeletionState.NeedsSignIn -> AccountDeletionUiState.NeedsSignIn
                is AccountDeletionState.Failed -> AccountDeletionUiState.Failed(deletion.reason == AccountDeletionState.Reason.Unreachable)
                is AccountDeletionState.Done ->
                    AccountDeletionUiState.Done(
                        receiptId = deletion.receipt.receiptId,
                        completedAtMs = deletion.receipt.completedAtMs,
                        pending =
                            deletion.receipt.pending.mapTo(mutableSetOf()) {
                                // Each pending item maps to the matching later item, keeping list
                                // order; an empty pending list gives an empty later list.
                                when (it) {
                                    // Analytics pending becomes Analytics later.
                                    DeletionPending.Analytics -> DeletionLater.Analytics
                                    // Crash reports pending becomes crash reports later.
                                    DeletionPending.CrashReports -> DeletionLater.CrashReports
                                }
                            },
                        signedOutNow = deletion.receipt.pushed,
                        emailed = deletion.receipt.emailed,
                    )
            }

        /** Combines the inputs into screen state. Device rows are shown only while signed in. */
        fun uiState(
            account: AccountState,
            devices: List<AccountDevice>,
            connected: Set<String>,
            connections: Map<String, ConnectionLabel> = emptyMap(),
            reachSide: ReachSide? = null,
            failures: Map<Fingerprint, ReachFailure> = emptyMap(),
            userTried: Set<Fingerprint>? = null,
            features: MacFeatures = MacFeatures.all,
        ): AccountUiState {
            // s is non-null only for SignedIn; every signed-in check below keys off it.
            val s = (account as? AccountState.SignedIn)
            // Signed in with email "a@b" gives "a@b"; signed in with an empty or null email gives
            // ""; signed out gives null. So null, not emptiness, means signed out.
            val signedIn = s?.account?.email?.takeIf { it.isNotEmpty() } ?: s?.let { "" }
            // connecting is true only for SigningIn, and loginFailure is non-null only for Failed;
            // the two never hold at once.
            val connecting = account == AccountState.SigningIn
            // The reason is passed through unchanged; nothing here interprets it.
            val loginFailure = (account as? AccountState.Failed)?.reason
            // Rows exist only while signed in; any cached devices are ignored otherwise.
            val linked =
                if (s == null) {
                    // Signed out, so no device rows, whatever the devices input holds.
                    emptyList()
                } else {
                    // There is one row per device, in input order, with no sorting or
                    // deduplication.
                    devices.map { d ->
                        val id = d.fingerprint.value
                        // Status depends only on the device's state and on whether it is in the
                        // connected set.
                        val status =
                            when (d.state) {
                                // This device keeps ThisDevice status even if its fingerprint is
                                // also in connected.
                                AccountDevice.State.ThisDevice -> AccountDeviceStatus.ThisDevice
                                // A Linked device is Connected when its fingerprint string appears
                                // in the connected set built from LinkPeer fingerprints.
                                AccountDevice.State.Linked ->
                                    if (id in connected) AccountDeviceStatus.Connected else AccountDeviceStatus.Linked
                            }
                        // The row's fingerprint field is the string value, while failures and
                        // features are looked up by the Fingerprint itself.
                        AccountDeviceRow(
                            id = id,
                            name = d.name,
                            state = status,
                            kind = kindOf(d.kind),
                            // The connection label is shown only while connected.
                            connection =
                                connections[id].takeIf {
                                    // A label for a device that is only Linked, or for this
                                    // device, is dropped.
                                    status == AccountDeviceStatus.Connected
                                },
                            seen = d.seen,
                            paused = d.paused,
                            // A Mac gets no device form.
                            form = DeviceForm.of(d.form, d.kind, d.tv).takeIf { d.kind != "mac" },
                            reach =
                                when {
                                    // A signed-out device is checked first, so it is
                                    // Unavailable(SignedOut) even when reachSide is null.
                                    d.signedOut -> {
                                        // The reason SignedOut is recorded here as the forecast,
                                        // not as lastFailure.
                                        ReachForecast.Unavailable(ReachForecast.Unavailable.Why.SignedOut)
                                    }
                                    // With a reach side, this device's own row gets null; every
                                    // other row gets a forecast that uses its failure, or null
                                    // when it has none.
                                    reachSide != null -> {
                                        // No forecast for this device itself.
                                        (reachSide.takeIf { status != AccountDeviceStatus.ThisDevice }?.let {
                                            // reachForecast receives the device, the current side
                                            // and that device's last failure, if any.
                                            reachForecast(
                                                d,
                                                it,
                                                failures[d.fingerprint],
                                            )
                                        })
                                    }
                                    else -> {
                                        // With no reach side and no signed-out flag, the forecast
                                        // is absent.
                                        null
                                    }
                                },
                            // A failure is shown for a linked, not connected, signed-in device,
                            // and only if the user tried it (or nothing is filtered).
                            failure =
                                if (status == AccountDeviceStatus.Linked &&
                                    !d.signedOut &&
                                    (userTried == null || d.fingerprint in userTried)
                                ) {
                                    // Example: status Linked, not signed out, userTried {F}:
                                    // device F shows its failure, device G shows none.
                                    failures[d.fingerprint]
                                } else {
                                    // Connected rows, this device and signed-out devices never
                                    // show a last failure.
                                    null
                                },
                            ready = features.of(d.fingerprint),
                        )
                    }
                }
            // This device's own name while signed in, otherwise empty.
            val thisDeviceName =
                when {
                    // This device's name is taken only while signed in.
                    s != null -> {
                        // This is the first ThisDevice entry; if none is present, the name is "".
                        devices.firstOrNull { it.state == AccountDevice.State.ThisDevice }?.name ?: ""
                    }
                    else -> {
                        ""
                    }
                }
            // firstName is the account's raw firstName, while fullName prefers the trimmed full name.
            // Example: name "  Ann Lee " gives "Ann Lee", and a blank name falls back to
            // firstName. removed and deleted compare against the single Removed and Deleted
            // states.
            return AccountUiState(
                signedInAs = signedIn,
                signingIn = connecting,
                failure = loginFailure,
                devices = linked,
                firstName = s?.account?.firstName ?: "",
                fullName = s?.account?.let { a -> (a.name.trim().ifEmpty { a.firstName }) } ?: "",
                photoUrl = s?.account?.photoUrl,
                removed = account == AccountState.Removed,
                thisName = thisDeviceName,
                deleted = account == AccountState.Deleted,
                // Whether this device is paused; false while signed out.
                devicesPaused = s?.let { devices.any { it.state == AccountDevice.State.ThisDevice && it.paused } } ?: false,
                providers = s?.account?.providers ?: emptySet(),
            )
        }

        /**
         * The Google Home entries: each of the account's devices, plus a camera entry for each
         * device with a paired camera that is neither a Mac nor a TV, followed by the active
         * shares from other accounts.
         */
        fun homeDevices(
            devices: List<AccountDevice>,
            shared: List<DeviceShare>,
            hidden: Set<String>,
            cameras: Set<Fingerprint>,
        ): List<GoogleHomeDevice> {
            // flatMap places each device's entry directly before its camera entry, if it has one.
            val ownDevices =
                devices
                    .flatMap { d ->
                        val id = d.fingerprint.value
                        // Same form rule as the device rows: a Mac gets none.
                        val form = DeviceForm.of(d.form, d.kind, d.tv).takeIf { d.kind != "mac" }
                        // Macs and TVs get no camera entry.
                        val tvExcluded = d.tv
                        // The camera id is always computed but kept only for a device in cameras
                        // that is neither a Mac nor a TV.
                        val cameraId =
                            GoogleHome.cameraIdOf(id)
                                .takeIf {
                                    // All three conditions must hold; a TV or Mac with a paired
                                    // camera still gets no camera entry.
                                    d.fingerprint in cameras &&
                                        d.kind != "mac" &&
                                        !tvExcluded
                                }
                        // The device entry is hidden only when its own id is in hidden.
                        val phoneEntry =
                            GoogleHomeDevice(
                                id = id,
                                name = d.name,
                                form = form,
                                shown = id !in hidden,
                            )
                        // The camera has its own id in hidden, so the camera and the device can be
                        // hidden separately. Example: hidden = {id} gives a device entry with
                        // shown false, a camera entry with shown true, and cameraHidden false.
                        val cameraEntry: GoogleHomeDevice? =
                            cameraId?.let {
                                // The camera entry reuses the device's name and form; only its id
                                // and flags differ.
                                GoogleHomeDevice(
                                    id = it,
                                    name = d.name,
                                    form = form,
                                    shown = it !in hidden,
                                    camera = true,
                                    // Carries whether the device itself is shown.
                                    available = id !in hidden,
                                )
                            }
                        // listOfNotNull drops the camera entry when there is none, so each device
                        // adds one or two entries.
                        listOfNotNull(phoneEntry, cameraEntry)
                    }
            // Devices shared by other accounts, with the owner's name and photo.
            val sharedEntries =
                shared
                    .filter { it.state == ShareState.Active }
                    .map { d ->
                        val sharedId = GoogleHome.idOfShare(d.id)
                        // Only Active shares reach this point. A Tv kind gets the Tv form and any
                        // other kind LargePhone; the share id goes through idOfShare, so hidden is
                        // checked against that id.
                        GoogleHomeDevice(
                            id = sharedId,
                            name = d.deviceName,
                            form = if (d.kind == ShareKind.Tv) DeviceForm.Tv else DeviceForm.LargePhone,
                            shown = sharedId !in hidden,
                            owner = d.ownerName,
                            ownerPhoto = d.ownerPhoto,
                        )
                    }
            // Own devices come first, then shared ones, each group keeping its input order.
            return ownDevices + sharedEntries
        }
    }
}
