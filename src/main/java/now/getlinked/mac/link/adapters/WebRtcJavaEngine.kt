/*
 * Creates WebRTC peer connections from one native factory that is built on first need, and tears
 * everything down exactly once. Each peer is wrapped so that isDirect uses the injected predicate.
 * The peer is also given later, alive and a removal callback, so it can queue work on the closer
 * thread, run native calls under the shared lock and drop itself from the open set. close sets the
 * closed flag first, drains the closer, then closes open peers and disposes the factory under the
 * exclusive lock.
 */
package now.getlinked.mac.link.adapters

import dev.onvoid.webrtc.PeerConnectionFactory
import dev.onvoid.webrtc.media.audio.HeadlessAudioDeviceModule

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock
import kotlin.concurrent.write

import now.getlinked.link.domain.IceServer
import now.getlinked.link.ports.RtcEngine
import now.getlinked.link.ports.RtcPeer

/**
 * The JVM's RTCPeerConnection engine, on webrtc-java: one lazily made factory, the peers made from it,
 * and a lifetime lock that keeps every peer's native work apart from the factory's disposal.
 */
class WebRtcJavaEngine(
  /** Tells whether an address counts as direct for the peers made here. */
  private val direct: (String) -> Boolean = { false },
) : RtcEngine,
  AutoCloseable {
  private val factory = lazy { PeerConnectionFactory(HeadlessAudioDeviceModule()) }
  // A single daemon thread runs queued peer work in submission order and never keeps the JVM
  // alive.
  private val closer = Executors.newSingleThreadExecutor { job -> Thread(job, "webrtc-close").apply { isDaemon = true } }
  // Set only by close and read without the lock to refuse new work early; native calls are gated
  // by disposed instead.
  private val closed = AtomicBoolean(false)

  /**
   * peer(), warm() and every native call of a peer take it shared; close() takes it exclusive. So a peer
   * cannot be made, or do native work, while the factory is being disposed.
   */
  private val lifetime = ReentrantReadWriteLock()

  /** True after close() — from here [factory] must never be force-initialised, or a whole WebRTC stack would be created that nothing disposes of. Only ever written under [lifetime]'s write lock. */
  private var disposed = false

  /** Every peer made and not yet closed — close() closes these before the factory is disposed. */
  private val open = ConcurrentHashMap.newKeySet<WebRtcJavaPeer>()

  override fun peer(
    servers: List<IceServer>,
    events: RtcPeer.Events,
  ): RtcPeer {
    lifetime.readLock().withLock {
      // A peer made across a close would outlive it unclosed — so say no instead of leaking.
      if (closed.get()) error("WebRTC is closed")
      val peer =
        WebRtcJavaPeer(factory.value, servers, events, ::later, ::alive, open::remove)
      open += peer
      // The delegate forwards every RtcPeer call to the peer, except isDirect.
      return object : RtcPeer by peer {
        override fun isDirect(address: String) = direct(address)
      }
    }
  }

  /**
   * Creates the factory now, on a thread of its own, so the first peer does not wait for the native
   * load.
   */
  override fun warm() {
    if (closed.get()) return
    Thread({
      // Read-locked, and never into a disposed factory: the spawned thread can lose the race against
      // close() — force-initialising here would then load a WebRTC stack that nothing will ever dispose of.
      lifetime.readLock().withLock { if (!closed.get() && !disposed) runCatching { factory.value } }
    }, "webrtc-warm").apply { isDaemon = true }.start()
  }

  /**
   * Runs the peer's native work under the shared lifetime lock, refused if the factory is already
   * disposed. Returns whether [block] ran.
   */
  internal fun alive(block: () -> Unit): Boolean {
    lifetime.readLock().withLock {
      // The check is on disposed, not closed, so native work keeps running after close begins and
      // until the exclusive section has disposed the factory.
      if (disposed) return false
      block()
      return true
    }
  }

  /**
   * Work the peer hands to the closer, refused up front if the close has begun.
   */
  internal fun later(task: Runnable) {
    if (closed.get()) return
    // The close can shut the executor between the check and the execute — a refusal is the close
    // winning the race, not a signal worth crashing on.
    try {
      closer.execute(task)
    } catch (refused: RejectedExecutionException) {
      // Closing anyway.
    }
  }

  /**
   * Shuts the closer down, waits briefly for its queued work ([CLOSE_WAIT_MS] — a bound, so a hung
   * task cannot hang shutdown with it), then, under the write lock, closes every open peer, disposes
   * the factory if it was made, and marks the engine [disposed].
   */
  override fun close() {
    if (!closed.compareAndSet(false, true)) return
    closer.shutdown()
    // The termination result is ignored: after CLOSE_WAIT_MS the close goes ahead even if queued
    // work is still running.
    runCatching { closer.awaitTermination(CLOSE_WAIT_MS, TimeUnit.MILLISECONDS) }
    lifetime.write {
      // The set is copied first because a peer's close may remove it from open through the
      // callback. A peer that throws does not stop the others or the disposal, and disposed is
      // still false here, so alive calls made from this thread still run.
      open.toList().forEach { runCatching { it.close() } }
      // isInitialized avoids creating a factory only to dispose of it.
      if (factory.isInitialized()) factory.value.dispose()
      disposed = true
    }
  }

  private companion object {
    const val CLOSE_WAIT_MS = 2_000L
  }
}
