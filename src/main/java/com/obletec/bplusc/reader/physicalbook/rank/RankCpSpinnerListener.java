/*
 * Handles a choice in the content-provider spinner of RankMainView. It records the previous
 * provider, rank standard and rank type, then switches cpId to the id at the chosen position. Only
 * when the provider really changed does it reset the rank standard and rank type to the new
 * provider's first entries and request the first page of 20 items through
 * CpSpecifiedRankPresenter, using the view's responseHandler. It writes the view's package-private
 * fields directly. The last* values and selectedLevel 1 are what restoreSelection uses to put the
 * provider spinner back.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.presenter.CpSpecifiedRankPresenter;

class RankCpSpinnerListener implements AdapterView.OnItemSelectedListener {
	final RankMainView instance;
	
	RankCpSpinnerListener(RankMainView view){
		instance = view;
	}
	
	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		// Saved before cpId changes, so the comparison below can detect a real change.
		instance.lastCpId = instance.cpId;
        // With an empty cpIds, cpId stays as it was, the comparison below finds no change, and no
        // request is sent.
        if (instance.cpIds != null && instance.cpIds.size() > 0)
        	instance.setCpId(((String)instance.cpIds.get(position)));
        // The comparison ignores case, so re-selecting the current provider sends nothing.
        if(!instance.lastCpId.equalsIgnoreCase(instance.cpId)){
        	// Marks the coming result as a replacement list rather than a page appended to the
        	// current one.
        	instance.appendingData = false;
        	instance.selectedLevel = 1;
        	instance.lastRankStandardId = instance.rankStandardId;
            if( instance.rankGroups != null && instance.rankGroups.size() > 0 ){
            	// position indexes rankGroups directly, which matches cpIds only while
            	// fillCpSpinner skipped no group.
            	if( ((CpRankInfo)instance.rankGroups.get(position)).getRankStandards() != null 
              	     && ((CpRankInfo)instance.rankGroups.get(position)).getRankStandards().size() > 0
              	     && (((RankOption)((CpRankInfo)instance.rankGroups.get(position)).getRankStandards().get(0)).getName() != null) ){
                 	// The provider's first rank standard name becomes the new standard. For
                 	// example, standards [("s1","Hot"),("s2","New")] give rankStandardId "s1".
                 	instance.setRankStandardId(((RankOption)((CpRankInfo)instance.rankGroups.get(position)).getRankStandards().get(0)).getName());
            	}
            }
        	instance.lastRankType = instance.rankType;
            if( instance.rankGroups != null && instance.rankGroups.size() > 0 ){
            	if( ((CpRankInfo)instance.rankGroups.get(position)).getRankTypes().size() > 0
              	     && (((RankKeyValue)((CpRankInfo)instance.rankGroups.get(position)).getRankTypes().get(0)).getKey() != null) ){
                 	// Likewise, the key of the provider's first rank type becomes rankType.
                 	instance.setRankType(((RankKeyValue)((CpRankInfo)instance.rankGroups.get(position)).getRankTypes().get(0)).getKey());
	            }
            }
            // A start of 1 with count 20 asks for items 1 to 20, the first page.
            instance.startIndex = 1;
            instance.requesting = true;
            instance.pendingLoad = false;
            CpSpecifiedRankPresenter cpSpecifiedRankPresenter = new CpSpecifiedRankPresenter(instance.activity, instance.responseHandler);
            Bundle bundle = new Bundle();
            bundle.putString("cpId", instance.cpId);
            bundle.putString("rankStandardId", instance.rankStandardId);
            bundle.putString("rankType", instance.rankType);
            bundle.putString("start", Integer.toString(instance.startIndex));
            // Matches RankMainView.pageSize, which is 20.
            bundle.putString("count", "20");
            cpSpecifiedRankPresenter.sendRequestWithParams(bundle);
        }
        
	}

	@Override
	public void onNothingSelected(AdapterView parent) {

	}

}
