/*
 * Turns replies delivered to the rank screen's handler into UI state. It reattaches the layout on
 * message 0 and releases views on -99. It routes failure statuses taken from msg.arg1, and
 * otherwise parses either the cp group list (message 36) or a page of ranked items (message 35).
 * Nothing past the first checks runs unless rankActivity.requesting is true. Message 36 picks
 * defaults when no cp is set and requests page one. Message 35 fills the list, spinners and views.
 * The listeners, RankMenuCallback and RankLoginCallback all read and write the same view flags
 * that this handler reads.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.presenter.CpSpecifiedRankPresenter;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

class RankMainHandler extends Handler {
    final RankMainView rankActivity;

    RankMainHandler(RankMainView act) {
        rankActivity = act;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Message 0 acts only while viewsCleared is set. It puts mainLayout back, refreshes the
        // adapter when totalCount is non-zero, and ends the loading display. Both message 0 and
        // -99 then go on to the status checks below.
        if (msg.what == 0
                && rankActivity.viewsCleared) {
            if (rankActivity.mainLayout != null) {
                rankActivity.addView(rankActivity.mainLayout);
                rankActivity.viewsCleared = false;
            }

            if (rankActivity.listAdapter != null && rankActivity.totalCount != 0) {
                rankActivity.listAdapter.notifyDataSetChanged();
            }
            rankActivity.hideLoadingHint();
            rankActivity.hideLogionLoadingHintView();
            rankActivity.setContentLoading(false);
        } else if (msg.what == -99) {
            rankActivity.releaseViews();
        }

        // Replies that arrive after requesting was cleared, for example by RankMenuCallback, are
        // dropped here. Any pending append is cancelled as well, so a late page never lands in the
        // list.
        if (!rankActivity.requesting) {
            rankActivity.appendingData = false;
            return;
        }
        // arg1 is turned into a string and compared by value below. Messages with what 20 are not
        // logged.
        String status = String.valueOf(msg.arg1);
        if (null != status) {
            if (msg.what != 20) {
                Logger.debug("RankMainCp", "status: " + status);
            }
        }

        // Statuses -1 and 7071 end the loading display and cancel any append. A new ErrorDialog
        // opens only when checkAndDismissDialogs returns false; it gets a RankLoginCallback so
        // that success replays the request.
        if (status != null && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071"))) {
            rankActivity.hideLoadingHint();
            rankActivity.hideLogionLoadingHintView();
            rankActivity.setContentLoading(false);
            if (rankActivity.appendingData) {
                rankActivity.appendingData = false;
            }
            // The whole frame is swapped for the cancel view only while needsInitialLoad is set
            // and pendingLoad is clear. Once a page has been shown, errors leave the list in
            // place.
            if (!rankActivity.pendingLoad && rankActivity.needsInitialLoad) {
                rankActivity.rootFrame.removeAllViews();
                rankActivity.showCancelView();
            }
            if (!ErrorDialog.checkAndDismissDialogs(rankActivity.activity)) {
                new ErrorDialog(rankActivity.getContext()).handleError(true, status,
                        new RankLoginCallback(this, Message.obtain(msg))); // a copy: msg is recycled on return
            }
        } else if (status != null
                && !status.equals("0")
                && !status.equals("3114")
                && AppHelper.getErrorMessage(status) != null) {
            // Other statuses for which AppHelper has a message: on a first load the cancel view is
            // shown. Otherwise the spinner selection is restored, the append is cancelled and the
            // message is shown in a toast.
            rankActivity.hideLoadingHint();
            rankActivity.hideLogionLoadingHintView();
            rankActivity.setContentLoading(false);
            if (!rankActivity.pendingLoad && rankActivity.needsInitialLoad) {
                rankActivity.rootFrame.removeAllViews();
                rankActivity.showCancelView();
            } else {
                rankActivity.restoreSelection();
                rankActivity.appendingData = false;
                Toast.makeText(rankActivity.activity, AppHelper.getErrorMessage(status),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (status != null
                && (status.equals("3114")
                        || AppHelper.getErrorMessage(status) == null)) {
            // Status 3114, or a status with no AppHelper message, only ends the loading display.
            // On a first load it also shows the cancel view.
            rankActivity.hideLoadingHint();
            rankActivity.hideLogionLoadingHintView();
            rankActivity.setContentLoading(false);
            if (!rankActivity.pendingLoad && rankActivity.needsInitialLoad) {
                rankActivity.rootFrame.removeAllViews();
                rankActivity.showCancelView();
            }
        }
        else if (status == null && msg.what != 20) { // 请求网络没有返回，弹出错误提示
            rankActivity.hideLoadingHint();
            rankActivity.hideLogionLoadingHintView();
            rankActivity.setContentLoading(false);
            if (!rankActivity.pendingLoad && rankActivity.needsInitialLoad) {
                rankActivity.rootFrame.removeAllViews();
                rankActivity.showCancelView();
            }
            Toast.makeText(rankActivity.activity, R.string.network_error_hint, Toast.LENGTH_LONG)
                    .show();
        } else {
            switch (msg.what) {
            case 1: {
                Bundle bundle = msg.getData();
                // The bundle must carry both image_uri and image_path. putUri is called on the
                // class, not on this view, and the adapter is then redrawn.
                RankMainView.putUri(bundle.getString("image_uri"),
                        Uri.parse(bundle.getString("image_path")));
                if (rankActivity.listAdapter != null) {
                    rankActivity.listAdapter.notifyDataSetChanged();
                }
            }
                break;
            case 35: {
                if (status != null && status.equals("0")) {
                    rankActivity.hideCancelView();
                    XmlDocument document = (XmlDocument) msg.obj;
                    // A success status with no document gets one automatic resend. pendingLoad
                    // records that the resend was made, so a second empty reply shows the network
                    // error instead.
                    if (document == null) {
                        if (!rankActivity.pendingLoad) {
                            rankActivity.pendingLoad = true;
                            CpSpecifiedRankPresenter cpSpecifiedRankPresenter = new CpSpecifiedRankPresenter(
                                    rankActivity.activity, rankActivity.responseHandler);
                            final Bundle bundle1 = new Bundle();
                            bundle1.putString("cpId",
                                    rankActivity.cpId);
                            bundle1.putString("rankStandardId",
                                    rankActivity.rankStandardId);
                            bundle1.putString("rankType",
                                    rankActivity.rankType);
                            bundle1.putString("start",
                                    Integer.toString(rankActivity.startIndex));
                            bundle1.putString("count", "20");
                            cpSpecifiedRankPresenter.sendRequestWithParams(bundle1);
                        } else {
                            rankActivity.hideLoadingHint();
                            rankActivity.hideLogionLoadingHintView();
                            rankActivity.setContentLoading(false);
                            if (rankActivity.needsInitialLoad) {
                                rankActivity.rootFrame.removeAllViews();
                                rankActivity.showCancelView();
                            }
                            Toast.makeText(rankActivity.activity, R.string.network_error_hint,
                                    Toast.LENGTH_LONG).show();
                        }
                        break;
                    }

                    // An empty total while needRefresh is set triggers one more request with the
                    // same parameters. needRefresh is cleared first, so this cannot repeat.
                    rankActivity.totalCount = rankActivity.parseTotalCount(document);
                    if (rankActivity.totalCount == 0 && rankActivity.needRefresh) {
                        rankActivity.needRefresh = false;
                        rankActivity.pendingLoad = false;
                        CpSpecifiedRankPresenter cpSpecifiedRankPresenter = new CpSpecifiedRankPresenter(
                                rankActivity.activity, rankActivity.responseHandler);
                        final Bundle bundle1 = new Bundle();

                        bundle1.putString("cpId",
                                rankActivity.cpId);
                        bundle1.putString("rankStandardId",
                                rankActivity.rankStandardId);
                        bundle1.putString("rankType",
                                rankActivity.rankType);
                        bundle1.putString("start",
                                Integer.toString(rankActivity.startIndex));
                        bundle1.putString("count", "20");
                        cpSpecifiedRankPresenter.sendRequestWithParams(bundle1);
                        break;
                    }

                    CpSpecifiedRankParser parser = new CpSpecifiedRankParser(document);
                    RankItemList rankItem = parser.parse();

                    // A replacing load resets pageIndex to 1. Appends keep it, so the increment
                    // below advances it.
                    if (!rankActivity.appendingData) {
                        rankActivity.pageIndex = 1;
                    }

                    // An empty page leaves rankItems untouched, even on a replacing load. Only a
                    // non-empty page clears the old items before adding.
                    if (rankItem != null && rankItem.getItems().size() > 0) {
                        if (rankActivity.rankItems == null) {
                            rankActivity.rankItems = new ArrayList<CpRankContent>();
                        }
                        if (rankActivity.rankItems != null && !rankActivity.appendingData) {
                            rankActivity.rankItems.clear();
                        }
                        for (int m = 0; m < rankItem.getItems().size(); ++m) {
                            // Each item with a small logo URL starts its own image download
                            // through the same responseHandler.
                            if (((CpRankContent) rankItem.getItems().get(m)).getSmallLogoUrl() != null) {
                                DownloadContentPresenter downloadImagePresenter = new DownloadContentPresenter(
                                        rankActivity.activity, rankActivity.responseHandler,
                                        DownloadType.DOWNLOAD_IMAGE_HTTP);
                                Bundle bundle1 = new Bundle();
                                bundle1.putString("url", ((CpRankContent) rankItem.getItems().get(m)).getSmallLogoUrl());
                                downloadImagePresenter.sendRequestWithParams(bundle1);
                            }
                            rankActivity.rankItems.add(rankItem.getItems().get(m));
                        }
                        // pageIndex is capped at 5, so the start computed in RankLoadMoreListener
                        // reaches at most 101.
                        if (rankActivity.appendingData && rankActivity.pageIndex < 5) {
                            ++rankActivity.pageIndex;
                        }
                    }

                    // On the first successful load the views are built, every child is removed,
                    // and mainLayout is added in their place.
                    if (rankActivity.needsInitialLoad) {
                        rankActivity.initViews();
                        rankActivity.removeAllViews();
                        if (rankActivity.mainLayout != null) {
                            rankActivity.addView(rankActivity.mainLayout);
                        }
                    }
                    // The spinners are refilled from the updated state before the list is redrawn.
                    rankActivity.fillCpSpinner();
                    rankActivity.fillTypeSpinner();

                    rankActivity.fillTimeSpinner();

                    rankActivity.updateList();
                    rankActivity.hideLoadingHint();
                    rankActivity.hideLogionLoadingHintView();
                    // true ends the pull refresh as false does, and also records this load's time
                    // for the pull header's "updated" line.
                    rankActivity.setContentLoading(true);
                    // Recorded as the cp, standard and type of the list now on screen.
                    rankActivity.lastCpId = rankActivity.cpId;
                    rankActivity.lastRankStandardId = rankActivity.rankStandardId;
                    rankActivity.lastRankType = rankActivity.rankType;

                    rankActivity.needsInitialLoad = false;
                    rankActivity.needRefresh = false;
                    // pendingLoad true from here on means content is shown, so later failures keep
                    // the list instead of showing the cancel view.
                    rankActivity.pendingLoad = true;
                }
            }
                break;

            case 36: {
                if (status != null && status.equals("0")) {
                    XmlDocument document = (XmlDocument) msg.obj;
                    if (document == null) {
                        Logger.debug("RankMainCp", "doc == null");
                        rankActivity.hideLoadingHint();
                        rankActivity.hideLogionLoadingHintView();
                        rankActivity.setContentLoading(false);
                        if (!rankActivity.pendingLoad && rankActivity.needsInitialLoad) {
                            rankActivity.rootFrame.removeAllViews();
                            rankActivity.showCancelView();
                        }
                        Toast.makeText(rankActivity.activity, R.string.network_error_hint,
                                Toast.LENGTH_LONG).show();
                        break;
                    }

                    // Old groups are cleared before parsing. If the parse yields nothing,
                    // rankGroups is left empty rather than null and the error path below runs.
                    if (rankActivity.rankGroups != null) {
                        rankActivity.rankGroups.clear();
                    }

                    CpRankParser cpRankParser = new CpRankParser();
                    cpRankParser.setResponse(document);
                    if (cpRankParser.parseCpRanks() != null
                            && cpRankParser.parseCpRanks().size() > 0) {
                        rankActivity.rankGroups = cpRankParser.parseCpRanks();
                    } else if (cpRankParser.parseCpRanks() == null
                            || cpRankParser.parseCpRanks().size() == 0) {
                        Logger.debug("RankMainCp", "CpRankInfoList().size()  == 0");
                        rankActivity.hideLoadingHint();
                        rankActivity.hideLogionLoadingHintView();
                        rankActivity.setContentLoading(false);
                        if (!rankActivity.pendingLoad && rankActivity.needsInitialLoad) {
                            rankActivity.rootFrame.removeAllViews();
                            rankActivity.showCancelView();
                        }
                        Toast.makeText(rankActivity.activity, R.string.network_error_hint,
                                Toast.LENGTH_LONG).show();
                        break;
                    }

                    // An empty cpId gets defaults from the first group: its cp id, its first
                    // standard's name and its first type key. That group needs at least one
                    // standard and one type. cpId must be non-null.
                    if (rankActivity.cpId.equalsIgnoreCase("")) {
                        rankActivity.setCpId(((CpRankInfo) rankActivity.rankGroups.get(0)).getCpInfo().getCpId());
                        rankActivity.setRankStandardId(((RankOption) ((CpRankInfo) rankActivity.rankGroups.get(0)).getRankStandards().get(0)).getName());
                        rankActivity.setRankType(((RankKeyValue) ((CpRankInfo) rankActivity.rankGroups.get(0)).getRankTypes().get(0)).getKey());
                    }

                    // Page one of the chosen ranking is then requested with the same 20-item
                    // parameters the listeners use.
                    rankActivity.startIndex = 1;
                    CpSpecifiedRankPresenter cpSpecifiedRankPresenter = new CpSpecifiedRankPresenter(
                            rankActivity.activity, rankActivity.responseHandler);
                    final Bundle bundle = new Bundle();

                    bundle.putString("cpId", rankActivity.cpId);
                    bundle.putString("rankStandardId",
                            rankActivity.rankStandardId);
                    bundle.putString("rankType",
                            rankActivity.rankType);
                    bundle.putString("start",
                            Integer.toString(rankActivity.startIndex));
                    bundle.putString("count", "20");
                    cpSpecifiedRankPresenter.sendRequestWithParams(bundle);
                }
            }
                break;
            default:
                break;
            }
        }
    }
}
