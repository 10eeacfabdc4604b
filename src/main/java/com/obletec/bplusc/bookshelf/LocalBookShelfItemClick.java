/*
 * Handles taps on shelf grid cells. Position 0 opens the membership page, and other cells act only
 * when their book layout is visible. In edit mode, a tap toggles a database item's checkbox.
 * Outside edit mode, fascicle content types open FascicleActivity, and readable or finished items
 * open a reader. For a logged-in user, the item's DownloadState decides whether a start, fascicle
 * start or pause request goes through DownloadContentPresenter. Paths that do not return early end
 * by passing the item to updateRecord and clearing the shelf adapter.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Toast;

import com.obletec.bplusc.database.DownloadDatabase;
import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.fasciclemanagement.FascicleActivity;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.httpservice.auth.PhoneStateHelper;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.qljx.R;

class LocalBookShelfItemClick implements AdapterView.OnItemClickListener {
    final LocalBookShelf bookShelf;
    
    LocalBookShelfItemClick(LocalBookShelf shelf) {
        bookShelf = shelf;
    }
    
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if(position == 0) {
            bookShelf.openMembership();
        }
        else {
            // Taps on cells whose book layout is not shown are dropped before any item lookup.
            if(!view.findViewById(R.id.book_layout).isShown()) {
                return;
            }
            
            DownloadTask item = (DownloadTask)bookShelf.getAdapter().getItem(position);
            // Only database items enter the toggle branch; in edit mode, a tap on any other item
            // falls through to the open and download handling below.
            if(item.fromDatabase && bookShelf.editMode) { 
                CheckBox mCheckBox = (CheckBox) view.findViewById(R.id.mCheckBox);
                // The isPaused field of the displayList entry at the same position carries the
                // selection: checking sets it true and unchecking sets it false, then the toolbar
                // buttons and the grid are refreshed.
                if(mCheckBox.isChecked()) {
                    ((DownloadTask) bookShelf.displayList.get(position)).isPaused = false;
                    mCheckBox.setChecked(false);
                } else {
                    ((DownloadTask) bookShelf.displayList.get(position)).isPaused = true;
                    mCheckBox.setChecked(true);
                }
                Logger.error("LocalBookShelf", "short click");
                bookShelf.shelfController.refreshButtons();
                bookShelf.getAdapter().notifyDataSetChanged();             
     
            } else {     
                // Content types "2", "5" and "6" open the fascicle list with the item as the
                // "DownloadData" extra, unless the item's id equals LocalBookShelf.selectedMode.
                if ((item.contentType.equals("2") || item.contentType.equals("5") || item.contentType.equals("6")) &&
                        (item.id != LocalBookShelf.selectedMode)) {
                    Intent intent = new Intent(bookShelf.context, FascicleActivity.class);
                    intent.putExtra("DownloadData", item);
                    bookShelf.context.startActivity(intent);
                    return;
                }
                
                if(item.fromDatabase) {
                    // Local files in a supported book format open in the local reader without any
                    // login or download check.
                    if (LocalFileUtil.isSupportedBookFormat(item.contentType)) {
                        bookShelf.imageHelper.startLocalReader(item);
                        return;
                    }

                    if (item.id == LocalBookShelf.selectedMode) {
                        bookShelf.imageHelper.startReader(item);
                        return;
                    }

                    // The stored type is a DownloadState ordinal; a value outside the enum's range
                    // would throw here.
                    DownloadState downloadState = DownloadState.values()[item.type];
                    // Ids equal to selectedMode have already returned above, so this opens the
                    // reader for every finished download.
                    if (item.id != LocalBookShelf.selectedMode && downloadState == DownloadState.DOWNLOAD_FINISH) {
                        bookShelf.imageHelper.startReader(item);
                        return;
                    }

                    ReaderPreferences.load2(bookShelf.context);
                    LoginModel model = LoginModel.obtainInstance(bookShelf.context);
                    if (model.isLoggedIn()) {
                        // For a logged-in user, a tap on an unfinished item is dropped while the
                        // download service is not ready.
                        if (!DownloadContentController.getInstance(bookShelf.context).isServiceReady() && item.type != DownloadState.DOWNLOAD_FINISH.ordinal()) {
                            return;
                        }

                        DownloadContentPresenter presenter;
                        Bundle bundle;
                        switch(downloadState) {
                        case DOWNLOAD_FAIL:
                            // Without network permission, this only re-checks the login state.
                            // Otherwise the item is marked as starting and a start request is sent.
                            if (!PhoneStateHelper.getInstance(bookShelf.context).isNetworkAllowed()) {
                                DownloadContentController.getInstance(bookShelf.context).checkLoginState();
                                return;
                            }

                            // The controller is stopped and the item is marked as starting before
                            // the request, so the grid refresh at the end of this case shows the
                            // new state.
                            DownloadContentController.getInstance(bookShelf.context).onStop();
                            item.type = DownloadState.DOWNLOAD_STARTING.ordinal();
                            presenter = new DownloadContentPresenter(bookShelf.context, null, DownloadType.DOWNLOAD_START);
                            bundle = new Bundle();
                            bundle.putString("url", item.sendUrl);
                            bundle.putSerializable("downloadData", item);
                            presenter.sendRequestWithParams(bundle);
                            bookShelf.getAdapter().notifyDataSetChanged();  
                            break;
                        case DOWNLOAD_PAUSE:
                            // Without a connection, the tap only re-checks the login state; the
                            // network error toast appears only when airplane mode is on.
                            if (!NetworkStateManager.getInstance(bookShelf.context).isConnected()) {
                                if (NetworkStateManager.getInstance(bookShelf.context).isAirplaneModeOn(bookShelf.context)) {
                                    Toast.makeText(bookShelf.context,
                                            bookShelf.context.getResources().getString(R.string.network_error_hint), Toast.LENGTH_SHORT)
                                            .show();
                                }

                                DownloadContentController.getInstance(bookShelf.context).checkLoginState();
                                return;
                            }

                            DownloadContentController.getInstance(bookShelf.context).onStop();
                            item.type = DownloadState.DOWNLOAD_STARTING.ordinal();
                            item.speed = "0.0";
                            bundle = new Bundle();
                            // For content type "1", the database record with fascicles is looked
                            // up. If it is missing or has no chapters, the item itself is started;
                            // otherwise the record is marked as starting and sent as a fascicle
                            // start request.
                            if ("1".equals(item.contentType)) {
                                DownloadTask downloadData = new DownloadDatabase(bookShelf.context).queryDownloadWithFascicles(item.contentId);
                                if (downloadData == null || downloadData.chapters.size() <= 0) {
                                    presenter = new DownloadContentPresenter(bookShelf.context, null, DownloadType.DOWNLOAD_START);
                                    bundle.putSerializable("downloadData", item);
                                } else {
                                    downloadData.type = DownloadState.DOWNLOAD_STARTING.ordinal();
                                    downloadData.speed = "0.0";
                                    presenter = new DownloadContentPresenter(bookShelf.context, null, DownloadType.DOWNLOAD_START_FASCICLE);
                                    bundle.putSerializable("downloadData", downloadData);
                                }
                            } else {
                                presenter = new DownloadContentPresenter(bookShelf.context, null, DownloadType.DOWNLOAD_START);
                                bundle.putSerializable("downloadData", item);
                            }

                            // The url always comes from the tapped item, even when the fascicle
                            // record is the one sent.
                            bundle.putString("url", item.sendUrl);
                            presenter.sendRequestWithParams(bundle);
                            bookShelf.getAdapter().notifyDataSetChanged();  
                            break;
                        // Starting or waiting downloads are paused: the item is marked paused with
                        // zero speed, and a pause request is sent.
                        case DOWNLOAD_STARTING:
                        case DOWNLOAD_WAIT:
                            Logger.error("jdoe_2", "onclick event for pause download");
                            item.type = DownloadState.DOWNLOAD_PAUSE.ordinal();
                            item.speed = "0.0";
                            presenter = new DownloadContentPresenter(bookShelf.context, null, DownloadType.DOWNLOAD_PAUSE);
                            bundle = new Bundle();
                            bundle.putString("url", item.sendUrl);
                            bundle.putSerializable("downloadData", item);
                            presenter.sendRequestWithParams(bundle);
                            bookShelf.getAdapter().notifyDataSetChanged();  
                            break;
                        // Other states send no request.
                        default:
                        }
                    }
                    else {
                        // Users who are not logged in get the offline confirmation dialog instead
                        // of any download action.
                        LocalLoginUtil.getInstance(bookShelf.context).showConfirmOfflineDialog(bookShelf.context,null); 
                    }
                }                
                // When updateRecord returns false, the item is kept in pendingRecords; the adapter
                // reference is then cleared on every path that reaches here.
                if(!bookShelf.updateRecord(item)) {
                    bookShelf.pendingRecords.add(item);
                }
                bookShelf.adapter = null;
            }
        }
    }
}
