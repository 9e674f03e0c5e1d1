/*
 * Compose dialogs that report their results through plain callbacks built from small handler
 * objects. bottomAgreementDialog and animDismiss share one pattern. A visible flag drives
 * AnimatedVisibility, and closing first sets that flag to false so the exit slide plays. The
 * result is then delivered from a coroutine in the lifecycle owner's scope via DelayedDismiss. The
 * agreement answer is held in a BooleanRef that only the Agree button is given, and the single
 * onDismiss path reads it.
 */
package app.ui

import androidx.annotation.DrawableRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideIn
import androidx.compose.animation.slideOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.theme.ThemeColor
import app.ui2.ResourceText
import com.kencao.volumebooster.app.R
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/** Hides an animated dialog, then reports its end once the slide out is over. */
fun LifecycleOwner.animDismiss(visible: MutableState<Boolean>, onDismiss: () -> Unit) {
    // Setting visible to false starts the exit animation. The result follows from a coroutine in
    // lifecycleScope, which is cancelled if the owner is destroyed first.
    visible.value = false
    lifecycleScope.launch { DelayedDismiss(onDismiss) }
}

/** The five-star rating dialog; [onClickTap] gets true when the rating asks for the store page. */
@Composable
fun rateDialog(title: String, message: String, onClickTap: (Boolean) -> Unit) {
    // A back press or tap outside goes through StarDialogClose with the same onClickTap.
    Dialog(onDismissRequest = StarDialogClose(onClickTap)) {
        RateDialogContent(
            title, message, ResourceText.stringOf(R.string.rate),
            TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold), onClickTap
        )
    }
}

/** A question with OK and Cancel; [callback] gets the answer. */
@Composable
fun tipsDialog(title: String, msg: String, callback: (Boolean) -> Unit) {
    // A back press or tap outside answers false, the same as Cancel.
    AlertDialog(
        onDismissRequest = SetFalseCallback(callback),
        confirmButton = { TextButton(onClick = SetTrueCallbackHandler(callback)) { Text(ResourceText.stringOf(R.string.ok)) } },
        dismissButton = { TextButton(onClick = SetFalseCallback(callback)) { Text(ResourceText.stringOf(R.string.cancel)) } },
        title = { Text(title) },
        text = { Text(msg) },
        containerColor = ThemeColor.dialogBackground,
    )
}

/** Asks for a name, starting from [text]; [onConfirm] gets (confirmed, name). */
@Composable
fun editDialog(title: String, text: String, onConfirm: (Boolean, String) -> Unit) {
    // remember keeps the edited name across recompositions. text is only the starting value, so a
    // later change to it does not reset the field.
    val name = remember { mutableStateOf(text) }
    AlertDialog(
        onDismissRequest = DismissWithFalseCallback(onConfirm, name),
        confirmButton = { TextButton(onClick = DismissWithTrueCallback(onConfirm, name)) { Text(ResourceText.stringOf(R.string.ok)) } },
        dismissButton = { TextButton(onClick = DismissWithFalseCallback(onConfirm, name)) { Text(ResourceText.stringOf(R.string.cancel)) } },
        title = { Text(title) },
        text = { TextField(name.value, onValueChange = TitleLengthFilter(name), singleLine = true) },
        containerColor = ThemeColor.dialogBackground,
    )
}

/** Offers a reward ad; [onResult] gets true when the user wants to watch it. */
@Composable
fun rewardConfirmDialog(title: String, message: String, onResult: (Boolean) -> Unit) {
    // A tap outside and Cancel both go through RewardDialogClose.
    AlertDialog(
        onDismissRequest = RewardDialogClose(onResult),
        confirmButton = {
            Button(onClick = SetTrueCallback(onResult), colors = ButtonDefaults.buttonColors(containerColor = ThemeColor.accentColor)) {
                RewardButtonText(ResourceText.stringOf(R.string.watch), TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Bold))
            }
        },
        dismissButton = { TextButton(onClick = RewardDialogClose(onResult)) { Text(ResourceText.stringOf(R.string.cancel)) } },
        title = { Text(title) },
        text = { Text(message) },
        containerColor = ThemeColor.dialogBackground,
    )
}

/**
 * The agreement sheet of the first start: it slides up from the bottom and, once the user has
 * answered, slides away before [onResult] gets the answer.
 */
@Composable
fun bottomAgreementDialog(@DrawableRes image: Int, title: String, message: String, onResult: (Boolean) -> Unit) {
    val lifecycleOwner = LocalLifecycleOwner.current
    // Starts as false and is set to true right after first composition. AnimatedVisibility
    // therefore sees a change and plays the slide in, instead of the sheet appearing at once.
    val visible = remember { mutableStateOf(false) }
    LaunchedEffect(Unit) { visible.value = true }
    // Held in a plain BooleanRef rather than Compose state, because it is read only when onDismiss
    // runs and needs no recomposition. It stays false unless Agree is pressed.
    val agreed = remember { Ref.BooleanRef() }
    val onDismiss = { onResult(agreed.element) }
    // Taps outside do not close the sheet. Turning off the platform default width lets the sheet
    // span the full bottom of the screen.
    val properties = DialogProperties(dismissOnClickOutside = false, usePlatformDefaultWidth = false)
    // A back press is routed through OutsideClickDismiss with the same visible flag and onDismiss
    // as the buttons.
    Dialog(onDismissRequest = OutsideClickDismiss(properties, lifecycleOwner, visible, onDismiss), properties) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
            // The exit slide can play only because visible turns false before the result is
            // reported.
            AnimatedVisibility(visible.value, enter = slideIn(initialOffset = SlideInOffset), exit = slideOut(targetOffset = SlideOutOffset)) {
                AnimatedDialogContent({ dismiss ->
                    Column(
                        Modifier.fillMaxWidth()
                            .background(ThemeColor.dialogBackground, RoundedCornerShape(topStart = 14.dp, topEnd = 14.dp))
                            .padding(24.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Image(painterResource(image), contentDescription = null)
                        Text(title, color = ThemeColor.textColor, fontSize = 18.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 12.dp))
                        Text(message, color = ThemeColor.labelColor, fontSize = 14.sp, modifier = Modifier.padding(vertical = 12.dp))
                        Text(
                            ResourceText.stringOf(R.string.privacy_policy), color = ThemeColor.accentColor,
                            textDecoration = TextDecoration.Underline, modifier = Modifier.clickable(onClick = OpenPrivacyPolicy)
                        )
                        Row(Modifier.fillMaxWidth().padding(top = 20.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                            // Decline dismisses with agreed still false, so onResult receives
                            // false.
                            OutlinedButton(onClick = dismiss, modifier = Modifier.weight(1f)) { Text(ResourceText.stringOf(R.string.decline)) }
                            // SetFlagThenInvoke is given agreed and dismiss; Agree is the only
                            // control that reaches the flag.
                            Button(onClick = SetFlagThenInvoke(agreed, dismiss), modifier = Modifier.weight(1f)) { Text(ResourceText.stringOf(R.string.agree)) }
                        }
                    }
                }, lifecycleOwner, visible, onDismiss)
            }
        }
    }
}
