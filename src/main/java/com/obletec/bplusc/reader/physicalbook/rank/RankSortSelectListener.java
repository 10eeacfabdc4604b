/*
 * Reacts to a pick in the spinner backed by timeKeys. It sets the view's rankType from the chosen
 * entry and, only if that differs ignoring case from the previous type, requests page one for the
 * current cp and standard. The reply reaches RankMainHandler through responseHandler, which acts
 * on it because requesting is set here.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.presenter.CpSpecifiedRankPresenter;

class RankSortSelectListener implements AdapterView.OnItemSelectedListener {
    final RankMainView rankActivity;

    RankSortSelectListener(RankMainView act) {
        rankActivity = act;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        rankActivity.lastRankType = rankActivity.rankType;
        // If timeKeys is null or empty, rankType stays as it was and no request is sent.
        if (rankActivity.timeKeys != null && rankActivity.timeKeys.size() > 0)
            rankActivity.setRankType((String) rankActivity.timeKeys.get(position));
        if (!(rankActivity.lastRankType.equalsIgnoreCase(rankActivity.rankType))) {
            rankActivity.appendingData = false;
            // Level 3 here, against 2 in the category listener. startIndex 1, together with
            // appendingData cleared, makes the reply replace the list.
            rankActivity.selectedLevel = 3;
            rankActivity.startIndex = 1;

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
            bundle.putString("count", "20");
            cpSpecifiedRankPresenter.sendRequestWithParams(bundle);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
