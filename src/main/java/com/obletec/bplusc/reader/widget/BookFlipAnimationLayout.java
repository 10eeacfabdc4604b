/*
 * A full-screen loading cover for the readers: it inflates a centre image whose background is an
 * AnimationDrawable and a text line showing a random string resource, over a bitmap or plain
 * colour background. playFlipAnimation starts the animation and schedules message 0 on a
 * BookFlipHandler after frameDurationMs, while setHidden stops it, hides the view and sends
 * message 0 at once; onTouchEvent returns true, so the cover swallows all touches. recordClick
 * decides from a stored ClickRecord, the app version and the reader type whether to show a
 * ScrawlDialog, updates that record, and enables touch and refresh on the ComicReader instance.
 */
package com.obletec.bplusc.reader.widget;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.bplusc.database.ScrawlCountStore;
import com.obletec.bplusc.database.entity.ClickRecord;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ScrawlDialog;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.reader.ui.mainscreen.CelebrityLogions;
import com.obletec.bplusc.reader.ui.mainscreen.UiResourceUpdatable;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.qljx.R;

public class BookFlipAnimationLayout extends FrameLayout implements
		UiResourceUpdatable {
	Activity activity;
	TextView textView;
	AnimationDrawable animation;
	Handler handler;
	private ImageView centerImage;
	private Bitmap background;
	/**
	 * Set by setHidden; while true playFlipAnimation returns at once.
	 */
	boolean hidden = false;
	/**
	 * Shared by all instances: delay in milliseconds before the handler gets message 0 after the
	 * animation starts.
	 */
	static long frameDurationMs = 3000;

	/**
	 * Lets recordClick enable comic touch and schedule a refresh only once per showing; show2 and
	 * setFirstShow set it back.
	 */
	private boolean firstShow = true;

	public BookFlipAnimationLayout(Context context, boolean fullScreenScrawl) {
		super(context);
		this.activity = (Activity) context;
		initViews();
	}

	public BookFlipAnimationLayout(Context context, AttributeSet attr) {
		super(context, attr);
		this.activity = (Activity) context;
		initViews();
	}

	public BookFlipAnimationLayout(Context context) {
		super(context);
		this.activity = (Activity) context;
		initViews();
	}

	/**
	 * getLineCount is 0 before the text has been laid out, so a call at that time just centres the
	 * text; a text that wraps is replaced by another random string and checked again until one
	 * fits on a single line.
	 */
	final void fitTextToLines() {
		if (textView.getLineCount() <= 1) {
			textView.setGravity(Gravity.CENTER);
		} else {
			textView.setText(getDefaultText());
			this.fitTextToLines();
		}
	}

	final String getDefaultText() {
		return activity.getString(CelebrityLogions.randomLogion());
	}

	public void initViews() {
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.bookreader_flip_anim, this, true);
		centerImage = (ImageView) findViewById(R.id.migu_center);
		textView = (TextView) findViewById(R.id.text);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);

		// The background is loaded first, then updateUIResource fetches the animation; the handler
		// is created last, so playFlipAnimation and setHidden can use it from here on.
		loadBackground();
		updateUIResource();

		handler = new BookFlipHandler(this);
	}

	/**
	 * 统计翻页：根据各阅读器的翻页记录和客户端版本决定是否弹出提示标签
	 */
	public void recordClick(int mnPaperPageType) {
		Logger.debug("BookFlipAnimationLayout", "initScrawl() entered");
		// Reader type passed to ScrawlDialog: book 4, comic 5, magazine 3, MnPaper 6 only in the
		// default page mode, otherwise 0.
		int readerType = 0;
		if (activity instanceof BookReader) {
			readerType = 4;
		} else if (activity instanceof ComicReader) {
			readerType = 5;
		} else if (activity instanceof MagazineReader) {
			readerType = 3;
		} else if (activity instanceof MnPaperReader
				&& mnPaperPageType == ReaderStatusLayout.defaultMode) {
			readerType = 6;
		}
		ScrawlCountStore scrawlCountStore = new ScrawlCountStore(activity);
		ClickRecord clickRecord = scrawlCountStore.queryRecord();
		String curClientVersion = AppHelper.getAppVersion();

		try {
			ContentValues values = new ContentValues();
			// No stored record: the dialog is shown and a new record is inserted with this
			// reader's flag enabled, the others disabled and every version column set to the
			// current app version.
			if (clickRecord == null) {// 第一次安装客户端启动翻页弹出标签
				ScrawlDialog scrawlDialog = new ScrawlDialog(this.activity,
						readerType);
				scrawlDialog.show();

				values.clear();
				ClickRecord newRecord = new ClickRecord();
				{
					if (activity instanceof BookReader) {
						newRecord.comicClicked = ScrawlDialog.DISABLED_VALUE;
						newRecord.magazineClicked = ScrawlDialog.DISABLED_VALUE;
						newRecord.bookClicked = ScrawlDialog.ENABLED_VALUE;
						newRecord.mnpaperClicked = ScrawlDialog.DISABLED_VALUE;
						newRecord.mnpaperMenuClicked = ScrawlDialog.DISABLED_VALUE;
					}
					if (activity instanceof ComicReader) {
						newRecord.comicClicked = ScrawlDialog.ENABLED_VALUE;
						newRecord.magazineClicked = ScrawlDialog.DISABLED_VALUE;
						newRecord.bookClicked = ScrawlDialog.DISABLED_VALUE;
						newRecord.mnpaperClicked = ScrawlDialog.DISABLED_VALUE;
						newRecord.mnpaperMenuClicked = ScrawlDialog.DISABLED_VALUE;
					} else if (activity instanceof MagazineReader) {
						newRecord.comicClicked = ScrawlDialog.DISABLED_VALUE;
						newRecord.magazineClicked = ScrawlDialog.ENABLED_VALUE;
						newRecord.bookClicked = ScrawlDialog.DISABLED_VALUE;
						newRecord.mnpaperClicked = ScrawlDialog.DISABLED_VALUE;
						newRecord.mnpaperMenuClicked = ScrawlDialog.DISABLED_VALUE;
					} else if (activity instanceof MnPaperReader) {
						newRecord.comicClicked = ScrawlDialog.DISABLED_VALUE;
						newRecord.magazineClicked = ScrawlDialog.DISABLED_VALUE;
						newRecord.bookClicked = ScrawlDialog.DISABLED_VALUE;
						// An MnPaper reader outside the default mode leaves its two MnPaper flags
						// unset.
						if (mnPaperPageType == ReaderStatusLayout.defaultMode) {
							newRecord.mnpaperClicked = ScrawlDialog.ENABLED_VALUE;
							newRecord.mnpaperMenuClicked = ScrawlDialog.DISABLED_VALUE;
						}
					}
				}

				newRecord.userId = LoginModel.obtainInstance(activity)
						.getUserId();
				newRecord.userClicked = ScrawlDialog.DISABLED_VALUE;
				newRecord.bookshelfClicked = ScrawlDialog.DISABLED_VALUE;
				newRecord.clientVersion = AppHelper.getAppVersion();
				newRecord.magazineClientVersion = AppHelper.getAppVersion();
				newRecord.comicClientVersion = AppHelper.getAppVersion();
				newRecord.bookshelfClientVersion = AppHelper
						.getAppVersion();
				newRecord.bookClientVersion = AppHelper.getAppVersion();
				newRecord.mnpaperClientVersion = AppHelper.getAppVersion();
				newRecord.mnpaperMenuClientVersion = AppHelper
						.getAppVersion();

				scrawlCountStore.insertRecord(newRecord);
			} else {// 不为第一次安装客户端启动翻页需要判断各阅读器的版本，再决定是否弹出标签
				// Picks this reader's stored flag and version; for an activity of none of these
				// types the version stays null, which never equals the current one.
				String readerClicked = ScrawlDialog.DISABLED_VALUE;// 初始设定为各阅读器未翻页标记
				String readerClientVersion = null;
				{
					if (activity instanceof BookReader) {
						readerClicked = clickRecord.bookClicked;
						readerClientVersion = clickRecord.bookClientVersion;
					}
					if (activity instanceof ComicReader) {
						readerClicked = clickRecord.comicClicked;
						readerClientVersion = clickRecord.comicClientVersion;
					} else if (activity instanceof MagazineReader) {
						readerClicked = clickRecord.magazineClicked;
						readerClientVersion = clickRecord.magazineClientVersion;
					} else if (activity instanceof MnPaperReader
							&& mnPaperPageType == ReaderStatusLayout.defaultMode) {
						readerClicked = clickRecord.mnpaperClicked;
						readerClientVersion = clickRecord.mnpaperClientVersion;
					}
				}

				// Same version as stored for this reader: comics count their shows, the others
				// show only while the flag is still disabled.
				if (curClientVersion.equals(readerClientVersion)) {
					if (activity instanceof ComicReader) {
						// The comic flag holds a show count: counts 0 to 2 show the dialog and
						// store count plus one, so once 3 is stored nothing shows until the
						// version changes; after an upgrade the count is stored as 1, so two more
						// shows follow.
						int times = Integer.parseInt(readerClicked);

						/*
						 * 第一次更新客户端两次启动漫画翻页弹出标签
						 * 后续同一版本翻页都不会弹出标签，
						 * 更新客户版本之后启动漫画翻页再弹出两次标签
						 */
						if (times >= 0 && times <= 2) {
							ScrawlDialog scrawlDialog = new ScrawlDialog(
									this.activity, readerType);
							scrawlDialog.show();

							values.clear();
							values.put("user_comic_clicked_falg", ++times);
							scrawlCountStore.updateRecord(values, "user_id=?",
									new String[] { clickRecord.userId });
						}
					} else {
						// Non-comic readers show the dialog once per version, after which the
						// reader's flag column is set to 1.
						if (ScrawlDialog.DISABLED_VALUE
								.equals(readerClicked)) {// 当版本一致且当前阅读器未翻页时弹出标签
							ScrawlDialog scrawlDialog = new ScrawlDialog(
									this.activity, readerType);
							scrawlDialog.show();

							values.clear();// 弹出标签后修改数据库中各阅读器翻页标记为（1）
							if (activity instanceof BookReader) {
								values.put("user_book_clicked_falg",
										Integer.valueOf(1));
							} else if (activity instanceof MagazineReader) {
								values.put("user_magzine_clicked_falg",
										Integer.valueOf(1));
							} else if (activity instanceof MnPaperReader
									&& mnPaperPageType == ReaderStatusLayout.defaultMode) {
								values.put("user_mnpaper_clicked_falg",
										Integer.valueOf(1));
							}
							scrawlCountStore.updateRecord(values, "user_id=?",
									new String[] { clickRecord.userId });
						}
					}
				} else {// 客户端升级更新各阅读器的版本，并修改各阅读器翻页标记为（1）
					// Version differs: the dialog shows and this reader's version column is
					// rewritten with its flag set to 1.
					ScrawlDialog scrawlDialog = new ScrawlDialog(this.activity,
							readerType);
					scrawlDialog.show();

					values.clear();
					if (activity instanceof BookReader) {
						values.put("book_client_version", curClientVersion);
						values.put("user_book_clicked_falg",
								Integer.valueOf(1));
					}

					if (activity instanceof ComicReader) {
						values.put("comic_client_version", curClientVersion);
						values.put("user_comic_clicked_falg",
								Integer.valueOf(1));
					} else if (activity instanceof MagazineReader) {
						values.put("magzine_client_version", curClientVersion);
						values.put("user_magzine_clicked_falg",
								Integer.valueOf(1));
					} else if (activity instanceof MnPaperReader
							&& mnPaperPageType == ReaderStatusLayout.defaultMode) {
						values.put("mnpaper_client_version", curClientVersion);
						values.put("user_mnpaper_clicked_falg",
								Integer.valueOf(1));
					}
					scrawlCountStore.updateRecord(values, "user_id=?",
							new String[] { clickRecord.userId });
				}
			}
		} catch (Exception e) {
			// Any failure in the block above, such as a non-numeric comic flag, is only printed,
			// and the comic handling below still runs.
			e.printStackTrace();
		}
		// Runs only when a ComicReader instance exists; touch enabling and scheduleRefresh happen
		// on the first call after firstShow is set, while miguShown is set on every call.
		if (ComicReader.getInstance() != null) {
			if (firstShow) {
				if (ComicReader.getInstance().comicView != null) {
					ComicReader.getInstance().comicView.setTouchEnabled(true);
				}
				ComicReader.getInstance().scheduleRefresh();
				firstShow = false;
			}
			ComicReader.getInstance().miguShown = true;
		}
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
		// setVisible(true, true) asks the drawable to restart; making the view visible is left to
		// the caller, as show2 does.
		if (!hidden) {
			if (animation != null) {
				animation.setVisible(true, true);
			}
		} else {
			// Hiding stops the animation and removes the cover from layout with GONE.
			if (animation != null) {
				animation.setVisible(false, false);
			}
			this.setVisibility(View.GONE);
		}
		if (handler != null) {
			handler.sendEmptyMessage(0);
		}
		// For a book reader every call also runs recordClick through resetState.
		if (activity instanceof BookReader) {
			resetState();
		}
	}

	public void playFlipAnimation() {

		if (hidden) {
			return;
		}
		CharSequence text = textView.getText();
		// Only a stopped animation is started, so repeated calls do not pile up delayed messages
		// while it runs.
		if (animation != null && (!animation.isRunning())) {
			animation.start();
			handler.sendEmptyMessageDelayed(0, frameDurationMs);
		}

		// An empty text gets a random string, trimmed to one line by fitTextToLines.
		if (text == null || "".equals(text)) {
			textView.setText(getDefaultText());
			fitTextToLines();
		}

	}

	/** The page is ready: the loading cover goes away. */
	public void setReady(boolean ready) {
		// Passes ready straight through: true hides the cover, false restarts the animation.
		setHidden(ready);
	}

	/** The reader's layout is ready: the loading cover starts its animation. */
	public void onLayoutReady() {
		playFlipAnimation();
	}

	/** The cover tells that the book is read online. */
	public void showOnlineState() {
		textView.setText(R.string.flip_online_state);
	}

	/** The cover tells that reading uses network traffic. */
	public void showTrafficState() {
		textView.setText(R.string.flip_traffic_state);
	}

	public void setFirstShow(boolean firstShow) {
		this.firstShow = firstShow;
	}

	public void clearBackground() {
		this.setBackgroundDrawable(null);
		// Clears the layout background and the centre image's image drawable; the image's
		// background, which holds the animation, is left as is.
		centerImage.setImageDrawable(null);
	}

	public void resetState() {
		recordClick(ReaderStatusLayout.defaultMode);
	}

	public void loadBackground() {
		// Decodes only when no live bitmap is held; the night branch sets a colour and keeps
		// background null, so later calls check again.
		if ((background == null) || background.isRecycled()) {
			try {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				DisplayMetrics displayMetrics = new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay()
						.getMetrics(displayMetrics);
				opts.outWidth = displayMetrics.widthPixels;
				opts.outHeight = displayMetrics.heightPixels;
				opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
				if (ReaderPreferences.isNightTheme()
						&& SkinManager.isNightModeActive()) {
					this.setBackgroundColor(SkinManager
							.getColor(R.color.flip_background_color));
				} else {
					background = BitmapFactory.decodeResource(
							activity.getResources(), R.drawable.flip_background,
							opts);
					this.setBackgroundDrawable(new BitmapDrawable(
							getResources(), background));
				}
			} catch (OutOfMemoryError e) {
				// Running out of memory while decoding falls back to the same solid colour as
				// night mode.
				e.printStackTrace();
				this.setBackgroundColor(SkinManager
						.getColor(R.color.flip_background_color));
			} catch (Exception e) {
				e.printStackTrace();
				this.setBackgroundColor(SkinManager
						.getColor(R.color.flip_background_color));
			}
		}
	}

	public void releaseBackground() {
		if (background != null && !background.isRecycled()) {
			// After recycling, the field is nulled so the next loadBackground decodes a fresh
			// bitmap.
			background.recycle();
			background = null;
			System.gc();
		}
	}

	@Override
	public void updateUIResource() {

		textView.setTextColor(SkinManager
				.getColor(R.color.logion_loading_data_textcolor));

		// Re-read here so the animation methods drive whichever drawable the current skin put on
		// the centre image's background.
		animation = (AnimationDrawable) centerImage.getBackground();
	}

	public void show2() {
		// Reloads a released background, unhides and restarts the animation, makes the cover
		// visible and rearms the one-time comic handling in recordClick.
		loadBackground();
		setHidden(false);
		this.setVisibility(VISIBLE);
		this.setFirstShow(true);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch so nothing under the cover reacts while it is shown.
		return true;
	}
}
