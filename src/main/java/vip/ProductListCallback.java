/*
 * Receives the product list from UserController and shows it, or shows the error.
 */
package vip;

import android.widget.Toast;

import com.cyvonor.pay_center.UserController;
import com.cyvonor.pay_center.model.ProductData;
import com.normedor.booster.ad.vip.VipActivity;

import java.util.ArrayList;

/** Puts the pay center's products into the VIP screen's list. */
public final class ProductListCallback implements UserController.ProductListListener {
    private final VipActivity activity;

    public ProductListCallback(VipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChange(ArrayList<ProductData> productData) {
        activity.cardList.clear();
        // Clearing first replaces the old list rather than appending to it, so a repeated delivery
        // adds no duplicate rows. pendingIndex is kept, and VipClickListener skips it if the new
        // list is shorter.
        activity.cardList.addAll(productData);
        activity.productAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(String error) {
        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
    }
}
