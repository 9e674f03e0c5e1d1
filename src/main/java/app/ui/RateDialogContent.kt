/*
 * Draws a rating dialog as a Box stacking three layers: a rounded card holding the title, message
 * and five tappable stars, then a 48 dp button strip pinned to the bottom, then a close icon in
 * the top-right corner. All three layers share one remembered star index. Tapping a star writes
 * that index, and the strip's opacity, brush and enabled flag are all derived from it on each
 * recomposition. The button and label receive the state holder itself rather than its current
 * value.
 */
package app.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.kencao.volumebooster.app.R
import app.theme.ThemeColor
import app.ui2.rippleClickable

/**
 * Rating dialog: the button reports through RateDialogSubmit, onDismiss(true) for a high rating,
 * and the close icon through StarDialogClose, onDismiss(false). The chosen star count is never
 * passed out.
 */
@Composable
fun RateDialogContent(title: String, message: String, rateTitle: String, titleStyle: TextStyle, onDismiss: (Boolean) -> Unit) {
    // The Column sets this Box's size. Later children are drawn over it in declaration order, so
    // the strip and the close icon sit on top of the card.
    Box(
        Modifier.background(Color.Transparent)
    ) {
        // Index of the highest selected star, -1 while nothing is selected
        val checkedIndex = remember {
            mutableStateOf(-1)
        }
        Column(
            Modifier.fillMaxWidth()
                .background(ThemeColor.dialogBackground, RoundedCornerShape(size = 14.dp))
                .padding(24.dp)
        ) {
            Text(
                text = title,
                style = TextStyle(
                    color = Color(0xE6FFFFFF),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                ),
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp)
            )
            // Without fillMaxWidth the Text is only as wide as its content, so align centers the
            // block in the column while textAlign centers its wrapped lines.
            Text(
                text = message,
                style = MaterialTheme.typography.bodyLarge.copy(
                    color = Color(0xCCFFFFFF),
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center
                ),
                modifier = Modifier.padding(top = 8.dp, bottom = 20.dp)
                    .align(Alignment.CenterHorizontally)
            )
            Row(
                Modifier.fillMaxWidth().padding(bottom = 28.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                // Five stars, indices 0 to 4. Star i is filled when checkedIndex >= i, so tapping
                // index 2 fills stars 0, 1 and 2, which shows three stars.
                for (i in 0..4) {
                    Image(
                        painter =
                            painterResource(
                                if (checkedIndex.value >= i) R.drawable.ic_stars
                                else R.drawable.ic_stars_unselect
                            ),
                        contentDescription = "", modifier = Modifier.rippleClickable(1.dp) {
                            // No tap sets the index back to -1, so once any star is chosen the
                            // button stays enabled.
                            checkedIndex.value = i
                        }
                    )
                }
            }
            // The Spacer keeps the star row clear of the strip that overlays the bottom 48 dp of
            // the card.
            Spacer(modifier = Modifier.height(48.dp))
        }
        // While checkedIndex is -1 the strip is drawn at 0.4 alpha with the disabled brush. From 0
        // upward it uses full alpha and the enabled brush.
        Box(
            Modifier.alpha(if (checkedIndex.value >= 0) 1F else 0.4F).height(48.dp)
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .background(
                    if (checkedIndex.value >= 0) ThemeColor.enabledBrush else ThemeColor.disabledBrush,
                    RoundedCornerShape(bottomStart = 14.dp, bottomEnd = 14.dp)
                )
                .clip(RoundedCornerShape(bottomStart = 14.dp, bottomEnd = 14.dp))
        ) {
            // Transparent colors and zero elevation let the surrounding Box's brush and rounded
            // corners show through. enabled repeats the checkedIndex >= 0 test, so clicks are
            // ignored until a star is picked.
            Button(
                onClick = RateDialogSubmit(onDismiss, checkedIndex),
                modifier =
                    Modifier.fillMaxSize(),
                enabled = checkedIndex.value >= 0,
                colors =
                    ButtonDefaults.buttonColors(
                        Color.Transparent,
                        Color.Transparent,
                        Color.Transparent,
                        Color.Transparent
                    ),
                elevation = ButtonDefaults.elevatedButtonElevation(0.dp, 0.dp, 0.dp, 0.dp, 0.dp),
                shape = RoundedCornerShape(bottomStart = 14.dp, bottomEnd = 14.dp)
            ) {
                // The label is given the state holder, so it can recompose when the selection
                // changes.
                RateButtonText(rateTitle, titleStyle, checkedIndex)
            }
        }
        // Declared last so it draws above the card and the strip. Unlike the button, it does not
        // depend on whether a star is selected.
        Image(
            painter = painterResource(R.drawable.ic_close_dialog),
            "close",
            Modifier.padding(top = 10.dp, end = 10.dp).align(
                Alignment.TopEnd
            ).rippleClickable(onClick = StarDialogClose(onDismiss))
        )
    }
}
