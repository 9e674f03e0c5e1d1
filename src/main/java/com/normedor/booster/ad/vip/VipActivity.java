/*
 * Shows the membership screen: the user's name and membership status, a product list, and two
 * selectable type options. onCreate takes a snapshot of the user from UserController, registers a
 * UserChangeWatcher, binds every view, builds a ProductAdapter over cardList, and wires
 * VipClickListener indices 0 to 7. It then requests the product list and user info and renders the
 * status at once from the snapshot. updateVipState chooses between signed-out, signed-in without
 * membership, and member states; a member is shown a permanent label or description, or a
 * formatted end date. updateTypeSelection mirrors selectedType onto the two layouts and their
 * icons, and onResume replays the open button's animation.
 */
package com.normedor.booster.ad.vip;

import handlers.ProductClickHandler;

import insets.InsetsListener;

import kotlin.jvm.internal.Intrinsics;

import androidx.core.content.ContextCompat;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvonor.pay_center.UserController;
import com.cyvonor.pay_center.model.UserInfo;
import com.cyvonor.pay_center.model.UserInfoKt;
import com.cyvonor.pay_center.model.VipInfo;
import com.cyvonor.pay_center.utils.UserUtils;
import com.normedor.booster.R;

import androidx.appcompat.app.AppCompatActivity;

import androidx.core.view.ViewCompat;

import vip.ProductAdapter;
import vip.ProductListCallback;
import vip.UserChangeWatcher;
import vip.UserInfoCallback;
import vip.VipClickListener;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Calendar;

import util.ScreenStyle;

public final class VipActivity extends AppCompatActivity {
    /**
     * Loaded in onCreate; onResume throws if it is still null.
     */
    public Animation buttonAnimation;
    public LinearLayout userInfoLayout;
    public Button openButton;
    public TextView userNameText;
    public TextView vipTimeText;
    public TextView vipDesText;
    public ImageView vipTagIcon;
    public TextView logoutText;
    public ImageView backIcon;
    public TextView vipAgreementText;
    public RecyclerView productList;
    /**
     * The adapter is given this same list object, not a copy, so whatever is put in cardList is
     * what the product list displays.
     */
    public final ArrayList cardList = new ArrayList();
    public ProductAdapter productAdapter;
    public int pendingIndex;
    /**
     * Snapshot of UserController's user data taken in onCreate; null means signed out and drives
     * the first branch of updateVipState.
     */
    public UserInfo userInfo;

    public static final int DEFAULT_TYPE = 0;

    public LinearLayout type1Layout;
    public LinearLayout type2Layout;

    public ImageView type1Icon;
    public ImageView type2Icon;

    /**
     * Value 1 selects the first type; any other value selects the second. It starts at 1, so the
     * first type is checked when the screen opens.
     */
    public int selectedType = 1;

    /**
     * Exactly one layout is marked selected and shows the check drawable; the other is unselected
     * with the uncheck drawable. For example, selectedType 2 or 0 both take the second branch.
     */
    public final void updateTypeSelection() {
        if (this.selectedType == 1) {
            LinearLayout linearLayout = this.type1Layout;
            if (linearLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("type1");
                throw null;
            }
            linearLayout.setSelected(true);
            LinearLayout linearLayout2 = this.type2Layout;
            if (linearLayout2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("type2");
                throw null;
            }
            linearLayout2.setSelected(false);

            ImageView imageView = this.type1Icon;
            if (imageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("iv1");
                throw null;
            }
            imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.check));
            ImageView imageView2 = this.type2Icon;
            if (imageView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("iv2");
                throw null;
            }
            imageView2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.uncheck));
            return;
        }
        LinearLayout linearLayout3 = this.type1Layout;
        if (linearLayout3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("type1");
            throw null;
        }
        linearLayout3.setSelected(false);
        LinearLayout linearLayout4 = this.type2Layout;
        if (linearLayout4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("type2");
            throw null;
        }
        linearLayout4.setSelected(true);

        ImageView imageView3 = this.type1Icon;
        if (imageView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iv1");
            throw null;
        }
        imageView3.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.uncheck));
        ImageView imageView4 = this.type2Icon;
        if (imageView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iv2");
            throw null;
        }
        imageView4.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.check));
    }

    public final void updateVipState() {
        // Membership is read from UserController's current user data, not from the userInfo field,
        // so the two can disagree if the field is stale.
        boolean isVip =
                UserInfoKt.isVip(UserController.INSTANCE.getUserData());
        // Signed out: a fixed label replaces the name, and the logout text, member tag and time
        // text are all set to View.GONE (8).
        if (this.userInfo == null) {
            TextView textView = this.userNameText;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvUser");
                throw null;
            }
            textView.setText("\u767B\u9646/\u6CE8\u518C");
            TextView textView2 = this.logoutText;
            if (textView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvLogout");
                throw null;
            }
            textView2.setVisibility(8);
            ImageView imageView = this.vipTagIcon;
            if (imageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivUserVipTag");
                throw null;
            }
            imageView.setVisibility(8);
            TextView textView3 = this.vipTimeText;
            if (textView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvVipTime");
                throw null;
            }
            textView3.setVisibility(8);
            return;
        }

        // Signed in: the user name is shown and logout becomes View.VISIBLE (0). The later
        // branches all assume userInfo is non-null.
        TextView textView4 = this.userNameText;
        if (textView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvUser");
            throw null;
        }
        UserInfo userInfo = this.userInfo;
        Intrinsics.checkNotNull(userInfo);
        textView4.setText(userInfo.getUserName());
        TextView textView5 = this.logoutText;
        if (textView5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvLogout");
            throw null;
        }
        textView5.setVisibility(0);
        // Signed in without membership: the tag is hidden and the time text shows a fixed label
        // instead of a date.
        if (!isVip) {
            ImageView imageView2 = this.vipTagIcon;
            if (imageView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivUserVipTag");
                throw null;
            }
            imageView2.setVisibility(8);
            TextView textView6 = this.vipTimeText;
            if (textView6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvVipTime");
                throw null;
            }
            textView6.setVisibility(0);
            TextView textView7 = this.vipTimeText;
            if (textView7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvVipTime");
                throw null;
            }
            textView7.setText("\u672A\u5F00\u901A");
            return;
        }

        // Member: the tag and the time text are both shown, and only the time text's content
        // varies below.
        ImageView imageView3 = this.vipTagIcon;
        if (imageView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivUserVipTag");
            throw null;
        }

        imageView3.setVisibility(0);
        TextView textView8 = this.vipTimeText;
        if (textView8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvVipTime");
            throw null;
        }
        textView8.setVisibility(0);
        // End times beyond 2099-01-01 count as a permanent membership
        long permanentThreshold;
        // java.time is used only on API 27 and above (SDK_INT above 26), where the threshold is
        // 2099-01-01 in UTC, that is 4 070 908 800 s, or 4 070 908 800 000 ms. The Calendar branch
        // uses the device's default time zone, with month 0 meaning January and field 14
        // (MILLISECOND) cleared so no leftover milliseconds from getInstance remain.
        if (Build.VERSION.SDK_INT > 26) {
            LocalDateTime farFuture = LocalDateTime.of(2099, 1, 1, 0, 0);
            ZoneOffset zoneOffset = ZoneOffset.UTC;
            permanentThreshold = farFuture.toEpochSecond(zoneOffset) * 1000;
        } else {
            Calendar instance = Calendar.getInstance();
            instance.set(2099, 0, 1, 0, 0, 0);
            instance.set(14, 0);
            permanentThreshold = instance.getTimeInMillis();
        }
        UserInfo userInfo2 = this.userInfo;
        // endTimeValue stays 0 when the user, the membership info or the end time is null, so
        // those cases never count as permanent and fall to the dated branch, where checkNotNull
        // requires both the membership info and the end time.
        Long endTime = null;
        long endTimeValue = 0;
        if (userInfo2 != null) {
            VipInfo vipInfo = userInfo2.getVipInfo();
            if (vipInfo != null) {
                endTime = vipInfo.getEndTime();
            }
        }
        if (endTime != null) {
            endTimeValue = endTime;
        }
        // Example: an end time of 4 102 444 800 000 ms (2100-01-01 UTC) exceeds the threshold and
        // takes the permanent branch; one year earlier does not.
        if (endTimeValue > permanentThreshold) {
            UserInfo userInfo3 = this.userInfo;
            Intrinsics.checkNotNull(userInfo3);
            VipInfo vipInfo2 = userInfo3.getVipInfo();
            Intrinsics.checkNotNull(vipInfo2);
            // getDes is dereferenced for its length, so it must be non-null here. A non-empty
            // description replaces the fixed permanent label.
            if (vipInfo2.getDes().length() > 0) {
                TextView textView9 = this.vipTimeText;
                if (textView9 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvVipTime");
                    throw null;
                }
                UserInfo userInfo4 = this.userInfo;
                VipInfo vipInfo4 = userInfo4 != null ? userInfo4.getVipInfo() : null;
                textView9.setText(vipInfo4 != null ? vipInfo4.getDes() : null);
                return;
            }
            TextView textView10 = this.vipTimeText;
            if (textView10 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvVipTime");
                throw null;
            }
            // An empty description falls back to a fixed permanent-membership label.
            textView10.setText("\u6C38\u4E45VIP");
            return;
        }
        TextView textView11 = this.vipTimeText;
        if (textView11 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvVipTime");
            throw null;
        }
        // The text is a fixed prefix followed by UserUtils.endTimeFormatter applied to the end
        // time in milliseconds.
        UserUtils userUtils = UserUtils.INSTANCE;
        UserInfo userInfo5 = this.userInfo;
        Intrinsics.checkNotNull(userInfo5);
        VipInfo vipInfo3 = userInfo5.getVipInfo();
        Intrinsics.checkNotNull(vipInfo3);
        Long endTime2 = vipInfo3.getEndTime();
        Intrinsics.checkNotNull(endTime2);
        textView11.setText("VIP\u5230\u671F" + userUtils.endTimeFormatter(endTime2.longValue()));
    }

    /**
     * Order matters: every view field must be bound before updateTypeSelection and updateVipState
     * run, since both throw UninitializedPropertyAccessException on a null field. userInfo must
     * also be set before updateVipState renders.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_vip);
        View mainView = findViewById(R.id.main);
        InsetsListener insetsListener = new InsetsListener(10);
        ViewCompat.setOnApplyWindowInsetsListener(mainView, insetsListener);
        ScreenStyle.apply(this, 6);

        UserController userController = UserController.INSTANCE;
        this.userInfo = userController.getUserData();
        // UserController gets a UserChangeWatcher built around this activity, right after the user
        // snapshot is read.
        userController.setUserWatcher(new UserChangeWatcher(this));

        Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.order_btn_scale);
        Intrinsics.checkNotNullExpressionValue(loadAnimation, "loadAnimation(...)");
        this.buttonAnimation = loadAnimation;

        View llUserInfo = findViewById(R.id.llUserInfo);
        Intrinsics.checkNotNullExpressionValue(llUserInfo, "findViewById(...)");
        this.userInfoLayout = (LinearLayout) llUserInfo;
        View btnOpen = findViewById(R.id.btnOpen);
        Intrinsics.checkNotNullExpressionValue(btnOpen, "findViewById(...)");
        this.openButton = (Button) btnOpen;
        View tvUser = findViewById(R.id.tvUser);
        Intrinsics.checkNotNullExpressionValue(tvUser, "findViewById(...)");
        this.userNameText = (TextView) tvUser;
        View tvVipTime = findViewById(R.id.tvVipTime);
        Intrinsics.checkNotNullExpressionValue(tvVipTime, "findViewById(...)");
        this.vipTimeText = (TextView) tvVipTime;
        View tvLogout = findViewById(R.id.tvLogout);
        Intrinsics.checkNotNullExpressionValue(tvLogout, "findViewById(...)");
        this.logoutText = (TextView) tvLogout;
        View tvVipDes = findViewById(R.id.tvVipDes);
        Intrinsics.checkNotNullExpressionValue(tvVipDes, "findViewById(...)");
        this.vipDesText = (TextView) tvVipDes;
        View ivUserVipTag = findViewById(R.id.ivUserVipTag);
        Intrinsics.checkNotNullExpressionValue(ivUserVipTag, "findViewById(...)");
        this.vipTagIcon = (ImageView) ivUserVipTag;
        View ivBack = findViewById(R.id.ivBack);
        Intrinsics.checkNotNullExpressionValue(ivBack, "findViewById(...)");
        this.backIcon = (ImageView) ivBack;
        View tvVipAgreement = findViewById(R.id.tvVipAgreement);
        Intrinsics.checkNotNullExpressionValue(tvVipAgreement, "findViewById(...)");
        this.vipAgreementText = (TextView) tvVipAgreement;
        View rvProducts = findViewById(R.id.rvProducts);
        Intrinsics.checkNotNullExpressionValue(rvProducts, "findViewById(...)");
        this.productList = (RecyclerView) rvProducts;

        // The default LinearLayoutManager lays the products out vertically.
        this.productList.setLayoutManager(new LinearLayoutManager(this));

        ProductClickHandler clickHandler = new ProductClickHandler(23, this);
        ArrayList arrayList = this.cardList;
        // The check always passes, because cardList is a final field initialized at declaration.
        Intrinsics.checkNotNullParameter(arrayList, "cardList");
        // The activity, list and click handler are assigned directly onto the adapter's fields
        // before it is attached to the RecyclerView.
        ProductAdapter adapter = new ProductAdapter();
        adapter.activity = this;
        adapter.cardList = arrayList;
        adapter.onProductClick = clickHandler;

        productAdapter = adapter;
        RecyclerView recyclerView = this.productList;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvProducts");
            throw null;
        }
        recyclerView.setAdapter(adapter);

        View type1 = findViewById(R.id.type1);
        Intrinsics.checkNotNullExpressionValue(type1, "findViewById(...)");
        this.type1Layout = (LinearLayout) type1;
        View type2 = findViewById(R.id.type2);
        Intrinsics.checkNotNullExpressionValue(type2, "findViewById(...)");
        this.type2Layout = (LinearLayout) type2;
        View iv1 = findViewById(R.id.iv1);
        Intrinsics.checkNotNullExpressionValue(iv1, "findViewById(...)");
        this.type1Icon = (ImageView) iv1;
        View iv2 = findViewById(R.id.iv2);
        Intrinsics.checkNotNullExpressionValue(iv2, "findViewById(...)");
        this.type2Icon = (ImageView) iv2;

        // Applies the initial highlight; with selectedType at its starting value of 1, the first
        // type is checked.
        updateTypeSelection();

        LinearLayout linearLayout = this.type1Layout;
        if (linearLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("type1");
            throw null;
        }

        // The type layouts use indices 6 and 7; the user row, back icon, logout, description, open
        // button and agreement use 0 to 5 below.
        linearLayout.setOnClickListener(new VipClickListener(this, 6));

        LinearLayout linearLayout2 = this.type2Layout;
        if (linearLayout2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("type2");
            throw null;
        }

        linearLayout2.setOnClickListener(new VipClickListener(this, 7));

        LinearLayout linearLayout3 = this.userInfoLayout;
        if (linearLayout3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("llUserInfo");
            throw null;
        }

        linearLayout3.setOnClickListener(new VipClickListener(this, 0));

        ImageView imageView = this.backIcon;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivBack");
            throw null;
        }

        imageView.setOnClickListener(new VipClickListener(this, 1));

        TextView textView = this.logoutText;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvLogout");
            throw null;
        }

        textView.setOnClickListener(new VipClickListener(this, 2));

        TextView textView2 = this.vipDesText;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvVipDes");
            throw null;
        }

        textView2.setOnClickListener(new VipClickListener(this, 3));

        Button button = this.openButton;
        if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnOpen");
            throw null;
        }

        button.setOnClickListener(new VipClickListener(this, 4));

        TextView textView3 = this.vipAgreementText;
        if (textView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvVipAgreement");
            throw null;
        }

        textView3.setOnClickListener(new VipClickListener(this, 5));
        // Both requests are only issued here. updateVipState runs right after them using the
        // snapshot from the top of onCreate, so the first render does not depend on their replies.
        UserController.INSTANCE.getProductList(this, new ProductListCallback(this));

        // Unlike ProductListCallback, UserInfoCallback is built without a reference to this
        // activity.
        UserController.INSTANCE.userInfo(this, new UserInfoCallback());
        updateVipState();
    }

    @Override
    public final void onResume() {
        // Runs on every resume, including right after the first onCreate, so the scale animation
        // replays each time the screen returns to the foreground.
        super.onResume();
        Button button = this.openButton;
        if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnOpen");
            throw null;
        }

        Animation animation = this.buttonAnimation;
        if (animation != null) {
            button.startAnimation(animation);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("animation");
            throw null;
        }
    }

}
