/*
 * Shows a list of subscription offers as selectable rows and tracks which row is chosen. The
 * RecyclerView calls onCreateViewHolder to inflate each row and onBindViewHolder to fill it with
 * price text, period label, popular flag and subscribed state, read from the offer and the stored
 * subscribed plan id. Each bound row keeps its position as the view tag. A click reads that tag
 * back into selectedPosition, redraws every row and posts a BillingExtras event, and binding the
 * selected row pushes matching button text to the hosting activity. getSelectedSubDetails lets
 * callers read the chosen offer.
 */
package app.billing;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

import dordeto.clean.photo.junk.fast.booster.R;
import dordeto.clean.photo.junk.fast.booster.billing.BillingActivity;
import dordeto.clean.photo.junk.fast.booster.billing.BillingView;

import org.greenrobot.eventbus.EventBus;

public class BillingAdapter extends RecyclerView.Adapter<BillingAdapter.BillingViewHolder> {
    public Context context;
    public List<ProductDetails.SubscriptionOfferDetails> details;
    /**
     * Starts at index 1, so the second offer is preselected; with fewer than two offers
     * getSelectedSubDetails returns null until setDefaultSelectPosition or a click changes it.
     */
    public int selectedPosition = 1;

    public class BillingViewHolder extends RecyclerView.ViewHolder {
        public BillingView billingView;

        public BillingViewHolder(View view) {
            super(view);
            this.billingView = (BillingView) view.findViewById(R.id.billing_view);
            this.billingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag is set only at the end of a bind with a non-null item, so a click on
                    // a row never bound with an offer is ignored.
                    if (BillingViewHolder.this.billingView.getTag() != null) {
                        BillingAdapter.this.selectedPosition = ((Integer) BillingViewHolder.this.billingView.getTag()).intValue();
                        // A full refresh is needed because both the old and the new selected row
                        // change their selected state, and rebinding the new one updates the
                        // activity's button text.
                        BillingAdapter.this.notifyDataSetChanged();
                        EventBus.getDefault().post(new BillingExtras());
                    }
                }
            });
        }
    }

    public BillingAdapter(Context context, List<ProductDetails.SubscriptionOfferDetails> list, boolean flag) {
        this.context = context;
        this.details = list;
    }

    public ProductDetails.SubscriptionOfferDetails getItem(int position) {
        // A null list or any index outside 0..size-1 yields null instead of throwing; position 3
        // in a three-item list returns null.
        if (this.details == null || position < 0 || position > this.details.size() - 1) {
            return null;
        }
        return this.details.get(position);
    }

    @Override
    public int getItemCount() {
        return this.details != null ? this.details.size() : 0;
    }

    public ProductDetails.SubscriptionOfferDetails getSelectedSubDetails() {
        return getItem(this.selectedPosition);
    }

    /**
     * A row whose item is null is left untouched, so a recycled view keeps what it showed before.
     */
    @Override
    public void onBindViewHolder(BillingViewHolder billingViewHolder, int position) {
        ProductDetails.SubscriptionOfferDetails item = getItem(position);
        if (item != null) {
            if (position == this.selectedPosition) {
                billingViewHolder.billingView.setSelected(true);
                // The context must be a BillingActivity or this cast fails; an offer with an offer
                // id gets the free-start label, a plain base plan the other label.
                if (item.getOfferId() != null) {
                    ((BillingActivity) this.context).setSubscribeBtnText(this.context.getString(R.string.txt_subscribe_start_free));
                } else {
                    ((BillingActivity) this.context).setSubscribeBtnText(this.context.getString(R.string.billing_des3));
                }
            } else {
                billingViewHolder.billingView.setSelected(false);
            }
            // Phase 0 is the offer's first pricing phase; its price and ISO 8601 period drive the
            // text below, so the phase list must not be empty.
            String formattedPrice = item.getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
            String billingPeriod = item.getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod();
            String basePlanId = item.getBasePlanId();
            String priceText;
            // The plan type comes from a substring of the base plan id; "sub-month" is checked
            // before "sub-year", so an id containing both is treated as monthly.
            if (basePlanId.contains("sub-month")) {
                billingViewHolder.billingView.setPopular(false);
                StringBuilder monthlyPrice = new StringBuilder();
                monthlyPrice.append(formattedPrice);
                monthlyPrice.append(this.context.getString(R.string.billing_1_month_suffix));
                formattedPrice = monthlyPrice.toString();
                // With an offer, the text is the trial length, then phase 1's price plus the month
                // suffix, so the offer needs at least two phases; period "P1W" takes the week
                // suffix and any other period the days suffix.
                if (item.getOfferId() != null) {
                    billingViewHolder.billingView.setSubscriptionPeriod(this.context.getString(R.string.billing_1_month));
                    String freeDaysText = this.context.getString(R.string.free_days_suffix);
                    StringBuilder trialText = new StringBuilder();
                    trialText.append(billingPeriod.equals("P1W") ? this.context.getString(R.string.free_week_suffix) : freeDaysText);
                    trialText.append(this.context.getString(R.string.after_free_days_suffix));
                    priceText = trialText.toString();
                    StringBuilder afterTrialPrice = new StringBuilder();
                    afterTrialPrice.append(priceText);
                    afterTrialPrice.append(item.getPricingPhases().getPricingPhaseList().get(1).getFormattedPrice());
                    priceText = afterTrialPrice.toString();
                    StringBuilder afterTrialMonthlyPrice = new StringBuilder();
                    afterTrialMonthlyPrice.append(priceText);
                    afterTrialMonthlyPrice.append(this.context.getString(R.string.billing_1_month_suffix));
                    priceText = afterTrialMonthlyPrice.toString();
                } else {
                    billingViewHolder.billingView.setSubscriptionPeriod(this.context.getString(R.string.billing_1_month));
                    priceText = formattedPrice;
                }
            } else if (basePlanId.contains("sub-year")) {
                billingViewHolder.billingView.setPopular(true);
                StringBuilder yearlyPrice = new StringBuilder();
                yearlyPrice.append(formattedPrice);
                yearlyPrice.append(this.context.getString(R.string.billing_1_year_suffix));
                formattedPrice = yearlyPrice.toString();
                billingViewHolder.billingView.setSubscriptionPeriod(this.context.getString(R.string.billing_1_year));
                priceText = formattedPrice;
            } else {
                priceText = formattedPrice;
            }
            billingViewHolder.billingView.setPrice(priceText);
            // The row shows as subscribed only when its non-empty base plan id equals the stored
            // subscribed id; an empty stored value never matches.
            if (TextUtils.isEmpty(basePlanId) || !basePlanId.equals(BillingHelper.getCurrentSubscribedSku())) {
                billingViewHolder.billingView.setSubscribed(false);
            } else {
                billingViewHolder.billingView.setSubscribed(true);
            }
            // This stored position is what the click listener reads back as the new selection.
            billingViewHolder.billingView.setTag(Integer.valueOf(position));
        }
    }

    @Override
    public BillingViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new BillingViewHolder(LayoutInflater.from(this.context).inflate(R.layout.layout_billing_item_view, viewGroup, false));
    }

    /**
     * No bounds check and no refresh: an out-of-range value makes getSelectedSubDetails return
     * null and leaves no row drawn as selected.
     */
    public void setDefaultSelectPosition(int position) {
        this.selectedPosition = position;
    }
}
