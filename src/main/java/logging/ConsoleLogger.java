package logging;

/**
 * @file     ConsoleLogger.java
 * @class    ConsoleLogger
 * @brief    Writes log lines to the console, leaving out Debug lines
 * @scope    public
 */
public class ConsoleLogger implements ILogger
{
    /**
     * @property includeDebug
     * @var      boolean includeDebug
     * @brief    True when Debug lines are written too
     * @scope    protected
     */
    protected boolean includeDebug = false;
    
    public void writeLine(Severity severity, String text)
    {
        if(severity != Severity.Debug || this.includeDebug)
        {
            System.out.println(severity + ": " + text);
        }
    }
    
    /**
     * @property open
     * @brief    The console needs no opening, so the file name is ignored
     * @scope    public
     */
    public void open(String fileName)
    {
    }
}
