package com.obletec.bplusc.reader.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import com.obletec.bplusc.AppHost;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The page addresses the newspaper reader compares and builds. */
@RunWith(RobolectricTestRunner.class)
public class PaperUtilsTest {
    private static final String UTILS = "com.obletec.bplusc.reader.paper.PaperUtils";

    private static String call(String method, String arg) throws Exception {
        Method m = Class.forName(UTILS).getMethod(method, String.class);
        return (String) m.invoke(null, arg);
    }

    @Test
    public void theSessionIdIsDroppedWhereverItStands() throws Exception {
        assumeTrue(AppHost.inBuild(UTILS));
        assertEquals("http://news.test/p.jsp;?a=1", call("stripJsessionId", "http://news.test/p.jsp;jsessionid=AB?a=1"));
        assertEquals("http://news.test/p.jsp;", call("stripJsessionId", "http://news.test/p.jsp;jsessionid=AB"));
        assertEquals("http://news.test/p.jsp", call("stripJsessionId", "http://news.test/p.jsp"));
    }

    @Test
    public void theCommentPageNamesTheBookOnlyWhenThereIsOne() throws Exception {
        assumeTrue(AppHost.inBuild(UTILS));
        String bare = call("buildCommentUrl", null);
        assertEquals(bare + "&bid=42", call("buildCommentUrl", "42"));
        assertEquals(bare, call("buildCommentUrl", " "));
    }
}
