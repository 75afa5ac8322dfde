package com.brivaza.imageeditor.modules.filter;

/**
 * A row of the recent filters table.
 */
public class FilterTable {
    private String filterName;

    public FilterTable(String filterName) {
        this.filterName = filterName;
    }

    public String getFilterName() {
        return filterName;
    }
}
