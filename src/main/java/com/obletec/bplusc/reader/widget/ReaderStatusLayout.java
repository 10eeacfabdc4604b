/*
 * Decides, per reader activity type and app version, whether to show ScrawlDialog, and keeps
 * per-reader shown counts and versions in the ClickRecord read from ScrawlCountStore. show and
 * recordReadStatus both lead to recordReadStatusForMode with defaultMode, which reads the record
 * and compares the stored version for the current reader with AppHelper.getAppVersion. It then
 * shows the dialog as needed and writes back the changed columns. Finally it nudges the
 * ComicReader singleton, if present, to refresh once per layout and to restore state on every
 * call.
 */
package com.obletec.bplusc.reader.widget;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.obletec.bplusc.database.ScrawlCountStore;
import com.obletec.bplusc.database.entity.ClickRecord;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.reader.ScrawlDialog;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.util.AppHelper;

/**
 * Full-screen layer that consumes every touch. Per reader type, it decides whether to show
 * ScrawlDialog and records that in the ScrawlCountStore record.
 */
public class ReaderStatusLayout extends FrameLayout {
    /**
     * Cast from the constructor context, so the layout must be created with an Activity or the
     * constructor throws ClassCastException.
     */
    private Activity activity;
    /**
     * Mutable static shared by every instance; MnPaperReader paths only record anything when mode
     * equals it, and BookFlipHandler also passes it when recording a click.
     */
    public static int defaultMode = 1;

    /**
     * Guards the one-time ComicReader refresh at the end of recordReadStatusForMode; it is per
     * instance, so a new layout refreshes again.
     */
    private boolean firstShow = true;

    public ReaderStatusLayout(Context context, boolean isEnable) {
        super(context);
        activity = (Activity) context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // consume all touch events
        return true;
    }

    /** Shows the reader's first-use tip when this screen and version have not shown it yet. */
    public void show() {
        recordReadStatus();
    }

    /**
     * 用户读物页阅读点击操作
     */
    public void recordReadStatus() {
        this.recordReadStatusForMode(defaultMode);
    }

    /** Record read status and show the tip dialog if needed.
     * 
     * @param mode
     *            reader mode, compared with {@link #defaultMode}.
     */
    public void recordReadStatusForMode(int mode) {
        // Dialog type handed to ScrawlDialog; stays 0 when no reader branch matches, including
        // MnPaperReader with a mode other than defaultMode.
        int productFromType = 0;

        if (activity instanceof BookReader) {
            productFromType = 4;
        }

        if (activity instanceof ComicReader) {
            productFromType = 5;
        } else if (activity instanceof MagazineReader) {
            productFromType = 3;
        } else if (activity instanceof MnPaperReader) {
            if (mode == defaultMode) {
                productFromType = 6;
            }
        }

        ScrawlCountStore scrawlCountStore = new ScrawlCountStore(activity);
        // A null record means the store has no row yet; every per-reader column is then written in
        // one call.
        ClickRecord record = scrawlCountStore.queryRecord();
        // Stays null unless a reader branch below assigns it, so an unmatched activity takes the
        // version-differs path.
        String clientVer = null;
        //获取应用版本号
        String currentVersion = AppHelper.getAppVersion();

        try {
            ContentValues cv = new ContentValues();
            // First run shows the tip, then writes a full row with the current reader's clicked
            // flag at 1, the other reader flags at 0 and every version column set to the current
            // version, so the next call takes the same-version path.
            if (record == null) {
                //之前没有查询到记录，先显示提示
                new ScrawlDialog(activity, productFromType).show();
                cv.clear();
                if (activity instanceof BookReader) {
                    cv.put("user_comic_clicked_falg", Integer.valueOf(0));
                    cv.put("user_magzine_clicked_falg", Integer.valueOf(0));
                    cv.put("user_book_clicked_falg", Integer.valueOf(1));
                    cv.put("user_mnpaper_clicked_falg", Integer.valueOf(0));
                    cv.put("user_mnpaper_menu_clicked_falg", Integer.valueOf(0));
                }

                if (activity instanceof ComicReader) {
                    cv.put("user_comic_clicked_falg", Integer.valueOf(1));
                    cv.put("user_magzine_clicked_falg", Integer.valueOf(0));
                    cv.put("user_book_clicked_falg", Integer.valueOf(0));
                    cv.put("user_mnpaper_clicked_falg", Integer.valueOf(0));
                    cv.put("user_mnpaper_menu_clicked_falg", Integer.valueOf(0));
                } else if (activity instanceof MagazineReader) {
                    cv.put("user_comic_clicked_falg", Integer.valueOf(0));
                    cv.put("user_magzine_clicked_falg", Integer.valueOf(1));
                    cv.put("user_book_clicked_falg", Integer.valueOf(0));
                    cv.put("user_mnpaper_clicked_falg", Integer.valueOf(0));
                    cv.put("user_mnpaper_menu_clicked_falg", Integer.valueOf(0));
                } else if (activity instanceof MnPaperReader) {
                    cv.put("user_comic_clicked_falg", Integer.valueOf(0));
                    cv.put("user_magzine_clicked_falg", Integer.valueOf(0));
                    cv.put("user_book_clicked_falg", Integer.valueOf(0));
                    if (mode == defaultMode) {
                        cv.put("user_mnpaper_clicked_falg", Integer.valueOf(1));
                        cv.put("user_mnpaper_menu_clicked_falg", Integer.valueOf(0));
                    }
                }

                // Later updates select the row by this user_id.
                cv.put("user_id", LoginModel.obtainInstance(activity).getUserId());
                cv.put("user_clicked_falg", Integer.valueOf(0));
                cv.put("user_bookshelf_clicked_falg", Integer.valueOf(0));
                cv.put("client_version", AppHelper.getAppVersion());
                cv.put("magzine_client_version", AppHelper.getAppVersion());
                cv.put("comic_client_version", AppHelper.getAppVersion());
                cv.put("bookshelf_client_version", AppHelper.getAppVersion());
                cv.put("book_client_version", AppHelper.getAppVersion());
                cv.put("mnpaper_client_version", AppHelper.getAppVersion());
                cv.put("mnpaper_menu_client_version", AppHelper.getAppVersion());
                scrawlCountStore.updateRecord(cv, null, null);
            } else {
                // Defaults to ScrawlDialog.DISABLED_VALUE, which the non-comic branch treats as
                // not yet shown.
                String clickTimes = ScrawlDialog.DISABLED_VALUE;

                if (activity instanceof BookReader) {
                    clickTimes = record.bookClicked;
                    clientVer = record.bookClientVersion;
                }

                if (activity instanceof ComicReader) {
                    clickTimes = record.comicClicked;
                    clientVer = record.comicClientVersion;
                } else if (activity instanceof MagazineReader) {
                    clickTimes = record.magazineClicked;
                    clientVer = record.magazineClientVersion;
                } else if (activity instanceof MnPaperReader) {
                    if (mode == defaultMode) {
                        clickTimes = record.mnpaperClicked;
                        clientVer = record.mnpaperClientVersion;
                    }
                }

                // 如果之前读取的版本号与当前读取的版本号相同
                if (currentVersion.equals(clientVer)) {

                    // Comics keep a counter instead of a flag. Each same-version call with a
                    // stored count of 0 to 2 shows the tip and stores count+1. Starting from the 1
                    // written on first run or on a version change, the values 1 and 2 give two
                    // more showings, so the tip appears three times per version and a stored 3
                    // stops it. A null or non-numeric count makes parseInt throw, and the outer
                    // catch skips the dialog.
                    if (activity instanceof ComicReader) {
                        // 点击次数在0到2之间时继续显示提示
                        int times = Integer.parseInt(clickTimes);
                        if ((times >= 0) && (times <= 2)) {
                            times++;
                            //显示提示
                            new ScrawlDialog(activity, productFromType).show();
                            cv.clear();
                            cv.put("user_comic_clicked_falg", Integer.valueOf(times));
                            scrawlCountStore.updateRecord(cv, "user_id=?", new String[] {
                                record.userId
                            });
                        }
                    } else {
                        // 如果之前没有显示过，必须要显示
                        if (ScrawlDialog.DISABLED_VALUE.equals(clickTimes)) {
                            new ScrawlDialog(activity, productFromType).show();
                            cv.clear();
                            // Writing 1 marks the tip as shown for this reader in the current
                            // version.
                            if (activity instanceof BookReader) {
                                cv.put("user_book_clicked_falg", Integer.valueOf(1));
                            } else if (activity instanceof MagazineReader) {
                                cv.put("user_magzine_clicked_falg", Integer.valueOf(1));
                            } else if (activity instanceof MnPaperReader) {
                                if (mode == defaultMode) {
                                    cv.put("user_mnpaper_clicked_falg", Integer.valueOf(1));
                                }
                            }
                            scrawlCountStore.updateRecord(cv, "user_id=?", new String[] {
                                record.userId
                            });
                        }
                    }
                } else {
                    // A stored version that differs from the running one, or is null, always shows
                    // the tip and resets the reader's flag to 1 with the new version, restarting
                    // the per-version cycle.
                    new ScrawlDialog(activity, productFromType).show();
                    // 版本号不同，更新版本号和点击标志
                    cv.clear();
                    if (activity instanceof BookReader) {
                        cv.put("book_client_version", currentVersion);
                        cv.put("user_book_clicked_falg", Integer.valueOf(1));
                    }

                    if (activity instanceof ComicReader) {
                        cv.put("comic_client_version", currentVersion);
                        cv.put("user_comic_clicked_falg", Integer.valueOf(1));
                    } else if (activity instanceof MagazineReader) {
                        cv.put("magzine_client_version", currentVersion);
                        cv.put("user_magzine_clicked_falg", Integer.valueOf(1));
                    } else if (activity instanceof MnPaperReader) {
                        if (mode == defaultMode) {
                            cv.put("mnpaper_client_version", currentVersion);
                            cv.put("user_mnpaper_clicked_falg", Integer.valueOf(1));
                        }
                    }
                    scrawlCountStore.updateRecord(cv, "user_id=?", new String[] {
                        record.userId
                    });
                }
            }
        } catch (Exception ex) {
            // Any failure from the store, the dialog or parsing lands here and is only printed, so
            // the ComicReader steps below still run.
            ex.printStackTrace();
        }

        // ComicReader.getInstance is a static accessor, so this runs whatever the activity type
        // is; setNeedRefresh and onPageReady happen only on this layout's first call.
        if ((ComicReader.getInstance() != null) && firstShow) {
            ComicReader.getInstance().setNeedRefresh(true);
            ComicReader.getInstance().onPageReady();
            firstShow = false;
        }

        // pendingRestore is set on every call, unlike the one-time refresh above.
        if (ComicReader.getInstance() != null) {
            ComicReader.getInstance().pendingRestore = true; 
        }
    }

}
