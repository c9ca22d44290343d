/*
 * Shows a list of Word entries in a RecyclerView, mixing ordinary word rows with an ad row: an
 * entry with flagged set that carries a ready-made view. placeAd, updateEntries and removeAdEntry
 * keep that entry at index 3 in longer lists or at the end of short ones. They edit the entries
 * list in place, so the caller's list changes too. mode and selectedPosition steer how each row is
 * bound, and the favourite button either toggles and saves a favourite or, in one mode, deletes a
 * history row. Row clicks are passed to AdapterView-style listeners with a null parent.
 */
package com.raltetra.frag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetra.engamharicdictionary.Oxapp;
import com.raltetra.engamharicdictionary.Word;

import java.util.ArrayList;

import qamus.somali.hindiso.R;

public class WordListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * View type for flagged entries; other rows use RecyclerView.Adapter's default type, which is
     * 0.
     */
    static int AD_VIEW_TYPE=593;
    boolean recentMode = false;
    Typeface typeface;
    /**
     * Read while binding and on favourite clicks. 202 shows a delete icon and deletes history
     * rows, 191 drops an entry from the list when it is unstarred, and other values just toggle
     * the star.
     */
    int mode = 180;
    ArrayList<Word> entries;
    Context context;
    TextToSpeech tts;
    private AdapterView.OnItemClickListener itemClickListener;
    private AdapterView.OnItemLongClickListener itemLongClickListener;
    private FavoriteChangeListener favoriteChangeListener;
    /**
     * Adapter position to highlight; -1 means none.
     */
    int selectedPosition = -1;
    /**
     * The ad row currently placed; updateEntries inserts it into each new list until removeAdEntry
     * clears it.
     */
    private Word adEntry;


    public void setItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {

        itemClickListener = onItemClickListener;
    }

    public void setItemLongClickListener(AdapterView.OnItemLongClickListener onItemLongClickListener) {
        itemLongClickListener = onItemLongClickListener;
    }

    public void setFavoriteChangeListener(FavoriteChangeListener favoriteChangeListener) {
        this.favoriteChangeListener = favoriteChangeListener;
    }

    /**
     * Returns false when no listener is set, so the long click is not consumed. The parent
     * argument is null, and the id passed is the view id, not a row id.
     */
    private boolean dispatchItemLongClick(int adapterPosition, View v) {
        return itemLongClickListener != null
                && itemLongClickListener.onItemLongClick(null, v, adapterPosition, v.getId());
    }

    private void dispatchItemClick(int adapterPosition, View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(null, v, adapterPosition, v.getId());
        }
    }

    public WordListAdapter(Context con, ArrayList<Word> word) {
        context = con;
        entries = word;
        tts = Oxapp.getInstance().getTts();
        typeface = Oxapp.getInstance().getFont();
        if (typeface == null)
            typeface = Typeface.createFromAsset(con.getAssets(), "NYALA.TTF");

    }

    public void updateEntries(ArrayList<Word> newEntries) {


        // The new list is kept by reference and the ad is inserted into it. For example, five
        // words put the ad at index 3 and give six rows, while three words get it appended, also
        // at index 3.
        entries = newEntries;
        if (adEntry != null && entries != null) {
            if (entries.size() > 3) {
                entries.add(3, adEntry);

            } else {
                entries.add(adEntry);
            }
        }
        notifyDataSetChanged();
    }

    public void removeAdEntry() {

        if (adEntry != null) {
            adEntry.view = null;
        }
        adEntry = null;
        // In lists of four or more only index 3 is checked; in shorter lists the first flagged
        // entry is removed.
        if (entries.size() > 3 && entries.get(3).flagged) {
            entries.remove(3);

            notifyItemRemoved(3);
        } else if (entries.size() < 4) {
            for (int i = 0; i < entries.size(); i++) {
                if (entries.get(i).flagged) {
                    entries.remove(i);
                    notifyItemRemoved(i);
                    break;
                }

            }
        }

    }

    public void setMode(int type) {
        mode = type;
        // Clears any highlight and rebinds every row for the new mode.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * In lists of more than three, index 3 is the ad slot, and a flagged entry already there takes
     * the new view instead of a second ad row being added. In lists of three or fewer, an existing
     * flagged entry is reused, otherwise the ad is appended and its index returned.
     */
    public int placeAd(View adView) {

        // A null list is replaced so that an ad can be shown on its own.
        if (entries == null)
            entries = new ArrayList<>();
        if (entries.size() > 3) {
            {
                if (entries.size() > 3 && !entries.get(3).flagged) {
                    Word w = new Word();
                    w.flagged = true;
                    w.view = adView;
                    entries.add(3, w);
                    adEntry = w;
                    notifyItemInserted(3 );
                } else if (entries.size() > 3 && entries.get(3).flagged) {
                    Word c1 = entries.get(3);
                    c1.view = adView;
                    adEntry = c1;
                    notifyItemChanged(3);
                }
                return 3;
            }
        } else {
            for (int i = 0; i < entries.size(); i++) {
                Word ow = entries.get(i);
                if (ow.flagged) {
                    ow.view = adView;
                    adEntry = ow;

                    notifyItemChanged(i );
                    return i;
                }
            }
            Word w = new Word();
            w.flagged = true;
            w.view = adView;

            entries.add( w);
            adEntry = w;
            // The index of the appended ad; for example, 2 in a list that had two words.
            notifyItemInserted(entries.size() - 1);
            return entries.size() - 1;
        }

    }

    public void setSelectedPosition(int index) {
        selectedPosition = index;

        // Rebinds all rows so that the old highlight is cleared and the new one is drawn.
        notifyDataSetChanged();
    }

    public void setRecentMode(boolean recent) {
        recentMode = recent;
    }

    public int getItemCount() {
        // Ad rows are counted too.
        return entries.size();
    }

    public Word getEntry(int arg0) {
        // Out-of-range indexes, including RecyclerView.NO_POSITION (-1), give null.
        return arg0 >= 0 && arg0 <= getItemCount() - 1 ? entries.get(arg0) : null;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View convertView;
        if (viewType == AD_VIEW_TYPE) {
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.native_adview_layout, null);
            viewHolder = new AdViewHolder(convertView);
        } else {
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.dict_adaptor, null);
            viewHolder = new WordViewHolder(convertView);
        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Flagged entries get the ad layout, so ad rows and word rows never share holders.
        return getEntry(position).flagged ? AD_VIEW_TYPE : super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception while binding is printed and swallowed, so one bad entry leaves its row
        // with whatever the holder showed before instead of stopping the list.
        try {
            if (holder instanceof AdViewHolder) {
                ((AdViewHolder) holder).bindAd(getEntry(position));
            } else {
                ((WordViewHolder) holder).bind(getEntry(position));
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }

    }

    public long getItemId(int arg0) {
        return arg0;
    }

    // Splits "word(type)" and "(be)word(type)" headwords into word and type.
    private String[] parseHeadword(String mKeyWord) {
        // Examples: "run(v)" gives "run" and "v". "(be)come(v)" splits on "be)" to "come(v)" and
        // gives "(be)come" and "v". "word(" gives "word" and "", because split drops the trailing
        // empty piece. "(be)x" has no later "(" and gives two empty strings.
        String ans[] = new String[2];
        if (!mKeyWord.contains("(be") && mKeyWord.contains("(")) {
            String[] who = mKeyWord.split("\\(");

            if (who.length > 1) {
                String w = who[0];

                String t = who[1].split("\\)")[0];
                ans[0] = w;
                ans[1] = t;
            } else {
                ans[0] = mKeyWord;
                ans[1] = "";
            }
        } else if (mKeyWord.contains("(be")) {
            String[] rest = mKeyWord.split("be\\)");
            String[] who = rest.length > 1 ? rest[1].split("\\(") : new String[0];

            if (who.length >= 2) {
                String w = who[0];

                String t = who[1].split("\\)")[0];
                ans[0] = "(be)" + w;
                ans[1] = t;
            } else {

                ans[0] = "";
                ans[1] = "";

            }

        } else {
            ans[0] = mKeyWord;
            ans[1] = "";
        }

        return ans;
    }

    public String decodeDescription(String str, String tts) {
        StringBuilder strb = new StringBuilder();
        // str holds comma-separated indexes into the app's character table; for example, "3,0,7"
        // joins entries 3, 0 and 7. A token that is not an integer throws NumberFormatException,
        // and an index past the table throws ArrayIndexOutOfBoundsException; onBindViewHolder
        // catches both.
        for (String i : str.split(",")) {
            String chr = Oxapp.getInstance().getEthiopicChars()[Integer.parseInt(i)];
            if (chr == "")
                chr = " ";
            strb.append(chr);
        }
        return strb.toString();

    }

    private boolean deleteHistoryRow(int mID) {
        // Deletes the Recent row whose _id equals mID and reports whether any row was removed.
        return Oxapp.getInstance().getDatabase().delete(AppConstants.RECENT_TABLE, "_id=?", new String[]{"" + mID}) > 0;


    }

    private class AdViewHolder extends RecyclerView.ViewHolder {
        public View adContainer;
        private final View itemRoot;

        public AdViewHolder(View con) {
            super(con);
            itemRoot = con;
            adContainer = con.findViewById(R.id.adContainer);

        }

        public void bindAd(Word cur) {
            // With no view set, the holder is left as it was.
            if (cur.view != null) {
                ((CardView) adContainer).removeAllViews();
                // A View can have only one parent, so the ad view is detached from its current
                // parent before it is added here.
                if (cur.view.getParent() != null) {
                    ((ViewGroup) cur.view.getParent()).removeAllViews();

                }

                ((CardView) adContainer).addView(cur.view);
            }
        }

    }

    public class WordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        View rootView;
        public WordViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            rootView.setOnClickListener(this);
            rootView.setOnLongClickListener(this);

        }

        public void bind(final Word cur) {
            TextView wordTV = (TextView) rootView.findViewById(R.id.kwordtv);
            TextView DescrTV = (TextView) rootView.findViewById(R.id.disctv);
            TextView TypeTV = (TextView) rootView.findViewById(R.id.typeTv);
            ImageButton ttsbtn = (ImageButton) rootView.findViewById(R.id.speakBtn);
            ImageButton favBtn = (ImageButton) rootView.findViewById(R.id.fav_list_btn1);
            if (mode == 202)
                favBtn.setImageResource(R.drawable.ic_action_delete);
            else {
                // A null or non-positive favorite counts as not starred.
                if (cur.favorite == null || cur.favorite < 1) {
                    favBtn.setImageResource(R.drawable.ic_star_unselected);
                } else
                    favBtn.setImageResource(R.drawable.ic_star_selected);
            }
            // The highlight is matched against the holder's current adapter position, so it
            // follows the row if the list shifts.
            if (getAdapterPosition() == selectedPosition && selectedPosition != -1) {
                rootView.setBackgroundResource(R.drawable.selected_indicator);
            } else {
                rootView.setBackgroundColor(Color.TRANSPARENT);
            }
            favBtn.setVisibility(View.VISIBLE);
            favBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (mode == 202) {
                        // The row leaves the list only if the database delete succeeded.
                        if (deleteHistoryRow(cur.index)) {
                            entries.remove(getAdapterPosition());
                            notifyItemRemoved(getAdapterPosition());
                        }

                    } else {

                        if (cur.favorite == null || cur.favorite < 1) {
                            cur.favorite = 1;

                            ((ImageView) arg0).setImageResource(R.drawable.ic_star_selected);
                        } else {
                            cur.favorite = 0;
                            // Unstarring in this mode removes the row instead of changing its
                            // icon.
                            if (mode == 191) {
                                entries.remove(getAdapterPosition());
                                notifyItemRemoved(getAdapterPosition());
                            } else {
                                ((ImageView) arg0).setImageResource(R.drawable.ic_star_unselected);
                            }
                        }
                        // The change is saved through Oxapp after every toggle, and the listener
                        // always receives 1, whatever the row.
                        Oxapp.getInstance().updateWordStatus(cur);
                        if (favoriteChangeListener != null) {
                            favoriteChangeListener.onFavoriteChanged(1);
                        }
                    }

                }
            });
            ttsbtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Speaks the text before the first "(", so "go(v)" becomes "go". A result
                    // shorter than two characters gets "." appended, and QUEUE_FLUSH drops
                    // anything still queued.
                    String str = cur.keyWord.split("\\(")[0];
                    if (str.length() < 2) str = str + ".";
                    WordListAdapter.this.tts.speak(str, TextToSpeech.QUEUE_FLUSH, null);
                }
            });

            String headword[] = parseHeadword(cur.keyWord);
            wordTV.setText(headword[0]);
            // The type appears in brackets, for example "[v]", and is cleared otherwise so that a
            // recycled row shows no old type.
            if (!TextUtils.isEmpty(headword[1]))
                TypeTV.setText("[" + headword[1] + "]");
            else
                TypeTV.setText("");

            DescrTV.setTypeface(WordListAdapter.this.typeface);
            DescrTV.setText(decodeDescription(cur.definition, cur.pronunciation));

        }

        @Override
        public void onClick(View v) {

            // During layout changes getAdapterPosition can be RecyclerView.NO_POSITION (-1), which
            // is passed on unchanged.
            dispatchItemClick(getAdapterPosition(), v);
        }

        @Override
        public boolean onLongClick(View v) {
            return dispatchItemLongClick(getAdapterPosition(), v);
        }
    }

    public interface FavoriteChangeListener {
        /**
         * Called after a favourite is toggled and saved; the adapter passes 1, not a position.
         */
        void onFavoriteChanged(int position);
    }
}
