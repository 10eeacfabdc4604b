/*
 * Shows a book's description in a block that can switch between a short and a full version. The
 * constructor runs setupSeparator, which skins the views through updateUIResource, derives a short
 * description, stores it back into BookDetail2 and displays it. The toggle link is enabled only
 * when the short text differs from the full one. IntroductionToggleListener then swaps the two
 * texts on each tap, using the expanded flag and the source.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.presenter.order.BookDetail2;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.reader.ui.mainscreen.UiResourceUpdatable;
import com.obletec.bplusc.view.AbstractBlockView;
import com.renvilia.reader.qljx.R;

public class IntroductionBlock extends AbstractBlockView implements UiResourceUpdatable {

    BookDetail2 source;

    public Context context;

    private RelativeLayout linkLayout;

    /**
     * False while the short text is shown; flipped by IntroductionToggleListener.
     */
    protected boolean expanded;

    protected TextView abstractView, detailView;

    public IntroductionBlock(Context context, String blockTitle, boolean hasMoreButton, BookDetail2 source, String sortKey,
            String desc) {
        super(context, blockTitle, hasMoreButton, sortKey);
        this.context = context;
        this.source = source;
        setupSeparator();
        this.sortKey = sortKey;
        this.desc = desc;
    }

    private void setupSeparator() {      
        linkLayout = (RelativeLayout) contentLayout.findViewById(R.id.comment_enter_wibo_layout_gotobookbar);
        // abstractView and detailView are assigned inside updateUIResource, so this call must come
        // before the code below uses them.
        updateUIResource();
        String introduction = source.getDescription();

        // Descriptions over 50 characters keep their first 49 plus a suffix string, so 120
        // characters become 49 plus the suffix. Those of 50 or fewer stay whole.
        if (introduction != null && introduction.length() > 50) {
            source.setShortDescription(introduction.substring(0, 49) + context.getString(R.string.bookabstract_description_instead));
        } else {
            source.setShortDescription(introduction);
        }

        String detailIntro = source.getShortDescription();

        // Only a truncated description differs from its short form, so only then is the expand
        // link shown and made clickable.
        if (detailIntro != null && !"".equals(detailIntro) && !detailIntro.equals(introduction)) {
            applyTheme();
        } else {
            detailView.setVisibility(View.GONE);
        }

        // An empty or blank short text falls back to the no-introduction message.
        if (detailIntro != null && !"".equals(detailIntro.trim())) {
            abstractView.setText("" + detailIntro);
        } else {
            abstractView.setText(R.string.bookAbstract_no_introduction);
        }
    }

    private void applyTheme() {
        detailView.setVisibility(View.VISIBLE);
        linkLayout.setOnClickListener(createToggleListener());

    }

    private View.OnClickListener createToggleListener() {
        return new IntroductionToggleListener(this);
    }

    @Override
    public void onMoreClicked() {
    }
    
    @Override
    protected void initContent(){
        contentLayout = (LinearLayout) inflater.inflate(R.layout.introduction_block, null);
    }

    @Override
    public void updateUIResource() {
        // Colors and the drawable are fetched from SkinManager on each call, so calling this again
        // reapplies the current skin.
        if(this.contentLayout != null)
        {
            contentLayout.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
        }
          
        if(this.linkLayout != null)
        {
            abstractView = (TextView) linkLayout.findViewById(R.id.introduction_textview);
            abstractView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));

            detailView = (TextView) linkLayout.findViewById(R.id.ex_introduction_textview);
            detailView.setTextColor(SkinManager.getColor(R.color.Unite_Link_Text));
            detailView.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.text_link_background));
        }
    }
}
