package app.shuffle.log;

import java.io.File;
import java.io.FilenameFilter;

import app.archive.SliceFinder;

public final class LogFileFilter
    implements FilenameFilter
{

    @Override
    public final boolean accept(File file, String s)
    {
        switch(kind)
        {
        case 0: // '\0'
            return s.toLowerCase().endsWith(".log");

        default:
            return SliceFinder.NAME_PATTERN.matcher(s).matches();
        }
    }

    public LogFileFilter(int id)
    {
        super();
        kind = id;
    }

	public final int kind;
}
