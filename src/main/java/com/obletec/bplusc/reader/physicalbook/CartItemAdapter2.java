/*
 * Adapter that shows at most two cart entries. Each row shows a 1-based index, the name, a
 * quantity picker, the price and a remove button. getView stores a view holder as each row's tag
 * so that recycled rows skip the view lookups. Every bind attaches new listeners that carry the
 * row position and the shared item list: quantity changes go through QuantityChangeListener2 and
 * removals through RemoveItemClickListener.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.controls.NumberPicker;
import com.obletec.bplusc.presenter.parser.CartContent;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.StringUtils;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

class CartItemAdapter2 extends BaseAdapter
{
    /**
     * Cart entries, cast to CartContent. The same list is handed by reference to every row
     * listener.
     */
    protected ArrayList items;
    
    protected Context context;
    
    ArrayList pendingItems;
    
    ListView listView;
    
    final ShoppingCartView2 cart;
    
    /**
     * Holder of the row bound most recently; each getView call overwrites it.
     */
    CartItemViewHolder2 holder;

    protected LayoutInflater inflater;
    
    public CartItemAdapter2(ShoppingCartView2 cart, Context context, ArrayList itemList, ListView lv)
    {
    	this.cart = cart;
        listView = lv;
        items = itemList;
        this.context = context;
        this.pendingItems = new ArrayList();
        inflater = (LayoutInflater)(this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }
    
    /**
     * Index 0 shows as "1.". The name width is the screen width minus both views' left compound
     * padding and the index width measured with unspecified specs. For example, 720 minus paddings
     * 10 and 4 minus an index width of 30 gives 676.
     */
    private void bindItemView(CartItemViewHolder2 holder, CartContent item, int index, View v)
    {
        holder.indexView.setText((index+1) + ".");
        String str = item.contentName;
        
        holder.nameView.setText(str); 
        
        // measure the indexView to get its width
        holder.indexView.measure(0, 0);
        int indexWidth = holder.indexView.getMeasuredWidth();
        int screenWidth = cart.activity.getWindowManager().getDefaultDisplay().getWidth();
        holder.nameView.setWidth(screenWidth -holder.nameView.getCompoundPaddingLeft()- holder.indexView.getCompoundPaddingLeft()- indexWidth);
        holder.nameView.invalidate();
        holder.nameView.requestLayout();
        
        // updateView is needed after setCurrent so the picker displays the item's stored count.
        holder.countPicker.setCurrent(item.count);
        holder.countPicker.updateView();
        // The formatted price sits between two string resources, which act as prefix and suffix.
        holder.priceView.setText(
                cart.activity.getString(R.string.shoppingcart_price) 
                + StringUtils.formatPrice(item.price)+cart.activity.getString(R.string.shoppingcart_price2));
        v.requestLayout();
    }
    
    /**
     * Caps the row count at two: five items show 2 rows, and an empty list shows 0, so getView is
     * not asked for rows then.
     */
    public int getCount()
    {
    	return Math.min(items.size(),2);
    }

    public Object getItem(int position)
    {
        return items.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    /**
     * A position past the end of the list falls back to the last item, so rows stay bound even if
     * the list shrank after layout.
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
        CartContent item;
        if(position < items.size())
        {
            item = (CartContent) items.get(position);
        }
        else
        {
            item = (CartContent) items.get(items.size() -1);
        }
        
        // Views are looked up only when a row is first inflated; the listeners are set on every
        // bind, so a recycled row acts on its current position.
        if (convertView == null)
        {
            holder = new CartItemViewHolder2(this);
            convertView = inflater.inflate(R.layout.shoppingcart_content_listview_item_listview_item, parent, false);
            ((TextView)convertView.findViewById(R.id.shoppingcart_content_listview_item_count_text1)).setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
            holder.indexView = (TextView)convertView.findViewById(R.id.shoppingcart_content_listview_item_good_num);
            holder.indexView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
            holder.nameView = (TextView)convertView.findViewById(R.id.shoppingcart_content_listview_item_good);
            holder.nameView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
            holder.priceView=(TextView)convertView.findViewById(R.id.shoppingcart_content_listview_item_price);
            holder.priceView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
            holder.countPicker = (NumberPicker)convertView.findViewById(R.id.shoppingcart_content_listview_item_numberpicker);
            holder.removeButton = (Button)convertView.findViewById(R.id.shoppingcart_content_listview_item_button_remove);
            holder.removeButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.shoppingcart_btn_remove));
        }
        else
        {
            holder = (CartItemViewHolder2) convertView.getTag();
        }
        // The tag is set on every bind so a newly inflated row carries its holder when it is later
        // recycled.
        convertView.setTag(holder);
        holder.removeButton.setOnClickListener(new RemoveItemClickListener(this, items, position, listView));
        holder.countPicker.setOnChangeListener(new QuantityChangeListener2(this, items, position));
        bindItemView(holder, item, position, convertView);
        // Clears any pressed state a recycled row kept from its last use.
        convertView.setPressed(false);
        return convertView;
    }
}
