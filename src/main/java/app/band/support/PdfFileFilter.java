/*
 * Accepts only file names that contain one of two fixed markers and end in ".pdf". The directory
 * is never checked.
 */
package app.band.support;

import java.io.File;
import java.io.FilenameFilter;

public final class PdfFileFilter implements FilenameFilter {

    @Override
    public boolean accept(File dir, String name) {
        boolean accepted = false;
        if(name.contains("5KogryLhkzK5G") ||
            name.contains("4GKlFGgEmepljI3IT2IzL")) {
            if(name.endsWith(".pdf")) {
                accepted = true;
            }
        }
        return accepted;
    }
}//end of PdfFileFilter class
