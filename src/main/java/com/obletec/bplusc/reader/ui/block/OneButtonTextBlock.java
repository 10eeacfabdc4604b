/*
 * Builds a list row with an icon, description, fee, state, rating and up to two buttons, and turns
 * button clicks into fee confirmations for subclasses. The constructor stores the raw values and
 * calls bindView, which looks up the views in contentLayout (inflated by initContent from
 * one_button_text_block). bindView sets visibility and click handlers from alreadyTransacted,
 * chargeRequired, paymentRequired and payStatus. A transact or prepay click records which
 * confirmation key applies in feeDescKey and calls LoginManager.requireLogin with loginCallback,
 * which passes that key on to the subclass's onFeeConfirmed.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.view.AbstractBlockView;
import com.renvilia.reader.qljx.R;

public abstract class OneButtonTextBlock extends AbstractBlockView {

    private Button transactButton;
    private Button prepayButton;
    private LinearLayout buttonLayout;
    private LinearLayout textBlockLayout;

    private ImageView icon;
    private TextView describeText;
    private TextView feeText;
    private TextView stateText;
    private RatingBar ratingBar;


    private boolean alreadyTransacted;
    private boolean chargeRequired;
    private String extraInfo;
    private String priceText;
    private String stateValue;
    private String feeFlag;
    private String ratingScore;
    private String imageUri;
    String extraData;
    /**
     * payStatus drives the prepay button: 0 hides it, 1 shows it only when no charge is required,
     * and 2 shows it with a handler that does nothing; other values leave it as laid out.
     */
    private int payStatus;
    private String prepayLabel;

    public OneButtonTextBlock(Context context, String title, String describeText, boolean paymentRequired,
            boolean alreadyTransacted, boolean chargeRequired, String extraInfo, String priceText, String stateText,
            String feeFlag, String ratingScore, String imageUri, int changeState, String extraData, String payStatus,
            String priceStyle, String widthInDp, String heightInDp, String textSize) {
        super(context, title, false);

        this.alreadyTransacted = alreadyTransacted;
        this.chargeRequired = chargeRequired;
        this.extraInfo = extraInfo;
        this.priceText = priceText;
        this.stateValue = stateText;
        this.feeFlag = feeFlag;
        this.ratingScore = ratingScore;
        this.imageUri = imageUri;
        this.extraData = extraData;

        // Integer.valueOf throws NumberFormatException for a null or non-numeric payStatus, so
        // callers must pass a decimal string such as "0", "1" or "2".
        this.payStatus = Integer.valueOf(payStatus);
        this.prepayLabel = priceStyle;

        // loginCallback is a field initializer, so it is already set when bindView installs the
        // listeners that use it.
        bindView(describeText, paymentRequired);
    }

    // 充值按钮的点击处理，目前不做任何操作
    private void handleButtonClick() {
    }

    /**
     * Here describeText is the string argument and shadows the TextView field, which is why the
     * view is reached through this.describeText.
     */
    private void bindView(String describeText, boolean paymentRequired) {
        buttonLayout = (LinearLayout) contentLayout.findViewById(R.id.one_button_layout);
        textBlockLayout = (LinearLayout) contentLayout.findViewById(R.id.contain_one_button_text_block_layout);
        icon = (ImageView) contentLayout.findViewById(R.id.one_button_text_imageView);
        this.describeText = (TextView) contentLayout.findViewById(R.id.discrib_with_one_button);
        transactButton = (Button) contentLayout.findViewById(R.id.transact_with_one_button);
        // Non-focusable buttons let a containing list still handle row clicks while the buttons
        // keep their own clicks.
        transactButton.setFocusable(false);
        prepayButton = (Button) contentLayout.findViewById(R.id.prepay_with_one_button);
        prepayButton.setFocusable(false);
        feeText = (TextView) contentLayout.findViewById(R.id.one_button_text_fee);
        stateText = (TextView) contentLayout.findViewById(R.id.one_button_text_state);
        ratingBar = (RatingBar) contentLayout.findViewById(R.id.one_button_text_block_item_rightimage_ratingbar);

        // 没有任何内容需要显示时隐藏整个条目
        if (imageUri == null && priceText == null && stateValue == null && ratingScore == null && describeText == null
                && !alreadyTransacted && !paymentRequired && !chargeRequired && payStatus == 0) {
            // Every optional value is absent and no button can appear, so the whole button area is
            // hidden and nothing else is bound.
            buttonLayout.setVisibility(View.GONE);
        } else {
            buttonLayout.setVisibility(View.VISIBLE);

            if (imageUri != null) {
                icon.setImageURI(Uri.parse(imageUri));
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }

            if (priceText != null) {
                // The fee reads as the price label, then the price, then the monthly suffix
                // string.
                feeText.setText(context.getResources().getString(R.string.one_button_text_price) + priceText
                        + context.getResources().getString(R.string.util_monthly_block_txt_aft));
                feeText.setVisibility(View.VISIBLE);
            } else {
                feeText.setVisibility(View.GONE);
            }

            if (stateValue != null) {
                stateText.setText(context.getResources().getString(R.string.one_button_text_state) + stateValue);
            } else {
                stateText.setVisibility(View.GONE);
            }

            if (ratingScore != null) {
                float scoreFloat = Float.valueOf(ratingScore).floatValue();
                // The score is halved and raised by half a star, e.g. "7" gives 3.5 + 0.5 = 4.0
                // stars and "8" gives 4.5; Float.valueOf throws NumberFormatException on a
                // non-numeric score.
                ratingBar.setRating((float) (((scoreFloat) / 2) + 0.5));
            } else {
                ratingBar.setVisibility(View.GONE);
            }

            // An empty description is handled like null and hides the text view.
            if (describeText != null && describeText.length() > 0) {
                this.describeText.setVisibility(View.VISIBLE);
                describeText = describeText.trim();
                // Carriage returns are dropped after trimming, so CRLF line breaks show as single
                // newlines.
                describeText = describeText.replaceAll("\r", "");
                this.describeText.setText(describeText);
            } else {
                this.describeText.setVisibility(View.GONE);
            }

            // 判断按钮栏的显示
            if (alreadyTransacted) {
                // When something is already transacted, a required charge shows the charge button
                // unless payStatus is 2, where the prepay button takes its place; without a charge
                // the button offers to transact again.
                if (chargeRequired) {
                    if (payStatus != 2) {
                        transactButton.setVisibility(View.VISIBLE);
                        transactButton.setText(R.string.charge_immediately);
                        transactButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handleButtonClick();
                            }
                        });
                    } else {
                        transactButton.setVisibility(View.GONE);
                    }

                } else {
                    // This branch does not set the transact button's visibility, so it keeps
                    // whatever the layout declares.
                    transactButton.setText(R.string.transact_again);
                    transactButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The key is stored before requireLogin, so loginCallback, which may
                            // run later, knows this was the ordinary transact confirmation rather
                            // than the prepay one.
                            feeDescKey = KEY_SECOND_CONFIRM_FEE_DESC;
                            LoginManager.requireLogin(v.getContext(), loginCallback);
                        }
                    });
                }
            } else {
                // Not yet transacted: with neither payment nor charge required there is nothing to
                // act on, so the button is hidden.
                if (!paymentRequired && !chargeRequired) {
                    transactButton.setVisibility(View.GONE);
                } else {
                    if (chargeRequired) {
                        if (payStatus != 2) {
                            transactButton.setVisibility(View.VISIBLE);
                            transactButton.setText(R.string.charge_immediately);
                            transactButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    handleButtonClick();
                                }
                            });
                        } else {
                            transactButton.setVisibility(View.GONE);
                        }
                    } else {
                        transactButton.setText(R.string.transact);
                        transactButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                feeDescKey = KEY_SECOND_CONFIRM_FEE_DESC;
                                LoginManager.requireLogin(v.getContext(), loginCallback);
                            }
                        });
                    }
                }
            }

            // Worked case: chargeRequired true and payStatus 2 hide the transact button above and
            // show the prepay button here, whose click does nothing yet.
            switch (payStatus) {
            case 0:
                prepayButton.setVisibility(View.GONE);
                break;
            case 1:
                // When a charge is required the charge button already covers payment, so prepay is
                // offered only without it.
                if (!chargeRequired) {
                    prepayButton.setVisibility(View.VISIBLE);
                    prepayButton.setText(prepayLabel);
                    prepayButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            feeDescKey = KEY_PREPAY_SECOND_CONFIRM_FEE_DESC;
                            LoginManager.requireLogin(v.getContext(), loginCallback);
                        }
                    });
                } else {
                    prepayButton.setVisibility(View.GONE);
                }
                break;
            case 2:
                prepayButton.setVisibility(View.VISIBLE);
                prepayButton.setText(prepayLabel);
                prepayButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleButtonClick();
                    }
                });
                break;
            default:
            }

            // The text block is hidden only when there is no description and no button could
            // appear; an image, price, state or rating alone does not keep it visible.
            if ((describeText == null || describeText.length() <= 0) && !alreadyTransacted && !paymentRequired
                    && !chargeRequired && payStatus == 0) {
                textBlockLayout.setVisibility(View.GONE);
            }

        }

    }

    /**
     * These two constants are the only values the click handlers assign to feeDescKey, so
     * onFeeConfirmed receives one of them.
     */
    static final String KEY_SECOND_CONFIRM_FEE_DESC = "SECOND_CONFIRM_FEE_DESC";
    static final String KEY_PREPAY_SECOND_CONFIRM_FEE_DESC = "PREPAY_SECOND_CONFIRM_FEE_DESC";
    /**
     * Shared by both buttons, so a later click overwrites the key of an earlier one before that
     * earlier callback runs.
     */
    String feeDescKey;

    /**
     * Each transact or prepay click passes this to LoginManager.requireLogin; execute reads
     * feeDescKey when it runs, not when the click happened.
     */
    LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void execute() {
            onFeeConfirmed(feeDescKey);
        }
    };

    /**
     * Subclasses show the confirmation for the given key: KEY_SECOND_CONFIRM_FEE_DESC for transact
     * clicks and KEY_PREPAY_SECOND_CONFIRM_FEE_DESC for prepay clicks.
     */
    protected abstract void onFeeConfirmed(final String feeDescKey);

    /**
     * init content
     */
    @Override
    protected void initContent() {

        // bindView looks up every view inside this layout, so this inflation must happen before
        // bindView runs.
        contentLayout = (LinearLayout) inflater.inflate(R.layout.one_button_text_block, null);

    }

    /**
     * clear status need
     */
    @Override
    public void clearState() {
        super.clearState();
        // Only these references are released; icon, stateText and ratingBar stay, so onShow can
        // still set the icon afterwards.
        buttonLayout = null;
        textBlockLayout = null;
        transactButton = null;
        prepayButton = null;
        describeText = null;
        feeText = null;
    }

    @Override
    public void onShow() {
        // Reloads the icon each time the block is shown, using the same image step as bindView.
        if (imageUri != null) {
            icon.setImageURI(Uri.parse(imageUri));
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
    }

}
