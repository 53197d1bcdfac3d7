/*
 * Holds ready-made composable lambdas, each rendering one sound widget (SoundPill, PhoneSoundCard
 * or SoundDropDown) for a variant of the shared SoundSamples device. Each variant copies
 * SoundSamples.device and overrides one or two fields, so every other value keeps the sample's
 * value and states can be compared side by side. Every callback is empty, so interacting with a
 * rendered widget changes nothing. The last lambda is text content meant to run inside a
 * ColumnScope.
 */
package now.getlinked.sound.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import now.getlinked.designsystem.LinkTheme
import now.getlinked.sound.domain.PhoneStream
import now.getlinked.sound.domain.RingMode
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.sound_ring_mode
import now.getlinked.ui.resources.sound_ring_mode_body
import org.jetbrains.compose.resources.stringResource

/** Shared composable content used by the PhoneSoundCard previews. */
object `ComposableSingletons$PhoneSoundCardKt` {
  /**
   * Baseline pill with the unmodified sample device; the later pill lambdas each differ from it in
   * one field.
   */
  internal val `lambda$708934688`: @Composable () -> Unit = @Composable {
    SoundPill(SoundSamples.device, {})
  }
  internal val `lambda$_127151317`: @Composable () -> Unit = @Composable {
    PhoneSoundCard(SoundSamples.device, {})
  }
  // Ring stream muted while the ring mode stays normal
  internal val `lambda$_667233128`: @Composable () -> Unit = @Composable {
    val phone = SoundSamples.phone
    // The map replaces only entries whose stream is Ring and keeps the others as they are, while
    // the phone-level muted flag keeps the sample's value.
    PhoneSoundCard(SoundSamples.device.copy(phone = phone.copy(volumes = phone.volumes.map { if (it.stream == PhoneStream.Ring) it.copy(muted = true) else it }, ringMode = RingMode.Normal)), {})
  }
  internal val `lambda$_1861915865`: @Composable () -> Unit = @Composable {
    PhoneSoundCard(SoundSamples.device.copy(phone = SoundSamples.phone.copy(muted = true)), {})
  }
  internal val `lambda$1642139861`: @Composable () -> Unit = @Composable {
    PhoneSoundCard(SoundSamples.device.copy(connected = false), {})
  }
  internal val `lambda$1156439552`: @Composable () -> Unit = @Composable {
    // The handler discards every SoundEvent, so the dropdown never reacts; expanded = true shows
    // it open while access is missing.
    SoundDropDown(SoundSamples.device.copy(phone = SoundSamples.phone.copy(hasAccess = false), expanded = true), false, { it: SoundEvent ->
    })
  }
  internal val `lambda$_645985827`: @Composable () -> Unit = @Composable {
    PhoneSoundCard(SoundSamples.device.copy(phone = SoundSamples.phone.copy(hasAccess = false)), {})
  }
  internal val `lambda$_1952129198`: @Composable () -> Unit = @Composable {
    SoundDropDown(SoundSamples.device.copy(connected = false, expanded = true), false, { it: SoundEvent ->
    })
  }
  internal val `lambda$1075229923`: @Composable () -> Unit = @Composable {
    SoundDropDown(SoundSamples.device.copy(phone = SoundSamples.phone.copy(vibrate = false), expanded = true), false, { it: SoundEvent ->
    })
  }
  internal val `lambda$_1488584668`: @Composable () -> Unit = @Composable {
    SoundDropDown(SoundSamples.device.copy(phone = SoundSamples.phone.copy(muted = true), expanded = true), false, { it: SoundEvent ->
    })
  }
  internal val `lambda$711229832`: @Composable () -> Unit = @Composable {
    // This is the only dropdown lambda that passes true as the second argument, and it pairs that
    // with a normal ring mode.
    SoundDropDown(SoundSamples.device.copy(phone = SoundSamples.phone.copy(ringMode = RingMode.Normal), expanded = true), true, { it: SoundEvent ->
    })
  }
  internal val `lambda$_528763608`: @Composable () -> Unit = @Composable {
    SoundDropDown(SoundSamples.device.copy(expanded = true), false, { it: SoundEvent ->
    })
  }
  internal val `lambda$_332312804`: @Composable () -> Unit = @Composable {
    SoundPill(SoundSamples.device.copy(phone = SoundSamples.phone.copy(muted = true)), {})
  }
  internal val `lambda$_1526628362`: @Composable () -> Unit = @Composable {
    SoundPill(SoundSamples.device.copy(expanded = true), {})
  }
  internal val `lambda$_1099010693`: @Composable () -> Unit = @Composable {
    val device = SoundSamples.device
    // The nested copies change only dnd.settings.enabled and keep the rest of the dnd state from
    // the sample, with loading set to false alongside.
    SoundDropDown(device.copy(loading = false, dnd = device.dnd.copy(settings = device.dnd.settings.copy(enabled = false)), expanded = true), false, { it: SoundEvent ->
    })
  }
  /**
   * Its ColumnScope receiver means it can only be invoked inside a Column, where the two texts
   * stack: a bodyLarge title over a bodyMedium body in LinkTheme.colors.text2.
   */
  internal val `lambda$1346949366`: @Composable ColumnScope.() -> Unit = @Composable {
    Text(stringResource(Res.string.sound_ring_mode), style = MaterialTheme.typography.bodyLarge)
    Text(
      stringResource(Res.string.sound_ring_mode_body),
      style = MaterialTheme.typography.bodyMedium,
      color = LinkTheme.colors.text2
    )
  }
}
