/*
 * Draws one preset cell of the home grid. The cell is a 52 dp pill with a faint white fill, a 1 dp
 * border and a click handler bound to its index. On each composition it reads the selected index
 * from the view model's state and takes its label from PresetTable by position. The selected cell
 * gets the accent border and a selected Cell.
 */
package com.normedor.booster.ui.scene.home

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.ui2.PresetTable
import app.theme.ThemeColor

internal class VolumeItemContent(private val viewModel: HomeViewModel) {
    @Composable
    operator fun invoke(
        gridScope: LazyGridItemScope,
        index: Int
    ) {
        // Clip and border share a 26 dp corner radius, half the 52 dp height, so both ends are
        // fully round.
        Box(
            Modifier
                .then(
                    if (index == 2 || index == 5) {
                        Modifier.padding(bottom = 14.dp)
                    } else {
                        Modifier.padding(start = 0.dp, end = 18.dp, bottom = 14.dp)
                    }
                )
                .fillMaxWidth()
                .height(52.dp)
                .clip(
                    RoundedCornerShape(
                        topStart = 26.0.dp,
                        topEnd = 26.0.dp,
                        bottomEnd = 26.0.dp,
                        bottomStart = 26.0.dp
                    )
                )
                .background(color = Color.White.copy(alpha = 0.04f))
                .border(
                    if (index == viewModel.viewState.value.selectedIndex) {
                        // Only the index equal to selectedIndex gets the accent border; every
                        // other cell keeps a black border of the same width.
                        BorderStroke(1.0.dp, ThemeColor.accent)
                    } else {
                        BorderStroke(1.0.dp, Color.Black)
                    }, RoundedCornerShape(
                        topStart = 26.0.dp,
                        topEnd = 26.0.dp,
                        bottomEnd = 26.0.dp,
                        bottomStart = 26.0.dp
                    )
                )
                .clickable(onClick = PresetClickHandler(viewModel, index)),
            contentAlignment = Alignment.Center
        ) {
            // PresetTable must hold an entry for every index the grid passes in.
            Cell(
                PresetTable.presets[index].first,
                index == viewModel.viewState.value.selectedIndex
            )
        }
    }

}
