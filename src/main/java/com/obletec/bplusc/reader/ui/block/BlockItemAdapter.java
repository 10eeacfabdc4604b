/*
 * Supplies the rows of a block list. Each row is inflated once, its views are cached in a
 * BlockItemHolder stored as the row's tag, and the row is reused when the list passes it back as
 * convertView. Each bind strips the BlockItem title of the 0xE003 character and four HTML
 * entities, hides the icon and the download button, and sets a maximum label width. The owning
 * BlockListView2 supplies the width and recolors the text of each newly inflated row through its
 * itemView field.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.presenter.order.BlockItem;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.StringUtils;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

final class BlockItemAdapter extends BaseAdapter {
    /**
     * The inflater is fetched once from the context. The items list is kept as passed, not copied,
     * so changes to it show up on the next getCount.
     */
    public BlockItemAdapter(final BlockListView2 owner, Context context,
			ArrayList items) {
		super();
		this.owner = owner;
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
	}

	private Context context;
    private LayoutInflater inflater;
    private ArrayList items;
    final BlockListView2 owner;

    @Override
    public int getCount() {
        return this.items.size();
    }


	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

    @Override
    public long getItemId(int arg0) {
        // Row ids are just positions, so a row's id changes when items are inserted or removed
        // before it.
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View retView = null;
        BlockItemHolder holder = null;
        // This is the portrait width dimension minus BlockListView2.imageWidth, as computed by
        // getMaxItemWidth.
        int firstItemIndent = this.owner.getMaxItemWidth();
        if (convertView == null) {
            retView = this.inflater.inflate(R.layout.list_one_icon_text, null);
            // itemView has to be set before refreshTextColor, which looks up the text view on it;
            // so only freshly inflated rows are recolored here, and reused rows keep their earlier
            // color.
            this.owner.itemView = retView;
            this.owner.refreshTextColor();
            ((RelativeLayout) retView.findViewById(R.id.list_one_icon_text_layout))
                                .setBackgroundDrawable(SkinManager.getDrawable(R.drawable.list));
            holder = new BlockItemHolder(this);
            holder.label = (TextView) retView.findViewById(R.id.text);
            holder.icon = (ImageView) retView.findViewById(R.id.icon);
            holder.downloadButton = (Button) retView.findViewById(R.id.buttondownload);
            // The button is made non-focusable so that the row itself still receives list item
            // clicks.
            holder.downloadButton.setFocusable(false);
			retView.setTag(holder);
		} else
		{
			holder = (BlockItemHolder) convertView.getTag();
			retView = convertView;
		}

		try
		{
			// The first pass deletes every 0xE003 character, then runs the title through the
			// StringUtils filters and blanks out four HTML entities.
			String labelTemp = ((BlockItem) this.items.get(position)).getTitle()
					.replace("" + (char)0xE003, "");

			labelTemp = StringUtils.filterText(labelTemp);
			labelTemp = StringUtils.formatText(labelTemp);
			labelTemp = labelTemp.replaceAll("&nbsp;", " ");
			labelTemp = labelTemp.replaceAll("&mdash;", " ");
			labelTemp = labelTemp.replaceAll("&ldquo;", " ");
			labelTemp = labelTemp.replaceAll("&rdquo;", " ");
			holder.label.setText(labelTemp);

			// The title is cleaned again from scratch, this time turning each 0xE003 into two
			// spaces instead of deleting it; this text replaces the label set above.
			labelTemp = ((BlockItem) this.items.get(position)).getTitle();
			if (labelTemp.indexOf("" + (char) 0xE003) > 0) {
				labelTemp = labelTemp.replaceAll("" + (char) 0xE003, "  ");
			}
			labelTemp = labelTemp.replaceAll("" + (char) 0xE003, "  ");
			labelTemp = StringUtils.filterText(labelTemp);
			labelTemp = StringUtils.formatText(labelTemp);
			labelTemp = labelTemp.replaceAll("&nbsp;", " ");
			labelTemp = labelTemp.replaceAll("&mdash;", " ");
			labelTemp = labelTemp.replaceAll("&ldquo;", " ");
			labelTemp = labelTemp.replaceAll("&rdquo;", " ");
			holder.label.setText(labelTemp);

			holder.icon.setVisibility(View.GONE);
		} catch (NullPointerException e) {
			e.printStackTrace();
			holder.label.setText("");
			holder.icon.setVisibility(View.GONE);
		}
        // Type 0 rows get the plain width and other types get imageWidth more; with a 300 px width
        // dimension and imageWidth 24, that is 276 px against 300 px.
        if (((BlockItem) this.items.get(position)).getType() == 0) {
            holder.label.setMaxWidth(firstItemIndent);
        } else {
            holder.label.setMaxWidth(BlockListView2.imageWidth + firstItemIndent);
        }
        holder.downloadButton.setVisibility(View.GONE);
		// Every row then ends with a maximum width of 800, which replaces the value chosen by the
		// type check above.
		holder.label.setMaxWidth(800);
		return retView;
	}

}
