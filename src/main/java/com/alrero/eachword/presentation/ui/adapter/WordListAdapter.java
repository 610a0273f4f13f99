package com.alrero.eachword.presentation.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.alrero.eachword.R;

import java.util.ArrayList;

public class WordListAdapter extends BaseAdapter implements Filterable {

    public ArrayList<String> words;
    private ArrayList<String> originalWords;

    /**
     * Both fields start as the same list. Filtering only replaces words, so originalWords keeps
     * the full list for an empty query.
     */
    public WordListAdapter(ArrayList<String> words) {
        this.words = words;
        this.originalWords = words;
    }
    /**
     * getCount() - returns the number of items in the Adapter
     */
    @Override
    public int getCount() {
        return words.size();
    }

    /**
     * getItem() - returns the item in the Adapter at a certain position in the list
     */
    @Override
    public Object getItem(int i) {
        return words.get(i);
    }

    /**
     * getItemId() - item IDs are not used; always returns 0
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * getView() - populates each list item in the listview.  It is called for each item in the list
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        String word = words.get(i);
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            view = inflater.inflate(R.layout.word_list_item, viewGroup, false);
        }
        TextView textView = view.findViewById(R.id.title);
        textView.setText(word);


        return view;
    }

    /**
     * getFilter() - creates a Filter that matches words case-insensitively.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults results) {
                // Replaces the shown list with the filter result; getCount and getView follow it
                // from here.
                words = (ArrayList<String>) results.values;
                notifyDataSetChanged();
            }

            /**
             * performFiltering() - filters the list of words based on what is entered
             * in the search box(charSequence).
             */
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = new FilterResults();
                ArrayList<String> filterList = new ArrayList<>();

                if (originalWords == null) {
                    originalWords = new ArrayList<String>(words);
                }
                // A null or empty query returns originalWords itself rather than a copy.
                if (charSequence == null || charSequence.length() == 0) {
                    results.count = originalWords.size();
                    results.values = originalWords;
                } else {
                    // Matching is a case-insensitive substring test in the default locale. For
                    // example, "Ca" matches both "cat" and "Scar".
                    charSequence = charSequence.toString().toLowerCase();
                    for(int i = 0; i < originalWords.size(); i++) {
                        String data = originalWords.get(i);
                        if(data.toLowerCase().contains(charSequence.toString())) {
                            // Original order is kept, and duplicates in the source list stay
                            // duplicated in the result.
                            filterList.add(originalWords.get(i));
                        }
                    }
                    results.count = filterList.size();
                    results.values = filterList;
                }
                return results;
            }
        };
    }
}
