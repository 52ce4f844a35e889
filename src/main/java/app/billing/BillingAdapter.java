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

/**
 * Lists subscription offers and tracks a single selected row. The selection defaults to index 1,
 * the second offer. With fewer than two offers, getSelectedSubDetails() returns null until
 * setDefaultSelectPosition() is called.
 */
public class BillingAdapter extends RecyclerView.Adapter<BillingAdapter.BillingViewHolder> {
    public Context context;
    public List<ProductDetails.SubscriptionOfferDetails> details;
    public int selectedPosition = 1;

    public class BillingViewHolder extends RecyclerView.ViewHolder {
        public BillingView billingView;

        public BillingViewHolder(View view) {
            super(view);
            this.billingView = (BillingView) view.findViewById(R.id.billing_view);
            this.billingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag holds the row index and is set only when a row is bound to a real
                    // offer. Clicks on a view that was never bound are ignored.
                    if (BillingViewHolder.this.billingView.getTag() != null) {
                        BillingAdapter.this.selectedPosition = ((Integer) BillingViewHolder.this.billingView.getTag()).intValue();
                        // A full rebind is needed so the previously selected row also loses its
                        // selected state. BillingExtras is posted after the selection changes.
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

    public ProductDetails.SubscriptionOfferDetails getItem(int i) {
        List list = this.details;
        // Returns null instead of throwing for a null list or an index outside 0..size-1.
        if (list == null || i < 0 || i > list.size() - 1) {
            return null;
        }
        return (ProductDetails.SubscriptionOfferDetails) this.details.get(i);
    }

    @Override
    public int getItemCount() {
        List list = this.details;
        return list != null ? list.size() : 0;
    }

    public ProductDetails.SubscriptionOfferDetails getSelectedSubDetails() {
        return getItem(this.selectedPosition);
    }

    @Override
    public void onBindViewHolder(BillingViewHolder billingViewHolder, int i) {
        ProductDetails.SubscriptionOfferDetails item = getItem(i);
        if (item != null) {
            Context context;
            // The selected row also updates the subscribe button. The context must be a
            // BillingActivity or the cast fails. A non-null offer id selects the free-start text.
            if (i == this.selectedPosition) {
                billingViewHolder.billingView.setSelected(true);
                if (item.getOfferId() != null) {
                    context = this.context;
                    ((BillingActivity) context).setSubscribeBtnText(context.getString(R.string.txt_subscribe_start_free));
                } else {
                    context = this.context;
                    ((BillingActivity) context).setSubscribeBtnText(context.getString(R.string.billing_des3));
                }
            } else {
                billingViewHolder.billingView.setSelected(false);
            }
            // Phase 0 is the first pricing phase. On a trial offer it is the trial itself, so its
            // period picks the week or days wording. "P1W" is the ISO 8601 form of one week.
            String formattedPrice = ((ProductDetails.PricingPhase) item.getPricingPhases().getPricingPhaseList().get(0)).getFormattedPrice();
            String billingPeriod = ((ProductDetails.PricingPhase) item.getPricingPhases().getPricingPhaseList().get(0)).getBillingPeriod();
            String basePlanId = item.getBasePlanId();
            String stringBuilder;
            // Plan ids are matched by substring. Monthly plans are not marked popular and yearly
            // plans are. Any other id shows the bare phase-0 price.
            if (basePlanId.contains("sub-month")) {
                billingViewHolder.billingView.setPopular(false);
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append(formattedPrice);
                stringBuilder2.append(this.context.getString(R.string.billing_1_month_suffix));
                formattedPrice = stringBuilder2.toString();
                if (item.getOfferId() != null) {
                    billingViewHolder.billingView.setSubscriptionPeriod(this.context.getString(R.string.billing_1_month));
                    String string = this.context.getString(R.string.free_days_suffix);
                    StringBuilder stringBuilder3 = new StringBuilder();
                    stringBuilder3.append(billingPeriod.equals("P1W") ? this.context.getString(R.string.free_week_suffix) : string);
                    stringBuilder3.append(this.context.getString(R.string.after_free_days_suffix));
                    stringBuilder = stringBuilder3.toString();
                    StringBuilder stringBuilder4 = new StringBuilder();
                    stringBuilder4.append(stringBuilder);
                    // An offer must have a second pricing phase, the price charged after the
                    // trial, or get(1) throws. Result: trial text + "after" text + phase-1 price +
                    // month suffix.
                    stringBuilder4.append(((ProductDetails.PricingPhase) item.getPricingPhases().getPricingPhaseList().get(1)).getFormattedPrice());
                    stringBuilder = stringBuilder4.toString();
                    StringBuilder stringBuilder5 = new StringBuilder();
                    stringBuilder5.append(stringBuilder);
                    stringBuilder5.append(this.context.getString(R.string.billing_1_month_suffix));
                    stringBuilder = stringBuilder5.toString();
                } else {
                    billingViewHolder.billingView.setSubscriptionPeriod(this.context.getString(R.string.billing_1_month));
                    stringBuilder = formattedPrice;
                }
            } else if (basePlanId.contains("sub-year")) {
                billingViewHolder.billingView.setPopular(true);
                StringBuilder stringBuilder6 = new StringBuilder();
                stringBuilder6.append(formattedPrice);
                stringBuilder6.append(this.context.getString(R.string.billing_1_year_suffix));
                formattedPrice = stringBuilder6.toString();
                billingViewHolder.billingView.setSubscriptionPeriod(this.context.getString(R.string.billing_1_year));
                stringBuilder = formattedPrice;
            } else {
                stringBuilder = formattedPrice;
            }
            billingViewHolder.billingView.setPrice(stringBuilder);
            // An empty plan id never counts as subscribed, even though the stored sku defaults to
            // "".
            if (TextUtils.isEmpty(basePlanId) || !basePlanId.equals(BillingHelper.getCurrentSubscribedSku())) {
                billingViewHolder.billingView.setSubscribed(false);
            } else {
                billingViewHolder.billingView.setSubscribed(true);
            }
            // Stores the bound position for the click listener to read back.
            billingViewHolder.billingView.setTag(Integer.valueOf(i));
        }
    }

    @Override
    public BillingViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new BillingViewHolder(LayoutInflater.from(this.context).inflate(R.layout.layout_billing_item_view, viewGroup, false));
    }

    /**
     * Does not refresh the list, so call it before the rows are bound.
     */
    public void setDefaultSelectPosition(int i) {
        this.selectedPosition = i;
    }
}
