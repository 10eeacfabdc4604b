/*
 * Builds a block with a cover, price, state, rating, description and up to three buttons. The
 * transact, transacted and chargeable flags and a prepay type decide which buttons show and what
 * they do. Clicks that need login store a fee description key in confirmDescKey, and
 * TwoButtonLoginCallback passes that key to the subclass's onConfirmed after login. Subclasses
 * supply onConfirmed and the look-all action.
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
import com.obletec.bplusc.view.AbstractBlockView;
import com.renvilia.reader.qljx.R;

/**
 * @class TwoButtonBlock Block.
 */
public abstract class TwoButtonBlock extends AbstractBlockView {
	/** Button  */
	private Button transactButton, lookAllButton, prepayButton;
	/** Text views  */
	private TextView descView, priceView, stateView;
	/** Button layout*/
	private LinearLayout buttonLayout;
	/** Login callback method */
	LoginCallback loginCallback = new TwoButtonLoginCallback(this);
	/** Charging point */
	private boolean chargeable;
	/** Business processing */
	private boolean transacted;
	/** Prepay button text */
	private String prepayText;
	private String extraId;
	/** Image URI */
	private String imageUrl;
	String extraDesc;
	/** Resource price */
	private String price;
	/** Book state */
	private String state;
	private String extraName;
	/** Rating text, halved for the rating bar */
	private String rating;
	/** Cover image view */
	private ImageView imageView;
	/** Ratingbar ratings */
	private RatingBar ratingBar;
	/** 0 - no prepay button, 1 - prepay button unless chargeable, 2 - prepay button always shown. */
	private int prepayType;
	/** Key of the fee description to confirm after login */
	String confirmDescKey;
	
	/**
	 * Every field must be assigned before bindButtons, which reads them. buttonText1 is parsed as
	 * the prepay type, so it must be a decimal integer or Integer.valueOf throws. buttonText2
	 * becomes the prepay label.
	 */
	public TwoButtonBlock(Context context, String parentId, String desc,
							boolean transact, boolean transacted, boolean chargeable,
							String extraId, String price, String state, String extraName,
							String ratings, String imageUrl, int type, String extraDesc,
							String buttonText1, String buttonText2,
							String extraA, String extraB, String extraC) {
		// bindButtons looks up its views in contentLayout, which initContent sets.
		super(context, parentId,false);
		this.chargeable = chargeable;
		this.transacted = transacted;
		this.extraId = extraId;
		this.price = price;
		this.state = state;
		this.extraName = extraName;
		this.rating = ratings;
		this.imageUrl = imageUrl;
		this.extraDesc = extraDesc;
		prepayType = Integer.valueOf(buttonText1);
		prepayText = buttonText2;
		bindButtons(desc, transact);
	}
	/**
	 * Construct TwoButtonBlock component
	 * @param desc
	 * @param transact
	 */
	private void bindButtons(String desc, boolean transact) {
		// Look up the child views
		buttonLayout = (LinearLayout)contentLayout.findViewById(R.id.two_button_layout);
		transactButton = (Button)contentLayout.findViewById(R.id.transact);
		transactButton.setFocusable(false);
		prepayButton = (Button)contentLayout.findViewById(R.id.prepay_with_two_button);
		prepayButton.setFocusable(false);
		lookAllButton = (Button)contentLayout.findViewById(R.id.look_all);
		lookAllButton.setFocusable(false);

		imageView = (ImageView)contentLayout.findViewById(R.id.two_button_text_imageView);
		priceView = (TextView)contentLayout.findViewById(R.id.two_button_text_fee);
		stateView = (TextView)contentLayout.findViewById(R.id.two_button_text_state);
		ratingBar = (RatingBar)contentLayout.findViewById(R.id.two_button_text_block_item_rightimage_ratingbar);
		
		// When there is nothing to show, no flags are set and the prepay type is 0, the whole
		// button area is hidden and no listeners are attached.
		if (imageUrl == null && price == null && state == null && rating == null &&
				desc == null && !transacted && !transact && !chargeable && prepayType == 0) {
			buttonLayout.setVisibility(View.GONE);
		} else {
			buttonLayout.setVisibility(View.VISIBLE);

			// Cover image
			if (imageUrl != null) {
				imageView.setImageURI(Uri.parse(imageUrl));
				imageView.setVisibility(View.VISIBLE);
			} else {
				imageView.setVisibility(View.GONE);
			}

			// The price is shown between the price label and the monthly suffix string from
			// resources.
			if (price != null) {
				priceView.setText(context.getResources().getString(R.string.one_button_text_price) 
						+ price + context.getResources().getString(R.string.util_monthly_block_txt_aft));
				priceView.setVisibility(View.VISIBLE);
			} else {
				priceView.setVisibility(View.GONE);
			}

			if (state != null) {
				stateView.setText(context.getResources().getString(R.string.one_button_text_state) 
						+ state);
			} else {
				stateView.setVisibility(View.GONE);
			}

			if(rating != null){
				// Ratings are halved and then raised by a half, so "7" shows 4.0 stars. A
				// non-numeric string makes Float.valueOf throw.
				ratingBar.setRating((Float.valueOf(rating)/2)+0.5f);
			}else{
				ratingBar.setVisibility(View.GONE);
			}

			descView = (TextView)contentLayout.findViewById(R.id.discrib);
			descView.setText(desc);

			// Transact / charge button
			if (transacted) {
				// A chargeable item gets a charge button unless prepay type 2 already supplies the
				// prepay button, in which case this button is hidden. A transacted, non-chargeable
				// item gets a re-transact button that asks for login first.
				if (chargeable) {
					if (prepayType != 2) {
						transactButton.setVisibility(View.VISIBLE);
						transactButton.setText(R.string.charge_immediately);
						transactButton.setOnClickListener(new ChargeClickListener(this));
					} else {
						transactButton.setVisibility(View.GONE);
					}
				} else {
					transactButton.setText(R.string.transact_again);
					transactButton.setOnClickListener(new TransactLoginClickListener(this));
				}
			} else if (transact || chargeable) {
				if (chargeable) {
					if (prepayType != 2) {
						transactButton.setVisibility(View.VISIBLE);
						transactButton.setText(R.string.charge_immediately);
						transactButton.setOnClickListener(new ChargeRetryClickListener(this));
					} else {
						transactButton.setVisibility(View.GONE);
					}
				} else {
					transactButton.setText(R.string.transact);
					transactButton.setOnClickListener(new TransactClickListener(this));
				}
			} else {
				// No transact button
				transactButton.setVisibility(View.GONE);
			}
			// Prepay type 1 with a chargeable item hides the prepay button. Type 2 always shows
			// it, with a listener that needs no login. Values outside 0 to 2 leave the button
			// untouched.
			switch (prepayType) {
				case 0:
					// No prepay button
					prepayButton.setVisibility(View.GONE);
					break;
					
				case 1:
					// Prepay button unless chargeable
					if (!chargeable) {
						prepayButton.setVisibility(View.VISIBLE);
						prepayButton.setText(prepayText);
						prepayButton.setOnClickListener(new PrepayLoginClickListener(this));
					} else {
						prepayButton.setVisibility(View.GONE);
					}
					break;
					
				case 2:
					// Prepay button always shown
					prepayButton.setVisibility(View.VISIBLE);
					prepayButton.setText(prepayText);
					prepayButton.setOnClickListener(new PrepayClickListener(this));
					break;
					
				default:
					break;
			}

			// The look-all button calls the subclass's setupSeparator.
			lookAllButton.setOnClickListener(new LookAllClickListener(this));
		}
	}

	/**
	 * Handles the charge and prepay buttons; does nothing.
	 */
	void applyTheme() {
	}

	/**
	 * Called when the look-all button is clicked.
	 */
	protected abstract void setupSeparator();

	@Override
	protected void initContent() {
		contentLayout = (LinearLayout)inflater.inflate(R.layout.two_button_text_block, null);
	}

	/**
	 * Called after a successful login with the fee description key to confirm.
	 */
	protected abstract void onConfirmed(String key);

	@Override
	public void clearState() {
		// Releases the buttons, the button layout and the description and price views; imageView,
		// ratingBar and stateView are kept.
		super.clearState();
		transactButton = null;
		lookAllButton = null;
		descView = null;
		priceView = null;
		buttonLayout = null;
		prepayButton = null;
	}
	
	@Override
	public void onShow() {
		// Reloads the cover from the stored URL each time the block is shown, and hides the view
		// when there is no URL.
		if (imageUrl != null) {
			imageView.setImageURI(Uri.parse(imageUrl));
			imageView.setVisibility(View.VISIBLE);
		} else {
			imageView.setVisibility(View.GONE);
		}
	}
}
