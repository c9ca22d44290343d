/*
 * Shows a pageable list of dictionary words for three tabs (plain search, favorites and history)
 * and rotates native ads into that list. Typing in either search box forces the search tab and
 * starts a SearchTask, which queries the database through searchWords on a worker thread and hands
 * the rows to showWords on the main thread. Scrolling near the end starts a LoadMoreTask, which
 * calls loadMoreWords to slide the window forward and displayWords to keep the reader's place. The
 * fields loadType, searchMode, loading, noMoreWords, firstItemIndex and offset are shared by these
 * paths and decide which table is read and whether another page may be fetched. A Handler drives
 * ad rotation and list reloads through delayed messages, which are cancelled when the fragment
 * pauses, stops or is destroyed.
 */
package com.raltetra.frag;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeAdsManager;
import com.raltetra.engamharicdictionary.EngAmharic;
import com.raltetra.engamharicdictionary.Oxapp;
import com.raltetra.engamharicdictionary.TranslationActivity;
import com.raltetra.engamharicdictionary.Word;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import qamus.somali.hindiso.R;

/**
 * Lists the dictionary words of the current tab: search results, favorites or history.
 */
public class WordList extends Fragment
        implements TextWatcher, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        AdListener, NativeAdsManager.Listener {
    /**
     * Starts as "a" and survives recreation through the "position" key of the saved state.
     */
    String position = "a";
    /**
     * Holds the rows last handed to showWords or displayWords. loadMoreWords copies it as the base
     * of the next window, so it must match what the adapter shows when a page is fetched.
     * onActivityCreated resets it to an empty list.
     */
    ArrayList<Word> words;
    OnWordSelectedListener listener;
    FrameLayout frameLayout;
    private EditText searchEditText;
    private EditText arabicEditText;
    private RecyclerView recyclerView;
    private WordListAdapter adapter;
    private FloatingActionButton fab;
    /**
     * 0 while the Latin search box has focus and 1 while the Ethiopic box does. It picks the
     * column that searchWords matches and decides whether onTextChanged converts the text with
     * toKeyIndices.
     */
    private int searchMode;
    /**
     * firstItemIndex is the row to keep in view, picked before a page loads. offset is how many
     * rows loadMoreWords dropped from the front, so displayWords scrolls to their difference.
     */
    private int firstItemIndex = 0, offset = 0;
    /**
     * True while a page is being fetched. The scroll listeners and startLoad return early while it
     * is set, and only LoadMoreTask clears it, after its rows are shown.
     */
    private boolean loading = false;
    /**
     * Set when a page comes back short and cleared when the tab changes. It only stops favorites
     * and history paging.
     */
    private boolean noMoreWords = false;
    // 180 = search, 191 = favorites, 202 = history
    private int loadType = 180;
    /**
     * Passed to every SearchTask that startLoad and changeLoadType start. Text typed in the search
     * boxes goes straight to SearchTask instead and does not update this field.
     */
    private String query = "";

    /**
     * Bundle key for loadType, so the selected tab survives activity recreation.
     */
    private String savedLoadTypeKey =  "saved_load_type";
    // 102 = show ad, 919 = reload list, 1293 = idle
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 102:
                    showNativeAd();
                    break;
                case 919:
                    reloadCurrentList();
                    break;
                // idleMessage is a final field set from a constant, which makes it a compile-time
                // constant and therefore legal as a case label.
                case idleMessage:
                    onIdle();
                    break;
            }
        }
    };

    /**
     * Goes through changeLoadType, so besides rerunning the query it also clears noMoreWords and
     * sets the fab for the current tab.
     */
    public void reloadCurrentList() {
        changeLoadType(loadType);
    }

    private final int idleMessage = 1293;
    private Button searchTabButton;
    private Button favoriteTabButton;
    private Button historyTabButton;
    private Button translateTabButton;

    @Override
    public void onItemClick(AdapterView<?> listv, View view, int position, long id) {
        // The word is handed over through the Oxapp singleton before the listener runs, because
        // the listener itself only receives null.
        Oxapp.getInstance().setCurrentWord(adapter.getEntry(position));
        adapter.setSelectedPosition(position);
        if (listener != null) {
            listener.onWordSelected(null);
        }
    }

    /**
     * Builds an empty adapter wired to this fragment's click and long-click handlers; rows arrive
     * later through showWords.
     */
    public void setupAdapter(RecyclerView view) {
        adapter = new WordListAdapter(getActivity(), new ArrayList<Word>());
        adapter.setItemClickListener(this);
        adapter.setItemLongClickListener(this);
        // The host activity must implement WordListAdapter.FavoriteChangeListener, or this cast
        // throws ClassCastException when the view is built.
        adapter.setFavoriteChangeListener((WordListAdapter.FavoriteChangeListener) getActivity());
        adapter.setMode(loadType);
        view.setAdapter(adapter);
    }

    @Override
    public void onError(Ad ad, AdError error) {
        // Two error codes reschedule the next ad attempt after 65 seconds and all others after 10
        // seconds. showNativeAd clears pending ad messages when it runs, so the wait restarts on
        // every attempt.
        if (error.getErrorCode() != 1002 &&
                error.getErrorCode() != 1001) {
            handler.sendMessageDelayed(handler.obtainMessage(102), 10000);
        } else {
            handler.sendMessageDelayed(handler.obtainMessage(102), 65000);
        }
        // Takes the failed ad out of the list so that no empty slot remains among the words.
        adapter.removeAdEntry();
        Log.e("AMHE", error.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onAdsLoaded() {

    }

    @Override
    public void onAdError(AdError adError) {
        // Clears any pending ad message first, so only this retry stays queued: 50 seconds for one
        // code, 30 seconds for the rest.
        handler.removeMessages(102);
        if (adError.getErrorCode() != 1002) {
            handler.sendMessageDelayed(handler.obtainMessage(102), 30000);
        } else {
            handler.sendMessageDelayed(handler.obtainMessage(102), 50000);
        }
        Log.e("AMHEN", "Native ads manager failed to load: "
                + adError.getErrorMessage() + " code: " + adError.getErrorCode());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        // A restored fragment gets back the tab it was on. setupAdapter below reads loadType, so
        // this must run first.
        if (b != null) {
            position = b.getString("position");
            loadType = b.getInt(savedLoadTypeKey);
        }
        View v = inflater.inflate(R.layout.include_list_viewpager, null);
        recyclerView = (RecyclerView) v.findViewById(R.id.wordListTV);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Pages through the RecyclerView: once enough rows are listed, reaching the last two rows
        // fetches the next page in the background.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                WordListAdapter adapter = (WordListAdapter) WordList.this.recyclerView.getAdapter();
                // Below 100 rows the list is treated as complete and no page is fetched.
                if (adapter == null || adapter.getItemCount() >= 100) {
                    int firstv = ((LinearLayoutManager) WordList.this.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    int lastVisible = ((LinearLayoutManager) WordList.this.recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    // This is one less than the number of rows on screen, because both ends are
                    // inclusive positions.
                    int visiblecount = lastVisible - firstv;
                    // Fires when the last visible row is one of the last two and not every row
                    // fits on screen. For 100 rows, row 98 or 99 being visible triggers it.
                    if (lastVisible >= adapter.getItemCount() - 2 && adapter.getItemCount() != visiblecount) {
                        if (loading) {
                            return;
                        }
                        if (loadType == 180) {
                            loading = true;
                            // Picks the row just past the middle of the screen. With rows 90 to 99
                            // visible, visiblecount is 9 and the index is 4 + 90 + 1 = 95; if the
                            // page then drops 30 rows from the front, displayWords scrolls to 95 -
                            // 30 = 65, which is the same word.
                            firstItemIndex = visiblecount / 2 + firstv + (visiblecount % 2 > 0 ? 1 : 0);
                            Log.d("LoadMore:", "firstitem index " + firstItemIndex);
                            Word lastWord = adapter.getEntry(adapter.getItemCount() - 1);
                            // The search tab pages by dictionary id and does not check
                            // noMoreWords, so it keeps asking for pages after a short one.
                            new LoadMoreTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, lastWord.id + "");
                        } else {
                            // Favorites and history stop paging once a page came back short, until
                            // the tab changes.
                            if (noMoreWords) {
                                return;
                            }
                            loading = true;
                            firstItemIndex = visiblecount / 2 + firstv + (visiblecount % 2 > 0 ? 1 : 0);
                            Log.d("LoadMore:", "firstitem index " + firstItemIndex);
                            Word lastWord = adapter.getEntry(adapter.getItemCount() - 1);
                            // History rows page by their recent-table _id, kept in index;
                            // favorites page by dictionary id.
                            if (loadType == 202) {
                                //fetch more recent words
                                new LoadMoreTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, lastWord.index + "");
                            } else {
                                //fetch more nearby words
                                new LoadMoreTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, lastWord.id + "");
                            }

                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        setupAdapter(recyclerView);

        // These buttons are in the fragment's own layout, while highlightTab looks them up through
        // the activity, so highlighting works only once this view is attached.
        searchTabButton = (Button) v.findViewById(R.id.btn_search_tab);
        favoriteTabButton = (Button) v.findViewById(R.id.btn_favorite_tab);
        historyTabButton = (Button) v.findViewById(R.id.btn_history_tab);
        translateTabButton = (Button) v.findViewById(R.id.btn_translate_tab);

        View.OnClickListener ocl = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClicked(v);
            }
        };
        searchTabButton.setOnClickListener(ocl);
        favoriteTabButton.setOnClickListener(ocl);
        historyTabButton.setOnClickListener(ocl);
        translateTabButton.setOnClickListener(ocl);
        return v;
    }

    /**
     * The translate button opens TranslationActivity and leaves the current tab and its highlight
     * unchanged.
     */
    private void onTabClicked(View v) {


        switch (v.getId()) {
            case R.id.btn_search_tab:
                changeLoadType(180);
                highlightTab(R.id.btn_search_tab);
                break;
            case R.id.btn_favorite_tab:
                changeLoadType(191);
                highlightTab(R.id.btn_favorite_tab);
                break;
            case R.id.btn_history_tab:
                changeLoadType(202);
                highlightTab(R.id.btn_history_tab);
                break;
            case R.id.btn_translate_tab:
                Intent i = new Intent(getActivity(), TranslationActivity.class);
                startActivity(i);
                break;
        }

    }


    /**
     * Buttons are looked up through getActivity(), so the layout must be attached. The translate
     * button is never highlighted.
     */
    private void highlightTab(int tabIdselected) {

        // Each of the three tab buttons gets either the selected or the plain background, so
        // exactly one is marked when tabIdselected is one of them; any other id clears all three.
        final int[] ids = new int[]{R.id.btn_favorite_tab, R.id.btn_history_tab, R.id.btn_search_tab};
        for (final int i : ids) {
            if (i == tabIdselected) {
                ((Button) getActivity().findViewById(i)).setBackgroundResource
                        (R.drawable.roundede_nave_button_selected);
            } else {
                ((Button) getActivity().findViewById(i)).setBackgroundResource
                        (R.drawable.roundede_nave_button);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Keeps the soft keyboard closed when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager
                .LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // These views come from the activity's layout, not the fragment's, so they must exist
        // there by now or the listener calls below throw NullPointerException.
        searchEditText = (EditText) getActivity().findViewById(R.id.searchET);
        searchEditText.addTextChangedListener(this);
        frameLayout = (FrameLayout) getActivity().findViewById(R.id.FrameLayout1);
        arabicEditText = (EditText) getActivity().findViewById(R.id.ArabicEt);
        // Both boxes feed onTextChanged; searchMode decides how the text is read.
        arabicEditText.addTextChangedListener(this);
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Focus on the Latin box selects search mode 0 and hides the Ethiopic keyboard
                // container, which keeps its space in the layout.
                if (b) {
                    searchMode = 0;
                    searchEditText.requestFocus();
                    frameLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
        arabicEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Focus on the Ethiopic box selects search mode 1 and shows the keyboard
                // container.
                if (b) {
                    searchMode = 1;
                    frameLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Child 0 of the container must be a GeezKeyboardView, or the cast throws. That keyboard
        // types into arabicEditText.
        if (frameLayout == null) {
            // When the activity has no such container, the one held by Oxapp is used. If that is
            // null too, no keyboard target is set.
            frameLayout = Oxapp.getInstance().getAdContainer();
            if (frameLayout != null) {
                ((GeezKeyboardView) frameLayout.getChildAt(0)).setTarget(arabicEditText);
            }
        } else {
            ((GeezKeyboardView) frameLayout.getChildAt(0)).setTarget(arabicEditText);
        }
        // Clears the page base before the first query; showWords replaces it when the results
        // arrive.
        words = new ArrayList<>();

        // A fresh start always loads. A restored one reloads only when its list came back empty.
        if (savedInstanceState == null || (adapter != null && adapter.getItemCount() == 0)) {
            startLoad();
        }
        ImageButton clear = (ImageButton) getActivity().findViewById(R.id.clearIBtn);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSearch();
            }
        });
        fab = (FloatingActionButton) getActivity().findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The snackbar action deletes all history rows and switches to the history tab to
                // show the now empty list.
                Snackbar.make(view, "Tir wixii hore", Snackbar.LENGTH_LONG)
                        .setAction("  haye  ", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                deleteHistory(null, true);
                                changeLoadType(202);
                            }
                        }).show();
            }
        });
        // The fab starts hidden; changeLoadType shows it only on the history tab.
        fab.hide();
        // The first ad attempt comes one second after the views are ready. Later attempts are
        // scheduled by showNativeAd and the ad error callbacks.
        handler.sendMessageDelayed(handler.obtainMessage(102), 1000);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("position", position);
        outState.putInt(savedLoadTypeKey,loadType);
        super.onSaveInstanceState(outState);
        // Stores a reference to this fragment under "wordlist", so the host can fetch the same
        // instance with getFragment after recreation.
        getFragmentManager().putFragment(outState, "wordlist", this);
    }

    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
        try {
            // The host must implement OnWordSelectedListener; a failed cast is rethrown with a
            // message naming the activity.
            listener = (OnWordSelectedListener) a;
        } catch (ClassCastException e) {
            throw new ClassCastException(a.toString() + " must implement OnWordSelectedListener");
        }
    }

    /**
     * Runs on a SearchTask worker thread. It reads loadType once, so a tab change during the query
     * cannot mix tables. It returns an empty list while the database is not ready.
     */
    protected ArrayList<Word> searchWords(String kw) {
        int type = loadType;
        ArrayList<Word> wWords = new ArrayList<Word>();
        SQLiteDatabase database = Oxapp.getInstance().getDatabase();
        if (database == null) {
            return wWords;
        }
        // An empty Latin search lists words starting with "a". An empty Ethiopic search keeps the
        // empty keyword, so the pattern becomes '%' and matches the first 100 rows.
        if (TextUtils.isEmpty(kw) && searchMode == 0) {
            kw = "a";
        }
        Cursor c1 = null;
        // Row layout is id, keyword, definition, pronunciation, favorite flag, English definition.
        if (type == 191) {
            // Favorites are the rows whose flag column holds "1", up to 200 of them in one query.
            c1 = database.rawQuery("SELECT * FROM " + AppConstants.DICT_TABLE +
                            " Where " + AppConstants.FAV_COLUMN + "=? Limit 200",
                    new String[]{"1"});
            while (c1 != null && c1.moveToNext()) {
                Word w = new Word();
                w.id = c1.getInt(0);
                w.keyWord = c1.getString(1);
                w.definition = c1.getString(2);
                w.favorite = c1.getInt(4);
                w.pronunciation = c1.getString(3);
                w.englishDefinition = c1.getString(5);
                wWords.add(w);
            }
            c1.close();

            // Fewer than 100 favorites means there is nothing left to page, so the scroll
            // listeners stop asking.
            if (wWords.size() < 100) {
                noMoreWords = true;
            }
        } else if (type == 202) {
            if (adapter != null) {
                // Set here on the worker thread; showWords sets recent mode again on the main
                // thread.
                adapter.recentMode = true;
            }
            // Lists the newest history first, 100 rows. Recent-table rows carry their own _id in
            // column 0, so every later column sits one place to the right of the dictionary
            // layout, and index keeps that _id for paging and deletion.
            c1 = database.rawQuery("SELECT * FROM " + AppConstants.RECENT_TABLE +
                    " ORDER BY _id DESC LIMIT 100", null);
            while (c1 != null && c1.moveToNext()) {
                Word w = new Word();
                w.index = c1.getInt(0);
                w.id = c1.getInt(1);
                w.keyWord = c1.getString(2);
                w.definition = c1.getString(3);
                w.favorite = c1.getInt(5);
                w.pronunciation = c1.getString(4);
                w.englishDefinition = c1.getString(6);
                wWords.add(w);
            }
            c1.close();
            if (wWords.size() < 100) {
                noMoreWords = true;
            }
        } else {
            // The keyword goes into the SQL text with each single quote doubled, so o'clock
            // becomes 'o''clock%'. Mode 0 matches the start of KeyWord; mode 1 matches the start
            // of Defnition against the comma-joined indices from toKeyIndices.
            if (searchMode == 0) {
                c1 = database.rawQuery("SELECT * FROM " + AppConstants.DICT_TABLE +
                                " WHERE KeyWord like '" + kw.replace("'", "''") + "%' LIMIT " + 100,
                        null);
            } else {
                c1 = database.rawQuery("SELECT * FROM " + AppConstants.DICT_TABLE +
                                " WHERE Defnition like '" + kw.replace("'", "''") + "%' LIMIT " + 100,
                        null);
            }
            while (c1 != null && c1.moveToNext()) {
                Word w = new Word();
                w.id = c1.getInt(0);
                w.keyWord = c1.getString(1);
                w.definition = c1.getString(2);
                w.favorite = c1.getInt(4);
                w.pronunciation = c1.getString(3);
                w.englishDefinition = c1.getString(5);
                wWords.add(w);
            }
            // The search branch leaves noMoreWords alone. Only changeLoadType and the search
            // branch of loadMoreWords clear it.
            c1.close();
        }
        return wWords;
    }

    protected void clearSearch() {
        // Focusing the Latin box can switch to search mode 0 through its focus listener. Each
        // setText then fires onTextChanged, which starts a search for the empty text.
        searchEditText.requestFocus();
        searchEditText.setText("");
        arabicEditText.setText("");
    }

    /**
     * Used for fresh query results: it replaces the list, reapplies the tab mode and jumps back to
     * the top. Unlike displayWords, it never turns recent mode off.
     */
    public void showWords(ArrayList<Word> mWords) {
        words = mWords;
        // Without an adapter, a new one is made here, but it is not attached to recyclerView.
        if (adapter == null) {
            adapter = new WordListAdapter(getActivity(), new ArrayList<Word>());
        }
        adapter.updateEntries(mWords);
        adapter.setMode(loadType);
        if (loadType == 202)
            adapter.setRecentMode(true);

        recyclerView.scrollToPosition(0);
    }

    /**
     * Used after a page loads. Unlike showWords, it sets recent mode both ways and restores the
     * reading position instead of jumping to the top.
     */
    public void displayWords(ArrayList<Word> mWords) {
        words = mWords;
        if (adapter == null) {
            adapter = new WordListAdapter(getActivity(), new ArrayList<Word>());
        }
        adapter.updateEntries(mWords);
        adapter.setMode(loadType);
        if (loadType == 202)
            adapter.setRecentMode(true);
        else
            adapter.setRecentMode(false);
        // firstItemIndex was taken before the window slid, and offset rows have been dropped
        // since, so the difference is the same word's new row. With offset 0 the position stays
        // put.
        recyclerView.scrollToPosition(firstItemIndex - offset);
    }

    @Override
    public void afterTextChanged(Editable charSequence) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Any typing moves to the search tab. loadType is set directly, so unlike with
        // changeLoadType, noMoreWords and the fab stay as they were, and the adapter mode changes
        // only when showWords runs.
        loadType = 180;
        highlightTab(R.id.btn_search_tab);

        // Each keystroke starts its own task on the thread pool, and the results are shown in the
        // order the tasks finish.
        if (searchMode != 1) {
            new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, charSequence.toString());
        } else {
            // Ethiopic text is converted to comma-joined character indices before the search.
            new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, toKeyIndices(charSequence.toString()));
        }
    }

    /**
     * The ListView counterpart of the RecyclerView scroll listener, with the same paging rules.
     * Here the last row is visible when firstv + visiblecount equals totalcount, and visiblecount
     * is the true number of rows on screen.
     */
    @Override
    public void onScroll(AbsListView listv, int firstv, int visiblecount, int totalcount) {
        WordListAdapter adapter = (WordListAdapter) recyclerView.getAdapter();
        if (adapter == null || adapter.getItemCount() >= 100) {
            int sum = firstv + visiblecount;
            if (sum == totalcount && totalcount != visiblecount) {
                if (loading) {
                    return;
                }
                if (loadType == 180) {
                    loading = true;
                    firstItemIndex = visiblecount / 2 + firstv + (visiblecount % 2 > 0 ? 1 : 0);
                    Log.d("LoadMore:", "firstitem index " + firstItemIndex);
                    // Reads the last row from the list view's adapter, so that adapter must hold
                    // Word items or the cast throws.
                    Word lastWord = (Word) listv.getAdapter().getItem(totalcount - 1);
                    new LoadMoreTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, lastWord.id + "");
                } else {
                    if (noMoreWords) {
                        return;
                    }
                    loading = true;
                    firstItemIndex = visiblecount / 2 + firstv + (visiblecount % 2 > 0 ? 1 : 0);
                    Log.d("LoadMore:", "firstitem index " + firstItemIndex);
                    Word lastWord = (Word) listv.getAdapter().getItem(totalcount - 1);
                    if (loadType == 202) {
                        //fetch more recent words
                        new LoadMoreTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, lastWord.index + "");
                    } else {
                        //fetch more nearby words
                        new LoadMoreTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, lastWord.id + "");
                    }
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Pages through a sliding window. It starts from the rows already shown and drops as many rows
     * from the front as the new page adds, counting them in offset.
     * For example, 100 rows plus a 30-row page gives 30 rows removed, offset 30, and 100 rows in
     * the result.
     */
    public ArrayList<Word> loadMoreWords(int lastId) {
        SQLiteDatabase database = Oxapp.getInstance().getDatabase();
        int type = loadType;
        ArrayList<Word> temp = new ArrayList<Word>();
        // Starts from the rows already shown, which is why words must match the screen. With no
        // database, the current rows come back unchanged.
        temp.addAll(words);
        if (database == null)
            return temp;
        Cursor c;
        if (type == 191) {
            // Each favorites page holds up to 50 flagged rows with ids above lastId.
            c = database.query(AppConstants.DICT_TABLE, null,
                    "_id > ? AND " + AppConstants.FAV_COLUMN + " = ? LIMIT " + 50,
                    new String[]{"" + lastId, "1"}, null, null, null);
            offset = 0;
            // A page is applied only while it is smaller than the current list. Otherwise the list
            // stays as it is and noMoreWords is set.
            if (c != null && temp.size() > c.getCount()) {
                for (int i = 0; i < c.getCount(); i++) {
                    try {
                        temp.remove(0);
                        offset++;
                    } catch (IndexOutOfBoundsException e) {
                        break;
                    }
                }
                while (c != null && c.moveToNext()) {
                    Word w = new Word();
                    w.id = c.getInt(0);
                    w.keyWord = c.getString(1);
                    w.definition = c.getString(2);
                    w.favorite = c.getInt(4);
                    w.pronunciation = c.getString(3);
                    w.englishDefinition = c.getString(5);
                    temp.add(w);
                }
                c.close();
            } else {
                noMoreWords = true;
            }
        } else if (type == 202) {
            // History pages run backwards from the last recent-table _id.
            c = database.rawQuery("SELECT * FROM " + AppConstants.RECENT_TABLE +
                    " Where _id < ? ORDER BY _id DESC Limit 50", new String[]{"" + lastId});
            // With lastId 500, this page holds up to 50 history rows with _id below 500, newest
            // first, so it carries on straight from the last row shown.
            offset = 0;

            if (c != null && temp.size() > c.getCount()) {
                for (int i = 0; i < c.getCount(); i++) {
                    try {
                        temp.remove(0);
                        offset++;
                    } catch (IndexOutOfBoundsException e) {
                        break;
                    }
                }
                while (c != null && c.moveToNext()) {
                    Word w = new Word();
                    w.index = c.getInt(0);
                    w.id = c.getInt(1);
                    w.keyWord = c.getString(2);
                    w.definition = c.getString(3);
                    w.favorite = c.getInt(5);
                    w.pronunciation = c.getString(4);
                    w.englishDefinition = c.getString(6);
                    temp.add(w);
                }
                c.close();
            } else {
                noMoreWords = true;
            }
        } else {
            // The only condition is the id, so the next rows after lastId are appended whatever
            // their keyword.
            c = database.query(AppConstants.DICT_TABLE, null, "_id>? LIMIT 50",
                    new String[]{"" + lastId}, null, null, null);
            offset = 0;
            if (c != null && temp.size() > c.getCount()) {
                noMoreWords = false;
                for (int i = 0; i < c.getCount(); i++) {
                    try {
                        temp.remove(0);
                        offset++;
                    } catch (IndexOutOfBoundsException e) {
                        break;
                    }
                }
                while (c != null && c.moveToNext()) {
                    Word w = new Word();
                    w.id = c.getInt(0);
                    w.keyWord = c.getString(1);
                    w.definition = c.getString(2);
                    w.favorite = c.getInt(4);
                    w.pronunciation = c.getString(3);
                    w.englishDefinition = c.getString(5);
                    temp.add(w);
                }
                c.close();
            } else {
                noMoreWords = true;
            }

        }
        return temp;
    }

    /**
     * Does nothing while a page is loading. Otherwise it queries the current tab using the query
     * field.
     */
    public void startLoad() {
        if (loading) {
            return;
        }
        new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopens the main database when it is closed, before a reload below may query it.
        if (Oxapp.getInstance().getMainDb() != null &&
                !Oxapp.getInstance().getMainDb().getDatabase().isOpen()) {
            Oxapp.getInstance().getMainDb().open();
        }
        if (adapter != null && adapter.getItemCount() == 0) {
            startLoad();
        }
        // Restarts the ad rotation, which onPause and onStop cancel.
        showNativeAd();
    }

    @Override
    public void onPause() {
        // Drops the queued ad, reload and idle messages so that none of them runs while the
        // fragment is not in front.
        cancelPendingMessages();
        super.onPause();
    }

    @Override
    public void onStop() {
        cancelPendingMessages();
        super.onStop();
    }

    /**
     * adapter must already exist. This reruns the query for the tab and shows the fab on the
     * history tab only. The new tab may page again until one of its own pages comes back short.
     */
    public void changeLoadType(int type) {
        loadType = type;
        noMoreWords = false;
        adapter.setMode(loadType);

        if (loadType == 202 && fab != null) {
            fab.show();
        } else if (fab != null) {
            fab.hide();
        }
        // Uses the query field, so switching tabs does not reapply the text in the search box.
        new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);
    }

    /**
     * Turns each character into its index in the Ethiopic character table and joins the indices
     * with commas; a character not in the table adds nothing, but its comma is still added. If the
     * characters sit at indices 3 and 12 the result is "3,12"; with an unknown character between
     * them it is "3,,12".
     */
    public static String toKeyIndices(String str) {
        final StringBuilder keys = new StringBuilder();
        String arr[] = Oxapp.getInstance().getEthiopicChars();
        List<String> list = Arrays.asList(arr);
        for (int i = 0; i < str.length(); i++) {
            // substring(i, i + 1) takes one UTF-16 unit, so each table entry is compared against a
            // single char through a linear indexOf search.
            int num = list.indexOf(str.substring(i, i + 1));
            if (num >= 0) {
                keys.append(num);
            }
            // No comma follows the last character.
            if (i < str.length() - 1) {
                keys.append(",");
            }
        }
        return keys.toString();
    }

    /**
     * Implemented by the host activity, as onAttach requires; onItemClick calls it with a null
     * view.
     */
    public interface OnWordSelectedListener {
        public void onWordSelected(View v);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
        // A long press does something only on the history tab. Returning false elsewhere leaves
        // the event unconsumed.
        if (loadType == 202) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            TranslationAdapter ml = new TranslationAdapter(getActivity(),
                    new String[]{"Delete", "Delete all history"}, null);
            // Captured before the dialog shows, so the choice applies to the row that was pressed.
            final Word clicked = adapter.getEntry(position);
            dialog.setAdapter(ml, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                    // Option 0 removes this row by its recent-table _id; option 1 clears the whole
                    // table.
                    if (which == 0) {
                        deleteHistory(clicked, false);
                    } else if (which == 1) {
                        deleteHistory(clicked, true);
                    }
                    // The reload goes through the handler, so the list is queried again after this
                    // click handler returns.
                    handler.sendEmptyMessage(919);

                }
            });
            Dialog d = dialog.create();
            d.show();
            return true;
        }
        return false;
    }


    /**
     * Pulls the next ad from Oxapp, renders it with the HEIGHT_100 template, puts it into the list
     * and schedules the next ad after 45 seconds. Without an ad, it tries again in 15 seconds.
     */
    private void showNativeAd() {
        // Pending messages are cleared first, so a direct call from onResume does not leave a
        // second ad message queued.
        handler.removeMessages(idleMessage);
        handler.removeMessages(102);
        NativeAd ad = Oxapp.getInstance().nextAd();
        if (ad != null) {
            NativeAdViewAttributes nativeAdViewAttributes = new NativeAdViewAttributes()
                    .setTitleTextColor(Color.parseColor("#cc0000"))
                    .setButtonColor(Color.parseColor("#cc0000"))
                    .setDescriptionTextColor(Color.BLACK)
                    .setButtonTextColor(Color.WHITE)
                    .setAutoplay(true);
            View adView = NativeAdView.render(getActivity(), ad, NativeAdView.Type.HEIGHT_100, nativeAdViewAttributes);
            ad.registerViewForInteraction(adView);
            // Ad errors for this ad come back to onError on this fragment.
            ad.setAdListener(WordList.this);
            adapter.placeAd(adView);
            // When isAdded() is true the host is cast to EngAmharic, so any other host class would throw
            // here.
            if (isAdded()) {
                ((EngAmharic) getActivity()).collapseAppBar();
            }
            // Moves the list to row 3 each time an ad is placed.
            recyclerView.getLayoutManager().scrollToPosition(3);
            handler.removeMessages(102);
            handler.sendMessageDelayed(handler.obtainMessage(102), 45000);
        } else {
            handler.sendMessageDelayed(handler.obtainMessage(102), 15000);
        }
    }

    /**
     * Static, so it can run without a fragment instance. clicked is ignored when clearAll is true
     * and may then be null, as the fab action passes; otherwise its index is the recent-table _id
     * to delete. Nothing happens while the database is not ready.
     */
    public static void deleteHistory(Word clicked, boolean clearAll) {
        if (clearAll) {
            if (Oxapp.getInstance().getDatabase() != null)
                Oxapp.getInstance().getDatabase().delete(AppConstants.RECENT_TABLE, null, null);
        } else {
            if (Oxapp.getInstance().getDatabase() != null)
                Oxapp.getInstance().getDatabase().delete(AppConstants.RECENT_TABLE, "_id=?",
                        new String[]{"" + clicked.index});
        }
    }

    /**
     * The keyword arrives as Object[] and is copied into a String[] before searchWords runs on the
     * pool; the results go to showWords on the main thread. This task never touches loading.
     */
    protected class SearchTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            // Arrays.copyOf with String[].class throws ArrayStoreException for a non-String
            // argument; every caller here passes a String.
            return fetchWords(Arrays.copyOf(objects, objects.length, String[].class));
        }

        @Override
        protected void onPostExecute(Object o) {
            applyWords((ArrayList<Word>) o);
        }

        protected ArrayList<Word> fetchWords(String... keyword) {
            return searchWords(keyword[0]);
        }

        protected void applyWords(ArrayList<Word> words) {
            showWords(words);
        }
    }

    /**
     * Fetches one page. onPreExecute sets loading on the main thread, loadMoreWords runs on the
     * pool, and applyMore shows the window and clears loading.
     */
    protected class LoadMoreTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchMore(Arrays.copyOf(objects, objects.length, String[].class));
        }

        @Override
        protected void onPostExecute(Object o) {
            applyMore((ArrayList<Word>) o);
        }

        protected ArrayList<Word> fetchMore(String... arg) {
            // The argument is the id or history index of the last row, as text; parseInt turns it
            // back into the int lastId.
            return loadMoreWords(Integer.parseInt(arg[0]));
        }

        protected void applyMore(ArrayList<Word> words) {
            displayWords(words);
            // Cleared only after the rows are on screen, so the scroll listener cannot start a
            // second page for the same position.
            loading = false;
        }

        @Override
        protected void onPreExecute() {
            loading = true;
        }
    }

    @Override
    public void onDestroy() {
        cancelPendingMessages();
        super.onDestroy();
    }

    /**
     * Covers all three message codes the handler knows.
     */
    private void cancelPendingMessages() {
        handler.removeMessages(102);
        handler.removeMessages(idleMessage);
        handler.removeMessages(919);
    }

    /**
     * Has no body, so an idle message is consumed without effect.
     */
    private void onIdle() {
    }
}
