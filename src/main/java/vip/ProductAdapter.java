/*
 * Binds the VIP products to rows. Each row shows the title, the subtitle, the discounted price and
 * the struck-through full price, marks the row at activity.pendingIndex, and passes taps to
 * onProductClick. The public fields must be set before any row is bound, since binding reads all
 * three.
 */
package vip;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvonor.pay_center.model.ProductData;
import com.normedor.booster.R;
import com.normedor.booster.ad.vip.VipActivity;

import java.util.ArrayList;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** The VIP products, one row each; the row of activity.pendingIndex shows selected. */
public final class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.Holder> {
    public VipActivity activity;
    public ArrayList cardList;
    public Function1<Integer, Unit> onProductClick;

    public static final class Holder extends RecyclerView.ViewHolder {
        final TextView title, subtitle, price, originalPrice;

        Holder(View v) {
            super(v);
            title = v.findViewById(R.id.tvTitle);
            subtitle = v.findViewById(R.id.tvSubtitle);
            price = v.findViewById(R.id.tvPrice);
            originalPrice = v.findViewById(R.id.tvOriginalPrice);
            // Set once per holder, so a reused holder keeps the strike-through.
            originalPrice.setPaintFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Every element must be a ProductData, because the raw list is cast here.
        ProductData product = (ProductData) cardList.get(position);
        holder.title.setText(product.getTitle());
        holder.subtitle.setText(product.getSubtitle());
        // prices are in fen
        holder.price.setText(String.format(Locale.ROOT, "\u00A5%.2f", product.getDiscountPrice() / 100.0));
        // Locale.ROOT keeps a dot as the decimal mark; 1990 prints as 19.90 after the sign.
        holder.originalPrice.setText(String.format(Locale.ROOT, "\u00A5%.2f", product.getPrice() / 100.0));
        // Set on every bind, so a reused row never keeps an earlier selection.
        holder.itemView.setSelected(position == activity.pendingIndex);
        // The position is captured at bind time; a full redraw after any list change refreshes it.
        holder.itemView.setOnClickListener(v -> onProductClick.invoke(position));
    }

    @Override
    public int getItemCount() {
        return cardList.size();
    }
}
