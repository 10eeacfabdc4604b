/*
 * Singleton that makes sure the user is logged in before it opens a pending intent or runs a
 * pending item action. loadingStatus is a small state machine: when beginCheckLogin starts a
 * background check (0), result callbacks only record the outcome as 1 to 4, and
 * handleLoadingStatus acts on it later. In any other state, results are acted on at once.
 * Auto-login results come back through several Handlers that share the fields here. After a
 * successful login it also fetches catalog ids, which arrive on mainHandler and are stored in
 * newspaperUrls.
 */
package com.obletec.bplusc.bookshelf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginFailureDialogs;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.DescriptionsPresenter;
import com.obletec.bplusc.presenter.parser.ParameterParser;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.obletec.bplusc.reader.ui.mainscreen.SMS_wakeup;
import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.renvilia.reader.qljx.R;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

public class LocalLoginUtil
{
  /**
   * Filled by LoginResultHandler and replayed to loginUpdateHandler when loginCodeHandler receives
   * what 200, then reset to -100.
   */
  int pendingResultType;
  int pendingResponseCode;
  int loadingStatus; // -1: idle; 0: background login running; 1-4: result waiting to be handled
  LoginModel loginManager;
  /**
   * Makes the welcome toast appear once, until resetWelcomeAndShow arms it again.
   */
  private boolean welcomePending = true;
  /**
   * continueLoginFlow checks pendingIntent before pendingTask, so an intent takes precedence when
   * both are set.
   */
  Intent pendingIntent;
  ItemActionListener pendingTask;
  public Context context;
  private ModelessDialogHolder loadingDialog;
  /**
   * The Handlers ignore messages once release has set this to null.
   */
  static LocalLoginUtil instance;
  /**
   * Raw catalog values keyed by parameter name; getCatalogValue removes their prefix.
   */
  private HashMap newspaperUrls = new HashMap();

  private LocalLoginUtil(Context context)
  {
    this.loadingStatus = -1;
    this.context = context;
    initLoginManager();
  }

  /**
   * Java runs field initializers before the constructor body, so these Handlers exist before
   * initLoginManager. The no-argument Handler constructor binds to the calling thread's Looper, so
   * the first getInstance must run on a Looper thread.
   */
  Handler loginResultHandler = new LoginResultHandler(this);
  Handler loginCodeHandler = new LoginMessageHandler(this);
  Handler loginUpdateHandler = new LoginResultTypeHandler(this);
  private LoginCallback loginCallback = new LoginCallbackImpl(this);
  public Handler mainHandler = new MainMessageHandler(this);

  Handler loginFinishHandler = new LoginFinishHandler(this);

  /**
   * Lazy and unsynchronized. The first caller's context is kept and later arguments are ignored;
   * several paths cast it to Activity.
   */
  public static LocalLoginUtil getInstance(Context context)
  {
    if (instance == null)
    {
      instance = new LocalLoginUtil(context);
    }

    return instance;
  }

  /**
   * The second text has a clickable span over characters 5 to 9, so login_fail_text2 must be at
   * least 9 characters long. Both texts need LinkMovementMethod so clicks reach their spans.
   */
  private void showOfflineDialog(Context context)
  {
    LayoutInflater inflater = LayoutInflater.from(context);

    View contentView = inflater.inflate(R.layout.dns_dialog_content, null);

    TextView text1 = (TextView) contentView.findViewById(R.id.alert_offline_text);
    SpannableString failText = new SpannableString(context.getString(R.string.login_fail_text1));
    text1.setText(failText);
    text1.setMovementMethod(LinkMovementMethod.getInstance());

    TextView text2 = (TextView) contentView.findViewById(R.id.alert_dns_text);
    text2.setVisibility(View.VISIBLE);
    failText = new SpannableString(context.getString(R.string.login_fail_text2));
    failText.setSpan(new OfflineLinkSpan(this), 5, 9, SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
    text2.setText(failText);

    text2.setMovementMethod(LinkMovementMethod.getInstance());

    final ReaderAlertDialog dialog = new ReaderAlertDialog(context, 0, 2);
    dialog.setContentArea(contentView);
    dialog.setPositiveButton(R.string.button_retry,
        new RetryClickListener(this, dialog));

    dialog.setNegativeButton(R.string.button_cancel,
        new CancelClickListener(this, dialog));
    dialog.setCancelable(false);
    dialog.show();
  }

  /**
   * Connectivity is checked with the stored context, but dialogs use the argument. When offline,
   * the intent stays pending until retry or cancel.
   */
  final void onLoginRequested(Context context, Intent intent)
  {
    this.pendingIntent = intent;

    NetworkStateManager netStateManager = NetworkStateManager.getInstance(this.context);
    if (!netStateManager.isConnected())
    {
      showOfflineDialog(context);
    }
    else
    {
      loadingDialog = createLoadingDialog(context);
      loadingDialog.showSafely();
      resumeLoginFlow(intent);
    }
  }

  /**
   * Back cannot dismiss it; the cancel callback stops authentication and sets the status to idle.
   */
  private ModelessDialogHolder createLoadingDialog(Context context)
  {
    ModelessDialogHolder dialog = new ModelessDialogHolder(context, false);
    dialog.setMessage(context.getString(R.string.alert_connect_netwrok));
    dialog.getDialog().setCancelable(false);
    dialog.setCancelCallback(new LoadingDialogCancelListener(this));

    return dialog;
  }

  /**
   * During a background check (0), a failure is only dropped to idle, since no user action is
   * waiting. Otherwise the user sees the error, and the choice comes back through
   * loginCodeHandler.
   */
  void loginWithResultCode(int responseCode)
  {
    if (this.loadingStatus != 0)
    {
      closeLoginSession();
      LoginFailureDialogs.showLoginError((Activity) this.context,
          responseCode, this.loginCodeHandler);
    }
    else
    {
      this.loadingStatus = -1;
    }
  }

  /**
   * The request code equals the type (1 or 2); the result is expected back through
   * onActivityResultCode.
   */
  private void showUpgradeDialog(int type)
  {
    Intent intent = new Intent(this.context, UpgradeDialog.class);
    intent.putExtra(UpgradeDialog.DIALOG_TYPE_KEY, type);
    ((Activity) this.context).startActivityForResult(intent, type);
  }

  private void initLoginManager()
  {
    loadingStatus = -1;
    welcomePending = true;
    LoginModel.initLoginModel(context.getApplicationContext());
    loginManager = LoginModel.obtainInstance(context);
  }

  /**
   * Resets to idle, then serves the pending intent or task. needUserPermission sends the user to
   * requireLogin, and LoginCallbackImpl later starts the intent. jump_upgrade only dismisses
   * progress and never starts the intent.
   */
  private void continueLoginFlow()
  {
    loadingStatus = -1;
    if (null != pendingIntent)
    {
      boolean needUserPermission = pendingIntent.getBooleanExtra("needUserPermission", false);
      if (needUserPermission)
      {
        LoginManager.requireLogin(context, loginCallback);
      }
      else
      {
        boolean jumpUpgrade = pendingIntent.getBooleanExtra("jump_upgrade", false);
        if (!jumpUpgrade)
        {
          closeLoginSession();
          context.startActivity(pendingIntent);
          showWelcomeToast();
        }
        else
        {
          SMS_wakeup.dismissProgress();
        }
      }
    }
    else if (null != pendingTask)
    {
      // A pending task needs an actual logged-in user, not just authentication; otherwise login is
      // required first.
      if (!loginManager.isLoggedIn())
      {
        LoginManager.requireLogin(context, loginCallback);
      }
      else
      {
        this.pendingTask.onSelectionChanged();
        pendingTask = null;
        showWelcomeToast();
      }
    }
  }

  /**
   * Entry point for a pending target. At -1 with no auth, results go to loginResultHandler, which
   * stores them for replay, when no local loading dialog is up; otherwise they go straight to
   * loginUpdateHandler. At 0, switching to -1 makes the running check act on its result directly.
   * Statuses 1 to 4 replay a deferred outcome.
   */
  private void handleLoadingStatus()
  {
    Logger.error("LocalLoginUtil", "mLoadingStatus = " + this.loadingStatus);
    Logger.error("LocalLoginUtil", "mmContext == null : " + (this.context == null));

    switch (loadingStatus)
    {
    case -1:
      if (loginManager.isAuthenticated())
      {
        continueLoginFlow();
      }
      else
      {
        if (!isLoadingDialogShowing())
        {
          LoginFailureDialogs.showLoadingDialog(this.context,
              this.loginCodeHandler);
          loginManager.autoLogin(true, this.loginResultHandler);
        }
        else
        {
          loginManager.autoLogin(true, this.loginUpdateHandler);
        }
      }
      break;
    case 0:
      // Leaving status 0 here means the next result callback sees a non-zero status and handles
      // the result for the user.
      this.loadingStatus = -1;
      if (!isLoadingDialogShowing())
      {
        LoginFailureDialogs.showLoadingDialog(this.context, null);
      }
      break;
    case 1:
      dismissLoadingDialog();
      continueLoginFlow();

      break;
    case 2:
      dismissLoadingDialog();
      showUpgradeDialog(1);
      break;
    case 3:
      dismissLoadingDialog();
      showUpgradeDialog(2);
      break;
    // The last case, so it needs no break.
    case 4:
      dismissLoadingDialog();
      LoginFailureDialogs.showUpgradeDialog(this.context,
          this.loginCodeHandler);
    }
  }

  /**
   * The reply arrives on mainHandler as what 29 and is handled by onNewspaperUrlsLoaded.
   */
  private void requestCatalogIds()
  {
    Bundle params = new Bundle();
    DescriptionsPresenter pres = new DescriptionsPresenter(
        this.context, this.mainHandler);
    ArrayList<String> list = new ArrayList<String>();
    list.add("pub_foci_catalog_id");
    list.add("pub_subscription_catalog_id");
    list.add("pub_topic_catalog_id");
    list.add("pub_picture_catalog_id");
    list.add("pub_subscription_magazine_news_id");
    params.putStringArrayList("keys", list);
    pres.sendRequestWithParams(params);
  }

  /**
   * Reached through LoginFinishHandler. The catalog fetch starts even during a background check.
   * There, success is only recorded as 1; otherwise progress is closed unless the intent carries
   * isPushInf, and the flow continues.
   */
  final void onLoginFinished()
  {
    requestCatalogIds();
    if (loadingStatus == 0)
    {
      loadingStatus = 1;
    }
    else
    {
      if (pendingIntent != null)
      {
        if (!pendingIntent.getBooleanExtra("isPushInf", false))
        {
          closeLoginSession();
        }
      }
      continueLoginFlow();
    }
  }

  /**
   * This method and the two below share one pattern: act now, or record 2, 3 or 4 while a
   * background check is running so that handleLoadingStatus replays it.
   */
  final void onPendingUpgradeOne()
  {
    if (this.loadingStatus != 0)
    {
      closeLoginSession();
      showUpgradeDialog(1);
    }
    else
    {
      this.loadingStatus = 2;
    }
  }

  final void onPendingUpgradeTwo()
  {
    if (this.loadingStatus != 0)
    {
      closeLoginSession();
      showUpgradeDialog(2);
    }
    else
    {
      this.loadingStatus = 3;
    }

  }

  final void onPendingBind()
  {
    if (this.loadingStatus != 0)
    {
      closeLoginSession();
      LoginFailureDialogs.showUpgradeDialog(this.context,
          this.loginCodeHandler);
    }
    else
    {
      this.loadingStatus = 4;
    }

  }

  /**
   * Called on every cancel path, so onRefresh lets a waiting task update its view.
   */
  final void clearPendingLogin()
  {
    this.pendingIntent = null;
    if (this.pendingTask != null)
    {
      this.pendingTask.onRefresh();
      this.pendingTask = null;
    }
  }

  private void dismissLoadingDialog()
  {
    if ((this.loadingDialog != null) && (this.loadingDialog.isShowing()))
    {
      this.loadingDialog.dismissSafely();
    }
  }

  private boolean isLoadingDialogShowing()
  {
    return (this.loadingDialog != null) && (this.loadingDialog.isShowing());
  }

  /**
   * Returns "" when the key is absent or when the value is shorter than the prefix and substring
   * throws; for an ordinary key, "abcdefghij" gives "fghij".
   */
  public String getCatalogValue(String key)
  {
    if (this.newspaperUrls.get(key) != null)
    {
      try
      {
        // the stored values carry a fixed-length prefix in front of the id
        return "pub_subscription_magazine_news_id".equals(key) ? ((String) this.newspaperUrls.get(key)).substring(7) : ((String) this.newspaperUrls.get(key)).substring(5);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }

    }

    return "";
  }

  /**
   * Only these two Handlers and the singleton are cleared; the next getInstance builds a new
   * instance with its own login manager.
   */
  protected void release()
  {
    this.loginUpdateHandler = null;
    this.mainHandler = null;
    instance = null;
  }

  public void setLoadingStatus(int loadingStatus)
  {
    this.loadingStatus = loadingStatus;
  }

  /**
   * Confirm runs onLoginRequested with the intent; cancel stores that offline reading needs no
   * login.
   */
  public void showConfirmOfflineDialog(Context context, Intent intent)
  {
    ReaderAlertDialog dialog = new ReaderAlertDialog(context, 0, 2);
    dialog.setTitleText(R.string.alert_offline).setPositiveButton(
        R.string.button_confirm,
        new ConfirmOfflineListener(this, dialog, context, intent))
        .setNegativeButton(R.string.button_cancel,
            new OfflineCancelListener(this, dialog, context));
    dialog.setCancelable(false);
    dialog.show();
  }

  /**
   * Silent variant: no loading dialog, and results go directly to loginUpdateHandler. When
   * offline, the SMS progress is dismissed and the intent stays pending. pendingTask is left as it
   * is.
   */
  public void startLoginFlow(Intent intent)
  {
    this.pendingIntent = intent;
    this.loadingStatus = -1;

    NetworkStateManager netStateManager = NetworkStateManager.getInstance(this.context);
    if (!netStateManager.isConnected())
    {
      SMS_wakeup.dismissProgress();
    }
    else
    {
      loginManager.autoLogin(true, loginUpdateHandler);
    }

  }

  public void startLoginWithTask(ItemActionListener pendingTask)
  {
    this.pendingTask = pendingTask;
    this.pendingIntent = null;
    handleLoadingStatus();
  }

  /**
   * The broadcast is sent only when at least one parameter was parsed.
   */
  public void onNewspaperUrlsLoaded(XmlDocument response)
  {
    this.newspaperUrls = ((HashMap) new ParameterParser().parseParameters(response));
    if ((this.newspaperUrls != null) && (!this.newspaperUrls.isEmpty()))
    {
      Intent newspaperTababar_intent = new Intent("NEWSPAPER_TAB_URL_AVAILABLE");
      context.sendBroadcast(newspaperTababar_intent);
    }
  }

  /**
   * Status 0 must be set before autoLogin so that every result callback defers its outcome.
   */
  public void beginCheckLogin()
  {
    this.loadingStatus = 0;
    LoginModel
        .obtainInstance(context).autoLogin(true, loginUpdateHandler);
  }

  /**
   * NOT_PROMPT continues as after a successful login; DOWNLOAD_FAILED and unlisted codes change
   * nothing.
   */
  public void onActivityResultCode(int resultCode)
  {
	Logger.debug("LocalLoginUtil", "onActivityResult resultCode="+resultCode);
	if (resultCode == UpgradeDialog.RESULT_CANCEL)
	{			  
	  clearPendingLogin();
	}
	else if (resultCode==UpgradeDialog.RESULT_NOT_PROMPT)
	{
	  requestCatalogIds();
	  continueLoginFlow();
	}
	else if (resultCode==UpgradeDialog.RESULT_DOWNLOAD_FAILED)
	{
	}
  }
  
  public void resumeLoginFlow(Intent intent)
  {
    this.pendingIntent = intent;
    this.pendingTask = null;
    handleLoadingStatus();
  }
  
  /**
   * Dismisses all three progress indicators that a login path may have opened.
   */
  public void closeLoginSession()
  {
    LoginFailureDialogs.dismissProgress();
    dismissLoadingDialog();
    SMS_wakeup.dismissProgress();
  }

  public void clearPendingIntent()
  {
    pendingIntent = null;
  }

  public void resetWelcomeAndShow()
  {
    welcomePending = true;
    showWelcomeToast();
  }
  
  /**
   * The message is dear, then the account or auth code, then success, then optional ticket info.
   * An auth code starting with "8" is replaced by the stored account number, or by the decoded
   * MSISDN when that is empty. Each figure from getUserAvatar and getUserName is shown only when
   * it is not "0.00"; for example, avatar "5.00" and name "0.00" add only the purchase part.
   */
  public void showWelcomeToast()
  {
    if (welcomePending)
    {
      StringBuffer sb = new StringBuffer();
      String str_dear = context.getString(R.string.toast_dear);
      String str_visitor = context.getString(R.string.toast_visitor);
      String str_login_success = context.getString(R.string.toast_login_success);
      sb.append(str_dear);

      if (loginManager.isLoggedIn())
      {
        String authCode = loginManager.getAuthCode();

        if ((null != authCode))
        {
          if (authCode.startsWith("8"))
          {
            String account = ReaderPreferences.getAccountNumber();
            if ((account== null) || "".equals(account))
            {
              account = URLDecoder.decode(LoginModel.obtainInstance(context).getEncodedMsisdn());
            }
            sb.append(account);
          }
          else
          {
            sb.append(authCode);
          }
        }
        
        sb.append(str_login_success);
        String userName = LoginModel.obtainInstance(context).getUserName();       
        String userAvatar = LoginModel.obtainInstance(context).getUserAvatar();
        
        if(!"0.00".equals(userAvatar) || !"0.00".equals(userName))
        {
          String str_ticket_info = context.getString(R.string.toast_ticket_info);
          String str_ticket_units = context.getString(R.string.toast_ticket_units);
          sb.append(str_ticket_info);
          
          if(!"0.00".equals(userAvatar))
          {
            sb.append(context.getString(R.string.toast_ticket_purchase));
            sb.append(userAvatar);
            sb.append(str_ticket_units);
            if(!"0.00".equals(userName))
            {
              sb.append(context.getString(R.string.toast_ticket_free_1));
              sb.append(userName);
              sb.append(str_ticket_units);
            }
          } 
          else
          {
            sb.append(context.getString(R.string.toast_ticket_free_2));
            sb.append(userName);
            sb.append(str_ticket_units);
          }
        }
      }
      else
      {
        sb.append(str_visitor);
        sb.append(str_login_success);
      }
      
      Toast.makeText(context, sb.toString(), Toast.LENGTH_LONG).show();
      // Set only after a toast is shown, so calls made while the flag is off do nothing.
      welcomePending = false;
    }
  }
  
}
