/*
 * Builds the rows of ChapterListBlock's chapter list from BlockItem objects. getView picks a row
 * layout from the block's showChapterFlags, contentType and showDividers plus the item's size,
 * caches the row's views in a ChapterViewHolder, then fills in the cleaned chapter name, size,
 * free icon and title width. In flags mode it tags the download button and checkbox with the row
 * position, which the block's click listeners use to index block.items, so this adapter's list and
 * block.items must hold the same items in the same order. The constructor and setItems write
 * showChapterFlags onto the block rather than the adapter.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.order.BlockItem;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

public final class ChapterListAdapter extends BaseAdapter {
    final ChapterListBlock block;
    private Context context;
    private LayoutInflater inflater;
    private ArrayList items;

    /**
     * showChapterFlags goes onto the block, where getView and any other code reading the block
     * sees it; items is kept by reference.
     */
    public ChapterListAdapter(ChapterListBlock block, Context context,
            ArrayList items, boolean showChapterFlags) {
        this.block = block;
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        block.showChapterFlags = showChapterFlags;
        this.items = items;
    }

    /**
     * Has an effect only for content types "2" and "5". A downloaded chapter shows the status text
     * in place of the checkbox. A null block.contentType has no effect.
     */
    private void applyDownloadStatus(View rv, ChapterViewHolder holder, boolean downladstatus) {
        if ("2".equals(block.contentType) || "5".equals(block.contentType)) {
            if (downladstatus) {
                holder.downloadCheckBox.setVisibility(View.GONE);
                holder.downloadStatusText.setVisibility(View.VISIBLE);
            } else {
                holder.downloadCheckBox.setVisibility(View.VISIBLE);
                holder.downloadStatusText.setVisibility(View.GONE);
                // A non-focusable checkbox leaves the row able to receive the list's item clicks.
                holder.downloadCheckBox.setFocusable(false);
            }
        }
    }

    /**
     * notifyDataSetChanged makes the list rebind, but rows already inflated keep the layout chosen
     * under the old flag.
     */
    public void setItems(ArrayList items, boolean showChapterFlags) {
        this.items = items;
        block.showChapterFlags = showChapterFlags;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, which BlockSelectListener relies on when it indexes
        // block.items with the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int contentWidth = block.getContentWidth();
        String size = ((BlockItem) items.get(position)).getSize();
        boolean downloadStatus = ((BlockItem) items.get(position)).isDownloaded();

        ChapterViewHolder holder = null;

        // The layout is chosen only when a row is inflated. A recycled view keeps the layout chosen
        // for the row that created it; the download-status visibility is applied on every bind.
        if (convertView == null) {

            // For example, showChapterFlags true, contentType "5", size "1.2M" and showDividers
            // false give multidownload_list_one_icon_text2_with_size; the same with a null size
            // falls to list_one_icon_text2. Content types match ignoring case.
            if (block.showChapterFlags) {
                if (block.contentType != null && size != null) {
                    if (block.contentType.equalsIgnoreCase("2")
                            || block.contentType.equalsIgnoreCase("5")) {
                        if (block.showDividers) {
                            convertView = (LinearLayout) inflater.inflate(
                                    R.layout.chapter_list_multidownload_text_with_size, null);
                        } else {
                            convertView = (LinearLayout) inflater.inflate(
                                    R.layout.multidownload_list_one_icon_text2_with_size, null);
                        }

                    } else {
                        if (block.showDividers) {
                            convertView = (LinearLayout) inflater.inflate(
                                    R.layout.chapter_list_one_icon_text2, null);
                        } else {
                            convertView = (LinearLayout) inflater.inflate(
                                    R.layout.list_one_icon_text2, null);
                        }
                    }
                } else {
                    if (block.showDividers) {
                        convertView = (LinearLayout) inflater.inflate(
                                R.layout.chapter_list_one_icon_text2, null);
                    } else {
                        convertView = (LinearLayout) inflater.inflate(R.layout.list_one_icon_text2,
                                null);
                    }
                }
            } else {
                // Without chapter flags showDividers is not consulted; only types "2" and "5" with
                // a non-null size get the size layout.
                if (block.contentType != null && size != null) {
                    if (block.contentType.equalsIgnoreCase("2")
                            || block.contentType.equalsIgnoreCase("5")) {
                        convertView = inflater.inflate(R.layout.list_one_icon_text_with_size, null);

                    } else {
                        convertView = inflater.inflate(R.layout.list_one_icon_text, null);
                    }

                } else {
                    convertView = inflater.inflate(R.layout.list_one_icon_text, null);
                }
            }

            // findViewById returns null for an id the inflated layout lacks, which is why the size
            // view, checkbox and status text are checked before use.
            holder = new ChapterViewHolder(ChapterListAdapter.this);
            holder.layout = (RelativeLayout) convertView
                    .findViewById(R.id.list_one_icon_text_layout);
            holder.title = (TextView) convertView.findViewById(R.id.text);
            holder.title.setTextColor(SkinManager.getColor(R.color.chapterlist_item_text_bg));
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.textSize = (TextView) convertView.findViewById(R.id.text_size);
            if (holder.textSize != null) {
                holder.textSize.setTextColor(SkinManager.getColor(R.color.chapterlist_item_text_bg));
            }
            holder.downloadCheckBox = (CheckBox) convertView
                    .findViewById(R.id.chapter_checkbox_download_status);
            if (holder.downloadCheckBox != null)
                holder.downloadCheckBox.setBackgroundDrawable(SkinManager
                        .getDrawable(R.drawable.multidownload_checkbox_style));
            holder.downloadStatusText = (TextView) convertView
                    .findViewById(R.id.chpater_text_download_status);
            if (holder.downloadStatusText != null)
                holder.downloadStatusText.setTextColor(SkinManager
                        .getColor(R.color.chapterlist_item_text_bg));
            applyDownloadStatus(convertView, holder, downloadStatus);
            // The download button is used without a null check here and below, so every layout
            // chosen above must contain buttondownload; making it non-focusable keeps it from
            // taking the row's item clicks.
            holder.downloadButton = (Button) convertView.findViewById(R.id.buttondownload);
            holder.downloadButton.setFocusable(false);
            convertView.setTag(holder);
        } else {
            // The holder comes from the tag set at inflation, so every view passed back as
            // convertView must have been created by this method.
            holder = (ChapterViewHolder) convertView.getTag();
            applyDownloadStatus(convertView, holder, downloadStatus);
        }

        // The try catches only NullPointerException. The row is then returned partly bound.
        try {
            // 摆正字符串显示
            String textValue = ((BlockItem) items.get(position)).getChapterName();
            if (textValue == null) {
                textValue = "";
            }
            String contentId = ((BlockItem) items.get(position)).getChapterId();

            textValue = textValue.replace("\ue003", "");
            textValue = StringUtils.filterText(textValue);
            textValue = StringUtils.formatText(textValue);
            textValue = textValue.replaceAll("&nbsp;", " ");
            textValue = textValue.replaceAll("&mdash;", " ");
            textValue = textValue.replaceAll("&ldquo;", " ");
            textValue = textValue.replaceAll("&rdquo;", " ");

            holder.title.setText(textValue);

            if (holder.textSize != null) {
                holder.textSize.setText(" " + size);
            }

            String compareText = ((BlockItem) items.get(position)).getChapterName();
            if (compareText == null) {
                compareText = "";
            }

            if (compareText.indexOf("\ue003") > 0) {
                compareText = compareText.replaceAll("\ue003", "  ");
            }
            compareText = compareText.replaceAll("\ue003", "  ");
            compareText = StringUtils.filterText(compareText);
            compareText = StringUtils.formatText(compareText);
            compareText = compareText.replaceAll("&nbsp;", " ");
            compareText = compareText.replaceAll("&mdash;", " ");
            compareText = compareText.replaceAll("&ldquo;", " ");
            compareText = compareText.replaceAll("&rdquo;", " ");

            holder.title.setText(compareText);
            holder.title.setTextColor(SkinManager.getColor(R.color.booklist_title_unclick_color));
            // Only the row whose chapter id equals separatorText, ignoring case, gets the click
            // colour, and separatorText is then cleared. The highlight therefore applies to the
            // first bind of that row only; later binds, such as after scrolling back, show the
            // unclick colour.
            if (block.separatorText != null && block.separatorText.equalsIgnoreCase(contentId)) {
                Logger.debug("ChapterListView", "mCurChapterId: " + block.separatorText);
                holder.title.setTextColor(SkinManager.getColor(R.color.booklist_title_click_color));
                block.separatorText = null;
            }

            // For types "1", "2" and "5" each bind also recolours the block's own interal_line in
            // its content layout, not just the row's line. The first colour is used only when both
            // the reader preference and SkinManager report night mode.
            if (block.contentType != null
                    && (block.contentType.equalsIgnoreCase("1")
                            || block.contentType.equalsIgnoreCase("2")
                            || block.contentType.equalsIgnoreCase("5"))) {
                holder.interalLine = (LinearLayout) convertView
                        .findViewById(R.id.chapterlist_interal_line);
                LinearLayout interalLine = (LinearLayout) block.getContentLayout()
                        .findViewById(R.id.interal_line);
                if (ReaderPreferences.isNightTheme() && SkinManager.isNightModeActive()) {
                    if (holder.interalLine != null) {
                        holder.interalLine.setBackgroundColor(0xFF494444);
                    }
                    if (interalLine != null) {
                        interalLine.setBackgroundColor(0xFF494444);
                    }
                } else {
                    if (holder.interalLine != null) {
                        holder.interalLine.setBackgroundColor(0xFFDADADA);
                    }
                    if (interalLine != null) {
                        interalLine.setBackgroundColor(0xFFDADADA);
                    }
                }
                if (holder.layout != null) {
                    holder.layout.setBackgroundDrawable(SkinManager
                            .getDrawable(R.drawable.boolist_list_item_bg));
                }
            }
            // A null content type counts as not "47", so such free rows still show the icon.
            if (((BlockItem) items.get(position)).getChargeFlag() == 0
                    && (block.contentType == null || !block.contentType.equalsIgnoreCase("47"))) {

                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setBackgroundResource(R.drawable.cmcc_reader_icon_free);
            } else {
                holder.icon.setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // In flags mode the title is narrowed by downloadButtonWidth; a content width of 400 and a
        // button width of 60 give 340. The button stays hidden but still gets a listener and its
        // position tag. The checkbox and status text are used without null checks, so the flags
        // layouts must provide them.
        if (block.showChapterFlags) {
            holder.title.setMaxWidth(contentWidth - ChapterListBlock.downloadButtonWidth);
            holder.downloadButton.setVisibility(View.GONE);
            holder.downloadButton.setOnClickListener(block.checkClickListener);
            holder.downloadButton.setTextColor(Color.BLACK);

            holder.downloadButton.setTag(position);
            holder.downloadCheckBox.setOnClickListener(block.downloadClickListener);
            holder.downloadCheckBox.setTag(position);

            // 显示 下载状态
            holder.downloadStatusText.setTag(((BlockItem) items.get(position)).getChapterId());

        } else {
            // Charged rows get contentWidth plus imageWidth, free rows contentWidth alone; 400 and
            // an image width of 40 give 440 for a charged row.
            if (((BlockItem) items.get(position)).getChargeFlag() == 0) {
                holder.title.setMaxWidth(contentWidth);
            } else {
                holder.title.setMaxWidth(contentWidth + ChapterListBlock.imageWidth);
            }
            holder.downloadButton.setVisibility(View.GONE);
        }

        if (block.contentType != null) {
            // Type "47" overrides every width set above with a fixed 800.
            if (block.contentType.equalsIgnoreCase("47")) {

                holder.title.setMaxWidth(800);

            }
        }
        return convertView;
    }
}
