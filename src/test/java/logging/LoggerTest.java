/*
 * Checks that both file loggers hold lines written before open and put them in the file once it
 * opens, and that only the debug logger records Debug lines.
 */
package logging;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tests of the file loggers.
 */
public class LoggerTest
{
	/**
	 * JUnit injects a fresh temporary directory, so the written files do not outlive the test.
	 */
	@TempDir
	Path dir;
	
	@Test
	public void fileLoggersKeepEarlyLinesAndLeaveOutDebugUnlessAsked() throws Exception
	{
		Path plain = dir.resolve("plain.txt");
		Path debug = dir.resolve("debug.txt");
		for(ILogger log : new ILogger[] {new Logger(), new DebugLogger()})
		{
			log.writeLine(ILogger.Severity.Debug, "before open");
			log.writeLine("hello");
			log.open((log instanceof DebugLogger ? debug : plain).toString());
			log.writeLine(ILogger.Severity.Error, "failed");
		}
		
		// writeLine without a severity is written as Info, and the plain logger drops the Debug
		// line.
		assertEquals("Info: hello\nError: failed\n", Files.readString(plain));
		assertEquals("Debug: before open\nInfo: hello\nError: failed\n", Files.readString(debug));
	}
}
