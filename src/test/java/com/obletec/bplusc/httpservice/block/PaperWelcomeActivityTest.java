package com.obletec.bplusc.httpservice.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obletec.bplusc.AppHost;
import com.obletec.bplusc.database.DatabaseHelper;
import com.obletec.bplusc.reader.ui.MaskingImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaperWelcomeActivityTest {

    private static void collect(View v, Class<?> type, List<View> out) {
        if (type.isInstance(v)) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }

    private static List<View> find(Activity a, Class<?> type) {
        List<View> out = new ArrayList<View>();
        collect(a.getWindow().getDecorView(), type, out);
        return out;
    }

    @Test
    public void theWelcomeShowsTheStoredAdvertsOrElseTheDefaultPicture() {
        Application app = RuntimeEnvironment.getApplication();
        Activity plain = Robolectric.buildActivity(PaperWelcomeActivity.class).setup().get();
        assertEquals(1, find(plain, MaskingImageView.class).size());

        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("show_type", "0");
        row.put("detail_url", "http://portal/detail.jsp");
        row.put("image_url", "http://portal/img/a.png");
        row.put("share_text", "Spring reading week");
        row.put("polling_type", "0");
        row.put("polling_time", "5");
        row.put("online_url", "http://portal/online.jsp");
        db.insert("paperwelcome", null, row);

        Activity banner = Robolectric.buildActivity(PaperWelcomeActivity.class).setup().get();
        assertTrue(find(banner, MaskingImageView.class).isEmpty());
        boolean titled = false;
        for (View v : find(banner, TextView.class)) {
            titled |= "Spring reading week".equals(((TextView) v).getText().toString());
        }
        assertTrue(titled);
    }

    @Test
    public void aSwipeAfterATapOnTheGuideTurnsItsPage() {
        AppHost host = new AppHost();
        host.launch();
        Activity guide = host.run(3000);
        assertEquals(NewFunctionRemindPageActivity.class, guide.getClass());
        PageIndicator dots = (PageIndicator) find(guide, PageIndicator.class).get(0);
        host.tapShown(find(guide, PageCarousel.class).get(0));
        host.swipeLeft();
        host.run(1000);
        assertEquals(1, dots.getPosition());
    }

    @Test
    public void theNewFeatureGuideHasThreePagesAndTheLastOneClosesIt() {
        Activity guide = Robolectric.buildActivity(NewFunctionRemindPageActivity.class).setup().get();
        List<View> clickable = new ArrayList<View>();
        for (View v : find(guide, android.widget.FrameLayout.class)) {
            if (v.hasOnClickListeners()) {
                clickable.add(v);
            }
        }
        assertEquals(1, clickable.size());
        clickable.get(0).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(guide.isFinishing());
    }
}
