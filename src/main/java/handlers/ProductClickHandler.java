/*
 * Bridges a tap on a product row to VipActivity's pending choice and a redraw of the list.
 */
package handlers;

import com.normedor.booster.ad.vip.VipActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A tap on a product row: it becomes the product that the open button orders. id, the number its caller passes
 * (23), tells nothing more.
 */
public final class ProductClickHandler implements Function1<Integer, Unit> {
    private final VipActivity activity;

    public ProductClickHandler(int id, VipActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke(Integer position) {
        activity.pendingIndex = position;
        // Every row is rebound because ProductAdapter compares each position with pendingIndex, so
        // the old row loses its selected look and the new one gains it.
        activity.productAdapter.notifyDataSetChanged();
        return Unit.INSTANCE;
    }
}
