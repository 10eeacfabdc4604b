/*
 * Builds the payment and publishing block of a physical book. It shows the payment means, and when
 * publish info exists, a link-styled title that opens BookPublish plus ISBN, publisher and publish
 * date lines. The constructor calls bindPaymentInfo, which first runs updateUIResource to find and
 * skin every view, then fills them from a BookDetail2. blockContext and bookInfo are
 * package-visible because OpenPublishClickListener reads them.
 */
package com.obletec.bplusc.reader.physicalbook.bookabstract;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.presenter.order.BookDetail2;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.reader.ui.mainscreen.UiResourceUpdatable;
import com.obletec.bplusc.view.AbstractBlockView;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.renvilia.reader.qljx.R;

public class PhysicalBookPaymentView extends AbstractBlockView implements
        UiResourceUpdatable {

    public ModelessDialogHolder progressDialog = null;

    private LinearLayout rootLayout;

    private TextView paymentMeansLabel;

    private TextView paymentMeans;

    private TextView publishTitle;

    private TextView isbn;

    private TextView publisher;

    private TextView publishDate;

    Context blockContext;

    BookDetail2 bookInfo;

    public PhysicalBookPaymentView(Context context,
            BookDetail2 mBookInfo) {
        super(context, false);

        this.blockContext = context;
        this.bookInfo = mBookInfo;

        this.bindPaymentInfo();
    }

    public PhysicalBookPaymentView(Context context,
            BookDetail2 mBookInfo, String iSOrderType, String linkUrl) {
        this(context, mBookInfo);

        // sortKey and desc are set only after binding has finished in the delegated constructor.
        sortKey = iSOrderType;
        desc = linkUrl;
    }

    @Override
    public void onMoreClicked() {
    }

    private void bindPaymentInfo() {

        // Runs outside the try, so a null contentLayout throws out of the constructor rather than
        // being caught.
        updateUIResource();

        // A NullPointerException from a missing view or field stops binding and is ignored.
        try {

            paymentMeansLabel
                    .setText(blockContext
                            .getString(R.string.bookabstract_paymentmeans));
            // A null payment means shows as empty text, as TextView treats a null text.
            paymentMeans.setText(bookInfo
                    .getPaymentMeans());

            // Without publish info, the title and the three detail lines keep the visibility set
            // in the layout file.
            if (bookInfo.getPublishInfo() != null) {
                publishTitle.setVisibility(View.VISIBLE);
                publishTitle.setFocusable(false);

                publishTitle.setOnClickListener(new OpenPublishClickListener(
                        this));

                // Each detail line is made visible only for a non-null field, with its label
                // string placed before the value.
                if (bookInfo.getPublishInfo().getIsbn() != null) {
                    isbn.setVisibility(View.VISIBLE);
                    isbn.setText(blockContext
                            .getString(R.string.bookabstract_isbn_prefix_2)
                            +
                            bookInfo.getPublishInfo().getIsbn());

                }

                if (bookInfo.getPublishInfo().getPublisher() != null) {
                    publisher.setVisibility(View.VISIBLE);
                    publisher.setText(blockContext
                            .getString(R.string.bookabstract_publisher_2)
                            +
                            bookInfo.getPublishInfo().getPublisher());
                }

                if (bookInfo.getPublishInfo().getPublishDate() != null) {
                    publishDate.setVisibility(View.VISIBLE);
                    publishDate.setText(blockContext
                            .getString(R.string.bookabstract_publishdate_2)
                            +
                            bookInfo.getPublishInfo().getPublishDate());
                }
            }
        }
        catch (NullPointerException e) {

        }
    }

    @Override
    protected void initContent() {

        // Inflates the layout updateUIResource searches, which has to exist before that method
        // runs.
        contentLayout = (LinearLayout) inflater
                .inflate(R.layout.physicalbookabstract_content,
                        null);

    }

    @Override
    public void updateUIResource() {

        // Unlike the summary view, this method has no null check on contentLayout and refreshes no
        // children.
        rootLayout = (LinearLayout) contentLayout
                .findViewById(R.id.physicalbook_content);

        rootLayout.setBackgroundColor(SkinManager
                .getColor(R.color.background_color_oct));

        paymentMeansLabel = (TextView) contentLayout
                .findViewById(R.id.bookabstract_book_paymentmeans);
        paymentMeansLabel.setTextColor(SkinManager
                .getColor
                (R.color.Unite_Gray_Text));

        paymentMeans = (TextView) contentLayout
                .findViewById(R.id.bookabstract_book_paymentmeans_content);
        paymentMeans.setTextColor(SkinManager
                .getColor
                (R.color.Unite_Black_Text));

        publishTitle = (TextView) contentLayout
                .findViewById
                        (R.id.bookabstract_publish_title);
        publishTitle.setTextColor(SkinManager.getColor(R.color.Unite_Link_Text)
        );
        // Only the publish title gets a link background, as it is the one tappable line here.
        publishTitle.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.text_link_background));

        publishDate = (TextView) contentLayout
                .findViewById(R.id.bookabstract_publishdate);
        publishDate
                .setTextColor(SkinManager
                        .getColor(R.color.Unite_Black_Text));

        isbn = (TextView) contentLayout.findViewById(R.id.bookabstract_isbn);
        isbn
                .setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));

        publisher = (TextView) contentLayout
                .findViewById(R.id.bookabstract_publisher);
        publisher
                .setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
    }
}
