/*
 * Builds the card's content from the ImageCardViewBinding layout and adds a centred progress bar
 * over the image in code. It reads lbImageCardViewType from the theme once, in the constructor.
 * After that the card is driven only by setters that show, hide or fill the binding's views, and
 * nothing is read from the theme again.
 */
package com.sellevel.referencesdk.tv.ui.cards;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.leanback.widget.BaseCardView;

import com.sellevel.referencesdk.R;
import com.sellevel.referencesdk.databinding.ImageCardViewBinding;

/**
 * Leanback image card with a duration badge, a loading spinner and a fade mask for assets that
 * cannot be played. The card theme (imageCardViewStyle) chooses whether the info area is shown.
 */
public class RemocoImageCardView extends BaseCardView {

    private final ImageCardViewBinding binding;
    private final ProgressBar progressBar;

    public RemocoImageCardView(Context context) {
        this(context, null);
    }

    public RemocoImageCardView(Context context, AttributeSet attrs) {
        // The one-argument constructor passes null attrs, so only the imageCardViewStyle theme
        // attribute and its fallback style shape the card.
        super(context, attrs, R.attr.imageCardViewStyle);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Passing this as the parent attaches the inflated views to the card itself.
        binding = ImageCardViewBinding.inflate(LayoutInflater.from(getContext()), this);

        progressBar = new ProgressBar(getContext());
        // Hidden until setProgressVisibility shows it.
        progressBar.setVisibility(View.GONE);
        binding.imageFrame.addView(progressBar,
                new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // Widget_Leanback_ImageCardView supplies the values when neither attrs nor the theme's
        // imageCardViewStyle sets them.
        TypedArray cardAttrs = getContext().obtainStyledAttributes(attrs, R.styleable.lbImageCardView,
                R.attr.imageCardViewStyle, R.style.Widget_Leanback_ImageCardView);
        // ImageOnly (0) keeps the info area out of the card.
        if (cardAttrs.getInt(R.styleable.lbImageCardView_lbImageCardViewType, 0) == 0) {
            binding.infoField.setVisibility(View.GONE);
            // With the main-only card type, BaseCardView lays out only the main image region.
            setCardType(CARD_TYPE_MAIN_ONLY);
        }
        // A TypedArray must be recycled once its values are read.
        cardAttrs.recycle();
    }

    public final ImageView getMainImageView() {
        return binding.mainImage;
    }

    public void setMainImageDimensions(int width, int height) {
        ViewGroup.LayoutParams lp = binding.mainImage.getLayoutParams();
        // Sizes are in pixels; LayoutParams.MATCH_PARENT or WRAP_CONTENT are accepted as well.
        lp.width = width;
        lp.height = height;
        binding.mainImage.setLayoutParams(lp);
    }

    public Drawable getInfoAreaBackground() {
        return binding.infoField.getBackground();
    }

    public void setTitleText(CharSequence text) {
        binding.titleText.setText(text);
    }

    public void setContentText(CharSequence text) {
        binding.contentText.setText(text);
    }

    public CharSequence getDurationText() {
        return binding.durationTextView.getText();
    }

    public void setDurationText(CharSequence text) {
        binding.durationTextView.setText(text);
    }

    /**
     * Values are View visibility constants: VISIBLE, INVISIBLE or GONE.
     */
    public int getDurationVisibility() {
        return binding.durationTextView.getVisibility();
    }

    public void setDurationVisibility(int visibility) {
        binding.durationTextView.setVisibility(visibility);
    }

    public void setProgressVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }

    /** Dims the image: the asset has no video to play. */
    public void setVodDisabled() {
        binding.fadeMask.setVisibility(View.VISIBLE);
    }

    public void setVodEnabled() {
        // Reverses setVodDisabled; the two only toggle the fade mask's visibility.
        binding.fadeMask.setVisibility(View.GONE);
    }
}
