/*
 * Acts as a pass-through activity: onCreate turns its launching intent into a target intent and
 * finishes at once, so it never shows a screen of its own. buildJumpIntent checks a chain of
 * boolean jump extras in a fixed order, then falls back to a view URI carrying type and bid query
 * parameters, handing the branches that need more work to buildDownloadIntent, buildPaperIntent
 * and buildBookIntent. handleIntent either starts the target directly or, when the bookshelf has
 * no running instance or the reader is offline, hands the target to the bookshelf wrapped in
 * extras. Separately, a static pair of progress dialogs can be shown, queried and dismissed by
 * other screens through the static methods.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.downloadmanager.DMActivity;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.reader.physicalbook.PhysicalBookAbstract;
import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.obletec.bplusc.web.CommonWebPage;
import com.renvilia.reader.qljx.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forwards jump requests (notifications, view links etc.) to the bookshelf,
 * web pages or readers and finishes itself.
 *
 */
public class SMS_wakeup extends CMActivity {

    /**
     * Filled from the bid and type query parameters of a view intent in buildJumpIntent and read
     * afterwards by buildBookIntent, so that method must only run after both are set and bookType
     * is non-null.
     */
    private String bookType;
    private String bookId;
    
    /**
     * Static so the progress pair outlives this short-lived activity and can be reached by any
     * caller; showProgress overwrites both references on each call, so dismissProgress acts only
     * on the most recent pair.
     */
    private static ModelessDialogHolder progressView = null;
    static Dialog progressDialog;

    public static void dismissProgress() {
        // Does nothing unless showProgress has run at least once; the references stay set after
        // dismissal, so isProgressShowing depends on the holder's own showing state rather than on
        // null.
        if ((progressView != null) && (progressDialog != null)) {
            progressView.dismissSafely();
            progressDialog.dismiss();
        }

    }

    public static void showProgress(Context context, DismissCallback callback) {
        progressView = new ModelessDialogHolder(context, false);
        progressDialog = new Dialog(context, R.style.Dialog_Fullscreen1);
        progressDialog.setContentView(R.layout.progress_dialog_view);
        ProgressBar pBar = (ProgressBar) progressDialog.findViewById(R.id.progress_alert_icon);
        // The fullscreen dialog is shown with its progress icon hidden, so only the rest of the
        // progress_dialog_view layout is visible.
        pBar.setVisibility(View.GONE);
        progressView.refresh();
        // The owner is set by casting context, so callers must pass an Activity; any other Context
        // throws ClassCastException here.
        progressView.getDialog().setOwnerActivity((Activity) context);
        // Cancelling the holder reports to the caller's callback through DismissCancelListener.
        progressView.setCancelCallback(new DismissCancelListener(callback));
        progressDialog.show();
        progressView.showSafely();
    }

    private void handleIntent(Intent intent) {
        Intent newIntent = buildJumpIntent(intent);
        
        // let the bookshelf forward the intent when it isn't running or in offline mode
        if ((LocalMainActivity.getInstance() == null) || ReaderPreferences.isOffline()) {
            // Example: a view link with type=0 and an empty bid yields a null target; with no
            // shelf running the shelf is still started, only without the SMS extras, while with
            // the shelf running nothing is started at all.
            launchLocalShelf(newIntent);
        } else {
            if (null != newIntent) {
                startActivity(newIntent);
            }
        }
    }

    /**
     * launch local shelf interface,
     * @param aNewIntent - intent parameter for local shelf interface.
     */
    private void launchLocalShelf(Intent aNewIntent) {
        // start the bookshelf to receive the jump intent
        Intent shelfIntent = new Intent(this.getApplicationContext(), LocalMainActivity.class);
        shelfIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (null != aNewIntent) {
            // The SMS flag and the nested target are added only when a target exists, so the
            // bookshelf receives the target inside its own intent; with a null target the shelf is
            // just brought to the front.
            shelfIntent.putExtra("SMS", true);
            shelfIntent.putExtra("SMS_wakeupintent", aNewIntent);
        }
        startActivity(shelfIntent);
    }
    
    public static boolean isProgressShowing() {
        boolean ret = false;
        if ((progressView != null) && (progressView.isShowing())) {
            ret = true;
        }
        return ret;
    }

    private Intent buildJumpIntent(Intent intent) {
        Intent newIntent = null;
        String action = intent.getAction();
        String url=null;
        JSONObject msgList=null;
        // The jump flags are tested in this order and the first true one decides the target; the
        // view-URI branch is reached only when none is set, and an intent matching nothing returns
        // null.
        if (intent.getBooleanExtra("jump_myspace_reserve", false)) {
            newIntent = new Intent(SMS_wakeup.this, MainScreen.class);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            newIntent.putExtra("CHANNEL_TAG_KEY", "CHANNEL_TAG_MYSPACE");
            newIntent.putExtra("BOTTOM_TAB_TAG_KEY", "TAB_TAG_RESERVE");
        } else if (intent.getBooleanExtra("jump_loading", false)) {
            // close all other activities
            SMS_wakeup.popAllActivityExceptOne();
            // 得到本地书架活动页
            Intent localMainActivityIntent = new Intent(this.getApplicationContext(), LocalMainActivity.class);
            // buildDownloadIntent fills this bookshelf intent in place, reading the download
            // extras from getIntent(), which is the same intent handleIntent passes in.
            localMainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            newIntent = buildDownloadIntent(localMainActivityIntent);
        } else if (intent.getBooleanExtra("jump_detailed_information", false)) {
            newIntent = new Intent(this.getApplicationContext(), CommonWebPage.class);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            newIntent.putExtra("isFromNotice", true);
            newIntent.putExtra("msgList", intent.getStringExtra("msgList"));
            newIntent.putExtra("URL", intent.getStringExtra("URL"));
            newIntent.putExtra("MN_PAPER_FROM_C", true);
            // Together with the two flags below, this brings the web page up at the top of its
            // task, dropping any activities above an existing instance, and keeps that task out of
            // the recent-apps list.
            newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        } else if (intent.getBooleanExtra("jump_information", false)) {
            // open the newspaper reader
            newIntent = new Intent(this.getApplicationContext(), MnPaperReader.class);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            newIntent.putExtra("URL", intent.getStringExtra("URL"));
            newIntent.putExtra("MN_PAPER_FROM_C", true);
            newIntent.putExtra("isBackNewsPaper",
                    intent.getBooleanExtra("isBackNewsPaper", false));

            newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        } else if (intent.getBooleanExtra("jump_upgrade", false)) {
            newIntent = new Intent(this.getApplicationContext(), UpgradeDialog.class);
            // A missing upgradeType extra passes 0 as the dialog type.
            newIntent.putExtra(UpgradeDialog.DIALOG_TYPE_KEY, intent.getIntExtra("upgradeType", 0));
            newIntent.putExtra("jump_upgrade", true);
        } else if (intent.getBooleanExtra("jump_push_inf", false)) {
            newIntent = new Intent(this.getApplicationContext(), CommonWebPage.class);
            newIntent.putExtra("isFromNotice", true);
            newIntent.putExtra("isPushInf", true);
            // The msgList extra must be a JSON object with a uesurl string; if parsing fails or
            // the key is absent, the method returns null, so handleIntent starts nothing or only
            // the bookshelf.
            try {
                msgList = new JSONObject(intent
                        .getStringExtra("msgList"));
                url=msgList.getString("uesurl");
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            newIntent.putExtra("URL", url);
            newIntent.putExtra("msgList", msgList == null ? null : msgList.toString());
        } else if (intent.getBooleanExtra("jump_newspaper", false)) {
            newIntent = buildPaperIntent(intent);
        } else if (Intent.ACTION_VIEW.equals(action)) {
            Uri data = intent.getData();
            // Either parameter is null when absent from the URI; the checks below handle each
            // combination.
            this.bookType = data.getQueryParameter("type");
            this.bookId = data.getQueryParameter("bid");

            // A non-empty bid with a type present opens the book; without a bid, any type other
            // than 0 just brings the bookshelf forward, while type 0, a missing type, or a bid
            // without a type gives no target.
            if ((null != this.bookId) && (null != this.bookType) && !this.bookId.equalsIgnoreCase("")) {
                newIntent = buildBookIntent();
            } else if ((null != this.bookType) && !this.bookType.equalsIgnoreCase("0")) {
                newIntent = new Intent(this.getApplicationContext(), LocalMainActivity.class);
                newIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
        }
        return newIntent;
    }

    private Intent buildBookIntent() {
        Intent newIntent;

        // Type 0 opens the physical book detail screen by content id; every other type, including
        // an empty one, opens the web page built from the bid.
        if (!this.bookType.equalsIgnoreCase("") && this.bookType.equalsIgnoreCase("0")) {// 0为书刊类型
            newIntent = new Intent(this.getApplicationContext(), PhysicalBookAbstract.class);
            newIntent.putExtra("CONTENT_ID_TAG", this.bookId);
        } else {
            newIntent = new Intent(SMS_wakeup.this, CommonWebPage.class);
            newIntent.putExtra("URL",
                    "http://wap.bookstore.example/rbc/l/v.jsp?vt=3&bid=" + this.bookId);
        }

        return newIntent;
    }

     /**
     * build intent send to download page
     * @param aNewIntent - the intent to be used
     * @return - the intent built
     */
    private Intent buildDownloadIntent(Intent aNewIntent) {
        Intent newIntent = aNewIntent;
        // get the parameter from the previous intent
        Intent preIntent = getIntent();
        // A missing is_download_finish extra counts as unfinished, so the shelf is only asked to
        // return to its own screen.
        boolean isDownloadFinish = preIntent.getBooleanExtra("is_download_finish", false);

        // if the download hasn't finished, just go back to the bookshelf,
        // else pass the downloaded content on to the bookshelf
        if (!isDownloadFinish) {
            // back from bookshelf again
            newIntent.putExtra("return_local_bookshelf", true);
        } else {

            // pass the downloaded content on
            newIntent.putExtra("is_from_notification", true);
            // Only content types 1, 2, 3 and 5 copy book details; any other value, including a
            // missing one read as 0, leaves just is_from_notification set. Type 1 copies
            // CHAPTER_ID_TAG only when present, type 2 adds NotifyFlag, type 3 copies no chapter
            // id, and type 5 adds BOOK_DESC_TAG only when non-empty.
            switch (preIntent.getIntExtra("notification_contentType", 0)) {
		        case 1:
		            newIntent.putExtra("notification_contentType", 1);
		            newIntent.putExtra("CONTENT_ID_TAG", preIntent.getStringExtra("CONTENT_ID_TAG"));
		            newIntent.putExtra("BOOKNAME_TAG", preIntent.getStringExtra("BOOKNAME_TAG"));
		            newIntent.putExtra("PATH", preIntent.getStringExtra("PATH"));
		            if (preIntent.getStringExtra("CHAPTER_ID_TAG") != null) {
		        	    newIntent.putExtra("CHAPTER_ID_TAG", preIntent.getStringExtra("CHAPTER_ID_TAG"));
		            }
		            newIntent.putExtra("CHAPTER_NUM_TAG", preIntent.getIntExtra("CHAPTER_NUM_TAG", 0));
		            newIntent.putExtra("DOWNLOAD_FLAG", true);
		            newIntent.putExtra("BIG_LOGO_TAG", preIntent.getStringExtra("BIG_LOGO_TAG"));
		            newIntent.putExtra("COME_FROM_OFFLINE", true);
		            break;
		        case 2:
		            newIntent.putExtra("notification_contentType", 2);
		            newIntent.putExtra("BOOKNAME_TAG", preIntent.getStringExtra("BOOKNAME_TAG"));
		            newIntent.putExtra("CONTENT_ID_TAG", preIntent.getStringExtra("CONTENT_ID_TAG"));
		            newIntent.putExtra("CHAPTER_ID_TAG", preIntent.getStringExtra("CHAPTER_ID_TAG"));
		            newIntent.putExtra("CHAPTER_NAME_TAG", preIntent.getStringExtra("CHAPTER_NAME_TAG"));
		            newIntent.putExtra("CHAPTER_NUM_TAG", preIntent.getIntExtra("CHAPTER_NUM_TAG", 0));
		            newIntent.putExtra("DOWNLOAD_FLAG", true);
		            newIntent.putExtra("BIG_LOGO_TAG", preIntent.getStringExtra("BIG_LOGO_TAG"));
		            newIntent.putExtra("COME_FROM_OFFLINE", true);
		            newIntent.putExtra("NotifyFlag",true);
		            break;
		        case 3:
		            newIntent.putExtra("notification_contentType", 3);
		            newIntent.putExtra("CONTENT_ID_TAG", preIntent.getStringExtra("CONTENT_ID_TAG"));
		            newIntent.putExtra("BOOKNAME_TAG", preIntent.getStringExtra("BOOKNAME_TAG"));
		            newIntent.putExtra("CHAPTER_NUM_TAG", preIntent.getIntExtra("CHAPTER_NUM_TAG", 0));
		            newIntent.putExtra("DOWNLOAD_FLAG", true);
		            newIntent.putExtra("BIG_LOGO_TAG", preIntent.getStringExtra("BIG_LOGO_TAG"));
		            newIntent.putExtra("COME_FROM_OFFLINE", true);
		            break;
		        case 5:
		            newIntent.putExtra("notification_contentType", 5);
		            newIntent.putExtra("CONTENT_ID_TAG", preIntent.getStringExtra("CONTENT_ID_TAG"));
		            newIntent.putExtra("CHAPTER_ID_TAG", preIntent.getStringExtra("CHAPTER_ID_TAG"));
		            newIntent.putExtra("CHAPTER_NAME_TAG", preIntent.getStringExtra("CHAPTER_NAME_TAG"));
		            newIntent.putExtra("CHAPTER_NUM_TAG", preIntent.getIntExtra("CHAPTER_NUM_TAG", 0));
		            newIntent.putExtra("BOOKNAME_TAG", preIntent.getStringExtra("BOOKNAME_TAG"));
		            newIntent.putExtra("DOWNLOAD_FLAG", true);
		            newIntent.putExtra("BIG_LOGO_TAG", preIntent.getStringExtra("BIG_LOGO_TAG"));
		            newIntent.putExtra("COME_FROM_OFFLINE", true);
		            String bookDesc = preIntent.getStringExtra("BOOK_DESC_TAG");
		            if (bookDesc != null && !bookDesc.equals("")) {
		                newIntent.putExtra("BOOK_DESC_TAG", bookDesc);
		            }
		            break;
		        default:
		            break;
	        }
        }
        return newIntent;
    }

    /**
     * build intent send to paper reader activity
     * @param aNewIntent - the intent to be used
     * @return - the intent built
     */
    private Intent buildPaperIntent(Intent aNewIntent) {
        Intent paperIntent;
        // The content id is read from the contentID key here, not from CONTENT_ID_TAG as in the
        // download branch, along with PATH and BOOKNAME_TAG.
        boolean isDownloadFinish = aNewIntent.getBooleanExtra("is_download_finish", false);

        // open the downloaded newspaper in the reader, else show the download manager
        if (isDownloadFinish) {
            // start MnPaperReader for newspaper
            paperIntent = new Intent(this.getApplicationContext(), MnPaperReader.class);
            paperIntent.putExtra("MN_PAPER_FROM_LOCAL_MEB", true);
            paperIntent.putExtra("MN_PAPER_MEB_CONTENT_ID",
                    aNewIntent.getStringExtra("contentID"));
            paperIntent.putExtra("MN_PAPER_MEB_PATH", aNewIntent.getStringExtra("PATH"));
            paperIntent.putExtra("MN_PAPER_MEB_PAPER_NAME",
                    aNewIntent.getStringExtra("BOOKNAME_TAG"));
        } else {
            // Without a finished download the download manager opens with no extras.
            paperIntent = new Intent(this.getApplicationContext(), DMActivity.class);
        }
        return paperIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets a white window background for the short time this activity exists.
        getWindow().setBackgroundDrawableResource(R.color.white);
        handleIntent(getIntent());
        // The activity closes right after forwarding, whichever branch ran and whether or not a
        // target was built.
        finish();
    }

}
