package logging;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * @file     Logger.java
 * @class    Logger
 * @brief    Appends log lines to the file given to open(), leaving out Debug lines
 * @scope    public
 */
public class Logger implements ILogger
{
    /**
     * @property includeDebug
     * @var      boolean includeDebug
     * @brief    True when Debug lines are written too
     * @scope    protected
     */
    protected boolean includeDebug = false;
    
    /**
     * @property out
     * @var      PrintWriter out
     * @brief    The open log file, null until open() is called
     * @scope    private
     */
    private PrintWriter out = null;
    
    /**
     * @property pending
     * @var      ArrayList<String> pending
     * @brief    Lines written before open(), written to the file once it is open
     * @scope    private
     */
    private ArrayList<String> pending = new ArrayList<String>();
    
    public void writeLine(Severity severity, String text)
    {
        if(severity == Severity.Debug && !this.includeDebug)
        {
            return;
        }
        
        if(this.out == null)
        {
            this.pending.add(severity + ": " + text);
        }
        else
        {
            // The writer flushes each line, since the program ends with System.exit.
            this.out.println(severity + ": " + text);
        }
    }
    
    public void open(String fileName) throws IOException
    {
        this.out = new PrintWriter(new FileWriter(fileName, true), true);
        
        for(String line : this.pending)
        {
            this.out.println(line);
        }
        this.pending.clear();
    }
}
