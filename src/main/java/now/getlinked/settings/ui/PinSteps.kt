/*
 * Entering a new PIN: a hidden digits-only field and Cancel / Save. Save is offered once the PIN
 * has four to eight digits and hands it to onSave; while saving, both buttons wait.
 */
package now.getlinked.settings.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation

import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.action_cancel
import now.getlinked.ui.resources.action_save
import now.getlinked.ui.resources.remote_pin

import org.jetbrains.compose.resources.stringResource

/** The shortest and longest PIN the field takes. */
private val PIN_LENGTH = 4..8

@Composable
fun PinSteps(
    saving: Boolean,
    onSave: (String) -> Unit,
    onCancel: () -> Unit,
    modifier: Modifier = Modifier,
) {
    var pin by rememberSaveable { mutableStateOf("") }
    Column(modifier = modifier.testTag("e2e:pin.steps"), verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3)) {
        OutlinedTextField(
            value = pin,
            onValueChange = { typed -> pin = typed.filter(Char::isDigit).take(PIN_LENGTH.last) },
            label = { Text(stringResource(Res.string.remote_pin)) },
            singleLine = true,
            enabled = !saving,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
            modifier = Modifier.fillMaxWidth().testTag("e2e:pin.field"),
        )
        Row(horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2)) {
            PillButton(
                text = stringResource(Res.string.action_cancel),
                onClick = onCancel,
                style = PillStyle.Quiet,
                enabled = !saving,
                modifier = Modifier.weight(1f),
            )
            PillButton(
                text = stringResource(Res.string.action_save),
                onClick = { onSave(pin) },
                style = PillStyle.Primary,
                enabled = !saving && pin.length in PIN_LENGTH,
                busy = saving,
                modifier = Modifier.weight(1f).testTag("e2e:pin.save"),
            )
        }
    }
}
