/*
 * Builds a search block made of a keyword field with a clear button, a search icon, an
 * all/name/author filter row and a super-search button, all skinned through SkinManager. The
 * constructors normalise the channel type and pick a search mode, then initialize() loads the
 * keyword preferences and lets updateUIResource() find and skin the widgets. It then hands the
 * shared fields (keyWordInput, searchMode, the radio images, ownerContext, pageSource) to the
 * SearchBlock* listener classes, which change searchMode and the radio drawables. submitSearch()
 * stores the "entitybook" search type and opens PhySearchResult with the trimmed keyword and the
 * mode.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.database.SearchKeywordPrefs;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.view.AbstractBlockView;
import com.renvilia.reader.qljx.R;

public class SearchMainView extends AbstractBlockView implements AdapterView.OnItemSelectedListener
{

    /**
     * This holds the channel keyword from mapCategory after initialize, and is replaced by the
     * submitted text in submitSearch.
     */
    private String keyword;

    private View rootView;

    // Channel type of the search; unknown values fall back to "0"
    public String searchType = "0";

    private Button superSearchButton;

    private ImageView searchIcon;

    public EditText keyWordInput;

    public ImageButton cleanButton;

    /**
     * Channel ids and the search keywords mapped to them.
     */
    private String bookChannelId;

    private String comicChannelId;

    private String magazineChannelId;

    private String localChannelId;

    private String listenBookChannelId;

    private String physicalBookChannelId;

    private String bookKeyword;

    private String comicKeyword;

    private String magazineKeyword;

    private String allKeyword;

    private String localKeyword;

    private String listenBookKeyword;

    private String physicalBookKeyword;

    /**
     * Each constructor overwrites this with the newest instance.
     */
    private static SearchMainView currentInstance;

    private LinearLayout classSelectorLayout;

    private LinearLayout allClassLayout;

    private LinearLayout nameClassLayout;

    private LinearLayout authorClassLayout;

    /**
     * These three images are package-visible so that the filter listeners can swap their radio
     * drawables directly.
     */
    ImageView allClassImage;

    ImageView nameClassImage;

    ImageView authorClassImage;

    private TextView allClassText;

    private TextView nameClassText;

    private TextView authorClassText;

    /**
     * SearchBlockFocusListener compares this with "BookMainPage".
     */
    String pageSource = "";

    Context ownerContext;

    /**
     * When true, refreshSearchModes hides the filter row; the four-argument constructor sets it.
     */
    public Boolean hideClassFilter = false;
    
    private String hintText = "";

    /**
     * The mode in which we are running the search for. <br/>
     * Values used: <br/>
     * <code>
     * 1 - Search by name <br/>
     * 2 - Search by author <br/>
     * 3, 6 - Search all <br/>
     * </code>
     */
    public int searchMode;

    /**
     * Passes mode 0, so the mode is derived from the type. It also passes an empty hint and keeps
     * the filter row visible.
     */
    public SearchMainView(Context context, String _searchtype, String _pageSource)
    {
        this(context, _searchtype, 0, _pageSource, "", false);

        ownerContext = context;
    }

    /**
     * Uses the given hint and hides the filter row.
     */
    public SearchMainView(Context context, String _searchtype, String _pageSource, String _hintText)
    {
        this(context, _searchtype, 0, _pageSource, _hintText, true);

        ownerContext = context;
    }

    /**
     * The fields read by initialize (searchType, pageSource, hintText, searchMode,
     * hideClassFilter) are all set before it is called at the end.
     */
    public SearchMainView(Context context, String _searchtype, int _searchMode, String _pageSource, String _hintText, boolean _hideFilter)
    {
        super(context, null, false);
        ownerContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        currentInstance = this;

        // For example, "47" is kept, "4" becomes "0", and null or blank keeps the default "0".
        if (_searchtype == null || _searchtype.trim().length() == 0) {
            // Keep the default
        }
        else if (_searchtype.equals("1") || _searchtype.equals("2") || _searchtype.equals("3") || _searchtype.equals("5")
                || _searchtype.equals("47")
                || _searchtype.equals("99")) {
            searchType = _searchtype;
        }
        else {
            // Make sure that the default type is 0;
            searchType = "0";
        }
        pageSource = _pageSource;
        
        // set the hint which will show in search input view.
        hintText = _hintText;

        // Mode 0 means derive it: "47" gives 3 (all) and anything else gives 6 (all). This uses
        // the raw argument, so "4" gets mode 6 while searchType becomes "0".
        if (_searchMode == 0) {
            if ("47".equals(_searchtype)) {
                searchMode = 3;
            }
            else {
                searchMode = 6;
            }
        }
        else {
            searchMode = _searchMode;
        }

        hideClassFilter = _hideFilter;

        initialize();
    }

    /**
     * Method that performs the initialization of the view
     */
    private void initialize()
    {
        // Load the channel ids and search keywords.
        SearchKeywordPrefs.init(ownerContext);
        // Retrieve the search keyword of this view.
        keyword = mapCategory(searchType);

        // This fills every widget field from contentLayout, so it must run before any of the
        // widget calls below.
        updateUIResource();

        // Clean the edittext content
        if (!"".equalsIgnoreCase(keyWordInput.getText().toString()))
        {
            // At startup the clear button is shown only if the field already holds text.
            cleanButton.setVisibility(View.VISIBLE);
        }
        else
        {
            cleanButton.setVisibility(View.GONE);
        }

        // Add the listener to clean the edittext
        cleanButton.setOnClickListener(new SearchBlockClearListener( this));

        if (hintText != null && !hintText.equals("")) {
            keyWordInput.setHint(hintText);
        }
        // The field starts unfocusable so it does not take focus or the keyboard until the user
        // taps or long-presses it.
        keyWordInput.setFocusable(false);
        keyWordInput.setOnFocusChangeListener(new SearchBlockFocusListener( this));

        // Setup listeners for various actions
        keyWordInput.setOnClickListener(new SearchBlockInputClickListener( this));
        
        keyWordInput.setOnLongClickListener(new SearchBlockLongClickListener( this));

        // used for getting the keypress of the soft keyboard
        keyWordInput.setOnKeyListener(new SearchBlockKeyListener( this));

        keyWordInput.addTextChangedListener(new SearchTextWatcher( this));

        // R.id.search is the same view that updateUIResource stored in searchIcon; this also makes
        // it the search button.
        ImageView img = (ImageView) rootView.findViewById(R.id.search);
        img.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.search_block_selector));
        img.setClickable(true);
        img.setFocusable(false);
        // Search button event
        img.setOnClickListener(new SearchBlockSearchClickListener( this));

        // Populate the filter type box
        refreshSearchModes();

        // super search, start new activity.
        LinearLayout superSearchLayout = (LinearLayout) rootView.findViewById(R.id.super_search_layout);
        // superSearchButton was found by updateUIResource above.
        superSearchButton.setClickable(true);
        superSearchButton.setFocusable(false);
        superSearchButton.setOnClickListener(new SearchBlockSuperSearchListener( this));

        // entity book is searched in super search page.
        if ("47".equals(searchType)) {
            superSearchLayout.setVisibility(View.VISIBLE);
        } else {
            superSearchLayout.setVisibility(View.GONE);
        }
        
    }

    /**
     * 
     * Returns the keyword input field
     */
    public EditText setupSeparator()
    {
        // Returns the keyword input field.
        return keyWordInput;
    }

    /**
     * 
     * Map the channel id to its search keyword
     * 
     * @param id parameter--the channel id to map
     * @return The search keyword
     */
    public String mapCategory(String id)
    {
        // The ids and keywords are re-read from SearchKeywordPrefs on each call, so init must have
        // been called first, as initialize does.
        bookChannelId = SearchKeywordPrefs.getBookId();
        comicChannelId = SearchKeywordPrefs.getComicId();
        magazineChannelId = SearchKeywordPrefs.getMagazineId();
        localChannelId = SearchKeywordPrefs.getLocalId();
        listenBookChannelId = SearchKeywordPrefs.getListenBookId();
        // This fixed id matches the "47" type accepted by the constructor.
        physicalBookChannelId = "47"; // the paper-book channel

        bookKeyword = SearchKeywordPrefs.getBookKeyword();
        comicKeyword = SearchKeywordPrefs.getComicKeyword();
        magazineKeyword = SearchKeywordPrefs.getMagazineKeyword();
        allKeyword = SearchKeywordPrefs.getAllKeyword();
        localKeyword = SearchKeywordPrefs.getLocalKeyword();
        listenBookKeyword = SearchKeywordPrefs.getListenBookKeyword();
        physicalBookKeyword = SearchKeywordPrefs.getPhysicalBookKeyword();
        
        
        // A null id is treated as empty, so it falls through to allKeyword unless a stored id is
        // empty too.
        if (id == null) {
            id = "";
        }

        // The first match wins, in the order book, comic, magazine, local, listen, physical. If
        // two stored ids are equal, the earlier one is used. A stored id that is null never
        // matches, because equalsIgnoreCase(null) returns false.
        if (id.equalsIgnoreCase(bookChannelId)) {
            keyword = bookKeyword;
        }
        else if (id.equalsIgnoreCase(comicChannelId)) {
            keyword = comicKeyword;
        }
        else if (id.equalsIgnoreCase(magazineChannelId)) {
            keyword = magazineKeyword;
        }
        else if (id.equalsIgnoreCase(localChannelId)) {
            keyword = localKeyword;
        }
        else if (id.equalsIgnoreCase(listenBookChannelId)) {
            keyword = listenBookKeyword;
        }
        else if(id.equalsIgnoreCase(physicalBookChannelId)){
        	keyword = physicalBookKeyword;
        }
        else {
            // Any id that matches none of the channels gets the keyword for all channels.
            keyword = allKeyword;
        }

        // The result is also stored in the keyword field.
        return keyword;

    }

    /**
     * 
     * method to submit the search
     */
    protected void submitSearch(final EditText separator)
    {
        // Submit the query to the processor
        keyword = separator.getText().toString().trim();
        // The text is trimmed first, so input of only spaces, such as "  ", counts as blank and
        // only shows a toast.
        if (keyword.equalsIgnoreCase(""))
        {
            Toast.makeText(context, R.string.search_block_edit_box_blank,
                    Toast.LENGTH_SHORT).show();
        }
        else
        {
            // save string entityBook after normal search
            ReaderPreferences.load2(ownerContext);
            // Storing "entitybook" makes the "all" filter pick mode 3 from now on.
            ReaderPreferences.setSearchType("entitybook");
            ReaderPreferences.commit();

            // User has supplied input. Go the the next stage of the search
            Intent searchIntent = new Intent(rootView.getContext(), PhySearchResult.class);
            searchIntent.putExtra("KEYWORD", keyword);
            // SEARCHTYPE is the int mode: 1 is name, 2 is author, and 3 or 6 is all.
            searchIntent.putExtra("SEARCHTYPE", searchMode);

            context.startActivity(searchIntent);
        }
    }

    /**
     * Returns the root search layout found by updateUIResource.
     */
    public View applyTheme()
    {
        return rootView;
    }

    @Override
    protected void initContent()
    {
        // updateUIResource later finds rootView and every widget inside this inflated layout.
        contentLayout = (LinearLayout) inflater.inflate(R.layout.search_block_view, null);
    }

    @Override
    public void onMoreClicked()
    {
        // The block has no "more" action.
        return;
    }

    @Override
    public void clearState()
    {
        // The listeners read keyWordInput and pageSource directly, so they depend on these fields
        // while the view is in use.
        super.clearState();

        rootView = null;
        keyword = null;
        searchType = null;
        pageSource = null;
        keyWordInput = null;
    }

    public void refreshSearchModes()
    {
        // All nine views in the filter row are made clickable, so a tap on a row's layout, image
        // or text selects that option.
        allClassLayout.setClickable(true);
        allClassImage.setClickable(true);
        allClassText.setClickable(true);
        nameClassLayout.setClickable(true);
        nameClassImage.setClickable(true);
        nameClassText.setClickable(true);
        authorClassLayout.setClickable(true);
        authorClassImage.setClickable(true);
        authorClassText.setClickable(true);

        // Mode 1 checks name and mode 2 checks author. Every other value, such as 3 or 6, checks
        // "all".
        if (searchMode == 1) {
            allClassImage
                    .setBackgroundDrawable(SkinManager.getDrawable(R.drawable.radiobutton_not_checked));
            nameClassImage
                    .setBackgroundDrawable(SkinManager.getDrawable(R.drawable.radiobutton_checked));
            authorClassImage
                    .setBackgroundDrawable(SkinManager.getDrawable(R.drawable.radiobutton_not_checked));
        }
        else if ((searchMode == 2)) {
            allClassImage
                    .setBackgroundDrawable(SkinManager.getDrawable(R.drawable.radiobutton_not_checked));
            nameClassImage
                    .setBackgroundDrawable(SkinManager.getDrawable(R.drawable.radiobutton_not_checked));
            authorClassImage
            .setBackgroundDrawable(SkinManager.getDrawable(R.drawable.radiobutton_checked));
        }
        else {
            allClassImage
                    .setBackgroundDrawable(SkinManager.getDrawable(R.drawable.radiobutton_checked));
            nameClassImage
                    .setBackgroundDrawable(SkinManager.getDrawable(R.drawable.radiobutton_not_checked));
            authorClassImage
            .setBackgroundDrawable(SkinManager.getDrawable(R.drawable.radiobutton_not_checked));
        }

        // One listener instance is shared by the layout, image and text of each option.
        SearchBlockAllClassListener allClassListener = new SearchBlockAllClassListener( this);
        allClassLayout.setOnClickListener(allClassListener);
        allClassImage.setOnClickListener(allClassListener);
        allClassText.setOnClickListener(allClassListener);
        SearchBlockNameClassListener nameClassListener = new SearchBlockNameClassListener(
                this);
        nameClassLayout.setOnClickListener(nameClassListener);
        nameClassImage.setOnClickListener(nameClassListener);
        nameClassText.setOnClickListener(nameClassListener);
        SearchBlockAuthorClassListener author = new SearchBlockAuthorClassListener(
                this);
        authorClassLayout.setOnClickListener(author);
        authorClassImage.setOnClickListener(author);
        authorClassText.setOnClickListener(author);
        
        // The row is only hidden, so its listeners stay attached.
        if(hideClassFilter)
        {
            classSelectorLayout.setVisibility(View.GONE);
        }
        else
        {
            classSelectorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemSelected(AdapterView parent, View v, int position, long id)
    {
        // Position 0 gives 6, 1 gives 1 and 3 gives 3; any other position leaves searchMode
        // unchanged.
        switch (position) {
            case 0:
                searchMode = 6;
                break;
            case 1:
                searchMode = 1;
                break;
            case 3:
                searchMode = 3;
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent)
    {
        // Do nothing
    }

    @Override
    public void updateUIResource()
    {
        super.updateUIResource();
        // Widget fields are set only when contentLayout exists.
        if (contentLayout != null) {
            // The other widgets are looked up under rootView, and the radio views under
            // classSelectorLayout.
            rootView = (View) contentLayout.findViewById(R.id.search_block_view_layout);
            rootView.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
            superSearchButton = (Button) rootView.findViewById(R.id.super_search);
            superSearchButton.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
            superSearchButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.button_background));
            searchIcon = (ImageView) rootView.findViewById(R.id.search);
            searchIcon.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.search_block_selector));
            keyWordInput = (EditText) rootView.findViewById(R.id.key_word);
            keyWordInput.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_search_input));
            keyWordInput.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
            cleanButton = (ImageButton) rootView.findViewById(R.id.clean_alltext_button);
            cleanButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.background_searchblock_alldelete));
            classSelectorLayout = (LinearLayout) rootView.findViewById(R.id.search_class_view_layout);
            allClassLayout = (LinearLayout) classSelectorLayout.findViewById(R.id.all_class_view_layout);
            allClassImage = (ImageView) allClassLayout.findViewById(R.id.all_class_image_view);
            // Each radio image starts with the checked drawable. refreshSearchModes, which
            // initialize calls afterwards, then leaves only the one that matches searchMode
            // checked.
            allClassImage.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.radiobutton_checked));
            allClassText = (TextView) allClassLayout.findViewById(R.id.all_class_text_view);
            allClassText.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
            nameClassLayout = (LinearLayout) classSelectorLayout.findViewById(R.id.name_class_view_layout);
            nameClassImage = (ImageView) nameClassLayout.findViewById(R.id.name_class_image_view);
            nameClassImage.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.radiobutton_checked));
            nameClassText = (TextView) nameClassLayout.findViewById(R.id.name_class_text_view);
            nameClassText.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
            authorClassLayout = (LinearLayout) classSelectorLayout.findViewById(R.id.author_class_view_layout);
            authorClassImage = (ImageView) authorClassLayout.findViewById(R.id.author_class_image_view);
            authorClassImage.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.radiobutton_checked));
            authorClassText = (TextView) authorClassLayout.findViewById(R.id.author_class_text_view);
            authorClassText.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        }
    }
}
