/*
 * Marks the shared flag true first, so the wrapped action already sees it set.
 */
package app.ui

import kotlin.jvm.internal.Ref

class SetFlagThenInvoke(
    val flagRef: Ref.BooleanRef,
    val action: () -> Unit
) : () -> Unit {
    override fun invoke() {
        flagRef.element = true
        action()
    }
}
