package logging;

/**
 * @file     DebugConsoleLogger.java
 * @class    DebugConsoleLogger
 * @brief    Writes every log line, Debug lines included, to the console
 * @scope    public
 */
public class DebugConsoleLogger extends ConsoleLogger
{
    public DebugConsoleLogger()
    {
        this.includeDebug = true;
    }
}
