/*
 * Shows one help topic as a single block of text. buildPages reads the page index and title from
 * the starting intent, then builds all ten topic texts from string resources into pages. showPage
 * then puts the chosen text and the title on screen with skin colors. Both run in that order from
 * onCreate and again on a configuration change. The back key finishes the activity on release, and
 * the menu key is ignored.
 */
package com.obletec.bplusc.help;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

public  class HelpPage extends CMActivity {
    
  
    private TextView contentView;
    
  
    
  
    /**
     * Ten formatted texts, indexed 0 to 9 by pageIndex, rebuilt on every buildPages call.
     */
    private ArrayList pages;
    
    /**
     * Header title from the page_name extra; it is null when the caller did not send that extra.
     */
    private String pageName;
    
    /**
     * Comes from the page extra. showPage reads pages at this index, so any value outside 0 to 9
     * makes get throw IndexOutOfBoundsException.
     */
    private int pageIndex;
    
    /**
     * Two full-width spaces placed before body lines; headings on several pages are written
     * without it.
     */
    private String indent = "　　";
    
    /**
     * Each page is built in the same builder, which is copied into pages with toString and then
     * cleared with delete(0, length) before the next page. Lines are joined by a single newline
     * and sections by a blank line. The number of pages appended here sets the valid range of
     * pageIndex.
     */
    private void buildPages() {  
        Intent intent = getIntent(); 
        // The default of 0 picks the first page when the caller sends no index.
        pageIndex = intent.getIntExtra("page", 0);
        pageName = intent.getStringExtra("page_name");
        // A new list on every call, so a rebuild after a configuration change replaces the old
        // pages instead of adding to them.
        pages = new ArrayList();
        final StringBuilder buffer = new StringBuilder(500);
        //1
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_1));
        buffer.append("\n\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_1_1));
        buffer.append("\n\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_1_2));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_1_2_1));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_1_2_2));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_1_2_3));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_1_2_4));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_1_2_5));
        // Page 0: every line is indented. Each of the first two paragraphs is followed by a blank
        // line, then five more indented lines are joined by single newlines.
        pages.add(buffer.toString());
        //2
        buffer.delete(0, buffer.length());
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_2));
        buffer.append("\n\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_3));
        buffer.append("\n\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_100));
        buffer.append("\n\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_101));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_102));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_103));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_104));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_105));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_106));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_107));
        buffer.append("\n\n");
        // Page 1 ends with a trailing blank line; no other page does.
        pages.add(buffer.toString());
        //3
        buffer.delete(0, buffer.length());
        // Page 2: an unindented heading paired with an indented body line, eleven such pairs
        // separated by blank lines.
        buffer.append(this.getString(R.string.helppage_text_4_3));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_4_3_1));
        buffer.append("\n\n");
        buffer.append(this.getString(R.string.helppage_text_4_1));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_4_1_1));
        buffer.append("\n\n");
        buffer.append(this.getString(R.string.helppage_text_4_2));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_4_2_1));
        buffer.append("\n\n");
        buffer.append(this.getString(R.string.helppage_text_4_4));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_4_4_1));
        buffer.append("\n\n");
        buffer.append(this.getString(R.string.helppage_text_4_5));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_4_5_1));
        buffer.append("\n\n");
        buffer.append(this.getString(R.string.helppage_text_4_6));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_4_6_1));
        buffer.append("\n\n");
        buffer.append(this.getString(R.string.helppage_text_4_7));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_4_7_1));
        buffer.append("\n\n");
        buffer.append(this.getString(R.string.helppage_text_4_8));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_4_8_1));
        buffer.append("\n\n");
        buffer.append(this.getString(R.string.helppage_text_4_9));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_4_9_1));
        buffer.append("\n\n");
        buffer.append(this.getString(R.string.helppage_text_4_10));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_4_10_1));
        buffer.append("\n\n");
        buffer.append(this.getString(R.string.helppage_text_4_11));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_4_11_1));
        pages.add(buffer.toString());
        //4
        buffer.delete(0, buffer.length());
        // Page 3: four heading and body pairs in the same layout as page 2.
        buffer.append(this.getString(R.string.helppage_text_95));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_96));
        buffer.append("\n\n");
        buffer.append(this.getString(R.string.helppage_text_14));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_15));
        buffer.append("\n\n");
        buffer.append(this.getString(R.string.helppage_text_16));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_17));
        buffer.append("\n\n");
        buffer.append(this.getString(R.string.helppage_text_18));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_19));
        pages.add(buffer.toString());
      //5
        buffer.delete(0, buffer.length());
        // Page 4: two heading and body pairs.
        buffer.append(this.getString(R.string.helppage_text_20));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_21));
        buffer.append("\n\n");
        buffer.append(this.getString(R.string.helppage_text_22));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_23));
        pages.add(buffer.toString());
      //6
        buffer.delete(0, buffer.length());
        // Page 5: two headings, each followed by indented lines joined by single newlines.
        buffer.append(this.getString(R.string.helppage_text_108));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_109));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_110));
        buffer.append("\n\n");
        buffer.append(this.getString(R.string.helppage_text_111));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_112));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_113));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_114));
        pages.add(buffer.toString());
      //7
        buffer.delete(0, buffer.length());
        // Page 6: five headed groups of indented lines, with a blank line between groups.
        buffer.append(this.getString(R.string.helppage_text_24));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_25));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_26));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_27));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_28));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_29));
        buffer.append("\n\n");
        buffer.append(this.getString(R.string.helppage_text_30));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_31));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_32));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_33));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_34));
        buffer.append("\n\n");
        buffer.append(this.getString(R.string.helppage_text_35));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_36));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_37));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_38));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_39));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_40));
        buffer.append("\n\n");
        buffer.append(this.getString(R.string.helppage_text_41));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_42));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_43));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_44));
        buffer.append("\n\n");
        buffer.append(this.getString(R.string.helppage_text_45));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_46));
        pages.add(buffer.toString());
        //8
        buffer.delete(0, buffer.length());
        // Page 7: indented paragraphs, with two empty lines before the second pair of lines and
        // again before the closing block.
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_49));
        buffer.append("\n\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_50));
        buffer.append("\n\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_51));
        buffer.append("\n\n\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_52));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_53));
        buffer.append("\n\n\n");
        // The last two lines are pushed to the right: five indents before the first, and four
        // indents plus three ASCII spaces before the second.
        buffer.append(indent);
        buffer.append(indent);
        buffer.append(indent);
        buffer.append(indent);
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_54));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(indent);
        buffer.append(indent);
        buffer.append(indent);
        buffer.append("   ");
        buffer.append(this.getString(R.string.helppage_text_55));
        pages.add(buffer.toString());

        //9
        buffer.delete(0, buffer.length());
        // Page 8: only the first line and one later line are indented, the later one twice; the
        // other lines start at the margin.
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_85));
        buffer.append("\n\n");
        buffer.append(this.getString(R.string.helppage_text_86));
        buffer.append("\n");
        buffer.append(this.getString(R.string.helppage_text_87));
        buffer.append("\n");
        buffer.append(this.getString(R.string.helppage_text_88));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_89));
        buffer.append("\n");
        buffer.append(this.getString(R.string.helppage_text_90));
        pages.add(buffer.toString());


        //10
        buffer.delete(0, buffer.length());
        // Page 9 follows the pattern of page 7: an indented opening, heading and body sections,
        // then the same right-shifted two-line closing block.
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_56));
        buffer.append("\n\n");
        buffer.append(this.getString(R.string.helppage_text_57));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_58));
        buffer.append("\n\n");
        buffer.append(this.getString(R.string.helppage_text_59));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_60));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_61));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_62));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_63));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_64));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_65));
        buffer.append("\n\n");
        buffer.append(this.getString(R.string.helppage_text_66));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_67));
        buffer.append("\n\n\n");
        buffer.append(indent);
        buffer.append(indent);
        buffer.append(indent);
        buffer.append(indent);
        buffer.append(indent);
        buffer.append(this.getString(R.string.helppage_text_68));
        buffer.append("\n");
        buffer.append(indent);
        buffer.append(indent);
        buffer.append(indent);
        buffer.append(indent);
        buffer.append("   ");
        buffer.append(this.getString(R.string.helppage_text_69));

        pages.add(buffer.toString());
    }

    
    /**
     * Must run after buildPages, since it reads pages, pageIndex and pageName. It hides the
     * bookshelf button, styles the header title and back button from the skin, colors the body,
     * and shows the chosen page.
     */
    private void showPage() {
        
        View bookshelfButton = findViewById(R.id.secondary_title_bookshelf_button);
        bookshelfButton.setVisibility(View.INVISIBLE);
        
        mTitleTextView.setText(pageName);
        mTitleTextView.setTextColor(SkinManager.getColor(R.color.white));
        mTitleButton.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.back_button_background));
        LinearLayout body = (LinearLayout) findViewById(R.id.help_page_body); 
        body.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
        contentView = (TextView) findViewById(R.id.help_content);
        contentView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        // For example, a page extra of 2 shows the third text built, the one made of heading and
        // body pairs.
        contentView.setText((String) pages.get((pageIndex)));
    }
    /**
     * Runs instead of recreation only when the activity handles the change itself. Rebuilding
     * reloads every string through getString, so the texts follow the new configuration's
     * resources, and the intent extras are read again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        buildPages();
        showPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requested before setContentView, as Android requires for window features.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_page);
        buildPages();
        showPage();
    }
    
  
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
  
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key down is consumed so nothing acts on the press; onKeyUp finishes the activity on
        // release.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        // Menu key down is consumed as well.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every back key event that reaches this method is consumed, and the activity finishes
        // only when the action is ACTION_UP.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                this.finish();
                return true;
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
}
