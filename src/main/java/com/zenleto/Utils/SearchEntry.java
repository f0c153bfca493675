/*
 * Searchable entry with a title and description; its comparator orders entries by title,
 * case-sensitively.
 */
package com.zenleto.Utils;

import java.util.Comparator;

public final class SearchEntry {
    public static Comparator<SearchEntry> titleComparator = new Comparator<SearchEntry>() {
        @Override
        public int compare(SearchEntry searchEntry1, SearchEntry searchEntry2) {
            return searchEntry1.title.compareTo(searchEntry2.title);
        }
    };

    public String description;
    public String title;
}
