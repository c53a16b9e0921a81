/*
 * Filters directory entries down to those whose name, minus its last extension, equals the given
 * base name.
 */
package com.dralatix.utility;

import java.io.File;
import java.io.FilenameFilter;

public class SearchFile implements FilenameFilter {
    private String fileName = null;

    public SearchFile(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public boolean accept(File file, String fileName) {
        // Example with base name "report": "report.pdf" matches. "report.v2.pdf" does not, because
        // the part before the last dot is "report.v2". A name with no dot never matches.
        if (fileName.contains(this.fileName)) {
            // scan backwards for the last '.' and compare the part before it
            for (int length = fileName.length(); length > 0; length--) {
                int start = length - 1;
                if (fileName.subSequence(start, length).equals(".")) {
                    return this.fileName.equals(fileName.subSequence(0, start));
                }
            }
        }
        return false;
    }
}
