package com.obletec.bplusc.reader.mag;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.obletec.bplusc.codec.DownloadManager;
import com.obletec.bplusc.login.LoginManager;
import com.vivame.mag.Vmag;

/**
 * Hosts the magazine engine view for MagazineReader: loads the magazine, pages it on taps (left
 * third back, right third on, the middle toggles the tool bars) and reports back to the reader.
 */
public class MagazineView extends FrameLayout {
    public Vmag vmag;

    /** Message 0: a load ended without content; the page is redrawn. */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (vmag != null) {
                vmag.invalidate();
            }
        }
    };

    private final MagazineReader reader;

    public MagazineView(MagazineReader reader) {
        super(reader);
        this.reader = reader;
        vmag = new Vmag(reader);
        addView(vmag, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Loads a local file now; online content is requested once logged in. */
    public void loadContent(String path, boolean online, int chapterNum) {
        if (online || path == null) {
            LoginManager.requireLogin(reader, reader.readLoginCallback);
        } else {
            loadFile(path, chapterNum);
        }
    }

    /** The file named by the part-content reply. */
    public void loadXmlFile(String path) {
        loadFile(path, reader.chapterNum);
    }

    public void loadFile(String path, int page) {
        if (!vmag.open(path, Math.max(page, 0))) {
            handler.sendEmptyMessage(0);
            return;
        }
        if (vmag.getTicket() != null) {
            // a protected magazine: the reader closes if its key is refused
            DownloadManager.getInstance(reader).startDownload(vmag.getTicket(), reader);
        }
        reader.isPurchased = true;
        if (page <= 0 && vmag.isHasCatalog()) {
            vmag.showCatalog();
            reader.isAtCatalog = true;
        }
        reader.onReaderVisibilityChanged(true);
        reader.updateReadingProgress();
    }

    public void showMenu() {
        vmag.showCatalog();
        reader.isAtCatalog = vmag.isCatalog();
    }

    public void setFullScreenMode(boolean full) {
        vmag.changeFullScreen(full);
    }

    public int getCurrentPageIndex() {
        return vmag.getCurrentPage();
    }

    public int getPageCount() {
        return vmag.getPageCount();
    }

    public void jumpToPage(int page) {
        if (vmag.gotoPage(page)) {
            reader.updateReadingProgress();
        }
    }

    public void applyDisplaySettings(int fontSize, int fontColor, int backgroundColor, float lineSpacing,
            boolean night) {
        vmag.setStyle(fontSize, night ? Color.LTGRAY : fontColor, night ? Color.BLACK : backgroundColor,
                lineSpacing);
    }

    public void onResume() {
        reader.applyFontSettings();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP || vmag.getPageCount() == 0) {
            return true;
        }
        int width = Math.max(getWidth(), 1);
        if (vmag.isCatalog()) {
            // a catalogue row is one text line high
            int row = (int) (event.getY() / (vmag.getTextSize() + 1));
            jumpToPage(Math.min(row, vmag.getPageCount() - 1));
        } else if (event.getX() < width / 3) {
            jumpToPage(vmag.getCurrentPage() - 1);
        } else if (event.getX() > width * 2 / 3) {
            if (!vmag.gotoPage(vmag.getCurrentPage() + 1)) {
                reader.magazineEventListener.onReachEnd();
            } else {
                reader.updateReadingProgress();
            }
        } else {
            reader.magazineEventListener.onCenterTouched(true, vmag);
        }
        return true;
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
    }

    public void recycle() {
        removeAllViews();
    }
}
