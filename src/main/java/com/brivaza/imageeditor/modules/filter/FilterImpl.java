/*
 * Base for filters, holding a name, an index, a progress value and a type tag that a subclass such
 * as EditorFilter sets to one of the two constants.
 */
package com.brivaza.imageeditor.modules.filter;

public abstract class FilterImpl implements Filter {

    public static final int TYPE_IMAGE_EDITOR = 0;
    public static final int TYPE_IMAGE_GPU = 1;

    protected String filterName;
    protected int filterIndex;
    /**
     * Starts at 0 and changes only through setProgress.
     */
    protected int progress;
    /**
     * Stays 0, equal to TYPE_IMAGE_EDITOR, when a subclass never assigns it.
     */
    protected int type;

    public FilterImpl(String filterName, int filterIndex) {
        this.filterName = filterName;
        this.filterIndex = filterIndex;
    }

    @Override
    public int getFilterIndex() {
        return filterIndex;
    }

    @Override
    public String getFilterName() {
        return filterName;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public int getType() {
        return type;
    }

    public void setFilterIndex(int filterIndex) {
        this.filterIndex = filterIndex;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setType(int type) {
        this.type = type;
    }
}
