/*
 * Reacts to a pick in the spinner whose entries map through typeKeys to a rank standard id. It
 * updates the shared RankMainView state and, only when the standard really changed, requests page
 * one of the new ranking. It writes straight into the view's fields, and the reply comes back
 * through the view's responseHandler to RankMainHandler. Re-selecting the entry already shown
 * sends nothing.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.presenter.CpSpecifiedRankPresenter;

class RankCategorySelectListener implements AdapterView.OnItemSelectedListener {
    final RankMainView rankActivity;

    RankCategorySelectListener(RankMainView act) {
        rankActivity = act;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The previous id is saved before it may be overwritten, so the comparison below can tell
        // a real change from re-selecting the same entry.
        rankActivity.lastRankStandardId = rankActivity.rankStandardId;
        if (rankActivity.typeKeys != null && rankActivity.typeKeys.size() > 0
                && rankActivity.typeKeys.get(position) != null) {
            // The same position indexes typeKeys and timeKeys, so both lists must line up with
            // the spinner entries.
            rankActivity.setRankStandardId((String) rankActivity.typeKeys.get(position));
        }
        // The comparison ignores case, so switching from "A" to "a" counts as no change and sends
        // no request. lastRankStandardId must be non-null here, or this line throws.
        if (!(rankActivity.lastRankStandardId.equalsIgnoreCase(rankActivity.rankStandardId))) {
            rankActivity.appendingData = false;
            // update selected level
            rankActivity.selectedLevel = 2;

            rankActivity.lastRankType = rankActivity.rankType;
            if (rankActivity.timeKeys != null && rankActivity.timeKeys.size() > 0)
                rankActivity.setRankType((String) rankActivity.timeKeys.get(position));

            // A new standard always restarts at item 1. With appendingData cleared above, the
            // reply replaces the list rather than adding to it.
            rankActivity.startIndex = 1;

            // The type taken from timeKeys is replaced by the first type key of the group whose
            // cp matches the current one, when such a group exists.
            if (rankActivity.rankGroups != null && rankActivity.rankGroups.size() > 0) {
                // There is no break, so if several groups match cpId the last match wins. Every
                // matching group needs at least one rank type, because get(0) is called on it.
                for (int n = 0; n < rankActivity.rankGroups.size(); ++n) {
                    if (((CpRankInfo) rankActivity.rankGroups.get(n)).getCpInfo().getCpId() != null
                            && ((CpRankInfo) rankActivity.rankGroups.get(n)).getCpInfo().getCpId()
                                    .equalsIgnoreCase(rankActivity.cpId)) {
                        rankActivity.setRankType(((RankKeyValue) ((CpRankInfo) rankActivity.rankGroups.get(n)).getRankTypes().get(0)).getKey());
                    }
                }
            }

            // requesting set to true lets RankMainHandler act on the reply. pendingLoad set to
            // false lets it resend once if the reply has a success status but no document.
            rankActivity.showLoadingHint(rankActivity.loadingHintView);
            rankActivity.requesting = true;
            rankActivity.pendingLoad = false;

            CpSpecifiedRankPresenter cpSpecifiedRankPresenter = new CpSpecifiedRankPresenter(
                    rankActivity.activity, rankActivity.responseHandler);
            final Bundle bundle = new Bundle();

            bundle.putString("cpId", rankActivity.cpId);
            bundle.putString("rankStandardId", rankActivity.rankStandardId);
            bundle.putString("rankType", rankActivity.rankType);
            bundle.putString("start",
                    Integer.toString(rankActivity.startIndex));
            // Pages are 20 items and start is 1-based, matching the pageIndex * 20 + 1 computed in
            // RankLoadMoreListener.
            bundle.putString("count", "20");
            cpSpecifiedRankPresenter.sendRequestWithParams(bundle);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
