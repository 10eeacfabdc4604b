/*
 * Binds rank entries to list rows, choosing one of three row layouts by owner.rankType:
 * "Classification", "1" (with a comment area) or any other value (with a catalog label). getView
 * takes titles, rank values and comments from the adapter's items, and covers from
 * owner.rankItems. Each cover is resolved to a file in the image cache named by the hashed
 * small-logo URL. View holders stored as row tags let recycled rows skip view lookups. updateItems
 * swaps the backing list without calling notifyDataSetChanged, so the caller has to notify the
 * adapter before rows refresh.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.listeningbook.TextViewMultilineEllipse;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.StorageUtils;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

/**
 * List adapter for rank items; the row layout and the fields it fills depend on owner.rankType.
 */
final class RankAdapter extends BaseAdapter{
    
    /**
     * The owning screen: it supplies rankType, rankItems for covers, strings, resources and
     * maskNumber, and receives each new comment view in ellipseView.
     */
    final RankMore owner;
    protected LayoutInflater inflater;
    /**
     * Backing list of RankItem2 rows, read by getView and by CatalogClickListener at click time;
     * it stays null when the constructor gets a null or empty list.
     */
    protected ArrayList items;
    protected Context context;
    
    public RankAdapter(RankMore owner, Context context, ArrayList itemData, int mTotalCount, int layoutId) {
        this.owner = owner;
        if (context != null)
        {
            this.context = context;
        }
        // Uses this.context, which is set only from a non-null context argument.
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        if (itemData != null && itemData.size() > 0)
        {
            items = itemData;
        }
    }
    
    /**
     * Replaces the backing list only when the new one has entries; a null or empty list keeps the
     * current rows.
     */
    public void updateItems(ArrayList itemData, int mTotalCount, int layoutId) {
        if (itemData != null && itemData.size() > 0)
        {
            items = itemData;
        }
    }
    
    @Override
    public int getCount() {
        // A null or empty list counts as zero rows, so the list stays empty until non-empty data
        // arrives.
        if (items != null && items.size() > 0)
        {
            return items.size();
        }
        else
        {
            return 0;
        } 
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        
        View view = null;
        ImageView iconShadowView = null;
        // Screen width in pixels, used below to cap the title width; the cast requires the context
        // to be an Activity.
        int width = (((Activity) context).getWindowManager().getDefaultDisplay().getWidth());
        
        int iconWidth = (int) context.getResources().getDimension(R.dimen.RankIcon_width);
        int margin = (int) context.getResources().getDimension(R.dimen.RankIcon_margin);  
        // Width of one rank-value character, subtracted once per character when the title width is
        // sized.
        int bigSize = (int) context.getResources().getDimension(R.dimen.Rank_Big_Size);
        
        RankViewHolder holder;
        
        if (convertView == null){
            
            holder = new RankViewHolder();
            
            // The layout is chosen only when a row is first inflated; a recycled row keeps the
            // layout and holder fields it was created with, even if rankType has changed.
            if (owner.rankType.equalsIgnoreCase("Classification"))
            {
                // This layout's holder never gets a catalog label or comment area, so every block
                // below that needs those fields skips the row.
                view = inflater.inflate(R.layout.rank_item, null);
            }
            else if (owner.rankType.equalsIgnoreCase("1"))
            {
                view = inflater.inflate(R.layout.rank_comment_item, null);
                holder.catalogIdText = (TextView) view.findViewById(R.id.rank_catalogID_value);
                holder.catalogIdLayout = (LinearLayout) view.findViewById(R.id.rank_item_catalogID_layout);
                holder.commentLayout = (LinearLayout) view.findViewById(R.id.rank_comment_layout); 
            }
            else {
                view = inflater.inflate(R.layout.rank_catalog_item, null);
                holder.catalogIdText = (TextView) view.findViewById(R.id.rank_catalogID_value);
                holder.catalogIdLayout = (LinearLayout) view.findViewById(R.id.rank_item_catalogID_layout);
            } 
            
            // The cover shadow is set once per inflation and is not kept in the holder.
            iconShadowView = (ImageView) view.findViewById(R.id.rank_icon_bookcover);
            iconShadowView.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.icon_shadow));
            
            holder.iconView = (ImageView) view.findViewById(R.id.rank_icon);
            holder.dataText = (TextView)view.findViewById(R.id.rank_item_data);
            holder.valueText = (TextView)view.findViewById(R.id.rank_item_value);
            
            // The tag lets the recycled-view branch get the child views back without calling
            // findViewById.
            view.setTag(holder);
        }
        else{
            
            // Clears the focused, pressed and selected states the catalog label kept from its
            // previous row.
            holder = (RankViewHolder)convertView.getTag();
            if (holder != null && holder.catalogIdText!= null)
            {
                holder.catalogIdText.setFocusable(false);
                holder.catalogIdText.setPressed(false);
                holder.catalogIdText.setSelected(false);
            }
            
            view = convertView;   
        }
        
        // Setting a click listener makes the row clickable, so taps on the row itself go to
        // NoOpClickListener and do nothing; only the catalog label opens a page.
        view.setOnClickListener(new NoOpClickListener(this));
        
        // The icon reads owner.rankItems while the text reads this adapter's items. Both must hold the
        // same entries in the same order.
        if (owner.rankItems != null && owner.rankItems.size() > 0
                && holder != null && holder.iconView != null 
                && owner.rankItems.get(position) != null
                && ((RankItem2)owner.rankItems.get(position)).getSmallLogo() != null)
        {
            // The cover path is the image cache directory plus the hashed small-logo URL, so a
            // cover appears only after its download has stored that file.
            String thumbImagePath = StorageUtils.getImagesDir() + StorageUtils.hashFileName(((RankItem2)owner.rankItems.get(position)).getSmallLogo());
            if (null != thumbImagePath && null != Uri.parse(thumbImagePath))
            {
                holder.iconView.setImageURI(Uri.parse(thumbImagePath));   
            }
            // If no drawable results from the URI, the cached file could not be loaded, so the
            // default cover is shown instead.
            if (holder.iconView.getDrawable() == null)
                holder.iconView.setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
        }
        else if (holder != null && holder.iconView != null)
        {
            // Rows without a cover entry or small logo get the default cover, which also replaces
            // any cover a recycled row still shows.
            holder.iconView.setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
        }
            
        // When the content name is null, the title keeps whatever text it already had.
        if (holder != null && holder.dataText != null
                && items != null && items.size() > 0 && items.get(position) != null && ((RankItem2) items.get(position)).getContentName() != null)
        {
            holder.dataText.setText(((RankItem2) items.get(position)).getContentName());
        }
            
        // Only the two catalog-bearing layouts have catalogIdLayout, so this block and its else
        // never touch "Classification" rows.
        if (items != null && items.size() > 0 && items.get(position) != null && ((RankItem2) items.get(position)).getCatalogName() != null
                && holder != null && holder.catalogIdText != null && holder.catalogIdLayout != null)
        {
            holder.catalogIdLayout.setVisibility(View.VISIBLE);

            // Only the first two characters of the catalog name are shown. A shorter name is
            // shown whole.
            String catalogName = ((RankItem2) items.get(position)).getCatalogName();
            holder.catalogIdText.setText(catalogName.substring(0, Math.min(2, catalogName.length())));
            holder.catalogIdText.setFocusable(false);

            // A new listener on every bind captures this row's position, so a recycled label opens
            // the catalog of the row it now shows.
            holder.catalogIdText.setOnClickListener(new CatalogClickListener(this, position));
        }
        else if(!owner.rankType.equalsIgnoreCase("Classification") && holder != null && holder.catalogIdLayout != null)
        {
            // INVISIBLE still reserves the label's space in the row, unlike GONE.
            holder.catalogIdLayout.setVisibility(View.INVISIBLE);
        }
            
              
		if(items != null && items.size() > 0 && items.get(position) != null
				&& ((RankItem2)items.get(position)).getRankValue() != null && holder != null && holder.valueText != null 
				&& holder.dataText != null)
		{
			// The rank value is shown in brackets, followed by the rcm_book_phonenum2 string.
			holder.valueText.setVisibility(View.VISIBLE);
			
			holder.valueText.setText("(" + ((RankItem2)items.get(position)).getRankValue() 
					+ owner.getString(R.string.rcm_book_phonenum2) + ")");
			
			// The title width loses seven margins, the icon, and one bigSize per value character;
			// for example, width 480, margin 10, icon 60, bigSize 12 and value "1234" give 480 -
			// 70 - 60 - 48 = 302 pixels.
			holder.dataText.setMaxWidth(width - margin*7 - iconWidth
					- ((RankItem2)items.get(position)).getRankValue().length()*bigSize);
		}
		else if(holder != null && holder.valueText != null && holder.dataText != null)
		{
			// GONE frees the value text's space, so the title gets a right padding of two margins
			// and may use the full screen width.
			holder.valueText.setVisibility(View.GONE);
			holder.dataText.setPadding(0,0,margin*2,0);
			holder.dataText.setMaxWidth(width);
		}

        // Removes the comment view added when this row was last bound, so the next block finds the
        // area empty and adds a new one.
        if (owner.rankType.equalsIgnoreCase("1") && holder != null && holder.commentLayout != null && holder.commentLayout.getChildCount() > 0)
        {
            holder.commentLayout.removeViewAt(0);
        }
            
        // Runs only for a comment area that is now empty, which in the comment layout follows the
        // removal above.
        if (items != null && items.size() > 0 && holder != null && holder.commentLayout != null && holder.commentLayout.getChildCount() < 1)
        {
            holder.commentLayout.setVisibility(View.VISIBLE);

            // owner.ellipseView is overwritten for every row and ends up holding the last bound
            // row's view.
            owner.ellipseView = new TextViewMultilineEllipse(context);

            // The comment view fills the row width, wraps its height, and is cut after two lines
            // with "..." and no suffix.
            owner.ellipseView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));  
            owner.ellipseView.setEllipsis("...");

            owner.ellipseView.setSuffix("");
            owner.ellipseView.setMaxLines(2);
                
            owner.ellipseView.setTextColor(owner.getResources().getColor(R.color.List_Text_Small));
            owner.ellipseView.setEllipseTextSize((int) context.getResources().getDimension(R.dimen.Unite_TextSize_Small));
            owner.ellipseView.setPadding(0, 0, margin*4, 0);
                
            if(items.get(position) != null && ((RankItem2)items.get(position)).getComments() != null && ((RankItem2)items.get(position)).getComments().size() > 0)
            {
                // shows at most the first three comments
                if(((RankItem2)items.get(position)).getComments().size() == 1){
                    // One comment is rendered as maskNumber(fromUser) + ":  " + content.
                    owner.ellipseView.setContent( owner.maskNumber(((RankComment)((RankItem2)items.get(position)).getComments().get(0)).getFromUser()) + ":  "+((RankComment)((RankItem2)items.get(position)).getComments().get(0)).getContent());
                }
                else if(((RankItem2)items.get(position)).getComments().size() == 2){
                    // Two comments are joined by a newline; the second has ":" with no spaces
                    // after the user.
                    owner.ellipseView.setContent( owner.maskNumber(((RankComment)((RankItem2)items.get(position)).getComments().get(0)).getFromUser()) + ":  "+((RankComment)((RankItem2)items.get(position)).getComments().get(0)).getContent()+"\n"+owner.maskNumber(((RankComment)((RankItem2)items.get(position)).getComments().get(1)).getFromUser()) + ":"+((RankComment)((RankItem2)items.get(position)).getComments().get(1)).getContent());
                }
                else{
                    // The third line uses the same format as the second; comments after index 2
                    // are never read.
                    owner.ellipseView.setContent( owner.maskNumber(((RankComment)((RankItem2)items.get(position)).getComments().get(0)).getFromUser()) + ":  "+((RankComment)((RankItem2)items.get(position)).getComments().get(0)).getContent()+"\n"+owner.maskNumber(((RankComment)((RankItem2)items.get(position)).getComments().get(1)).getFromUser()) + ":"+((RankComment)((RankItem2)items.get(position)).getComments().get(1)).getContent()+"\n"
                    +owner.maskNumber(((RankComment)((RankItem2)items.get(position)).getComments().get(2)).getFromUser()) + ":"+((RankComment)((RankItem2)items.get(position)).getComments().get(2)).getContent());
                }
                // The view is added only when there is at least one comment; with none, the area
                // stays visible but empty.
                holder.commentLayout.addView(owner.ellipseView);   
            }
                
        }
        else if (holder != null && holder.commentLayout != null)
        {
            // Reached when there are no items, or when the comment area still has a child after
            // the removal above; the area is hidden.
            holder.commentLayout.setVisibility(View.GONE);
        }        
        
        if (view != null)
        {
            // The row background is applied again on every bind, for new and recycled rows alike.
            view.setBackgroundResource(R.drawable.list_item_bg);
        }
        return view;
    }   

}
