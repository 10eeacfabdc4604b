/*
 * Feeds a bookshelf grid from a list of DownloadTask items: position 0 is always drawn as a
 * member-zone tile and every later position as a book tile. getView builds or recycles a tile and
 * sizes it from ScreenMetrics values read once in the constructor. For items loaded from the
 * database it then runs the bind helpers in turn for progress, cover, status icons, edit checkbox
 * and update icon. Several helpers compare each item's id with the static
 * LocalBookShelf.selectedMode, so a matching item shows chapter text and the recently-read icon
 * instead of download state. updateData swaps the list and edit flag these helpers read.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.StringUtils;
import com.renvilia.reader.qljx.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class LocalBookShelfAdapter extends BaseAdapter {

	private int coverHeight;
	private int coverWidth;
	private Context context;
	/**
	 * Raw list whose elements getView casts to DownloadTask; the element at index 0 is never drawn
	 * as a book.
	 */
	private List items;
	private LayoutInflater inflater;
	private CoverImageLocator coverLoader;
	private int itemWidth;
	private int itemHeight;
	/**
	 * Set only through updateData; when true, bindCheckBox shows a checkbox on each bound book
	 * tile.
	 */
	private boolean editMode;
	/**
	 * Created lazily by formatSize and reused on later calls.
	 */
	private DecimalFormat decimalFormat;

	public LocalBookShelfAdapter(Context context, List list) {
		this.context = context;
		this.items = list;
		ReaderPreferences.load2(this.context);
		this.inflater = LayoutInflater.from(this.context);
		coverLoader = new CoverImageLocator();

		// Sizes are read once here, so existing tiles keep the metrics from construction time.
		ScreenMetrics screenMetrics = new ScreenMetrics(this.context);
		itemHeight = screenMetrics.getItemHeight();
		itemWidth = screenMetrics.getColumnWidth();
		coverWidth = screenMetrics.getCoverHeight();
		coverHeight = screenMetrics.getCoverWidth();

	}

	/**
	 * Inflates a fresh book tile and applies the skinned drawables and colours once. Per-item
	 * state is set later by the bind helpers, so a recycled tile keeps these skin settings.
	 */
	private View createBookItemView() {
		View bookItem = LayoutInflater.from(context).inflate(
				R.layout.localbookshelf_gridview_item, null);
		ImageView newReader = (ImageView) bookItem
				.findViewById(R.id.new_reader_icon);
		newReader.setBackgroundDrawable(SkinManager
				.getDrawable(R.drawable.local_recentlyread_icon));

		ImageView newBookUpdate = (ImageView) bookItem
				.findViewById(R.id.new_book_update_icon);
		newBookUpdate.setBackgroundDrawable(SkinManager
				.getDrawable(R.drawable.local_newbookupdate_icon));

		ImageView bookmarkIcon = (ImageView) bookItem
				.findViewById(R.id.local_bookmark_icon);
		bookmarkIcon.setBackgroundDrawable(SkinManager
				.getDrawable(R.drawable.local_bookmark_icon));

		TextView book_chapter_name = (TextView) bookItem
				.findViewById(R.id.book_chapter_name);
		book_chapter_name.setBackgroundDrawable(SkinManager
				.getDrawable(R.drawable.chapter_name));
		book_chapter_name.setTextColor(SkinManager
				.getColor(R.color.local_book_chapter_name_color));

		CheckBox checkBox = (CheckBox) bookItem.findViewById(R.id.mCheckBox);
		checkBox.setButtonDrawable(SkinManager
				.getDrawable(R.drawable.checkbox_selector));

		TextView text = (TextView) bookItem.findViewById(R.id.book_name);
		text.setTextColor(SkinManager.getColor(R.color.white));

		return bookItem;
	}

	/**
	 * Builds the position-0 tile afresh on every call, never from convertView. The inner icon is
	 * six sevenths of the cover in integer steps, e.g. a 140 px cover height gives 140 - 20 = 120
	 * px.
	 */
	private View createMemberZoneView(DownloadTask localBook) {
		View mRootView = inflater.inflate(
				R.layout.localbookshelf_gridview_memberzone, null);

		LinearLayout layout = (LinearLayout) mRootView
				.findViewById(R.id.backgroud);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				itemWidth, itemHeight);
		layout.setLayoutParams(params);
		layout.setBackgroundDrawable(SkinManager
				.getDrawable(R.drawable.cmcc_book_shelf01));
		layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		FrameLayout cover_backgroud = (FrameLayout) mRootView
				.findViewById(R.id.cover_backgroud);
		LinearLayout.LayoutParams coverlayoutParams = (LinearLayout.LayoutParams) cover_backgroud
				.getLayoutParams();
		// Lifts the cover by a sixth of the tile height, e.g. a 300 px tile gives a 50 px bottom
		// margin.
		coverlayoutParams.bottomMargin = itemHeight / 6;
		cover_backgroud.setLayoutParams(coverlayoutParams);
		ImageView backgroundImageView = (ImageView) mRootView
				.findViewById(R.id.bookcover_icon);
		LayoutParams readerParams = backgroundImageView.getLayoutParams();
		int coverWidthOffset = (int) context.getResources().getDimension(
				R.dimen.newspaper_bookshelf_cover_width_offset);
		readerParams.height = coverHeight;
		readerParams.width = coverWidth + coverWidthOffset;
		backgroundImageView.setLayoutParams(readerParams);
		backgroundImageView.setBackgroundDrawable(SkinManager
				.getDrawable(R.drawable.member_zone_default_cover));

		ImageView book_icon = (ImageView) mRootView.findViewById(R.id.book_icon);	
		book_icon.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.bookshelf_defaultbook));
		LayoutParams iconParams = book_icon.getLayoutParams();
		//Set the height and width of the book cover
		iconParams.height = coverHeight - (coverHeight / 7);
		iconParams.width = coverWidth - (coverWidth / 7);
		book_icon.setLayoutParams(iconParams);

		if (!StringUtils.isEmpty(LocalBookShelf.currentBookKey)) {
			book_icon.setImageURI(Uri.parse(LocalBookShelf.currentBookKey));
		} else {
			book_icon.setBackgroundDrawable(SkinManager
					.getDrawable(R.drawable.member_zone_default_image));
		}

		// Covers a non-empty currentBookKey whose URI loaded no drawable, so the default image
		// still appears.
		if (book_icon.getDrawable() == null) {
			book_icon.setBackgroundDrawable(SkinManager
					.getDrawable(R.drawable.member_zone_default_image));
		}
		// getView checks this tag so the member-zone tile is never reused as a book tile.
		mRootView.setTag("MemberZone");

		return mRootView;
	}
	
	/**
	 * Sets the shelf background, cycling through three images by position.
	 * @param mRootView
	 * @param position
	 */
	private void applyShelfBackground(View mRootView, int position) {
		LinearLayout layout = (LinearLayout) mRootView
				.findViewById(R.id.book_shelf_item_layout);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				itemWidth, itemHeight);
		layout.setLayoutParams(params);
		// Worked cycle: positions 1, 2 and 3 get shelf02, shelf03 and shelf01, since 1 % 3 = 1, 2
		// % 3 = 2 and 3 % 3 = 0.
		if (position % 3 == 0) {
			layout.setBackgroundDrawable(SkinManager
					.getDrawable(R.drawable.cmcc_book_shelf01));
			layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		} else if (position % 3 == 1) {
			layout.setBackgroundDrawable(SkinManager
					.getDrawable(R.drawable.cmcc_book_shelf02));
			layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		} else if (position % 3 == 2) {
			layout.setBackgroundDrawable(SkinManager
					.getDrawable(R.drawable.cmcc_book_shelf03));
			layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		}
		layout.postInvalidate();
	}
	
	
	/**
	 * Shows the chapter label only on the item matching selectedMode; every other item feeds
	 * download progress to the LocalDownloadProgressView found at R.id.book_icon. For contentType
	 * "3" the label uses the content name instead of the chapter name, after stripBracketSuffix.
	 */
	private void bindDownloadState(View mRootView, DownloadTask localBook) {
		TextView book_chapter_name = (TextView) mRootView
				.findViewById(R.id.book_chapter_name);
		//chapter name
		if (localBook.id != LocalBookShelf.selectedMode) {
			book_chapter_name.setVisibility(View.GONE);
		} else {
			book_chapter_name.setVisibility(View.VISIBLE);
			book_chapter_name.setWidth(coverWidth
					- (coverWidth / 7));
			book_chapter_name.setHeight(coverHeight / 5);
			if ("3".equals(localBook.contentType)) {
				book_chapter_name.setText(coverLoader.stripBracketSuffix(localBook.contentName));
			} else {
				book_chapter_name.setText(coverLoader.stripBracketSuffix(localBook.chapterName));
			}
		}
		
		LocalDownloadProgressView newdownloadView = (LocalDownloadProgressView) mRootView
				.findViewById(R.id.book_icon);
			//download status
		double tmpProgress = Double.valueOf(String.valueOf(localBook.downloadSize))
				/ 1024.0 / 1024.0;

		String tmpTotalSize = localBook.size;

		// A missing, "-1", empty or literal "null" size becomes 0. The starting case relies on
		// this to avoid dividing by a zero total.
		if (tmpTotalSize == null || "-1".equals(tmpTotalSize)
				|| "".equals(tmpTotalSize) || "null".equals(tmpTotalSize)) {
			tmpTotalSize = "0.00";
		}

		double tmpSize = Double.valueOf(tmpTotalSize) / 1024.0 / 1024.0;
		double progress = roundTwoDecimals(tmpProgress);
		double totalsize = roundTwoDecimals(tmpSize);

		String size = formatSize(progress);

		String totalSizeStr = formatSize(totalsize);

		String textStr = null;
		String titleStr = null;
		float tmpTotal = 1.0f;
		// The item matching selectedMode skips the switch and keeps the defaults: progress 1.0 and
		// no title or text.
		if (localBook.id != LocalBookShelf.selectedMode) {

			// type is used as an index into DownloadState.values(), so it must be a valid ordinal.
			switch (DownloadState.values()[localBook.type]) {
			case DOWNLOAD_FINISH:
				tmpTotal = 1.0f;
				titleStr = null;
				textStr = null;
				break;

			case DOWNLOAD_STARTING:
				// Fraction downloaded, e.g. 1.50 of 3.00 MB gives 0.5 and the title "1.50/3.00M".
				// A total of 0 shows 0 progress.
				tmpTotal = totalsize > 0 ? (float) (progress / totalsize) : 0.0f;
				titleStr = size + "/" + totalSizeStr + "M";
				textStr = context.getResources().getString(
						R.string.download_state_starting);
				book_chapter_name.setVisibility(View.GONE);
				break;

			case DOWNLOAD_PAUSE:
				tmpTotal = 0.0f;
				// Paused, waiting and failed items show an empty bar with both sizes suffixed by
				// M, e.g. "1.50M/3.00M".
				titleStr = size + "M/" + totalSizeStr + "M";
				textStr = context.getResources().getString(
						R.string.download_state_pause);
				book_chapter_name.setVisibility(View.GONE);
				break;

			case DOWNLOAD_WAIT:
				tmpTotal = 0.0f;
				titleStr = size + "M/" + totalSizeStr + "M";
				textStr = context.getResources().getString(
						R.string.download_state_waiting);
				book_chapter_name.setVisibility(View.GONE);
				break;

			case DOWNLOAD_FAIL:
				tmpTotal = 0.0f;
				titleStr = size + "M/" + totalSizeStr + "M";
				textStr = context.getResources().getString(
						R.string.download_state_waiting);
				book_chapter_name.setVisibility(View.GONE);
				break;
			}
		}

		// contentType values "2", "5" and "6" override whatever the switch set, in every mode.
		if ("2".equals(localBook.contentType)
				|| "5".equals(localBook.contentType)
				|| "6".equals(localBook.contentType)) {
			textStr = "";
			tmpTotal = 100;
			titleStr = "";
		}
		newdownloadView
				.setProgress(tmpTotal, titleStr, textStr);
		
	}
	
	/**
	 * Gives the book frame the cover height plus twice the item-height offset dimension, e.g. a
	 * 140 px cover and a 10 px offset make 160 px. It also applies the same sixth-of-tile bottom
	 * margin as the member zone.
	 */
	private void applyItemLayout(FrameLayout layout) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout
				.getLayoutParams();
		layoutParams.height = (int)context.getResources().getDimension(
				R.dimen.local_book_item_height_offset)*2 +coverHeight;
		layoutParams.bottomMargin = itemHeight / 6;
		layout.setLayoutParams(layoutParams);// Set the height of the FrameLayout
	}
	
	
	/**
	 * Sizes the cover image to the cover dimensions and widens the frame overlay by the width
	 * offset. When getCoverPath returns a path that loads a drawable, the title is hidden.
	 * Otherwise the default book image is shown with the content name over it, wrapped to at most
	 * two lines and ellipsized at the end.
	 */
	private void bindCover(View mRootView, DownloadTask localBook) {
		ImageView downloadingBook = (ImageView) mRootView
				.findViewById(R.id.book_icon);

		ImageView bookCover = (ImageView) mRootView
				.findViewById(R.id.book_cover);
		LayoutParams backgroundparams = (LayoutParams) downloadingBook
				.getLayoutParams();

			backgroundparams.height = coverHeight;
			backgroundparams.width = coverWidth;

		downloadingBook.setLayoutParams(backgroundparams);

		LayoutParams coverparams = (LayoutParams) bookCover.getLayoutParams();

		int offset = (int) context.getResources().getDimension(
				R.dimen.local_book_cover_width_offset);

		coverparams.height = coverHeight;
		coverparams.width = coverWidth + offset;
		bookCover.setLayoutParams(coverparams);
		bookCover.setBackgroundDrawable(SkinManager
				.getDrawable(R.drawable.local_bookshelf_cover));
		TextView bookName = (TextView) mRootView.findViewById(R.id.book_name);
		bookName.setWidth(coverWidth);
		bookName.setHeight(coverHeight / 2);
		bookName.setPadding(coverHeight / 10, 0, coverHeight / 10, 0);
		bookName.setSingleLine(false);
		bookName.setMaxLines(2);
		//set the way to omit and mark the omitted place
		bookName.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		String coverpath = coverLoader.getCoverPath(localBook);
		if (coverpath != null) {

			downloadingBook.setImageURI(Uri.parse(coverpath));

			if (downloadingBook.getDrawable() != null) {
				bookName.setVisibility(View.GONE);
			} else {
				bookName.setText(localBook.contentName);
				bookName.setVisibility(View.VISIBLE);
				downloadingBook
						.setImageDrawable(SkinManager
								.getDrawable(R.drawable.bookshelf_defaultbook));
			}
		} else {
			bookName.setText(localBook.contentName);
			bookName.setVisibility(View.VISIBLE);
			downloadingBook.setImageDrawable(SkinManager
					.getDrawable(R.drawable.bookshelf_defaultbook));
		}
	
	}
	
	/**
	 * The recently-read icon appears only on the item matching selectedMode. For contentType "2",
	 * "5" or "6" on other items the bookmark icon is left as it is. For everything else it shows
	 * only on finished downloads that are not selected and whose page is not -1.
	 */
	private void bindStatusIcons(View mRootView, DownloadTask localBook) {
		int offset = (int) context.getResources().getDimension(
				R.dimen.local_book_item_height_offset);
		ImageView newReaderIcon = (ImageView) mRootView
				.findViewById(R.id.new_reader_icon);
		LayoutParams newReaderParams = newReaderIcon.getLayoutParams();
		newReaderParams.height = coverHeight + offset;
		newReaderParams.width = coverWidth;
		newReaderIcon.setLayoutParams(newReaderParams);
		if (LocalBookShelf.selectedMode == localBook.id) {
			newReaderIcon.setVisibility(View.VISIBLE);
		} else {
			newReaderIcon.setVisibility(View.GONE);
		}
		if (!(("2".equals(localBook.contentType)
				|| "5".equals(localBook.contentType)
				|| "6".equals(localBook.contentType))
				&& localBook.id != LocalBookShelf.selectedMode)) {
			ImageView local_bookmark_icon = (ImageView) mRootView
					.findViewById(R.id.local_bookmark_icon);
			LayoutParams bookmarkParams = local_bookmark_icon.getLayoutParams();
			bookmarkParams.height = coverHeight + offset;	
			bookmarkParams.width = coverWidth;
			local_bookmark_icon.setLayoutParams(bookmarkParams);

			if (localBook.page != -1
					&& LocalBookShelf.selectedMode != localBook.id
					&& localBook.type == DownloadState.DOWNLOAD_FINISH
							.ordinal()) {
				local_bookmark_icon.setVisibility(View.VISIBLE);
			} else {
				local_bookmark_icon.setVisibility(View.GONE);
			}
		}
	}
	
	private void bindCheckBox(View mRootView, DownloadTask localBook) {
		CheckBox checkBox = (CheckBox) mRootView.findViewById(R.id.mCheckBox);

		if (editMode) {
			checkBox.setVisibility(View.VISIBLE);
			if (localBook.isPaused) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
			// Non-focusable and non-clickable so taps reach the grid item; the checked state only
			// mirrors isPaused.
			checkBox.setFocusable(false);
			checkBox.setClickable(false);
		} else {
			checkBox.setVisibility(View.GONE);
		}
		
	}
	
	private void bindUpdateIcon(View mRootView, DownloadTask localBook) {
		ImageView new_book_update_icon = (ImageView) mRootView.findViewById(R.id.new_book_update_icon);
		// Shown only on the item matching selectedMode whose retryCount is exactly 1.
		if(localBook.id == LocalBookShelf.selectedMode
				&& localBook.retryCount == 1){
			new_book_update_icon.setVisibility(View.VISIBLE);
		}else{
			new_book_update_icon.setVisibility(View.GONE);
		}
		
	}
	
	
	/**
	 * new BigDecimal(double) keeps the exact binary value, so HALF_UP applies to that value. 1.005
	 * is stored slightly below 1.005 and rounds to 1.0, while 2.346 rounds to 2.35.
	 */
	public double roundTwoDecimals(double d) {
		BigDecimal bd = new BigDecimal(d);
		BigDecimal bd1 = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
		return bd1.doubleValue();
	}
	

	/**
	 * Only stores the list and flag; the grid redraws with them after notifyDataSetChanged is
	 * called.
	 */
	public void updateData(List book, boolean isEdit) {
		items = book;
		editMode = isEdit;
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
		// Ids are positions, so they do not follow an item when the list changes.
		return position;
	}

	/**
	 * <p>
	 * The first grid shows the member zone
	 * </p>
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Out-of-range positions return null rather than throwing.
		if (position < 0 || position >= getCount()) {
			return null;
		}

		View mRootView = null;
		DownloadTask localBook = (DownloadTask) items.get(position);

		// Position 0 always becomes the member zone, whatever item sits there.
		if (position == 0) {
			mRootView = createMemberZoneView(localBook);
		} else if (null != localBook) {

			if (convertView == null) {
				mRootView = createBookItemView();
			} else {

				Object viewTag = convertView.getTag();

				// A recycled member-zone tile lacks the book tile's children, so a new book tile
				// is built instead.
				if (viewTag instanceof String
						&& ((String) viewTag).equals("MemberZone")) {
					mRootView = createBookItemView();
				} else {
					// Book tiles tag themselves with their own view, so the tag is the reusable
					// tile itself.
					mRootView = (View) convertView.getTag();
				}
			}

			applyShelfBackground(mRootView, position);
	

			FrameLayout mainLayout = (FrameLayout) mRootView
					.findViewById(R.id.book_item_layout);
			
			applyItemLayout(mainLayout);
			// Items not flagged fromDatabase keep the shelf background but hide the book frame,
			// leaving an empty slot.
			if (localBook.fromDatabase) {
				mainLayout.setVisibility(View.VISIBLE);

				bindDownloadState(mRootView,localBook);		
		
				bindCover(mRootView, localBook);

				bindStatusIcons(mRootView, localBook);

				bindCheckBox(mRootView, localBook);
			
				bindUpdateIcon(mRootView, localBook);
			} else {
				mainLayout.setVisibility(View.GONE);
			}
			
			mRootView.setTag(mRootView);
		} else {
			// A null item after position 0 returns convertView unchanged, which may itself be
			// null.
			mRootView = convertView;
		}

		return mRootView;
	}

	/**
	 * Formats a size with two decimals
	 */
	private String formatSize(double size) {

		// DecimalFormat uses the default locale's symbols, so 0.5 becomes "0.50" or "0,50"
		// depending on locale.
		if (decimalFormat == null) {
			decimalFormat = new DecimalFormat("0.00");
		}

		return decimalFormat.format(size);
	}

}
