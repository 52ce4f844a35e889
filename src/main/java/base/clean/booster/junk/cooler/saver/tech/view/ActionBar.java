/*
 * Builds a title bar by inflating one of two layouts into itself, then styles the back icon and
 * title views found there from XML attributes. All setup happens in the constructor, and only when
 * attrs is non-null. Without attrs nothing is inflated, backIcon and titleView stay null, and each
 * setter below would throw a NullPointerException. After construction, callers change the title,
 * the back-icon text and click handling through the setters.
 */
package base.clean.booster.junk.cooler.saver.tech.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.clean.booster.junk.cooler.saver.tech.Styleable;

import dordeto.clean.photo.junk.fast.booster.R;

public class ActionBar extends RelativeLayout {
    public FontIconView backIcon;
    public TextView titleView;
    public String backIconName;
    public String backIconFallbackName;

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray typedArray = context
                    .obtainStyledAttributes(attrs, Styleable.customActionBar, 0, 0);
            try {
                // The full-line flag picks the layout. Both layouts must contain imgReturn and txtTitle.
                boolean fullOnLine = typedArray.getBoolean(R.styleable.customActionBar_ab23FullLine, false);
                if(fullOnLine){
                    LayoutInflater.from(context).inflate(R.layout.layout_action_bar_full_line, this);
                }else {
                    LayoutInflater.from(context).inflate(R.layout.layout_action_bar, this);
                }
                backIcon = findViewById(R.id.imgReturn);
                titleView = findViewById(R.id.txtTitle);
                // A missing title attribute yields null, which TextView shows as empty text.
                String title = typedArray.getString(R.styleable.customActionBar_ab31Title);
                titleView.setText(title);

                // Both the title colour and the back-icon colour fall back to the whitesmoke
                // colour resource when their attribute is unset.
                int titleColor = typedArray.getColor(R.styleable.customActionBar_ab33TitleColor,
                        getResources().getColor(R.color.whitesmoke));
                titleView.setTextColor(titleColor);

                int leftIconColor = typedArray.getColor(R.styleable.customActionBar_ab00BackIconColor,
                        getResources().getColor(R.color.whitesmoke));

                backIcon.setTextColor(leftIconColor);

                backIconName = typedArray.getString(R.styleable.customActionBar_ab14BackIcon);
                backIconFallbackName = typedArray.getString(R.styleable.customActionBar_ab15BackIconFallback);
                // A name with no fallback copies the name into the fallback. No name at all sets
                // both to the icon_arrow string, discarding a fallback given alone. When both are
                // set, both are kept as given.
                if (backIconName != null && backIconFallbackName == null)
                    backIconFallbackName = backIconName;
                else if (backIconName == null) {
                    backIconName = getResources().getString(R.string.icon_arrow);
                    backIconFallbackName = getResources().getString(R.string.icon_arrow);
                }
            } finally {
                // Recycling in finally returns the TypedArray even when inflation or a view lookup
                // throws.
                typedArray.recycle();
            }
        }

    }

    /**
     * res is a string resource id, shown as the icon view's text.
     */
    public void setBackImg(int res){
        backIcon.setText(res);
    }

    public void setBackImg(String res){
        if("ar".equals(res)){
            backIcon.setText(R.string.icon_arrow);
        }else if("fa".equals(res)){
            backIcon.setText(R.string.icon_arrow);
        }else {
            backIcon.setText(R.string.icon_arrow);
        }
    }
    public void setOnBackClickListener(View.OnClickListener lis) {
        backIcon.setOnClickListener(lis);
    }
    public void setTitle(int resId) {
        // The title is made visible before its text is set, so a title hidden earlier reappears
        // with the new text.
        titleView.setVisibility(VISIBLE);
        titleView.setText(resId);
    }

    public void setTitle(String title) {
        titleView.setVisibility(VISIBLE);
        titleView.setText(title);
    }
}
