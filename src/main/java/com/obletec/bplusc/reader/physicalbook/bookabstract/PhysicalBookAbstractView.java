/*
 * Builds the summary block of a physical book: cover, author, rating, original and lowest price,
 * discount and price type, plus buttons that add the book to the cart or open the cart. The
 * constructor runs bindBookInfo, which first calls updateUIResource to find every view and apply
 * skin colours. It then fills the views from a BookDetail2 and picks the click listeners. The
 * package-visible fields inCart, handler, blockContext and bookInfo are the state those listeners
 * read and write. showProgressDialog and dismissProgressDialog keep one progress dialog, which
 * AddToCartClickListener shows for a logged-in add.
 */
package com.obletec.bplusc.reader.physicalbook.bookabstract;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.controls.CustomRatingBar;
import com.obletec.bplusc.database.SystemBookmarkDao;
import com.obletec.bplusc.presenter.order.BookDetail2;
import com.obletec.bplusc.reader.ui.MaskingImageView;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.reader.ui.mainscreen.UiResourceUpdatable;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.StorageUtils;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.AbstractBlockView;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.renvilia.reader.qljx.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PhysicalBookAbstractView extends AbstractBlockView {

    /**
     * Holds the dialog from showProgressDialog until dismissProgressDialog clears it; null when
     * none is held.
     */
    private Dialog progressDialog = null;

    /**
     * While true, AddToCartClickListener shows a repeat notice instead of adding the book.
     */
    boolean inCart = false;

    /**
     * Raw list of UiResourceUpdatable children refreshed at the end of updateUIResource; only the
     * rating bar is added, after binding.
     */
    protected List children = new ArrayList();

    private void addChild(final UiResourceUpdatable child) {
        children.add(child);
    }

    private LinearLayout rootLayout;

    private MaskingImageView coverImage;

    private TextView authorLabel;

    private TextView originalCost;

    private TextView lowestCost;

    // 作者名
    private TextView authorName;

    // 原价信息
    private TextView originalCostInfo;

    // 最低价信息
    private TextView lowestCostInfo;

    // 评分条
    private CustomRatingBar ratingBar;

    private Button checkCartButton;

    private Button addToCartButton;

    private TextView discount;

    private TextView priceType;

    /**
     * Null unless the six-argument constructor is used; AddToCartClickListener hands it to the
     * add-to-cart presenter.
     */
    Handler handler;

    Context blockContext;

    BookDetail2 bookInfo;

    /**
     * 
     * description: 初始化内部容器矩阵
     * 
     */
    @Override
    protected void initContent() {

        // Inflates the layout every other method searches. The two shelf images are skinned only
        // here, not in updateUIResource.
        contentLayout = (LinearLayout) inflater.inflate(
                R.layout.physicalbook_abstract, null);

        ImageView localBookCover = (ImageView) contentLayout
                .findViewById(R.id.bookabstract_leftbookcover);

        localBookCover.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.local_bookshelf_cover));

        ImageView detailBook = (ImageView) contentLayout
                .findViewById(R.id.detial_bookshelf_id);
        detailBook.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.detial_bookshelf));
    }

    /**
     * 
     * description: 构造方法1
     * 
     */
    public PhysicalBookAbstractView(Context context, String blockKey,
            BookDetail2 mBookInfo) {

        super(context, blockKey, false, true);

        this.blockContext = context;
        this.bookInfo = mBookInfo;

        this.bindBookInfo();

        // ratingBar is assigned inside bindBookInfo, so it can only be added afterwards. If it was
        // not found, a null child is added.
        addChild(ratingBar);
    }

    /**
     * 
     * description: 构造方法2，带有模块布局需要的参数
     * 
     */
    public PhysicalBookAbstractView(Context context, String blockKey,
            BookDetail2 mBookInfo, String iSOrderType, String linkUrl,
            Handler h) {

        // sortKey, desc and handler are set after the delegated constructor returns, so
        // bindBookInfo has already run without them.
        this(context, blockKey, mBookInfo);

        sortKey = iSOrderType;
        desc = linkUrl;
        handler = h;
    }

    @Override
    public void onMoreClicked() {
    }

    private void bindBookInfo() {

        // Looks up every view first; without this, the bindings below would hit null fields and
        // stop in the catch.
        updateUIResource();

        // A NullPointerException at any step ends binding there, and everything set before it
        // stays.
        try {
            final Resources res = blockContext.getResources();

            int width = (int) res
                    .getDimension(R.dimen.bookabstract_ratingbar_width);
            int height = (int) res
                    .getDimension(R.dimen.bookabstract_ratingbar_heigth);
            int margin = (int) res
                    .getDimension(R.dimen.bookabstract_ratingbar_itemmargin);

            ratingBar = (CustomRatingBar) contentLayout
                    .findViewById(R.id.bookabstract_leftimage_ratingbar);
            ratingBar.setStarSize(width, height);
            ratingBar.setStarMargins(0, 0, margin, 0);

            // The rating string is parsed with Float.valueOf, so it must hold a number.
            if (bookInfo.getRating() != null) {
                ratingBar.setRating(blockContext, Float.valueOf(bookInfo
                        .getRating()).floatValue());
            }

            // A missing author hides both the label and the name rather than leaving an empty
            // line.
            if (bookInfo.getAuthor() != null) {
                authorName.setText(bookInfo.getAuthor());
                authorName.setFocusable(false);

            }
            else {
                authorLabel.setVisibility(View.GONE);
                authorName.setVisibility(View.GONE);
            }

            if (bookInfo.getOriginalPrice() != null) {
                String costStr = bookInfo.getOriginalPrice();
                double originalCostValue = 0.0;
                // Prices arrive as strings in hundredths. For example, "1250" parses to 1250.0 and
                // divides to 12.5. A blank string, or one parseDouble maps to its 0.0 default,
                // shows "0.00".
                if (costStr != null && costStr.trim().length() != 0) {
                    originalCostValue = StringUtils
                            .parseDouble(costStr, 0.0) / 100;
                }

                // The pattern keeps two decimals and at least one integer digit, so 0.05 prints as
                // "0.05" and 1234.5 as "1234.50".
                String originalCostStr = new DecimalFormat("##0.00")
                        .format(originalCostValue)
                        +
                        blockContext
                                .getString
                                (R.string.
                                        bookabstract_cost_postfix2);
                originalCostInfo.setText(originalCostStr);

            }
            else {
                originalCostInfo.setVisibility(View.GONE);
            }

            if (bookInfo.getLowestPrice() != null) {
                String costStr = bookInfo.getLowestPrice();
                double lowestCostValue = 0.0;

                // Same rule as the original price: "899" becomes 8.99 and prints as "8.99".
                if (costStr != null && costStr.trim().length() != 0) {
                    lowestCostValue = StringUtils
                            .parseDouble(costStr, 0.0) / 100;
                }

                DecimalFormat df = new DecimalFormat("##0.00");
                String lowestCostStr = df.format(lowestCostValue);
                lowestCostInfo
                        .setText(lowestCostStr
                                +
                                blockContext.getString
                                (R.string.
                                        bookabstract_cost_postfix2)
                        );

            }
            else {
                lowestCostInfo.setVisibility(View.GONE);
            }

            String spaceStr = "";
            // When a discount is shown, two spaces go before the price type text so the two labels
            // are kept apart.
            if (bookInfo.getDiscount() != null) {
                discount.setText("(" + bookInfo.getDiscount()
                        + ")");
                spaceStr = "  ";
            }
            else {
                discount.setVisibility(View.GONE);
            }

            String discountType = spaceStr;

            // A missing or empty price type list selects the second price type string, and any
            // entry selects the first. The same test below picks the add-to-cart listener.
            if (bookInfo.getPriceTypeList() == null
                    ||
                    bookInfo.getPriceTypeList().size() <= 0) {
                discountType = discountType +
                        blockContext.getString(R.string.bookabstract_pricetype_2);
            }
            else {
                discountType = discountType +
                        blockContext.getString(R.string.bookabstract_pricetype_1);
            }

            priceType.setText(discountType);

            discount.setText("(" + bookInfo.getDiscount() + ")");

            if (bookInfo.getPriceTypeList() != null
                    &&
                    bookInfo.getPriceTypeList().size() > 0) {

                addToCartButton
                        .setOnClickListener(new AddToCartClickListener(this));
            }
            else {
                // Without price types the add button only shows the server error notice.
                addToCartButton.setOnClickListener(new ServerErrorClickListener(
                        this));
            }
            checkCartButton
                    .setOnClickListener(new OpenCartClickListener(this));

            // The open-cart button's width is changed in place on its current layout params.
            android.view.ViewGroup.LayoutParams buttonlayoutParams = checkCartButton
                    .getLayoutParams();
            buttonlayoutParams.width = (int) res
                    .getDimension(
                            R.dimen.bookabstract_operation_buttonone_width);

            // The field is replaced by what AppHelper.layoutButton returns, after the listener was
            // set on the earlier button.
            addToCartButton = AppHelper.layoutButton(addToCartButton,
                    R.dimen.bookabstract_operation_buttontwo_marginleft,
                    R.dimen.bookabstract_operation_buttonone_width);
        }
        catch (NullPointerException e) {
        }
    }

    /**
     * Shows the cover from the local images folder, where each file is named by hashing its URL,
     * and records the URL through SystemBookmarkDao. The main logo URL is preferred and goes to
     * updateLogos as the third argument. Only when it is null or blank is the alternate URL tried,
     * and it goes as the second argument. With both blank nothing changes, and nothing happens
     * before contentLayout exists.
     */
    public void bindLocalCover() {
        if (contentLayout != null) {
            String logoUrl = bookInfo
                    .getLogoUrl();
            if (logoUrl != null && logoUrl.trim().length() != 0) {
                String logoFilePath = StorageUtils.getImagesDir()
                        +
                        StorageUtils.hashFileName(logoUrl);
                coverImage.setImageURI(Uri.parse(logoFilePath));
                SystemBookmarkDao.getInstance(blockContext).updateLogos(
                        bookInfo.getContentId(),
                        null, logoUrl);
            }
            else {
                logoUrl = bookInfo
                        .getAlternateLogoUrl();
                if (logoUrl != null && logoUrl.trim().length() != 0) {
                    String logoFilePath = StorageUtils.getImagesDir()
                            + StorageUtils.hashFileName(logoUrl);
                    coverImage.setImageURI(Uri.parse(logoFilePath));
                    SystemBookmarkDao.getInstance(blockContext).updateLogos(
                            bookInfo.getContentId(),
                            logoUrl, null);
                }
            }
        }
    }

    /**
     * The dialog is kept so dismissProgressDialog() can dismiss it. A second call without dismissing drops
     * the reference to the first dialog.
     */
    public void showProgressDialog(String message) {
        // Concatenating with "" turns a null message into the text "null".
        progressDialog = ModelessDialogHolder.showDialog(blockContext, "",
                "" + message, true, false, false);
    }

    public void setInCart(boolean inCart) {
        this.inCart = inCart;
    }

    public void dismissProgressDialog() {
        // Clearing the field makes a repeated call do nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void updateUIResource() {
        // Re-finds every view and reapplies skin colours and drawables, so it can run again after
        // a skin change. The null check keeps it silent before the layout is inflated.
        if (contentLayout != null) {

            rootLayout = (LinearLayout) contentLayout
                    .findViewById(R.id.bookabstract);

            rootLayout.setBackgroundColor(SkinManager
                    .getColor(R.color.background_color_oct));

            coverImage = (MaskingImageView) contentLayout
                    .findViewById(R.id.bookabstract_leftupperimage);
            coverImage
                    .setBackgroundDrawable(SkinManager
                            .getDrawable(R.drawable.cmcc_bookshelf_defaultbook)
                    );

            authorLabel = (TextView) contentLayout
                    .findViewById(R.id.bookabstract_book_author);
            authorLabel
                    .setTextColor(SkinManager.getColor(R.color.Unite_Gray_Text)
                    );

            originalCost = (TextView) contentLayout
                    .findViewById(R.id.bookabstract_book_originalcost);
            originalCost
                    .setTextColor(SkinManager.getColor(R.color.Unite_Gray_Text)
                    );
            lowestCost = (TextView) contentLayout
                    .findViewById(R.id.bookabstract_book_lowestcost);
            lowestCost
                    .setTextColor(SkinManager.getColor(R.color.Unite_Gray_Text)
                    );

            authorName = (TextView) contentLayout
                    .findViewById(R.id.bookabstract_book_authorname);
            authorName
                    .setTextColor(SkinManager
                            .getColor(R.color.Unite_Black_Text)
                    );

            originalCostInfo = (TextView) contentLayout
                    .findViewById(R.id.bookabstract_book_originalcost_info);
            originalCostInfo
                    .setTextColor(SkinManager
                            .getColor(R.color.Unite_Black_Text)
                    );

            lowestCostInfo = (TextView) contentLayout
                    .findViewById(R.id.bookabstract_book_lowestcost_info);
            lowestCostInfo
                    .setTextColor(SkinManager.getColor(R.color.Unite_Red_Text)
                    );

            checkCartButton = (Button) contentLayout
                    .findViewById(R.id.bookabstract_checkcart_button);
            checkCartButton
                    .setTextColor(SkinManager
                            .getColor(R.color.Unite_Black_Text)
                    );
            checkCartButton.setBackgroundDrawable(SkinManager
                    .getDrawable(R.drawable.button_background));

            addToCartButton = (Button) contentLayout
                    .findViewById(R.id.bookabstract_addtocart_button);
            addToCartButton
                    .setTextColor(SkinManager
                            .getColor(R.color.Unite_Black_Text)
                    );
            addToCartButton.setBackgroundDrawable(SkinManager
                    .getDrawable(R.drawable.button_background));

            discount = (TextView) contentLayout
                    .findViewById(R.id.bookabstract_book_discount);
            discount
                    .setTextColor(SkinManager.getColor(R.color.Unite_Black_Text)
                    );

            priceType = (TextView) contentLayout
                    .findViewById(R.id.bookabstract_book_pricetype);
            priceType
                    .setTextColor(SkinManager
                            .getColor(R.color.Unite_Black_Text)
                    );

            // Children refresh after this view's own views; a null entry, as left when the rating
            // bar was not found, is skipped.
            for (Object item : this.children) {
                UiResourceUpdatable updatableItem = (UiResourceUpdatable) item;
                if (updatableItem != null) {
                    updatableItem.updateUIResource();
                }
            }
        }
    }
}
