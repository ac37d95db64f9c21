package logging;

/**
 * @file     NullLogger.java
 * @class    NullLogger
 * @brief    A logger that writes nothing
 * @scope    public
 */
public class NullLogger implements ILogger
{
    public void writeLine(Severity severity, String text)
    {
    }
    
    public void open(String fileName)
    {
    }
}
