/*
 * Chooses files by name for directory listings. Kind 0 keeps names ending in .log in any letter
 * case, e.g. App.LOG, and any other kind keeps names that match SliceFinder.NAME_PATTERN in full.
 */
package app.shuffle.log;

import java.io.File;
import java.io.FilenameFilter;

import app.archive.SliceFinder;

public final class LogFileFilter
    implements FilenameFilter
{

    @Override
    public final boolean accept(File file, String name)
    {
        switch(kind)
        {
        case 0:
            return name.toLowerCase().endsWith(".log");

        default:
            return SliceFinder.NAME_PATTERN.matcher(name).matches();
        }
    }

    public LogFileFilter(int id)
    {
        super();
        kind = id;
    }

	public final int kind;
}
