package logging;

/**
 * @file     DebugLogger.java
 * @class    DebugLogger
 * @brief    Appends every log line, Debug lines included, to the file given to open()
 * @scope    public
 */
public class DebugLogger extends Logger
{
    public DebugLogger()
    {
        this.includeDebug = true;
    }
}
