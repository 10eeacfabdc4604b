package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.obletec.bplusc.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5: the recommendation the sign-in fetches shows on the shelf; a tap goes to the jump dispatcher. */
@RunWith(RobolectricTestRunner.class)
public class RecommendBannerTest {
    @Test
    public void signInRecommendationShowsOnTheShelfAndOpensOnTap() {
        AppHost host = new AppHost();
        host.startToShelf();
        for (int i = 0; i < 20 && !"The River Town".equals(host.text("recommend_title")); i++) {
            host.run(300);
        }
        assertEquals("The River Town", host.text("recommend_title"));
        assertEquals("Lin Qiao", host.text("recommend_msg"));

        ((View) host.view("recommend_title").getParent()).performClick();
        assertEquals("com.obletec.bplusc.reader.ui.mainscreen.SMS_wakeup", host.nextStarted());
    }
}
