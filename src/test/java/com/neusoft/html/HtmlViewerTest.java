package com.neusoft.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.neusoft.html.elements.support.attributes.Margin;
import com.neusoft.html.elements.support.graphic.LineObject;
import com.neusoft.html.layout.nodes.MebPageEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The chapter engine: an HTML chapter is parsed into paragraphs and laid out page by page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HtmlViewerTest {
    private static String chapter(int paragraphs) {
        StringBuilder sb = new StringBuilder("<html><body>");
        for (int i = 0; i < paragraphs; i++) {
            sb.append("<p>");
            for (int j = 0; j < 40; j++) {
                sb.append("第").append(i).append("段的文字，");
            }
            sb.append("</p>");
        }
        return sb.append("</body></html>").toString();
    }

    @Test
    public void chapterIsLaidOutIntoPagesThatTurnForwardAndBack() {
        HtmlViewer viewer = new HtmlViewer(RuntimeEnvironment.getApplication());
        viewer.setLayoutScale(480, 800, new Margin(20, 40, 20, 40));
        HtmlDocumentRsp doc = HtmlViewer.parseHtmlDocument(chapter(6), HtmlParseType.PARSE_MEB_BOOK, true, 0);

        assertEquals(6, doc.mParagrahpList.size());
        assertEquals(6 * 40 * 7, doc.mContentLength);

        MebPageEntry first = viewer.nextPage(doc, 0);
        assertEquals(0, first.getOffset());
        int end = first.getOffset() + first.getContentLength();
        assertTrue(end > 0 && end < doc.mContentLength);

        MebPageEntry second = viewer.nextPage(doc, end);
        assertNotNull(second);
        assertEquals(end, second.getOffset());

        MebPageEntry back = viewer.prePage(doc, second.getOffset());
        assertEquals(0, back.getOffset());
    }

    @Test
    public void viewerCreatedInCodeDrawsItsPage() {
        HtmlViewer viewer = new HtmlViewer(RuntimeEnvironment.getApplication());
        viewer.setLayoutScale(480, 800, new Margin(20, 40, 20, 40));
        viewer.setPageEntry(viewer.nextPage(HtmlViewer.parseHtmlDocument(chapter(6), HtmlParseType.PARSE_MEB_BOOK, true, 0), 0));
        android.widget.FrameLayout window = new android.widget.FrameLayout(RuntimeEnvironment.getApplication());
        window.addView(viewer);
        window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 480, 800);
        Bitmap page = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(page));
        assertTrue(com.obletec.bplusc.AppHost.showsText(page));
    }

    @Test
    public void lineIsDrawnInItsOwnColour() {
        com.neusoft.paint.CompatTextPaint paint = new com.neusoft.paint.CompatTextPaint(0);
        paint.setStrokeWidth(4);
        Bitmap page = Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888);
        new LineObject(0, 10, 100, 10, Color.RED, paint).paint(0, 0, new Canvas(page), null);
        assertEquals(Color.RED, page.getPixel(50, 10));
    }

    @Test
    public void imagesCountTheirFileNameAndOnlyBodyParagraphsAreLaidOut() {
        new HtmlViewer(RuntimeEnvironment.getApplication());
        HtmlDocumentRsp doc = HtmlViewer.parseHtmlDocument(
                "<html><body>lead<p>ab<img src=\"img/cover.png\">cd</p><div>skipped</div><p>ef</p></body></html>",
                HtmlParseType.PARSE_MEB_BOOK, true, 0);

        assertEquals(1, doc.mImageList.size());
        assertEquals(2, doc.mParagrahpList.size());
        // "ab" + "cover.png" + "cd" + "ef"
        assertEquals(2 + 9 + 2 + 2, doc.mContentLength);
    }

    @Test
    public void paragraphWhoseMarginListsFiveValuesIsLaidOut() {
        HtmlViewer viewer = new HtmlViewer(RuntimeEnvironment.getApplication());
        viewer.setLayoutScale(480, 800, new Margin(20, 40, 20, 40));
        HtmlDocumentRsp doc = HtmlViewer.parseHtmlDocument(
                "<html><body><p style=\"margin:1em 2em 1em 2em 1em\">abcd</p></body></html>",
                HtmlParseType.PARSE_MEB_BOOK, true, 0);

        MebPageEntry page = viewer.nextPage(doc, 0);
        assertEquals(4, page.getContentLength());
    }
}
