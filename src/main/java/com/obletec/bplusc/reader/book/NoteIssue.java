/*
 * Runs a screen for writing a new note on a content item or editing an existing one, with optional
 * share-platform toggles and, in edit mode, deletion. Launch extras are read first and decide the
 * mode, then the views are bound and themed. Save, delete and share actions build request bundles
 * for presenters created with the shared handler. handleResult branches on action type and
 * response code to show toasts or dialogs, set result code 6 and finish. The back key is
 * intercepted so that text in the editor is confirmed before leaving.
 */
package com.obletec.bplusc.reader.book;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.app.LoadingDialog;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.AddUserNotesPresenter;
import com.obletec.bplusc.presenter.DeleteUserNotesPresenter;
import com.obletec.bplusc.presenter.ShareContentWiboPresenter;
import com.obletec.bplusc.presenter.UpdateUserNotePresenter;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;
import com.obletec.bplusc.reader.ui.ShareWeiboActivity;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 添加或修改笔记界面
 *
 */
public class NoteIssue extends CMActivity {
    
    /**
     * Static reference to the live instance. onCreate finishes any older instance before taking
     * its place, and onDestroy clears it only while it still points at the destroyed screen, so an
     * older screen destroyed late cannot wipe the newer one's reference. Presenters and result
     * dialogs use it as their context.
     */
    static NoteIssue activeInstance;
    
    private UpdateUserNotePresenter updateNotePresenter;
    private AddUserNotesPresenter addNotePresenter;
    
    DeleteUserNotesPresenter deleteNotePresenter;
    ShareContentWiboPresenter shareWeiboPresenter;
    
    private TextView titleView;
    private Button saveButton;
    private LinearLayout shareBlogLayout;
    ImageView sinaLogo,tencentLogo,renrenLogo,shuokeLogo;
    EditText noteEdit;
    private LinearLayout deleteLayout;
    ImageView deleteButton;

    private LoadingDialog progressDialog;
    private ErrorDialog networkErrorDialog;
    String contentId;
    
    private final String tag = "NoteIssue";
    
    /**
     * Share-platform toggles. When any is true after a successful save, handleResult shows a share
     * prompt instead of finishing straight away; clearShareTargets resets all four.
     */
    boolean sinaShared = false;
    boolean tencentShared = false;
    boolean renrenShared = false;
    boolean shuokeShared = false;

    /**
     * 是否更新
     */
    String updateFlag;
    /**
     * 是否是我的空间的笔记
     */
    String spaceNoteFlag;
    
    /**
     * 页面状态
     * 0：已销毁 1：onCreate
     */
    private int pageState = 0;

    /**
     * Text sent by submitNote. It is read from this field, not from noteEdit, so it has to hold
     * the note before submitNote runs.
     */
    String noteContent;
    
    int unusedCounter = 0;
    
    float touchDownX = 0,touchDownY = 0;
    
    /**
     * Set by a back-key down in onKeyDown. onKeyUp acts on a back-key up only while this is set,
     * so an up whose down went elsewhere is ignored.
     */
    private boolean backKeyPressed = false;
    
    /**
     * Passed to ShareWeiboActivity.getPlatformName to fill the platform name into the share and
     * binding dialogs.
     */
    String shareType = "2";
    
    /**
     * Stays empty in add mode. In edit mode a missing extra becomes "-1", which submitNote treats
     * as no note, so it sends an add request instead.
     */
    String noteId = "";
    /**
     * 原始的笔记内容
     */
    private String originalNoteContent = "";
    
    /**
     * 处理网络请求的回调
     */
    Handler handler = new NoteIssueResultHandler(this);
    
    private View.OnClickListener saveClickListener = new SubmitButtonClickListener(this);

    private View.OnClickListener sinaClickListener = new SinaWeiboToggleListener(this);
    
    private View.OnClickListener tencentClickListener = new TencentWeiboToggleListener(this);
    
    private View.OnClickListener renrenClickListener = new RenrenToggleListener(this);
    
    private View.OnClickListener shuokeClickListener = new ShuokeToggleListener(this);
    
    private View.OnTouchListener deleteTouchListener = new ButtonPressTouchListener(this);
    
    private View.OnTouchListener editTouchListener = new EditTextScrollTouchListener(this);
    
    private BroadcastReceiver skinSwitchReceiver = new SkinSwitchReceiver(this);
    
    /**
     * 删除用户笔记
     *
     * @param type
     * @param strFrom
     * @param noteId
     */
    private void sendDeleteNoteRequest(int type, String strFrom, String noteId){
        // The bundle carries the type code, the screen's contentId field and the note id. Nothing
        // is sent while deleteNotePresenter is null, but the debug line is logged either way.
        Bundle params = new Bundle();
        params.putInt("type", type);
        params.putString("contentId", this.contentId);
        params.putString("noteId", noteId);
        if (deleteNotePresenter != null)
            deleteNotePresenter.sendRequestWithParams(params);
        Logger.debug(tag, "sendGetDeleteUserNoteRequest");
    }
    
    /**
     * 添加用户笔记
     *
     * @param contentId
     * @param noteBuffer
     */
    private void sendAddNoteRequest(String contentId,String noteBuffer){
        // The content id sent is the screen's field, as in the other request builders. Nothing is
        // sent while addNotePresenter is null, which submitNote avoids by creating it first.
        Bundle params = new Bundle();
        params.putString("contentId", this.contentId);
        params.putString("noteContent", noteBuffer);
        if (addNotePresenter != null)
            addNotePresenter.sendRequestWithParams(params);
        Logger.debug(tag, "sendGetAddUserNoteRequest");
    }
    
    /**
     * 读取启动参数
     */
    private void readIntentExtras(){
        // Missing or empty flags become "-1", so later equals calls never run on null. Only the
        // exact value "update" selects edit mode.
        updateFlag = getIntent().getStringExtra("mIsUpdateFlag");
        if (updateFlag == null||updateFlag.equals("")){
            updateFlag = "-1";
        }
        spaceNoteFlag = getIntent().getStringExtra("mIsSpaceNoteFlag");
        if (spaceNoteFlag == null||spaceNoteFlag.equals("")) {
            spaceNoteFlag = "-1";
        }
        
        // Both branches read the content id and the original text; only edit mode reads a note id.
        // Example: edit mode launched without a note id gives noteId "-1", so submitNote adds a
        // new note rather than updating one.
        if (updateFlag.equals("update")){
            contentId =getIntent().getStringExtra("CONTENT_ID_TAG");
            noteId =getIntent().getStringExtra("NOTE_ID_TAG");
            if (noteId == null ||noteId.equals("")){
                noteId = "-1";
            }
            originalNoteContent =getIntent().getStringExtra("NOTE_CONTENT_ID");
        }else{
            contentId =getIntent().getStringExtra("CONTENT_ID_TAG");
            originalNoteContent =getIntent().getStringExtra("NOTE_CONTENT_ID");
        }
        
    }
    
    /**
     * 分享云笔记到微博
     */
    final void sendShareRequest(String contentId, String content, String wiboList){
        // The progress dialog opens only when a share presenter exists, so a call without one just
        // logs.
        Bundle params = new Bundle();
        params.putString("contentID", contentId);
        params.putString("content", content);
        params.putString("weiboList", wiboList);
        if (shareWeiboPresenter != null) {
            showProgressDialog();
            shareWeiboPresenter.sendRequestWithParams(params);
        }
        Logger.debug(tag, "sendShareContentWiboRequest");
    }
    
    /**
     * 初始化层面
     */
    private void initViews(){
        // Fields bound here are used by applyTheme, clearShareTargets, the key handlers and
        // onPause, so initViews has to run before any of them.
        this.titleView = (TextView)this.findViewById(R.id.note_issue_title);
        this.saveButton = (Button)this.findViewById(R.id.note_issue_save);
        this.shareBlogLayout = (LinearLayout)this.findViewById(R.id.note_issue_shareblog_layout);
        this.sinaLogo = (ImageView)this.findViewById(R.id.note_issue_sina_logo);
        this.tencentLogo = (ImageView)this.findViewById(R.id.note_issue_tencent_logo);
        this.renrenLogo = (ImageView)this.findViewById(R.id.note_issue_renren_logo);
        this.shuokeLogo = (ImageView)this.findViewById(R.id.note_issue_shuoke_logo);
        this.deleteLayout = (LinearLayout)this.findViewById(R.id.note_issue_delete_layout);
        this.deleteButton = (ImageView)this.findViewById(R.id.note_issue_delete);
        this.noteEdit = (EditText)this.findViewById(R.id.note_issue_info);
        
        titleView.setText(R.string.note_issue_title);
        saveButton.setText(R.string.note_issue_button_save);
        saveButton.setFocusable(false);
        saveButton.setOnClickListener(saveClickListener);
            
        shareBlogLayout.setVisibility(View.VISIBLE);
        sinaLogo.setOnClickListener(sinaClickListener);
        tencentLogo.setOnClickListener(tencentClickListener);
        renrenLogo.setOnClickListener(renrenClickListener);
        shuokeLogo.setOnClickListener(shuokeClickListener);
        
        // Only edit mode makes the delete row visible. This depends on readIntentExtras having
        // already set updateFlag.
        if (updateFlag.equals("update")){
            deleteLayout.setVisibility(View.VISIBLE);
        }
        deleteLayout.setOnTouchListener(deleteTouchListener);

        noteEdit.setText(this.originalNoteContent);
        // Puts the cursor after the prefilled text.
        noteEdit.setSelection(noteEdit.getText().length());
        // The portrait height is set first and replaced below in landscape.
        noteEdit.setHeight((int)getResources().getDimension(R.dimen.CommentIssue2_Edit_SizeY));
        
        //横屏时高度特殊处理
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            noteEdit.setHeight((int)getResources().getDimension(R.dimen.CommentIssue_Edit_LANDSCAPE_SizeY));
        }
        noteEdit.setOnTouchListener(editTouchListener);

        // The theme is applied last because it styles views bound above.
        applyTheme();
    }
    
    /**
     * 提交笔记的内容，并进行相关操作
     */
    final void submitNote(){
        // Notes of 512 characters or more are cut to their first 511. Example: a 600-character
        // note is sent as 511 characters, while a 511-character note passes unchanged.
        String noteBuffer = noteContent; 
        if (noteBuffer.length()>=512){
            noteBuffer = noteBuffer.substring(0, 511);
        }
        
        // An update needs both edit mode and a real note id; otherwise an add request goes out.
        // Each submission creates a fresh presenter bound to the shared handler before the send
        // method checks it for null.
        if(this.updateFlag.equals("update") && !this.noteId.equalsIgnoreCase("-1")){
            Logger.info(tag, "send request update note");
            updateNotePresenter = new UpdateUserNotePresenter(activeInstance, handler);
            sendUpdateNoteRequest(contentId, noteId, noteBuffer);
         }else{
            Logger.info(tag, "send request add note");
            addNotePresenter = new AddUserNotesPresenter(activeInstance, handler);
            sendAddNoteRequest(contentId, noteBuffer);
        }
    }
    
    /**
     * 显示删除确认对话框
     */
    final void showDeleteConfirm(){
        View inputDialogContent = LayoutInflater.from(this).inflate(R.layout.alert_dialog_no_title, null);
        TextView tv = (TextView)inputDialogContent.findViewById(R.id.alert_text);
        tv.setText(getResources().getString(R.string.note_manager_delete_alert3));
        new AlertDialog.Builder(this).setView(inputDialogContent)
            .setPositiveButton(R.string.button_confirm,new SubmitIssueClickListener(this))
            .setNegativeButton(R.string.button_cancel,new CancelClickListener(this))
            .show();
    }
    
    /**
     * Deletes the note on the portal.
     */
    final void deleteNote(){
        // Returns before the progress dialog opens when checkNetworkError reports a problem, so no
        // dialog is left waiting for a request that was never sent.
        if (checkNetworkError()){
            return;
        }
        showProgressDialog();
        deleteNotePresenter = new DeleteUserNotesPresenter(activeInstance, handler);
        // Action type 3 and the current noteId go into the delete bundle.
        sendDeleteNoteRequest(3, "", noteId);
    }

    /**
     * Switches every share platform off.
     */
    final void clearShareTargets(){
        // The flags and the logo backgrounds are reset together, so each toggle's look matches its
        // state.
        sinaShared = tencentShared = renrenShared = shuokeShared = false;
        sinaLogo.setBackgroundResource(R.drawable.share_weibo_sina_unclick);
        tencentLogo.setBackgroundResource(R.drawable.share_weibo_tencent_unclick);
        renrenLogo.setBackgroundResource(R.drawable.share_weibo_renren_unclick);
        shuokeLogo.setBackgroundResource(R.drawable.share_shuoke_unclick);
    }

    /**
     * 显示点击返回键之后的对话框
     */
    private void showBackConfirm(){
        View inputDialogContent = LayoutInflater.from(this).inflate(R.layout.alert_dialog_no_title, null);
        TextView tv = (TextView)inputDialogContent.findViewById(R.id.alert_text);
        String verifyString = "";
        // Edit mode and add mode differ only in the confirm-button text and the message shown.
        if (this.updateFlag.equals("update")){
            verifyString = getResources().getString(R.string.button_confirm);
            tv.setText(getResources().getString(R.string.note_issue_back_alert2));
        }else{
            verifyString = getResources().getString(R.string.note_issue_button_verify);
            	tv.setText(getResources().getString(R.string.note_issue_back_alert));
        }
        // In edit mode, trimmed text equal to the original exits at once with result 6 and no
        // dialog. Example: original "abc" and edited "abc  " trim to the same text and exit; an
        // original stored with a trailing space never equals the trimmed text, so the dialog
        // appears.
        if (this.updateFlag.equals("update")&&noteEdit.getText().toString().trim().equals(originalNoteContent)){
            setResult(6,getIntent());
            finish();
        }else{
            new AlertDialog.Builder(this).setView(inputDialogContent)
            .setPositiveButton(verifyString,new ReturnResultClickListener(this))
            .setNegativeButton(R.string.button_cancel,new NoOpClickListener(this))
            .show();
        }
        
    }
    
    /**
     * 显示进度对话框
     */
    final void showProgressDialog(){
        // Each call builds a new dialog and overwrites the field, so dismissProgressDialog reaches
        // only the most recent one. The user can cancel it.
        progressDialog = LoadingDialogFactory.createLoadingDialog(this);
        progressDialog.setHintText(getString(R.string.modify_to_server));
        progressDialog.setCancelable(true);
        progressDialog.show();
    }
    
    /**
     * 关闭进度对话框
     */
    private void dismissProgressDialog(){
        // The dialog is null-checked and then nulled, so repeated calls from several result
        // branches do nothing after the first.
        if (progressDialog != null){
            if (progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }
    
    /**
     * 检测是否有网络连接
     */
    final boolean checkNetworkError(){
        // Only airplane mode counts as an error here. It shows the same message as response code
        // "-2" and returns true so the caller stops.
        boolean isError = false;
        NetworkStateManager networkStateManager = NetworkStateManager.getInstance(this);
        if (networkStateManager.isAirplaneModeOn(this)){
            Toast.makeText(this, AppHelper.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
            isError = true;
        }
        return isError;
    }
    
    /**
     * Takes colors and drawables from SkinManager for the background, title bar, save button,
     * share hint and editor. It relies on titleView, saveButton and noteEdit already being bound
     * by initViews.
     */
    final void applyTheme(){
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.note_issue_linearlayout);
        backLayout.setBackgroundColor(SkinManager
                .getColor(R.color.background_color_oct));
        
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.note_issue_title_relativelayout);
        titleLayout.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.title_bar_bg));

        this.titleView.setTextColor(SkinManager
                .getColor(R.color.Title_MainTitle_Text));
        
        saveButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.issue_button_background));
        saveButton.setTextColor(SkinManager.getColor(R.color.Title_MainTitle_Text));

        TextView shareTip = (TextView)this.findViewById(R.id.note_issue_shareblog_desc);
        shareTip.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        
        this.noteEdit.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.search_block_editview_style));
    }
    
    
    /**
     * 解析服务器返回用户信息
     *
     * @param document
     * @return
     */
    protected Hashtable parseUserInfo(XmlDocument document)
    {
        ArrayList parameterList = null;

        Hashtable table = null;
        try
        {
            // The table is created before parsing, so a failure still returns a non-null table
            // holding the pairs read before the exception.
            table = new Hashtable();
            parameterList = document
                    .getNodes("Response.GetUserInfoRsp.UserInfo.ParameterList.Parameter");
            // Each Parameter node adds the text of its first name child and first value child.
            // Pairs with a null name or value are skipped, and a repeated name keeps the last
            // value.
            if (parameterList != null && parameterList.size() > 0)
            {
                for (int i = 0; i < parameterList.size(); i++)
                {
                    XmlElement node = (XmlElement) parameterList.get(i);
                    if (node != null)
                    {
                        String name = ((XmlElement) (node.getChildren("name")
                                .get(0))).getText();
                        String value = ((XmlElement) (node.getChildren("value")
                                .get(0))).getText();

                        if (name != null && value != null)
                        {
                            table.put(name, value);
                        }
                    }
                }

            }
        }
        catch (Exception e)
        {
            // Any exception during parsing ends the loop and shows the network error toast.
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
        }
        
        return table;
    }
    
    /**
     * 处理返回结果
     *
     * @param ResponseCode
     * @param actionType
     * @param doc
     */
    protected void handleResult(String ResponseCode, int actionType, XmlDocument doc) {
        // Action type 0 is ignored. For the rest, response codes "-1" and "7071", and then "-2",
        // are handled before the switch, so no per-action branch sees them.
        if (actionType == 0){
            return;
        }else{
            Logger.info(tag, "handleResult ResponseCode status is :"
                    + ResponseCode);
            
            if (ResponseCode != null && (ResponseCode.equalsIgnoreCase("-1") || ResponseCode.equalsIgnoreCase("7071"))) {
                dismissProgressDialog();
                // A new error dialog appears only when ErrorDialog.checkAndDismissDialogs returns
                // false. The retry callback carries actionType.
                if (!ErrorDialog.checkAndDismissDialogs(NoteIssue.this)) {
                	ErrorDialog errorDialog = new ErrorDialog(NoteIssue.this);
                    errorDialog.handleError(true, ResponseCode, new LoginRetryCallback(NoteIssue.this,actionType));
                }
                return;
            }
            // Code "-2" closes the progress dialog and shows the message AppHelper maps to it.
            if (ResponseCode != null && ResponseCode.equals("-2")) {
                dismissProgressDialog();
                Toast.makeText(this, AppHelper.getErrorMessage(ResponseCode), Toast.LENGTH_SHORT).show();
                return;
            }
        
            switch (actionType) {
            case 17:
            {
                try {
                    if (doc == null) {
                        dismissProgressDialog();
                        return;
                    }
                    
                    // Preferences change only when the response holds the binding entry: value "1"
                    // stores true, any other value stores false, and the change is then committed.
                    // An exception here is only logged and leaves the progress dialog as it is.
                    Hashtable table = parseUserInfo(doc);
                    if (table.get("bindSinawibo") != null) {
                        String bindSina = (String) table.get("bindSinawibo");
                        if (bindSina.equals("1")) {
                            ReaderPreferences.setBindSinaWeibo(true);
                        } else {
                            ReaderPreferences.setBindSinaWeibo(false);
                        }
                        
                        ReaderPreferences.commit();
                    }
                }
                
                catch (Exception e) {
                    e.printStackTrace();
                }
                    break;
                }
            case 64:
                dismissProgressDialog();
                // Success closes the screen with result 6. Code "9006" opens a dialog naming the
                // platform from shareType. Any other code shows its mapped message.
                if (ResponseCode != null && ResponseCode.equalsIgnoreCase("0")) {
                    Toast.makeText(this, R.string.sharewibo_success, Toast.LENGTH_SHORT).show();
                    setResult(6, getIntent());
                    finish();
                }else if (ResponseCode.equalsIgnoreCase("9006")){
                    View viewContent = LayoutInflater.from(activeInstance).inflate(R.layout.alert_dialog_no_title, null);
                    TextView textView = (TextView)viewContent.findViewById(R.id.alert_text);
                    String platformName = ShareWeiboActivity.getPlatformName(activeInstance, shareType);
                    textView.setText(getString(R.string.platform_bind_affirm1) + platformName + getString(R.string.platform_bind_affirm2));
                    new AlertDialog.Builder(activeInstance).setView(viewContent).setPositiveButton(R.string.button_confirm, new ShareIssueClickListener(this))
                        .setNegativeButton(R.string.button_cancel, new ConfirmExitClickListener(this)).show();
                }else{
                    Toast.makeText(this, AppHelper.getErrorMessage(ResponseCode), Toast.LENGTH_SHORT).show();
                }

                break;
            case 88:
            {
                dismissProgressDialog();
                // With at least one share toggle set, success opens a dialog naming the platform
                // from shareType and leaves the next step to its listeners. Otherwise a toast is
                // shown and the screen finishes, returning result 6 only in edit mode.
                if (ResponseCode != null && ResponseCode.equalsIgnoreCase("0")) {
                    dismissProgressDialog();
                    try{
                        if (sinaShared || tencentShared || renrenShared || shuokeShared ) {
                            View viewContent = LayoutInflater.from(activeInstance).inflate(R.layout.alert_dialog_no_title, null);
                            TextView textView = (TextView)viewContent.findViewById(R.id.alert_text);
                            String platformName = ShareWeiboActivity.getPlatformName(activeInstance, shareType);
                            textView.setText(getString(R.string.note_issue_success1) + platformName + getString(R.string.note_issue_success2));
                            new AlertDialog.Builder(activeInstance).setView(viewContent).setPositiveButton(R.string.button_confirm,
                                new SubmitTextClickListener(this)).setNegativeButton(R.string.button_cancel, new ExitResultClickListener(this)).show();
                        }
                        else {
                            Toast.makeText(this, R.string.note_issue_success_no_share, Toast.LENGTH_LONG).show();
                            
                            if (this.updateFlag.equals("update")){
                                setResult(6,getIntent());
                            }
                            finish();
                        }
                    }catch(Exception ex){
                        // A failure while building the dialog or finishing shows a generic error
                        // dialog. It is kept in networkErrorDialog so that onDestroy can clear its
                        // state.
                        dismissProgressDialog();
                        networkErrorDialog = new ErrorDialog(this);
                        networkErrorDialog.showError(false);
                        ex.printStackTrace();
                    }
                }
                else{
                    // A failure toast appears only when AppHelper maps the code to a non-empty
                    // message.
                    if(AppHelper.getErrorMessage(ResponseCode) != null && !"".equals(AppHelper.getErrorMessage(ResponseCode))) {
                        Toast.makeText(this, AppHelper.getErrorMessage(ResponseCode), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            break;
        case 89:
            dismissProgressDialog();
            if (ResponseCode != null && ResponseCode.equalsIgnoreCase("0")) {
                try{
                    // This branch first asks the current BookReader, if there is one, to refresh
                    // its chapter list. It then makes the same share-or-finish choice as action
                    // 88, but finishes without setting a result.
                    if(BookReader.getInstance() != null) {
                        BookReader.getInstance().refreshChapterList();
                    }
                    dismissProgressDialog();
                    if (sinaShared || tencentShared || renrenShared || shuokeShared ) {
                        View viewContent = LayoutInflater.from(activeInstance).inflate(R.layout.alert_dialog_no_title, null);
                        TextView textView = (TextView)viewContent.findViewById(R.id.alert_text);
                        String platformName = ShareWeiboActivity.getPlatformName(activeInstance, shareType);
                        textView.setText(getString(R.string.note_issue_success1) + platformName + getString(R.string.note_issue_success2));
                        new AlertDialog.Builder(activeInstance).setView(viewContent).setPositiveButton(R.string.button_confirm,
                            new SubmitContentClickListener(this)).setNegativeButton(R.string.button_cancel, new FinishClickListener(this)).show();
                    }
                    else {
                        Toast.makeText(this, R.string.note_issue_success_no_share, Toast.LENGTH_LONG).show();
                        finish();
                    }
                }catch(Exception ex){
                    dismissProgressDialog();
                    networkErrorDialog = new ErrorDialog(this);
                    networkErrorDialog.showError(false);
                    ex.printStackTrace();
                }
            }
            else if (ResponseCode != null && ResponseCode.equalsIgnoreCase("7103")){
                Toast.makeText(this, AppHelper.getErrorMessage(ResponseCode), Toast.LENGTH_SHORT).show();
            } else {
                if(AppHelper.getErrorMessage(ResponseCode) != null && !"".equals(AppHelper.getErrorMessage(ResponseCode))){
                    Toast.makeText(this, AppHelper.getErrorMessage(ResponseCode), Toast.LENGTH_SHORT).show();
                }

            }
            break;
        case 90:
        {
            dismissProgressDialog();
            // Success shows a toast and finishes with result 6 in every mode.
            if (ResponseCode != null && ResponseCode.equalsIgnoreCase("0")) {
                dismissProgressDialog();
                Toast.makeText(this, R.string.note_manager_delete_success3, Toast.LENGTH_LONG).show();
                
                if (this.updateFlag.equals("update") && !this.spaceNoteFlag.equals("space")){
                }
                setResult(6,getIntent());
                finish();
            }else {
                if(AppHelper.getErrorMessage(ResponseCode) != null && !"".equals(AppHelper.getErrorMessage(ResponseCode))) {
                    Toast.makeText(this, AppHelper.getErrorMessage(ResponseCode), Toast.LENGTH_LONG).show();
                    if (progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                }
            }
            break;
        }
        default:
            break;
        }
        }
    }
    
    /**
     * 更新用户笔记
     *
     * @param contentId
     * @param noteId
     * @param noteBuffer
     */
    public void sendUpdateNoteRequest(String contentId, String noteId, String noteBuffer){
        // Sends the contentId field together with the given note id and text. Nothing is sent
        // while updateNotePresenter is null.
        Bundle params = new Bundle();
        params.putString("contentId", this.contentId);
        params.putString("noteId", noteId);
        params.putString("noteContent", noteBuffer);
        if (this.updateNotePresenter != null) {
        	this.updateNotePresenter.sendRequestWithParams(params);
        }
        Logger.debug(tag, "sendGetUpdateUserNoteRequest");
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires the no-title feature to be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.note_issue);
        // Only one editor stays alive: an older instance is finished and replaced by this one.
        if(activeInstance != null && activeInstance != this){
            activeInstance.finish();
            activeInstance = null;
        }
        activeInstance = this;
        
        pageState = 1;
        
        // readIntentExtras must come before initViews, which reads updateFlag and
        // originalNoteContent.
        readIntentExtras();
        initViews();
        
        // Registered here and unregistered in onDestroy. The two calls must stay paired, because
        // unregisterReceiver throws for a receiver that is not registered.
        IntentFilter filter  =  new  IntentFilter();
        filter.addAction("SKIN_SWITCH_BROADCAST");
        this.registerReceiver(skinSwitchReceiver, filter);
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (activeInstance == this) {
			activeInstance = null;
		}
		// After super.onDestroy, view and launch-value references are cleared, an open progress
		// dialog is dismissed and the error dialog's state is cleared.
		shareBlogLayout = null;
		sinaLogo = null;
		tencentLogo = null;
		renrenLogo = null;
		shuokeLogo = null;
		noteEdit = null;
		deleteLayout = null;
		deleteButton = null;
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
		if (networkErrorDialog != null) {
			networkErrorDialog.clearState();
			networkErrorDialog = null;
		}
		pageState = 0;
		contentId = null;
		noteId = null;
		originalNoteContent = null;
		noteContent = null;
		updateFlag = null;
		spaceNoteFlag = null;

		this.unregisterReceiver(this.skinSwitchReceiver);
	}

    /* (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // A back-key down is consumed and only remembered; the decision is made on key up. Other
        // keys get the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            if (event.getAction() == KeyEvent.ACTION_DOWN){
                backKeyPressed = true;
            }
        }else{
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
            if (backKeyPressed){
                backKeyPressed = false;
                // Text that is empty after trimming exits with result 6 without asking. Otherwise
                // showBackConfirm chooses between a dialog and an immediate exit.
                String currentContent = noteEdit.getText().toString().trim();
                if (currentContent != null && currentContent.length()>0){
                    showBackConfirm();
                }else{
                    setResult(6,getIntent());
                    this.finish();
                }
            }
        }else{
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }
    
    //暂停时隐藏软键盘
    @Override
    protected void onPause() {
        super.onPause();

        // Hides the soft keyboard for the editor's window whenever the screen pauses.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.noteEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        imm.hideSoftInputFromInputMethod(this.noteEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }
}
