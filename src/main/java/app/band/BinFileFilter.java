package app.band;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 디렉토리 하부의 bin 확장자를 가진 파일을 검색하도록 필터
 */
public final class BinFileFilter implements FilenameFilter {
    @Override
    public final boolean accept(File file, String filename) {
        // The suffix match is case-sensitive, so "x.BIN" is rejected; the directory argument is
        // not used.
        return filename.endsWith(".bin");
    }
}
