/*
 * Opens RankOtherPage when a row's catalog label is tapped, passing that row's catalog name and ID
 * as the "catalogName" and "catalogID" extras. The row is read from adapter.items at click time,
 * using the position captured when the row was bound.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.ui.block.RankOtherPage;

class CatalogClickListener implements View.OnClickListener{
    
    final RankAdapter adapter;
    final int position;
    
    CatalogClickListener(RankAdapter adapter, int position){
        this.adapter = adapter;
        this.position = position;
    }
    
    @Override
    public void onClick(View arg0) {
        
        Intent intent = new Intent(adapter.context, RankOtherPage.class);
        intent.putExtra("catalogName", ((RankItem2)adapter.items.get(position)).getCatalogName());
        intent.putExtra("catalogID", ((RankItem2)adapter.items.get(position)).getCatalogId());
        adapter.context.startActivity(intent);
    }

}
