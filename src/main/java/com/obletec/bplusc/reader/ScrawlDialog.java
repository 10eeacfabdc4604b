/*
 * Shows an overlay image, chosen by reader type or style, over the whole window. It closes on any
 * touch or on a back key press and release, recycling its bitmap first. syncUserRecord is separate
 * and static: it keeps one ClickRecord in ScrawlCountStore. It returns true when the stored state
 * counts as first use (no record, a changed app version or a user flag still at 0) and updates the
 * record as it does.
 */
package com.obletec.bplusc.reader;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obletec.bplusc.database.ScrawlCountStore;
import com.obletec.bplusc.database.entity.ClickRecord;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.util.AppHelper;
import com.renvilia.reader.qljx.R;

public class ScrawlDialog extends Dialog {

    /**
     * Stays null in the string constructor when readerType is neither 1 nor 2, and the image view
     * then gets no bitmap.
     */
    private Bitmap scrawlBitmap;
    /**
     * Set on back key down, so that only a release following a press in this dialog closes it.
     */
    private boolean keyDownPressed = false;
    
    public static String ENABLED_VALUE = "1";
    public static String DISABLED_VALUE = "0";
    
    /**
     * Static buffer reused by the updates in syncUserRecord; it is cleared before each fill.
     */
    private static ContentValues contentValues = new ContentValues();
    private static String clientVersion;
    
    /**
     * Matches readerType "1" or "2" ignoring case and decodes the drawable as RGB_565, two bytes
     * per pixel, then makes the window fill the parent from the top.
     */
    public ScrawlDialog(Context context, String readerType) {
        super(context, R.style.Dialog);
        setContentView(R.layout.magzine_scrawl);

        ImageView scrawlView = (ImageView) this.findViewById(R.id.magzine_scrawl_background);

        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inPreferredConfig = Bitmap.Config.RGB_565;

        if (readerType.equalsIgnoreCase("1")) {
            scrawlBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.main_page_scrawl, o);
        } else if (readerType.equalsIgnoreCase("2")) {
            scrawlBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.offline_bookshelf_scrawl, o);
        }

        scrawlView.setImageBitmap(scrawlBitmap);

        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.gravity = Gravity.TOP;
        lp.height = WindowManager.LayoutParams.FILL_PARENT;
        lp.width = WindowManager.LayoutParams.FILL_PARENT;

        // FLAG_DIM_BEHIND is added, but a zero amount leaves the content behind undarkened.
        lp.dimAmount = 0.0f;
        this.getWindow().setAttributes(lp);
    }

    /**
     * Styles 0, 3 and 6 have their own drawables, and every other value falls back to the book and
     * comic image; this constructor uses the full-screen dialog theme.
     */
    public ScrawlDialog(Context context, int readerStyle) {
        super(context, R.style.Dialog_Fullscreen);
        setContentView(R.layout.magzine_scrawl);

        ImageView scrawlView = (ImageView) this.findViewById(R.id.magzine_scrawl_background);

        BitmapFactory.Options opt1 = new BitmapFactory.Options();
        // decodeResource writes the decoded image size back into outWidth and outHeight.
        opt1.outWidth = this.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        opt1.outHeight = this.getWindow().getWindowManager().getDefaultDisplay().getHeight();
        opt1.inPreferredConfig = Bitmap.Config.RGB_565;

        if (readerStyle == 0) {
            scrawlBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.main_page_scrawl, opt1);
        } else if (readerStyle == 3) {
            scrawlBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.magzine_reader_scrawl, opt1);
        } else if (readerStyle == 6) {
            scrawlBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.mnpaper_meb_reader_scrawl, opt1);
        } else {
            scrawlBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.book_comic_reader_scrawl, opt1);
        }

        scrawlView.setImageBitmap(scrawlBitmap);

        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.gravity = Gravity.TOP;
        lp.height = WindowManager.LayoutParams.FILL_PARENT;
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.dimAmount = 0.0f;// 去背景遮盖
        this.getWindow().setAttributes(lp);
    }

    /**
     * Both close paths come here, so the bitmap memory is freed as the dialog goes.
     */
    private void recycleAndDismiss() {
        ImageView scrawlView = (ImageView) this.findViewById(R.id.magzine_scrawl_background);
        recycleBitmap(scrawlView);
        this.dismiss();
    }

    /**
     * Clears the view's drawable before recycling, so the view never draws a recycled bitmap. A
     * null view, drawable or bitmap, or one already recycled, is skipped; the cast expects a
     * BitmapDrawable.
     */
    private void recycleBitmap(ImageView iv) {
        if (iv != null) {
            BitmapDrawable d = (BitmapDrawable) iv.getDrawable();
            iv.setImageDrawable(null);
            if (d != null) {
                Bitmap b = d.getBitmap();
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }
        }
    }

    /**
     * Cases are checked in order. With no record, it inserts one with only the user flag on and
     * every version field at the current version. If the stored version differs, it writes flag 1
     * and the new version. If the flag is still "0", it writes 1. Each of these returns true;
     * otherwise it returns false, and any exception is printed and also gives false.
     */
    public static boolean syncUserRecord(Context context) {
        try {
            clientVersion = AppHelper.getAppVersion();

            ScrawlCountStore scrawlCountStore = new ScrawlCountStore(context);
            ClickRecord record = scrawlCountStore.queryRecord();
            if (record == null) {
                // 走到这个方法说明本地是第一次点开应用
                String userId = LoginModel.obtainInstance(context).getUserId();
                record = new ClickRecord();
                record.userId = userId;
                record.userClicked = ENABLED_VALUE;
                record.comicClicked = DISABLED_VALUE;
                record.magazineClicked = DISABLED_VALUE;
                record.mnpaperClicked = DISABLED_VALUE;
                record.mnpaperMenuClicked = DISABLED_VALUE;
                record.bookClicked = DISABLED_VALUE;
                record.bookshelfClicked = DISABLED_VALUE;

                record.clientVersion = AppHelper.getAppVersion();
                record.magazineClientVersion = AppHelper.getAppVersion();
                record.comicClientVersion = AppHelper.getAppVersion();
                record.mnpaperClientVersion = AppHelper.getAppVersion();
                record.mnpaperMenuClientVersion = AppHelper.getAppVersion();
                record.bookshelfClientVersion = AppHelper.getAppVersion();
                record.bookClientVersion = AppHelper.getAppVersion();

                scrawlCountStore.insertRecord(record);

                return true;
            }

            String userClicked = scrawlCountStore.queryField("user_clicked_falg");
            String localClientVersion = scrawlCountStore.queryField("client_version");

            // A null stored version also counts as changed, since equals is called on the current
            // one.
            if (!clientVersion.equals(localClientVersion)) {
                // 走到这个方法说明新应用第一次启动
                contentValues.clear();
                contentValues.put("user_clicked_falg", 1);
                contentValues.put("client_version", clientVersion);

                String whereClause = "user_id=?";
                String[] whereArgs = new String[] { record.userId };

                scrawlCountStore.updateRecord(contentValues, whereClause, whereArgs);
                return true;
            }

            // 走到这个方法说明当前客户端版本至少点开一次
            if (userClicked.equalsIgnoreCase(DISABLED_VALUE)) {
                // 走到这个方法说明只用户特定模块从来没点开过，其他模块点开过
                contentValues.clear();
                contentValues.put("user_clicked_falg", 1);

                String whereClause = "user_id=?";
                String[] whereArgs = new String[] { record.userId };

                scrawlCountStore.updateRecord(contentValues, whereClause, whereArgs);
                return true;
            }

            return false;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Consumes every back key event and only records the press; other keys get default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                keyDownPressed = true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Closing waits for a release whose press this dialog saw, so a stray release alone never
     * dismisses it.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && keyDownPressed) {
                keyDownPressed = false;
                recycleAndDismiss();
            }
        } else {
            return super.onKeyUp(keyCode, event);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event closes the dialog; on later events the drawable is already cleared, so
        // nothing is recycled twice.
        recycleAndDismiss();
        return super.onTouchEvent(event);
    }
}
