package logging;

/**
 * @file     ILogger.java
 * @class    ILogger
 * @brief    Somewhere to write log lines to. The settings key LogType picks which logger is used.
 * @scope    public
 */
public interface ILogger
{
    /**
     * @property Severity
     * @brief    How serious a log line is. Info is the level of a plain writeLine(String).
     * @scope    public
     */
    public enum Severity
    {
        Debug, Info, Warning, Error
    }
    
    /**
     * @property writeLine
     * @brief    Writes a line of the given severity
     * @param    severity - How serious the line is
     * @param    text - The line to write
     * @scope    public
     */
    public void writeLine(Severity severity, String text);
    
    /**
     * @property writeLine
     * @brief    Writes a plain (Info) line
     * @param    text - The line to write
     * @scope    public
     */
    public default void writeLine(String text)
    {
        this.writeLine(Severity.Info, text);
    }
    
    /**
     * @property open
     * @brief    Opens the log file. Loggers that do not write to a file ignore it.
     * @param    fileName - The file to log to
     * @scope    public
     */
    public void open(String fileName) throws java.io.IOException;
}
