/*
 * Draws one preset row. The entry's name fills the free width on a single line, and only the
 * selected row adds edit and delete icons. The edit icon sets editVisibleState, which the caller
 * owns. The delete icon sets a state local to this row, which shows the confirmation dialog.
 * DeletePresetAction then closes that dialog and, on confirm, removes the preset and resets the
 * selection.
 */
package equalizer.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.tipsDialog
import app.ui2.ResourceText
import com.kencao.volumebooster.app.R
import com.normedor.booster.ui.scene.home.HomeViewModel

import app.theme.ThemeColor

class PresetRowContent(
    private val entry: Map.Entry<String, List<Int?>>,
    private val selected: Boolean,
    private val editVisibleState: MutableState<Boolean>,
    private val viewModel: HomeViewModel,
    private val menuExpandedState: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            val fontColor = if (selected) ThemeColor.accent else Color.White
            // weight(1f) gives the name whatever width the icons leave, so a long name ends in an
            // ellipsis instead of pushing the icons off the row.
            Text(
                entry.key,
                modifier = Modifier
                    .padding(horizontal = 18.dp, vertical = 5.dp)
                    .weight(1f),
                style = TextStyle(
                    color = fontColor,
                    fontSize = 16.sp,
                    textAlign = TextAlign.Start
                ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

            if (selected) {
                // The click handler is remembered with editVisibleState as its key, so
                // recompositions reuse one ShowEditDialogAction until a different state object is
                // passed in.
                Image(
                    painter = painterResource(id = R.drawable.ic_edit),
                    contentDescription = "edit",
                    modifier = Modifier
                        .size(24.dp)
                        .padding(2.dp)
                        .clickable(onClick = remember(editVisibleState) { ShowEditDialogAction(editVisibleState) })
                )
                Spacer(modifier = Modifier.width(14.dp))

                // The dialog flag is remembered inside the selected branch, so when the row stops
                // being selected the flag is forgotten and an open dialog leaves the composition.
                val visibleState = remember { mutableStateOf(false) }
                Image(
                    painter = painterResource(id = R.drawable.ic_del),
                    contentDescription = "del",
                    modifier = Modifier
                        .size(24.dp)
                        .padding(2.dp)
                        .clickable(onClick = remember(visibleState) { ShowDeleteDialogAction(visibleState) })
                )

                // The dialog is composed only while the flag is true; DeletePresetAction sets it
                // to false on either answer, which removes the dialog on the next recomposition.
                if (visibleState.value) {
                    tipsDialog(
                        title = ResourceText.stringOf(R.string.tips),
                        msg = "Are you sure you want to delete ?",
                       callback = DeletePresetAction(
                           visibleState, entry, viewModel, menuExpandedState
                       )
                    )
                }
            }
        }
    }
}
