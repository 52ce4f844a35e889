/*
 * Card view for one subscription plan. The constructor inflates layout_billing_view, reads price,
 * price colour, popular, selected, period and description from XML attributes, and copies each
 * into its child view. Each setter updates both the field and the matching child view, so code can
 * restyle a card after inflation. Selection swaps the card background and toggles the selected
 * marker.
 */
package dordeto.clean.photo.junk.fast.booster.billing;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dordeto.clean.photo.junk.fast.booster.R;

public class BillingView extends RelativeLayout {

    public TextView popularView;
    public LinearLayout billingLayout;
    public View selectedView;
    public View subscribedView;
    public TextView priceTimeView;
    public TextView priceView;
    public TextView desView;
    public Context context;
    public String price;
    public boolean popular;
    public boolean selected;
    public String subscriptionPeriod;
    public String des;
    public int priceColor;
    public boolean subscribed;

    public BillingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_billing_view, this);

        // The defaults are white, not popular and not selected.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BillingView, 0, 0);
        price = typedArray.getString(R.styleable.BillingView_billing_price);
        priceColor = typedArray.getColor(R.styleable.BillingView_billing_price_color, Color.WHITE);
        popular = typedArray.getBoolean(R.styleable.BillingView_billing_is_popular, false);
        selected = typedArray.getBoolean(R.styleable.BillingView_billing_is_selected, false);
        subscriptionPeriod = typedArray.getString(R.styleable.BillingView_billing_time);
        des = typedArray.getString(R.styleable.BillingView_billing_des);
        // The TypedArray is recycled once every attribute has been read into a field.
        typedArray.recycle();

        billingLayout = findViewById(R.id.ly_billing);
        selectedView = findViewById(R.id.tv_selected);
        popularView = findViewById(R.id.tv_popular);
        priceTimeView = findViewById(R.id.tv_price_time);
        priceView = findViewById(R.id.tv_price);
        desView = findViewById(R.id.tv_des);
        subscribedView = findViewById(R.id.iv_subscribed);

        // Applies the same selected and unselected styling as setSelected, writing the views
        // directly.
        if (selected) {
            selectedView.setVisibility(View.VISIBLE);
            billingLayout.setBackground(this.context.getDrawable(R.drawable.shape_shadow_round10_white));
        } else {
            selectedView.setVisibility(View.GONE);
            billingLayout.setBackground(this.context.getDrawable(R.drawable.ring_round10_ffe010a5_billing));
        }


        // An unpopular card set from XML uses INVISIBLE, which keeps the badge's space.
        // setPopular(false) uses GONE instead, which collapses it.
        if (popular) {
            popularView.setVisibility(View.VISIBLE);
        } else {
            popularView.setVisibility(View.INVISIBLE);
        }

        // A missing or empty attribute leaves the text from the inflated layout in place.
        if (!TextUtils.isEmpty(subscriptionPeriod)) {
            priceTimeView.setText(subscriptionPeriod);
        }
        if (!TextUtils.isEmpty(price)) {
            priceView.setText(price);
        }

        priceView.setTextColor(priceColor);

        if (!TextUtils.isEmpty(des)) {
            desView.setText(des);
        }
    }


    public void setPopular(boolean popular) {
        this.popular = popular;
        if (popular) {
            popularView.setVisibility(View.VISIBLE);
        } else {
            popularView.setVisibility(View.GONE);
        }
    }


    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        if (selected) {
            selectedView.setVisibility(View.VISIBLE);
            billingLayout.setBackground(this.context.getDrawable(R.drawable.shape_shadow_round10_white));
        } else {
            selectedView.setVisibility(View.GONE);
            billingLayout.setBackground(this.context.getDrawable(R.drawable.ring_round10_ffe010a5_billing));
        }
    }

    /**
     * When true, shows the subscribed marker and sets the description to the subscribed text. When
     * false, hides the marker with INVISIBLE and clears the description, overwriting any previous
     * text.
     */
    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
        String des = "";
        if (this.subscribed) {
            des = context.getString(R.string.billing_subscribed);
            subscribedView.setVisibility(VISIBLE);
        } else {
            subscribedView.setVisibility(INVISIBLE);
        }
        setDes(des);
    }

    /**
     * The field is always updated, but a null or empty value leaves the displayed text unchanged.
     */
    public void setSubscriptionPeriod(String subscriptionPeriod) {
        this.subscriptionPeriod = subscriptionPeriod;
        if (!TextUtils.isEmpty(this.subscriptionPeriod)) {
            priceTimeView.setText(this.subscriptionPeriod);
        }
    }

    /**
     * Same rule as setSubscriptionPeriod: a null or empty price updates only the field.
     */
    public void setPrice(String price) {
        this.price = price;
        if (!TextUtils.isEmpty(this.price)) {
            priceView.setText(this.price);
        }
    }

    public void setPriceColor(int priceColor) {
        this.priceColor = priceColor;
        priceView.setTextColor(priceColor);
    }

    /**
     * Unlike the other text setters, this one writes even null or empty values, which blanks the
     * view.
     */
    public void setDes(String des) {
        this.des = des;
        desView.setText(des);
    }
}
