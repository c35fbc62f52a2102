// Stands in for the video SDK (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.videoeditor.oldVersion;

/** The old filter list; only its filter type is used. */
public class FilterLibrary {
    public enum FilterType {
    }
}
